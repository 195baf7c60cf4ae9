/*
 * Stand-in for afinal's FinalBitmap image loader, which no registry serves: fetches images by URL
 * and keeps them in a disk cache under the app's cache folder, one PNG file per key.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FinalBitmap {
    private static final String TAG = "FinalBitmap";
    private static final ExecutorService FETCHER = Executors.newCachedThreadPool();
    private final File mCacheDir;

    private FinalBitmap(Context context) {
        mCacheDir = new File(context.getCacheDir(), "afinal");
        mCacheDir.mkdirs();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    private File file(String key) {
        return new File(mCacheDir, Integer.toHexString(String.valueOf(key).hashCode()) + ".png");
    }

    /** The bitmap cached on disk under this key, or null. */
    public Bitmap getBitmapFromDiskCache(String key) {
        File file = file(key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * The bitmap cached under this key; a URL not cached yet is fetched on the loader's thread,
     * waited for and kept. Null where it can't be had.
     */
    public Bitmap getBitmapFromCache(final String key) {
        Bitmap cached = getBitmapFromDiskCache(key);
        if (cached != null || key == null || !key.startsWith("http")) {
            return cached;
        }
        try {
            return FETCHER.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return fetch(key);
                }
            }).get(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "fetch " + key, e);
            return null;
        }
    }

    /** Shows the loading bitmap, then the URL's image from the cache or fetched and kept (the failure one where it can't be had). */
    public void display(final ImageView imageView, final String url, Bitmap loadingBitmap, final Bitmap failBitmap) {
        imageView.setImageBitmap(loadingBitmap);
        FETCHER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap cached = getBitmapFromDiskCache(url);
                final Bitmap bitmap = cached != null ? cached : fetch(url);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap != null ? bitmap : failBitmap);
                    }
                });
            }
        });
    }

    /** Fetches the URL's image and keeps it on disk; null where it can't be had. */
    private Bitmap fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                try (OutputStream out = new FileOutputStream(file(url))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "fetch " + url, e);
            return null;
        }
    }
}
