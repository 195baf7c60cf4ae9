/*
 * Stand-in for Umeng's MobclickAgent analytics, which no registry serves: plain, it sends
 * nothing and only logs events.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String event) {
        Log.d("MobclickAgent", event);
    }
}
