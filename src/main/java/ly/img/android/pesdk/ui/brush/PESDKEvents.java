/*
 * Keeps a fixed table of 83 named editor events and delivers each one to listener collections,
 * first on the calling thread and then, coalesced, through a main-thread task. The manager
 * constructor fills three arrays indexed by slot number: a shared dirty-flag array, an immediate
 * EventHandler and a DeferredEventHandler, each holding one static adapter as its action.
 * addListener maps a listener's class to a collection class and creates one collection per such
 * class. It routes that collection into every handler whose interface it implements, then adds the
 * listener to it. setVersion marks a slot dirty and flushes both of its handlers, and each flush
 * passes every pending collection to the handler's action.
 */
package ly.img.android.pesdk.ui.brush;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyListener;
import ly.img.android.consumer.AssetConfigConfigDirtyMainThreadListener;
import ly.img.android.consumer.AssetConfigStateRevertedListener;
import ly.img.android.consumer.AssetConfigStateRevertedMainThreadListener;
import ly.img.android.consumer.BrushSettingsColorListener;
import ly.img.android.consumer.BrushSettingsColorMainThreadListener;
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
import ly.img.android.consumer.ForEachDelegate;
import ly.img.android.consumer.ForEachWorker;
import ly.img.android.consumer.ForEachRunner;
import ly.img.android.consumer.ForEachExecutor;
import ly.img.android.consumer.ForEachValidator;
import ly.img.android.consumer.ItemConsumer;
import ly.img.android.consumer.EntryConsumer;
import ly.img.android.consumer.NodeConsumer;
import ly.img.android.consumer.SlotConsumer;
import ly.img.android.consumer.RecordConsumer;
import ly.img.android.consumer.TokenConsumer;
import ly.img.android.consumer.HandleConsumer;
import ly.img.android.consumer.ChunkConsumer;
import ly.img.android.consumer.CursorConsumer;
import ly.img.android.consumer.MarkerConsumer;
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
import ly.img.android.consumer.BrushConsumer;
import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.consumer.FontConsumer;
import ly.img.android.consumer.AssetConsumer;
import ly.img.android.consumer.TextureConsumer;
import ly.img.android.consumer.ShaderConsumer;
import ly.img.android.consumer.SpriteConsumer;
import ly.img.android.consumer.OptionConsumer;
import ly.img.android.consumer.ImplementationRegistry;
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
import ly.img.android.pesdk.backend.model.state.manager.EventStateManager;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.ui.brush.base.PanelClassRegistry;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public class PESDKEvents implements StateRegistry {
    /**
     * Maps each event name to its slot in the three arrays, so "BrushSettings_COLOR" resolves to 4
     * and setVersion(4) fires that event. Only the manager constructor fills it, so an instance
     * built with the no-arg constructor keeps it empty. It is public, and getMap returns this same
     * object, so a change made through either path changes how names resolve for every caller.
     */
    public HashMap<String, Integer> eventIndices = new HashMap<String, Integer>();

    /**
     * Caches one collection per handler class, keyed by the class found in
     * PanelClassRegistry.panelClassMap. Every listener that resolves to the same class shares one
     * collection, which is routed into the event handlers only when it is first created.
     * addListener and removeListener read or write this HashMap only while holding stateLock. No
     * code in this class ever removes an entry, so a collection stays cached even after its last
     * listener is removed.
     */
    private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<Class<?>, ObjectCollection>();

    /**
     * Guards handlersByClass and the whole lookup-create-route-cache sequence in addListener.
     * Because of it, two threads adding listeners that resolve to the same handler class cannot
     * each build and route their own collection. The second thread waits and then finds the first
     * thread's cached entry. This lock is separate from each EventHandler's own lock.
     */
    protected Lock stateLock = new ReentrantLock();

    /**
     * Keep is the Android annotation that stops code shrinking from removing this constructor.
     * This form leaves dirtyFlags, changeHandlers and deferredHandlers null and eventIndices
     * empty. setVersion and routeToHandlers index straight into those arrays, so they are meant
     * for an instance built with the EventStateManager constructor.
     */
    @Keep
    public PESDKEvents() {
    }

    /**
     * Holds one flag per slot, which setVersion sets to true. Every EventHandler keeps a reference
     * to this same array, and enqueue passes it to each collection through applyState, so all of
     * them share one set of flags rather than copies. No code in this class ever sets a flag back
     * to false.
     */
    private boolean[] dirtyFlags;
    /**
     * Holds the immediate handler for each slot. Its flush passes the pending collections to the
     * slot's action on whatever thread called setVersion, before setVersion returns.
     */
    private EventHandler[] changeHandlers;
    /**
     * Declared with the base type but filled only with DeferredEventHandler instances. A flush
     * call through this array therefore runs the overriding version, which posts work to the main
     * thread instead of running the action directly.
     */
    private EventHandler[] deferredHandlers;

    /**
     * Builds slots 0 to 82 in a fixed order. Each slot gets a name entry, an immediate handler
     * whose action is one interface's static adapter, and a deferred handler whose action is a
     * second interface's adapter. Both handlers share the manager and the dirtyFlags array. Adding
     * an event means growing the array length and adding its name and both handlers here. It also
     * means adding a matching pair of instanceof tests in routeToHandlers and, for a new state
     * class, a check in getIndexOf.
     */
    @Keep
    public PESDKEvents(EventStateManager manager) {
        // The length 83 covers slots 0 through 82, exactly the slots assigned below. Passing
        // setVersion any index outside that range throws ArrayIndexOutOfBoundsException before any
        // handler runs.
        dirtyFlags = new boolean[83];
        changeHandlers = new EventHandler[83];
        deferredHandlers = new EventHandler[83];
        // Slots 0 and 1 belong to AssetConfig, and getIndexOf returns 0, the first of them, for
        // that class. Every slot below follows the same three-step pattern of name entry, change
        // handler and deferred handler.
        eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
        // The adapter passed here pairs with the instanceof test in routeToHandlers that feeds
        // changeHandlers[0], which tests AssetConfigConfigDirtyListener. A collection only reaches
        // this action if it passed that test. Changing one side without the other would hand
        // collections to an adapter for an interface they may not implement.
        changeHandlers[0] = new EventHandler(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyListener.forwarder);
        // The deferred handler for the same slot pairs with the
        // AssetConfigConfigDirtyMainThreadListener test in routeToHandlers. Its action runs from
        // the main-thread task, not during setVersion itself.
        deferredHandlers[0] = new DeferredEventHandler(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyMainThreadListener.forwarder);
        eventIndices.put("AssetConfig_STATE_REVERTED", 1);
        changeHandlers[1] = new EventHandler(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedListener.FORWARDER);
        deferredHandlers[1] = new DeferredEventHandler(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedMainThreadListener.FORWARDER);
        // Slots 2 to 6 belong to BrushSettings, and getIndexOf returns 2 for it. The adapters here
        // come from differently named interfaces, but the pairing rule is unchanged.
        // routeToHandlers tests AssetConsumer for changeHandlers[2] and OptionConsumer for
        // deferredHandlers[2], matching the actions set on the next two lines.
        eventIndices.put("BrushSettings_STATE_REVERTED", 2);
        changeHandlers[2] = new EventHandler(manager, dirtyFlags, "BrushSettings_STATE_REVERTED", AssetConsumer.iterableAdapter);
        deferredHandlers[2] = new DeferredEventHandler(manager, dirtyFlags, "BrushSettings_STATE_REVERTED", OptionConsumer.iterableAdapter);
        eventIndices.put("BrushSettings_SIZE", 3);
        // Slot 3 pairs ForEachValidator with the change handler and MarkerConsumer with the
        // deferred one, and the instanceof tests for slot 3 in routeToHandlers use the same two
        // types.
        changeHandlers[3] = new EventHandler(manager, dirtyFlags, "BrushSettings_SIZE", ForEachValidator.forEachAdapter);
        deferredHandlers[3] = new DeferredEventHandler(manager, dirtyFlags, "BrushSettings_SIZE", MarkerConsumer.iterableAdapter);
        eventIndices.put("BrushSettings_COLOR", 4);
        changeHandlers[4] = new EventHandler(manager, dirtyFlags, "BrushSettings_COLOR", BrushSettingsColorListener.BATCH);
        deferredHandlers[4] = new DeferredEventHandler(manager, dirtyFlags, "BrushSettings_COLOR", BrushSettingsColorMainThreadListener.BATCH);
        eventIndices.put("BrushSettings_HARDNESS", 5);
        changeHandlers[5] = new EventHandler(manager, dirtyFlags, "BrushSettings_HARDNESS", ElementIterator.forwardAll);
        deferredHandlers[5] = new DeferredEventHandler(manager, dirtyFlags, "BrushSettings_HARDNESS", ForEachAdder.forEachAdapter);
        eventIndices.put("BrushSettings_EDIT_MODE", 6);
        changeHandlers[6] = new EventHandler(manager, dirtyFlags, "BrushSettings_EDIT_MODE", ElementHandler.forwardAll);
        deferredHandlers[6] = new DeferredEventHandler(manager, dirtyFlags, "BrushSettings_EDIT_MODE", ElementTransformer.forwardAll);
        // Slots 7 to 10 belong to ColorPipetteState, and getIndexOf returns 7 for it, which is the
        // STATE_REVERTED slot because that is the first entry of this block.
        eventIndices.put("ColorPipetteState_STATE_REVERTED", 7);
        changeHandlers[7] = new EventHandler(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedListener.forwarder);
        deferredHandlers[7] = new DeferredEventHandler(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedMainThreadListener.forwarder);
        eventIndices.put("ColorPipetteState_POSITION", 8);
        changeHandlers[8] = new EventHandler(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionListener.forwarder);
        deferredHandlers[8] = new DeferredEventHandler(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionMainThreadListener.forwarder);
        eventIndices.put("ColorPipetteState_COLOR", 9);
        changeHandlers[9] = new EventHandler(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorListener.forwarder);
        deferredHandlers[9] = new DeferredEventHandler(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorMainThreadListener.forwarder);
        eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 10);
        changeHandlers[10] = new EventHandler(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorListener.forwarder);
        deferredHandlers[10] = new DeferredEventHandler(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorMainThreadListener.forwarder);
        // Slots 11 to 15 belong to EditorLoadSettings, and getIndexOf returns 11 for it.
        eventIndices.put("EditorLoadSettings_STATE_REVERTED", 11);
        changeHandlers[11] = new EventHandler(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedListener.FORWARDER);
        deferredHandlers[11] = new DeferredEventHandler(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedMainThreadListener.FORWARDER);
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 12);
        changeHandlers[12] = new EventHandler(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageListener.FORWARDER);
        deferredHandlers[12] = new DeferredEventHandler(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageMainThreadListener.FORWARDER);
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 13);
        changeHandlers[13] = new EventHandler(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoListener.FORWARDER);
        deferredHandlers[13] = new DeferredEventHandler(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoMainThreadListener.FORWARDER);
        eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 14);
        changeHandlers[14] = new EventHandler(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyListener.forwarder);
        deferredHandlers[14] = new DeferredEventHandler(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyMainThreadListener.forwarder);
        eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 15);
        changeHandlers[15] = new EventHandler(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenListener.forwarder);
        deferredHandlers[15] = new DeferredEventHandler(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenMainThreadListener.forwarder);
        // Slots 16 to 19 belong to EditorSaveSettings. getIndexOf returns 16, the OUTPUT_PATH
        // slot, because it is the first of the block. STATE_REVERTED sits last here, at 19, unlike
        // AssetConfig where it is second.
        eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 16);
        changeHandlers[16] = new EventHandler(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathListener.FORWARDER);
        deferredHandlers[16] = new DeferredEventHandler(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathMainThreadListener.FORWARDER);
        eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 17);
        changeHandlers[17] = new EventHandler(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityListener.FORWARDER);
        deferredHandlers[17] = new DeferredEventHandler(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityMainThreadListener.FORWARDER);
        eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 18);
        changeHandlers[18] = new EventHandler(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeListener.FORWARDER);
        deferredHandlers[18] = new DeferredEventHandler(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeMainThreadListener.FORWARDER);
        eventIndices.put("EditorSaveSettings_STATE_REVERTED", 19);
        changeHandlers[19] = new EventHandler(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedListener.FORWARDER);
        deferredHandlers[19] = new DeferredEventHandler(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedMainThreadListener.FORWARDER);
        // Slots 20 to 34 belong to EditorShowState, the second largest block with 15 slots, and
        // getIndexOf returns 20 for it.
        eventIndices.put("EditorShowState_CHANGE_SIZE", 20);
        changeHandlers[20] = new EventHandler(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeListener.FORWARDER);
        deferredHandlers[20] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_IMAGE_RECT", 21);
        changeHandlers[21] = new EventHandler(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectListener.FORWARDER);
        deferredHandlers[21] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_EDIT_MODE", 22);
        changeHandlers[22] = new EventHandler(manager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeListener.FORWARDER);
        deferredHandlers[22] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_IS_READY", 23);
        changeHandlers[23] = new EventHandler(manager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyListener.FORWARDER);
        deferredHandlers[23] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_CANVAS_MODE", 24);
        changeHandlers[24] = new EventHandler(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeListener.FORWARDER);
        deferredHandlers[24] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_STAGE_OVERLAP", 25);
        changeHandlers[25] = new EventHandler(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapListener.FORWARDER);
        deferredHandlers[25] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_PREVIEW_IS_READY", 26);
        changeHandlers[26] = new EventHandler(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyListener.FORWARDER);
        deferredHandlers[26] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_TRANSFORMATION", 27);
        changeHandlers[27] = new EventHandler(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationListener.FORWARDER);
        deferredHandlers[27] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 28);
        changeHandlers[28] = new EventHandler(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidListener.FORWARDER);
        deferredHandlers[28] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 29);
        changeHandlers[29] = new EventHandler(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedListener.FORWARDER);
        deferredHandlers[29] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_PREVIEW_DIRTY", 30);
        changeHandlers[30] = new EventHandler(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyListener.FORWARDER);
        deferredHandlers[30] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_PREVIEW_RENDERED", 31);
        changeHandlers[31] = new EventHandler(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedListener.FORWARDER);
        deferredHandlers[31] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_LAYER_TOUCH_START", 32);
        changeHandlers[32] = new EventHandler(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartListener.FORWARDER);
        deferredHandlers[32] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_LAYER_TOUCH_END", 33);
        changeHandlers[33] = new EventHandler(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndListener.FORWARDER);
        deferredHandlers[33] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndMainThreadListener.FORWARDER);
        eventIndices.put("EditorShowState_STATE_REVERTED", 34);
        changeHandlers[34] = new EventHandler(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedListener.FORWARDER);
        deferredHandlers[34] = new DeferredEventHandler(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedMainThreadListener.FORWARDER);
        // Slots 35 to 40 belong to HistoryState, and getIndexOf returns 35 for it. These use the
        // BATCH adapters of their listener interfaces.
        eventIndices.put("HistoryState_UNDO", 35);
        changeHandlers[35] = new EventHandler(manager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoListener.BATCH);
        deferredHandlers[35] = new DeferredEventHandler(manager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoMainThreadListener.BATCH);
        eventIndices.put("HistoryState_REDO", 36);
        changeHandlers[36] = new EventHandler(manager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoListener.BATCH);
        deferredHandlers[36] = new DeferredEventHandler(manager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoMainThreadListener.BATCH);
        eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 37);
        changeHandlers[37] = new EventHandler(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedListener.BATCH);
        deferredHandlers[37] = new DeferredEventHandler(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedMainThreadListener.BATCH);
        eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 38);
        changeHandlers[38] = new EventHandler(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedListener.BATCH);
        deferredHandlers[38] = new DeferredEventHandler(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedMainThreadListener.BATCH);
        eventIndices.put("HistoryState_HISTORY_CREATED", 39);
        changeHandlers[39] = new EventHandler(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedListener.BATCH);
        deferredHandlers[39] = new DeferredEventHandler(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedMainThreadListener.BATCH);
        eventIndices.put("HistoryState_STATE_REVERTED", 40);
        changeHandlers[40] = new EventHandler(manager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedListener.BATCH);
        deferredHandlers[40] = new DeferredEventHandler(manager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedMainThreadListener.BATCH);
        // Slots 41 to 49 belong to LayerListSettings, and getIndexOf returns 41 for it.
        eventIndices.put("LayerListSettings_STATE_REVERTED", 41);
        changeHandlers[41] = new EventHandler(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedListener.BATCH);
        deferredHandlers[41] = new DeferredEventHandler(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedMainThreadListener.BATCH);
        eventIndices.put("LayerListSettings_ADD_LAYER", 42);
        changeHandlers[42] = new EventHandler(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerListener.BATCH);
        deferredHandlers[42] = new DeferredEventHandler(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerMainThreadListener.BATCH);
        eventIndices.put("LayerListSettings_LAYER_LIST", 43);
        changeHandlers[43] = new EventHandler(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListListener.BATCH);
        deferredHandlers[43] = new DeferredEventHandler(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListMainThreadListener.BATCH);
        eventIndices.put("LayerListSettings_REMOVE_LAYER", 44);
        changeHandlers[44] = new EventHandler(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerListener.BATCH);
        deferredHandlers[44] = new DeferredEventHandler(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerMainThreadListener.BATCH);
        eventIndices.put("LayerListSettings_ACTIVE_LAYER", 45);
        changeHandlers[45] = new EventHandler(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerListener.BATCH);
        deferredHandlers[45] = new DeferredEventHandler(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerMainThreadListener.BATCH);
        eventIndices.put("LayerListSettings_SELECTED_LAYER", 46);
        changeHandlers[46] = new EventHandler(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerListener.BATCH);
        deferredHandlers[46] = new DeferredEventHandler(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerMainThreadListener.BATCH);
        eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 47);
        changeHandlers[47] = new EventHandler(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorListener.BATCH);
        deferredHandlers[47] = new DeferredEventHandler(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorMainThreadListener.BATCH);
        eventIndices.put("LayerListSettings_BRING_TO_FRONT", 48);
        changeHandlers[48] = new EventHandler(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontListener.BATCH);
        deferredHandlers[48] = new DeferredEventHandler(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontMainThreadListener.BATCH);
        eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 49);
        changeHandlers[49] = new EventHandler(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyListener.BATCH);
        deferredHandlers[49] = new DeferredEventHandler(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyMainThreadListener.BATCH);
        // Slots 50 to 55 belong to ProgressState, and getIndexOf returns 50 for it. Each slot
        // pairs two Element interfaces, for example ElementCallback for the change handler and
        // ElementWriter for the deferred handler at slot 50.
        eventIndices.put("ProgressState_PREVIEW_BUSY", 50);
        changeHandlers[50] = new EventHandler(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        deferredHandlers[50] = new DeferredEventHandler(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        eventIndices.put("ProgressState_PREVIEW_IDLE", 51);
        changeHandlers[51] = new EventHandler(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        deferredHandlers[51] = new DeferredEventHandler(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        eventIndices.put("ProgressState_EXPORT_START", 52);
        changeHandlers[52] = new EventHandler(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        deferredHandlers[52] = new DeferredEventHandler(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        eventIndices.put("ProgressState_EXPORT_FINISH", 53);
        changeHandlers[53] = new EventHandler(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        deferredHandlers[53] = new DeferredEventHandler(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        eventIndices.put("ProgressState_EXPORT_PROGRESS", 54);
        changeHandlers[54] = new EventHandler(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        deferredHandlers[54] = new DeferredEventHandler(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        eventIndices.put("ProgressState_STATE_REVERTED", 55);
        changeHandlers[55] = new EventHandler(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        deferredHandlers[55] = new DeferredEventHandler(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // Slots 56 to 63 belong to TransformSettings, and getIndexOf returns 56 for it. Each slot
        // pairs two ForEach interfaces through their forEachAdapter fields.
        eventIndices.put("TransformSettings_STATE_REVERTED", 56);
        changeHandlers[56] = new EventHandler(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        deferredHandlers[56] = new DeferredEventHandler(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        eventIndices.put("TransformSettings_ASPECT", 57);
        changeHandlers[57] = new EventHandler(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        deferredHandlers[57] = new DeferredEventHandler(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        eventIndices.put("TransformSettings_CROP_RECT", 58);
        changeHandlers[58] = new EventHandler(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        deferredHandlers[58] = new DeferredEventHandler(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        eventIndices.put("TransformSettings_ROTATION", 59);
        changeHandlers[59] = new EventHandler(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        deferredHandlers[59] = new DeferredEventHandler(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        eventIndices.put("TransformSettings_ORIENTATION", 60);
        changeHandlers[60] = new EventHandler(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        deferredHandlers[60] = new DeferredEventHandler(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 61);
        changeHandlers[61] = new EventHandler(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        deferredHandlers[61] = new DeferredEventHandler(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 62);
        changeHandlers[62] = new EventHandler(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        deferredHandlers[62] = new DeferredEventHandler(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 63);
        changeHandlers[63] = new EventHandler(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        deferredHandlers[63] = new DeferredEventHandler(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
        // Slots 64 and 65 belong to UiConfigBrush, and getIndexOf returns 64 for it.
        eventIndices.put("UiConfigBrush_CONFIG_DIRTY", 64);
        changeHandlers[64] = new EventHandler(manager, dirtyFlags, "UiConfigBrush_CONFIG_DIRTY", ForEachDelegate.forEachAdapter);
        deferredHandlers[64] = new DeferredEventHandler(manager, dirtyFlags, "UiConfigBrush_CONFIG_DIRTY", ForEachWorker.forEachAdapter);
        eventIndices.put("UiConfigBrush_STATE_REVERTED", 65);
        changeHandlers[65] = new EventHandler(manager, dirtyFlags, "UiConfigBrush_STATE_REVERTED", ForEachRunner.forEachAdapter);
        deferredHandlers[65] = new DeferredEventHandler(manager, dirtyFlags, "UiConfigBrush_STATE_REVERTED", ForEachExecutor.forEachAdapter);
        // Slots 66 and 67 belong to UiConfigTheme, and getIndexOf returns 66 for it.
        eventIndices.put("UiConfigTheme_CONFIG_DIRTY", 66);
        changeHandlers[66] = new EventHandler(manager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.iterableAdapter);
        deferredHandlers[66] = new DeferredEventHandler(manager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.iterableAdapter);
        eventIndices.put("UiConfigTheme_STATE_REVERTED", 67);
        changeHandlers[67] = new EventHandler(manager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.iterableAdapter);
        deferredHandlers[67] = new DeferredEventHandler(manager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.iterableAdapter);
        // Slots 68 and 69 belong to UiState, and getIndexOf returns 68 for it.
        eventIndices.put("UiState_TOOL_MODE", 68);
        changeHandlers[68] = new EventHandler(manager, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.iterableAdapter);
        deferredHandlers[68] = new DeferredEventHandler(manager, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.iterableAdapter);
        eventIndices.put("UiState_STATE_REVERTED", 69);
        changeHandlers[69] = new EventHandler(manager, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.iterableAdapter);
        deferredHandlers[69] = new DeferredEventHandler(manager, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.iterableAdapter);
        // Slots 70 to 82 belong to UiStateMenu, the largest block with 13 slots, and getIndexOf
        // returns 70 for it.
        eventIndices.put("UiStateMenu_ACCEPT_AND_LEAVE", 70);
        changeHandlers[70] = new EventHandler(manager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.iterableAdapter);
        deferredHandlers[70] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_CANCEL_AND_LEAVE", 71);
        changeHandlers[71] = new EventHandler(manager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.iterableAdapter);
        deferredHandlers[71] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_TOOL_STACK_CHANGED", 72);
        changeHandlers[72] = new EventHandler(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.iterableAdapter);
        deferredHandlers[72] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_ENTER_GROUND", 73);
        changeHandlers[73] = new EventHandler(manager, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.iterableAdapter);
        deferredHandlers[73] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_ENTER_TOOL", 74);
        changeHandlers[74] = new EventHandler(manager, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.iterableAdapter);
        deferredHandlers[74] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_LEAVE_TOOL", 75);
        changeHandlers[75] = new EventHandler(manager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.iterableAdapter);
        deferredHandlers[75] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 76);
        changeHandlers[76] = new EventHandler(manager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.iterableAdapter);
        deferredHandlers[76] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_ACCEPT_CLICKED", 77);
        changeHandlers[77] = new EventHandler(manager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.iterableAdapter);
        deferredHandlers[77] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_CANCEL_CLICKED", 78);
        changeHandlers[78] = new EventHandler(manager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.iterableAdapter);
        deferredHandlers[78] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_CLOSE_CLICKED", 79);
        changeHandlers[79] = new EventHandler(manager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.iterableAdapter);
        deferredHandlers[79] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_SAVE_CLICKED", 80);
        changeHandlers[80] = new EventHandler(manager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.iterableAdapter);
        deferredHandlers[80] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_REFRESH_PANEL", 81);
        changeHandlers[81] = new EventHandler(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.iterableAdapter);
        deferredHandlers[81] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.iterableAdapter);
        // Slot 82 is the last one, so the highest valid index is one less than the array length of
        // 83.
        eventIndices.put("UiStateMenu_STATE_REVERTED", 82);
        changeHandlers[82] = new EventHandler(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.iterableAdapter);
        deferredHandlers[82] = new DeferredEventHandler(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.iterableAdapter);
    }

    /**
     * Returns the first slot of the block owned by the state class that clazz is, or extends, and
     * -1 if it matches none of the 14 types. The checks run in a fixed order and the first
     * assignable one wins. For BrushSettings.class, the tests for AssetConfig through
     * UiConfigBrush fail and the BrushSettings test returns 2. A subclass of EditorShowState
     * returns 20, and String returns -1. clazz must not be null, because isAssignableFrom throws
     * NullPointerException on null.
     */
    @Override
    public int getIndexOf(Class clazz) {
        if (AssetConfig.class.isAssignableFrom(clazz)) {
            return 0;
        }
        // The checks are not in slot order, so if a class is assignable to two of these types, the
        // earlier check below decides the result.
        if (UiConfigTheme.class.isAssignableFrom(clazz)) {
            return 66;
        }
        if (ColorPipetteState.class.isAssignableFrom(clazz)) {
            return 7;
        }
        if (EditorLoadSettings.class.isAssignableFrom(clazz)) {
            return 11;
        }
        if (TransformSettings.class.isAssignableFrom(clazz)) {
            return 56;
        }
        if (UiState.class.isAssignableFrom(clazz)) {
            return 68;
        }
        if (UiConfigBrush.class.isAssignableFrom(clazz)) {
            return 64;
        }
        if (BrushSettings.class.isAssignableFrom(clazz)) {
            return 2;
        }
        if (EditorShowState.class.isAssignableFrom(clazz)) {
            return 20;
        }
        if (EditorSaveSettings.class.isAssignableFrom(clazz)) {
            return 16;
        }
        if (LayerListSettings.class.isAssignableFrom(clazz)) {
            return 41;
        }
        if (ProgressState.class.isAssignableFrom(clazz)) {
            return 50;
        }
        if (HistoryState.class.isAssignableFrom(clazz)) {
            return 35;
        }
        // This is the last check, and it covers both outcomes: 70 for UiStateMenu and its
        // subclasses, and -1 for anything that reached this point without matching.
        return UiStateMenu.class.isAssignableFrom(clazz) ? 70 : -1;
    }

    /**
     * Returns the eventIndices field itself, not a copy, so entries a caller adds or removes
     * change name resolution for this registry.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return eventIndices;
    }

    /**
     * Marks slot versionsPosition dirty and fires both of its handlers. The index must be 0 to 82,
     * on an instance built with a manager. For setVersion(4), dirtyFlags[4] becomes true and each
     * collection pending in changeHandlers[4] goes to BrushSettingsColorListener.BATCH on this
     * thread. deferredHandlers[4] then posts a single task that hands the same collections to
     * BrushSettingsColorMainThreadListener.BATCH.
     */
    @Override
    public void setVersion(int versionsPosition) {
        // The flag is set before either flush, so anything reading the shared array while those
        // actions run, or when the posted task runs, already sees this slot as dirty.
        dirtyFlags[versionsPosition] = true;
        EventHandler changeHandler = changeHandlers[versionsPosition];
        EventHandler deferredHandler = deferredHandlers[versionsPosition];

        // The immediate handler runs first and finishes all its actions before this call
        // continues. The guard only matters if a slot was left empty, and the manager constructor
        // fills every slot from 0 to 82.
        if (changeHandler != null) {
            changeHandler.flush();
        }

        // The deferred flush only schedules work and returns at once. If a run for this slot is
        // already scheduled but has not started, nothing new is posted.
        if (deferredHandler != null) {
            deferredHandler.flush();
        }
    }

    /**
     * Resolves the listener's class to a handler class and finds or creates the one collection for
     * that class, then adds the listener to it. A new collection is routed into the event handlers
     * before it is cached, so it is routed exactly once. A listener whose class and superclasses
     * have no registry entry is ignored without any error. listener must not be null, because
     * getClass is called on it.
     */
    @Override
    public void addListener(Object listener) {
        // The cache is read under stateLock and keyed by the handler class found in the registry,
        // the same key the collection created below is stored under.
        ObjectCollection handler = null;

        // handler was set to null just above, so this block runs on every call.
        if (handler == null) {
            // The lock is held through the registry walk, the cache lookup, creation, routing and
            // caching. Each exit path below releases it before returning or before adding the
            // listener.
            stateLock.lock();
            // The walk starts at the listener's own class and climbs superclasses until one is
            // mapped. If C extends B and only B is mapped, C misses, B hits, and the loop ends
            // with B's handler class. If nothing is mapped, the walk looks up C, B and Object
            // itself, then stops on the Object test.
            Class testClass = listener.getClass();
            Class newHandlerClass = PanelClassRegistry.panelClassMap.get(testClass);
            while (newHandlerClass == null) {
                testClass = testClass.getSuperclass();
                newHandlerClass = PanelClassRegistry.panelClassMap.get(testClass);
                if (testClass == null || testClass == Object.class) {
                    break;
                }
            }

            // With no mapping anywhere in the hierarchy, the method returns without registering
            // the listener anywhere.
            if (newHandlerClass == null) {
                stateLock.unlock();
                return;
            }

            // A cached collection is already routed into its handlers. The lock is released first
            // and the listener is then added, so the new listener receives events through the
            // existing routing.
            handler = handlersByClass.get(newHandlerClass);
            if (handler != null) {
                stateLock.unlock();
                handler.add(listener);
                return;
            }

            // Reflection creates the collection, so the handler class needs an accessible
            // no-argument constructor. Failures are only printed, not rethrown.
            try {
                handler = (ObjectCollection) newHandlerClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Routing happens before caching, and both happen under stateLock. A concurrent
            // addListener for the same class waits on the lock and then takes the cached branch
            // above, instead of routing a second collection.
            routeToHandlers(handler);
            handlersByClass.put(newHandlerClass, handler);
            stateLock.unlock();
        }

        // Reached only after creating a new collection. The add runs after the lock is released,
        // like the cached branch does.
        handler.add(listener);
    }

    /**
     * Enqueues the collection into every handler whose interface it implements. There are two
     * independent instanceof tests per slot, 166 in all, with no else between them. A collection
     * that implements BrushSettingsColorListener and HistoryStateUndoMainThreadListener lands in
     * changeHandlers[4] and deferredHandlers[35] and gets applyState called twice. One that
     * implements none is queued nowhere. In this class only this method calls enqueue, so each
     * pending list holds only collections that pass its slot's test.
     */
    protected void routeToHandlers(ObjectCollection handler) {
        if (handler instanceof AssetConfigConfigDirtyListener) {
            changeHandlers[0].enqueue(handler);
        }
        if (handler instanceof AssetConfigConfigDirtyMainThreadListener) {
            deferredHandlers[0].enqueue(handler);
        }
        if (handler instanceof AssetConfigStateRevertedListener) {
            changeHandlers[1].enqueue(handler);
        }
        if (handler instanceof AssetConfigStateRevertedMainThreadListener) {
            deferredHandlers[1].enqueue(handler);
        }
        // BrushSettings slots use consumer-named interfaces, and each test here mirrors the
        // adapter the constructor gave the same slot. The order of these tests only decides the
        // order of applyState calls on the collection.
        if (handler instanceof AssetConsumer) {
            changeHandlers[2].enqueue(handler);
        }
        if (handler instanceof OptionConsumer) {
            deferredHandlers[2].enqueue(handler);
        }
        if (handler instanceof ForEachValidator) {
            changeHandlers[3].enqueue(handler);
        }
        if (handler instanceof MarkerConsumer) {
            deferredHandlers[3].enqueue(handler);
        }
        if (handler instanceof BrushSettingsColorListener) {
            changeHandlers[4].enqueue(handler);
        }
        if (handler instanceof BrushSettingsColorMainThreadListener) {
            deferredHandlers[4].enqueue(handler);
        }
        if (handler instanceof ElementIterator) {
            changeHandlers[5].enqueue(handler);
        }
        if (handler instanceof ForEachAdder) {
            deferredHandlers[5].enqueue(handler);
        }
        if (handler instanceof ElementHandler) {
            changeHandlers[6].enqueue(handler);
        }
        if (handler instanceof ElementTransformer) {
            deferredHandlers[6].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateStateRevertedListener) {
            changeHandlers[7].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateStateRevertedMainThreadListener) {
            deferredHandlers[7].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStatePositionListener) {
            changeHandlers[8].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStatePositionMainThreadListener) {
            deferredHandlers[8].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateColorListener) {
            changeHandlers[9].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateColorMainThreadListener) {
            deferredHandlers[9].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateSmoothColorListener) {
            changeHandlers[10].enqueue(handler);
        }
        if (handler instanceof ColorPipetteStateSmoothColorMainThreadListener) {
            deferredHandlers[10].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsStateRevertedListener) {
            changeHandlers[11].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsStateRevertedMainThreadListener) {
            deferredHandlers[11].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageListener) {
            changeHandlers[12].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageMainThreadListener) {
            deferredHandlers[12].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageInfoListener) {
            changeHandlers[13].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsSourceImageInfoMainThreadListener) {
            deferredHandlers[13].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsPreviewImageReadyListener) {
            changeHandlers[14].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsPreviewImageReadyMainThreadListener) {
            deferredHandlers[14].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsImageIsBrokenListener) {
            changeHandlers[15].enqueue(handler);
        }
        if (handler instanceof EditorLoadSettingsImageIsBrokenMainThreadListener) {
            deferredHandlers[15].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsOutputPathListener) {
            changeHandlers[16].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsOutputPathMainThreadListener) {
            deferredHandlers[16].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsJpegQualityListener) {
            changeHandlers[17].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsJpegQualityMainThreadListener) {
            deferredHandlers[17].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsChangeSizeListener) {
            changeHandlers[18].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsChangeSizeMainThreadListener) {
            deferredHandlers[18].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsStateRevertedListener) {
            changeHandlers[19].enqueue(handler);
        }
        if (handler instanceof EditorSaveSettingsStateRevertedMainThreadListener) {
            deferredHandlers[19].enqueue(handler);
        }
        if (handler instanceof EditorShowStateChangeSizeListener) {
            changeHandlers[20].enqueue(handler);
        }
        if (handler instanceof EditorShowStateChangeSizeMainThreadListener) {
            deferredHandlers[20].enqueue(handler);
        }
        if (handler instanceof EditorShowStateImageRectListener) {
            changeHandlers[21].enqueue(handler);
        }
        if (handler instanceof EditorShowStateImageRectMainThreadListener) {
            deferredHandlers[21].enqueue(handler);
        }
        if (handler instanceof EditorShowStateEditModeListener) {
            changeHandlers[22].enqueue(handler);
        }
        if (handler instanceof EditorShowStateEditModeMainThreadListener) {
            deferredHandlers[22].enqueue(handler);
        }
        if (handler instanceof EditorShowStateIsReadyListener) {
            changeHandlers[23].enqueue(handler);
        }
        if (handler instanceof EditorShowStateIsReadyMainThreadListener) {
            deferredHandlers[23].enqueue(handler);
        }
        if (handler instanceof EditorShowStateCanvasModeListener) {
            changeHandlers[24].enqueue(handler);
        }
        if (handler instanceof EditorShowStateCanvasModeMainThreadListener) {
            deferredHandlers[24].enqueue(handler);
        }
        if (handler instanceof EditorShowStateStageOverlapListener) {
            changeHandlers[25].enqueue(handler);
        }
        if (handler instanceof EditorShowStateStageOverlapMainThreadListener) {
            deferredHandlers[25].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewIsReadyListener) {
            changeHandlers[26].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewIsReadyMainThreadListener) {
            deferredHandlers[26].enqueue(handler);
        }
        if (handler instanceof EditorShowStateTransformationListener) {
            changeHandlers[27].enqueue(handler);
        }
        if (handler instanceof EditorShowStateTransformationMainThreadListener) {
            deferredHandlers[27].enqueue(handler);
        }
        if (handler instanceof EditorShowStateUiOverlayInvalidListener) {
            changeHandlers[28].enqueue(handler);
        }
        if (handler instanceof EditorShowStateUiOverlayInvalidMainThreadListener) {
            deferredHandlers[28].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerDoubleTappedListener) {
            changeHandlers[29].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerDoubleTappedMainThreadListener) {
            deferredHandlers[29].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewDirtyListener) {
            changeHandlers[30].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewDirtyMainThreadListener) {
            deferredHandlers[30].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewRenderedListener) {
            changeHandlers[31].enqueue(handler);
        }
        if (handler instanceof EditorShowStatePreviewRenderedMainThreadListener) {
            deferredHandlers[31].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchStartListener) {
            changeHandlers[32].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchStartMainThreadListener) {
            deferredHandlers[32].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchEndListener) {
            changeHandlers[33].enqueue(handler);
        }
        if (handler instanceof EditorShowStateLayerTouchEndMainThreadListener) {
            deferredHandlers[33].enqueue(handler);
        }
        if (handler instanceof EditorShowStateStateRevertedListener) {
            changeHandlers[34].enqueue(handler);
        }
        if (handler instanceof EditorShowStateStateRevertedMainThreadListener) {
            deferredHandlers[34].enqueue(handler);
        }
        if (handler instanceof HistoryStateUndoListener) {
            changeHandlers[35].enqueue(handler);
        }
        if (handler instanceof HistoryStateUndoMainThreadListener) {
            deferredHandlers[35].enqueue(handler);
        }
        if (handler instanceof HistoryStateRedoListener) {
            changeHandlers[36].enqueue(handler);
        }
        if (handler instanceof HistoryStateRedoMainThreadListener) {
            deferredHandlers[36].enqueue(handler);
        }
        if (handler instanceof HistoryStateHistoryLevelListCreatedListener) {
            changeHandlers[37].enqueue(handler);
        }
        if (handler instanceof HistoryStateHistoryLevelListCreatedMainThreadListener) {
            deferredHandlers[37].enqueue(handler);
        }
        if (handler instanceof HistoryStateCurrentStateUpdatedListener) {
            changeHandlers[38].enqueue(handler);
        }
        if (handler instanceof HistoryStateCurrentStateUpdatedMainThreadListener) {
            deferredHandlers[38].enqueue(handler);
        }
        if (handler instanceof HistoryStateHistoryCreatedListener) {
            changeHandlers[39].enqueue(handler);
        }
        if (handler instanceof HistoryStateHistoryCreatedMainThreadListener) {
            deferredHandlers[39].enqueue(handler);
        }
        if (handler instanceof HistoryStateStateRevertedListener) {
            changeHandlers[40].enqueue(handler);
        }
        if (handler instanceof HistoryStateStateRevertedMainThreadListener) {
            deferredHandlers[40].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsStateRevertedListener) {
            changeHandlers[41].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsStateRevertedMainThreadListener) {
            deferredHandlers[41].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsAddLayerListener) {
            changeHandlers[42].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsAddLayerMainThreadListener) {
            deferredHandlers[42].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsLayerListListener) {
            changeHandlers[43].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsLayerListMainThreadListener) {
            deferredHandlers[43].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsRemoveLayerListener) {
            changeHandlers[44].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsRemoveLayerMainThreadListener) {
            deferredHandlers[44].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsActiveLayerListener) {
            changeHandlers[45].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsActiveLayerMainThreadListener) {
            deferredHandlers[45].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsSelectedLayerListener) {
            changeHandlers[46].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsSelectedLayerMainThreadListener) {
            deferredHandlers[46].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsBackgroundColorListener) {
            changeHandlers[47].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsBackgroundColorMainThreadListener) {
            deferredHandlers[47].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsBringToFrontListener) {
            changeHandlers[48].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsBringToFrontMainThreadListener) {
            deferredHandlers[48].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsPreviewDirtyListener) {
            changeHandlers[49].enqueue(handler);
        }
        if (handler instanceof LayerListSettingsPreviewDirtyMainThreadListener) {
            deferredHandlers[49].enqueue(handler);
        }
        // ProgressState slots 50 to 55 test the Element interfaces in the same change and deferred
        // pairs that the constructor used for their adapters.
        if (handler instanceof ElementCallback) {
            changeHandlers[50].enqueue(handler);
        }
        if (handler instanceof ElementWriter) {
            deferredHandlers[50].enqueue(handler);
        }
        if (handler instanceof ElementPusher) {
            changeHandlers[51].enqueue(handler);
        }
        if (handler instanceof ElementFeeder) {
            deferredHandlers[51].enqueue(handler);
        }
        if (handler instanceof ElementTarget) {
            changeHandlers[52].enqueue(handler);
        }
        if (handler instanceof ElementDelegate) {
            deferredHandlers[52].enqueue(handler);
        }
        if (handler instanceof ElementEmitter) {
            changeHandlers[53].enqueue(handler);
        }
        if (handler instanceof ElementProcessor) {
            deferredHandlers[53].enqueue(handler);
        }
        if (handler instanceof ElementRecorder) {
            changeHandlers[54].enqueue(handler);
        }
        if (handler instanceof ElementPublisher) {
            deferredHandlers[54].enqueue(handler);
        }
        if (handler instanceof ElementLoader) {
            changeHandlers[55].enqueue(handler);
        }
        if (handler instanceof ElementRemover) {
            deferredHandlers[55].enqueue(handler);
        }
        // TransformSettings slots 56 to 63 test the ForEach interfaces. Each pair must match the
        // forEachAdapter fields assigned to the same slot in the constructor.
        if (handler instanceof ForEachSetter) {
            changeHandlers[56].enqueue(handler);
        }
        if (handler instanceof ForEachRemover) {
            deferredHandlers[56].enqueue(handler);
        }
        if (handler instanceof ForEachCallback) {
            changeHandlers[57].enqueue(handler);
        }
        if (handler instanceof ForEachProcessor) {
            deferredHandlers[57].enqueue(handler);
        }
        if (handler instanceof ForEachSink) {
            changeHandlers[58].enqueue(handler);
        }
        if (handler instanceof ForEachEmitter) {
            deferredHandlers[58].enqueue(handler);
        }
        if (handler instanceof ForEachUpdater) {
            changeHandlers[59].enqueue(handler);
        }
        if (handler instanceof ForEachWriter) {
            deferredHandlers[59].enqueue(handler);
        }
        if (handler instanceof ForEachObserver) {
            changeHandlers[60].enqueue(handler);
        }
        if (handler instanceof ForEachCollector) {
            deferredHandlers[60].enqueue(handler);
        }
        if (handler instanceof ForEachApplier) {
            changeHandlers[61].enqueue(handler);
        }
        if (handler instanceof ForEachMapper) {
            deferredHandlers[61].enqueue(handler);
        }
        if (handler instanceof ForEachAcceptor) {
            changeHandlers[62].enqueue(handler);
        }
        if (handler instanceof ForEachReporter) {
            deferredHandlers[62].enqueue(handler);
        }
        if (handler instanceof ForEachDispatcher) {
            changeHandlers[63].enqueue(handler);
        }
        if (handler instanceof ForEachNotifier) {
            deferredHandlers[63].enqueue(handler);
        }
        if (handler instanceof ForEachDelegate) {
            changeHandlers[64].enqueue(handler);
        }
        if (handler instanceof ForEachWorker) {
            deferredHandlers[64].enqueue(handler);
        }
        if (handler instanceof ForEachRunner) {
            changeHandlers[65].enqueue(handler);
        }
        if (handler instanceof ForEachExecutor) {
            deferredHandlers[65].enqueue(handler);
        }
        // UiConfigTheme, UiState and UiStateMenu slots from 66 onward test consumer interfaces,
        // again paired exactly with the iterableAdapter fields set in the constructor.
        if (handler instanceof ItemConsumer) {
            changeHandlers[66].enqueue(handler);
        }
        if (handler instanceof EntryConsumer) {
            deferredHandlers[66].enqueue(handler);
        }
        if (handler instanceof NodeConsumer) {
            changeHandlers[67].enqueue(handler);
        }
        if (handler instanceof SlotConsumer) {
            deferredHandlers[67].enqueue(handler);
        }
        if (handler instanceof ShaderConsumer) {
            changeHandlers[68].enqueue(handler);
        }
        if (handler instanceof SpriteConsumer) {
            deferredHandlers[68].enqueue(handler);
        }
        if (handler instanceof FontConsumer) {
            changeHandlers[69].enqueue(handler);
        }
        if (handler instanceof TextureConsumer) {
            deferredHandlers[69].enqueue(handler);
        }
        if (handler instanceof RecordConsumer) {
            changeHandlers[70].enqueue(handler);
        }
        if (handler instanceof TokenConsumer) {
            deferredHandlers[70].enqueue(handler);
        }
        if (handler instanceof CursorConsumer) {
            changeHandlers[71].enqueue(handler);
        }
        if (handler instanceof BufferConsumer) {
            deferredHandlers[71].enqueue(handler);
        }
        if (handler instanceof BrushConsumer) {
            changeHandlers[72].enqueue(handler);
        }
        if (handler instanceof StrokeConsumer) {
            deferredHandlers[72].enqueue(handler);
        }
        if (handler instanceof LayerConsumer) {
            changeHandlers[73].enqueue(handler);
        }
        if (handler instanceof TileConsumer) {
            deferredHandlers[73].enqueue(handler);
        }
        if (handler instanceof SegmentConsumer) {
            changeHandlers[74].enqueue(handler);
        }
        if (handler instanceof GroupConsumer) {
            deferredHandlers[74].enqueue(handler);
        }
        if (handler instanceof EventConsumer) {
            changeHandlers[75].enqueue(handler);
        }
        if (handler instanceof SignalConsumer) {
            deferredHandlers[75].enqueue(handler);
        }
        if (handler instanceof QueueConsumer) {
            changeHandlers[76].enqueue(handler);
        }
        if (handler instanceof TaskConsumer) {
            deferredHandlers[76].enqueue(handler);
        }
        if (handler instanceof HandleConsumer) {
            changeHandlers[77].enqueue(handler);
        }
        if (handler instanceof ChunkConsumer) {
            deferredHandlers[77].enqueue(handler);
        }
        if (handler instanceof StreamConsumer) {
            changeHandlers[78].enqueue(handler);
        }
        if (handler instanceof CountConsumer) {
            deferredHandlers[78].enqueue(handler);
        }
        if (handler instanceof FrameConsumer) {
            changeHandlers[79].enqueue(handler);
        }
        if (handler instanceof PixelConsumer) {
            deferredHandlers[79].enqueue(handler);
        }
        if (handler instanceof ShapeConsumer) {
            changeHandlers[80].enqueue(handler);
        }
        if (handler instanceof MaskConsumer) {
            deferredHandlers[80].enqueue(handler);
        }
        if (handler instanceof ParcelConsumer) {
            changeHandlers[81].enqueue(handler);
        }
        if (handler instanceof BundleConsumer) {
            deferredHandlers[81].enqueue(handler);
        }
        // This is the final pair for slot 82. A new slot needs its own pair of tests here, or its
        // handlers will never receive a collection.
        if (handler instanceof FilterConsumer) {
            changeHandlers[82].enqueue(handler);
        }
        if (handler instanceof ToolConsumer) {
            deferredHandlers[82].enqueue(handler);
        }
    }

    /**
     * Creates an EventsAttacher for the provider and keeps no reference to it, so any connection
     * to the provider has to be made inside that constructor.
     */
    @Override
    public void attachTo(SettingsProvider provider) {
        new EventsAttacher(provider);
    }

    /**
     * Finds the listener's handler class by the same superclass walk as addListener, but through
     * ImplementationRegistry.classMap. The listener is removed only if that lookup gives the key
     * the collection was cached under. The walk runs without the lock, and only the map read is
     * guarded. The collection itself stays cached and stays pending in its handlers even when it
     * becomes empty.
     */
    @Override
    public void removeListener(Object listener) {
        Class testClass = listener.getClass();
        Class handlerClass = ImplementationRegistry.classMap.get(testClass);
        while (handlerClass == null) {
            testClass = testClass.getSuperclass();
            handlerClass = ImplementationRegistry.classMap.get(testClass);
            if (testClass == null || testClass == Object.class) {
                break;
            }
        }

        // stateLock covers only the read, because addListener writes this HashMap under the same
        // lock and a HashMap is not safe for concurrent access.
        stateLock.lock();
        ObjectCollection handler = handlersByClass.get(handlerClass);
        stateLock.unlock();

        // handler is null when no class in the hierarchy was mapped, because no null key is ever
        // stored, or when no listener of that class was ever added. In either case nothing
        // happens.
        if (handler != null) {
            handler.remove(listener);
        }
    }

    /**
     * Holds the collections routed to one slot for one delivery mode and passes each of them to
     * the slot's adapter when flushed. Its lock guards the pending list in both flush and enqueue.
     * addListener holds stateLock while calling enqueue, so the lock order is always stateLock
     * first, then this lock.
     */
    protected static class EventHandler {

        protected final Lock lock = new ReentrantLock();

        protected EventStateManager manager;
        /**
         * The static adapter assigned to this slot by the PESDKEvents constructor, which receives
         * every pending collection on each flush.
         */
        protected ObjectConsumer action;
        /**
         * The same string that keys this slot in eventIndices.
         */
        protected String eventName;
        /**
         * A reference to the registry's single flag array, not a copy, so flags set by setVersion
         * are visible here.
         */
        protected boolean[] dirtyFlags;
        /**
         * Collections routed to this slot. addIfAbsent keeps each at most once, no matter how
         * often it is enqueued.
         */
        protected LockedList<ObjectCollection> pending;

        public EventHandler(EventStateManager manager, boolean[] dirtyFlags, String eventName, ObjectConsumer action) {
            this.manager = manager;
            this.action = action;
            this.eventName = eventName;
            this.dirtyFlags = dirtyFlags;
            pending = new LockedList<ObjectCollection>() {   };
        }

        /**
         * Passes every pending collection to the action on the calling thread while holding the
         * lock. An enqueue on the same handler from another thread waits until the loop ends. With
         * nothing pending, it only takes and releases the lock.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection collection : pending) {
                action.accept(collection);
            }
            lock.unlock();
        }

        /**
         * applyState runs before the lock is taken and before the duplicate check, so enqueuing
         * one collection twice calls applyState twice but still leaves a single pending entry.
         */
        public void enqueue(ObjectCollection collection) {
            collection.applyState(manager, dirtyFlags);
            lock.lock();
            pending.addIfAbsent(collection);
            lock.unlock();
        }
    }

    // Runs the pending handlers on the main thread; repeated triggers before the run are coalesced.
    protected static final class DeferredEventHandler extends EventHandler {

        /**
         * True from the moment a task is posted until that task starts running. It is volatile so
         * the main thread's reset is seen by threads calling flush, and it is what keeps more than
         * one run from being queued.
         */
        protected volatile boolean scheduled = false;

        public DeferredEventHandler(EventStateManager manager, boolean[] dirtyFlags, String eventName, ObjectConsumer action) {
            super(manager, dirtyFlags, eventName, action);
        }

        /**
         * A single task object per handler, reused for every post. It runs the same loop as the
         * base flush, but wherever TaskManager executes main-thread tasks.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // The flag is cleared before the loop, not after. A setVersion that arrives while
                // the loop is running therefore posts a fresh run and is not lost. For example, a
                // flush posts a run, a second flush is ignored, the run clears the flag, and a
                // flush during its loop posts a second run.
                scheduled = false;
                lock.lock();
                for (ObjectCollection collection : pending) {
                    action.accept(collection);
                }
                lock.unlock();
            }
        };

        /**
         * synchronized makes the test and set of scheduled atomic between threads. Three
         * setVersion(20) calls before the main thread gets to the task therefore post one task and
         * cause a single pass over the pending collections.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                // This posts the reused flushTask. Actions run only when that task runs, not
                // before this method returns.
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }
}
