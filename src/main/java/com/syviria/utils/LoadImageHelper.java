/*
 * Loads images into an ImageView with Glide from a URL, a local path without disk caching, or a
 * drawable resource. Each method does nothing when called off the main thread, without posting the
 * work. Any exception thrown while building the request is swallowed, so a failed call leaves the
 * view unchanged and reports nothing.
 */
package com.syviria.utils;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

public class LoadImageHelper {

    public static void loadURLImage(ImageView imageView, String imageURL, int defaultIcon){

        if (Util.isOnMainThread()) {
            try {
                RequestOptions requestOptions=new RequestOptions();
                // defaultIcon is set as the error drawable on these options, not as a placeholder
                // shown while loading.
                requestOptions.error(defaultIcon);
                Glide.with(imageView).load(imageURL).apply(requestOptions).into(imageView);
            }catch (Exception e){

            }
        }
    }

    public static void noCacheLocalImage(ImageView imageView, String path){

        if (Util.isOnMainThread()) {
            try {
                RequestOptions requestOptions=new RequestOptions();
                // Skipping the disk cache means a file rewritten at the same path is read again,
                // not served from an older disk copy.
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(imageView).load(path).apply(requestOptions).into(imageView);
            }catch (Exception e){

            }
        }
    }

    public static void loadDrawableImage(ImageView imageView, @DrawableRes int icon){

        if (Util.isOnMainThread()) {
            try {
                // The resource id is loaded with Glide's defaults; no error or cache options are
                // applied.
                Glide.with(imageView).load(icon).into(imageView);
            }catch (Exception e){

            }
        }
    }

}
