package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * The AR reader's PGC calls: an editor's permission on a book, the book's review
 * status, the Qiniu upload token and the Qiniu form upload itself (the served Qiniu SDK is pointed
 * here), the upload call that puts the book up for review, and the deletion of an added page.
 */
class ReaderApi {

    static void register(StandInServer server) {
        server.route("GET", "/areditor/university/books/verifyUserPermission", ReaderApi::permission);
        server.route("GET", "/areditor/university/books/verifyBookStatus", ReaderApi::bookStatus);
        server.route("POST", "/areditor/university/books/upload", ReaderApi::upload);
        server.route("GET", "/qiniu/token", ReaderApi::token);
        server.route("POST", "/qiniu/up", ReaderApi::qiniuPut);
        server.route("DELETE", "/core/book/delete/page/{bookGuid}/{markerID}", ReaderApi::deletePage);
    }

    private static int role(Call call) {
        JsonObject user = MeApi.user(call);
        return user != null && user.has("pgcRoleType") ? user.get("pgcRoleType").getAsInt() : 0;
    }

    /** True where the signed-in user holds the asked role (1 editor, 2 auditor) and the book exists. */
    private static Reply permission(Call call) {
        int type = call.intParam("type", 0);
        return Reply.ok(type > 0 && role(call) == type && StartApi.book(call.server, call.param("bookGuid")) != null);
    }

    /** 1: the book may be uploaded; 2: an upload of it waits for review. */
    private static Reply bookStatus(Call call) {
        JsonObject body = new JsonObject();
        body.addProperty("bookStatus", pending(call.server, call.param("bookGuid")) ? 2 : 1);
        return Reply.ok(body);
    }

    /** An upload waits while it has no audit decision of a later time. */
    private static boolean pending(StandInServer server, String guid) {
        int uploads = 0;
        for (JsonElement element : StartApi.state(server, "pgcUploads")) {
            uploads += guid.equals(element.getAsJsonObject().get("bookGuid").getAsString()) ? 1 : 0;
        }
        for (JsonElement element : StartApi.state(server, "auditResults")) {
            JsonObject result = element.getAsJsonObject();
            uploads -= result.has("bookGuid") && guid.equals(result.get("bookGuid").getAsString()) ? 1 : 0;
        }
        return uploads > 0;
    }

    /** A token for one key, for editors only: "ak:sign:" + Base64 of {scope, deadline}. */
    private static Reply token(Call call) {
        String key = call.param("key");
        if (role(call) != 1 || key == null || key.isEmpty()) {
            return Reply.error(403, "没有上传权限");
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "pgc:" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String token = "standin:" + call.userId() + ":"
                + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        StartApi.state(call.server, "qiniuTokens").add(token);
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("upHost", call.server.url().replace("http://", "") + "/qiniu/up");
        return Reply.ok(body);
    }

    /** Qiniu's form upload: multipart fields token, key and file; the file is kept under its key. */
    private static Reply qiniuPut(Call call) throws Exception {
        String type = call.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String token = null;
        String key = null;
        byte[] file = null;
        String text = new String(call.bodyBytes, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0 || !part.contains("name=\"")) {
                continue;
            }
            String head = part.substring(0, start);
            String name = head.substring(head.indexOf("name=\"") + 6, head.indexOf('"', head.indexOf("name=\"") + 6));
            String value = part.substring(start + 4, part.length() - 2);
            if (name.equals("token")) {
                token = value;
            } else if (name.equals("key")) {
                key = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else if (name.equals("file")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        JsonObject reply = new JsonObject();
        if (token == null || !StartApi.state(call.server, "qiniuTokens").contains(new com.google.gson.JsonPrimitive(token))
                || file == null || key == null || !policyScope(token).equals("pgc:" + key)) {
            reply.addProperty("error", "bad token");
            return new Reply(401, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("key", key);
        stored.addProperty("md5", md5(file));
        stored.addProperty("size", file.length);
        StartApi.state(call.server, "qiniuFiles").add(stored);
        reply.addProperty("key", key);
        reply.addProperty("hash", md5(file));
        return Reply.json(reply);
    }

    private static String policyScope(String token) {
        String policy = new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)), StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(policy).getAsJsonObject().get("scope").getAsString();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder text = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /**
     * An editor's PGC package, once Qiniu holds the file with that md5 and size: the book goes up
     * for review and the auditors' list shows it with the update note.
     */
    private static Reply upload(Call call) {
        JsonObject body = call.body();
        String guid = body.has("bookGuid") ? body.get("bookGuid").getAsString() : "";
        JsonObject user = MeApi.user(call);
        if (role(call) != 1 || StartApi.book(call.server, guid) == null) {
            return Reply.error(403, "没有上传权限");
        }
        if (pending(call.server, guid)) {
            return Reply.error(1, "图书正在审核中");
        }
        boolean stored = false;
        for (JsonElement element : StartApi.state(call.server, "qiniuFiles")) {
            JsonObject file = element.getAsJsonObject();
            stored |= file.get("key").getAsString().equals(body.get("filePath").getAsString())
                    && file.get("md5").getAsString().equalsIgnoreCase(body.get("fileMd5").getAsString())
                    && file.get("size").getAsLong() == body.get("fileSize").getAsLong();
        }
        if (!stored) {
            return Reply.error(2, "文件未上传");
        }
        StartApi.state(call.server, "pgcUploads").add(body);
        JsonObject audit = new JsonObject();
        audit.addProperty("bookGuid", guid);
        audit.addProperty("userName", user.get("userNickName").getAsString());
        audit.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        audit.addProperty("updateExplain", body.has("updateExplain") ? body.get("updateExplain").getAsString() : "");
        call.server.data.getAsJsonArray("audits").add(audit);
        return Reply.ok(new JsonObject());
    }

    /** An added page of a book, deleted by its marker id: remembered as deleted, once. */
    private static Reply deletePage(Call call) {
        if (MeApi.user(call) == null || StartApi.book(call.server, call.path("bookGuid")) == null) {
            return Reply.error(403, "没有权限");
        }
        JsonArray deleted = StartApi.state(call.server, "deletedPages");
        String page = call.path("bookGuid") + "/" + call.path("markerID");
        if (deleted.contains(new com.google.gson.JsonPrimitive(page))) {
            return Reply.error(1, "页面不存在");
        }
        deleted.add(page);
        return Reply.ok(new JsonObject());
    }
}
