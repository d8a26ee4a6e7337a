/*
 * Routes state-change notifications from settings objects to registered handler objects, using a
 * fixed table of 59 named events. The StateHandler constructor gives each event index a name in
 * eventIndexByName, a Listener that delivers on the calling thread and a DeferredListener that
 * posts delivery to the main thread, and all of them share one dirtyFlags array. addListener
 * resolves an incoming object through ImplementationRegistry to one ObjectCollection per
 * implementation class. It creates that collection on first use, files it in every listener whose
 * handler interface it implements, and then adds the object to it. setVersion marks an event dirty
 * and flushes both of its listeners, which pass each filed ObjectCollection to the event's
 * ObjectConsumer; removeListener takes the object back out of its collection. getIndexOf and
 * getMap return indices in the same numbering that setVersion takes.
 */
package ly.img.android;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigDirtyDeferredHandler;
import ly.img.android.consumer.AssetConfigDirtyHandler;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredHandler;
import ly.img.android.consumer.AssetConfigStateRevertedHandler;
import ly.img.android.consumer.ColorPipetteColorDeferredHandler;
import ly.img.android.consumer.ColorPipetteColorHandler;
import ly.img.android.consumer.ColorPipettePositionDeferredHandler;
import ly.img.android.consumer.ColorPipettePositionHandler;
import ly.img.android.consumer.ColorPipetteSmoothColorDeferredHandler;
import ly.img.android.consumer.ColorPipetteSmoothColorHandler;
import ly.img.android.consumer.ColorPipetteStateRevertedDeferredHandler;
import ly.img.android.consumer.ColorPipetteStateRevertedHandler;
import ly.img.android.consumer.EditorLoadImageIsBrokenDeferredHandler;
import ly.img.android.consumer.EditorLoadImageIsBrokenHandler;
import ly.img.android.consumer.EditorLoadPreviewImageReadyDeferredHandler;
import ly.img.android.consumer.EditorLoadPreviewImageReadyHandler;
import ly.img.android.consumer.EditorLoadSourceImageDeferredHandler;
import ly.img.android.consumer.EditorLoadSourceImageHandler;
import ly.img.android.consumer.EditorLoadSourceImageInfoDeferredHandler;
import ly.img.android.consumer.EditorLoadSourceImageInfoHandler;
import ly.img.android.consumer.EditorLoadStateRevertedDeferredHandler;
import ly.img.android.consumer.EditorLoadStateRevertedHandler;
import ly.img.android.consumer.EditorSaveChangeSizeDeferredHandler;
import ly.img.android.consumer.EditorSaveChangeSizeHandler;
import ly.img.android.consumer.EditorSaveJpegQualityDeferredHandler;
import ly.img.android.consumer.EditorSaveJpegQualityHandler;
import ly.img.android.consumer.EditorSaveOutputPathDeferredHandler;
import ly.img.android.consumer.EditorSaveOutputPathHandler;
import ly.img.android.consumer.EditorSaveStateRevertedDeferredHandler;
import ly.img.android.consumer.EditorSaveStateRevertedHandler;
import ly.img.android.consumer.EditorShowCanvasModeDeferredHandler;
import ly.img.android.consumer.EditorShowCanvasModeHandler;
import ly.img.android.consumer.EditorShowChangeSizeDeferredHandler;
import ly.img.android.consumer.EditorShowChangeSizeHandler;
import ly.img.android.consumer.EditorShowEditModeDeferredHandler;
import ly.img.android.consumer.EditorShowEditModeHandler;
import ly.img.android.consumer.EditorShowImageRectDeferredHandler;
import ly.img.android.consumer.EditorShowImageRectHandler;
import ly.img.android.consumer.EditorShowIsReadyDeferredHandler;
import ly.img.android.consumer.EditorShowIsReadyHandler;
import ly.img.android.consumer.EditorShowLayerDoubleTappedDeferredHandler;
import ly.img.android.consumer.EditorShowLayerDoubleTappedHandler;
import ly.img.android.consumer.EditorShowLayerTouchEndDeferredHandler;
import ly.img.android.consumer.EditorShowLayerTouchEndHandler;
import ly.img.android.consumer.EditorShowLayerTouchStartDeferredHandler;
import ly.img.android.consumer.EditorShowLayerTouchStartHandler;
import ly.img.android.consumer.EditorShowPreviewDirtyDeferredHandler;
import ly.img.android.consumer.EditorShowPreviewDirtyHandler;
import ly.img.android.consumer.EditorShowPreviewIsReadyDeferredHandler;
import ly.img.android.consumer.EditorShowPreviewIsReadyHandler;
import ly.img.android.consumer.EditorShowPreviewRenderedDeferredHandler;
import ly.img.android.consumer.EditorShowPreviewRenderedHandler;
import ly.img.android.consumer.EditorShowStageOverlapDeferredHandler;
import ly.img.android.consumer.EditorShowStageOverlapHandler;
import ly.img.android.consumer.EditorShowStateRevertedDeferredHandler;
import ly.img.android.consumer.EditorShowStateRevertedHandler;
import ly.img.android.consumer.EditorShowTransformationDeferredHandler;
import ly.img.android.consumer.EditorShowTransformationHandler;
import ly.img.android.consumer.EditorShowUiOverlayInvalidDeferredHandler;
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
import ly.img.android.consumer.HistoryCreatedDeferredHandler;
import ly.img.android.consumer.HistoryCreatedHandler;
import ly.img.android.consumer.HistoryCurrentStateUpdatedDeferredHandler;
import ly.img.android.consumer.HistoryCurrentStateUpdatedHandler;
import ly.img.android.consumer.HistoryLevelListCreatedDeferredHandler;
import ly.img.android.consumer.HistoryLevelListCreatedHandler;
import ly.img.android.consumer.HistoryRedoDeferredHandler;
import ly.img.android.consumer.HistoryRedoHandler;
import ly.img.android.consumer.HistoryStateRevertedDeferredHandler;
import ly.img.android.consumer.HistoryStateRevertedHandler;
import ly.img.android.consumer.HistoryUndoDeferredHandler;
import ly.img.android.consumer.HistoryUndoHandler;
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.LayerListActiveLayerDeferredHandler;
import ly.img.android.consumer.LayerListActiveLayerHandler;
import ly.img.android.consumer.LayerListAddLayerDeferredHandler;
import ly.img.android.consumer.LayerListAddLayerHandler;
import ly.img.android.consumer.LayerListBackgroundColorDeferredHandler;
import ly.img.android.consumer.LayerListBackgroundColorHandler;
import ly.img.android.consumer.LayerListBringToFrontDeferredHandler;
import ly.img.android.consumer.LayerListBringToFrontHandler;
import ly.img.android.consumer.LayerListLayerListDeferredHandler;
import ly.img.android.consumer.LayerListLayerListHandler;
import ly.img.android.consumer.LayerListPreviewDirtyDeferredHandler;
import ly.img.android.consumer.LayerListPreviewDirtyHandler;
import ly.img.android.consumer.LayerListRemoveLayerDeferredHandler;
import ly.img.android.consumer.LayerListRemoveLayerHandler;
import ly.img.android.consumer.LayerListSelectedLayerDeferredHandler;
import ly.img.android.consumer.LayerListSelectedLayerHandler;
import ly.img.android.consumer.LayerListStateRevertedDeferredHandler;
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
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Keeps three parallel structures indexed by event number: dirtyFlags, changeListeners and
 * deferredListeners, all sized by eventCount in the constructor. The number a name maps to in
 * eventIndexByName is the slot setVersion reads in each array, so a name, its two listeners and
 * its flag must always share one number.
 */
