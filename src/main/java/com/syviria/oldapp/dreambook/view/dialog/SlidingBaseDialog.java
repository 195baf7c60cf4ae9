/*
 * Dialog base that wraps a subclass's layout in a SlidingLayout, so swiping the panel fully across
 * dismisses the dialog. A translucent preview view moves at a slower parallax rate behind it.
 * setContentView inflates slide_layout in place of the given layout, puts the subclass layout
 * inside its content frame, and registers this dialog as the slide listener.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.view.widget.SlidingLayout;

public class SlidingBaseDialog extends Dialog implements SlidingLayout.SlidingListener {


    private View mPreview;

    private float mInitOffset;

    protected View mRootView;

    public SlidingBaseDialog(Context context) {
        super(context, R.style.sliding_style);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.slide_layout);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The preview starts a third of the screen width to the left; a 1080 px wide screen gives
        // -360.
        mInitOffset = -0.33333334f * getContext().getResources().getDisplayMetrics().widthPixels;

        mPreview = findViewById(R.id.iv_preview);
        FrameLayout contentView = (FrameLayout) findViewById(R.id.content_view);
        FrameLayout.LayoutParams contentViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.BOTTOM);

        // The top padding equals the status bar height, which keeps content clear of the
        // translucent status bar enabled below.
        contentView.setPadding(0, MethodUtil.getInstance().getStatusBarHeight(getContext()), 0, 0);
        contentView.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
        contentView.addView(inflater.inflate(layoutResID, null), contentViewLayoutParams);
        SlidingLayout slidingLayout = (SlidingLayout) findViewById(R.id.slide_layout);
        slidingLayout.setShadowResource(R.drawable.sliding_back_shadow);
        slidingLayout.setSlidingListener(this);
        // Below API 16, the older setBackgroundDrawable is used instead of setBackground.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mPreview.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.translucent_background_model));
        } else {
            mPreview.setBackground(getContext().getResources().getDrawable(R.drawable.translucent_background_model));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Between 0 and 1 the preview moves from mInitOffset toward 0; with a 1080 px screen at
        // offset 0.5 it sits at -180. At 1 it resets to 0 and the dialog dismisses, and isShowing
        // prevents a repeat dismiss.
        if (slideOffset <= 0) {
            return;
        }
        if (slideOffset < 1) {
            mPreview.setTranslationX(mInitOffset * (1 - slideOffset));
        } else {
            mPreview.setTranslationX(0);
            if (isShowing()) {
                dismiss();
            }
        }
    }
}
