/*
 * Dispatches state-change events to cached handler collections. The StateManager2 constructor
 * binds 83 event keys to indices and gives each index two buckets that share one dirty-flag array:
 * one runs its handlers at once on the calling thread, the other batches runs onto the main
 * thread. addListener maps a listener's class to a handler class, builds and caches one
 * ObjectCollection per handler class, subscribes it to each bucket whose interface it implements,
 * then adds the listener. setVersion marks an index dirty and flushes both of its buckets. The
 * constructor must run before setVersion or attachListeners, which index the arrays it creates.
 */
package ly.img.android.pesdk.ui.focus;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigDirtyMainThreadCaller;
import ly.img.android.consumer.AssetConfigRevertedCaller;
import ly.img.android.consumer.AssetConfigRevertedMainThreadCaller;
import ly.img.android.consumer.ColorPipetteRevertedCaller;
import ly.img.android.consumer.ColorPipetteRevertedMainThreadCaller;
import ly.img.android.consumer.ColorPipettePositionCaller;
import ly.img.android.consumer.ColorPipettePositionMainThreadCaller;
import ly.img.android.consumer.ColorPipetteColorCaller;
import ly.img.android.consumer.ColorPipetteColorMainThreadCaller;
import ly.img.android.consumer.ColorPipetteSmoothColorCaller;
import ly.img.android.consumer.ColorPipetteSmoothColorMainThreadCaller;
import ly.img.android.consumer.EditorLoadRevertedCaller;
import ly.img.android.consumer.EditorLoadRevertedMainThreadCaller;
import ly.img.android.consumer.EditorLoadSourceImageCaller;
import ly.img.android.consumer.EditorLoadSourceImageMainThreadCaller;
import ly.img.android.consumer.EditorLoadSourceImageInfoCaller;
import ly.img.android.consumer.EditorLoadSourceImageInfoMainThreadCaller;
import ly.img.android.consumer.EditorLoadPreviewImageReadyCaller;
import ly.img.android.consumer.EditorLoadPreviewImageReadyMainThreadCaller;
import ly.img.android.consumer.EditorLoadImageIsBrokenCaller;
import ly.img.android.consumer.EditorLoadImageIsBrokenMainThreadCaller;
import ly.img.android.consumer.EditorSaveOutputPathCaller;
import ly.img.android.consumer.EditorSaveOutputPathMainThreadCaller;
import ly.img.android.consumer.EditorSaveJpegQualityCaller;
import ly.img.android.consumer.EditorSaveJpegQualityMainThreadCaller;
import ly.img.android.consumer.EditorSaveChangeSizeCaller;
import ly.img.android.consumer.EditorSaveChangeSizeMainThreadCaller;
import ly.img.android.consumer.EditorSaveRevertedCaller;
import ly.img.android.consumer.EditorSaveRevertedMainThreadCaller;
import ly.img.android.consumer.EditorShowChangeSizeCaller;
import ly.img.android.consumer.EditorShowChangeSizeMainThreadCaller;
import ly.img.android.consumer.EditorShowImageRectCaller;
import ly.img.android.consumer.EditorShowImageRectMainThreadCaller;
import ly.img.android.consumer.EditorShowEditModeCaller;
import ly.img.android.consumer.EditorShowEditModeMainThreadCaller;
import ly.img.android.consumer.EditorShowIsReadyCaller;
import ly.img.android.consumer.EditorShowIsReadyMainThreadCaller;
import ly.img.android.consumer.EditorShowCanvasModeCaller;
import ly.img.android.consumer.EditorShowCanvasModeMainThreadCaller;
import ly.img.android.consumer.EditorShowStageOverlapCaller;
import ly.img.android.consumer.EditorShowStageOverlapMainThreadCaller;
import ly.img.android.consumer.EditorShowPreviewIsReadyCaller;
import ly.img.android.consumer.EditorShowPreviewIsReadyMainThreadCaller;
import ly.img.android.consumer.EditorShowTransformationCaller;
import ly.img.android.consumer.EditorShowTransformationMainThreadCaller;
import ly.img.android.consumer.EditorShowUiOverlayInvalidCaller;
import ly.img.android.consumer.EditorShowUiOverlayInvalidMainThreadCaller;
import ly.img.android.consumer.EditorShowLayerDoubleTappedCaller;
import ly.img.android.consumer.EditorShowLayerDoubleTappedMainThreadCaller;
import ly.img.android.consumer.EditorShowPreviewDirtyCaller;
import ly.img.android.consumer.EditorShowPreviewDirtyMainThreadCaller;
import ly.img.android.consumer.EditorShowPreviewRenderedCaller;
import ly.img.android.consumer.EditorShowPreviewRenderedMainThreadCaller;
import ly.img.android.consumer.EditorShowLayerTouchStartCaller;
import ly.img.android.consumer.EditorShowLayerTouchStartMainThreadCaller;
import ly.img.android.consumer.EditorShowLayerTouchEndCaller;
import ly.img.android.consumer.EditorShowLayerTouchEndMainThreadCaller;
import ly.img.android.consumer.EditorShowRevertedCaller;
import ly.img.android.consumer.EditorShowRevertedMainThreadCaller;
import ly.img.android.consumer.FocusRevertedCaller;
import ly.img.android.consumer.FocusRevertedMainThreadCaller;
import ly.img.android.consumer.FocusModeCaller;
import ly.img.android.consumer.FocusModeMainThreadCaller;
import ly.img.android.consumer.FocusPositionCaller;
import ly.img.android.consumer.FocusPositionMainThreadCaller;
import ly.img.android.consumer.FocusGradientRadiusCaller;
import ly.img.android.consumer.FocusGradientRadiusMainThreadCaller;
import ly.img.android.consumer.FocusIntensityCaller;
import ly.img.android.consumer.FocusIntensityMainThreadCaller;
import ly.img.android.consumer.HistoryUndoCaller;
import ly.img.android.consumer.HistoryUndoMainThreadCaller;
import ly.img.android.consumer.HistoryRedoCaller;
import ly.img.android.consumer.HistoryRedoMainThreadCaller;
import ly.img.android.consumer.HistoryLevelListCreatedCaller;
import ly.img.android.consumer.HistoryLevelListCreatedMainThreadCaller;
import ly.img.android.consumer.HistoryCurrentStateUpdatedCaller;
import ly.img.android.consumer.HistoryCurrentStateUpdatedMainThreadCaller;
import ly.img.android.consumer.HistoryCreatedCaller;
import ly.img.android.consumer.HistoryCreatedMainThreadCaller;
import ly.img.android.consumer.HistoryRevertedCaller;
import ly.img.android.consumer.HistoryRevertedMainThreadCaller;
import ly.img.android.consumer.LayerListRevertedCaller;
import ly.img.android.consumer.LayerListRevertedMainThreadCaller;
import ly.img.android.consumer.LayerListAddLayerCaller;
import ly.img.android.consumer.LayerListAddLayerMainThreadCaller;
import ly.img.android.consumer.LayerListLayerListCaller;
import ly.img.android.consumer.LayerListLayerListMainThreadCaller;
import ly.img.android.consumer.LayerListRemoveLayerCaller;
import ly.img.android.consumer.LayerListRemoveLayerMainThreadCaller;
import ly.img.android.consumer.LayerListActiveLayerCaller;
import ly.img.android.consumer.LayerListActiveLayerMainThreadCaller;
import ly.img.android.consumer.LayerListSelectedLayerCaller;
import ly.img.android.consumer.LayerListSelectedLayerMainThreadCaller;
import ly.img.android.consumer.LayerListBackgroundColorCaller;
import ly.img.android.consumer.LayerListBackgroundColorMainThreadCaller;
import ly.img.android.consumer.LayerListBringToFrontCaller;
import ly.img.android.consumer.LayerListBringToFrontMainThreadCaller;
import ly.img.android.consumer.LayerListPreviewDirtyCaller;
import ly.img.android.consumer.LayerListPreviewDirtyMainThreadCaller;
import ly.img.android.consumer.ElementEmitter;
import ly.img.android.consumer.ElementProcessor;
import ly.img.android.consumer.ElementRecorder;
import ly.img.android.consumer.ElementPublisher;
import ly.img.android.consumer.ElementTarget;
import ly.img.android.consumer.ElementDelegate;
import ly.img.android.consumer.ElementCallback;
import ly.img.android.consumer.ElementWriter;
import ly.img.android.consumer.ElementPusher;
import ly.img.android.consumer.ElementFeeder;
import ly.img.android.consumer.ElementLoader;
import ly.img.android.consumer.ElementRemover;
import ly.img.android.consumer.ForEachCallback;
import ly.img.android.consumer.ForEachProcessor;
import ly.img.android.consumer.ForEachSink;
import ly.img.android.consumer.ForEachEmitter;
import ly.img.android.consumer.ForEachDispatcher;
import ly.img.android.consumer.ForEachNotifier;
import ly.img.android.consumer.ForEachAcceptor;
import ly.img.android.consumer.ForEachReporter;
import ly.img.android.consumer.ForEachObserver;
import ly.img.android.consumer.ForEachCollector;
import ly.img.android.consumer.ForEachApplier;
import ly.img.android.consumer.ForEachMapper;
import ly.img.android.consumer.ForEachUpdater;
import ly.img.android.consumer.ForEachWriter;
import ly.img.android.consumer.ForEachSetter;
import ly.img.android.consumer.ForEachRemover;
import ly.img.android.consumer.ForEachRenderer;
import ly.img.android.consumer.ForEachLoader;
import ly.img.android.consumer.ForEachSaver;
import ly.img.android.consumer.ForEachReader;
import ly.img.android.consumer.ItemConsumer;
import ly.img.android.consumer.EntryConsumer;
import ly.img.android.consumer.NodeConsumer;
import ly.img.android.consumer.SlotConsumer;
import ly.img.android.consumer.RecordConsumer;
import ly.img.android.consumer.TokenConsumer;
import ly.img.android.consumer.HandleConsumer;
import ly.img.android.consumer.ChunkConsumer;
import ly.img.android.consumer.CursorConsumer;
import ly.img.android.consumer.BufferConsumer;
import ly.img.android.consumer.StreamConsumer;
import ly.img.android.consumer.CountConsumer;
import ly.img.android.consumer.FrameConsumer;
import ly.img.android.consumer.PixelConsumer;
import ly.img.android.consumer.LayerConsumer;
import ly.img.android.consumer.TileConsumer;
import ly.img.android.consumer.SegmentConsumer;
import ly.img.android.consumer.GroupConsumer;
import ly.img.android.consumer.QueueConsumer;
import ly.img.android.consumer.TaskConsumer;
import ly.img.android.consumer.EventConsumer;
import ly.img.android.consumer.SignalConsumer;
import ly.img.android.consumer.ParcelConsumer;
import ly.img.android.consumer.BundleConsumer;
import ly.img.android.consumer.ShapeConsumer;
import ly.img.android.consumer.MaskConsumer;
import ly.img.android.consumer.FilterConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.consumer.BrushConsumer;
import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.FontConsumer;
import ly.img.android.consumer.TextureConsumer;
import ly.img.android.consumer.ShaderConsumer;
import ly.img.android.consumer.SpriteConsumer;
import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.ObjectConsumer;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Routes the state events of the focus tool to the handler classes registered for them.
 */
