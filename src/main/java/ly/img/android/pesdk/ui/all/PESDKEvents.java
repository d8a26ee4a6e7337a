/*
 * Routes state-change notifications to listener objects through a table of 78 fixed integer slots.
 * The constructor fills the table, pairing each string key in keyIndices with a direct Listener
 * and a DeferredListener that share one changedFlags array. addListener resolves a listener's
 * class to a handler collection and creates that collection once; registerHandler then enqueues it
 * into every slot whose consumer interface it implements. setVersion marks a slot as changed and
 * flushes it: the direct Listener hands each queued collection to its ObjectConsumer at once,
 * while the DeferredListener merges repeated requests into one main-thread task. getIndexOf
 * returns the first slot of a state class, and that class's event keys follow it in a contiguous
 * run.
 */
package ly.img.android.pesdk.ui.all;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.AssetConfigConfigDirtyConsumer;
import ly.img.android.consumer.AssetConfigConfigDirtyDeferredConsumer;
import ly.img.android.consumer.AssetConfigStateRevertedConsumer;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredConsumer;
import ly.img.android.consumer.ColorPipetteStateStateRevertedConsumer;
import ly.img.android.consumer.ColorPipetteStateStateRevertedDeferredConsumer;
import ly.img.android.consumer.ColorPipetteStatePositionConsumer;
import ly.img.android.consumer.ColorPipetteStatePositionDeferredConsumer;
import ly.img.android.consumer.ColorPipetteStateColorConsumer;
import ly.img.android.consumer.ColorPipetteStateColorDeferredConsumer;
import ly.img.android.consumer.ColorPipetteStateSmoothColorConsumer;
import ly.img.android.consumer.ColorPipetteStateSmoothColorDeferredConsumer;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedConsumer;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedDeferredConsumer;
import ly.img.android.consumer.EditorLoadSettingsSourceImageConsumer;
import ly.img.android.consumer.EditorLoadSettingsSourceImageDeferredConsumer;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoConsumer;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoDeferredConsumer;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyConsumer;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyDeferredConsumer;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenConsumer;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenDeferredConsumer;
import ly.img.android.consumer.EditorSaveSettingsOutputPathConsumer;
import ly.img.android.consumer.EditorSaveSettingsOutputPathDeferredConsumer;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityConsumer;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityDeferredConsumer;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeConsumer;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeDeferredConsumer;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedConsumer;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedDeferredConsumer;
import ly.img.android.consumer.EditorShowStateChangeSizeConsumer;
import ly.img.android.consumer.EditorShowStateChangeSizeDeferredConsumer;
import ly.img.android.consumer.EditorShowStateImageRectConsumer;
import ly.img.android.consumer.EditorShowStateImageRectDeferredConsumer;
import ly.img.android.consumer.EditorShowStateEditModeConsumer;
import ly.img.android.consumer.EditorShowStateEditModeDeferredConsumer;
import ly.img.android.consumer.EditorShowStateIsReadyConsumer;
import ly.img.android.consumer.EditorShowStateIsReadyDeferredConsumer;
import ly.img.android.consumer.EditorShowStateCanvasModeConsumer;
import ly.img.android.consumer.EditorShowStateCanvasModeDeferredConsumer;
import ly.img.android.consumer.EditorShowStateStageOverlapConsumer;
import ly.img.android.consumer.EditorShowStateStageOverlapDeferredConsumer;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyConsumer;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyDeferredConsumer;
import ly.img.android.consumer.EditorShowStateTransformationConsumer;
import ly.img.android.consumer.EditorShowStateTransformationDeferredConsumer;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidConsumer;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidDeferredConsumer;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedConsumer;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedDeferredConsumer;
import ly.img.android.consumer.EditorShowStatePreviewDirtyConsumer;
import ly.img.android.consumer.EditorShowStatePreviewDirtyDeferredConsumer;
import ly.img.android.consumer.EditorShowStatePreviewRenderedConsumer;
import ly.img.android.consumer.EditorShowStatePreviewRenderedDeferredConsumer;
import ly.img.android.consumer.EditorShowStateLayerTouchStartConsumer;
import ly.img.android.consumer.EditorShowStateLayerTouchStartDeferredConsumer;
import ly.img.android.consumer.EditorShowStateLayerTouchEndConsumer;
import ly.img.android.consumer.EditorShowStateLayerTouchEndDeferredConsumer;
import ly.img.android.consumer.EditorShowStateStateRevertedConsumer;
import ly.img.android.consumer.EditorShowStateStateRevertedDeferredConsumer;
import ly.img.android.consumer.HistoryStateUndoConsumer;
import ly.img.android.consumer.HistoryStateUndoDeferredConsumer;
import ly.img.android.consumer.HistoryStateRedoConsumer;
import ly.img.android.consumer.HistoryStateRedoDeferredConsumer;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedConsumer;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedDeferredConsumer;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedConsumer;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedDeferredConsumer;
import ly.img.android.consumer.HistoryStateHistoryCreatedConsumer;
import ly.img.android.consumer.HistoryStateHistoryCreatedDeferredConsumer;
import ly.img.android.consumer.HistoryStateStateRevertedConsumer;
import ly.img.android.consumer.HistoryStateStateRevertedDeferredConsumer;
import ly.img.android.consumer.LayerListSettingsStateRevertedConsumer;
import ly.img.android.consumer.LayerListSettingsStateRevertedDeferredConsumer;
import ly.img.android.consumer.LayerListSettingsAddLayerConsumer;
import ly.img.android.consumer.LayerListSettingsAddLayerDeferredConsumer;
import ly.img.android.consumer.LayerListSettingsLayerListConsumer;
import ly.img.android.consumer.LayerListSettingsLayerListDeferredConsumer;
import ly.img.android.consumer.LayerListSettingsRemoveLayerConsumer;
import ly.img.android.consumer.LayerListSettingsRemoveLayerDeferredConsumer;
import ly.img.android.consumer.LayerListSettingsActiveLayerConsumer;
import ly.img.android.consumer.LayerListSettingsActiveLayerDeferredConsumer;
import ly.img.android.consumer.LayerListSettingsSelectedLayerConsumer;
import ly.img.android.consumer.LayerListSettingsSelectedLayerDeferredConsumer;
import ly.img.android.consumer.LayerListSettingsBackgroundColorConsumer;
import ly.img.android.consumer.LayerListSettingsBackgroundColorDeferredConsumer;
import ly.img.android.consumer.LayerListSettingsBringToFrontConsumer;
import ly.img.android.consumer.LayerListSettingsBringToFrontDeferredConsumer;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyConsumer;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyDeferredConsumer;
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
import ly.img.android.consumer.ForEachResolver;
import ly.img.android.consumer.ForEachMatcher;
import ly.img.android.consumer.ForEachInspector;
import ly.img.android.consumer.ForEachChecker;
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
import ly.img.android.consumer.SignalConsumer;
import ly.img.android.consumer.ParcelConsumer;
import ly.img.android.consumer.UiStateMenuRefreshPanelConsumer;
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
import ly.img.android.pesdk.ui.all.registry.HandlerRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Implements StateRegistry with a slot table whose indices are fixed by the order of the
 * constructor's registrations. getIndexOf and registerHandler hard-code indices that follow that
 * order, so inserting a key anywhere but the end moves every later slot out of step with both.
 * Adding one at the end also requires enlarging the three arrays, which are sized to exactly the
 * number of keys.
 */
