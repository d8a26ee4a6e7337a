/*
 * Routes state-change notifications to groups of listeners through 69 numbered event slots. The
 * StateManager2 constructor gives each slot three things: a name in indexByName, an immediate
 * EventChannel and a DelayedEvent. Each channel holds one static consumer, which it applies to
 * every ObjectCollection bound to it. addListener finds a handler class for a listener's type and
 * keeps one shared collection per handler class. It binds that collection to every channel whose
 * interface it implements, then adds the listener to it. setVersion(i) marks slot i in a dirty
 * array that every channel shares, runs the immediate channel on the calling thread and asks the
 * delayed channel to run later on the main thread.
 */
package ly.img.android.pesdk.backend.sticker;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigDirtyDelayedHandler;
import ly.img.android.consumer.AssetConfigDirtyHandler;
import ly.img.android.consumer.AssetConfigStateRevertedDelayedHandler;
import ly.img.android.consumer.AssetConfigStateRevertedHandler;
import ly.img.android.consumer.ColorPipetteColorDelayedHandler;
import ly.img.android.consumer.ColorPipetteColorHandler;
import ly.img.android.consumer.ColorPipettePositionDelayedHandler;
import ly.img.android.consumer.ColorPipettePositionHandler;
import ly.img.android.consumer.ColorPipetteSmoothColorDelayedHandler;
import ly.img.android.consumer.ColorPipetteSmoothColorHandler;
import ly.img.android.consumer.ColorPipetteStateRevertedDelayedHandler;
import ly.img.android.consumer.ColorPipetteStateRevertedHandler;
import ly.img.android.consumer.EditorLoadImageIsBrokenDelayedHandler;
import ly.img.android.consumer.EditorLoadImageIsBrokenHandler;
import ly.img.android.consumer.EditorLoadPreviewImageReadyDelayedHandler;
import ly.img.android.consumer.EditorLoadPreviewImageReadyHandler;
import ly.img.android.consumer.EditorLoadSourceImageDelayedHandler;
import ly.img.android.consumer.EditorLoadSourceImageHandler;
import ly.img.android.consumer.EditorLoadSourceImageInfoDelayedHandler;
import ly.img.android.consumer.EditorLoadSourceImageInfoHandler;
import ly.img.android.consumer.EditorLoadStateRevertedDelayedHandler;
import ly.img.android.consumer.EditorLoadStateRevertedHandler;
import ly.img.android.consumer.EditorSaveChangeSizeDelayedHandler;
import ly.img.android.consumer.EditorSaveChangeSizeHandler;
import ly.img.android.consumer.EditorSaveJpegQualityDelayedHandler;
import ly.img.android.consumer.EditorSaveJpegQualityHandler;
import ly.img.android.consumer.EditorSaveOutputPathDelayedHandler;
import ly.img.android.consumer.EditorSaveOutputPathHandler;
import ly.img.android.consumer.EditorSaveStateRevertedDelayedHandler;
import ly.img.android.consumer.EditorSaveStateRevertedHandler;
import ly.img.android.consumer.EditorShowCanvasModeDelayedHandler;
import ly.img.android.consumer.EditorShowCanvasModeHandler;
import ly.img.android.consumer.EditorShowChangeSizeDelayedHandler;
import ly.img.android.consumer.EditorShowChangeSizeHandler;
import ly.img.android.consumer.EditorShowEditModeDelayedHandler;
import ly.img.android.consumer.EditorShowEditModeHandler;
import ly.img.android.consumer.EditorShowImageRectDelayedHandler;
import ly.img.android.consumer.EditorShowImageRectHandler;
import ly.img.android.consumer.EditorShowIsReadyDelayedHandler;
import ly.img.android.consumer.EditorShowIsReadyHandler;
import ly.img.android.consumer.EditorShowLayerDoubleTappedDelayedHandler;
import ly.img.android.consumer.EditorShowLayerDoubleTappedHandler;
import ly.img.android.consumer.EditorShowLayerTouchEndDelayedHandler;
import ly.img.android.consumer.EditorShowLayerTouchEndHandler;
import ly.img.android.consumer.EditorShowLayerTouchStartDelayedHandler;
import ly.img.android.consumer.EditorShowLayerTouchStartHandler;
import ly.img.android.consumer.EditorShowPreviewDirtyDelayedHandler;
import ly.img.android.consumer.EditorShowPreviewDirtyHandler;
import ly.img.android.consumer.EditorShowPreviewIsReadyDelayedHandler;
import ly.img.android.consumer.EditorShowPreviewIsReadyHandler;
import ly.img.android.consumer.EditorShowPreviewRenderedDelayedHandler;
import ly.img.android.consumer.EditorShowPreviewRenderedHandler;
import ly.img.android.consumer.EditorShowStageOverlapDelayedHandler;
import ly.img.android.consumer.EditorShowStageOverlapHandler;
import ly.img.android.consumer.EditorShowStateRevertedDelayedHandler;
import ly.img.android.consumer.EditorShowStateRevertedHandler;
import ly.img.android.consumer.EditorShowTransformationDelayedHandler;
import ly.img.android.consumer.EditorShowTransformationHandler;
import ly.img.android.consumer.EditorShowUiOverlayInvalidDelayedHandler;
import ly.img.android.consumer.EditorShowUiOverlayInvalidHandler;
import ly.img.android.consumer.ElementCallback;
import ly.img.android.consumer.ElementDelegate;
import ly.img.android.consumer.ElementEmitter;
import ly.img.android.consumer.ElementFeeder;
import ly.img.android.consumer.ElementLoader;
import ly.img.android.consumer.ElementProcessor;
import ly.img.android.consumer.ElementPublisher;
import ly.img.android.consumer.ElementPusher;
import ly.img.android.consumer.ElementRecorder;
import ly.img.android.consumer.ElementRemover;
import ly.img.android.consumer.ElementTarget;
import ly.img.android.consumer.ElementWriter;
import ly.img.android.consumer.ForEachAcceptor;
import ly.img.android.consumer.ForEachApplier;
import ly.img.android.consumer.ForEachCallback;
import ly.img.android.consumer.ForEachCollector;
import ly.img.android.consumer.ForEachDispatcher;
import ly.img.android.consumer.ForEachEmitter;
import ly.img.android.consumer.ForEachMapper;
import ly.img.android.consumer.ForEachNotifier;
import ly.img.android.consumer.ForEachObserver;
import ly.img.android.consumer.ForEachProcessor;
import ly.img.android.consumer.ForEachRemover;
import ly.img.android.consumer.ForEachReporter;
import ly.img.android.consumer.ForEachSetter;
import ly.img.android.consumer.ForEachSink;
import ly.img.android.consumer.ForEachUpdater;
import ly.img.android.consumer.ForEachWriter;
import ly.img.android.consumer.HistoryCreatedDelayedHandler;
import ly.img.android.consumer.HistoryCreatedHandler;
import ly.img.android.consumer.HistoryCurrentStateUpdatedDelayedHandler;
import ly.img.android.consumer.HistoryCurrentStateUpdatedHandler;
import ly.img.android.consumer.HistoryLevelListCreatedDelayedHandler;
import ly.img.android.consumer.HistoryLevelListCreatedHandler;
import ly.img.android.consumer.HistoryRedoDelayedHandler;
import ly.img.android.consumer.HistoryRedoHandler;
import ly.img.android.consumer.HistoryStateRevertedDelayedHandler;
import ly.img.android.consumer.HistoryStateRevertedHandler;
import ly.img.android.consumer.HistoryUndoDelayedHandler;
import ly.img.android.consumer.HistoryUndoHandler;
import ly.img.android.consumer.ImageStickerColorFilterDelayedHandler;
import ly.img.android.consumer.ImageStickerColorFilterHandler;
import ly.img.android.consumer.ImageStickerConfigDelayedHandler;
import ly.img.android.consumer.ImageStickerConfigHandler;
import ly.img.android.consumer.ImageStickerEditModeDelayedHandler;
import ly.img.android.consumer.ImageStickerEditModeHandler;
import ly.img.android.consumer.ImageStickerFlipHorizontalDelayedHandler;
import ly.img.android.consumer.ImageStickerFlipHorizontalHandler;
import ly.img.android.consumer.ImageStickerFlipVerticalDelayedHandler;
import ly.img.android.consumer.ImageStickerFlipVerticalHandler;
import ly.img.android.consumer.ImageStickerInkColorDelayedHandler;
import ly.img.android.consumer.ImageStickerInkColorHandler;
import ly.img.android.consumer.ImageStickerPlacementInvalidDelayedHandler;
import ly.img.android.consumer.ImageStickerPlacementInvalidHandler;
import ly.img.android.consumer.ImageStickerPositionDelayedHandler;
import ly.img.android.consumer.ImageStickerPositionHandler;
import ly.img.android.consumer.ImageStickerStateRevertedDelayedHandler;
import ly.img.android.consumer.ImageStickerStateRevertedHandler;
import ly.img.android.consumer.ImageStickerTintColorDelayedHandler;
import ly.img.android.consumer.ImageStickerTintColorHandler;
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.LayerListActiveLayerDelayedHandler;
import ly.img.android.consumer.LayerListActiveLayerHandler;
import ly.img.android.consumer.LayerListAddLayerDelayedHandler;
import ly.img.android.consumer.LayerListAddLayerHandler;
import ly.img.android.consumer.LayerListBackgroundColorDelayedHandler;
import ly.img.android.consumer.LayerListBackgroundColorHandler;
import ly.img.android.consumer.LayerListBringToFrontDelayedHandler;
import ly.img.android.consumer.LayerListBringToFrontHandler;
import ly.img.android.consumer.LayerListLayerListDelayedHandler;
import ly.img.android.consumer.LayerListLayerListHandler;
import ly.img.android.consumer.LayerListPreviewDirtyDelayedHandler;
import ly.img.android.consumer.LayerListPreviewDirtyHandler;
import ly.img.android.consumer.LayerListRemoveLayerDelayedHandler;
import ly.img.android.consumer.LayerListRemoveLayerHandler;
import ly.img.android.consumer.LayerListSelectedLayerDelayedHandler;
import ly.img.android.consumer.LayerListSelectedLayerHandler;
import ly.img.android.consumer.LayerListStateRevertedDelayedHandler;
import ly.img.android.consumer.LayerListStateRevertedHandler;
import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.ObjectConsumer;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.backend.sticker.registry.HandlerRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Keeps fixed arrays indexed by slot number, so index i in indexByName, dirtyFlags,
 * immediateChannels and delayedChannels always refers to the same event. Adding or moving an event
 * means changing the constructor, bindHandler and getIndexOf together. If one of them is left out,
 * a collection is bound to a channel whose name and consumer belong to another event.
 */
