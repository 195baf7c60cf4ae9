/*
 * Keeps one looping scale animation per view, in the order views were added, and treats a view's
 * animation state as its edit mode. addView only builds the animator, while start, startAll or
 * restartAll set it running. canMove and isStart ask whether an animator has been started. stopAll
 * cancels the animators and sets the scale back to 1 but keeps the views, while remove and
 * removeAll drop them from the map.
 */
package com.syviria.oldapp.dreambook.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "inflate" animation of own buttons: a button that breathes (scales up and down) is in edit
 * mode and may be dragged. Buttons join with addView or start(view).
 */
public class GucButtonAnimator {
    private final Map<View, ObjectAnimator> mAnimators = new LinkedHashMap<>();

    public void addView(View view) {
        // A view already present keeps its animator, so adding it twice neither duplicates nor
        // resets it.
        if (!mAnimators.containsKey(view)) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f));
            animator.setDuration(400);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimators.put(view, animator);
        }
    }

    public void start(View view) {
        addView(view);
        mAnimators.get(view).start();
    }

    public void startAll() {
        for (ObjectAnimator animator : mAnimators.values()) {
            animator.start();
        }
    }

    public void stopAll() {
        for (Map.Entry<View, ObjectAnimator> entry : mAnimators.entrySet()) {
            // Cancelling leaves the view at whatever scale it had reached, hence the reset to 1
            // below.
            entry.getValue().cancel();
            entry.getKey().setScaleX(1f);
            entry.getKey().setScaleY(1f);
        }
    }

    public void pauseAll() {
        for (ObjectAnimator animator : mAnimators.values()) {
            animator.pause();
        }
    }

    public void restartAll() {
        for (ObjectAnimator animator : mAnimators.values()) {
            animator.resume();
        }
    }

    /** Whether any button is in edit mode. */
    public boolean isStart() {
        for (ObjectAnimator animator : mAnimators.values()) {
            if (animator.isStarted()) {
                return true;
            }
        }
        return false;
    }

    /** A button may be dragged while it is in edit mode. */
    public boolean canMove(View view) {
        ObjectAnimator animator = mAnimators.get(view);
        return animator != null && animator.isStarted();
    }

    public void remove(View view) {
        ObjectAnimator animator = mAnimators.remove(view);
        if (animator != null) {
            animator.cancel();
        }
    }

    public void removeAll() {
        stopAll();
        mAnimators.clear();
    }
}
