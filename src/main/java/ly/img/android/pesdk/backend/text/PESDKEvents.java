/*
 * Routes state-change events from editor state objects to groups of listeners. Each event has a
 * fixed index from 0 to 68 and a name of the form State_EVENT. The constructor builds an immediate
 * handler and a deferred handler for every index, and all of them share one dirty-flag array.
 * addListener resolves a listener's implementation class, then creates or reuses one
 * ObjectCollection for that class; a new collection goes to registerHandler, which enqueues it in
 * every handler whose interface it implements. setVersion marks an index dirty and flushes both of
 * its handlers: the immediate one runs its consumer on the calling thread, and the deferred one
 * posts a task to the main thread. Only the constructor taking a SettingsStateManager builds the
 * handler tables, so events and listeners work only on an instance created that way.
 */
package ly.img.android.pesdk.backend.text;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyEvent;
import ly.img.android.consumer.AssetConfigConfigDirtyDeferredEvent;
import ly.img.android.consumer.AssetConfigStateRevertedEvent;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredEvent;
import ly.img.android.consumer.ColorPipetteStateStateRevertedEvent;
import ly.img.android.consumer.ColorPipetteStateStateRevertedDeferredEvent;
import ly.img.android.consumer.ColorPipetteStatePositionEvent;
import ly.img.android.consumer.ColorPipetteStatePositionDeferredEvent;
import ly.img.android.consumer.ColorPipetteStateColorEvent;
import ly.img.android.consumer.ColorPipetteStateColorDeferredEvent;
import ly.img.android.consumer.ColorPipetteStateSmoothColorEvent;
import ly.img.android.consumer.ColorPipetteStateSmoothColorDeferredEvent;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedEvent;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedDeferredEvent;
import ly.img.android.consumer.EditorLoadSettingsSourceImageEvent;
import ly.img.android.consumer.EditorLoadSettingsSourceImageDeferredEvent;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoEvent;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoDeferredEvent;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyEvent;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyDeferredEvent;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenEvent;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenDeferredEvent;
import ly.img.android.consumer.EditorSaveSettingsOutputPathEvent;
import ly.img.android.consumer.EditorSaveSettingsOutputPathDeferredEvent;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityEvent;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityDeferredEvent;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeEvent;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeDeferredEvent;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedEvent;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedDeferredEvent;
import ly.img.android.consumer.EditorShowStateChangeSizeEvent;
import ly.img.android.consumer.EditorShowStateChangeSizeDeferredEvent;
import ly.img.android.consumer.EditorShowStateImageRectEvent;
import ly.img.android.consumer.EditorShowStateImageRectDeferredEvent;
import ly.img.android.consumer.EditorShowStateEditModeEvent;
import ly.img.android.consumer.EditorShowStateEditModeDeferredEvent;
import ly.img.android.consumer.EditorShowStateIsReadyEvent;
import ly.img.android.consumer.EditorShowStateIsReadyDeferredEvent;
import ly.img.android.consumer.EditorShowStateCanvasModeEvent;
import ly.img.android.consumer.EditorShowStateCanvasModeDeferredEvent;
import ly.img.android.consumer.EditorShowStateStageOverlapEvent;
import ly.img.android.consumer.EditorShowStateStageOverlapDeferredEvent;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyEvent;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyDeferredEvent;
import ly.img.android.consumer.EditorShowStateTransformationEvent;
import ly.img.android.consumer.EditorShowStateTransformationDeferredEvent;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidEvent;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidDeferredEvent;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedEvent;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedDeferredEvent;
import ly.img.android.consumer.EditorShowStatePreviewDirtyEvent;
import ly.img.android.consumer.EditorShowStatePreviewDirtyDeferredEvent;
import ly.img.android.consumer.EditorShowStatePreviewRenderedEvent;
import ly.img.android.consumer.EditorShowStatePreviewRenderedDeferredEvent;
import ly.img.android.consumer.EditorShowStateLayerTouchStartEvent;
import ly.img.android.consumer.EditorShowStateLayerTouchStartDeferredEvent;
import ly.img.android.consumer.EditorShowStateLayerTouchEndEvent;
import ly.img.android.consumer.EditorShowStateLayerTouchEndDeferredEvent;
import ly.img.android.consumer.EditorShowStateStateRevertedEvent;
import ly.img.android.consumer.EditorShowStateStateRevertedDeferredEvent;
import ly.img.android.consumer.HistoryStateUndoEvent;
import ly.img.android.consumer.HistoryStateUndoDeferredEvent;
import ly.img.android.consumer.HistoryStateRedoEvent;
import ly.img.android.consumer.HistoryStateRedoDeferredEvent;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedEvent;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedDeferredEvent;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedEvent;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedDeferredEvent;
import ly.img.android.consumer.HistoryStateHistoryCreatedEvent;
import ly.img.android.consumer.HistoryStateHistoryCreatedDeferredEvent;
import ly.img.android.consumer.HistoryStateStateRevertedEvent;
import ly.img.android.consumer.HistoryStateStateRevertedDeferredEvent;
import ly.img.android.consumer.LayerListSettingsStateRevertedEvent;
import ly.img.android.consumer.LayerListSettingsStateRevertedDeferredEvent;
import ly.img.android.consumer.LayerListSettingsAddLayerEvent;
import ly.img.android.consumer.LayerListSettingsAddLayerDeferredEvent;
import ly.img.android.consumer.LayerListSettingsLayerListEvent;
import ly.img.android.consumer.LayerListSettingsLayerListDeferredEvent;
import ly.img.android.consumer.LayerListSettingsRemoveLayerEvent;
import ly.img.android.consumer.LayerListSettingsRemoveLayerDeferredEvent;
import ly.img.android.consumer.LayerListSettingsActiveLayerEvent;
import ly.img.android.consumer.LayerListSettingsActiveLayerDeferredEvent;
import ly.img.android.consumer.LayerListSettingsSelectedLayerEvent;
import ly.img.android.consumer.LayerListSettingsSelectedLayerDeferredEvent;
import ly.img.android.consumer.LayerListSettingsBackgroundColorEvent;
import ly.img.android.consumer.LayerListSettingsBackgroundColorDeferredEvent;
import ly.img.android.consumer.LayerListSettingsBringToFrontEvent;
import ly.img.android.consumer.LayerListSettingsBringToFrontDeferredEvent;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyEvent;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyDeferredEvent;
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
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.SettingsStateManager;
import ly.img.android.pesdk.backend.text.classmap.ClassMapRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Serves as the StateRegistry, tying state classes and event names to numeric indices and keeping
 * the per-index handlers that deliver events.
 */
