/*
 * A root layout that blocks all touch input while an export is running. It registers with
 * StateManager2 when attached and unregisters when detached, catching and printing any
 * StateException. onProgressChanged enables the view when no export is running and disables it
 * during one. While disabled, the view intercepts every touch and consumes it, so children get
 * nothing.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

public class EditorRootView extends RelativeLayout {
    public EditorRootView(Context context) {
        this(context, null, 0);
    }


    public EditorRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only the two-argument constructor sets the enabled state explicitly.
        setEnabled(true);
    }

    public EditorRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unused")
    public void onProgressChanged(ProgressState progressState) {
        // Disabled for exactly as long as the progress state reports an export.
        setEnabled(!progressState.isExporting());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            StateManager2.getInstance(getContext()).register(this);
        } catch (StateManager2.StateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Unregisters before the superclass detaches, so the registration made on attach is
            // undone first.
            StateManager2.getInstance(getContext()).unregister(this);
        } catch (StateManager2.StateException e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true when disabled, which intercepts the gesture so no child sees it.
        return !isEnabled() || super.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view reports every event as consumed but takes no action.
        return !isEnabled() || super.onTouchEvent(event);
    }
}