public class PESDKEvents implements StateRegistry {

    /**
     * Filled only by the StateManager2 constructor, with 69 names mapped to 0 through 68. The
     * field is public and getMap returns this same object, so any change made through either is a
     * change to the registry's own table.
     */
    public HashMap<String, Integer> indexByName = new HashMap<>();

    /**
     * One flag per slot. Every channel stores this same array object, not a copy, and add passes
     * it to each collection through applyState, so a flag set by setVersion can be seen through
     * all of them. Nothing in this class clears a flag once it is set.
     */
    private boolean[] dirtyFlags;
    /**
     * Channels that deliver synchronously on the thread calling setVersion. Slot i holds the
     * static consumer of the non-delayed handler interface for that event.
     */
    private EventChannel[] immediateChannels;
    /**
     * DelayedEvent instances, one per slot, that defer delivery to a main-thread task. For slots
     * 55 to 68 the delayed consumer comes from the second, differently named interface of each
     * pair.
     */
    private EventChannel[] delayedChannels;
    /**
     * Maps a class to its shared ObjectCollection and holds two kinds of keys that point to the
     * same collection: handler classes taken from HandlerRegistry.classMap, and the runtime
     * classes of listeners already added. Entries are only ever put here, never removed, so a
     * collection outlives all its listeners.
     */
    private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<>();

    /**
     * Ties one static consumer to a list of ObjectCollections. add registers a collection, and
     * flush hands each registered collection to the consumer's accept.
     */
    protected static class EventChannel {
        /**
         * Per-channel lock, separate from the registry lock. It keeps flush (and DelayedEvent's
         * run) from iterating the list while add inserts into it.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * The StateManager2 given to the registry's constructor, passed to each collection in add
         * through applyState.
         */
        protected StateManager2 state;
        /**
         * Static consumer taken from a handler interface. It receives whole collections, not
         * single listeners, when the channel flushes.
         */
        protected ObjectConsumer model;
        protected String name;
        /**
         * Reference to the registry's shared dirtyFlags array, passed to collections together with
         * state.
         */
        protected boolean[] dirty;
        protected LockedList<ObjectCollection> items;

        /**
         * Stores references only. Because the dirty array is the caller's own object, later writes
         * made by setVersion show through this channel and through every collection it has bound.
         */
        public EventChannel(StateManager2 providedState, boolean[] dirtyFlags, String eventName, ObjectConsumer elementModel) {
            state = providedState;
            model = elementModel;
            name = eventName;
            dirty = dirtyFlags;
            items = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Runs on the caller's thread and returns only after the consumer has seen every bound
         * collection. A channel with no collections does nothing. The lock is held for the whole
         * loop, so an add on this channel waits until delivery finishes.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection a : items) {
                // Each collection is passed whole to accept, once per flush, however many
                // listeners it holds.
                model.accept(a);
            }
            // Released only after the last accept returns, so a slow consumer also delays any add
            // waiting on this channel.
            lock.unlock();
        }