public class PESDKEvents implements StateRegistry {
    /**
     * Maps each event key, written as state class name, underscore, event name, to its slot in
     * dirtyFlags, immediateBuckets and deferredBuckets; for example "FocusSettings_INTENSITY" maps
     * to 34 and "UiStateMenu_STATE_REVERTED" to 82. Only the StateManager2 constructor fills it,
     * so it stays empty after the no-argument constructor. getMap returns this same map object, so
     * anything a caller puts into it is seen here too.
     */
    public HashMap<String, Integer> indexByKey = new HashMap<>();
    /**
     * Holds one handler collection per handler class, built on first use by addListener. Reads
     * and writes happen under stateLock.
     */
    private HashMap<Class<?>, ObjectCollection> handlerCache = new HashMap<>();
    /**
     * Guards every read and write of handlerCache in addListener and removeListener; it does not
     * guard the buckets, which each carry their own lock. Being reentrant, the thread that holds
     * it could take it again, though the shown methods take it only once per call.
     */
    protected java.util.concurrent.locks.Lock stateLock = new java.util.concurrent.locks.ReentrantLock();
    /**
     * Buckets whose flush hands every subscribed collection to its consumer synchronously, on
     * whichever thread calls setVersion. Entry i pairs with deferredBuckets[i] and dirtyFlags[i],
     * and i is the index the constructor registered for the key.
     */
    private EventBucket[] immediateBuckets;
    /**
     * Holds ScheduledBucket instances typed as EventBucket; calling flush on them only schedules a
     * main-thread run, so handlers subscribed here see the event later, and several events at one
     * index before that run collapse into one pass.
     */
    private EventBucket[] deferredBuckets;
    /**
     * One flag per event index. The same array is shared by reference with every bucket and passed
     * to each collection through applyState when it subscribes. Code in this class only ever sets
     * entries to true, in setVersion; any clearing happens in code that receives the array.
     */
    private boolean[] dirtyFlags;

    /**
     * Leaves indexByKey empty and all three arrays null, so setVersion, and attachListeners for
     * any collection that matches one of its interfaces, would throw NullPointerException on an
     * instance built this way. The Keep annotation tells code shrinkers to retain the constructor
     * even when no direct call to it is seen.
     */
    @Keep
    public PESDKEvents() {}

    /**
     * Builds the whole dispatch table from the given state manager, which every bucket stores and
     * later passes to each collection's applyState when that collection subscribes. Each of the 83
     * blocks below has one shape: register the key's index in indexByKey, then create an
     * EventBucket with the immediate consumer and a ScheduledBucket with the deferred consumer at
     * that same index, both sharing the one dirtyFlags array created first.
     */
    @Keep
    public PESDKEvents(final StateManager2 stateManager) {

        // 83 is the number of keys registered below, indices 0 through 82 with no gaps. A new key
        // needs all three sizes raised together, its index put in the map, both buckets created,
        // and a matching pair of checks in attachListeners. A missing bucket would make
        // attachListeners throw when a collection implements that interface, while setVersion
        // simply skips null buckets.
        this.dirtyFlags = new boolean[83];
        this.immediateBuckets = new EventBucket[83];
        this.deferredBuckets = new EventBucket[83];


        // The AssetConfig block takes indices 0 and 1, and getIndexOf returns 0 for AssetConfig,
        // the first index of this block. Every immediate bucket here gets a consumer from a plain
        // Caller type and every deferred bucket one from the matching MainThreadCaller type;
        // attachListeners must pair those same two interfaces with this index or collections would
        // be subscribed to the wrong event.
        indexByKey.put("AssetConfig_CONFIG_DIRTY", 0);
        // The consumer stored here is what flush applies to each subscribed collection; for index
        // 0 that is AssetConfigDirtyCaller.forwarder, and attachListeners only puts collections
        // implementing AssetConfigDirtyCaller into this bucket, so consumer and subscribers line
        // up by type.
        immediateBuckets[0] = new EventBucket(
                stateManager,
                dirtyFlags,
                "AssetConfig_CONFIG_DIRTY",
                ly.img.android.consumer.AssetConfigDirtyCaller.forwarder
        );
        // The deferred twin of the bucket above: same key, same shared dirtyFlags array, but its
        // consumer only runs when the scheduled main-thread task executes.
        deferredBuckets[0] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "AssetConfig_CONFIG_DIRTY",
                ly.img.android.consumer.AssetConfigDirtyMainThreadCaller.forwarder
        );


