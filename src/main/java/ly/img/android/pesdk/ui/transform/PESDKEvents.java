/*
 * Routes state-change notifications for 78 events, each named by a "Type_EVENT" key and an index
 * from 0 to 77, to shared handler collections. addListener walks a listener's class hierarchy to
 * find its handler class in HandlerRegistry.handlerMap and makes one ObjectCollection per handler
 * class. registerHandler then subscribes that collection to every direct and deferred channel
 * whose callback interface it implements. setVersion(i) marks event i in a boolean array that all
 * channels share, then flushes both channels at index i. The direct channel calls its
 * ObjectConsumer on every subscribed collection at once, while the deferred channel merges
 * repeated flushes into one task passed to TaskManager.runOnMainThread. The arrays and key map are
 * filled only by the StateManager2 constructor, so that constructor must build the instance before
 * any listener is added or event fired.
 */
package ly.img.android.pesdk.ui.transform;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyCallback;
import ly.img.android.consumer.AssetConfigConfigDirtyDeferredCallback;
import ly.img.android.consumer.AssetConfigStateRevertedCallback;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredCallback;
import ly.img.android.consumer.ColorPipetteStateStateRevertedCallback;
import ly.img.android.consumer.ColorPipetteStateStateRevertedDeferredCallback;
import ly.img.android.consumer.ColorPipetteStatePositionCallback;
import ly.img.android.consumer.ColorPipetteStatePositionDeferredCallback;
import ly.img.android.consumer.ColorPipetteStateColorCallback;
import ly.img.android.consumer.ColorPipetteStateColorDeferredCallback;
import ly.img.android.consumer.ColorPipetteStateSmoothColorCallback;
import ly.img.android.consumer.ColorPipetteStateSmoothColorDeferredCallback;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedCallback;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedDeferredCallback;
import ly.img.android.consumer.EditorLoadSettingsSourceImageCallback;
import ly.img.android.consumer.EditorLoadSettingsSourceImageDeferredCallback;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoCallback;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoDeferredCallback;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyCallback;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyDeferredCallback;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenCallback;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenDeferredCallback;
import ly.img.android.consumer.EditorSaveSettingsOutputPathCallback;
import ly.img.android.consumer.EditorSaveSettingsOutputPathDeferredCallback;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityCallback;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityDeferredCallback;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeCallback;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeDeferredCallback;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedCallback;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedDeferredCallback;
import ly.img.android.consumer.EditorShowStateChangeSizeCallback;
import ly.img.android.consumer.EditorShowStateChangeSizeDeferredCallback;
import ly.img.android.consumer.EditorShowStateImageRectCallback;
import ly.img.android.consumer.EditorShowStateImageRectDeferredCallback;
import ly.img.android.consumer.EditorShowStateEditModeCallback;
import ly.img.android.consumer.EditorShowStateEditModeDeferredCallback;
import ly.img.android.consumer.EditorShowStateIsReadyCallback;
import ly.img.android.consumer.EditorShowStateIsReadyDeferredCallback;
import ly.img.android.consumer.EditorShowStateCanvasModeCallback;
import ly.img.android.consumer.EditorShowStateCanvasModeDeferredCallback;
import ly.img.android.consumer.EditorShowStateStageOverlapCallback;
import ly.img.android.consumer.EditorShowStateStageOverlapDeferredCallback;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyCallback;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyDeferredCallback;
import ly.img.android.consumer.EditorShowStateTransformationCallback;
import ly.img.android.consumer.EditorShowStateTransformationDeferredCallback;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidCallback;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidDeferredCallback;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedCallback;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedDeferredCallback;
import ly.img.android.consumer.EditorShowStatePreviewDirtyCallback;
import ly.img.android.consumer.EditorShowStatePreviewDirtyDeferredCallback;
import ly.img.android.consumer.EditorShowStatePreviewRenderedCallback;
import ly.img.android.consumer.EditorShowStatePreviewRenderedDeferredCallback;
import ly.img.android.consumer.EditorShowStateLayerTouchStartCallback;
import ly.img.android.consumer.EditorShowStateLayerTouchStartDeferredCallback;
import ly.img.android.consumer.EditorShowStateLayerTouchEndCallback;
import ly.img.android.consumer.EditorShowStateLayerTouchEndDeferredCallback;
import ly.img.android.consumer.EditorShowStateStateRevertedCallback;
import ly.img.android.consumer.EditorShowStateStateRevertedDeferredCallback;
import ly.img.android.consumer.HistoryStateUndoCallback;
import ly.img.android.consumer.HistoryStateUndoDeferredCallback;
import ly.img.android.consumer.HistoryStateRedoCallback;
import ly.img.android.consumer.HistoryStateRedoDeferredCallback;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedCallback;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedDeferredCallback;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedCallback;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedDeferredCallback;
import ly.img.android.consumer.HistoryStateHistoryCreatedCallback;
import ly.img.android.consumer.HistoryStateHistoryCreatedDeferredCallback;
import ly.img.android.consumer.HistoryStateStateRevertedCallback;
import ly.img.android.consumer.HistoryStateStateRevertedDeferredCallback;
import ly.img.android.consumer.LayerListSettingsStateRevertedCallback;
import ly.img.android.consumer.LayerListSettingsStateRevertedDeferredCallback;
import ly.img.android.consumer.LayerListSettingsAddLayerCallback;
import ly.img.android.consumer.LayerListSettingsAddLayerDeferredCallback;
import ly.img.android.consumer.LayerListSettingsLayerListCallback;
import ly.img.android.consumer.LayerListSettingsLayerListDeferredCallback;
import ly.img.android.consumer.LayerListSettingsRemoveLayerCallback;
import ly.img.android.consumer.LayerListSettingsRemoveLayerDeferredCallback;
import ly.img.android.consumer.LayerListSettingsActiveLayerCallback;
import ly.img.android.consumer.LayerListSettingsActiveLayerDeferredCallback;
import ly.img.android.consumer.LayerListSettingsSelectedLayerCallback;
import ly.img.android.consumer.LayerListSettingsSelectedLayerDeferredCallback;
import ly.img.android.consumer.LayerListSettingsBackgroundColorCallback;
import ly.img.android.consumer.LayerListSettingsBackgroundColorDeferredCallback;
import ly.img.android.consumer.LayerListSettingsBringToFrontCallback;
import ly.img.android.consumer.LayerListSettingsBringToFrontDeferredCallback;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyCallback;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyDeferredCallback;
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
import ly.img.android.consumer.ForEachFilter;
import ly.img.android.consumer.ForEachScanner;
import ly.img.android.consumer.ForEachMutator;
import ly.img.android.consumer.ForEachOperator;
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
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.transform.events.HandlerRegistry;

