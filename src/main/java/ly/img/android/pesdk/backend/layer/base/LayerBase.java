package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Canvas;
import android.support.annotation.Keep;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.views.CanvasDrawable;

/**
 * This is an abstract Layer class that should be extended as base class.
 */
public abstract class LayerBase implements Layer, CanvasDrawable {
    /**
     * Density of a monitor. Can be used from the sub class
     */
    protected float density;
    /**
     * This is set to true if this {@link ly.img.android.pesdk.backend.layer.base.Layer}
     * is visible.
     */
    protected boolean visible = false;
    /**
     * This is set to true if this {@link ly.img.android.pesdk.backend.layer.base.Layer}
     * is attached to the {@link StateManager2}.
     */
    protected boolean attached = false;
    /**
     * Show state referenced here.
     */
    protected EditorShowState showState;
    /**
     * The current StateManager.
     */
    private StateManager2 stateManager;
    /**
     * True if the Layer output is invalid and need update
     */
    private boolean dirty = false;


    /**
     * Simple constructor that need StateManager as an Argument. This StateManager is used to register
     * the Layer and to get States.
     *
     * @param stateManager is needed.
     */
    @Keep
    public LayerBase(StateManager2 stateManager) {
        // Kept for attach and detach, which register and unregister this layer with it.
        this.stateManager = stateManager;
        showState = stateManager.getState(EditorShowState.class);

        // Density is read once here, so later changes to the display metrics do not reach the
        // layer.
        density = PesdkApi.getResources().getDisplayMetrics().density;
    }

    /**
     * Called by {@link #attach()}.
     * Registers this layer at the current {@link EditorShowState} if it is visible,
     * otherwise unregisters it.
     */
    @Keep
    protected void onAttachedToUI(StateManager2 stateManager) {
        // Removing also covers a layer that was made invisible before attach, so an invisible
        // layer is attached without being drawn.
        if (visible) {
            showState.addPreviewView(this);
        } else {
            showState.removePreviewView(this);
        }
    }

    /**
     * Called by {@link #detach()}.
     * Unregisters this layer from the current {@link EditorShowState}.
     */
    @Keep
    protected void onDetachedFromUI(StateManager2 stateManager) {
        // Removal happens regardless of the visible flag, so a layer hidden while attached is
        // still cleared from the preview.
        showState.removePreviewView(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Override this to draw outside of this layer.
    }

    @Override
    public void resize(int width, int height) {
        // Override this method and call super.resize() if the canvas size has changed.
    }

    /**
     * Notifies the show state that the UI overlay has to be redrawn.
     */
    public void invalidate() {
        showState.notifyUiOverlayInvalid();
    }

    /**
     * Use this to mark the the layer as to whether it should rerendered or not.
     *
     * @param visible the visible state
     */
    public void setVisible(boolean visible) {
        this.visible = visible;

        // Before attach only the flag is stored; attach applies it later through onAttachedToUI.
        if (attached) {
            if (visible) {
                showState.addPreviewView(this);
            } else {
                showState.removePreviewView(this);
            }
        }

    }

    /**
     * Protected access to {@link #stateManager}.
     *
     * @return {@link #stateManager}
     */
    protected final StateManager2 getStateManager() {
        return stateManager;
    }

    /**
     * Returns true if the layer is dirty. If so it's necessary to update this layer.
     *
     * @return {@code true} if it has changed
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Clears the dirty flag.
     *
     * @see #markDirty()
     */
    @Override
    public void clearDirty() {
        dirty = false;
    }

    @Override
    public final boolean attach() {
        // A second attach does nothing and returns false, so the hooks and registration run once
        // per attach.
        if (!attached) {
            // Set before the hook so that a setVisible call made inside it updates the show state
            // directly.
            attached = true;
            onAttachedToUI(stateManager);

            stateManager.register(this);
            return true;
        }
        return false;
    }

    @Override
    public final boolean detach() {
        // Detach runs in the reverse order of attach: unregister from the state manager first,
        // then leave the preview.
        if (attached) {
            attached = false;
            stateManager.unregister(this);
            onDetachedFromUI(stateManager);
            return true;
        }
        return false;
    }

    /**
     * Marks the layer as dirty.
     *
     * @see #clearDirty()
     */
    @Override
    public void markDirty() {
        dirty = true;
    }
}