        // The consumer field is named FORWARDER here but forwarder for index 0; the spelling
        // differs between caller types, yet each is passed in the same way, as the ObjectConsumer
        // the bucket applies.
        indexByKey.put("AssetConfig_STATE_REVERTED", 1);
        immediateBuckets[1] = new EventBucket(
                stateManager,
                dirtyFlags,
                "AssetConfig_STATE_REVERTED",
                ly.img.android.consumer.AssetConfigRevertedCaller.FORWARDER
        );
        deferredBuckets[1] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "AssetConfig_STATE_REVERTED",
                ly.img.android.consumer.AssetConfigRevertedMainThreadCaller.FORWARDER
        );


        // ColorPipetteState occupies 2 through 5 with its reverted event first, which is why
        // getIndexOf returns 2 for that class. Position, color and smooth color follow as 3, 4 and
        // 5; shifting any of them here would need the same shift in attachListeners.
        indexByKey.put("ColorPipetteState_STATE_REVERTED", 2);
        immediateBuckets[2] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ColorPipetteState_STATE_REVERTED",
                ly.img.android.consumer.ColorPipetteRevertedCaller.forwarder
        );
        deferredBuckets[2] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ColorPipetteState_STATE_REVERTED",
                ly.img.android.consumer.ColorPipetteRevertedMainThreadCaller.forwarder
        );


        indexByKey.put("ColorPipetteState_POSITION", 3);
        immediateBuckets[3] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ColorPipetteState_POSITION",
                ly.img.android.consumer.ColorPipettePositionCaller.forwarder
        );
        deferredBuckets[3] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ColorPipetteState_POSITION",
                ly.img.android.consumer.ColorPipettePositionMainThreadCaller.forwarder
        );


        indexByKey.put("ColorPipetteState_COLOR", 4);
        immediateBuckets[4] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ColorPipetteState_COLOR",
                ly.img.android.consumer.ColorPipetteColorCaller.forwarder
        );
        deferredBuckets[4] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ColorPipetteState_COLOR",
                ly.img.android.consumer.ColorPipetteColorMainThreadCaller.forwarder
        );


        indexByKey.put("ColorPipetteState_SMOOTH_COLOR", 5);
        immediateBuckets[5] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ColorPipetteState_SMOOTH_COLOR",
                ly.img.android.consumer.ColorPipetteSmoothColorCaller.forwarder
        );
        deferredBuckets[5] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ColorPipetteState_SMOOTH_COLOR",
                ly.img.android.consumer.ColorPipetteSmoothColorMainThreadCaller.forwarder
        );


        // EditorLoadSettings holds 6 through 10, and getIndexOf returns 6 for it; here, unlike the
        // AssetConfig block, the reverted event is the first key of the block.
        indexByKey.put("EditorLoadSettings_STATE_REVERTED", 6);
        immediateBuckets[6] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_STATE_REVERTED",
                ly.img.android.consumer.EditorLoadRevertedCaller.FORWARDER
        );
        deferredBuckets[6] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_STATE_REVERTED",
                ly.img.android.consumer.EditorLoadRevertedMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        immediateBuckets[7] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE",
                ly.img.android.consumer.EditorLoadSourceImageCaller.FORWARDER
        );
        deferredBuckets[7] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE",
                ly.img.android.consumer.EditorLoadSourceImageMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        immediateBuckets[8] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE_INFO",
                ly.img.android.consumer.EditorLoadSourceImageInfoCaller.FORWARDER
        );
        deferredBuckets[8] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_SOURCE_IMAGE_INFO",
                ly.img.android.consumer.EditorLoadSourceImageInfoMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        immediateBuckets[9] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_PREVIEW_IMAGE_READY",
                ly.img.android.consumer.EditorLoadPreviewImageReadyCaller.forwarder
        );
        deferredBuckets[9] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_PREVIEW_IMAGE_READY",
                ly.img.android.consumer.EditorLoadPreviewImageReadyMainThreadCaller.forwarder
        );


        indexByKey.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        immediateBuckets[10] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_IMAGE_IS_BROKEN",
                ly.img.android.consumer.EditorLoadImageIsBrokenCaller.forwarder
        );
        deferredBuckets[10] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorLoadSettings_IMAGE_IS_BROKEN",
                ly.img.android.consumer.EditorLoadImageIsBrokenMainThreadCaller.forwarder
        );


        // EditorSaveSettings holds 11 through 14 with the reverted event last, at 14; getIndexOf
        // still returns 11, the block's first index, not the index of its reverted event.
        indexByKey.put("EditorSaveSettings_OUTPUT_PATH", 11);
        immediateBuckets[11] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorSaveSettings_OUTPUT_PATH",
                ly.img.android.consumer.EditorSaveOutputPathCaller.FORWARDER
        );
        deferredBuckets[11] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorSaveSettings_OUTPUT_PATH",
                ly.img.android.consumer.EditorSaveOutputPathMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorSaveSettings_JPEG_QUALITY", 12);
        immediateBuckets[12] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorSaveSettings_JPEG_QUALITY",
                ly.img.android.consumer.EditorSaveJpegQualityCaller.FORWARDER
        );
        deferredBuckets[12] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorSaveSettings_JPEG_QUALITY",
                ly.img.android.consumer.EditorSaveJpegQualityMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorSaveSettings_CHANGE_SIZE", 13);
        immediateBuckets[13] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorSaveSettings_CHANGE_SIZE",
                ly.img.android.consumer.EditorSaveChangeSizeCaller.FORWARDER
        );
        deferredBuckets[13] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorSaveSettings_CHANGE_SIZE",
                ly.img.android.consumer.EditorSaveChangeSizeMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorSaveSettings_STATE_REVERTED", 14);
        immediateBuckets[14] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorSaveSettings_STATE_REVERTED",
                ly.img.android.consumer.EditorSaveRevertedCaller.FORWARDER
        );
        deferredBuckets[14] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorSaveSettings_STATE_REVERTED",
                ly.img.android.consumer.EditorSaveRevertedMainThreadCaller.FORWARDER
        );


        // EditorShowState is the largest block, fifteen keys from 15 through 29, with its reverted
        // event at 29; getIndexOf returns 15 for it. CHANGE_SIZE also appears in the
        // EditorSaveSettings block, but the class prefix keeps the two map keys distinct, at 13
        // and 15, and each has its own pair of buckets.
        indexByKey.put("EditorShowState_CHANGE_SIZE", 15);
        immediateBuckets[15] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_CHANGE_SIZE",
                ly.img.android.consumer.EditorShowChangeSizeCaller.FORWARDER
        );
        deferredBuckets[15] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_CHANGE_SIZE",
                ly.img.android.consumer.EditorShowChangeSizeMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_IMAGE_RECT", 16);
        immediateBuckets[16] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_IMAGE_RECT",
                ly.img.android.consumer.EditorShowImageRectCaller.FORWARDER
        );
        deferredBuckets[16] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_IMAGE_RECT",
                ly.img.android.consumer.EditorShowImageRectMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_EDIT_MODE", 17);
        immediateBuckets[17] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_EDIT_MODE",
                ly.img.android.consumer.EditorShowEditModeCaller.FORWARDER
        );
        deferredBuckets[17] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_EDIT_MODE",
                ly.img.android.consumer.EditorShowEditModeMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_IS_READY", 18);
        immediateBuckets[18] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_IS_READY",
                ly.img.android.consumer.EditorShowIsReadyCaller.FORWARDER
        );
        deferredBuckets[18] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_IS_READY",
                ly.img.android.consumer.EditorShowIsReadyMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_CANVAS_MODE", 19);
        immediateBuckets[19] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_CANVAS_MODE",
                ly.img.android.consumer.EditorShowCanvasModeCaller.FORWARDER
        );
        deferredBuckets[19] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_CANVAS_MODE",
                ly.img.android.consumer.EditorShowCanvasModeMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_STAGE_OVERLAP", 20);
        immediateBuckets[20] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_STAGE_OVERLAP",
                ly.img.android.consumer.EditorShowStageOverlapCaller.FORWARDER
        );
        deferredBuckets[20] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_STAGE_OVERLAP",
                ly.img.android.consumer.EditorShowStageOverlapMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_PREVIEW_IS_READY", 21);
        immediateBuckets[21] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_PREVIEW_IS_READY",
                ly.img.android.consumer.EditorShowPreviewIsReadyCaller.FORWARDER
        );
        deferredBuckets[21] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_PREVIEW_IS_READY",
                ly.img.android.consumer.EditorShowPreviewIsReadyMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_TRANSFORMATION", 22);
        immediateBuckets[22] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_TRANSFORMATION",
                ly.img.android.consumer.EditorShowTransformationCaller.FORWARDER
        );
        deferredBuckets[22] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_TRANSFORMATION",
                ly.img.android.consumer.EditorShowTransformationMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        immediateBuckets[23] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_UI_OVERLAY_INVALID",
                ly.img.android.consumer.EditorShowUiOverlayInvalidCaller.FORWARDER
        );
        deferredBuckets[23] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_UI_OVERLAY_INVALID",
                ly.img.android.consumer.EditorShowUiOverlayInvalidMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        immediateBuckets[24] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_LAYER_DOUBLE_TAPPED",
                ly.img.android.consumer.EditorShowLayerDoubleTappedCaller.FORWARDER
        );
        deferredBuckets[24] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_LAYER_DOUBLE_TAPPED",
                ly.img.android.consumer.EditorShowLayerDoubleTappedMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_PREVIEW_DIRTY", 25);
        immediateBuckets[25] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_PREVIEW_DIRTY",
                ly.img.android.consumer.EditorShowPreviewDirtyCaller.FORWARDER
        );
        deferredBuckets[25] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_PREVIEW_DIRTY",
                ly.img.android.consumer.EditorShowPreviewDirtyMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_PREVIEW_RENDERED", 26);
        immediateBuckets[26] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_PREVIEW_RENDERED",
                ly.img.android.consumer.EditorShowPreviewRenderedCaller.FORWARDER
        );
        deferredBuckets[26] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_PREVIEW_RENDERED",
                ly.img.android.consumer.EditorShowPreviewRenderedMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_LAYER_TOUCH_START", 27);
        immediateBuckets[27] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_LAYER_TOUCH_START",
                ly.img.android.consumer.EditorShowLayerTouchStartCaller.FORWARDER
        );
        deferredBuckets[27] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_LAYER_TOUCH_START",
                ly.img.android.consumer.EditorShowLayerTouchStartMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_LAYER_TOUCH_END", 28);
        immediateBuckets[28] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_LAYER_TOUCH_END",
                ly.img.android.consumer.EditorShowLayerTouchEndCaller.FORWARDER
        );
        deferredBuckets[28] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_LAYER_TOUCH_END",
                ly.img.android.consumer.EditorShowLayerTouchEndMainThreadCaller.FORWARDER
        );


        indexByKey.put("EditorShowState_STATE_REVERTED", 29);
        immediateBuckets[29] = new EventBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_STATE_REVERTED",
                ly.img.android.consumer.EditorShowRevertedCaller.FORWARDER
        );
        deferredBuckets[29] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "EditorShowState_STATE_REVERTED",
                ly.img.android.consumer.EditorShowRevertedMainThreadCaller.FORWARDER
        );


        // FocusSettings holds 30 through 34 and getIndexOf returns 30. A call setVersion(33), for
        // instance, raises dirtyFlags[33] and flushes only these GRADIENT_RADIUS buckets; the
        // neighbouring focus keys, their flags and their buckets are left untouched.
        indexByKey.put("FocusSettings_STATE_REVERTED", 30);
        immediateBuckets[30] = new EventBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_STATE_REVERTED",
                ly.img.android.consumer.FocusRevertedCaller.FORWARDER
        );
        deferredBuckets[30] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_STATE_REVERTED",
                ly.img.android.consumer.FocusRevertedMainThreadCaller.FORWARDER
        );


        indexByKey.put("FocusSettings_MODE", 31);
        immediateBuckets[31] = new EventBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_MODE",
                ly.img.android.consumer.FocusModeCaller.FORWARDER
        );
        deferredBuckets[31] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_MODE",
                ly.img.android.consumer.FocusModeMainThreadCaller.FORWARDER
        );


        indexByKey.put("FocusSettings_POSITION", 32);
        immediateBuckets[32] = new EventBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_POSITION",
                ly.img.android.consumer.FocusPositionCaller.FORWARDER
        );
        deferredBuckets[32] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_POSITION",
                ly.img.android.consumer.FocusPositionMainThreadCaller.FORWARDER
        );


        indexByKey.put("FocusSettings_GRADIENT_RADIUS", 33);
        immediateBuckets[33] = new EventBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_GRADIENT_RADIUS",
                ly.img.android.consumer.FocusGradientRadiusCaller.FORWARDER
        );
        deferredBuckets[33] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_GRADIENT_RADIUS",
                ly.img.android.consumer.FocusGradientRadiusMainThreadCaller.FORWARDER
        );


        indexByKey.put("FocusSettings_INTENSITY", 34);
        immediateBuckets[34] = new EventBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_INTENSITY",
                ly.img.android.consumer.FocusIntensityCaller.FORWARDER
        );
        deferredBuckets[34] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "FocusSettings_INTENSITY",
                ly.img.android.consumer.FocusIntensityMainThreadCaller.FORWARDER
        );


        // HistoryState holds 35 through 40. From here through the LayerListSettings block the
        // consumers come from a field named BATCH instead of a forwarder field; the buckets treat
        // it no differently, accepting it once per subscribed collection on each flush.
        indexByKey.put("HistoryState_UNDO", 35);
        immediateBuckets[35] = new EventBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_UNDO",
                ly.img.android.consumer.HistoryUndoCaller.BATCH
        );
        deferredBuckets[35] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_UNDO",
                ly.img.android.consumer.HistoryUndoMainThreadCaller.BATCH
        );


        indexByKey.put("HistoryState_REDO", 36);
        immediateBuckets[36] = new EventBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_REDO",
                ly.img.android.consumer.HistoryRedoCaller.BATCH
        );
        deferredBuckets[36] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_REDO",
                ly.img.android.consumer.HistoryRedoMainThreadCaller.BATCH
        );


        indexByKey.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 37);
        immediateBuckets[37] = new EventBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_HISTORY_LEVEL_LIST_CREATED",
                ly.img.android.consumer.HistoryLevelListCreatedCaller.BATCH
        );
        deferredBuckets[37] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_HISTORY_LEVEL_LIST_CREATED",
                ly.img.android.consumer.HistoryLevelListCreatedMainThreadCaller.BATCH
        );


        indexByKey.put("HistoryState_CURRENT_STATE_UPDATED", 38);
        immediateBuckets[38] = new EventBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_CURRENT_STATE_UPDATED",
                ly.img.android.consumer.HistoryCurrentStateUpdatedCaller.BATCH
        );
        deferredBuckets[38] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_CURRENT_STATE_UPDATED",
                ly.img.android.consumer.HistoryCurrentStateUpdatedMainThreadCaller.BATCH
        );


        indexByKey.put("HistoryState_HISTORY_CREATED", 39);
        immediateBuckets[39] = new EventBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_HISTORY_CREATED",
                ly.img.android.consumer.HistoryCreatedCaller.BATCH
        );
        deferredBuckets[39] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_HISTORY_CREATED",
                ly.img.android.consumer.HistoryCreatedMainThreadCaller.BATCH
        );


        indexByKey.put("HistoryState_STATE_REVERTED", 40);
        immediateBuckets[40] = new EventBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_STATE_REVERTED",
                ly.img.android.consumer.HistoryRevertedCaller.BATCH
        );
        deferredBuckets[40] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "HistoryState_STATE_REVERTED",
                ly.img.android.consumer.HistoryRevertedMainThreadCaller.BATCH
        );


        // LayerListSettings holds 41 through 49, reverted event first at 41, which matches the 41
        // that getIndexOf returns for that class.
        indexByKey.put("LayerListSettings_STATE_REVERTED", 41);
        immediateBuckets[41] = new EventBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_STATE_REVERTED",
                ly.img.android.consumer.LayerListRevertedCaller.BATCH
        );
        deferredBuckets[41] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_STATE_REVERTED",
                ly.img.android.consumer.LayerListRevertedMainThreadCaller.BATCH
        );


        indexByKey.put("LayerListSettings_ADD_LAYER", 42);
        immediateBuckets[42] = new EventBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_ADD_LAYER",
                ly.img.android.consumer.LayerListAddLayerCaller.BATCH
        );
        deferredBuckets[42] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_ADD_LAYER",
                ly.img.android.consumer.LayerListAddLayerMainThreadCaller.BATCH
        );


        indexByKey.put("LayerListSettings_LAYER_LIST", 43);
        immediateBuckets[43] = new EventBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_LAYER_LIST",
                ly.img.android.consumer.LayerListLayerListCaller.BATCH
        );
        deferredBuckets[43] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_LAYER_LIST",
                ly.img.android.consumer.LayerListLayerListMainThreadCaller.BATCH
        );


        indexByKey.put("LayerListSettings_REMOVE_LAYER", 44);
        immediateBuckets[44] = new EventBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_REMOVE_LAYER",
                ly.img.android.consumer.LayerListRemoveLayerCaller.BATCH
        );
        deferredBuckets[44] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_REMOVE_LAYER",
                ly.img.android.consumer.LayerListRemoveLayerMainThreadCaller.BATCH
        );


        indexByKey.put("LayerListSettings_ACTIVE_LAYER", 45);
        immediateBuckets[45] = new EventBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_ACTIVE_LAYER",
                ly.img.android.consumer.LayerListActiveLayerCaller.BATCH
        );
        deferredBuckets[45] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_ACTIVE_LAYER",
                ly.img.android.consumer.LayerListActiveLayerMainThreadCaller.BATCH
        );


        indexByKey.put("LayerListSettings_SELECTED_LAYER", 46);
        immediateBuckets[46] = new EventBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_SELECTED_LAYER",
                ly.img.android.consumer.LayerListSelectedLayerCaller.BATCH
        );
        deferredBuckets[46] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_SELECTED_LAYER",
                ly.img.android.consumer.LayerListSelectedLayerMainThreadCaller.BATCH
        );


        indexByKey.put("LayerListSettings_BACKGROUND_COLOR", 47);
        immediateBuckets[47] = new EventBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_BACKGROUND_COLOR",
                ly.img.android.consumer.LayerListBackgroundColorCaller.BATCH
        );
        deferredBuckets[47] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_BACKGROUND_COLOR",
                ly.img.android.consumer.LayerListBackgroundColorMainThreadCaller.BATCH
        );


        indexByKey.put("LayerListSettings_BRING_TO_FRONT", 48);
        immediateBuckets[48] = new EventBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_BRING_TO_FRONT",
                ly.img.android.consumer.LayerListBringToFrontCaller.BATCH
        );
        deferredBuckets[48] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_BRING_TO_FRONT",
                ly.img.android.consumer.LayerListBringToFrontMainThreadCaller.BATCH
        );


        indexByKey.put("LayerListSettings_PREVIEW_DIRTY", 49);
        immediateBuckets[49] = new EventBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_PREVIEW_DIRTY",
                ly.img.android.consumer.LayerListPreviewDirtyCaller.BATCH
        );
        deferredBuckets[49] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "LayerListSettings_PREVIEW_DIRTY",
                ly.img.android.consumer.LayerListPreviewDirtyMainThreadCaller.BATCH
        );


        // ProgressState holds 50 through 55. From here on the consumer types no longer carry event
        // names or a MainThread suffix, so whether a handler runs at once or on the main thread
        // follows only from which array its bucket sits in: ElementCallback goes to the immediate
        // bucket for 50 and ElementWriter to the deferred one.
        indexByKey.put("ProgressState_PREVIEW_BUSY", 50);
        immediateBuckets[50] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_PREVIEW_BUSY",
                ly.img.android.consumer.ElementCallback.forwardAll
        );
        deferredBuckets[50] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_PREVIEW_BUSY",
                ly.img.android.consumer.ElementWriter.forwardAll
        );


        indexByKey.put("ProgressState_PREVIEW_IDLE", 51);
        immediateBuckets[51] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_PREVIEW_IDLE",
                ly.img.android.consumer.ElementPusher.forwardAll
        );
        deferredBuckets[51] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_PREVIEW_IDLE",
                ly.img.android.consumer.ElementFeeder.forwardAll
        );


        indexByKey.put("ProgressState_EXPORT_START", 52);
        immediateBuckets[52] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_EXPORT_START",
                ly.img.android.consumer.ElementTarget.forwardAll
        );
        deferredBuckets[52] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_EXPORT_START",
                ly.img.android.consumer.ElementDelegate.forwardAll
        );


        indexByKey.put("ProgressState_EXPORT_FINISH", 53);
        immediateBuckets[53] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_EXPORT_FINISH",
                ly.img.android.consumer.ElementEmitter.forwardAll
        );
        deferredBuckets[53] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_EXPORT_FINISH",
                ly.img.android.consumer.ElementProcessor.forwardAll
        );


        indexByKey.put("ProgressState_EXPORT_PROGRESS", 54);
        immediateBuckets[54] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_EXPORT_PROGRESS",
                ly.img.android.consumer.ElementRecorder.forwardAll
        );
        deferredBuckets[54] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_EXPORT_PROGRESS",
                ly.img.android.consumer.ElementPublisher.forwardAll
        );


        // The reverted event comes last in this block, at 55, with ElementLoader on the immediate
        // side and ElementRemover on the deferred side.
        indexByKey.put("ProgressState_STATE_REVERTED", 55);
        immediateBuckets[55] = new EventBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_STATE_REVERTED",
                ly.img.android.consumer.ElementLoader.forwardAll
        );
        deferredBuckets[55] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "ProgressState_STATE_REVERTED",
                ly.img.android.consumer.ElementRemover.forwardAll
        );


        // TransformSettings holds 56 through 63, reverted event first, so getIndexOf returns 56.
        // Its consumers come from forEachAdapter fields and are again paired only by position:
        // ForEachSetter immediate, ForEachRemover deferred.
        indexByKey.put("TransformSettings_STATE_REVERTED", 56);
        immediateBuckets[56] = new EventBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_STATE_REVERTED",
                ly.img.android.consumer.ForEachSetter.forEachAdapter
        );
        deferredBuckets[56] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_STATE_REVERTED",
                ly.img.android.consumer.ForEachRemover.forEachAdapter
        );


        indexByKey.put("TransformSettings_ASPECT", 57);
        immediateBuckets[57] = new EventBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_ASPECT",
                ly.img.android.consumer.ForEachCallback.forEachAdapter
        );
        deferredBuckets[57] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_ASPECT",
                ly.img.android.consumer.ForEachProcessor.forEachAdapter
        );


        indexByKey.put("TransformSettings_CROP_RECT", 58);
        immediateBuckets[58] = new EventBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_CROP_RECT",
                ly.img.android.consumer.ForEachSink.forEachAdapter
        );
        deferredBuckets[58] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_CROP_RECT",
                ly.img.android.consumer.ForEachEmitter.forEachAdapter
        );


        indexByKey.put("TransformSettings_ROTATION", 59);
        immediateBuckets[59] = new EventBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_ROTATION",
                ly.img.android.consumer.ForEachUpdater.forEachAdapter
        );
        deferredBuckets[59] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_ROTATION",
                ly.img.android.consumer.ForEachWriter.forEachAdapter
        );


        indexByKey.put("TransformSettings_ORIENTATION", 60);
        immediateBuckets[60] = new EventBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_ORIENTATION",
                ly.img.android.consumer.ForEachObserver.forEachAdapter
        );
        deferredBuckets[60] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_ORIENTATION",
                ly.img.android.consumer.ForEachCollector.forEachAdapter
        );


        indexByKey.put("TransformSettings_ORIENTATION_OFFSET", 61);
        immediateBuckets[61] = new EventBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_ORIENTATION_OFFSET",
                ly.img.android.consumer.ForEachApplier.forEachAdapter
        );
        deferredBuckets[61] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_ORIENTATION_OFFSET",
                ly.img.android.consumer.ForEachMapper.forEachAdapter
        );


        indexByKey.put("TransformSettings_HORIZONTAL_FLIP", 62);
        immediateBuckets[62] = new EventBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_HORIZONTAL_FLIP",
                ly.img.android.consumer.ForEachAcceptor.forEachAdapter
        );
        deferredBuckets[62] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_HORIZONTAL_FLIP",
                ly.img.android.consumer.ForEachReporter.forEachAdapter
        );


        indexByKey.put("TransformSettings_CROP_RECT_TRANSLATE", 63);
        immediateBuckets[63] = new EventBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_CROP_RECT_TRANSLATE",
                ly.img.android.consumer.ForEachDispatcher.forEachAdapter
        );
        deferredBuckets[63] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "TransformSettings_CROP_RECT_TRANSLATE",
                ly.img.android.consumer.ForEachNotifier.forEachAdapter
        );


        // UiConfigFocus holds 64 and 65, and getIndexOf returns 64 for it; its consumers are the
        // last ones taken from forEachAdapter fields.
        indexByKey.put("UiConfigFocus_CONFIG_DIRTY", 64);
        immediateBuckets[64] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiConfigFocus_CONFIG_DIRTY",
                ly.img.android.consumer.ForEachRenderer.forEachAdapter
        );
        deferredBuckets[64] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiConfigFocus_CONFIG_DIRTY",
                ly.img.android.consumer.ForEachLoader.forEachAdapter
        );


        indexByKey.put("UiConfigFocus_STATE_REVERTED", 65);
        immediateBuckets[65] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiConfigFocus_STATE_REVERTED",
                ly.img.android.consumer.ForEachSaver.forEachAdapter
        );
        deferredBuckets[65] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiConfigFocus_STATE_REVERTED",
                ly.img.android.consumer.ForEachReader.forEachAdapter
        );


        // UiConfigTheme holds 66 and 67; from here to the end of the constructor every consumer
        // comes from an iterableAdapter field.
        indexByKey.put("UiConfigTheme_CONFIG_DIRTY", 66);
        immediateBuckets[66] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiConfigTheme_CONFIG_DIRTY",
                ly.img.android.consumer.ItemConsumer.iterableAdapter
        );
        deferredBuckets[66] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiConfigTheme_CONFIG_DIRTY",
                ly.img.android.consumer.EntryConsumer.iterableAdapter
        );


        indexByKey.put("UiConfigTheme_STATE_REVERTED", 67);
        immediateBuckets[67] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiConfigTheme_STATE_REVERTED",
                ly.img.android.consumer.NodeConsumer.iterableAdapter
        );
        deferredBuckets[67] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiConfigTheme_STATE_REVERTED",
                ly.img.android.consumer.SlotConsumer.iterableAdapter
        );


        // UiState holds 68 and 69: ShaderConsumer and SpriteConsumer serve TOOL_MODE, FontConsumer
        // and TextureConsumer serve the reverted event. attachListeners must check these exact
        // interfaces at these indices.
        indexByKey.put("UiState_TOOL_MODE", 68);
        immediateBuckets[68] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiState_TOOL_MODE",
                ly.img.android.consumer.ShaderConsumer.iterableAdapter
        );
        deferredBuckets[68] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiState_TOOL_MODE",
                ly.img.android.consumer.SpriteConsumer.iterableAdapter
        );


        indexByKey.put("UiState_STATE_REVERTED", 69);
        immediateBuckets[69] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiState_STATE_REVERTED",
                ly.img.android.consumer.FontConsumer.iterableAdapter
        );
        deferredBuckets[69] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiState_STATE_REVERTED",
                ly.img.android.consumer.TextureConsumer.iterableAdapter
        );


        // UiStateMenu takes the last thirteen indices, 70 through 82, with its reverted event at
        // 82, the final slot that arrays of size 83 allow; getIndexOf returns 70 for it.
        indexByKey.put("UiStateMenu_ACCEPT_AND_LEAVE", 70);
        immediateBuckets[70] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_ACCEPT_AND_LEAVE",
                ly.img.android.consumer.RecordConsumer.iterableAdapter
        );
        deferredBuckets[70] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_ACCEPT_AND_LEAVE",
                ly.img.android.consumer.TokenConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_CANCEL_AND_LEAVE", 71);
        immediateBuckets[71] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_CANCEL_AND_LEAVE",
                ly.img.android.consumer.CursorConsumer.iterableAdapter
        );
        deferredBuckets[71] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_CANCEL_AND_LEAVE",
                ly.img.android.consumer.BufferConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_TOOL_STACK_CHANGED", 72);
        immediateBuckets[72] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_TOOL_STACK_CHANGED",
                ly.img.android.consumer.BrushConsumer.iterableAdapter
        );
        deferredBuckets[72] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_TOOL_STACK_CHANGED",
                ly.img.android.consumer.StrokeConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_ENTER_GROUND", 73);
        immediateBuckets[73] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_ENTER_GROUND",
                ly.img.android.consumer.LayerConsumer.iterableAdapter
        );
        deferredBuckets[73] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_ENTER_GROUND",
                ly.img.android.consumer.TileConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_ENTER_TOOL", 74);
        immediateBuckets[74] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_ENTER_TOOL",
                ly.img.android.consumer.SegmentConsumer.iterableAdapter
        );
        deferredBuckets[74] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_ENTER_TOOL",
                ly.img.android.consumer.GroupConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_LEAVE_TOOL", 75);
        immediateBuckets[75] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_LEAVE_TOOL",
                ly.img.android.consumer.EventConsumer.iterableAdapter
        );
        deferredBuckets[75] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_LEAVE_TOOL",
                ly.img.android.consumer.SignalConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 76);
        immediateBuckets[76] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_LEAVE_AND_REVERT_TOOL",
                ly.img.android.consumer.QueueConsumer.iterableAdapter
        );
        deferredBuckets[76] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_LEAVE_AND_REVERT_TOOL",
                ly.img.android.consumer.TaskConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_ACCEPT_CLICKED", 77);
        immediateBuckets[77] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_ACCEPT_CLICKED",
                ly.img.android.consumer.HandleConsumer.iterableAdapter
        );
        deferredBuckets[77] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_ACCEPT_CLICKED",
                ly.img.android.consumer.ChunkConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_CANCEL_CLICKED", 78);
        immediateBuckets[78] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_CANCEL_CLICKED",
                ly.img.android.consumer.StreamConsumer.iterableAdapter
        );
        deferredBuckets[78] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_CANCEL_CLICKED",
                ly.img.android.consumer.CountConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_CLOSE_CLICKED", 79);
        immediateBuckets[79] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_CLOSE_CLICKED",
                ly.img.android.consumer.FrameConsumer.iterableAdapter
        );
        deferredBuckets[79] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_CLOSE_CLICKED",
                ly.img.android.consumer.PixelConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_SAVE_CLICKED", 80);
        immediateBuckets[80] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_SAVE_CLICKED",
                ly.img.android.consumer.ShapeConsumer.iterableAdapter
        );
        deferredBuckets[80] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_SAVE_CLICKED",
                ly.img.android.consumer.MaskConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_REFRESH_PANEL", 81);
        immediateBuckets[81] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_REFRESH_PANEL",
                ly.img.android.consumer.ParcelConsumer.iterableAdapter
        );
        deferredBuckets[81] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_REFRESH_PANEL",
                ly.img.android.consumer.BundleConsumer.iterableAdapter
        );


        indexByKey.put("UiStateMenu_STATE_REVERTED", 82);
        immediateBuckets[82] = new EventBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_STATE_REVERTED",
                ly.img.android.consumer.FilterConsumer.iterableAdapter
        );
        deferredBuckets[82] = new ScheduledBucket(
                stateManager,
                dirtyFlags,
                "UiStateMenu_STATE_REVERTED",
                ly.img.android.consumer.ToolConsumer.iterableAdapter
        );

    }

    /**
     * Returns the first index of the block for the listed state class that stateClazz is, extends
     * or implements. The tests run in a fixed order and the first match wins, which matters only
     * for a class assignable to more than one listed type. Example: a subclass of FocusSettings
     * fails the seven earlier tests and yields 30. An unlisted class yields -1, which setVersion
     * cannot take as an index; a null argument makes the first isAssignableFrom throw
     * NullPointerException.
     */
    @Override
    public int getIndexOf(Class stateClazz) {
        // Each listed class is the receiver and stateClazz the argument, so a test matches the
        // listed class itself and any subclass or implementation of it, never a supertype of it.
        return AssetConfig.class.isAssignableFrom(stateClazz)
                ? 0
                : UiConfigTheme.class.isAssignableFrom(stateClazz)
                ? 66
                : ColorPipetteState.class.isAssignableFrom(stateClazz)
                ? 2
                : EditorLoadSettings.class.isAssignableFrom(stateClazz)
                ? 6
                : TransformSettings.class.isAssignableFrom(stateClazz)
                ? 56
                : UiState.class.isAssignableFrom(stateClazz)
                ? 68
                : EditorShowState.class.isAssignableFrom(stateClazz)
                ? 15
                : FocusSettings.class.isAssignableFrom(stateClazz)
                ? 30
                : EditorSaveSettings.class.isAssignableFrom(stateClazz)
                ? 11
                : LayerListSettings.class.isAssignableFrom(stateClazz)
                ? 41
                : ProgressState.class.isAssignableFrom(stateClazz)
                ? 50
                : HistoryState.class.isAssignableFrom(stateClazz)
                ? 35
                : UiStateMenu.class.isAssignableFrom(stateClazz)
                ? 70
                : UiConfigFocus.class.isAssignableFrom(stateClazz)
                ? 64
                : -1;
    }

    /**
     * Gives callers the live map built by the constructor, through which a key string becomes the
     * index that setVersion takes, such as "UiStateMenu_SAVE_CLICKED" to 80; it is empty if the
     * no-argument constructor was used.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return indexByKey;
    }

    /**
     * Fires the event at the given index: marks it dirty, runs the immediate bucket's consumer
     * over its collections on the calling thread, then asks the deferred bucket to schedule its
     * main-thread run, so immediate handlers have all run by the time this returns. The parameter
     * is an index, not a key; it must lie in 0 to 82, or the array access throws
     * ArrayIndexOutOfBoundsException, so -1 from getIndexOf is not accepted.
     */
    @Override
    public void setVersion(int getIndexOfKey) {
        // The flag is set before either flush, so any collection reading the shared array during
        // the immediate pass, or during the later main-thread pass, already sees this index
        // marked.
        dirtyFlags[getIndexOfKey] = true;
        EventBucket immediateBucket = this.immediateBuckets[getIndexOfKey];
        EventBucket deferredBucket = this.deferredBuckets[getIndexOfKey];
        // The null checks matter only for an index whose buckets were never created; the full
        // constructor creates both for every index, so neither flush is skipped on an instance it
        // built.
        if (immediateBucket != null) {
            immediateBucket.flush();
        }
        // This call returns quickly in either case: it posts one main-thread task, or posts
        // nothing when a run for this index is already pending.
        if (deferredBucket != null) {
            deferredBucket.flush();
        }
    }

    /**
     * Registers a listener by finding its handler class, reusing or creating the single
     * ObjectCollection cached for that class, and adding the listener to it. A listener whose
     * class and superclasses are all unregistered is ignored without any error. Only the first
     * listener of a handler class pays for instantiation and bucket subscription; later ones hit
     * the cache and go straight to add.
     */
    @Override
    public void addListener(Object listener) {
        // The cache is read and built under the lock, keyed by the handler class.
        ObjectCollection state = null;

        if (state == null) {
            // Taking the lock before the lookup makes the check-then-create sequence below one
            // step, so two threads adding listeners of the same handler class end up sharing one
            // cached collection rather than each building and subscribing its own.
            stateLock.lock();
            // Walk up the class hierarchy until a registered handler class is found.
            Class stateClazz = listener.getClass();
            // FocusRegistry.registry is looked up by the exact runtime class, so a listener whose
            // own class is not a key is resolved through its superclasses by the loop below.
            Class stateMasterClass = ly.img.android.pesdk.ui.focus.registry.FocusRegistry.registry
                    .get(stateClazz);
            // Example: a listener of class B extending A, where only A is registered, misses on B,
            // moves up to A, finds a handler class and leaves the loop with stateClazz set to A.
            while (stateMasterClass == null) {
                stateClazz = stateClazz.getSuperclass();
                stateMasterClass = ly.img.android.pesdk.ui.focus.registry.FocusRegistry.registry
                        .get(stateClazz);
                // The stop test comes after the lookup, so Object itself is still looked up once
                // before the loop gives up with a null handler class.
                if (stateClazz == null || stateClazz == Object.class) {
                    break;
                }
            }

            // No handler class anywhere in the hierarchy: the lock must be released here before
            // returning, because none of the later unlock calls is reached on this path.
            if (stateMasterClass == null) {
                stateLock.unlock();
                return;
            }

            // Reuse the collection already built for this handler class.
            state = handlerCache.get(stateMasterClass);
            // Cache hit: the lock is dropped before state.add, so stateLock is not held while the
            // collection's own add runs, and other registrations can proceed meanwhile.
            if (state != null) {
                stateLock.unlock();
                state.add(listener);
                return;
            }

            // Reflective creation needs the handler class to have an accessible no-argument
            // constructor; the cast then requires the new object to be an ObjectCollection, or it
            // throws ClassCastException.
            try {
                Object newMasterStateInstance = stateMasterClass.newInstance();
                state = (ObjectCollection) newMasterStateInstance;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Subscription happens before the collection is cached, so by the time another thread
            // can find it in handlerCache it is already in every matching bucket and has had
            // applyState called once for each bucket it joined.
            attachListeners(state);
            // Caching per handler class means later listeners of that class join this collection
            // instead of subscribing again, so each bucket holds each collection once; addIfAbsent
            // in EventBucket.add enforces the same.
            handlerCache.put(stateMasterClass, state);
            stateLock.unlock();
        }
        // Reached only after a new collection was built and cached; as on the cache-hit path, the
        // listener is added after stateLock has been released.
        state.add(listener);
    }

    /**
     * Subscribes a collection to every bucket whose interface it implements. The checks are
     * independent ifs, not else-ifs, so one collection implementing several interfaces lands in
     * several buckets, one implementing none joins nothing, and null passes no test at all. In
     * each pair the first interface goes to the immediate bucket and the second to the deferred
     * bucket at the index used in the constructor. Each add calls applyState first, so a
     * collection joining k buckets gets applyState k times.
     */
    protected void attachListeners(ObjectCollection state) {
        // AssetConfigDirtyCaller is written fully qualified because only its MainThread variant is
        // imported; both map to index 0, the constructor's AssetConfig_CONFIG_DIRTY buckets.
        if (state instanceof ly.img.android.consumer.AssetConfigDirtyCaller) {
            immediateBuckets[0].add(state);
        }
        if (state instanceof AssetConfigDirtyMainThreadCaller) {
            deferredBuckets[0].add(state);
        }
        if (state instanceof AssetConfigRevertedCaller) {
            immediateBuckets[1].add(state);
        }
        if (state instanceof AssetConfigRevertedMainThreadCaller) {
            deferredBuckets[1].add(state);
        }
        if (state instanceof ColorPipetteRevertedCaller) {
            immediateBuckets[2].add(state);
        }
        if (state instanceof ColorPipetteRevertedMainThreadCaller) {
            deferredBuckets[2].add(state);
        }
        if (state instanceof ColorPipettePositionCaller) {
            immediateBuckets[3].add(state);
        }
        if (state instanceof ColorPipettePositionMainThreadCaller) {
            deferredBuckets[3].add(state);
        }
        if (state instanceof ColorPipetteColorCaller) {
            immediateBuckets[4].add(state);
        }
        if (state instanceof ColorPipetteColorMainThreadCaller) {
            deferredBuckets[4].add(state);
        }
        if (state instanceof ColorPipetteSmoothColorCaller) {
            immediateBuckets[5].add(state);
        }
        if (state instanceof ColorPipetteSmoothColorMainThreadCaller) {
            deferredBuckets[5].add(state);
        }
        // The EditorLoad caller pairs take 6 through 10 in the same order as the constructor's
        // EditorLoadSettings block, reverted first.
        if (state instanceof EditorLoadRevertedCaller) {
            immediateBuckets[6].add(state);
        }
        if (state instanceof EditorLoadRevertedMainThreadCaller) {
            deferredBuckets[6].add(state);
        }
        if (state instanceof EditorLoadSourceImageCaller) {
            immediateBuckets[7].add(state);
        }
        if (state instanceof EditorLoadSourceImageMainThreadCaller) {
            deferredBuckets[7].add(state);
        }
        if (state instanceof EditorLoadSourceImageInfoCaller) {
            immediateBuckets[8].add(state);
        }
        if (state instanceof EditorLoadSourceImageInfoMainThreadCaller) {
            deferredBuckets[8].add(state);
        }
        if (state instanceof EditorLoadPreviewImageReadyCaller) {
            immediateBuckets[9].add(state);
        }
        if (state instanceof EditorLoadPreviewImageReadyMainThreadCaller) {
            deferredBuckets[9].add(state);
        }
        if (state instanceof EditorLoadImageIsBrokenCaller) {
            immediateBuckets[10].add(state);
        }
        if (state instanceof EditorLoadImageIsBrokenMainThreadCaller) {
            deferredBuckets[10].add(state);
        }
        if (state instanceof EditorSaveOutputPathCaller) {
            immediateBuckets[11].add(state);
        }
        if (state instanceof EditorSaveOutputPathMainThreadCaller) {
            deferredBuckets[11].add(state);
        }
        if (state instanceof EditorSaveJpegQualityCaller) {
            immediateBuckets[12].add(state);
        }
        if (state instanceof EditorSaveJpegQualityMainThreadCaller) {
            deferredBuckets[12].add(state);
        }
        if (state instanceof EditorSaveChangeSizeCaller) {
            immediateBuckets[13].add(state);
        }
        if (state instanceof EditorSaveChangeSizeMainThreadCaller) {
            deferredBuckets[13].add(state);
        }
        if (state instanceof EditorSaveRevertedCaller) {
            immediateBuckets[14].add(state);
        }
        if (state instanceof EditorSaveRevertedMainThreadCaller) {
            deferredBuckets[14].add(state);
        }
        // The EditorShow caller pairs run from 15 to 29; putting any of them at a different index
        // than the constructor would subscribe the collection to an event whose consumer belongs
        // to another caller type.
        if (state instanceof EditorShowChangeSizeCaller) {
            immediateBuckets[15].add(state);
        }
        if (state instanceof EditorShowChangeSizeMainThreadCaller) {
            deferredBuckets[15].add(state);
        }
        if (state instanceof EditorShowImageRectCaller) {
            immediateBuckets[16].add(state);
        }
        if (state instanceof EditorShowImageRectMainThreadCaller) {
            deferredBuckets[16].add(state);
        }
        if (state instanceof EditorShowEditModeCaller) {
            immediateBuckets[17].add(state);
        }
        if (state instanceof EditorShowEditModeMainThreadCaller) {
            deferredBuckets[17].add(state);
        }
        if (state instanceof EditorShowIsReadyCaller) {
            immediateBuckets[18].add(state);
        }
        if (state instanceof EditorShowIsReadyMainThreadCaller) {
            deferredBuckets[18].add(state);
        }
        if (state instanceof EditorShowCanvasModeCaller) {
            immediateBuckets[19].add(state);
        }
        if (state instanceof EditorShowCanvasModeMainThreadCaller) {
            deferredBuckets[19].add(state);
        }
        if (state instanceof EditorShowStageOverlapCaller) {
            immediateBuckets[20].add(state);
        }
        if (state instanceof EditorShowStageOverlapMainThreadCaller) {
            deferredBuckets[20].add(state);
        }
        if (state instanceof EditorShowPreviewIsReadyCaller) {
            immediateBuckets[21].add(state);
        }
        if (state instanceof EditorShowPreviewIsReadyMainThreadCaller) {
            deferredBuckets[21].add(state);
        }
        if (state instanceof EditorShowTransformationCaller) {
            immediateBuckets[22].add(state);
        }
        if (state instanceof EditorShowTransformationMainThreadCaller) {
            deferredBuckets[22].add(state);
        }
        if (state instanceof EditorShowUiOverlayInvalidCaller) {
            immediateBuckets[23].add(state);
        }
        if (state instanceof EditorShowUiOverlayInvalidMainThreadCaller) {
            deferredBuckets[23].add(state);
        }
        if (state instanceof EditorShowLayerDoubleTappedCaller) {
            immediateBuckets[24].add(state);
        }
        if (state instanceof EditorShowLayerDoubleTappedMainThreadCaller) {
            deferredBuckets[24].add(state);
        }
        if (state instanceof EditorShowPreviewDirtyCaller) {
            immediateBuckets[25].add(state);
        }
        if (state instanceof EditorShowPreviewDirtyMainThreadCaller) {
            deferredBuckets[25].add(state);
        }
        if (state instanceof EditorShowPreviewRenderedCaller) {
            immediateBuckets[26].add(state);
        }
        if (state instanceof EditorShowPreviewRenderedMainThreadCaller) {
            deferredBuckets[26].add(state);
        }
        if (state instanceof EditorShowLayerTouchStartCaller) {
            immediateBuckets[27].add(state);
        }
        if (state instanceof EditorShowLayerTouchStartMainThreadCaller) {
            deferredBuckets[27].add(state);
        }
        if (state instanceof EditorShowLayerTouchEndCaller) {
            immediateBuckets[28].add(state);
        }
        if (state instanceof EditorShowLayerTouchEndMainThreadCaller) {
            deferredBuckets[28].add(state);
        }
        if (state instanceof EditorShowRevertedCaller) {
            immediateBuckets[29].add(state);
        }
        if (state instanceof EditorShowRevertedMainThreadCaller) {
            deferredBuckets[29].add(state);
        }
        // Focus caller pairs take 30 to 34; for example a collection implementing both
        // FocusIntensityCaller and FocusIntensityMainThreadCaller joins both buckets at 34 and is
        // reached twice per setVersion(34), once immediately and once on the main thread.
        if (state instanceof FocusRevertedCaller) {
            immediateBuckets[30].add(state);
        }
        if (state instanceof FocusRevertedMainThreadCaller) {
            deferredBuckets[30].add(state);
        }
        if (state instanceof FocusModeCaller) {
            immediateBuckets[31].add(state);
        }
        if (state instanceof FocusModeMainThreadCaller) {
            deferredBuckets[31].add(state);
        }
        if (state instanceof FocusPositionCaller) {
            immediateBuckets[32].add(state);
        }
        if (state instanceof FocusPositionMainThreadCaller) {
            deferredBuckets[32].add(state);
        }
        if (state instanceof FocusGradientRadiusCaller) {
            immediateBuckets[33].add(state);
        }
        if (state instanceof FocusGradientRadiusMainThreadCaller) {
            deferredBuckets[33].add(state);
        }
        if (state instanceof FocusIntensityCaller) {
            immediateBuckets[34].add(state);
        }
        if (state instanceof FocusIntensityMainThreadCaller) {
            deferredBuckets[34].add(state);
        }
        // History caller pairs take 35 to 40, the indices whose constructor buckets use the BATCH
        // consumers of these same types.
        if (state instanceof HistoryUndoCaller) {
            immediateBuckets[35].add(state);
        }
        if (state instanceof HistoryUndoMainThreadCaller) {
            deferredBuckets[35].add(state);
        }
        if (state instanceof HistoryRedoCaller) {
            immediateBuckets[36].add(state);
        }
        if (state instanceof HistoryRedoMainThreadCaller) {
            deferredBuckets[36].add(state);
        }
        if (state instanceof HistoryLevelListCreatedCaller) {
            immediateBuckets[37].add(state);
        }
        if (state instanceof HistoryLevelListCreatedMainThreadCaller) {
            deferredBuckets[37].add(state);
        }
        if (state instanceof HistoryCurrentStateUpdatedCaller) {
            immediateBuckets[38].add(state);
        }
        if (state instanceof HistoryCurrentStateUpdatedMainThreadCaller) {
            deferredBuckets[38].add(state);
        }
        if (state instanceof HistoryCreatedCaller) {
            immediateBuckets[39].add(state);
        }
        if (state instanceof HistoryCreatedMainThreadCaller) {
            deferredBuckets[39].add(state);
        }
        if (state instanceof HistoryRevertedCaller) {
            immediateBuckets[40].add(state);
        }
        if (state instanceof HistoryRevertedMainThreadCaller) {
            deferredBuckets[40].add(state);
        }
        // Layer list caller pairs take 41 to 49, ending with the preview-dirty pair at 49 just
        // before the ProgressState interfaces.
        if (state instanceof LayerListRevertedCaller) {
            immediateBuckets[41].add(state);
        }
        if (state instanceof LayerListRevertedMainThreadCaller) {
            deferredBuckets[41].add(state);
        }
        if (state instanceof LayerListAddLayerCaller) {
            immediateBuckets[42].add(state);
        }
        if (state instanceof LayerListAddLayerMainThreadCaller) {
            deferredBuckets[42].add(state);
        }
        if (state instanceof LayerListLayerListCaller) {
            immediateBuckets[43].add(state);
        }
        if (state instanceof LayerListLayerListMainThreadCaller) {
            deferredBuckets[43].add(state);
        }
        if (state instanceof LayerListRemoveLayerCaller) {
            immediateBuckets[44].add(state);
        }
        if (state instanceof LayerListRemoveLayerMainThreadCaller) {
            deferredBuckets[44].add(state);
        }
        if (state instanceof LayerListActiveLayerCaller) {
            immediateBuckets[45].add(state);
        }
        if (state instanceof LayerListActiveLayerMainThreadCaller) {
            deferredBuckets[45].add(state);
        }
        if (state instanceof LayerListSelectedLayerCaller) {
            immediateBuckets[46].add(state);
        }
        if (state instanceof LayerListSelectedLayerMainThreadCaller) {
            deferredBuckets[46].add(state);
        }
        if (state instanceof LayerListBackgroundColorCaller) {
            immediateBuckets[47].add(state);
        }
        if (state instanceof LayerListBackgroundColorMainThreadCaller) {
            deferredBuckets[47].add(state);
        }
        if (state instanceof LayerListBringToFrontCaller) {
            immediateBuckets[48].add(state);
        }
        if (state instanceof LayerListBringToFrontMainThreadCaller) {
            deferredBuckets[48].add(state);
        }
        if (state instanceof LayerListPreviewDirtyCaller) {
            immediateBuckets[49].add(state);
        }
        if (state instanceof LayerListPreviewDirtyMainThreadCaller) {
            deferredBuckets[49].add(state);
        }
        // From 50 on the interface names no longer say which event they serve, so this list is the
        // only link between each interface and its index: ElementCallback and ElementWriter belong
        // to ProgressState_PREVIEW_BUSY, matching the forwardAll consumers set for 50.
        if (state instanceof ElementCallback) {
            immediateBuckets[50].add(state);
        }
        if (state instanceof ElementWriter) {
            deferredBuckets[50].add(state);
        }
        if (state instanceof ElementPusher) {
            immediateBuckets[51].add(state);
        }
        if (state instanceof ElementFeeder) {
            deferredBuckets[51].add(state);
        }
        if (state instanceof ElementTarget) {
            immediateBuckets[52].add(state);
        }
        if (state instanceof ElementDelegate) {
            deferredBuckets[52].add(state);
        }
        if (state instanceof ElementEmitter) {
            immediateBuckets[53].add(state);
        }
        if (state instanceof ElementProcessor) {
            deferredBuckets[53].add(state);
        }
        if (state instanceof ElementRecorder) {
            immediateBuckets[54].add(state);
        }
        if (state instanceof ElementPublisher) {
            deferredBuckets[54].add(state);
        }
        if (state instanceof ElementLoader) {
            immediateBuckets[55].add(state);
        }
        if (state instanceof ElementRemover) {
            deferredBuckets[55].add(state);
        }
        // TransformSettings interfaces start at 56 with ForEachSetter and ForEachRemover for its
        // reverted event; ForEachCallback, listed first among the imports, belongs to 57, so the
        // order of imports says nothing about indices.
        if (state instanceof ForEachSetter) {
            immediateBuckets[56].add(state);
        }
        if (state instanceof ForEachRemover) {
            deferredBuckets[56].add(state);
        }
        if (state instanceof ForEachCallback) {
            immediateBuckets[57].add(state);
        }
        if (state instanceof ForEachProcessor) {
            deferredBuckets[57].add(state);
        }
        if (state instanceof ForEachSink) {
            immediateBuckets[58].add(state);
        }
        if (state instanceof ForEachEmitter) {
            deferredBuckets[58].add(state);
        }
        if (state instanceof ForEachUpdater) {
            immediateBuckets[59].add(state);
        }
        if (state instanceof ForEachWriter) {
            deferredBuckets[59].add(state);
        }
        if (state instanceof ForEachObserver) {
            immediateBuckets[60].add(state);
        }
        if (state instanceof ForEachCollector) {
            deferredBuckets[60].add(state);
        }
        if (state instanceof ForEachApplier) {
            immediateBuckets[61].add(state);
        }
        if (state instanceof ForEachMapper) {
            deferredBuckets[61].add(state);
        }
        if (state instanceof ForEachAcceptor) {
            immediateBuckets[62].add(state);
        }
        if (state instanceof ForEachReporter) {
            deferredBuckets[62].add(state);
        }
        if (state instanceof ForEachDispatcher) {
            immediateBuckets[63].add(state);
        }
        if (state instanceof ForEachNotifier) {
            deferredBuckets[63].add(state);
        }
        if (state instanceof ForEachRenderer) {
            immediateBuckets[64].add(state);
        }
        if (state instanceof ForEachLoader) {
            deferredBuckets[64].add(state);
        }
        if (state instanceof ForEachSaver) {
            immediateBuckets[65].add(state);
        }
        if (state instanceof ForEachReader) {
            deferredBuckets[65].add(state);
        }
        // UiConfigTheme interfaces take 66 and 67, followed by the UiState pairs at 68 and 69 and
        // the UiStateMenu pairs from 70 through 82.
        if (state instanceof ItemConsumer) {
            immediateBuckets[66].add(state);
        }
        if (state instanceof EntryConsumer) {
            deferredBuckets[66].add(state);
        }
        if (state instanceof NodeConsumer) {
            immediateBuckets[67].add(state);
        }
        if (state instanceof SlotConsumer) {
            deferredBuckets[67].add(state);
        }
        // ShaderConsumer and SpriteConsumer serve UiState_TOOL_MODE at 68, matching the
        // iterableAdapter consumers the constructor stored at that index.
        if (state instanceof ShaderConsumer) {
            immediateBuckets[68].add(state);
        }
        if (state instanceof SpriteConsumer) {
            deferredBuckets[68].add(state);
        }
        if (state instanceof FontConsumer) {
            immediateBuckets[69].add(state);
        }
        if (state instanceof TextureConsumer) {
            deferredBuckets[69].add(state);
        }
        if (state instanceof RecordConsumer) {
            immediateBuckets[70].add(state);
        }
        if (state instanceof TokenConsumer) {
            deferredBuckets[70].add(state);
        }
        if (state instanceof CursorConsumer) {
            immediateBuckets[71].add(state);
        }
        if (state instanceof BufferConsumer) {
            deferredBuckets[71].add(state);
        }
        if (state instanceof BrushConsumer) {
            immediateBuckets[72].add(state);
        }
        if (state instanceof StrokeConsumer) {
            deferredBuckets[72].add(state);
        }
        if (state instanceof LayerConsumer) {
            immediateBuckets[73].add(state);
        }
        if (state instanceof TileConsumer) {
            deferredBuckets[73].add(state);
        }
        if (state instanceof SegmentConsumer) {
            immediateBuckets[74].add(state);
        }
        if (state instanceof GroupConsumer) {
            deferredBuckets[74].add(state);
        }
        if (state instanceof EventConsumer) {
            immediateBuckets[75].add(state);
        }
        if (state instanceof SignalConsumer) {
            deferredBuckets[75].add(state);
        }
        if (state instanceof QueueConsumer) {
            immediateBuckets[76].add(state);
        }
        if (state instanceof TaskConsumer) {
            deferredBuckets[76].add(state);
        }
        if (state instanceof HandleConsumer) {
            immediateBuckets[77].add(state);
        }
        if (state instanceof ChunkConsumer) {
            deferredBuckets[77].add(state);
        }
        if (state instanceof StreamConsumer) {
            immediateBuckets[78].add(state);
        }
        if (state instanceof CountConsumer) {
            deferredBuckets[78].add(state);
        }
        if (state instanceof FrameConsumer) {
            immediateBuckets[79].add(state);
        }
        if (state instanceof PixelConsumer) {
            deferredBuckets[79].add(state);
        }
        if (state instanceof ShapeConsumer) {
            immediateBuckets[80].add(state);
        }
        if (state instanceof MaskConsumer) {
            deferredBuckets[80].add(state);
        }
        if (state instanceof ParcelConsumer) {
            immediateBuckets[81].add(state);
        }
        if (state instanceof BundleConsumer) {
            deferredBuckets[81].add(state);
        }
        // The final pair fills index 82, UiStateMenu_STATE_REVERTED, the last slot of both bucket
        // arrays.
        if (state instanceof FilterConsumer) {
            immediateBuckets[82].add(state);
        }
        if (state instanceof ToolConsumer) {
            deferredBuckets[82].add(state);
        }
    }

    /**
     * Creates a FocusToolRegistration for the given provider and keeps no reference to it, so
     * whatever that registration does happens inside its constructor.
     */
    @Override
    public void attachTo(SettingsProvider settingsProvider) {
        new ly.img.android.pesdk.ui.focus.FocusToolRegistration(settingsProvider);
    }

    /**
     * Detaches a listener from the collection of its handler class. The handler class is resolved
     * through ImplementationRegistry.classMap with the same superclass walk as addListener. Only
     * the cache read runs under stateLock; the removal itself runs after unlocking. The collection
     * stays cached and subscribed to its buckets even when this leaves it empty, so a later
     * addListener for the same handler class reuses it.
     */
    @Override
    public void removeListener(Object removeListener) {
        // Walk up the class hierarchy until a registered handler class is found.
        Class stateClazz = removeListener.getClass();
        Class stateMasterClass = ly.img.android.consumer.ImplementationRegistry.classMap
                .get(stateClazz);
        // Same stop rule as in addListener: Object is looked up once, then the walk ends with a
        // null handler class if nothing matched.
        while (stateMasterClass == null) {
            stateClazz = stateClazz.getSuperclass();
            stateMasterClass = ly.img.android.consumer.ImplementationRegistry.classMap
                    .get(stateClazz);
            if (stateClazz == null || stateClazz == Object.class) {
                break;
            }
        }

        ObjectCollection state;

        stateLock.lock();
        // handlerCache is a HashMap, which accepts a null key, so an unresolved handler class
        // yields null here instead of throwing.
        state = handlerCache.get(stateMasterClass);
        stateLock.unlock();

        // A listener whose handler class never had a collection built, because no listener of it
        // was ever added, is ignored here.
        if (state != null) {
            state.remove(removeListener);
        }
    }

    /**
     * One subscriber list for one event index and one dispatch mode, plus the consumer that
     * delivers the event. The state manager and the shared dirtyFlags are stored only to be passed
     * to each collection's applyState when it subscribes; key keeps the event key the bucket was
     * built for.
     */
    protected static class EventBucket {
        /**
         * A lock of its own per bucket, separate from stateLock, so flush and add contend only
         * within this bucket; final so ScheduledBucket's task always locks the same object.
         */
        protected final Lock lock = new ReentrantLock();
        protected StateManager2 stateManager;
        protected boolean[] dirtyFlags;
        /**
         * Applied to each subscribed collection on every flush; the constructor picks it to match
         * the interface that attachListeners checks for this index.
         */
        protected ObjectConsumer applier;
        /**
         * add keeps each collection in this list at most once, through addIfAbsent.
         */
        protected LockedList<ObjectCollection> events;
        protected String key;

        public EventBucket(
                StateManager2 stateManager,
                boolean[] dirtyFlags,
                String key,
                ObjectConsumer consumer
        ) {
            // The dirtyFlags reference is stored as given, not copied, so setVersion's writes to
            // the outer array are visible through every bucket.
            this.stateManager = stateManager;
            this.applier = consumer;
            this.key = key;
            this.dirtyFlags = dirtyFlags;

            this.events = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Holds the lock for the whole pass, so a concurrent add on another thread waits until
         * every collection has been handed to the consumer. Because the lock is reentrant, a
         * consumer running on this thread could take it again.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection state : events) {
                applier.accept(state);
            }
            lock.unlock();
        }

        /**
         * applyState runs before the lock is taken and even when the collection is already
         * present, so a repeated add reapplies the state but creates no second entry, keeping it
         * to one consumer call per flush.
         */
        public void add(ObjectCollection object) {
            object.applyState(stateManager, dirtyFlags);
            lock.lock();
            events.addIfAbsent(object);
            lock.unlock();
        }
    }

    // Coalesces repeated flushes into a single scheduled run of the handlers.
    protected final static class ScheduledBucket extends EventBucket {
        /**
         * Set while a main-thread run is pending and cleared by that run; volatile so the clear
         * made on the main thread is seen by the thread that calls flush next.
         */
        protected volatile boolean scheduled = false;

        /**
         * One task instance per bucket, reused for every scheduled run.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Clearing the flag before the pass rather than after means a flush that arrives
                // while the handlers are running posts a fresh pass instead of being dropped, so a
                // change made during the pass still gets a later run.
                scheduled = false;
                // Same pass as EventBucket.flush, done on the main thread under the same bucket
                // lock, so an add from another thread waits until it ends.
                lock.lock();
                for (ObjectCollection state : events) {
                    applier.accept(state);
                }
                lock.unlock();
            }
        };

        /**
         * Construction is unchanged from EventBucket; only flush differs.
         */
        public ScheduledBucket(
                StateManager2 stateManager,
                boolean[] dirtyFlags,
                String key,
                ObjectConsumer consumer
        ) {
            super(stateManager, dirtyFlags, key, consumer);
        }

        /**
         * Only the first flush since the last run posts flushTask; later ones find scheduled true
         * and return at once. Example: three setVersion(34) calls before the main thread picks up
         * the task post it once, and each collection in deferredBuckets[34] is then handed to the
         * consumer a single time. synchronized keeps the test and the set together, so two threads
         * flushing at the same moment still post only one task.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }
}
