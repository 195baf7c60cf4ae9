/*
 * Adds a ListView to the MePageActivity content frame and fills it with chapter names from one GET
 * request. The decrypted chapter array is kept in mChapters, so a row's position finds its
 * chapter. A tap starts TestTipActivity for a result with the chapter's unlock score, test count,
 * chapter id and the book guid. A RESULT_OK from that page becomes this activity's own result.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The 知识树 of one book (extra "booKGuid"): its practice chapters; a chapter opens TestTipActivity
 * with the chapter's unlock score and question count. A finished practice is handed back as
 * RESULT_OK, so the knowledge tree list reloads its counts.
 */
public class DreamTreeActivity extends MePageActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code for the chapter practice, matched in onActivityResult.
     */
    private static final int KNOWLEDGE_TEST = 0;
    /**
     * Row i of the adapter shows the chapterName of entry i of this array.
     */
    private JSONArray mChapters = new JSONArray();
    private ArrayAdapter<String> mAdapter;
    private String mBookGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBookGuid = getIntent().getStringExtra("booKGuid");
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        ((FrameLayout) findViewById(R.id.me_page_content)).addView(list);
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET,
                URLS.KNOWLEDGE_CHAPTERS + "?bookGuid=" + mBookGuid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An error reply adds no rows.
                if (ResponseHelper.isErrorResponse(response)) {
                    return;
                }
                try {
                    // The Body is encrypted; after decryption, its "list" array holds the chapters
                    // in row order.
                    mChapters = new JSONObject(Cryption.decryption(response.optString("Body"))).getJSONArray("list");
                    for (int i = 0; i < mChapters.length(); i++) {
                        mAdapter.add(mChapters.getJSONObject(i).optString("chapterName"));
                    }
                } catch (Exception e) {
                    // On a decrypting or parsing failure, mChapters is reset to an empty array.
                    mChapters = new JSONArray();
                }
            }
        }, null));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject chapter = mChapters.optJSONObject(position);
        Intent intent = new Intent(this, TestTipActivity.class);
        // optInt gives 0 for a missing field, so a chapter without unlockScore or testCount is
        // sent with 0.
        intent.putExtra(TestTipActivity.UNLOCK_SCORE, chapter.optInt("unlockScore"));
        intent.putExtra(TestTipActivity.TEST_COUNT, chapter.optInt("testCount"));
        intent.putExtra(TestTipActivity.CHAPTER_ID, chapter.optInt("chapterId"));
        intent.putExtra(TestTipActivity.BOOK_GUID, mBookGuid);
        startActivityForResult(intent, KNOWLEDGE_TEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == KNOWLEDGE_TEST && resultCode == RESULT_OK) {
            // The practice's data is passed up unchanged as this page's result and reaches the
            // caller once this page finishes; other results are ignored.
            setResult(RESULT_OK, data);
        }
    }
}
