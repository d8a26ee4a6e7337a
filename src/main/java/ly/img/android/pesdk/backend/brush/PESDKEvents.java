/*
 * Dispatches state-change events by numeric slot. The StateManager constructor fills 64 slots, and
 * each slot gets a name in indexByName, an immediate EventHandler and a DeferredEventHandler;
 * every handler shares one dirtyFlags array with this object. addListener maps a listener's class
 * to a collection class through a registry map and creates one ObjectCollection per such class. It
 * enqueues that collection into every slot whose listener interface it implements, then adds the
 * listener to it. setVersion(i) marks slot i dirty, runs the immediate handler's consumer over its
 * collections at once, and asks the deferred handler to run its consumer later through
 * TaskManager, merging repeated requests into one run.
 */
package ly.img.android.pesdk.backend.brush;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyListener;
import ly.img.android.consumer.AssetConfigConfigDirtyDeferredListener;
import ly.img.android.consumer.AssetConfigStateRevertedListener;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredListener;
import ly.img.android.consumer.BrushSettingsColorListener;
import ly.img.android.consumer.BrushSettingsColorDeferredListener;
import ly.img.android.consumer.ColorPipetteStateStateRevertedListener;
import ly.img.android.consumer.ColorPipetteStateStateRevertedDeferredListener;
import ly.img.android.consumer.ColorPipetteStatePositionListener;
import ly.img.android.consumer.ColorPipetteStatePositionDeferredListener;
import ly.img.android.consumer.ColorPipetteStateColorListener;
import ly.img.android.consumer.ColorPipetteStateColorDeferredListener;
import ly.img.android.consumer.ColorPipetteStateSmoothColorListener;
import ly.img.android.consumer.ColorPipetteStateSmoothColorDeferredListener;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedListener;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedDeferredListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageDeferredListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoDeferredListener;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyListener;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyDeferredListener;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenListener;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenDeferredListener;
import ly.img.android.consumer.EditorSaveSettingsOutputPathListener;
import ly.img.android.consumer.EditorSaveSettingsOutputPathDeferredListener;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityListener;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityDeferredListener;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeListener;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeDeferredListener;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedListener;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedDeferredListener;
import ly.img.android.consumer.EditorShowStateChangeSizeListener;
import ly.img.android.consumer.EditorShowStateChangeSizeDeferredListener;
import ly.img.android.consumer.EditorShowStateImageRectListener;
import ly.img.android.consumer.EditorShowStateImageRectDeferredListener;
import ly.img.android.consumer.EditorShowStateEditModeListener;
import ly.img.android.consumer.EditorShowStateEditModeDeferredListener;
import ly.img.android.consumer.EditorShowStateIsReadyListener;
import ly.img.android.consumer.EditorShowStateIsReadyDeferredListener;
import ly.img.android.consumer.EditorShowStateCanvasModeListener;
import ly.img.android.consumer.EditorShowStateCanvasModeDeferredListener;
import ly.img.android.consumer.EditorShowStateStageOverlapListener;
import ly.img.android.consumer.EditorShowStateStageOverlapDeferredListener;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyListener;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyDeferredListener;
import ly.img.android.consumer.EditorShowStateTransformationListener;
import ly.img.android.consumer.EditorShowStateTransformationDeferredListener;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidListener;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidDeferredListener;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedListener;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedDeferredListener;
import ly.img.android.consumer.EditorShowStatePreviewDirtyListener;
import ly.img.android.consumer.EditorShowStatePreviewDirtyDeferredListener;
import ly.img.android.consumer.EditorShowStatePreviewRenderedListener;
import ly.img.android.consumer.EditorShowStatePreviewRenderedDeferredListener;
import ly.img.android.consumer.EditorShowStateLayerTouchStartListener;
import ly.img.android.consumer.EditorShowStateLayerTouchStartDeferredListener;
import ly.img.android.consumer.EditorShowStateLayerTouchEndListener;
import ly.img.android.consumer.EditorShowStateLayerTouchEndDeferredListener;
import ly.img.android.consumer.EditorShowStateStateRevertedListener;
import ly.img.android.consumer.EditorShowStateStateRevertedDeferredListener;
import ly.img.android.consumer.HistoryStateUndoListener;
import ly.img.android.consumer.HistoryStateUndoDeferredListener;
import ly.img.android.consumer.HistoryStateRedoListener;
import ly.img.android.consumer.HistoryStateRedoDeferredListener;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedListener;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedDeferredListener;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedListener;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedDeferredListener;
import ly.img.android.consumer.HistoryStateHistoryCreatedListener;
import ly.img.android.consumer.HistoryStateHistoryCreatedDeferredListener;
import ly.img.android.consumer.HistoryStateStateRevertedListener;
import ly.img.android.consumer.HistoryStateStateRevertedDeferredListener;
import ly.img.android.consumer.LayerListSettingsStateRevertedListener;
import ly.img.android.consumer.LayerListSettingsStateRevertedDeferredListener;
import ly.img.android.consumer.LayerListSettingsAddLayerListener;
import ly.img.android.consumer.LayerListSettingsAddLayerDeferredListener;
import ly.img.android.consumer.LayerListSettingsLayerListListener;
import ly.img.android.consumer.LayerListSettingsLayerListDeferredListener;
import ly.img.android.consumer.LayerListSettingsRemoveLayerListener;
import ly.img.android.consumer.LayerListSettingsRemoveLayerDeferredListener;
import ly.img.android.consumer.LayerListSettingsActiveLayerListener;
import ly.img.android.consumer.LayerListSettingsActiveLayerDeferredListener;
import ly.img.android.consumer.LayerListSettingsSelectedLayerListener;
import ly.img.android.consumer.LayerListSettingsSelectedLayerDeferredListener;
import ly.img.android.consumer.LayerListSettingsBackgroundColorListener;
import ly.img.android.consumer.LayerListSettingsBackgroundColorDeferredListener;
import ly.img.android.consumer.LayerListSettingsBringToFrontListener;
import ly.img.android.consumer.LayerListSettingsBringToFrontDeferredListener;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyListener;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyDeferredListener;
import ly.img.android.consumer.ElementHandler;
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
import ly.img.android.consumer.ElementTransformer;
import ly.img.android.consumer.ElementIterator;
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
import ly.img.android.consumer.ForEachAdder;
import ly.img.android.consumer.ForEachRemover;
import ly.img.android.consumer.ForEachValidator;
import ly.img.android.consumer.MarkerConsumer;
import ly.img.android.consumer.AssetConsumer;
import ly.img.android.consumer.OptionConsumer;
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.brush.registry.ClassRegistry;
import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.ObjectConsumer;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Maps state events to indices and dispatches them to the registered listeners,
 * either immediately or deferred.
 */
