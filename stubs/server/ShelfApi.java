package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The bookshelf and downloads: a book's file list, its package (a zip made from the
 * book's folder in books/, served whole or from a byte range), the same package as an object of
 * the Aliyun OSS bucket (for books listed under "ossBooks"), the collect list, the download log
 * (a package fetched after a user's request of its file list is that user's download) and the
 * download-failure log.
 */
class ShelfApi {

    static void register(StandInServer server) {
        server.route("GET", "/areditor/release/filelist/{guid}", ShelfApi::fileList);
        server.route("GET", "/areditor/university/filelist/{guid}", ShelfApi::fileList);
        server.route("GET", "/areditor/package/{name}", ShelfApi::bookPackage);
        server.route("GET", "//books/{name}", ShelfApi::bucketObject);
        server.route("GET", "/core/collect/list", ShelfApi::collectList);
        server.route("POST", "/core/log/download", ShelfApi::downloadLog);
        server.route("POST", "/core/log/v1/addDownloadErrorLog", ShelfApi::downloadFailLog);
    }

    /** The book's files: its package, by URL or (an OSS book) by object key in the bucket. */
    private static Reply fileList(Call call) throws Exception {
        String guid = call.path("guid");
        JsonObject book = StartApi.book(call.server, guid);
        if (book == null) {
            return Reply.notFound();
        }
        JsonObject file = new JsonObject();
        file.addProperty("fileName", guid + ".zip");
        byte[] zip = zip(guid);
        file.addProperty("fileSize", zip == null ? 0 : zip.length);
        JsonObject log = new JsonObject();
        log.addProperty("userId", call.userId());
        log.addProperty("device", call.device());
        log.addProperty("bookGuid", guid);
        takeRequest(call.server, guid);
        StartApi.state(call.server, "fileListRequests").add(log);
        JsonObject list = new JsonObject();
        list.addProperty("bookGUID", guid);
        if (call.server.data.getAsJsonArray("ossBooks").contains(book.get("bookGuid"))) {
            file.addProperty("objKey", "books/" + guid + ".zip");
            list.add("bucket", call.server.data.getAsJsonObject("oss"));
        } else {
            file.addProperty("fileURL", call.server.url() + "/areditor/package/" + guid + ".zip");
        }
        JsonArray files = new JsonArray();
        files.add(file);
        list.add("fileList", files);
        return Reply.ok(list);
    }

    /**
     * An object of the bucket read through the server's IP address: the OSS SDK then leaves the
     * bucket out of the path ("/" + "/" + key) and names it in the Host header "<bucket>.<endpoint host>".
     */
    private static Reply bucketObject(Call call) throws Exception {
        String bucket = call.server.data.getAsJsonObject("oss").get("bucketName").getAsString();
        return String.valueOf(call.header("Host")).startsWith(bucket + ".") ? bookPackage(call) : Reply.notFound();
    }

    /** The package, whole or from the "bytes=N-" of a Range header; 404 where the book has no folder. */
    private static Reply bookPackage(Call call) throws Exception {
        String name = call.path("name");
        String guid = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
        byte[] zip = zip(guid);
        if (zip == null) {
            return Reply.notFound();
        }
        JsonObject log = takeRequest(call.server, guid);
        if (log != null) {
            StartApi.state(call.server, "downloads").add(log);
        }
        String range = call.header("Range");
        if (range != null && range.matches("bytes=\\d+-.*")) {
            int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            return new Reply(206, "application/zip", Arrays.copyOfRange(zip, Math.min(from, zip.length), zip.length));
        }
        return Reply.bytes("application/zip", zip);
    }

