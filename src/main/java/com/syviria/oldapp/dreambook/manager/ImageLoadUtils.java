/*
 * Static helpers that load an image URL into a view. The two Glide overloads share one path: a
 * single drawable serves as both placeholder and error image, and a GlideRoundTransform gets the
 * given radius, 0 when omitted. The two Picasso overloads load avatars, preferring the logged-in
 * user's stored head image when the id matches that user.
 */
package com.syviria.oldapp.dreambook.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syviria.common.utils.GlideRoundTransform;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.view.widget.CircleImageView;
import com.squareup.picasso.Picasso;

public class ImageLoadUtils {
    public static void loadImage(Context context, String imageUrl, ImageView imageView, int defaultImgId) {
        // Delegates with a radius of 0.
        loadImage(context,imageUrl,imageView,defaultImgId,0);
    }

    public static void loadImage(Context context, String imageUrl, ImageView imageView, int defaultImgId, int radios) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImgId)
                .error(defaultImgId)
                .transform(new GlideRoundTransform(context,radios));
        Glide.with(context).load(imageUrl).apply(options).into(imageView);
    }

    public static void loadImage(Context context, String imageUrl, int id, ImageView imageView) {
        String headImg = MXRDBManager.getInstance(context).getLoginUserImgPath();
        int userId = MXRDBManager.getInstance(context).getLoginUserID();
        int defaultImgId = R.drawable.head_default;
        // Order of choice: the stored head image when id is the logged-in user's and a path is
        // stored, else imageUrl if non-empty, else the default drawable, set directly with no
        // request.
        if (id == userId && !TextUtils.isEmpty(headImg)) {
            Picasso.with(context).load(headImg)
                    .placeholder(defaultImgId)
                    .error(defaultImgId)
                    .into(imageView);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl)
                    .placeholder(defaultImgId)
                    .error(defaultImgId)
                    .into(imageView);
        } else {
            imageView.setImageResource(defaultImgId);
        }
    }

    public static void loadImage(Context context, String imageUrl, int id, CircleImageView imageView, int defaultImgId) {
        String headImg = MXRDBManager.getInstance(context).getLoginUserImgPath();
        int userId = MXRDBManager.getInstance(context).getLoginUserID();
        // Same choice as the ImageView overload, but for a CircleImageView and with the caller's
        // default drawable instead of head_default.
        if (id == userId && !TextUtils.isEmpty(headImg)) {
            Picasso.with(context).load(headImg)
                    .placeholder(defaultImgId)
                    .error(defaultImgId)
                    .into(imageView);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl)
                    .placeholder(defaultImgId)
                    .error(defaultImgId)
                    .into(imageView);
        } else {
            imageView.setImageResource(defaultImgId);
        }
    }
}
