/*
 * Keeps a fixed table of 65 named editor events, each with an index, a queue that runs at once and
 * a queue that runs later. addListener takes a listener's class, or the nearest superclass listed
 * in HandlerMap.classMap, to an adapter class. It makes one instance of each adapter class, caches
 * it, and registers it into every queue whose marker type it implements; the listener is then
 * added to that instance. setVersion(index) sets that event's entry in a dirty-flag array shared
 * by all queues and flushes both of its queues. The immediate queue runs the event's action over
 * its adapters on the calling thread, while the deferred queue posts one main-thread task that
 * does the same later. getIndexOf maps a state class to the first index of its group of events.
 */
package ly.img.android.pesdk.backend.overlay;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.AssetConfigConfigDirtyHandler;
import ly.img.android.consumer.AssetConfigConfigDirtyDeferredHandler;
import ly.img.android.consumer.AssetConfigStateRevertedHandler;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredHandler;
import ly.img.android.consumer.ColorPipetteStateStateRevertedHandler;
import ly.img.android.consumer.ColorPipetteStateStateRevertedDeferredHandler;
import ly.img.android.consumer.ColorPipetteStatePositionHandler;
import ly.img.android.consumer.ColorPipetteStatePositionDeferredHandler;
import ly.img.android.consumer.ColorPipetteStateColorHandler;
import ly.img.android.consumer.ColorPipetteStateColorDeferredHandler;
import ly.img.android.consumer.ColorPipetteStateSmoothColorHandler;
import ly.img.android.consumer.ColorPipetteStateSmoothColorDeferredHandler;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedHandler;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedDeferredHandler;
import ly.img.android.consumer.EditorLoadSettingsSourceImageHandler;
import ly.img.android.consumer.EditorLoadSettingsSourceImageDeferredHandler;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoHandler;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoDeferredHandler;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyHandler;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyDeferredHandler;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenHandler;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenDeferredHandler;
import ly.img.android.consumer.EditorSaveSettingsOutputPathHandler;
import ly.img.android.consumer.EditorSaveSettingsOutputPathDeferredHandler;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityHandler;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityDeferredHandler;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeHandler;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeDeferredHandler;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedHandler;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedDeferredHandler;
import ly.img.android.consumer.EditorShowStateChangeSizeHandler;
import ly.img.android.consumer.EditorShowStateChangeSizeDeferredHandler;
import ly.img.android.consumer.EditorShowStateImageRectHandler;
import ly.img.android.consumer.EditorShowStateImageRectDeferredHandler;
import ly.img.android.consumer.EditorShowStateEditModeHandler;
import ly.img.android.consumer.EditorShowStateEditModeDeferredHandler;
import ly.img.android.consumer.EditorShowStateIsReadyHandler;
import ly.img.android.consumer.EditorShowStateIsReadyDeferredHandler;
import ly.img.android.consumer.EditorShowStateCanvasModeHandler;
import ly.img.android.consumer.EditorShowStateCanvasModeDeferredHandler;
import ly.img.android.consumer.EditorShowStateStageOverlapHandler;
import ly.img.android.consumer.EditorShowStateStageOverlapDeferredHandler;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyHandler;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyDeferredHandler;
import ly.img.android.consumer.EditorShowStateTransformationHandler;
import ly.img.android.consumer.EditorShowStateTransformationDeferredHandler;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidHandler;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidDeferredHandler;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedHandler;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedDeferredHandler;
import ly.img.android.consumer.EditorShowStatePreviewDirtyHandler;
import ly.img.android.consumer.EditorShowStatePreviewDirtyDeferredHandler;
import ly.img.android.consumer.EditorShowStatePreviewRenderedHandler;
import ly.img.android.consumer.EditorShowStatePreviewRenderedDeferredHandler;
import ly.img.android.consumer.EditorShowStateLayerTouchStartHandler;
import ly.img.android.consumer.EditorShowStateLayerTouchStartDeferredHandler;
import ly.img.android.consumer.EditorShowStateLayerTouchEndHandler;
import ly.img.android.consumer.EditorShowStateLayerTouchEndDeferredHandler;
import ly.img.android.consumer.EditorShowStateStateRevertedHandler;
import ly.img.android.consumer.EditorShowStateStateRevertedDeferredHandler;
import ly.img.android.consumer.HistoryStateUndoHandler;
import ly.img.android.consumer.HistoryStateUndoDeferredHandler;
import ly.img.android.consumer.HistoryStateRedoHandler;
import ly.img.android.consumer.HistoryStateRedoDeferredHandler;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedHandler;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedDeferredHandler;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedHandler;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedDeferredHandler;
import ly.img.android.consumer.HistoryStateHistoryCreatedHandler;
import ly.img.android.consumer.HistoryStateHistoryCreatedDeferredHandler;
import ly.img.android.consumer.HistoryStateStateRevertedHandler;
import ly.img.android.consumer.HistoryStateStateRevertedDeferredHandler;
import ly.img.android.consumer.LayerListSettingsStateRevertedHandler;
import ly.img.android.consumer.LayerListSettingsStateRevertedDeferredHandler;
import ly.img.android.consumer.LayerListSettingsAddLayerHandler;
import ly.img.android.consumer.LayerListSettingsAddLayerDeferredHandler;
import ly.img.android.consumer.LayerListSettingsLayerListHandler;
import ly.img.android.consumer.LayerListSettingsLayerListDeferredHandler;
import ly.img.android.consumer.LayerListSettingsRemoveLayerHandler;
import ly.img.android.consumer.LayerListSettingsRemoveLayerDeferredHandler;
import ly.img.android.consumer.LayerListSettingsActiveLayerHandler;
import ly.img.android.consumer.LayerListSettingsActiveLayerDeferredHandler;
import ly.img.android.consumer.LayerListSettingsSelectedLayerHandler;
import ly.img.android.consumer.LayerListSettingsSelectedLayerDeferredHandler;
import ly.img.android.consumer.LayerListSettingsBackgroundColorHandler;
import ly.img.android.consumer.LayerListSettingsBackgroundColorDeferredHandler;
import ly.img.android.consumer.LayerListSettingsBringToFrontHandler;
import ly.img.android.consumer.LayerListSettingsBringToFrontDeferredHandler;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyHandler;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyDeferredHandler;
import ly.img.android.consumer.OverlaySettingsBackdropHandler;
import ly.img.android.consumer.OverlaySettingsBackdropDeferredHandler;
import ly.img.android.consumer.OverlaySettingsBlendModeHandler;
import ly.img.android.consumer.OverlaySettingsBlendModeDeferredHandler;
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
import ly.img.android.pesdk.backend.overlay.handler.HandlerMap;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Index-based event registry: slot i of eventIndices' values, stateDirty, immediateQueues and
 * deferredQueues all belong to the same event. The constructor's hard-coded indices, getIndexOf
 * and registerHandler must stay in step. Only an instance built with the StateHandler constructor
 * has arrays and queues, so setVersion, addListener and registerHandler need that constructor to
 * have run.
 */
