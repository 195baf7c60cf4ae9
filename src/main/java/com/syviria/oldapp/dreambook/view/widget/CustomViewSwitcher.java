package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * The page view of the offline reader: switches between two image views (the factory makes
 * them) with the in/out animations set. A page whose marker picture was changed by the user
 * shows the changed picture.
 */
public class CustomViewSwitcher extends ViewSwitcher {

    public CustomViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap page, Bitmap changedMarker) {
        ImageView next = (ImageView) getNextView();
        next.setImageBitmap(changedMarker != null ? changedMarker : page);
        showNext();
    }
}
