/*
 * Makes the given views visible when an animation starts. If the animation runs to its end without
 * being cancelled, any view whose alpha finished below 0.01 is set to INVISIBLE, so fully faded
 * views stop drawing and receiving touches.
 */
package ly.img.android.pesdk.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    private View[] views;
    private boolean cancelled = false;

    public VisibilityAnimatorListener(View... views) {
        this.views = views;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Android calls onAnimationEnd after a cancel too, and this flag makes that end call skip
        // the hiding.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!cancelled) {
            for (View view : views) {
                if (view.getAlpha() < 0.01f) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        cancelled = false;
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }

    }
}
