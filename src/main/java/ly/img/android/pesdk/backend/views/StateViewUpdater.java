/*
 * Deprecated bridge from state events to EditorGlView instances. add registers a view and replays
 * the flags that are already enabled, looked up by event name in enabledFlags, so a late view
 * catches up. Each event callback casts its argument to EditorGlView and passes it to one helper,
 * and several helpers make the same scheduleRender call. Layer-list changes resize layers and
 * render; a layer-list revert also reapplies the background color. A transform change invalidates
 * the overlay and reapplies the show-state transformation.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.consumer.Consumer46;
import ly.img.android.consumer.Consumer50;
import ly.img.android.consumer.Consumer52;
import ly.img.android.consumer.Consumer58;
import ly.img.android.consumer.ElementConsumer32;
import ly.img.android.consumer.ElementConsumer40;
import ly.img.android.consumer.ElementConsumer41;
import ly.img.android.consumer.ElementConsumer42;
import ly.img.android.consumer.ElementConsumer43;
import ly.img.android.consumer.ElementConsumer45;
import ly.img.android.consumer.ForEachDispatcher;
import ly.img.android.consumer.ForEachSetter;
import ly.img.android.consumer.StateAwareSettings;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class StateViewUpdater extends StateAwareSettings implements
        ElementConsumer32,
        ElementConsumer40,
        ElementConsumer41,
        ElementConsumer42,
        ElementConsumer43,
        ElementConsumer45,
        Consumer46,
        Consumer50,
        Consumer52,
        Consumer58,
        ForEachDispatcher,
        ForEachSetter {

    /**
     * Synchronized, so registration and the replay of enabled flags for one view are not
     * interleaved with another add.
     */
    @Override
    public synchronized void add(Object object) {

        final EditorGlView view = (EditorGlView) object;
        super.add(view);

        // invalidate and applyEditorState are posted to the main thread; the color and layer-size
        // updates below run on the calling thread.
        if (enabledFlags[lookupId("EditorShowState_UI_OVERLAY_INVALID")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    view.invalidate();
                }
            });
        }

        if (enabledFlags[lookupId("LayerListSettings_BACKGROUND_COLOR")]) {
            view.setClearColor(getLayerListSettings());
        }
        if (enabledFlags[lookupId("EditorShowState_TRANSFORMATION")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    view.applyEditorState(getShowState());
                }
            });
        }
        if (enabledFlags[lookupId("LayerListSettings_LAYER_LIST")]) {
            view.updateLayerSizes();
        }
        // Any of these five flags leads to one scheduleRender call, even when several are set.
        if (enabledFlags[lookupId("EditorShowState_TRANSFORMATION")] || enabledFlags[lookupId("EditorShowState_PREVIEW_DIRTY")] || enabledFlags[lookupId("LayerListSettings_LAYER_LIST")] || enabledFlags[lookupId("LayerListSettings_PREVIEW_DIRTY")] || enabledFlags[lookupId("TransformSettings_CROP_RECT_TRANSLATE")]) {
            view.scheduleRender();
        }
    }

    /**
     * Reached through accept.
     */
    public void scheduleRender(EditorGlView view) {
        view.scheduleRender();
    }

    /**
     * These callback-and-helper pairs all end in the same scheduleRender, which is throttled in
     * EditorGlView.
     */
    @Override
    public void onRenderRequested(Object received) {
        scheduleRender2((EditorGlView) received);
    }

    public void scheduleRender2(EditorGlView view) {
        view.scheduleRender();
    }

    /**
     * The overlay is invalidated first, then the transformation is applied, which also requests a
     * render.
     */
    @Override
    public void onTransformChanged(Object received) {
        invalidateAndTransform((EditorGlView) received);
    }

    public void scheduleRender3(EditorGlView view) {
        view.scheduleRender();
    }

    @Override
    public void accept(Object received) {
        scheduleRender((EditorGlView) received);
    }

    public void invalidateView(EditorGlView view) {
        view.invalidate();
    }

    @Override
    public void onTransformationChanged(Object received) {
        scheduleRender6((EditorGlView) received);
    }

    /**
     * Runs for a layer-list revert: it restores the background color, resizes the layers and then
     * renders.
     */
    public void applyCrop(EditorGlView view) {
        view.setClearColor(getLayerListSettings());
        view.updateLayerSizes();
        view.scheduleRender();
    }

    @Override
    public void onCropRectChanged(Object received) {
        // Only takes the show state's transformation; applyEditorState requests the render itself.
        applyTransformation((EditorGlView) received);
    }

    public void applyTransformation(EditorGlView view) {
        view.applyEditorState(getShowState());
    }

    @Override
    public void onUiOverlayInvalid(Object received) {
        invalidateView((EditorGlView) received);
    }

    /**
     * Runs for a layer-list change: the layers are resized before the render, so the frame uses
     * the new sizes.
     */
    public void refreshLayers(EditorGlView view) {
        view.updateLayerSizes();
        view.scheduleRender();
    }

    @Override
    public void onBackgroundColorChanged(Object received) {
        applyBackgroundColor((EditorGlView) received);
    }

    public void scheduleRender4(EditorGlView view) {
        view.scheduleRender();
    }

    @Override
    public void onLayerListChanged(Object received) {
        refreshLayers((EditorGlView) received);
    }

    /**
     * setClearColor requests a render by itself.
     */
    public void applyBackgroundColor(EditorGlView view) {
        view.setClearColor(getLayerListSettings());
    }

    @Override
    public void dispatch(Object received) {
        scheduleRender5((EditorGlView) received);
    }

    public void invalidateAndTransform(EditorGlView view) {
        view.invalidate();
        view.applyEditorState(getShowState());
    }

    @Override
    public void onLayerListReverted(Object received) {
        applyCrop((EditorGlView) received);
    }

    public void scheduleRender5(EditorGlView view) {
        view.scheduleRender();
    }

    @Override
    public void onShowStateReverted(Object received) {
        scheduleRender3((EditorGlView) received);
    }

    public void scheduleRender6(EditorGlView view) {
        view.scheduleRender();
    }

    @Override
    public void onLayerListPreviewDirty(Object received) {
        scheduleRender4((EditorGlView) received);
    }
}