public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.StateRegistry {
    /**
     * Maps each event name to its index. Only the constructor taking a state manager fills it, and
     * getMap returns this same map object, so callers see later changes and can make them.
     */
    public HashMap<String, Integer> eventIndexByName = new HashMap<String, Integer>();
    /**
     * Holds one collection per resolved implementation class, so every listener that resolves to
     * the same class is added to one shared collection. It is read and written only while lock is
     * held.
     */
    private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<>();
    /**
     * Guards handlersByClass only; each EventHandler has its own lock for its pending list, so
     * delivering an event never waits on this one.
     */
    protected Lock lock = new ReentrantLock();
    // One flag per event index, shared with every registered handler collection.
    private boolean[] dirtyFlags;
    /**
     * Handlers that deliver synchronously when setVersion runs. Slot i here pairs with slot i of
     * deferredHandlers and of dirtyFlags.
     */
    private EventHandler[] immediateHandlers;
    /**
     * Handlers whose delivery is posted to the main thread. Every slot the constructor fills holds
     * a DeferredEventHandler, which coalesces repeated flushes.
     */
    private EventHandler[] deferredHandlers;

    /**
     * Builds the full event table. Each handler keeps the given state manager and hands it to each
     * collection enqueued into it.
     */
    @Keep
    public PESDKEvents(SettingsStateManager stateManager) {
        // The size 69 is the highest index assigned below (68) plus one. Adding an event means
        // raising all three sizes together and adding its name, both handlers and the matching
        // registerHandler checks.
        this.dirtyFlags = new boolean[69];
        this.immediateHandlers = new EventHandler[69];
        this.deferredHandlers = new EventHandler[69];
        // Indices are assigned in contiguous blocks per state class: AssetConfig 0–1,
        // ColorPipetteState 2–5, EditorLoadSettings 6–10, EditorSaveSettings 11–14,
        // EditorShowState 15–29, HistoryState 30–35, LayerListSettings 36–44, ProgressState 45–50,
        // TextLayerSettings 51–60, TransformSettings 61–68. getIndexOf returns the first index of
        // each block.
        eventIndexByName.put("AssetConfig_CONFIG_DIRTY", 0);
        // Both handlers of one index get the same shared dirtyFlags array and the same event name.
        // They differ only in the consumer they apply and in the thread on which delivery happens.
        this.immediateHandlers[0] = new EventHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyEvent.forwarder);
        this.deferredHandlers[0] = new DeferredEventHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredEvent.forwarder);
        eventIndexByName.put("AssetConfig_STATE_REVERTED", 1);
        this.immediateHandlers[1] = new EventHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedEvent.FORWARDER);
        this.deferredHandlers[1] = new DeferredEventHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredEvent.FORWARDER);
        eventIndexByName.put("ColorPipetteState_STATE_REVERTED", 2);
        this.immediateHandlers[2] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedEvent.forwarder);
        this.deferredHandlers[2] = new DeferredEventHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredEvent.forwarder);
        eventIndexByName.put("ColorPipetteState_POSITION", 3);
        this.immediateHandlers[3] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionEvent.forwarder);
        this.deferredHandlers[3] = new DeferredEventHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredEvent.forwarder);
        eventIndexByName.put("ColorPipetteState_COLOR", 4);
        this.immediateHandlers[4] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorEvent.forwarder);
        this.deferredHandlers[4] = new DeferredEventHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredEvent.forwarder);
        eventIndexByName.put("ColorPipetteState_SMOOTH_COLOR", 5);
        this.immediateHandlers[5] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorEvent.forwarder);
        this.deferredHandlers[5] = new DeferredEventHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredEvent.forwarder);
        // The EditorLoadSettings block starts here at 6, the value getIndexOf returns for
        // EditorLoadSettings and its subclasses.
        eventIndexByName.put("EditorLoadSettings_STATE_REVERTED", 6);
        this.immediateHandlers[6] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedEvent.FORWARDER);
        this.deferredHandlers[6] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        this.immediateHandlers[7] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageEvent.FORWARDER);
        this.deferredHandlers[7] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        this.immediateHandlers[8] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoEvent.FORWARDER);
        this.deferredHandlers[8] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        this.immediateHandlers[9] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyEvent.forwarder);
        this.deferredHandlers[9] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredEvent.forwarder);
        eventIndexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        this.immediateHandlers[10] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenEvent.forwarder);
        this.deferredHandlers[10] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredEvent.forwarder);
        // The EditorSaveSettings block, 11–14. Its consumers come from the FORWARDER field of each
        // event type, while some earlier blocks use forwarder; both are passed as ObjectConsumer
        // in the same way.
        eventIndexByName.put("EditorSaveSettings_OUTPUT_PATH", 11);
        this.immediateHandlers[11] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathEvent.FORWARDER);
        this.deferredHandlers[11] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorSaveSettings_JPEG_QUALITY", 12);
        this.immediateHandlers[12] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityEvent.FORWARDER);
        this.deferredHandlers[12] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorSaveSettings_CHANGE_SIZE", 13);
        this.immediateHandlers[13] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeEvent.FORWARDER);
        this.deferredHandlers[13] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorSaveSettings_STATE_REVERTED", 14);
        this.immediateHandlers[14] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedEvent.FORWARDER);
        this.deferredHandlers[14] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredEvent.FORWARDER);
        // The EditorShowState block, 15–29, is the largest. getIndexOf maps EditorShowState to 15,
        // so a caller that adds an offset to that base reaches indices 15 through 29.
        eventIndexByName.put("EditorShowState_CHANGE_SIZE", 15);
        this.immediateHandlers[15] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeEvent.FORWARDER);
        this.deferredHandlers[15] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_IMAGE_RECT", 16);
        this.immediateHandlers[16] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectEvent.FORWARDER);
        this.deferredHandlers[16] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_EDIT_MODE", 17);
        this.immediateHandlers[17] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeEvent.FORWARDER);
        this.deferredHandlers[17] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_IS_READY", 18);
        this.immediateHandlers[18] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyEvent.FORWARDER);
        this.deferredHandlers[18] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_CANVAS_MODE", 19);
        this.immediateHandlers[19] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeEvent.FORWARDER);
        this.deferredHandlers[19] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_STAGE_OVERLAP", 20);
        this.immediateHandlers[20] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapEvent.FORWARDER);
        this.deferredHandlers[20] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_PREVIEW_IS_READY", 21);
        this.immediateHandlers[21] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyEvent.FORWARDER);
        this.deferredHandlers[21] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_TRANSFORMATION", 22);
        this.immediateHandlers[22] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationEvent.FORWARDER);
        this.deferredHandlers[22] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        this.immediateHandlers[23] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidEvent.FORWARDER);
        this.deferredHandlers[23] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        this.immediateHandlers[24] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedEvent.FORWARDER);
        this.deferredHandlers[24] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_PREVIEW_DIRTY", 25);
        this.immediateHandlers[25] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyEvent.FORWARDER);
        this.deferredHandlers[25] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_PREVIEW_RENDERED", 26);
        this.immediateHandlers[26] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedEvent.FORWARDER);
        this.deferredHandlers[26] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_LAYER_TOUCH_START", 27);
        this.immediateHandlers[27] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartEvent.FORWARDER);
        this.deferredHandlers[27] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_LAYER_TOUCH_END", 28);
        this.immediateHandlers[28] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndEvent.FORWARDER);
        this.deferredHandlers[28] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredEvent.FORWARDER);
        eventIndexByName.put("EditorShowState_STATE_REVERTED", 29);
        this.immediateHandlers[29] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedEvent.FORWARDER);
        this.deferredHandlers[29] = new DeferredEventHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredEvent.FORWARDER);
        // The HistoryState block, 30–35, takes its consumers from each event type's BATCH field.
        // These are stored and applied exactly like the forwarder consumers of earlier blocks.
        eventIndexByName.put("HistoryState_UNDO", 30);
        this.immediateHandlers[30] = new EventHandler(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoEvent.BATCH);
        this.deferredHandlers[30] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredEvent.BATCH);
        eventIndexByName.put("HistoryState_REDO", 31);
        this.immediateHandlers[31] = new EventHandler(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoEvent.BATCH);
        this.deferredHandlers[31] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredEvent.BATCH);
        eventIndexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        this.immediateHandlers[32] = new EventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedEvent.BATCH);
        this.deferredHandlers[32] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredEvent.BATCH);
        eventIndexByName.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        this.immediateHandlers[33] = new EventHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedEvent.BATCH);
        this.deferredHandlers[33] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredEvent.BATCH);
        eventIndexByName.put("HistoryState_HISTORY_CREATED", 34);
        this.immediateHandlers[34] = new EventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedEvent.BATCH);
        this.deferredHandlers[34] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredEvent.BATCH);
        eventIndexByName.put("HistoryState_STATE_REVERTED", 35);
        this.immediateHandlers[35] = new EventHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedEvent.BATCH);
        this.deferredHandlers[35] = new DeferredEventHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredEvent.BATCH);
        // The LayerListSettings block, 36–44. getIndexOf maps LayerListSettings to its first
        // index, 36.
        eventIndexByName.put("LayerListSettings_STATE_REVERTED", 36);
        this.immediateHandlers[36] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedEvent.BATCH);
        this.deferredHandlers[36] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredEvent.BATCH);
        eventIndexByName.put("LayerListSettings_ADD_LAYER", 37);
        this.immediateHandlers[37] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerEvent.BATCH);
        this.deferredHandlers[37] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredEvent.BATCH);
        eventIndexByName.put("LayerListSettings_LAYER_LIST", 38);
        this.immediateHandlers[38] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListEvent.BATCH);
        this.deferredHandlers[38] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredEvent.BATCH);
        eventIndexByName.put("LayerListSettings_REMOVE_LAYER", 39);
        this.immediateHandlers[39] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerEvent.BATCH);
        this.deferredHandlers[39] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredEvent.BATCH);
        eventIndexByName.put("LayerListSettings_ACTIVE_LAYER", 40);
        this.immediateHandlers[40] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerEvent.BATCH);
        this.deferredHandlers[40] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredEvent.BATCH);
        eventIndexByName.put("LayerListSettings_SELECTED_LAYER", 41);
        this.immediateHandlers[41] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerEvent.BATCH);
        this.deferredHandlers[41] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredEvent.BATCH);
        eventIndexByName.put("LayerListSettings_BACKGROUND_COLOR", 42);
        this.immediateHandlers[42] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorEvent.BATCH);
        this.deferredHandlers[42] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredEvent.BATCH);
        eventIndexByName.put("LayerListSettings_BRING_TO_FRONT", 43);
        this.immediateHandlers[43] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontEvent.BATCH);
        this.deferredHandlers[43] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredEvent.BATCH);
        eventIndexByName.put("LayerListSettings_PREVIEW_DIRTY", 44);
        this.immediateHandlers[44] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyEvent.BATCH);
        this.deferredHandlers[44] = new DeferredEventHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredEvent.BATCH);
        // The ProgressState block, 45–50, takes its consumers from the forwardAll fields of
        // Element types. The type used in each slot is the same type registerHandler tests for
        // that slot.
        eventIndexByName.put("ProgressState_PREVIEW_BUSY", 45);
        // For example, slot 45 uses ElementCallback's consumer for the immediate handler and
        // ElementWriter's for the deferred one, and registerHandler sends ElementCallback and
        // ElementWriter collections to those two slots.
        this.immediateHandlers[45] = new EventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        this.deferredHandlers[45] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        eventIndexByName.put("ProgressState_PREVIEW_IDLE", 46);
        this.immediateHandlers[46] = new EventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        this.deferredHandlers[46] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        eventIndexByName.put("ProgressState_EXPORT_START", 47);
        this.immediateHandlers[47] = new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        this.deferredHandlers[47] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        eventIndexByName.put("ProgressState_EXPORT_FINISH", 48);
        this.immediateHandlers[48] = new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        this.deferredHandlers[48] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        eventIndexByName.put("ProgressState_EXPORT_PROGRESS", 49);
        this.immediateHandlers[49] = new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        this.deferredHandlers[49] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        eventIndexByName.put("ProgressState_STATE_REVERTED", 50);
        this.immediateHandlers[50] = new EventHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        this.deferredHandlers[50] = new DeferredEventHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // The TextLayerSettings block, 51–60, mixes ForEach types (forEachAdapter) and Element
        // types (forwardAll) from slot to slot. registerHandler follows the same pairing index by
        // index.
        eventIndexByName.put("TextLayerSettings_STATE_REVERTED", 51);
        this.immediateHandlers[51] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_STATE_REVERTED", ForEachHandler.forEachAdapter);
        this.deferredHandlers[51] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_STATE_REVERTED", ForEachVisitor.forEachAdapter);
        eventIndexByName.put("TextLayerSettings_CONFIG", 52);
        this.immediateHandlers[52] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_CONFIG", ElementFormatter.forwardAll);
        this.deferredHandlers[52] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_CONFIG", ElementPrinter.forwardAll);
        eventIndexByName.put("TextLayerSettings_POSITION", 53);
        this.immediateHandlers[53] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_POSITION", ForEachConsumer.forEachAdapter);
        this.deferredHandlers[53] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_POSITION", ForEachAction.forEachAdapter);
        eventIndexByName.put("TextLayerSettings_TEXT_SIZE", 54);
        this.immediateHandlers[54] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_TEXT_SIZE", ForEachReceiver.forEachAdapter);
        this.deferredHandlers[54] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_TEXT_SIZE", ForEachListener.forEachAdapter);
        eventIndexByName.put("TextLayerSettings_EDIT_MODE", 55);
        this.immediateHandlers[55] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_EDIT_MODE", ElementNotifier.forwardAll);
        this.deferredHandlers[55] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_EDIT_MODE", ElementTracker.forwardAll);
        eventIndexByName.put("TextLayerSettings_COLOR_FILTER", 56);
        this.immediateHandlers[56] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_COLOR_FILTER", ElementRotator.forwardAll);
        this.deferredHandlers[56] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_COLOR_FILTER", ElementSerializer.forwardAll);
        eventIndexByName.put("TextLayerSettings_FLIP_VERTICAL", 57);
        this.immediateHandlers[57] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", ElementCursor.forwardAll);
        this.deferredHandlers[57] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", ElementStepper.forwardAll);
        eventIndexByName.put("TextLayerSettings_FLIP_HORIZONTAL", 58);
        this.immediateHandlers[58] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", ElementMonitor.forwardAll);
        this.deferredHandlers[58] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", ElementVisitor.forwardAll);
        eventIndexByName.put("TextLayerSettings_PLACEMENT_INVALID", 59);
        this.immediateHandlers[59] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ElementSequencer.forwardAll);
        this.deferredHandlers[59] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ElementSelector.forwardAll);
        eventIndexByName.put("TextLayerSettings_BOUNDING_BOX", 60);
        this.immediateHandlers[60] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", ElementMeasurer.forwardAll);
        this.deferredHandlers[60] = new DeferredEventHandler(stateManager, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", ElementScaler.forwardAll);
        // The TransformSettings block, 61–68, uses only ForEach forEachAdapter consumers. Index 68
        // is the last slot, which is why the arrays hold 69 entries.
        eventIndexByName.put("TransformSettings_STATE_REVERTED", 61);
        this.immediateHandlers[61] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        this.deferredHandlers[61] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        eventIndexByName.put("TransformSettings_ASPECT", 62);
        this.immediateHandlers[62] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        this.deferredHandlers[62] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        eventIndexByName.put("TransformSettings_CROP_RECT", 63);
        this.immediateHandlers[63] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        this.deferredHandlers[63] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        eventIndexByName.put("TransformSettings_ROTATION", 64);
        this.immediateHandlers[64] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        this.deferredHandlers[64] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        eventIndexByName.put("TransformSettings_ORIENTATION", 65);
        this.immediateHandlers[65] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        this.deferredHandlers[65] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        eventIndexByName.put("TransformSettings_ORIENTATION_OFFSET", 66);
        this.immediateHandlers[66] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        this.deferredHandlers[66] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        eventIndexByName.put("TransformSettings_HORIZONTAL_FLIP", 67);
        this.immediateHandlers[67] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        this.deferredHandlers[67] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        eventIndexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 68);
        this.immediateHandlers[68] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        this.deferredHandlers[68] = new DeferredEventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
    }

    /**
     * Sets up only the field initializers: eventIndexByName stays empty, and dirtyFlags and both
     * handler arrays stay null. getMap therefore returns an empty map on such an instance.
     */
    @Keep
    public PESDKEvents() {
    }

    /**
     * Returns the first event index of the block for the state class that type is or extends, or
     * -1 for a type outside all ten state classes.
     */
    @Override
    public int getIndexOf(Class type) {
        // The checks run top to bottom and the first isAssignableFrom match wins. For example, a
        // subclass of TextLayerSettings yields 51, EditorShowState yields 15 even though its check
        // comes before EditorLoadSettings (6), and String yields -1.
        return AssetConfig.class.isAssignableFrom(type) ? 0 :
            ColorPipetteState.class.isAssignableFrom(type) ? 2 :
            EditorShowState.class.isAssignableFrom(type) ? 15 :
            EditorLoadSettings.class.isAssignableFrom(type) ? 6 :
            EditorSaveSettings.class.isAssignableFrom(type) ? 11 :
            TextLayerSettings.class.isAssignableFrom(type) ? 51 :
            LayerListSettings.class.isAssignableFrom(type) ? 36 :
            ProgressState.class.isAssignableFrom(type) ? 45 :
            TransformSettings.class.isAssignableFrom(type) ? 61 :
            HistoryState.class.isAssignableFrom(type) ? 30 : -1;
    }

    /**
     * Exposes the name-to-index table filled by the constructor, so callers can look up an index
     * by event name, e.g. "HistoryState_UNDO" to 30.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        // Returns the live field, so changes made by the caller are seen by every later caller.
        return this.eventIndexByName;
    }

    /**
     * Marks event id as changed and triggers both of its handlers. The id must be 0–68, on an
     * instance built with a state manager, for the array accesses to succeed.
     */
    @Override
    public void setVersion(int id) {
        // The flag is set before either flush, so any collection reading the shared array during
        // delivery already sees it set. Nothing in this class clears a flag once set.
        this.dirtyFlags[id] = true;
        EventHandler immediate = this.immediateHandlers[id];
        EventHandler deferred = this.deferredHandlers[id];
        // The null checks cover empty slots. The state-manager constructor fills every slot 0–68
        // with both handlers, so on such an instance both branches run.
        if (immediate != null) {
            // Runs every collection in the immediate handler's pending list through its consumer
            // on this thread, before the deferred handler is even asked to schedule.
            immediate.flush();
        }
        if (deferred != null) {
            // For the deferred handler this only posts flushTask through
            // TaskManager.runOnMainThread, and posts nothing if a task for this slot is still
            // waiting.
            deferred.flush();
        }
    }

    /**
     * Resolves listener to an implementation class, makes sure one collection exists and is
     * registered for that class, then adds listener to that collection.
     */
    @Override
    public void addListener(Object listener) {
        // The map is read and written only while the lock is held, and it is keyed by the
        // implementation class.
        lock.lock();
            // Walk up the class hierarchy until a registered implementation class is found.
            Class type = listener.getClass();
            // The lookup starts from the listener's own class in ClassMapRegistry.classMap; a
            // direct hit skips the loop below.
            Class implClass = ClassMapRegistry.classMap.get(type);
            // Walks up the superclasses. For example, a listener of class C with no map entry,
            // whose parent B has one, resolves to B's entry. The loop stops after checking Object
            // or a null superclass, leaving implClass null when nothing matched.
            while (implClass == null) {
                type = type.getSuperclass();
                implClass = ClassMapRegistry.classMap.get(type);
                if (type == null || type == Object.class) {
                    break;
                }
            }
            // A listener whose class resolves to nothing is ignored. The lock is released here
            // because this path returns before the unlock further down.
            if (implClass == null) {
                lock.unlock();
                return;
            }
        // The first listener of an implementation class creates its collection; each later
        // listener that resolves to the same class reuses it.
        ObjectCollection items = handlersByClass.get(implClass);
        if (items == null) {
            try {
                // The resolved class is instantiated through its no-argument constructor and cast
                // to ObjectCollection, so each class in the map has to provide both.
                items = (ObjectCollection) implClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The new collection is enqueued into its handlers before it is cached, all while the
            // lock is held. Registration therefore happens once per implementation class, not once
            // per listener.
            registerHandler(items);
            handlersByClass.put(implClass, items);
        }
        // The listener is added after the registry lock is released. The collection is already in
        // its handlers' pending lists, so a flush running on another thread may reach it just
        // before or just after this listener joins.
        lock.unlock();
        items.add(listener);
    }

    /**
     * Tests the collection against every event interface independently, using separate ifs rather
     * than else-if. A collection implementing ColorPipetteStatePositionEvent and
     * HistoryStateUndoDeferredEvent goes into both immediateHandlers[3] and deferredHandlers[30].
     */
    protected void registerHandler(ObjectCollection items) {
        // Each pair of checks tests the immediate interface for index i, then the deferred one.
        // Each enqueue first applies the state manager and dirty flags to the collection, so a
        // collection matching n interfaces receives applyState n times.
        if (items instanceof AssetConfigConfigDirtyEvent) {
            immediateHandlers[0].enqueue(items);
        }
        if (items instanceof AssetConfigConfigDirtyDeferredEvent) {
            deferredHandlers[0].enqueue(items);
        }
        if (items instanceof AssetConfigStateRevertedEvent) {
            immediateHandlers[1].enqueue(items);
        }
        if (items instanceof AssetConfigStateRevertedDeferredEvent) {
            deferredHandlers[1].enqueue(items);
        }
        if (items instanceof ColorPipetteStateStateRevertedEvent) {
            immediateHandlers[2].enqueue(items);
        }
        if (items instanceof ColorPipetteStateStateRevertedDeferredEvent) {
            deferredHandlers[2].enqueue(items);
        }
        if (items instanceof ColorPipetteStatePositionEvent) {
            immediateHandlers[3].enqueue(items);
        }
        if (items instanceof ColorPipetteStatePositionDeferredEvent) {
            deferredHandlers[3].enqueue(items);
        }
        if (items instanceof ColorPipetteStateColorEvent) {
            immediateHandlers[4].enqueue(items);
        }
        if (items instanceof ColorPipetteStateColorDeferredEvent) {
            deferredHandlers[4].enqueue(items);
        }
        if (items instanceof ColorPipetteStateSmoothColorEvent) {
            immediateHandlers[5].enqueue(items);
        }
        if (items instanceof ColorPipetteStateSmoothColorDeferredEvent) {
            deferredHandlers[5].enqueue(items);
        }
        // EditorLoadSettings interfaces map to slots 6–10, the same slots whose consumers the
        // constructor took from these types.
        if (items instanceof EditorLoadSettingsStateRevertedEvent) {
            immediateHandlers[6].enqueue(items);
        }
        if (items instanceof EditorLoadSettingsStateRevertedDeferredEvent) {
            deferredHandlers[6].enqueue(items);
        }
        if (items instanceof EditorLoadSettingsSourceImageEvent) {
            immediateHandlers[7].enqueue(items);
        }
        if (items instanceof EditorLoadSettingsSourceImageDeferredEvent) {
            deferredHandlers[7].enqueue(items);
        }
        if (items instanceof EditorLoadSettingsSourceImageInfoEvent) {
            immediateHandlers[8].enqueue(items);
        }
        if (items instanceof EditorLoadSettingsSourceImageInfoDeferredEvent) {
            deferredHandlers[8].enqueue(items);
        }
        if (items instanceof EditorLoadSettingsPreviewImageReadyEvent) {
            immediateHandlers[9].enqueue(items);
        }
        if (items instanceof EditorLoadSettingsPreviewImageReadyDeferredEvent) {
            deferredHandlers[9].enqueue(items);
        }
        if (items instanceof EditorLoadSettingsImageIsBrokenEvent) {
            immediateHandlers[10].enqueue(items);
        }
        if (items instanceof EditorLoadSettingsImageIsBrokenDeferredEvent) {
            deferredHandlers[10].enqueue(items);
        }
        if (items instanceof EditorSaveSettingsOutputPathEvent) {
            immediateHandlers[11].enqueue(items);
        }
        if (items instanceof EditorSaveSettingsOutputPathDeferredEvent) {
            deferredHandlers[11].enqueue(items);
        }
        if (items instanceof EditorSaveSettingsJpegQualityEvent) {
            immediateHandlers[12].enqueue(items);
        }
        if (items instanceof EditorSaveSettingsJpegQualityDeferredEvent) {
            deferredHandlers[12].enqueue(items);
        }
        if (items instanceof EditorSaveSettingsChangeSizeEvent) {
            immediateHandlers[13].enqueue(items);
        }
        if (items instanceof EditorSaveSettingsChangeSizeDeferredEvent) {
            deferredHandlers[13].enqueue(items);
        }
        if (items instanceof EditorSaveSettingsStateRevertedEvent) {
            immediateHandlers[14].enqueue(items);
        }
        if (items instanceof EditorSaveSettingsStateRevertedDeferredEvent) {
            deferredHandlers[14].enqueue(items);
        }
        // EditorShowState interfaces map to 15–29, one immediate and one deferred check per slot,
        // in the constructor's order.
        if (items instanceof EditorShowStateChangeSizeEvent) {
            immediateHandlers[15].enqueue(items);
        }
        if (items instanceof EditorShowStateChangeSizeDeferredEvent) {
            deferredHandlers[15].enqueue(items);
        }
        if (items instanceof EditorShowStateImageRectEvent) {
            immediateHandlers[16].enqueue(items);
        }
        if (items instanceof EditorShowStateImageRectDeferredEvent) {
            deferredHandlers[16].enqueue(items);
        }
        if (items instanceof EditorShowStateEditModeEvent) {
            immediateHandlers[17].enqueue(items);
        }
        if (items instanceof EditorShowStateEditModeDeferredEvent) {
            deferredHandlers[17].enqueue(items);
        }
        if (items instanceof EditorShowStateIsReadyEvent) {
            immediateHandlers[18].enqueue(items);
        }
        if (items instanceof EditorShowStateIsReadyDeferredEvent) {
            deferredHandlers[18].enqueue(items);
        }
        if (items instanceof EditorShowStateCanvasModeEvent) {
            immediateHandlers[19].enqueue(items);
        }
        if (items instanceof EditorShowStateCanvasModeDeferredEvent) {
            deferredHandlers[19].enqueue(items);
        }
        if (items instanceof EditorShowStateStageOverlapEvent) {
            immediateHandlers[20].enqueue(items);
        }
        if (items instanceof EditorShowStateStageOverlapDeferredEvent) {
            deferredHandlers[20].enqueue(items);
        }
        if (items instanceof EditorShowStatePreviewIsReadyEvent) {
            immediateHandlers[21].enqueue(items);
        }
        if (items instanceof EditorShowStatePreviewIsReadyDeferredEvent) {
            deferredHandlers[21].enqueue(items);
        }
        if (items instanceof EditorShowStateTransformationEvent) {
            immediateHandlers[22].enqueue(items);
        }
        if (items instanceof EditorShowStateTransformationDeferredEvent) {
            deferredHandlers[22].enqueue(items);
        }
        if (items instanceof EditorShowStateUiOverlayInvalidEvent) {
            immediateHandlers[23].enqueue(items);
        }
        if (items instanceof EditorShowStateUiOverlayInvalidDeferredEvent) {
            deferredHandlers[23].enqueue(items);
        }
        if (items instanceof EditorShowStateLayerDoubleTappedEvent) {
            immediateHandlers[24].enqueue(items);
        }
        if (items instanceof EditorShowStateLayerDoubleTappedDeferredEvent) {
            deferredHandlers[24].enqueue(items);
        }
        if (items instanceof EditorShowStatePreviewDirtyEvent) {
            immediateHandlers[25].enqueue(items);
        }
        if (items instanceof EditorShowStatePreviewDirtyDeferredEvent) {
            deferredHandlers[25].enqueue(items);
        }
        if (items instanceof EditorShowStatePreviewRenderedEvent) {
            immediateHandlers[26].enqueue(items);
        }
        if (items instanceof EditorShowStatePreviewRenderedDeferredEvent) {
            deferredHandlers[26].enqueue(items);
        }
        if (items instanceof EditorShowStateLayerTouchStartEvent) {
            immediateHandlers[27].enqueue(items);
        }
        if (items instanceof EditorShowStateLayerTouchStartDeferredEvent) {
            deferredHandlers[27].enqueue(items);
        }
        if (items instanceof EditorShowStateLayerTouchEndEvent) {
            immediateHandlers[28].enqueue(items);
        }
        if (items instanceof EditorShowStateLayerTouchEndDeferredEvent) {
            deferredHandlers[28].enqueue(items);
        }
        if (items instanceof EditorShowStateStateRevertedEvent) {
            immediateHandlers[29].enqueue(items);
        }
        if (items instanceof EditorShowStateStateRevertedDeferredEvent) {
            deferredHandlers[29].enqueue(items);
        }
        // HistoryState interfaces map to 30–35, matching the BATCH consumers the constructor
        // placed in these slots.
        if (items instanceof HistoryStateUndoEvent) {
            immediateHandlers[30].enqueue(items);
        }
        if (items instanceof HistoryStateUndoDeferredEvent) {
            deferredHandlers[30].enqueue(items);
        }
        if (items instanceof HistoryStateRedoEvent) {
            immediateHandlers[31].enqueue(items);
        }
        if (items instanceof HistoryStateRedoDeferredEvent) {
            deferredHandlers[31].enqueue(items);
        }
        if (items instanceof HistoryStateHistoryLevelListCreatedEvent) {
            immediateHandlers[32].enqueue(items);
        }
        if (items instanceof HistoryStateHistoryLevelListCreatedDeferredEvent) {
            deferredHandlers[32].enqueue(items);
        }
        if (items instanceof HistoryStateCurrentStateUpdatedEvent) {
            immediateHandlers[33].enqueue(items);
        }
        if (items instanceof HistoryStateCurrentStateUpdatedDeferredEvent) {
            deferredHandlers[33].enqueue(items);
        }
        if (items instanceof HistoryStateHistoryCreatedEvent) {
            immediateHandlers[34].enqueue(items);
        }
        if (items instanceof HistoryStateHistoryCreatedDeferredEvent) {
            deferredHandlers[34].enqueue(items);
        }
        if (items instanceof HistoryStateStateRevertedEvent) {
            immediateHandlers[35].enqueue(items);
        }
        if (items instanceof HistoryStateStateRevertedDeferredEvent) {
            deferredHandlers[35].enqueue(items);
        }
        // LayerListSettings interfaces map to 36–44; slot 44 is the last slot that uses a
        // per-event interface name.
        if (items instanceof LayerListSettingsStateRevertedEvent) {
            immediateHandlers[36].enqueue(items);
        }
        if (items instanceof LayerListSettingsStateRevertedDeferredEvent) {
            deferredHandlers[36].enqueue(items);
        }
        if (items instanceof LayerListSettingsAddLayerEvent) {
            immediateHandlers[37].enqueue(items);
        }
        if (items instanceof LayerListSettingsAddLayerDeferredEvent) {
            deferredHandlers[37].enqueue(items);
        }
        if (items instanceof LayerListSettingsLayerListEvent) {
            immediateHandlers[38].enqueue(items);
        }
        if (items instanceof LayerListSettingsLayerListDeferredEvent) {
            deferredHandlers[38].enqueue(items);
        }
        if (items instanceof LayerListSettingsRemoveLayerEvent) {
            immediateHandlers[39].enqueue(items);
        }
        if (items instanceof LayerListSettingsRemoveLayerDeferredEvent) {
            deferredHandlers[39].enqueue(items);
        }
        if (items instanceof LayerListSettingsActiveLayerEvent) {
            immediateHandlers[40].enqueue(items);
        }
        if (items instanceof LayerListSettingsActiveLayerDeferredEvent) {
            deferredHandlers[40].enqueue(items);
        }
        if (items instanceof LayerListSettingsSelectedLayerEvent) {
            immediateHandlers[41].enqueue(items);
        }
        if (items instanceof LayerListSettingsSelectedLayerDeferredEvent) {
            deferredHandlers[41].enqueue(items);
        }
        if (items instanceof LayerListSettingsBackgroundColorEvent) {
            immediateHandlers[42].enqueue(items);
        }
        if (items instanceof LayerListSettingsBackgroundColorDeferredEvent) {
            deferredHandlers[42].enqueue(items);
        }
        if (items instanceof LayerListSettingsBringToFrontEvent) {
            immediateHandlers[43].enqueue(items);
        }
        if (items instanceof LayerListSettingsBringToFrontDeferredEvent) {
            deferredHandlers[43].enqueue(items);
        }
        if (items instanceof LayerListSettingsPreviewDirtyEvent) {
            immediateHandlers[44].enqueue(items);
        }
        if (items instanceof LayerListSettingsPreviewDirtyDeferredEvent) {
            deferredHandlers[44].enqueue(items);
        }
        // From here the tested types are the Element and ForEach interfaces whose forwardAll or
        // forEachAdapter fill the same slots in the constructor; ElementCallback, for example,
        // goes only to immediate slot 45.
        if (items instanceof ElementCallback) {
            immediateHandlers[45].enqueue(items);
        }
        if (items instanceof ElementWriter) {
            deferredHandlers[45].enqueue(items);
        }
        if (items instanceof ElementPusher) {
            immediateHandlers[46].enqueue(items);
        }
        if (items instanceof ElementFeeder) {
            deferredHandlers[46].enqueue(items);
        }
        if (items instanceof ElementTarget) {
            immediateHandlers[47].enqueue(items);
        }
        if (items instanceof ElementDelegate) {
            deferredHandlers[47].enqueue(items);
        }
        if (items instanceof ElementEmitter) {
            immediateHandlers[48].enqueue(items);
        }
        if (items instanceof ElementProcessor) {
            deferredHandlers[48].enqueue(items);
        }
        if (items instanceof ElementRecorder) {
            immediateHandlers[49].enqueue(items);
        }
        if (items instanceof ElementPublisher) {
            deferredHandlers[49].enqueue(items);
        }
        if (items instanceof ElementLoader) {
            immediateHandlers[50].enqueue(items);
        }
        if (items instanceof ElementRemover) {
            deferredHandlers[50].enqueue(items);
        }
        // TextLayerSettings slots 51–60 switch between ForEach and Element types. The checks
        // follow index order, not type names, exactly as in the constructor.
        if (items instanceof ForEachHandler) {
            immediateHandlers[51].enqueue(items);
        }
        if (items instanceof ForEachVisitor) {
            deferredHandlers[51].enqueue(items);
        }
        if (items instanceof ElementFormatter) {
            immediateHandlers[52].enqueue(items);
        }
        if (items instanceof ElementPrinter) {
            deferredHandlers[52].enqueue(items);
        }
        if (items instanceof ForEachConsumer) {
            immediateHandlers[53].enqueue(items);
        }
        if (items instanceof ForEachAction) {
            deferredHandlers[53].enqueue(items);
        }
        if (items instanceof ForEachReceiver) {
            immediateHandlers[54].enqueue(items);
        }
        if (items instanceof ForEachListener) {
            deferredHandlers[54].enqueue(items);
        }
        if (items instanceof ElementNotifier) {
            immediateHandlers[55].enqueue(items);
        }
        if (items instanceof ElementTracker) {
            deferredHandlers[55].enqueue(items);
        }
        if (items instanceof ElementRotator) {
            immediateHandlers[56].enqueue(items);
        }
        if (items instanceof ElementSerializer) {
            deferredHandlers[56].enqueue(items);
        }
        if (items instanceof ElementCursor) {
            immediateHandlers[57].enqueue(items);
        }
        if (items instanceof ElementStepper) {
            deferredHandlers[57].enqueue(items);
        }
        if (items instanceof ElementMonitor) {
            immediateHandlers[58].enqueue(items);
        }
        if (items instanceof ElementVisitor) {
            deferredHandlers[58].enqueue(items);
        }
        if (items instanceof ElementSequencer) {
            immediateHandlers[59].enqueue(items);
        }
        if (items instanceof ElementSelector) {
            deferredHandlers[59].enqueue(items);
        }
        if (items instanceof ElementMeasurer) {
            immediateHandlers[60].enqueue(items);
        }
        if (items instanceof ElementScaler) {
            deferredHandlers[60].enqueue(items);
        }
        // TransformSettings slots 61–68 test ForEach types only, pairing immediate and deferred
        // for each index.
        if (items instanceof ForEachSetter) {
            immediateHandlers[61].enqueue(items);
        }
        if (items instanceof ForEachRemover) {
            deferredHandlers[61].enqueue(items);
        }
        if (items instanceof ForEachCallback) {
            immediateHandlers[62].enqueue(items);
        }
        if (items instanceof ForEachProcessor) {
            deferredHandlers[62].enqueue(items);
        }
        if (items instanceof ForEachSink) {
            immediateHandlers[63].enqueue(items);
        }
        if (items instanceof ForEachEmitter) {
            deferredHandlers[63].enqueue(items);
        }
        if (items instanceof ForEachUpdater) {
            immediateHandlers[64].enqueue(items);
        }
        if (items instanceof ForEachWriter) {
            deferredHandlers[64].enqueue(items);
        }
        if (items instanceof ForEachObserver) {
            immediateHandlers[65].enqueue(items);
        }
        if (items instanceof ForEachCollector) {
            deferredHandlers[65].enqueue(items);
        }
        if (items instanceof ForEachApplier) {
            immediateHandlers[66].enqueue(items);
        }
        if (items instanceof ForEachMapper) {
            deferredHandlers[66].enqueue(items);
        }
        if (items instanceof ForEachAcceptor) {
            immediateHandlers[67].enqueue(items);
        }
        if (items instanceof ForEachReporter) {
            deferredHandlers[67].enqueue(items);
        }
        if (items instanceof ForEachDispatcher) {
            immediateHandlers[68].enqueue(items);
        }
        // A collection that matches no interface is still cached by addListener, but it sits in no
        // handler, so setVersion never reaches it.
        if (items instanceof ForEachNotifier) {
            deferredHandlers[68].enqueue(items);
        }
    }

    /**
     * Finds the collection for listener and removes listener from it. The collection itself stays
     * in every handler it was enqueued in, even when it becomes empty.
     */
    @Override
    public void removeListener(Object listener) {
        // Resolves the class through ImplementationRegistry.classMap, walking superclasses the
        // same way addListener walks ClassMapRegistry.classMap.
        Class type = listener.getClass();
        Class implClass = ImplementationRegistry.classMap.get(type);
        while (implClass == null) {
            type = type.getSuperclass();
            implClass = ImplementationRegistry.classMap.get(type);
            if (type == null || type == Object.class) {
                break;
            }
        }
        // Only the map lookup runs under the lock; the removal itself happens on the collection
        // after the lock is released.
        lock.lock();
        ObjectCollection items = handlersByClass.get(implClass);
        lock.unlock();
        // If no collection is cached for the resolved class, nothing happens.
        if (items != null) {
            items.remove(listener);
        }
    }

    /**
     * Does nothing with the provider; events reach handlers only through setVersion and listeners
     * only through addListener.
     */
    @Override
    public void attachTo(SettingsProvider provider) {

    }

    // Delivers an event to all registered collections on the calling thread.
    protected static class EventHandler {
        /**
         * The collections this handler delivers to. They remain in the list after delivery, so
         * every flush reaches all of them again.
         */
        protected LockedList<ObjectCollection> pendingObjects;
        /**
         * The state manager this handler passes to each collection in enqueue, together with the
         * shared flags.
         */
        protected SettingsStateManager stateManager;
        /**
         * The consumer taken from the event type; flush calls it once per pending collection.
         */
        protected ObjectConsumer listener;
        /**
         * Set by the constructor; flush and enqueue do not read it.
         */
        protected String eventName;
        /**
         * Per-handler lock around pendingObjects, separate from the registry's lock, so handlers
         * for different events do not block each other.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * The same array instance as PESDKEvents.dirtyFlags, so a flag set in setVersion is
         * visible through every handler and every collection given it.
         */
        protected boolean[] dirtyFlags;

        /**
         * Stores its arguments; the pending list starts empty and is filled only through enqueue.
         */
        public EventHandler(SettingsStateManager stateManager, boolean[] dirtyFlags, String eventName, ObjectConsumer listener) {
            this.stateManager = stateManager;
            this.listener = listener;
            this.eventName = eventName;
            this.dirtyFlags = dirtyFlags;
            // An anonymous subclass of LockedList with an empty body, so it keeps LockedList's
            // behaviour unchanged.
            this.pendingObjects = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Delivers to every pending collection on the calling thread, in list order.
         */
        public void flush() {
            lock.lock();
            // Iterating under the lock makes enqueue on another thread wait until the pass ends.
            // The finally releases the lock even if a consumer throws, though the throw ends that
            // pass early.
            try {
                for (ObjectCollection item : pendingObjects) {
                    listener.accept(item);
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Gives the collection its state and flags, then adds it to the pending list.
         */
        public void enqueue(ObjectCollection objects) {
            // applyState runs before the add and outside the lock, so a collection is set up
            // before any flush can reach it.
            objects.applyState(stateManager, dirtyFlags);
            lock.lock();
            // Added through addIfAbsent under the handler lock, so the add cannot interleave with
            // a flush pass over the list.
            pendingObjects.addIfAbsent(objects);
            lock.unlock();
        }
    }

    // Coalesces repeated flushes into a single task posted through TaskManager.
    protected static final class DeferredEventHandler extends EventHandler {
        /**
         * True from the moment flushTask is posted until it starts running. It is volatile so that
         * the reset made on the main thread is seen by the threads calling flush.
         */
        protected volatile boolean flushScheduled = false;

        /**
         * Passes everything to EventHandler, so enqueue, pendingObjects and the shared flags
         * behave exactly as for an immediate handler.
         */
        public DeferredEventHandler(SettingsStateManager stateManager, boolean[] dirtyFlags, String eventName, ObjectConsumer listener) {
            super(stateManager, dirtyFlags, eventName, listener);
        }

        /**
         * One task object, reused for every post from this handler.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // The flag is cleared before delivery, so a setVersion arriving while this pass
                // runs posts a new task instead of being lost.
                flushScheduled = false;
                lock.lock();
                // Same delivery loop as EventHandler.flush, run on the main thread under the
                // handler lock.
                for (ObjectCollection item : pendingObjects) {
                    listener.accept(item);
                }
                lock.unlock();
            }
        };

        /**
         * synchronized together with the flag means concurrent calls post at most one task. For
         * example, three setVersion calls for the same index before the main thread runs lead to
         * one delivery pass.
         */
        @Override
        public synchronized void flush() {
            if (!flushScheduled) {
                flushScheduled = true;
                // Only schedules the task; listener.accept runs when TaskManager executes
                // flushTask.
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }
}
