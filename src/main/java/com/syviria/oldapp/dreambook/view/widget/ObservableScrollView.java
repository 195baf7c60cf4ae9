/*
 * Passes each scroll change of the ScrollView to one optional listener. Only the new vertical
 * offset is passed on; the horizontal and old positions are dropped.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener where it has scrolled to. */
public class ObservableScrollView extends ScrollView {
    private OnScrollChangedListener mOnScrollChangedListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves exactly as in a plain ScrollView, and a later
        // call to the setter replaces any earlier listener.
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(t);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollY);
    }
}
