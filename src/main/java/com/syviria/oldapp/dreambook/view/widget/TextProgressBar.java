/*
 * A TextView that names the current download state and shows the whole percent while paused or
 * downloading. In those two states it also paints a rectangle from the left, as wide as the
 * progress share of the view, under the text. Every setter stores its value and calls showState,
 * which picks the text and asks for a redraw.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/**
 * A download button that fills with the progress and names the load state:
 * -2 update, -1 not downloaded, 0 waiting, 1 paused, 2 downloading, 3 done.
 */
public class TextProgressBar extends TextView {
    private final Paint mPaint = new Paint();
    /**
     * The starting value is -1, which falls, like any unlisted value, to the default "none" text.
     */
    private int mStateType = -1;
    private float mProgress;
    /**
     * This flag is never set back to false. After one setStateTypeOpen call, a plain
     * setStateType(3) also shows the open text.
     */
    private boolean mOpenWhenDone;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.download_progress));
        setGravity(android.view.Gravity.CENTER);
        // Called in the constructor so the view shows the not-downloaded text before any state is
        // set.
        showState();
    }

    public int getStateType() {
        return mStateType;
    }

    public void setStateType(int stateType) {
        mStateType = stateType;
        showState();
    }

    /** As setStateType, but a finished book reads "打开" (open). */
    public void setStateTypeOpen(int stateType) {
        mOpenWhenDone = true;
        setStateType(stateType);
    }

    /** The progress in percent, 0 to 100. */
    public void setProgress(float progress) {
        // The value is clamped so the fill never overdraws: 130 becomes 100, and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        showState();
    }

    private void showState() {
        switch (mStateType) {
            case -2:
                setText(R.string.download_state_update);
                break;
            case 0:
                setText(R.string.download_state_wait);
                break;
            case 1:
                // The percent is cut to a whole number for the text, so 42.9 shows as 42.
                setText(getResources().getString(R.string.download_state_pause, (int) mProgress));
                break;
            case 2:
                setText(getResources().getString(R.string.download_state_loading, (int) mProgress));
                break;
            case 3:
                // The state is not cleared when progress changes, so a done book keeps its label
                // even if setProgress is called again.
                setText(mOpenWhenDone ? R.string.download_state_open : R.string.download_state_done);
                break;
            default:
                setText(R.string.download_state_none);
                break;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStateType == 1 || mStateType == 2) {
            // The fill is drawn before super.onDraw so the text lies on top of it. At 25% in a
            // 200px-wide view, the fill is 50px wide.
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
        }
        super.onDraw(canvas);
    }
}