        /**
         * applyState runs before the lock is taken and on every call, even when the list already
         * holds the collection. bindHandler calls this once for each matching channel, so a
         * collection bound to three channels gets applyState three times.
         */
        public void add(ObjectCollection item) {
            item.applyState(state, dirty);
            lock.lock();
            // The insert happens under the channel lock, so it cannot interleave with a flush that
            // is iterating the same list.
            items.addIfAbsent(item);
            // Only the insert is serialized with flush; applyState above ran outside the lock.
            lock.unlock();
        }

    }

    // Coalesces flush requests into a single run on the main thread.
    protected static final class DelayedEvent extends EventChannel {

        /**
         * Set when a run is posted and cleared when that run begins. It is volatile because flush
         * writes it on the caller's thread while run writes it on the main thread.
         */
        protected volatile boolean scheduled = false;
        /**
         * A single task object created with the channel and reused for every post, so repeated
         * requests never create new tasks.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before delivery, not after. If a setVersion lands while the loop below
                // is running, it sees false and posts another run, so that change still reaches
                // the collections. Example: flush posts run one; run one starts; another flush
                // arrives mid-loop and posts run two; each collection is delivered twice.
                scheduled = false;
                // Same delivery loop as EventChannel.flush but on the main thread. It takes the
                // channel lock so it cannot overlap an add.
                lock.lock();
                for (ObjectCollection a : items) {
                    model.accept(a);
                }
                // Held for the full loop, as in the immediate channel, so an add on this slot
                // waits for the main-thread delivery to end.
                lock.unlock();
            }
        };

        /**
         * Only forwards to EventChannel. flushTask is built by its field initializer after the
         * super constructor returns, and it reads the inherited lock, items and model when it
         * runs.
         */
        public DelayedEvent(StateManager2 state, boolean[] dirty, String name, ObjectConsumer model) {
            super(state, dirty, name, model);
        }

        /**
         * synchronized so two threads cannot both see scheduled as false and post two runs.
         * Example: three setVersion calls for the same slot before the main thread gets to the
         * task give one post, and each bound collection receives one delivery.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                // Only the first request since the last run started reaches this line; later ones
                // return at the check above until run clears the flag.
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }

    /**
     * Registry lock. It serializes the slow path of addListener, which reads and writes
     * handlersByClass, and the map read in removeListener. Each channel's lock is a separate
     * object.
     */
    protected Lock lock = new ReentrantLock();

    @Keep
    public PESDKEvents() {
    }

    @Keep
    public PESDKEvents(StateManager2 state) {
        // Length 69 is the highest slot index, 68, plus one. All three arrays must share that
        // length for setVersion's direct indexing.
        dirtyFlags = new boolean[69];
        immediateChannels = new EventChannel[69];
        delayedChannels = new EventChannel[69];

        // AssetConfig uses slots 0 and 1. Every slot follows the same three steps: record the
        // name, build the immediate channel from the non-delayed interface's consumer, then build
        // the DelayedEvent from the Delayed interface's consumer, all with the same name string.
        indexByName.put("AssetConfig_CONFIG_DIRTY", 0);
        // Slots 0, 2 to 5, 9 and 10 read a lowercase forwarder field; the rest of slots 0 to 29
        // read FORWARDER.
        immediateChannels[0] = new EventChannel(state, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyHandler.forwarder);
        delayedChannels[0] = new DelayedEvent(state, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyDelayedHandler.forwarder);
        indexByName.put("AssetConfig_STATE_REVERTED", 1);
        immediateChannels[1] = new EventChannel(state, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedHandler.FORWARDER);
        delayedChannels[1] = new DelayedEvent(state, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDelayedHandler.FORWARDER);
        // ColorPipetteState uses slots 2 to 5, starting with its STATE_REVERTED event at 2, which
        // is the slot getIndexOf returns for this class.
        indexByName.put("ColorPipetteState_STATE_REVERTED", 2);
        immediateChannels[2] = new EventChannel(state, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateRevertedHandler.forwarder);
        delayedChannels[2] = new DelayedEvent(state, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateRevertedDelayedHandler.forwarder);
        indexByName.put("ColorPipetteState_POSITION", 3);
        immediateChannels[3] = new EventChannel(state, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionHandler.forwarder);
        delayedChannels[3] = new DelayedEvent(state, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionDelayedHandler.forwarder);
        indexByName.put("ColorPipetteState_COLOR", 4);
        immediateChannels[4] = new EventChannel(state, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorHandler.forwarder);
        delayedChannels[4] = new DelayedEvent(state, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorDelayedHandler.forwarder);
        indexByName.put("ColorPipetteState_SMOOTH_COLOR", 5);
        immediateChannels[5] = new EventChannel(state, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorHandler.forwarder);
        delayedChannels[5] = new DelayedEvent(state, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorDelayedHandler.forwarder);
        // EditorLoadSettings uses slots 6 to 10, with STATE_REVERTED first at 6.
        indexByName.put("EditorLoadSettings_STATE_REVERTED", 6);
        immediateChannels[6] = new EventChannel(state, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadStateRevertedHandler.FORWARDER);
        delayedChannels[6] = new DelayedEvent(state, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadStateRevertedDelayedHandler.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        immediateChannels[7] = new EventChannel(state, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageHandler.FORWARDER);
        delayedChannels[7] = new DelayedEvent(state, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageDelayedHandler.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        immediateChannels[8] = new EventChannel(state, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoHandler.FORWARDER);
        delayedChannels[8] = new DelayedEvent(state, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoDelayedHandler.FORWARDER);
        indexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        immediateChannels[9] = new EventChannel(state, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyHandler.forwarder);
        delayedChannels[9] = new DelayedEvent(state, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyDelayedHandler.forwarder);
        indexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        immediateChannels[10] = new EventChannel(state, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageIsBrokenHandler.forwarder);
        delayedChannels[10] = new DelayedEvent(state, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageIsBrokenDelayedHandler.forwarder);
        // EditorSaveSettings uses slots 11 to 14. Its STATE_REVERTED event comes last, at 14, so
        // the 11 from getIndexOf is OUTPUT_PATH.
        indexByName.put("EditorSaveSettings_OUTPUT_PATH", 11);
        immediateChannels[11] = new EventChannel(state, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathHandler.FORWARDER);
        delayedChannels[11] = new DelayedEvent(state, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathDelayedHandler.FORWARDER);
        indexByName.put("EditorSaveSettings_JPEG_QUALITY", 12);
        immediateChannels[12] = new EventChannel(state, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityHandler.FORWARDER);
        delayedChannels[12] = new DelayedEvent(state, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityDelayedHandler.FORWARDER);
        indexByName.put("EditorSaveSettings_CHANGE_SIZE", 13);
        immediateChannels[13] = new EventChannel(state, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeHandler.FORWARDER);
        delayedChannels[13] = new DelayedEvent(state, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeDelayedHandler.FORWARDER);
        indexByName.put("EditorSaveSettings_STATE_REVERTED", 14);
        immediateChannels[14] = new EventChannel(state, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveStateRevertedHandler.FORWARDER);
        delayedChannels[14] = new DelayedEvent(state, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveStateRevertedDelayedHandler.FORWARDER);
        // EditorShowState has the longest run, slots 15 to 29, with STATE_REVERTED last at 29.
        indexByName.put("EditorShowState_CHANGE_SIZE", 15);
        immediateChannels[15] = new EventChannel(state, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeHandler.FORWARDER);
        delayedChannels[15] = new DelayedEvent(state, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_IMAGE_RECT", 16);
        immediateChannels[16] = new EventChannel(state, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectHandler.FORWARDER);
        delayedChannels[16] = new DelayedEvent(state, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_EDIT_MODE", 17);
        immediateChannels[17] = new EventChannel(state, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeHandler.FORWARDER);
        delayedChannels[17] = new DelayedEvent(state, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_IS_READY", 18);
        immediateChannels[18] = new EventChannel(state, dirtyFlags, "EditorShowState_IS_READY", EditorShowIsReadyHandler.FORWARDER);
        delayedChannels[18] = new DelayedEvent(state, dirtyFlags, "EditorShowState_IS_READY", EditorShowIsReadyDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_CANVAS_MODE", 19);
        immediateChannels[19] = new EventChannel(state, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeHandler.FORWARDER);
        delayedChannels[19] = new DelayedEvent(state, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_STAGE_OVERLAP", 20);
        immediateChannels[20] = new EventChannel(state, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapHandler.FORWARDER);
        delayedChannels[20] = new DelayedEvent(state, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_IS_READY", 21);
        immediateChannels[21] = new EventChannel(state, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewIsReadyHandler.FORWARDER);
        delayedChannels[21] = new DelayedEvent(state, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewIsReadyDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_TRANSFORMATION", 22);
        immediateChannels[22] = new EventChannel(state, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationHandler.FORWARDER);
        delayedChannels[22] = new DelayedEvent(state, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        immediateChannels[23] = new EventChannel(state, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidHandler.FORWARDER);
        delayedChannels[23] = new DelayedEvent(state, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        immediateChannels[24] = new EventChannel(state, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedHandler.FORWARDER);
        delayedChannels[24] = new DelayedEvent(state, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_DIRTY", 25);
        immediateChannels[25] = new EventChannel(state, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyHandler.FORWARDER);
        delayedChannels[25] = new DelayedEvent(state, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_RENDERED", 26);
        immediateChannels[26] = new EventChannel(state, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedHandler.FORWARDER);
        delayedChannels[26] = new DelayedEvent(state, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_START", 27);
        immediateChannels[27] = new EventChannel(state, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartHandler.FORWARDER);
        delayedChannels[27] = new DelayedEvent(state, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_END", 28);
        immediateChannels[28] = new EventChannel(state, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndHandler.FORWARDER);
        delayedChannels[28] = new DelayedEvent(state, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndDelayedHandler.FORWARDER);
        indexByName.put("EditorShowState_STATE_REVERTED", 29);
        immediateChannels[29] = new EventChannel(state, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateRevertedHandler.FORWARDER);
        delayedChannels[29] = new DelayedEvent(state, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateRevertedDelayedHandler.FORWARDER);
        // HistoryState uses slots 30 to 35. From here through slot 54, each consumer is read from
        // a BATCH field instead of forwarder or FORWARDER.
        indexByName.put("HistoryState_UNDO", 30);
        immediateChannels[30] = new EventChannel(state, dirtyFlags, "HistoryState_UNDO", HistoryUndoHandler.BATCH);
        delayedChannels[30] = new DelayedEvent(state, dirtyFlags, "HistoryState_UNDO", HistoryUndoDelayedHandler.BATCH);
        indexByName.put("HistoryState_REDO", 31);
        immediateChannels[31] = new EventChannel(state, dirtyFlags, "HistoryState_REDO", HistoryRedoHandler.BATCH);
        delayedChannels[31] = new DelayedEvent(state, dirtyFlags, "HistoryState_REDO", HistoryRedoDelayedHandler.BATCH);
        indexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        immediateChannels[32] = new EventChannel(state, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedHandler.BATCH);
        delayedChannels[32] = new DelayedEvent(state, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedDelayedHandler.BATCH);
        indexByName.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        immediateChannels[33] = new EventChannel(state, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedHandler.BATCH);
        delayedChannels[33] = new DelayedEvent(state, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedDelayedHandler.BATCH);
        indexByName.put("HistoryState_HISTORY_CREATED", 34);
        immediateChannels[34] = new EventChannel(state, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedHandler.BATCH);
        delayedChannels[34] = new DelayedEvent(state, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedDelayedHandler.BATCH);
        indexByName.put("HistoryState_STATE_REVERTED", 35);
        immediateChannels[35] = new EventChannel(state, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateRevertedHandler.BATCH);
        delayedChannels[35] = new DelayedEvent(state, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateRevertedDelayedHandler.BATCH);
        // ImageStickerLayerSettings uses slots 36 to 45, with STATE_REVERTED at 36.
        indexByName.put("ImageStickerLayerSettings_STATE_REVERTED", 36);
        immediateChannels[36] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_STATE_REVERTED", ImageStickerStateRevertedHandler.BATCH);
        delayedChannels[36] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_STATE_REVERTED", ImageStickerStateRevertedDelayedHandler.BATCH);
        indexByName.put("ImageStickerLayerSettings_CONFIG", 37);
        immediateChannels[37] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_CONFIG", ImageStickerConfigHandler.BATCH);
        delayedChannels[37] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_CONFIG", ImageStickerConfigDelayedHandler.BATCH);
        indexByName.put("ImageStickerLayerSettings_POSITION", 38);
        immediateChannels[38] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_POSITION", ImageStickerPositionHandler.BATCH);
        delayedChannels[38] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_POSITION", ImageStickerPositionDelayedHandler.BATCH);
        indexByName.put("ImageStickerLayerSettings_EDIT_MODE", 39);
        immediateChannels[39] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_EDIT_MODE", ImageStickerEditModeHandler.BATCH);
        delayedChannels[39] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_EDIT_MODE", ImageStickerEditModeDelayedHandler.BATCH);
        indexByName.put("ImageStickerLayerSettings_INK_COLOR", 40);
        immediateChannels[40] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_INK_COLOR", ImageStickerInkColorHandler.BATCH);
        delayedChannels[40] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_INK_COLOR", ImageStickerInkColorDelayedHandler.BATCH);
        indexByName.put("ImageStickerLayerSettings_TINT_COLOR", 41);
        immediateChannels[41] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_TINT_COLOR", ImageStickerTintColorHandler.BATCH);
        delayedChannels[41] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_TINT_COLOR", ImageStickerTintColorDelayedHandler.BATCH);
        indexByName.put("ImageStickerLayerSettings_COLOR_FILTER", 42);
        immediateChannels[42] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_COLOR_FILTER", ImageStickerColorFilterHandler.BATCH);
        delayedChannels[42] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_COLOR_FILTER", ImageStickerColorFilterDelayedHandler.BATCH);
        indexByName.put("ImageStickerLayerSettings_FLIP_VERTICAL", 43);
        immediateChannels[43] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_FLIP_VERTICAL", ImageStickerFlipVerticalHandler.BATCH);
        delayedChannels[43] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_FLIP_VERTICAL", ImageStickerFlipVerticalDelayedHandler.BATCH);
        indexByName.put("ImageStickerLayerSettings_FLIP_HORIZONTAL", 44);
        immediateChannels[44] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_FLIP_HORIZONTAL", ImageStickerFlipHorizontalHandler.BATCH);
        delayedChannels[44] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_FLIP_HORIZONTAL", ImageStickerFlipHorizontalDelayedHandler.BATCH);
        indexByName.put("ImageStickerLayerSettings_PLACEMENT_INVALID", 45);
        immediateChannels[45] = new EventChannel(state, dirtyFlags, "ImageStickerLayerSettings_PLACEMENT_INVALID", ImageStickerPlacementInvalidHandler.BATCH);
        delayedChannels[45] = new DelayedEvent(state, dirtyFlags, "ImageStickerLayerSettings_PLACEMENT_INVALID", ImageStickerPlacementInvalidDelayedHandler.BATCH);
        // LayerListSettings uses slots 46 to 54, with STATE_REVERTED at 46.
        indexByName.put("LayerListSettings_STATE_REVERTED", 46);
        immediateChannels[46] = new EventChannel(state, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListStateRevertedHandler.BATCH);
        delayedChannels[46] = new DelayedEvent(state, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListStateRevertedDelayedHandler.BATCH);
        indexByName.put("LayerListSettings_ADD_LAYER", 47);
        immediateChannels[47] = new EventChannel(state, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerHandler.BATCH);
        delayedChannels[47] = new DelayedEvent(state, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerDelayedHandler.BATCH);
        indexByName.put("LayerListSettings_LAYER_LIST", 48);
        immediateChannels[48] = new EventChannel(state, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListHandler.BATCH);
        delayedChannels[48] = new DelayedEvent(state, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListDelayedHandler.BATCH);
        indexByName.put("LayerListSettings_REMOVE_LAYER", 49);
        immediateChannels[49] = new EventChannel(state, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerHandler.BATCH);
        delayedChannels[49] = new DelayedEvent(state, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerDelayedHandler.BATCH);
        indexByName.put("LayerListSettings_ACTIVE_LAYER", 50);
        immediateChannels[50] = new EventChannel(state, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerHandler.BATCH);
        delayedChannels[50] = new DelayedEvent(state, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerDelayedHandler.BATCH);
        indexByName.put("LayerListSettings_SELECTED_LAYER", 51);
        immediateChannels[51] = new EventChannel(state, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerHandler.BATCH);
        delayedChannels[51] = new DelayedEvent(state, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerDelayedHandler.BATCH);
        indexByName.put("LayerListSettings_BACKGROUND_COLOR", 52);
        immediateChannels[52] = new EventChannel(state, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorHandler.BATCH);
        delayedChannels[52] = new DelayedEvent(state, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorDelayedHandler.BATCH);
        indexByName.put("LayerListSettings_BRING_TO_FRONT", 53);
        immediateChannels[53] = new EventChannel(state, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontHandler.BATCH);
        delayedChannels[53] = new DelayedEvent(state, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontDelayedHandler.BATCH);
        indexByName.put("LayerListSettings_PREVIEW_DIRTY", 54);
        immediateChannels[54] = new EventChannel(state, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyHandler.BATCH);
        delayedChannels[54] = new DelayedEvent(state, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyDelayedHandler.BATCH);
        // ProgressState uses slots 55 to 60. Each slot pairs two separately named interfaces, each
        // read from a forwardAll field: ElementCallback immediate and ElementWriter delayed for
        // 55, and so on. bindHandler tests exactly these pairs.
        indexByName.put("ProgressState_PREVIEW_BUSY", 55);
        immediateChannels[55] = new EventChannel(state, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        delayedChannels[55] = new DelayedEvent(state, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        indexByName.put("ProgressState_PREVIEW_IDLE", 56);
        immediateChannels[56] = new EventChannel(state, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        delayedChannels[56] = new DelayedEvent(state, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        indexByName.put("ProgressState_EXPORT_START", 57);
        immediateChannels[57] = new EventChannel(state, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        delayedChannels[57] = new DelayedEvent(state, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        indexByName.put("ProgressState_EXPORT_FINISH", 58);
        immediateChannels[58] = new EventChannel(state, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        delayedChannels[58] = new DelayedEvent(state, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        indexByName.put("ProgressState_EXPORT_PROGRESS", 59);
        immediateChannels[59] = new EventChannel(state, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        delayedChannels[59] = new DelayedEvent(state, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        indexByName.put("ProgressState_STATE_REVERTED", 60);
        immediateChannels[60] = new EventChannel(state, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        delayedChannels[60] = new DelayedEvent(state, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // TransformSettings uses slots 61 to 68, the last run, with consumers read from
        // forEachAdapter fields. Slot 68 here is why the arrays have length 69.
        indexByName.put("TransformSettings_STATE_REVERTED", 61);
        immediateChannels[61] = new EventChannel(state, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        delayedChannels[61] = new DelayedEvent(state, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        indexByName.put("TransformSettings_ASPECT", 62);
        immediateChannels[62] = new EventChannel(state, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        delayedChannels[62] = new DelayedEvent(state, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        indexByName.put("TransformSettings_CROP_RECT", 63);
        immediateChannels[63] = new EventChannel(state, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        delayedChannels[63] = new DelayedEvent(state, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        indexByName.put("TransformSettings_ROTATION", 64);
        immediateChannels[64] = new EventChannel(state, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        delayedChannels[64] = new DelayedEvent(state, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION", 65);
        immediateChannels[65] = new EventChannel(state, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        delayedChannels[65] = new DelayedEvent(state, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION_OFFSET", 66);
        immediateChannels[66] = new EventChannel(state, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        delayedChannels[66] = new DelayedEvent(state, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        indexByName.put("TransformSettings_HORIZONTAL_FLIP", 67);
        immediateChannels[67] = new EventChannel(state, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        delayedChannels[67] = new DelayedEvent(state, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        indexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 68);
        immediateChannels[68] = new EventChannel(state, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        delayedChannels[68] = new DelayedEvent(state, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);

    }

    /**
     * The body is empty. Attaching to a provider changes nothing here, and each channel keeps the
     * StateManager2 that was passed to the constructor.
     */
    @Override
    public void attachTo(SettingsProvider stateManager) {

    }

    /**
     * Maps a state class to the first slot of its run. It uses isAssignableFrom, so a subclass of
     * a listed class gets the same number, and a class matching none yields -1. Example:
     * ColorPipetteState gives 2 and HistoryState gives 30. For some classes that first slot is
     * STATE_REVERTED (2, 6, 30, 36, 46, 61), but not for others: 0 is CONFIG_DIRTY, 11
     * OUTPUT_PATH, 15 CHANGE_SIZE and 55 PREVIEW_BUSY.
     */
    @Override
    public int getIndexOf(Class stateClass) {
        // The tests are not in slot order; EditorShowState is tested before EditorLoadSettings,
        // and HistoryState after TransformSettings. Since the first match wins, this order only
        // matters for a class assignable to more than one listed type.
        return AssetConfig.class.isAssignableFrom(stateClass) ? 0
                : ColorPipetteState.class.isAssignableFrom(stateClass) ? 2
                : EditorShowState.class.isAssignableFrom(stateClass) ? 15
                : EditorLoadSettings.class.isAssignableFrom(stateClass) ? 6
                : EditorSaveSettings.class.isAssignableFrom(stateClass) ? 11
                : LayerListSettings.class.isAssignableFrom(stateClass) ? 46
                : ProgressState.class.isAssignableFrom(stateClass) ? 55
                : TransformSettings.class.isAssignableFrom(stateClass) ? 61
                : HistoryState.class.isAssignableFrom(stateClass) ? 30
                : ImageStickerLayerSettings.class.isAssignableFrom(stateClass) ? 36 : -1;
    }

    /**
     * Hands out the same map object the constructor filled.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return indexByName;
    }

    /**
     * The argument is a slot index in 0 to 68. Any other value throws
     * ArrayIndexOutOfBoundsException at the flag write, before any channel runs.
     */
    @Override
    public void setVersion(int i) {

        // Set before either flush, so consumers running in this call, and the later delayed run,
        // already see the flag in the shared array.
        dirtyFlags[i] = true;

        // Both lookups are non-null for all 69 slots after the StateManager2 constructor.
        EventChannel eventChannel = immediateChannels[i];
        EventChannel delayedChannel = delayedChannels[i];
        if (eventChannel != null) {
            // Synchronous: returns only after every collection bound to this slot's immediate
            // channel has been passed to its consumer.
            eventChannel.flush();
        }

        if (delayedChannel != null) {
            // Usually returns at once, because it only posts a main-thread run when none is
            // pending. Example: setVersion(38) runs ImageStickerPositionHandler.BATCH over its
            // collections now, and ImageStickerPositionDelayedHandler.BATCH over
            // delayedChannels[38] later on the main thread.
            delayedChannel.flush();
        }
    }

    /**
     * Puts object into the one shared collection for its handler class, creating and binding that
     * collection on first use. Example: Child extends Parent, and HandlerRegistry maps Parent to
     * H. The first Child misses, climbs to Parent, creates an H collection, binds it and caches it
     * under H and Child. The next Child takes the fast path. A later Parent finds the H collection
     * under H and caches itself.
     */
    @Override
    public void addListener(Object object) {
        // Fast path, taken without the registry lock. It succeeds once an earlier call has cached
        // this exact runtime class.
        ObjectCollection objectCollection = handlersByClass.get(object.getClass());

        if(objectCollection == null) {
            // The lock covers the class walk, the instantiation and all writes to handlersByClass.
            // Two first-time listeners of the same handler class therefore run this block one
            // after the other, and the second finds the first one's collection.
            lock.lock();
            Class<?> aClass = object.getClass();

            // Walk up the class hierarchy until a registered handler class is found.
            Class<?> aClass1 = HandlerRegistry.classMap.get(aClass);
            // Each step looks up the superclass before testing the stop condition, so Object
            // itself is looked up once before the loop ends. The nearest class with an entry wins,
            // so a mapping on a subclass takes precedence over one on its parent.
            while (aClass1 == null) {
                aClass = aClass.getSuperclass();
                aClass1 = HandlerRegistry.classMap.get(aClass);

                if (aClass == null || aClass == Object.class) {
                    break;
                }
            }


            // Neither the type nor any ancestor has a handler class. The listener is stored
            // nowhere, no channel will reach it, and the call returns after releasing the lock.
            if (aClass1 == null) {
                lock.unlock();
                return;
            }

            // Handler classes are cached under their own key, apart from listener classes, so
            // listeners of different classes that map to the same handler class share one
            // collection.
            objectCollection = handlersByClass.get(aClass1);
            if (objectCollection == null) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor on the handler
                    // class. The two checked exceptions it declares are printed here.
                    objectCollection = (ObjectCollection) aClass1.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Bound before it is cached, and only once per handler class, because later calls
                // find it in handlersByClass and skip this block. Binding again would repeat
                // applyState on each matching channel.
                bindHandler(objectCollection);
                handlersByClass.put(aClass1, objectCollection);
            }
            // Caches the listener's own class, so the next object of the same class skips the walk
            // and the lock.
            handlersByClass.put(object.getClass(), objectCollection);
            lock.unlock();
        }
        // Runs after the registry lock is released, on both the fast and the slow path.
        objectCollection.add(object);
    }

    /**
     * Adds the collection to each channel whose interface it implements. All 138 tests are
     * independent ifs rather than else-ifs, so one collection can join both channels of a slot and
     * channels of several slots. A collection that implements none of them stays unbound and never
     * receives an event.
     */
    protected void bindHandler(ObjectCollection handler) {
        // Tests run in slot order, immediate interface first. Each index must match the slot where
        // the constructor placed that interface's consumer, or the collection would receive
        // another event's notifications.
        if (handler instanceof AssetConfigDirtyHandler) {
            immediateChannels[0].add(handler);
        }
        if (handler instanceof AssetConfigDirtyDelayedHandler) {
            delayedChannels[0].add(handler);
        }
        if (handler instanceof AssetConfigStateRevertedHandler) {
            immediateChannels[1].add(handler);
        }
        if (handler instanceof AssetConfigStateRevertedDelayedHandler) {
            delayedChannels[1].add(handler);
        }
        if (handler instanceof ColorPipetteStateRevertedHandler) {
            immediateChannels[2].add(handler);
        }
        if (handler instanceof ColorPipetteStateRevertedDelayedHandler) {
            delayedChannels[2].add(handler);
        }
        if (handler instanceof ColorPipettePositionHandler) {
            immediateChannels[3].add(handler);
        }
        if (handler instanceof ColorPipettePositionDelayedHandler) {
            delayedChannels[3].add(handler);
        }
        if (handler instanceof ColorPipetteColorHandler) {
            immediateChannels[4].add(handler);
        }
        if (handler instanceof ColorPipetteColorDelayedHandler) {
            delayedChannels[4].add(handler);
        }
        if (handler instanceof ColorPipetteSmoothColorHandler) {
            immediateChannels[5].add(handler);
        }
        if (handler instanceof ColorPipetteSmoothColorDelayedHandler) {
            delayedChannels[5].add(handler);
        }
        // EditorLoadSettings interfaces, slots 6 to 10, in the same order as the constructor's
        // entries.
        if (handler instanceof EditorLoadStateRevertedHandler) {
            immediateChannels[6].add(handler);
        }
        if (handler instanceof EditorLoadStateRevertedDelayedHandler) {
            delayedChannels[6].add(handler);
        }
        if (handler instanceof EditorLoadSourceImageHandler) {
            immediateChannels[7].add(handler);
        }
        if (handler instanceof EditorLoadSourceImageDelayedHandler) {
            delayedChannels[7].add(handler);
        }
        if (handler instanceof EditorLoadSourceImageInfoHandler) {
            immediateChannels[8].add(handler);
        }
        if (handler instanceof EditorLoadSourceImageInfoDelayedHandler) {
            delayedChannels[8].add(handler);
        }
        if (handler instanceof EditorLoadPreviewImageReadyHandler) {
            immediateChannels[9].add(handler);
        }
        if (handler instanceof EditorLoadPreviewImageReadyDelayedHandler) {
            delayedChannels[9].add(handler);
        }
        if (handler instanceof EditorLoadImageIsBrokenHandler) {
            immediateChannels[10].add(handler);
        }
        if (handler instanceof EditorLoadImageIsBrokenDelayedHandler) {
            delayedChannels[10].add(handler);
        }
        if (handler instanceof EditorSaveOutputPathHandler) {
            immediateChannels[11].add(handler);
        }
        if (handler instanceof EditorSaveOutputPathDelayedHandler) {
            delayedChannels[11].add(handler);
        }
        if (handler instanceof EditorSaveJpegQualityHandler) {
            immediateChannels[12].add(handler);
        }
        if (handler instanceof EditorSaveJpegQualityDelayedHandler) {
            delayedChannels[12].add(handler);
        }
        if (handler instanceof EditorSaveChangeSizeHandler) {
            immediateChannels[13].add(handler);
        }
        if (handler instanceof EditorSaveChangeSizeDelayedHandler) {
            delayedChannels[13].add(handler);
        }
        if (handler instanceof EditorSaveStateRevertedHandler) {
            immediateChannels[14].add(handler);
        }
        if (handler instanceof EditorSaveStateRevertedDelayedHandler) {
            delayedChannels[14].add(handler);
        }
        // EditorShowState block, slots 15 to 29, the longest stretch of tests.
        if (handler instanceof EditorShowChangeSizeHandler) {
            immediateChannels[15].add(handler);
        }
        if (handler instanceof EditorShowChangeSizeDelayedHandler) {
            delayedChannels[15].add(handler);
        }
        if (handler instanceof EditorShowImageRectHandler) {
            immediateChannels[16].add(handler);
        }
        if (handler instanceof EditorShowImageRectDelayedHandler) {
            delayedChannels[16].add(handler);
        }
        if (handler instanceof EditorShowEditModeHandler) {
            immediateChannels[17].add(handler);
        }
        if (handler instanceof EditorShowEditModeDelayedHandler) {
            delayedChannels[17].add(handler);
        }
        if (handler instanceof EditorShowIsReadyHandler) {
            immediateChannels[18].add(handler);
        }
        if (handler instanceof EditorShowIsReadyDelayedHandler) {
            delayedChannels[18].add(handler);
        }
        if (handler instanceof EditorShowCanvasModeHandler) {
            immediateChannels[19].add(handler);
        }
        if (handler instanceof EditorShowCanvasModeDelayedHandler) {
            delayedChannels[19].add(handler);
        }
        if (handler instanceof EditorShowStageOverlapHandler) {
            immediateChannels[20].add(handler);
        }
        if (handler instanceof EditorShowStageOverlapDelayedHandler) {
            delayedChannels[20].add(handler);
        }
        if (handler instanceof EditorShowPreviewIsReadyHandler) {
            immediateChannels[21].add(handler);
        }
        if (handler instanceof EditorShowPreviewIsReadyDelayedHandler) {
            delayedChannels[21].add(handler);
        }
        if (handler instanceof EditorShowTransformationHandler) {
            immediateChannels[22].add(handler);
        }
        if (handler instanceof EditorShowTransformationDelayedHandler) {
            delayedChannels[22].add(handler);
        }
        if (handler instanceof EditorShowUiOverlayInvalidHandler) {
            immediateChannels[23].add(handler);
        }
        if (handler instanceof EditorShowUiOverlayInvalidDelayedHandler) {
            delayedChannels[23].add(handler);
        }
        if (handler instanceof EditorShowLayerDoubleTappedHandler) {
            immediateChannels[24].add(handler);
        }
        if (handler instanceof EditorShowLayerDoubleTappedDelayedHandler) {
            delayedChannels[24].add(handler);
        }
        if (handler instanceof EditorShowPreviewDirtyHandler) {
            immediateChannels[25].add(handler);
        }
        if (handler instanceof EditorShowPreviewDirtyDelayedHandler) {
            delayedChannels[25].add(handler);
        }
        if (handler instanceof EditorShowPreviewRenderedHandler) {
            immediateChannels[26].add(handler);
        }
        if (handler instanceof EditorShowPreviewRenderedDelayedHandler) {
            delayedChannels[26].add(handler);
        }
        if (handler instanceof EditorShowLayerTouchStartHandler) {
            immediateChannels[27].add(handler);
        }
        if (handler instanceof EditorShowLayerTouchStartDelayedHandler) {
            delayedChannels[27].add(handler);
        }
        if (handler instanceof EditorShowLayerTouchEndHandler) {
            immediateChannels[28].add(handler);
        }
        if (handler instanceof EditorShowLayerTouchEndDelayedHandler) {
            delayedChannels[28].add(handler);
        }
        if (handler instanceof EditorShowStateRevertedHandler) {
            immediateChannels[29].add(handler);
        }
        if (handler instanceof EditorShowStateRevertedDelayedHandler) {
            delayedChannels[29].add(handler);
        }
        // Example: a collection implementing both HistoryUndoHandler and HistoryUndoDelayedHandler
        // joins immediateChannels[30] and delayedChannels[30]. setVersion(30) then reaches it
        // twice, once at once and once on the main thread.
        if (handler instanceof HistoryUndoHandler) {
            immediateChannels[30].add(handler);
        }
        if (handler instanceof HistoryUndoDelayedHandler) {
            delayedChannels[30].add(handler);
        }
        if (handler instanceof HistoryRedoHandler) {
            immediateChannels[31].add(handler);
        }
        if (handler instanceof HistoryRedoDelayedHandler) {
            delayedChannels[31].add(handler);
        }
        if (handler instanceof HistoryLevelListCreatedHandler) {
            immediateChannels[32].add(handler);
        }
        if (handler instanceof HistoryLevelListCreatedDelayedHandler) {
            delayedChannels[32].add(handler);
        }
        if (handler instanceof HistoryCurrentStateUpdatedHandler) {
            immediateChannels[33].add(handler);
        }
        if (handler instanceof HistoryCurrentStateUpdatedDelayedHandler) {
            delayedChannels[33].add(handler);
        }
        if (handler instanceof HistoryCreatedHandler) {
            immediateChannels[34].add(handler);
        }
        if (handler instanceof HistoryCreatedDelayedHandler) {
            delayedChannels[34].add(handler);
        }
        if (handler instanceof HistoryStateRevertedHandler) {
            immediateChannels[35].add(handler);
        }
        if (handler instanceof HistoryStateRevertedDelayedHandler) {
            delayedChannels[35].add(handler);
        }
        // ImageStickerLayerSettings block, slots 36 to 45. Its immediate and delayed interfaces
        // are tested separately, so a collection implementing only the Delayed variant waits for
        // the main-thread run.
        if (handler instanceof ImageStickerStateRevertedHandler) {
            immediateChannels[36].add(handler);
        }
        if (handler instanceof ImageStickerStateRevertedDelayedHandler) {
            delayedChannels[36].add(handler);
        }
        if (handler instanceof ImageStickerConfigHandler) {
            immediateChannels[37].add(handler);
        }
        if (handler instanceof ImageStickerConfigDelayedHandler) {
            delayedChannels[37].add(handler);
        }
        if (handler instanceof ImageStickerPositionHandler) {
            immediateChannels[38].add(handler);
        }
        if (handler instanceof ImageStickerPositionDelayedHandler) {
            delayedChannels[38].add(handler);
        }
        if (handler instanceof ImageStickerEditModeHandler) {
            immediateChannels[39].add(handler);
        }
        if (handler instanceof ImageStickerEditModeDelayedHandler) {
            delayedChannels[39].add(handler);
        }
        if (handler instanceof ImageStickerInkColorHandler) {
            immediateChannels[40].add(handler);
        }
        if (handler instanceof ImageStickerInkColorDelayedHandler) {
            delayedChannels[40].add(handler);
        }
        if (handler instanceof ImageStickerTintColorHandler) {
            immediateChannels[41].add(handler);
        }
        if (handler instanceof ImageStickerTintColorDelayedHandler) {
            delayedChannels[41].add(handler);
        }
        if (handler instanceof ImageStickerColorFilterHandler) {
            immediateChannels[42].add(handler);
        }
        if (handler instanceof ImageStickerColorFilterDelayedHandler) {
            delayedChannels[42].add(handler);
        }
        if (handler instanceof ImageStickerFlipVerticalHandler) {
            immediateChannels[43].add(handler);
        }
        if (handler instanceof ImageStickerFlipVerticalDelayedHandler) {
            delayedChannels[43].add(handler);
        }
        if (handler instanceof ImageStickerFlipHorizontalHandler) {
            immediateChannels[44].add(handler);
        }
        if (handler instanceof ImageStickerFlipHorizontalDelayedHandler) {
            delayedChannels[44].add(handler);
        }
        if (handler instanceof ImageStickerPlacementInvalidHandler) {
            immediateChannels[45].add(handler);
        }
        if (handler instanceof ImageStickerPlacementInvalidDelayedHandler) {
            delayedChannels[45].add(handler);
        }
        // LayerListSettings block, slots 46 to 54, the last one whose interface names carry the
        // state's own prefix.
        if (handler instanceof LayerListStateRevertedHandler) {
            immediateChannels[46].add(handler);
        }
        if (handler instanceof LayerListStateRevertedDelayedHandler) {
            delayedChannels[46].add(handler);
        }
        if (handler instanceof LayerListAddLayerHandler) {
            immediateChannels[47].add(handler);
        }
        if (handler instanceof LayerListAddLayerDelayedHandler) {
            delayedChannels[47].add(handler);
        }
        if (handler instanceof LayerListLayerListHandler) {
            immediateChannels[48].add(handler);
        }
        if (handler instanceof LayerListLayerListDelayedHandler) {
            delayedChannels[48].add(handler);
        }
        if (handler instanceof LayerListRemoveLayerHandler) {
            immediateChannels[49].add(handler);
        }
        if (handler instanceof LayerListRemoveLayerDelayedHandler) {
            delayedChannels[49].add(handler);
        }
        if (handler instanceof LayerListActiveLayerHandler) {
            immediateChannels[50].add(handler);
        }
        if (handler instanceof LayerListActiveLayerDelayedHandler) {
            delayedChannels[50].add(handler);
        }
        if (handler instanceof LayerListSelectedLayerHandler) {
            immediateChannels[51].add(handler);
        }
        if (handler instanceof LayerListSelectedLayerDelayedHandler) {
            delayedChannels[51].add(handler);
        }
        if (handler instanceof LayerListBackgroundColorHandler) {
            immediateChannels[52].add(handler);
        }
        if (handler instanceof LayerListBackgroundColorDelayedHandler) {
            delayedChannels[52].add(handler);
        }
        if (handler instanceof LayerListBringToFrontHandler) {
            immediateChannels[53].add(handler);
        }
        if (handler instanceof LayerListBringToFrontDelayedHandler) {
            delayedChannels[53].add(handler);
        }
        if (handler instanceof LayerListPreviewDirtyHandler) {
            immediateChannels[54].add(handler);
        }
        if (handler instanceof LayerListPreviewDirtyDelayedHandler) {
            delayedChannels[54].add(handler);
        }
        // From slot 55 on, the tested interfaces are the separately named pairs the constructor
        // used, and they must match exactly: ElementCallback binds only immediateChannels[55] and
        // ElementWriter only delayedChannels[55].
        if (handler instanceof ElementCallback) {
            immediateChannels[55].add(handler);
        }
        if (handler instanceof ElementWriter) {
            delayedChannels[55].add(handler);
        }
        if (handler instanceof ElementPusher) {
            immediateChannels[56].add(handler);
        }
        if (handler instanceof ElementFeeder) {
            delayedChannels[56].add(handler);
        }
        if (handler instanceof ElementTarget) {
            immediateChannels[57].add(handler);
        }
        if (handler instanceof ElementDelegate) {
            delayedChannels[57].add(handler);
        }
        if (handler instanceof ElementEmitter) {
            immediateChannels[58].add(handler);
        }
        if (handler instanceof ElementProcessor) {
            delayedChannels[58].add(handler);
        }
        if (handler instanceof ElementRecorder) {
            immediateChannels[59].add(handler);
        }
        if (handler instanceof ElementPublisher) {
            delayedChannels[59].add(handler);
        }
        if (handler instanceof ElementLoader) {
            immediateChannels[60].add(handler);
        }
        if (handler instanceof ElementRemover) {
            delayedChannels[60].add(handler);
        }
        // TransformSettings block, slots 61 to 68. The final pair, ForEachDispatcher and
        // ForEachNotifier at 68, matches the constructor's last entries.
        if (handler instanceof ForEachSetter) {
            immediateChannels[61].add(handler);
        }
        if (handler instanceof ForEachRemover) {
            delayedChannels[61].add(handler);
        }
        if (handler instanceof ForEachCallback) {
            immediateChannels[62].add(handler);
        }
        if (handler instanceof ForEachProcessor) {
            delayedChannels[62].add(handler);
        }
        if (handler instanceof ForEachSink) {
            immediateChannels[63].add(handler);
        }
        if (handler instanceof ForEachEmitter) {
            delayedChannels[63].add(handler);
        }
        if (handler instanceof ForEachUpdater) {
            immediateChannels[64].add(handler);
        }
        if (handler instanceof ForEachWriter) {
            delayedChannels[64].add(handler);
        }
        if (handler instanceof ForEachObserver) {
            immediateChannels[65].add(handler);
        }
        if (handler instanceof ForEachCollector) {
            delayedChannels[65].add(handler);
        }
        if (handler instanceof ForEachApplier) {
            immediateChannels[66].add(handler);
        }
        if (handler instanceof ForEachMapper) {
            delayedChannels[66].add(handler);
        }
        if (handler instanceof ForEachAcceptor) {
            immediateChannels[67].add(handler);
        }
        if (handler instanceof ForEachReporter) {
            delayedChannels[67].add(handler);
        }
        if (handler instanceof ForEachDispatcher) {
            immediateChannels[68].add(handler);
        }
        if (handler instanceof ForEachNotifier) {
            delayedChannels[68].add(handler);
        }

    }

    /**
     * Removes object from the collection found for its class. The collection itself stays in
     * handlersByClass and stays bound to its channels, so a later addListener of a mapped class
     * reuses it.
     */
    @Override
    public void removeListener(Object object) {
        Class<?> aClass = object.getClass();

        // This walk reads ImplementationRegistry.classMap, while addListener reads
        // HandlerRegistry.classMap. The collection is found only if the class found here is a key
        // that addListener stored, either a handler class or a listener class.
        Class<?> aClass1 = ImplementationRegistry.classMap.get(aClass);
        // Same climb as in addListener, with Object looked up once before the stop check. It runs
        // without the registry lock and touches only the static map.
        while (aClass1 == null) {
            aClass = aClass.getSuperclass();
            aClass1 = ImplementationRegistry.classMap.get(aClass);

            if (aClass == null || aClass == Object.class) {
                break;
            }
        }

        // Only the map read is locked, pairing it with the writes in addListener's slow path. The
        // remove call itself runs after the unlock.
        lock.lock();
        ObjectCollection objectCollection = handlersByClass.get(aClass1);
        lock.unlock();
        // If no class matched, or no collection was ever created for it, the lookup yields null
        // and the call does nothing.
        if (objectCollection != null) {
            objectCollection.remove(object);
        }
    }
}
