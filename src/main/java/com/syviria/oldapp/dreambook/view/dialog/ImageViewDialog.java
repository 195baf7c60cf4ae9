/*
 * Builds a dialog whose only content is an image view filling the window: the given bitmap scaled
 * to fit, or a fallback drawable when the bitmap is null. A tap anywhere on the picture dismisses
 * it.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.syviria.oldapp.dreambook.R;

/** Shows a picture (a book cover) enlarged; a tap closes it. */
public class ImageViewDialog extends Dialog {

    /** @param fullScreen whether the picture covers the status bar too */
    public ImageViewDialog(Context context, Bitmap bitmap, boolean fullScreen) {
        // The theme must go to the superclass constructor, so it is chosen here, before any
        // content exists.
        super(context, fullScreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        image.setId(R.id.iv_enlarged);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.banner_disable);
        }
        // The image fills the whole dialog, so this listener catches a tap anywhere in it.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
