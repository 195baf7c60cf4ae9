package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.syviria.oldapp.dreambook.util.Cryption;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request to the stand-in server: its parameters, its body and the caller's mxr-key. */
public class Call {
    public final StandInServer server;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> pathVars = new HashMap<>();
    public final String rawBody;
    /** The request body as it came, for binary uploads. */
    public final byte[] bodyBytes;
    private final HttpExchange exchange;

    Call(StandInServer server, HttpExchange exchange, byte[] body) {
        this.server = server;
        this.exchange = exchange;
        this.rawBody = new String(body, StandardCharsets.UTF_8);
        this.bodyBytes = body;
        parseQuery(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(rawBody);
        }
    }

    private void parseQuery(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public String path(String name) {
        return pathVars.get(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A parameter sent as Base64 of the app's cipher text, decrypted; plain where it is not one. */
    public String secretParam(String name) {
        String value = params.get(name);
        String plain = Cryption.decryption(value);
        return plain != null ? plain : value;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The JSON body, decrypted where the app sent it encrypted; an empty object where there is none. */
    public JsonObject body() {
        String text = rawBody.trim();
        String plain = Cryption.decryption(text);
        if (plain != null) {
            text = plain;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The decrypted mxr-key header: userId, deviceId, deviceUnique, ...; empty where none came. */
    public JsonObject key() {
        String plain = Cryption.decryption(header("mxr-key"));
        try {
            return plain == null ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The caller's user id from the mxr-key header, 0 where signed out. */
    public int userId() {
        JsonObject key = key();
        try {
            return key.has("userId") ? key.get("userId").getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The device from the mxr-key header (its deviceUnique, else its deviceId), "" where none came. */
    public String device() {
        JsonObject key = key();
        if (key.has("deviceUnique") && !key.get("deviceUnique").isJsonNull()) {
            return key.get("deviceUnique").getAsString();
        }
        return key.has("deviceId") && !key.get("deviceId").isJsonNull() ? key.get("deviceId").getAsString() : "";
    }
}
