package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own settings, in one preferences file. */
public class PreferenceKit {
    private static final String NAME = "mxr_preference";
    /** Whether the expiring-coupon tip may show; the day (yyyyMMdd) it was last hidden. */
    public static final String Key_COUPON_SHOW = "coupon_show";
    public static final String Key_COUPON_DATE = "coupon_date";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /** The text kept under the key, null where there is none. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