public class PESDKEvents implements StateRegistry {


    /**
     * Maps each "StateClass_EVENT" key to its slot index, from 0 through 77. getMap returns this
     * same field, not a copy, and the field is public, so a change made by any caller affects
     * every later lookup.
     */
    public HashMap<String, Integer> keyIndices = new HashMap<String, Integer>();
    /**
     * One flag per slot. The same array reference is passed to all 156 listeners and, through
     * enqueue, to each collection's applyState. setVersion sets an entry to true, and nothing in
     * this class sets an entry back to false.
     */
    private boolean[] changedFlags;
    /**
     * Slot-indexed listeners whose flush calls the slot's consumer for every queued collection,
     * synchronously on the thread that called setVersion.
     */
    private Listener[] directListeners;
    /**
     * Slot-indexed DeferredListener instances stored under the base type. Their flush only posts
     * flushTask to the main thread and does not deliver anything itself.
     */
    private Listener[] deferredListeners;
    /**
     * Holds one ObjectCollection per collection class found in HandlerRegistry.classMap. All
     * listeners whose classes resolve to the same collection class therefore share one collection,
     * and that collection is registered in the slots only once, when it is created. Reads and
     * writes happen under lock.
     */
    private HashMap<Class<?>, ObjectCollection> handlerCache = new HashMap<Class<?>, ObjectCollection>();

    /**
     * Guards handlerCache in addListener and removeListener. It is separate from each Listener's
     * own lock, and addListener takes a slot lock, through registerHandler and enqueue, while it
     * holds this one.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Leaves keyIndices and handlerCache empty and the three slot arrays null. On an instance
     * built this way, setVersion throws NullPointerException, and so does registerHandler once a
     * collection matches any interface. getIndexOf, getMap and attachTo do not touch the arrays.
     */
    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds all 78 slots, each as a key followed by its direct and deferred listener. Every
     * listener receives the same StateHandler and the same changedFlags array, so all of them read
     * one shared set of flags.
     */
    @Keep
    public PESDKEvents(StateHandler stateManager) {
        directListeners = new Listener[78];
        deferredListeners = new Listener[78];
        changedFlags = new boolean[78];

        // counter is the index the next key receives. Each block puts its key with counter++ and
        // then fills both arrays at counter - 1, the index just handed out. Example: the first put
        // stores 0 and leaves counter at 1, so counter - 1 addresses slot 0 for both listeners.
        int counter = 0;
        // AssetConfig owns slots 0 and 1, and getIndexOf reports 0 for it. The direct listener
        // gets the plain consumer type's static field and the deferred listener gets the matching
        // Deferred type's field. registerHandler tests for those same two interfaces at this
        // index, which is what links a collection to the consumer that will call it.
        keyIndices.put("AssetConfig_CONFIG_DIRTY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyConsumer.forwarder);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredConsumer.forwarder);

        keyIndices.put("AssetConfig_STATE_REVERTED", counter++);
        // Here the static field is spelled FORWARDER rather than forwarder as in slot 0. Each
        // block reads whichever field name its consumer type declares, so a block copied from a
        // neighbour needs its field checked.
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredConsumer.FORWARDER);

        // ColorPipetteState owns slots 2 to 5, starting with its STATE_REVERTED key, so getIndexOf
        // returns 2 and the POSITION, COLOR and SMOOTH_COLOR keys sit at 3, 4 and 5.
        keyIndices.put("ColorPipetteState_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedConsumer.forwarder);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredConsumer.forwarder);

        keyIndices.put("ColorPipetteState_POSITION", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionConsumer.forwarder);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredConsumer.forwarder);

        keyIndices.put("ColorPipetteState_COLOR", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorConsumer.forwarder);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredConsumer.forwarder);

