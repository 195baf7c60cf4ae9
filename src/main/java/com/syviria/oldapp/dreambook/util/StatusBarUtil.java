/*
 * Sets an activity's status bar to a colour darkened by an alpha amount; below Android 5.0,
 * setColor does nothing.
 */
package com.syviria.oldapp.dreambook.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.WindowManager;

public class StatusBarUtil {
	
	@SuppressLint("InlinedApi")
	public static void setColor(Activity activity,@ColorInt int statusBarColor, int statusBarAlpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //Android 5.0新特性			
			// setStatusBarColor only takes effect when system bar backgrounds are drawn and
			// translucent status is off, which is why both flags change first.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().setStatusBarColor(calculateStatusColor(statusBarColor, statusBarAlpha));
		}
	}
	
	/**
	 * Darkens the color by the given alpha and returns it fully opaque
	 */
	public static int calculateStatusColor(@ColorInt int color, int alpha) {
		// Each channel is scaled by 1 - alpha/255 and rounded. For example, 0xFF8040 with alpha 64
		// gives a≈0.749 and 0xFFBF6030. Alpha 0 keeps the colour and alpha 255 gives black; the
		// input's own alpha bits are ignored.
		float a = 1 - alpha / 255f;
		int red = color >> 16 & 0xff;
		int green = color >> 8 & 0xff;
		int blue = color & 0xff;
		red = (int) (red * a + 0.5);
		green = (int) (green * a + 0.5);
		blue = (int) (blue * a + 0.5);
		return 0xff << 24 | red << 16 | green << 8 | blue;
	}
}
