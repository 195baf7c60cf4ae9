/*
 * Handlers read "exams", "practice", "appVersion" and "eggBooks" from the server data and keep
 * results in named state arrays. "examScores" holds one latest score per exam and answerer, where
 * the answerer is the signed-in id or a guest key built from the device; result ranks against
 * these scores, and pk picks opponents from them together with "examRecords". A question scores
 * only when the chosen index array equals the right-answer array exactly, order included.
 * practiceResult keys each kept answer as "userId/chapterId/testIndex" and adjusts the user's
 * knowledge counts by the change from the previous answer. The APK handler reads the whole file
 * and returns the tail from a requested start byte.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Exams and practice (questions, scoring and ranking), the app's configuration with its newest
 * version and the update's APK (served in parts for a resumed download), and the golden-egg draw
 * that the egg page in files/web calls.
 */
class ExamApi {

    static void register(StandInServer server) {
        server.route("GET", "/core/qa/detail/{qaId}", ExamApi::exam);
        server.route("POST", "/core/qa/result", ExamApi::result);
        server.route("GET", "/core/qa/pk", ExamApi::pk);
        server.route("GET", "/user/knowledge/practice", ExamApi::practice);
        server.route("POST", "/user/knowledge/practice/result", ExamApi::practiceResult);
        server.route("GET", "/user/knowledge/chapters", ExamApi::chapters);
        server.route("GET", "/core/app/config", ExamApi::config);
        server.route("GET", "/core/app/apk", ExamApi::apk);
        server.route("GET", "/core/egg/draw", ExamApi::draw);
    }

    /** The exam with the id; 0 asks for the first one. */
    private static JsonObject examOf(StandInServer server, int qaId) {
        for (JsonElement exam : server.data.getAsJsonArray("exams")) {
            if (qaId == 0 || exam.getAsJsonObject().get("qaId").getAsInt() == qaId) {
                return exam.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply exam(Call call) {
        JsonObject exam;
        try {
            exam = examOf(call.server, Integer.parseInt(call.path("qaId")));
        } catch (NumberFormatException e) {
            exam = null;
        }
        return exam == null ? Reply.notFound() : Reply.ok(exam);
    }

    /**
     * Scores the chosen answers (a question counts where exactly its right answers were chosen),
     * keeps the caller's latest score and answers with the ranking among everyone's scores.
     */
    private static Reply result(Call call) {
        JsonObject body = call.body();
        JsonObject exam = examOf(call.server, body.has("qaId") ? body.get("qaId").getAsInt() : -1);
        if (exam == null || !body.has("answers")) {
            return Reply.error(1, "试题不存在");
        }
        int score = 0;
        for (JsonElement element : body.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject();
            for (JsonElement question : exam.getAsJsonArray("questionList")) {
                JsonObject q = question.getAsJsonObject();
                if (q.get("questionId").getAsInt() == answer.get("questionId").getAsInt()) {
                    score += rightOf(q).equals(answer.getAsJsonArray("chosen")) ? 1 : 0;
                }
            }
        }
        int qaId = exam.get("qaId").getAsInt();
        String user = userOf(call);
        JsonArray scores = StartApi.state(call.server, "examScores");
        for (int i = scores.size() - 1; i >= 0; i--) {
            JsonObject kept = scores.get(i).getAsJsonObject();
            if (kept.get("qaId").getAsInt() == qaId && kept.get("user").getAsString().equals(user)) {
                scores.remove(i);
            }
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("qaId", qaId);
        mine.addProperty("user", user);
        mine.addProperty("userName", nameOf(call.server, call.userId()));
        mine.addProperty("score", score);
        mine.add("answers", body.getAsJsonArray("answers"));
        scores.add(mine);
        int above = 0;
        int below = 0;
        JsonArray ranking = new JsonArray();
        for (JsonElement element : scores) {
            JsonObject kept = element.getAsJsonObject();
            if (kept.get("qaId").getAsInt() == qaId) {
                above += kept.get("score").getAsInt() > score ? 1 : 0;
                below += kept.get("score").getAsInt() < score ? 1 : 0;
                ranking.add(kept);
            }
        }
        JsonObject rankingVo = new JsonObject();
        rankingVo.addProperty("currentRankingSort", above + 1);
        rankingVo.addProperty("surpassPersons", below);
        rankingVo.add("rankingList", ranking);
        JsonObject reply = new JsonObject();
        reply.addProperty("isGetMxb", 0);
        reply.addProperty("awardMxbNum", 0);
        reply.add("qaRankingVo", rankingVo);
        return Reply.ok(reply);
    }

    /** The indexes of the question's right answers. */
    private static JsonArray rightOf(JsonObject question) {
        JsonArray right = new JsonArray();
        JsonArray options = question.getAsJsonArray("answer");
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getAsJsonObject().get("correct").getAsInt() == 1) {
                right.add(i);
            }
        }
        return right;
    }

    /** Who answers: the signed-in user's id, else the device as a guest. */
    private static String userOf(Call call) {
        return call.userId() == 0 ? "游客" + call.device() : String.valueOf(call.userId());
    }

    /**
     * A PK: the answers another user gave to an exam (the recorded ones in the data and the ones
     * sent since), one at random, as the opponent, with that exam; an error where there are none.
     */
    private static Reply pk(Call call) {
        java.util.List<JsonObject> records = new java.util.ArrayList<>();
        JsonArray all = call.server.data.getAsJsonArray("examRecords").deepCopy();
        all.addAll(StartApi.state(call.server, "examScores"));
        for (JsonElement element : all) {
            JsonObject record = element.getAsJsonObject();
            if (!record.get("user").getAsString().equals(userOf(call))
                    && examOf(call.server, record.get("qaId").getAsInt()) != null) {
                records.add(record);
            }
        }
        if (records.isEmpty()) {
            return Reply.error(1, "暂无对手");
        }
        JsonObject record = records.get(new java.util.Random().nextInt(records.size()));
        JsonObject exam = examOf(call.server, record.get("qaId").getAsInt());
        JsonArray modes = new JsonArray();
        int right = 0;
        for (JsonElement question : exam.getAsJsonArray("questionList")) {
            int questionId = question.getAsJsonObject().get("questionId").getAsInt();
            JsonObject mode = new JsonObject();
            mode.addProperty("questionId", questionId);
            mode.addProperty("correct", 0);
            for (JsonElement answer : record.getAsJsonArray("answers")) {
                if (answer.getAsJsonObject().get("questionId").getAsInt() == questionId
                        && rightOf(question.getAsJsonObject()).equals(answer.getAsJsonObject().get("chosen"))) {
                    mode.addProperty("correct", 1);
                    right++;
                }
            }
            modes.add(mode);
        }
        JsonObject opponent = new JsonObject();
        opponent.addProperty("userId", record.get("user").getAsString());
        opponent.addProperty("userName", record.has("userName") ? record.get("userName").getAsString()
                : nameOf(call.server, Integer.parseInt(record.get("user").getAsString())));
        opponent.addProperty("userIcon", "");
        opponent.addProperty("accuracy", modes.size() == 0 ? 0 : right * 100 / modes.size());
        opponent.addProperty("qaId", exam.get("qaId").getAsInt());
        opponent.add("questionModelList", modes);
        opponent.addProperty("vipFlag", 0);
        JsonObject body = new JsonObject();
        body.add("questionAndAnswerModel", exam);
        body.add("randomOpponentResult", opponent);
        return Reply.ok(body);
    }

    private static String nameOf(StandInServer server, int userId) {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("userID").getAsInt() == userId) {
                return user.getAsJsonObject().get("userNickName").getAsString();
            }
        }
        return "游客";
    }

