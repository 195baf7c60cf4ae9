package com.syviria.oldapp.dreambook.fragment;

import android.view.View;

import com.syviria.oldapp.dreambook.model.CustomBitmap;
import com.syviria.oldapp.dreambook.util.JSONBuild;

/** The reader of a DIY book: its pages are the pictures the user picks (ADD_DIY). */
public class DIYBookOffLineReadFragment extends OwnReadFragment {

    /** A picked picture becomes a new page (true) or replaces the current one (false). */
    public boolean isAddPage() {
        return true;
    }

    /** A new page's thumbnail joins the strip. */
    public void addMarker(CustomBitmap customBitmap) {
        mPhotosLL.addView(createImageView(customBitmap));
    }

    /** The page's picture is replaced: its DIY marker is written again. */
    public void replacePage(String path, String image, boolean isCover) {
        JSONBuild.getInstance().addDIYMarkers(path, image, mCurrentImageIndex);
    }

    public void setAddViewParentInvisible() {
        mOperationView.setVisibility(View.INVISIBLE);
    }

    public void setAddViewParentVisible() {
        mOperationView.setVisibility(View.VISIBLE);
    }
}