/**
 * Four structures share one index per event: indexByKey, dirtyFlags, directChannels and
 * deferredChannels. getIndexOf and registerHandler hard-code the same numbers, so adding, removing
 * or reordering an event means changing the constructor, registerHandler, getIndexOf and the array
 * size together.
 */
public class PESDKEvents implements StateRegistry {
    /**
     * Maps each event key to its channel index, for example "EditorShowState_IMAGE_RECT" to 16.
     * The field is public and getMap returns this same instance, so callers see, and can change,
     * the live map rather than a copy.
     */
    public HashMap<String, Integer> indexByKey = new HashMap<>();
    /**
     * Holds one ObjectCollection per handler class, stored under the class that the
     * HandlerRegistry.handlerMap lookup yields. Every listener that resolves to that handler class
     * joins this one collection, and the collection is subscribed to channels only once, when it
     * is created.
     */
    private HashMap<Class<?>, ObjectCollection> handlerCache = new HashMap<>();
    /**
     * Guards handlerCache in addListener and removeListener. It is held while a new collection is
     * built and passed to registerHandler, but not while a listener is added to or removed from a
     * collection.
     */
    protected Lock handlerLock = new ReentrantLock();
    /**
     * One flag per event index, set by setVersion. The same array object goes to every channel and
     * from there to each collection's applyState, so a flag set here is visible to all of them;
     * nothing in this class clears a flag.
     */
    private boolean[] dirtyFlags;
    /**
     * Channels whose flush calls the event's consumer on each subscribed collection synchronously,
     * on the thread that called setVersion.
     */
    private EventChannel[] directChannels;
    /**
     * Holds DeferredEventChannel instances, whose flush only schedules delivery on the main
     * thread; index i here and index i in directChannels belong to the same event.
     */
    private EventChannel[] deferredChannels;

    /**
     * Leaves the three arrays null and indexByKey empty. setVersion and registerHandler index
     * those arrays directly, so both need an instance built by the StateManager2 constructor.
     */
    @Keep
    public PESDKEvents() {
    }

