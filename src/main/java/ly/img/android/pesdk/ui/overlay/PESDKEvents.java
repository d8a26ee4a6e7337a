/*
 * Routes state-change events to shared listener collections, with one synchronous and one
 * main-thread delivery path per event. The StateHandler constructor gives each of 84 event names
 * an index, a direct EventHandler and a DeferredEventHandler, and all of these handlers share one
 * dirtyFlags array. addListener maps a listener's class to a collection class, creates that
 * collection once, and registerCollection enqueues it into every handler whose interface it
 * implements. setVersion(i) then marks flag i and flushes both handlers for i. The direct handler
 * passes each queued collection to its consumer on the calling thread; the deferred handler does
 * the same in a single pass posted to the main thread.
 */
package ly.img.android.pesdk.ui.overlay;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.OnAssetConfigConfigDirty;
import ly.img.android.consumer.OnAssetConfigConfigDirtyMainThread;
import ly.img.android.consumer.OnAssetConfigStateReverted;
import ly.img.android.consumer.OnAssetConfigStateRevertedMainThread;
import ly.img.android.consumer.OnColorPipetteStateStateReverted;
import ly.img.android.consumer.OnColorPipetteStateStateRevertedMainThread;
import ly.img.android.consumer.OnColorPipetteStatePosition;
import ly.img.android.consumer.OnColorPipetteStatePositionMainThread;
import ly.img.android.consumer.OnColorPipetteStateColor;
import ly.img.android.consumer.OnColorPipetteStateColorMainThread;
import ly.img.android.consumer.OnColorPipetteStateSmoothColor;
import ly.img.android.consumer.OnColorPipetteStateSmoothColorMainThread;
import ly.img.android.consumer.OnEditorLoadSettingsStateReverted;
import ly.img.android.consumer.OnEditorLoadSettingsStateRevertedMainThread;
import ly.img.android.consumer.OnEditorLoadSettingsSourceImage;
import ly.img.android.consumer.OnEditorLoadSettingsSourceImageMainThread;
import ly.img.android.consumer.OnEditorLoadSettingsSourceImageInfo;
import ly.img.android.consumer.OnEditorLoadSettingsSourceImageInfoMainThread;
import ly.img.android.consumer.OnEditorLoadSettingsPreviewImageReady;
import ly.img.android.consumer.OnEditorLoadSettingsPreviewImageReadyMainThread;
import ly.img.android.consumer.OnEditorLoadSettingsImageIsBroken;
import ly.img.android.consumer.OnEditorLoadSettingsImageIsBrokenMainThread;
import ly.img.android.consumer.OnEditorSaveSettingsOutputPath;
import ly.img.android.consumer.OnEditorSaveSettingsOutputPathMainThread;
import ly.img.android.consumer.OnEditorSaveSettingsJpegQuality;
import ly.img.android.consumer.OnEditorSaveSettingsJpegQualityMainThread;
import ly.img.android.consumer.OnEditorSaveSettingsChangeSize;
import ly.img.android.consumer.OnEditorSaveSettingsChangeSizeMainThread;
import ly.img.android.consumer.OnEditorSaveSettingsStateReverted;
import ly.img.android.consumer.OnEditorSaveSettingsStateRevertedMainThread;
import ly.img.android.consumer.OnEditorShowStateChangeSize;
import ly.img.android.consumer.OnEditorShowStateChangeSizeMainThread;
import ly.img.android.consumer.OnEditorShowStateImageRect;
import ly.img.android.consumer.OnEditorShowStateImageRectMainThread;
import ly.img.android.consumer.OnEditorShowStateEditMode;
import ly.img.android.consumer.OnEditorShowStateEditModeMainThread;
import ly.img.android.consumer.OnEditorShowStateIsReady;
import ly.img.android.consumer.OnEditorShowStateIsReadyMainThread;
import ly.img.android.consumer.OnEditorShowStateCanvasMode;
import ly.img.android.consumer.OnEditorShowStateCanvasModeMainThread;
import ly.img.android.consumer.OnEditorShowStateStageOverlap;
import ly.img.android.consumer.OnEditorShowStateStageOverlapMainThread;
import ly.img.android.consumer.OnEditorShowStatePreviewIsReady;
import ly.img.android.consumer.OnEditorShowStatePreviewIsReadyMainThread;
import ly.img.android.consumer.OnEditorShowStateTransformation;
import ly.img.android.consumer.OnEditorShowStateTransformationMainThread;
import ly.img.android.consumer.OnEditorShowStateUiOverlayInvalid;
import ly.img.android.consumer.OnEditorShowStateUiOverlayInvalidMainThread;
import ly.img.android.consumer.OnEditorShowStateLayerDoubleTapped;
import ly.img.android.consumer.OnEditorShowStateLayerDoubleTappedMainThread;
import ly.img.android.consumer.OnEditorShowStatePreviewDirty;
import ly.img.android.consumer.OnEditorShowStatePreviewDirtyMainThread;
import ly.img.android.consumer.OnEditorShowStatePreviewRendered;
import ly.img.android.consumer.OnEditorShowStatePreviewRenderedMainThread;
import ly.img.android.consumer.OnEditorShowStateLayerTouchStart;
import ly.img.android.consumer.OnEditorShowStateLayerTouchStartMainThread;
import ly.img.android.consumer.OnEditorShowStateLayerTouchEnd;
import ly.img.android.consumer.OnEditorShowStateLayerTouchEndMainThread;
import ly.img.android.consumer.OnEditorShowStateStateReverted;
import ly.img.android.consumer.OnEditorShowStateStateRevertedMainThread;
import ly.img.android.consumer.OnHistoryStateUndo;
import ly.img.android.consumer.OnHistoryStateUndoMainThread;
import ly.img.android.consumer.OnHistoryStateRedo;
import ly.img.android.consumer.OnHistoryStateRedoMainThread;
import ly.img.android.consumer.OnHistoryStateHistoryLevelListCreated;
import ly.img.android.consumer.OnHistoryStateHistoryLevelListCreatedMainThread;
import ly.img.android.consumer.OnHistoryStateCurrentStateUpdated;
import ly.img.android.consumer.OnHistoryStateCurrentStateUpdatedMainThread;
import ly.img.android.consumer.OnHistoryStateHistoryCreated;
import ly.img.android.consumer.OnHistoryStateHistoryCreatedMainThread;
import ly.img.android.consumer.OnHistoryStateStateReverted;
import ly.img.android.consumer.OnHistoryStateStateRevertedMainThread;
import ly.img.android.consumer.OnLayerListSettingsStateReverted;
import ly.img.android.consumer.OnLayerListSettingsStateRevertedMainThread;
import ly.img.android.consumer.OnLayerListSettingsAddLayer;
import ly.img.android.consumer.OnLayerListSettingsAddLayerMainThread;
import ly.img.android.consumer.OnLayerListSettingsLayerList;
import ly.img.android.consumer.OnLayerListSettingsLayerListMainThread;
import ly.img.android.consumer.OnLayerListSettingsRemoveLayer;
import ly.img.android.consumer.OnLayerListSettingsRemoveLayerMainThread;
import ly.img.android.consumer.OnLayerListSettingsActiveLayer;
import ly.img.android.consumer.OnLayerListSettingsActiveLayerMainThread;
import ly.img.android.consumer.OnLayerListSettingsSelectedLayer;
import ly.img.android.consumer.OnLayerListSettingsSelectedLayerMainThread;
import ly.img.android.consumer.OnLayerListSettingsBackgroundColor;
import ly.img.android.consumer.OnLayerListSettingsBackgroundColorMainThread;
import ly.img.android.consumer.OnLayerListSettingsBringToFront;
import ly.img.android.consumer.OnLayerListSettingsBringToFrontMainThread;
import ly.img.android.consumer.OnLayerListSettingsPreviewDirty;
import ly.img.android.consumer.OnLayerListSettingsPreviewDirtyMainThread;
import ly.img.android.consumer.OnOverlaySettingsBackdrop;
import ly.img.android.consumer.OnOverlaySettingsBackdropMainThread;
import ly.img.android.consumer.OnOverlaySettingsBlendMode;
import ly.img.android.consumer.OnOverlaySettingsBlendModeMainThread;
import ly.img.android.consumer.ElementSink;
import ly.img.android.consumer.ElementReceiver;
import ly.img.android.consumer.ElementAcceptor;
import ly.img.android.consumer.ElementListener;
import ly.img.android.consumer.ElementObserver;
import ly.img.android.consumer.ElementSubscriber;
import ly.img.android.consumer.ElementDispatcher;
import ly.img.android.consumer.ElementCollector;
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
import ly.img.android.consumer.ForEachSorter;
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
import ly.img.android.consumer.ConfigDirtyConsumer;
import ly.img.android.consumer.RevertedConsumer;
import ly.img.android.consumer.RevertedConsumerAlt;
import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.ObjectConsumer;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.backend.overlay.OverlayAttachment;
import ly.img.android.pesdk.ui.overlay.events.OverlayClassRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Outside code reaches this class through the StateRegistry methods: getIndexOf, getMap,
 * setVersion, addListener, removeListener and attachTo. Event index i names the same slot in
 * dirtyFlags, directHandlers and deferredHandlers, and the same number is used in eventIndices and
 * in registerCollection's instanceof chain. An event added here has to appear in all five places
 * under one number, and the array size 84 has to grow to match.
 */
