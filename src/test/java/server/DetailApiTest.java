package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syviria.oldapp.dreambook.util.Cryption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The book-detail rules the server keeps: purchases need coins, coupons are used up, comments count. */
public class DetailApiTest {
    private StandInServer mServer;
    private JsonObject mUser;

    @Before
    public void start() throws Exception {
        mServer = StandInServer.start(0);
        mUser = StartApi.userOf(mServer, "13800005678");
    }

    @After
    public void stop() {
        mServer.stop();
    }

    private JsonObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("mxr-key", Cryption.encryptionToStr("{\"userId\":" + mUser.get("userID").getAsInt() + "}", true));
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Cryption.encryptionToStr(body, true).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
            JsonObject envelope = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
            String text = envelope.get("Body").getAsString();
            JsonObject answer = text.isEmpty() ? new JsonObject() : JsonParser.parseString(Cryption.decryption(text)).getAsJsonObject();
            answer.add("ErrCode", envelope.getAsJsonObject("Header").get("ErrCode"));
            return answer;
        }
    }

    @Test
    public void aBookIsBoughtOnlyWithEnoughCoinsAndACouponIsUsedOnce() throws Exception {
        assertEquals(2, call("POST", "/core/book/purchase", "{\"bookGuid\":\"B0006\",\"couponId\":2}").get("ErrCode").getAsInt());
        assertEquals(1, call("GET", "/coupon/usable?conditionNum=20", null).getAsJsonArray("list").size());

        mUser.addProperty("mxz", 15);
        assertEquals(15, call("GET", "/core/book/purchase/mode/B0006", null).get("remainMoney").getAsInt());
        JsonObject bought = call("POST", "/core/book/purchase", "{\"bookGuid\":\"B0006\",\"couponId\":2}");
        assertEquals(0, bought.get("ErrCode").getAsInt());
        assertEquals(0, bought.get("remain").getAsInt());
        assertEquals(0, call("GET", "/coupon/usable?conditionNum=20", null).getAsJsonArray("list").size());
    }

    @Test
    public void commentsCountWhatIsPostedAndDeletedAndOnlyOwnCommentsAreDeleted() throws Exception {
        assertEquals(1, call("GET", "/core/comment/B0001/list?page=1&rows=10", null).get("total").getAsInt());
        assertEquals(1, call("POST", "/core/comment/delete", "{\"bcId\":1}").get("ErrCode").getAsInt());
        int id = call("POST", "/core/comment/publish", "{\"bookGuid\":\"B0001\",\"content\":\"好书\",\"starNum\":8}").get("commentId").getAsInt();
        call("POST", "/core/comment/praise", "{\"bcId\":" + id + "}");
        JsonObject list = call("GET", "/core/comment/B0001/list?page=1&rows=10", null);
        assertEquals(2, list.get("total").getAsInt());
        assertEquals(1, list.getAsJsonArray("list").get(0).getAsJsonObject().get("praisedNum").getAsInt());
        assertEquals(0, call("POST", "/core/comment/delete", "{\"bcId\":" + id + "}").get("ErrCode").getAsInt());
        assertEquals(1, call("GET", "/core/comment/B0001/list?page=1&rows=10", null).get("total").getAsInt());
    }
}
