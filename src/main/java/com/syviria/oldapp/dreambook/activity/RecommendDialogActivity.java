/*
 * Shows recommended book names under a close button. The list comes from the .recommend_book_list
 * extra when one is passed. Otherwise loadRecommendBooks fetches the book's extension info by guid
 * and appends the names to the same ArrayAdapter. mBooks holds the StoreBook objects behind the
 * names. finish returns mBooks together with the first visible row, so the caller can reopen the
 * dialog at the same list and scroll position.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.syviria.dreammoments.util.JSONObjectHelper;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.StoreBook;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation after a book's last page: lists the recommended books the reader hands in
 * at the position it kept, or, where it hands none, the book's recommendations from the server's
 * extension call (as the detail page loads them); closing hands the list and the position back.
 */
public class RecommendDialogActivity extends Activity {
    /**
     * mBooks is null until either the extra or the server reply provides a list, and finish
     * returns whatever it holds at that moment.
     */
    private List<StoreBook> mBooks;
    private ListView mListView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An oriention value of 0 gives landscape, and any other value, including the default 1,
        // gives portrait.
        setRequestedOrientation(getIntent().getIntExtra("oriention", 1) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mBooks = (List<StoreBook>) getIntent().getSerializableExtra(".recommend_book_list");
        List<String> names = new ArrayList<>();
        // The null check in the loop condition turns a missing extra into an empty names list
        // instead of a failure.
        for (int i = 0; mBooks != null && i < mBooks.size(); i++) {
            names.add(mBooks.get(i).getBookName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText(R.string.close);
        close.setOnClickListener(v -> finish());
        mListView = new ListView(this);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // This restores the row that a previous finish reported, and 0 starts the list at the top.
        mListView.setSelection(getIntent().getIntExtra(".recommend_list_position", 0));
        root.addView(close);
        root.addView(mListView);
        setContentView(root);
        // Only a missing list triggers the fetch, so a passed-in empty list is shown as it is.
        if (mBooks == null) {
            loadRecommendBooks(getIntent().getStringExtra("guid"));
        }
    }

    @SuppressWarnings("unchecked")
    private void loadRecommendBooks(String guid) {
        // guid is appended to the extension URL as a path segment.
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, URLS.GET_BOOK_EXTENSION_INFO + "/" + guid, null, response -> {
            if (ResponseHelper.isErrorResponse(response, this)) {
                return;
            }
            try {
                JSONArray books = new JSONObject(Cryption.decryption(response.optString("Body"))).optJSONArray("recommendBooks");
                List<StoreBook> list = new ArrayList<>();
                // A reply without recommendBooks leaves both lists empty.
                for (int i = 0; books != null && i < books.length(); i++) {
                    JSONObject item = books.optJSONObject(i);
                    StoreBook book = new StoreBook();
                    book.setGUID(JSONObjectHelper.optString(item, "bookGUID"));
                    book.setBookName(JSONObjectHelper.optString(item, "bookName"));
                    book.setCoverImagePath(JSONObjectHelper.optString(item, "bookCoverURL"));
                    list.add(book);
                }
                mBooks = list;
                // The adapter was built over the names list, and ArrayAdapter.add refreshes the
                // ListView by itself, so no separate notify call is needed.
                ArrayAdapter<String> adapter = (ArrayAdapter<String>) mListView.getAdapter();
                for (StoreBook book : list) {
                    adapter.add(book.getBookName());
                }
            } catch (Exception e) {
                // Parse failures are only logged, and mBooks keeps whatever it held before.
                Log.w("RecommendDialog", "no recommendations for " + guid, e);
            }
        }, error -> Log.w("RecommendDialog", "no recommendations for " + guid)));
    }

    @Override
    public void finish() {
        // getFirstVisiblePosition is the row at the top of the visible list, and the caller passes
        // it back later as .recommend_list_position. mBooks is returned as a Serializable,
        // possibly null.
        setResult(RESULT_OK, new Intent().putExtra(".recommend_list_position", mListView.getFirstVisiblePosition())
                .putExtra(".recommend_book_list", (Serializable) mBooks));
        super.finish();
    }
}
