package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.syviria.oldapp.dreambook.util.Cryption;

import java.io.File;
import java.nio.file.Files;

/** The start: the server's files, the gift books of a new device, the ads and the sign-in. */
class StartApi {

    static void register(StandInServer server) {
        server.route("GET", "/files/*", StartApi::file);
        server.route("GET", "/core/book/give/list", StartApi::giveBooks);
        server.route("POST", "/Services/MultimediaBookService.asmx/GuangGao", StartApi::ads);
        server.route("POST", "/service.asmx/UserLogin", StartApi::login);
    }

    private static Reply file(Call call) throws Exception {
        File root = new File(StandInServer.DIR, "files").getCanonicalFile();
        File file = new File(root, call.path("*")).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            return Reply.notFound();
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        return Reply.bytes(type, Files.readAllBytes(file.toPath()));
    }

    /** The book of the data file with this guid, or null. */
    static JsonObject book(StandInServer server, String guid) {
        return server.find("books", "bookGuid", guid);
    }

    /** The gift books, once for each device: a device that has had them gets an empty list. */
    private static Reply giveBooks(Call call) {
        JsonArray devices = state(call.server, "giftDevices");
        String device = call.device();
        JsonArray list = new JsonArray();
        if (!devices.contains(new JsonPrimitive(device))) {
            devices.add(device);
            for (JsonElement guid : call.server.data.getAsJsonArray("giveBooks")) {
                JsonObject book = book(call.server, guid.getAsString());
                JsonObject gift = new JsonObject();
                gift.addProperty("bookGuid", book.get("bookGuid").getAsString());
                gift.addProperty("bookName", book.get("bookName").getAsString());
                gift.addProperty("bookIconUrl", call.server.fileUrl(book.get("cover").getAsString()));
                gift.addProperty("bookUnlockType", book.get("unlockType").getAsInt());
                gift.addProperty("bookLockedPage", book.get("lockedPage").getAsString());
                list.add(gift);
            }
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return Reply.ok(body);
    }

    private static Reply ads(Call call) {
        JsonArray ads = new JsonArray();
        for (JsonElement element : call.server.data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            ad.addProperty("Icon", call.server.fileUrl(ad.get("Icon").getAsString()));
            ads.add(ad);
        }
        JsonObject result = new JsonObject();
        result.add("advertising", ads);
        return asmx("GuangGaoResult", result);
    }

    /**
     * Signs in with the account in arg0 (a phone number): a known account gets its user, a new
     * one a new user with no coins and no VIP; an empty account is refused.
     */
    private static Reply login(Call call) {
        String account = Cryption.decryption(call.param("arg0"));
        JsonObject result = new JsonObject();
        JsonArray data = new JsonArray();
        if (account == null || account.trim().isEmpty()) {
            result.addProperty("HResult", 1);
            result.addProperty("ResultMessage", "账号不能为空");
        } else {
            result.addProperty("HResult", 0);
            result.addProperty("ResultMessage", "");
            data.add(userOf(call.server, account.trim()));
        }
        result.add("ResultData", data);
        return asmx("UserLoginResult", result);
    }

    /** The user with the account, made with no coins and no VIP where there is none yet. */
    static JsonObject userOf(StandInServer server, String account) {
        JsonArray users = server.data.getAsJsonArray("users");
        int lastId = 0;
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("account").getAsString().equals(account)) {
                return user;
            }
            lastId = Math.max(lastId, user.get("userID").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("userID", lastId + 1);
        user.addProperty("account", account);
        user.addProperty("userType", 1);
        user.addProperty("userNickName", "用户" + account.substring(Math.max(0, account.length() - 4)));
        user.addProperty("userIcon", "");
        user.addProperty("userSex", "0");
        user.addProperty("userProvince", "");
        user.addProperty("userCity", "");
        user.addProperty("userArea", "");
        user.addProperty("userSchool", "");
        user.addProperty("userClass", "");
        user.addProperty("userFullName", "");
        user.addProperty("userAgeRange", "");
        user.addProperty("coins", 0);
        user.addProperty("vipEndDate", "");
        users.add(user);
        return user;
    }

    /** A list the server keeps under the name in its state, made empty on first use. */
    static JsonArray state(StandInServer server, String name) {
        JsonObject state = server.data.has("state") ? server.data.getAsJsonObject("state") : new JsonObject();
        server.data.add("state", state);
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** An .asmx answer: the result, encrypted, under its name. */
    static Reply asmx(String resultName, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty(resultName, Cryption.encryptionToStr(result.toString(), true));
        return Reply.json(answer);
    }
}
