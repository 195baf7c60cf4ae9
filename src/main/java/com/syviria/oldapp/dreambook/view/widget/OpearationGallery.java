package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/** The strip of camera modes (photo, video): its touches go to the gesture detector it is given. */
@SuppressWarnings("deprecation")
public class OpearationGallery extends Gallery {
    private GestureDetector mGestureDetector;

    public OpearationGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector != null ? mGestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
