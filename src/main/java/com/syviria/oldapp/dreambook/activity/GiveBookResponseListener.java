/*
 * Handles the server reply for gift books. An error reply, an empty Body or too short a list
 * records the ".has_get_give_book" preference and falls back to activity.initADData. Otherwise the
 * Body is decrypted and each entry of its "list" array becomes a Book with fixed defaults. The
 * list is then saved to ".give_book_list", and a GiveBooksDialog is shown whose callback switches
 * the activity to the bookshelf tab.
 */
package com.syviria.oldapp.dreambook.activity;

import com.android.volley.Response;
import com.syviria.dreammoments.util.JSONObjectHelper;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.FileKit;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.util.StringKit;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;
import com.syviria.oldapp.dreambook.view.dialog.GiveBooksDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GiveBookResponseListener implements Response.Listener<JSONObject> {
    final MainManageActivity activity;

    GiveBookResponseListener(MainManageActivity activity) {
        this.activity = activity;
    }

    public void onResponse(JSONObject response) {
        if (ResponseHelper.isErrorResponse(response)) {
            PreferenceKit.putBoolean(activity, ".has_get_give_book", true);
            this.activity.initADData();
            return;
        }
        String jsonObj = JSONObjectHelper.optString(response, "Body");
        if (StringKit.isEmpty(jsonObj)) {
            PreferenceKit.putBoolean(activity, ".has_get_give_book", true);
            this.activity.initADData();
            return;
        }
        jsonObj = Cryption.decryption(jsonObj);
        List<Book> bookList = new ArrayList<>();
        try {
            JSONArray giveArray = new JSONObject(jsonObj).optJSONArray("list");
            // A missing array, or one with zero or one entries, takes the same path as an empty
            // Body. For example, a list holding one book shows no dialog.
            if (giveArray == null || giveArray.length() <= 1) {
                PreferenceKit.putBoolean(activity, ".has_get_give_book", true);
                this.activity.initADData();
                return;
            }
            for (int i = 0; i < giveArray.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, so the next call
                // throws and the catch below handles it.
                JSONObject giveJson = giveArray.optJSONObject(i);
                Book book = new Book();
                book.setGUID(giveJson.optString("bookGuid"));
                book.setBookName(JSONObjectHelper.optString(giveJson, "bookName"));
                book.setCoverImagePath(JSONObjectHelper.optString(giveJson, "bookIconUrl"));
                book.setUnlockType(giveJson.optInt("bookUnlockType"));
                book.setLockedPage(giveJson.optString("bookLockedPage"));
                // Fields the reply does not carry get fixed values: book type "0", an empty file
                // list URL and date, and size 0.
                book.setBookType("0");
                book.setFileListURL("");
                book.setCreateDate("");
                book.setBookSize(0L);
                bookList.add(book);
            }
            // Saved under ".give_book_list" before the dialog is built, so the file exists
            // whatever the dialog later does.
            FileKit.save(activity, bookList, ".give_book_list");
            new GiveBooksDialog(activity, bookList, new GiveBooksDialog.ResultCallback() {
                public void onResult() {
                    activity.mFragmentType = MXRConstant.FRAGMENT_TYPE.BOOKSHELF;
                    activity.setTabSelection();
                }
            }).show();
        } catch (Exception e) {
            // Any parse failure lands here, including a Body that is not valid JSON after
            // decryption. It falls back to ad data but does not set the ".has_get_give_book" flag
            // that the early exits set.
            this.activity.initADData();
        }
    }
}
