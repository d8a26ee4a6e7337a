/*
 * Routes state-change events to registered listener collections. Each of 82 event keys gets an
 * integer id, plus a synchronous and an asynchronous handler that share one dirty-flag array.
 * setVersion marks an id dirty; the synchronous handler then calls its consumer for each stored
 * collection on the calling thread, while the asynchronous handler posts one such pass to the main
 * thread. addListener maps an object's class, through TypeRegistry.classMap and its superclasses,
 * to a collection class. It creates one collection per such class, wires it into every slot whose
 * interface it implements, then adds the object. removeListener resolves through
 * ImplementationRegistry.classMap instead.
 */
package ly.img.android.pesdk.backend.text_design;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyListener;
import ly.img.android.consumer.AssetConfigConfigDirtyAsyncListener;
import ly.img.android.consumer.AssetConfigStateRevertedListener;
import ly.img.android.consumer.AssetConfigStateRevertedAsyncListener;
import ly.img.android.consumer.ColorPipetteStateStateRevertedListener;
import ly.img.android.consumer.ColorPipetteStateStateRevertedAsyncListener;
import ly.img.android.consumer.ColorPipetteStatePositionListener;
import ly.img.android.consumer.ColorPipetteStatePositionAsyncListener;
import ly.img.android.consumer.ColorPipetteStateColorListener;
import ly.img.android.consumer.ColorPipetteStateColorAsyncListener;
import ly.img.android.consumer.ColorPipetteStateSmoothColorListener;
import ly.img.android.consumer.ColorPipetteStateSmoothColorAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedListener;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyListener;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenListener;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenAsyncListener;
import ly.img.android.consumer.EditorSaveSettingsOutputPathListener;
import ly.img.android.consumer.EditorSaveSettingsOutputPathAsyncListener;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityListener;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityAsyncListener;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeListener;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeAsyncListener;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedListener;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedAsyncListener;
import ly.img.android.consumer.EditorShowStateChangeSizeListener;
import ly.img.android.consumer.EditorShowStateChangeSizeAsyncListener;
import ly.img.android.consumer.EditorShowStateImageRectListener;
import ly.img.android.consumer.EditorShowStateImageRectAsyncListener;
import ly.img.android.consumer.EditorShowStateEditModeListener;
import ly.img.android.consumer.EditorShowStateEditModeAsyncListener;
import ly.img.android.consumer.EditorShowStateIsReadyListener;
import ly.img.android.consumer.EditorShowStateIsReadyAsyncListener;
import ly.img.android.consumer.EditorShowStateCanvasModeListener;
import ly.img.android.consumer.EditorShowStateCanvasModeAsyncListener;
import ly.img.android.consumer.EditorShowStateStageOverlapListener;
import ly.img.android.consumer.EditorShowStateStageOverlapAsyncListener;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyListener;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyAsyncListener;
import ly.img.android.consumer.EditorShowStateTransformationListener;
import ly.img.android.consumer.EditorShowStateTransformationAsyncListener;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidListener;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidAsyncListener;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedListener;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedAsyncListener;
import ly.img.android.consumer.EditorShowStatePreviewDirtyListener;
import ly.img.android.consumer.EditorShowStatePreviewDirtyAsyncListener;
import ly.img.android.consumer.EditorShowStatePreviewRenderedListener;
import ly.img.android.consumer.EditorShowStatePreviewRenderedAsyncListener;
import ly.img.android.consumer.EditorShowStateLayerTouchStartListener;
import ly.img.android.consumer.EditorShowStateLayerTouchStartAsyncListener;
import ly.img.android.consumer.EditorShowStateLayerTouchEndListener;
import ly.img.android.consumer.EditorShowStateLayerTouchEndAsyncListener;
import ly.img.android.consumer.EditorShowStateStateRevertedListener;
import ly.img.android.consumer.EditorShowStateStateRevertedAsyncListener;
import ly.img.android.consumer.HistoryStateUndoListener;
import ly.img.android.consumer.HistoryStateUndoAsyncListener;
import ly.img.android.consumer.HistoryStateRedoListener;
import ly.img.android.consumer.HistoryStateRedoAsyncListener;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedListener;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedAsyncListener;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedListener;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedAsyncListener;
import ly.img.android.consumer.HistoryStateHistoryCreatedListener;
import ly.img.android.consumer.HistoryStateHistoryCreatedAsyncListener;
import ly.img.android.consumer.HistoryStateStateRevertedListener;
import ly.img.android.consumer.HistoryStateStateRevertedAsyncListener;
import ly.img.android.consumer.LayerListSettingsStateRevertedListener;
import ly.img.android.consumer.LayerListSettingsStateRevertedAsyncListener;
import ly.img.android.consumer.LayerListSettingsAddLayerListener;
import ly.img.android.consumer.LayerListSettingsAddLayerAsyncListener;
import ly.img.android.consumer.LayerListSettingsLayerListListener;
import ly.img.android.consumer.LayerListSettingsLayerListAsyncListener;
import ly.img.android.consumer.LayerListSettingsRemoveLayerListener;
import ly.img.android.consumer.LayerListSettingsRemoveLayerAsyncListener;
import ly.img.android.consumer.LayerListSettingsActiveLayerListener;
import ly.img.android.consumer.LayerListSettingsActiveLayerAsyncListener;
import ly.img.android.consumer.LayerListSettingsSelectedLayerListener;
import ly.img.android.consumer.LayerListSettingsSelectedLayerAsyncListener;
import ly.img.android.consumer.LayerListSettingsBackgroundColorListener;
import ly.img.android.consumer.LayerListSettingsBackgroundColorAsyncListener;
import ly.img.android.consumer.LayerListSettingsBringToFrontListener;
import ly.img.android.consumer.LayerListSettingsBringToFrontAsyncListener;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyListener;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyAsyncListener;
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
import ly.img.android.consumer.ElementUpdater;
import ly.img.android.consumer.ElementSetter;
import ly.img.android.consumer.ElementAppender;
import ly.img.android.consumer.ElementInserter;
import ly.img.android.consumer.ElementRegistrar;
import ly.img.android.consumer.ElementCounter;
import ly.img.android.consumer.ElementValidator;
import ly.img.android.consumer.ElementMapper;
import ly.img.android.consumer.ElementFilter;
import ly.img.android.consumer.ElementReducer;
import ly.img.android.consumer.ElementBuffer;
import ly.img.android.consumer.ElementQueue;
import ly.img.android.consumer.ElementStack;
import ly.img.android.consumer.ElementSorter;
import ly.img.android.consumer.ElementGrouper;
import ly.img.android.consumer.ElementMerger;
import ly.img.android.consumer.ElementSplitter;
import ly.img.android.consumer.ElementPartitioner;
import ly.img.android.consumer.ElementIndexer;
import ly.img.android.consumer.ElementLocator;
import ly.img.android.consumer.ElementResolver;
import ly.img.android.consumer.ElementBinder;
import ly.img.android.consumer.ElementLinker;
import ly.img.android.consumer.ElementWrapper;
import ly.img.android.consumer.ElementRenderer;
import ly.img.android.consumer.ElementPainter;
import ly.img.android.consumer.ElementMeasurer;
import ly.img.android.consumer.ElementScaler;
import ly.img.android.consumer.ElementRotator;
import ly.img.android.consumer.ElementSerializer;
import ly.img.android.consumer.ElementFormatter;
import ly.img.android.consumer.ElementPrinter;
import ly.img.android.consumer.ElementNotifier;
import ly.img.android.consumer.ElementTracker;
import ly.img.android.consumer.ElementMonitor;
import ly.img.android.consumer.ElementVisitor;
import ly.img.android.consumer.ElementCursor;
import ly.img.android.consumer.ElementStepper;
import ly.img.android.consumer.ElementSequencer;
import ly.img.android.consumer.ElementSelector;
import ly.img.android.consumer.ForEachConsumer;
import ly.img.android.consumer.ForEachAction;
import ly.img.android.consumer.ForEachHandler;
import ly.img.android.consumer.ForEachVisitor;
import ly.img.android.consumer.ForEachReceiver;
import ly.img.android.consumer.ForEachListener;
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
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.assets.font.extra.ExtraFontAssets;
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
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.backend.text_design.layers.TypeRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Implements StateRegistry as a fixed table where id i names the same event in stateIds,
 * handlers[i], asyncHandlers[i] and dirtyFlags[i]. getIndexOf and dispatchToHandlers use the same
 * numbering, so all of them must be kept in step when an event is added, removed or renumbered.
 */