    /** The chapter's practice questions, the first "count" of them (all where count is 0). */
    private static Reply practice(Call call) {
        int chapterId = call.intParam("chapterId", 0);
        int count = call.intParam("count", 0);
        JsonArray list = new JsonArray();
        for (JsonElement chapter : call.server.data.getAsJsonArray("practice")) {
            if (chapter.getAsJsonObject().get("chapterId").getAsInt() != chapterId) {
                continue;
            }
            for (JsonElement element : chapter.getAsJsonObject().getAsJsonArray("tests")) {
                if (count > 0 && list.size() == count) {
                    break;
                }
                JsonObject test = element.getAsJsonObject().deepCopy();
                for (JsonElement option : test.getAsJsonArray("options")) {
                    String img = option.getAsJsonObject().get("imgPath").getAsString();
                    option.getAsJsonObject().addProperty("imgPath", img.isEmpty() ? "" : call.server.fileUrl(img));
                }
                list.add(test);
            }
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return Reply.ok(body);
    }

    /**
     * A finished practice: the options chosen in a chapter's tests (optionIds). The signed-in
     * user's latest answer of each test is kept, and the user's knowledge counts of the book
     * (answered, right) change by what is new: a test answered the first time, an answer that
     * became right or wrong. A guest's practice is not kept.
     */
    private static Reply practiceResult(Call call) {
        JsonObject user = MeApi.user(call);
        JsonObject body = call.body();
        if (user == null || !body.has("optionIds")) {
            return Reply.ok(new JsonObject());
        }
        JsonArray kept = StartApi.state(call.server, "practiceAnswers");
        for (JsonElement chosen : body.getAsJsonArray("optionIds")) {
            for (JsonElement chapter : call.server.data.getAsJsonArray("practice")) {
                JsonArray tests = chapter.getAsJsonObject().getAsJsonArray("tests");
                for (int t = 0; t < tests.size(); t++) {
                    for (JsonElement option : tests.get(t).getAsJsonObject().getAsJsonArray("options")) {
                        if (option.getAsJsonObject().get("id").getAsInt() != chosen.getAsInt()) {
                            continue;
                        }
                        JsonObject answer = new JsonObject();
                        answer.addProperty("test", call.userId() + "/" + chapter.getAsJsonObject().get("chapterId").getAsInt() + "/" + t);
                        answer.addProperty("right", option.getAsJsonObject().get("correct").getAsBoolean());
                        JsonObject counts = knowledgeOf(call.server, user, chapter.getAsJsonObject().get("bookGuid").getAsString());
                        int rightBefore = 0;
                        boolean answeredBefore = false;
                        for (int i = kept.size() - 1; i >= 0; i--) {
                            JsonObject before = kept.get(i).getAsJsonObject();
                            if (before.get("test").equals(answer.get("test"))) {
                                answeredBefore = true;
                                rightBefore = before.get("right").getAsBoolean() ? 1 : 0;
                                kept.remove(i);
                            }
                        }
                        kept.add(answer);
                        counts.addProperty("alreadyNum", counts.get("alreadyNum").getAsInt() + (answeredBefore ? 0 : 1));
                        counts.addProperty("rightNum", counts.get("rightNum").getAsInt()
                                + (answer.get("right").getAsBoolean() ? 1 : 0) - rightBefore);
                    }
                }
            }
        }
        return Reply.ok(new JsonObject());
    }

    /** The user's knowledge counts of the book; new ones (of all the book's practice tests) where there are none. */
    private static JsonObject knowledgeOf(StandInServer server, JsonObject user, String bookGuid) {
        if (!user.has("knowledge")) {
            user.add("knowledge", new JsonArray());
        }
        for (JsonElement counts : user.getAsJsonArray("knowledge")) {
            if (counts.getAsJsonObject().get("bookGuid").getAsString().equals(bookGuid)) {
                return counts.getAsJsonObject();
            }
        }
        int total = 0;
        for (JsonElement chapter : server.data.getAsJsonArray("practice")) {
            if (chapter.getAsJsonObject().get("bookGuid").getAsString().equals(bookGuid)) {
                total += chapter.getAsJsonObject().getAsJsonArray("tests").size();
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("bookGuid", bookGuid);
        counts.addProperty("bookTotalNum", total);
        counts.addProperty("alreadyNum", 0);
        counts.addProperty("rightNum", 0);
        user.getAsJsonArray("knowledge").add(counts);
        return counts;
    }

    /** The practice chapters of a book's knowledge tree, without their questions. */
    private static Reply chapters(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.server.data.getAsJsonArray("practice")) {
            JsonObject chapter = element.getAsJsonObject().deepCopy();
            if (chapter.get("bookGuid").getAsString().equals(call.param("bookGuid"))) {
                chapter.remove("tests");
                list.add(chapter);
            }
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return Reply.ok(body);
    }

    /** The newest version, its notes and download, and the golden-egg page. */
    private static Reply config(Call call) {
        JsonObject version = call.server.data.getAsJsonObject("appVersion");
        JsonObject body = new JsonObject();
        body.addProperty("version", version.get("version").getAsString());
        body.addProperty("desc", version.get("desc").getAsString());
        body.addProperty("isForce", version.get("isForce").getAsBoolean());
        body.addProperty("downloadUrl", call.server.url() + "/core/app/apk");
        body.addProperty("eggUrl", call.server.fileUrl("web/egg.html"));
        return Reply.ok(body);
    }

    /** The APK; a "Range: bytes=N-" request gets the part from byte N on (416 past the end). */
    private static Reply apk(Call call) throws Exception {
        File file = new File(StandInServer.DIR, "files/" + call.server.data.getAsJsonObject("appVersion").get("apk").getAsString());
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = call.header("Range");
        if (range == null || !range.matches("bytes=\\d+-")) {
            return Reply.bytes("application/vnd.android.package-archive", bytes);
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= bytes.length) {
            return new Reply(416, "text/plain", new byte[0]);
        }
        return new Reply(206, "application/vnd.android.package-archive", Arrays.copyOfRange(bytes, from, bytes.length));
    }

    /**
     * A golden-egg draw for the signed-in user of the page (userId): one of the egg books this user
     * has not won yet, kept as won; an error where signed out or where every book is won. The page
     * reads it, so it is plain JSON: {bookGuid, bookName} or {error}.
     */
    private static Reply draw(Call call) {
        int userId = call.intParam("userId", 0);
        if (userId == 0) {
            return plainError("请先登录");
        }
        JsonArray draws = StartApi.state(call.server, "eggDraws");
        for (JsonElement guid : call.server.data.getAsJsonArray("eggBooks")) {
            JsonObject draw = new JsonObject();
            draw.addProperty("userId", userId);
            draw.addProperty("bookGuid", guid.getAsString());
            if (!draws.contains(draw)) {
                draws.add(draw);
                JsonObject book = StartApi.book(call.server, guid.getAsString());
                JsonObject body = new JsonObject();
                body.addProperty("bookGuid", guid.getAsString());
                body.addProperty("bookName", book.get("bookName").getAsString());
                return Reply.json(body);
            }
        }
        return plainError("金蛋已经砸完了");
    }

    private static Reply plainError(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return Reply.json(error);
    }
}
