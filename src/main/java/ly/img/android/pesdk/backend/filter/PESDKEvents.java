/*
 * Routes state-change events to listener collections. Each of 62 numbered events has two handlers:
 * one calls its consumer at once on the signalling thread, and one reruns it later on the main
 * thread. The constructor fills a name-to-index map and both handler arrays, and every handler
 * shares one dirty-flag array. addListener maps a listener's class to an ObjectCollection type and
 * creates that collection once, and dispatch enqueues it with every handler whose listener
 * interface it implements. setVersion marks an event's flag and flushes its two handlers, so the
 * constructor taking a StateEventManager must have run before either is used.
 */
package ly.img.android.pesdk.backend.filter;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.AssetConfigConfigDirtyListener;
import ly.img.android.consumer.AssetConfigConfigDirtyMainThreadListener;
import ly.img.android.consumer.AssetConfigStateRevertedListener;
import ly.img.android.consumer.AssetConfigStateRevertedMainThreadListener;
import ly.img.android.consumer.ColorPipetteStateStateRevertedListener;
import ly.img.android.consumer.ColorPipetteStateStateRevertedMainThreadListener;
import ly.img.android.consumer.ColorPipetteStatePositionListener;
import ly.img.android.consumer.ColorPipetteStatePositionMainThreadListener;
import ly.img.android.consumer.ColorPipetteStateColorListener;
import ly.img.android.consumer.ColorPipetteStateColorMainThreadListener;
import ly.img.android.consumer.ColorPipetteStateSmoothColorListener;
import ly.img.android.consumer.ColorPipetteStateSmoothColorMainThreadListener;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedListener;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedMainThreadListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageMainThreadListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoListener;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoMainThreadListener;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyListener;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyMainThreadListener;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenListener;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenMainThreadListener;
import ly.img.android.consumer.EditorSaveSettingsOutputPathListener;
import ly.img.android.consumer.EditorSaveSettingsOutputPathMainThreadListener;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityListener;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityMainThreadListener;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeListener;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeMainThreadListener;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedListener;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedMainThreadListener;
import ly.img.android.consumer.EditorShowStateChangeSizeListener;
import ly.img.android.consumer.EditorShowStateChangeSizeMainThreadListener;
import ly.img.android.consumer.EditorShowStateImageRectListener;
import ly.img.android.consumer.EditorShowStateImageRectMainThreadListener;
import ly.img.android.consumer.EditorShowStateEditModeListener;
import ly.img.android.consumer.EditorShowStateEditModeMainThreadListener;
import ly.img.android.consumer.EditorShowStateIsReadyListener;
import ly.img.android.consumer.EditorShowStateIsReadyMainThreadListener;
import ly.img.android.consumer.EditorShowStateCanvasModeListener;
import ly.img.android.consumer.EditorShowStateCanvasModeMainThreadListener;
import ly.img.android.consumer.EditorShowStateStageOverlapListener;
import ly.img.android.consumer.EditorShowStateStageOverlapMainThreadListener;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyListener;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyMainThreadListener;
import ly.img.android.consumer.EditorShowStateTransformationListener;
import ly.img.android.consumer.EditorShowStateTransformationMainThreadListener;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidListener;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidMainThreadListener;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedListener;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedMainThreadListener;
import ly.img.android.consumer.EditorShowStatePreviewDirtyListener;
import ly.img.android.consumer.EditorShowStatePreviewDirtyMainThreadListener;
import ly.img.android.consumer.EditorShowStatePreviewRenderedListener;
import ly.img.android.consumer.EditorShowStatePreviewRenderedMainThreadListener;
import ly.img.android.consumer.EditorShowStateLayerTouchStartListener;
import ly.img.android.consumer.EditorShowStateLayerTouchStartMainThreadListener;
import ly.img.android.consumer.EditorShowStateLayerTouchEndListener;
import ly.img.android.consumer.EditorShowStateLayerTouchEndMainThreadListener;
import ly.img.android.consumer.EditorShowStateStateRevertedListener;
import ly.img.android.consumer.EditorShowStateStateRevertedMainThreadListener;
import ly.img.android.consumer.FilterSettingsStateRevertedListener;
import ly.img.android.consumer.FilterSettingsStateRevertedMainThreadListener;
import ly.img.android.consumer.FilterSettingsFilterListener;
import ly.img.android.consumer.FilterSettingsFilterMainThreadListener;
import ly.img.android.consumer.FilterSettingsIntensityListener;
import ly.img.android.consumer.FilterSettingsIntensityMainThreadListener;
import ly.img.android.consumer.HistoryStateUndoListener;
import ly.img.android.consumer.HistoryStateUndoMainThreadListener;
import ly.img.android.consumer.HistoryStateRedoListener;
import ly.img.android.consumer.HistoryStateRedoMainThreadListener;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedListener;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedMainThreadListener;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedListener;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedMainThreadListener;
import ly.img.android.consumer.HistoryStateHistoryCreatedListener;
import ly.img.android.consumer.HistoryStateHistoryCreatedMainThreadListener;
import ly.img.android.consumer.HistoryStateStateRevertedListener;
import ly.img.android.consumer.HistoryStateStateRevertedMainThreadListener;
import ly.img.android.consumer.LayerListSettingsStateRevertedListener;
import ly.img.android.consumer.LayerListSettingsStateRevertedMainThreadListener;
import ly.img.android.consumer.LayerListSettingsAddLayerListener;
import ly.img.android.consumer.LayerListSettingsAddLayerMainThreadListener;
import ly.img.android.consumer.LayerListSettingsLayerListListener;
import ly.img.android.consumer.LayerListSettingsLayerListMainThreadListener;
import ly.img.android.consumer.LayerListSettingsRemoveLayerListener;
import ly.img.android.consumer.LayerListSettingsRemoveLayerMainThreadListener;
import ly.img.android.consumer.LayerListSettingsActiveLayerListener;
import ly.img.android.consumer.LayerListSettingsActiveLayerMainThreadListener;
import ly.img.android.consumer.LayerListSettingsSelectedLayerListener;
import ly.img.android.consumer.LayerListSettingsSelectedLayerMainThreadListener;
import ly.img.android.consumer.LayerListSettingsBackgroundColorListener;
import ly.img.android.consumer.LayerListSettingsBackgroundColorMainThreadListener;
import ly.img.android.consumer.LayerListSettingsBringToFrontListener;
import ly.img.android.consumer.LayerListSettingsBringToFrontMainThreadListener;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyListener;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyMainThreadListener;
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
import ly.img.android.pesdk.backend.filter.mapping.FilterClassMap;
import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.ObjectConsumer;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateEventManager;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * PESDK specific state event handling system.
 *
 * @see StateRegistry
 */
