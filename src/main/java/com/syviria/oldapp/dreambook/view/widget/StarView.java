package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Five stars, filled to a count in halves (3.5 shows three full stars and a half one). */
public class StarView extends TextView {
    private float mStarFillCount;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getStarFillCount() {
        return mStarFillCount;
    }

    public void setStarFillCount(Context context, float count) {
        mStarFillCount = Math.max(0, Math.min(5, Math.round(count * 2) / 2f));
        StringBuilder stars = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            stars.append(i <= mStarFillCount ? '★' : i - 0.5f == mStarFillCount ? '⯪' : '☆');
        }
        setText(stars);
    }
}
