/*
 * Finds the local books that carry a tag by checking each book's comma-separated tag list; it
 * returns their GUIDs in database order.
 */
package com.syviria.oldapp.dreambook.manager;

import android.content.Context;

import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The books of a tag: the GUIDs of the local books whose tag list (ids split by commas) holds it.
 */
public class TagListManager {
    private static TagListManager sInstance;
    /**
     * The application context is kept, so the singleton does not hold on to an activity.
     */
    private Context mContext;

    private TagListManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized TagListManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TagListManager(context);
        }
        return sInstance;
    }

    public String[] getDefaultBookByTagId(int tagId) {
        List<String> guids = new ArrayList<>();
        for (Book book : MXRDBManager.getInstance(mContext).getAllBooks()) {
            // Ids must match exactly after splitting: tag 2 does not match "3,12", and "3, 12"
            // gives " 12", so tag 12 does not match it either; books with a null list are skipped.
            if (book.getBookTagList() != null
                    && Arrays.asList(book.getBookTagList().split(",")).contains(String.valueOf(tagId))) {
                guids.add(book.getGUID());
            }
        }
        // An array of size 0 comes back when no book has the tag.
        return guids.toArray(new String[0]);
    }
}
