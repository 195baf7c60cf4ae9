package server;

/** The stand-in server's answers for exams, web pages and the update (issue 9). */
class ExamApi {

    static void register(StandInServer server) {
    }
}
