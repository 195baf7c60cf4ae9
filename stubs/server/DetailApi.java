/*
 * Handlers read and change the server's in-memory JSON data in place. Comments stay in the
 * "bookComments" array and are only flagged "deleted", a flag that the list, detail, reply, praise
 * and delete paths all check. A new comment's id is the highest existing id plus one, and a
 * reply's id is the highest reply id across all comments plus one. Praise and collect remove an
 * equal entry before adding it again, so a repeated request adds no second copy. Purchase lowers
 * the price by a matching coupon from the caller's usable ones, debits "coins" or "mxz" on the
 * user record, and appends "userId:guid" to the "purchases" state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The stand-in server's answers for book detail and comments: the detail, purchase mode,
 * extension and publisher of a book (from "books" and "bookDetails"), its comments with posting,
 * replies, praise and deletion kept in "bookComments", collecting (state "collects", shared with
 * the shelf's collect list), the purchase of a book with the user's coins and its coupons.
 */
class DetailApi {

    static void register(StandInServer server) {
        server.route("GET", "/core/book/detail/{guid}", DetailApi::detail);
        server.route("GET", "/core/book/purchase/mode/{guid}", DetailApi::purchaseMode);
        server.route("GET", "/core/book/extension/{guid}", DetailApi::extension);
        server.route("GET", "/core/book/publisher", DetailApi::publisher);
        server.route("GET", "/core/comment/{guid}/list", DetailApi::comments);
        server.route("GET", "/core/comment/detail/{id}", DetailApi::commentDetail);
        server.route("POST", "/core/comment/publish", DetailApi::publish);
        server.route("POST", "/core/comment/reply", DetailApi::reply);
        server.route("POST", "/core/comment/praise", call -> praise(call, true));
        server.route("POST", "/core/comment/praise/cancel", call -> praise(call, false));
        server.route("POST", "/core/comment/delete", DetailApi::delete);
        server.route("POST", "/core/collect/add", call -> collect(call, true));
        server.route("POST", "/core/collect/cancel", call -> collect(call, false));
        server.route("POST", "/core/book/purchase", DetailApi::purchase);
        server.route("GET", "/coupon/usable", DetailApi::coupons);
    }

    private static JsonObject details(StandInServer server, String guid) {
        JsonObject all = server.data.getAsJsonObject("bookDetails");
        return all != null && all.has(guid) ? all.getAsJsonObject(guid) : null;
    }

    private static Reply detail(Call call) {
        JsonObject book = StartApi.book(call.server, call.path("guid"));
        JsonObject more = details(call.server, call.path("guid"));
        if (book == null || more == null) {
            return Reply.error(404, "未找到数据");
        }
        JsonObject body = new JsonObject();
        body.addProperty("bookGUID", book.get("bookGuid").getAsString());
        body.addProperty("bookName", book.get("bookName").getAsString());
        body.addProperty("bookDESC", more.get("desc").getAsString());
        body.addProperty("bookSize", more.get("size").getAsLong());
        body.addProperty("bookType", more.get("bookType").getAsString());
        body.addProperty("bookCategory", more.has("category") ? more.get("category").getAsInt() : 0);
        body.addProperty("bookFileList", "");
        body.addProperty("bookUnlockType", book.get("unlockType").getAsInt());
        body.addProperty("bookLockedPage", book.get("lockedPage").getAsString());
        body.addProperty("bookCreateTime", more.get("createTime").getAsString());
        body.addProperty("bookCoverURL", call.server.fileUrl(book.get("cover").getAsString()));
        body.addProperty("bookPublisherName", book.get("pressName").getAsString());
        body.addProperty("pressName", book.get("pressName").getAsString());
        body.addProperty("bookStar", more.get("star").getAsInt());
        body.addProperty("bookReadTimes", more.get("readTimes").getAsInt());
        body.addProperty("bookDownloadTimes", more.get("downloadTimes").getAsInt());
        String mail = more.get("mailUrl").getAsString();
        body.addProperty("bookMailURL", mail.isEmpty() ? "" : call.server.url() + "/" + mail);
        body.addProperty("vipFlag", more.get("vipFlag").getAsInt());
        body.addProperty("bookCommentCount", visibleComments(call, call.path("guid")).size());
        return Reply.ok(body);
    }