public class PESDKEvents implements StateRegistry {

    /**
     * Maps each event name to its slot index, 0 through 83, as filled by the StateHandler
     * constructor. getMap returns this same map object rather than a copy, so an edit made through
     * it changes the lookup for every caller.
     */
    public HashMap<String, Integer> eventIndices = new HashMap<>();
    /**
     * Holds one collection per collection class, keyed by the class that
     * OverlayClassRegistry.classMap resolves a listener to. Every listener that resolves to the
     * same key goes into the one shared instance, so each collection is created and wired to the
     * handlers only once.
     */
    private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<>();
    /**
     * Guards handlersByClass in addListener and removeListener. This lock is separate from each
     * handler's own lock, and it is always released before a listener is added to or removed from
     * a collection.
     */
    protected Lock lock = new ReentrantLock();
    /**
     * Main-thread handlers, one per event index; flushing one of these only posts work and returns
     * at once.
     */
    private EventHandler[] deferredHandlers;
    /**
     * Synchronous handlers, one per event index; flushing one runs the consumer over every queued
     * collection before setVersion returns.
     */
    private EventHandler[] directHandlers;
    /**
     * One flag per event index. The same array object is given to every handler and, through
     * enqueue, to every applyState call. setVersion only ever sets a flag to true; nothing in this
     * class sets a flag back to false.
     */
    private boolean[] dirtyFlags;

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds the full event table. For each event it records the name's index, then creates a
     * direct and a deferred handler. Both are bound to the same stateManager, the shared
     * dirtyFlags and the event name, and each wraps the consumer passed as the last argument.
     * Handlers start with empty pending lists; collections reach them only later, through
     * registerCollection.
     */
    @Keep
    public PESDKEvents(StateHandler stateManager) {
        // 84 is the number of event names registered below, indices 0 through 83. The three arrays
        // must stay the same length because setVersion indexes all of them with one number.
        dirtyFlags = new boolean[84];
        directHandlers = new EventHandler[84];
        deferredHandlers = new EventHandler[84];

        // AssetConfig events take indices 0 and 1. getIndexOf returns 0, the lowest index in this
        // run, for any AssetConfig subtype. In the blocks built from On-prefixed interfaces, the
        // plain interface's consumer goes to the direct handler and its MainThread partner's
        // consumer to the deferred one. registerCollection checks that same pair of interfaces at
        // that same index.
        eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
        directHandlers[0] = new EventHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", OnAssetConfigConfigDirty.forwarder);
        deferredHandlers[0] = new DeferredEventHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", OnAssetConfigConfigDirtyMainThread.forwarder);

        eventIndices.put("AssetConfig_STATE_REVERTED", 1);
        directHandlers[1] = new EventHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", OnAssetConfigStateReverted.FORWARDER);
        deferredHandlers[1] = new DeferredEventHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", OnAssetConfigStateRevertedMainThread.FORWARDER);

        // ColorPipetteState events fill indices 2 through 5. getIndexOf answers 2 for a
        // ColorPipetteState subtype, the first slot of this run.
        eventIndices.put("ColorPipetteState_STATE_REVERTED", 2);
        directHandlers[2] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", OnColorPipetteStateStateReverted.forwarder);
        deferredHandlers[2] = new DeferredEventHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", OnColorPipetteStateStateRevertedMainThread.forwarder);

        eventIndices.put("ColorPipetteState_POSITION", 3);
        directHandlers[3] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION", OnColorPipetteStatePosition.forwarder);
        deferredHandlers[3] = new DeferredEventHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION", OnColorPipetteStatePositionMainThread.forwarder);

        eventIndices.put("ColorPipetteState_COLOR", 4);
        directHandlers[4] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR", OnColorPipetteStateColor.forwarder);
        deferredHandlers[4] = new DeferredEventHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR", OnColorPipetteStateColorMainThread.forwarder);

        eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 5);
        directHandlers[5] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", OnColorPipetteStateSmoothColor.forwarder);
        deferredHandlers[5] = new DeferredEventHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", OnColorPipetteStateSmoothColorMainThread.forwarder);

        // EditorLoadSettings events fill indices 6 through 10, and getIndexOf returns 6 for them.
        // Whether the consumer is read from a field spelled forwarder or FORWARDER, each handler
        // receives an ObjectConsumer and uses it the same way.
        eventIndices.put("EditorLoadSettings_STATE_REVERTED", 6);
        directHandlers[6] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", OnEditorLoadSettingsStateReverted.FORWARDER);
        deferredHandlers[6] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", OnEditorLoadSettingsStateRevertedMainThread.FORWARDER);

        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        directHandlers[7] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", OnEditorLoadSettingsSourceImage.FORWARDER);
        deferredHandlers[7] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", OnEditorLoadSettingsSourceImageMainThread.FORWARDER);

        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        directHandlers[8] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", OnEditorLoadSettingsSourceImageInfo.FORWARDER);
        deferredHandlers[8] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", OnEditorLoadSettingsSourceImageInfoMainThread.FORWARDER);

        eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        directHandlers[9] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", OnEditorLoadSettingsPreviewImageReady.forwarder);
        deferredHandlers[9] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", OnEditorLoadSettingsPreviewImageReadyMainThread.forwarder);

        eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        directHandlers[10] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", OnEditorLoadSettingsImageIsBroken.forwarder);
        deferredHandlers[10] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", OnEditorLoadSettingsImageIsBrokenMainThread.forwarder);

