package server;

/** The stand-in server's answers for book detail and comments (issue 6). */
class DetailApi {

    static void register(StandInServer server) {
    }
}
