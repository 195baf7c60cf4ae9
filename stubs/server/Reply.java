package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syviria.oldapp.dreambook.util.Cryption;

import java.nio.charset.StandardCharsets;

/** An answer of the stand-in server. */
public class Reply {
    final int status;
    final String type;
    final byte[] bytes;

    Reply(int status, String type, byte[] bytes) {
        this.status = status;
        this.type = type;
        this.bytes = bytes;
    }

    /** The app's envelope with ErrCode 0 and the body, as JSON text, encrypted. */
    public static Reply ok(Object body) {
        String text = body instanceof JsonElement ? body.toString() : StandInServer.GSON.toJson(body);
        return envelope(0, "", Cryption.encryptionToStr(text, true));
    }

    /** The app's envelope with an error code and message and no body. */
    public static Reply error(int code, String message) {
        return envelope(code, message, "");
    }

    public static Reply notFound() {
        Reply envelope = error(404, "未找到数据");
        return new Reply(404, envelope.type, envelope.bytes);
    }

    private static Reply envelope(int code, String message, String body) {
        JsonObject header = new JsonObject();
        header.addProperty("ErrCode", code);
        header.addProperty("ErrMsg", message);
        JsonObject envelope = new JsonObject();
        envelope.add("Header", header);
        envelope.addProperty("Body", body);
        return json(envelope);
    }

    /** JSON as it is, with no envelope. */
    public static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Plain text, as the .asmx calls answer. */
    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String type, byte[] bytes) {
        return new Reply(200, type, bytes);
    }
}