public class PESDKEvents implements StateRegistry {
    /**
     * Public map from event keys such as AssetConfig_CONFIG_DIRTY to their slot id. Only the
     * StateManager2 constructor fills it, and getMap hands it out live.
     */
    public HashMap<String, Integer> stateIds = new HashMap<String, Integer>();
    /**
     * One flag per id, set to true by setVersion and never reset in this class. The same array
     * object is passed to every handler and from there to each collection's applyState, so they
     * all read and write one shared state.
     */
    private boolean[] dirtyFlags;
    /**
     * Synchronous handlers, indexed by id; flushing one runs its consumer over its stored
     * collections immediately on the caller's thread.
     */
    private StateHandler[] handlers;
    /**
     * Asynchronous counterparts with the same indexing; flushing one posts the pass to the main
     * thread instead of running it inline.
     */
    private StateHandler[] asyncHandlers;
    /**
     * Maps a resolved collection class to the single collection instance created for it, so every
     * listener whose class resolves to that collection class lands in one shared collection.
     * addListener reads and writes it under eventLock, and removeListener reads it under the same
     * lock.
     */
    private HashMap<Class<?>, ObjectCollection> handlerByClass = new HashMap<Class<?>, ObjectCollection>();
    /**
     * Guards handlerByClass and the creation and wiring of new collections. Because it is a
     * ReentrantLock, a thread already holding it may lock it again, but each lock must be matched
     * by exactly one unlock or other threads block forever.
     */
    protected Lock eventLock = new ReentrantLock();

    @Keep
    public PESDKEvents() {
    }

