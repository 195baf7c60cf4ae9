package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** The drawables shown where a book's own picture is missing. */
public class DefaultDrawableUtil {
    private static DefaultDrawableUtil sInstance;

    public static synchronized DefaultDrawableUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DefaultDrawableUtil();
        }
        return sInstance;
    }

    /** The grey cover of a book that has no cover picture (yet). */
    public Drawable getDisableCoverDrawable() {
        return new ColorDrawable(0xFFBDBDBD);
    }
}
