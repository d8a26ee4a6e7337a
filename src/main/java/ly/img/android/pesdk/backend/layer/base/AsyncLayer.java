package ly.img.android.pesdk.backend.layer.base;

import android.content.res.Resources;
import android.graphics.Rect;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.util.TouchEventTracker;

/**
 * This is an abstract Layer class that should be extended as base class.
 * <p>
 * Update requests are processed through the {@link ly.img.android.pesdk.util.TaskManager}.
 */
public abstract class AsyncLayer extends LayerBase {

    protected TransformMatrix transform = TransformMatrix.create();
    protected TransformMatrix pendingTransform = TransformMatrix.create();
    protected Rect bounds = new Rect();
    /**
     * Both flags are volatile because requestUpdate callers and updateTask read and write them.
     */
    private volatile boolean ready = true;
    private volatile boolean updatePending = false;
    /**
     * Task enqueued by {@link #requestUpdate()}; it allows new requests again and repeats a pending one.
     */
    private TaskManager.MainThreadTask updateTask = new TaskManager.MainThreadTask() {
        @Override
        public void run() {
            synchronized (AsyncLayer.this) {
                // Ready is restored first so that the repeated requestUpdate below passes its check.
                ready = true;
                if (updatePending) {
                    updatePending = false;
                    requestUpdate();
                }
            }
        }
    };

    /**
     * Simple constructor that need StateManager as an Argument. This StateManager is used to register
     * the Layer and to get States.
     *
     * @param stateManager is needed.
     */
    public AsyncLayer(StateManager2 stateManager) {
        super(stateManager);
    }

    /**
     * Use this method to initialize dependencies or values.
     */
    public abstract void init();

    /**
     * Called after the transformation has been set; does nothing here.
     */
    private void onChange() {
    }

    /**
     * To set the TransformMatrix of this Layer
     *
     * @param transform the new Transformation matrix
     */
    @Override
    public void setTransform(TransformMatrix transform) {
        // Both matrices receive the same transform.
        pendingTransform.set(transform);
        this.transform.set(transform);
        onChange();
    }

    /**
     * Override this to react to touches.
     *
     * @param touchEventTracker the information about the current touches.
     */
    @Override
    public void onTouch(TouchEventTracker touchEventTracker) {

    }

    /**
     * Override this to handle touch events.
     *
     * @param touchEventTracker the information about the current touches.
     * @return {@code false} by default.
     */
    @Override
    public boolean onTouchEvent(TouchEventTracker touchEventTracker) {
        return false;
    }

    /**
     * Requests an update. If an earlier request has not been processed yet,
     * the request is repeated afterwards.
     */
    public synchronized void requestUpdate() {
        // At most one update task is queued at a time; calls in between collapse into one flag, so
        // five requests before the task runs yield one repeat, not five.
        if (ready) {
            ready = false;
            if (visible) {
                // The UI overlay is redrawn only for visible layers; the preview is invalidated in
                // any case.
                invalidate();
            }
            showState.invalidatePreview();
            TaskManager.postToMainThread(updateTask);
        } else {
            updatePending = true;
        }
    }

    public Resources getResources() {
        return PesdkApi.getResources();
    }

}
