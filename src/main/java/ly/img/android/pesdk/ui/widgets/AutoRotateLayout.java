/*
 * A RelativeLayout that rotates itself, together with its children, to match the device
 * orientation from OrientationManager. It jumps to the current angle on attach and listens until
 * detach. Each change animates over 400 ms the shorter way round and cancels any rotation still
 * running, so only one animator drives the rotation property.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.util.LayerTypeListener;
import ly.img.android.pesdk.util.OrientationManager;

public class AutoRotateLayout extends RelativeLayout implements OrientationManager.OrientationListener {
    /**
     * The last rotation started, kept so that a new orientation change can cancel it.
     */
    private AnimatorSet rotationAnimator;

    public AutoRotateLayout(Context context) {
        super(context);
    }

    public AutoRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRotateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onOrientationChanged(OrientationManager.Orientation orientation) {
        int orientationDegree = orientation.getDegree();
        boolean isOrientationChangeOnly90Step = orientation.getDegree() % 180 == 0;

        // Java's modulo keeps the sign, so a rotation of -90 stays -90 here.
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

        if (getRotation() != orientationDegree) {
            // Cancelling first stops an older animation from overwriting the new one partway
            // through.
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
            }

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator rotate = ObjectAnimator.
                    ofFloat(this, "rotation", oldRotation, newRotation);
            animatorSet.playTogether(rotate);

            animatorSet.addListener(new LayerTypeListener(this));
            animatorSet.setDuration(400);
            animatorSet.start();
            rotationAnimator = animatorSet;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied without animation so the layout appears already at the right angle.
        setRotation(OrientationManager.getCurrentOrientation().getDegree());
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
