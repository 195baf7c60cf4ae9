/*
 * Converts dp to pixels and reads the screen width from the display metrics of the given context.
 */
package com.syviria.common.utils;

import android.content.Context;

/** Sizes in pixels of this screen. */
public class DensityUtil {

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 2.625 gives
        // 7.875 + 0.5 = 8.375, which becomes 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