public class PESDKEvents implements StateRegistry {

    /**
     * Maps each key "<StateClass>_<EVENT>" to its slot 0..64. For example
     * "EditorShowState_EDIT_MODE" maps to 17, which is the index to pass to setVersion for that
     * event. The field is public and getMap returns this same instance.
     */
    public HashMap<String, Integer> eventIndices = new HashMap<String, Integer>();
    /**
     * One flag per event slot. setVersion sets a flag and nothing in this class clears one. The
     * same array object goes to every queue and, through enqueue, to each adapter's applyState, so
     * any adapter can read the flags of every event, not only its own.
     */
    private boolean[] stateDirty;
    /**
     * Slot i holds the queue that setVersion(i) flushes synchronously on the calling thread.
     */
    private ObserverQueue[] immediateQueues;
    /**
     * Slot i holds a DeferredObserverQueue, whose flush only posts work to the main thread and
     * merges repeated requests.
     */
    private ObserverQueue[] deferredQueues;

    /**
     * Keyed by adapter class, with one adapter instance per key. Every listener that resolves to
     * the same adapter class is added to that one instance. addListener's first lookup uses the
     * listener's own class as the key, so it hits only when that class is itself a cached adapter
     * class; otherwise the locked path resolves the class first.
     */
    private HashMap<Class<?>, ObjectCollection> handlerCache =
            new HashMap<Class<?>, ObjectCollection>();
    /**
     * Guards resolving and creating adapters in addListener and the cache read in removeListener.
     * Because it is reentrant, the thread holding it can lock it again without blocking.
     */
    protected Lock lock = new ReentrantLock();

    @Keep
    public PESDKEvents() {}

