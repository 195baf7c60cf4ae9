/*
 * Stand-in for the app's back end, which can't be had: a small working server on the JDK's
 * com.sun.net.httpserver. Its data is data.json beside this file; every answer is computed from
 * that data and from what earlier requests changed. It speaks the app's wire format: the
 * envelope {"Header":{"ErrCode":0,"ErrMsg":""},"Body":"<encrypted>"} through the app's own
 * Cryption, the mxr-key header, encrypted request bodies, and the plain-HTTP .asmx calls of ARUtil.
 * Start it with main (port as the first argument, 8080 by default) or in-process with start(0).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The folder that holds data.json and the files the server hands out. */
    public static final File DIR = new File(System.getProperty("bookstore.server.dir", "stubs/server"));
    static final Gson GSON = new Gson();

    public final JsonObject data;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        StartApi.register(this);
        BookCityApi.register(this);
        UserApi.register(this);
        ShelfApi.register(this);
        DetailApi.register(this);
        MeApi.register(this);
        ReaderApi.register(this);
        ExamApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a server on the port (0: a free one) on this machine's loopback address. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Adds a route. A pattern is a path whose segments may be {name} (one segment) and whose
     * last segment may be * (the rest).
     */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            reply = null;
            String path = exchange.getRequestURI().getRawPath();
            if (exchange.getRequestURI().getRawAuthority() != null) {
                // A path that starts "//" (OSS reads through an IP endpoint) parses as an authority.
                path = "//" + exchange.getRequestURI().getRawAuthority() + path;
            }
            for (Route route : routes) {
                Call call = route.match(this, exchange, path, body);
                if (call != null) {
                    synchronized (this) {
                        reply = route.handler.handle(call);
                    }
                    break;
                }
            }
            if (reply == null) {
                reply = Reply.notFound();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Reply envelope = Reply.error(500, String.valueOf(e));
            reply = new Reply(500, envelope.type, envelope.bytes);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The address of a file below the server's folder, as the app's data names it. */
    public String fileUrl(String relative) {
        return url() + "/files/" + relative;
    }

    /** The item of the data file's list whose field has the value (compared as text), or null. */
    JsonObject find(String list, String field, Object value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(String.valueOf(value))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    JsonElement copy(JsonElement element) {
        return element.deepCopy();
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        Call match(StandInServer server, HttpExchange exchange, String path, byte[] body) {
            if (!method.equals("*") && !method.equalsIgnoreCase(exchange.getRequestMethod())) {
                return null;
            }
            String[] segments = path.split("/");
            Call call = new Call(server, exchange, body);
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*")) {
                    StringBuilder rest = new StringBuilder();
                    for (int j = i; j < segments.length; j++) {
                        rest.append(j > i ? "/" : "").append(Call.decode(segments[j]));
                    }
                    call.pathVars.put("*", rest.toString());
                    return call;
                }
                if (i >= segments.length) {
                    return null;
                }
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    call.pathVars.put(parts[i].substring(1, parts[i].length() - 1), Call.decode(segments[i]));
                } else if (!parts[i].equalsIgnoreCase(segments[i])) {
                    return null;
                }
            }
            return segments.length == parts.length ? call : null;
        }
    }
}
