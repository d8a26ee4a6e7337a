/*
 * Forwards the editor show state to LayerListSettings objects. Two kinds of change come in through
 * separate callbacks: transformation, through acceptTransformation, and image rect, through
 * acceptImageRect. Each callback casts its argument and pushes the matching part of the show state
 * into the settings. acceptAll applies both. add registers the settings, then replays any update
 * whose flag is already enabled. Each replay is posted to the main thread rather than run on the
 * calling thread.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.consumer.ImageRectConsumer;
import ly.img.android.consumer.ShowStateReceiver;
import ly.img.android.consumer.TransformationConsumer;
import ly.img.android.consumer.StateAwareSettings;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Passes editor show state changes on to the layer list settings.
 */
@Deprecated
public class LayerListState extends StateAwareSettings implements ImageRectConsumer,
        ShowStateReceiver, TransformationConsumer {

    @Override
    public void acceptImageRect(Object settings) {
        applyImageRect((LayerListSettings) settings);
    }

    /**
     * The editor state is applied before the layer rects, in the same order that add posts its two
     * tasks.
     */
    public void applyAll(final LayerListSettings settings) {
        settings.applyEditorState(getShowState());
        settings.updateLayerRects(getShowState());
    }

    @Override
    public synchronized void add(Object o) {
        final LayerListSettings settings = (LayerListSettings) o;
        super.add(settings);

        // Checked separately from the image-rect flag, so a newly added settings object can get
        // one update, both or neither. The work is queued through TaskManager instead of running
        // inside this synchronized method.
        if (enabledFlags[lookupId("EditorShowState_TRANSFORMATION")]) {
            // The anonymous task captures the final local settings, so it updates exactly the
            // object that was just added.
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    settings.applyEditorState(getShowState());
                }
            });
        }

        if (enabledFlags[lookupId("EditorShowState_IMAGE_RECT")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    settings.updateLayerRects(getShowState());
                }
            });
        }
    }

    @Override
    public void acceptAll(Object settings) {
        applyAll((LayerListSettings) settings);
    }

    public void applyImageRect(LayerListSettings settings) {
        settings.updateLayerRects(getShowState());
    }

    public void applyTransformation(final LayerListSettings settings) {
        settings.applyEditorState(getShowState());
    }

    @Override
    public void acceptTransformation(Object settings) {
        applyTransformation((LayerListSettings) settings);
    }
}
