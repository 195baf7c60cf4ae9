/*
 * Clips the ImageView's drawing to a rounded rectangle that covers the whole view. The radius is
 * the last value passed to setCornerRadius, or 6dp if none was set. The view also carries any
 * object, which click handlers read back with getFLAG.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView with rounded corners. */
public class RoundedImageView extends ImageView {
    private final Path mPath = new Path();
    /**
     * A negative value means unset, and onDraw then uses 6dp, which is 18px at density 3. A value
     * of 0 gives square corners.
     */
    private float mCornerRadius = -1;
    /** What the view shows, for its click listener. */
    private Object mFlag;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        // The view redraws at once so the new radius shows without waiting for another change.
        invalidate();
    }

    public void setFLAG(Object flag) {
        mFlag = flag;
    }

    public Object getFLAG() {
        return mFlag;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is worked out on every draw, so a density-based default always follows the
        // current display metrics.
        float radius = mCornerRadius >= 0 ? mCornerRadius : getResources().getDisplayMetrics().density * 6;
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
