/*
 * Writes debug and error messages to the Android log under one tag; a null message is logged as
 * "null".
 */
package com.syviria.oldapp.dreambook.util;

import android.util.Log;

public class MXRDebug {
    private static final String TAG = "MXRDebug";

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void printError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
