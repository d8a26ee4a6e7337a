/*
 * Keeps a fixed table of 64 named state events, each slot pairing a synchronous and an
 * asynchronous queue that share one dirty-flag array and the StateHandler passed in. addListener
 * maps a listener's class, walking up its superclasses, to a handler-collection class. It creates
 * that collection once by reflection, routes it into every queue whose listener interface it
 * implements, and then adds the listener to it. setVersion(i) marks slot i dirty, delivers queue
 * i's collections to its forwarder on the calling thread, and posts the asynchronous delivery
 * through TaskManager.
 */
package ly.img.android.pesdk.backend.focus;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyAsyncListener;
import ly.img.android.consumer.AssetConfigConfigDirtyListener;
import ly.img.android.consumer.AssetConfigStateRevertedAsyncListener;
import ly.img.android.consumer.AssetConfigStateRevertedListener;
import ly.img.android.consumer.ColorPipetteStateColorAsyncListener;
import ly.img.android.consumer.ColorPipetteStateColorListener;
import ly.img.android.consumer.ColorPipetteStatePositionAsyncListener;
import ly.img.android.consumer.ColorPipetteStatePositionListener;
import ly.img.android.consumer.ColorPipetteStateSmoothColorAsyncListener;
import ly.img.android.consumer.ColorPipetteStateSmoothColorListener;
import ly.img.android.consumer.ColorPipetteStateStateRevertedAsyncListener;
import ly.img.android.consumer.ColorPipetteStateStateRevertedListener;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenListener;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageListener;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedAsyncListener;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedListener;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeAsyncListener;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeListener;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityAsyncListener;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityListener;
import ly.img.android.consumer.EditorSaveSettingsOutputPathAsyncListener;
import ly.img.android.consumer.EditorSaveSettingsOutputPathListener;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedAsyncListener;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedListener;
import ly.img.android.consumer.EditorShowStateCanvasModeAsyncListener;
import ly.img.android.consumer.EditorShowStateCanvasModeListener;
import ly.img.android.consumer.EditorShowStateChangeSizeAsyncListener;
import ly.img.android.consumer.EditorShowStateChangeSizeListener;
import ly.img.android.consumer.EditorShowStateEditModeAsyncListener;
import ly.img.android.consumer.EditorShowStateEditModeListener;
import ly.img.android.consumer.EditorShowStateImageRectAsyncListener;
import ly.img.android.consumer.EditorShowStateImageRectListener;
import ly.img.android.consumer.EditorShowStateIsReadyAsyncListener;
import ly.img.android.consumer.EditorShowStateIsReadyListener;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedAsyncListener;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedListener;
import ly.img.android.consumer.EditorShowStateLayerTouchEndAsyncListener;
import ly.img.android.consumer.EditorShowStateLayerTouchEndListener;
import ly.img.android.consumer.EditorShowStateLayerTouchStartAsyncListener;
import ly.img.android.consumer.EditorShowStateLayerTouchStartListener;
import ly.img.android.consumer.EditorShowStatePreviewDirtyAsyncListener;
import ly.img.android.consumer.EditorShowStatePreviewDirtyListener;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyAsyncListener;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyListener;
import ly.img.android.consumer.EditorShowStatePreviewRenderedAsyncListener;
import ly.img.android.consumer.EditorShowStatePreviewRenderedListener;
import ly.img.android.consumer.EditorShowStateStageOverlapAsyncListener;
import ly.img.android.consumer.EditorShowStateStageOverlapListener;
import ly.img.android.consumer.EditorShowStateStateRevertedAsyncListener;
import ly.img.android.consumer.EditorShowStateStateRevertedListener;
import ly.img.android.consumer.EditorShowStateTransformationAsyncListener;
import ly.img.android.consumer.EditorShowStateTransformationListener;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidAsyncListener;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidListener;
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
import ly.img.android.consumer.FocusSettingsGradientRadiusAsyncListener;
import ly.img.android.consumer.FocusSettingsGradientRadiusListener;
import ly.img.android.consumer.FocusSettingsIntensityAsyncListener;
import ly.img.android.consumer.FocusSettingsIntensityListener;
import ly.img.android.consumer.FocusSettingsModeAsyncListener;
import ly.img.android.consumer.FocusSettingsModeListener;
import ly.img.android.consumer.FocusSettingsPositionAsyncListener;
import ly.img.android.consumer.FocusSettingsPositionListener;
import ly.img.android.consumer.FocusSettingsStateRevertedAsyncListener;
import ly.img.android.consumer.FocusSettingsStateRevertedListener;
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
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedAsyncListener;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedListener;
import ly.img.android.consumer.HistoryStateHistoryCreatedAsyncListener;
import ly.img.android.consumer.HistoryStateHistoryCreatedListener;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedAsyncListener;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedListener;
import ly.img.android.consumer.HistoryStateRedoAsyncListener;
import ly.img.android.consumer.HistoryStateRedoListener;
import ly.img.android.consumer.HistoryStateStateRevertedAsyncListener;
import ly.img.android.consumer.HistoryStateStateRevertedListener;
import ly.img.android.consumer.HistoryStateUndoAsyncListener;
import ly.img.android.consumer.HistoryStateUndoListener;
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.LayerListSettingsActiveLayerAsyncListener;
import ly.img.android.consumer.LayerListSettingsActiveLayerListener;
import ly.img.android.consumer.LayerListSettingsAddLayerAsyncListener;
import ly.img.android.consumer.LayerListSettingsAddLayerListener;
import ly.img.android.consumer.LayerListSettingsBackgroundColorAsyncListener;
import ly.img.android.consumer.LayerListSettingsBackgroundColorListener;
import ly.img.android.consumer.LayerListSettingsBringToFrontAsyncListener;
import ly.img.android.consumer.LayerListSettingsBringToFrontListener;
import ly.img.android.consumer.LayerListSettingsLayerListAsyncListener;
import ly.img.android.consumer.LayerListSettingsLayerListListener;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyAsyncListener;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyListener;
import ly.img.android.consumer.LayerListSettingsRemoveLayerAsyncListener;
import ly.img.android.consumer.LayerListSettingsRemoveLayerListener;
import ly.img.android.consumer.LayerListSettingsSelectedLayerAsyncListener;
import ly.img.android.consumer.LayerListSettingsSelectedLayerListener;
import ly.img.android.consumer.LayerListSettingsStateRevertedAsyncListener;
import ly.img.android.consumer.LayerListSettingsStateRevertedListener;
import ly.img.android.pesdk.backend.focus.mapping.FocusClassMap;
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
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Acts as the StateRegistry. An event's numeric slot must be the same in indexByName, dirtyFlags,
 * syncQueues, asyncQueues and the instanceof tests of routeEvent, so a new event needs one slot
 * given consistently in all of them. The registry lock only guards the collection cache; each
 * queue has its own lock for its subscriber list.
 */