public class PESDKEvents implements StateRegistry {
	/**
	 * Filled only by the StateHandler constructor. getMap hands out this same instance, not a
	 * copy, so a caller that changes it changes it for every other holder.
	 */
	public HashMap<String, Integer> eventIndexByName = new HashMap<>();

	/**
	 * Caches one ObjectCollection per implementation class from ImplementationRegistry, so every
	 * value whose class resolves to the same implementation lands in one shared collection. Reads
	 * and writes go through lock, but values are added to the collection outside it.
	 */
	private HashMap<Class<?>, ObjectCollection> modelsByClass = new HashMap<>();

	/**
	 * One flag per event index. It is shared by reference with every Listener and passed into each
	 * model's applyState, so a flag set by setVersion is visible to all of them without copying.
	 */
	private boolean[] dirtyFlags;

	/**
	 * Indexed by event number; these entries deliver on whichever thread calls setVersion.
	 */
	private Listener[] changeListeners;
	/**
	 * Same indexing as changeListeners, but each entry is a DeferredListener whose delivery is
	 * posted to the main thread.
	 */
	private Listener[] deferredListeners;

	@Keep
	public PESDKEvents() {
	}

	/**
	 * Builds the full event table against one StateHandler, which each listener keeps and passes
	 * to models through applyState.
	 */
	@Keep
	public PESDKEvents(final StateHandler manager) {
		// Must equal the highest index used below plus one (58 + 1). Adding an event means raising
		// it; otherwise the new array assignments throw ArrayIndexOutOfBoundsException.
		int eventCount = 59;
		dirtyFlags = new boolean[eventCount];
		changeListeners = new Listener[eventCount];
		deferredListeners = new Listener[eventCount];

// Each event follows the same pattern: register its name under an index, then put a change
// Listener and a DeferredListener at that index, each with a static ObjectConsumer taken from the
// handler type. AssetConfig owns indices 0 and 1.
eventIndexByName.put("AssetConfig_CONFIG_DIRTY", 0);
changeListeners[0] = new Listener(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyHandler.forwarder);

// Both listeners for one index receive the same manager and the same flags array; only the
// consumer and the delivery thread differ.
deferredListeners[0] = new DeferredListener(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyDeferredHandler.forwarder);

eventIndexByName.put("AssetConfig_STATE_REVERTED", 1);
changeListeners[1] = new Listener(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedHandler.FORWARDER);

deferredListeners[1] = new DeferredListener(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredHandler.FORWARDER);

// ColorPipetteState owns 2 to 5. getIndexOf returns 2, the first index of this block, for a
// ColorPipetteState type.
eventIndexByName.put("ColorPipetteState_STATE_REVERTED", 2);
changeListeners[2] = new Listener(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateRevertedHandler.forwarder);

deferredListeners[2] = new DeferredListener(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateRevertedDeferredHandler.forwarder);

eventIndexByName.put("ColorPipetteState_POSITION", 3);
changeListeners[3] = new Listener(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionHandler.forwarder);

deferredListeners[3] = new DeferredListener(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionDeferredHandler.forwarder);

eventIndexByName.put("ColorPipetteState_COLOR", 4);
changeListeners[4] = new Listener(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorHandler.forwarder);

deferredListeners[4] = new DeferredListener(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorDeferredHandler.forwarder);

eventIndexByName.put("ColorPipetteState_SMOOTH_COLOR", 5);
changeListeners[5] = new Listener(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorHandler.forwarder);

deferredListeners[5] = new DeferredListener(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorDeferredHandler.forwarder);

// EditorLoadSettings owns 6 to 10.
eventIndexByName.put("EditorLoadSettings_STATE_REVERTED", 6);
changeListeners[6] = new Listener(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadStateRevertedHandler.FORWARDER);

deferredListeners[6] = new DeferredListener(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadStateRevertedDeferredHandler.FORWARDER);

eventIndexByName.put("EditorLoadSettings_SOURCE_IMAGE", 7);
changeListeners[7] = new Listener(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageHandler.FORWARDER);

deferredListeners[7] = new DeferredListener(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageDeferredHandler.FORWARDER);

eventIndexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
changeListeners[8] = new Listener(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoHandler.FORWARDER);

deferredListeners[8] = new DeferredListener(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoDeferredHandler.FORWARDER);

eventIndexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
changeListeners[9] = new Listener(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyHandler.forwarder);

deferredListeners[9] = new DeferredListener(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyDeferredHandler.forwarder);

eventIndexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
changeListeners[10] = new Listener(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageIsBrokenHandler.forwarder);

deferredListeners[10] = new DeferredListener(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageIsBrokenDeferredHandler.forwarder);

// EditorSaveSettings owns 11 to 14. EditorSaveSettings_CHANGE_SIZE (13) is a different slot from
// EditorShowState_CHANGE_SIZE (15), so the full name string identifies an event, not its suffix.
eventIndexByName.put("EditorSaveSettings_OUTPUT_PATH", 11);
changeListeners[11] = new Listener(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathHandler.FORWARDER);

deferredListeners[11] = new DeferredListener(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathDeferredHandler.FORWARDER);

eventIndexByName.put("EditorSaveSettings_JPEG_QUALITY", 12);
changeListeners[12] = new Listener(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityHandler.FORWARDER);

deferredListeners[12] = new DeferredListener(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityDeferredHandler.FORWARDER);

eventIndexByName.put("EditorSaveSettings_CHANGE_SIZE", 13);
changeListeners[13] = new Listener(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeHandler.FORWARDER);

deferredListeners[13] = new DeferredListener(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeDeferredHandler.FORWARDER);

eventIndexByName.put("EditorSaveSettings_STATE_REVERTED", 14);
changeListeners[14] = new Listener(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveStateRevertedHandler.FORWARDER);

deferredListeners[14] = new DeferredListener(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveStateRevertedDeferredHandler.FORWARDER);

// EditorShowState owns 15 to 29, the largest block, with fifteen events.
eventIndexByName.put("EditorShowState_CHANGE_SIZE", 15);
changeListeners[15] = new Listener(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeHandler.FORWARDER);

deferredListeners[15] = new DeferredListener(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_IMAGE_RECT", 16);
changeListeners[16] = new Listener(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectHandler.FORWARDER);

deferredListeners[16] = new DeferredListener(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_EDIT_MODE", 17);
changeListeners[17] = new Listener(manager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeHandler.FORWARDER);

deferredListeners[17] = new DeferredListener(manager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_IS_READY", 18);
changeListeners[18] = new Listener(manager, dirtyFlags, "EditorShowState_IS_READY", EditorShowIsReadyHandler.FORWARDER);

deferredListeners[18] = new DeferredListener(manager, dirtyFlags, "EditorShowState_IS_READY", EditorShowIsReadyDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_CANVAS_MODE", 19);
changeListeners[19] = new Listener(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeHandler.FORWARDER);

deferredListeners[19] = new DeferredListener(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_STAGE_OVERLAP", 20);
changeListeners[20] = new Listener(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapHandler.FORWARDER);

deferredListeners[20] = new DeferredListener(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_PREVIEW_IS_READY", 21);
changeListeners[21] = new Listener(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewIsReadyHandler.FORWARDER);

deferredListeners[21] = new DeferredListener(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewIsReadyDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_TRANSFORMATION", 22);
changeListeners[22] = new Listener(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationHandler.FORWARDER);

deferredListeners[22] = new DeferredListener(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_UI_OVERLAY_INVALID", 23);
changeListeners[23] = new Listener(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidHandler.FORWARDER);

deferredListeners[23] = new DeferredListener(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
changeListeners[24] = new Listener(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedHandler.FORWARDER);

deferredListeners[24] = new DeferredListener(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_PREVIEW_DIRTY", 25);
changeListeners[25] = new Listener(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyHandler.FORWARDER);

deferredListeners[25] = new DeferredListener(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_PREVIEW_RENDERED", 26);
changeListeners[26] = new Listener(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedHandler.FORWARDER);

deferredListeners[26] = new DeferredListener(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_LAYER_TOUCH_START", 27);
changeListeners[27] = new Listener(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartHandler.FORWARDER);

deferredListeners[27] = new DeferredListener(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_LAYER_TOUCH_END", 28);
changeListeners[28] = new Listener(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndHandler.FORWARDER);

deferredListeners[28] = new DeferredListener(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndDeferredHandler.FORWARDER);

eventIndexByName.put("EditorShowState_STATE_REVERTED", 29);
changeListeners[29] = new Listener(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateRevertedHandler.FORWARDER);

deferredListeners[29] = new DeferredListener(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateRevertedDeferredHandler.FORWARDER);

// HistoryState owns 30 to 35. These entries and the LayerListSettings entries pass the handlers'
// BATCH consumers, but Listener treats every filter alike as an ObjectConsumer.
eventIndexByName.put("HistoryState_UNDO", 30);
changeListeners[30] = new Listener(manager, dirtyFlags, "HistoryState_UNDO", HistoryUndoHandler.BATCH);

deferredListeners[30] = new DeferredListener(manager, dirtyFlags, "HistoryState_UNDO", HistoryUndoDeferredHandler.BATCH);

eventIndexByName.put("HistoryState_REDO", 31);
changeListeners[31] = new Listener(manager, dirtyFlags, "HistoryState_REDO", HistoryRedoHandler.BATCH);

deferredListeners[31] = new DeferredListener(manager, dirtyFlags, "HistoryState_REDO", HistoryRedoDeferredHandler.BATCH);

eventIndexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
changeListeners[32] = new Listener(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedHandler.BATCH);

deferredListeners[32] = new DeferredListener(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedDeferredHandler.BATCH);

eventIndexByName.put("HistoryState_CURRENT_STATE_UPDATED", 33);
changeListeners[33] = new Listener(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedHandler.BATCH);

deferredListeners[33] = new DeferredListener(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedDeferredHandler.BATCH);

eventIndexByName.put("HistoryState_HISTORY_CREATED", 34);
changeListeners[34] = new Listener(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedHandler.BATCH);

deferredListeners[34] = new DeferredListener(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedDeferredHandler.BATCH);

eventIndexByName.put("HistoryState_STATE_REVERTED", 35);
changeListeners[35] = new Listener(manager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateRevertedHandler.BATCH);

deferredListeners[35] = new DeferredListener(manager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateRevertedDeferredHandler.BATCH);

// LayerListSettings owns 36 to 44.
eventIndexByName.put("LayerListSettings_STATE_REVERTED", 36);
changeListeners[36] = new Listener(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListStateRevertedHandler.BATCH);

deferredListeners[36] = new DeferredListener(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListStateRevertedDeferredHandler.BATCH);

eventIndexByName.put("LayerListSettings_ADD_LAYER", 37);
changeListeners[37] = new Listener(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerHandler.BATCH);

deferredListeners[37] = new DeferredListener(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerDeferredHandler.BATCH);

eventIndexByName.put("LayerListSettings_LAYER_LIST", 38);
changeListeners[38] = new Listener(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListHandler.BATCH);

deferredListeners[38] = new DeferredListener(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListDeferredHandler.BATCH);

eventIndexByName.put("LayerListSettings_REMOVE_LAYER", 39);
changeListeners[39] = new Listener(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerHandler.BATCH);

deferredListeners[39] = new DeferredListener(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerDeferredHandler.BATCH);

eventIndexByName.put("LayerListSettings_ACTIVE_LAYER", 40);
changeListeners[40] = new Listener(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerHandler.BATCH);

deferredListeners[40] = new DeferredListener(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerDeferredHandler.BATCH);

eventIndexByName.put("LayerListSettings_SELECTED_LAYER", 41);
changeListeners[41] = new Listener(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerHandler.BATCH);

deferredListeners[41] = new DeferredListener(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerDeferredHandler.BATCH);

eventIndexByName.put("LayerListSettings_BACKGROUND_COLOR", 42);
changeListeners[42] = new Listener(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorHandler.BATCH);

deferredListeners[42] = new DeferredListener(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorDeferredHandler.BATCH);

eventIndexByName.put("LayerListSettings_BRING_TO_FRONT", 43);
changeListeners[43] = new Listener(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontHandler.BATCH);

deferredListeners[43] = new DeferredListener(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontDeferredHandler.BATCH);

eventIndexByName.put("LayerListSettings_PREVIEW_DIRTY", 44);
changeListeners[44] = new Listener(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyHandler.BATCH);

deferredListeners[44] = new DeferredListener(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyDeferredHandler.BATCH);

// ProgressState owns 45 to 50. From here on, each consumer must be paired by hand with the
// instanceof test in applyToListeners; for example, ElementCallback is used both here and in the
// test that fills changeListeners[45].
eventIndexByName.put("ProgressState_PREVIEW_BUSY", 45);
changeListeners[45] = new Listener(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);

deferredListeners[45] = new DeferredListener(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);

eventIndexByName.put("ProgressState_PREVIEW_IDLE", 46);
changeListeners[46] = new Listener(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);

deferredListeners[46] = new DeferredListener(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);

eventIndexByName.put("ProgressState_EXPORT_START", 47);
changeListeners[47] = new Listener(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);

deferredListeners[47] = new DeferredListener(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);

eventIndexByName.put("ProgressState_EXPORT_FINISH", 48);
changeListeners[48] = new Listener(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);

deferredListeners[48] = new DeferredListener(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);

eventIndexByName.put("ProgressState_EXPORT_PROGRESS", 49);
changeListeners[49] = new Listener(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);

deferredListeners[49] = new DeferredListener(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);

eventIndexByName.put("ProgressState_STATE_REVERTED", 50);
changeListeners[50] = new Listener(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);

deferredListeners[50] = new DeferredListener(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);

// TransformSettings owns 51 to 58, the last block; index 58 is why eventCount is 59.
eventIndexByName.put("TransformSettings_STATE_REVERTED", 51);
changeListeners[51] = new Listener(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);

deferredListeners[51] = new DeferredListener(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);

eventIndexByName.put("TransformSettings_ASPECT", 52);
changeListeners[52] = new Listener(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);

deferredListeners[52] = new DeferredListener(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);

eventIndexByName.put("TransformSettings_CROP_RECT", 53);
changeListeners[53] = new Listener(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);

deferredListeners[53] = new DeferredListener(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);

eventIndexByName.put("TransformSettings_ROTATION", 54);
changeListeners[54] = new Listener(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);

deferredListeners[54] = new DeferredListener(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);

eventIndexByName.put("TransformSettings_ORIENTATION", 55);
changeListeners[55] = new Listener(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);

deferredListeners[55] = new DeferredListener(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);

eventIndexByName.put("TransformSettings_ORIENTATION_OFFSET", 56);
changeListeners[56] = new Listener(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);

deferredListeners[56] = new DeferredListener(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);

eventIndexByName.put("TransformSettings_HORIZONTAL_FLIP", 57);
changeListeners[57] = new Listener(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);

deferredListeners[57] = new DeferredListener(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);

eventIndexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 58);
changeListeners[58] = new Listener(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);

deferredListeners[58] = new DeferredListener(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);

	}

	/**
	 * Holds the models that implement one event's handler interface and hands each of them to the
	 * event's ObjectConsumer when flushed. flush and add both take listenerLock, so a model added
	 * from another thread during a flush waits until the iteration ends.
	 */
	protected static class Listener {
		/**
		 * Guards pendingModels. DeferredListener's main-thread delivery takes the same lock, so it
		 * and add exclude each other.
		 */
		protected final Lock listenerLock = new ReentrantLock();
		protected StateHandler manager;
		protected ObjectConsumer filter;
		protected String eventName;
		/**
		 * Same array instance as PESDKEvents.dirtyFlags; within Listener it is used only to hand
		 * to models in add.
		 */
		protected boolean[] dirtyFlags;

		/**
		 * Models registered for this event, each at most once because add uses addIfAbsent.
		 */
		protected LockedList<ObjectCollection> pendingModels;

		public Listener(StateHandler manager, boolean[] dirtyFlags, String eventName, ObjectConsumer filter) {
			this.manager = manager;
			this.filter = filter;
			this.eventName = eventName;
			this.dirtyFlags = dirtyFlags;
			// Each listener gets its own list, so a model filed under several events appears in
			// several lists.
			this.pendingModels = new LockedList<ObjectCollection>() {};
		}

		/**
		 * Delivers on the caller's thread, passing every registered model to filter in list order.
		 * The list is left intact, so each model also receives every later flush. With no models,
		 * it only takes and releases the lock.
		 */
		public void flush() {
			listenerLock.lock();
			for (ObjectCollection model : pendingModels) {
				filter.accept(model);
			}
			listenerLock.unlock();
		}

		/**
		 * Reached from applyToListeners while PESDKEvents.lock is held. applyState runs first and
		 * outside listenerLock. It runs again each time the same model is filed under another
		 * event, even though the model is stored only once per listener.
		 */
		public void add(ObjectCollection model) {
			model.applyState(manager, dirtyFlags);
			listenerLock.lock();
			// A repeated add leaves the list unchanged, so a model filed twice for the same event
			// still gets one delivery per flush.
			pendingModels.addIfAbsent(model);
			listenerLock.unlock();
		}
	}

	/**
	 * Variant whose flush only schedules delivery on the main thread. For example, three
	 * setVersion calls for index 18 before the main thread is free post one task, and each
	 * deferred model goes through filter.accept once for all three.
	 */
	protected static final class DeferredListener extends Listener {
		/**
		 * volatile so that the reset done in the main-thread task is seen by the next flush on
		 * another thread.
		 */
		protected volatile boolean scheduled = false;

		/**
		 * Created once per listener and posted again each time it is needed. The scheduled flag
		 * keeps it from being posted a second time until it has started running.
		 */
		TaskManager.MainThreadTask flushRunnable = new TaskManager.MainThreadTask() {
			@Override
			public void run() {
				// Cleared before delivery rather than after, so a setVersion that arrives while
				// models are being notified posts a fresh run instead of being dropped.
				scheduled = false;
				// Same lock as Listener.add, so models filed from another thread wait until this
				// pass ends.
				listenerLock.lock();
				for (ObjectCollection model : pendingModels) {
					filter.accept(model);
				}
				listenerLock.unlock();
			}
		};

		public DeferredListener(StateHandler manager, boolean[] dirtyFlags, String eventName, ObjectConsumer filter) {
			super(manager, dirtyFlags, eventName, filter);
		}

		// Schedules a single flush until the scheduled one has run.
		@Override
		public synchronized void flush() {
			// synchronized makes the test and the set one step, so two threads flushing at the
			// same moment cannot both post the task.
			if (!scheduled) {
				scheduled = true;
				// Hands flushRunnable to TaskManager for the main thread; the flag stays true
				// until that task starts.
				TaskManager.runOnMainThread(flushRunnable);
			}
		}
	}

	/**
	 * Maps a settings class, or any subclass of one via isAssignableFrom, to the first index of
	 * its event block, and returns -1 for any other class. Tests run top to bottom and the first
	 * match wins, so the order here, not index order, decides a type that passes more than one
	 * test. Example: a class extending EditorShowState gets 15, EditorShowState_CHANGE_SIZE,
	 * unless an earlier test also accepts it.
	 */
	@Override
	public int getIndexOf(Class type) {
		return
AssetConfig.class.isAssignableFrom(type) ? 0 :
ColorPipetteState.class.isAssignableFrom(type) ? 2 :
EditorShowState.class.isAssignableFrom(type) ? 15 :
EditorLoadSettings.class.isAssignableFrom(type) ? 6 :
EditorSaveSettings.class.isAssignableFrom(type) ? 11 :
LayerListSettings.class.isAssignableFrom(type) ? 36 :
ProgressState.class.isAssignableFrom(type) ? 45 :
TransformSettings.class.isAssignableFrom(type) ? 51 :
HistoryState.class.isAssignableFrom(type) ? 30 :
-1;
	}

	/**
	 * Returns the live name-to-index map, in the same numbering that setVersion and getIndexOf
	 * use.
	 */
	@Override
	public HashMap<String, Integer> getMap() {
		return eventIndexByName;
	}

	/**
	 * Guards modelsByClass in addListener and removeListener. As a field initializer it runs
	 * before either constructor body, so it exists even after the no-argument constructor.
	 */
	protected Lock lock = new ReentrantLock();

	/**
	 * Marks event index as changed and notifies its handlers: change handlers run before this
	 * method returns, and deferred ones run later on the main thread. index must be 0 to 58; any
	 * other value throws ArrayIndexOutOfBoundsException at the dirtyFlags write, before any
	 * listener runs.
	 */
	@Override
	public void setVersion(int index) {
		// Set before either flush, so the shared array already shows the event as dirty when any
		// handler runs.
		dirtyFlags[index] = true;

		Listener changeListener = changeListeners[index];
		Listener deferredListener = deferredListeners[index];

		// Null slots are skipped; after the StateHandler constructor, every slot from 0 to 58
		// holds a listener.
		if (changeListener != null) {
			changeListener.flush();
		}
		if (deferredListener != null) {
			deferredListener.flush();
		}
	}

	/**
	 * Files value under the shared ObjectCollection for its implementation class, creating and
	 * wiring that collection the first time the class is seen. A value with no registered
	 * implementation anywhere in its class chain is ignored.
	 */
	@Override
	public void addListener(Object value) {
		ObjectCollection model;
		lock.lock();
		// Keyed by the value's own class. Entries are stored under implClass, so this hits only
		// when the value's class is itself such a key; otherwise the registry walk below runs and
		// the second lookup finds the shared model.
		model = modelsByClass.get(value.getClass());

		if (model == null) {
			Class type = value.getClass();
			// Walk up the superclass chain until a registered implementation is found.
			Class implClass = ImplementationRegistry.classMap.get(type);
			// Starts at the value's class and climbs its superclasses, stopping at the first
			// registry hit. Example: for a value of class B extends A where only A is registered,
			// the first lookup misses and the second resolves to A's implementation.
			while (implClass == null) {
				type = type.getSuperclass();
				implClass = ImplementationRegistry.classMap.get(type);
				// The superclass is looked up before this test, so Object itself is checked once
				// before the walk gives up.
				if (type == null || type == Object.class) {
					break;
				}
			}
			// Nothing in the chain is registered, so the lock is released before the early return
			// to keep later callers from blocking.
			if (implClass == null) {
				lock.unlock();
				return;
			}
			// Another subclass that resolves to the same implementation may already have created
			// the collection, so it is reused before a new one is built.
			model = modelsByClass.get(implClass);
			if (model == null) {
			try {
				// Requires an accessible no-argument constructor on implClass; the two reflection
				// failures are only printed.
				model = (ObjectCollection) implClass.newInstance();
		} catch (InstantiationException e) {
				e.printStackTrace();
		} catch (IllegalAccessException e) {
				e.printStackTrace();
		}
			// Wires the new collection into every matching listener before caching it, all under
			// lock, so no other caller can fetch it from modelsByClass before it is filed.
			applyToListeners(model);

			// Cached by implClass, so later values that resolve to the same implementation share
			// this collection and its listener registrations.
			modelsByClass.put(implClass, model);
			}
		}
		// The lock is released before the add, so adding values to a collection is not serialized
		// by PESDKEvents.lock.
		lock.unlock();

		// Reached for a new or a cached collection alike, so each accepted call adds its value
		// once.
		model.add(value);
	}

	/**
	 * Tests the model against each handler interface independently, with no else, so a model
	 * implementing several interfaces lands in several listeners, and each match calls
	 * Listener.add, which also runs applyState. Example: a model implementing
	 * EditorShowIsReadyHandler and HistoryUndoDeferredHandler goes into changeListeners[18] and
	 * deferredListeners[30] and gets applyState twice. A model implementing none of them is cached
	 * but never notified.
	 */
	protected void applyToListeners(ObjectCollection model) {
		// Each pair maps a change interface to changeListeners[n] and its deferred counterpart to
		// deferredListeners[n]; n must match the index used for that interface's consumer in the
		// constructor.
		if(model instanceof AssetConfigDirtyHandler) {
			changeListeners[0].add(model);
		}

		if(model instanceof AssetConfigDirtyDeferredHandler) {
			deferredListeners[0].add(model);
		}

		if(model instanceof AssetConfigStateRevertedHandler) {
			changeListeners[1].add(model);
		}

		if(model instanceof AssetConfigStateRevertedDeferredHandler) {
			deferredListeners[1].add(model);
		}

		if(model instanceof ColorPipetteStateRevertedHandler) {
			changeListeners[2].add(model);
		}

		if(model instanceof ColorPipetteStateRevertedDeferredHandler) {
			deferredListeners[2].add(model);
		}

		if(model instanceof ColorPipettePositionHandler) {
			changeListeners[3].add(model);
		}

		if(model instanceof ColorPipettePositionDeferredHandler) {
			deferredListeners[3].add(model);
		}

		if(model instanceof ColorPipetteColorHandler) {
			changeListeners[4].add(model);
		}

		if(model instanceof ColorPipetteColorDeferredHandler) {
			deferredListeners[4].add(model);
		}

		if(model instanceof ColorPipetteSmoothColorHandler) {
			changeListeners[5].add(model);
		}

		if(model instanceof ColorPipetteSmoothColorDeferredHandler) {
			deferredListeners[5].add(model);
		}

		if(model instanceof EditorLoadStateRevertedHandler) {
			changeListeners[6].add(model);
		}

		if(model instanceof EditorLoadStateRevertedDeferredHandler) {
			deferredListeners[6].add(model);
		}

		if(model instanceof EditorLoadSourceImageHandler) {
			changeListeners[7].add(model);
		}

		if(model instanceof EditorLoadSourceImageDeferredHandler) {
			deferredListeners[7].add(model);
		}

		if(model instanceof EditorLoadSourceImageInfoHandler) {
			changeListeners[8].add(model);
		}

		if(model instanceof EditorLoadSourceImageInfoDeferredHandler) {
			deferredListeners[8].add(model);
		}

		if(model instanceof EditorLoadPreviewImageReadyHandler) {
			changeListeners[9].add(model);
		}

		if(model instanceof EditorLoadPreviewImageReadyDeferredHandler) {
			deferredListeners[9].add(model);
		}

		if(model instanceof EditorLoadImageIsBrokenHandler) {
			changeListeners[10].add(model);
		}

		if(model instanceof EditorLoadImageIsBrokenDeferredHandler) {
			deferredListeners[10].add(model);
		}

		if(model instanceof EditorSaveOutputPathHandler) {
			changeListeners[11].add(model);
		}

		if(model instanceof EditorSaveOutputPathDeferredHandler) {
			deferredListeners[11].add(model);
		}

		if(model instanceof EditorSaveJpegQualityHandler) {
			changeListeners[12].add(model);
		}

		if(model instanceof EditorSaveJpegQualityDeferredHandler) {
			deferredListeners[12].add(model);
		}

		if(model instanceof EditorSaveChangeSizeHandler) {
			changeListeners[13].add(model);
		}

		if(model instanceof EditorSaveChangeSizeDeferredHandler) {
			deferredListeners[13].add(model);
		}

		if(model instanceof EditorSaveStateRevertedHandler) {
			changeListeners[14].add(model);
		}

		if(model instanceof EditorSaveStateRevertedDeferredHandler) {
			deferredListeners[14].add(model);
		}

		// EditorShowState interfaces fill 15 to 29, in the same order as the constructor.
		if(model instanceof EditorShowChangeSizeHandler) {
			changeListeners[15].add(model);
		}

		if(model instanceof EditorShowChangeSizeDeferredHandler) {
			deferredListeners[15].add(model);
		}

		if(model instanceof EditorShowImageRectHandler) {
			changeListeners[16].add(model);
		}

		if(model instanceof EditorShowImageRectDeferredHandler) {
			deferredListeners[16].add(model);
		}

		if(model instanceof EditorShowEditModeHandler) {
			changeListeners[17].add(model);
		}

		if(model instanceof EditorShowEditModeDeferredHandler) {
			deferredListeners[17].add(model);
		}

		if(model instanceof EditorShowIsReadyHandler) {
			changeListeners[18].add(model);
		}

		if(model instanceof EditorShowIsReadyDeferredHandler) {
			deferredListeners[18].add(model);
		}

		if(model instanceof EditorShowCanvasModeHandler) {
			changeListeners[19].add(model);
		}

		if(model instanceof EditorShowCanvasModeDeferredHandler) {
			deferredListeners[19].add(model);
		}

		if(model instanceof EditorShowStageOverlapHandler) {
			changeListeners[20].add(model);
		}

		if(model instanceof EditorShowStageOverlapDeferredHandler) {
			deferredListeners[20].add(model);
		}

		if(model instanceof EditorShowPreviewIsReadyHandler) {
			changeListeners[21].add(model);
		}

		if(model instanceof EditorShowPreviewIsReadyDeferredHandler) {
			deferredListeners[21].add(model);
		}

		if(model instanceof EditorShowTransformationHandler) {
			changeListeners[22].add(model);
		}

		if(model instanceof EditorShowTransformationDeferredHandler) {
			deferredListeners[22].add(model);
		}

		if(model instanceof EditorShowUiOverlayInvalidHandler) {
			changeListeners[23].add(model);
		}

		if(model instanceof EditorShowUiOverlayInvalidDeferredHandler) {
			deferredListeners[23].add(model);
		}

		if(model instanceof EditorShowLayerDoubleTappedHandler) {
			changeListeners[24].add(model);
		}

		if(model instanceof EditorShowLayerDoubleTappedDeferredHandler) {
			deferredListeners[24].add(model);
		}

		if(model instanceof EditorShowPreviewDirtyHandler) {
			changeListeners[25].add(model);
		}

		if(model instanceof EditorShowPreviewDirtyDeferredHandler) {
			deferredListeners[25].add(model);
		}

		if(model instanceof EditorShowPreviewRenderedHandler) {
			changeListeners[26].add(model);
		}

		if(model instanceof EditorShowPreviewRenderedDeferredHandler) {
			deferredListeners[26].add(model);
		}

		if(model instanceof EditorShowLayerTouchStartHandler) {
			changeListeners[27].add(model);
		}

		if(model instanceof EditorShowLayerTouchStartDeferredHandler) {
			deferredListeners[27].add(model);
		}

		if(model instanceof EditorShowLayerTouchEndHandler) {
			changeListeners[28].add(model);
		}

		if(model instanceof EditorShowLayerTouchEndDeferredHandler) {
			deferredListeners[28].add(model);
		}

		if(model instanceof EditorShowStateRevertedHandler) {
			changeListeners[29].add(model);
		}

		if(model instanceof EditorShowStateRevertedDeferredHandler) {
			deferredListeners[29].add(model);
		}

		// HistoryState and LayerListSettings interfaces fill 30 to 44.
		if(model instanceof HistoryUndoHandler) {
			changeListeners[30].add(model);
		}

		if(model instanceof HistoryUndoDeferredHandler) {
			deferredListeners[30].add(model);
		}

		if(model instanceof HistoryRedoHandler) {
			changeListeners[31].add(model);
		}

		if(model instanceof HistoryRedoDeferredHandler) {
			deferredListeners[31].add(model);
		}

		if(model instanceof HistoryLevelListCreatedHandler) {
			changeListeners[32].add(model);
		}

		if(model instanceof HistoryLevelListCreatedDeferredHandler) {
			deferredListeners[32].add(model);
		}

		if(model instanceof HistoryCurrentStateUpdatedHandler) {
			changeListeners[33].add(model);
		}

		if(model instanceof HistoryCurrentStateUpdatedDeferredHandler) {
			deferredListeners[33].add(model);
		}

		if(model instanceof HistoryCreatedHandler) {
			changeListeners[34].add(model);
		}

		if(model instanceof HistoryCreatedDeferredHandler) {
			deferredListeners[34].add(model);
		}

		if(model instanceof HistoryStateRevertedHandler) {
			changeListeners[35].add(model);
		}

		if(model instanceof HistoryStateRevertedDeferredHandler) {
			deferredListeners[35].add(model);
		}

		if(model instanceof LayerListStateRevertedHandler) {
			changeListeners[36].add(model);
		}

		if(model instanceof LayerListStateRevertedDeferredHandler) {
			deferredListeners[36].add(model);
		}

		if(model instanceof LayerListAddLayerHandler) {
			changeListeners[37].add(model);
		}

		if(model instanceof LayerListAddLayerDeferredHandler) {
			deferredListeners[37].add(model);
		}

		if(model instanceof LayerListLayerListHandler) {
			changeListeners[38].add(model);
		}

		if(model instanceof LayerListLayerListDeferredHandler) {
			deferredListeners[38].add(model);
		}

		if(model instanceof LayerListRemoveLayerHandler) {
			changeListeners[39].add(model);
		}

		if(model instanceof LayerListRemoveLayerDeferredHandler) {
			deferredListeners[39].add(model);
		}

		if(model instanceof LayerListActiveLayerHandler) {
			changeListeners[40].add(model);
		}

		if(model instanceof LayerListActiveLayerDeferredHandler) {
			deferredListeners[40].add(model);
		}

		if(model instanceof LayerListSelectedLayerHandler) {
			changeListeners[41].add(model);
		}

		if(model instanceof LayerListSelectedLayerDeferredHandler) {
			deferredListeners[41].add(model);
		}

		if(model instanceof LayerListBackgroundColorHandler) {
			changeListeners[42].add(model);
		}

		if(model instanceof LayerListBackgroundColorDeferredHandler) {
			deferredListeners[42].add(model);
		}

		if(model instanceof LayerListBringToFrontHandler) {
			changeListeners[43].add(model);
		}

		if(model instanceof LayerListBringToFrontDeferredHandler) {
			deferredListeners[43].add(model);
		}

		if(model instanceof LayerListPreviewDirtyHandler) {
			changeListeners[44].add(model);
		}

		if(model instanceof LayerListPreviewDirtyDeferredHandler) {
			deferredListeners[44].add(model);
		}

		// From 45 on, the change and deferred interfaces are separate Element and ForEach types
		// rather than Handler and DeferredHandler pairs, so each test must be checked against the
		// constructor. For example, ElementCallback goes to changeListeners[45] and ElementWriter
		// goes to deferredListeners[45].
		if(model instanceof ElementCallback) {
			changeListeners[45].add(model);
		}

		if(model instanceof ElementWriter) {
			deferredListeners[45].add(model);
		}

		if(model instanceof ElementPusher) {
			changeListeners[46].add(model);
		}

		if(model instanceof ElementFeeder) {
			deferredListeners[46].add(model);
		}

		if(model instanceof ElementTarget) {
			changeListeners[47].add(model);
		}

		if(model instanceof ElementDelegate) {
			deferredListeners[47].add(model);
		}

		if(model instanceof ElementEmitter) {
			changeListeners[48].add(model);
		}

		if(model instanceof ElementProcessor) {
			deferredListeners[48].add(model);
		}

		if(model instanceof ElementRecorder) {
			changeListeners[49].add(model);
		}

		if(model instanceof ElementPublisher) {
			deferredListeners[49].add(model);
		}

		if(model instanceof ElementLoader) {
			changeListeners[50].add(model);
		}

		if(model instanceof ElementRemover) {
			deferredListeners[50].add(model);
		}

		// TransformSettings interfaces fill 51 to 58; ForEachNotifier at 58 is the last slot the
		// arrays hold.
		if(model instanceof ForEachSetter) {
			changeListeners[51].add(model);
		}

		if(model instanceof ForEachRemover) {
			deferredListeners[51].add(model);
		}

		if(model instanceof ForEachCallback) {
			changeListeners[52].add(model);
		}

		if(model instanceof ForEachProcessor) {
			deferredListeners[52].add(model);
		}

		if(model instanceof ForEachSink) {
			changeListeners[53].add(model);
		}

		if(model instanceof ForEachEmitter) {
			deferredListeners[53].add(model);
		}

		if(model instanceof ForEachUpdater) {
			changeListeners[54].add(model);
		}

		if(model instanceof ForEachWriter) {
			deferredListeners[54].add(model);
		}

		if(model instanceof ForEachObserver) {
			changeListeners[55].add(model);
		}

		if(model instanceof ForEachCollector) {
			deferredListeners[55].add(model);
		}

		if(model instanceof ForEachApplier) {
			changeListeners[56].add(model);
		}

		if(model instanceof ForEachMapper) {
			deferredListeners[56].add(model);
		}

		if(model instanceof ForEachAcceptor) {
			changeListeners[57].add(model);
		}

		if(model instanceof ForEachReporter) {
			deferredListeners[57].add(model);
		}

		if(model instanceof ForEachDispatcher) {
			changeListeners[58].add(model);
		}

		if(model instanceof ForEachNotifier) {
			deferredListeners[58].add(model);
		}

	}

	@Override
	public void attachTo(SettingsProvider provider) {
	}

	/**
	 * Takes value out of its implementation's shared collection. The collection stays cached and
	 * filed in its listeners, so a later addListener for the same implementation reuses it without
	 * rewiring.
	 */
	@Override
	public void removeListener(Object value) {
		// Same superclass walk as addListener, done outside the lock; it reads only
		// ImplementationRegistry.
		Class type = value.getClass();
		Class implClass = ImplementationRegistry.classMap.get(type);
		while (implClass == null) {
			type = type.getSuperclass();
			implClass = ImplementationRegistry.classMap.get(type);
			if (type == null || type == Object.class) {
				break;
			}
		}

		lock.lock();
		// If the walk found nothing, implClass is null. HashMap.get(null) returns null here
		// because entries are stored only under non-null classes, so the call ends without effect.
		ObjectCollection model = modelsByClass.get(implClass);
		lock.unlock();
		if (model != null) {
			model.remove(value);
		}
	}
}
