/*
 * A panel that slides up and down by moving its children with a shared vertical translation,
 * keeping its own bounds fixed. Offset 0 is fully open, and the closed offset leaves only the
 * thumb child (R.id.draggerThumb) showing. A touch that starts near the thumb drags the panel
 * between these limits. On release the panel animates to open or closed, and open and animateClose
 * cancel any running animation so only one moves the panel.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.pesdk.backend.views.base.StateRelativeLayout;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.util.TouchEventTracker;

public class DraggableExpandView extends StateRelativeLayout {
    private float dragStartTranslation = 0f;

    private View thumbView;
    private Animator animator = null;

    public DraggableExpandView(Context context) {
        this(context, null, 0);
    }

    public DraggableExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * The open position
     *
     * @return the absolute position in px as float
     */
    private float getOpenPos() {
        return 0;
    }

    /**
     * The close position
     *
     * @return the absolute position in px as float
     */
    private float getClosePos() {
        // E.g. height 600 and thumb height 100 give a closed offset of 500, keeping the thumb in
        // view.
        return getMeasuredHeight() // Overall height -
                - (thumbView != null ? thumbView.getMeasuredHeight() : 0); // Closed height
    }

    /**
     * Close the view to the bottom
     */
    public void close() {
        animateClose(false);
    }

    /**
     * Close the view to the bottom
     *
     * @param quick if the animation should be short( = {@code true} )
     */
    public void animateClose(boolean quick) {
        // Replacing a running animation keeps two animators from fighting over translationY.
        if (animator != null) {
            animator.cancel();
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // The "translationY" property goes through the overridden getter and setter, so the
        // animation moves the children.
        ObjectAnimator moveInRight = ObjectAnimator.ofFloat(this, "translationY",
                getTranslationY(), getClosePos());

        animatorSet.playTogether(moveInRight);
        animatorSet.setDuration(quick ? 10 : 400);
        animatorSet.start();
        animator = animatorSet;
    }

    /**
     * Set the view to open position
     */
    public void open() {
        if (animator != null) {
            animator.cancel();
        }

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator moveInRight = ObjectAnimator.ofFloat(this, "translationY",
                getTranslationY(), getOpenPos());

        animatorSet.playTogether(moveInRight);
        animatorSet.setDuration(400);
        animatorSet.start();
        animator = animatorSet;
    }

    /**
     * The min draggable range for this view
     *
     * @return an array with 2 float elements {minRangeTop, minRangeBottom}
     */
    public float[] getDragRange() {
        // The children are shifted and the parent is not, so the thumb appears at translation plus
        // its own top and bottom; the range is widened by ten times density on each side.
        return new float[]{
                translation + thumbView.getTop() - density * 10f,
                translation + thumbView.getBottom() + density * 10f};
    }


    public boolean dragging = false;
    private float translation = 0f;
    private boolean draggable = true;

    /**
     * @param draggable false: the thumb doesn't move the view, touches go to its children
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public float getTranslationY() {
        return translation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean out;
        TouchEventTracker tracker = TouchEventTracker.obtain(event);
        if (tracker.isFinished()) {
            float[] pointerPosition = tracker.getPointerPosition(0);
            float[] minRange = getDragRange();

            // A touch that starts outside the widened thumb band, or while dragging is disabled,
            // is handled as a normal touch and does not start a drag.
            if (!draggable || pointerPosition[1] < minRange[0] || pointerPosition[1] > minRange[1]) {
                out = super.onTouchEvent(event);
                dragging = false;
            } else {
                out = true;
                dragging = true;
                // The drag is measured from the translation at touch-down.
                dragStartTranslation = getTranslationY();
            }
        } else if (tracker.isActionUp()) {
            out = true;
            dragging = false;
            // The end position depends on where the drag began: starting at 500 of a 600 px panel
            // (past half) opens it, and starting at 0 closes it.
            if (dragStartTranslation > getMeasuredHeight() / 2) {
                open();
            } else {
                close();
            }
        } else if (dragging) {
            out = true;
            TouchEventTracker.TransformDiff diff = tracker.getDiff();
            // Offset of finger travel from the drag start, clamped between open and closed, e.g.
            // 500 - 120 = 380.
            float y = dragStartTranslation + diff.yDiff;
            diff.recycle();
            setTranslationY(Math.min(Math.max(getOpenPos(), y), getClosePos()));

        } else {
            tracker.recycle();
            out = super.onTouchEvent(event);
        }
        return out;
    }


    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (thumbView == null) {
            // The thumb is looked up as children are added until it is found, since it may be
            // added after other children.
            thumbView = findViewById(R.id.draggerThumb);
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        // Stored here and applied to every child rather than to this view, so the touch area of
        // the panel stays in place.
        translation = translationY;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setTranslationY(translationY);
        }
    }
}
