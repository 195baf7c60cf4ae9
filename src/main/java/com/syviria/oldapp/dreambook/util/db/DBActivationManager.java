/*
 * Keeps one string set of book guids per user in the preferences file "book_activation", under the
 * key "user_" plus the signed-in user's id. Both checks and additions use whoever is signed in at
 * call time. With nobody signed in the id is 0, so those books fall under "user_0".
 */
package com.syviria.oldapp.dreambook.util.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The books unlocked (bought or activated) on this device, per signed-in user. */
public class DBActivationManager {
    private static final String PREFS = "book_activation";
    private static DBActivationManager sInstance;

    public static synchronized DBActivationManager getInstance() {
        if (sInstance == null) {
            sInstance = new DBActivationManager();
        }
        return sInstance;
    }

    private String keyOf(Context context) {
        return "user_" + MXRDBManager.getInstance(context).getLoginUserID();
    }

    /**
     * A missing key reads as an empty set, so an unknown user or guid gives false.
     */
    public boolean isBookActivated(Context context, String guid) {
        return prefs(context).getStringSet(keyOf(context), new HashSet<String>()).contains(guid);
    }

    public void addActivatedBook(Context context, String guid) {
        // The stored set is copied before adding, because SharedPreferences does not allow
        // changing the instance getStringSet returns.
        Set<String> books = new HashSet<>(prefs(context).getStringSet(keyOf(context), new HashSet<String>()));
        books.add(guid);
        // apply updates memory at once and writes to disk in the background, so a following
        // isBookActivated already sees the guid.
        prefs(context).edit().putStringSet(keyOf(context), books).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