public class PESDKEvents implements StateRegistry {

  /**
   * Maps each "StateClass_EVENT" name to its slot in dirtyFlags and in both handler arrays; for
   * example "FilterSettings_INTENSITY" maps to 32 and "HistoryState_UNDO" to 33. The field is
   * public and getMap returns this same instance, so an entry changed from outside changes every
   * later lookup by name.
   */
  public HashMap<String, Integer> indexByName = new HashMap<>();
  /**
   * Holds one ObjectCollection per collection type resolved through FilterClassMap.operationMap.
   * Every listener that resolves to the same type shares that collection, and it is enqueued with
   * handlers only when first created. addListener and removeListener read or write it only while
   * holding lock.
   */
  private HashMap<Class<?>, ObjectCollection> instancesByClass = new HashMap<>();
  /**
   * One array shared by reference with every handler and, through applyState, with every
   * collection. setVersion sets the signalled event's entry before flushing. Its length of 62
   * bounds the ids setVersion accepts.
   */
  private boolean[] dirtyFlags;
  /**
   * Guards instancesByClass in addListener and removeListener. dispatch runs while it is held and
   * takes each handler's own lock inside enqueue, so registering a collection briefly holds both
   * locks.
   */
  protected Lock lock = new ReentrantLock();
  /**
   * Slot i calls its consumer synchronously inside setVersion(i), on whichever thread signalled
   * the event.
   */
  private EventHandler[] immediateHandlers;
  /**
   * Slot i holds a DelayedEventHandler whose flush only posts a task, so its consumer runs later
   * on the main thread.
   */
  private EventHandler[] delayedHandlers;

  @Keep public PESDKEvents() {
  }