    private static Reply purchaseMode(Call call) {
        JsonObject more = details(call.server, call.path("guid"));
        if (more == null) {
            return Reply.error(404, "未找到数据");
        }
        JsonObject body = more.getAsJsonObject("purchase").deepCopy();
        body.addProperty("activityId", 0);
        body.addProperty("sysTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonObject user = user(call);
        String purse = body.has("normalPriceType") && body.get("normalPriceType").getAsInt() == 1 ? "coins" : "mxz";
        body.addProperty("remainMoney", user != null && user.has(purse) ? user.get(purse).getAsInt() : 0);
        return Reply.ok(body);
    }

    private static Reply extension(Call call) {
        JsonObject more = details(call.server, call.path("guid"));
        if (more == null) {
            return Reply.error(404, "未找到数据");
        }
        JsonObject body = new JsonObject();
        body.add("bookTags", more.get("tags"));
        int stars = 0;
        for (JsonObject comment : visibleComments(call, call.path("guid"))) {
            if (comment.get("creatorId").getAsInt() == call.userId() && call.userId() != 0) {
                stars = comment.get("starNum").getAsInt();
            }
        }
        body.addProperty("userClickedStarsNum", stars);
        JsonArray recommend = new JsonArray();
        for (JsonElement guid : more.getAsJsonArray("recommend")) {
            JsonObject book = StartApi.book(call.server, guid.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("bookGUID", guid.getAsString());
            item.addProperty("bookName", book.get("bookName").getAsString());
            item.addProperty("bookCoverURL", call.server.fileUrl(book.get("cover").getAsString()));
            item.addProperty("bookStar", details(call.server, guid.getAsString()).get("star").getAsInt());
            item.addProperty("vipFlag", details(call.server, guid.getAsString()).get("vipFlag").getAsInt());
            recommend.add(item);
        }
        body.add("recommendBooks", recommend);
        return Reply.ok(body);
    }

    private static Reply publisher(Call call) {
        JsonObject more = details(call.server, String.valueOf(call.param("bookGuid")));
        return more == null ? Reply.error(404, "未找到数据") : Reply.ok(more.get("publisher"));
    }

    /** The comments of a book that are not deleted, newest first. */
    private static java.util.List<JsonObject> visibleComments(Call call, String guid) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement element : call.server.data.getAsJsonArray("bookComments")) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("bookGuid").getAsString().equals(guid) && !comment.has("deleted")) {
                list.add(0, comment);
            }
        }
        return list;
    }

    private static JsonObject comment(Call call, int id) {
        for (JsonElement element : call.server.data.getAsJsonArray("bookComments")) {
            if (element.getAsJsonObject().get("commentId").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply comments(Call call) {
        java.util.List<JsonObject> all = visibleComments(call, call.path("guid"));
        int page = call.intParam("page", 1);
        int rows = call.intParam("rows", 10);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            list.add(item(call, all.get(i)));
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", all.size());
        body.add("list", list);
        return Reply.ok(body);
    }

    /** A comment as the app reads it: praise count and state for the caller, replies newest first. */
    private static JsonObject item(Call call, JsonObject comment) {
        JsonObject item = new JsonObject();
        for (String name : new String[]{"commentId", "creatorId", "creatorName", "starNum", "commentContent", "createTime"}) {
            item.add(name, comment.get(name));
        }
        item.addProperty("creatorIcon", "");
        item.addProperty("commentStatus", 0);
        JsonArray praisers = comment.getAsJsonArray("praisers");
        item.addProperty("praisedNum", praisers.size());
        item.addProperty("isPraisedComment", praisers.contains(new JsonPrimitive(call.userId())));
        JsonArray replies = new JsonArray();
        JsonArray kept = comment.getAsJsonArray("replies");
        for (int j = kept.size() - 1; j >= 0; j--) {
            replies.add(kept.get(j));
        }
        item.addProperty("replyCount", replies.size());
        item.add("commentReplyList", replies);
        return item;
    }

    /** One comment with its replies. */
    private static Reply commentDetail(Call call) {
        JsonObject comment = comment(call, Integer.parseInt(call.path("id")));
        return comment == null || comment.has("deleted") ? Reply.error(404, "未找到数据") : Reply.ok(item(call, comment));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    private static int nextId(JsonArray list, String name) {
        int last = 0;
        for (JsonElement element : list) {
            last = Math.max(last, element.getAsJsonObject().get(name).getAsInt());
        }
        return last + 1;
    }

    /** The signed-in caller's user record, or null. */
    private static JsonObject user(Call call) {
        for (JsonElement element : call.server.data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("userID").getAsInt() == call.userId()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Posts a comment {bookGuid, content, starNum}; answers its id and time. */
    private static Reply publish(Call call) {
        JsonObject user = user(call);
        JsonObject in = call.body();
        String content = in.has("content") ? in.get("content").getAsString().trim() : "";
        if (user == null || content.isEmpty() || details(call.server, in.get("bookGuid").getAsString()) == null) {
            return Reply.error(1, user == null ? "请先登录" : "内容不能为空");
        }
        JsonArray all = call.server.data.getAsJsonArray("bookComments");
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", nextId(all, "commentId"));
        comment.addProperty("bookGuid", in.get("bookGuid").getAsString());
        comment.addProperty("creatorId", call.userId());
        comment.addProperty("creatorName", user.get("userNickName").getAsString());
        comment.addProperty("starNum", in.has("starNum") ? in.get("starNum").getAsInt() : 0);
        comment.addProperty("commentContent", content);
        comment.addProperty("createTime", now());
        comment.add("praisers", new JsonArray());
        comment.add("replies", new JsonArray());
        all.add(comment);
        return Reply.ok(comment);
    }

    /** Replies {commentId, content} to a comment; answers the reply. */
    private static Reply reply(Call call) {
        JsonObject user = user(call);
        JsonObject in = call.body();
        JsonObject comment = in.has("commentId") ? comment(call, in.get("commentId").getAsInt()) : null;
        String content = in.has("content") ? in.get("content").getAsString().trim() : "";
        if (user == null || comment == null || comment.has("deleted") || content.isEmpty()) {
            return Reply.error(1, user == null ? "请先登录" : "无法回复");
        }
        int id = 0;
        for (JsonElement element : call.server.data.getAsJsonArray("bookComments")) {
            id = Math.max(id, nextId(element.getAsJsonObject().getAsJsonArray("replies"), "replyId"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("replyId", id);
        reply.addProperty("commentId", comment.get("commentId").getAsInt());
        reply.addProperty("replierId", call.userId());
        reply.addProperty("replierName", user.get("userNickName").getAsString());
        reply.addProperty("oldReplierName", "");
        reply.addProperty("replyContent", content);
        reply.addProperty("replyStatus", 0);
        reply.addProperty("createTime", now());
        comment.getAsJsonArray("replies").add(reply);
        return Reply.ok(reply);
    }

    /** Praises {bcId, userId} a comment, or takes the praise back. */
    private static Reply praise(Call call, boolean praise) {
        JsonObject comment = comment(call, call.body().has("bcId") ? call.body().get("bcId").getAsInt() : 0);
        if (call.userId() == 0 || comment == null || comment.has("deleted")) {
            return Reply.error(1, "无法点赞");
        }
        JsonArray praisers = comment.getAsJsonArray("praisers");
        JsonPrimitive me = new JsonPrimitive(call.userId());
        praisers.remove(me);
        if (praise) {
            praisers.add(me);
        }
        return Reply.ok(new JsonObject());
    }

    /** Deletes {bcId} the caller's own comment. */
    private static Reply delete(Call call) {
        JsonObject comment = comment(call, call.body().has("bcId") ? call.body().get("bcId").getAsInt() : 0);
        if (comment == null || comment.has("deleted") || call.userId() == 0
                || comment.get("creatorId").getAsInt() != call.userId()) {
            return Reply.error(1, "无法删除");
        }
        comment.addProperty("deleted", true);
        return Reply.ok(new JsonObject());
    }

    /** The guids a device (and user) has collected, kept under state "collects". */
    static JsonArray collects(StandInServer server) {
        return StartApi.state(server, "collects");
    }

    /** Adds or cancels {bookGuids: [..]} the caller's collected books. */
    private static Reply collect(Call call, boolean add) {
        JsonArray collects = collects(call.server);
        JsonArray guids = call.body().has("bookGuids") ? call.body().getAsJsonArray("bookGuids") : new JsonArray();
        for (JsonElement guid : guids) {
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", call.userId());
            entry.addProperty("device", call.device());
            entry.add("bookGuid", guid);
            collects.remove(entry);
            if (add) {
                collects.add(entry);
            }
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * Buys {bookGuid, couponId} a book with the user's coins (price type 1) or "mxz" (type 2),
     * less the coupon's value; refused where the user has too little. The coupon is then used up.
     */
    private static Reply purchase(Call call) {
        JsonObject user = user(call);
        JsonObject in = call.body();
        JsonObject more = in.has("bookGuid") ? details(call.server, in.get("bookGuid").getAsString()) : null;
        if (user == null || more == null || !more.getAsJsonObject("purchase").get("payMoney").getAsBoolean()) {
            return Reply.error(1, "无法购买");
        }
        JsonObject mode = more.getAsJsonObject("purchase");
        String purse = mode.get("normalPriceType").getAsInt() == 1 ? "coins" : "mxz";
        JsonObject coupon = in.has("couponId") ? coupon(call, in.get("couponId").getAsInt(), mode.get("normalPrice").getAsInt()) : null;
        int price = mode.get("normalPrice").getAsInt() - (coupon == null ? 0 : coupon.get("coinNum").getAsInt());
        int have = user.has(purse) ? user.get(purse).getAsInt() : 0;
        if (have < price) {
            return Reply.error(2, "余额不足");
        }
        user.addProperty(purse, have - Math.max(price, 0));
        if (coupon != null) {
            coupon.addProperty("used", true);
        }
        StartApi.state(call.server, "purchases").add(call.userId() + ":" + in.get("bookGuid").getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("remain", have - Math.max(price, 0));
        return Reply.ok(body);
    }

    /** The caller's usable coupon with the id that the price meets, or null. */
    private static JsonObject coupon(Call call, int id, int price) {
        for (JsonElement coupon : usable(call, price)) {
            if (coupon.getAsJsonObject().get("id").getAsInt() == id) {
                return coupon.getAsJsonObject();
            }
        }
        return null;
    }

    /** The caller's usable coupons (as "my coupons" lists them) that a price meets. */
    private static JsonArray usable(Call call, int price) {
        JsonArray list = new JsonArray();
        for (JsonObject coupon : MeApi.userCoupons(call)) {
            if (MeApi.status(coupon) == 0 && coupon.get("conditionNum").getAsInt() <= price) {
                list.add(coupon);
            }
        }
        return list;
    }

    /** The caller's usable coupons that a price ?conditionNum= meets. */
    private static Reply coupons(Call call) {
        JsonObject body = new JsonObject();
        body.add("list", usable(call, call.intParam("conditionNum", 0)));
        return Reply.ok(body);
    }
}
