/*
 * An image source view that turns itself to follow the device orientation reported by
 * OrientationManager. On attach it jumps straight to the current orientation's angle and
 * subscribes, and on detach it unsubscribes. Each later change starts a 400 ms rotation animation
 * that takes the shorter way around the circle.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import ly.img.android.pesdk.util.LayerTypeListener;
import ly.img.android.pesdk.util.OrientationManager;

public class AutoRotateImageSource extends ImageSourceView implements OrientationManager.OrientationListener {
    public AutoRotateImageSource(Context context) {
        super(context);
    }

    public AutoRotateImageSource(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRotateImageSource(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onOrientationChanged(OrientationManager.Orientation orientation) {
        int orientationDegree = orientation.getDegree();
        boolean isOrientationChangeOnly90Step = orientation.getDegree() % 180 == 0;

        // The modulo keeps the sign, so -90 stays -90 while 450 becomes 90.
        float oldRotation = getRotation() % 360;
        float newRotation = oldRotation;

        // To avoid not necessary rotations
        if (Math.abs(oldRotation - orientationDegree) <= 180) {
            newRotation = orientationDegree;
        } else if (oldRotation > orientationDegree) {
            newRotation = orientationDegree + 360;
        } else {
            newRotation = orientationDegree - 360;
        }

        if (!isOrientationChangeOnly90Step) {
            float ratioH = (float) ((double) getHeight() / getWidth());
        }

        // Compares the raw rotation, so an earlier animation that ended at 360 still counts as
        // different from 0 and animates 0 -> 0.
        if (getRotation() != orientationDegree) {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator rotate = ObjectAnimator.
                    ofFloat(this, "rotation", oldRotation, newRotation);
            animatorSet.playTogether(rotate);

            // LayerTypeListener receives the animation's lifecycle callbacks for this view.
            animatorSet.addListener(new LayerTypeListener(this));
            animatorSet.setDuration(400);
            animatorSet.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the angle without animation, so the view never visibly spins in when it first
        // appears.
        setRotation(OrientationManager.getCurrentOrientation().getDegree());
        // In the layout editor the view is only rotated and never subscribed.
        if (!isInEditMode()) {
            OrientationManager.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            OrientationManager.getInstance().removeListener(this);
        }
    }
}
