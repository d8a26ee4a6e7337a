/*
 * Drives the CropLayer2 items added to this collection from editor show and transform flags. In
 * add, each set flag posts its own main-thread task, so one add can schedule up to three:
 * reset-if-unzoomed, zoom change and refresh. The emit, discard, forward, process and write
 * callbacks make the same layer calls directly on the calling thread, and discard runs the zoom
 * change before the refresh.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.consumer.ForEachEmitter;
import ly.img.android.consumer.ForEachForwarder;
import ly.img.android.consumer.ForEachProcessor;
import ly.img.android.consumer.ForEachRemover;
import ly.img.android.consumer.ForEachWriter;
import ly.img.android.consumer.StateAwareSettings;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Forwards changes of the editor show state and the transform settings to {@link CropLayer2} instances.
 */
@Deprecated
public class CropLayer extends StateAwareSettings implements ForEachEmitter, ForEachForwarder, ForEachProcessor<CropLayer2>, ForEachWriter, ForEachRemover {

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void add(Object item) {
        // An item that is not a CropLayer2 throws ClassCastException here, before anything is
        // stored.
        final CropLayer2 layer = (CropLayer2) item;
        super.add(layer);
        if (enabledFlags[lookupId("EditorShowState_STAGE_OVERLAP")]) {
            // The three flag checks are independent. Their tasks run later on the main thread, not
            // inside this synchronized call.
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    layer.resetIfUnzoomed();
                }
            });
        }
        if (enabledFlags[lookupId("TransformSettings_ASPECT")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    layer.onZoomChanged();
                }
            });
        }
        if (enabledFlags[lookupId("TransformSettings_ROTATION")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    layer.refresh();
                }
            });
        }
    }

    @Override
    public void emit(Object layer) {
        resetCropState((CropLayer2) layer);
    }

    public void resetCropState(CropLayer2 layer) {
        layer.resetIfUnzoomed();
    }

    @Override
    public void discard(Object layer) {
        zoomAndRefresh((CropLayer2) layer);
    }

    /**
     * Zoom handling runs before the refresh.
     */
    public void zoomAndRefresh(CropLayer2 layer) {
        layer.onZoomChanged();
        layer.refresh();
    }

    @Override
    public void forward(Object layer) {
        resetIfUnzoomed((CropLayer2) layer);
    }

    public void resetIfUnzoomed(CropLayer2 layer) {
        layer.resetIfUnzoomed();
    }

    public void process(CropLayer2 layer) {
        layer.onZoomChanged();
    }

    @Override
    public void write(Object layer) {
        refreshLayer((CropLayer2) layer);
    }

    public void refreshLayer(CropLayer2 layer) {
        layer.refresh();
    }
}
