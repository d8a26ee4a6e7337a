/*
 * Keeps a fixed table of 88 named state events, ids 0 to 87, each with one buffer that notifies
 * its bound collections on the calling thread and one that posts a single notification to the main
 * thread. addListener maps an object's class, or its nearest mapped ancestor, to an implementation
 * class; one instance of it is created, cached in handlersByClass and bound by bindHandler to
 * every buffer whose listener type it implements, and later objects of that kind join it.
 * setVersion marks an event's flag in one shared array and flushes both its buffers. The
 * two-argument constructor must run before any of this.
 */
package ly.img.android.pesdk.ui.text;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.AssetConfigConfigDirtyListener;
import ly.img.android.consumer.AssetConfigConfigDirtyDeferredListener;
import ly.img.android.consumer.AssetConfigStateRevertedListener;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredListener;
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
import ly.img.android.consumer.UiConfigTextConsumer;
import ly.img.android.consumer.ElementConsumer;
import ly.img.android.consumer.ValueConsumer;
import ly.img.android.consumer.UiConfigTextStateRevertedDeferredListener;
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
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.text.panelmap.TextPanelMap;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Registry of the state events known to the text tool. Every event has a buffer that notifies
 * its bound handlers directly and one that notifies them deferred.
 */
public class PESDKEvents implements StateRegistry {
  /**
   * One flag per event id, 0 to 87. The same array object is handed to every buffer and, through
   * submit, to each collection's applyState, so a flag set by setVersion is visible through all of
   * them at once. Nothing in this class sets a flag back to false.
   */
  private boolean[] dirtyFlags;

  /**
   * Cache from implementation class to the single collection built for it. Reads and writes happen
   * under dispatchLock, and a hit skips both instantiation and bindHandler, so a collection is
   * bound to its buffers once, however many objects later join it.
   */
  private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<>();
  /**
   * Guards handlersByClass. In addListener it is held across instantiation and binding, so two
   * threads adding objects of the same kind cannot both miss the cache and build two separate
   * collections.
   */
  protected Lock dispatchLock = new ReentrantLock();
  /**
   * Maps each event name to its index in directEvents, deferredEvents and dirtyFlags. It is
   * public, and getMap hands out this same instance rather than a copy, so the names stored here
   * are the ones callers resolve before calling setVersion.
   */
  public HashMap<String, Integer> eventIds = new HashMap<>();
  /**
   * Indexed by event id. Each buffer here calls its notifier for every bound collection
   * synchronously, on whatever thread calls setVersion, before setVersion moves on.
   */
  private EventBuffer[] directEvents;
  /**
   * Parallel to directEvents, same ids. Each entry is a DeferredEventBuffer, whose flush only
   * posts a main-thread task, so several flushes before that task runs produce one notification
   * pass.
   */
  private EventBuffer[] deferredEvents;

  /**
   * Leaves dirtyFlags, directEvents and deferredEvents null and eventIds empty. On such an
   * instance setVersion throws NullPointerException, as does bindHandler for any collection that
   * implements one of the listener types; getIndexOf still answers, and getMap returns the empty
   * map.
   */
  @Keep
  public PESDKEvents() {
  }

