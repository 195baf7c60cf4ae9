package com.syviria.oldapp.dreambook.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;

/** Hands a picture of a view on to the next screen. */
public class IntentUtils {
    public static final String EXTRA_BITMAP = "bitmap";
    private static IntentUtils sInstance;

    public static synchronized IntentUtils getInstance() {
        if (sInstance == null) {
            sInstance = new IntentUtils();
        }
        return sInstance;
    }

    /** Puts a small JPEG of the view, as drawn now, into the intent under EXTRA_BITMAP. */
    public void putBitmapToIntent(Intent intent, View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() / 4 + 1, view.getHeight() / 4 + 1, Bitmap.Config.RGB_565);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.scale(0.25f, 0.25f);
        view.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        bitmap.recycle();
        intent.putExtra(EXTRA_BITMAP, out.toByteArray());
    }
}
