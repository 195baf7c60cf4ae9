package server;

/** The stand-in server's answers for the AR reader and PGC upload (issue 8). */
class ReaderApi {

    static void register(StandInServer server) {
    }
}