    /**
     * Takes the book's file-list request that no package fetch took yet (there is at most one: a
     * new request takes the old one first); null where none.
     */
    private static JsonObject takeRequest(StandInServer server, String guid) {
        JsonArray requests = StartApi.state(server, "fileListRequests");
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getAsJsonObject().get("bookGuid").getAsString().equals(guid)) {
                return requests.remove(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** The zip of books/<guid>/, the same bytes on every call; null where there is no folder. */
    static byte[] zip(String guid) throws Exception {
        File folder = new File(StandInServer.DIR, "books/" + guid);
        if (guid.contains("..") || !folder.isDirectory()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            add(out, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream out, File folder, String prefix) throws Exception {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                add(out, file, prefix + file.getName() + "/");
            } else {
                ZipEntry entry = new ZipEntry(prefix + file.getName());
                entry.setTime(0);
                out.putNextEntry(entry);
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }

    /**
     * The books collected by the user (by the device where signed out): the userId and deviceId
     * parameters are Base64 of the app's cipher text.
     */
    private static Reply collectList(Call call) {
        String userId = call.secretParam("userId");
        String deviceId = call.secretParam("deviceId");
        JsonArray books = new JsonArray();
        for (JsonElement element : DetailApi.collects(call.server)) {
            JsonObject collect = element.getAsJsonObject();
            boolean mine = "0".equals(userId) ? collect.get("device").getAsString().equals(deviceId)
                    : collect.get("userId").getAsString().equals(userId);
            JsonObject book = StartApi.book(call.server, collect.get("bookGuid").getAsString());
            if (mine && book != null) {
                JsonObject listed = listed(call, book);
                listed.addProperty("bookUnlockType", book.get("unlockType").getAsInt());
                listed.addProperty("bookLockedPage", book.get("lockedPage").getAsString());
                JsonObject more = call.server.data.getAsJsonObject("bookDetails").getAsJsonObject(book.get("bookGuid").getAsString());
                listed.addProperty("vipFlag", more == null ? 0 : more.get("vipFlag").getAsInt());
                books.add(listed);
            }
        }
        return Reply.ok(books);
    }

    /** A book as the shelf lists it. */
    static JsonObject listed(Call call, JsonObject book) {
        String guid = book.get("bookGuid").getAsString();
        JsonObject listed = new JsonObject();
        listed.addProperty("bookGUID", guid);
        listed.addProperty("bookName", book.get("bookName").getAsString());
        listed.addProperty("bookCoverURL", call.server.fileUrl(book.get("cover").getAsString()));
        try {
            byte[] zip = zip(guid);
            listed.addProperty("bookSize", zip == null ? 0 : zip.length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        listed.addProperty("bookType", "0");
        listed.addProperty("bookFileList", call.server.url() + "/areditor/release/filelist/" + guid);
        listed.addProperty("createDate", "2024-01-01 00:00:00");
        listed.addProperty("bookCategory", 0);
        return listed;
    }

    /** The books this user (or signed-out device) downloaded, once each, newest first. */
    private static Reply downloadLog(Call call) {
        JsonObject body = call.body();
        String userId = body.has("userID") ? body.get("userID").getAsString() : "0";
        String deviceId = body.has("deviceID") ? body.get("deviceID").getAsString() : call.device();
        JsonArray books = new JsonArray();
        JsonArray downloads = StartApi.state(call.server, "downloads");
        for (int i = downloads.size() - 1; i >= 0; i--) {
            JsonObject log = downloads.get(i).getAsJsonObject();
            boolean mine = "0".equals(userId) ? log.get("device").getAsString().equals(deviceId)
                    : log.get("userId").getAsString().equals(userId);
            JsonObject book = StartApi.book(call.server, log.get("bookGuid").getAsString());
            if (mine && book != null && !contains(books, book.get("bookGuid").getAsString())) {
                JsonObject listed = listed(call, book);
                listed.addProperty("bookUnlockType", book.get("unlockType").getAsInt());
                listed.addProperty("bookLockedPage", book.get("lockedPage").getAsString());
                listed.addProperty("publisherName", book.get("pressName").getAsString());
                books.add(listed);
            }
        }
        return Reply.ok(books);
    }

    private static boolean contains(JsonArray books, String guid) {
        for (JsonElement book : books) {
            if (book.getAsJsonObject().get("bookGUID").getAsString().equals(guid)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps a failure the app reports (sent as plain JSON). */
    private static Reply downloadFailLog(Call call) {
        StartApi.state(call.server, "downloadFailures").add(call.body());
        return Reply.ok(new JsonObject());
    }
}