  /**
   * Builds the event tables in one pass. For every id it records the name in eventIds, then
   * creates a direct and a deferred buffer that share this stateManager and the single dirtyFlags
   * array. The id must agree in four places: the eventIds value, the array slot, the instanceof
   * pair in bindHandler and, for the first id of each state class, the number getIndexOf returns.
   */
  @Keep
  public PESDKEvents(final StateManager2 stateManager) {
    // The array length fixes the event count, and both buffer arrays take their size from it.
    // Adding an event therefore means raising 88 and filling the new slot, whose id would be 88,
    // in the map, both arrays and bindHandler.
    dirtyFlags = new boolean[88];

    directEvents = new EventBuffer[dirtyFlags.length];
    deferredEvents = new EventBuffer[dirtyFlags.length];
    // AssetConfig owns ids 0 and 1, and getIndexOf maps any AssetConfig type to 0, the first of
    // them. For each id the direct buffer gets the notifier from the direct listener type and the
    // deferred buffer gets the one from the deferred type; bindHandler tests the same two types
    // for the same id.
    eventIds.put("AssetConfig_CONFIG_DIRTY", 0);
    directEvents[0] = new EventBuffer(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.forwarder);
    deferredEvents[0] = new DeferredEventBuffer(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredListener.forwarder);
    eventIds.put("AssetConfig_STATE_REVERTED", 1);
    directEvents[1] = new EventBuffer(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.FORWARDER);
    deferredEvents[1] = new DeferredEventBuffer(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredListener.FORWARDER);
    // ColorPipetteState owns ids 2 to 5, starting with its STATE_REVERTED entry; getIndexOf
    // answers 2 for it, so the name-to-id pairs here must stay contiguous for that answer to
    // remain the start of the run.
    eventIds.put("ColorPipetteState_STATE_REVERTED", 2);
    directEvents[2] = new EventBuffer(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedListener.forwarder);
    deferredEvents[2] = new DeferredEventBuffer(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredListener.forwarder);
    eventIds.put("ColorPipetteState_POSITION", 3);
    directEvents[3] = new EventBuffer(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionListener.forwarder);
    deferredEvents[3] = new DeferredEventBuffer(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredListener.forwarder);
    eventIds.put("ColorPipetteState_COLOR", 4);
    directEvents[4] = new EventBuffer(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorListener.forwarder);
    deferredEvents[4] = new DeferredEventBuffer(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredListener.forwarder);
    eventIds.put("ColorPipetteState_SMOOTH_COLOR", 5);
    directEvents[5] = new EventBuffer(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorListener.forwarder);
    deferredEvents[5] = new DeferredEventBuffer(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredListener.forwarder);
    // EditorLoadSettings owns ids 6 to 10, and getIndexOf answers 6, the STATE_REVERTED entry. Ids
    // 9 and 10 take their notifiers from a lower-case field, ids 6 to 8 from an upper-case one;
    // each buffer simply stores whichever ObjectConsumer it is given.
    eventIds.put("EditorLoadSettings_STATE_REVERTED", 6);
    directEvents[6] = new EventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedListener.FORWARDER);
    deferredEvents[6] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredListener.FORWARDER);
    eventIds.put("EditorLoadSettings_SOURCE_IMAGE", 7);
    directEvents[7] = new EventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageListener.FORWARDER);
    deferredEvents[7] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredListener.FORWARDER);
    eventIds.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
    directEvents[8] = new EventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoListener.FORWARDER);
    deferredEvents[8] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredListener.FORWARDER);
    eventIds.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
    directEvents[9] = new EventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyListener.forwarder);
    deferredEvents[9] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredListener.forwarder);
    eventIds.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
    directEvents[10] = new EventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenListener.forwarder);
    deferredEvents[10] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredListener.forwarder);
    // EditorSaveSettings owns ids 11 to 14. Here STATE_REVERTED is the last entry, 14, so
    // getIndexOf's answer of 11 points at OUTPUT_PATH: the first id of a run is not always the
    // revert event.
    eventIds.put("EditorSaveSettings_OUTPUT_PATH", 11);
    directEvents[11] = new EventBuffer(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.FORWARDER);
    deferredEvents[11] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredListener.FORWARDER);
    eventIds.put("EditorSaveSettings_JPEG_QUALITY", 12);
    directEvents[12] = new EventBuffer(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.FORWARDER);
    deferredEvents[12] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredListener.FORWARDER);
    eventIds.put("EditorSaveSettings_CHANGE_SIZE", 13);
    directEvents[13] = new EventBuffer(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.FORWARDER);
    deferredEvents[13] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredListener.FORWARDER);
    eventIds.put("EditorSaveSettings_STATE_REVERTED", 14);
    directEvents[14] = new EventBuffer(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.FORWARDER);
    deferredEvents[14] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredListener.FORWARDER);
    // EditorShowState owns the longest run, 15 entries from id 15 to 29, with STATE_REVERTED last
    // at 29. getIndexOf answers 15, the CHANGE_SIZE entry.
    eventIds.put("EditorShowState_CHANGE_SIZE", 15);
    directEvents[15] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.FORWARDER);
    deferredEvents[15] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_IMAGE_RECT", 16);
    directEvents[16] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.FORWARDER);
    deferredEvents[16] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_EDIT_MODE", 17);
    directEvents[17] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.FORWARDER);
    deferredEvents[17] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_IS_READY", 18);
    directEvents[18] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyListener.FORWARDER);
    deferredEvents[18] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_CANVAS_MODE", 19);
    directEvents[19] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.FORWARDER);
    deferredEvents[19] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_STAGE_OVERLAP", 20);
    directEvents[20] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.FORWARDER);
    deferredEvents[20] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_PREVIEW_IS_READY", 21);
    directEvents[21] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.FORWARDER);
    deferredEvents[21] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_TRANSFORMATION", 22);
    directEvents[22] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.FORWARDER);
    deferredEvents[22] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_UI_OVERLAY_INVALID", 23);
    directEvents[23] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.FORWARDER);
    deferredEvents[23] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
    directEvents[24] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.FORWARDER);
    deferredEvents[24] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_PREVIEW_DIRTY", 25);
    directEvents[25] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.FORWARDER);
    deferredEvents[25] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_PREVIEW_RENDERED", 26);
    directEvents[26] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.FORWARDER);
    deferredEvents[26] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_LAYER_TOUCH_START", 27);
    directEvents[27] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.FORWARDER);
    deferredEvents[27] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_LAYER_TOUCH_END", 28);
    directEvents[28] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.FORWARDER);
    deferredEvents[28] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredListener.FORWARDER);
    eventIds.put("EditorShowState_STATE_REVERTED", 29);
    directEvents[29] = new EventBuffer(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.FORWARDER);
    deferredEvents[29] = new DeferredEventBuffer(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredListener.FORWARDER);
    // HistoryState owns ids 30 to 35, and from here through id 44 the notifiers come from a field
    // named BATCH on each listener type. getIndexOf answers 30, the UNDO entry.
    eventIds.put("HistoryState_UNDO", 30);
    directEvents[30] = new EventBuffer(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoListener.BATCH);
    deferredEvents[30] = new DeferredEventBuffer(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredListener.BATCH);
    eventIds.put("HistoryState_REDO", 31);
    directEvents[31] = new EventBuffer(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoListener.BATCH);
    deferredEvents[31] = new DeferredEventBuffer(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredListener.BATCH);
    eventIds.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
    directEvents[32] = new EventBuffer(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedListener.BATCH);
    deferredEvents[32] = new DeferredEventBuffer(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredListener.BATCH);
    eventIds.put("HistoryState_CURRENT_STATE_UPDATED", 33);
    directEvents[33] = new EventBuffer(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.BATCH);
    deferredEvents[33] = new DeferredEventBuffer(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredListener.BATCH);
    eventIds.put("HistoryState_HISTORY_CREATED", 34);
    directEvents[34] = new EventBuffer(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.BATCH);
    deferredEvents[34] = new DeferredEventBuffer(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredListener.BATCH);
    eventIds.put("HistoryState_STATE_REVERTED", 35);
    directEvents[35] = new EventBuffer(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.BATCH);
    deferredEvents[35] = new DeferredEventBuffer(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredListener.BATCH);
    // LayerListSettings owns ids 36 to 44, nine entries starting with STATE_REVERTED at 36, which
    // is also what getIndexOf returns for it.
    eventIds.put("LayerListSettings_STATE_REVERTED", 36);
    directEvents[36] = new EventBuffer(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedListener.BATCH);
    deferredEvents[36] = new DeferredEventBuffer(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredListener.BATCH);
    eventIds.put("LayerListSettings_ADD_LAYER", 37);
    directEvents[37] = new EventBuffer(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.BATCH);
    deferredEvents[37] = new DeferredEventBuffer(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredListener.BATCH);
    eventIds.put("LayerListSettings_LAYER_LIST", 38);
    directEvents[38] = new EventBuffer(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.BATCH);
    deferredEvents[38] = new DeferredEventBuffer(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredListener.BATCH);
    eventIds.put("LayerListSettings_REMOVE_LAYER", 39);
    directEvents[39] = new EventBuffer(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.BATCH);
    deferredEvents[39] = new DeferredEventBuffer(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredListener.BATCH);
    eventIds.put("LayerListSettings_ACTIVE_LAYER", 40);
    directEvents[40] = new EventBuffer(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.BATCH);
    deferredEvents[40] = new DeferredEventBuffer(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredListener.BATCH);
    eventIds.put("LayerListSettings_SELECTED_LAYER", 41);
    directEvents[41] = new EventBuffer(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.BATCH);
    deferredEvents[41] = new DeferredEventBuffer(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredListener.BATCH);
    eventIds.put("LayerListSettings_BACKGROUND_COLOR", 42);
    directEvents[42] = new EventBuffer(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.BATCH);
    deferredEvents[42] = new DeferredEventBuffer(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredListener.BATCH);
    eventIds.put("LayerListSettings_BRING_TO_FRONT", 43);
    directEvents[43] = new EventBuffer(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.BATCH);
    deferredEvents[43] = new DeferredEventBuffer(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredListener.BATCH);
    eventIds.put("LayerListSettings_PREVIEW_DIRTY", 44);
    directEvents[44] = new EventBuffer(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.BATCH);
    deferredEvents[44] = new DeferredEventBuffer(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredListener.BATCH);
    // ProgressState owns ids 45 to 50, and getIndexOf answers 45, PREVIEW_BUSY. From here on the
    // notifier types are not per-event listener interfaces but shared-looking Element, ForEach and
    // Consumer types; bindHandler tests exactly the type that supplied each notifier, for example
    // ElementCallback for direct 45 and ElementWriter for deferred 45.
    eventIds.put("ProgressState_PREVIEW_BUSY", 45);
    directEvents[45] = new EventBuffer(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
    deferredEvents[45] = new DeferredEventBuffer(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
    eventIds.put("ProgressState_PREVIEW_IDLE", 46);
    directEvents[46] = new EventBuffer(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
    deferredEvents[46] = new DeferredEventBuffer(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
    eventIds.put("ProgressState_EXPORT_START", 47);
    directEvents[47] = new EventBuffer(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
    deferredEvents[47] = new DeferredEventBuffer(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
    eventIds.put("ProgressState_EXPORT_FINISH", 48);
    directEvents[48] = new EventBuffer(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
    deferredEvents[48] = new DeferredEventBuffer(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
    eventIds.put("ProgressState_EXPORT_PROGRESS", 49);
    directEvents[49] = new EventBuffer(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
    deferredEvents[49] = new DeferredEventBuffer(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
    eventIds.put("ProgressState_STATE_REVERTED", 50);
    directEvents[50] = new EventBuffer(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
    deferredEvents[50] = new DeferredEventBuffer(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
    // TextLayerSettings owns ids 51 to 60, with getIndexOf answering 51, STATE_REVERTED. The
    // notifier types alternate between ForEach and Element types; ids 53 and 54 use ForEach types
    // while 52 and 55 to 60 use Element ones, and bindHandler mirrors each choice.
    eventIds.put("TextLayerSettings_STATE_REVERTED", 51);
    directEvents[51] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_STATE_REVERTED", ForEachHandler.forEachAdapter);
    deferredEvents[51] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_STATE_REVERTED", ForEachVisitor.forEachAdapter);
    eventIds.put("TextLayerSettings_CONFIG", 52);
    directEvents[52] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_CONFIG", ElementFormatter.forwardAll);
    deferredEvents[52] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_CONFIG", ElementPrinter.forwardAll);
    eventIds.put("TextLayerSettings_POSITION", 53);
    directEvents[53] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_POSITION", ForEachConsumer.forEachAdapter);
    deferredEvents[53] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_POSITION", ForEachAction.forEachAdapter);
    eventIds.put("TextLayerSettings_TEXT_SIZE", 54);
    directEvents[54] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_TEXT_SIZE", ForEachReceiver.forEachAdapter);
    deferredEvents[54] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_TEXT_SIZE", ForEachListener.forEachAdapter);
    eventIds.put("TextLayerSettings_EDIT_MODE", 55);
    directEvents[55] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_EDIT_MODE", ElementNotifier.forwardAll);
    deferredEvents[55] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_EDIT_MODE", ElementTracker.forwardAll);
    eventIds.put("TextLayerSettings_COLOR_FILTER", 56);
    directEvents[56] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_COLOR_FILTER", ElementRotator.forwardAll);
    deferredEvents[56] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_COLOR_FILTER", ElementSerializer.forwardAll);
    eventIds.put("TextLayerSettings_FLIP_VERTICAL", 57);
    directEvents[57] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", ElementCursor.forwardAll);
    deferredEvents[57] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", ElementStepper.forwardAll);
    eventIds.put("TextLayerSettings_FLIP_HORIZONTAL", 58);
    directEvents[58] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", ElementMonitor.forwardAll);
    deferredEvents[58] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", ElementVisitor.forwardAll);
    eventIds.put("TextLayerSettings_PLACEMENT_INVALID", 59);
    directEvents[59] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ElementSequencer.forwardAll);
    deferredEvents[59] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ElementSelector.forwardAll);
    eventIds.put("TextLayerSettings_BOUNDING_BOX", 60);
    directEvents[60] = new EventBuffer(stateManager, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", ElementMeasurer.forwardAll);
    deferredEvents[60] = new DeferredEventBuffer(stateManager, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", ElementScaler.forwardAll);
    // TransformSettings owns ids 61 to 68, and getIndexOf answers 61, its STATE_REVERTED entry.
    // All sixteen buffers here take ForEach types' forEachAdapter notifiers.
    eventIds.put("TransformSettings_STATE_REVERTED", 61);
    directEvents[61] = new EventBuffer(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
    deferredEvents[61] = new DeferredEventBuffer(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
    eventIds.put("TransformSettings_ASPECT", 62);
    directEvents[62] = new EventBuffer(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
    deferredEvents[62] = new DeferredEventBuffer(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
    eventIds.put("TransformSettings_CROP_RECT", 63);
    directEvents[63] = new EventBuffer(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
    deferredEvents[63] = new DeferredEventBuffer(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
    eventIds.put("TransformSettings_ROTATION", 64);
    directEvents[64] = new EventBuffer(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
    deferredEvents[64] = new DeferredEventBuffer(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
    eventIds.put("TransformSettings_ORIENTATION", 65);
    directEvents[65] = new EventBuffer(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
    deferredEvents[65] = new DeferredEventBuffer(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
    eventIds.put("TransformSettings_ORIENTATION_OFFSET", 66);
    directEvents[66] = new EventBuffer(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
    deferredEvents[66] = new DeferredEventBuffer(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
    eventIds.put("TransformSettings_HORIZONTAL_FLIP", 67);
    directEvents[67] = new EventBuffer(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
    deferredEvents[67] = new DeferredEventBuffer(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
    eventIds.put("TransformSettings_CROP_RECT_TRANSLATE", 68);
    directEvents[68] = new EventBuffer(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
    deferredEvents[68] = new DeferredEventBuffer(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
    // UiConfigText owns ids 69 and 70. Id 69 pairs UiConfigTextConsumer for direct with
    // ElementConsumer for deferred, and id 70 pairs ValueConsumer with
    // UiConfigTextStateRevertedDeferredListener; bindHandler must test those same four types for
    // these two ids.
    eventIds.put("UiConfigText_CONFIG_DIRTY", 69);
    directEvents[69] = new EventBuffer(stateManager, dirtyFlags, "UiConfigText_CONFIG_DIRTY", UiConfigTextConsumer.forwarder);
    deferredEvents[69] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiConfigText_CONFIG_DIRTY", ElementConsumer.iterableAdapter);
    eventIds.put("UiConfigText_STATE_REVERTED", 70);
    directEvents[70] = new EventBuffer(stateManager, dirtyFlags, "UiConfigText_STATE_REVERTED", ValueConsumer.iterableAdapter);
    deferredEvents[70] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiConfigText_STATE_REVERTED", UiConfigTextStateRevertedDeferredListener.iterableAdapter);
    // UiConfigTheme owns ids 71 and 72; getIndexOf answers 71, its CONFIG_DIRTY entry.
    eventIds.put("UiConfigTheme_CONFIG_DIRTY", 71);
    directEvents[71] = new EventBuffer(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.iterableAdapter);
    deferredEvents[71] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.iterableAdapter);
    eventIds.put("UiConfigTheme_STATE_REVERTED", 72);
    directEvents[72] = new EventBuffer(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.iterableAdapter);
    deferredEvents[72] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.iterableAdapter);
    // UiState owns ids 73 and 74, TOOL_MODE then STATE_REVERTED; getIndexOf answers 73.
    eventIds.put("UiState_TOOL_MODE", 73);
    directEvents[73] = new EventBuffer(stateManager, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.iterableAdapter);
    deferredEvents[73] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.iterableAdapter);
    eventIds.put("UiState_STATE_REVERTED", 74);
    directEvents[74] = new EventBuffer(stateManager, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.iterableAdapter);
    deferredEvents[74] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.iterableAdapter);
    // UiStateMenu owns ids 75 to 87, thirteen entries, with getIndexOf answering 75,
    // ACCEPT_AND_LEAVE. Its STATE_REVERTED entry is the last of the table.
    eventIds.put("UiStateMenu_ACCEPT_AND_LEAVE", 75);
    directEvents[75] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.iterableAdapter);
    deferredEvents[75] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_CANCEL_AND_LEAVE", 76);
    directEvents[76] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.iterableAdapter);
    deferredEvents[76] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_TOOL_STACK_CHANGED", 77);
    directEvents[77] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.iterableAdapter);
    deferredEvents[77] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_ENTER_GROUND", 78);
    directEvents[78] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.iterableAdapter);
    deferredEvents[78] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_ENTER_TOOL", 79);
    directEvents[79] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.iterableAdapter);
    deferredEvents[79] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_LEAVE_TOOL", 80);
    directEvents[80] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.iterableAdapter);
    deferredEvents[80] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 81);
    directEvents[81] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.iterableAdapter);
    deferredEvents[81] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_ACCEPT_CLICKED", 82);
    directEvents[82] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.iterableAdapter);
    deferredEvents[82] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_CANCEL_CLICKED", 83);
    directEvents[83] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.iterableAdapter);
    deferredEvents[83] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_CLOSE_CLICKED", 84);
    directEvents[84] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.iterableAdapter);
    deferredEvents[84] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_SAVE_CLICKED", 85);
    directEvents[85] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.iterableAdapter);
    deferredEvents[85] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.iterableAdapter);
    eventIds.put("UiStateMenu_REFRESH_PANEL", 86);
    directEvents[86] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.iterableAdapter);
    deferredEvents[86] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.iterableAdapter);
    // Id 87 fills the last slot of the 88-element arrays, so after this line every index from 0 to
    // 87 has a name, a direct buffer and a deferred buffer, and setVersion's null checks pass for
    // every in-range index.
    eventIds.put("UiStateMenu_STATE_REVERTED", 87);
    directEvents[87] = new EventBuffer(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.iterableAdapter);
    deferredEvents[87] = new DeferredEventBuffer(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.iterableAdapter);


  }

  /**
   * Returns the first event id of the state class that type is or extends, or -1 when no branch
   * matches. Branches are tried in the order written and the first assignable class wins, whatever
   * the id order. Example: EditorSaveSettings or a subclass yields 11,
   * EditorSaveSettings_OUTPUT_PATH; String yields -1. A null type throws NullPointerException from
   * the first isAssignableFrom call.
   */
  @Override
  public int getIndexOf(Class type) {
    // -1 survives when no branch matches. setVersion indexes its arrays without a bounds check, so
    // a caller must handle -1 before passing a result there.
    int index = -1;
    if (AssetConfig.class.isAssignableFrom(type)) {
      index = 0;
    } else if (UiConfigText.class.isAssignableFrom(type)) {
      // UiConfigText is tested second although its id is 69; branch order and id order are
      // independent, and only the numbers returned have to follow the constructor.
      index = 69;
    } else if (UiConfigTheme.class.isAssignableFrom(type)) {
      index = 71;
    } else if (ColorPipetteState.class.isAssignableFrom(type)) {
      index = 2;
    } else if (EditorLoadSettings.class.isAssignableFrom(type)) {
      index = 6;
    } else if (TransformSettings.class.isAssignableFrom(type)) {
      // 61 is TransformSettings_STATE_REVERTED, the first of that class's eight ids, 61 to 68.
      index = 61;
    } else if (UiState.class.isAssignableFrom(type)) {
      index = 73;
    } else if (EditorShowState.class.isAssignableFrom(type)) {
      index = 15;
    } else if (EditorSaveSettings.class.isAssignableFrom(type)) {
      index = 11;
    } else if (TextLayerSettings.class.isAssignableFrom(type)) {
      // 51 is TextLayerSettings_STATE_REVERTED, the start of that class's ten ids.
      index = 51;
    } else if (LayerListSettings.class.isAssignableFrom(type)) {
      index = 36;
    } else if (ProgressState.class.isAssignableFrom(type)) {
      // 45 is ProgressState_PREVIEW_BUSY, the first of ids 45 to 50.
      index = 45;
    } else if (HistoryState.class.isAssignableFrom(type)) {
      index = 30;
    } else if (UiStateMenu.class.isAssignableFrom(type)) {
      // 75 is UiStateMenu_ACCEPT_AND_LEAVE, the first of the last run, 75 to 87.
      index = 75;
    }

    return index;
  }

  /**
   * Exposes the live name-to-id table. A caller can look up "HistoryState_REDO" to get 31 and pass
   * it to setVersion; any change made through the returned map changes this registry's table as
   * well.
   */
  @Override
  public HashMap<String, Integer> getMap() {
    return eventIds;
  }

  /**
   * Raises event index: marks its flag in the shared array, then flushes the direct buffer, which
   * notifies every bound collection on this thread before returning, then the deferred buffer,
   * which only schedules a main-thread pass. An index outside 0 to 87 throws
   * ArrayIndexOutOfBoundsException at the first line, before any buffer runs.
   */
  @Override
  public void setVersion(int index) {
    // Set before either flush, so anything that reads the shared array during notification,
    // including collections that received it through applyState, already sees this event marked.
    dirtyFlags[index] = true;
    EventBuffer eventBuffer = directEvents[index];
    EventBuffer deferredEventBuffer = deferredEvents[index];
    // A null slot is skipped instead of failing; the two-argument constructor leaves none, so in
    // practice both buffers are flushed.
    if (eventBuffer != null) {
      eventBuffer.flush();
    }
    // Runs after the direct flush, so direct handlers have all returned before the deferred pass
    // is even posted. Example: three setVersion(17) calls before the main thread gets to run give
    // three direct notifications for EditorShowState_EDIT_MODE but one deferred pass.
    if (deferredEventBuffer != null) {
      deferredEventBuffer.flush();
    }
  }

  /**
   * Registers object by mapping its class, or nearest mapped ancestor, through
   * TextPanelMap.panelMap to an implementation class, then adding object to the single collection
   * kept for that implementation, which is created and bound on first use. An object whose class
   * chain has no mapping is ignored without any error.
   */
  @Override
  public void addListener(final Object object) {
    // The implementation is resolved and looked up under dispatchLock, and a collection is built
    // only when that lookup misses.
    dispatchLock.lock();

    // Walk example: for C extends B with only B mapped, get(C) misses, the loop steps to B, finds
    // the mapping and exits because implementation is no longer null. With nothing mapped the
    // lookups run on C, B and Object, and the loop then breaks at Object.
    Class<?> handlerClass = object.getClass();
    Class<?> implementation = TextPanelMap.panelMap.get(handlerClass);
    while (implementation == null) {
      handlerClass = handlerClass.getSuperclass();
      implementation = TextPanelMap.panelMap.get(handlerClass);
      // The break comes after the lookup, so Object itself is the last class tried; the null test
      // ends the walk should getSuperclass return null before Object is reached.
      if (handlerClass == null || handlerClass == Object.class) {
        break;
      }
    }

    // Unmapped objects leave here, and the lock is released on this path as well, since the unlock
    // further down is not reached.
    if (implementation == null) {
      dispatchLock.unlock();
      return;
    }
    // A hit reuses the collection that was already bound to its buffers, so later objects of the
    // same kind need no instantiation and no binding, only the add at the end.
    ObjectCollection eventCollections = handlersByClass.get(implementation);
    if (eventCollections == null) {
      try {
        // Class.newInstance calls the implementation's no-argument constructor; the result must be
        // an ObjectCollection, otherwise the cast throws ClassCastException.
        eventCollections = (ObjectCollection) implementation.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }

      // Binding precedes caching and happens with the lock still held, so no other addListener
      // call can find this collection in handlersByClass before it has been submitted to all of
      // its buffers.
      bindHandler(eventCollections);
      handlersByClass.put(implementation, eventCollections);
    }
    // The object joins its collection after the lock is released, so that add is not serialized
    // with other addListener or removeListener calls by dispatchLock.
    dispatchLock.unlock();

    eventCollections.add(object);
  }

  /**
   * Submits the collection to each buffer whose listener type it implements, testing one direct
   * and one deferred type for every id from 0 to 87. The tests are independent ifs, so one
   * collection can land in many buffers, and since each submit calls applyState, a collection
   * implementing five of these types has applyState run five times.
   */
  protected void bindHandler(ObjectCollection eventCollections) {
    // For each id the direct test comes first, then the deferred one, and ids are visited from 0
    // upward, so this is also the order in which applyState is run for a collection.
    if (eventCollections instanceof AssetConfigConfigDirtyListener) {
      directEvents[0].submit(eventCollections);
    }
    if (eventCollections instanceof AssetConfigConfigDirtyDeferredListener) {
      deferredEvents[0].submit(eventCollections);
    }
    if (eventCollections instanceof AssetConfigStateRevertedListener) {
      directEvents[1].submit(eventCollections);
    }
    if (eventCollections instanceof AssetConfigStateRevertedDeferredListener) {
      deferredEvents[1].submit(eventCollections);
    }
    if (eventCollections instanceof ColorPipetteStateStateRevertedListener) {
      directEvents[2].submit(eventCollections);
    }
    if (eventCollections instanceof ColorPipetteStateStateRevertedDeferredListener) {
      deferredEvents[2].submit(eventCollections);
    }
    if (eventCollections instanceof ColorPipetteStatePositionListener) {
      directEvents[3].submit(eventCollections);
    }
    if (eventCollections instanceof ColorPipetteStatePositionDeferredListener) {
      deferredEvents[3].submit(eventCollections);
    }
    if (eventCollections instanceof ColorPipetteStateColorListener) {
      directEvents[4].submit(eventCollections);
    }
    if (eventCollections instanceof ColorPipetteStateColorDeferredListener) {
      deferredEvents[4].submit(eventCollections);
    }
    if (eventCollections instanceof ColorPipetteStateSmoothColorListener) {
      directEvents[5].submit(eventCollections);
    }
    if (eventCollections instanceof ColorPipetteStateSmoothColorDeferredListener) {
      deferredEvents[5].submit(eventCollections);
    }
    // Ids 6 to 10, EditorLoadSettings; each tested type is the one whose notifier the constructor
    // gave the same slot.
    if (eventCollections instanceof EditorLoadSettingsStateRevertedListener) {
      directEvents[6].submit(eventCollections);
    }
    if (eventCollections instanceof EditorLoadSettingsStateRevertedDeferredListener) {
      deferredEvents[6].submit(eventCollections);
    }
    if (eventCollections instanceof EditorLoadSettingsSourceImageListener) {
      directEvents[7].submit(eventCollections);
    }
    if (eventCollections instanceof EditorLoadSettingsSourceImageDeferredListener) {
      deferredEvents[7].submit(eventCollections);
    }
    if (eventCollections instanceof EditorLoadSettingsSourceImageInfoListener) {
      directEvents[8].submit(eventCollections);
    }
    if (eventCollections instanceof EditorLoadSettingsSourceImageInfoDeferredListener) {
      deferredEvents[8].submit(eventCollections);
    }
    if (eventCollections instanceof EditorLoadSettingsPreviewImageReadyListener) {
      directEvents[9].submit(eventCollections);
    }
    if (eventCollections instanceof EditorLoadSettingsPreviewImageReadyDeferredListener) {
      deferredEvents[9].submit(eventCollections);
    }
    if (eventCollections instanceof EditorLoadSettingsImageIsBrokenListener) {
      directEvents[10].submit(eventCollections);
    }
    if (eventCollections instanceof EditorLoadSettingsImageIsBrokenDeferredListener) {
      deferredEvents[10].submit(eventCollections);
    }
    if (eventCollections instanceof EditorSaveSettingsOutputPathListener) {
      directEvents[11].submit(eventCollections);
    }
    if (eventCollections instanceof EditorSaveSettingsOutputPathDeferredListener) {
      deferredEvents[11].submit(eventCollections);
    }
    if (eventCollections instanceof EditorSaveSettingsJpegQualityListener) {
      directEvents[12].submit(eventCollections);
    }
    if (eventCollections instanceof EditorSaveSettingsJpegQualityDeferredListener) {
      deferredEvents[12].submit(eventCollections);
    }
    if (eventCollections instanceof EditorSaveSettingsChangeSizeListener) {
      directEvents[13].submit(eventCollections);
    }
    if (eventCollections instanceof EditorSaveSettingsChangeSizeDeferredListener) {
      deferredEvents[13].submit(eventCollections);
    }
    if (eventCollections instanceof EditorSaveSettingsStateRevertedListener) {
      directEvents[14].submit(eventCollections);
    }
    if (eventCollections instanceof EditorSaveSettingsStateRevertedDeferredListener) {
      deferredEvents[14].submit(eventCollections);
    }
    // Ids 15 to 29, EditorShowState: fifteen direct and fifteen deferred tests, matching the
    // constructor's longest run.
    if (eventCollections instanceof EditorShowStateChangeSizeListener) {
      directEvents[15].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateChangeSizeDeferredListener) {
      deferredEvents[15].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateImageRectListener) {
      directEvents[16].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateImageRectDeferredListener) {
      deferredEvents[16].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateEditModeListener) {
      directEvents[17].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateEditModeDeferredListener) {
      deferredEvents[17].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateIsReadyListener) {
      directEvents[18].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateIsReadyDeferredListener) {
      deferredEvents[18].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateCanvasModeListener) {
      directEvents[19].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateCanvasModeDeferredListener) {
      deferredEvents[19].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateStageOverlapListener) {
      directEvents[20].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateStageOverlapDeferredListener) {
      deferredEvents[20].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStatePreviewIsReadyListener) {
      directEvents[21].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStatePreviewIsReadyDeferredListener) {
      deferredEvents[21].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateTransformationListener) {
      directEvents[22].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateTransformationDeferredListener) {
      deferredEvents[22].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateUiOverlayInvalidListener) {
      directEvents[23].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateUiOverlayInvalidDeferredListener) {
      deferredEvents[23].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateLayerDoubleTappedListener) {
      directEvents[24].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateLayerDoubleTappedDeferredListener) {
      deferredEvents[24].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStatePreviewDirtyListener) {
      directEvents[25].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStatePreviewDirtyDeferredListener) {
      deferredEvents[25].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStatePreviewRenderedListener) {
      directEvents[26].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStatePreviewRenderedDeferredListener) {
      deferredEvents[26].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateLayerTouchStartListener) {
      directEvents[27].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateLayerTouchStartDeferredListener) {
      deferredEvents[27].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateLayerTouchEndListener) {
      directEvents[28].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateLayerTouchEndDeferredListener) {
      deferredEvents[28].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateStateRevertedListener) {
      directEvents[29].submit(eventCollections);
    }
    if (eventCollections instanceof EditorShowStateStateRevertedDeferredListener) {
      deferredEvents[29].submit(eventCollections);
    }
    // Ids 30 to 35, HistoryState; the listener types here are the same ones whose BATCH fields
    // supplied the notifiers.
    if (eventCollections instanceof HistoryStateUndoListener) {
      directEvents[30].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateUndoDeferredListener) {
      deferredEvents[30].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateRedoListener) {
      directEvents[31].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateRedoDeferredListener) {
      deferredEvents[31].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateHistoryLevelListCreatedListener) {
      directEvents[32].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateHistoryLevelListCreatedDeferredListener) {
      deferredEvents[32].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateCurrentStateUpdatedListener) {
      directEvents[33].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateCurrentStateUpdatedDeferredListener) {
      deferredEvents[33].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateHistoryCreatedListener) {
      directEvents[34].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateHistoryCreatedDeferredListener) {
      deferredEvents[34].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateStateRevertedListener) {
      directEvents[35].submit(eventCollections);
    }
    if (eventCollections instanceof HistoryStateStateRevertedDeferredListener) {
      deferredEvents[35].submit(eventCollections);
    }
    // Ids 36 to 44, LayerListSettings, tested in the same id order as they were built.
    if (eventCollections instanceof LayerListSettingsStateRevertedListener) {
      directEvents[36].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsStateRevertedDeferredListener) {
      deferredEvents[36].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsAddLayerListener) {
      directEvents[37].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsAddLayerDeferredListener) {
      deferredEvents[37].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsLayerListListener) {
      directEvents[38].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsLayerListDeferredListener) {
      deferredEvents[38].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsRemoveLayerListener) {
      directEvents[39].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsRemoveLayerDeferredListener) {
      deferredEvents[39].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsActiveLayerListener) {
      directEvents[40].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsActiveLayerDeferredListener) {
      deferredEvents[40].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsSelectedLayerListener) {
      directEvents[41].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsSelectedLayerDeferredListener) {
      deferredEvents[41].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsBackgroundColorListener) {
      directEvents[42].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsBackgroundColorDeferredListener) {
      deferredEvents[42].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsBringToFrontListener) {
      directEvents[43].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsBringToFrontDeferredListener) {
      deferredEvents[43].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsPreviewDirtyListener) {
      directEvents[44].submit(eventCollections);
    }
    if (eventCollections instanceof LayerListSettingsPreviewDirtyDeferredListener) {
      deferredEvents[44].submit(eventCollections);
    }
    // From id 45 on, the tested types are the Element, ForEach and Consumer types the constructor
    // took notifiers from. Renaming one side without the other leaves that buffer with a notifier
    // but no collections submitted to it.
    if (eventCollections instanceof ElementCallback) {
      directEvents[45].submit(eventCollections);
    }
    if (eventCollections instanceof ElementWriter) {
      deferredEvents[45].submit(eventCollections);
    }
    if (eventCollections instanceof ElementPusher) {
      directEvents[46].submit(eventCollections);
    }
    if (eventCollections instanceof ElementFeeder) {
      deferredEvents[46].submit(eventCollections);
    }
    if (eventCollections instanceof ElementTarget) {
      directEvents[47].submit(eventCollections);
    }
    if (eventCollections instanceof ElementDelegate) {
      deferredEvents[47].submit(eventCollections);
    }
    if (eventCollections instanceof ElementEmitter) {
      directEvents[48].submit(eventCollections);
    }
    if (eventCollections instanceof ElementProcessor) {
      deferredEvents[48].submit(eventCollections);
    }
    if (eventCollections instanceof ElementRecorder) {
      directEvents[49].submit(eventCollections);
    }
    if (eventCollections instanceof ElementPublisher) {
      deferredEvents[49].submit(eventCollections);
    }
    if (eventCollections instanceof ElementLoader) {
      directEvents[50].submit(eventCollections);
    }
    if (eventCollections instanceof ElementRemover) {
      deferredEvents[50].submit(eventCollections);
    }
    // Id 51, TextLayerSettings_STATE_REVERTED, is tested with ForEachHandler and ForEachVisitor,
    // matching that entry's two notifiers.
    if (eventCollections instanceof ForEachHandler) {
      directEvents[51].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachVisitor) {
      deferredEvents[51].submit(eventCollections);
    }
    if (eventCollections instanceof ElementFormatter) {
      directEvents[52].submit(eventCollections);
    }
    if (eventCollections instanceof ElementPrinter) {
      deferredEvents[52].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachConsumer) {
      directEvents[53].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachAction) {
      deferredEvents[53].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachReceiver) {
      directEvents[54].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachListener) {
      deferredEvents[54].submit(eventCollections);
    }
    if (eventCollections instanceof ElementNotifier) {
      directEvents[55].submit(eventCollections);
    }
    if (eventCollections instanceof ElementTracker) {
      deferredEvents[55].submit(eventCollections);
    }
    if (eventCollections instanceof ElementRotator) {
      directEvents[56].submit(eventCollections);
    }
    if (eventCollections instanceof ElementSerializer) {
      deferredEvents[56].submit(eventCollections);
    }
    if (eventCollections instanceof ElementCursor) {
      directEvents[57].submit(eventCollections);
    }
    if (eventCollections instanceof ElementStepper) {
      deferredEvents[57].submit(eventCollections);
    }
    if (eventCollections instanceof ElementMonitor) {
      directEvents[58].submit(eventCollections);
    }
    if (eventCollections instanceof ElementVisitor) {
      deferredEvents[58].submit(eventCollections);
    }
    if (eventCollections instanceof ElementSequencer) {
      directEvents[59].submit(eventCollections);
    }
    if (eventCollections instanceof ElementSelector) {
      deferredEvents[59].submit(eventCollections);
    }
    if (eventCollections instanceof ElementMeasurer) {
      directEvents[60].submit(eventCollections);
    }
    if (eventCollections instanceof ElementScaler) {
      deferredEvents[60].submit(eventCollections);
    }
    // Ids 61 to 68, TransformSettings, all tested with ForEach types, as in the constructor.
    if (eventCollections instanceof ForEachSetter) {
      directEvents[61].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachRemover) {
      deferredEvents[61].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachCallback) {
      directEvents[62].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachProcessor) {
      deferredEvents[62].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachSink) {
      directEvents[63].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachEmitter) {
      deferredEvents[63].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachUpdater) {
      directEvents[64].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachWriter) {
      deferredEvents[64].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachObserver) {
      directEvents[65].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachCollector) {
      deferredEvents[65].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachApplier) {
      directEvents[66].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachMapper) {
      deferredEvents[66].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachAcceptor) {
      directEvents[67].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachReporter) {
      deferredEvents[67].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachDispatcher) {
      directEvents[68].submit(eventCollections);
    }
    if (eventCollections instanceof ForEachNotifier) {
      deferredEvents[68].submit(eventCollections);
    }
    // Id 69 tests UiConfigTextConsumer for direct and ElementConsumer for deferred, and id 70
    // tests ValueConsumer and UiConfigTextStateRevertedDeferredListener; these mirror the
    // constructor's UiConfigText entries exactly.
    if (eventCollections instanceof UiConfigTextConsumer) {
      directEvents[69].submit(eventCollections);
    }
    if (eventCollections instanceof ElementConsumer) {
      deferredEvents[69].submit(eventCollections);
    }
    if (eventCollections instanceof ValueConsumer) {
      directEvents[70].submit(eventCollections);
    }
    if (eventCollections instanceof UiConfigTextStateRevertedDeferredListener) {
      deferredEvents[70].submit(eventCollections);
    }
    if (eventCollections instanceof ItemConsumer) {
      directEvents[71].submit(eventCollections);
    }
    if (eventCollections instanceof EntryConsumer) {
      deferredEvents[71].submit(eventCollections);
    }
    if (eventCollections instanceof NodeConsumer) {
      directEvents[72].submit(eventCollections);
    }
    if (eventCollections instanceof SlotConsumer) {
      deferredEvents[72].submit(eventCollections);
    }
    // Ids 73 and 74, UiState, use ShaderConsumer, SpriteConsumer, FontConsumer and
    // TextureConsumer, the same types the constructor took their notifiers from.
    if (eventCollections instanceof ShaderConsumer) {
      directEvents[73].submit(eventCollections);
    }
    if (eventCollections instanceof SpriteConsumer) {
      deferredEvents[73].submit(eventCollections);
    }
    if (eventCollections instanceof FontConsumer) {
      directEvents[74].submit(eventCollections);
    }
    if (eventCollections instanceof TextureConsumer) {
      deferredEvents[74].submit(eventCollections);
    }
    // Ids 75 to 87, UiStateMenu, the last run; every type tested here was also used for its
    // notifier at the same id.
    if (eventCollections instanceof RecordConsumer) {
      directEvents[75].submit(eventCollections);
    }
    if (eventCollections instanceof TokenConsumer) {
      deferredEvents[75].submit(eventCollections);
    }
    if (eventCollections instanceof CursorConsumer) {
      directEvents[76].submit(eventCollections);
    }
    if (eventCollections instanceof BufferConsumer) {
      deferredEvents[76].submit(eventCollections);
    }
    if (eventCollections instanceof BrushConsumer) {
      directEvents[77].submit(eventCollections);
    }
    if (eventCollections instanceof StrokeConsumer) {
      deferredEvents[77].submit(eventCollections);
    }
    if (eventCollections instanceof LayerConsumer) {
      directEvents[78].submit(eventCollections);
    }
    if (eventCollections instanceof TileConsumer) {
      deferredEvents[78].submit(eventCollections);
    }
    if (eventCollections instanceof SegmentConsumer) {
      directEvents[79].submit(eventCollections);
    }
    if (eventCollections instanceof GroupConsumer) {
      deferredEvents[79].submit(eventCollections);
    }
    if (eventCollections instanceof EventConsumer) {
      directEvents[80].submit(eventCollections);
    }
    if (eventCollections instanceof SignalConsumer) {
      deferredEvents[80].submit(eventCollections);
    }
    if (eventCollections instanceof QueueConsumer) {
      directEvents[81].submit(eventCollections);
    }
    if (eventCollections instanceof TaskConsumer) {
      deferredEvents[81].submit(eventCollections);
    }
    if (eventCollections instanceof HandleConsumer) {
      directEvents[82].submit(eventCollections);
    }
    if (eventCollections instanceof ChunkConsumer) {
      deferredEvents[82].submit(eventCollections);
    }
    if (eventCollections instanceof StreamConsumer) {
      directEvents[83].submit(eventCollections);
    }
    if (eventCollections instanceof CountConsumer) {
      deferredEvents[83].submit(eventCollections);
    }
    if (eventCollections instanceof FrameConsumer) {
      directEvents[84].submit(eventCollections);
    }
    if (eventCollections instanceof PixelConsumer) {
      deferredEvents[84].submit(eventCollections);
    }
    if (eventCollections instanceof ShapeConsumer) {
      directEvents[85].submit(eventCollections);
    }
    if (eventCollections instanceof MaskConsumer) {
      deferredEvents[85].submit(eventCollections);
    }
    if (eventCollections instanceof ParcelConsumer) {
      directEvents[86].submit(eventCollections);
    }
    if (eventCollections instanceof BundleConsumer) {
      deferredEvents[86].submit(eventCollections);
    }
    if (eventCollections instanceof FilterConsumer) {
      directEvents[87].submit(eventCollections);
    }
    // This is the last test; a collection that implements none of the types tested above is cached
    // by addListener but sits in no buffer, so setVersion never reaches it.
    if (eventCollections instanceof ToolConsumer) {
      deferredEvents[87].submit(eventCollections);
    }
  }

  /**
   * Builds a TextToolRegistry for the given provider and keeps no reference to it, so any effect
   * comes from that constructor; this method itself changes none of this registry's fields.
   */
  @Override
  public void attachTo(SettingsProvider stateManager) {
    new TextToolRegistry(stateManager);
  }

  /**
   * Detaches object from the collection its kind maps to. The class walk here reads
   * ImplementationRegistry.classMap, not the TextPanelMap.panelMap used by addListener, so the
   * object is found only when this walk yields the same key under which addListener cached its
   * collection.
   */
  @Override
  public void removeListener(final Object object) {
    Class<?> handlerClass = object.getClass();
    Class<?> implementation = ImplementationRegistry.classMap.get(handlerClass);
    // Same walk as in addListener, with the same stop at Object, but run before dispatchLock is
    // taken because it reads only the static map.
    while (implementation == null) {
      handlerClass = handlerClass.getSuperclass();
      implementation = ImplementationRegistry.classMap.get(handlerClass);
      if (handlerClass == null || handlerClass == Object.class) {
        break;
      }
    }
    dispatchLock.lock();
    // Only the cache lookup is locked. The collection stays in handlersByClass and bound to its
    // buffers after the object leaves it, so a later addListener for the same kind reuses it.
    ObjectCollection eventCollections = handlersByClass.get(implementation);
    dispatchLock.unlock();

    // No collection found means there is nothing to remove, and the call returns without error,
    // including when the walk found no implementation at all.
    if (eventCollections != null) {
      eventCollections.remove(object);
    }
  }

  /**
   * Variant whose flush posts dispatchTask to the main thread instead of notifying at once.
   * Repeated flushes before the task runs collapse into one pass, and pending collections are
   * notified with whatever state they hold when the task runs, not when setVersion was called.
   */
  protected static final class DeferredEventBuffer extends EventBuffer {

    /**
     * Volatile because flush sets it on the thread raising the event while dispatchTask clears it
     * on the main thread.
     */
    protected volatile boolean scheduled = false;
    TaskManager.MainThreadTask dispatchTask = new TaskManager.MainThreadTask() {
      @Override
      public void run() {
        // Cleared before notifying, so a flush that arrives while notifiers run posts the task
        // again instead of being absorbed by this pass. Example: a setVersion during this loop
        // sees scheduled false, sets it and schedules a second pass.
        scheduled = false;
        // The same lock submit and the base flush use, so no collection is added to pending while
        // this loop iterates over it.
        lock.lock();
        for (ObjectCollection notifiable : pending) {
          notifier.accept(notifiable);
        }
        lock.unlock();
      }
    };

    /**
     * Arguments go straight to EventBuffer; the deferral lives only in flush and dispatchTask.
     */
    public DeferredEventBuffer(StateManager2 stateManager, boolean[] dirtyFlags, String name, ObjectConsumer notifier) {
      super(stateManager, dirtyFlags, name, notifier);
    }

    /**
     * Synchronized so two threads flushing at once cannot both see scheduled false and post the
     * task twice. Unlike the base version it takes no lock and notifies nobody itself.
     */
    @Override
    public synchronized void flush() {
      if (!scheduled) {
        scheduled = true;
        TaskManager.runOnMainThread(dispatchTask);
      }
    }
  }

  /**
   * Holds the collections bound to one event id and the notifier that delivers to them. submit
   * adds a collection once, and flush passes each pending collection to the notifier in pending's
   * iteration order.
   */
  protected static class EventBuffer {
    /**
     * Passed to applyState on every submit; the buffer does not use it otherwise.
     */
    protected StateManager2 stateManager;
    /**
     * Called once per pending collection on each flush; which listener method it reaches is up to
     * the notifier object the constructor supplied.
     */
    protected ObjectConsumer notifier;
    /**
     * The same array object as the registry's dirtyFlags; every buffer holds a reference to it,
     * not a copy, so a flag set in setVersion is seen here at once.
     */
    protected boolean[] dirtyState;
    /**
     * Guards pending. Being a ReentrantLock, it lets the thread already holding it, for example a
     * notifier that calls submit on the same buffer, take it again without blocking.
     */
    protected final Lock lock = new ReentrantLock();
    /**
     * Collections bound to this event, filled only by submit; nothing in this class removes from
     * it.
     */
    protected LockedList<ObjectCollection> pending;
    /**
     * The eventIds key this buffer was built for, the same string the constructor stored alongside
     * its id.
     */
    protected String eventName;

    public EventBuffer(StateManager2 stateManager, boolean[] dirtyState, String eventName, ObjectConsumer notifier) {
      this.stateManager = stateManager;
      this.notifier = notifier;
      this.eventName = eventName;
      this.dirtyState = dirtyState;
      // An anonymous subclass of LockedList with an empty body. The list starts with no
      // collections, so flushing a buffer that nothing was submitted to notifies nobody.
      pending = new LockedList<ObjectCollection>() {
      };
    }


    /**
     * Delivers synchronously: the notifier runs for each pending collection on the caller's thread
     * while lock is held, so a slow handler delays setVersion's return and makes concurrent
     * submits to this buffer wait.
     */
    public void flush() {
      lock.lock();

      for (ObjectCollection notifiable : pending) {
        notifier.accept(notifiable);
      }

      lock.unlock();
    }

    public void submit(ObjectCollection objectCollection) {
      // applyState runs before the lock is taken and before the duplicate check, so it runs on
      // every submit, even for a collection already in pending.
      objectCollection.applyState(stateManager, dirtyState);
      lock.lock();
      // addIfAbsent keeps one entry per collection, so a second submit of the same collection does
      // not make flush notify it twice.
      pending.addIfAbsent(objectCollection);
      lock.unlock();
    }
  }
}
