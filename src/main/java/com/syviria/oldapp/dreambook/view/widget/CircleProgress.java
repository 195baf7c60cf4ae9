package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A book's download state as a ring: the arc is the progress (0..100); the state type tells a
 * ring that can be tapped to download apart from one that is loading or done.
 */
public class CircleProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;
    private int mStateType;

    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateType(int stateType) {
        mStateType = stateType;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2, getWidth() / 10f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(mProgress >= 100 ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0x00, 0xC5, 0xCF));
        canvas.drawArc(mOval, -90, mProgress * 3.6f, false, mPaint);
    }
}
