/*
 * A container that starts hidden and shows or hides itself by animating its layout height with a
 * bounce. expand measures the content's natural height at the parent's width, then grows from 1 px
 * to that height and ends at WRAP_CONTENT. collapse shrinks from the current measured height and
 * then sets the view to GONE. Every height change re-requests layout on the whole subtree.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ExpandableView extends RelativeLayout {
    public ExpandableView(Context context) {
        this(context, null, 0);
    }

    public ExpandableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        // Deferred with post because layout params may not exist yet while the constructor runs.
        post(new Runnable() {
            @Override
            public void run() {
                setHeight(1);
            }
        });
    }

    private void requestLayoutRecursive(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                requestLayoutRecursive(vg.getChildAt(i));
            }
        }
        view.requestLayout();
    }

    public void expand() {
        final int parentWidth = getParent() instanceof View ? ((View) getParent()).getWidth() : 0;
        // Measures at the parent's exact width (or unspecified if the parent is not a View or has
        // no width) with unlimited height, which gives the full content height.
        measure(View.MeasureSpec.makeMeasureSpec(parentWidth,
                        parentWidth > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = getMeasuredHeight();

        setHeight(1);
        setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Grows in proportion to time, e.g. 300 px target at 0.5 gives 150 px; the last
                // frame switches to WRAP_CONTENT so later content changes still resize the view.
                setHeight(interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime));
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setInterpolator(new BounceInterpolator());
        a.setDuration(500);
        startAnimation(a);
    }

    public void collapse() {
        final int initialHeight = getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is hidden and its height is left at the last animated value.
                if (interpolatedTime == 1) {
                    setVisibility(View.GONE);
                } else {

                    // Shrinks in proportion to time, e.g. 300 px at 0.25 gives 300 - 75 = 225 px.
                    setHeight(initialHeight - (int) (initialHeight * interpolatedTime));
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setInterpolator(new BounceInterpolator());
        a.setDuration(500);
        startAnimation(a);
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A height of 0 becomes 1; negative values such as WRAP_CONTENT pass through unchanged.
        layoutParams.height = height == 0 ? 1 : height;
        setLayoutParams(layoutParams);
        // Every descendant is asked to lay out again, not just this view.
        requestLayoutRecursive(this);
    }
}
