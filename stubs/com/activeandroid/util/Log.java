/*
 * Stand-in for ActiveAndroid's Log, which no registry serves under this name: it hands on to
 * android.util.Log.
 */
package com.activeandroid.util;

public class Log {

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
