/*
 * Gives the camera readers their shared base. onCreateView takes the host activity and its photo
 * list, then has the listener build the view. It then inflates one strip item per photo, and
 * tapping an item passes that item's position to setPageNavByMarkerIndex. That call runs the
 * overridable setPageNav hook first and then tells the host. The album button is filled from the
 * newest file in the book's screenshot folder. The timer and head-view helpers do nothing while
 * their view or timer is null.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.BaseARActivity;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.CustomBitmap;
import com.syviria.oldapp.dreambook.model.IOnLineListener;
import com.syviria.oldapp.dreambook.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The camera reader's base: the subclass inflates mRootView and builds its view in
 * initOnLineView; the base fills the strip of cards (mPhotosLL), a tapped card becomes the
 * current one, and the head hides and shows.
 */
public abstract class OnLineReadFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView by casting getActivity(), so any host that is not a BaseARActivity fails
     * there with a ClassCastException.
     */
    protected BaseARActivity mContext;
    protected ViewGroup mRootView;
    protected LinearLayout mPhotosLL;
    /**
     * The host's list, read once in onCreateView; a photo's position in it is the index its strip
     * item passes on a tap.
     */
    protected List<CustomBitmap> mPhotos;
    protected int mCurrentImageIndex;
    protected boolean mFlag;
    protected View mARHeadView;
    protected View mARBottomView;
    protected ImageView mAlbumView;
    protected ImageView mHasAlbumView;
    protected View mCameraView;
    protected TextView mCurrentPhotoView;
    protected Timer mNavTimer;
    public boolean isModelShowing;
    /**
     * Must be set through setIOnLineListener before onCreateView runs, because initOnLineView is
     * called on it unguarded.
     */
    private IOnLineListener mIOnLineListener;

    public void setIOnLineListener(IOnLineListener listener) {
        mIOnLineListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = (BaseARActivity) getActivity();
        mPhotos = mContext.getPhotos();
        // By the loop below, mPhotosLL must be non-null (items are added to it) and mRootView is
        // what gets returned, so whatever initOnLineView does has to leave both set.
        mIOnLineListener.initOnLineView();
        for (int i = 0; i < mPhotos.size(); i++) {
            // With attachToRoot false, the strip only supplies layout params; the item joins it at
            // addView below.
            View item = inflater.inflate(R.layout.item_online_photo, mPhotosLL, false);
            ((ImageView) item.findViewById(R.id.iv_photo_content)).setImageBitmap(mPhotos.get(i).getBitmap());
            ((TextView) item.findViewById(R.id.tv_photo_selected)).setText(mPhotos.get(i).getPageIndex());
            // A final copy of the loop counter for the anonymous listener, so the third item
            // always passes 2 rather than the counter's last value.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPageNavByMarkerIndex(index);
                }
            });
            mPhotosLL.addView(item);
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The root is made visible again each time the fragment starts, whatever visibility it was
        // left in.
        mRootView.setVisibility(View.VISIBLE);
    }

    /** Makes a card the current one: the strip marks it and the host reads it. */
    public void setPageNavByMarkerIndex(int index) {
        // The base setPageNav is empty, so the strip is marked only by a subclass override; it
        // runs with no related indexes before the host reads the card.
        setPageNav(index, null);
        mContext.setPageNavByMarkerIndex(index);
    }

    public void setPageNav(int imageIndex, ArrayList<Integer> relatedIndexArray) {
    }

    public int getCurrentImageIndex() {
        return mCurrentImageIndex;
    }

    /** Shows the newest screenshot of the folder on the album button. */
    protected void getNewestBitmap(File dir) {
        // The last path in the returned list is used; an empty list or a missing album view leaves
        // the button unchanged.
        ArrayList<String> pictures = UiUtils.searchPicture(dir.getAbsolutePath());
        if (mAlbumView != null && !pictures.isEmpty()) {
            mAlbumView.setImageBitmap(BitmapFactory.decodeFile(pictures.get(pictures.size() - 1)));
        }
    }

    /**
     * In the base, animate is ignored and the head just switches between VISIBLE and GONE.
     */
    protected void setARHeadViewVisible(boolean visible, boolean animate) {
        if (mARHeadView != null) {
            mARHeadView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void stopTimer() {
        if (mNavTimer != null) {
            mNavTimer.cancel();
            // Nulling the field makes a second call a no-op and lets a new timer be created later.
            mNavTimer = null;
        }
    }

    /** The album button shows the newest photo or video of the book. */
    public void updateAlbumView() {
        // The folder path is the constant joined directly to the book name, with no separator
        // added here.
        getNewestBitmap(new File(MXRConstant.SCREEN_SHOT_PATH + mContext.getBookName()));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The abstract members below are left to each camera reader; the base never calls them.
     */
    public abstract void startNavgationTimer();

    public abstract void setImageIndex4Inactive();

    public abstract void stopOnLineTimer();

    public abstract void stopRecordVideo();
}