        // EditorSaveSettings events fill indices 11 through 14. getIndexOf returns 11, which is
        // the OUTPUT_PATH slot, as the start of this run.
        eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 11);
        directHandlers[11] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", OnEditorSaveSettingsOutputPath.FORWARDER);
        deferredHandlers[11] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", OnEditorSaveSettingsOutputPathMainThread.FORWARDER);

        eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 12);
        directHandlers[12] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", OnEditorSaveSettingsJpegQuality.FORWARDER);
        deferredHandlers[12] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", OnEditorSaveSettingsJpegQualityMainThread.FORWARDER);

        eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 13);
        directHandlers[13] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", OnEditorSaveSettingsChangeSize.FORWARDER);
        deferredHandlers[13] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", OnEditorSaveSettingsChangeSizeMainThread.FORWARDER);

        eventIndices.put("EditorSaveSettings_STATE_REVERTED", 14);
        directHandlers[14] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", OnEditorSaveSettingsStateReverted.FORWARDER);
        deferredHandlers[14] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", OnEditorSaveSettingsStateRevertedMainThread.FORWARDER);

        // EditorShowState owns the longest run, 15 events at indices 15 through 29. getIndexOf
        // returns 15, and a caller stepping through this class's events counts up from there to
        // 29.
        eventIndices.put("EditorShowState_CHANGE_SIZE", 15);
        directHandlers[15] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", OnEditorShowStateChangeSize.FORWARDER);
        deferredHandlers[15] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", OnEditorShowStateChangeSizeMainThread.FORWARDER);

        eventIndices.put("EditorShowState_IMAGE_RECT", 16);
        directHandlers[16] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", OnEditorShowStateImageRect.FORWARDER);
        deferredHandlers[16] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", OnEditorShowStateImageRectMainThread.FORWARDER);

        eventIndices.put("EditorShowState_EDIT_MODE", 17);
        directHandlers[17] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", OnEditorShowStateEditMode.FORWARDER);
        deferredHandlers[17] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", OnEditorShowStateEditModeMainThread.FORWARDER);

        eventIndices.put("EditorShowState_IS_READY", 18);
        directHandlers[18] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY", OnEditorShowStateIsReady.FORWARDER);
        deferredHandlers[18] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY", OnEditorShowStateIsReadyMainThread.FORWARDER);

        eventIndices.put("EditorShowState_CANVAS_MODE", 19);
        directHandlers[19] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", OnEditorShowStateCanvasMode.FORWARDER);
        deferredHandlers[19] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", OnEditorShowStateCanvasModeMainThread.FORWARDER);

        eventIndices.put("EditorShowState_STAGE_OVERLAP", 20);
        directHandlers[20] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", OnEditorShowStateStageOverlap.FORWARDER);
        deferredHandlers[20] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", OnEditorShowStateStageOverlapMainThread.FORWARDER);

        eventIndices.put("EditorShowState_PREVIEW_IS_READY", 21);
        directHandlers[21] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", OnEditorShowStatePreviewIsReady.FORWARDER);
        deferredHandlers[21] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", OnEditorShowStatePreviewIsReadyMainThread.FORWARDER);

        eventIndices.put("EditorShowState_TRANSFORMATION", 22);
        directHandlers[22] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", OnEditorShowStateTransformation.FORWARDER);
        deferredHandlers[22] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", OnEditorShowStateTransformationMainThread.FORWARDER);

        eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        directHandlers[23] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", OnEditorShowStateUiOverlayInvalid.FORWARDER);
        deferredHandlers[23] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", OnEditorShowStateUiOverlayInvalidMainThread.FORWARDER);

        eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        directHandlers[24] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", OnEditorShowStateLayerDoubleTapped.FORWARDER);
        deferredHandlers[24] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", OnEditorShowStateLayerDoubleTappedMainThread.FORWARDER);

        eventIndices.put("EditorShowState_PREVIEW_DIRTY", 25);
        directHandlers[25] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", OnEditorShowStatePreviewDirty.FORWARDER);
        deferredHandlers[25] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", OnEditorShowStatePreviewDirtyMainThread.FORWARDER);

        eventIndices.put("EditorShowState_PREVIEW_RENDERED", 26);
        directHandlers[26] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", OnEditorShowStatePreviewRendered.FORWARDER);
        deferredHandlers[26] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", OnEditorShowStatePreviewRenderedMainThread.FORWARDER);

        eventIndices.put("EditorShowState_LAYER_TOUCH_START", 27);
        directHandlers[27] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", OnEditorShowStateLayerTouchStart.FORWARDER);
        deferredHandlers[27] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", OnEditorShowStateLayerTouchStartMainThread.FORWARDER);

        eventIndices.put("EditorShowState_LAYER_TOUCH_END", 28);
        directHandlers[28] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", OnEditorShowStateLayerTouchEnd.FORWARDER);
        deferredHandlers[28] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", OnEditorShowStateLayerTouchEndMainThread.FORWARDER);

        eventIndices.put("EditorShowState_STATE_REVERTED", 29);
        directHandlers[29] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", OnEditorShowStateStateReverted.FORWARDER);
        deferredHandlers[29] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", OnEditorShowStateStateRevertedMainThread.FORWARDER);

        // HistoryState events fill indices 30 through 35. The consumers from here to index 44, and
        // at 46 and 47, are the interfaces' BATCH fields; the handlers treat them like any other
        // ObjectConsumer.
        eventIndices.put("HistoryState_UNDO", 30);
        directHandlers[30] = new EventHandler(stateManager, dirtyFlags, "HistoryState_UNDO", OnHistoryStateUndo.BATCH);
        deferredHandlers[30] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_UNDO", OnHistoryStateUndoMainThread.BATCH);

        eventIndices.put("HistoryState_REDO", 31);
        directHandlers[31] = new EventHandler(stateManager, dirtyFlags, "HistoryState_REDO", OnHistoryStateRedo.BATCH);
        deferredHandlers[31] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_REDO", OnHistoryStateRedoMainThread.BATCH);

        eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        directHandlers[32] = new EventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", OnHistoryStateHistoryLevelListCreated.BATCH);
        deferredHandlers[32] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", OnHistoryStateHistoryLevelListCreatedMainThread.BATCH);

        eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        directHandlers[33] = new EventHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", OnHistoryStateCurrentStateUpdated.BATCH);
        deferredHandlers[33] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", OnHistoryStateCurrentStateUpdatedMainThread.BATCH);

        eventIndices.put("HistoryState_HISTORY_CREATED", 34);
        directHandlers[34] = new EventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", OnHistoryStateHistoryCreated.BATCH);
        deferredHandlers[34] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", OnHistoryStateHistoryCreatedMainThread.BATCH);

        eventIndices.put("HistoryState_STATE_REVERTED", 35);
        directHandlers[35] = new EventHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", OnHistoryStateStateReverted.BATCH);
        deferredHandlers[35] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", OnHistoryStateStateRevertedMainThread.BATCH);

        // LayerListSettings events fill indices 36 through 44, and getIndexOf returns 36 for a
        // LayerListSettings subtype.
        eventIndices.put("LayerListSettings_STATE_REVERTED", 36);
        directHandlers[36] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", OnLayerListSettingsStateReverted.BATCH);
        deferredHandlers[36] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", OnLayerListSettingsStateRevertedMainThread.BATCH);

        eventIndices.put("LayerListSettings_ADD_LAYER", 37);
        directHandlers[37] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", OnLayerListSettingsAddLayer.BATCH);
        deferredHandlers[37] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", OnLayerListSettingsAddLayerMainThread.BATCH);

        eventIndices.put("LayerListSettings_LAYER_LIST", 38);
        directHandlers[38] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", OnLayerListSettingsLayerList.BATCH);
        deferredHandlers[38] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", OnLayerListSettingsLayerListMainThread.BATCH);

        eventIndices.put("LayerListSettings_REMOVE_LAYER", 39);
        directHandlers[39] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", OnLayerListSettingsRemoveLayer.BATCH);
        deferredHandlers[39] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", OnLayerListSettingsRemoveLayerMainThread.BATCH);

        eventIndices.put("LayerListSettings_ACTIVE_LAYER", 40);
        directHandlers[40] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", OnLayerListSettingsActiveLayer.BATCH);
        deferredHandlers[40] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", OnLayerListSettingsActiveLayerMainThread.BATCH);

        eventIndices.put("LayerListSettings_SELECTED_LAYER", 41);
        directHandlers[41] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", OnLayerListSettingsSelectedLayer.BATCH);
        deferredHandlers[41] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", OnLayerListSettingsSelectedLayerMainThread.BATCH);

        eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 42);
        directHandlers[42] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", OnLayerListSettingsBackgroundColor.BATCH);
        deferredHandlers[42] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", OnLayerListSettingsBackgroundColorMainThread.BATCH);

        eventIndices.put("LayerListSettings_BRING_TO_FRONT", 43);
        directHandlers[43] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", OnLayerListSettingsBringToFront.BATCH);
        deferredHandlers[43] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", OnLayerListSettingsBringToFrontMainThread.BATCH);

        eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 44);
        directHandlers[44] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", OnLayerListSettingsPreviewDirty.BATCH);
        deferredHandlers[44] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", OnLayerListSettingsPreviewDirtyMainThread.BATCH);

        // OverlaySettings events fill indices 45 through 50. From here on, most consumers come
        // from interfaces whose names do not follow the On-prefix pattern, such as
        // ElementDispatcher for the direct side and ElementCollector for the deferred side.
        // registerCollection tests those exact interfaces at the same index, so the pairing must
        // be kept in step by hand.
        eventIndices.put("OverlaySettings_STATE_REVERTED", 45);
        directHandlers[45] = new EventHandler(stateManager, dirtyFlags, "OverlaySettings_STATE_REVERTED", ElementDispatcher.forwardAll);
        deferredHandlers[45] = new DeferredEventHandler(stateManager, dirtyFlags, "OverlaySettings_STATE_REVERTED", ElementCollector.forwardAll);

        eventIndices.put("OverlaySettings_BACKDROP", 46);
        directHandlers[46] = new EventHandler(stateManager, dirtyFlags, "OverlaySettings_BACKDROP", OnOverlaySettingsBackdrop.BATCH);
        deferredHandlers[46] = new DeferredEventHandler(stateManager, dirtyFlags, "OverlaySettings_BACKDROP", OnOverlaySettingsBackdropMainThread.BATCH);

        eventIndices.put("OverlaySettings_BLEND_MODE", 47);
        directHandlers[47] = new EventHandler(stateManager, dirtyFlags, "OverlaySettings_BLEND_MODE", OnOverlaySettingsBlendMode.BATCH);
        deferredHandlers[47] = new DeferredEventHandler(stateManager, dirtyFlags, "OverlaySettings_BLEND_MODE", OnOverlaySettingsBlendModeMainThread.BATCH);

        eventIndices.put("OverlaySettings_INTENSITY", 48);
        directHandlers[48] = new EventHandler(stateManager, dirtyFlags, "OverlaySettings_INTENSITY", ElementSink.forwardAll);
        deferredHandlers[48] = new DeferredEventHandler(stateManager, dirtyFlags, "OverlaySettings_INTENSITY", ElementReceiver.forwardAll);

        eventIndices.put("OverlaySettings_POSITION", 49);
        directHandlers[49] = new EventHandler(stateManager, dirtyFlags, "OverlaySettings_POSITION", ElementObserver.forwardAll);
        deferredHandlers[49] = new DeferredEventHandler(stateManager, dirtyFlags, "OverlaySettings_POSITION", ElementSubscriber.forwardAll);

        eventIndices.put("OverlaySettings_PLACEMENT_INVALID", 50);
        directHandlers[50] = new EventHandler(stateManager, dirtyFlags, "OverlaySettings_PLACEMENT_INVALID", ElementAcceptor.forwardAll);
        deferredHandlers[50] = new DeferredEventHandler(stateManager, dirtyFlags, "OverlaySettings_PLACEMENT_INVALID", ElementListener.forwardAll);

        // ProgressState events fill indices 51 through 56, and getIndexOf returns 51 for them.
        eventIndices.put("ProgressState_PREVIEW_BUSY", 51);
        directHandlers[51] = new EventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        deferredHandlers[51] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);

        eventIndices.put("ProgressState_PREVIEW_IDLE", 52);
        directHandlers[52] = new EventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        deferredHandlers[52] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);

        eventIndices.put("ProgressState_EXPORT_START", 53);
        directHandlers[53] = new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        deferredHandlers[53] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);

        eventIndices.put("ProgressState_EXPORT_FINISH", 54);
        directHandlers[54] = new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        deferredHandlers[54] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);

        eventIndices.put("ProgressState_EXPORT_PROGRESS", 55);
        directHandlers[55] = new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        deferredHandlers[55] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);

        eventIndices.put("ProgressState_STATE_REVERTED", 56);
        directHandlers[56] = new EventHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        deferredHandlers[56] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);

        // TransformSettings events fill indices 57 through 64, each wired to a forEachAdapter
        // field. getIndexOf returns 57, the STATE_REVERTED slot, as the start of this run.
        eventIndices.put("TransformSettings_STATE_REVERTED", 57);
        directHandlers[57] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        deferredHandlers[57] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);

        eventIndices.put("TransformSettings_ASPECT", 58);
        directHandlers[58] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        deferredHandlers[58] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);

        eventIndices.put("TransformSettings_CROP_RECT", 59);
        directHandlers[59] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        deferredHandlers[59] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);

        eventIndices.put("TransformSettings_ROTATION", 60);
        directHandlers[60] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        deferredHandlers[60] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);

        eventIndices.put("TransformSettings_ORIENTATION", 61);
        directHandlers[61] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        deferredHandlers[61] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);

        eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 62);
        directHandlers[62] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        deferredHandlers[62] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);

        eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 63);
        directHandlers[63] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        deferredHandlers[63] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);

        eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 64);
        directHandlers[64] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        deferredHandlers[64] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);

        // UiConfigOverlay events take indices 65 and 66. The deferred consumer at 65, and both
        // consumers at 66, are read from instance fields rather than adapter fields; the handlers
        // use them all the same way.
        eventIndices.put("UiConfigOverlay_CONFIG_DIRTY", 65);
        directHandlers[65] = new EventHandler(stateManager, dirtyFlags, "UiConfigOverlay_CONFIG_DIRTY", ForEachSorter.forEachAdapter);
        deferredHandlers[65] = new DeferredEventHandler(stateManager, dirtyFlags, "UiConfigOverlay_CONFIG_DIRTY", ConfigDirtyConsumer.instance);

        eventIndices.put("UiConfigOverlay_STATE_REVERTED", 66);
        directHandlers[66] = new EventHandler(stateManager, dirtyFlags, "UiConfigOverlay_STATE_REVERTED", RevertedConsumer.instance);
        deferredHandlers[66] = new DeferredEventHandler(stateManager, dirtyFlags, "UiConfigOverlay_STATE_REVERTED", RevertedConsumerAlt.instance);

        // UiConfigTheme events take indices 67 and 68. getIndexOf tests UiConfigTheme second,
        // right after AssetConfig, and returns 67 for it.
        eventIndices.put("UiConfigTheme_CONFIG_DIRTY", 67);
        directHandlers[67] = new EventHandler(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.iterableAdapter);
        deferredHandlers[67] = new DeferredEventHandler(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.iterableAdapter);

        eventIndices.put("UiConfigTheme_STATE_REVERTED", 68);
        directHandlers[68] = new EventHandler(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.iterableAdapter);
        deferredHandlers[68] = new DeferredEventHandler(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.iterableAdapter);

        // UiState events take indices 69 and 70, and getIndexOf returns 69 for them.
        eventIndices.put("UiState_TOOL_MODE", 69);
        directHandlers[69] = new EventHandler(stateManager, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.iterableAdapter);
        deferredHandlers[69] = new DeferredEventHandler(stateManager, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.iterableAdapter);

        eventIndices.put("UiState_STATE_REVERTED", 70);
        directHandlers[70] = new EventHandler(stateManager, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.iterableAdapter);
        deferredHandlers[70] = new DeferredEventHandler(stateManager, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.iterableAdapter);

        // UiStateMenu events fill the last 13 slots, indices 71 through 83. Index 83 is the
        // highest valid one, which is why the arrays are sized 84.
        eventIndices.put("UiStateMenu_ACCEPT_AND_LEAVE", 71);
        directHandlers[71] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.iterableAdapter);
        deferredHandlers[71] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_CANCEL_AND_LEAVE", 72);
        directHandlers[72] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.iterableAdapter);
        deferredHandlers[72] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_TOOL_STACK_CHANGED", 73);
        directHandlers[73] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.iterableAdapter);
        deferredHandlers[73] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_ENTER_GROUND", 74);
        directHandlers[74] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.iterableAdapter);
        deferredHandlers[74] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_ENTER_TOOL", 75);
        directHandlers[75] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.iterableAdapter);
        deferredHandlers[75] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_LEAVE_TOOL", 76);
        directHandlers[76] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.iterableAdapter);
        deferredHandlers[76] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 77);
        directHandlers[77] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.iterableAdapter);
        deferredHandlers[77] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_ACCEPT_CLICKED", 78);
        directHandlers[78] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.iterableAdapter);
        deferredHandlers[78] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_CANCEL_CLICKED", 79);
        directHandlers[79] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.iterableAdapter);
        deferredHandlers[79] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_CLOSE_CLICKED", 80);
        directHandlers[80] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.iterableAdapter);
        deferredHandlers[80] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_SAVE_CLICKED", 81);
        directHandlers[81] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.iterableAdapter);
        deferredHandlers[81] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_REFRESH_PANEL", 82);
        directHandlers[82] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.iterableAdapter);
        deferredHandlers[82] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.iterableAdapter);

        eventIndices.put("UiStateMenu_STATE_REVERTED", 83);
        directHandlers[83] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.iterableAdapter);
        deferredHandlers[83] = new DeferredEventHandler(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.iterableAdapter);
    }

    /**
     * Returns the lowest event index of the listed state class that aClass is assignable to, or -1
     * when it matches none of the 14 types. The checks run in the order written and the first
     * isAssignableFrom match wins. A class assignable to two listed types therefore gets the index
     * of whichever is tested first. For example, an EditorShowState subtype that is none of the
     * seven types tested before it gets 15, the first slot of its 15 through 29 run. aClass must
     * not be null, since isAssignableFrom throws NullPointerException on null.
     */
    @Override
    public int getIndexOf(Class aClass) {
        return AssetConfig.class.isAssignableFrom(aClass) ? 0 :
                UiConfigTheme.class.isAssignableFrom(aClass) ? 67 :
                        ColorPipetteState.class.isAssignableFrom(aClass) ? 2 :
                                EditorLoadSettings.class.isAssignableFrom(aClass) ? 6 :
                                        TransformSettings.class.isAssignableFrom(aClass) ? 57 :
                                                OverlaySettings.class.isAssignableFrom(aClass) ? 45 :
                                                        UiState.class.isAssignableFrom(aClass) ? 69 :
                                                                EditorShowState.class.isAssignableFrom(aClass) ? 15 :
                                                                        EditorSaveSettings.class.isAssignableFrom(aClass) ? 11 :
                                                                                UiConfigOverlay.class.isAssignableFrom(aClass) ? 65 :
                                                                                        LayerListSettings.class.isAssignableFrom(aClass) ? 36 :
                                                                                                ProgressState.class.isAssignableFrom(aClass) ? 51 :
                                                                                                        HistoryState.class.isAssignableFrom(aClass) ? 30 :
                                                                                                                UiStateMenu.class.isAssignableFrom(aClass) ? 71 : -1;
    }

    /**
     * Returns the live eventIndices map, so a caller can turn an event name into the number
     * setVersion expects, for example "EditorShowState_EDIT_MODE" to 17.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return this.eventIndices;
    }

    /**
     * Fires event i: marks its dirty flag, then flushes both handlers registered for it. i must
     * lie in 0 through 83, or the array access throws ArrayIndexOutOfBoundsException. The flag is
     * written before either flush, so any code holding the shared array sees i marked by the time
     * a consumer runs.
     */
    @Override
    public void setVersion(int i) {
        dirtyFlags[i] = true;
        EventHandler direct = directHandlers[i];
        EventHandler deferred = deferredHandlers[i];
        if (direct != null) {
            // Runs first, so the synchronous consumers have finished on this thread before the
            // deferred handler is even asked to post its main-thread pass.
            direct.flush();
        }
        if (deferred != null) {
            // Returns at once: the deferred handler either posts one pass or finds a pass already
            // waiting and does nothing more.
            deferred.flush();
        }
    }

    /**
     * Registers a listener by placing it in the shared collection for its class. The collection
     * class is found through OverlayClassRegistry.classMap. The first listener that resolves to a
     * given collection class creates that collection, wires it to the handlers and caches it;
     * later ones are only added to it. A listener for which neither its class nor any superclass
     * has an entry is dropped without any error.
     */
    @Override
    public void addListener(Object listener) {
        // This first lookup runs under the lock, as do the writes to the map further down.
        lock.lock();
        // Fast path. The map's keys are collection classes taken from the registry, not listener
        // classes, so this hits only when the listener's own class is such a key and has already
        // been stored. Otherwise the registry walk below resolves the key.
        ObjectCollection implHandler = handlersByClass.get(listener.getClass());
        if (implHandler == null) {
            Class<?> listenerClass = listener.getClass();
            Class<?> key = OverlayClassRegistry.classMap.get(listenerClass);
            // Climbs the superclass chain until a class with a registry entry turns up. Example:
            // for a listener of class B extending A, with only A mapped to collection class C,
            // get(B) is null. The loop moves to A, get(A) returns C, and the loop ends with key C.
            // After the lookup for Object it gives up, leaving key null if nothing matched.
            while (key == null) {
                listenerClass = listenerClass.getSuperclass();
                key = OverlayClassRegistry.classMap.get(listenerClass);
                if (listenerClass == null || listenerClass == Object.class) {
                    break;
                }
            }
            // No collection class was found anywhere in the chain, so the lock is released and the
            // listener is not registered. The method simply returns and nothing reports this.
            if (key == null) {
                lock.unlock();
                return;
            }
            // A later listener that resolves to an already created collection lands here and
            // reuses it. Each collection class is therefore instantiated and passed to
            // registerCollection only once. The lock is released before add, so the map lock is
            // not held during the collection's own add.
            implHandler = handlersByClass.get(key);
            if (implHandler != null) {
                lock.unlock();
                implHandler.add(listener);
                return;
            }
            try {
                // Class.newInstance needs an accessible no-argument constructor on the collection
                // class. The lock has been held since the start of the method, so two threads
                // adding listeners of the same kind cannot both create a collection for one key.
                implHandler = (ObjectCollection) key.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Wires the new collection into every handler it belongs to before it is cached. By
            // the time another thread can find it in the map, it is already in the handlers'
            // pending lists.
            registerCollection(implHandler);
            handlersByClass.put(key, implHandler);
        }
        // The add happens after unlock, on either the cached or the newly created collection. No
        // lock in this class covers that call, so concurrent add and remove on one collection are
        // left to the collection itself.
        lock.unlock();
        implHandler.add(listener);
    }

    /**
     * Enqueues the collection into each handler whose marker interface it implements. The checks
     * are independent ifs, not else-ifs, so a collection implementing several interfaces joins
     * several handlers, and every such enqueue calls applyState again. Each slot's check names the
     * interface whose consumer the constructor gave that slot's handler. A handler therefore only
     * ever holds collections of the type its consumer was built from.
     */
    protected void registerCollection(ObjectCollection collection) {
        // Each pair of checks that follows covers one event index: the first goes to the direct
        // handler and the second to the deferred one. A collection may implement only one side of
        // a pair, and then it is reached from only that side.
        if (collection instanceof OnAssetConfigConfigDirty) {
            directHandlers[0].enqueue(collection);
        }
        if (collection instanceof OnAssetConfigConfigDirtyMainThread) {
            deferredHandlers[0].enqueue(collection);
        }
        if (collection instanceof OnAssetConfigStateReverted) {
            directHandlers[1].enqueue(collection);
        }
        if (collection instanceof OnAssetConfigStateRevertedMainThread) {
            deferredHandlers[1].enqueue(collection);
        }
        if (collection instanceof OnColorPipetteStateStateReverted) {
            directHandlers[2].enqueue(collection);
        }
        if (collection instanceof OnColorPipetteStateStateRevertedMainThread) {
            deferredHandlers[2].enqueue(collection);
        }
        if (collection instanceof OnColorPipetteStatePosition) {
            directHandlers[3].enqueue(collection);
        }
        if (collection instanceof OnColorPipetteStatePositionMainThread) {
            deferredHandlers[3].enqueue(collection);
        }
        if (collection instanceof OnColorPipetteStateColor) {
            directHandlers[4].enqueue(collection);
        }
        if (collection instanceof OnColorPipetteStateColorMainThread) {
            deferredHandlers[4].enqueue(collection);
        }
        if (collection instanceof OnColorPipetteStateSmoothColor) {
            directHandlers[5].enqueue(collection);
        }
        if (collection instanceof OnColorPipetteStateSmoothColorMainThread) {
            deferredHandlers[5].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsStateReverted) {
            directHandlers[6].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsStateRevertedMainThread) {
            deferredHandlers[6].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsSourceImage) {
            directHandlers[7].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsSourceImageMainThread) {
            deferredHandlers[7].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsSourceImageInfo) {
            directHandlers[8].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsSourceImageInfoMainThread) {
            deferredHandlers[8].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsPreviewImageReady) {
            directHandlers[9].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsPreviewImageReadyMainThread) {
            deferredHandlers[9].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsImageIsBroken) {
            directHandlers[10].enqueue(collection);
        }
        if (collection instanceof OnEditorLoadSettingsImageIsBrokenMainThread) {
            deferredHandlers[10].enqueue(collection);
        }
        if (collection instanceof OnEditorSaveSettingsOutputPath) {
            directHandlers[11].enqueue(collection);
        }
        if (collection instanceof OnEditorSaveSettingsOutputPathMainThread) {
            deferredHandlers[11].enqueue(collection);
        }
        if (collection instanceof OnEditorSaveSettingsJpegQuality) {
            directHandlers[12].enqueue(collection);
        }
        if (collection instanceof OnEditorSaveSettingsJpegQualityMainThread) {
            deferredHandlers[12].enqueue(collection);
        }
        if (collection instanceof OnEditorSaveSettingsChangeSize) {
            directHandlers[13].enqueue(collection);
        }
        if (collection instanceof OnEditorSaveSettingsChangeSizeMainThread) {
            deferredHandlers[13].enqueue(collection);
        }
        if (collection instanceof OnEditorSaveSettingsStateReverted) {
            directHandlers[14].enqueue(collection);
        }
        if (collection instanceof OnEditorSaveSettingsStateRevertedMainThread) {
            deferredHandlers[14].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateChangeSize) {
            directHandlers[15].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateChangeSizeMainThread) {
            deferredHandlers[15].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateImageRect) {
            directHandlers[16].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateImageRectMainThread) {
            deferredHandlers[16].enqueue(collection);
        }
        // For example, a collection implementing both OnEditorShowStateEditMode and
        // OnEditorShowStateEditModeMainThread enters directHandlers[17] and deferredHandlers[17].
        // setVersion(17) then reaches it once on the calling thread and once on the main thread.
        if (collection instanceof OnEditorShowStateEditMode) {
            directHandlers[17].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateEditModeMainThread) {
            deferredHandlers[17].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateIsReady) {
            directHandlers[18].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateIsReadyMainThread) {
            deferredHandlers[18].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateCanvasMode) {
            directHandlers[19].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateCanvasModeMainThread) {
            deferredHandlers[19].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateStageOverlap) {
            directHandlers[20].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateStageOverlapMainThread) {
            deferredHandlers[20].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStatePreviewIsReady) {
            directHandlers[21].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStatePreviewIsReadyMainThread) {
            deferredHandlers[21].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateTransformation) {
            directHandlers[22].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateTransformationMainThread) {
            deferredHandlers[22].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateUiOverlayInvalid) {
            directHandlers[23].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateUiOverlayInvalidMainThread) {
            deferredHandlers[23].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateLayerDoubleTapped) {
            directHandlers[24].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateLayerDoubleTappedMainThread) {
            deferredHandlers[24].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStatePreviewDirty) {
            directHandlers[25].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStatePreviewDirtyMainThread) {
            deferredHandlers[25].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStatePreviewRendered) {
            directHandlers[26].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStatePreviewRenderedMainThread) {
            deferredHandlers[26].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateLayerTouchStart) {
            directHandlers[27].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateLayerTouchStartMainThread) {
            deferredHandlers[27].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateLayerTouchEnd) {
            directHandlers[28].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateLayerTouchEndMainThread) {
            deferredHandlers[28].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateStateReverted) {
            directHandlers[29].enqueue(collection);
        }
        if (collection instanceof OnEditorShowStateStateRevertedMainThread) {
            deferredHandlers[29].enqueue(collection);
        }
        // HistoryState checks start here at index 30, matching the slots whose handlers were built
        // from the BATCH fields of these same interfaces.
        if (collection instanceof OnHistoryStateUndo) {
            directHandlers[30].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateUndoMainThread) {
            deferredHandlers[30].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateRedo) {
            directHandlers[31].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateRedoMainThread) {
            deferredHandlers[31].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateHistoryLevelListCreated) {
            directHandlers[32].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateHistoryLevelListCreatedMainThread) {
            deferredHandlers[32].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateCurrentStateUpdated) {
            directHandlers[33].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateCurrentStateUpdatedMainThread) {
            deferredHandlers[33].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateHistoryCreated) {
            directHandlers[34].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateHistoryCreatedMainThread) {
            deferredHandlers[34].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateStateReverted) {
            directHandlers[35].enqueue(collection);
        }
        if (collection instanceof OnHistoryStateStateRevertedMainThread) {
            deferredHandlers[35].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsStateReverted) {
            directHandlers[36].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsStateRevertedMainThread) {
            deferredHandlers[36].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsAddLayer) {
            directHandlers[37].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsAddLayerMainThread) {
            deferredHandlers[37].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsLayerList) {
            directHandlers[38].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsLayerListMainThread) {
            deferredHandlers[38].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsRemoveLayer) {
            directHandlers[39].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsRemoveLayerMainThread) {
            deferredHandlers[39].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsActiveLayer) {
            directHandlers[40].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsActiveLayerMainThread) {
            deferredHandlers[40].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsSelectedLayer) {
            directHandlers[41].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsSelectedLayerMainThread) {
            deferredHandlers[41].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsBackgroundColor) {
            directHandlers[42].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsBackgroundColorMainThread) {
            deferredHandlers[42].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsBringToFront) {
            directHandlers[43].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsBringToFrontMainThread) {
            deferredHandlers[43].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsPreviewDirty) {
            directHandlers[44].enqueue(collection);
        }
        if (collection instanceof OnLayerListSettingsPreviewDirtyMainThread) {
            deferredHandlers[44].enqueue(collection);
        }
        // Index 45 pairs ElementDispatcher with the direct handler and ElementCollector with the
        // deferred one, exactly as the constructor wired their forwardAll consumers. The pairings
        // from here through 56 follow the constructor line by line rather than any naming rule.
        if (collection instanceof ElementDispatcher) {
            directHandlers[45].enqueue(collection);
        }
        if (collection instanceof ElementCollector) {
            deferredHandlers[45].enqueue(collection);
        }
        if (collection instanceof OnOverlaySettingsBackdrop) {
            directHandlers[46].enqueue(collection);
        }
        if (collection instanceof OnOverlaySettingsBackdropMainThread) {
            deferredHandlers[46].enqueue(collection);
        }
        if (collection instanceof OnOverlaySettingsBlendMode) {
            directHandlers[47].enqueue(collection);
        }
        if (collection instanceof OnOverlaySettingsBlendModeMainThread) {
            deferredHandlers[47].enqueue(collection);
        }
        if (collection instanceof ElementSink) {
            directHandlers[48].enqueue(collection);
        }
        if (collection instanceof ElementReceiver) {
            deferredHandlers[48].enqueue(collection);
        }
        if (collection instanceof ElementObserver) {
            directHandlers[49].enqueue(collection);
        }
        if (collection instanceof ElementSubscriber) {
            deferredHandlers[49].enqueue(collection);
        }
        if (collection instanceof ElementAcceptor) {
            directHandlers[50].enqueue(collection);
        }
        if (collection instanceof ElementListener) {
            deferredHandlers[50].enqueue(collection);
        }
        if (collection instanceof ElementCallback) {
            directHandlers[51].enqueue(collection);
        }
        if (collection instanceof ElementWriter) {
            deferredHandlers[51].enqueue(collection);
        }
        if (collection instanceof ElementPusher) {
            directHandlers[52].enqueue(collection);
        }
        if (collection instanceof ElementFeeder) {
            deferredHandlers[52].enqueue(collection);
        }
        if (collection instanceof ElementTarget) {
            directHandlers[53].enqueue(collection);
        }
        if (collection instanceof ElementDelegate) {
            deferredHandlers[53].enqueue(collection);
        }
        if (collection instanceof ElementEmitter) {
            directHandlers[54].enqueue(collection);
        }
        if (collection instanceof ElementProcessor) {
            deferredHandlers[54].enqueue(collection);
        }
        if (collection instanceof ElementRecorder) {
            directHandlers[55].enqueue(collection);
        }
        if (collection instanceof ElementPublisher) {
            deferredHandlers[55].enqueue(collection);
        }
        if (collection instanceof ElementLoader) {
            directHandlers[56].enqueue(collection);
        }
        if (collection instanceof ElementRemover) {
            deferredHandlers[56].enqueue(collection);
        }
        // TransformSettings slots 57 through 64 are matched on the ForEach interfaces whose
        // forEachAdapter consumers the constructor gave them. Index 57 pairs ForEachSetter with
        // ForEachRemover, not the order in which the interfaces are imported.
        if (collection instanceof ForEachSetter) {
            directHandlers[57].enqueue(collection);
        }
        if (collection instanceof ForEachRemover) {
            deferredHandlers[57].enqueue(collection);
        }
        if (collection instanceof ForEachCallback) {
            directHandlers[58].enqueue(collection);
        }
        if (collection instanceof ForEachProcessor) {
            deferredHandlers[58].enqueue(collection);
        }
        if (collection instanceof ForEachSink) {
            directHandlers[59].enqueue(collection);
        }
        if (collection instanceof ForEachEmitter) {
            deferredHandlers[59].enqueue(collection);
        }
        if (collection instanceof ForEachUpdater) {
            directHandlers[60].enqueue(collection);
        }
        if (collection instanceof ForEachWriter) {
            deferredHandlers[60].enqueue(collection);
        }
        if (collection instanceof ForEachObserver) {
            directHandlers[61].enqueue(collection);
        }
        if (collection instanceof ForEachCollector) {
            deferredHandlers[61].enqueue(collection);
        }
        if (collection instanceof ForEachApplier) {
            directHandlers[62].enqueue(collection);
        }
        if (collection instanceof ForEachMapper) {
            deferredHandlers[62].enqueue(collection);
        }
        if (collection instanceof ForEachAcceptor) {
            directHandlers[63].enqueue(collection);
        }
        if (collection instanceof ForEachReporter) {
            deferredHandlers[63].enqueue(collection);
        }
        if (collection instanceof ForEachDispatcher) {
            directHandlers[64].enqueue(collection);
        }
        if (collection instanceof ForEachNotifier) {
            deferredHandlers[64].enqueue(collection);
        }
        // Index 65 mixes families: ForEachSorter on the direct side and ConfigDirtyConsumer on the
        // deferred side, the same pair the constructor used for UiConfigOverlay_CONFIG_DIRTY.
        if (collection instanceof ForEachSorter) {
            directHandlers[65].enqueue(collection);
        }
        if (collection instanceof ConfigDirtyConsumer) {
            deferredHandlers[65].enqueue(collection);
        }
        if (collection instanceof RevertedConsumer) {
            directHandlers[66].enqueue(collection);
        }
        if (collection instanceof RevertedConsumerAlt) {
            deferredHandlers[66].enqueue(collection);
        }
        if (collection instanceof ItemConsumer) {
            directHandlers[67].enqueue(collection);
        }
        if (collection instanceof EntryConsumer) {
            deferredHandlers[67].enqueue(collection);
        }
        if (collection instanceof NodeConsumer) {
            directHandlers[68].enqueue(collection);
        }
        if (collection instanceof SlotConsumer) {
            deferredHandlers[68].enqueue(collection);
        }
        // Index 69, UiState_TOOL_MODE, pairs ShaderConsumer with SpriteConsumer. The
        // Consumer-suffixed interfaces from 67 to 83 follow the constructor's pairing, not
        // alphabetical or import order.
        if (collection instanceof ShaderConsumer) {
            directHandlers[69].enqueue(collection);
        }
        if (collection instanceof SpriteConsumer) {
            deferredHandlers[69].enqueue(collection);
        }
        if (collection instanceof FontConsumer) {
            directHandlers[70].enqueue(collection);
        }
        if (collection instanceof TextureConsumer) {
            deferredHandlers[70].enqueue(collection);
        }
        if (collection instanceof RecordConsumer) {
            directHandlers[71].enqueue(collection);
        }
        if (collection instanceof TokenConsumer) {
            deferredHandlers[71].enqueue(collection);
        }
        if (collection instanceof CursorConsumer) {
            directHandlers[72].enqueue(collection);
        }
        if (collection instanceof BufferConsumer) {
            deferredHandlers[72].enqueue(collection);
        }
        if (collection instanceof BrushConsumer) {
            directHandlers[73].enqueue(collection);
        }
        if (collection instanceof StrokeConsumer) {
            deferredHandlers[73].enqueue(collection);
        }
        if (collection instanceof LayerConsumer) {
            directHandlers[74].enqueue(collection);
        }
        if (collection instanceof TileConsumer) {
            deferredHandlers[74].enqueue(collection);
        }
        if (collection instanceof SegmentConsumer) {
            directHandlers[75].enqueue(collection);
        }
        if (collection instanceof GroupConsumer) {
            deferredHandlers[75].enqueue(collection);
        }
        if (collection instanceof EventConsumer) {
            directHandlers[76].enqueue(collection);
        }
        if (collection instanceof SignalConsumer) {
            deferredHandlers[76].enqueue(collection);
        }
        if (collection instanceof QueueConsumer) {
            directHandlers[77].enqueue(collection);
        }
        if (collection instanceof TaskConsumer) {
            deferredHandlers[77].enqueue(collection);
        }
        if (collection instanceof HandleConsumer) {
            directHandlers[78].enqueue(collection);
        }
        if (collection instanceof ChunkConsumer) {
            deferredHandlers[78].enqueue(collection);
        }
        if (collection instanceof StreamConsumer) {
            directHandlers[79].enqueue(collection);
        }
        if (collection instanceof CountConsumer) {
            deferredHandlers[79].enqueue(collection);
        }
        if (collection instanceof FrameConsumer) {
            directHandlers[80].enqueue(collection);
        }
        if (collection instanceof PixelConsumer) {
            deferredHandlers[80].enqueue(collection);
        }
        if (collection instanceof ShapeConsumer) {
            directHandlers[81].enqueue(collection);
        }
        if (collection instanceof MaskConsumer) {
            deferredHandlers[81].enqueue(collection);
        }
        if (collection instanceof ParcelConsumer) {
            directHandlers[82].enqueue(collection);
        }
        if (collection instanceof BundleConsumer) {
            deferredHandlers[82].enqueue(collection);
        }
        // Index 83, the last slot, closes the chain; an interface added for a new event needs its
        // own check here with the new index.
        if (collection instanceof FilterConsumer) {
            directHandlers[83].enqueue(collection);
        }
        if (collection instanceof ToolConsumer) {
            deferredHandlers[83].enqueue(collection);
        }
    }

    /**
     * Creates an OverlayToolRegistrar and an OverlayAttachment for the provider and keeps a
     * reference to neither. Whatever attaching does happens inside their constructors; none of
     * this registry's maps or arrays are touched.
     */
    @Override
    public void attachTo(SettingsProvider provider) {
        new OverlayToolRegistrar(provider);
        new OverlayAttachment(provider);
    }

    /**
     * Takes a listener back out of its shared collection. The collection class is resolved with
     * the same superclass walk as addListener, but against ImplementationRegistry.classMap, and
     * only the map read runs under the lock. The collection itself stays enqueued in its handlers,
     * so later flushes still pass it to their consumers after its last listener is gone.
     */
    @Override
    public void removeListener(Object listener) {
        Class<?> listenerClass = listener.getClass();
        Class<?> key = ImplementationRegistry.classMap.get(listenerClass);
        while (key == null) {
            listenerClass = listenerClass.getSuperclass();
            key = ImplementationRegistry.classMap.get(listenerClass);
            if (listenerClass == null || listenerClass == Object.class) {
                break;
            }
        }
        lock.lock();
        // If no entry was found, key is null. Since addListener never stores a null key,
        // HashMap.get(null) finds nothing here and the call ends without effect. The same happens
        // when no listener of this kind was ever added.
        ObjectCollection implHandler = this.handlersByClass.get(key);
        lock.unlock();
        if (implHandler != null) {
            implHandler.remove(listener);
        }
    }

    /**
     * One event slot's delivery path. It keeps the collections enqueued for the slot and, on
     * flush, passes each one to the slot's consumer on the calling thread. flush does not use
     * stateManager or the shared dirtyFlags; they are handed to each collection when it is
     * enqueued.
     */
    protected static class EventHandler {

        /**
         * Guards pending so that an enqueue from addListener's thread cannot change the list while
         * flush iterates it. Each handler has its own lock, so flushing one event never waits on
         * another event's handler.
         */
        protected final Lock lock = new ReentrantLock();
        protected StateHandler stateManager;
        protected ObjectConsumer processor;
        protected String eventName;
        protected boolean[] dirtyFlags;
        /**
         * Collections queued for this event, each at most once because enqueue uses addIfAbsent.
         * Entries are never removed by a flush, so every later flush passes the same collections
         * again.
         */
        protected LockedList<ObjectCollection> pending;

        public EventHandler(StateHandler stateManager, boolean[] dirtyFlags, String eventName, ObjectConsumer processor) {
            this.stateManager = stateManager;
            this.processor = processor;
            this.eventName = eventName;
            this.dirtyFlags = dirtyFlags;
            this.pending = new LockedList<ObjectCollection>() {};
        }

        /**
         * Passes every pending collection to processor in list order, on whichever thread calls
         * it, and holds the handler lock for the whole pass. With nothing enqueued, it only takes
         * and releases the lock.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection collection : this.pending) {
                processor.accept(collection);
            }
            lock.unlock();
        }

        /**
         * First hands the collection the state manager and the shared flag array, outside the
         * lock, then adds it to pending unless it is already there. applyState runs on every call,
         * even one that finds the collection already queued, while the list keeps a single entry.
         */
        public void enqueue(ObjectCollection collection) {
            collection.applyState(stateManager, dirtyFlags);
            lock.lock();
            pending.addIfAbsent(collection);
            lock.unlock();
        }
    }

    /**
     * Variant whose flush posts the pass over pending to the main thread through TaskManager
     * instead of running it at once. A burst of flushes that arrives before the pass starts
     * collapses into one pass.
     */
    protected final static class DeferredEventHandler extends EventHandler {

        /**
         * True from the moment a pass is posted until that pass begins running. It is volatile
         * because it is written inside the main-thread task and read in flush, which other threads
         * call.
         */
        protected volatile boolean scheduled = false;
        /**
         * The one task object posted for every flush. A pass works on this handler's pending list
         * and processor as they are when the task runs, not as they were when setVersion was
         * called.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before the loop rather than after it, so a setVersion that arrives while
                // this pass is iterating posts a fresh pass instead of being absorbed. Example:
                // the flag is false and setVersion posts pass P1. A second call before P1 starts
                // sees true and adds nothing. A third call during P1's loop sees false and posts
                // P2.
                scheduled = false;
                // Takes the same lock that enqueue uses, so a collection added from another thread
                // never appears partway through this iteration.
                lock.lock();
                for (ObjectCollection collection : DeferredEventHandler.this.pending) {
                    processor.accept(collection);
                }
                lock.unlock();
            }
        };

        /**
         * Takes the same arguments as EventHandler. The lock, pending list and processor set up by
         * the superclass are the ones flushTask reads when it runs.
         */
        public DeferredEventHandler(StateHandler stateManager, boolean[] dirtyFlags, String name, ObjectConsumer processor) {
            super(stateManager, dirtyFlags, name, processor);
        }

        /**
         * Schedules the flush task unless one is already pending.
         */
        @Override
        public synchronized void flush() {
            // The test and the set both happen inside this synchronized method, so two threads
            // calling flush together post the task only once. Example: three setVersion(17) calls
            // from a worker thread, all before the main thread runs, give one runOnMainThread call
            // and one pass over the collections in deferredHandlers[17].
            if (!scheduled) {
                scheduled = true;
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }
}
