/*
 * Stand-in for io.codetail's circular-reveal back-port, which no registry serves: it hands on to
 * Android's own android.view.ViewAnimationUtils.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public class ViewAnimationUtils {

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
