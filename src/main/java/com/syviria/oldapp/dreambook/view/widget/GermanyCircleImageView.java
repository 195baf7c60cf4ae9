/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with the shorter side as
 * its diameter. For a 200x120 view that is a circle of radius 60 at (100, 60), so the ends of the
 * longer side are never drawn.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The read-through screen's round cover: an ImageView drawn inside the largest centred circle. */
public class GermanyCircleImageView extends ImageView {
    private final Path mCircle = new Path();

    public GermanyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so a new size takes effect. Without the reset, the
        // circles would pile up in the path.
        mCircle.reset();
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
    }
}
