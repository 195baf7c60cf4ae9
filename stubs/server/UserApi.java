package server;

/** The stand-in server's answers for the VIP centre, sign-in and recharge orders (issue 4). */
class UserApi {

    static void register(StandInServer server) {
    }
}
