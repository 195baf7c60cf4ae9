package server;

/** The stand-in server's answers for the book city (issue 3). */
class BookCityApi {

    static void register(StandInServer server) {
    }
}