    /**
     * Fills the tables one index at a time: it records the key, then builds a direct and a
     * deferred channel that share stateManager and dirtyFlags, each given the static consumer
     * field of that event's interface. Keys for one state type occupy a contiguous run, and the
     * first index of each run is what getIndexOf returns for that type.
     */
    @Keep
    public PESDKEvents(StateManager2 stateManager) {
        // 78 is the number of events. Every index from 0 to 77 is filled below in both channel
        // arrays, so for an instance from this constructor no slot stays null, and the null checks
        // in setVersion skip nothing in that range.
        dirtyFlags = new boolean[78];
        directChannels = new EventChannel[78];
        deferredChannels = new EventChannel[78];
        // AssetConfig owns indices 0 and 1, and getIndexOf maps AssetConfig and its subclasses to
        // 0, the CONFIG_DIRTY entry.
        indexByKey.put("AssetConfig_CONFIG_DIRTY", 0);
        // The direct channel takes the plain callback interface's consumer and the deferred
        // channel the matching Deferred interface's consumer; registerHandler tests the same two
        // interfaces at the same index.
        directChannels[0] = new EventChannel(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyCallback.forwarder);
        deferredChannels[0] = new DeferredEventChannel(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredCallback.forwarder);
        indexByKey.put("AssetConfig_STATE_REVERTED", 1);
        directChannels[1] = new EventChannel(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedCallback.FORWARDER);
        deferredChannels[1] = new DeferredEventChannel(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredCallback.FORWARDER);
        // ColorPipetteState runs from 2 to 5 and starts with its STATE_REVERTED event, so
        // getIndexOf's 2 points at that revert event.
        indexByKey.put("ColorPipetteState_STATE_REVERTED", 2);
        directChannels[2] = new EventChannel(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedCallback.forwarder);
        deferredChannels[2] = new DeferredEventChannel(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredCallback.forwarder);
        indexByKey.put("ColorPipetteState_POSITION", 3);
        directChannels[3] = new EventChannel(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionCallback.forwarder);
        deferredChannels[3] = new DeferredEventChannel(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredCallback.forwarder);
        indexByKey.put("ColorPipetteState_COLOR", 4);
        directChannels[4] = new EventChannel(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorCallback.forwarder);
        deferredChannels[4] = new DeferredEventChannel(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredCallback.forwarder);
        indexByKey.put("ColorPipetteState_SMOOTH_COLOR", 5);
        directChannels[5] = new EventChannel(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorCallback.forwarder);
        deferredChannels[5] = new DeferredEventChannel(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredCallback.forwarder);
        // EditorLoadSettings occupies 6 to 10. The consumer field is named FORWARDER for indices 6
        // to 8 and forwarder for 9 and 10, so a new entry must use whichever name its interface
        // declares.
        indexByKey.put("EditorLoadSettings_STATE_REVERTED", 6);
        directChannels[6] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedCallback.FORWARDER);
        deferredChannels[6] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredCallback.FORWARDER);
        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        directChannels[7] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageCallback.FORWARDER);
        deferredChannels[7] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredCallback.FORWARDER);
        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        directChannels[8] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoCallback.FORWARDER);
        deferredChannels[8] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredCallback.FORWARDER);
        indexByKey.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        directChannels[9] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyCallback.forwarder);
        deferredChannels[9] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredCallback.forwarder);
        indexByKey.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        directChannels[10] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenCallback.forwarder);
        deferredChannels[10] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredCallback.forwarder);
        // EditorSaveSettings takes 11 to 14 with STATE_REVERTED last, so getIndexOf's 11 points at
        // OUTPUT_PATH rather than at a revert event.
        indexByKey.put("EditorSaveSettings_OUTPUT_PATH", 11);
        directChannels[11] = new EventChannel(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathCallback.FORWARDER);
        deferredChannels[11] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredCallback.FORWARDER);
        indexByKey.put("EditorSaveSettings_JPEG_QUALITY", 12);
        directChannels[12] = new EventChannel(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityCallback.FORWARDER);
        deferredChannels[12] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredCallback.FORWARDER);
        indexByKey.put("EditorSaveSettings_CHANGE_SIZE", 13);
        directChannels[13] = new EventChannel(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeCallback.FORWARDER);
        deferredChannels[13] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredCallback.FORWARDER);
        indexByKey.put("EditorSaveSettings_STATE_REVERTED", 14);
        directChannels[14] = new EventChannel(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedCallback.FORWARDER);
        deferredChannels[14] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredCallback.FORWARDER);
        // EditorShowState is the largest run, fifteen events from 15 to 29, and getIndexOf returns
        // 15, the CHANGE_SIZE index.
        indexByKey.put("EditorShowState_CHANGE_SIZE", 15);
        directChannels[15] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeCallback.FORWARDER);
        deferredChannels[15] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_IMAGE_RECT", 16);
        directChannels[16] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectCallback.FORWARDER);
        deferredChannels[16] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_EDIT_MODE", 17);
        directChannels[17] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeCallback.FORWARDER);
        deferredChannels[17] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_IS_READY", 18);
        directChannels[18] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyCallback.FORWARDER);
        deferredChannels[18] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_CANVAS_MODE", 19);
        directChannels[19] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeCallback.FORWARDER);
        deferredChannels[19] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_STAGE_OVERLAP", 20);
        directChannels[20] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapCallback.FORWARDER);
        deferredChannels[20] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_PREVIEW_IS_READY", 21);
        directChannels[21] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyCallback.FORWARDER);
        deferredChannels[21] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_TRANSFORMATION", 22);
        directChannels[22] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationCallback.FORWARDER);
        deferredChannels[22] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        directChannels[23] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidCallback.FORWARDER);
        deferredChannels[23] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        directChannels[24] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedCallback.FORWARDER);
        deferredChannels[24] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_PREVIEW_DIRTY", 25);
        directChannels[25] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyCallback.FORWARDER);
        deferredChannels[25] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_PREVIEW_RENDERED", 26);
        directChannels[26] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedCallback.FORWARDER);
        deferredChannels[26] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_LAYER_TOUCH_START", 27);
        directChannels[27] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartCallback.FORWARDER);
        deferredChannels[27] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_LAYER_TOUCH_END", 28);
        directChannels[28] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndCallback.FORWARDER);
        deferredChannels[28] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredCallback.FORWARDER);
        indexByKey.put("EditorShowState_STATE_REVERTED", 29);
        directChannels[29] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedCallback.FORWARDER);
        deferredChannels[29] = new DeferredEventChannel(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredCallback.FORWARDER);
        // From here through index 44 the consumers are BATCH fields: HistoryState fills 30 to 35
        // and LayerListSettings fills 36 to 44.
        indexByKey.put("HistoryState_UNDO", 30);
        directChannels[30] = new EventChannel(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoCallback.BATCH);
        deferredChannels[30] = new DeferredEventChannel(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredCallback.BATCH);
        indexByKey.put("HistoryState_REDO", 31);
        directChannels[31] = new EventChannel(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoCallback.BATCH);
        deferredChannels[31] = new DeferredEventChannel(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredCallback.BATCH);
        indexByKey.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        directChannels[32] = new EventChannel(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedCallback.BATCH);
        deferredChannels[32] = new DeferredEventChannel(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredCallback.BATCH);
        indexByKey.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        directChannels[33] = new EventChannel(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedCallback.BATCH);
        deferredChannels[33] = new DeferredEventChannel(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredCallback.BATCH);
        indexByKey.put("HistoryState_HISTORY_CREATED", 34);
        directChannels[34] = new EventChannel(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedCallback.BATCH);
        deferredChannels[34] = new DeferredEventChannel(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredCallback.BATCH);
        indexByKey.put("HistoryState_STATE_REVERTED", 35);
        directChannels[35] = new EventChannel(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedCallback.BATCH);
        deferredChannels[35] = new DeferredEventChannel(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredCallback.BATCH);
        // LayerListSettings starts with STATE_REVERTED at 36, the value getIndexOf returns for it,
        // and ends with PREVIEW_DIRTY at 44.
        indexByKey.put("LayerListSettings_STATE_REVERTED", 36);
        directChannels[36] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedCallback.BATCH);
        deferredChannels[36] = new DeferredEventChannel(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredCallback.BATCH);
        indexByKey.put("LayerListSettings_ADD_LAYER", 37);
        directChannels[37] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerCallback.BATCH);
        deferredChannels[37] = new DeferredEventChannel(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredCallback.BATCH);
        indexByKey.put("LayerListSettings_LAYER_LIST", 38);
        directChannels[38] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListCallback.BATCH);
        deferredChannels[38] = new DeferredEventChannel(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredCallback.BATCH);
        indexByKey.put("LayerListSettings_REMOVE_LAYER", 39);
        directChannels[39] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerCallback.BATCH);
        deferredChannels[39] = new DeferredEventChannel(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredCallback.BATCH);
        indexByKey.put("LayerListSettings_ACTIVE_LAYER", 40);
        directChannels[40] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerCallback.BATCH);
        deferredChannels[40] = new DeferredEventChannel(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredCallback.BATCH);
        indexByKey.put("LayerListSettings_SELECTED_LAYER", 41);
        directChannels[41] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerCallback.BATCH);
        deferredChannels[41] = new DeferredEventChannel(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredCallback.BATCH);
        indexByKey.put("LayerListSettings_BACKGROUND_COLOR", 42);
        directChannels[42] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorCallback.BATCH);
        deferredChannels[42] = new DeferredEventChannel(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredCallback.BATCH);
        indexByKey.put("LayerListSettings_BRING_TO_FRONT", 43);
        directChannels[43] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontCallback.BATCH);
        deferredChannels[43] = new DeferredEventChannel(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredCallback.BATCH);
        indexByKey.put("LayerListSettings_PREVIEW_DIRTY", 44);
        directChannels[44] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyCallback.BATCH);
        deferredChannels[44] = new DeferredEventChannel(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredCallback.BATCH);
        // ProgressState takes 45 to 50. From here on, the consumers are forwardAll, forEachAdapter
        // or iterableAdapter fields of separately named interfaces, and registerHandler tests
        // exactly these interfaces, so each pair here must match its pair there index for index.
        indexByKey.put("ProgressState_PREVIEW_BUSY", 45);
        directChannels[45] = new EventChannel(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        deferredChannels[45] = new DeferredEventChannel(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        indexByKey.put("ProgressState_PREVIEW_IDLE", 46);
        directChannels[46] = new EventChannel(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        deferredChannels[46] = new DeferredEventChannel(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        indexByKey.put("ProgressState_EXPORT_START", 47);
        directChannels[47] = new EventChannel(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        deferredChannels[47] = new DeferredEventChannel(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        indexByKey.put("ProgressState_EXPORT_FINISH", 48);
        directChannels[48] = new EventChannel(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        deferredChannels[48] = new DeferredEventChannel(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        indexByKey.put("ProgressState_EXPORT_PROGRESS", 49);
        directChannels[49] = new EventChannel(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        deferredChannels[49] = new DeferredEventChannel(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        indexByKey.put("ProgressState_STATE_REVERTED", 50);
        directChannels[50] = new EventChannel(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        deferredChannels[50] = new DeferredEventChannel(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // TransformSettings spans 51 to 58 with STATE_REVERTED first, so getIndexOf's 51 is that
        // revert event.
        indexByKey.put("TransformSettings_STATE_REVERTED", 51);
        directChannels[51] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        deferredChannels[51] = new DeferredEventChannel(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        indexByKey.put("TransformSettings_ASPECT", 52);
        directChannels[52] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        deferredChannels[52] = new DeferredEventChannel(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        indexByKey.put("TransformSettings_CROP_RECT", 53);
        directChannels[53] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        deferredChannels[53] = new DeferredEventChannel(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        indexByKey.put("TransformSettings_ROTATION", 54);
        directChannels[54] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        deferredChannels[54] = new DeferredEventChannel(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        indexByKey.put("TransformSettings_ORIENTATION", 55);
        directChannels[55] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        deferredChannels[55] = new DeferredEventChannel(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        indexByKey.put("TransformSettings_ORIENTATION_OFFSET", 56);
        directChannels[56] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        deferredChannels[56] = new DeferredEventChannel(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        indexByKey.put("TransformSettings_HORIZONTAL_FLIP", 57);
        directChannels[57] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        deferredChannels[57] = new DeferredEventChannel(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        indexByKey.put("TransformSettings_CROP_RECT_TRANSLATE", 58);
        directChannels[58] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        deferredChannels[58] = new DeferredEventChannel(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
        // UiConfigAspect takes 59 and 60, and UiConfigTheme takes 61 and 62; both runs put
        // CONFIG_DIRTY first, which is the index getIndexOf returns.
        indexByKey.put("UiConfigAspect_CONFIG_DIRTY", 59);
        directChannels[59] = new EventChannel(stateManager, dirtyFlags, "UiConfigAspect_CONFIG_DIRTY", ForEachFilter.forEachAdapter);
        deferredChannels[59] = new DeferredEventChannel(stateManager, dirtyFlags, "UiConfigAspect_CONFIG_DIRTY", ForEachScanner.forEachAdapter);
        indexByKey.put("UiConfigAspect_STATE_REVERTED", 60);
        directChannels[60] = new EventChannel(stateManager, dirtyFlags, "UiConfigAspect_STATE_REVERTED", ForEachMutator.forEachAdapter);
        deferredChannels[60] = new DeferredEventChannel(stateManager, dirtyFlags, "UiConfigAspect_STATE_REVERTED", ForEachOperator.forEachAdapter);
        indexByKey.put("UiConfigTheme_CONFIG_DIRTY", 61);
        directChannels[61] = new EventChannel(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.iterableAdapter);
        deferredChannels[61] = new DeferredEventChannel(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.iterableAdapter);
        indexByKey.put("UiConfigTheme_STATE_REVERTED", 62);
        directChannels[62] = new EventChannel(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.iterableAdapter);
        deferredChannels[62] = new DeferredEventChannel(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.iterableAdapter);
        // UiState has 63 and 64, and UiStateMenu starts at 65 with ACCEPT_AND_LEAVE and runs to
        // the last index.
        indexByKey.put("UiState_TOOL_MODE", 63);
        directChannels[63] = new EventChannel(stateManager, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.iterableAdapter);
        deferredChannels[63] = new DeferredEventChannel(stateManager, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.iterableAdapter);
        indexByKey.put("UiState_STATE_REVERTED", 64);
        directChannels[64] = new EventChannel(stateManager, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.iterableAdapter);
        deferredChannels[64] = new DeferredEventChannel(stateManager, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_ACCEPT_AND_LEAVE", 65);
        directChannels[65] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.iterableAdapter);
        deferredChannels[65] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_CANCEL_AND_LEAVE", 66);
        directChannels[66] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.iterableAdapter);
        deferredChannels[66] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_TOOL_STACK_CHANGED", 67);
        directChannels[67] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.iterableAdapter);
        deferredChannels[67] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_ENTER_GROUND", 68);
        directChannels[68] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.iterableAdapter);
        deferredChannels[68] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_ENTER_TOOL", 69);
        directChannels[69] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.iterableAdapter);
        deferredChannels[69] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_LEAVE_TOOL", 70);
        directChannels[70] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.iterableAdapter);
        deferredChannels[70] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 71);
        directChannels[71] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.iterableAdapter);
        deferredChannels[71] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_ACCEPT_CLICKED", 72);
        directChannels[72] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.iterableAdapter);
        deferredChannels[72] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_CANCEL_CLICKED", 73);
        directChannels[73] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.iterableAdapter);
        deferredChannels[73] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_CLOSE_CLICKED", 74);
        directChannels[74] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.iterableAdapter);
        deferredChannels[74] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_SAVE_CLICKED", 75);
        directChannels[75] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.iterableAdapter);
        deferredChannels[75] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_REFRESH_PANEL", 76);
        directChannels[76] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.iterableAdapter);
        deferredChannels[76] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.iterableAdapter);
        // Index 77 is the last slot of the 78-entry arrays. Another event needs a larger array
        // size here, a new branch in registerHandler, and a place in the key runs.
        indexByKey.put("UiStateMenu_STATE_REVERTED", 77);
        directChannels[77] = new EventChannel(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.iterableAdapter);
        deferredChannels[77] = new DeferredEventChannel(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.iterableAdapter);
    }

    /**
     * Tests the class against each state type in a fixed order and returns the first index of that
     * type's run in indexByKey, or -1 when none matches. Example: a subclass of EditorShowState
     * fails the seven tests listed before its own and yields 15. The test order, not the index
     * order, decides the result for a class assignable to more than one of these types.
     */
    @Override
    public int getIndexOf(Class cls) {
        // isAssignableFrom accepts the type itself as well as any subclass or implementor, so cls
        // may be a concrete subclass of a state type and still map to that type's index.
        return AssetConfig.class.isAssignableFrom(cls) ? 0
                : UiConfigTheme.class.isAssignableFrom(cls) ? 61
                : ColorPipetteState.class.isAssignableFrom(cls) ? 2
                : UiConfigAspect.class.isAssignableFrom(cls) ? 59
                : EditorLoadSettings.class.isAssignableFrom(cls) ? 6
                : TransformSettings.class.isAssignableFrom(cls) ? 51
                : UiState.class.isAssignableFrom(cls) ? 63
                : EditorShowState.class.isAssignableFrom(cls) ? 15
                : EditorSaveSettings.class.isAssignableFrom(cls) ? 11
                : LayerListSettings.class.isAssignableFrom(cls) ? 36
                : ProgressState.class.isAssignableFrom(cls) ? 45
                : HistoryState.class.isAssignableFrom(cls) ? 30
                : UiStateMenu.class.isAssignableFrom(cls) ? 65 : -1;
    }

    /**
     * Returns indexByKey itself, the map the constructor filled, so later changes to either side
     * show in both.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return indexByKey;
    }

    /**
     * Marks event i dirty and notifies both channels for it; the direct one delivers before this
     * returns, while the deferred one only schedules. Example: setVersion(16) sets dirtyFlags[16],
     * calls the EditorShowState_IMAGE_RECT consumer on each collection in directChannels[16], and
     * queues one main-thread run for deferredChannels[16]. i must lie between 0 and 77, or the
     * array access throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setVersion(int i) {
        // The flag is set before either flush, so a handler that reads the shared array during
        // delivery already sees this event as dirty.
        dirtyFlags[i] = true;
        EventChannel directChannel = directChannels[i];
        EventChannel deferredChannelIChannel = deferredChannels[i];
        if (directChannel != null) {
            // Direct delivery comes first, so every direct handler has run before the deferred
            // task is even requested.
            directChannel.flush();
        }
        if (deferredChannelIChannel != null) {
            // For a DeferredEventChannel this only schedules. Repeated calls made before the task
            // runs merge into one delivery.
            deferredChannelIChannel.flush();
        }
    }

    /**
     * Attaches a listener by finding its handler collection and adding the listener to it. A
     * listener is ignored without error when neither its class nor any superclass up to Object has
     * an entry in HandlerRegistry.handlerMap. The collection for a handler class is created and
     * subscribed once; later listeners of that class only join it.
     */
    @Override
    public void addListener(Object listener) {
        // A listener whose class already has a handler collection skips the class walk, and is
        // added straight to the cached collection.
        handlerLock.lock();
        // This first lookup uses the listener's own class as the key, while new collections are
        // stored under the handler class that the walk below finds.
        ObjectCollection coll = handlerCache.get(listener.getClass());
        handlerLock.unlock();
        if (coll == null) {
            // The lock is taken again for the whole walk, creation and caching. If two threads
            // both missed above, the second finds the first one's entry at the recheck below
            // instead of creating a second collection for the same handler class.
            handlerLock.lock();
            Class lClass = listener.getClass();
            // The map's values are classes that are instantiated reflectively below and cast to
            // ObjectCollection.
            Class newClass = HandlerRegistry.handlerMap.get(lClass);
            // Walk up the class hierarchy until a registered handler class is found.
            while (newClass == null) {
                // The bound check comes after the lookup, so Object itself is looked up once
                // before the walk stops. Example: for C extends B, with only B registered, get(C)
                // misses, then lClass becomes B and get(B) hits, which ends the loop. With nothing
                // registered, the walk looks up B, then Object, then breaks.
                lClass = lClass.getSuperclass();
                newClass = HandlerRegistry.handlerMap.get(lClass);
                if (lClass == null || lClass == Object.class) {
                    break;
                }
            }
            // No handler class anywhere in the chain: release the lock and leave the listener
            // unattached.
            if (newClass == null) {
                handlerLock.unlock();
                return;
            }
            // Recheck under the lock, because another listener that resolves to the same handler
            // class may already have created and cached its collection.
            coll = handlerCache.get(newClass);
            if (coll != null) {
                // The lock is released before add, so the collection's own add does not run under
                // handlerLock.
                handlerLock.unlock();
                coll.add(listener);
                return;
            }
            try {
                // Class.newInstance needs an accessible no-argument constructor on the handler
                // class; an InstantiationException or IllegalAccessException is only printed.
                coll = (ObjectCollection) newClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Subscription happens once per collection, before the collection is cached and before
            // any listener is in it, and registerHandler runs with handlerLock held.
            registerHandler(coll);
            // The collection is cached under the handler class, the key that the recheck above
            // uses for every later listener of that class.
            handlerCache.put(newClass, coll);
            handlerLock.unlock();
        }
        // Reached both after a cache hit on the first lookup and after a new collection is
        // created; in both cases the add runs outside handlerLock.
        coll.add(listener);
    }

    /**
     * Subscribes one collection to every channel whose callback interface it implements. The tests
     * are independent rather than else-if, so a collection that implements several interfaces
     * joins several channels. For example, one that implements both EditorShowState image-rect
     * interfaces lands in directChannels[16] and deferredChannels[16]. A collection that
     * implements none is subscribed nowhere, and each EventChannel.add calls the collection's
     * applyState before adding it.
     */
    protected void registerHandler(ObjectCollection handler) {
        // Index 0 pairs with AssetConfig_CONFIG_DIRTY: directChannels[0] was built with this
        // interface's consumer, and every test below mirrors its constructor entry the same way.
        if (handler instanceof AssetConfigConfigDirtyCallback) {
            directChannels[0].add(handler);
        }
        if (handler instanceof AssetConfigConfigDirtyDeferredCallback) {
            deferredChannels[0].add(handler);
        }
        if (handler instanceof AssetConfigStateRevertedCallback) {
            directChannels[1].add(handler);
        }
        if (handler instanceof AssetConfigStateRevertedDeferredCallback) {
            deferredChannels[1].add(handler);
        }
        if (handler instanceof ColorPipetteStateStateRevertedCallback) {
            directChannels[2].add(handler);
        }
        if (handler instanceof ColorPipetteStateStateRevertedDeferredCallback) {
            deferredChannels[2].add(handler);
        }
        if (handler instanceof ColorPipetteStatePositionCallback) {
            directChannels[3].add(handler);
        }
        if (handler instanceof ColorPipetteStatePositionDeferredCallback) {
            deferredChannels[3].add(handler);
        }
        if (handler instanceof ColorPipetteStateColorCallback) {
            directChannels[4].add(handler);
        }
        if (handler instanceof ColorPipetteStateColorDeferredCallback) {
            deferredChannels[4].add(handler);
        }
        if (handler instanceof ColorPipetteStateSmoothColorCallback) {
            directChannels[5].add(handler);
        }
        if (handler instanceof ColorPipetteStateSmoothColorDeferredCallback) {
            deferredChannels[5].add(handler);
        }
        // Indices 6 to 10 are EditorLoadSettings, tested with the same interfaces whose FORWARDER
        // or forwarder fields the constructor used.
        if (handler instanceof EditorLoadSettingsStateRevertedCallback) {
            directChannels[6].add(handler);
        }
        if (handler instanceof EditorLoadSettingsStateRevertedDeferredCallback) {
            deferredChannels[6].add(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageCallback) {
            directChannels[7].add(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageDeferredCallback) {
            deferredChannels[7].add(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageInfoCallback) {
            directChannels[8].add(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageInfoDeferredCallback) {
            deferredChannels[8].add(handler);
        }
        if (handler instanceof EditorLoadSettingsPreviewImageReadyCallback) {
            directChannels[9].add(handler);
        }
        if (handler instanceof EditorLoadSettingsPreviewImageReadyDeferredCallback) {
            deferredChannels[9].add(handler);
        }
        if (handler instanceof EditorLoadSettingsImageIsBrokenCallback) {
            directChannels[10].add(handler);
        }
        if (handler instanceof EditorLoadSettingsImageIsBrokenDeferredCallback) {
            deferredChannels[10].add(handler);
        }
        if (handler instanceof EditorSaveSettingsOutputPathCallback) {
            directChannels[11].add(handler);
        }
        if (handler instanceof EditorSaveSettingsOutputPathDeferredCallback) {
            deferredChannels[11].add(handler);
        }
        if (handler instanceof EditorSaveSettingsJpegQualityCallback) {
            directChannels[12].add(handler);
        }
        if (handler instanceof EditorSaveSettingsJpegQualityDeferredCallback) {
            deferredChannels[12].add(handler);
        }
        if (handler instanceof EditorSaveSettingsChangeSizeCallback) {
            directChannels[13].add(handler);
        }
        if (handler instanceof EditorSaveSettingsChangeSizeDeferredCallback) {
            deferredChannels[13].add(handler);
        }
        if (handler instanceof EditorSaveSettingsStateRevertedCallback) {
            directChannels[14].add(handler);
        }
        if (handler instanceof EditorSaveSettingsStateRevertedDeferredCallback) {
            deferredChannels[14].add(handler);
        }
        // Indices 15 to 29 are EditorShowState, one direct and one deferred test per event.
        if (handler instanceof EditorShowStateChangeSizeCallback) {
            directChannels[15].add(handler);
        }
        if (handler instanceof EditorShowStateChangeSizeDeferredCallback) {
            deferredChannels[15].add(handler);
        }
        if (handler instanceof EditorShowStateImageRectCallback) {
            directChannels[16].add(handler);
        }
        if (handler instanceof EditorShowStateImageRectDeferredCallback) {
            deferredChannels[16].add(handler);
        }
        if (handler instanceof EditorShowStateEditModeCallback) {
            directChannels[17].add(handler);
        }
        if (handler instanceof EditorShowStateEditModeDeferredCallback) {
            deferredChannels[17].add(handler);
        }
        if (handler instanceof EditorShowStateIsReadyCallback) {
            directChannels[18].add(handler);
        }
        if (handler instanceof EditorShowStateIsReadyDeferredCallback) {
            deferredChannels[18].add(handler);
        }
        if (handler instanceof EditorShowStateCanvasModeCallback) {
            directChannels[19].add(handler);
        }
        if (handler instanceof EditorShowStateCanvasModeDeferredCallback) {
            deferredChannels[19].add(handler);
        }
        if (handler instanceof EditorShowStateStageOverlapCallback) {
            directChannels[20].add(handler);
        }
        if (handler instanceof EditorShowStateStageOverlapDeferredCallback) {
            deferredChannels[20].add(handler);
        }
        if (handler instanceof EditorShowStatePreviewIsReadyCallback) {
            directChannels[21].add(handler);
        }
        if (handler instanceof EditorShowStatePreviewIsReadyDeferredCallback) {
            deferredChannels[21].add(handler);
        }
        if (handler instanceof EditorShowStateTransformationCallback) {
            directChannels[22].add(handler);
        }
        if (handler instanceof EditorShowStateTransformationDeferredCallback) {
            deferredChannels[22].add(handler);
        }
        if (handler instanceof EditorShowStateUiOverlayInvalidCallback) {
            directChannels[23].add(handler);
        }
        if (handler instanceof EditorShowStateUiOverlayInvalidDeferredCallback) {
            deferredChannels[23].add(handler);
        }
        if (handler instanceof EditorShowStateLayerDoubleTappedCallback) {
            directChannels[24].add(handler);
        }
        if (handler instanceof EditorShowStateLayerDoubleTappedDeferredCallback) {
            deferredChannels[24].add(handler);
        }
        if (handler instanceof EditorShowStatePreviewDirtyCallback) {
            directChannels[25].add(handler);
        }
        if (handler instanceof EditorShowStatePreviewDirtyDeferredCallback) {
            deferredChannels[25].add(handler);
        }
        if (handler instanceof EditorShowStatePreviewRenderedCallback) {
            directChannels[26].add(handler);
        }
        if (handler instanceof EditorShowStatePreviewRenderedDeferredCallback) {
            deferredChannels[26].add(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchStartCallback) {
            directChannels[27].add(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchStartDeferredCallback) {
            deferredChannels[27].add(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchEndCallback) {
            directChannels[28].add(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchEndDeferredCallback) {
            deferredChannels[28].add(handler);
        }
        if (handler instanceof EditorShowStateStateRevertedCallback) {
            directChannels[29].add(handler);
        }
        if (handler instanceof EditorShowStateStateRevertedDeferredCallback) {
            deferredChannels[29].add(handler);
        }
        // From 30 to 44, the interfaces are the ones whose BATCH fields the constructor used,
        // HistoryState first and then LayerListSettings.
        if (handler instanceof HistoryStateUndoCallback) {
            directChannels[30].add(handler);
        }
        if (handler instanceof HistoryStateUndoDeferredCallback) {
            deferredChannels[30].add(handler);
        }
        if (handler instanceof HistoryStateRedoCallback) {
            directChannels[31].add(handler);
        }
        if (handler instanceof HistoryStateRedoDeferredCallback) {
            deferredChannels[31].add(handler);
        }
        if (handler instanceof HistoryStateHistoryLevelListCreatedCallback) {
            directChannels[32].add(handler);
        }
        if (handler instanceof HistoryStateHistoryLevelListCreatedDeferredCallback) {
            deferredChannels[32].add(handler);
        }
        if (handler instanceof HistoryStateCurrentStateUpdatedCallback) {
            directChannels[33].add(handler);
        }
        if (handler instanceof HistoryStateCurrentStateUpdatedDeferredCallback) {
            deferredChannels[33].add(handler);
        }
        if (handler instanceof HistoryStateHistoryCreatedCallback) {
            directChannels[34].add(handler);
        }
        if (handler instanceof HistoryStateHistoryCreatedDeferredCallback) {
            deferredChannels[34].add(handler);
        }
        if (handler instanceof HistoryStateStateRevertedCallback) {
            directChannels[35].add(handler);
        }
        if (handler instanceof HistoryStateStateRevertedDeferredCallback) {
            deferredChannels[35].add(handler);
        }
        if (handler instanceof LayerListSettingsStateRevertedCallback) {
            directChannels[36].add(handler);
        }
        if (handler instanceof LayerListSettingsStateRevertedDeferredCallback) {
            deferredChannels[36].add(handler);
        }
        if (handler instanceof LayerListSettingsAddLayerCallback) {
            directChannels[37].add(handler);
        }
        if (handler instanceof LayerListSettingsAddLayerDeferredCallback) {
            deferredChannels[37].add(handler);
        }
        if (handler instanceof LayerListSettingsLayerListCallback) {
            directChannels[38].add(handler);
        }
        if (handler instanceof LayerListSettingsLayerListDeferredCallback) {
            deferredChannels[38].add(handler);
        }
        if (handler instanceof LayerListSettingsRemoveLayerCallback) {
            directChannels[39].add(handler);
        }
        if (handler instanceof LayerListSettingsRemoveLayerDeferredCallback) {
            deferredChannels[39].add(handler);
        }
        if (handler instanceof LayerListSettingsActiveLayerCallback) {
            directChannels[40].add(handler);
        }
        if (handler instanceof LayerListSettingsActiveLayerDeferredCallback) {
            deferredChannels[40].add(handler);
        }
        if (handler instanceof LayerListSettingsSelectedLayerCallback) {
            directChannels[41].add(handler);
        }
        if (handler instanceof LayerListSettingsSelectedLayerDeferredCallback) {
            deferredChannels[41].add(handler);
        }
        if (handler instanceof LayerListSettingsBackgroundColorCallback) {
            directChannels[42].add(handler);
        }
        if (handler instanceof LayerListSettingsBackgroundColorDeferredCallback) {
            deferredChannels[42].add(handler);
        }
        if (handler instanceof LayerListSettingsBringToFrontCallback) {
            directChannels[43].add(handler);
        }
        if (handler instanceof LayerListSettingsBringToFrontDeferredCallback) {
            deferredChannels[43].add(handler);
        }
        if (handler instanceof LayerListSettingsPreviewDirtyCallback) {
            directChannels[44].add(handler);
        }
        if (handler instanceof LayerListSettingsPreviewDirtyDeferredCallback) {
            deferredChannels[44].add(handler);
        }
        // From 45 onward, the tested types are the Element, ForEach and Consumer interfaces. Each
        // pairing must match the constructor's; for example, ElementCallback goes with
        // directChannels[45] and ElementWriter with deferredChannels[45], so that a channel's
        // consumer and the interface tested for it come from the same type.
        if (handler instanceof ElementCallback) {
            directChannels[45].add(handler);
        }
        if (handler instanceof ElementWriter) {
            deferredChannels[45].add(handler);
        }
        if (handler instanceof ElementPusher) {
            directChannels[46].add(handler);
        }
        if (handler instanceof ElementFeeder) {
            deferredChannels[46].add(handler);
        }
        if (handler instanceof ElementTarget) {
            directChannels[47].add(handler);
        }
        if (handler instanceof ElementDelegate) {
            deferredChannels[47].add(handler);
        }
        if (handler instanceof ElementEmitter) {
            directChannels[48].add(handler);
        }
        if (handler instanceof ElementProcessor) {
            deferredChannels[48].add(handler);
        }
        if (handler instanceof ElementRecorder) {
            directChannels[49].add(handler);
        }
        if (handler instanceof ElementPublisher) {
            deferredChannels[49].add(handler);
        }
        if (handler instanceof ElementLoader) {
            directChannels[50].add(handler);
        }
        if (handler instanceof ElementRemover) {
            deferredChannels[50].add(handler);
        }
        // Indices 51 to 58 are TransformSettings. Within this run the interface pairs follow the
        // constructor's index order, not the order of the imports, so match entries by index.
        if (handler instanceof ForEachSetter) {
            directChannels[51].add(handler);
        }
        if (handler instanceof ForEachRemover) {
            deferredChannels[51].add(handler);
        }
        if (handler instanceof ForEachCallback) {
            directChannels[52].add(handler);
        }
        if (handler instanceof ForEachProcessor) {
            deferredChannels[52].add(handler);
        }
        if (handler instanceof ForEachSink) {
            directChannels[53].add(handler);
        }
        if (handler instanceof ForEachEmitter) {
            deferredChannels[53].add(handler);
        }
        if (handler instanceof ForEachUpdater) {
            directChannels[54].add(handler);
        }
        if (handler instanceof ForEachWriter) {
            deferredChannels[54].add(handler);
        }
        if (handler instanceof ForEachObserver) {
            directChannels[55].add(handler);
        }
        if (handler instanceof ForEachCollector) {
            deferredChannels[55].add(handler);
        }
        if (handler instanceof ForEachApplier) {
            directChannels[56].add(handler);
        }
        if (handler instanceof ForEachMapper) {
            deferredChannels[56].add(handler);
        }
        if (handler instanceof ForEachAcceptor) {
            directChannels[57].add(handler);
        }
        if (handler instanceof ForEachReporter) {
            deferredChannels[57].add(handler);
        }
        if (handler instanceof ForEachDispatcher) {
            directChannels[58].add(handler);
        }
        if (handler instanceof ForEachNotifier) {
            deferredChannels[58].add(handler);
        }
        if (handler instanceof ForEachFilter) {
            directChannels[59].add(handler);
        }
        if (handler instanceof ForEachScanner) {
            deferredChannels[59].add(handler);
        }
        if (handler instanceof ForEachMutator) {
            directChannels[60].add(handler);
        }
        if (handler instanceof ForEachOperator) {
            deferredChannels[60].add(handler);
        }
        // Indices 61 and 62 are UiConfigTheme, 63 and 64 UiState, and the rest up to 77
        // UiStateMenu.
        if (handler instanceof ItemConsumer) {
            directChannels[61].add(handler);
        }
        if (handler instanceof EntryConsumer) {
            deferredChannels[61].add(handler);
        }
        if (handler instanceof NodeConsumer) {
            directChannels[62].add(handler);
        }
        if (handler instanceof SlotConsumer) {
            deferredChannels[62].add(handler);
        }
        if (handler instanceof ShaderConsumer) {
            directChannels[63].add(handler);
        }
        if (handler instanceof SpriteConsumer) {
            deferredChannels[63].add(handler);
        }
        if (handler instanceof FontConsumer) {
            directChannels[64].add(handler);
        }
        if (handler instanceof TextureConsumer) {
            deferredChannels[64].add(handler);
        }
        if (handler instanceof RecordConsumer) {
            directChannels[65].add(handler);
        }
        if (handler instanceof TokenConsumer) {
            deferredChannels[65].add(handler);
        }
        if (handler instanceof CursorConsumer) {
            directChannels[66].add(handler);
        }
        if (handler instanceof BufferConsumer) {
            deferredChannels[66].add(handler);
        }
        if (handler instanceof BrushConsumer) {
            directChannels[67].add(handler);
        }
        if (handler instanceof StrokeConsumer) {
            deferredChannels[67].add(handler);
        }
        if (handler instanceof LayerConsumer) {
            directChannels[68].add(handler);
        }
        if (handler instanceof TileConsumer) {
            deferredChannels[68].add(handler);
        }
        if (handler instanceof SegmentConsumer) {
            directChannels[69].add(handler);
        }
        if (handler instanceof GroupConsumer) {
            deferredChannels[69].add(handler);
        }
        if (handler instanceof EventConsumer) {
            directChannels[70].add(handler);
        }
        if (handler instanceof SignalConsumer) {
            deferredChannels[70].add(handler);
        }
        if (handler instanceof QueueConsumer) {
            directChannels[71].add(handler);
        }
        if (handler instanceof TaskConsumer) {
            deferredChannels[71].add(handler);
        }
        if (handler instanceof HandleConsumer) {
            directChannels[72].add(handler);
        }
        if (handler instanceof ChunkConsumer) {
            deferredChannels[72].add(handler);
        }
        if (handler instanceof StreamConsumer) {
            directChannels[73].add(handler);
        }
        if (handler instanceof CountConsumer) {
            deferredChannels[73].add(handler);
        }
        if (handler instanceof FrameConsumer) {
            directChannels[74].add(handler);
        }
        if (handler instanceof PixelConsumer) {
            deferredChannels[74].add(handler);
        }
        if (handler instanceof ShapeConsumer) {
            directChannels[75].add(handler);
        }
        if (handler instanceof MaskConsumer) {
            deferredChannels[75].add(handler);
        }
        if (handler instanceof ParcelConsumer) {
            directChannels[76].add(handler);
        }
        if (handler instanceof BundleConsumer) {
            deferredChannels[76].add(handler);
        }
        // The last pair, index 77. This method checks no bounds, so it relies on both channel
        // arrays having at least 78 non-null slots.
        if (handler instanceof FilterConsumer) {
            directChannels[77].add(handler);
        }
        if (handler instanceof ToolConsumer) {
            deferredChannels[77].add(handler);
        }
    }

    /**
     * Builds a TransformToolRegistrar for the provider and keeps no reference to it. Whatever
     * attaching involves happens in that constructor, and each call to attachTo builds another
     * one.
     */
    @Override
    public void attachTo(SettingsProvider sm) {
        new TransformToolRegistrar(sm);
    }

    /**
     * Detaches a listener: it resolves the listener's class through
     * ImplementationRegistry.classMap, walking superclasses, and removes the listener from the
     * cached collection under the resulting key. When no class in the chain is found, the key
     * stays null, and HashMap.get(null) returns null here, so nothing happens. The collection
     * itself stays cached and subscribed even after its last listener leaves.
     */
    @Override
    public void removeListener(Object listener) {
        Class lClass = listener.getClass();
        Class handlerCacheIndex = ImplementationRegistry.classMap.get(lClass);
        // Bounded the same way as the walk in addListener: each superclass is looked up, and the
        // walk stops after Object or a null superclass.
        while (handlerCacheIndex == null) {
            lClass = lClass.getSuperclass();
            handlerCacheIndex = ImplementationRegistry.classMap.get(lClass);
            if (lClass == null || lClass == Object.class) {
                break;
            }
        }

        // Only the cache read is locked; remove runs outside handlerLock.
        this.handlerLock.lock();
        ObjectCollection coll = handlerCache.get(handlerCacheIndex);
        this.handlerLock.unlock();

        // A listener that was never attached resolves to no cached collection and is skipped.
        if (coll != null) {
            coll.remove(listener);
        }
    }

    // Coalesces repeated flushes into one scheduled task until that task has run.
    protected static final class DeferredEventChannel extends EventChannel {
        /**
         * True from the moment flush schedules flushTask until run starts. flush is synchronized
         * for the check-and-set, but run clears the field outside that monitor, so the field is
         * volatile to make that write visible to threads that call flush.
         */
        protected volatile boolean scheduled = false;
        /**
         * One task object per channel, reused every time it is scheduled. It calls eventType on
         * each pending collection under the channel lock, the same loop as EventChannel.flush but
         * on the main thread.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before delivery, not after, so a flush that arrives while handlers run
                // schedules a new run instead of being absorbed into this one. Example: three
                // flushes before the task starts give one delivery, and a fourth during that
                // delivery gives a second.
                DeferredEventChannel.this.scheduled = false;
                // lock is the ReentrantLock inherited from EventChannel, so an add from another
                // thread waits until this delivery has finished iterating pending.
                lock.lock();
                for (ObjectCollection entry : DeferredEventChannel.this.pending) {
                    eventType.accept(entry);
                }
                lock.unlock();
            }
        };

        /**
         * Passes everything to EventChannel; only flush behaves differently.
         */
        public DeferredEventChannel(StateManager2 stateManager, boolean[] dirtyFlags, String name, ObjectConsumer eventType) {
            super(stateManager, dirtyFlags, name, eventType);
        }

        /**
         * Schedules flushTask at most once until that task starts running. Unlike the base flush,
         * it takes no channel lock and calls no handler itself.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                // TaskManager.runOnMainThread receives the same flushTask instance every time.
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }

    /**
     * Holds the collections subscribed to one event index and the consumer that delivers that
     * event to them; this base variant delivers on the caller's thread when flushed.
     */
    protected static class EventChannel {
        /**
         * Guards pending for both add and iteration. Because it is reentrant, code on the same
         * thread that reaches this channel again during delivery does not block on it.
         */
        protected final Lock lock = new ReentrantLock();
        protected StateManager2 stateManager;
        /**
         * The ObjectConsumer applied to each pending collection on flush; the constructor supplies
         * the static field of the interface paired with this index.
         */
        protected ObjectConsumer eventType;
        /**
         * The event key, the same string stored in indexByKey; nothing in this class reads it
         * after construction.
         */
        protected String name;
        /**
         * The registry's shared flag array, passed to each collection's applyState when the
         * collection is added.
         */
        protected boolean[] dirtyFlags;
        /**
         * Collections subscribed to this event, filled by add and iterated by flush or by the
         * deferred task.
         */
        protected LockedList<ObjectCollection> pending;

        public EventChannel(StateManager2 stateManager, boolean[] dirtyFlags, String name, ObjectConsumer eventType) {
            this.stateManager = stateManager;
            this.eventType = eventType;
            this.name = name;
            this.dirtyFlags = dirtyFlags;
            // Each channel gets its own list instance, an anonymous subclass of LockedList.
            this.pending = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Delivers the event now: it calls eventType.accept once per subscribed collection on the
         * calling thread, holding the lock throughout so no add interleaves. With no subscribers,
         * it only takes and releases the lock.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection entry : this.pending) {
                eventType.accept(entry);
            }
            lock.unlock();
        }

        /**
         * Calls the collection's applyState with this channel's state manager and the shared flags
         * before subscribing it, so applyState runs once for each channel the collection joins. If
         * registerHandler places one collection in three channels, applyState is called three
         * times.
         */
        public void add(ObjectCollection handler) {
            // applyState runs before the lock is taken, so it never holds this channel's lock and
            // can overlap a flush that is iterating pending.
            handler.applyState(this.stateManager, this.dirtyFlags);
            lock.lock();
            // The insertion into pending happens under the lock, so it cannot interleave with a
            // flush or deferred task iterating pending.
            this.pending.addIfAbsent(handler);
            lock.unlock();
        }
    }
}
