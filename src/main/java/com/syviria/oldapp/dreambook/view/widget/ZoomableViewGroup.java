/*
 * While touch is enabled, passes every touch to a scale detector. The detector multiplies a stored
 * scale and applies it as the view's own scaleX and scaleY. A touch goes on to the external
 * gesture detector only at the minimum scale and with one pointer, so fling-to-turn is ignored
 * while zoomed in. Events always continue to normal dispatch to the children.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * The full-screen page frame: pinch zooms it between 1x and 3x (the callback hears each scale);
 * other touches go to the reader's gesture detector (fling to turn pages).
 */
public class ZoomableViewGroup extends FrameLayout {
    private final ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private ZoomCallable mZoomCallable;
    /**
     * Starts as false, so neither pinch nor gestures are detected until setIsTouchEnabled(true) is
     * called.
     */
    private boolean mTouchEnabled;
    private float mScale = 1f;

    public interface ZoomCallable {
        void onScale(float scale);
    }

    public ZoomableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies and then clamps. At 2.5, a factor of 1.5 gives 3.75,
                // which is stored as 3. Pinching below 1 stays at 1.
                mScale = Math.max(1f, Math.min(3f, mScale * detector.getScaleFactor()));
                setScaleX(mScale);
                setScaleY(mScale);
                if (mZoomCallable != null) {
                    mZoomCallable.onScale(mScale);
                }
                return true;
            }
        });
    }

    public void setGestureDetector(GestureDetector detector) {
        mGestureDetector = detector;
    }

    public void setZoomCallable(ZoomCallable callable) {
        mZoomCallable = callable;
    }

    public void setIsTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * Used both by dispatch and by callers to tell whether the page is zoomed. Because of the
     * clamp, the scale never drops below 1.
     */
    public boolean isMinScale() {
        return mScale <= 1f;
    }

    /**
     * Scales the view straight back to 1. The zoom callback is not called here.
     */
    public void resetZoomableView() {
        mScale = 1f;
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mTouchEnabled) {
            mScaleDetector.onTouchEvent(event);
            // Requiring one pointer keeps the second finger of a pinch away from the gesture
            // detector.
            if (isMinScale() && mGestureDetector != null && event.getPointerCount() == 1) {
                mGestureDetector.onTouchEvent(event);
            }
        }
        // The superclass is called whatever happens above, so children still receive every touch
        // even when touch handling is disabled.
        return super.dispatchTouchEvent(event);
    }
}
