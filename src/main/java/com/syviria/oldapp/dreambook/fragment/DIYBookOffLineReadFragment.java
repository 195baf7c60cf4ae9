package com.syviria.oldapp.dreambook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.CustomBitmap;
import com.syviria.oldapp.dreambook.util.JSONBuild;
import com.syviria.oldapp.dreambook.model.pgc.CustomMarkerPage;

/**
 * The reader of a DIY book: its pages are the pictures the user picks (ADD_DIY).
 * An added page goes after its marker's page in the book's project.json; the thumbnails show it
 * from the next opening.
 */
public class DIYBookOffLineReadFragment extends OffLineReadFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_offline_read, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** The page picture (relative to the book) is added after the current marker's added pages. */
    @Override
    public void addPage(String path) {
        CustomMarkerPage page = mPgcManager.getMarkerDic().get(getMarerIdByMarkerIndex());
        int num = page == null ? 1 : page.getCustomPageInfoArray().size() + 1;
        mPgcManager.addMarkerPage(getMarerIdByMarkerIndex(), path, getMarkerPageIndexByMarkerIndex(), num);
    }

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

    @Override
    public void setCustomOperationViewVisible(boolean isVisible) {
        mOperationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFaceRecordParentView(FrameLayout.LayoutParams params) {
    }

    @Override
    public void playFaceRecordVideo(float seconds, float endTime, String url) {
    }

    @Override
    public void stopFaceRecrodVideoIfNeeded(boolean isDelete) {
    }

    @Override
    protected void resetDeleteAddedPage(boolean isShow) {
    }
}
