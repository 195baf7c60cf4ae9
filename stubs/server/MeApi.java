package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.syviria.oldapp.dreambook.util.Cryption;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The stand-in server's answers for the me screen: the user's balances and VIP state,
 * the daily sign-in, coupons, notices, zone purchase records, audits, knowledge counts, the
 * third-party sign-in with avatar and nickname, mailing a book and the data-collection uploads.
 * What a request changes is kept under data.state.
 */
class MeApi {
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(StandInServer server) {
        server.route("GET", "/user/mxb/all", MeApi::mxb);
        server.route("GET", "/user/info", MeApi::info);
        server.route("GET", "/user/coin/read", MeApi::coinRead);
        server.route("GET", "/user/sign/days", MeApi::signDays);
        server.route("GET", "/user/rank/list", MeApi::rankList);
        server.route("POST", "/user/sign", MeApi::sign);
        server.route("GET", "/user/sign/new", MeApi::signNew);
        server.route("GET", "/user/vip/present", MeApi::vipPresent);
        server.route("GET", "/user/vip/coupon", MeApi::vipCoupon);
        server.route("POST", "/coupon/user/present", MeApi::couponPresent);
        server.route("GET", "/user/knowledge/test/count", MeApi::knowledge);
        server.route("POST", "/user/login/tpos", MeApi::thirdLogin);
        server.route("GET", "/coupon/user/list", MeApi::coupons);
        server.route("GET", "/coupon/zone/list", MeApi::zoneCoupons);
        server.route("POST", "/coupon/user/add", MeApi::takeCoupon);
        server.route("GET", "/coupon/user/expiring", MeApi::expiring);
        server.route("GET", "/core/notice/list", MeApi::notices);
        server.route("GET", "/core/letter/list", MeApi::letters);
        server.route("POST", "/core/notice/pgc/books", c -> record(c, "pgcBooks", new JsonPrimitive(plainBody(c))));
        server.route("GET", "/core/zone/purchase/record", MeApi::zoneRecords);
        server.route("GET", "/areditor/university/books/audit/list", MeApi::audits);
        server.route("POST", "/areditor/university/books/audit/ignore", MeApi::audited);
        server.route("POST", "/areditor/university/books/audit", MeApi::audited);
        server.route("POST", "/Services/MultimediaBookService.asmx/BookSendToEmail", MeApi::mail);
        server.route("POST", "/datacollection/book/readingduration", c -> record(c, "readingDurations", c.body()));
        server.route("POST", "/book/sharecount", c -> record(c, "shareCounts", c.body()));
    }

    /** The signed-in user of the call, or null. */
    static JsonObject user(Call call) {
        return call.server.find("users", "userID", call.userId());
    }

