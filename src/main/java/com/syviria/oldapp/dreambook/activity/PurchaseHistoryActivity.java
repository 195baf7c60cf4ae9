/*
 * Shows the signed-in user's download log as a list. onCreate sets the page title, reads the
 * logged-in user ID and that user's device ID, and posts both to URLS.DOWNLOAD_LOGS. When the
 * reply is not an error, its decrypted Body goes to show. show parses the Body into PurchaseBook
 * items and adds a RecyclerView holding them to the page's content area. An error reply adds no
 * list.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.PurchaseHistoryAdapter;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.PurchaseBook;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The books this user (or device) got, from the server's download log, one a row. */
public class PurchaseHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_page);
        ((TextView) findViewById(R.id.me_page_title)).setText(R.string.purchase_history);
        // The user ID comes from the local login record, and its string form is the key for the
        // device ID lookup.
        final int userId = MXRDBManager.getInstance(this).getLoginUserID();
        final String deviceId = DBUserManager.getInstance().getDeviceId(this, String.valueOf(userId));
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.POST, URLS.DOWNLOAD_LOGS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!ResponseHelper.isErrorResponse(response)) {
                            // Body carries the encrypted payload, so it is decrypted before show
                            // parses it.
                            show(Cryption.decryption(response.optString("Body")));
                        }
                    }
                }, null) {
            // Volley calls getBody when it sends the request, so the map is built from the two
            // captured IDs at that point. encryptionBody turns the map into the bytes that are
            // posted.
            @Override
            public byte[] getBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("deviceID", deviceId);
                map.put("userID", userId);
                return encryptionBody(map);
            }
        });
    }

    /** The books of the log, listed by PurchaseHistoryAdapter. */
    private void show(String body) {
        List<PurchaseBook> books = ARUtil.getInstance().parsePurchaseBook(body, this);
        // The RecyclerView is created only after the data has arrived, so me_page_content stays
        // empty until the reply is handled.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new PurchaseHistoryAdapter(this, books));
        ((ViewGroup) findViewById(R.id.me_page_content)).addView(list);
    }
}
