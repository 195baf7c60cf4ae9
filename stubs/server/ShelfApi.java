package server;

/** The stand-in server's answers for the bookshelf and downloads (issue 5). */
class ShelfApi {

    static void register(StandInServer server) {
    }
}
