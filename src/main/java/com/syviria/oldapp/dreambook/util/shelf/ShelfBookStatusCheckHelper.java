/*
 * Lists the GUIDs of shelf books flagged for update, minus those the caller has marked as seen.
 * The seen set lives only in the singleton's memory, so it resets when the process ends.
 */
package com.syviria.oldapp.dreambook.util.shelf;

import android.content.Context;

import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import java.util.Collection;
import java.util.LinkedHashSet;

/** The shelf's books whose update the user has not yet looked at: the kept books marked as needing one. */
public class ShelfBookStatusCheckHelper {
    private static ShelfBookStatusCheckHelper sInstance;
    private final Context mContext;
    /**
     * Only grows: a GUID added here stays hidden for the rest of the process, even if its book
     * later needs another update.
     */
    private final Collection<String> mSeen = new LinkedHashSet<>();

    private ShelfBookStatusCheckHelper(Context context) {
        // Keeps the application context, since the singleton outlives the screen that first asks
        // for it.
        mContext = context.getApplicationContext();
    }

    public static synchronized ShelfBookStatusCheckHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShelfBookStatusCheckHelper(context);
        }
        return sInstance;
    }

    public synchronized Collection<String> getCheckedStatusBooks() {
        Collection<String> guids = new LinkedHashSet<>();
        for (Book book : MXRDBManager.getInstance(mContext).getAllBooks()) {
            if (book.isNeedUpdate() && !mSeen.contains(book.getGUID())) {
                guids.add(book.getGUID());
            }
        }
        return guids;
    }

    public synchronized void removeBookFromCheckedStatusBooks(String guid) {
        mSeen.add(guid);
    }
}
