/*
 * Clips the image's drawing to a circle centred in the view, with a radius of half the shorter
 * side. When the VIP flag is 1, it then draws a filled badge circle outside that clip.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A round portrait; a VIP user's portrait carries a gold badge at its lower right. */
public class CircleImageView extends ImageView {
    private final Path mClip = new Path();
    private final Paint mBadge = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVipFlag;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadge.setColor(Color.rgb(0xF1, 0x67, 0x02));
    }

    /** 1: the user is VIP and the badge shows. */
    public void setVip(int flag) {
        mVipFlag = flag;
        // invalidate leads to a new onDraw, so the badge appears or vanishes at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 160 view r is 80, so the clip circle is 160 across and centred; the badge
        // then has radius 20, centred at 180, 140.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        // Restoring before the badge keeps the badge from being clipped to the circle.
        canvas.restore();
        // Any flag value other than 1 draws no badge.
        if (mVipFlag == 1) {
            canvas.drawCircle(getWidth() - r / 4, getHeight() - r / 4, r / 4, mBadge);
        }
    }
}
