package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's answers for the book city: the link words, the banners and floors
 * of a template ("bookCityTemplates"; a press's template lists that press's books), the
 * classification groups and categories, the hot-book ranking and the golden-egg time; the books of
 * a tag (a category, a zone or the coin books), the topics (zones) and the search.
 */
class BookCityApi {

    static void register(StandInServer server) {
        server.route("GET", "/core/home/word/link", call -> Reply.ok(call.server.data.get("bookCityLinks")));
        server.route("GET", "/core/home/banner/{tempId}", BookCityApi::banners);
        server.route("GET", "/core/home/{tempId}", BookCityApi::home);
        server.route("GET", "/core/book/display/all", BookCityApi::classify);
        server.route("GET", "/core/book/display/{itemId}", BookCityApi::children);
        server.route("GET", "/core/tag/category/{tagId}", BookCityApi::categories);
        server.route("GET", "/core/tag/books/{tagId}", BookCityApi::tagBooks);
        server.route("GET", "/core/tag/zones", call -> Reply.ok(topics(call.server)));
        server.route("GET", "/core/book/search", BookCityApi::search);
        server.route("GET", "/core/book/rank/hot", BookCityApi::rank);
        server.route("GET", "/core/activity/swing/egg/check/time", BookCityApi::eggTime);
    }

