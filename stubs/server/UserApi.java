package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The stand-in server's answers for the VIP centre and recharge orders. An order is
 * only an order: it is kept unpaid, and coins and VIP come only with a paid result, which no
 * billing stand-in gives.
 */
class UserApi {

    static void register(StandInServer server) {
        server.route("GET", "/coin/vip/recharge/list", UserApi::recharges);
        server.route("GET", "/coin/price/list", call -> Reply.ok(call.server.data.getAsJsonArray("coinPrices")));
        server.route("GET", "/core/vip/book/list", UserApi::vipBooks);
        server.route("GET", "/core/vip/zone/list", UserApi::vipZones);
        server.route("GET", "/coin/order/alipay", call -> order(call, "alipay"));
        server.route("GET", "/coin/order/wechat", call -> order(call, "wechat"));
        server.route("GET", "/coin/order/qq", call -> order(call, "qq"));
    }

    /** The latest VIP purchases, newest first: who bought how long. */
    private static Reply recharges(Call call) {
        JsonArray all = call.server.data.getAsJsonArray("vipRecharges");
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && list.size() < 10; i--) {
            list.add(all.get(i));
        }
        return Reply.ok(list);
    }

    /** The books whose details say VIP, a page of them. */
    private static Reply vipBooks(Call call) {
        JsonArray books = new JsonArray();
        JsonObject details = call.server.data.getAsJsonObject("bookDetails");
        for (JsonElement element : call.server.data.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            JsonObject more = details.getAsJsonObject(book.get("bookGuid").getAsString());
            if (more != null && more.get("vipFlag").getAsInt() == 1) {
                JsonObject vipBook = new JsonObject();
                vipBook.add("bookGuid", book.get("bookGuid"));
                vipBook.add("bookName", book.get("bookName"));
                vipBook.addProperty("bookIconUrl", call.server.fileUrl(book.get("cover").getAsString()));
                vipBook.add("bookDesc", more.get("desc"));
                books.add(vipBook);
            }
        }
        return Reply.ok(page(call, books));
    }

    private static Reply vipZones(Call call) {
        JsonArray zones = new JsonArray();
        for (JsonElement element : call.server.data.getAsJsonArray("vipZones")) {
            JsonObject zone = element.getAsJsonObject().deepCopy();
            zone.addProperty("cover", call.server.fileUrl(zone.get("cover").getAsString()));
            zones.add(zone);
        }
        return Reply.ok(page(call, zones));
    }

    /** The page pageNo (from 1) of pageSize items. */
    static JsonArray page(Call call, JsonArray all) {
        int size = Math.max(1, call.intParam("pageSize", 10));
        int from = (Math.max(1, call.intParam("pageNo", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /**
     * A recharge order of a signed-in user: a VIP order names its price (pid) and days, which
     * must be one of the VIP prices; a coin order names a coin price's list id. The order is kept
     * unpaid and its signed form for the pay type is the answer.
     */
    private static Reply order(Call call, String payType) {
        if (call.userId() == 0) {
            return Reply.error(401, "请先登录");
        }
        String pid = call.secretParam("pid");
        String days = call.params.containsKey("vipDays") ? call.secretParam("vipDays") : null;
        JsonObject order = new JsonObject();
        if (days != null) {
            if (!isVipPrice(call.server, pid, days)) {
                return Reply.error(1, "价格不存在");
            }
            order.addProperty("vipDays", Integer.parseInt(days));
        } else if (call.server.find("coinPrices", "id", pid) == null) {
            return Reply.error(1, "价格不存在");
        }
        order.addProperty("orderNo", "R" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        order.addProperty("userId", call.userId());
        order.addProperty("pid", pid);
        order.addProperty("payType", payType);
        order.addProperty("paid", false);
        StartApi.state(call.server, "orders").add(order);
        String orderNo = order.get("orderNo").getAsString();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        JsonObject body = new JsonObject();
        if (payType.equals("alipay")) {
            body.addProperty("orderSign", "out_trade_no=" + orderNo + "&total_fee=" + pid + "&sign=" + nonce);
        } else if (payType.equals("wechat")) {
            body.addProperty("appid", "YOUR_WECHAT_APP_ID");
            body.addProperty("partnerid", "1000000001");
            body.addProperty("prepayid", orderNo);
            body.addProperty("packageValue", "Sign=WXPay");
            body.addProperty("noncestr", nonce);
            body.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            body.addProperty("sign", nonce.toUpperCase());
        } else {
            body.addProperty("orderNo", orderNo);
            body.addProperty("tokenId", "T" + orderNo);
            body.addProperty("nonce", nonce);
            body.addProperty("bargainorId", "1000000001");
            body.addProperty("sign", nonce.toUpperCase());
            body.addProperty("signType", "HMAC-SHA1");
        }
        return Reply.ok(body);
    }

    private static boolean isVipPrice(StandInServer server, String price, String days) {
        for (JsonElement element : server.data.getAsJsonArray("vipPrices")) {
            JsonObject vipPrice = element.getAsJsonObject();
            if (vipPrice.get("price").getAsString().equals(price) && vipPrice.get("days").getAsString().equals(days)) {
                return true;
            }
        }
        return false;
    }
}
