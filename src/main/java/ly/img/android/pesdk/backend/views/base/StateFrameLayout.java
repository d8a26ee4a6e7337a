/*
 * Base FrameLayout for editor views that share a StateManager2. The handler and its
 * EditorShowState are fetched once when the view is built. The view is registered with the handler
 * while it is attached to a window. Subclasses hook in through onStateAttached, which runs before
 * register, and onStateDetached, which runs after unregister.
 */
package ly.img.android.pesdk.backend.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

public abstract class StateFrameLayout extends FrameLayout {

    protected float density = 1;
    /**
     * Filled by the field initializer, so getStateHandler runs after the FrameLayout constructor
     * but before the constructor body below. The null check in getStateHandler then keeps later
     * calls from fetching again.
     */
    private StateManager2 stateHandler = getStateHandler();
    protected EditorShowState showState;

    public StateFrameLayout(Context context) {
        this(context, null, 0);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        showState = stateHandler.getState(EditorShowState.class);
    }

    protected void onStateAttached(StateManager2 stateHandler) {

    }

    protected void onStateDetached(StateManager2 stateHandler) {

    }

    protected StateManager2 getStateHandler() {
        if (stateHandler == null) {
            if (isInEditMode()) {
                stateHandler = new StateManager2();
            } else {
                // If getInstance throws, the exception is only printed and the handler stays null.
                try {
                    stateHandler = StateManager2.getInstance(getContext());
                } catch (StateManager2.StateException e) {
                    e.printStackTrace();
                }
            }
        }
        return stateHandler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onStateAttached(stateHandler);
        stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stateHandler.unregister(this);
        onStateDetached(stateHandler);
    }


}
