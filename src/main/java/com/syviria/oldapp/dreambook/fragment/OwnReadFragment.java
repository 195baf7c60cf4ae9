package com.syviria.oldapp.dreambook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.pgc.CustomMarkerPage;

/**
 * What the offline readers (normal, card and DIY books) share: the root view the base uses, added
 * pages, the add-content panel, and no face recording. An added page goes after its marker's page
 * in the book's project.json; the thumbnails show it from the next opening.
 */
abstract class OwnReadFragment extends OffLineReadFragment {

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
