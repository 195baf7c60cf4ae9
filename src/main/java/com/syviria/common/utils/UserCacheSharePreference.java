/*
 * Static access to a private preferences file holding the user id, head key, role, login state and
 * a VIP flag per user id. Each call opens the file through BaseApplication.INSTANCE, so that must
 * be set before any method here runs.
 */
package com.syviria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syviria.common.base.BaseApplication;

/** Keeps UserCacheManage's values in the application's preferences. */
public class UserCacheSharePreference {
    private static final String NAME = "user_cache";

    private static SharedPreferences prefs() {
        return BaseApplication.INSTANCE.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getUserId() {
        // Returns 0 when no id has been saved.
        return prefs().getInt("userId", 0);
    }

    public static void saveUserId(int userId) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs().edit().putInt("userId", userId).apply();
    }

    public static String getHeadKey() {
        // Returns an empty string when nothing has been saved.
        return prefs().getString("headKey", "");
    }

    public static void saveHeadKey(String headKey) {
        prefs().edit().putString("headKey", headKey).apply();
    }

    public static int getVipFlag(int userId) {
        // The flag is kept per user under "vipFlag_" plus the id, so user 42 reads "vipFlag_42";
        // it is 0 when unsaved.
        return prefs().getInt("vipFlag_" + userId, 0);
    }

    public static void saveVipFlag(int userId, int vipFlag) {
        prefs().edit().putInt("vipFlag_" + userId, vipFlag).apply();
    }

    public static int getRoleType() {
        return prefs().getInt("roleType", 0);
    }

    public static void saveRoleType(int roleType) {
        prefs().edit().putInt("roleType", roleType).apply();
    }

    public static boolean isLogin() {
        // Returns false until a login status has been saved.
        return prefs().getBoolean("isLogin", false);
    }

    public static void saveLoginStatus(boolean login) {
        prefs().edit().putBoolean("isLogin", login).apply();
    }
}