public class PESDKEvents implements StateRegistry {

  /**
   * Maps an event name to its slot, for example "FocusSettings_MODE" to 31. The StateHandler
   * constructor fills it with 64 entries, one per slot from 0 to 63. It is public and getMap hands
   * out this same map, so writes by callers change the registry's own table.
   */
  public HashMap<String, Integer> indexByName = new HashMap<String, Integer>();
  /**
   * Cache of handler collections, guarded by lock. One collection can sit under two kinds of key:
   * the handler class found in FocusClassMap.operationMap, and each listener runtime class that
   * resolved to it, so a later listener of an already seen class skips the superclass walk.
   * Listener classes that map to the same handler class share one collection.
   */
  private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<Class<?>, ObjectCollection>();
  /**
   * Guards handlersByClass only; delivery never takes it, since each EventQueue locks its own list
   * instead.
   */
  protected Lock lock = new ReentrantLock();

  /**
   * Holds one flag per slot; setVersion(i) sets entry i. The same array object is passed to every
   * EventQueue and, through applyState, to every routed collection, so they all observe the
   * registry's flags rather than copies.
   */
  private boolean[] dirtyFlags;
  /**
   * Slot i holds the queue that setVersion(i) delivers inline on the caller's thread; asyncQueues
   * uses the same indices for the queue whose delivery is posted instead.
   */
  private EventQueue[] syncQueues;
  private EventQueue[] asyncQueues;

  @Keep
  public PESDKEvents() {

  }

