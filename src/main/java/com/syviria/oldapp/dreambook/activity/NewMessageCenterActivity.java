package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.ReceiveLetterAdapter;
import com.syviria.oldapp.dreambook.adapter.ReceiveNoticeAdapter;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.Letter;
import com.syviria.oldapp.dreambook.model.Notice;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.api.notice.NoticeApi;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The 消息中心 page (extra mMessageType): the user's private-message conversations
 * (ReceiveLetterAdapter) above the notices (ReceiveNoticeAdapter); a notice with a web page opens it.
 */
public class NewMessageCenterActivity extends MePageActivity {
    /**
     * Shared with the adapters and only ever added to, never replaced.
     */
    private final List<Letter> mLetters = new ArrayList<>();
    private final List<Notice> mNotices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout lists = new LinearLayout(this);
        lists.setOrientation(LinearLayout.VERTICAL);
        final ReceiveLetterAdapter letters = new ReceiveLetterAdapter(this, mLetters);
        letters.setOnItemClickListener(new ReceiveLetterAdapter.OnItemClickListener() {
            // Letter taps and long presses are handled but do nothing.
            @Override
            public void onItemClick(int position) {
            }
        });
        letters.setOnItemLongClickListener(new ReceiveLetterAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
            }
        });
        final ReceiveNoticeAdapter notices = new ReceiveNoticeAdapter(this, mNotices);
        notices.setOnItemClickListener(new ReceiveLetterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A notice with no URL, or an empty one, ignores the tap.
                String url = mNotices.get(position).getmMessageURL();
                if (url != null && !url.isEmpty()) {
                    // "MessageUrl" is the extra MePageActivity falls back to when "url" is absent,
                    // so the detail page loads this address.
                    startActivity(new Intent(NewMessageCenterActivity.this, MessagePushContentActivity.class)
                            .putExtra("MessageUrl", url));
                }
            }
        });
        notices.setOnItemLongClickListener(new ReceiveLetterAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
            }
        });
        // Letters sit above notices in one vertical layout.
        lists.addView(list(letters));
        lists.addView(list(notices));
        ((FrameLayout) findViewById(R.id.me_page_content)).addView(lists);

        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, URLS.LETTER_LIST, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!ResponseHelper.isErrorResponse(response)) {
                    // The body is decrypted and parsed as a JSON array of letters; a null parse
                    // result leaves the list unchanged.
                    List<Letter> list = new Gson().fromJson(Cryption.decryption(response.optString("Body")),
                            new TypeToken<List<Letter>>() { }.getType());
                    if (list != null) {
                        mLetters.addAll(list);
                        letters.notifyDataSetChanged();
                    }
                }
            }
        }, null));
        // The notice call needs the signed-in user's id and the device id stored for that user.
        int userId = MXRDBManager.getInstance(this).getLoginUserID();
        String deviceId = DBUserManager.getInstance().getDeviceId(this, String.valueOf(userId));
        NoticeApi.getSysNoticeList(this, userId, deviceId, null, new NoticeApi.OnNoticeApiCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Object response) {
                // The callback hands back an Object, which this code takes to be the notice list;
                // errors are ignored.
                mNotices.addAll((List<Notice>) response);
                notices.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse() {
            }
        });
    }

    private RecyclerView list(RecyclerView.Adapter adapter) {
        // Each list gets its own vertical LinearLayoutManager.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        return list;
    }
}
