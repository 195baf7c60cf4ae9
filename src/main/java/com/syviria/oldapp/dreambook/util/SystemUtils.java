package com.syviria.oldapp.dreambook.util;

import android.content.Context;

/** Facts of the device's system UI. */
public class SystemUtils {
    /** The status bar's height in pixels; 0 where the system names none. */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
