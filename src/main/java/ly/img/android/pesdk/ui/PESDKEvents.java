/*
 * Routes state-change events to registered listener collections. Each of 76 event names maps to a
 * slot in indexByName, and each slot holds two groups. One group runs its consumer over every
 * attached ObjectCollection on the calling thread. The other only posts one pending pass through
 * TaskManager.runOnMainThread, however often it is triggered before that pass runs. addListener
 * resolves a listener's class to an implementation class and creates one collection per such
 * class. It wires that collection into every group whose interface it implements, then adds the
 * listener to it. setVersion(id) marks the shared dirtyFlags entry for the slot and flushes both
 * of its groups, so it depends on the arrays built by the StateHandler constructor.
 */
package ly.img.android.pesdk.ui;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyHandler;
import ly.img.android.consumer.AssetConfigConfigDirtyUiHandler;
import ly.img.android.consumer.AssetConfigStateRevertedHandler;
import ly.img.android.consumer.AssetConfigStateRevertedUiHandler;
import ly.img.android.consumer.ColorPipetteStateStateRevertedHandler;
import ly.img.android.consumer.ColorPipetteStateStateRevertedUiHandler;
import ly.img.android.consumer.ColorPipetteStatePositionHandler;
import ly.img.android.consumer.ColorPipetteStatePositionUiHandler;
import ly.img.android.consumer.ColorPipetteStateColorHandler;
import ly.img.android.consumer.ColorPipetteStateColorUiHandler;
import ly.img.android.consumer.ColorPipetteStateSmoothColorHandler;
import ly.img.android.consumer.ColorPipetteStateSmoothColorUiHandler;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedHandler;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedUiHandler;
import ly.img.android.consumer.EditorLoadSettingsSourceImageHandler;
import ly.img.android.consumer.EditorLoadSettingsSourceImageUiHandler;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoHandler;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoUiHandler;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyHandler;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyUiHandler;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenHandler;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenUiHandler;
import ly.img.android.consumer.EditorSaveSettingsOutputPathHandler;
import ly.img.android.consumer.EditorSaveSettingsOutputPathUiHandler;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityHandler;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityUiHandler;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeHandler;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeUiHandler;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedHandler;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedUiHandler;
import ly.img.android.consumer.EditorShowStateChangeSizeHandler;
import ly.img.android.consumer.EditorShowStateChangeSizeUiHandler;
import ly.img.android.consumer.EditorShowStateImageRectHandler;
import ly.img.android.consumer.EditorShowStateImageRectUiHandler;
import ly.img.android.consumer.EditorShowStateEditModeHandler;
import ly.img.android.consumer.EditorShowStateEditModeUiHandler;
import ly.img.android.consumer.EditorShowStateIsReadyHandler;
import ly.img.android.consumer.EditorShowStateIsReadyUiHandler;
import ly.img.android.consumer.EditorShowStateCanvasModeHandler;
import ly.img.android.consumer.EditorShowStateCanvasModeUiHandler;
import ly.img.android.consumer.EditorShowStateStageOverlapHandler;
import ly.img.android.consumer.EditorShowStateStageOverlapUiHandler;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyHandler;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyUiHandler;
import ly.img.android.consumer.EditorShowStateTransformationHandler;
import ly.img.android.consumer.EditorShowStateTransformationUiHandler;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidHandler;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidUiHandler;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedHandler;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedUiHandler;
import ly.img.android.consumer.EditorShowStatePreviewDirtyHandler;
import ly.img.android.consumer.EditorShowStatePreviewDirtyUiHandler;
import ly.img.android.consumer.EditorShowStatePreviewRenderedHandler;
import ly.img.android.consumer.EditorShowStatePreviewRenderedUiHandler;
import ly.img.android.consumer.EditorShowStateLayerTouchStartHandler;
import ly.img.android.consumer.EditorShowStateLayerTouchStartUiHandler;
import ly.img.android.consumer.EditorShowStateLayerTouchEndHandler;
import ly.img.android.consumer.EditorShowStateLayerTouchEndUiHandler;
import ly.img.android.consumer.EditorShowStateStateRevertedHandler;
import ly.img.android.consumer.EditorShowStateStateRevertedUiHandler;
import ly.img.android.consumer.HistoryStateUndoHandler;
import ly.img.android.consumer.HistoryStateUndoUiHandler;
import ly.img.android.consumer.HistoryStateRedoHandler;
import ly.img.android.consumer.HistoryStateRedoUiHandler;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedHandler;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedUiHandler;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedHandler;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedUiHandler;
import ly.img.android.consumer.HistoryStateHistoryCreatedHandler;
import ly.img.android.consumer.HistoryStateHistoryCreatedUiHandler;
import ly.img.android.consumer.HistoryStateStateRevertedHandler;
import ly.img.android.consumer.HistoryStateStateRevertedUiHandler;
import ly.img.android.consumer.LayerListSettingsStateRevertedHandler;
import ly.img.android.consumer.LayerListSettingsStateRevertedUiHandler;
import ly.img.android.consumer.LayerListSettingsAddLayerHandler;
import ly.img.android.consumer.LayerListSettingsAddLayerUiHandler;
import ly.img.android.consumer.LayerListSettingsLayerListHandler;
import ly.img.android.consumer.LayerListSettingsLayerListUiHandler;
import ly.img.android.consumer.LayerListSettingsRemoveLayerHandler;
import ly.img.android.consumer.LayerListSettingsRemoveLayerUiHandler;
import ly.img.android.consumer.LayerListSettingsActiveLayerHandler;
import ly.img.android.consumer.LayerListSettingsActiveLayerUiHandler;
import ly.img.android.consumer.LayerListSettingsSelectedLayerHandler;
import ly.img.android.consumer.LayerListSettingsSelectedLayerUiHandler;
import ly.img.android.consumer.LayerListSettingsBackgroundColorHandler;
import ly.img.android.consumer.LayerListSettingsBackgroundColorUiHandler;
import ly.img.android.consumer.LayerListSettingsBringToFrontHandler;
import ly.img.android.consumer.LayerListSettingsBringToFrontUiHandler;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyHandler;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyUiHandler;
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
import ly.img.android.consumer.ImplementationRegistry;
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
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.ui.binding.UiClassMap;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public class PESDKEvents implements StateRegistry {

    /**
     * Maps each event name, written as state class name, underscore and event, to its slot from 0
     * to 75. The same slot indexes dirtyFlags, immediateGroups and deferredGroups, so a key here
     * is only meaningful if the constructor built groups at that index. The field is public and
     * getMap returns it directly, so outside code reads and can change this very map.
     */
    public HashMap<String, Integer> indexByName = new HashMap<String,Integer>();
    /**
     * Holds one ObjectCollection per implementation class. It is created by the first addListener
     * that resolves to that class and reused by every later one. Reads and writes happen under
     * dispatchLock. Nothing in this class removes an entry, so a collection keeps its group
     * memberships after its last listener is removed.
     */
    private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<Class<?>, ObjectCollection>();
    /**
     * Guards handlersByClass only. The groups use their own locks, and the add or remove of a
     * listener on a collection runs after this lock has been released.
     */
    protected Lock dispatchLock = new ReentrantLock();
    /**
     * One flag per slot. The same array reference goes to every group and, through applyState, to
     * every collection those groups receive. setVersion writes true into it; no code in this class
     * ever writes false.
     */
    private boolean[] dirtyFlags;
    /**
     * Groups that setVersion flushes on its own thread, running their consumer before setVersion
     * returns.
     */
    private EventGroup[] immediateGroups;
    /**
     * Per-slot DeferredEventGroup instances held through the base type. setVersion calls flush on
     * them exactly as on the immediate ones, and the subclass decides when the dispatch actually
     * happens.
     */
    private EventGroup[] deferredGroups;

    public @Keep
    PESDKEvents() {
    }
    /**
     * Builds the whole routing table in one pass. It sizes the three arrays to 76, fills the
     * name-to-slot map, and creates an immediate and a deferred group for every slot from 0 to 75.
     * All 152 groups share the same StateHandler and the same dirtyFlags array. Because every slot
     * gets both groups, indexing either array with a valid id never yields null after
     * construction.
     */
    public @Keep
    PESDKEvents(StateHandler stateHandler) {
        // 76 equals the number of names registered below, which run from 0 to 75. Adding an event
        // means growing all three arrays together and extending indexByName, the group setup and
        // attachToGroups with the same new slot number.
        dirtyFlags = new boolean[76];
        immediateGroups = new EventGroup[76];
        deferredGroups = new EventGroup[76];

        // Each state class owns a contiguous run of slots, and getIndexOf returns the first slot
        // of each run. AssetConfig has slots 0 and 1, so it maps to 0, its CONFIG_DIRTY entry.
        indexByName.put("AssetConfig_CONFIG_DIRTY", 0);
        indexByName.put("AssetConfig_STATE_REVERTED", 1);
        // ColorPipetteState has slots 2 to 5. Its run starts with STATE_REVERTED, so getIndexOf
        // yields 2 for it.
        indexByName.put("ColorPipetteState_STATE_REVERTED", 2);
        indexByName.put("ColorPipetteState_POSITION", 3);
        indexByName.put("ColorPipetteState_COLOR", 4);
        indexByName.put("ColorPipetteState_SMOOTH_COLOR", 5);
        // EditorLoadSettings has slots 6 to 10, beginning with STATE_REVERTED at 6.
        indexByName.put("EditorLoadSettings_STATE_REVERTED", 6);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        indexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        indexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        // EditorSaveSettings has slots 11 to 14. Its first entry is OUTPUT_PATH and STATE_REVERTED
        // comes last at 14, so getIndexOf returns 11, which is not its reverted slot.
        indexByName.put("EditorSaveSettings_OUTPUT_PATH", 11);
        indexByName.put("EditorSaveSettings_JPEG_QUALITY", 12);
        indexByName.put("EditorSaveSettings_CHANGE_SIZE", 13);
        indexByName.put("EditorSaveSettings_STATE_REVERTED", 14);
        // EditorShowState has fifteen slots, 15 to 29, the longest run among the state classes.
        indexByName.put("EditorShowState_CHANGE_SIZE", 15);
        indexByName.put("EditorShowState_IMAGE_RECT", 16);
        indexByName.put("EditorShowState_EDIT_MODE", 17);
        indexByName.put("EditorShowState_IS_READY", 18);
        indexByName.put("EditorShowState_CANVAS_MODE", 19);
        indexByName.put("EditorShowState_STAGE_OVERLAP", 20);
        indexByName.put("EditorShowState_PREVIEW_IS_READY", 21);
        indexByName.put("EditorShowState_TRANSFORMATION", 22);
        indexByName.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        indexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        indexByName.put("EditorShowState_PREVIEW_DIRTY", 25);
        indexByName.put("EditorShowState_PREVIEW_RENDERED", 26);
        indexByName.put("EditorShowState_LAYER_TOUCH_START", 27);
        indexByName.put("EditorShowState_LAYER_TOUCH_END", 28);
        indexByName.put("EditorShowState_STATE_REVERTED", 29);
        // HistoryState has slots 30 to 35, and LayerListSettings follows at 36 to 44.
        indexByName.put("HistoryState_UNDO", 30);
        indexByName.put("HistoryState_REDO", 31);
        indexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        indexByName.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        indexByName.put("HistoryState_HISTORY_CREATED", 34);
        indexByName.put("HistoryState_STATE_REVERTED", 35);
        indexByName.put("LayerListSettings_STATE_REVERTED", 36);
        indexByName.put("LayerListSettings_ADD_LAYER", 37);
        indexByName.put("LayerListSettings_LAYER_LIST", 38);
        indexByName.put("LayerListSettings_REMOVE_LAYER", 39);
        indexByName.put("LayerListSettings_ACTIVE_LAYER", 40);
        indexByName.put("LayerListSettings_SELECTED_LAYER", 41);
        indexByName.put("LayerListSettings_BACKGROUND_COLOR", 42);
        indexByName.put("LayerListSettings_BRING_TO_FRONT", 43);
        indexByName.put("LayerListSettings_PREVIEW_DIRTY", 44);
        // ProgressState has slots 45 to 50, and TransformSettings has 51 to 58.
        indexByName.put("ProgressState_PREVIEW_BUSY", 45);
        indexByName.put("ProgressState_PREVIEW_IDLE", 46);
        indexByName.put("ProgressState_EXPORT_START", 47);
        indexByName.put("ProgressState_EXPORT_FINISH", 48);
        indexByName.put("ProgressState_EXPORT_PROGRESS", 49);
        indexByName.put("ProgressState_STATE_REVERTED", 50);
        indexByName.put("TransformSettings_STATE_REVERTED", 51);
        indexByName.put("TransformSettings_ASPECT", 52);
        indexByName.put("TransformSettings_CROP_RECT", 53);
        indexByName.put("TransformSettings_ROTATION", 54);
        indexByName.put("TransformSettings_ORIENTATION", 55);
        indexByName.put("TransformSettings_ORIENTATION_OFFSET", 56);
        indexByName.put("TransformSettings_HORIZONTAL_FLIP", 57);
        indexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 58);
        // UiConfigTheme has slots 59 and 60, and UiState has 61 and 62.
        indexByName.put("UiConfigTheme_CONFIG_DIRTY", 59);
        indexByName.put("UiConfigTheme_STATE_REVERTED", 60);
        indexByName.put("UiState_TOOL_MODE", 61);
        indexByName.put("UiState_STATE_REVERTED", 62);
        // UiStateMenu has slots 63 to 75. Its STATE_REVERTED at 75 is the highest slot, which
        // fixes the array length at 76.
        indexByName.put("UiStateMenu_ACCEPT_AND_LEAVE", 63);
        indexByName.put("UiStateMenu_CANCEL_AND_LEAVE", 64);
        indexByName.put("UiStateMenu_TOOL_STACK_CHANGED", 65);
        indexByName.put("UiStateMenu_ENTER_GROUND", 66);
        indexByName.put("UiStateMenu_ENTER_TOOL", 67);
        indexByName.put("UiStateMenu_LEAVE_TOOL", 68);
        indexByName.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 69);
        indexByName.put("UiStateMenu_ACCEPT_CLICKED", 70);
        indexByName.put("UiStateMenu_CANCEL_CLICKED", 71);
        indexByName.put("UiStateMenu_CLOSE_CLICKED", 72);
        indexByName.put("UiStateMenu_SAVE_CLICKED", 73);
        indexByName.put("UiStateMenu_REFRESH_PANEL", 74);
        indexByName.put("UiStateMenu_STATE_REVERTED", 75);

        // Each slot gets a pair built the same way. The group name repeats the indexByName key,
        // and the consumer is what flush applies to each attached collection. The immediate side
        // takes its consumer from the handler interface and the deferred side from the matching Ui
        // interface. attachToGroups tests for that same interface, so a collection joins a group
        // only if it implements the type the group's consumer comes from.
        immediateGroups[0] = new EventGroup(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyHandler.forwarder);
        deferredGroups[0] = new DeferredEventGroup(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyUiHandler.forwarder);

        // Some interfaces expose the consumer as forwarder and others as FORWARDER; the groups
        // call accept on either the same way.
        immediateGroups[1] = new EventGroup(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedHandler.FORWARDER);
        deferredGroups[1] = new DeferredEventGroup(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedUiHandler.FORWARDER);

        immediateGroups[2] = new EventGroup(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedHandler.forwarder);
        deferredGroups[2] = new DeferredEventGroup(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedUiHandler.forwarder);

        immediateGroups[3] = new EventGroup(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionHandler.forwarder);
        deferredGroups[3] = new DeferredEventGroup(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionUiHandler.forwarder);

        immediateGroups[4] = new EventGroup(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorHandler.forwarder);
        deferredGroups[4] = new DeferredEventGroup(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorUiHandler.forwarder);

        immediateGroups[5] = new EventGroup(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorHandler.forwarder);
        deferredGroups[5] = new DeferredEventGroup(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorUiHandler.forwarder);

        // EditorLoadSettings pairs occupy slots 6 to 10, each built from a handler and Ui handler
        // of the same event.
        immediateGroups[6] = new EventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedHandler.FORWARDER);
        deferredGroups[6] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedUiHandler.FORWARDER);

        immediateGroups[7] = new EventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageHandler.FORWARDER);
        deferredGroups[7] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageUiHandler.FORWARDER);

        immediateGroups[8] = new EventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoHandler.FORWARDER);
        deferredGroups[8] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoUiHandler.FORWARDER);

        immediateGroups[9] = new EventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyHandler.FORWARDER);
        deferredGroups[9] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyUiHandler.FORWARDER);

        immediateGroups[10] = new EventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenHandler.forwarder);
        deferredGroups[10] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenUiHandler.forwarder);

        immediateGroups[11] = new EventGroup(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathHandler.FORWARDER);
        deferredGroups[11] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathUiHandler.FORWARDER);

        immediateGroups[12] = new EventGroup(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityHandler.FORWARDER);
        deferredGroups[12] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityUiHandler.FORWARDER);

        immediateGroups[13] = new EventGroup(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeHandler.FORWARDER);
        deferredGroups[13] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeUiHandler.FORWARDER);

        immediateGroups[14] = new EventGroup(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedHandler.FORWARDER);
        deferredGroups[14] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedUiHandler.FORWARDER);

        // The fifteen EditorShowState pairs, slots 15 to 29, follow the same handler and Ui
        // handler pattern as the slots before them.
        immediateGroups[15] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeHandler.FORWARDER);
        deferredGroups[15] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeUiHandler.FORWARDER);

        immediateGroups[16] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectHandler.FORWARDER);
        deferredGroups[16] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectUiHandler.FORWARDER);

        immediateGroups[17] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeHandler.FORWARDER);
        deferredGroups[17] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeUiHandler.FORWARDER);

        immediateGroups[18] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyHandler.FORWARDER);
        deferredGroups[18] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyUiHandler.FORWARDER);

        immediateGroups[19] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeHandler.FORWARDER);
        deferredGroups[19] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeUiHandler.FORWARDER);

        immediateGroups[20] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapHandler.FORWARDER);
        deferredGroups[20] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapUiHandler.FORWARDER);

        immediateGroups[21] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyHandler.FORWARDER);
        deferredGroups[21] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyUiHandler.FORWARDER);

        immediateGroups[22] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationHandler.FORWARDER);
        deferredGroups[22] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationUiHandler.FORWARDER);

        immediateGroups[23] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidHandler.FORWARDER);
        deferredGroups[23] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidUiHandler.FORWARDER);

        immediateGroups[24] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedHandler.FORWARDER);
        deferredGroups[24] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedUiHandler.FORWARDER);

        immediateGroups[25] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyHandler.FORWARDER);
        deferredGroups[25] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyUiHandler.FORWARDER);

        immediateGroups[26] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedHandler.FORWARDER);
        deferredGroups[26] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedUiHandler.FORWARDER);

        immediateGroups[27] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartHandler.FORWARDER);
        deferredGroups[27] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartUiHandler.FORWARDER);

        immediateGroups[28] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndHandler.FORWARDER);
        deferredGroups[28] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndUiHandler.FORWARDER);

        immediateGroups[29] = new EventGroup(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedHandler.FORWARDER);
        deferredGroups[29] = new DeferredEventGroup(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedUiHandler.FORWARDER);

        // From slot 30 to 44 the consumers come from each interface's BATCH field instead of a
        // forwarder field. The groups treat them alike and call accept on each attached
        // collection.
        immediateGroups[30] = new EventGroup(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoHandler.BATCH);
        deferredGroups[30] = new DeferredEventGroup(stateHandler, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoUiHandler.BATCH);

        immediateGroups[31] = new EventGroup(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoHandler.BATCH);
        deferredGroups[31] = new DeferredEventGroup(stateHandler, dirtyFlags, "HistoryState_REDO", HistoryStateRedoUiHandler.BATCH);

        immediateGroups[32] = new EventGroup(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedHandler.BATCH);
        deferredGroups[32] = new DeferredEventGroup(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedUiHandler.BATCH);

        immediateGroups[33] = new EventGroup(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedHandler.BATCH);
        deferredGroups[33] = new DeferredEventGroup(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedUiHandler.BATCH);

        immediateGroups[34] = new EventGroup(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedHandler.BATCH);
        deferredGroups[34] = new DeferredEventGroup(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedUiHandler.BATCH);

        immediateGroups[35] = new EventGroup(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedHandler.BATCH);
        deferredGroups[35] = new DeferredEventGroup(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedUiHandler.BATCH);

        // LayerListSettings pairs start here at 36. STATE_REVERTED is listed first, and it is the
        // slot getIndexOf returns for that class.
        immediateGroups[36] = new EventGroup(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedHandler.BATCH);
        deferredGroups[36] = new DeferredEventGroup(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedUiHandler.BATCH);

        immediateGroups[37] = new EventGroup(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerHandler.BATCH);
        deferredGroups[37] = new DeferredEventGroup(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerUiHandler.BATCH);

        immediateGroups[38] = new EventGroup(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListHandler.BATCH);
        deferredGroups[38] = new DeferredEventGroup(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListUiHandler.BATCH);

        immediateGroups[39] = new EventGroup(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerHandler.BATCH);
        deferredGroups[39] = new DeferredEventGroup(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerUiHandler.BATCH);

        immediateGroups[40] = new EventGroup(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerHandler.BATCH);
        deferredGroups[40] = new DeferredEventGroup(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerUiHandler.BATCH);

        immediateGroups[41] = new EventGroup(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerHandler.BATCH);
        deferredGroups[41] = new DeferredEventGroup(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerUiHandler.BATCH);

        immediateGroups[42] = new EventGroup(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorHandler.BATCH);
        deferredGroups[42] = new DeferredEventGroup(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorUiHandler.BATCH);

        immediateGroups[43] = new EventGroup(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontHandler.BATCH);
        deferredGroups[43] = new DeferredEventGroup(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontUiHandler.BATCH);

        immediateGroups[44] = new EventGroup(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyHandler.BATCH);
        deferredGroups[44] = new DeferredEventGroup(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyUiHandler.BATCH);

        // From slot 45 on, the consumer comes from FORWARDER_ALL on types named unlike the events.
        // For example, slot 45 uses ElementCallback on the immediate side and ElementWriter on the
        // deferred side. The pairing between these lines and the matching tests in attachToGroups
        // is what ties a slot to its listeners.
        immediateGroups[45] = new EventGroup(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.FORWARDER_ALL);
        deferredGroups[45] = new DeferredEventGroup(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.FORWARDER_ALL);

        immediateGroups[46] = new EventGroup(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.FORWARDER_ALL);
        deferredGroups[46] = new DeferredEventGroup(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.FORWARDER_ALL);

        immediateGroups[47] = new EventGroup(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.FORWARDER_ALL);
        deferredGroups[47] = new DeferredEventGroup(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.FORWARDER_ALL);

        immediateGroups[48] = new EventGroup(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.FORWARDER_ALL);
        deferredGroups[48] = new DeferredEventGroup(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.FORWARDER_ALL);

        immediateGroups[49] = new EventGroup(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.FORWARDER_ALL);
        deferredGroups[49] = new DeferredEventGroup(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.FORWARDER_ALL);

        immediateGroups[50] = new EventGroup(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.FORWARDER_ALL);
        deferredGroups[50] = new DeferredEventGroup(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.FORWARDER_ALL);

        // TransformSettings begins with STATE_REVERTED at 51, ahead of ASPECT at 52. That order is
        // why getIndexOf returns 51 for that class.
        immediateGroups[51] = new EventGroup(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.FORWARDER_ALL);
        deferredGroups[51] = new DeferredEventGroup(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.FORWARDER_ALL);

        immediateGroups[52] = new EventGroup(stateHandler, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.FORWARDER_ALL);
        deferredGroups[52] = new DeferredEventGroup(stateHandler, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.FORWARDER_ALL);

        immediateGroups[53] = new EventGroup(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.FORWARDER_ALL);
        deferredGroups[53] = new DeferredEventGroup(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.FORWARDER_ALL);

        // The immediate and deferred types for a slot are not adjacent in the import list;
        // ROTATION uses ForEachUpdater and ForEachWriter. Match slots to types by these lines, not
        // by import order.
        immediateGroups[54] = new EventGroup(stateHandler, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.FORWARDER_ALL);
        deferredGroups[54] = new DeferredEventGroup(stateHandler, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.FORWARDER_ALL);

        immediateGroups[55] = new EventGroup(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", ForEachApplier.FORWARDER_ALL);
        deferredGroups[55] = new DeferredEventGroup(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.FORWARDER_ALL);

        immediateGroups[56] = new EventGroup(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.FORWARDER_ALL);
        deferredGroups[56] = new DeferredEventGroup(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachObserver.FORWARDER_ALL);

        immediateGroups[57] = new EventGroup(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.FORWARDER_ALL);
        deferredGroups[57] = new DeferredEventGroup(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.FORWARDER_ALL);

        immediateGroups[58] = new EventGroup(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.FORWARDER_ALL);
        deferredGroups[58] = new DeferredEventGroup(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.FORWARDER_ALL);

        // UiConfigTheme slots 59 and 60 take consumers from ItemConsumer and EntryConsumer, then
        // NodeConsumer and SlotConsumer.
        immediateGroups[59] = new EventGroup(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.FORWARDER_ALL);
        deferredGroups[59] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.FORWARDER_ALL);

        immediateGroups[60] = new EventGroup(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.FORWARDER_ALL);
        deferredGroups[60] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.FORWARDER_ALL);

        // UiState slot 61 pairs SpriteConsumer with ShaderConsumer, and slot 62 pairs FontConsumer
        // with TextureConsumer.
        immediateGroups[61] = new EventGroup(stateHandler, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.FORWARDER_ALL);
        deferredGroups[61] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.FORWARDER_ALL);

        immediateGroups[62] = new EventGroup(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.FORWARDER_ALL);
        deferredGroups[62] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.FORWARDER_ALL);

        // UiStateMenu pairs run from 63 to 75. Slot 63, ACCEPT_AND_LEAVE, is the value getIndexOf
        // gives for that class.
        immediateGroups[63] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.FORWARDER_ALL);
        deferredGroups[63] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.FORWARDER_ALL);

        immediateGroups[64] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.FORWARDER_ALL);
        deferredGroups[64] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.FORWARDER_ALL);

        immediateGroups[65] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.FORWARDER_ALL);
        deferredGroups[65] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.FORWARDER_ALL);

        immediateGroups[66] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.FORWARDER_ALL);
        deferredGroups[66] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.FORWARDER_ALL);

        immediateGroups[67] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.FORWARDER_ALL);
        deferredGroups[67] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.FORWARDER_ALL);

        immediateGroups[68] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.FORWARDER_ALL);
        deferredGroups[68] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.FORWARDER_ALL);

        immediateGroups[69] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.FORWARDER_ALL);
        deferredGroups[69] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.FORWARDER_ALL);

        immediateGroups[70] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.FORWARDER_ALL);
        deferredGroups[70] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.FORWARDER_ALL);

        immediateGroups[71] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.FORWARDER_ALL);
        deferredGroups[71] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.FORWARDER_ALL);

        immediateGroups[72] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.FORWARDER_ALL);
        deferredGroups[72] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.FORWARDER_ALL);

        immediateGroups[73] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.FORWARDER_ALL);
        deferredGroups[73] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.FORWARDER_ALL);

        immediateGroups[74] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.FORWARDER_ALL);
        deferredGroups[74] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.FORWARDER_ALL);

        // Last pair. After this line every index from 0 to 75 holds a group in both arrays.
        immediateGroups[75] = new EventGroup(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.FORWARDER_ALL);
        deferredGroups[75] = new DeferredEventGroup(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.FORWARDER_ALL);

    }

    /**
     * Returns the first slot of the run owned by the given settings class or any subclass of it,
     * or -1 when none matches. The tests run in the order written, not by slot order, and the
     * first match wins. For example, a subclass of EditorShowState passes the first four tests as
     * false and yields 15, its CHANGE_SIZE slot. Passing Object.class yields -1, and a null
     * argument makes isAssignableFrom throw NullPointerException.
     */
    @Override
    public int getIndexOf(Class settings) {
        // Each number here must equal the first indexByName value of that class's run. For
        // example, HistoryState's 30 is its UNDO entry and UiStateMenu's 63 is its
        // ACCEPT_AND_LEAVE entry. Moving slots in the constructor without updating this chain
        // points callers at the wrong run.
        return  (AssetConfig.class.isAssignableFrom(settings))        ? 0:
                (UiState.class.isAssignableFrom(settings))        ? 61:
                (UiConfigTheme.class.isAssignableFrom(settings))        ? 59:
                (ColorPipetteState.class.isAssignableFrom(settings))        ? 2:
                (EditorShowState.class.isAssignableFrom(settings))        ? 15:
                (EditorLoadSettings.class.isAssignableFrom(settings))        ? 6:
                (EditorSaveSettings.class.isAssignableFrom(settings))        ? 11:
                (LayerListSettings.class.isAssignableFrom(settings))        ? 36:
                (ProgressState.class.isAssignableFrom(settings))        ? 45:
                (TransformSettings.class.isAssignableFrom(settings))        ? 51:
                (HistoryState.class.isAssignableFrom(settings))        ? 30:
                (UiStateMenu.class.isAssignableFrom(settings))        ? 63:
                    -1;
    }

    /**
     * Returns the field itself, not a copy, so changes made by a caller alter name lookups for
     * this registry as well.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return indexByName;
    }

    /**
     * Triggers slot id in three steps. It marks the slot in the shared dirtyFlags, runs the
     * immediate group's consumer over its collections on this thread, and then asks the deferred
     * group to schedule its own pass. An id outside 0 to 75 throws ArrayIndexOutOfBoundsException
     * at the flag write, before any group is touched. For example, setVersion(3) sets
     * dirtyFlags[3], dispatches ColorPipetteState_POSITION synchronously, and leaves at most one
     * pending main-thread pass for that slot.
     */
    @Override
    public void setVersion(int id) {
        // The flag is set before either flush, so collections that got this same array through
        // applyState already see it as true while their consumers run.
        dirtyFlags[id] = true;
        EventGroup immediate = immediateGroups[id];
        EventGroup deferred = deferredGroups[id];
        // The constructor fills both arrays for every slot, so for any valid id both branches are
        // taken. The null checks only matter for a slot left without a group.
        if (immediate != null)
            immediate.flush();
        // This call returns quickly: the deferred group either posts one task or, if a task is
        // already pending, does nothing.
        if (deferred != null)
            deferred.flush();
    }

    /**
     * Does nothing with the provider. All of this registry's routing is fixed in the constructor.
     */
    @Override
    public void attachTo(SettingsProvider configuration) {

    }

    /**
     * Registers a listener in three steps. It resolves the listener's class to an implementation
     * class, fetches or creates the single ObjectCollection for that class, and adds the listener
     * to it. A listener whose class and superclasses have no entry in UiClassMap.CLASS_MAP is
     * ignored. For example, of two listeners of one class, the first creates and wires the
     * collection, while the second only gets added to it.
     */
    @Override
    public void addListener(Object listener) {
        // Lookup, creation, group attachment and the map write happen under this lock, so
        // concurrent registrations do not interleave reads and writes of the HashMap. Each path
        // below that leaves this block releases it.
        dispatchLock.lock();
        // Walk up the class hierarchy until a registered implementation class is found.
        Class<?> targetClass = listener.getClass();
        // The exact class is tried first, so a mapping for the concrete class wins over one
        // registered for a superclass.
        Class<?> implClass = UiClassMap.CLASS_MAP.get(targetClass);
        while (implClass == null) {
            targetClass = targetClass.getSuperclass();
            implClass = UiClassMap.CLASS_MAP.get(targetClass);
            // The check comes after the lookup, so Object.class itself is looked up once before
            // the walk stops. If nothing matched by then, implClass stays null.
            if (targetClass == null || targetClass == Object.class) {
                break;
            }
        }
        // No mapping was found. This path returns early and skips the unlock near the end, so the
        // lock is released here.
        if (implClass == null) {
            dispatchLock.unlock();
            return;
        }
        // A hit means another listener already resolved to this implementation class. The
        // collection is reused, and creation and group wiring are skipped.
        ObjectCollection implementation = handlersByClass.get(implClass);
        if (implementation == null) {
            try {
                // Creates the collection reflectively, which needs an accessible no-argument
                // constructor on implClass. The two caught exceptions are only printed.
                implementation = (ObjectCollection) implClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Wiring happens once per implementation class, at creation, so this method never adds
            // a collection to the same group twice. It runs while dispatchLock is held, and each
            // group's add then takes that group's lock. The order is therefore always dispatchLock
            // first, then a group lock.
            attachToGroups(implementation);
            // The collection is stored only after it is wired, so a concurrent registration for
            // the same class waits on the lock and then finds a collection already attached to its
            // groups.
            handlersByClass.put(implClass, implementation);
        }
        dispatchLock.unlock();
        // The listener joins its collection after dispatchLock is released, so this add is outside
        // that lock.
        implementation.add(listener);
    }

    /**
     * Adds the collection to each group whose interface it implements. The checks are independent,
     * so one collection can join any number of the 152 groups, immediate and deferred alike. Every
     * group add calls applyState on the collection, so a collection in several groups receives the
     * StateHandler and flag array once per group. A collection implementing none of these types
     * joins no group, and setVersion never reaches it.
     */
    protected void attachToGroups(ObjectCollection implementation) {
        // Each slot gets two checks: the handler interface for the immediate group and its Ui
        // counterpart for the deferred group, here for slot 0.
        if (implementation instanceof AssetConfigConfigDirtyHandler) {
            immediateGroups[0].add(implementation);
        }
        if (implementation instanceof AssetConfigConfigDirtyUiHandler) {
            deferredGroups[0].add(implementation);
        }
        if (implementation instanceof AssetConfigStateRevertedHandler) {
            immediateGroups[1].add(implementation);
        }
        if (implementation instanceof AssetConfigStateRevertedUiHandler) {
            deferredGroups[1].add(implementation);
        }
        if (implementation instanceof ColorPipetteStateStateRevertedHandler) {
            immediateGroups[2].add(implementation);
        }
        if (implementation instanceof ColorPipetteStateStateRevertedUiHandler) {
            deferredGroups[2].add(implementation);
        }
        if (implementation instanceof ColorPipetteStatePositionHandler) {
            immediateGroups[3].add(implementation);
        }
        if (implementation instanceof ColorPipetteStatePositionUiHandler) {
            deferredGroups[3].add(implementation);
        }
        if (implementation instanceof ColorPipetteStateColorHandler) {
            immediateGroups[4].add(implementation);
        }
        if (implementation instanceof ColorPipetteStateColorUiHandler) {
            deferredGroups[4].add(implementation);
        }
        if (implementation instanceof ColorPipetteStateSmoothColorHandler) {
            immediateGroups[5].add(implementation);
        }
        if (implementation instanceof ColorPipetteStateSmoothColorUiHandler) {
            deferredGroups[5].add(implementation);
        }
        // EditorLoadSettings interfaces map to slots 6 to 10. A collection implementing both the
        // handler and the Ui handler of one event lands in both groups of that slot.
        if (implementation instanceof EditorLoadSettingsStateRevertedHandler) {
            immediateGroups[6].add(implementation);
        }
        if (implementation instanceof EditorLoadSettingsStateRevertedUiHandler) {
            deferredGroups[6].add(implementation);
        }
        if (implementation instanceof EditorLoadSettingsSourceImageHandler) {
            immediateGroups[7].add(implementation);
        }
        if (implementation instanceof EditorLoadSettingsSourceImageUiHandler) {
            deferredGroups[7].add(implementation);
        }
        if (implementation instanceof EditorLoadSettingsSourceImageInfoHandler) {
            immediateGroups[8].add(implementation);
        }
        if (implementation instanceof EditorLoadSettingsSourceImageInfoUiHandler) {
            deferredGroups[8].add(implementation);
        }
        if (implementation instanceof EditorLoadSettingsPreviewImageReadyHandler) {
            immediateGroups[9].add(implementation);
        }
        if (implementation instanceof EditorLoadSettingsPreviewImageReadyUiHandler) {
            deferredGroups[9].add(implementation);
        }
        if (implementation instanceof EditorLoadSettingsImageIsBrokenHandler) {
            immediateGroups[10].add(implementation);
        }
        if (implementation instanceof EditorLoadSettingsImageIsBrokenUiHandler) {
            deferredGroups[10].add(implementation);
        }
        if (implementation instanceof EditorSaveSettingsOutputPathHandler) {
            immediateGroups[11].add(implementation);
        }
        if (implementation instanceof EditorSaveSettingsOutputPathUiHandler) {
            deferredGroups[11].add(implementation);
        }
        if (implementation instanceof EditorSaveSettingsJpegQualityHandler) {
            immediateGroups[12].add(implementation);
        }
        if (implementation instanceof EditorSaveSettingsJpegQualityUiHandler) {
            deferredGroups[12].add(implementation);
        }
        if (implementation instanceof EditorSaveSettingsChangeSizeHandler) {
            immediateGroups[13].add(implementation);
        }
        if (implementation instanceof EditorSaveSettingsChangeSizeUiHandler) {
            deferredGroups[13].add(implementation);
        }
        if (implementation instanceof EditorSaveSettingsStateRevertedHandler) {
            immediateGroups[14].add(implementation);
        }
        if (implementation instanceof EditorSaveSettingsStateRevertedUiHandler) {
            deferredGroups[14].add(implementation);
        }
        // EditorShowState interfaces cover slots 15 to 29, in the same order as the constructor
        // created their groups.
        if (implementation instanceof EditorShowStateChangeSizeHandler) {
            immediateGroups[15].add(implementation);
        }
        if (implementation instanceof EditorShowStateChangeSizeUiHandler) {
            deferredGroups[15].add(implementation);
        }
        if (implementation instanceof EditorShowStateImageRectHandler) {
            immediateGroups[16].add(implementation);
        }
        if (implementation instanceof EditorShowStateImageRectUiHandler) {
            deferredGroups[16].add(implementation);
        }
        if (implementation instanceof EditorShowStateEditModeHandler) {
            immediateGroups[17].add(implementation);
        }
        if (implementation instanceof EditorShowStateEditModeUiHandler) {
            deferredGroups[17].add(implementation);
        }
        if (implementation instanceof EditorShowStateIsReadyHandler) {
            immediateGroups[18].add(implementation);
        }
        if (implementation instanceof EditorShowStateIsReadyUiHandler) {
            deferredGroups[18].add(implementation);
        }
        if (implementation instanceof EditorShowStateCanvasModeHandler) {
            immediateGroups[19].add(implementation);
        }
        if (implementation instanceof EditorShowStateCanvasModeUiHandler) {
            deferredGroups[19].add(implementation);
        }
        if (implementation instanceof EditorShowStateStageOverlapHandler) {
            immediateGroups[20].add(implementation);
        }
        if (implementation instanceof EditorShowStateStageOverlapUiHandler) {
            deferredGroups[20].add(implementation);
        }
        if (implementation instanceof EditorShowStatePreviewIsReadyHandler) {
            immediateGroups[21].add(implementation);
        }
        if (implementation instanceof EditorShowStatePreviewIsReadyUiHandler) {
            deferredGroups[21].add(implementation);
        }
        if (implementation instanceof EditorShowStateTransformationHandler) {
            immediateGroups[22].add(implementation);
        }
        if (implementation instanceof EditorShowStateTransformationUiHandler) {
            deferredGroups[22].add(implementation);
        }
        if (implementation instanceof EditorShowStateUiOverlayInvalidHandler) {
            immediateGroups[23].add(implementation);
        }
        if (implementation instanceof EditorShowStateUiOverlayInvalidUiHandler) {
            deferredGroups[23].add(implementation);
        }
        if (implementation instanceof EditorShowStateLayerDoubleTappedHandler) {
            immediateGroups[24].add(implementation);
        }
        if (implementation instanceof EditorShowStateLayerDoubleTappedUiHandler) {
            deferredGroups[24].add(implementation);
        }
        if (implementation instanceof EditorShowStatePreviewDirtyHandler) {
            immediateGroups[25].add(implementation);
        }
        if (implementation instanceof EditorShowStatePreviewDirtyUiHandler) {
            deferredGroups[25].add(implementation);
        }
        if (implementation instanceof EditorShowStatePreviewRenderedHandler) {
            immediateGroups[26].add(implementation);
        }
        if (implementation instanceof EditorShowStatePreviewRenderedUiHandler) {
            deferredGroups[26].add(implementation);
        }
        if (implementation instanceof EditorShowStateLayerTouchStartHandler) {
            immediateGroups[27].add(implementation);
        }
        if (implementation instanceof EditorShowStateLayerTouchStartUiHandler) {
            deferredGroups[27].add(implementation);
        }
        if (implementation instanceof EditorShowStateLayerTouchEndHandler) {
            immediateGroups[28].add(implementation);
        }
        if (implementation instanceof EditorShowStateLayerTouchEndUiHandler) {
            deferredGroups[28].add(implementation);
        }
        if (implementation instanceof EditorShowStateStateRevertedHandler) {
            immediateGroups[29].add(implementation);
        }
        if (implementation instanceof EditorShowStateStateRevertedUiHandler) {
            deferredGroups[29].add(implementation);
        }
        // HistoryState interfaces map to slots 30 to 35. These are the types whose BATCH fields
        // the matching groups use as consumers.
        if (implementation instanceof HistoryStateUndoHandler) {
            immediateGroups[30].add(implementation);
        }
        if (implementation instanceof HistoryStateUndoUiHandler) {
            deferredGroups[30].add(implementation);
        }
        if (implementation instanceof HistoryStateRedoHandler) {
            immediateGroups[31].add(implementation);
        }
        if (implementation instanceof HistoryStateRedoUiHandler) {
            deferredGroups[31].add(implementation);
        }
        if (implementation instanceof HistoryStateHistoryLevelListCreatedHandler) {
            immediateGroups[32].add(implementation);
        }
        if (implementation instanceof HistoryStateHistoryLevelListCreatedUiHandler) {
            deferredGroups[32].add(implementation);
        }
        if (implementation instanceof HistoryStateCurrentStateUpdatedHandler) {
            immediateGroups[33].add(implementation);
        }
        if (implementation instanceof HistoryStateCurrentStateUpdatedUiHandler) {
            deferredGroups[33].add(implementation);
        }
        if (implementation instanceof HistoryStateHistoryCreatedHandler) {
            immediateGroups[34].add(implementation);
        }
        if (implementation instanceof HistoryStateHistoryCreatedUiHandler) {
            deferredGroups[34].add(implementation);
        }
        if (implementation instanceof HistoryStateStateRevertedHandler) {
            immediateGroups[35].add(implementation);
        }
        if (implementation instanceof HistoryStateStateRevertedUiHandler) {
            deferredGroups[35].add(implementation);
        }
        // LayerListSettings interfaces map to slots 36 to 44.
        if (implementation instanceof LayerListSettingsStateRevertedHandler) {
            immediateGroups[36].add(implementation);
        }
        if (implementation instanceof LayerListSettingsStateRevertedUiHandler) {
            deferredGroups[36].add(implementation);
        }
        if (implementation instanceof LayerListSettingsAddLayerHandler) {
            immediateGroups[37].add(implementation);
        }
        if (implementation instanceof LayerListSettingsAddLayerUiHandler) {
            deferredGroups[37].add(implementation);
        }
        if (implementation instanceof LayerListSettingsLayerListHandler) {
            immediateGroups[38].add(implementation);
        }
        if (implementation instanceof LayerListSettingsLayerListUiHandler) {
            deferredGroups[38].add(implementation);
        }
        if (implementation instanceof LayerListSettingsRemoveLayerHandler) {
            immediateGroups[39].add(implementation);
        }
        if (implementation instanceof LayerListSettingsRemoveLayerUiHandler) {
            deferredGroups[39].add(implementation);
        }
        if (implementation instanceof LayerListSettingsActiveLayerHandler) {
            immediateGroups[40].add(implementation);
        }
        if (implementation instanceof LayerListSettingsActiveLayerUiHandler) {
            deferredGroups[40].add(implementation);
        }
        if (implementation instanceof LayerListSettingsSelectedLayerHandler) {
            immediateGroups[41].add(implementation);
        }
        if (implementation instanceof LayerListSettingsSelectedLayerUiHandler) {
            deferredGroups[41].add(implementation);
        }
        if (implementation instanceof LayerListSettingsBackgroundColorHandler) {
            immediateGroups[42].add(implementation);
        }
        if (implementation instanceof LayerListSettingsBackgroundColorUiHandler) {
            deferredGroups[42].add(implementation);
        }
        if (implementation instanceof LayerListSettingsBringToFrontHandler) {
            immediateGroups[43].add(implementation);
        }
        if (implementation instanceof LayerListSettingsBringToFrontUiHandler) {
            deferredGroups[43].add(implementation);
        }
        if (implementation instanceof LayerListSettingsPreviewDirtyHandler) {
            immediateGroups[44].add(implementation);
        }
        if (implementation instanceof LayerListSettingsPreviewDirtyUiHandler) {
            deferredGroups[44].add(implementation);
        }
        // From slot 45 on, each tested type is the one whose FORWARDER_ALL the constructor gave
        // that slot's group. Examples are ElementCallback for immediate slot 45 and ElementWriter
        // for deferred slot 45. Changing a type here without changing the constructor line breaks
        // that match.
        if (implementation instanceof ElementCallback) {
            immediateGroups[45].add(implementation);
        }
        if (implementation instanceof ElementWriter) {
            deferredGroups[45].add(implementation);
        }
        if (implementation instanceof ElementPusher) {
            immediateGroups[46].add(implementation);
        }
        if (implementation instanceof ElementFeeder) {
            deferredGroups[46].add(implementation);
        }
        if (implementation instanceof ElementTarget) {
            immediateGroups[47].add(implementation);
        }
        if (implementation instanceof ElementDelegate) {
            deferredGroups[47].add(implementation);
        }
        if (implementation instanceof ElementEmitter) {
            immediateGroups[48].add(implementation);
        }
        if (implementation instanceof ElementProcessor) {
            deferredGroups[48].add(implementation);
        }
        if (implementation instanceof ElementRecorder) {
            immediateGroups[49].add(implementation);
        }
        if (implementation instanceof ElementPublisher) {
            deferredGroups[49].add(implementation);
        }
        if (implementation instanceof ElementLoader) {
            immediateGroups[50].add(implementation);
        }
        if (implementation instanceof ElementRemover) {
            deferredGroups[50].add(implementation);
        }
        // TransformSettings slots start at 51 with ForEachSetter and ForEachRemover, mirroring the
        // constructor's STATE_REVERTED pair.
        if (implementation instanceof ForEachSetter) {
            immediateGroups[51].add(implementation);
        }
        if (implementation instanceof ForEachRemover) {
            deferredGroups[51].add(implementation);
        }
        if (implementation instanceof ForEachCallback) {
            immediateGroups[52].add(implementation);
        }
        if (implementation instanceof ForEachProcessor) {
            deferredGroups[52].add(implementation);
        }
        if (implementation instanceof ForEachSink) {
            immediateGroups[53].add(implementation);
        }
        if (implementation instanceof ForEachEmitter) {
            deferredGroups[53].add(implementation);
        }
        if (implementation instanceof ForEachUpdater) {
            immediateGroups[54].add(implementation);
        }
        if (implementation instanceof ForEachWriter) {
            deferredGroups[54].add(implementation);
        }
        if (implementation instanceof ForEachApplier) {
            immediateGroups[55].add(implementation);
        }
        if (implementation instanceof ForEachCollector) {
            deferredGroups[55].add(implementation);
        }
        if (implementation instanceof ForEachMapper) {
            immediateGroups[56].add(implementation);
        }
        if (implementation instanceof ForEachObserver) {
            deferredGroups[56].add(implementation);
        }
        if (implementation instanceof ForEachAcceptor) {
            immediateGroups[57].add(implementation);
        }
        if (implementation instanceof ForEachReporter) {
            deferredGroups[57].add(implementation);
        }
        if (implementation instanceof ForEachDispatcher) {
            immediateGroups[58].add(implementation);
        }
        if (implementation instanceof ForEachNotifier) {
            deferredGroups[58].add(implementation);
        }
        // UiConfigTheme slots 59 and 60 come next, then UiState at 61 and 62.
        if (implementation instanceof ItemConsumer) {
            immediateGroups[59].add(implementation);
        }
        if (implementation instanceof EntryConsumer) {
            deferredGroups[59].add(implementation);
        }
        if (implementation instanceof NodeConsumer) {
            immediateGroups[60].add(implementation);
        }
        if (implementation instanceof SlotConsumer) {
            deferredGroups[60].add(implementation);
        }
        if (implementation instanceof SpriteConsumer) {
            immediateGroups[61].add(implementation);
        }
        if (implementation instanceof ShaderConsumer) {
            deferredGroups[61].add(implementation);
        }
        if (implementation instanceof FontConsumer) {
            immediateGroups[62].add(implementation);
        }
        if (implementation instanceof TextureConsumer) {
            deferredGroups[62].add(implementation);
        }
        // UiStateMenu slots 63 to 75 follow, each again a pair of one immediate and one deferred
        // test.
        if (implementation instanceof RecordConsumer) {
            immediateGroups[63].add(implementation);
        }
        if (implementation instanceof TokenConsumer) {
            deferredGroups[63].add(implementation);
        }
        if (implementation instanceof CursorConsumer) {
            immediateGroups[64].add(implementation);
        }
        if (implementation instanceof BufferConsumer) {
            deferredGroups[64].add(implementation);
        }
        if (implementation instanceof BrushConsumer) {
            immediateGroups[65].add(implementation);
        }
        if (implementation instanceof StrokeConsumer) {
            deferredGroups[65].add(implementation);
        }
        if (implementation instanceof LayerConsumer) {
            immediateGroups[66].add(implementation);
        }
        if (implementation instanceof TileConsumer) {
            deferredGroups[66].add(implementation);
        }
        if (implementation instanceof SegmentConsumer) {
            immediateGroups[67].add(implementation);
        }
        if (implementation instanceof GroupConsumer) {
            deferredGroups[67].add(implementation);
        }
        if (implementation instanceof EventConsumer) {
            immediateGroups[68].add(implementation);
        }
        if (implementation instanceof SignalConsumer) {
            deferredGroups[68].add(implementation);
        }
        if (implementation instanceof QueueConsumer) {
            immediateGroups[69].add(implementation);
        }
        if (implementation instanceof TaskConsumer) {
            deferredGroups[69].add(implementation);
        }
        if (implementation instanceof HandleConsumer) {
            immediateGroups[70].add(implementation);
        }
        if (implementation instanceof ChunkConsumer) {
            deferredGroups[70].add(implementation);
        }
        if (implementation instanceof StreamConsumer) {
            immediateGroups[71].add(implementation);
        }
        if (implementation instanceof CountConsumer) {
            deferredGroups[71].add(implementation);
        }
        if (implementation instanceof FrameConsumer) {
            immediateGroups[72].add(implementation);
        }
        if (implementation instanceof PixelConsumer) {
            deferredGroups[72].add(implementation);
        }
        if (implementation instanceof ShapeConsumer) {
            immediateGroups[73].add(implementation);
        }
        if (implementation instanceof MaskConsumer) {
            deferredGroups[73].add(implementation);
        }
        if (implementation instanceof ParcelConsumer) {
            immediateGroups[74].add(implementation);
        }
        if (implementation instanceof BundleConsumer) {
            deferredGroups[74].add(implementation);
        }
        // Final pair, slot 75. After this check a collection has joined every group it qualifies
        // for.
        if (implementation instanceof FilterConsumer) {
            immediateGroups[75].add(implementation);
        }
        if (implementation instanceof ToolConsumer) {
            deferredGroups[75].add(implementation);
        }
    }

    /**
     * Removes a listener from the collection of its implementation class. The class is resolved
     * through ImplementationRegistry.classMap with the same upward walk addListener uses. Only the
     * handlersByClass read is done under dispatchLock; the walk and the removal run outside it. If
     * no collection exists, the call does nothing. The collection itself stays in handlersByClass
     * and in its groups even when empty, so setVersion keeps visiting it.
     */
    @Override
    public void removeListener(Object listener) {
        Class<?> listenerClass = listener.getClass();
        Class<?> targetClass = ImplementationRegistry.classMap.get(listenerClass);
        while (targetClass == null) {
            listenerClass = listenerClass.getSuperclass();
            targetClass = ImplementationRegistry.classMap.get(listenerClass);
            // As in addListener, Object.class is looked up once before the walk stops. If nothing
            // matched, targetClass is null here.
            if (listenerClass == null || listenerClass == Object.class) {
                break;
            }
        }

        dispatchLock.lock();
        // handlersByClass is a HashMap, which accepts a null key in get. Because no null key is
        // ever stored, an unresolved class yields no collection, and the null check below skips
        // removal.
        ObjectCollection implementation = handlersByClass.get(targetClass);
        dispatchLock.unlock();
        if (implementation != null) {
            implementation.remove(listener);
        }
    }

    /**
     * Holds the collections attached to one slot and the consumer that dispatches to them. flush
     * applies the consumer to each collection on the calling thread. add first wires a collection
     * to the shared state and only then appends it. The lock serializes flush against add, so
     * another thread cannot append while an iteration is running.
     */
    protected static class EventGroup {
        /**
         * Also taken by the DeferredEventGroup's main-thread task, so that pass and an add from
         * another thread do not overlap. Being reentrant, it can be taken again by the thread that
         * already holds it.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Handed to applyState for each collection added; flush does not use it.
         */
        protected StateHandler state;
        /**
         * Called once per attached collection on every flush. It is the consumer the registry
         * constructor took from the interface that attachToGroups tests for this slot.
         */
        protected ObjectConsumer listenerSpec;
        /**
         * Stored with the group; no method shown here reads it.
         */
        protected String groupName;
        /**
         * The registry's own array, not a copy, so a flag set by setVersion is visible through
         * every group and every collection that received it.
         */
        protected boolean[] dirtyFlags;
        /**
         * The collections attached through add; flush iterates them while holding the lock.
         */
        protected LockedList<ObjectCollection> items;

        public EventGroup(StateHandler stateHandler, boolean[] dirtyFlags, String groupname, ObjectConsumer listenerSpec) {
            this.state = stateHandler;
            this.listenerSpec = listenerSpec;
            this.groupName = groupname;
            this.dirtyFlags = dirtyFlags;
            // The trailing braces create an anonymous subclass of LockedList rather than a plain
            // instance.
            items = new LockedList<ObjectCollection>() {};
        }

        /**
         * Runs the consumer over every attached collection before returning. With no collections
         * it only takes and releases the lock.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection object : items) {
                listenerSpec.accept(object);
            }
            lock.unlock();
        }

        /**
         * applyState runs before the lock is taken and before the collection is listed. A
         * concurrent flush therefore never reaches a collection that has not yet received the
         * StateHandler and dirtyFlags.
         */
        public void add(ObjectCollection object) {
            object.applyState(state, dirtyFlags);
            lock.lock();
            items.add(object);
            lock.unlock();
        }
    }

    /**
     * Coalesces repeated triggers into a single dispatch on the main thread.
     */
    protected static final class DeferredEventGroup extends EventGroup {
        /**
         * Set by flush and cleared by the task. It is volatile so the main thread's write of false
         * is visible to whichever thread checks it next inside flush.
         */
        protected volatile boolean scheduled = false;
        /**
         * A single task object is reused for every scheduling of this group, so triggering
         * allocates nothing new.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before iterating, so a trigger arriving during the pass schedules a
                // further pass rather than being absorbed. For example, triggers A and B before
                // the task runs give one pass. A trigger C while that pass is running gives a
                // second pass.
                scheduled = false;
                // Takes the inherited lock, so this main-thread pass and an add on another thread
                // do not run over the list at the same time.
                lock.lock();
                for (ObjectCollection object : items) {
                    listenerSpec.accept(object);
                }
                lock.unlock();
            }
        };

        /**
         * Same wiring as the immediate group; only flush differs.
         */
        public DeferredEventGroup(StateHandler stateHandler, boolean[] dirtyFlags, String groupname, ObjectConsumer listenerSpec) {
            super(stateHandler, dirtyFlags, groupname, listenerSpec);
        }

        /**
         * Synchronized so that two threads triggering at once cannot both see scheduled as false
         * and post the task twice. The first caller sets the flag and posts flushTask through
         * TaskManager.runOnMainThread. Any further call before the task clears the flag returns at
         * once, adding nothing to the pending pass.
         */
        @Override
        synchronized public void flush() {
            if (scheduled) return;
            scheduled = true;
            TaskManager.runOnMainThread(flushTask);
        }
    }
}