    private static int intOf(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    private static String textOf(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String text) {
        try {
            return new SimpleDateFormat(text.length() > 10 ? TIME : DAY, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean isVip(JsonObject user) {
        Date end = parse(textOf(user, "vipEndDate"));
        return end != null && end.after(new Date());
    }

    private static Reply mxb(Call call) {
        JsonObject user = user(call);
        JsonObject body = new JsonObject();
        body.addProperty("userMxb", user == null ? 0 : intOf(user, "coins"));
        return Reply.ok(body);
    }

    private static Reply info(Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return Reply.error(401, "请先登录");
        }
        JsonObject body = new JsonObject();
        body.addProperty("userMXZ", intOf(user, "diamonds"));
        int usable = 0;
        String newest = "";
        for (JsonObject coupon : userCoupons(call)) {
            usable += status(coupon) == 0 ? 1 : 0;
            newest = textOf(coupon, "createDate").compareTo(newest) > 0 ? textOf(coupon, "createDate") : newest;
        }
        body.addProperty("couponNum", usable);
        body.addProperty("couponNewDate", newest);
        body.addProperty("userAuthority", intOf(user, "userAuthority"));
        body.addProperty("userPressIds", textOf(user, "userPressIds"));
        body.addProperty("age", textOf(user, "userAgeRange"));
        body.addProperty("vipFlag", isVip(user) ? 1 : 0);
        body.addProperty("startDate", textOf(user, "vipStartDate"));
        body.addProperty("endDate", textOf(user, "vipEndDate"));
        body.addProperty("hasPresent", hasPresent(call, user) ? 1 : 0);
        body.addProperty("presentDays", intOf(user, "vipPresentDays"));
        body.addProperty("pgcRoleType", intOf(user, "pgcRoleType"));
        body.addProperty("auditStatus", 1);
        String icon = textOf(user, "userIcon");
        body.addProperty("userIcon", icon.isEmpty() || icon.startsWith("http") ? icon : call.server.fileUrl(icon));
        return Reply.ok(body);
    }

    /** Whether the user's data holds VIP days as a present not claimed yet. */
    private static boolean hasPresent(Call call, JsonObject user) {
        return intOf(user, "vipPresentDays") > 0 && !StartApi.state(call.server, "vipPresents").contains(user.get("userID"));
    }

    /** Claims the present of VIP days once: the VIP runs that much longer; the answer is its new last day. */
    private static Reply vipPresent(Call call) {
        JsonObject user = user(call);
        if (user == null || !hasPresent(call, user)) {
            return Reply.error(1, "没有可领取的会员");
        }
        StartApi.state(call.server, "vipPresents").add(user.get("userID"));
        Calendar end = Calendar.getInstance();
        if (isVip(user)) {
            end.setTime(parse(textOf(user, "vipEndDate")));
        } else {
            user.addProperty("vipStartDate", format(end.getTime(), TIME));
        }
        end.add(Calendar.DATE, intOf(user, "vipPresentDays"));
        user.addProperty("vipEndDate", format(end.getTime(), TIME));
        return Reply.ok(format(end.getTime(), DAY));
    }

    /** Gives a VIP the coupon that the user's data holds as a VIP coupon, once. */
    private static Reply vipCoupon(Call call) {
        JsonObject user = user(call);
        if (user == null || !isVip(user)) {
            return Reply.error(1, "开通会员后可领取");
        }
        return give(call, user, "vipCoupon", "vipCoupons");
    }

    /** After a paid recharge order of the user, gives the coupon that the user's data holds as a present, once. */
    private static Reply couponPresent(Call call) {
        JsonObject user = user(call);
        boolean paid = false;
        for (JsonElement element : StartApi.state(call.server, "orders")) {
            JsonObject order = element.getAsJsonObject();
            paid |= user != null && intOf(order, "userId") == intOf(user, "userID") && order.get("paid").getAsBoolean()
                    && textOf(call.body(), "orderNo").contains(textOf(order, "orderNo"));
        }
        return paid ? give(call, user, "presentCoupon", "presentCoupons") : Reply.error(1, "没有可赠送的优惠券");
    }

    /** Issues the coupon named under the user's field once, noting the user under the state's name. */
    private static Reply give(Call call, JsonObject user, String field, String given) {
        JsonObject coupon = coupon(call.server, intOf(user, field));
        if (coupon == null || StartApi.state(call.server, given).contains(user.get("userID"))) {
            return Reply.error(1, "没有可赠送的优惠券");
        }
        StartApi.state(call.server, given).add(user.get("userID"));
        JsonObject mine = issue(call, call.userId(), coupon);
        StartApi.state(call.server, "userCoupons").add(mine);
        return Reply.ok(mine);
    }

    /** The coins the user got by reading and how many readers have fewer, in percent. */
    private static Reply coinRead(Call call) {
        JsonObject user = user(call);
        int mine = user == null ? 0 : intOf(user, "readCoins");
        JsonArray users = call.server.data.getAsJsonArray("users");
        int fewer = 0;
        for (JsonElement other : users) {
            fewer += intOf(other.getAsJsonObject(), "readCoins") < mine ? 1 : 0;
        }
        JsonObject body = new JsonObject();
        body.addProperty("coinNum", mine);
        body.addProperty("ratio", users.size() == 0 ? 0 : fewer * 100 / users.size());
        return Reply.ok(body);
    }

    /**
     * All readers by the coins got by reading, most first: level as the me screen counts it (a
     * level per 500 coins, at most 5) and the finish rate of their knowledge tests.
     */
    private static Reply rankList(Call call) {
        java.util.List<JsonObject> users = new java.util.ArrayList<>();
        for (JsonElement element : call.server.data.getAsJsonArray("users")) {
            users.add(element.getAsJsonObject());
        }
        users.sort((a, b) -> intOf(b, "readCoins") - intOf(a, "readCoins"));
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            int done = 0;
            int total = 0;
            for (JsonElement count : user.has("knowledge") ? user.getAsJsonArray("knowledge") : new JsonArray()) {
                done += intOf(count.getAsJsonObject(), "alreadyNum");
                total += intOf(count.getAsJsonObject(), "bookTotalNum");
            }
            JsonObject row = new JsonObject();
            row.addProperty("rankNum", list.size() + 1);
            row.addProperty("userName", textOf(user, "userNickName"));
            row.addProperty("finishRate", (total == 0 ? 0 : done * 100 / total) + "%");
            row.addProperty("userLevel", Math.min(5, intOf(user, "readCoins") / 500));
            String icon = textOf(user, "userIcon");
            row.addProperty("iconUrl", icon.isEmpty() || icon.startsWith("http") ? icon : call.server.fileUrl(icon));
            list.add(row);
        }
        return Reply.ok(list);
    }

    /** The days the user signed in on, oldest first. */
    private static JsonArray signs(Call call, int userId) {
        JsonObject byUser = stateObject(call.server, "signs");
        String key = String.valueOf(userId);
        if (!byUser.has(key)) {
            byUser.add(key, new JsonArray());
        }
        return byUser.getAsJsonArray(key);
    }

    /** The run of consecutive days signed up to today (or up to yesterday where not yet today). */
    static int signedRun(JsonArray days) {
        Calendar day = Calendar.getInstance();
        if (!days.contains(new JsonPrimitive(format(day.getTime(), DAY)))) {
            day.add(Calendar.DATE, -1);
        }
        int run = 0;
        while (days.contains(new JsonPrimitive(format(day.getTime(), DAY)))) {
            run++;
            day.add(Calendar.DATE, -1);
        }
        return run;
    }

    /** The coins of the rule for the n-th day of a run (the last rule holds past its day). */
    private static int ruleCoins(StandInServer server, int day) {
        int coins = 0;
        for (JsonElement rule : server.data.getAsJsonArray("signRules")) {
            if (rule.getAsJsonObject().get("signDay").getAsInt() <= day) {
                coins = rule.getAsJsonObject().get("coinNum").getAsInt();
            }
        }
        return coins;
    }

    private static Reply signDays(Call call) {
        int userId = Integer.parseInt(call.secretParam("userId").trim());
        JsonArray days = signs(call, userId);
        boolean today = days.contains(new JsonPrimitive(format(new Date(), DAY)));
        int run = signedRun(days);
        JsonObject body = new JsonObject();
        body.addProperty("signState", today);
        body.addProperty("signDays", String.valueOf(run));
        body.addProperty("CoinNum", String.valueOf(ruleCoins(call.server, today ? run : run + 1)));
        return Reply.ok(body);
    }

    /**
     * Signs the user in for today: "True" once a day, "False" a second time. The day's coins, by
     * the sign rules for that day of the run, are added to the user's coins; what the app sends
     * as coinNum is not read.
     */
    private static Reply sign(Call call) {
        JsonObject body = call.body();
        int userId = body.has("userId") ? body.get("userId").getAsInt() : call.userId();
        if (userId <= 0) {
            return Reply.error(401, "请先登录");
        }
        JsonArray days = signs(call, userId);
        String today = format(new Date(), DAY);
        if (days.contains(new JsonPrimitive(today))) {
            return Reply.ok("False");
        }
        days.add(today);
        JsonObject user = call.server.find("users", "userID", userId);
        if (user != null) {
            user.addProperty("coins", intOf(user, "coins") + ruleCoins(call.server, signedRun(days)));
        }
        return Reply.ok("True");
    }

    private static Reply signNew(Call call) {
        JsonArray days = signs(call, call.userId());
        int run = signedRun(days);
        boolean today = days.contains(new JsonPrimitive(format(new Date(), DAY)));
        JsonObject user = user(call);
        int vip = user != null && isVip(user) ? 1 : 0;
        JsonObject body = new JsonObject();
        body.addProperty("coinNum", ruleCoins(call.server, today ? run : run + 1));
        body.addProperty("signDayNum", run);
        JsonArray rules = new JsonArray();
        for (JsonElement rule : call.server.data.getAsJsonArray("signRules")) {
            JsonObject copy = rule.getAsJsonObject().deepCopy();
            copy.addProperty("vipFlag", vip);
            rules.add(copy);
        }
        body.add("signRules", rules);
        return Reply.ok(body);
    }

    private static Reply knowledge(Call call) {
        String uid = call.secretParam("uid");
        for (JsonElement element : call.server.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (String.valueOf(user.get("userID").getAsInt()).equals(uid == null ? "" : uid.trim())
                    && user.has("knowledge")) {
                JsonArray list = new JsonArray();
                for (JsonElement count : user.getAsJsonArray("knowledge")) {
                    JsonObject row = count.getAsJsonObject().deepCopy();
                    row.addProperty("bookName", StartApi.book(call.server, textOf(row, "bookGuid")).get("bookName").getAsString());
                    list.add(row);
                }
                return Reply.ok(list);
            }
        }
        return Reply.ok(com.google.gson.JsonNull.INSTANCE);
    }

    /** Sign-in through QQ, Weibo or WeChat: the union id is the account; a barred nickname is refused. */
    private static Reply thirdLogin(Call call) {
        JsonObject body = call.body();
        String nickName = textOf(body, "nickName").trim();
        if (nickName.isEmpty()) {
            return Reply.error(208012, "昵称不能为空");
        }
        for (JsonElement barred : call.server.data.getAsJsonArray("barredNicknames")) {
            if (nickName.contains(barred.getAsString())) {
                return Reply.error(208010, "昵称不可用");
            }
        }
        String account = textOf(body, "source") + ":" + (body.has("unionId") ? textOf(body, "unionId") : textOf(body, "userToken"));
        JsonObject user = StartApi.userOf(call.server, account);
        user.addProperty("userNickName", nickName);
        user.addProperty("userSex", textOf(body, "sex"));
        user.addProperty("userIcon", textOf(body, "icon"));
        return Reply.ok(user);
    }

    /** The user's coupons, with the welcome coupons handed out on the first look. */
    static java.util.List<JsonObject> userCoupons(Call call) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        int userId = call.userId();
        if (userId <= 0) {
            return mine;
        }
        JsonArray all = StartApi.state(call.server, "userCoupons");
        JsonArray welcomed = StartApi.state(call.server, "welcomedUsers");
        if (!welcomed.contains(new JsonPrimitive(userId))) {
            welcomed.add(userId);
            for (JsonElement id : call.server.data.getAsJsonArray("welcomeCoupons")) {
                all.add(issue(call, userId, coupon(call.server, id.getAsInt())));
            }
        }
        for (JsonElement element : all) {
            if (element.getAsJsonObject().get("userId").getAsInt() == userId) {
                mine.add(element.getAsJsonObject());
            }
        }
        return mine;
    }

    private static JsonObject coupon(StandInServer server, int id) {
        return server.find("coupons", "couponId", id);
    }

    /** A user's copy of a coupon, valid for its fixed dates (effectiveType 1) or for its days from now. */
    private static JsonObject issue(Call call, int userId, JsonObject coupon) {
        JsonObject mine = coupon.deepCopy();
        JsonArray all = StartApi.state(call.server, "userCoupons");
        mine.addProperty("id", all.size() + 1);
        mine.addProperty("userId", userId);
        Date now = new Date();
        mine.addProperty("createDate", format(now, TIME));
        if (intOf(coupon, "effectiveType") != 1) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DATE, intOf(coupon, "effectiveDays"));
            mine.addProperty("effectiveStartDate", format(now, TIME));
            mine.addProperty("effectiveEndDate", format(end.getTime(), TIME));
        }
        mine.addProperty("used", false);
        return mine;
    }

    /** 0 usable, 1 used, 2 expired, 5 not started yet. */
    static int status(JsonObject coupon) {
        if (coupon.has("used") && coupon.get("used").getAsBoolean()) {
            return 1;
        }
        Date now = new Date();
        Date start = parse(textOf(coupon, "effectiveStartDate"));
        Date end = parse(textOf(coupon, "effectiveEndDate"));
        if (end != null && end.before(now)) {
            return 2;
        }
        return start != null && start.after(now) ? 5 : 0;
    }

    private static Reply coupons(Call call) {
        if (user(call) == null) {
            return Reply.error(401, "请先登录");
        }
        boolean available = !"false".equals(call.param("available"));
        int zoneId = call.intParam("zoneId", -1);
        int condition = call.intParam("conditionNum", 0);
        JsonArray list = new JsonArray();
        for (JsonObject coupon : userCoupons(call)) {
            JsonObject row = coupon.deepCopy();
            row.addProperty("status", status(coupon));
            boolean zoneFits = zoneId == -1 || intOf(coupon, "zoneId") == 0 || intOf(coupon, "zoneId") == zoneId;
            if ((status(coupon) == 0) == available && zoneFits && (condition <= 0 || intOf(coupon, "conditionNum") <= condition)) {
                list.add(row);
            }
        }
        return Reply.ok(page(list, call.intParam("pageNo", 1), call.intParam("pageSize", 20)));
    }

    static JsonArray page(JsonArray list, int page, int size) {
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(list.size(), page * size); i++) {
            part.add(list.get(i));
        }
        return part;
    }

    /** The coupons of a zone to take: isGet 1 and status 0 where the user has one, status 3 where none are left. */
    private static Reply zoneCoupons(Call call) {
        int zoneId = call.intParam("zoneId", 0);
        JsonArray list = new JsonArray();
        java.util.List<JsonObject> mine = userCoupons(call);
        for (JsonElement element : call.server.data.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject().deepCopy();
            if (intOf(coupon, "zoneId") != zoneId) {
                continue;
            }
            boolean taken = false;
            for (JsonObject own : mine) {
                taken |= intOf(own, "couponId") == intOf(coupon, "couponId");
            }
            coupon.addProperty("isGet", taken ? 1 : 0);
            coupon.addProperty("status", taken ? 0 : intOf(coupon, "totalNum") > 0 ? 4 : 3);
            list.add(coupon);
        }
        return Reply.ok(list);
    }

    private static Reply takeCoupon(Call call) {
        if (user(call) == null) {
            return Reply.error(401, "请先登录");
        }
        JsonObject coupon = coupon(call.server, intOf(call.body(), "couponId"));
        if (coupon == null || intOf(coupon, "totalNum") <= 0) {
            return Reply.error(1, "优惠券已领完");
        }
        for (JsonObject own : userCoupons(call)) {
            if (intOf(own, "couponId") == intOf(coupon, "couponId")) {
                return Reply.error(2, "已经领取过了");
            }
        }
        coupon.addProperty("totalNum", intOf(coupon, "totalNum") - 1);
        StartApi.state(call.server, "userCoupons").add(issue(call, call.userId(), coupon));
        return Reply.ok(new JsonObject());
    }

    /** How many usable coupons run out within three days. */
    private static Reply expiring(Call call) {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DATE, 3);
        int count = 0;
        for (JsonObject coupon : userCoupons(call)) {
            Date end = parse(textOf(coupon, "effectiveEndDate"));
            count += status(coupon) == 0 && end != null && end.before(soon.getTime()) ? 1 : 0;
        }
        return Reply.ok(count);
    }

    /** The private-message conversations of the signed-in user, as kept in data.json. */
    private static Reply letters(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.server.data.getAsJsonArray("letters")) {
            JsonObject letter = element.getAsJsonObject().deepCopy();
            if (call.userId() > 0 && letter.remove("toUserId").getAsInt() == call.userId()) {
                list.add(letter);
            }
        }
        return Reply.ok(list);
    }

    /** The notices sent to everyone and to this user, newest first, marked read where the user has read them. */
    private static Reply notices(Call call) {
        String user = call.secretParam("user_id");
        JsonArray list = new JsonArray();
        for (JsonElement element : call.server.data.getAsJsonArray("notices")) {
            JsonObject notice = element.getAsJsonObject().deepCopy();
            int to = intOf(notice, "toUserId");
            if (to == 0 || String.valueOf(to).equals(user == null ? "" : user.trim())) {
                notice.remove("toUserId");
                if (!textOf(notice, "senderIcon").isEmpty()) {
                    notice.addProperty("senderIcon", call.server.fileUrl(textOf(notice, "senderIcon")));
                }
                if (!textOf(notice, "messageURL").isEmpty()) {
                    notice.addProperty("messageURL", call.server.fileUrl(textOf(notice, "messageURL")));
                }
                list.add(notice);
            }
        }
        return Reply.ok(list);
    }

    private static Reply zoneRecords(Call call) {
        JsonObject user = user(call);
        JsonArray all = new JsonArray();
        if (user != null && user.has("zonePurchases")) {
            for (JsonElement zoneId : user.getAsJsonArray("zonePurchases")) {
                for (JsonElement zone : call.server.data.getAsJsonArray("zones")) {
                    if (zone.getAsJsonObject().get("zoneId").getAsInt() == zoneId.getAsInt()) {
                        JsonObject row = zone.getAsJsonObject().deepCopy();
                        row.addProperty("cover", call.server.fileUrl(textOf(row, "cover")));
                        all.add(row);
                    }
                }
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        int rows = call.intParam("rows", 10);
        JsonObject body = new JsonObject();
        body.add("list", page(all, page, rows));
        body.addProperty("hasNextPage", page * rows < all.size());
        body.addProperty("nextPage", page + 1);
        return Reply.ok(body);
    }

    /** The books waiting for this reviewer: those not yet ignored, approved or refused by them. */
    private static Reply audits(Call call) {
        JsonObject user = user(call);
        if (user == null || intOf(user, "pgcRoleType") != 2) {
            return Reply.error(403, "没有审核权限");
        }
        JsonArray done = StartApi.state(call.server, "audited");
        JsonArray list = new JsonArray();
        for (JsonElement element : call.server.data.getAsJsonArray("audits")) {
            JsonObject audit = element.getAsJsonObject().deepCopy();
            if (!done.contains(new JsonPrimitive(call.userId() + "/" + textOf(audit, "bookGuid")))) {
                JsonObject book = StartApi.book(call.server, textOf(audit, "bookGuid"));
                audit.addProperty("bookName", book.get("bookName").getAsString());
                audit.addProperty("bookIconUrl", call.server.fileUrl(book.get("cover").getAsString()));
                list.add(audit);
            }
        }
        return Reply.ok(page(list, Math.max(1, call.intParam("pageNum", 1)), 10));
    }

    /** An audit ignored, or decided with a status and an opinion: it leaves the reviewer's list. */
    private static Reply audited(Call call) {
        JsonObject body = call.body();
        if (user(call) == null || textOf(body, "bookGuid").isEmpty()) {
            return Reply.error(1, "参数错误");
        }
        StartApi.state(call.server, "audited").add(call.userId() + "/" + textOf(body, "bookGuid"));
        if (body.has("status")) {
            StartApi.state(call.server, "auditResults").add(body);
        }
        return Reply.ok(new JsonObject());
    }

    /** Mails a book's link: HResult 0 where the address and the book are good, 1 where not. */
    private static Reply mail(Call call) {
        String mail = Cryption.decryption(call.param("arg0"));
        String guid = Cryption.decryption(call.param("arg1"));
        JsonObject result = new JsonObject();
        boolean good = mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") && guid != null
                && StartApi.book(call.server, guid) != null;
        result.addProperty("HResult", good ? 0 : 1);
        if (good) {
            JsonObject sent = new JsonObject();
            sent.addProperty("mail", mail);
            sent.addProperty("bookGuid", guid);
            StartApi.state(call.server, "mails").add(sent);
        }
        return StartApi.asmx("BookSendToEmailResult", result);
    }

    private static String plainBody(Call call) {
        String plain = Cryption.decryption(call.rawBody.trim());
        return plain != null ? plain : call.rawBody;
    }

    private static Reply record(Call call, String name, JsonElement what) {
        StartApi.state(call.server, name).add(what);
        return Reply.ok(new JsonObject());
    }

    private static JsonObject stateObject(StandInServer server, String name) {
        JsonObject state = server.data.has("state") ? server.data.getAsJsonObject("state") : new JsonObject();
        server.data.add("state", state);
        if (!state.has(name)) {
            state.add(name, new JsonObject());
        }
        return state.getAsJsonObject(name);
    }
}