  /**
   * Builds all 62 events in one fixed order. Each event gets a map entry, an immediate handler and
   * a delayed handler, all using the same index and name string, and every handler gets the same
   * stateManager and dirtyFlags reference. The indices of one state class form a contiguous block,
   * and getIndexOf returns the lowest index of each block.
   */
  @Keep public PESDKEvents(final StateEventManager stateManager) {
    // All three arrays have length 62, one more than the highest index (61) used below. Adding an
    // event means raising all three lengths, adding its map entry and handler pair here, and
    // adding the matching branches in dispatch.
    dirtyFlags = new boolean[62];
    immediateHandlers = new EventHandler[62];
    delayedHandlers = new EventHandler[62];
    // AssetConfig owns indices 0 and 1, and getIndexOf returns 0 for it. The name string here, the
    // map key and the handler name are the same literal, which keeps lookups by name and by index
    // pointing at the same slot.
    indexByName.put("AssetConfig_CONFIG_DIRTY", 0);
    immediateHandlers[0] =
      new EventHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.forwarder);
    // The delayed handler for a slot takes the consumer of the MainThread counterpart of the
    // interface used for the immediate handler in the same slot.
    delayedHandlers[0] = new DelayedEventHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY",
     AssetConfigConfigDirtyMainThreadListener.forwarder);
    indexByName.put("AssetConfig_STATE_REVERTED", 1);
    immediateHandlers[1] =
      new EventHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.FORWARDER);
    delayedHandlers[1] = new DelayedEventHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED",
     AssetConfigStateRevertedMainThreadListener.FORWARDER);
    // ColorPipetteState owns indices 2 through 5, starting with its STATE_REVERTED event;
    // getIndexOf returns 2 for it.
    indexByName.put("ColorPipetteState_STATE_REVERTED", 2);
    immediateHandlers[2] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED",
     ColorPipetteStateStateRevertedListener.forwarder);
    delayedHandlers[2] = new DelayedEventHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED",
     ColorPipetteStateStateRevertedMainThreadListener.forwarder);
    indexByName.put("ColorPipetteState_POSITION", 3);
    immediateHandlers[3] =
      new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionListener.forwarder);
    delayedHandlers[3] = new DelayedEventHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION",
     ColorPipetteStatePositionMainThreadListener.forwarder);
    indexByName.put("ColorPipetteState_COLOR", 4);
    immediateHandlers[4] =
      new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorListener.forwarder);
    delayedHandlers[4] = new DelayedEventHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR",
     ColorPipetteStateColorMainThreadListener.forwarder);
    indexByName.put("ColorPipetteState_SMOOTH_COLOR", 5);
    immediateHandlers[5] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR",
     ColorPipetteStateSmoothColorListener.forwarder);
    delayedHandlers[5] = new DelayedEventHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR",
     ColorPipetteStateSmoothColorMainThreadListener.forwarder);
    // EditorLoadSettings owns indices 6 through 10, with STATE_REVERTED first, and getIndexOf
    // returns 6 for it.
    indexByName.put("EditorLoadSettings_STATE_REVERTED", 6);
    immediateHandlers[6] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED",
     EditorLoadSettingsStateRevertedListener.FORWARDER);
    delayedHandlers[6] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED",
     EditorLoadSettingsStateRevertedMainThreadListener.FORWARDER);
    indexByName.put("EditorLoadSettings_SOURCE_IMAGE", 7);
    immediateHandlers[7] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE",
     EditorLoadSettingsSourceImageListener.FORWARDER);
    delayedHandlers[7] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE",
     EditorLoadSettingsSourceImageMainThreadListener.FORWARDER);
    indexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
    immediateHandlers[8] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO",
     EditorLoadSettingsSourceImageInfoListener.FORWARDER);
    delayedHandlers[8] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO",
     EditorLoadSettingsSourceImageInfoMainThreadListener.FORWARDER);
    indexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
    immediateHandlers[9] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY",
     EditorLoadSettingsPreviewImageReadyListener.forwarder);
    delayedHandlers[9] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY",
     EditorLoadSettingsPreviewImageReadyMainThreadListener.forwarder);
    indexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
    immediateHandlers[10] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN",
     EditorLoadSettingsImageIsBrokenListener.forwarder);
    delayedHandlers[10] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN",
     EditorLoadSettingsImageIsBrokenMainThreadListener.forwarder);
    // EditorSaveSettings owns indices 11 through 14. Here STATE_REVERTED comes last, so where that
    // event sits within a block differs from class to class and cannot be derived from the block
    // start.
    indexByName.put("EditorSaveSettings_OUTPUT_PATH", 11);
    immediateHandlers[11] =
      new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.FORWARDER);
    delayedHandlers[11] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH",
     EditorSaveSettingsOutputPathMainThreadListener.FORWARDER);
    indexByName.put("EditorSaveSettings_JPEG_QUALITY", 12);
    immediateHandlers[12] =
      new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.FORWARDER);
    delayedHandlers[12] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY",
     EditorSaveSettingsJpegQualityMainThreadListener.FORWARDER);
    indexByName.put("EditorSaveSettings_CHANGE_SIZE", 13);
    immediateHandlers[13] =
      new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.FORWARDER);
    delayedHandlers[13] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE",
     EditorSaveSettingsChangeSizeMainThreadListener.FORWARDER);
    indexByName.put("EditorSaveSettings_STATE_REVERTED", 14);
    immediateHandlers[14] =
      new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.FORWARDER);
    delayedHandlers[14] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED",
     EditorSaveSettingsStateRevertedMainThreadListener.FORWARDER);
    // EditorShowState owns the fifteen indices 15 through 29, the largest block, and getIndexOf
    // returns 15 for it.
    indexByName.put("EditorShowState_CHANGE_SIZE", 15);
    immediateHandlers[15] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.FORWARDER);
    delayedHandlers[15] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE",
     EditorShowStateChangeSizeMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_IMAGE_RECT", 16);
    immediateHandlers[16] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.FORWARDER);
    delayedHandlers[16] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT",
     EditorShowStateImageRectMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_EDIT_MODE", 17);
    immediateHandlers[17] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.FORWARDER);
    delayedHandlers[17] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE",
     EditorShowStateEditModeMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_IS_READY", 18);
    immediateHandlers[18] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyListener.FORWARDER);
    delayedHandlers[18] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY",
     EditorShowStateIsReadyMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_CANVAS_MODE", 19);
    immediateHandlers[19] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.FORWARDER);
    delayedHandlers[19] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE",
     EditorShowStateCanvasModeMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_STAGE_OVERLAP", 20);
    immediateHandlers[20] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.FORWARDER);
    delayedHandlers[20] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP",
     EditorShowStateStageOverlapMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_PREVIEW_IS_READY", 21);
    immediateHandlers[21] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.FORWARDER);
    delayedHandlers[21] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY",
     EditorShowStatePreviewIsReadyMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_TRANSFORMATION", 22);
    immediateHandlers[22] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.FORWARDER);
    delayedHandlers[22] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION",
     EditorShowStateTransformationMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_UI_OVERLAY_INVALID", 23);
    immediateHandlers[23] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.FORWARDER);
    delayedHandlers[23] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID",
     EditorShowStateUiOverlayInvalidMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
    immediateHandlers[24] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.FORWARDER);
    delayedHandlers[24] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED",
     EditorShowStateLayerDoubleTappedMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_PREVIEW_DIRTY", 25);
    immediateHandlers[25] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.FORWARDER);
    delayedHandlers[25] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY",
     EditorShowStatePreviewDirtyMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_PREVIEW_RENDERED", 26);
    immediateHandlers[26] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.FORWARDER);
    delayedHandlers[26] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED",
     EditorShowStatePreviewRenderedMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_LAYER_TOUCH_START", 27);
    immediateHandlers[27] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.FORWARDER);
    delayedHandlers[27] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START",
     EditorShowStateLayerTouchStartMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_LAYER_TOUCH_END", 28);
    immediateHandlers[28] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.FORWARDER);
    delayedHandlers[28] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END",
     EditorShowStateLayerTouchEndMainThreadListener.FORWARDER);
    indexByName.put("EditorShowState_STATE_REVERTED", 29);
    immediateHandlers[29] =
      new EventHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.FORWARDER);
    delayedHandlers[29] = new DelayedEventHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED",
     EditorShowStateStateRevertedMainThreadListener.FORWARDER);
    // FilterSettings owns indices 30 through 32, with STATE_REVERTED at 30 and the filter and
    // intensity events after it.
    indexByName.put("FilterSettings_STATE_REVERTED", 30);
    immediateHandlers[30] =
      new EventHandler(stateManager, dirtyFlags, "FilterSettings_STATE_REVERTED", FilterSettingsStateRevertedListener.FORWARDER);
    delayedHandlers[30] = new DelayedEventHandler(stateManager, dirtyFlags, "FilterSettings_STATE_REVERTED",
     FilterSettingsStateRevertedMainThreadListener.FORWARDER);
    indexByName.put("FilterSettings_FILTER", 31);
    immediateHandlers[31] =
      new EventHandler(stateManager, dirtyFlags, "FilterSettings_FILTER", FilterSettingsFilterListener.FORWARDER);
    delayedHandlers[31] = new DelayedEventHandler(stateManager, dirtyFlags, "FilterSettings_FILTER",
     FilterSettingsFilterMainThreadListener.FORWARDER);
    indexByName.put("FilterSettings_INTENSITY", 32);
    immediateHandlers[32] =
      new EventHandler(stateManager, dirtyFlags, "FilterSettings_INTENSITY", FilterSettingsIntensityListener.FORWARDER);
    delayedHandlers[32] = new DelayedEventHandler(stateManager, dirtyFlags, "FilterSettings_INTENSITY",
     FilterSettingsIntensityMainThreadListener.FORWARDER);
    // HistoryState owns indices 33 through 38. From here through index 47 the handlers take each
    // listener type's BATCH constant as consumer, still one per handler.
    indexByName.put("HistoryState_UNDO", 33);
    immediateHandlers[33] = new EventHandler(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoListener.BATCH);
    delayedHandlers[33] = new DelayedEventHandler(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoMainThreadListener.BATCH);
    indexByName.put("HistoryState_REDO", 34);
    immediateHandlers[34] = new EventHandler(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoListener.BATCH);
    delayedHandlers[34] = new DelayedEventHandler(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoMainThreadListener.BATCH);
    indexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 35);
    immediateHandlers[35] = new EventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED",
     HistoryStateHistoryLevelListCreatedListener.BATCH);
    delayedHandlers[35] = new DelayedEventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED",
     HistoryStateHistoryLevelListCreatedMainThreadListener.BATCH);
    indexByName.put("HistoryState_CURRENT_STATE_UPDATED", 36);
    immediateHandlers[36] =
      new EventHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.BATCH);
    delayedHandlers[36] =
      new DelayedEventHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedMainThreadListener.BATCH);
    indexByName.put("HistoryState_HISTORY_CREATED", 37);
    immediateHandlers[37] =
      new EventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.BATCH);
    delayedHandlers[37] =
      new DelayedEventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedMainThreadListener.BATCH);
    indexByName.put("HistoryState_STATE_REVERTED", 38);
    immediateHandlers[38] =
      new EventHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.BATCH);
    delayedHandlers[38] =
      new DelayedEventHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedMainThreadListener.BATCH);
    // LayerListSettings owns indices 39 through 47, and getIndexOf returns 39 for it.
    indexByName.put("LayerListSettings_STATE_REVERTED", 39);
    immediateHandlers[39] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED",
     LayerListSettingsStateRevertedListener.BATCH);
    delayedHandlers[39] = new DelayedEventHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED",
     LayerListSettingsStateRevertedMainThreadListener.BATCH);
    indexByName.put("LayerListSettings_ADD_LAYER", 40);
    immediateHandlers[40] =
      new EventHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.BATCH);
    delayedHandlers[40] =
      new DelayedEventHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerMainThreadListener.BATCH);
    indexByName.put("LayerListSettings_LAYER_LIST", 41);
    immediateHandlers[41] =
      new EventHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.BATCH);
    delayedHandlers[41] =
      new DelayedEventHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListMainThreadListener.BATCH);
    indexByName.put("LayerListSettings_REMOVE_LAYER", 42);
    immediateHandlers[42] =
      new EventHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.BATCH);
    delayedHandlers[42] =
      new DelayedEventHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerMainThreadListener.BATCH);
    indexByName.put("LayerListSettings_ACTIVE_LAYER", 43);
    immediateHandlers[43] =
      new EventHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.BATCH);
    delayedHandlers[43] =
      new DelayedEventHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerMainThreadListener.BATCH);
    indexByName.put("LayerListSettings_SELECTED_LAYER", 44);
    immediateHandlers[44] =
      new EventHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.BATCH);
    delayedHandlers[44] =
      new DelayedEventHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerMainThreadListener.BATCH);
    indexByName.put("LayerListSettings_BACKGROUND_COLOR", 45);
    immediateHandlers[45] =
      new EventHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.BATCH);
    delayedHandlers[45] =
      new DelayedEventHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorMainThreadListener.BATCH);
    indexByName.put("LayerListSettings_BRING_TO_FRONT", 46);
    immediateHandlers[46] =
      new EventHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.BATCH);
    delayedHandlers[46] =
      new DelayedEventHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontMainThreadListener.BATCH);
    indexByName.put("LayerListSettings_PREVIEW_DIRTY", 47);
    immediateHandlers[47] =
      new EventHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.BATCH);
    delayedHandlers[47] =
      new DelayedEventHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyMainThreadListener.BATCH);
    // ProgressState owns indices 48 through 53. From here the consumers come from the Element
    // types' forwardAll constants, with one type for the immediate handler and a different type
    // for the delayed handler of each event.
    indexByName.put("ProgressState_PREVIEW_BUSY", 48);
    immediateHandlers[48] =
      new EventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
    delayedHandlers[48] = new DelayedEventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY",
     ElementWriter.forwardAll);
    indexByName.put("ProgressState_PREVIEW_IDLE", 49);
    immediateHandlers[49] =
      new EventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
    delayedHandlers[49] = new DelayedEventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE",
     ElementFeeder.forwardAll);
    indexByName.put("ProgressState_EXPORT_START", 50);
    immediateHandlers[50] =
      new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
    delayedHandlers[50] = new DelayedEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START",
     ElementDelegate.forwardAll);
    indexByName.put("ProgressState_EXPORT_FINISH", 51);
    immediateHandlers[51] =
      new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
    delayedHandlers[51] = new DelayedEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH",
     ElementProcessor.forwardAll);
    indexByName.put("ProgressState_EXPORT_PROGRESS", 52);
    immediateHandlers[52] =
      new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
    delayedHandlers[52] = new DelayedEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS",
     ElementPublisher.forwardAll);
    indexByName.put("ProgressState_STATE_REVERTED", 53);
    immediateHandlers[53] =
      new EventHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
    delayedHandlers[53] = new DelayedEventHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED",
     ElementRemover.forwardAll);
    // TransformSettings owns indices 54 through 61. Its consumers come in pairs from the ForEach
    // types' forEachAdapter constants, with an immediate type and a different delayed type per
    // event.
    indexByName.put("TransformSettings_STATE_REVERTED", 54);
    immediateHandlers[54] =
      new EventHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
    delayedHandlers[54] = new DelayedEventHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED",
     ForEachRemover.forEachAdapter);
    indexByName.put("TransformSettings_ASPECT", 55);
    immediateHandlers[55] =
      new EventHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
    delayedHandlers[55] = new DelayedEventHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT",
     ForEachProcessor.forEachAdapter);
    indexByName.put("TransformSettings_CROP_RECT", 56);
    immediateHandlers[56] =
      new EventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
    delayedHandlers[56] = new DelayedEventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT",
     ForEachEmitter.forEachAdapter);
    indexByName.put("TransformSettings_ROTATION", 57);
    immediateHandlers[57] =
      new EventHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
    delayedHandlers[57] = new DelayedEventHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION",
     ForEachWriter.forEachAdapter);
    indexByName.put("TransformSettings_ORIENTATION", 58);
    immediateHandlers[58] =
      new EventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
    delayedHandlers[58] = new DelayedEventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION",
     ForEachCollector.forEachAdapter);
    indexByName.put("TransformSettings_ORIENTATION_OFFSET", 59);
    immediateHandlers[59] =
      new EventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
    delayedHandlers[59] = new DelayedEventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET",
     ForEachMapper.forEachAdapter);
    indexByName.put("TransformSettings_HORIZONTAL_FLIP", 60);
    immediateHandlers[60] =
      new EventHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
    delayedHandlers[60] = new DelayedEventHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP",
     ForEachReporter.forEachAdapter);
    indexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 61);
    // Index 61 is the last slot, equal to the array length minus one, so any event added after
    // this one needs the arrays enlarged first.
    immediateHandlers[61] =
      new EventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE",
       ForEachDispatcher.forEachAdapter);
    delayedHandlers[61] = new DelayedEventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE",
     ForEachNotifier.forEachAdapter);
  }

  /**
   * Returns the first index of the state class's event block. For example, EditorShowState or any
   * subclass yields 15, HistoryState yields 33, and a class outside all ten families yields -1.
   * isAssignableFrom lets subclasses match, and the types are tested in the order written, so a
   * class assignable to two of them gets the index of the earlier one.
   */
  @Override public int getIndexOf(Class clazzToSearch) {
    // The test order is not index order (EditorShowState at 15 is tested before EditorLoadSettings
    // at 6). This only matters when one class is assignable to more than one of these types.
    return AssetConfig.class.isAssignableFrom(clazzToSearch) ? 0
      : (ColorPipetteState.class.isAssignableFrom(clazzToSearch) ? 2
      : (EditorShowState.class.isAssignableFrom(clazzToSearch) ? 15
      : (EditorLoadSettings.class.isAssignableFrom(clazzToSearch) ? 6
      : (EditorSaveSettings.class.isAssignableFrom(clazzToSearch) ? 11
      : (LayerListSettings.class.isAssignableFrom(clazzToSearch) ? 39
      : (ProgressState.class.isAssignableFrom(clazzToSearch) ? 48
      : (TransformSettings.class.isAssignableFrom(clazzToSearch) ? 54
      : (HistoryState.class.isAssignableFrom(clazzToSearch) ? 33
      : (FilterSettings.class.isAssignableFrom(clazzToSearch) ? 30
      : -1)))))))));
  }

  /**
   * Returns the live indexByName map rather than a copy, so callers see, and can alter, the same
   * entries the registry uses.
   */
  @Override public HashMap<String, Integer> getMap() {
    return indexByName;
  }

  /**
   * Signals event id in three steps: mark it dirty in the shared array, run the immediate
   * handler's consumer over its collections on this thread, then ask the delayed handler to
   * schedule its own pass. An id outside 0..61 throws ArrayIndexOutOfBoundsException at the first
   * line, before any handler runs.
   */
  @Override public void setVersion(int id) {
    // The flag is set before either flush, so every consumer run by the flushes below, now or
    // later on the main thread, sees this entry already set.
    dirtyFlags[id] = true;
    EventHandler immediate = immediateHandlers[id];
    EventHandler delayed = delayedHandlers[id];
    // The constructor taking a StateEventManager fills every slot of both arrays, so these checks
    // only skip a slot that holds no handler.
    if (immediate != null) {
      // Synchronous: setVersion does not return until the consumer has been given every collection
      // queued in this handler.
      immediate.flush();
    }
    if (delayed != null) {
      // Only posts a main-thread task, and at most one is pending per handler at a time, so this
      // call returns at once.
      delayed.flush();
    }
  }

  @Override public void attachTo(SettingsProvider state) {
  }

  /**
   * Registers a listener in three steps: find the ObjectCollection type for its class, create and
   * dispatch that collection the first time the type is seen, then add the listener to it. A
   * listener whose class and superclasses all lack an entry in FilterClassMap.operationMap is
   * dropped without an error.
   */
  @Override public void addListener(Object listener) {
    ObjectCollection coll;
    // Held across lookup, creation and dispatch, so two threads registering listeners that resolve
    // to the same type cannot both create and dispatch a collection for it.
    lock.lock();
    {
      Class clazz = listener.getClass();
      Class impl = FilterClassMap.operationMap.get(clazz);
      // walk up the class hierarchy until a registered collection type is found
      while (impl == null) {
        // Example of the walk: for a listener of class B extending A, where only A is mapped, the
        // lookup with B fails, clazz becomes A, and the lookup succeeds. The loop stops after
        // trying Object itself, or when the superclass is null.
        clazz = clazz.getSuperclass();
        impl = FilterClassMap.operationMap.get(clazz);
        if (clazz == null || clazz == Object.class) {
          break;
        }
      }
      // The unlock is repeated here because this path returns before reaching the unlock at the
      // end of the block.
      if (impl == null) {
        lock.unlock();
        return;
      }
      // Reusing the cached collection means every listener resolving to the same type shares one
      // collection and one set of handler registrations.
      coll = instancesByClass.get(impl);
      if (coll == null) {
      try {
        // newInstance needs the mapped type to have an accessible no-argument constructor. If
        // reflection fails, the exception is only printed.
        coll = (ObjectCollection) impl.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      // dispatch comes before caching, and both happen only for a new collection, so each
      // collection is enqueued with its handlers once. Later listeners of the same type reach the
      // handlers through the collection that is already queued.
      dispatch(coll);
      instancesByClass.put(impl, coll);
      }
      // Released before the listener is added, so adding to a collection does not hold up other
      // registrations or removals.
      lock.unlock();
    }
    // The listener joins a collection that may already sit in handler queues, so it is reached by
    // the next flush of any of them.
    coll.add(listener);
  }

  /**
   * Registers the {@link ObjectCollection} with every event handler whose listener type it implements.
   *
   * @param collection to be dispatched
   */
  protected void dispatch(ObjectCollection collection) {
    // Each event is tested twice, independently. The plain listener interface puts the collection
    // in the immediate handler and the MainThread interface puts it in the delayed one. A
    // collection implementing both is reached on both paths, and one implementing several event
    // interfaces lands in several handlers. Example: a collection implementing
    // FilterSettingsFilterListener and FilterSettingsIntensityMainThreadListener is queued only in
    // immediateHandlers[31] and delayedHandlers[32].
    if (collection instanceof AssetConfigConfigDirtyListener) {
      // enqueue calls applyState each time, so applyState runs once per handler the collection
      // matches, not once per collection.
      immediateHandlers[0].enqueue(collection);
    }
    if (collection instanceof AssetConfigConfigDirtyMainThreadListener) {
      delayedHandlers[0].enqueue(collection);
    }

    // For each slot, the interface tested must be the same type whose consumer the constructor
    // placed in that slot; this branch pairs with the index 1 entries built in the constructor.
    if (collection instanceof AssetConfigStateRevertedListener) {
      immediateHandlers[1].enqueue(collection);
    }
    if (collection instanceof AssetConfigStateRevertedMainThreadListener) {
      delayedHandlers[1].enqueue(collection);
    }

    if (collection instanceof ColorPipetteStateStateRevertedListener) {
      immediateHandlers[2].enqueue(collection);
    }
    if (collection instanceof ColorPipetteStateStateRevertedMainThreadListener) {
      delayedHandlers[2].enqueue(collection);
    }

    if (collection instanceof ColorPipetteStatePositionListener) {
      immediateHandlers[3].enqueue(collection);
    }
    if (collection instanceof ColorPipetteStatePositionMainThreadListener) {
      delayedHandlers[3].enqueue(collection);
    }

    if (collection instanceof ColorPipetteStateColorListener) {
      immediateHandlers[4].enqueue(collection);
    }
    if (collection instanceof ColorPipetteStateColorMainThreadListener) {
      delayedHandlers[4].enqueue(collection);
    }

    if (collection instanceof ColorPipetteStateSmoothColorListener) {
      immediateHandlers[5].enqueue(collection);
    }
    if (collection instanceof ColorPipetteStateSmoothColorMainThreadListener) {
      delayedHandlers[5].enqueue(collection);
    }

    if (collection instanceof EditorLoadSettingsStateRevertedListener) {
      immediateHandlers[6].enqueue(collection);
    }
    if (collection instanceof EditorLoadSettingsStateRevertedMainThreadListener) {
      delayedHandlers[6].enqueue(collection);
    }

    if (collection instanceof EditorLoadSettingsSourceImageListener) {
      immediateHandlers[7].enqueue(collection);
    }
    if (collection instanceof EditorLoadSettingsSourceImageMainThreadListener) {
      delayedHandlers[7].enqueue(collection);
    }

    if (collection instanceof EditorLoadSettingsSourceImageInfoListener) {
      immediateHandlers[8].enqueue(collection);
    }
    if (collection instanceof EditorLoadSettingsSourceImageInfoMainThreadListener) {
      delayedHandlers[8].enqueue(collection);
    }

    if (collection instanceof EditorLoadSettingsPreviewImageReadyListener) {
      immediateHandlers[9].enqueue(collection);
    }
    if (collection instanceof EditorLoadSettingsPreviewImageReadyMainThreadListener) {
      delayedHandlers[9].enqueue(collection);
    }

    if (collection instanceof EditorLoadSettingsImageIsBrokenListener) {
      immediateHandlers[10].enqueue(collection);
    }
    if (collection instanceof EditorLoadSettingsImageIsBrokenMainThreadListener) {
      delayedHandlers[10].enqueue(collection);
    }

    if (collection instanceof EditorSaveSettingsOutputPathListener) {
      immediateHandlers[11].enqueue(collection);
    }
    if (collection instanceof EditorSaveSettingsOutputPathMainThreadListener) {
      delayedHandlers[11].enqueue(collection);
    }

    if (collection instanceof EditorSaveSettingsJpegQualityListener) {
      immediateHandlers[12].enqueue(collection);
    }
    if (collection instanceof EditorSaveSettingsJpegQualityMainThreadListener) {
      delayedHandlers[12].enqueue(collection);
    }

    if (collection instanceof EditorSaveSettingsChangeSizeListener) {
      immediateHandlers[13].enqueue(collection);
    }
    if (collection instanceof EditorSaveSettingsChangeSizeMainThreadListener) {
      delayedHandlers[13].enqueue(collection);
    }

    if (collection instanceof EditorSaveSettingsStateRevertedListener) {
      immediateHandlers[14].enqueue(collection);
    }
    if (collection instanceof EditorSaveSettingsStateRevertedMainThreadListener) {
      delayedHandlers[14].enqueue(collection);
    }

    if (collection instanceof EditorShowStateChangeSizeListener) {
      immediateHandlers[15].enqueue(collection);
    }
    if (collection instanceof EditorShowStateChangeSizeMainThreadListener) {
      delayedHandlers[15].enqueue(collection);
    }

    if (collection instanceof EditorShowStateImageRectListener) {
      immediateHandlers[16].enqueue(collection);
    }
    if (collection instanceof EditorShowStateImageRectMainThreadListener) {
      delayedHandlers[16].enqueue(collection);
    }

    if (collection instanceof EditorShowStateEditModeListener) {
      immediateHandlers[17].enqueue(collection);
    }
    if (collection instanceof EditorShowStateEditModeMainThreadListener) {
      delayedHandlers[17].enqueue(collection);
    }

    if (collection instanceof EditorShowStateIsReadyListener) {
      immediateHandlers[18].enqueue(collection);
    }
    if (collection instanceof EditorShowStateIsReadyMainThreadListener) {
      delayedHandlers[18].enqueue(collection);
    }

    if (collection instanceof EditorShowStateCanvasModeListener) {
      immediateHandlers[19].enqueue(collection);
    }
    if (collection instanceof EditorShowStateCanvasModeMainThreadListener) {
      delayedHandlers[19].enqueue(collection);
    }

    if (collection instanceof EditorShowStateStageOverlapListener) {
      immediateHandlers[20].enqueue(collection);
    }
    if (collection instanceof EditorShowStateStageOverlapMainThreadListener) {
      delayedHandlers[20].enqueue(collection);
    }

    if (collection instanceof EditorShowStatePreviewIsReadyListener) {
      immediateHandlers[21].enqueue(collection);
    }
    if (collection instanceof EditorShowStatePreviewIsReadyMainThreadListener) {
      delayedHandlers[21].enqueue(collection);
    }

    if (collection instanceof EditorShowStateTransformationListener) {
      immediateHandlers[22].enqueue(collection);
    }
    if (collection instanceof EditorShowStateTransformationMainThreadListener) {
      delayedHandlers[22].enqueue(collection);
    }

    if (collection instanceof EditorShowStateUiOverlayInvalidListener) {
      immediateHandlers[23].enqueue(collection);
    }
    if (collection instanceof EditorShowStateUiOverlayInvalidMainThreadListener) {
      delayedHandlers[23].enqueue(collection);
    }

    if (collection instanceof EditorShowStateLayerDoubleTappedListener) {
      immediateHandlers[24].enqueue(collection);
    }
    if (collection instanceof EditorShowStateLayerDoubleTappedMainThreadListener) {
      delayedHandlers[24].enqueue(collection);
    }

    if (collection instanceof EditorShowStatePreviewDirtyListener) {
      immediateHandlers[25].enqueue(collection);
    }
    if (collection instanceof EditorShowStatePreviewDirtyMainThreadListener) {
      delayedHandlers[25].enqueue(collection);
    }

    if (collection instanceof EditorShowStatePreviewRenderedListener) {
      immediateHandlers[26].enqueue(collection);
    }
    if (collection instanceof EditorShowStatePreviewRenderedMainThreadListener) {
      delayedHandlers[26].enqueue(collection);
    }

    if (collection instanceof EditorShowStateLayerTouchStartListener) {
      immediateHandlers[27].enqueue(collection);
    }
    if (collection instanceof EditorShowStateLayerTouchStartMainThreadListener) {
      delayedHandlers[27].enqueue(collection);
    }

    if (collection instanceof EditorShowStateLayerTouchEndListener) {
      immediateHandlers[28].enqueue(collection);
    }
    if (collection instanceof EditorShowStateLayerTouchEndMainThreadListener) {
      delayedHandlers[28].enqueue(collection);
    }

    if (collection instanceof EditorShowStateStateRevertedListener) {
      immediateHandlers[29].enqueue(collection);
    }
    if (collection instanceof EditorShowStateStateRevertedMainThreadListener) {
      delayedHandlers[29].enqueue(collection);
    }

    if (collection instanceof FilterSettingsStateRevertedListener) {
      immediateHandlers[30].enqueue(collection);
    }
    if (collection instanceof FilterSettingsStateRevertedMainThreadListener) {
      delayedHandlers[30].enqueue(collection);
    }

    if (collection instanceof FilterSettingsFilterListener) {
      immediateHandlers[31].enqueue(collection);
    }
    if (collection instanceof FilterSettingsFilterMainThreadListener) {
      delayedHandlers[31].enqueue(collection);
    }

    if (collection instanceof FilterSettingsIntensityListener) {
      immediateHandlers[32].enqueue(collection);
    }
    if (collection instanceof FilterSettingsIntensityMainThreadListener) {
      delayedHandlers[32].enqueue(collection);
    }

    // From index 33 the tests pair with handlers whose consumers are BATCH constants, and the
    // interface-to-slot pairing follows the same rule as above.
    if (collection instanceof HistoryStateUndoListener) {
      immediateHandlers[33].enqueue(collection);
    }
    if (collection instanceof HistoryStateUndoMainThreadListener) {
      delayedHandlers[33].enqueue(collection);
    }

    if (collection instanceof HistoryStateRedoListener) {
      immediateHandlers[34].enqueue(collection);
    }
    if (collection instanceof HistoryStateRedoMainThreadListener) {
      delayedHandlers[34].enqueue(collection);
    }

    if (collection instanceof HistoryStateHistoryLevelListCreatedListener) {
      immediateHandlers[35].enqueue(collection);
    }
    if (collection instanceof HistoryStateHistoryLevelListCreatedMainThreadListener) {
      delayedHandlers[35].enqueue(collection);
    }

    if (collection instanceof HistoryStateCurrentStateUpdatedListener) {
      immediateHandlers[36].enqueue(collection);
    }
    if (collection instanceof HistoryStateCurrentStateUpdatedMainThreadListener) {
      delayedHandlers[36].enqueue(collection);
    }

    if (collection instanceof HistoryStateHistoryCreatedListener) {
      immediateHandlers[37].enqueue(collection);
    }
    if (collection instanceof HistoryStateHistoryCreatedMainThreadListener) {
      delayedHandlers[37].enqueue(collection);
    }

    if (collection instanceof HistoryStateStateRevertedListener) {
      immediateHandlers[38].enqueue(collection);
    }
    if (collection instanceof HistoryStateStateRevertedMainThreadListener) {
      delayedHandlers[38].enqueue(collection);
    }

    if (collection instanceof LayerListSettingsStateRevertedListener) {
      immediateHandlers[39].enqueue(collection);
    }
    if (collection instanceof LayerListSettingsStateRevertedMainThreadListener) {
      delayedHandlers[39].enqueue(collection);
    }

    if (collection instanceof LayerListSettingsAddLayerListener) {
      immediateHandlers[40].enqueue(collection);
    }
    if (collection instanceof LayerListSettingsAddLayerMainThreadListener) {
      delayedHandlers[40].enqueue(collection);
    }

    if (collection instanceof LayerListSettingsLayerListListener) {
      immediateHandlers[41].enqueue(collection);
    }
    if (collection instanceof LayerListSettingsLayerListMainThreadListener) {
      delayedHandlers[41].enqueue(collection);
    }

    if (collection instanceof LayerListSettingsRemoveLayerListener) {
      immediateHandlers[42].enqueue(collection);
    }
    if (collection instanceof LayerListSettingsRemoveLayerMainThreadListener) {
      delayedHandlers[42].enqueue(collection);
    }

    if (collection instanceof LayerListSettingsActiveLayerListener) {
      immediateHandlers[43].enqueue(collection);
    }
    if (collection instanceof LayerListSettingsActiveLayerMainThreadListener) {
      delayedHandlers[43].enqueue(collection);
    }

    if (collection instanceof LayerListSettingsSelectedLayerListener) {
      immediateHandlers[44].enqueue(collection);
    }
    if (collection instanceof LayerListSettingsSelectedLayerMainThreadListener) {
      delayedHandlers[44].enqueue(collection);
    }

    if (collection instanceof LayerListSettingsBackgroundColorListener) {
      immediateHandlers[45].enqueue(collection);
    }
    if (collection instanceof LayerListSettingsBackgroundColorMainThreadListener) {
      delayedHandlers[45].enqueue(collection);
    }

    if (collection instanceof LayerListSettingsBringToFrontListener) {
      immediateHandlers[46].enqueue(collection);
    }
    if (collection instanceof LayerListSettingsBringToFrontMainThreadListener) {
      delayedHandlers[46].enqueue(collection);
    }

    if (collection instanceof LayerListSettingsPreviewDirtyListener) {
      immediateHandlers[47].enqueue(collection);
    }
    if (collection instanceof LayerListSettingsPreviewDirtyMainThreadListener) {
      delayedHandlers[47].enqueue(collection);
    }

    // From index 48 the tests use the Element types, each paired with the slot where the
    // constructor used its forwardAll consumer. For example, ElementCallback goes to immediate 48
    // and ElementWriter to delayed 48.
    if (collection instanceof ElementCallback) {
      immediateHandlers[48].enqueue(collection);
    }
    if (collection instanceof ElementWriter) {
      delayedHandlers[48].enqueue(collection);
    }

    if (collection instanceof ElementPusher) {
      immediateHandlers[49].enqueue(collection);
    }
    if (collection instanceof ElementFeeder) {
      delayedHandlers[49].enqueue(collection);
    }

    if (collection instanceof ElementTarget) {
      immediateHandlers[50].enqueue(collection);
    }
    if (collection instanceof ElementDelegate) {
      delayedHandlers[50].enqueue(collection);
    }

    if (collection instanceof ElementEmitter) {
      immediateHandlers[51].enqueue(collection);
    }
    if (collection instanceof ElementProcessor) {
      delayedHandlers[51].enqueue(collection);
    }

    if (collection instanceof ElementRecorder) {
      immediateHandlers[52].enqueue(collection);
    }
    if (collection instanceof ElementPublisher) {
      delayedHandlers[52].enqueue(collection);
    }

    if (collection instanceof ElementLoader) {
      immediateHandlers[53].enqueue(collection);
    }
    if (collection instanceof ElementRemover) {
      delayedHandlers[53].enqueue(collection);
    }

    // The ForEach types map onto slots 54 through 61 in the same order the constructor assigns
    // their forEachAdapter consumers, with ForEachSetter at immediate 54 and ForEachRemover at
    // delayed 54.
    if (collection instanceof ForEachSetter) {
      immediateHandlers[54].enqueue(collection);
    }
    if (collection instanceof ForEachRemover) {
      delayedHandlers[54].enqueue(collection);
    }

    if (collection instanceof ForEachCallback) {
      immediateHandlers[55].enqueue(collection);
    }
    if (collection instanceof ForEachProcessor) {
      delayedHandlers[55].enqueue(collection);
    }

    if (collection instanceof ForEachSink) {
      immediateHandlers[56].enqueue(collection);
    }
    if (collection instanceof ForEachEmitter) {
      delayedHandlers[56].enqueue(collection);
    }

    if (collection instanceof ForEachUpdater) {
      immediateHandlers[57].enqueue(collection);
    }
    if (collection instanceof ForEachWriter) {
      delayedHandlers[57].enqueue(collection);
    }

    if (collection instanceof ForEachObserver) {
      immediateHandlers[58].enqueue(collection);
    }
    if (collection instanceof ForEachCollector) {
      delayedHandlers[58].enqueue(collection);
    }

    if (collection instanceof ForEachApplier) {
      immediateHandlers[59].enqueue(collection);
    }
    if (collection instanceof ForEachMapper) {
      delayedHandlers[59].enqueue(collection);
    }

    if (collection instanceof ForEachAcceptor) {
      immediateHandlers[60].enqueue(collection);
    }
    if (collection instanceof ForEachReporter) {
      delayedHandlers[60].enqueue(collection);
    }

    if (collection instanceof ForEachDispatcher) {
      immediateHandlers[61].enqueue(collection);
    }
    if (collection instanceof ForEachNotifier) {
      delayedHandlers[61].enqueue(collection);
    }

  }

  /**
   * Unregisters a listener by resolving its class through ImplementationRegistry.classMap, using
   * the same superclass walk as addListener, then removing it from the cached collection of that
   * type. If no collection is cached for the type, nothing happens. The shown code takes no
   * collection out of a handler queue, even when its last listener is removed.
   */
  @Override public void removeListener(Object listener) {
    Class clazz = listener.getClass();
    Class type = ImplementationRegistry.classMap.get(clazz);
    // Walks superclasses the same way addListener does, stopping after Object or when the
    // superclass is null.
    while (type == null) {
      clazz = clazz.getSuperclass();
      type = ImplementationRegistry.classMap.get(clazz);
      if (clazz == null || clazz == Object.class) {
        break;
      }
    }

    // Only the map lookup is done under the lock; the remove call runs after unlocking.
    lock.lock();
    ObjectCollection coll = instancesByClass.get(type);
    lock.unlock();

    if (coll != null) {
      // A null collection, because the type was unresolved or never registered, skips the removal.
      coll.remove(listener);
    }
  }

  /**
   * Event handler that passes every registered collection to its consumer on {@code flush}.
   */
  protected static class EventHandler {
    /**
     * Passed to every collection in enqueue through applyState, together with dirtyFlags.
     */
    protected StateEventManager manager;
    /**
     * Called once per queued collection on every flush; the constructor supplies a static consumer
     * constant taken from the matching listener type.
     */
    protected ObjectConsumer consumer;
    /**
     * The same string used as this handler's key in indexByName.
     */
    protected String name;
    /**
     * The same array instance as the registry's, so a flag set by setVersion is visible here
     * without copying.
     */
    protected boolean[] dirtyFlags;
    /**
     * Holds each enqueued collection at most once, because enqueue uses addIfAbsent.
     */
    protected LockedList<ObjectCollection> queue;
    /**
     * Each handler has its own lock, and it is reentrant, so a consumer that flushes this same
     * handler again on the same thread re-acquires the lock instead of blocking itself. The
     * delayed subclass's task takes this same lock.
     */
    protected final Lock lock = new ReentrantLock();

    public EventHandler(StateEventManager stateManager, boolean[] dirtyFlags, String name,
      ObjectConsumer consumer) {
      this.manager = stateManager;
      this.consumer = consumer;
      this.name = name;
      this.dirtyFlags = dirtyFlags;
      // Starts empty; collections arrive only through enqueue, which dispatch calls when a
      // collection is first created.
      this.queue = new LockedList<ObjectCollection>() {};
    }

    /**
     * Passes every queued collection to the consumer on the calling thread while holding the
     * handler lock, so an enqueue from another thread waits until the whole pass is done. With an
     * empty queue the consumer is never called.
     */
    public void flush() {
      lock.lock();
      for (ObjectCollection objectCollection : queue) {
        consumer.accept(objectCollection);
      }
      lock.unlock();
    }

    /**
     * applyState runs before the lock is taken and before the collection is queued, so the
     * collection already holds the manager and flags when a flush first reaches it. It runs again
     * on every enqueue, even when addIfAbsent then finds the collection already present.
     */
    public void enqueue(ObjectCollection collection) {
      collection.applyState(manager, dirtyFlags);

      lock.lock();
      // A duplicate enqueue leaves one entry, so the consumer sees each collection once per flush.
      queue.addIfAbsent(collection);
      lock.unlock();
    }

  }

  /**
   * Same as {@link EventHandler} but will dispatch its collection delayed on the main thread.
   *
   */
  protected static final class DelayedEventHandler extends EventHandler {
    /**
     * True from the moment a task is posted until that task starts running. volatile makes the
     * main thread's reset visible to flush callers on other threads.
     */
    protected volatile boolean scheduled = false;
    /**
     * The task posted to the main thread; it performs the same pass as EventHandler.flush, using
     * the inherited lock, queue and consumer.
     */
    TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
      @Override public void run() {
        // Cleared before the pass rather than after, so a setVersion that arrives while the pass
        // runs posts a new task instead of being absorbed by a pass that may already have visited
        // its collection.
        scheduled = false;

        // Get access
        lock.lock();

        //call flush on main thread
        for (ObjectCollection objectCollection : queue) {
          // A DelayedEventHandler is always built with a MainThread type's consumer, so this is
          // where that consumer runs.
          consumer.accept(objectCollection);
        }

        // release access
        lock.unlock();
      }
    };

    public DelayedEventHandler(StateEventManager stateManager, boolean[] dirtyFlags, String
      name,
      ObjectConsumer consumer) {
      // Adds no state beyond the parent's except scheduled and flushTask; queue, lock and consumer
      // are inherited.
      super(stateManager, dirtyFlags, name, consumer);
    }

    /**
     * Coalesces signals. synchronized makes the check-and-set of scheduled atomic across callers,
     * so five setVersion calls for one id before the main thread runs post a single task, and the
     * consumer sees each collection once instead of five times.
     */
    @Override public synchronized void flush() {
      if (!scheduled) {
        scheduled = true;
        // Posting through TaskManager means consumer code on this path runs on the main thread
        // rather than on the thread that called setVersion.
        TaskManager.runOnMainThread(flushTask);
      }
    }
  }
}