    /**
     * Fills all 82 slots, ids 0 through 81, in one fixed order. For each event it records the key
     * in stateIds and builds a synchronous and an asynchronous handler that share that key, the
     * given state manager and this instance's dirtyFlags, each with its own consumer. The consumer
     * for a slot comes from the same type that dispatchToHandlers tests for that slot.
     */
    @Keep
    public PESDKEvents(StateManager2 stateManager) {
        // Length 82 is the highest id, 81, plus one. An id outside 0 to 81 passed to setVersion
        // indexes past these arrays and throws ArrayIndexOutOfBoundsException.
        dirtyFlags = new boolean[82];
        handlers = new StateHandler[82];
        asyncHandlers = new StateHandler[82];
        // AssetConfig owns ids 0 and 1; getIndexOf returns 0, the first of them, for AssetConfig
        // and its subclasses.
        stateIds.put("AssetConfig_CONFIG_DIRTY", 0);
        handlers[0] = new StateHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.forwarder);
        // The handler for the same key in asyncHandlers is an AsyncStateHandler, so flushing it
        // from setVersion only posts a main-thread pass. Its consumer comes from the Async
        // interface of the same event.
        asyncHandlers[0] = new AsyncStateHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyAsyncListener.forwarder);
        stateIds.put("AssetConfig_STATE_REVERTED", 1);
        handlers[1] = new StateHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.FORWARDER);
        asyncHandlers[1] = new AsyncStateHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedAsyncListener.FORWARDER);
        // ColorPipetteState owns ids 2 to 5, and getIndexOf maps it to 2.
        stateIds.put("ColorPipetteState_STATE_REVERTED", 2);
        handlers[2] = new StateHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedListener.forwarder);
        asyncHandlers[2] = new AsyncStateHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedAsyncListener.forwarder);
        stateIds.put("ColorPipetteState_POSITION", 3);
        handlers[3] = new StateHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionListener.forwarder);
        asyncHandlers[3] = new AsyncStateHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionAsyncListener.forwarder);
        stateIds.put("ColorPipetteState_COLOR", 4);
        handlers[4] = new StateHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorListener.forwarder);
        asyncHandlers[4] = new AsyncStateHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorAsyncListener.forwarder);
        stateIds.put("ColorPipetteState_SMOOTH_COLOR", 5);
        handlers[5] = new StateHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorListener.forwarder);
        asyncHandlers[5] = new AsyncStateHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorAsyncListener.forwarder);
        // EditorLoadSettings owns ids 6 to 10, and getIndexOf maps it to 6. Consumers here mix
        // FORWARDER and forwarder fields, depending on which one the listener interface provides.
        stateIds.put("EditorLoadSettings_STATE_REVERTED", 6);
        handlers[6] = new StateHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedListener.FORWARDER);
        asyncHandlers[6] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedAsyncListener.FORWARDER);
        stateIds.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        handlers[7] = new StateHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageListener.FORWARDER);
        asyncHandlers[7] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageAsyncListener.FORWARDER);
        stateIds.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        handlers[8] = new StateHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoListener.FORWARDER);
        asyncHandlers[8] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoAsyncListener.FORWARDER);
        stateIds.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        handlers[9] = new StateHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyListener.forwarder);
        asyncHandlers[9] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyAsyncListener.forwarder);
        stateIds.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        handlers[10] = new StateHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenListener.forwarder);
        asyncHandlers[10] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenAsyncListener.forwarder);
        // EditorSaveSettings owns ids 11 to 14, starting at the value getIndexOf returns for it.
        stateIds.put("EditorSaveSettings_OUTPUT_PATH", 11);
        handlers[11] = new StateHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.FORWARDER);
        asyncHandlers[11] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathAsyncListener.FORWARDER);
        stateIds.put("EditorSaveSettings_JPEG_QUALITY", 12);
        handlers[12] = new StateHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.FORWARDER);
        asyncHandlers[12] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityAsyncListener.FORWARDER);
        stateIds.put("EditorSaveSettings_CHANGE_SIZE", 13);
        handlers[13] = new StateHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.FORWARDER);
        asyncHandlers[13] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeAsyncListener.FORWARDER);
        stateIds.put("EditorSaveSettings_STATE_REVERTED", 14);
        handlers[14] = new StateHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.FORWARDER);
        asyncHandlers[14] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedAsyncListener.FORWARDER);
        // EditorShowState holds the largest block, fifteen events at ids 15 to 29; getIndexOf maps
        // it to 15.
        stateIds.put("EditorShowState_CHANGE_SIZE", 15);
        handlers[15] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.FORWARDER);
        asyncHandlers[15] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_IMAGE_RECT", 16);
        handlers[16] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.FORWARDER);
        asyncHandlers[16] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_EDIT_MODE", 17);
        handlers[17] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.FORWARDER);
        asyncHandlers[17] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_IS_READY", 18);
        handlers[18] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyListener.FORWARDER);
        asyncHandlers[18] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_CANVAS_MODE", 19);
        handlers[19] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.FORWARDER);
        asyncHandlers[19] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_STAGE_OVERLAP", 20);
        handlers[20] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.FORWARDER);
        asyncHandlers[20] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_PREVIEW_IS_READY", 21);
        handlers[21] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.FORWARDER);
        asyncHandlers[21] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_TRANSFORMATION", 22);
        handlers[22] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.FORWARDER);
        asyncHandlers[22] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        handlers[23] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.FORWARDER);
        asyncHandlers[23] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        handlers[24] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.FORWARDER);
        asyncHandlers[24] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_PREVIEW_DIRTY", 25);
        handlers[25] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.FORWARDER);
        asyncHandlers[25] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_PREVIEW_RENDERED", 26);
        handlers[26] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.FORWARDER);
        asyncHandlers[26] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_LAYER_TOUCH_START", 27);
        handlers[27] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.FORWARDER);
        asyncHandlers[27] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_LAYER_TOUCH_END", 28);
        handlers[28] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.FORWARDER);
        asyncHandlers[28] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndAsyncListener.FORWARDER);
        stateIds.put("EditorShowState_STATE_REVERTED", 29);
        handlers[29] = new StateHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.FORWARDER);
        asyncHandlers[29] = new AsyncStateHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedAsyncListener.FORWARDER);
        // HistoryState owns ids 30 to 35; getIndexOf maps it to 30.
        stateIds.put("HistoryState_UNDO", 30);
        // BATCH fields are the consumers from here through id 44. They go to StateHandler exactly
        // like the FORWARDER fields, as the consumer each flush calls once per stored collection.
        handlers[30] = new StateHandler(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoListener.BATCH);
        asyncHandlers[30] = new AsyncStateHandler(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoAsyncListener.BATCH);
        stateIds.put("HistoryState_REDO", 31);
        handlers[31] = new StateHandler(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoListener.BATCH);
        asyncHandlers[31] = new AsyncStateHandler(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoAsyncListener.BATCH);
        stateIds.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        handlers[32] = new StateHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedListener.BATCH);
        asyncHandlers[32] = new AsyncStateHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedAsyncListener.BATCH);
        stateIds.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        handlers[33] = new StateHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.BATCH);
        asyncHandlers[33] = new AsyncStateHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedAsyncListener.BATCH);
        stateIds.put("HistoryState_HISTORY_CREATED", 34);
        handlers[34] = new StateHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.BATCH);
        asyncHandlers[34] = new AsyncStateHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedAsyncListener.BATCH);
        stateIds.put("HistoryState_STATE_REVERTED", 35);
        handlers[35] = new StateHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.BATCH);
        asyncHandlers[35] = new AsyncStateHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedAsyncListener.BATCH);
        // LayerListSettings owns ids 36 to 44, the last block whose consumers come from interfaces
        // named after the state and the event.
        stateIds.put("LayerListSettings_STATE_REVERTED", 36);
        handlers[36] = new StateHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedListener.BATCH);
        asyncHandlers[36] = new AsyncStateHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedAsyncListener.BATCH);
        stateIds.put("LayerListSettings_ADD_LAYER", 37);
        handlers[37] = new StateHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.BATCH);
        asyncHandlers[37] = new AsyncStateHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerAsyncListener.BATCH);
        stateIds.put("LayerListSettings_LAYER_LIST", 38);
        handlers[38] = new StateHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.BATCH);
        asyncHandlers[38] = new AsyncStateHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListAsyncListener.BATCH);
        stateIds.put("LayerListSettings_REMOVE_LAYER", 39);
        handlers[39] = new StateHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.BATCH);
        asyncHandlers[39] = new AsyncStateHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerAsyncListener.BATCH);
        stateIds.put("LayerListSettings_ACTIVE_LAYER", 40);
        handlers[40] = new StateHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.BATCH);
        asyncHandlers[40] = new AsyncStateHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerAsyncListener.BATCH);
        stateIds.put("LayerListSettings_SELECTED_LAYER", 41);
        handlers[41] = new StateHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.BATCH);
        asyncHandlers[41] = new AsyncStateHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerAsyncListener.BATCH);
        stateIds.put("LayerListSettings_BACKGROUND_COLOR", 42);
        handlers[42] = new StateHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.BATCH);
        asyncHandlers[42] = new AsyncStateHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorAsyncListener.BATCH);
        stateIds.put("LayerListSettings_BRING_TO_FRONT", 43);
        handlers[43] = new StateHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.BATCH);
        asyncHandlers[43] = new AsyncStateHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontAsyncListener.BATCH);
        stateIds.put("LayerListSettings_PREVIEW_DIRTY", 44);
        handlers[44] = new StateHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.BATCH);
        asyncHandlers[44] = new AsyncStateHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyAsyncListener.BATCH);
        // ProgressState owns ids 45 to 50. From here on, each id's sync consumer is the forwardAll
        // or forEachAdapter field of one Element or ForEach type, and the async consumer is the
        // field of another.
        stateIds.put("ProgressState_PREVIEW_BUSY", 45);
        // For id 45 the pairing is ElementCallback for sync and ElementWriter for async. It agrees
        // with dispatchToHandlers, which adds ElementCallback collections to handlers[45] and
        // ElementWriter collections to asyncHandlers[45].
        handlers[45] = new StateHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        asyncHandlers[45] = new AsyncStateHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        stateIds.put("ProgressState_PREVIEW_IDLE", 46);
        handlers[46] = new StateHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        asyncHandlers[46] = new AsyncStateHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        stateIds.put("ProgressState_EXPORT_START", 47);
        handlers[47] = new StateHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        asyncHandlers[47] = new AsyncStateHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        stateIds.put("ProgressState_EXPORT_FINISH", 48);
        handlers[48] = new StateHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        asyncHandlers[48] = new AsyncStateHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        stateIds.put("ProgressState_EXPORT_PROGRESS", 49);
        handlers[49] = new StateHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        asyncHandlers[49] = new AsyncStateHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        stateIds.put("ProgressState_STATE_REVERTED", 50);
        handlers[50] = new StateHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        asyncHandlers[50] = new AsyncStateHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // TextDesignLayerSettings owns ids 51 to 63, all paired with Element types; getIndexOf
        // maps it to 51.
        stateIds.put("TextDesignLayerSettings_STATE_REVERTED", 51);
        handlers[51] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_STATE_REVERTED", ElementLinker.forwardAll);
        asyncHandlers[51] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_STATE_REVERTED", ElementWrapper.forwardAll);
        stateIds.put("TextDesignLayerSettings_CONFIG", 52);
        handlers[52] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_CONFIG", ElementRegistrar.forwardAll);
        asyncHandlers[52] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_CONFIG", ElementCounter.forwardAll);
        stateIds.put("TextDesignLayerSettings_TEXT", 53);
        handlers[53] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_TEXT", ElementRenderer.forwardAll);
        asyncHandlers[53] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_TEXT", ElementPainter.forwardAll);
        stateIds.put("TextDesignLayerSettings_SEED", 54);
        handlers[54] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_SEED", ElementResolver.forwardAll);
        asyncHandlers[54] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_SEED", ElementBinder.forwardAll);
        stateIds.put("TextDesignLayerSettings_COLOR", 55);
        handlers[55] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_COLOR", ElementUpdater.forwardAll);
        asyncHandlers[55] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_COLOR", ElementInserter.forwardAll);
        stateIds.put("TextDesignLayerSettings_INVERT", 56);
        handlers[56] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_INVERT", ElementStack.forwardAll);
        asyncHandlers[56] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_INVERT", ElementSorter.forwardAll);
        stateIds.put("TextDesignLayerSettings_PADDING", 57);
        handlers[57] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_PADDING", ElementGrouper.forwardAll);
        asyncHandlers[57] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_PADDING", ElementMerger.forwardAll);
        stateIds.put("TextDesignLayerSettings_POSITION", 58);
        handlers[58] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_POSITION", ElementIndexer.forwardAll);
        asyncHandlers[58] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_POSITION", ElementLocator.forwardAll);
        stateIds.put("TextDesignLayerSettings_EDIT_MODE", 59);
        handlers[59] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_EDIT_MODE", ElementValidator.forwardAll);
        asyncHandlers[59] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_EDIT_MODE", ElementMapper.forwardAll);
        stateIds.put("TextDesignLayerSettings_COLOR_FILTER", 60);
        handlers[60] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_COLOR_FILTER", ElementSetter.forwardAll);
        asyncHandlers[60] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_COLOR_FILTER", ElementAppender.forwardAll);
        stateIds.put("TextDesignLayerSettings_FLIP_VERTICAL", 61);
        handlers[61] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_FLIP_VERTICAL", ElementBuffer.forwardAll);
        asyncHandlers[61] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_FLIP_VERTICAL", ElementQueue.forwardAll);
        stateIds.put("TextDesignLayerSettings_FLIP_HORIZONTAL", 62);
        handlers[62] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_FLIP_HORIZONTAL", ElementFilter.forwardAll);
        asyncHandlers[62] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_FLIP_HORIZONTAL", ElementReducer.forwardAll);
        stateIds.put("TextDesignLayerSettings_PLACEMENT_INVALID", 63);
        handlers[63] = new StateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_PLACEMENT_INVALID", ElementSplitter.forwardAll);
        asyncHandlers[63] = new AsyncStateHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_PLACEMENT_INVALID", ElementPartitioner.forwardAll);
        // TextLayerSettings owns ids 64 to 73 and mixes ForEach adapters at 64, 66 and 67 with
        // Element forwarders on the rest; getIndexOf maps it to 64.
        stateIds.put("TextLayerSettings_STATE_REVERTED", 64);
        handlers[64] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_STATE_REVERTED", ForEachHandler.forEachAdapter);
        asyncHandlers[64] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_STATE_REVERTED", ForEachVisitor.forEachAdapter);
        stateIds.put("TextLayerSettings_CONFIG", 65);
        handlers[65] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_CONFIG", ElementFormatter.forwardAll);
        asyncHandlers[65] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_CONFIG", ElementPrinter.forwardAll);
        stateIds.put("TextLayerSettings_POSITION", 66);
        handlers[66] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_POSITION", ForEachConsumer.forEachAdapter);
        asyncHandlers[66] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_POSITION", ForEachAction.forEachAdapter);
        stateIds.put("TextLayerSettings_TEXT_SIZE", 67);
        handlers[67] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_TEXT_SIZE", ForEachReceiver.forEachAdapter);
        asyncHandlers[67] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_TEXT_SIZE", ForEachListener.forEachAdapter);
        stateIds.put("TextLayerSettings_EDIT_MODE", 68);
        handlers[68] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_EDIT_MODE", ElementNotifier.forwardAll);
        asyncHandlers[68] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_EDIT_MODE", ElementTracker.forwardAll);
        stateIds.put("TextLayerSettings_COLOR_FILTER", 69);
        handlers[69] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_COLOR_FILTER", ElementRotator.forwardAll);
        asyncHandlers[69] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_COLOR_FILTER", ElementSerializer.forwardAll);
        stateIds.put("TextLayerSettings_FLIP_VERTICAL", 70);
        handlers[70] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", ElementCursor.forwardAll);
        asyncHandlers[70] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", ElementStepper.forwardAll);
        stateIds.put("TextLayerSettings_FLIP_HORIZONTAL", 71);
        handlers[71] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", ElementMonitor.forwardAll);
        asyncHandlers[71] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", ElementVisitor.forwardAll);
        stateIds.put("TextLayerSettings_PLACEMENT_INVALID", 72);
        handlers[72] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ElementSequencer.forwardAll);
        asyncHandlers[72] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ElementSelector.forwardAll);
        stateIds.put("TextLayerSettings_BOUNDING_BOX", 73);
        handlers[73] = new StateHandler(stateManager, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", ElementMeasurer.forwardAll);
        asyncHandlers[73] = new AsyncStateHandler(stateManager, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", ElementScaler.forwardAll);
        // TransformSettings owns ids 74 to 81, all using ForEach adapters. Since 81 is the last
        // id, the arrays need exactly 82 entries.
        stateIds.put("TransformSettings_STATE_REVERTED", 74);
        handlers[74] = new StateHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        asyncHandlers[74] = new AsyncStateHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        stateIds.put("TransformSettings_ASPECT", 75);
        handlers[75] = new StateHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        asyncHandlers[75] = new AsyncStateHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        stateIds.put("TransformSettings_CROP_RECT", 76);
        handlers[76] = new StateHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        asyncHandlers[76] = new AsyncStateHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        stateIds.put("TransformSettings_ROTATION", 77);
        handlers[77] = new StateHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        asyncHandlers[77] = new AsyncStateHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        stateIds.put("TransformSettings_ORIENTATION", 78);
        handlers[78] = new StateHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        asyncHandlers[78] = new AsyncStateHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        stateIds.put("TransformSettings_ORIENTATION_OFFSET", 79);
        handlers[79] = new StateHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        asyncHandlers[79] = new AsyncStateHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        stateIds.put("TransformSettings_HORIZONTAL_FLIP", 80);
        handlers[80] = new StateHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        asyncHandlers[80] = new AsyncStateHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        stateIds.put("TransformSettings_CROP_RECT_TRANSLATE", 81);
        handlers[81] = new StateHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        asyncHandlers[81] = new AsyncStateHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
    }

    /**
     * Returns the first id of the block owned by the state class that aClass is or extends, or -1
     * for any other class. Tests run top to bottom and the first match wins. Example: a subclass
     * of HistoryState fails the nine tests before HistoryState and returns 30, while String.class
     * fails all of them and returns -1.
     */
    @Override
    public int getIndexOf(Class aClass) {
        // The listed order is not id order: EditorShowState (15) is tested before
        // EditorLoadSettings (6), and TextLayerSettings (64) before LayerListSettings (36). That
        // order matters only for a class assignable to more than one listed type.
        return (AssetConfig.class.isAssignableFrom(aClass)) ? 0
                : (ColorPipetteState.class.isAssignableFrom(aClass)) ? 2
                : (EditorShowState.class.isAssignableFrom(aClass)) ? 15
                : (EditorLoadSettings.class.isAssignableFrom(aClass)) ? 6
                : (EditorSaveSettings.class.isAssignableFrom(aClass)) ? 11
                : (TextLayerSettings.class.isAssignableFrom(aClass)) ? 64
                : (LayerListSettings.class.isAssignableFrom(aClass)) ? 36
                : (ProgressState.class.isAssignableFrom(aClass)) ? 45
                : (TransformSettings.class.isAssignableFrom(aClass)) ? 74
                : (HistoryState.class.isAssignableFrom(aClass)) ? 30
                : (TextDesignLayerSettings.class.isAssignableFrom(aClass)) ? 51
                : -1;
    }

    /**
     * Returns the live stateIds map, not a copy, so a caller that changes it changes the ids this
     * instance reports.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return stateIds;
    }

    /**
     * Signals a change of the event with id i by marking dirtyFlags[i] and flushing both of that
     * id's handlers. The synchronous flush calls the consumer for each stored collection before
     * this method returns; the asynchronous one only schedules a main-thread pass, so its
     * listeners run later. Example: setVersion(17) sets dirtyFlags[17], passes every collection in
     * handlers[17] to the EditorShowStateEditModeListener forwarder, then queues
     * asyncHandlers[17].
     */
    @Override
    public void setVersion(int i) {
        // The local copy reads the field once; writes still go to the shared array that every
        // handler sees.
        boolean[] flags = dirtyFlags;
        // Set before either flush, so anything reading the shared array during the flush already
        // sees id i marked. Nothing in this class clears the flag again.
        flags[i] = true;
        StateHandler syncHandler = handlers[i];
        StateHandler asyncHandler = asyncHandlers[i];
        // The StateManager2 constructor fills every slot from 0 to 81, so these checks only skip
        // slots that were never assigned.
        if (syncHandler != null) {
            syncHandler.flush();
        }
        // Runs after the synchronous flush, so for one call the inline listeners have finished
        // before the async pass is even scheduled.
        if (asyncHandler != null) {
            asyncHandler.flush();
        }
    }

    /**
     * Registers a listener object by routing it into a handler collection created for its class.
     * Every lookup of handlerByClass happens while eventLock is held. When no collection is found, one is created and
     * wired into the handler slots while eventLock is held, and only then is the object itself
     * added.
     */
    @Override
    public void addListener(Object o) {
        // Fast path: a lock-guarded lookup keyed by the object's own class. Entries are stored
        // under the resolved collection class, so this lookup only hits when the object's class is
        // itself that key; otherwise the slower path below runs.
        eventLock.lock();
        ObjectCollection handler = handlerByClass.get(o.getClass());
        eventLock.unlock();
        // The lock was released after the first lookup, so everything from here repeats the work
        // under a fresh lock.
        if (handler == null) {
            eventLock.lock();
            // Resolution starts at the concrete class and, if TypeRegistry.classMap has no entry
            // for it, climbs the superclasses. The first class with an entry decides the
            // collection class.
            Class linkerClass = o.getClass();
            Class handlerClass = TypeRegistry.classMap.get(linkerClass);
            // Walk up the class hierarchy until a registered handler class is found
            while (handlerClass == null) {
                linkerClass = linkerClass.getSuperclass();
                handlerClass = TypeRegistry.classMap.get(linkerClass);
                // The climb stops at Object or when getSuperclass returns null, leaving
                // handlerClass null when no ancestor is registered.
                if (linkerClass == null || linkerClass == Object.class) {
                    break;
                }
            }
            // An object with no registered class in its hierarchy is ignored: the lock is released
            // and nothing is added, with no error reported.
            if (handlerClass == null) {
                eventLock.unlock();
                return;
            }
            // Checked again under the lock because the map can change between the first unlock and
            // this point. Objects of several classes may also resolve to one collection class,
            // whose collection then already exists.
            handler = handlerByClass.get(handlerClass);
            // Existing collection: the lock is released before add, so the collection's own add
            // runs outside eventLock.
            if (handler != null) {
                eventLock.unlock();
                handler.add(o);
                return;
            }
            // First listener for this collection class, so the collection is built by reflection
            // through its no-argument constructor. Checked reflection exceptions are caught and
            // their stack traces printed.
            try {
                handler = (ObjectCollection) handlerClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Wired into all matching handler slots before it is stored and before the lock is
            // released, so no other thread can find it in handlerByClass until those slots reach
            // it. The applyState calls made through addEvent also run while eventLock is held.
            dispatchToHandlers(handler);
            // Stored under the resolved collection class, not the object's class, so later objects
            // resolving to the same class share this collection.
            handlerByClass.put(handlerClass, handler);
            eventLock.unlock();
        }
        // Reached either on the fast path with the found collection or after creating a new one;
        // in both cases the object joins the collection outside eventLock.
        handler.add(o);
    }

    /**
     * Adds a collection to every handler slot whose listener interface it implements. Each test is
     * a separate if with no else, so a collection implementing several interfaces, sync and async
     * alike, joins all matching slots, and one implementing none joins no slot. Tests follow id
     * order, sync slot then async slot for each id, and each addEvent call first runs the
     * collection's applyState.
     */
    protected void dispatchToHandlers(ObjectCollection handler) {
        // Ids 0 to 44 test a pair of interfaces per event: the plain one routes to handlers and
        // the Async one to asyncHandlers.
        if (handler instanceof AssetConfigConfigDirtyListener) {
            handlers[0].addEvent(handler);
        }
        if (handler instanceof AssetConfigConfigDirtyAsyncListener) {
            asyncHandlers[0].addEvent(handler);
        }
        if (handler instanceof AssetConfigStateRevertedListener) {
            handlers[1].addEvent(handler);
        }
        if (handler instanceof AssetConfigStateRevertedAsyncListener) {
            asyncHandlers[1].addEvent(handler);
        }
        if (handler instanceof ColorPipetteStateStateRevertedListener) {
            handlers[2].addEvent(handler);
        }
        if (handler instanceof ColorPipetteStateStateRevertedAsyncListener) {
            asyncHandlers[2].addEvent(handler);
        }
        if (handler instanceof ColorPipetteStatePositionListener) {
            handlers[3].addEvent(handler);
        }
        if (handler instanceof ColorPipetteStatePositionAsyncListener) {
            asyncHandlers[3].addEvent(handler);
        }
        if (handler instanceof ColorPipetteStateColorListener) {
            handlers[4].addEvent(handler);
        }
        if (handler instanceof ColorPipetteStateColorAsyncListener) {
            asyncHandlers[4].addEvent(handler);
        }
        if (handler instanceof ColorPipetteStateSmoothColorListener) {
            handlers[5].addEvent(handler);
        }
        if (handler instanceof ColorPipetteStateSmoothColorAsyncListener) {
            asyncHandlers[5].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsStateRevertedListener) {
            handlers[6].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsStateRevertedAsyncListener) {
            asyncHandlers[6].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageListener) {
            handlers[7].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageAsyncListener) {
            asyncHandlers[7].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageInfoListener) {
            handlers[8].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageInfoAsyncListener) {
            asyncHandlers[8].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsPreviewImageReadyListener) {
            handlers[9].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsPreviewImageReadyAsyncListener) {
            asyncHandlers[9].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsImageIsBrokenListener) {
            handlers[10].addEvent(handler);
        }
        if (handler instanceof EditorLoadSettingsImageIsBrokenAsyncListener) {
            asyncHandlers[10].addEvent(handler);
        }
        if (handler instanceof EditorSaveSettingsOutputPathListener) {
            handlers[11].addEvent(handler);
        }
        if (handler instanceof EditorSaveSettingsOutputPathAsyncListener) {
            asyncHandlers[11].addEvent(handler);
        }
        if (handler instanceof EditorSaveSettingsJpegQualityListener) {
            handlers[12].addEvent(handler);
        }
        if (handler instanceof EditorSaveSettingsJpegQualityAsyncListener) {
            asyncHandlers[12].addEvent(handler);
        }
        if (handler instanceof EditorSaveSettingsChangeSizeListener) {
            handlers[13].addEvent(handler);
        }
        if (handler instanceof EditorSaveSettingsChangeSizeAsyncListener) {
            asyncHandlers[13].addEvent(handler);
        }
        if (handler instanceof EditorSaveSettingsStateRevertedListener) {
            handlers[14].addEvent(handler);
        }
        if (handler instanceof EditorSaveSettingsStateRevertedAsyncListener) {
            asyncHandlers[14].addEvent(handler);
        }
        if (handler instanceof EditorShowStateChangeSizeListener) {
            handlers[15].addEvent(handler);
        }
        if (handler instanceof EditorShowStateChangeSizeAsyncListener) {
            asyncHandlers[15].addEvent(handler);
        }
        if (handler instanceof EditorShowStateImageRectListener) {
            handlers[16].addEvent(handler);
        }
        if (handler instanceof EditorShowStateImageRectAsyncListener) {
            asyncHandlers[16].addEvent(handler);
        }
        if (handler instanceof EditorShowStateEditModeListener) {
            handlers[17].addEvent(handler);
        }
        if (handler instanceof EditorShowStateEditModeAsyncListener) {
            asyncHandlers[17].addEvent(handler);
        }
        if (handler instanceof EditorShowStateIsReadyListener) {
            handlers[18].addEvent(handler);
        }
        if (handler instanceof EditorShowStateIsReadyAsyncListener) {
            asyncHandlers[18].addEvent(handler);
        }
        if (handler instanceof EditorShowStateCanvasModeListener) {
            handlers[19].addEvent(handler);
        }
        if (handler instanceof EditorShowStateCanvasModeAsyncListener) {
            asyncHandlers[19].addEvent(handler);
        }
        if (handler instanceof EditorShowStateStageOverlapListener) {
            handlers[20].addEvent(handler);
        }
        if (handler instanceof EditorShowStateStageOverlapAsyncListener) {
            asyncHandlers[20].addEvent(handler);
        }
        if (handler instanceof EditorShowStatePreviewIsReadyListener) {
            handlers[21].addEvent(handler);
        }
        if (handler instanceof EditorShowStatePreviewIsReadyAsyncListener) {
            asyncHandlers[21].addEvent(handler);
        }
        if (handler instanceof EditorShowStateTransformationListener) {
            handlers[22].addEvent(handler);
        }
        if (handler instanceof EditorShowStateTransformationAsyncListener) {
            asyncHandlers[22].addEvent(handler);
        }
        if (handler instanceof EditorShowStateUiOverlayInvalidListener) {
            handlers[23].addEvent(handler);
        }
        if (handler instanceof EditorShowStateUiOverlayInvalidAsyncListener) {
            asyncHandlers[23].addEvent(handler);
        }
        if (handler instanceof EditorShowStateLayerDoubleTappedListener) {
            handlers[24].addEvent(handler);
        }
        if (handler instanceof EditorShowStateLayerDoubleTappedAsyncListener) {
            asyncHandlers[24].addEvent(handler);
        }
        if (handler instanceof EditorShowStatePreviewDirtyListener) {
            handlers[25].addEvent(handler);
        }
        if (handler instanceof EditorShowStatePreviewDirtyAsyncListener) {
            asyncHandlers[25].addEvent(handler);
        }
        if (handler instanceof EditorShowStatePreviewRenderedListener) {
            handlers[26].addEvent(handler);
        }
        if (handler instanceof EditorShowStatePreviewRenderedAsyncListener) {
            asyncHandlers[26].addEvent(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchStartListener) {
            handlers[27].addEvent(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchStartAsyncListener) {
            asyncHandlers[27].addEvent(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchEndListener) {
            handlers[28].addEvent(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchEndAsyncListener) {
            asyncHandlers[28].addEvent(handler);
        }
        if (handler instanceof EditorShowStateStateRevertedListener) {
            handlers[29].addEvent(handler);
        }
        if (handler instanceof EditorShowStateStateRevertedAsyncListener) {
            asyncHandlers[29].addEvent(handler);
        }
        // The history and layer-list interfaces, ids 30 to 44, are the ones whose consumers are
        // BATCH fields in the constructor.
        if (handler instanceof HistoryStateUndoListener) {
            handlers[30].addEvent(handler);
        }
        if (handler instanceof HistoryStateUndoAsyncListener) {
            asyncHandlers[30].addEvent(handler);
        }
        if (handler instanceof HistoryStateRedoListener) {
            handlers[31].addEvent(handler);
        }
        if (handler instanceof HistoryStateRedoAsyncListener) {
            asyncHandlers[31].addEvent(handler);
        }
        if (handler instanceof HistoryStateHistoryLevelListCreatedListener) {
            handlers[32].addEvent(handler);
        }
        if (handler instanceof HistoryStateHistoryLevelListCreatedAsyncListener) {
            asyncHandlers[32].addEvent(handler);
        }
        if (handler instanceof HistoryStateCurrentStateUpdatedListener) {
            handlers[33].addEvent(handler);
        }
        if (handler instanceof HistoryStateCurrentStateUpdatedAsyncListener) {
            asyncHandlers[33].addEvent(handler);
        }
        if (handler instanceof HistoryStateHistoryCreatedListener) {
            handlers[34].addEvent(handler);
        }
        if (handler instanceof HistoryStateHistoryCreatedAsyncListener) {
            asyncHandlers[34].addEvent(handler);
        }
        if (handler instanceof HistoryStateStateRevertedListener) {
            handlers[35].addEvent(handler);
        }
        if (handler instanceof HistoryStateStateRevertedAsyncListener) {
            asyncHandlers[35].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsStateRevertedListener) {
            handlers[36].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsStateRevertedAsyncListener) {
            asyncHandlers[36].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsAddLayerListener) {
            handlers[37].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsAddLayerAsyncListener) {
            asyncHandlers[37].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsLayerListListener) {
            handlers[38].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsLayerListAsyncListener) {
            asyncHandlers[38].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsRemoveLayerListener) {
            handlers[39].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsRemoveLayerAsyncListener) {
            asyncHandlers[39].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsActiveLayerListener) {
            handlers[40].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsActiveLayerAsyncListener) {
            asyncHandlers[40].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsSelectedLayerListener) {
            handlers[41].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsSelectedLayerAsyncListener) {
            asyncHandlers[41].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsBackgroundColorListener) {
            handlers[42].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsBackgroundColorAsyncListener) {
            asyncHandlers[42].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsBringToFrontListener) {
            handlers[43].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsBringToFrontAsyncListener) {
            asyncHandlers[43].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsPreviewDirtyListener) {
            handlers[44].addEvent(handler);
        }
        if (handler instanceof LayerListSettingsPreviewDirtyAsyncListener) {
            asyncHandlers[44].addEvent(handler);
        }
        // From id 45 the tested types are Element and ForEach interfaces. Each pair matches the
        // sync and async consumer given to the same id in the constructor, for example
        // ElementCallback and ElementWriter for 45.
        if (handler instanceof ElementCallback) {
            handlers[45].addEvent(handler);
        }
        if (handler instanceof ElementWriter) {
            asyncHandlers[45].addEvent(handler);
        }
        if (handler instanceof ElementPusher) {
            handlers[46].addEvent(handler);
        }
        if (handler instanceof ElementFeeder) {
            asyncHandlers[46].addEvent(handler);
        }
        if (handler instanceof ElementTarget) {
            handlers[47].addEvent(handler);
        }
        if (handler instanceof ElementDelegate) {
            asyncHandlers[47].addEvent(handler);
        }
        if (handler instanceof ElementEmitter) {
            handlers[48].addEvent(handler);
        }
        if (handler instanceof ElementProcessor) {
            asyncHandlers[48].addEvent(handler);
        }
        if (handler instanceof ElementRecorder) {
            handlers[49].addEvent(handler);
        }
        if (handler instanceof ElementPublisher) {
            asyncHandlers[49].addEvent(handler);
        }
        if (handler instanceof ElementLoader) {
            handlers[50].addEvent(handler);
        }
        if (handler instanceof ElementRemover) {
            asyncHandlers[50].addEvent(handler);
        }
        if (handler instanceof ElementLinker) {
            handlers[51].addEvent(handler);
        }
        if (handler instanceof ElementWrapper) {
            asyncHandlers[51].addEvent(handler);
        }
        if (handler instanceof ElementRegistrar) {
            handlers[52].addEvent(handler);
        }
        if (handler instanceof ElementCounter) {
            asyncHandlers[52].addEvent(handler);
        }
        if (handler instanceof ElementRenderer) {
            handlers[53].addEvent(handler);
        }
        if (handler instanceof ElementPainter) {
            asyncHandlers[53].addEvent(handler);
        }
        if (handler instanceof ElementResolver) {
            handlers[54].addEvent(handler);
        }
        if (handler instanceof ElementBinder) {
            asyncHandlers[54].addEvent(handler);
        }
        if (handler instanceof ElementUpdater) {
            handlers[55].addEvent(handler);
        }
        if (handler instanceof ElementInserter) {
            asyncHandlers[55].addEvent(handler);
        }
        if (handler instanceof ElementStack) {
            handlers[56].addEvent(handler);
        }
        if (handler instanceof ElementSorter) {
            asyncHandlers[56].addEvent(handler);
        }
        if (handler instanceof ElementGrouper) {
            handlers[57].addEvent(handler);
        }
        if (handler instanceof ElementMerger) {
            asyncHandlers[57].addEvent(handler);
        }
        if (handler instanceof ElementIndexer) {
            handlers[58].addEvent(handler);
        }
        if (handler instanceof ElementLocator) {
            asyncHandlers[58].addEvent(handler);
        }
        if (handler instanceof ElementValidator) {
            handlers[59].addEvent(handler);
        }
        if (handler instanceof ElementMapper) {
            asyncHandlers[59].addEvent(handler);
        }
        if (handler instanceof ElementSetter) {
            handlers[60].addEvent(handler);
        }
        if (handler instanceof ElementAppender) {
            asyncHandlers[60].addEvent(handler);
        }
        if (handler instanceof ElementBuffer) {
            handlers[61].addEvent(handler);
        }
        if (handler instanceof ElementQueue) {
            asyncHandlers[61].addEvent(handler);
        }
        if (handler instanceof ElementFilter) {
            handlers[62].addEvent(handler);
        }
        if (handler instanceof ElementReducer) {
            asyncHandlers[62].addEvent(handler);
        }
        if (handler instanceof ElementSplitter) {
            handlers[63].addEvent(handler);
        }
        if (handler instanceof ElementPartitioner) {
            asyncHandlers[63].addEvent(handler);
        }
        // Id 64 pairs ForEachHandler with ForEachVisitor, matching the forEachAdapter consumers
        // used for TextLayerSettings_STATE_REVERTED.
        if (handler instanceof ForEachHandler) {
            handlers[64].addEvent(handler);
        }
        if (handler instanceof ForEachVisitor) {
            asyncHandlers[64].addEvent(handler);
        }
        if (handler instanceof ElementFormatter) {
            handlers[65].addEvent(handler);
        }
        if (handler instanceof ElementPrinter) {
            asyncHandlers[65].addEvent(handler);
        }
        if (handler instanceof ForEachConsumer) {
            handlers[66].addEvent(handler);
        }
        if (handler instanceof ForEachAction) {
            asyncHandlers[66].addEvent(handler);
        }
        if (handler instanceof ForEachReceiver) {
            handlers[67].addEvent(handler);
        }
        if (handler instanceof ForEachListener) {
            asyncHandlers[67].addEvent(handler);
        }
        if (handler instanceof ElementNotifier) {
            handlers[68].addEvent(handler);
        }
        if (handler instanceof ElementTracker) {
            asyncHandlers[68].addEvent(handler);
        }
        if (handler instanceof ElementRotator) {
            handlers[69].addEvent(handler);
        }
        if (handler instanceof ElementSerializer) {
            asyncHandlers[69].addEvent(handler);
        }
        if (handler instanceof ElementCursor) {
            handlers[70].addEvent(handler);
        }
        if (handler instanceof ElementStepper) {
            asyncHandlers[70].addEvent(handler);
        }
        if (handler instanceof ElementMonitor) {
            handlers[71].addEvent(handler);
        }
        if (handler instanceof ElementVisitor) {
            asyncHandlers[71].addEvent(handler);
        }
        if (handler instanceof ElementSequencer) {
            handlers[72].addEvent(handler);
        }
        if (handler instanceof ElementSelector) {
            asyncHandlers[72].addEvent(handler);
        }
        if (handler instanceof ElementMeasurer) {
            handlers[73].addEvent(handler);
        }
        if (handler instanceof ElementScaler) {
            asyncHandlers[73].addEvent(handler);
        }
        if (handler instanceof ForEachSetter) {
            handlers[74].addEvent(handler);
        }
        if (handler instanceof ForEachRemover) {
            asyncHandlers[74].addEvent(handler);
        }
        if (handler instanceof ForEachCallback) {
            handlers[75].addEvent(handler);
        }
        if (handler instanceof ForEachProcessor) {
            asyncHandlers[75].addEvent(handler);
        }
        if (handler instanceof ForEachSink) {
            handlers[76].addEvent(handler);
        }
        if (handler instanceof ForEachEmitter) {
            asyncHandlers[76].addEvent(handler);
        }
        if (handler instanceof ForEachUpdater) {
            handlers[77].addEvent(handler);
        }
        if (handler instanceof ForEachWriter) {
            asyncHandlers[77].addEvent(handler);
        }
        if (handler instanceof ForEachObserver) {
            handlers[78].addEvent(handler);
        }
        if (handler instanceof ForEachCollector) {
            asyncHandlers[78].addEvent(handler);
        }
        if (handler instanceof ForEachApplier) {
            handlers[79].addEvent(handler);
        }
        if (handler instanceof ForEachMapper) {
            asyncHandlers[79].addEvent(handler);
        }
        if (handler instanceof ForEachAcceptor) {
            handlers[80].addEvent(handler);
        }
        if (handler instanceof ForEachReporter) {
            asyncHandlers[80].addEvent(handler);
        }
        // Id 81, the last slot, pairs ForEachDispatcher with ForEachNotifier. A new event needs
        // another test pair here with its new id.
        if (handler instanceof ForEachDispatcher) {
            handlers[81].addEvent(handler);
        }
        if (handler instanceof ForEachNotifier) {
            asyncHandlers[81].addEvent(handler);
        }
    }

    /**
     * One event slot: keeps a list of collections and, on flush, passes each of them to its
     * consumer. All slots of one PESDKEvents share one stateManager and one dirtyFlags array,
     * which addEvent hands to each collection's applyState.
     */
    protected static class StateHandler {

        /**
         * Passed to each collection's applyState in addEvent; flush does not use it.
         */
        protected StateManager2 stateManager;
        /**
         * Same array object as PESDKEvents.dirtyFlags, shared by every handler of one instance.
         */
        protected boolean[] dirtyFlags;
        /**
         * Consumer that receives each stored collection on flush, set from the field chosen in the
         * PESDKEvents constructor.
         */
        protected ObjectConsumer state;
        protected String stateKey;
        /**
         * Collections to notify, at most one entry per collection because addEvent uses
         * addIfAbsent. Entries stay after a flush, so every flush reaches all of them, not only
         * ones added since the last pass.
         */
        protected LockedList<ObjectCollection> pendingEvents;
        /**
         * Held while flush iterates the list and while addEvent inserts, so a collection cannot be
         * added in the middle of a pass run by another thread.
         */
        protected final Lock lock = new ReentrantLock();

        /**
         * Stores references only; the list starts empty and fills through addEvent.
         */
        public StateHandler(StateManager2 stateManager, boolean[] dirtyFlags, String stateKey, ObjectConsumer state) {
            this.stateManager = stateManager;
            this.state = state;
            this.stateKey = stateKey;
            this.dirtyFlags = dirtyFlags;
            // Created as an anonymous subclass of LockedList. It starts empty, so flushing before
            // any addEvent calls the consumer zero times.
            pendingEvents = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Calls the consumer once per stored collection, in list order, on the calling thread; an
         * empty list makes it a no-op.
         */
        public void flush() {
            lock.lock();
            // The lock stays held through every accept call, so a slow accept blocks addEvent on
            // this slot until the pass ends.
            for (ObjectCollection event : pendingEvents) {
                state.accept(event);
            }
            lock.unlock();
        }

        /**
         * Registers a collection with this slot; calling it twice with the same collection stores
         * it only once.
         */
        public void addEvent(ObjectCollection event) {
            // applyState runs before the lock is taken and on every call, including a repeat call
            // for a collection that is already stored.
            event.applyState(stateManager, dirtyFlags);
            lock.lock();
            // addIfAbsent avoids a duplicate entry, so one flush never passes the same collection
            // to the consumer twice.
            pendingEvents.addIfAbsent(event);
            lock.unlock();
        }
    }

    /**
     * Variant whose flush only posts a main-thread pass. Repeated flush calls before that pass
     * starts collapse into one, since scheduled stays true until the pass begins.
     */
    protected static final class AsyncStateHandler extends StateHandler {
        /**
         * True from the moment a pass is posted until it starts running. It is volatile so that
         * threads calling flush see the main thread's reset.
         */
        protected volatile boolean scheduled = false;

        /**
         * Builds the same state as StateHandler, with scheduled starting false so the first flush
         * posts a pass.
         */
        public AsyncStateHandler(StateManager2 stateManager, boolean[] dirtyFlags, String stateKey, ObjectConsumer state) {
            super(stateManager, dirtyFlags, stateKey, state);
        }

        /**
         * synchronized makes the check and set of scheduled one step for concurrent callers, so
         * two threads cannot both post a pass. Example: three setVersion calls for the same id
         * before the main thread runs post one task, and each stored collection is passed to the
         * consumer once.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                // TaskManager.runOnMainThread queues the shared task; the pass runs later on the
                // main thread, not inside this call.
                TaskManager.runOnMainThread(flushRunnable);
            }
        }

        /**
         * One task object is reused for every post. It holds no per-call data, so it can be queued
         * again as soon as scheduled is cleared.
         */
        TaskManager.MainThreadTask flushRunnable = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before iterating, so a flush that arrives while this pass runs posts
                // another pass instead of being dropped. That later pass visits every stored
                // collection again, including ones this pass already reached.
                scheduled = false;
                lock.lock();
                // Same iteration as the synchronous flush, under the same lock, but on the main
                // thread.
                for (ObjectCollection event : pendingEvents) {
                    state.accept(event);
                }
                lock.unlock();
            }
        };
    }

    /**
     * Attaches by constructing ExtraFontAssets and TextDesignSetup with the provider. Both objects
     * are dropped at once, so any effect comes from what their constructors do with
     * settingsProvider.
     */
    @Override
    public void attachTo(SettingsProvider settingsProvider) {
        new ExtraFontAssets(settingsProvider);
        new TextDesignSetup(settingsProvider);
    }

    /**
     * Detaches an object from the collection its class resolves to. Resolution climbs superclasses
     * as addListener does, but through ImplementationRegistry.classMap, and only the
     * handlerByClass lookup runs under eventLock.
     */
    @Override
    public void removeListener(Object o) {
        Class linkerClass = o.getClass();
        // Because this map differs from addListener's TypeRegistry.classMap, an object is found
        // here only if ImplementationRegistry.classMap resolves it to the same collection class
        // that was used when it was added.
        Class handlerClass = ImplementationRegistry.classMap.get(linkerClass);
        // Same climb as in addListener: it stops at Object or at a null superclass, leaving
        // handlerClass null if nothing matched.
        while(handlerClass == null) {
            linkerClass = linkerClass.getSuperclass();
            handlerClass = ImplementationRegistry.classMap.get(linkerClass);
            if (linkerClass == null || linkerClass == Object.class)
                break;
        }

        // addListener only stores entries under a non-null class, so an unresolved, null
        // handlerClass finds nothing here and the call ends without effect.
        eventLock.lock();
        // The lookup key is the resolved class, matching how addListener stores collections.
        ObjectCollection events = handlerByClass.get(handlerClass);
        eventLock.unlock();
        // Only the object leaves the collection. The collection itself stays in handlerByClass and
        // in its handler slots, so later flushes still pass it to their consumers.
        if (events != null) events.remove(o);
    }
}
