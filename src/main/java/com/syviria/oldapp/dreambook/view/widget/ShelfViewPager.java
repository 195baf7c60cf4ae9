/*
 * A ViewPager whose swiping can be switched off. While it is disabled, the pager neither
 * intercepts nor handles touches, so every gesture goes to the page content and the user cannot
 * drag between pages.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syviria.oldapp.dreambook.fragment.ShelfPageFragment;

/** The bookshelf's pager; swiping can be turned off (while the shelf is edited). */
public class ShelfViewPager extends ViewPager {
    private boolean mScrollEnable = true;
    private ShelfPageFragment mShelfPageFragment;

    public ShelfViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShelfPageFragment(ShelfPageFragment fragment) {
        mShelfPageFragment = fragment;
    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, false is returned before the superclass is asked, so ViewPager never
        // starts tracking a drag. Children keep every event.
        return mScrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing the event here also covers touches that reach the pager when no child has
        // consumed them.
        return mScrollEnable && super.onTouchEvent(ev);
    }
}