    /**
     * Fills all 65 slots. Each block puts the key into eventIndices and builds both queues with
     * the same key, the shared stateDirty array and the action constant that belongs to that
     * event. The immediate side gets the non-deferred constant and the deferred side gets the
     * deferred one.
     */
    @Keep
    public PESDKEvents(final StateHandler stateHandler) {
        // 65 is one entry per index 0 through 64. All three arrays are indexed by the same event
        // slot, so adding an event means growing all three and adding a block below, a pair of
        // checks in registerHandler and, for a new state class, a case in getIndexOf.
        stateDirty = new boolean[65];
        immediateQueues = new ObserverQueue[65];
        deferredQueues = new ObserverQueue[65];

        // Slot 0 starts the AssetConfig group, which is what getIndexOf returns for that class.
        // Its constants are named forwarder and are passed as the queue's ObjectConsumer action.
        eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
        immediateQueues[0] = new ObserverQueue(stateHandler, stateDirty,
                "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyHandler.forwarder);
        deferredQueues[0] = new DeferredObserverQueue(stateHandler, stateDirty,
                "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredHandler.forwarder);

        // Some handler types name their constant FORWARDER instead of forwarder. Either way it is
        // the ObjectConsumer that the queue applies to each adapter on flush.
        eventIndices.put("AssetConfig_STATE_REVERTED", 1);
        immediateQueues[1] = new ObserverQueue(stateHandler, stateDirty,
                "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedHandler.FORWARDER);
        deferredQueues[1] = new DeferredObserverQueue(stateHandler, stateDirty,
                "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredHandler.FORWARDER);

        // ColorPipetteState takes slots 2 to 5, and getIndexOf returns 2 for it.
        eventIndices.put("ColorPipetteState_STATE_REVERTED", 2);
        immediateQueues[2] = new ObserverQueue(stateHandler, stateDirty,
                "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedHandler.forwarder);
        deferredQueues[2] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredHandler.forwarder);

        eventIndices.put("ColorPipetteState_POSITION", 3);
        immediateQueues[3] = new ObserverQueue(stateHandler, stateDirty,
                "ColorPipetteState_POSITION", ColorPipetteStatePositionHandler.forwarder);
        deferredQueues[3] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredHandler.forwarder);

        eventIndices.put("ColorPipetteState_COLOR", 4);
        immediateQueues[4] = new ObserverQueue(stateHandler, stateDirty,
                "ColorPipetteState_COLOR", ColorPipetteStateColorHandler.forwarder);
        deferredQueues[4] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredHandler.forwarder);

        eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 5);
        immediateQueues[5] = new ObserverQueue(stateHandler, stateDirty,
                "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorHandler.forwarder);
        deferredQueues[5] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredHandler.forwarder);

        // EditorLoadSettings takes slots 6 to 10, and getIndexOf returns 6 for it.
        eventIndices.put("EditorLoadSettings_STATE_REVERTED", 6);
        immediateQueues[6] = new ObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedHandler.FORWARDER);
        deferredQueues[6] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredHandler.FORWARDER);

        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        immediateQueues[7] = new ObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageHandler.FORWARDER);
        deferredQueues[7] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredHandler.FORWARDER);

        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        immediateQueues[8] = new ObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoHandler.FORWARDER);
        deferredQueues[8] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredHandler.FORWARDER);

        eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        immediateQueues[9] = new ObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyHandler.forwarder);
        deferredQueues[9] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredHandler.forwarder);

        eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        immediateQueues[10] = new ObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenHandler.forwarder);
        deferredQueues[10] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredHandler.forwarder);

        // EditorSaveSettings takes slots 11 to 14, and getIndexOf returns 11 for it.
        eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 11);
        immediateQueues[11] = new ObserverQueue(stateHandler, stateDirty,
                "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathHandler.FORWARDER);
        deferredQueues[11] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredHandler.FORWARDER);

        eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 12);
        immediateQueues[12] = new ObserverQueue(stateHandler, stateDirty,
                "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityHandler.FORWARDER);
        deferredQueues[12] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredHandler.FORWARDER);

        eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 13);
        immediateQueues[13] = new ObserverQueue(stateHandler, stateDirty,
                "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeHandler.FORWARDER);
        deferredQueues[13] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredHandler.FORWARDER);

        eventIndices.put("EditorSaveSettings_STATE_REVERTED", 14);
        immediateQueues[14] = new ObserverQueue(stateHandler, stateDirty,
                "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedHandler.FORWARDER);
        deferredQueues[14] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredHandler.FORWARDER);

        // EditorShowState takes the largest group, slots 15 to 29, and getIndexOf returns 15 for
        // it. Example: setVersion(22) fires only the TRANSFORMATION pair built just below, not the
        // whole group.
        eventIndices.put("EditorShowState_CHANGE_SIZE", 15);
        immediateQueues[15] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeHandler.FORWARDER);
        deferredQueues[15] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_IMAGE_RECT", 16);
        immediateQueues[16] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_IMAGE_RECT", EditorShowStateImageRectHandler.FORWARDER);
        deferredQueues[16] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_EDIT_MODE", 17);
        immediateQueues[17] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_EDIT_MODE", EditorShowStateEditModeHandler.FORWARDER);
        deferredQueues[17] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_IS_READY", 18);
        immediateQueues[18] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_IS_READY", EditorShowStateIsReadyHandler.FORWARDER);
        deferredQueues[18] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_CANVAS_MODE", 19);
        immediateQueues[19] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeHandler.FORWARDER);
        deferredQueues[19] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_STAGE_OVERLAP", 20);
        immediateQueues[20] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapHandler.FORWARDER);
        deferredQueues[20] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_PREVIEW_IS_READY", 21);
        immediateQueues[21] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyHandler.FORWARDER);
        deferredQueues[21] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_TRANSFORMATION", 22);
        immediateQueues[22] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_TRANSFORMATION", EditorShowStateTransformationHandler.FORWARDER);
        deferredQueues[22] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        immediateQueues[23] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidHandler.FORWARDER);
        deferredQueues[23] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        immediateQueues[24] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedHandler.FORWARDER);
        deferredQueues[24] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_PREVIEW_DIRTY", 25);
        immediateQueues[25] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyHandler.FORWARDER);
        deferredQueues[25] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_PREVIEW_RENDERED", 26);
        immediateQueues[26] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedHandler.FORWARDER);
        deferredQueues[26] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_LAYER_TOUCH_START", 27);
        immediateQueues[27] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartHandler.FORWARDER);
        deferredQueues[27] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_LAYER_TOUCH_END", 28);
        immediateQueues[28] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndHandler.FORWARDER);
        deferredQueues[28] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredHandler.FORWARDER);

        eventIndices.put("EditorShowState_STATE_REVERTED", 29);
        immediateQueues[29] = new ObserverQueue(stateHandler, stateDirty,
                "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedHandler.FORWARDER);
        deferredQueues[29] = new DeferredObserverQueue(stateHandler, stateDirty,
                "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredHandler.FORWARDER);

        // From here to slot 44, plus slots 46 and 47, the actions are the handler types' BATCH
        // constants rather than forwarders. The queues treat them the same way, as the
        // ObjectConsumer applied to each adapter. HistoryState takes slots 30 to 35.
        eventIndices.put("HistoryState_UNDO", 30);
        immediateQueues[30] = new ObserverQueue(stateHandler, stateDirty,
                "HistoryState_UNDO", HistoryStateUndoHandler.BATCH);
        deferredQueues[30] = new DeferredObserverQueue(stateHandler, stateDirty,
                "HistoryState_UNDO", HistoryStateUndoDeferredHandler.BATCH);

        eventIndices.put("HistoryState_REDO", 31);
        immediateQueues[31] = new ObserverQueue(stateHandler, stateDirty,
                "HistoryState_REDO", HistoryStateRedoHandler.BATCH);
        deferredQueues[31] = new DeferredObserverQueue(stateHandler, stateDirty,
                "HistoryState_REDO", HistoryStateRedoDeferredHandler.BATCH);

        eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        immediateQueues[32] = new ObserverQueue(stateHandler, stateDirty,
                "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedHandler.BATCH);
        deferredQueues[32] = new DeferredObserverQueue(stateHandler, stateDirty,
                "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredHandler.BATCH);

        eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        immediateQueues[33] = new ObserverQueue(stateHandler, stateDirty,
                "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedHandler.BATCH);
        deferredQueues[33] = new DeferredObserverQueue(stateHandler, stateDirty,
                "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredHandler.BATCH);

        eventIndices.put("HistoryState_HISTORY_CREATED", 34);
        immediateQueues[34] = new ObserverQueue(stateHandler, stateDirty,
                "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedHandler.BATCH);
        deferredQueues[34] = new DeferredObserverQueue(stateHandler, stateDirty,
                "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredHandler.BATCH);

        eventIndices.put("HistoryState_STATE_REVERTED", 35);
        immediateQueues[35] = new ObserverQueue(stateHandler, stateDirty,
                "HistoryState_STATE_REVERTED", HistoryStateStateRevertedHandler.BATCH);
        deferredQueues[35] = new DeferredObserverQueue(stateHandler, stateDirty,
                "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredHandler.BATCH);

        // LayerListSettings takes slots 36 to 44, and getIndexOf returns 36 for it.
        eventIndices.put("LayerListSettings_STATE_REVERTED", 36);
        immediateQueues[36] = new ObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedHandler.BATCH);
        deferredQueues[36] = new DeferredObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredHandler.BATCH);

        eventIndices.put("LayerListSettings_ADD_LAYER", 37);
        immediateQueues[37] = new ObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerHandler.BATCH);
        deferredQueues[37] = new DeferredObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredHandler.BATCH);

        eventIndices.put("LayerListSettings_LAYER_LIST", 38);
        immediateQueues[38] = new ObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListHandler.BATCH);
        deferredQueues[38] = new DeferredObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredHandler.BATCH);

        eventIndices.put("LayerListSettings_REMOVE_LAYER", 39);
        immediateQueues[39] = new ObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerHandler.BATCH);
        deferredQueues[39] = new DeferredObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredHandler.BATCH);

        eventIndices.put("LayerListSettings_ACTIVE_LAYER", 40);
        immediateQueues[40] = new ObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerHandler.BATCH);
        deferredQueues[40] = new DeferredObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredHandler.BATCH);

        eventIndices.put("LayerListSettings_SELECTED_LAYER", 41);
        immediateQueues[41] = new ObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerHandler.BATCH);
        deferredQueues[41] = new DeferredObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredHandler.BATCH);

        eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 42);
        immediateQueues[42] = new ObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorHandler.BATCH);
        deferredQueues[42] = new DeferredObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredHandler.BATCH);

        eventIndices.put("LayerListSettings_BRING_TO_FRONT", 43);
        immediateQueues[43] = new ObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontHandler.BATCH);
        deferredQueues[43] = new DeferredObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredHandler.BATCH);

        eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 44);
        immediateQueues[44] = new ObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyHandler.BATCH);
        deferredQueues[44] = new DeferredObserverQueue(stateHandler, stateDirty,
                "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredHandler.BATCH);

        // OverlaySettings takes slots 45 to 50. Slots 45 and 48 to 50 use Element* types'
        // forwardAll constants. registerHandler routes adapters by instanceof on those same types,
        // so each slot's action type and routing type must stay paired.
        eventIndices.put("OverlaySettings_STATE_REVERTED", 45);
        immediateQueues[45] = new ObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_STATE_REVERTED", ElementDispatcher.forwardAll);
        deferredQueues[45] = new DeferredObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_STATE_REVERTED", ElementCollector.forwardAll);

        eventIndices.put("OverlaySettings_BACKDROP", 46);
        immediateQueues[46] = new ObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_BACKDROP", OverlaySettingsBackdropHandler.BATCH);
        deferredQueues[46] = new DeferredObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_BACKDROP", OverlaySettingsBackdropDeferredHandler.BATCH);

        eventIndices.put("OverlaySettings_BLEND_MODE", 47);
        immediateQueues[47] = new ObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_BLEND_MODE", OverlaySettingsBlendModeHandler.BATCH);
        deferredQueues[47] = new DeferredObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_BLEND_MODE", OverlaySettingsBlendModeDeferredHandler.BATCH);

        eventIndices.put("OverlaySettings_INTENSITY", 48);
        immediateQueues[48] = new ObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_INTENSITY", ElementSink.forwardAll);
        deferredQueues[48] = new DeferredObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_INTENSITY", ElementReceiver.forwardAll);

        eventIndices.put("OverlaySettings_POSITION", 49);
        immediateQueues[49] = new ObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_POSITION", ElementObserver.forwardAll);
        deferredQueues[49] = new DeferredObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_POSITION", ElementSubscriber.forwardAll);

        eventIndices.put("OverlaySettings_PLACEMENT_INVALID", 50);
        immediateQueues[50] = new ObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_PLACEMENT_INVALID", ElementAcceptor.forwardAll);
        deferredQueues[50] = new DeferredObserverQueue(stateHandler, stateDirty,
                "OverlaySettings_PLACEMENT_INVALID", ElementListener.forwardAll);

        // ProgressState takes slots 51 to 56, all using Element* forwardAll constants. getIndexOf
        // returns 51 for it.
        eventIndices.put("ProgressState_PREVIEW_BUSY", 51);
        immediateQueues[51] = new ObserverQueue(stateHandler, stateDirty,
                "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        deferredQueues[51] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);

        eventIndices.put("ProgressState_PREVIEW_IDLE", 52);
        immediateQueues[52] = new ObserverQueue(stateHandler, stateDirty,
                "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        deferredQueues[52] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);

        eventIndices.put("ProgressState_EXPORT_START", 53);
        immediateQueues[53] = new ObserverQueue(stateHandler, stateDirty,
                "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        deferredQueues[53] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ProgressState_EXPORT_START", ElementDelegate.forwardAll);

        eventIndices.put("ProgressState_EXPORT_FINISH", 54);
        immediateQueues[54] = new ObserverQueue(stateHandler, stateDirty,
                "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        deferredQueues[54] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);

        eventIndices.put("ProgressState_EXPORT_PROGRESS", 55);
        immediateQueues[55] = new ObserverQueue(stateHandler, stateDirty,
                "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        deferredQueues[55] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);

        eventIndices.put("ProgressState_STATE_REVERTED", 56);
        immediateQueues[56] = new ObserverQueue(stateHandler, stateDirty,
                "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        deferredQueues[56] = new DeferredObserverQueue(stateHandler, stateDirty,
                "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);

        // TransformSettings takes slots 57 to 64 and uses ForEach* forEachAdapter constants. The
        // pairings, such as ForEachSetter with ForEachRemover here, do not follow the import order
        // and must match the checks near the end of registerHandler.
        eventIndices.put("TransformSettings_STATE_REVERTED", 57);
        immediateQueues[57] = new ObserverQueue(stateHandler, stateDirty,
                "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        deferredQueues[57] = new DeferredObserverQueue(stateHandler, stateDirty,
                "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);

        eventIndices.put("TransformSettings_ASPECT", 58);
        immediateQueues[58] = new ObserverQueue(stateHandler, stateDirty,
                "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        deferredQueues[58] = new DeferredObserverQueue(stateHandler, stateDirty,
                "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);

        eventIndices.put("TransformSettings_CROP_RECT", 59);
        immediateQueues[59] = new ObserverQueue(stateHandler, stateDirty,
                "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        deferredQueues[59] = new DeferredObserverQueue(stateHandler, stateDirty,
                "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);

        eventIndices.put("TransformSettings_ROTATION", 60);
        immediateQueues[60] = new ObserverQueue(stateHandler, stateDirty,
                "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        deferredQueues[60] = new DeferredObserverQueue(stateHandler, stateDirty,
                "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);

        eventIndices.put("TransformSettings_ORIENTATION", 61);
        immediateQueues[61] = new ObserverQueue(stateHandler, stateDirty,
                "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        deferredQueues[61] = new DeferredObserverQueue(stateHandler, stateDirty,
                "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);

        eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 62);
        immediateQueues[62] = new ObserverQueue(stateHandler, stateDirty,
                "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        deferredQueues[62] = new DeferredObserverQueue(stateHandler, stateDirty,
                "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);

        eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 63);
        immediateQueues[63] = new ObserverQueue(stateHandler, stateDirty,
                "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        deferredQueues[63] = new DeferredObserverQueue(stateHandler, stateDirty,
                "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);

        // Slot 64 is the last index that fits the arrays of length 65.
        eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 64);
        immediateQueues[64] = new ObserverQueue(stateHandler, stateDirty,
                "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        deferredQueues[64] = new DeferredObserverQueue(stateHandler, stateDirty,
                "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);

    }

    /**
     * Returns the first slot of the state group whose class equals c or is a supertype of c.
     * Example: a subclass of TransformSettings gives 57, and an unrelated class gives -1. Tests
     * run in the order written and the first match wins, so the order only matters for a class
     * assignable to two of these types. Class.isAssignableFrom throws on a null argument, so c
     * must not be null.
     */
    @Override
    public int getIndexOf(Class c) {
        if (AssetConfig.class.isAssignableFrom(c)) {
            return 0;
        } else if (ColorPipetteState.class.isAssignableFrom(c)) {
            return 2;
        } else if (EditorShowState.class.isAssignableFrom(c)) {
            return 15;
        } else if (EditorLoadSettings.class.isAssignableFrom(c)) {
            return 6;
        } else if (EditorSaveSettings.class.isAssignableFrom(c)) {
            return 11;
        } else if (LayerListSettings.class.isAssignableFrom(c)) {
            return 36;
        } else if (ProgressState.class.isAssignableFrom(c)) {
            return 51;
        } else if (TransformSettings.class.isAssignableFrom(c)) {
            return 57;
        } else if (HistoryState.class.isAssignableFrom(c)) {
            return 30;
        } else if (OverlaySettings.class.isAssignableFrom(c)) {
            return 45;
        }
        // -1 is not a valid array index, so callers must check for it before passing the result to
        // setVersion.
        return -1;
    }

    /**
     * Returns the live field rather than a copy, so changes a caller makes to the map are seen by
     * every later lookup.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return eventIndices;
    }

    /**
     * The argument is an event slot index from eventIndices or getIndexOf, not a counter. Values
     * outside 0..64, including -1, throw ArrayIndexOutOfBoundsException. Example: setVersion(17)
     * sets stateDirty[17], runs EditorShowStateEditModeHandler.FORWARDER over each adapter in
     * immediateQueues[17] now, and schedules the deferred pass for slot 17.
     */
    @Override
    public void setVersion(int version) {
        // The flag is set before either flush, so adapters run by the flush already see it as
        // true.
        stateDirty[version] = true;
        ObserverQueue immediate = immediateQueues[version];
        ObserverQueue deferred = deferredQueues[version];

        // The StateHandler constructor fills every slot from 0 to 64, so on such an instance both
        // checks pass for any valid index.
        if (immediate != null) {
            // The immediate pass finishes on the caller's thread before the deferred pass is even
            // scheduled.
            immediate.flush();
        }
        if (deferred != null) {
            // This only schedules the deferred pass. Several setVersion calls for the same slot
            // before the main-thread task starts lead to one pass.
            deferred.flush();
        }
    }

    /**
     * Resolves the listener's adapter class, then gets the cached instance or creates and
     * registers one, and finally adds the listener to it. A listener whose class and superclasses
     * are all missing from HandlerMap.classMap is ignored without any error.
     */
    @Override
    public void addListener(Object listener) {
        // This first lookup runs without the lock. On a hit the locked section is skipped
        // entirely.
        ObjectCollection handler = handlerCache.get(listener.getClass());
        if (handler == null) {
            // The lock is held across resolving, creating, registering and caching, so two threads
            // cannot each create and register their own instance of the same adapter class. It is
            // released on both exits that follow.
            lock.lock();
            Class<?> handlerClass = listener.getClass();
            // HandlerMap.classMap maps listener classes to the adapter classes that serve them. A
            // miss here starts the superclass walk.
            Class<?> handlerAdapterClass = HandlerMap.classMap.get(handlerClass);

            // Walk up the class hierarchy until a registered handler class is found.
            while (handlerAdapterClass == null) {
                // Example: for listener class C extends B, with only B in the map, get(C) misses,
                // handlerClass becomes B, get(B) hits and the loop ends. If nothing matches, the
                // walk reaches Object and breaks with the adapter class still null.
                handlerClass = handlerClass.getSuperclass();
                handlerAdapterClass = HandlerMap.classMap.get(handlerClass);
                // The stop test comes after the lookup, so Object.class itself is looked up once
                // before the loop breaks.
                if (handlerClass == null || handlerClass == Object.class) {
                    break;
                }
            }

            // Nothing to register, so the lock is released before the early return. Otherwise
            // later callers would block on it.
            if (handlerAdapterClass == null) {
                lock.unlock();
                return;
            }

            // This second lookup is keyed by the adapter class, so different listener classes that
            // resolve to one adapter share one instance and one set of queue entries.
            handler = handlerCache.get(handlerAdapterClass);
            if (handler == null) {
                try {
                    // Class.newInstance needs a public or otherwise accessible no-argument
                    // constructor on the adapter class.
                    handler = (ObjectCollection) handlerAdapterClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Registration happens before caching, and both happen under the lock. Another
                // thread that reaches the locked lookup therefore finds the instance only after it
                // is already in its queues.
                registerHandler(handler);
                handlerCache.put(handlerAdapterClass, handler);
            }
            lock.unlock();
        }
        // Runs after the lock is released. The listener joins the adapter's own collection, and
        // the adapter is reached whenever a queue it sits in is flushed.
        handler.add(listener);

    }

    /**
     * Each marker type is tested on its own, with no else, so an adapter implementing several
     * types is enqueued in several queues. Example: an adapter implementing both
     * EditorShowStateEditModeHandler and EditorShowStateEditModeDeferredHandler lands in
     * immediateQueues[17] and deferredQueues[17]. addListener calls this once per adapter
     * instance, and each enqueue also runs applyState.
     */
    protected void registerHandler(ObjectCollection handler) {
        // Each check's index must equal the slot the constructor built with that type's constant.
        // A wrong index would run a different event's action on this adapter.
        if (handler instanceof AssetConfigConfigDirtyHandler) {
            immediateQueues[0].enqueue(handler);
        }
        if (handler instanceof AssetConfigConfigDirtyDeferredHandler) {
            deferredQueues[0].enqueue(handler);
        }
        if (handler instanceof AssetConfigStateRevertedHandler) {
            immediateQueues[1].enqueue(handler);
        }
        if (handler instanceof AssetConfigStateRevertedDeferredHandler) {
            deferredQueues[1].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateStateRevertedHandler) {
            immediateQueues[2].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateStateRevertedDeferredHandler) {
            deferredQueues[2].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStatePositionHandler) {
            immediateQueues[3].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStatePositionDeferredHandler) {
            deferredQueues[3].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateColorHandler) {
            immediateQueues[4].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateColorDeferredHandler) {
            deferredQueues[4].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateSmoothColorHandler) {
            immediateQueues[5].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateSmoothColorDeferredHandler) {
            deferredQueues[5].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsStateRevertedHandler) {
            immediateQueues[6].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsStateRevertedDeferredHandler) {
            deferredQueues[6].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageHandler) {
            immediateQueues[7].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageDeferredHandler) {
            deferredQueues[7].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageInfoHandler) {
            immediateQueues[8].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageInfoDeferredHandler) {
            deferredQueues[8].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsPreviewImageReadyHandler) {
            immediateQueues[9].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsPreviewImageReadyDeferredHandler) {
            deferredQueues[9].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsImageIsBrokenHandler) {
            immediateQueues[10].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsImageIsBrokenDeferredHandler) {
            deferredQueues[10].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsOutputPathHandler) {
            immediateQueues[11].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsOutputPathDeferredHandler) {
            deferredQueues[11].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsJpegQualityHandler) {
            immediateQueues[12].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsJpegQualityDeferredHandler) {
            deferredQueues[12].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsChangeSizeHandler) {
            immediateQueues[13].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsChangeSizeDeferredHandler) {
            deferredQueues[13].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsStateRevertedHandler) {
            immediateQueues[14].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsStateRevertedDeferredHandler) {
            deferredQueues[14].enqueue(handler);
        }
        // Slots 15 to 29, EditorShowState, in the same order as the constructor.
        if (handler instanceof EditorShowStateChangeSizeHandler) {
            immediateQueues[15].enqueue(handler);
        }
        if (handler instanceof EditorShowStateChangeSizeDeferredHandler) {
            deferredQueues[15].enqueue(handler);
        }
        if (handler instanceof EditorShowStateImageRectHandler) {
            immediateQueues[16].enqueue(handler);
        }
        if (handler instanceof EditorShowStateImageRectDeferredHandler) {
            deferredQueues[16].enqueue(handler);
        }
        if (handler instanceof EditorShowStateEditModeHandler) {
            immediateQueues[17].enqueue(handler);
        }
        if (handler instanceof EditorShowStateEditModeDeferredHandler) {
            deferredQueues[17].enqueue(handler);
        }
        if (handler instanceof EditorShowStateIsReadyHandler) {
            immediateQueues[18].enqueue(handler);
        }
        if (handler instanceof EditorShowStateIsReadyDeferredHandler) {
            deferredQueues[18].enqueue(handler);
        }
        if (handler instanceof EditorShowStateCanvasModeHandler) {
            immediateQueues[19].enqueue(handler);
        }
        if (handler instanceof EditorShowStateCanvasModeDeferredHandler) {
            deferredQueues[19].enqueue(handler);
        }
        if (handler instanceof EditorShowStateStageOverlapHandler) {
            immediateQueues[20].enqueue(handler);
        }
        if (handler instanceof EditorShowStateStageOverlapDeferredHandler) {
            deferredQueues[20].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewIsReadyHandler) {
            immediateQueues[21].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewIsReadyDeferredHandler) {
            deferredQueues[21].enqueue(handler);
        }
        if (handler instanceof EditorShowStateTransformationHandler) {
            immediateQueues[22].enqueue(handler);
        }
        if (handler instanceof EditorShowStateTransformationDeferredHandler) {
            deferredQueues[22].enqueue(handler);
        }
        if (handler instanceof EditorShowStateUiOverlayInvalidHandler) {
            immediateQueues[23].enqueue(handler);
        }
        if (handler instanceof EditorShowStateUiOverlayInvalidDeferredHandler) {
            deferredQueues[23].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerDoubleTappedHandler) {
            immediateQueues[24].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerDoubleTappedDeferredHandler) {
            deferredQueues[24].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewDirtyHandler) {
            immediateQueues[25].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewDirtyDeferredHandler) {
            deferredQueues[25].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewRenderedHandler) {
            immediateQueues[26].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewRenderedDeferredHandler) {
            deferredQueues[26].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchStartHandler) {
            immediateQueues[27].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchStartDeferredHandler) {
            deferredQueues[27].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchEndHandler) {
            immediateQueues[28].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchEndDeferredHandler) {
            deferredQueues[28].enqueue(handler);
        }
        if (handler instanceof EditorShowStateStateRevertedHandler) {
            immediateQueues[29].enqueue(handler);
        }
        if (handler instanceof EditorShowStateStateRevertedDeferredHandler) {
            deferredQueues[29].enqueue(handler);
        }
        // Slots 30 to 44, HistoryState and LayerListSettings, whose queues use BATCH actions.
        if (handler instanceof HistoryStateUndoHandler) {
            immediateQueues[30].enqueue(handler);
        }
        if (handler instanceof HistoryStateUndoDeferredHandler) {
            deferredQueues[30].enqueue(handler);
        }
        if (handler instanceof HistoryStateRedoHandler) {
            immediateQueues[31].enqueue(handler);
        }
        if (handler instanceof HistoryStateRedoDeferredHandler) {
            deferredQueues[31].enqueue(handler);
        }
        if (handler instanceof HistoryStateHistoryLevelListCreatedHandler) {
            immediateQueues[32].enqueue(handler);
        }
        if (handler instanceof HistoryStateHistoryLevelListCreatedDeferredHandler) {
            deferredQueues[32].enqueue(handler);
        }
        if (handler instanceof HistoryStateCurrentStateUpdatedHandler) {
            immediateQueues[33].enqueue(handler);
        }
        if (handler instanceof HistoryStateCurrentStateUpdatedDeferredHandler) {
            deferredQueues[33].enqueue(handler);
        }
        if (handler instanceof HistoryStateHistoryCreatedHandler) {
            immediateQueues[34].enqueue(handler);
        }
        if (handler instanceof HistoryStateHistoryCreatedDeferredHandler) {
            deferredQueues[34].enqueue(handler);
        }
        if (handler instanceof HistoryStateStateRevertedHandler) {
            immediateQueues[35].enqueue(handler);
        }
        if (handler instanceof HistoryStateStateRevertedDeferredHandler) {
            deferredQueues[35].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsStateRevertedHandler) {
            immediateQueues[36].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsStateRevertedDeferredHandler) {
            deferredQueues[36].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsAddLayerHandler) {
            immediateQueues[37].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsAddLayerDeferredHandler) {
            deferredQueues[37].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsLayerListHandler) {
            immediateQueues[38].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsLayerListDeferredHandler) {
            deferredQueues[38].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsRemoveLayerHandler) {
            immediateQueues[39].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsRemoveLayerDeferredHandler) {
            deferredQueues[39].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsActiveLayerHandler) {
            immediateQueues[40].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsActiveLayerDeferredHandler) {
            deferredQueues[40].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsSelectedLayerHandler) {
            immediateQueues[41].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsSelectedLayerDeferredHandler) {
            deferredQueues[41].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsBackgroundColorHandler) {
            immediateQueues[42].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsBackgroundColorDeferredHandler) {
            deferredQueues[42].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsBringToFrontHandler) {
            immediateQueues[43].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsBringToFrontDeferredHandler) {
            deferredQueues[43].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsPreviewDirtyHandler) {
            immediateQueues[44].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsPreviewDirtyDeferredHandler) {
            deferredQueues[44].enqueue(handler);
        }
        // Slots 45 and 48 to 56 test the same Element* types whose forwardAll constants the
        // constructor gave those slots. Slots 46 and 47 in between use OverlaySettings handler
        // types.
        if (handler instanceof ElementDispatcher) {
            immediateQueues[45].enqueue(handler);
        }
        if (handler instanceof ElementCollector) {
            deferredQueues[45].enqueue(handler);
        }
        if (handler instanceof OverlaySettingsBackdropHandler) {
            immediateQueues[46].enqueue(handler);
        }
        if (handler instanceof OverlaySettingsBackdropDeferredHandler) {
            deferredQueues[46].enqueue(handler);
        }
        if (handler instanceof OverlaySettingsBlendModeHandler) {
            immediateQueues[47].enqueue(handler);
        }
        if (handler instanceof OverlaySettingsBlendModeDeferredHandler) {
            deferredQueues[47].enqueue(handler);
        }
        if (handler instanceof ElementSink) {
            immediateQueues[48].enqueue(handler);
        }
        if (handler instanceof ElementReceiver) {
            deferredQueues[48].enqueue(handler);
        }
        if (handler instanceof ElementObserver) {
            immediateQueues[49].enqueue(handler);
        }
        if (handler instanceof ElementSubscriber) {
            deferredQueues[49].enqueue(handler);
        }
        if (handler instanceof ElementAcceptor) {
            immediateQueues[50].enqueue(handler);
        }
        if (handler instanceof ElementListener) {
            deferredQueues[50].enqueue(handler);
        }
        if (handler instanceof ElementCallback) {
            immediateQueues[51].enqueue(handler);
        }
        if (handler instanceof ElementWriter) {
            deferredQueues[51].enqueue(handler);
        }
        if (handler instanceof ElementPusher) {
            immediateQueues[52].enqueue(handler);
        }
        if (handler instanceof ElementFeeder) {
            deferredQueues[52].enqueue(handler);
        }
        if (handler instanceof ElementTarget) {
            immediateQueues[53].enqueue(handler);
        }
        if (handler instanceof ElementDelegate) {
            deferredQueues[53].enqueue(handler);
        }
        if (handler instanceof ElementEmitter) {
            immediateQueues[54].enqueue(handler);
        }
        if (handler instanceof ElementProcessor) {
            deferredQueues[54].enqueue(handler);
        }
        if (handler instanceof ElementRecorder) {
            immediateQueues[55].enqueue(handler);
        }
        if (handler instanceof ElementPublisher) {
            deferredQueues[55].enqueue(handler);
        }
        if (handler instanceof ElementLoader) {
            immediateQueues[56].enqueue(handler);
        }
        if (handler instanceof ElementRemover) {
            deferredQueues[56].enqueue(handler);
        }
        // TransformSettings slots 57 to 64 follow the constructor's pairings. ForEachSetter and
        // ForEachRemover belong to slot 57 even though they are imported last.
        if (handler instanceof ForEachSetter) {
            immediateQueues[57].enqueue(handler);
        }
        if (handler instanceof ForEachRemover) {
            deferredQueues[57].enqueue(handler);
        }
        if (handler instanceof ForEachCallback) {
            immediateQueues[58].enqueue(handler);
        }
        if (handler instanceof ForEachProcessor) {
            deferredQueues[58].enqueue(handler);
        }
        if (handler instanceof ForEachSink) {
            immediateQueues[59].enqueue(handler);
        }
        if (handler instanceof ForEachEmitter) {
            deferredQueues[59].enqueue(handler);
        }
        if (handler instanceof ForEachUpdater) {
            immediateQueues[60].enqueue(handler);
        }
        if (handler instanceof ForEachWriter) {
            deferredQueues[60].enqueue(handler);
        }
        if (handler instanceof ForEachObserver) {
            immediateQueues[61].enqueue(handler);
        }
        if (handler instanceof ForEachCollector) {
            deferredQueues[61].enqueue(handler);
        }
        if (handler instanceof ForEachApplier) {
            immediateQueues[62].enqueue(handler);
        }
        if (handler instanceof ForEachMapper) {
            deferredQueues[62].enqueue(handler);
        }
        if (handler instanceof ForEachAcceptor) {
            immediateQueues[63].enqueue(handler);
        }
        if (handler instanceof ForEachReporter) {
            deferredQueues[63].enqueue(handler);
        }
        // Last pair, for slot 64. A new event needs its own pair of checks added here.
        if (handler instanceof ForEachDispatcher) {
            immediateQueues[64].enqueue(handler);
        }
        if (handler instanceof ForEachNotifier) {
            deferredQueues[64].enqueue(handler);
        }
    }

    /**
     * Builds an OverlayAttachment for the provider and keeps no reference to it, so any effect
     * comes from that class's constructor.
     */
    @Override
    public void attachTo(SettingsProvider app) {
        new OverlayAttachment(app);
    }

    /**
     * Resolves the adapter class through ImplementationRegistry.classMap with the same superclass
     * walk as addListener, then removes the listener from the cached adapter. The adapter itself
     * stays in its queues even after its last listener is gone.
     */
    @Override
    public void removeListener(Object listener) {
        Class<?> handlerClass = listener.getClass();
        Class<?> handlerAdapterClass = ImplementationRegistry.classMap.get(handlerClass);

        // The walk runs without the lock. Only the cache read below is locked.
        while (handlerAdapterClass == null) {
            handlerClass = handlerClass.getSuperclass();
            handlerAdapterClass = ImplementationRegistry.classMap.get(handlerClass);
            if (handlerClass == null || handlerClass == Object.class) {
                break;
            }
        }

        // Only the cache read is locked; the removal itself runs after the lock is released.
        lock.lock();
        ObjectCollection handler = handlerCache.get(handlerAdapterClass);
        lock.unlock();

        // No cached adapter means the listener was never added through a cached adapter, so there
        // is nothing to remove.
        if (handler != null) {
            handler.remove(listener);
        }

    }

    /**
     * Queue whose flushes are coalesced and run later through the task manager.
     */
    protected static final class DeferredObserverQueue extends ObserverQueue {
        /**
         * true from the moment flush posts flushTask until that task starts running. volatile
         * makes the main thread's reset visible to the thread that calls flush next.
         */
        protected volatile boolean scheduled = false;

        /**
         * One reusable task per queue. Posting it repeatedly never creates extra task objects.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before iterating, so a setVersion that arrives during the pass schedules
                // one more pass instead of being dropped.
                scheduled = false;
                // Uses the lock inherited from ObserverQueue, the same one enqueue takes, so
                // adapters cannot be added to the list while this loop walks it.
                lock.lock();
                // The pass runs at main-thread time and reads the current stateDirty values.
                // Example: setVersion(25) three times before the task runs gives one pass over
                // deferredQueues[25].
                for (ObjectCollection handler : queue) {
                    action.accept(handler);
                }
                lock.unlock();
            }
        };

        /**
         * Adds nothing to construction. Only flush behaves differently from ObserverQueue.
         */
        public DeferredObserverQueue(StateHandler stateHandler, boolean[] versionMap,
                                     String path,
                                     ObjectConsumer action) {
            super(stateHandler, versionMap, path, action);
        }

        /**
         * synchronized on the queue, so two threads cannot both see scheduled as false and post
         * the task twice.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                // TaskManager decides when flushTask actually runs. Until it runs, scheduled stays
                // true and further flush calls return without posting.
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }

    /**
     * Holds the adapter instances registered for one event slot and the action to run over each.
     * The base class flushes synchronously, and DeferredObserverQueue overrides flush to post the
     * work instead.
     */
    protected static class ObserverQueue {
        /**
         * One lock per queue, taken by flush and enqueue around their use of the list.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Handed to each adapter's applyState when it is enqueued.
         */
        protected StateHandler stateHandler;
        /**
         * The constant chosen in the PESDKEvents constructor for this slot. It is applied to every
         * adapter in the list.
         */
        protected ObjectConsumer action;
        /**
         * Holds the same key string that eventIndices maps to this slot.
         */
        protected String key;
        /**
         * The shared stateDirty array, not a copy. It is passed to each adapter's applyState in
         * enqueue.
         */
        protected boolean[] dirtyFlags;
        /**
         * The adapter instances for this slot.
         */
        protected LockedList<ObjectCollection> queue;

        public ObserverQueue(StateHandler stateHandler, boolean[] versionMap, String stateKey,
                             ObjectConsumer action) {
            this.stateHandler = stateHandler;
            this.action = action;
            this.key = stateKey;
            this.dirtyFlags = versionMap;
            // The empty braces make an anonymous subclass of LockedList rather than a plain
            // instance.
            queue = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Runs on the caller's thread. An empty list does nothing.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection handler : queue) {
                action.accept(handler);
            }
            lock.unlock();
        }

        /**
         * applyState runs before the lock is taken and before the adapter joins the list. From
         * addListener's path, registerHandler runs once per adapter instance, so each queue gets a
         * given adapter once from there.
         */
        public void enqueue(ObjectCollection handler) {
            handler.applyState(stateHandler, dirtyFlags);
            lock.lock();
            queue.addIfAbsent(handler);
            lock.unlock();
        }

    }


}
