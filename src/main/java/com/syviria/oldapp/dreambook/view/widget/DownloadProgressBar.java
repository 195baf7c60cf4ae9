package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The book detail's download button: before a download (state -1) it shows the view set by
 * setInitialView (price or free label); in the other states a TextProgressBar with the progress.
 */
public class DownloadProgressBar extends FrameLayout {
    private final TextProgressBar mBar;
    private View mInitialView;
    private int mStateType = -1;
    private int mIsVip;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBar = new TextProgressBar(context);
        addView(mBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The view shown before the download starts. */
    public void setInitialView(View view) {
        if (mInitialView != null) {
            removeView(mInitialView);
        }
        mInitialView = view;
        addView(view);
        setStateType(mStateType);
    }

    public View getInitialView() {
        return mInitialView;
    }

    public int getStateType() {
        return mStateType;
    }

    public void setStateType(int stateType) {
        mStateType = stateType;
        mBar.setStateType(stateType);
        boolean initial = stateType == -1 && mInitialView != null;
        mBar.setVisibility(initial ? GONE : VISIBLE);
        if (mInitialView != null) {
            mInitialView.setVisibility(initial ? VISIBLE : GONE);
        }
    }

    /** The progress in percent; isVip 1 marks a VIP book. */
    public void setProgress(float progress, int isVip) {
        mIsVip = isVip;
        mBar.setProgress(progress);
    }

    public int getIsVip() {
        return mIsVip;
    }
}
