package server;

/** The stand-in server's answers for the me screen, coupons and notices (issue 7). */
class MeApi {

    static void register(StandInServer server) {
    }
}
