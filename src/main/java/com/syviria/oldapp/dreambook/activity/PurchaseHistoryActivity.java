package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.PurchaseBook;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The books this user (or device) got, from the server's download log, one a line. */
public class PurchaseHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_page);
        ((TextView) findViewById(R.id.me_page_title)).setText(R.string.purchase_history);
        final int userId = MXRDBManager.getInstance(this).getLoginUserID();
        final String deviceId = DBUserManager.getInstance().getDeviceId(this, String.valueOf(userId));
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.POST, URLS.DOWNLOAD_LOGS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!ResponseHelper.isErrorResponse(response)) {
                            show(Cryption.decryption(response.optString("Body")));
                        }
                    }
                }, null) {
            @Override
            public byte[] getBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("deviceID", deviceId);
                map.put("userID", userId);
                return encryptionBody(map);
            }
        });
    }

    private void show(String body) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray books = new JSONArray(body);
            for (int i = 0; i < books.length(); i++) {
                PurchaseBook book = new PurchaseBook();
                book.parseJson(books.getJSONObject(i));
                text.append(book.getBookName()).append("  ").append(book.getPublisherName()).append('\n');
            }
        } catch (JSONException e) {
            return;
        }
        ((TextView) findViewById(R.id.me_page_text)).setText(text.toString().trim());
    }
}