    private static Reply banners(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement element : call.server.data.getAsJsonArray("bookCityBanners")) {
            JsonObject banner = element.getAsJsonObject().deepCopy();
            if (banner.get("tempId").getAsString().equals(call.path("tempId"))) {
                banner.addProperty("bannerUrl", call.server.fileUrl(banner.get("bannerUrl").getAsString()));
                list.add(banner);
            }
        }
        return Reply.ok(list);
    }

    /** The floors of a template; a press's template has one floor of the press's books. */
    private static Reply home(Call call) {
        JsonObject template = call.server.find("bookCityTemplates", "tempId", call.path("tempId"));
        if (template == null) {
            return Reply.notFound();
        }
        String name = template.get("templateName").getAsString();
        JsonArray floors = new JsonArray();
        if (template.has("floors")) {
            for (JsonElement element : template.getAsJsonArray("floors")) {
                JsonObject floor = element.getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                if (floor.has("books")) {
                    for (JsonElement guid : floor.remove("books").getAsJsonArray()) {
                        items.add(item(call.server, StartApi.book(call.server, guid.getAsString())));
                    }
                } else {
                    for (JsonElement topic : floor.remove("topics").getAsJsonArray()) {
                        items.add(topic(call.server, topic.getAsJsonObject()));
                    }
                }
                if (call.param("rows") != null) {
                    items = MeApi.page(items, call.intParam("page", 1), call.intParam("rows", 20));
                }
                floor.add("items", items);
                floors.add(floor);
            }
        } else {
            JsonObject floor = new JsonObject();
            floor.addProperty("moduleId", template.get("tempId").getAsInt());
            floor.addProperty("moduleName", name);
            floor.addProperty("type", 1);
            JsonArray items = new JsonArray();
            for (JsonElement book : call.server.data.getAsJsonArray("books")) {
                if (name.equals(book.getAsJsonObject().get("pressName").getAsString())) {
                    items.add(item(call.server, book.getAsJsonObject()));
                }
            }
            floor.add("items", items);
            floors.add(floor);
        }
        JsonObject body = new JsonObject();
        body.addProperty("templateName", name);
        body.add("list", floors);
        return Reply.ok(body);
    }

    private static JsonObject topic(StandInServer server, JsonObject topic) {
        JsonObject item = topic.deepCopy();
        item.addProperty("itemIcon", server.fileUrl(item.get("itemIcon").getAsString()));
        return item;
    }

    /** The topics (zones) of the templates' topic floors, each once. */
    private static JsonArray topics(StandInServer server) {
        JsonArray topics = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement template : server.data.getAsJsonArray("bookCityTemplates")) {
            if (template.getAsJsonObject().has("floors")) {
                for (JsonElement floor : template.getAsJsonObject().getAsJsonArray("floors")) {
                    if (floor.getAsJsonObject().has("topics")) {
                        for (JsonElement topic : floor.getAsJsonObject().getAsJsonArray("topics")) {
                            if (!ids.contains(topic.getAsJsonObject().get("itemId").getAsString())) {
                                ids.add(topic.getAsJsonObject().get("itemId").getAsString());
                                topics.add(topic(server, topic.getAsJsonObject()));
                            }
                        }
                    }
                }
            }
        }
        return topics;
    }

    /**
     * A page of the books of a tag with its name: a zone's ("kind" zone, "zoneBooks"), the books
     * sold for coins ("kind" money), else a category's (the books with that tag).
     */
    private static Reply tagBooks(Call call) {
        String tagId = call.path("tagId");
        String kind = String.valueOf(call.param("kind"));
        String name = "";
        JsonArray items = new JsonArray();
        if ("zone".equals(kind)) {
            for (JsonElement topic : topics(call.server)) {
                if (topic.getAsJsonObject().get("itemId").getAsString().equals(tagId)) {
                    name = topic.getAsJsonObject().get("itemName").getAsString();
                }
            }
            JsonArray guids = call.server.data.getAsJsonObject("zoneBooks").getAsJsonArray(tagId);
            for (JsonElement guid : guids == null ? new JsonArray() : guids) {
                items.add(item(call.server, StartApi.book(call.server, guid.getAsString())));
            }
        } else {
            JsonObject category = call.server.find("bookCategories", "id", Integer.parseInt(tagId));
            name = "money".equals(kind) || category == null ? "" : category.get("name").getAsString();
            for (JsonElement element : call.server.data.getAsJsonArray("books")) {
                JsonObject more = call.server.data.getAsJsonObject("bookDetails").getAsJsonObject(element.getAsJsonObject().get("bookGuid").getAsString());
                JsonObject purchase = more.getAsJsonObject("purchase");
                boolean fits = "money".equals(kind) ? purchase.get("payMoney").getAsBoolean() && purchase.get("normalPriceType").getAsInt() == 1
                        : tagged(more, tagId);
                if (fits) {
                    items.add(item(call.server, element.getAsJsonObject()));
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("moduleId", Integer.parseInt(tagId));
        body.addProperty("moduleName", name);
        body.add("items", MeApi.page(items, call.intParam("page", 1), call.intParam("rows", 20)));
        return Reply.ok(body);
    }

    /** Whether a book's details carry the tag. */
    private static boolean tagged(JsonObject more, String tagId) {
        for (JsonElement tag : more.getAsJsonArray("tags")) {
            if (tag.getAsJsonObject().get("id").getAsString().equals(tagId)) {
                return true;
            }
        }
        return false;
    }

    /** The books whose name or press holds the key. */
    private static Reply search(Call call) {
        String key = call.param("key") == null ? "" : call.param("key").trim();
        JsonArray list = new JsonArray();
        for (JsonElement element : call.server.data.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            if (!key.isEmpty() && (book.get("bookName").getAsString().contains(key) || book.get("pressName").getAsString().contains(key))) {
                list.add(item(call.server, book));
            }
        }
        return Reply.ok(list);
    }

    /** A book as a floor item, with its payment: the purchase of its details and its activity. */
    private static JsonObject item(StandInServer server, JsonObject book) {
        String guid = book.get("bookGuid").getAsString();
        JsonObject more = server.data.getAsJsonObject("bookDetails").getAsJsonObject(guid);
        JsonObject item = new JsonObject();
        item.addProperty("itemId", guid);
        item.addProperty("itemName", book.get("bookName").getAsString());
        item.addProperty("itemIcon", server.fileUrl(book.get("cover").getAsString()));
        item.addProperty("itemLockedPage", book.get("lockedPage").getAsString());
        item.addProperty("itemUnlockType", book.get("unlockType").getAsInt());
        item.addProperty("itemDesc", more.get("desc").getAsString());
        item.addProperty("itemStar", more.get("star").getAsInt());
        item.addProperty("itemReadTimes", more.get("readTimes").getAsString());
        item.addProperty("vipFlag", more.get("vipFlag").getAsInt());
        JsonObject payment = more.getAsJsonObject("purchase").deepCopy();
        payment.addProperty("unlockType", book.get("unlockType").getAsInt());
        JsonObject activity = server.data.getAsJsonObject("bookCityActivities").getAsJsonObject(guid);
        if (activity != null) {
            for (String key : activity.keySet()) {
                payment.add(key, activity.get(key));
            }
        }
        payment.addProperty("sysTime", String.valueOf(System.currentTimeMillis()));
        item.add("itemPaymentMode", payment);
        return item;
    }

    /** The classification groups (of one type where asked); the press group lists the press templates. */
    private static Reply classify(Call call) {
        int type = call.intParam("type", 0);
        JsonArray list = new JsonArray();
        for (JsonElement element : call.server.data.getAsJsonArray("bookClassify")) {
            JsonObject group = element.getAsJsonObject().deepCopy();
            if (type != 0 && group.get("type").getAsInt() != type) {
                continue;
            }
            JsonArray cells = new JsonArray();
            if (group.get("type").getAsInt() == 2) {
                for (JsonElement template : call.server.data.getAsJsonArray("bookCityTemplates")) {
                    if (!template.getAsJsonObject().has("floors")) {
                        cells.add(cell(template.getAsJsonObject().get("tempId").getAsInt(),
                                template.getAsJsonObject().get("templateName").getAsString(), call.server.fileUrl(template.getAsJsonObject().get("icon").getAsString())));
                    }
                }
            } else {
                for (JsonElement id : group.remove("categories").getAsJsonArray()) {
                    JsonObject category = call.server.find("bookCategories", "id", id.getAsInt());
                    cells.add(cell(id.getAsInt(), category.get("name").getAsString(), call.server.fileUrl(category.get("icon").getAsString())));
                }
            }
            group.add("detailList", cells);
            list.add(group);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return Reply.ok(body);
    }

    private static JsonObject cell(int id, String name, String icon) {
        JsonObject cell = new JsonObject();
        cell.addProperty("itemId", id);
        cell.addProperty("name", name);
        cell.addProperty("icon", icon);
        return cell;
    }

    private static List<JsonObject> childrenOf(StandInServer server, int parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("bookCategories")) {
            if (element.getAsJsonObject().get("parentId").getAsInt() == parentId) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                category.addProperty("icon", server.fileUrl(category.get("icon").getAsString()));
                int count = 0;
                for (JsonElement book : server.data.getAsJsonArray("books")) {
                    count += tagged(server.data.getAsJsonObject("bookDetails").getAsJsonObject(book.getAsJsonObject().get("bookGuid").getAsString()),
                            category.get("id").getAsString()) ? 1 : 0;
                }
                category.addProperty("bookCount", count);
                list.add(category);
            }
        }
        return list;
    }

    private static Reply children(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject category : childrenOf(call.server, Integer.parseInt(call.path("itemId")))) {
            list.add(cell(category.get("id").getAsInt(), category.get("name").getAsString(), category.get("icon").getAsString()));
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return Reply.ok(body);
    }

    private static Reply categories(Call call) {
        return Reply.ok(StandInServer.GSON.toJsonTree(childrenOf(call.server, Integer.parseInt(call.path("tagId")))));
    }

    /** Every book, most read first. */
    private static Reply rank(Call call) {
        List<JsonObject> books = new ArrayList<>();
        JsonObject details = call.server.data.getAsJsonObject("bookDetails");
        for (JsonElement element : call.server.data.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            JsonObject more = details.getAsJsonObject(book.get("bookGuid").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("bookGuid", book.get("bookGuid").getAsString());
            row.addProperty("bookName", book.get("bookName").getAsString());
            row.addProperty("bookIconUrl", call.server.fileUrl(book.get("cover").getAsString()));
            row.addProperty("bookDesc", more.get("desc").getAsString());
            row.addProperty("bookStar", more.get("star").getAsInt() / 2f);
            row.addProperty("bookReadTimes", more.get("readTimes").getAsInt());
            row.addProperty("vipFlag", more.get("vipFlag").getAsInt());
            books.add(row);
        }
        books.sort((a, b) -> b.get("bookReadTimes").getAsInt() - a.get("bookReadTimes").getAsInt());
        return Reply.ok(StandInServer.GSON.toJsonTree(books));
    }

    /** Whether now lies in the golden-egg activity's time. */
    private static Reply eggTime(Call call) {
        JsonObject time = call.server.data.getAsJsonObject("swingEggTime");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject body = new JsonObject();
        body.addProperty("activity", now.compareTo(time.get("start").getAsString()) >= 0 && now.compareTo(time.get("end").getAsString()) < 0);
        body.addProperty("url", call.server.fileUrl("web/egg.html"));
        return Reply.ok(body);
    }
}