        keyIndices.put("ColorPipetteState_SMOOTH_COLOR", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorConsumer.forwarder);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredConsumer.forwarder);

        // EditorLoadSettings owns slots 6 to 10, starting with STATE_REVERTED at 6. These blocks
        // mix FORWARDER and forwarder fields: the last two keys of this run use the lower-case
        // spelling.
        keyIndices.put("EditorLoadSettings_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredConsumer.FORWARDER);

        keyIndices.put("EditorLoadSettings_SOURCE_IMAGE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredConsumer.FORWARDER);

        keyIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredConsumer.FORWARDER);

        keyIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyConsumer.forwarder);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredConsumer.forwarder);

        keyIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenConsumer.forwarder);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredConsumer.forwarder);

        // EditorSaveSettings owns slots 11 to 14. Unlike the runs before it, its STATE_REVERTED
        // key comes last, at 14, and getIndexOf returns 11, the OUTPUT_PATH key.
        keyIndices.put("EditorSaveSettings_OUTPUT_PATH", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredConsumer.FORWARDER);

        keyIndices.put("EditorSaveSettings_JPEG_QUALITY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredConsumer.FORWARDER);

        keyIndices.put("EditorSaveSettings_CHANGE_SIZE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredConsumer.FORWARDER);

        keyIndices.put("EditorSaveSettings_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredConsumer.FORWARDER);

        // EditorShowState takes the fifteen slots 15 to 29, the longest run in the table.
        // getIndexOf returns 15, its CHANGE_SIZE key, and the keys continue through IS_READY at 18
        // to STATE_REVERTED at 29.
        keyIndices.put("EditorShowState_CHANGE_SIZE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_IMAGE_RECT", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_EDIT_MODE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_IS_READY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_CANVAS_MODE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_STAGE_OVERLAP", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_PREVIEW_IS_READY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_TRANSFORMATION", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_UI_OVERLAY_INVALID", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_PREVIEW_DIRTY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_PREVIEW_RENDERED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_LAYER_TOUCH_START", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_LAYER_TOUCH_END", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredConsumer.FORWARDER);

        keyIndices.put("EditorShowState_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedConsumer.FORWARDER);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredConsumer.FORWARDER);

        // HistoryState owns slots 30 to 35. From here through slot 44, each listener is built from
        // the consumer type's BATCH field rather than from a forwarder field.
        keyIndices.put("HistoryState_UNDO", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "HistoryState_UNDO", HistoryStateUndoConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "HistoryState_UNDO", HistoryStateUndoDeferredConsumer.BATCH);

        keyIndices.put("HistoryState_REDO", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "HistoryState_REDO", HistoryStateRedoConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "HistoryState_REDO", HistoryStateRedoDeferredConsumer.BATCH);

        keyIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredConsumer.BATCH);

        keyIndices.put("HistoryState_CURRENT_STATE_UPDATED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredConsumer.BATCH);

        keyIndices.put("HistoryState_HISTORY_CREATED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredConsumer.BATCH);

        keyIndices.put("HistoryState_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredConsumer.BATCH);

        // LayerListSettings owns slots 36 to 44, again wired through BATCH fields. getIndexOf
        // returns 36, its STATE_REVERTED key.
        keyIndices.put("LayerListSettings_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredConsumer.BATCH);

        keyIndices.put("LayerListSettings_ADD_LAYER", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredConsumer.BATCH);

        keyIndices.put("LayerListSettings_LAYER_LIST", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredConsumer.BATCH);

        keyIndices.put("LayerListSettings_REMOVE_LAYER", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredConsumer.BATCH);

        keyIndices.put("LayerListSettings_ACTIVE_LAYER", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredConsumer.BATCH);

        keyIndices.put("LayerListSettings_SELECTED_LAYER", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredConsumer.BATCH);

        keyIndices.put("LayerListSettings_BACKGROUND_COLOR", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredConsumer.BATCH);

        keyIndices.put("LayerListSettings_BRING_TO_FRONT", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredConsumer.BATCH);

        keyIndices.put("LayerListSettings_PREVIEW_DIRTY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyConsumer.BATCH);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredConsumer.BATCH);

        // ProgressState owns slots 45 to 50. In this run the consumer type names do not carry the
        // key: the direct listener uses one type's forwardAll and the deferred listener another's.
        // registerHandler tests for exactly these types at 45 to 50, so any change to a pairing
        // must be made in both places.
        keyIndices.put("ProgressState_PREVIEW_BUSY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);

        keyIndices.put("ProgressState_PREVIEW_IDLE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);

        keyIndices.put("ProgressState_EXPORT_START", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);

        keyIndices.put("ProgressState_EXPORT_FINISH", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);

        keyIndices.put("ProgressState_EXPORT_PROGRESS", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);

        keyIndices.put("ProgressState_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);

        // TransformSettings owns slots 51 to 58, wired through forEachAdapter fields.
        // registerHandler tests these interfaces in a different order from the one used here. That
        // does no harm, because each test enqueues into its own fixed index.
        keyIndices.put("TransformSettings_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);

        keyIndices.put("TransformSettings_ASPECT", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);

        keyIndices.put("TransformSettings_CROP_RECT", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);

        keyIndices.put("TransformSettings_ROTATION", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);

        keyIndices.put("TransformSettings_ORIENTATION", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);

        keyIndices.put("TransformSettings_ORIENTATION_OFFSET", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);

        keyIndices.put("TransformSettings_HORIZONTAL_FLIP", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);

        keyIndices.put("TransformSettings_CROP_RECT_TRANSLATE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);

        // UiConfigMainMenu owns slots 59 and 60, the last two wired through forEachAdapter fields.
        keyIndices.put("UiConfigMainMenu_CONFIG_DIRTY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiConfigMainMenu_CONFIG_DIRTY", ForEachResolver.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiConfigMainMenu_CONFIG_DIRTY", ForEachMatcher.forEachAdapter);

        keyIndices.put("UiConfigMainMenu_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiConfigMainMenu_STATE_REVERTED", ForEachInspector.forEachAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiConfigMainMenu_STATE_REVERTED", ForEachChecker.forEachAdapter);

        // UiConfigTheme owns slots 61 and 62. This slot and every later one through 77 use
        // iterableAdapter fields.
        keyIndices.put("UiConfigTheme_CONFIG_DIRTY", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.iterableAdapter);

        keyIndices.put("UiConfigTheme_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.iterableAdapter);

        // UiState owns slots 63 and 64, with TOOL_MODE at 63, which is the index getIndexOf
        // returns.
        keyIndices.put("UiState_TOOL_MODE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiState_TOOL_MODE", ShaderConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiState_TOOL_MODE", SpriteConsumer.iterableAdapter);

        keyIndices.put("UiState_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiState_STATE_REVERTED", FontConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiState_STATE_REVERTED", TextureConsumer.iterableAdapter);

        // UiStateMenu takes the last thirteen slots, 65 to 77, starting with ACCEPT_AND_LEAVE at
        // 65.
        keyIndices.put("UiStateMenu_ACCEPT_AND_LEAVE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_CANCEL_AND_LEAVE", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_TOOL_STACK_CHANGED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_ENTER_GROUND", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_ENTER_TOOL", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_LEAVE_TOOL", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_LEAVE_TOOL", QueueConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", ParcelConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_ACCEPT_CLICKED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_CANCEL_CLICKED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_CLOSE_CLICKED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.iterableAdapter);

        keyIndices.put("UiStateMenu_SAVE_CLICKED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.iterableAdapter);

        // In this run, slot 76 is the only one whose direct consumer type carries the key in its
        // name. Its deferred consumer does not.
        keyIndices.put("UiStateMenu_REFRESH_PANEL", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_REFRESH_PANEL", UiStateMenuRefreshPanelConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.iterableAdapter);

        // Slot 77 is the last, and the array size 78 in the constructor is exactly one past it.
        keyIndices.put("UiStateMenu_STATE_REVERTED", counter++);
        directListeners[counter - 1] = new Listener(stateManager, changedFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.iterableAdapter);
        deferredListeners[counter - 1] = new DeferredListener(stateManager, changedFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.iterableAdapter);

    }


    /**
     * Returns the index of the first key registered for the given state class, or -1 when no
     * listed class is assignable from it. The tests run in the order written and the first match
     * wins, so a class extending two listed types gets the index of the one tested earlier. A null
     * argument throws NullPointerException from isAssignableFrom. Example: a subclass of
     * EditorLoadSettings yields 6, and its keys follow at 6 through 10.
     */
    @Override
    public int getIndexOf(Class clazz) {
        if (AssetConfig.class.isAssignableFrom(clazz)) {
            return 0;
        }
        // UiConfigTheme is tested second even though its slots come late in the table. The order
        // of these tests decides only which match wins, not the index returned.
        if (UiConfigTheme.class.isAssignableFrom(clazz)) {
            return 61;
        }
        if (ColorPipetteState.class.isAssignableFrom(clazz)) {
            return 2;
        }
        if (EditorLoadSettings.class.isAssignableFrom(clazz)) {
            return 6;
        }
        if (TransformSettings.class.isAssignableFrom(clazz)) {
            return 51;
        }
        if (UiConfigMainMenu.class.isAssignableFrom(clazz)) {
            return 59;
        }
        if (UiState.class.isAssignableFrom(clazz)) {
            return 63;
        }
        // 15 is the first of the fifteen EditorShowState slots. Each number returned here must
        // equal the counter value at the moment the constructor put that class's first key.
        if (EditorShowState.class.isAssignableFrom(clazz)) {
            return 15;
        }
        if (EditorSaveSettings.class.isAssignableFrom(clazz)) {
            return 11;
        }
        if (LayerListSettings.class.isAssignableFrom(clazz)) {
            return 36;
        }
        if (ProgressState.class.isAssignableFrom(clazz)) {
            return 45;
        }
        if (HistoryState.class.isAssignableFrom(clazz)) {
            return 30;
        }
        if (UiStateMenu.class.isAssignableFrom(clazz)) {
            return 65;
        }
        // A class with no slots in this registry gets -1, which is not a valid index for
        // setVersion.
        return -1;
    }

    /**
     * Returns the keyIndices field itself. A caller can resolve a key such as
     * "EditorShowState_IS_READY" to 18 and pass that number to setVersion.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return keyIndices;
    }

    /**
     * Marks slot index as changed and triggers both of its listeners. The index must be between 0
     * and 77; any other value throws ArrayIndexOutOfBoundsException before any flag is set.
     */
    @Override
    public void setVersion(int index) {
        // The flag is written before either flush. The array shared with collections through
        // applyState therefore already holds true when the consumers run.
        changedFlags[index] = true;
        Listener direct = directListeners[index];
        Listener deferred = deferredListeners[index];
        // The direct flush finishes on this thread before the deferred flush is requested.
        // Synchronous consumers are thus called before the main-thread task for this slot is even
        // posted.
        if (direct != null) {
            direct.flush();
        }
        // The deferred flush only schedules work. A second setVersion on the same slot before the
        // posted task starts adds no new task.
        if (deferred != null) {
            deferred.flush();
        }
    }

    /**
     * Resolves the listener's class to a collection class, makes sure one collection of that class
     * exists and is registered in its slots, and then adds the listener to it. A listener whose
     * class and superclasses have no entry in HandlerRegistry.classMap returns without error and
     * without being added anywhere.
     */
    @Override
    public void addListener(Object listener) {
        ObjectCollection cachedHandler;
        // The lock covers resolving the collection class and both the cache read and write, so a
        // collection is created at most once per collection class.
        lock.lock();

        Class<?> collectionClass;
        Class clazz;
        // The lookup starts at the listener's runtime class, so an entry for that exact class
        // takes precedence over entries for its superclasses.
        clazz = listener.getClass();
        collectionClass = HandlerRegistry.classMap.get(clazz);

        // Walk up the class hierarchy until a registered handler class is found
        while (collectionClass == null) {
            // Example: for a listener of class C where C extends B, B extends A and only B has an
            // entry, C misses, getSuperclass gives B, and the lookup hits, which ends the loop.
            // When getSuperclass returns null, the lookup still runs with a null key, which
            // HashMap accepts, and the break then ends the walk.
            clazz = clazz.getSuperclass();
            collectionClass = HandlerRegistry.classMap.get(clazz);
            if (clazz == null || clazz == Object.class) {
                break;
            }
        }

        if (collectionClass != null) {
            // On a cache hit the collection is already in its slots, so only the add after the
            // unlock is needed.
            cachedHandler = handlerCache.get(collectionClass);
            if (cachedHandler == null) {
                try {
                    // Reflective creation goes through the collection class's no-argument
                    // constructor. InstantiationException and IllegalAccessException are printed
                    // and not rethrown.
                    cachedHandler = (ObjectCollection) collectionClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The collection is registered before it is cached and while the lock is still
                // held. A second thread resolving the same collection class therefore waits until
                // the collection sits in every matching slot, and only then finds it in the cache.
                registerHandler(cachedHandler);
                handlerCache.put(collectionClass, cachedHandler);
            }
        } else {
            // This early return must release the lock itself, because the unlock further down is
            // reached only on the path where a collection class was found.
            lock.unlock();
            return;
        }
        lock.unlock();

        // The add happens after the lock is released, so adds to an existing collection are not
        // serialized by this registry's lock, only by whatever the collection does itself.
        cachedHandler.add(listener);
    }

    /**
     * Tests the collection against each consumer interface and enqueues it into the matching
     * direct or deferred slot. A collection implementing several interfaces joins several slots,
     * and one implementing none joins nothing. Each interface tested here is the one whose static
     * field the constructor gave that slot's listener. When called from addListener, this runs
     * under lock.
     */
    protected void registerHandler(ObjectCollection cachedHandler) {
        // enqueue calls applyState on the collection first. A collection that matches k interfaces
        // therefore receives applyState k times, once for each slot it joins.
        if (cachedHandler instanceof AssetConfigConfigDirtyConsumer) {
            directListeners[0].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof AssetConfigConfigDirtyDeferredConsumer) {
            deferredListeners[0].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof AssetConfigStateRevertedConsumer) {
            directListeners[1].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof AssetConfigStateRevertedDeferredConsumer) {
            deferredListeners[1].enqueue(cachedHandler);
        }
        // The ColorPipetteState interfaces go to slots 2 through 5, in the same order as the
        // constructor's keys.
        if (cachedHandler instanceof ColorPipetteStateStateRevertedConsumer) {
            directListeners[2].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ColorPipetteStateStateRevertedDeferredConsumer) {
            deferredListeners[2].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ColorPipetteStatePositionConsumer) {
            directListeners[3].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ColorPipetteStatePositionDeferredConsumer) {
            deferredListeners[3].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ColorPipetteStateColorConsumer) {
            directListeners[4].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ColorPipetteStateColorDeferredConsumer) {
            deferredListeners[4].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ColorPipetteStateSmoothColorConsumer) {
            directListeners[5].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ColorPipetteStateSmoothColorDeferredConsumer) {
            deferredListeners[5].enqueue(cachedHandler);
        }
        // The EditorLoadSettings interfaces go to slots 6 through 10. A collection implementing
        // only the Deferred type of a pair is enqueued only in deferredListeners and is not called
        // synchronously.
        if (cachedHandler instanceof EditorLoadSettingsStateRevertedConsumer) {
            directListeners[6].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorLoadSettingsStateRevertedDeferredConsumer) {
            deferredListeners[6].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorLoadSettingsSourceImageConsumer) {
            directListeners[7].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorLoadSettingsSourceImageDeferredConsumer) {
            deferredListeners[7].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorLoadSettingsSourceImageInfoConsumer) {
            directListeners[8].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorLoadSettingsSourceImageInfoDeferredConsumer) {
            deferredListeners[8].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorLoadSettingsPreviewImageReadyConsumer) {
            directListeners[9].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorLoadSettingsPreviewImageReadyDeferredConsumer) {
            deferredListeners[9].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorLoadSettingsImageIsBrokenConsumer) {
            directListeners[10].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorLoadSettingsImageIsBrokenDeferredConsumer) {
            deferredListeners[10].enqueue(cachedHandler);
        }
        // The EditorSaveSettings interfaces go to slots 11 through 14, with the STATE_REVERTED
        // pair at 14.
        if (cachedHandler instanceof EditorSaveSettingsOutputPathConsumer) {
            directListeners[11].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorSaveSettingsOutputPathDeferredConsumer) {
            deferredListeners[11].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorSaveSettingsJpegQualityConsumer) {
            directListeners[12].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorSaveSettingsJpegQualityDeferredConsumer) {
            deferredListeners[12].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorSaveSettingsChangeSizeConsumer) {
            directListeners[13].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorSaveSettingsChangeSizeDeferredConsumer) {
            deferredListeners[13].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorSaveSettingsStateRevertedConsumer) {
            directListeners[14].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorSaveSettingsStateRevertedDeferredConsumer) {
            deferredListeners[14].enqueue(cachedHandler);
        }
        // The fifteen EditorShowState pairs go to slots 15 through 29. Collections that handle
        // many of these events join many slots and receive applyState once for each.
        if (cachedHandler instanceof EditorShowStateChangeSizeConsumer) {
            directListeners[15].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateChangeSizeDeferredConsumer) {
            deferredListeners[15].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateImageRectConsumer) {
            directListeners[16].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateImageRectDeferredConsumer) {
            deferredListeners[16].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateEditModeConsumer) {
            directListeners[17].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateEditModeDeferredConsumer) {
            deferredListeners[17].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateIsReadyConsumer) {
            directListeners[18].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateIsReadyDeferredConsumer) {
            deferredListeners[18].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateCanvasModeConsumer) {
            directListeners[19].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateCanvasModeDeferredConsumer) {
            deferredListeners[19].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateStageOverlapConsumer) {
            directListeners[20].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateStageOverlapDeferredConsumer) {
            deferredListeners[20].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStatePreviewIsReadyConsumer) {
            directListeners[21].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStatePreviewIsReadyDeferredConsumer) {
            deferredListeners[21].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateTransformationConsumer) {
            directListeners[22].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateTransformationDeferredConsumer) {
            deferredListeners[22].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateUiOverlayInvalidConsumer) {
            directListeners[23].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateUiOverlayInvalidDeferredConsumer) {
            deferredListeners[23].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateLayerDoubleTappedConsumer) {
            directListeners[24].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateLayerDoubleTappedDeferredConsumer) {
            deferredListeners[24].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStatePreviewDirtyConsumer) {
            directListeners[25].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStatePreviewDirtyDeferredConsumer) {
            deferredListeners[25].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStatePreviewRenderedConsumer) {
            directListeners[26].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStatePreviewRenderedDeferredConsumer) {
            deferredListeners[26].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateLayerTouchStartConsumer) {
            directListeners[27].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateLayerTouchStartDeferredConsumer) {
            deferredListeners[27].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateLayerTouchEndConsumer) {
            directListeners[28].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateLayerTouchEndDeferredConsumer) {
            deferredListeners[28].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateStateRevertedConsumer) {
            directListeners[29].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EditorShowStateStateRevertedDeferredConsumer) {
            deferredListeners[29].enqueue(cachedHandler);
        }
        // The HistoryState pairs go to slots 30 through 35.
        if (cachedHandler instanceof HistoryStateUndoConsumer) {
            directListeners[30].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateUndoDeferredConsumer) {
            deferredListeners[30].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateRedoConsumer) {
            directListeners[31].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateRedoDeferredConsumer) {
            deferredListeners[31].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateHistoryLevelListCreatedConsumer) {
            directListeners[32].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateHistoryLevelListCreatedDeferredConsumer) {
            deferredListeners[32].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateCurrentStateUpdatedConsumer) {
            directListeners[33].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateCurrentStateUpdatedDeferredConsumer) {
            deferredListeners[33].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateHistoryCreatedConsumer) {
            directListeners[34].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateHistoryCreatedDeferredConsumer) {
            deferredListeners[34].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateStateRevertedConsumer) {
            directListeners[35].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HistoryStateStateRevertedDeferredConsumer) {
            deferredListeners[35].enqueue(cachedHandler);
        }
        // The LayerListSettings pairs go to slots 36 through 44.
        if (cachedHandler instanceof LayerListSettingsStateRevertedConsumer) {
            directListeners[36].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsStateRevertedDeferredConsumer) {
            deferredListeners[36].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsAddLayerConsumer) {
            directListeners[37].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsAddLayerDeferredConsumer) {
            deferredListeners[37].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsLayerListConsumer) {
            directListeners[38].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsLayerListDeferredConsumer) {
            deferredListeners[38].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsRemoveLayerConsumer) {
            directListeners[39].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsRemoveLayerDeferredConsumer) {
            deferredListeners[39].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsActiveLayerConsumer) {
            directListeners[40].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsActiveLayerDeferredConsumer) {
            deferredListeners[40].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsSelectedLayerConsumer) {
            directListeners[41].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsSelectedLayerDeferredConsumer) {
            deferredListeners[41].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsBackgroundColorConsumer) {
            directListeners[42].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsBackgroundColorDeferredConsumer) {
            deferredListeners[42].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsBringToFrontConsumer) {
            directListeners[43].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsBringToFrontDeferredConsumer) {
            deferredListeners[43].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsPreviewDirtyConsumer) {
            directListeners[44].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerListSettingsPreviewDirtyDeferredConsumer) {
            deferredListeners[44].enqueue(cachedHandler);
        }
        // The ProgressState slots 45 to 50 are matched by types whose names do not carry the key.
        // ElementCallback and ElementWriter select slot 45, the PREVIEW_BUSY key.
        if (cachedHandler instanceof ElementCallback) {
            directListeners[45].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementWriter) {
            deferredListeners[45].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementPusher) {
            directListeners[46].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementFeeder) {
            deferredListeners[46].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementTarget) {
            directListeners[47].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementDelegate) {
            deferredListeners[47].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementEmitter) {
            directListeners[48].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementProcessor) {
            deferredListeners[48].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementRecorder) {
            directListeners[49].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementPublisher) {
            deferredListeners[49].enqueue(cachedHandler);
        }
        // ElementLoader and ElementRemover select slot 50, ProgressState's STATE_REVERTED key.
        if (cachedHandler instanceof ElementLoader) {
            directListeners[50].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ElementRemover) {
            deferredListeners[50].enqueue(cachedHandler);
        }
        // ForEachCallback and ForEachProcessor select slot 52, TransformSettings_ASPECT, and are
        // tested before the slot 51 pair. Check the index of each pair rather than its position in
        // this sequence when changing it.
        if (cachedHandler instanceof ForEachCallback) {
            directListeners[52].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachProcessor) {
            deferredListeners[52].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachSetter) {
            directListeners[51].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachRemover) {
            deferredListeners[51].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachSink) {
            directListeners[53].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachEmitter) {
            deferredListeners[53].enqueue(cachedHandler);
        }
        // ForEachDispatcher and ForEachNotifier select slot 58, CROP_RECT_TRANSLATE, and are
        // tested ahead of the pairs for 54 to 57.
        if (cachedHandler instanceof ForEachDispatcher) {
            directListeners[58].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachNotifier) {
            deferredListeners[58].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachAcceptor) {
            directListeners[57].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachReporter) {
            deferredListeners[57].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachApplier) {
            directListeners[56].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachMapper) {
            deferredListeners[56].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachUpdater) {
            directListeners[54].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachWriter) {
            deferredListeners[54].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachObserver) {
            directListeners[55].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachCollector) {
            deferredListeners[55].enqueue(cachedHandler);
        }
        // ForEachResolver and ForEachMatcher select slot 59, UiConfigMainMenu_CONFIG_DIRTY, and
        // the following pair selects 60.
        if (cachedHandler instanceof ForEachResolver) {
            directListeners[59].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachMatcher) {
            deferredListeners[59].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachInspector) {
            directListeners[60].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ForEachChecker) {
            deferredListeners[60].enqueue(cachedHandler);
        }
        // ItemConsumer and EntryConsumer select slot 61, the first UiConfigTheme key.
        if (cachedHandler instanceof ItemConsumer) {
            directListeners[61].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof EntryConsumer) {
            deferredListeners[61].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof NodeConsumer) {
            directListeners[62].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof SlotConsumer) {
            deferredListeners[62].enqueue(cachedHandler);
        }
        // ShaderConsumer and SpriteConsumer select slot 63, UiState_TOOL_MODE.
        if (cachedHandler instanceof ShaderConsumer) {
            directListeners[63].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof SpriteConsumer) {
            deferredListeners[63].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof FontConsumer) {
            directListeners[64].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof TextureConsumer) {
            deferredListeners[64].enqueue(cachedHandler);
        }
        // From here to the end, the pairs fill the UiStateMenu slots 65 through 77 in the
        // constructor's order.
        if (cachedHandler instanceof RecordConsumer) {
            directListeners[65].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof TokenConsumer) {
            deferredListeners[65].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof CursorConsumer) {
            directListeners[66].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof BufferConsumer) {
            deferredListeners[66].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof BrushConsumer) {
            directListeners[67].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof StrokeConsumer) {
            deferredListeners[67].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof LayerConsumer) {
            directListeners[68].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof TileConsumer) {
            deferredListeners[68].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof SegmentConsumer) {
            directListeners[69].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof GroupConsumer) {
            deferredListeners[69].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof QueueConsumer) {
            directListeners[70].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof SignalConsumer) {
            deferredListeners[70].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof TaskConsumer) {
            directListeners[71].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ParcelConsumer) {
            deferredListeners[71].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof HandleConsumer) {
            directListeners[72].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ChunkConsumer) {
            deferredListeners[72].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof StreamConsumer) {
            directListeners[73].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof CountConsumer) {
            deferredListeners[73].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof FrameConsumer) {
            directListeners[74].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof PixelConsumer) {
            deferredListeners[74].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ShapeConsumer) {
            directListeners[75].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof MaskConsumer) {
            deferredListeners[75].enqueue(cachedHandler);
        }
        // Slot 76 pairs UiStateMenuRefreshPanelConsumer, as the direct type, with BundleConsumer,
        // as the deferred type.
        if (cachedHandler instanceof UiStateMenuRefreshPanelConsumer) {
            directListeners[76].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof BundleConsumer) {
            deferredListeners[76].enqueue(cachedHandler);
        }
        // FilterConsumer and ToolConsumer select slot 77, the final UiStateMenu_STATE_REVERTED
        // key.
        if (cachedHandler instanceof FilterConsumer) {
            directListeners[77].enqueue(cachedHandler);
        }
        if (cachedHandler instanceof ToolConsumer) {
            deferredListeners[77].enqueue(cachedHandler);
        }
    }

    /**
     * Constructs a MainMenuSetup with the given provider and keeps no reference to it. None of
     * this registry's slots or cache entries are passed along.
     */
    @Override
    public void attachTo(SettingsProvider registry) {
        new MainMenuSetup(registry);
    }

    /**
     * Looks up the shared handler collection for the listener's class under the cache lock and
     * removes the listener from it.
     */
    @Override
    public void removeListener(Object listener) {
        // The class walk mirrors the one in addListener but reads ImplementationRegistry.classMap.
        // If nothing matches, collectionClass ends up null, and because addListener only puts
        // non-null keys, the cache lookup returns null and nothing is removed.
        Class clazz = listener.getClass();
        Class collectionClass = ImplementationRegistry.classMap.get(clazz);
        while (collectionClass == null) {
            clazz = clazz.getSuperclass();
            collectionClass = ImplementationRegistry.classMap.get(clazz);
            if (clazz == null || clazz == Object.class) {
                break;
            }
        }
        // Only the cache read is locked; the remove itself runs after unlock. Nothing in this
        // class takes a collection out of handlerCache or out of a slot's pending list, so a
        // collection stays registered even after its last listener is removed.
        lock.lock();
        ObjectCollection cachedHandler = handlerCache.get(collectionClass);
        lock.unlock();

        if (cachedHandler != null) {
            cachedHandler.remove(listener);
        }
    }


    /**
     * Holds one slot's notification queue: the collections enqueued for the slot, plus the
     * consumer that delivers the event to each. flush iterates the queue under this listener's own
     * lock, and enqueue inserts under the same lock, so an insertion and a delivery on the same
     * slot do not interleave.
     */
    protected static class Listener {
        /**
         * Handed to every enqueued collection's applyState together with the shared flags.
         */
        protected StateHandler stateManager;
        /**
         * The static consumer chosen by the constructor for this slot. flush passes each pending
         * collection to its accept.
         */
        protected ObjectConsumer eventType;
        /**
         * The keyIndices string this slot was built with.
         */
        protected String key;

        /**
         * One lock per slot, so flushes on different slots do not block each other.
         */
        protected final Lock lock = new ReentrantLock();

        /**
         * The registry's changedFlags array itself, not a copy, so a flag set by setVersion is
         * visible through every listener and every collection that received it.
         */
        protected boolean[] dirtyFlags;
        protected LockedList<ObjectCollection> pending;

        /**
         * Stores the arguments as given. Every listener in one registry shares the flags array
         * that was passed in.
         */
        public Listener(StateHandler stateManager, boolean[] changedFlags, String key, ObjectConsumer eventType) {
            this.stateManager = stateManager;
            this.eventType = eventType;
            this.key = key;
            dirtyFlags = changedFlags;
            pending = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Delivers the slot's event synchronously on the caller's thread. With nothing pending, it
         * takes and releases the lock and calls nothing. An enqueue on another thread waits until
         * this iteration ends.
         */
        public void flush() {
            lock.lock();
            try {
                for (ObjectCollection collection : pending) {
                    // An exception thrown here still releases this slot's lock below.
                    eventType.accept(collection);
                }
            } finally {
                lock.unlock();
            }
        }

        public void enqueue(ObjectCollection target) {
            // applyState runs before and outside the lock, giving the collection the StateHandler
            // and the shared flags array. It runs again every time the same collection is
            // enqueued, whether or not the collection is already pending.
            target.applyState(stateManager, dirtyFlags);
            lock.lock();
            // The list insertion goes through addIfAbsent and is the only step done under the slot
            // lock, the same lock flush holds while iterating.
            pending.addIfAbsent(target);
            lock.unlock();
        }

    }

    // Coalesces flush requests into a single task handed to the TaskManager.
    protected static final class DeferredListener extends Listener {
        /**
         * True from the moment a task is posted until that task starts running. It is volatile so
         * that the main thread's reset is seen by the next flush on any other thread.
         */
        protected volatile boolean scheduled = false;

        /**
         * A single task instance, reused for every posting of this slot. Its delivery matches
         * Listener.flush: each pending collection goes to eventType.accept under the slot lock.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // The flag is cleared before iterating, so a flush request that arrives during the
                // iteration posts another run instead of being absorbed. Example: three setVersion
                // calls on one slot before the main thread runs give one posting and one accept
                // per pending collection; a fourth call made while that run iterates gives a
                // second run.
                scheduled = false;
                // Uses the lock inherited from Listener, so a concurrent enqueue on this slot
                // waits for the iteration to finish.
                lock.lock();
                try {
                    for (ObjectCollection collection : pending) {
                        eventType.accept(collection);
                    }
                } finally {
                    lock.unlock();
                }
            }
        };

        /**
         * Takes the same arguments as Listener and differs only in how flush delivers.
         */
        public DeferredListener(StateHandler stateManager, boolean[] changedFlags, String key, ObjectConsumer eventType) {
            super(stateManager, changedFlags, key, eventType);
        }

        /**
         * Synchronized on this listener, so the test and the set of scheduled happen together for
         * concurrent callers, and two threads cannot both see false and post twice. The slot lock
         * is not taken here; it is taken only when the task runs.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                // Hands the reused flushTask to TaskManager.runOnMainThread. Delivery for this
                // slot then happens in that task, not on the thread that called setVersion.
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }
}
