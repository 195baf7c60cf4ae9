/*
 * Provides a base dialog fragment that can be swiped right to dismiss, revealing a translucent
 * preview layer behind it. Subclasses call addSubView after onCreateView has inflated the root,
 * which places their content in the content frame below the status bar. SlidingLayout reports the
 * slide offset through onPanelSlide, which moves the preview from a third of the screen width to
 * the left back toward zero and dismisses the dialog when the slide completes.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.view.widget.SlidingLayout;

/**
 * 在第一个界面基础上是，可向右滑动的Dialog
 */
public class SlidingBaseDialogFragment extends DialogFragment implements SlidingLayout.SlidingListener {

    /**
     * Inflated in onCreateView, so addSubView does nothing before that.
     */
    protected View mRootView;

    private View mPreview;

    /**
     * Starting x shift of the preview, equal to minus a third of the screen width; on a 1080 px
     * screen that is -360 px.
     */
    private float mInitOffset;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the sliding theme. It must be set before the dialog is created, which is why
        // this call is in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.sliding_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取屏幕的宽
        mInitOffset = getResources().getDisplayMetrics().widthPixels * -0.33333334f;

        mRootView = inflater.inflate(R.layout.slide_layout, container, false);
        mPreview = mRootView.findViewById(R.id.iv_preview);
        SlidingLayout slidingLayout = (SlidingLayout) mRootView.findViewById(R.id.slide_layout);
        slidingLayout.setShadowResource(R.drawable.sliding_back_shadow);
        slidingLayout.setSlidingListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mPreview.setBackground(getResources().getDrawable(R.drawable.translucent_background_model));
        } else {
            mPreview.setBackgroundDrawable(getResources().getDrawable(R.drawable.translucent_background_model));
        }

        // A translucent status bar lets the window draw underneath it, and the top margin in
        // addSubView then keeps the content below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return mRootView;
    }

    /**
     * 将子View加入内容区域
     */
    protected void addSubView(View subView) {
        if (mRootView instanceof ViewGroup) {
            // Each child fills the frame, with a top margin equal to the status bar height.
            FrameLayout viewGroup = (FrameLayout) mRootView.findViewById(R.id.content_view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            //将顶部的状态栏高度去掉
            //top状态栏的高度
            params.topMargin = MethodUtil.getInstance().getStatusBarHeight(getActivity());

            viewGroup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            viewGroup.addView(subView, params);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

        // An offset of 0 or less leaves the preview where it is. Between 0 and 1 the shift shrinks
        // linearly, so 0.5 on a 1080 px screen gives -180 px. An offset of 1 or more resets the
        // shift and closes the dialog.
        if (slideOffset <= 0)
            return;
        else if (slideOffset < 1) {
            float currentPlace = mInitOffset * (1 - slideOffset);
            mPreview.setTranslationX(currentPlace);
        } else {
            mPreview.setTranslationX(0.0f);
            //关闭Fragment
            dismiss();
        }
    }
}
