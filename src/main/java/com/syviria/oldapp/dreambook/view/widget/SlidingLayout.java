/*
 * Moves the last child sideways by setting its horizontal translation while the user drags right
 * from near the left edge. The x of the finger-down is kept in mDownX between the intercept step
 * and the touch step. When the finger lifts or the gesture is cancelled, the panel snaps fully out
 * or back to 0. Every step sends the offset, x divided by the width, to the listener.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Swipe-right-to-go-back frame: its content (the last child) follows a finger dragged to the right
 * over a shadow; let go past half the width it slides out, else back. The listener hears the slide
 * offset, 0 (in place) to 1 (swiped away).
 */
public class SlidingLayout extends FrameLayout {
    private SlidingListener mSlidingListener;
    private int mShadowResource;
    /**
     * The value -1 means no edge drag is in progress. Any value of 0 or more is the x where the
     * finger went down inside the left tenth of the layout.
     */
    private float mDownX = -1;

    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SlidingListener {
        void onPanelSlide(View panel, float slideOffset);
    }

    public void setSlidingListener(SlidingListener listener) {
        mSlidingListener = listener;
    }

    public void setShadowResource(int resId) {
        mShadowResource = resId;
    }

    private View panel() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a down in the leftmost tenth starts an edge drag. In a 1080px-wide layout, x
            // must be below 108.
            mDownX = ev.getX() < getWidth() / 10f ? ev.getX() : -1;
        }
        // The layout takes over the gesture only once the finger has moved more than 10px right of
        // the armed down point. Taps and short moves still reach the children.
        return mDownX >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getX() - mDownX > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = panel();
        // Touches that reach the layout without an armed edge drag are refused, so they go on as
        // they would in a plain FrameLayout.
        if (panel == null || mDownX < 0) {
            return false;
        }
        // Moves to the left of the start point are clamped to 0, so the panel never goes past its
        // resting place.
        float dx = Math.max(0, ev.getX() - mDownX);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            slideTo(panel, dx);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A drag past half the width slides the panel fully out. With a width of 1000, a drag
            // of 600 ends at 1000 (offset 1), and a drag of 400 returns to 0.
            slideTo(panel, dx > getWidth() / 2f ? getWidth() : 0);
            mDownX = -1;
        }
        return true;
    }

    private void slideTo(View panel, float x) {
        if (mShadowResource != 0) {
            // The shadow is the background only while the panel is moved away from 0; it is
            // cleared when the panel is back in place.
            setBackgroundResource(x > 0 ? mShadowResource : 0);
        }
        panel.setTranslationX(x);
        // The width check keeps the offset from dividing by zero before layout.
        if (mSlidingListener != null && getWidth() > 0) {
            mSlidingListener.onPanelSlide(panel, x / getWidth());
        }
    }
}
