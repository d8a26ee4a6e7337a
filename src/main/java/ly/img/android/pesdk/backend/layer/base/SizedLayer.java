package ly.img.android.pesdk.backend.layer.base;

import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * Layer for preview and export which may be dependent on the dimensions of the input image
 */

public abstract class SizedLayer extends AsyncLayer {

    private boolean needsInit;

    /**
     * @param stateManager is needed.
     */
    public SizedLayer(StateManager2 stateManager) {
        super(stateManager);
        // init() waits for the first setImageSize call, when the size is known.
        needsInit = true;
    }

    /**
     * Passes the dimensions of the input image to the layer
     *
     * @param width  the whole width
     * @param height the whole height
     */
    public void setImageSize(int width, int height) {
        bounds.set(0, 0, width, height);

        if (needsInit) {
            init();
            needsInit = false;
        }

        // Runs on every size update, including the first, always after init.
        onChange();
    }

    /**
     * Marks the layer as dirty and requests an update.
     */
    @Override
    public void markDirty() {
        super.markDirty();
        // Setting the dirty flag also schedules an update, so the preview refreshes.
        requestUpdate();
    }

    /**
     * Called after the dimensions of the input image have been passed to the layer.
     */
    protected abstract void onChange();

    /**
     * Clears the dirty flag of the layer and requests an update.
     */
    @Override
    public void clearDirty() {
        super.clearDirty();
        // Clearing the flag requests an update too, so either change refreshes the preview.
        requestUpdate();
    }
}
