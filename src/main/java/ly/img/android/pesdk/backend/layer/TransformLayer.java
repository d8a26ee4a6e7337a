/*
 * Maps changed transform, frame and editor show flags onto the FrameLayer items of this
 * collection. add reads dirtyFlags, so applyState must have run first. Its four checks run in a
 * fixed order and can fire all four layer calls on one add. The other callbacks each cast the item
 * and run a fixed sequence, ordered invalidateFrame, onFrameChanged, onFrameSwapped wherever
 * several are combined. Every call runs on the calling thread.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.consumer.ForEachCallback;
import ly.img.android.consumer.ForEachConsumer;
import ly.img.android.consumer.ForEachDeliverer;
import ly.img.android.consumer.ForEachDispatcher;
import ly.img.android.consumer.ForEachExecutor;
import ly.img.android.consumer.ForEachSetter;
import ly.img.android.consumer.ForEachSink;
import ly.img.android.consumer.ForEachTrigger;
import ly.img.android.consumer.ForEachUpdater;
import ly.img.android.consumer.ForEachWatcher;
import ly.img.android.pesdk.backend.frame.settings.FrameLayerBase;

/**
 * Forwards changes of the transform, frame and editor show state to {@link FrameLayer} instances.
 */
@Deprecated
public class TransformLayer extends FrameLayerBase implements ForEachWatcher<FrameLayer>, ForEachDeliverer, ForEachConsumer, ForEachExecutor, ForEachUpdater, ForEachTrigger, ForEachCallback<FrameLayer>, ForEachSink, ForEachDispatcher, ForEachSetter {


    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void add(Object item) {
        // The cast comes before adding, so an item of the wrong type throws and nothing is stored.
        final FrameLayer layer = (FrameLayer) item;
        super.add(layer);

        // The frame needs to be invalidated when the crop or the frame opacity has changed.
        if (dirtyFlags[getSettingsIndex("TransformSettings_ASPECT")] || dirtyFlags[getSettingsIndex("TransformSettings_CROP_RECT")] || dirtyFlags[getSettingsIndex("TransformSettings_CROP_RECT_TRANSLATE")] || dirtyFlags[getSettingsIndex("FrameSettings_FRAME_OPACITY")]) {
            layer.invalidateFrame();
        }

        // Passes the EditorShowState model that the base class fetches once and caches.
        if (dirtyFlags[getSettingsIndex("EditorShowState_IMAGE_RECT")]) {
            layer.onEditorStateChanged(getEditorShowState());
        }


        // The frame was scaled or replaced, or the crop has changed.
        if (dirtyFlags[getSettingsIndex("FrameSettings_FRAME_SCALE")] || dirtyFlags[getSettingsIndex("FrameSettings_FRAME_CONFIG")]
                || dirtyFlags[getSettingsIndex("TransformSettings_CROP_RECT")]) {
            // A crop rect change reaches both this call and invalidateFrame above, with the
            // invalidation first.
            layer.onFrameChanged();
        }

        // A config change gives onFrameChanged followed by onFrameSwapped, the same order that
        // notifyFrameSwapped uses.
        if (dirtyFlags[getSettingsIndex("FrameSettings_FRAME_CONFIG")]) {
            layer.onFrameSwapped();
        }

    }

    @Override
    public void deliver(Object layer) {
        notifyFrameSwapped((FrameLayer)layer);
    }

    public void notifyFrameSwapped(FrameLayer layer) {
        layer.onFrameChanged();
        layer.onFrameSwapped();
    }

    @Override
    public void execute(Object layer) {
        applyEditorState((FrameLayer)layer);
    }

    public void applyEditorState(FrameLayer layer) {
        layer.onEditorStateChanged(getEditorShowState());
    }

    @Override
    public void update(Object layer) {
        notifyFrameChanged((FrameLayer)layer);
    }

    public void notifyFrameChanged(FrameLayer layer) {
        layer.onFrameChanged();
    }

    public void watch(FrameLayer layer) {
        layer.onEditorStateChanged(getEditorShowState());
    }

    public void invoke(FrameLayer layer) {
        layer.invalidateFrame();

    }

    @Override
    public void consume(Object layer) {
        invalidateFrameCached((FrameLayer)layer);
    }

    public void invalidateFrameCached(FrameLayer layer) {
        layer.invalidateFrame();
    }

    @Override
    public void trigger(Object layer) {
        fullFrameRefresh((FrameLayer)layer);
    }

    /**
     * Full sequence: drop the cached frame, recompute it, then report the swap.
     */
    public void fullFrameRefresh(FrameLayer layer) {
        layer.invalidateFrame();
        layer.onFrameChanged();
        layer.onFrameSwapped();
    }

    @Override
    public void accept(Object layer) {
        refreshFrame((FrameLayer)layer);
    }

    /**
     * Performs the same two steps as refreshFrameCache.
     */
    public void refreshFrame(FrameLayer layer) {
        layer.invalidateFrame();
        layer.onFrameChanged();
    }

    @Override
    public void put(Object layer) {
        refreshFrameCache((FrameLayer)layer);
    }

    public void refreshFrameCache(FrameLayer layer) {
        layer.invalidateFrame();
        layer.onFrameChanged();
    }

    @Override
    public void dispatch(Object layer) {
        invalidateFrameOnly((FrameLayer)layer);
    }

    public void invalidateFrameOnly(FrameLayer layer) {
        layer.invalidateFrame();
    }

}
