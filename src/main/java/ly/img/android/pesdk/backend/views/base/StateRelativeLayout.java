/*
 * Base RelativeLayout for editor views bound to a StateManager2, which the constructor fetches
 * once and keeps for the life of the view. Attaching to a window calls onStateAttached and then
 * registers the view. Detaching unregisters it and then calls onStateDetached, so both hooks run
 * while the view is outside the handler's registry.
 */
package ly.img.android.pesdk.backend.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

public abstract class StateRelativeLayout extends RelativeLayout {

    private StateManager2 stateHandler = null;
    /**
     * Display density, e.g. 2 on a screen where 1 dp is 2 px; read once in the constructor.
     */
    protected float density;

    public StateRelativeLayout(Context context) {
        this(context, null, 0);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateHandler = getStateHandler();
        density = getResources().getDisplayMetrics().density;
    }

    protected void onStateAttached(StateManager2 stateHandler){

    }

    protected void onStateDetached(StateManager2 stateHandler){

    }

    protected StateManager2 getStateHandler() {
        if (stateHandler == null) {
            try {
                if (isInEditMode()) {
                    stateHandler = new StateManager2();
                } else {
                    stateHandler = StateManager2.getInstance(getContext());
                }
            } catch (StateManager2.StateException e) {
                // Unlike the frame layout and view bases, a failed lookup is rethrown as a
                // RuntimeException, so construction fails instead of leaving the handler null.
                throw new RuntimeException(e);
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
