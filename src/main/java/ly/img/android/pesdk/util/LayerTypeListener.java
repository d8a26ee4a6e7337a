package ly.img.android.pesdk.util;

import android.animation.Animator;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * This listener sets the layer type of the given views to {@link
 * android.view.View#LAYER_TYPE_HARDWARE} while an animation is running. Once the animation has
 * ended, each view's layer type will be restored to the value it had when the animation started.
 */
public class LayerTypeListener implements Animator.AnimatorListener {
    /**
     * Keys are the views, so a view passed twice is tracked once. Each value is the layer type
     * read at the latest start.
     */
    private final HashMap<View, Integer> savedLayerTypes;

    /**
     * Constructs a new {@code LayerTypeListener} associated with the specified views.
     */
    public LayerTypeListener(View view, @SuppressWarnings("SameParameterValue") View... extraViews) {
        savedLayerTypes = new HashMap<View, Integer>();

        savedLayerTypes.put(view, view.getLayerType());

        for (View extraView : extraViews) {
            savedLayerTypes.put(extraView, extraView.getLayerType());
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {

        // The type is re-read on every start, so the restored value comes from the start of the
        // animation, not from construction.
        for (Map.Entry<View, Integer> viewIntegerEntry : savedLayerTypes.entrySet()) {
            View view = viewIntegerEntry.getKey();
            viewIntegerEntry.setValue(view.getLayerType());
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so views are restored there too. That
        // is why onAnimationCancel can stay empty.
        for (Map.Entry<View, Integer> viewIntegerEntry : savedLayerTypes.entrySet()) {
            viewIntegerEntry.getKey().setLayerType(viewIntegerEntry.getValue(), null);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // Nothing to do
    }
}
