/*
 * Stand-in for afinal's FinalBitmap image cache, which no registry serves: a disk cache of
 * bitmaps under the app's cache folder, one PNG file per key.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class FinalBitmap {
    private final File mCacheDir;

    private FinalBitmap(Context context) {
        mCacheDir = new File(context.getCacheDir(), "afinal");
        mCacheDir.mkdirs();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    /** The bitmap cached on disk under this key, or null. */
    public Bitmap getBitmapFromDiskCache(String key) {
        File file = new File(mCacheDir, Integer.toHexString(String.valueOf(key).hashCode()) + ".png");
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** The bitmap cached under this key (the disk cache is the only one here), or null. */
    public Bitmap getBitmapFromCache(String key) {
        return getBitmapFromDiskCache(key);
    }

    /** Shows the cached bitmap of the URL, else the loading bitmap (a fetch error shows the failure one). */
    public void display(ImageView imageView, String url, Bitmap loadingBitmap, Bitmap failBitmap) {
        Bitmap cached = getBitmapFromCache(url);
        imageView.setImageBitmap(cached != null ? cached : loadingBitmap);
    }
}