  /**
   * Builds the full slot table. manager and the shared dirtyFlags go into every queue. Each slot
   * gets its name in indexByName, a synchronous EventQueue and an AsyncEventQueue whose targets
   * are static members of the matching sync and async listener interfaces.
   */
  @Keep
  public PESDKEvents(final StateHandler manager) {
    // The arrays hold exactly 64 slots, 0 to 63. Adding an event means raising this size together
    // with the new index, or filling that slot here throws ArrayIndexOutOfBoundsException.
    dirtyFlags = new boolean[64];
    syncQueues = new EventQueue[64];
    asyncQueues = new EventQueue[64];

        // AssetConfig block, slots 0 and 1; getIndexOf returns 0 for AssetConfig types. Every
        // block below repeats the same three lines per slot: the name, a sync queue with the
        // Listener member and an async queue with the AsyncListener member.
        indexByName.put("AssetConfig_CONFIG_DIRTY", 0);
        syncQueues[0] = new EventQueue(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.forwarder);
        // AsyncEventQueue only changes how dispatchAll runs; both queues of a slot share the name,
        // the manager and the flag array.
        asyncQueues[0] = new AsyncEventQueue(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyAsyncListener.forwarder);
        indexByName.put("AssetConfig_STATE_REVERTED", 1);
        syncQueues[1] = new EventQueue(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.FORWARDER);
        asyncQueues[1] = new AsyncEventQueue(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedAsyncListener.FORWARDER);
        // ColorPipetteState block, slots 2 to 5; getIndexOf returns 2, which here is the
        // STATE_REVERTED slot.
        indexByName.put("ColorPipetteState_STATE_REVERTED", 2);
        syncQueues[2] = new EventQueue(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedListener.forwarder);
        asyncQueues[2] = new AsyncEventQueue(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedAsyncListener.forwarder);
        indexByName.put("ColorPipetteState_POSITION", 3);
        syncQueues[3] = new EventQueue(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionListener.forwarder);
        asyncQueues[3] = new AsyncEventQueue(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionAsyncListener.forwarder);
        indexByName.put("ColorPipetteState_COLOR", 4);
        syncQueues[4] = new EventQueue(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorListener.forwarder);
        asyncQueues[4] = new AsyncEventQueue(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorAsyncListener.forwarder);
        indexByName.put("ColorPipetteState_SMOOTH_COLOR", 5);
        syncQueues[5] = new EventQueue(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorListener.forwarder);
        asyncQueues[5] = new AsyncEventQueue(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorAsyncListener.forwarder);
        // EditorLoadSettings block, slots 6 to 10, starting at STATE_REVERTED; getIndexOf returns
        // 6.
        indexByName.put("EditorLoadSettings_STATE_REVERTED", 6);
        syncQueues[6] = new EventQueue(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedListener.FORWARDER);
        asyncQueues[6] = new AsyncEventQueue(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedAsyncListener.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        syncQueues[7] = new EventQueue(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageListener.FORWARDER);
        asyncQueues[7] = new AsyncEventQueue(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageAsyncListener.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        syncQueues[8] = new EventQueue(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoListener.FORWARDER);
        asyncQueues[8] = new AsyncEventQueue(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoAsyncListener.FORWARDER);
        indexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        syncQueues[9] = new EventQueue(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyListener.forwarder);
        asyncQueues[9] = new AsyncEventQueue(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyAsyncListener.forwarder);
        indexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        syncQueues[10] = new EventQueue(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenListener.forwarder);
        asyncQueues[10] = new AsyncEventQueue(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenAsyncListener.forwarder);
        // EditorSaveSettings block, slots 11 to 14. Its first slot, which getIndexOf returns, is
        // OUTPUT_PATH, and its STATE_REVERTED sits last at 14, so a block's start is not tied to
        // any one kind of event.
        indexByName.put("EditorSaveSettings_OUTPUT_PATH", 11);
        syncQueues[11] = new EventQueue(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.FORWARDER);
        asyncQueues[11] = new AsyncEventQueue(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathAsyncListener.FORWARDER);
        indexByName.put("EditorSaveSettings_JPEG_QUALITY", 12);
        syncQueues[12] = new EventQueue(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.FORWARDER);
        asyncQueues[12] = new AsyncEventQueue(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityAsyncListener.FORWARDER);
        indexByName.put("EditorSaveSettings_CHANGE_SIZE", 13);
        syncQueues[13] = new EventQueue(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.FORWARDER);
        asyncQueues[13] = new AsyncEventQueue(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeAsyncListener.FORWARDER);
        indexByName.put("EditorSaveSettings_STATE_REVERTED", 14);
        syncQueues[14] = new EventQueue(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.FORWARDER);
        asyncQueues[14] = new AsyncEventQueue(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedAsyncListener.FORWARDER);
        // EditorShowState block, the largest, slots 15 to 29; getIndexOf returns 15, the
        // CHANGE_SIZE slot.
        indexByName.put("EditorShowState_CHANGE_SIZE", 15);
        syncQueues[15] = new EventQueue(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.FORWARDER);
        asyncQueues[15] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_IMAGE_RECT", 16);
        syncQueues[16] = new EventQueue(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.FORWARDER);
        asyncQueues[16] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_EDIT_MODE", 17);
        syncQueues[17] = new EventQueue(manager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.FORWARDER);
        asyncQueues[17] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_IS_READY", 18);
        syncQueues[18] = new EventQueue(manager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyListener.FORWARDER);
        asyncQueues[18] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_CANVAS_MODE", 19);
        syncQueues[19] = new EventQueue(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.FORWARDER);
        asyncQueues[19] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_STAGE_OVERLAP", 20);
        syncQueues[20] = new EventQueue(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.FORWARDER);
        asyncQueues[20] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_IS_READY", 21);
        syncQueues[21] = new EventQueue(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.FORWARDER);
        asyncQueues[21] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_TRANSFORMATION", 22);
        syncQueues[22] = new EventQueue(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.FORWARDER);
        asyncQueues[22] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        syncQueues[23] = new EventQueue(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.FORWARDER);
        asyncQueues[23] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        syncQueues[24] = new EventQueue(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.FORWARDER);
        asyncQueues[24] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_DIRTY", 25);
        syncQueues[25] = new EventQueue(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.FORWARDER);
        asyncQueues[25] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_RENDERED", 26);
        syncQueues[26] = new EventQueue(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.FORWARDER);
        asyncQueues[26] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_START", 27);
        syncQueues[27] = new EventQueue(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.FORWARDER);
        asyncQueues[27] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_END", 28);
        syncQueues[28] = new EventQueue(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.FORWARDER);
        asyncQueues[28] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndAsyncListener.FORWARDER);
        indexByName.put("EditorShowState_STATE_REVERTED", 29);
        syncQueues[29] = new EventQueue(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.FORWARDER);
        asyncQueues[29] = new AsyncEventQueue(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedAsyncListener.FORWARDER);
        // FocusSettings block, slots 30 to 34, starting at STATE_REVERTED, which is the slot
        // getIndexOf returns.
        indexByName.put("FocusSettings_STATE_REVERTED", 30);
        syncQueues[30] = new EventQueue(manager, dirtyFlags, "FocusSettings_STATE_REVERTED", FocusSettingsStateRevertedListener.FORWARDER);
        asyncQueues[30] = new AsyncEventQueue(manager, dirtyFlags, "FocusSettings_STATE_REVERTED", FocusSettingsStateRevertedAsyncListener.FORWARDER);
        indexByName.put("FocusSettings_MODE", 31);
        syncQueues[31] = new EventQueue(manager, dirtyFlags, "FocusSettings_MODE", FocusSettingsModeListener.FORWARDER);
        asyncQueues[31] = new AsyncEventQueue(manager, dirtyFlags, "FocusSettings_MODE", FocusSettingsModeAsyncListener.FORWARDER);
        indexByName.put("FocusSettings_POSITION", 32);
        syncQueues[32] = new EventQueue(manager, dirtyFlags, "FocusSettings_POSITION", FocusSettingsPositionListener.FORWARDER);
        asyncQueues[32] = new AsyncEventQueue(manager, dirtyFlags, "FocusSettings_POSITION", FocusSettingsPositionAsyncListener.FORWARDER);
        indexByName.put("FocusSettings_GRADIENT_RADIUS", 33);
        syncQueues[33] = new EventQueue(manager, dirtyFlags, "FocusSettings_GRADIENT_RADIUS", FocusSettingsGradientRadiusListener.FORWARDER);
        asyncQueues[33] = new AsyncEventQueue(manager, dirtyFlags, "FocusSettings_GRADIENT_RADIUS", FocusSettingsGradientRadiusAsyncListener.FORWARDER);
        indexByName.put("FocusSettings_INTENSITY", 34);
        syncQueues[34] = new EventQueue(manager, dirtyFlags, "FocusSettings_INTENSITY", FocusSettingsIntensityListener.FORWARDER);
        asyncQueues[34] = new AsyncEventQueue(manager, dirtyFlags, "FocusSettings_INTENSITY", FocusSettingsIntensityAsyncListener.FORWARDER);
        // HistoryState block, slots 35 to 40. Here the queues take each interface's BATCH member
        // rather than a forwarder member; the queue only calls accept on whatever ObjectConsumer
        // it is given. getIndexOf returns 35, the UNDO slot, even though HistoryState is the last
        // type it checks.
        indexByName.put("HistoryState_UNDO", 35);
        syncQueues[35] = new EventQueue(manager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoListener.BATCH);
        asyncQueues[35] = new AsyncEventQueue(manager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoAsyncListener.BATCH);
        indexByName.put("HistoryState_REDO", 36);
        syncQueues[36] = new EventQueue(manager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoListener.BATCH);
        asyncQueues[36] = new AsyncEventQueue(manager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoAsyncListener.BATCH);
        indexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 37);
        syncQueues[37] = new EventQueue(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedListener.BATCH);
        asyncQueues[37] = new AsyncEventQueue(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedAsyncListener.BATCH);
        indexByName.put("HistoryState_CURRENT_STATE_UPDATED", 38);
        syncQueues[38] = new EventQueue(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.BATCH);
        asyncQueues[38] = new AsyncEventQueue(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedAsyncListener.BATCH);
        indexByName.put("HistoryState_HISTORY_CREATED", 39);
        syncQueues[39] = new EventQueue(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.BATCH);
        asyncQueues[39] = new AsyncEventQueue(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedAsyncListener.BATCH);
        indexByName.put("HistoryState_STATE_REVERTED", 40);
        syncQueues[40] = new EventQueue(manager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.BATCH);
        asyncQueues[40] = new AsyncEventQueue(manager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedAsyncListener.BATCH);
        // LayerListSettings block, slots 41 to 49, starting at STATE_REVERTED; getIndexOf returns
        // 41.
        indexByName.put("LayerListSettings_STATE_REVERTED", 41);
        syncQueues[41] = new EventQueue(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedListener.BATCH);
        asyncQueues[41] = new AsyncEventQueue(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedAsyncListener.BATCH);
        indexByName.put("LayerListSettings_ADD_LAYER", 42);
        syncQueues[42] = new EventQueue(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.BATCH);
        asyncQueues[42] = new AsyncEventQueue(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerAsyncListener.BATCH);
        indexByName.put("LayerListSettings_LAYER_LIST", 43);
        syncQueues[43] = new EventQueue(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.BATCH);
        asyncQueues[43] = new AsyncEventQueue(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListAsyncListener.BATCH);
        indexByName.put("LayerListSettings_REMOVE_LAYER", 44);
        syncQueues[44] = new EventQueue(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.BATCH);
        asyncQueues[44] = new AsyncEventQueue(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerAsyncListener.BATCH);
        indexByName.put("LayerListSettings_ACTIVE_LAYER", 45);
        syncQueues[45] = new EventQueue(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.BATCH);
        asyncQueues[45] = new AsyncEventQueue(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerAsyncListener.BATCH);
        indexByName.put("LayerListSettings_SELECTED_LAYER", 46);
        syncQueues[46] = new EventQueue(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.BATCH);
        asyncQueues[46] = new AsyncEventQueue(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerAsyncListener.BATCH);
        indexByName.put("LayerListSettings_BACKGROUND_COLOR", 47);
        syncQueues[47] = new EventQueue(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.BATCH);
        asyncQueues[47] = new AsyncEventQueue(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorAsyncListener.BATCH);
        indexByName.put("LayerListSettings_BRING_TO_FRONT", 48);
        syncQueues[48] = new EventQueue(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.BATCH);
        asyncQueues[48] = new AsyncEventQueue(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontAsyncListener.BATCH);
        indexByName.put("LayerListSettings_PREVIEW_DIRTY", 49);
        syncQueues[49] = new EventQueue(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.BATCH);
        asyncQueues[49] = new AsyncEventQueue(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyAsyncListener.BATCH);
        // ProgressState block, slots 50 to 55; getIndexOf returns 50. Here the sync and async
        // targets of a slot come from two different interfaces, for example ElementCallback and
        // ElementWriter for slot 50, and routeEvent tests those same two interfaces for that slot.
        indexByName.put("ProgressState_PREVIEW_BUSY", 50);
        syncQueues[50] = new EventQueue(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        asyncQueues[50] = new AsyncEventQueue(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        indexByName.put("ProgressState_PREVIEW_IDLE", 51);
        syncQueues[51] = new EventQueue(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        asyncQueues[51] = new AsyncEventQueue(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        indexByName.put("ProgressState_EXPORT_START", 52);
        syncQueues[52] = new EventQueue(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        asyncQueues[52] = new AsyncEventQueue(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        indexByName.put("ProgressState_EXPORT_FINISH", 53);
        syncQueues[53] = new EventQueue(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        asyncQueues[53] = new AsyncEventQueue(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        indexByName.put("ProgressState_EXPORT_PROGRESS", 54);
        syncQueues[54] = new EventQueue(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        asyncQueues[54] = new AsyncEventQueue(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        indexByName.put("ProgressState_STATE_REVERTED", 55);
        syncQueues[55] = new EventQueue(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        asyncQueues[55] = new AsyncEventQueue(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // TransformSettings block, slots 56 to 63, using the forEachAdapter member of a different
        // interface per queue. Slot 63 is the last index the 64-entry arrays can hold.
        indexByName.put("TransformSettings_STATE_REVERTED", 56);
        syncQueues[56] = new EventQueue(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        asyncQueues[56] = new AsyncEventQueue(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        indexByName.put("TransformSettings_ASPECT", 57);
        syncQueues[57] = new EventQueue(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        asyncQueues[57] = new AsyncEventQueue(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        indexByName.put("TransformSettings_CROP_RECT", 58);
        syncQueues[58] = new EventQueue(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        asyncQueues[58] = new AsyncEventQueue(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        indexByName.put("TransformSettings_ROTATION", 59);
        syncQueues[59] = new EventQueue(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        asyncQueues[59] = new AsyncEventQueue(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION", 60);
        syncQueues[60] = new EventQueue(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        asyncQueues[60] = new AsyncEventQueue(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION_OFFSET", 61);
        syncQueues[61] = new EventQueue(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        asyncQueues[61] = new AsyncEventQueue(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        indexByName.put("TransformSettings_HORIZONTAL_FLIP", 62);
        syncQueues[62] = new EventQueue(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        asyncQueues[62] = new AsyncEventQueue(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        indexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 63);
        syncQueues[63] = new EventQueue(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        asyncQueues[63] = new AsyncEventQueue(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
  }

    /**
     * Maps a state type to the first slot of its block in the constructor. It uses
     * isAssignableFrom, so subclasses of a state class get the same answer; any other type gives
     * -1. A null type makes isAssignableFrom throw NullPointerException.
     */
    @Override
    public int getIndexOf(Class type) {
        // The checks run in a fixed order that differs from the slot order, and the first match
        // wins, so a type assignable to two of these classes gets the earlier one. Example: a
        // subclass of FocusSettings fails the AssetConfig, ColorPipetteState and EditorShowState
        // tests and yields 30.
        return AssetConfig.class.isAssignableFrom(type)
? 0
            : ColorPipetteState.class.isAssignableFrom(type) ? 2
            : EditorShowState.class.isAssignableFrom(type) ? 15
            : FocusSettings.class.isAssignableFrom(type) ? 30
            : EditorLoadSettings.class.isAssignableFrom(type) ? 6
            : EditorSaveSettings.class.isAssignableFrom(type) ? 11
            : LayerListSettings.class.isAssignableFrom(type) ? 41
            : ProgressState.class.isAssignableFrom(type) ? 50
            : TransformSettings.class.isAssignableFrom(type) ? 56
            : HistoryState.class.isAssignableFrom(type) ? 35 : -1;

  }

  /**
   * Returns the live indexByName field, not a copy.
   */
  @Override
  public HashMap<String, Integer> getMap() {
    return indexByName;
  }

  /**
   * Publishes a change for slot type and drives both of its queues from the same call. The sync
   * queue delivers to every routed collection before this returns; the async queue only makes sure
   * one flush is pending. Any index outside 0 to 63 fails on the flag write, before any delivery
   * happens.
   */
  @Override
  public void setVersion(int type) {
    // The flag is set before delivery, so a collection that reads the shared array during accept
    // already sees it set; this method sets flags but does not clear them.
    dirtyFlags[type] = true;
    // The sync queue runs first and finishes on the caller's thread before the async flush is even
    // posted, so sync collections are always served ahead of async ones for the same call.
    EventQueue sync = syncQueues[type], async = asyncQueues[type];
    if (sync != null)
      sync.dispatchAll();
    if (async != null)
      async.dispatchAll();
  }

  /**
   * Finds or creates the handler collection for the item's class. A newly created collection is
   * routed into the event queues once, then the item is added to the collection. The registry lock
   * is held for the cache lookup and while a collection is being created; the final add runs
   * without it.
   */
  @Override
  public void addListener(Object item) {
    // Held from the first cache lookup through creating, routing and caching a new collection. Two
    // threads registering listeners of the same new class therefore cannot both create and route a
    // collection.
    lock.lock();
    // Fast path: a listener class seen before maps straight to its collection.
    ObjectCollection collection = handlersByClass.get(item.getClass());
    if (collection == null) {
      // Walk up the class hierarchy until a registered handler class is found.
      Class cls = item.getClass();
      // The exact class is tried first, and on a miss the loop climbs the superclasses. Example:
      // for C extends B with only B mapped, the loop tries C, then B, and stops holding B's
      // handler class.
      Class modelConsumer = FocusClassMap.operationMap.get(cls);
      // Each lookup comes before the exit test, so Object.class itself is still tried once. For an
      // item whose class is exactly Object, the walk steps to null and ends there.
      while (modelConsumer == null) {
        cls = cls.getSuperclass();
        modelConsumer = FocusClassMap.operationMap.get(cls);
        if (cls == null || cls == Object.class)
          break;
      }
      // No handler class anywhere in the hierarchy: the item is dropped without an error, and the
      // lock is released before returning. Because nothing is cached on this path, a later item of
      // the same class repeats the whole walk.
      if (modelConsumer == null) {
        lock.unlock();
        return;
      }
      // Several listener classes may resolve to the same handler class, and all of them share this
      // one collection.
      collection = handlersByClass.get(modelConsumer);
      if (collection == null) {
        try {
          // Class.newInstance needs an accessible no-argument constructor on the handler class;
          // instantiation failures are printed here and not rethrown.
          collection = (ObjectCollection) modelConsumer.newInstance();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        // The collection, not the listener, is what goes into the queues, and this happens before
        // it is cached. Listeners added to the collection later are reached by every queue it
        // already sits in without being routed again.
        routeEvent(collection);
        // Keyed by the handler class so that other listener classes resolving to the same handler
        // class reuse this collection in the lookup above.
        handlersByClass.put(modelConsumer, collection);
      }
      // Also cached under the item's class for the lookup at the start of this method.
      handlersByClass.put(item.getClass(), collection);
    }
    lock.unlock();

    collection.add(item);
  }

  /**
   * Puts a new collection into each queue whose listener interface it implements. The tests are
   * separate ifs, not else-ifs, so one collection can join many queues, sync and async alike. For
   * each slot, the interface tested here must be the one whose member the constructor gave that
   * slot's queue, because that member later receives the collection.
   */
  protected void routeEvent(ObjectCollection item) {
        // A collection implementing none of these interfaces joins no queue and gets nothing from
        // setVersion, although it is still cached and still holds its listeners. A null argument
        // fails every instanceof test and is enqueued nowhere.
        if (item instanceof AssetConfigConfigDirtyListener)
            syncQueues[0].enqueue(item);
        if (item instanceof AssetConfigConfigDirtyAsyncListener)
            asyncQueues[0].enqueue(item);
        if (item instanceof AssetConfigStateRevertedListener)
            syncQueues[1].enqueue(item);
        if (item instanceof AssetConfigStateRevertedAsyncListener)
            asyncQueues[1].enqueue(item);
        if (item instanceof ColorPipetteStateStateRevertedListener)
            syncQueues[2].enqueue(item);
        if (item instanceof ColorPipetteStateStateRevertedAsyncListener)
            asyncQueues[2].enqueue(item);
        if (item instanceof ColorPipetteStatePositionListener)
            syncQueues[3].enqueue(item);
        if (item instanceof ColorPipetteStatePositionAsyncListener)
            asyncQueues[3].enqueue(item);
        if (item instanceof ColorPipetteStateColorListener)
            syncQueues[4].enqueue(item);
        if (item instanceof ColorPipetteStateColorAsyncListener)
            asyncQueues[4].enqueue(item);
        if (item instanceof ColorPipetteStateSmoothColorListener)
            syncQueues[5].enqueue(item);
        if (item instanceof ColorPipetteStateSmoothColorAsyncListener)
            asyncQueues[5].enqueue(item);
        if (item instanceof EditorLoadSettingsStateRevertedListener)
            syncQueues[6].enqueue(item);
        if (item instanceof EditorLoadSettingsStateRevertedAsyncListener)
            asyncQueues[6].enqueue(item);
        if (item instanceof EditorLoadSettingsSourceImageListener)
            syncQueues[7].enqueue(item);
        if (item instanceof EditorLoadSettingsSourceImageAsyncListener)
            asyncQueues[7].enqueue(item);
        if (item instanceof EditorLoadSettingsSourceImageInfoListener)
            syncQueues[8].enqueue(item);
        if (item instanceof EditorLoadSettingsSourceImageInfoAsyncListener)
            asyncQueues[8].enqueue(item);
        if (item instanceof EditorLoadSettingsPreviewImageReadyListener)
            syncQueues[9].enqueue(item);
        if (item instanceof EditorLoadSettingsPreviewImageReadyAsyncListener)
            asyncQueues[9].enqueue(item);
        if (item instanceof EditorLoadSettingsImageIsBrokenListener)
            syncQueues[10].enqueue(item);
        if (item instanceof EditorLoadSettingsImageIsBrokenAsyncListener)
            asyncQueues[10].enqueue(item);
        if (item instanceof EditorSaveSettingsOutputPathListener)
            syncQueues[11].enqueue(item);
        if (item instanceof EditorSaveSettingsOutputPathAsyncListener)
            asyncQueues[11].enqueue(item);
        if (item instanceof EditorSaveSettingsJpegQualityListener)
            syncQueues[12].enqueue(item);
        if (item instanceof EditorSaveSettingsJpegQualityAsyncListener)
            asyncQueues[12].enqueue(item);
        if (item instanceof EditorSaveSettingsChangeSizeListener)
            syncQueues[13].enqueue(item);
        if (item instanceof EditorSaveSettingsChangeSizeAsyncListener)
            asyncQueues[13].enqueue(item);
        if (item instanceof EditorSaveSettingsStateRevertedListener)
            syncQueues[14].enqueue(item);
        if (item instanceof EditorSaveSettingsStateRevertedAsyncListener)
            asyncQueues[14].enqueue(item);
        if (item instanceof EditorShowStateChangeSizeListener)
            syncQueues[15].enqueue(item);
        if (item instanceof EditorShowStateChangeSizeAsyncListener)
            asyncQueues[15].enqueue(item);
        if (item instanceof EditorShowStateImageRectListener)
            syncQueues[16].enqueue(item);
        if (item instanceof EditorShowStateImageRectAsyncListener)
            asyncQueues[16].enqueue(item);
        if (item instanceof EditorShowStateEditModeListener)
            syncQueues[17].enqueue(item);
        if (item instanceof EditorShowStateEditModeAsyncListener)
            asyncQueues[17].enqueue(item);
        if (item instanceof EditorShowStateIsReadyListener)
            syncQueues[18].enqueue(item);
        if (item instanceof EditorShowStateIsReadyAsyncListener)
            asyncQueues[18].enqueue(item);
        if (item instanceof EditorShowStateCanvasModeListener)
            syncQueues[19].enqueue(item);
        if (item instanceof EditorShowStateCanvasModeAsyncListener)
            asyncQueues[19].enqueue(item);
        if (item instanceof EditorShowStateStageOverlapListener)
            syncQueues[20].enqueue(item);
        if (item instanceof EditorShowStateStageOverlapAsyncListener)
            asyncQueues[20].enqueue(item);
        if (item instanceof EditorShowStatePreviewIsReadyListener)
            syncQueues[21].enqueue(item);
        if (item instanceof EditorShowStatePreviewIsReadyAsyncListener)
            asyncQueues[21].enqueue(item);
        if (item instanceof EditorShowStateTransformationListener)
            syncQueues[22].enqueue(item);
        if (item instanceof EditorShowStateTransformationAsyncListener)
            asyncQueues[22].enqueue(item);
        if (item instanceof EditorShowStateUiOverlayInvalidListener)
            syncQueues[23].enqueue(item);
        if (item instanceof EditorShowStateUiOverlayInvalidAsyncListener)
            asyncQueues[23].enqueue(item);
        if (item instanceof EditorShowStateLayerDoubleTappedListener)
            syncQueues[24].enqueue(item);
        if (item instanceof EditorShowStateLayerDoubleTappedAsyncListener)
            asyncQueues[24].enqueue(item);
        if (item instanceof EditorShowStatePreviewDirtyListener)
            syncQueues[25].enqueue(item);
        if (item instanceof EditorShowStatePreviewDirtyAsyncListener)
            asyncQueues[25].enqueue(item);
        if (item instanceof EditorShowStatePreviewRenderedListener)
            syncQueues[26].enqueue(item);
        if (item instanceof EditorShowStatePreviewRenderedAsyncListener)
            asyncQueues[26].enqueue(item);
        if (item instanceof EditorShowStateLayerTouchStartListener)
            syncQueues[27].enqueue(item);
        if (item instanceof EditorShowStateLayerTouchStartAsyncListener)
            asyncQueues[27].enqueue(item);
        if (item instanceof EditorShowStateLayerTouchEndListener)
            syncQueues[28].enqueue(item);
        if (item instanceof EditorShowStateLayerTouchEndAsyncListener)
            asyncQueues[28].enqueue(item);
        if (item instanceof EditorShowStateStateRevertedListener)
            syncQueues[29].enqueue(item);
        if (item instanceof EditorShowStateStateRevertedAsyncListener)
            asyncQueues[29].enqueue(item);
        if (item instanceof FocusSettingsStateRevertedListener)
            syncQueues[30].enqueue(item);
        if (item instanceof FocusSettingsStateRevertedAsyncListener)
            asyncQueues[30].enqueue(item);
        if (item instanceof FocusSettingsModeListener)
            syncQueues[31].enqueue(item);
        if (item instanceof FocusSettingsModeAsyncListener)
            asyncQueues[31].enqueue(item);
        if (item instanceof FocusSettingsPositionListener)
            syncQueues[32].enqueue(item);
        if (item instanceof FocusSettingsPositionAsyncListener)
            asyncQueues[32].enqueue(item);
        if (item instanceof FocusSettingsGradientRadiusListener)
            syncQueues[33].enqueue(item);
        if (item instanceof FocusSettingsGradientRadiusAsyncListener)
            asyncQueues[33].enqueue(item);
        if (item instanceof FocusSettingsIntensityListener)
            syncQueues[34].enqueue(item);
        if (item instanceof FocusSettingsIntensityAsyncListener)
            asyncQueues[34].enqueue(item);
        // HistoryState slots 35 to 40: these tests use the same interfaces whose BATCH members the
        // constructor gave to the queues.
        if (item instanceof HistoryStateUndoListener)
            syncQueues[35].enqueue(item);
        if (item instanceof HistoryStateUndoAsyncListener)
            asyncQueues[35].enqueue(item);
        if (item instanceof HistoryStateRedoListener)
            syncQueues[36].enqueue(item);
        if (item instanceof HistoryStateRedoAsyncListener)
            asyncQueues[36].enqueue(item);
        if (item instanceof HistoryStateHistoryLevelListCreatedListener)
            syncQueues[37].enqueue(item);
        if (item instanceof HistoryStateHistoryLevelListCreatedAsyncListener)
            asyncQueues[37].enqueue(item);
        if (item instanceof HistoryStateCurrentStateUpdatedListener)
            syncQueues[38].enqueue(item);
        if (item instanceof HistoryStateCurrentStateUpdatedAsyncListener)
            asyncQueues[38].enqueue(item);
        if (item instanceof HistoryStateHistoryCreatedListener)
            syncQueues[39].enqueue(item);
        if (item instanceof HistoryStateHistoryCreatedAsyncListener)
            asyncQueues[39].enqueue(item);
        if (item instanceof HistoryStateStateRevertedListener)
            syncQueues[40].enqueue(item);
        if (item instanceof HistoryStateStateRevertedAsyncListener)
            asyncQueues[40].enqueue(item);
        if (item instanceof LayerListSettingsStateRevertedListener)
            syncQueues[41].enqueue(item);
        if (item instanceof LayerListSettingsStateRevertedAsyncListener)
            asyncQueues[41].enqueue(item);
        if (item instanceof LayerListSettingsAddLayerListener)
            syncQueues[42].enqueue(item);
        if (item instanceof LayerListSettingsAddLayerAsyncListener)
            asyncQueues[42].enqueue(item);
        if (item instanceof LayerListSettingsLayerListListener)
            syncQueues[43].enqueue(item);
        if (item instanceof LayerListSettingsLayerListAsyncListener)
            asyncQueues[43].enqueue(item);
        if (item instanceof LayerListSettingsRemoveLayerListener)
            syncQueues[44].enqueue(item);
        if (item instanceof LayerListSettingsRemoveLayerAsyncListener)
            asyncQueues[44].enqueue(item);
        if (item instanceof LayerListSettingsActiveLayerListener)
            syncQueues[45].enqueue(item);
        if (item instanceof LayerListSettingsActiveLayerAsyncListener)
            asyncQueues[45].enqueue(item);
        if (item instanceof LayerListSettingsSelectedLayerListener)
            syncQueues[46].enqueue(item);
        if (item instanceof LayerListSettingsSelectedLayerAsyncListener)
            asyncQueues[46].enqueue(item);
        if (item instanceof LayerListSettingsBackgroundColorListener)
            syncQueues[47].enqueue(item);
        if (item instanceof LayerListSettingsBackgroundColorAsyncListener)
            asyncQueues[47].enqueue(item);
        if (item instanceof LayerListSettingsBringToFrontListener)
            syncQueues[48].enqueue(item);
        if (item instanceof LayerListSettingsBringToFrontAsyncListener)
            asyncQueues[48].enqueue(item);
        if (item instanceof LayerListSettingsPreviewDirtyListener)
            syncQueues[49].enqueue(item);
        if (item instanceof LayerListSettingsPreviewDirtyAsyncListener)
            asyncQueues[49].enqueue(item);
        // ProgressState slots 50 to 55: each slot pairs two different interfaces, the first for
        // the sync queue and the second for the async one, matching the constructor's forwardAll
        // targets.
        if (item instanceof ElementCallback)
            syncQueues[50].enqueue(item);
        if (item instanceof ElementWriter)
            asyncQueues[50].enqueue(item);
        if (item instanceof ElementPusher)
            syncQueues[51].enqueue(item);
        if (item instanceof ElementFeeder)
            asyncQueues[51].enqueue(item);
        if (item instanceof ElementTarget)
            syncQueues[52].enqueue(item);
        if (item instanceof ElementDelegate)
            asyncQueues[52].enqueue(item);
        if (item instanceof ElementEmitter)
            syncQueues[53].enqueue(item);
        if (item instanceof ElementProcessor)
            asyncQueues[53].enqueue(item);
        if (item instanceof ElementRecorder)
            syncQueues[54].enqueue(item);
        if (item instanceof ElementPublisher)
            asyncQueues[54].enqueue(item);
        if (item instanceof ElementLoader)
            syncQueues[55].enqueue(item);
        if (item instanceof ElementRemover)
            asyncQueues[55].enqueue(item);
        // TransformSettings slots 56 to 63, with the same two-interface pairing matched to the
        // constructor's forEachAdapter targets.
        if (item instanceof ForEachSetter)
            syncQueues[56].enqueue(item);
        if (item instanceof ForEachRemover)
            asyncQueues[56].enqueue(item);
        if (item instanceof ForEachCallback)
            syncQueues[57].enqueue(item);
        if (item instanceof ForEachProcessor)
            asyncQueues[57].enqueue(item);
        if (item instanceof ForEachSink)
            syncQueues[58].enqueue(item);
        if (item instanceof ForEachEmitter)
            asyncQueues[58].enqueue(item);
        if (item instanceof ForEachUpdater)
            syncQueues[59].enqueue(item);
        if (item instanceof ForEachWriter)
            asyncQueues[59].enqueue(item);
        if (item instanceof ForEachObserver)
            syncQueues[60].enqueue(item);
        if (item instanceof ForEachCollector)
            asyncQueues[60].enqueue(item);
        if (item instanceof ForEachApplier)
            syncQueues[61].enqueue(item);
        if (item instanceof ForEachMapper)
            asyncQueues[61].enqueue(item);
        if (item instanceof ForEachAcceptor)
            syncQueues[62].enqueue(item);
        if (item instanceof ForEachReporter)
            asyncQueues[62].enqueue(item);
        if (item instanceof ForEachDispatcher)
            syncQueues[63].enqueue(item);
        if (item instanceof ForEachNotifier)
            asyncQueues[63].enqueue(item);
  }

  /**
   * Does nothing; this registry neither stores nor uses the settings provider.
   */
  @Override
  public void attachTo(SettingsProvider settingsProvider) {

  }

  /**
   * Takes a listener out of its collection. It does not consult the per-class cache. Instead it
   * finds the handler class by walking the superclasses through ImplementationRegistry.classMap,
   * without the lock, and only the cache read is locked.
   */
  @Override
  public void removeListener(Object item) {
    Class cls = item.getClass();
    // Same walk shape as in addListener: the exact class, then each superclass, with Object tried
    // once before the loop stops.
    Class modelConsumer = ImplementationRegistry.classMap.get(cls);
    while (modelConsumer == null) {
      cls = cls.getSuperclass();
      modelConsumer = ImplementationRegistry.classMap.get(cls);
      if (cls == null || cls == Object.class)
        break;
    }
    // The lock covers only the cache read; the removal itself runs outside it.
    lock.lock();
    ObjectCollection collection = handlersByClass.get(modelConsumer);
    lock.unlock();
    // Only the listener leaves the collection. The collection stays cached and stays in every
    // queue it was routed to, so it is still passed to the forwarders on each setVersion, even
    // once it is empty.
    if (collection != null)
      collection.remove(item);
  }

  /**
   * Subscriber list for one slot, holding the collections routed to it and passing each to target
   * on dispatch. It also carries the manager and the shared flags that every collection receives
   * when it joins.
   */
  static protected class EventQueue {
    /**
     * Collections subscribed to this slot; both enqueue and dispatch take the queue lock around
     * it.
     */
    protected LockedList<ObjectCollection> events;
    /**
     * Per-queue lock, separate from the registry lock, so delivering one slot does not hold up
     * other slots' queues. An enqueue into this same slot does wait for a running delivery to
     * finish.
     */
    protected final Lock lock = new ReentrantLock();
    protected StateHandler manager;
    /**
     * The interface member handed each collection on every dispatch: a forwarder, BATCH,
     * forwardAll or forEachAdapter object set by the registry constructor.
     */
    protected ObjectConsumer target;
    /**
     * The slot's event name, the same string used as its key in indexByName.
     */
    protected String name;
    /**
     * A reference to the registry's shared array, not a copy, so setVersion's writes are visible
     * through it.
     */
    protected boolean[] dirtyFlags;

    /**
     * Stores the references it is given; the list starts empty and fills only through enqueue.
     */
    public EventQueue(StateHandler manager, boolean[] dirtyFlags, String name, ObjectConsumer target) {
      this.manager = manager;
      this.target = target;
      this.name = name;
      this.dirtyFlags = dirtyFlags;
      events = new LockedList<ObjectCollection>() {
      };
    }

    /**
     * Calls target.accept once per subscribed collection, in list order, on the calling thread.
     * The queue lock is held for the whole loop, so an enqueue from another thread waits until
     * delivery ends, while the reentrant lock lets the delivering thread take it again.
     */
    public void dispatchAll() {
      lock.lock();
      for (ObjectCollection item : events) {
        target.accept(item);
      }
      lock.unlock();
    }

    /**
     * Subscribes a collection to this slot; routeEvent calls it while holding the registry lock.
     */
    public void enqueue(ObjectCollection item) {
      // applyState gives the collection the manager and the shared flags before dispatch can see
      // it. It runs outside the queue lock, and a collection joining several queues goes through
      // it once per queue.
      item.applyState(manager, dirtyFlags);
      lock.lock();
      // routeEvent only runs for a newly created collection, so addListener brings a given
      // collection into a given queue just once.
      events.addIfAbsent(item);
      lock.unlock();
    }
  }

  // Coalesces dispatch requests into a single posted task until that task has run.
  static protected final class AsyncEventQueue extends EventQueue {

    /**
     * True from the moment a flush is posted until that flush starts running. It is volatile
     * because flushTask.run writes it without the monitor that dispatchAll holds.
     */
    protected volatile boolean scheduled = false;

    /**
     * The single task this queue posts, reused for every flush. It repeats the base class's
     * dispatch loop, so any change to delivery there must be made here as well.
     */
    TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
      @Override
      public void run() {
        // Cleared before delivering rather than after. A setVersion for this slot arriving while
        // the loop runs then posts a fresh flush, instead of being absorbed into a run that has
        // already passed some collections.
        scheduled = false;
        lock.lock();
        for (ObjectCollection item : events) {
          target.accept(item);
        }
        lock.unlock();
      }
    };

    /**
     * Only forwards to the base constructor; the coalescing flag starts cleared.
     */
    public AsyncEventQueue(final StateHandler manager, boolean[] dirtyFlags, String name, ObjectConsumer target) {
      super(manager, dirtyFlags, name, target);
    }

    /**
     * Synchronized so that checking and setting scheduled are one step. Example: three setVersion
     * calls for slot 3 before the posted task runs post it once, and that run passes each
     * collection to the async target once. A call made after the run has started posts again.
     */
    @Override
    public synchronized void dispatchAll() {
      if (!scheduled) {
        scheduled = true;
        // TaskManager.runOnMainThread receives the same flushTask object each time, and while
        // scheduled stays true no second post is made until run clears it.
        TaskManager.runOnMainThread(flushTask);
      }
    }
  }
}