public class PESDKEvents implements StateRegistry{

    
    /**
     * Leaves dirtyFlags, both handler arrays and indexByName unfilled, so setVersion and
     * dispatchToHandlers cannot be used on an instance built this way; getIndexOf still works
     * because it reads no fields. Keep marks the constructor to be retained when the build shrinks
     * unreferenced code.
     */
    @Keep
    public PESDKEvents(){
    }
    
    /**
     * The manager passed here is stored in every handler, and each handler hands it to
     * ObjectCollection.applyState whenever a collection is enqueued, so all 128 handlers work
     * against the same StateManager.
     */
    @Keep
    public PESDKEvents(StateManager manager) {
        // A single array of 64 flags, one per slot, shared by reference with every handler created
        // below. setVersion writes into it, and the array is passed to applyState on every
        // enqueue, so a write here is seen by both immediate and deferred handlers without
        // copying.
        dirtyFlags = new boolean[64];
        // Slot i in immediateHandlers, slot i in deferredHandlers and the value i stored in
        // indexByName all describe the same event. All three must change together if an event is
        // added or moved, and the array length must stay above the highest slot used.
        immediateHandlers = new EventHandler[64];
        deferredHandlers = new EventHandler[64];
        // Names follow the pattern of the state class name, an underscore, then the event name.
        // Each state class takes a run of consecutive slots; for example AssetConfig uses 0 and 1
        // and BrushSettings starts at 2. getIndexOf returns exactly these run starts.
        indexByName.put("AssetConfig_CONFIG_DIRTY", 0);
        // The last argument is the ObjectConsumer that flushPending calls accept on for each
        // pending collection. Here it is the static forwarder of the immediate listener interface,
        // which dispatchToHandlers also tests for slot 0.
        immediateHandlers[0] = new EventHandler(manager,dirtyFlags,"AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.forwarder);
        // Same slot and name, but the deferred handler runs its consumer from a posted task
        // instead of inside setVersion, and it uses the forwarder of the deferred interface.
        deferredHandlers[0] = new DeferredEventHandler(manager,dirtyFlags,"AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredListener.forwarder);
        indexByName.put("AssetConfig_STATE_REVERTED", 1);
        immediateHandlers[1] = new EventHandler(manager,dirtyFlags,"AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.FORWARDER);
        deferredHandlers[1] = new DeferredEventHandler(manager,dirtyFlags,"AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredListener.FORWARDER);
        indexByName.put("BrushSettings_STATE_REVERTED", 2);
        // For slots 2, 3, 5 and 6, and for every slot from 50 to 63, the consumer comes from an
        // interface whose name does not follow the event name. dispatchToHandlers tests
        // AssetConsumer for immediateHandlers[2], the same interface whose adapter is passed here.
        // Changing one side without the other would put collections into a slot whose consumer
        // belongs to a different interface.
        immediateHandlers[2] = new EventHandler(manager,dirtyFlags,"BrushSettings_STATE_REVERTED", AssetConsumer.iterableAdapter);
        deferredHandlers[2] = new DeferredEventHandler(manager,dirtyFlags,"BrushSettings_STATE_REVERTED", OptionConsumer.iterableAdapter);
        indexByName.put("BrushSettings_SIZE", 3);
        immediateHandlers[3] = new EventHandler(manager,dirtyFlags,"BrushSettings_SIZE", ForEachValidator.forEachAdapter);
        deferredHandlers[3] = new DeferredEventHandler(manager,dirtyFlags,"BrushSettings_SIZE", MarkerConsumer.iterableAdapter);
        indexByName.put("BrushSettings_COLOR", 4);
        // BrushSettings_COLOR is the one BrushSettings slot, of slots 2 to 6, that uses interfaces
        // named after the event, through their BATCH fields.
        immediateHandlers[4] = new EventHandler(manager,dirtyFlags,"BrushSettings_COLOR", BrushSettingsColorListener.BATCH);
        deferredHandlers[4] = new DeferredEventHandler(manager,dirtyFlags,"BrushSettings_COLOR", BrushSettingsColorDeferredListener.BATCH);
        indexByName.put("BrushSettings_HARDNESS", 5);
        immediateHandlers[5] = new EventHandler(manager,dirtyFlags,"BrushSettings_HARDNESS", ElementIterator.forwardAll);
        deferredHandlers[5] = new DeferredEventHandler(manager,dirtyFlags,"BrushSettings_HARDNESS", ForEachAdder.forEachAdapter);
        indexByName.put("BrushSettings_EDIT_MODE", 6);
        immediateHandlers[6] = new EventHandler(manager,dirtyFlags,"BrushSettings_EDIT_MODE", ElementHandler.forwardAll);
        deferredHandlers[6] = new DeferredEventHandler(manager,dirtyFlags,"BrushSettings_EDIT_MODE", ElementTransformer.forwardAll);
        indexByName.put("ColorPipetteState_STATE_REVERTED", 7);
        // ColorPipetteState occupies slots 7 to 10, and 7 is the value getIndexOf returns for that
        // state class.
        immediateHandlers[7] = new EventHandler(manager,dirtyFlags,"ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedListener.forwarder);
        deferredHandlers[7] = new DeferredEventHandler(manager,dirtyFlags,"ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredListener.forwarder);
        indexByName.put("ColorPipetteState_POSITION", 8);
        immediateHandlers[8] = new EventHandler(manager,dirtyFlags,"ColorPipetteState_POSITION", ColorPipetteStatePositionListener.forwarder);
        deferredHandlers[8] = new DeferredEventHandler(manager,dirtyFlags,"ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredListener.forwarder);
        indexByName.put("ColorPipetteState_COLOR", 9);
        immediateHandlers[9] = new EventHandler(manager,dirtyFlags,"ColorPipetteState_COLOR", ColorPipetteStateColorListener.forwarder);
        deferredHandlers[9] = new DeferredEventHandler(manager,dirtyFlags,"ColorPipetteState_COLOR", ColorPipetteStateColorDeferredListener.forwarder);
        indexByName.put("ColorPipetteState_SMOOTH_COLOR", 10);
        immediateHandlers[10] = new EventHandler(manager,dirtyFlags,"ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorListener.forwarder);
        deferredHandlers[10] = new DeferredEventHandler(manager,dirtyFlags,"ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredListener.forwarder);
        // EditorLoadSettings occupies slots 11 to 15; getIndexOf returns 11 for it.
        indexByName.put("EditorLoadSettings_STATE_REVERTED", 11);
        immediateHandlers[11] = new EventHandler(manager,dirtyFlags,"EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedListener.FORWARDER);
        deferredHandlers[11] = new DeferredEventHandler(manager,dirtyFlags,"EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredListener.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE", 12);
        immediateHandlers[12] = new EventHandler(manager,dirtyFlags,"EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageListener.FORWARDER);
        deferredHandlers[12] = new DeferredEventHandler(manager,dirtyFlags,"EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredListener.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 13);
        immediateHandlers[13] = new EventHandler(manager,dirtyFlags,"EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoListener.FORWARDER);
        deferredHandlers[13] = new DeferredEventHandler(manager,dirtyFlags,"EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredListener.FORWARDER);
        indexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 14);
        immediateHandlers[14] = new EventHandler(manager,dirtyFlags,"EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyListener.forwarder);
        deferredHandlers[14] = new DeferredEventHandler(manager,dirtyFlags,"EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredListener.forwarder);
        indexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 15);
        immediateHandlers[15] = new EventHandler(manager,dirtyFlags,"EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenListener.forwarder);
        deferredHandlers[15] = new DeferredEventHandler(manager,dirtyFlags,"EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredListener.forwarder);
        // EditorSaveSettings occupies slots 16 to 19, starting with its output path event rather
        // than its revert event.
        indexByName.put("EditorSaveSettings_OUTPUT_PATH", 16);
        immediateHandlers[16] = new EventHandler(manager,dirtyFlags,"EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.FORWARDER);
        deferredHandlers[16] = new DeferredEventHandler(manager,dirtyFlags,"EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredListener.FORWARDER);
        indexByName.put("EditorSaveSettings_JPEG_QUALITY", 17);
        immediateHandlers[17] = new EventHandler(manager,dirtyFlags,"EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.FORWARDER);
        deferredHandlers[17] = new DeferredEventHandler(manager,dirtyFlags,"EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredListener.FORWARDER);
        indexByName.put("EditorSaveSettings_CHANGE_SIZE", 18);
        immediateHandlers[18] = new EventHandler(manager,dirtyFlags,"EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.FORWARDER);
        deferredHandlers[18] = new DeferredEventHandler(manager,dirtyFlags,"EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredListener.FORWARDER);
        indexByName.put("EditorSaveSettings_STATE_REVERTED", 19);
        immediateHandlers[19] = new EventHandler(manager,dirtyFlags,"EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.FORWARDER);
        deferredHandlers[19] = new DeferredEventHandler(manager,dirtyFlags,"EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredListener.FORWARDER);
        // EditorShowState has the longest run, 15 slots from 20 to 34, and getIndexOf returns 20,
        // the CHANGE_SIZE slot.
        indexByName.put("EditorShowState_CHANGE_SIZE", 20);
        immediateHandlers[20] = new EventHandler(manager,dirtyFlags,"EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.FORWARDER);
        deferredHandlers[20] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_IMAGE_RECT", 21);
        immediateHandlers[21] = new EventHandler(manager,dirtyFlags,"EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.FORWARDER);
        deferredHandlers[21] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_EDIT_MODE", 22);
        immediateHandlers[22] = new EventHandler(manager,dirtyFlags,"EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.FORWARDER);
        deferredHandlers[22] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_IS_READY", 23);
        immediateHandlers[23] = new EventHandler(manager,dirtyFlags,"EditorShowState_IS_READY", EditorShowStateIsReadyListener.FORWARDER);
        deferredHandlers[23] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_IS_READY", EditorShowStateIsReadyDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_CANVAS_MODE", 24);
        immediateHandlers[24] = new EventHandler(manager,dirtyFlags,"EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.FORWARDER);
        deferredHandlers[24] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_STAGE_OVERLAP", 25);
        immediateHandlers[25] = new EventHandler(manager,dirtyFlags,"EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.FORWARDER);
        deferredHandlers[25] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_IS_READY", 26);
        immediateHandlers[26] = new EventHandler(manager,dirtyFlags,"EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.FORWARDER);
        deferredHandlers[26] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_TRANSFORMATION", 27);
        immediateHandlers[27] = new EventHandler(manager,dirtyFlags,"EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.FORWARDER);
        deferredHandlers[27] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_UI_OVERLAY_INVALID", 28);
        immediateHandlers[28] = new EventHandler(manager,dirtyFlags,"EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.FORWARDER);
        deferredHandlers[28] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 29);
        immediateHandlers[29] = new EventHandler(manager,dirtyFlags,"EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.FORWARDER);
        deferredHandlers[29] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_DIRTY", 30);
        immediateHandlers[30] = new EventHandler(manager,dirtyFlags,"EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.FORWARDER);
        deferredHandlers[30] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_RENDERED", 31);
        immediateHandlers[31] = new EventHandler(manager,dirtyFlags,"EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.FORWARDER);
        deferredHandlers[31] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_START", 32);
        immediateHandlers[32] = new EventHandler(manager,dirtyFlags,"EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.FORWARDER);
        deferredHandlers[32] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_END", 33);
        immediateHandlers[33] = new EventHandler(manager,dirtyFlags,"EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.FORWARDER);
        deferredHandlers[33] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredListener.FORWARDER);
        indexByName.put("EditorShowState_STATE_REVERTED", 34);
        immediateHandlers[34] = new EventHandler(manager,dirtyFlags,"EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.FORWARDER);
        deferredHandlers[34] = new DeferredEventHandler(manager,dirtyFlags,"EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredListener.FORWARDER);
        // HistoryState occupies slots 35 to 40 and uses the BATCH field of each listener
        // interface, as do the LayerListSettings slots that follow.
        indexByName.put("HistoryState_UNDO", 35);
        immediateHandlers[35] = new EventHandler(manager,dirtyFlags,"HistoryState_UNDO", HistoryStateUndoListener.BATCH);
        deferredHandlers[35] = new DeferredEventHandler(manager,dirtyFlags,"HistoryState_UNDO", HistoryStateUndoDeferredListener.BATCH);
        indexByName.put("HistoryState_REDO", 36);
        immediateHandlers[36] = new EventHandler(manager,dirtyFlags,"HistoryState_REDO", HistoryStateRedoListener.BATCH);
        deferredHandlers[36] = new DeferredEventHandler(manager,dirtyFlags,"HistoryState_REDO", HistoryStateRedoDeferredListener.BATCH);
        indexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 37);
        immediateHandlers[37] = new EventHandler(manager,dirtyFlags,"HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedListener.BATCH);
        deferredHandlers[37] = new DeferredEventHandler(manager,dirtyFlags,"HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredListener.BATCH);
        indexByName.put("HistoryState_CURRENT_STATE_UPDATED", 38);
        immediateHandlers[38] = new EventHandler(manager,dirtyFlags,"HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.BATCH);
        deferredHandlers[38] = new DeferredEventHandler(manager,dirtyFlags,"HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredListener.BATCH);
        indexByName.put("HistoryState_HISTORY_CREATED", 39);
        immediateHandlers[39] = new EventHandler(manager,dirtyFlags,"HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.BATCH);
        deferredHandlers[39] = new DeferredEventHandler(manager,dirtyFlags,"HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredListener.BATCH);
        indexByName.put("HistoryState_STATE_REVERTED", 40);
        immediateHandlers[40] = new EventHandler(manager,dirtyFlags,"HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.BATCH);
        deferredHandlers[40] = new DeferredEventHandler(manager,dirtyFlags,"HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredListener.BATCH);
        // LayerListSettings occupies slots 41 to 49, starting with its revert event.
        indexByName.put("LayerListSettings_STATE_REVERTED", 41);
        immediateHandlers[41] = new EventHandler(manager,dirtyFlags,"LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedListener.BATCH);
        deferredHandlers[41] = new DeferredEventHandler(manager,dirtyFlags,"LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredListener.BATCH);
        indexByName.put("LayerListSettings_ADD_LAYER", 42);
        immediateHandlers[42] = new EventHandler(manager,dirtyFlags,"LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.BATCH);
        deferredHandlers[42] = new DeferredEventHandler(manager,dirtyFlags,"LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredListener.BATCH);
        indexByName.put("LayerListSettings_LAYER_LIST", 43);
        immediateHandlers[43] = new EventHandler(manager,dirtyFlags,"LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.BATCH);
        deferredHandlers[43] = new DeferredEventHandler(manager,dirtyFlags,"LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredListener.BATCH);
        indexByName.put("LayerListSettings_REMOVE_LAYER", 44);
        immediateHandlers[44] = new EventHandler(manager,dirtyFlags,"LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.BATCH);
        deferredHandlers[44] = new DeferredEventHandler(manager,dirtyFlags,"LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredListener.BATCH);
        indexByName.put("LayerListSettings_ACTIVE_LAYER", 45);
        immediateHandlers[45] = new EventHandler(manager,dirtyFlags,"LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.BATCH);
        deferredHandlers[45] = new DeferredEventHandler(manager,dirtyFlags,"LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredListener.BATCH);
        indexByName.put("LayerListSettings_SELECTED_LAYER", 46);
        immediateHandlers[46] = new EventHandler(manager,dirtyFlags,"LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.BATCH);
        deferredHandlers[46] = new DeferredEventHandler(manager,dirtyFlags,"LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredListener.BATCH);
        indexByName.put("LayerListSettings_BACKGROUND_COLOR", 47);
        immediateHandlers[47] = new EventHandler(manager,dirtyFlags,"LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.BATCH);
        deferredHandlers[47] = new DeferredEventHandler(manager,dirtyFlags,"LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredListener.BATCH);
        indexByName.put("LayerListSettings_BRING_TO_FRONT", 48);
        immediateHandlers[48] = new EventHandler(manager,dirtyFlags,"LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.BATCH);
        deferredHandlers[48] = new DeferredEventHandler(manager,dirtyFlags,"LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredListener.BATCH);
        indexByName.put("LayerListSettings_PREVIEW_DIRTY", 49);
        immediateHandlers[49] = new EventHandler(manager,dirtyFlags,"LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.BATCH);
        deferredHandlers[49] = new DeferredEventHandler(manager,dirtyFlags,"LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredListener.BATCH);
        // ProgressState occupies slots 50 to 55. Each slot pairs two Element interfaces through
        // their forwardAll fields, and dispatchToHandlers tests the same pairs.
        indexByName.put("ProgressState_PREVIEW_BUSY", 50);
        immediateHandlers[50] = new EventHandler(manager,dirtyFlags,"ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        deferredHandlers[50] = new DeferredEventHandler(manager,dirtyFlags,"ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        indexByName.put("ProgressState_PREVIEW_IDLE", 51);
        immediateHandlers[51] = new EventHandler(manager,dirtyFlags,"ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        deferredHandlers[51] = new DeferredEventHandler(manager,dirtyFlags,"ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        indexByName.put("ProgressState_EXPORT_START", 52);
        immediateHandlers[52] = new EventHandler(manager,dirtyFlags,"ProgressState_EXPORT_START", ElementTarget.forwardAll);
        deferredHandlers[52] = new DeferredEventHandler(manager,dirtyFlags,"ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        indexByName.put("ProgressState_EXPORT_FINISH", 53);
        immediateHandlers[53] = new EventHandler(manager,dirtyFlags,"ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        deferredHandlers[53] = new DeferredEventHandler(manager,dirtyFlags,"ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        indexByName.put("ProgressState_EXPORT_PROGRESS", 54);
        immediateHandlers[54] = new EventHandler(manager,dirtyFlags,"ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        deferredHandlers[54] = new DeferredEventHandler(manager,dirtyFlags,"ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        indexByName.put("ProgressState_STATE_REVERTED", 55);
        immediateHandlers[55] = new EventHandler(manager,dirtyFlags,"ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        deferredHandlers[55] = new DeferredEventHandler(manager,dirtyFlags,"ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // TransformSettings occupies slots 56 to 63 and uses ForEach interfaces through their
        // forEachAdapter fields.
        indexByName.put("TransformSettings_STATE_REVERTED", 56);
        immediateHandlers[56] = new EventHandler(manager,dirtyFlags,"TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        deferredHandlers[56] = new DeferredEventHandler(manager,dirtyFlags,"TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        indexByName.put("TransformSettings_ASPECT", 57);
        immediateHandlers[57] = new EventHandler(manager,dirtyFlags,"TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        deferredHandlers[57] = new DeferredEventHandler(manager,dirtyFlags,"TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        indexByName.put("TransformSettings_CROP_RECT", 58);
        immediateHandlers[58] = new EventHandler(manager,dirtyFlags,"TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        deferredHandlers[58] = new DeferredEventHandler(manager,dirtyFlags,"TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        indexByName.put("TransformSettings_ROTATION", 59);
        immediateHandlers[59] = new EventHandler(manager,dirtyFlags,"TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        deferredHandlers[59] = new DeferredEventHandler(manager,dirtyFlags,"TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION", 60);
        immediateHandlers[60] = new EventHandler(manager,dirtyFlags,"TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        deferredHandlers[60] = new DeferredEventHandler(manager,dirtyFlags,"TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION_OFFSET", 61);
        immediateHandlers[61] = new EventHandler(manager,dirtyFlags,"TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        deferredHandlers[61] = new DeferredEventHandler(manager,dirtyFlags,"TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        indexByName.put("TransformSettings_HORIZONTAL_FLIP", 62);
        immediateHandlers[62] = new EventHandler(manager,dirtyFlags,"TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        deferredHandlers[62] = new DeferredEventHandler(manager,dirtyFlags,"TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        // Slot 63 is the last index that fits the 64-element arrays made above. A further event
        // needs larger arrays, a matching indexByName entry and matching tests in
        // dispatchToHandlers.
        indexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 63);
        immediateHandlers[63] = new EventHandler(manager,dirtyFlags,"TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        deferredHandlers[63] = new DeferredEventHandler(manager,dirtyFlags,"TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
    }

    /**
     * Returns the first slot of the run belonging to the state class that aClass is, or extends.
     * For example, a subclass of EditorShowState returns 20 because isAssignableFrom accepts
     * subclasses. The tests run in the order written, so a class assignable to two of these types
     * gets the first one listed.
     */
    @Override
    public int getIndexOf(Class aClass) {
        // AssetConfig's run starts at slot 0, which is also its CONFIG_DIRTY event.
        if(AssetConfig.class.isAssignableFrom(aClass)) {
            return 0;
        } else if(BrushSettings.class.isAssignableFrom(aClass)) {
            return 2;
        } else if(ColorPipetteState.class.isAssignableFrom(aClass)) {
            return 7;
        } else if(EditorShowState.class.isAssignableFrom(aClass)) {
            return 20;
        } else if(EditorLoadSettings.class.isAssignableFrom(aClass)) {
            return 11;
        } else if(EditorSaveSettings.class.isAssignableFrom(aClass)) {
            return 16;
        } else if(LayerListSettings.class.isAssignableFrom(aClass)) {
            return 41;
        } else if(ProgressState.class.isAssignableFrom(aClass)) {
            return 50;
        } else if(TransformSettings.class.isAssignableFrom(aClass)) {
            return 56;
        } else if(HistoryState.class.isAssignableFrom(aClass)) {
            return 35;
        } else {
            // -1 means aClass matches none of the ten state types. It is not a valid slot, so a
            // caller must check for it before indexing the handler arrays or calling setVersion.
            return -1;
        }
    }

    @Override
    public HashMap<String,Integer> getMap() {
        // Returns the field itself, not a copy, so changes a caller makes to the returned map are
        // seen by every later getMap call.
        return indexByName;
    }

    /**
     * Raises event i. The index must lie in 0 to 63, the range of the arrays built by the
     * StateManager constructor. Immediate listeners finish before this method returns, while
     * deferred listeners only run once the posted task runs.
     */
    @Override
    public void setVersion(int i) {
        // The flag is set before either handler runs, so anything reading the shared array during
        // dispatch already sees slot i marked. Nothing in this class sets a flag back to false.
        dirtyFlags[i] = true;
        EventHandler immediate = immediateHandlers[i];
        EventHandler deferred = deferredHandlers[i];
        // The StateManager constructor fills every slot, so these null checks only skip a handler
        // when a slot was never filled.
        if(immediate != null) {
            // Runs synchronously on the calling thread; every collection in this slot's pending
            // list is passed to the slot's consumer.
            immediate.flushPending();
        }
        if(deferred != null) {
            // Only posts or reuses a scheduled task, so calling setVersion several times before
            // the task runs still gives one deferred dispatch for this slot.
            deferred.flushPending();
        }
    }

    /**
     * Registers o by adding it to the ObjectCollection for its resolved collection class, creating
     * and wiring that collection on first use. If neither o's class nor any superclass has an
     * entry in ClassRegistry.classMap, o is not registered and no error is reported.
     */
    @Override
    public void addListener(Object o) {
        // This lookup runs without the lock and uses o's own class as key. Entries are stored
        // under the resolved collection class, so the lookup finds a collection only when the two
        // classes are the same; otherwise the locked path below resolves it.
        ObjectCollection c = handlersByClass.get(o.getClass());
                if(c == null) {
            // Holding the lock from the resolution through the put keeps two threads from each
            // creating a collection for the same class and wiring both into the handlers.
            lock.lock();
            Class target = o.getClass();
            // ClassRegistry.classMap maps a listener class to the ObjectCollection subclass that
            // wraps listeners of that class.
            Class stateClass = ClassRegistry.classMap.get(target);
            // walk up the class hierarchy until a registered class is found
            for(;stateClass == null;) {
                                // For example, if o is of class B extending A and only A has an
                                // entry, the first lookup misses, target becomes A, the lookup
                                // succeeds and the loop ends.
                                target = target.getSuperclass();
                stateClass = ClassRegistry.classMap.get(target);
                                // The exit check runs after the lookup, so Object itself is looked
                                // up once. HashMap.get also accepts a null key, so reaching the
                                // top of the chain ends the walk without an exception.
                                if(target == null || target == Object.class) {
                    break;
                }
            }
            // No mapping anywhere in the chain. The lock must be released here because the method
            // returns before the unlock at the end of the block.
            if(stateClass == null) {
                lock.unlock();
                                return;
            }
            // A second lookup by the resolved class, which finds a collection created earlier for
            // another listener that maps to the same collection class.
            c = handlersByClass.get(stateClass);
            if(c == null) {
            try {
                // Class.newInstance needs an accessible constructor with no arguments. Either
                // listed exception is only printed.
                c = (ObjectCollection) stateClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The collection is enqueued into every matching slot before it is put into
            // handlersByClass. Both steps happen under the lock, so no other addListener call can
            // see it half-wired.
            dispatchToHandlers(c);
            handlersByClass.put(stateClass, c);
            }
            // Released before c.add(o), so adding the listener to the collection runs outside the
            // registry lock.
            lock.unlock();
        }
        // The collection already sits in its slots' pending lists, so o receives the next dispatch
        // of each event its collection is enqueued for.
        c.add(o);
    }

    /**
     * Each of the 128 tests is independent rather than else-if, so a collection implementing
     * several listener interfaces is enqueued into several slots, and can be in both the immediate
     * and deferred handler of one slot. Each enqueue calls applyState, so a collection matching k
     * interfaces has applyState run k times here.
     */
    protected void dispatchToHandlers(ObjectCollection c){
        // Each slot takes two lines: the immediate interface goes to immediateHandlers and its
        // deferred twin to deferredHandlers at the same index. This is the index the constructor
        // gave that event name.
        if(c instanceof AssetConfigConfigDirtyListener) immediateHandlers[0].enqueue(c);
        if(c instanceof AssetConfigConfigDirtyDeferredListener) deferredHandlers[0].enqueue(c);
        if(c instanceof AssetConfigStateRevertedListener) immediateHandlers[1].enqueue(c);
        if(c instanceof AssetConfigStateRevertedDeferredListener) deferredHandlers[1].enqueue(c);
        // Slot 2 tests AssetConsumer and OptionConsumer, the same interfaces whose adapters the
        // constructor passed for BrushSettings_STATE_REVERTED. These tests must be kept in step
        // with the constructor by hand.
        if(c instanceof AssetConsumer) immediateHandlers[2].enqueue(c);
        if(c instanceof OptionConsumer) deferredHandlers[2].enqueue(c);
        if(c instanceof ForEachValidator) immediateHandlers[3].enqueue(c);
        if(c instanceof MarkerConsumer) deferredHandlers[3].enqueue(c);
        if(c instanceof BrushSettingsColorListener) immediateHandlers[4].enqueue(c);
        if(c instanceof BrushSettingsColorDeferredListener) deferredHandlers[4].enqueue(c);
        if(c instanceof ElementIterator) immediateHandlers[5].enqueue(c);
        if(c instanceof ForEachAdder) deferredHandlers[5].enqueue(c);
        if(c instanceof ElementHandler) immediateHandlers[6].enqueue(c);
        if(c instanceof ElementTransformer) deferredHandlers[6].enqueue(c);
        if(c instanceof ColorPipetteStateStateRevertedListener) immediateHandlers[7].enqueue(c);
        if(c instanceof ColorPipetteStateStateRevertedDeferredListener) deferredHandlers[7].enqueue(c);
        if(c instanceof ColorPipetteStatePositionListener) immediateHandlers[8].enqueue(c);
        if(c instanceof ColorPipetteStatePositionDeferredListener) deferredHandlers[8].enqueue(c);
        if(c instanceof ColorPipetteStateColorListener) immediateHandlers[9].enqueue(c);
        if(c instanceof ColorPipetteStateColorDeferredListener) deferredHandlers[9].enqueue(c);
        if(c instanceof ColorPipetteStateSmoothColorListener) immediateHandlers[10].enqueue(c);
        if(c instanceof ColorPipetteStateSmoothColorDeferredListener) deferredHandlers[10].enqueue(c);
        if(c instanceof EditorLoadSettingsStateRevertedListener) immediateHandlers[11].enqueue(c);
        if(c instanceof EditorLoadSettingsStateRevertedDeferredListener) deferredHandlers[11].enqueue(c);
        if(c instanceof EditorLoadSettingsSourceImageListener) immediateHandlers[12].enqueue(c);
        if(c instanceof EditorLoadSettingsSourceImageDeferredListener) deferredHandlers[12].enqueue(c);
        if(c instanceof EditorLoadSettingsSourceImageInfoListener) immediateHandlers[13].enqueue(c);
        if(c instanceof EditorLoadSettingsSourceImageInfoDeferredListener) deferredHandlers[13].enqueue(c);
        if(c instanceof EditorLoadSettingsPreviewImageReadyListener) immediateHandlers[14].enqueue(c);
        if(c instanceof EditorLoadSettingsPreviewImageReadyDeferredListener) deferredHandlers[14].enqueue(c);
        if(c instanceof EditorLoadSettingsImageIsBrokenListener) immediateHandlers[15].enqueue(c);
        if(c instanceof EditorLoadSettingsImageIsBrokenDeferredListener) deferredHandlers[15].enqueue(c);
        if(c instanceof EditorSaveSettingsOutputPathListener) immediateHandlers[16].enqueue(c);
        if(c instanceof EditorSaveSettingsOutputPathDeferredListener) deferredHandlers[16].enqueue(c);
        if(c instanceof EditorSaveSettingsJpegQualityListener) immediateHandlers[17].enqueue(c);
        if(c instanceof EditorSaveSettingsJpegQualityDeferredListener) deferredHandlers[17].enqueue(c);
        if(c instanceof EditorSaveSettingsChangeSizeListener) immediateHandlers[18].enqueue(c);
        if(c instanceof EditorSaveSettingsChangeSizeDeferredListener) deferredHandlers[18].enqueue(c);
        if(c instanceof EditorSaveSettingsStateRevertedListener) immediateHandlers[19].enqueue(c);
        if(c instanceof EditorSaveSettingsStateRevertedDeferredListener) deferredHandlers[19].enqueue(c);
        if(c instanceof EditorShowStateChangeSizeListener) immediateHandlers[20].enqueue(c);
        if(c instanceof EditorShowStateChangeSizeDeferredListener) deferredHandlers[20].enqueue(c);
        if(c instanceof EditorShowStateImageRectListener) immediateHandlers[21].enqueue(c);
        if(c instanceof EditorShowStateImageRectDeferredListener) deferredHandlers[21].enqueue(c);
        if(c instanceof EditorShowStateEditModeListener) immediateHandlers[22].enqueue(c);
        if(c instanceof EditorShowStateEditModeDeferredListener) deferredHandlers[22].enqueue(c);
        if(c instanceof EditorShowStateIsReadyListener) immediateHandlers[23].enqueue(c);
        if(c instanceof EditorShowStateIsReadyDeferredListener) deferredHandlers[23].enqueue(c);
        if(c instanceof EditorShowStateCanvasModeListener) immediateHandlers[24].enqueue(c);
        if(c instanceof EditorShowStateCanvasModeDeferredListener) deferredHandlers[24].enqueue(c);
        if(c instanceof EditorShowStateStageOverlapListener) immediateHandlers[25].enqueue(c);
        if(c instanceof EditorShowStateStageOverlapDeferredListener) deferredHandlers[25].enqueue(c);
        if(c instanceof EditorShowStatePreviewIsReadyListener) immediateHandlers[26].enqueue(c);
        if(c instanceof EditorShowStatePreviewIsReadyDeferredListener) deferredHandlers[26].enqueue(c);
        if(c instanceof EditorShowStateTransformationListener) immediateHandlers[27].enqueue(c);
        if(c instanceof EditorShowStateTransformationDeferredListener) deferredHandlers[27].enqueue(c);
        if(c instanceof EditorShowStateUiOverlayInvalidListener) immediateHandlers[28].enqueue(c);
        if(c instanceof EditorShowStateUiOverlayInvalidDeferredListener) deferredHandlers[28].enqueue(c);
        if(c instanceof EditorShowStateLayerDoubleTappedListener) immediateHandlers[29].enqueue(c);
        if(c instanceof EditorShowStateLayerDoubleTappedDeferredListener) deferredHandlers[29].enqueue(c);
        if(c instanceof EditorShowStatePreviewDirtyListener) immediateHandlers[30].enqueue(c);
        if(c instanceof EditorShowStatePreviewDirtyDeferredListener) deferredHandlers[30].enqueue(c);
        if(c instanceof EditorShowStatePreviewRenderedListener) immediateHandlers[31].enqueue(c);
        if(c instanceof EditorShowStatePreviewRenderedDeferredListener) deferredHandlers[31].enqueue(c);
        if(c instanceof EditorShowStateLayerTouchStartListener) immediateHandlers[32].enqueue(c);
        if(c instanceof EditorShowStateLayerTouchStartDeferredListener) deferredHandlers[32].enqueue(c);
        if(c instanceof EditorShowStateLayerTouchEndListener) immediateHandlers[33].enqueue(c);
        if(c instanceof EditorShowStateLayerTouchEndDeferredListener) deferredHandlers[33].enqueue(c);
        if(c instanceof EditorShowStateStateRevertedListener) immediateHandlers[34].enqueue(c);
        if(c instanceof EditorShowStateStateRevertedDeferredListener) deferredHandlers[34].enqueue(c);
        // From here the HistoryState and LayerListSettings slots follow the same pairing, testing
        // the interfaces whose BATCH fields the constructor passed for slots 35 to 49.
        if(c instanceof HistoryStateUndoListener) immediateHandlers[35].enqueue(c);
        if(c instanceof HistoryStateUndoDeferredListener) deferredHandlers[35].enqueue(c);
        if(c instanceof HistoryStateRedoListener) immediateHandlers[36].enqueue(c);
        if(c instanceof HistoryStateRedoDeferredListener) deferredHandlers[36].enqueue(c);
        if(c instanceof HistoryStateHistoryLevelListCreatedListener) immediateHandlers[37].enqueue(c);
        if(c instanceof HistoryStateHistoryLevelListCreatedDeferredListener) deferredHandlers[37].enqueue(c);
        if(c instanceof HistoryStateCurrentStateUpdatedListener) immediateHandlers[38].enqueue(c);
        if(c instanceof HistoryStateCurrentStateUpdatedDeferredListener) deferredHandlers[38].enqueue(c);
        if(c instanceof HistoryStateHistoryCreatedListener) immediateHandlers[39].enqueue(c);
        if(c instanceof HistoryStateHistoryCreatedDeferredListener) deferredHandlers[39].enqueue(c);
        if(c instanceof HistoryStateStateRevertedListener) immediateHandlers[40].enqueue(c);
        if(c instanceof HistoryStateStateRevertedDeferredListener) deferredHandlers[40].enqueue(c);
        if(c instanceof LayerListSettingsStateRevertedListener) immediateHandlers[41].enqueue(c);
        if(c instanceof LayerListSettingsStateRevertedDeferredListener) deferredHandlers[41].enqueue(c);
        if(c instanceof LayerListSettingsAddLayerListener) immediateHandlers[42].enqueue(c);
        if(c instanceof LayerListSettingsAddLayerDeferredListener) deferredHandlers[42].enqueue(c);
        if(c instanceof LayerListSettingsLayerListListener) immediateHandlers[43].enqueue(c);
        if(c instanceof LayerListSettingsLayerListDeferredListener) deferredHandlers[43].enqueue(c);
        if(c instanceof LayerListSettingsRemoveLayerListener) immediateHandlers[44].enqueue(c);
        if(c instanceof LayerListSettingsRemoveLayerDeferredListener) deferredHandlers[44].enqueue(c);
        if(c instanceof LayerListSettingsActiveLayerListener) immediateHandlers[45].enqueue(c);
        if(c instanceof LayerListSettingsActiveLayerDeferredListener) deferredHandlers[45].enqueue(c);
        if(c instanceof LayerListSettingsSelectedLayerListener) immediateHandlers[46].enqueue(c);
        if(c instanceof LayerListSettingsSelectedLayerDeferredListener) deferredHandlers[46].enqueue(c);
        if(c instanceof LayerListSettingsBackgroundColorListener) immediateHandlers[47].enqueue(c);
        if(c instanceof LayerListSettingsBackgroundColorDeferredListener) deferredHandlers[47].enqueue(c);
        if(c instanceof LayerListSettingsBringToFrontListener) immediateHandlers[48].enqueue(c);
        if(c instanceof LayerListSettingsBringToFrontDeferredListener) deferredHandlers[48].enqueue(c);
        if(c instanceof LayerListSettingsPreviewDirtyListener) immediateHandlers[49].enqueue(c);
        if(c instanceof LayerListSettingsPreviewDirtyDeferredListener) deferredHandlers[49].enqueue(c);
        // Slots 50 to 63 test the Element and ForEach interfaces whose forwardAll or
        // forEachAdapter fields the constructor passed for the ProgressState and TransformSettings
        // events.
        if(c instanceof ElementCallback) immediateHandlers[50].enqueue(c);
        if(c instanceof ElementWriter) deferredHandlers[50].enqueue(c);
        if(c instanceof ElementPusher) immediateHandlers[51].enqueue(c);
        if(c instanceof ElementFeeder) deferredHandlers[51].enqueue(c);
        if(c instanceof ElementTarget) immediateHandlers[52].enqueue(c);
        if(c instanceof ElementDelegate) deferredHandlers[52].enqueue(c);
        if(c instanceof ElementEmitter) immediateHandlers[53].enqueue(c);
        if(c instanceof ElementProcessor) deferredHandlers[53].enqueue(c);
        if(c instanceof ElementRecorder) immediateHandlers[54].enqueue(c);
        if(c instanceof ElementPublisher) deferredHandlers[54].enqueue(c);
        if(c instanceof ElementLoader) immediateHandlers[55].enqueue(c);
        if(c instanceof ElementRemover) deferredHandlers[55].enqueue(c);
        if(c instanceof ForEachSetter) immediateHandlers[56].enqueue(c);
        if(c instanceof ForEachRemover) deferredHandlers[56].enqueue(c);
        if(c instanceof ForEachCallback) immediateHandlers[57].enqueue(c);
        if(c instanceof ForEachProcessor) deferredHandlers[57].enqueue(c);
        if(c instanceof ForEachSink) immediateHandlers[58].enqueue(c);
        if(c instanceof ForEachEmitter) deferredHandlers[58].enqueue(c);
        if(c instanceof ForEachUpdater) immediateHandlers[59].enqueue(c);
        if(c instanceof ForEachWriter) deferredHandlers[59].enqueue(c);
        if(c instanceof ForEachObserver) immediateHandlers[60].enqueue(c);
        if(c instanceof ForEachCollector) deferredHandlers[60].enqueue(c);
        if(c instanceof ForEachApplier) immediateHandlers[61].enqueue(c);
        if(c instanceof ForEachMapper) deferredHandlers[61].enqueue(c);
        if(c instanceof ForEachAcceptor) immediateHandlers[62].enqueue(c);
        if(c instanceof ForEachReporter) deferredHandlers[62].enqueue(c);
        if(c instanceof ForEachDispatcher) immediateHandlers[63].enqueue(c);
        // The final test covers deferred slot 63. No test here reaches past the array length.
        if(c instanceof ForEachNotifier) deferredHandlers[63].enqueue(c);
    }
    
    /**
     * The settings passed in are ignored; the body has no statements.
     */
    @Override
    public void attachTo(SettingsProvider settings) {
        
    }

    /**
     * Removes o from the collection that holds it. The collection class is resolved through
     * ImplementationRegistry.classMap, walking superclasses as addListener does. If no collection
     * is stored for the resolved class, the call does nothing.
     */
    @Override    public void removeListener(Object o) {
        final ObjectCollection collection;
        Class target = o.getClass();
        Class stateClass = ImplementationRegistry.classMap.get(target);
        // Same walk as in addListener. If the chain has no mapping, stateClass stays null, and the
        // map lookup below with a null key finds nothing because addListener never stores a null
        // key.
        for(;stateClass == null;) {
            target = target.getSuperclass();
            stateClass = ImplementationRegistry.classMap.get(target);
            if(target == null || target == Object.class) {
                break;
            }
        }
        // The lock covers only the map read, and the walk above runs without it. The class maps
        // are only read.
        lock.lock();
        collection = handlersByClass.get(stateClass);
        lock.unlock();
        if (collection != null) {
            // Only the listener leaves the collection. Nothing here removes the collection from
            // any handler's pending list, so it keeps receiving dispatches even after its last
            // listener is removed.
            collection.remove(o);
        }
    }



    /**
     * Filled only by the StateManager constructor, from event name to slot, and handed out as-is
     * by getMap.
     */
    public HashMap<String,Integer> indexByName = new HashMap<>();
    /**
     * Keys are collection classes resolved through a registry map, and values are the single
     * ObjectCollection for each. Puts happen only under lock.
     */
    private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<>();
    /**
     * Guards handlersByClass. It is separate from the lock inside each EventHandler, which guards
     * only that handler's pending list.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Indexed by slot and shared by reference with every handler. setVersion sets entries to true.
     */
    private boolean[] dirtyFlags;
    /**
     * One handler per slot that runs its consumer synchronously inside setVersion.
     */
    private PESDKEvents.EventHandler[] immediateHandlers;
    /**
     * One DeferredEventHandler per slot, stored as the base type so setVersion calls flushPending
     * on both arrays the same way.
     */
    private PESDKEvents.EventHandler[] deferredHandlers;
    /**
     * Holds the collections that subscribed to one slot and passes each of them to one
     * ObjectConsumer when the slot fires. The base class runs that consumer on the calling thread.
     */
    protected static class EventHandler {
        /**
         * Guards iteration over pending and additions to it, so a collection being added cannot
         * interleave with a flush of the same handler.
         */
        protected final Lock lock = new ReentrantLock();
        protected StateManager manager;
        /**
         * Despite its name, this field holds the ObjectConsumer passed to the constructor, and
         * flushPending calls accept on it for each pending collection.
         */
        protected ObjectConsumer stateClass;
        protected String key;
        /**
         * The same array as the registry's dirtyFlags, passed to applyState on every enqueue.
         */
        protected boolean[] dirtyFlags;
        /**
         * Collections enqueued into this slot. Nothing in this class removes entries, so the list
         * only grows for the life of the handler.
         */
        protected LockedList<ObjectCollection> pending;
        public EventHandler(StateManager manager, boolean[] dirtyFlags, String key, ObjectConsumer consumer) {
            this.manager = manager;
            stateClass = consumer;
            this.key = key;
            this.dirtyFlags = dirtyFlags;
            pending = new LockedList<ObjectCollection>(){};
        }
        /**
         * Passes every pending collection to the consumer in list order while holding the
         * handler's lock. Because no entries are removed, every collection enqueued so far
         * receives every flush.
         */
        public void flushPending(){
            lock.lock();
            for (ObjectCollection c : pending) {
                stateClass.accept(c);
            }
            lock.unlock();
        }
        /**
         * applyState runs before the lock is taken and runs again on each call. addIfAbsent keeps
         * the list free of duplicates, so enqueuing the same collection twice still delivers each
         * event to it once.
         */
        public void enqueue(ObjectCollection c){
            c.applyState(manager,dirtyFlags);
            lock.lock();
            pending.addIfAbsent(c);
            lock.unlock();
        }
    }
    /**
     * Runs the same loop as the base flushPending, but through a task handed to
     * TaskManager.runOnMainThread. Requests made while a task is already waiting are merged into
     * that one run.
     */
    protected static final class DeferredEventHandler extends EventHandler {
        /**
         * True from the moment a task is posted until that task starts. It is volatile because the
         * posted task writes it outside the synchronized flushPending.
         */
        protected volatile boolean scheduled = false;
        /**
         * One task instance per handler, reused for every post, so its run always works on this
         * handler's pending list and consumer.
         */
        TaskManager.MainThreadTask dispatchTask = new TaskManager.MainThreadTask() {
            @Override public void run() {
                // Cleared before the loop, so a setVersion for this slot that arrives while the
                // loop runs posts a fresh task instead of being merged into a run that may already
                // have passed its collection.
                scheduled = false;
                // Takes the inherited handler lock, so this loop cannot interleave with an enqueue
                // on the same handler.
                lock.lock();
                for (ObjectCollection c : pending) {
                    stateClass.accept(c);
                }
                lock.unlock();
            }
        };
        /**
         * Builds the same state as EventHandler; scheduled starts false, so the first flushPending
         * always posts the task.
         */
        public DeferredEventHandler(StateManager manager, boolean[] dirtyFlags, String key, ObjectConsumer consumer) {
            super(manager, dirtyFlags, key, consumer);
        }
        @Override
        public synchronized void flushPending(){
            if(!scheduled){
                scheduled = true;
                // For example, three setVersion(4) calls before the task runs: the first sets
                // scheduled and posts, the next two see it set and return, and the task later
                // passes each pending collection to BrushSettingsColorDeferredListener.BATCH once.
                TaskManager.runOnMainThread(dispatchTask);
            }
        }
    }
}
