/*
 * Loads book cover images into ImageViews through Picasso, using one manager object created on
 * first use. setImageCache must run first: it keeps the Context that every later call uses and
 * installs a global Picasso instance whose downloader caches to a PicassoCache directory on disk.
 * displayBookIcon shows a default disabled-cover drawable while loading and on failure, and when a
 * load fails it tries once more using only the offline cache.
 */
package com.syviria.oldapp.dreambook.manager;

import android.content.Context;
import android.widget.ImageView;

import com.syviria.oldapp.dreambook.util.DefaultDrawableUtil;
import com.syviria.oldapp.dreambook.util.StringKit;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

import net.tsz.afinal.utils.Utils;

/**
 * 使用Picasso来加载图书封面
 */
public class PicassoManager {

    private static PicassoManager sPicassoManager;

    /**
     * The object is created on the first call, and later calls return the same one.
     */
    public static PicassoManager getInstance() {
        if (sPicassoManager == null) {
            sPicassoManager = new PicassoManager();
        }
        return sPicassoManager;
    }

    private Context mContext;

    /**
     * 设置Picasso二级存储为磁盘缓存
     */
    public void setImageCache(Context context) {
        // displayBookIcon, cancelRequest and the retry callback all rely on this Context.
        mContext = context;
        String dir = Utils.getDiskCacheDir(context, "PicassoCache").getAbsolutePath();
        File file  = new File(dir);
        OkHttpDownloader downloader = new OkHttpDownloader(file);
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(downloader);
        // Picasso rejects a second singleton, so this must run once, before any Picasso.with call
        // creates the default instance.
        Picasso.setSingletonInstance(builder.build());
    }

    public void displayBookIcon(String url, ImageView imageView) {
        // Empty strings become null because Picasso rejects an empty path string but accepts null
        // and shows the placeholder instead.
        if (StringKit.isEmpty(url)) {
            url = null;
        }
        Picasso.with(mContext)
                .load(url)
                .placeholder(DefaultDrawableUtil.getInstance(mContext).getDisableCoverDrawable())
                .error(DefaultDrawableUtil.getInstance(mContext).getDisableCoverDrawable())
                .into(imageView , new PicassoManager.EmptyCallback(url, imageView));
    }

    public void cancelRequest(ImageView imageView) {
        Picasso.with(mContext).cancelRequest(imageView);
    }

    /**
     * When a load fails, the same URL is requested again with NetworkPolicy.OFFLINE so that a copy
     * already on disk can still be shown. That retry has no callback, so it happens at most once
     * per display.
     */
    private class EmptyCallback extends Callback.EmptyCallback {

        private String mUrl;

        private ImageView mImageView;

        public EmptyCallback(String url, ImageView imageView) {
            mUrl = url;
            mImageView = imageView;
        }

        @Override
        public void onError() {
            Picasso.with(mContext)
                    .load(mUrl)
                    .placeholder(DefaultDrawableUtil.getInstance(mContext).getDisableCoverDrawable())
                    .error(DefaultDrawableUtil.getInstance(mContext).getDisableCoverDrawable())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(mImageView);
        }
    }
}
