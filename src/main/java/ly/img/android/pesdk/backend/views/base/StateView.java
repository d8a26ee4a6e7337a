/*
 * Base View for editor views that can draw a UI overlay: while attached with willDrawUi set, the
 * view is listed among EditorShowState's preview views, and otherwise it is removed. The attach
 * and detach callbacks keep the attached flag, call the onState hooks and register or unregister
 * with the shared StateManager2. setWillDrawUi applies a change at once only while attached;
 * otherwise onStateAttached applies it at the next attach.
 */
package ly.img.android.pesdk.backend.views.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.views.CanvasDrawable;

public abstract class StateView extends View implements CanvasDrawable {

    /**
     * Read by onStateAttached and setWillDrawUi to choose between addPreviewView and
     * removePreviewView.
     */
    protected boolean willDrawUi = false;
    protected boolean attached = false;

    private StateManager2 stateHandler = null;
    protected EditorShowState showState;
    protected float density;

    public StateView(Context context) {
        this(context, null, 0);
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateHandler = getStateHandler();
        showState = stateHandler.getState(EditorShowState.class);
        density = getResources().getDisplayMetrics().density;
    }

    public void drawUi(final Canvas canvas) {
        // Empty
    }

    //region SHOWSTATE
    protected void onStateAttached(StateManager2 stateHandler) {
        if (willDrawUi) {
            showState.addPreviewView(this);
        } else {
            showState.removePreviewView(this);
        }
    }

    /**
     * Removes whatever willDrawUi says, so a view added while it was true is not left in showState
     * after detaching.
     */
    protected void onStateDetached(StateManager2 stateHandler) {
        showState.removePreviewView(this);
    }


    protected final StateManager2 getStateHandler() {
        if (stateHandler == null) {
            try {
                if (isInEditMode()) {
                    stateHandler = new StateManager2();
                } else {
                    stateHandler = StateManager2.getInstance(getContext());
                }
            } catch (StateManager2.StateException e) {
                e.printStackTrace();
            }
        }
        return stateHandler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before onStateAttached, so a subclass hook that calls setWillDrawUi updates
        // showState at once.
        attached = true;
        onStateAttached(stateHandler);
        stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stateHandler.unregister(this);
        onStateDetached(stateHandler);
    }

    public void setWillDrawUi(boolean willDrawUi) {
        this.willDrawUi = willDrawUi;
        if (attached) {
            if (willDrawUi) {
                showState.addPreviewView(this);
            } else {
                showState.removePreviewView(this);
            }
        }
    }

    //endregion
}
