package ly.img.android.pesdk.backend.layer.base;

import android.content.res.Resources;
import android.graphics.Rect;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.TouchEventTracker;

/**
 * Use can use this Layer to render natively with the {@link android.graphics.Canvas}.
 * It is visible from the start and keeps the current transformation and bounds.
 */
public abstract class ViewLayer extends LayerBase {

    protected TransformMatrix transform;
    protected Rect bounds = new Rect();

    /**
     * Simple constructor that need StateManager as an Argument. This StateManager is used to register
     * the Layer and to get States.
     *
     * @param stateManager is needed.
     */
    public ViewLayer(StateManager2 stateManager) {
        super(stateManager);
        transform = TransformMatrix.create();
        // Visible from construction; since the layer is not attached yet, only the flag is set and
        // attach adds it to the preview.
        setVisible(true);
    }

    /**
     * To set the TransformMatrix of this Layer
     *
     * @param transformMatrix the new Transformation matrix
     */
    @Override
    public void setTransform(TransformMatrix transformMatrix) {
        // The passed matrix itself is kept, so later changes the caller makes to it reach this
        // layer.
        transform = transformMatrix;
        invalidate();
    }

    /**
     * Override this to react to touches.
     *
     * @param touchEventTracker the touchevent dispatcher
     */
    @Override
    public void onTouch(TouchEventTracker touchEventTracker) {

    }

    /**
     * Stores the new size in {@link #bounds}.
     */
    @Override
    public void resize(int worldWidth, int worldHeight) {
        super.resize(worldWidth, worldHeight);

        // Bounds always start at the origin; e.g. resize(800, 600) gives Rect(0, 0, 800, 600).
        bounds.set(0, 0, worldWidth, worldHeight);
    }

    /**
     * Marks it as "changed" and with that triggers an update.
     */
    @Override
    public void markDirty() {
        super.markDirty();
        // Redraws through update(), which subclasses may override.
        update();
    }

    @Override
    public void clearDirty() {
        super.clearDirty();
        // Clearing the flag redraws as well, so both dirty transitions refresh the view.
        update();
    }

    public Resources getResources() {
        return PesdkApi.getResources();
    }

    /**
     * To Update the view.
     * This call the {@link #invalidate()} per default.
     */
    public void update() {
        invalidate();
    }
}
