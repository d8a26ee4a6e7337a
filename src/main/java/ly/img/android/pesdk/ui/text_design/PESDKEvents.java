/*
 * Routes state-change notifications to listener objects through 101 numbered event slots, each
 * served by one direct handler and one throttled handler. The StateManager constructor binds every
 * "StateClass_EVENT" key to a slot and builds both handlers around a static forwarding consumer;
 * getIndexOf and the key map turn a state class or a key into a slot number. addListener maps a
 * listener's class to a collection class, creates and caches one collection per such class, and
 * enqueues it into every slot whose consumer interface it implements. setVersion marks the slot in
 * a shared flag array, then the direct handler forwards at once on the calling thread while the
 * throttled handler hands a single pass to TaskManager.runOnMainThread and folds repeated calls
 * into it.
 */
package ly.img.android.pesdk.ui.text_design;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigDirtyConsumer;
import ly.img.android.consumer.AssetConfigDirtyEntryConsumer;
import ly.img.android.consumer.AssetConfigRevertedConsumer;
import ly.img.android.consumer.AssetConfigRevertedEntryConsumer;
import ly.img.android.consumer.ColorPipetteRevertedConsumer;
import ly.img.android.consumer.ColorPipetteRevertedEntryConsumer;
import ly.img.android.consumer.ColorPipettePositionConsumer;
import ly.img.android.consumer.ColorPipettePositionEntryConsumer;
import ly.img.android.consumer.ColorPipetteColorConsumer;
import ly.img.android.consumer.ColorPipetteColorEntryConsumer;
import ly.img.android.consumer.ColorPipetteSmoothColorConsumer;
import ly.img.android.consumer.ColorPipetteSmoothColorEntryConsumer;
import ly.img.android.consumer.EditorLoadRevertedConsumer;
import ly.img.android.consumer.EditorLoadRevertedEntryConsumer;
import ly.img.android.consumer.EditorLoadSourceImageConsumer;
import ly.img.android.consumer.EditorLoadSourceImageEntryConsumer;
import ly.img.android.consumer.EditorLoadSourceImageInfoConsumer;
import ly.img.android.consumer.EditorLoadSourceImageInfoEntryConsumer;
import ly.img.android.consumer.EditorLoadPreviewImageReadyConsumer;
import ly.img.android.consumer.EditorLoadPreviewImageReadyEntryConsumer;
import ly.img.android.consumer.EditorLoadImageBrokenConsumer;
import ly.img.android.consumer.EditorLoadImageBrokenEntryConsumer;
import ly.img.android.consumer.EditorSaveOutputPathConsumer;
import ly.img.android.consumer.EditorSaveOutputPathEntryConsumer;
import ly.img.android.consumer.EditorSaveJpegQualityConsumer;
import ly.img.android.consumer.EditorSaveJpegQualityEntryConsumer;
import ly.img.android.consumer.EditorSaveChangeSizeConsumer;
import ly.img.android.consumer.EditorSaveChangeSizeEntryConsumer;
import ly.img.android.consumer.EditorSaveRevertedConsumer;
import ly.img.android.consumer.EditorSaveRevertedEntryConsumer;
import ly.img.android.consumer.EditorShowChangeSizeConsumer;
import ly.img.android.consumer.EditorShowChangeSizeEntryConsumer;
import ly.img.android.consumer.EditorShowImageRectConsumer;
import ly.img.android.consumer.EditorShowImageRectEntryConsumer;
import ly.img.android.consumer.EditorShowEditModeConsumer;
import ly.img.android.consumer.EditorShowEditModeEntryConsumer;
import ly.img.android.consumer.EditorShowReadyConsumer;
import ly.img.android.consumer.EditorShowReadyEntryConsumer;
import ly.img.android.consumer.EditorShowCanvasModeConsumer;
import ly.img.android.consumer.EditorShowCanvasModeEntryConsumer;
import ly.img.android.consumer.EditorShowStageOverlapConsumer;
import ly.img.android.consumer.EditorShowStageOverlapEntryConsumer;
import ly.img.android.consumer.EditorShowPreviewReadyConsumer;
import ly.img.android.consumer.EditorShowPreviewReadyEntryConsumer;
import ly.img.android.consumer.EditorShowTransformationConsumer;
import ly.img.android.consumer.EditorShowTransformationEntryConsumer;
import ly.img.android.consumer.EditorShowUiOverlayInvalidConsumer;
import ly.img.android.consumer.EditorShowUiOverlayInvalidEntryConsumer;
import ly.img.android.consumer.EditorShowLayerDoubleTappedConsumer;
import ly.img.android.consumer.EditorShowLayerDoubleTappedEntryConsumer;
import ly.img.android.consumer.EditorShowPreviewDirtyConsumer;
import ly.img.android.consumer.EditorShowPreviewDirtyEntryConsumer;
import ly.img.android.consumer.EditorShowPreviewRenderedConsumer;
import ly.img.android.consumer.EditorShowPreviewRenderedEntryConsumer;
import ly.img.android.consumer.EditorShowLayerTouchStartConsumer;
import ly.img.android.consumer.EditorShowLayerTouchStartEntryConsumer;
import ly.img.android.consumer.EditorShowLayerTouchEndConsumer;
import ly.img.android.consumer.EditorShowLayerTouchEndEntryConsumer;
import ly.img.android.consumer.EditorShowRevertedConsumer;
import ly.img.android.consumer.EditorShowRevertedEntryConsumer;
import ly.img.android.consumer.HistoryUndoConsumer;
import ly.img.android.consumer.HistoryUndoEntryConsumer;
import ly.img.android.consumer.HistoryRedoConsumer;
import ly.img.android.consumer.HistoryRedoEntryConsumer;
import ly.img.android.consumer.HistoryLevelListCreatedConsumer;
import ly.img.android.consumer.HistoryLevelListCreatedEntryConsumer;
import ly.img.android.consumer.HistoryCurrentStateUpdatedConsumer;
import ly.img.android.consumer.HistoryCurrentStateUpdatedEntryConsumer;
import ly.img.android.consumer.HistoryCreatedConsumer;
import ly.img.android.consumer.HistoryCreatedEntryConsumer;
import ly.img.android.consumer.HistoryRevertedConsumer;
import ly.img.android.consumer.HistoryRevertedEntryConsumer;
import ly.img.android.consumer.LayerListRevertedConsumer;
import ly.img.android.consumer.LayerListRevertedEntryConsumer;
import ly.img.android.consumer.LayerListAddLayerConsumer;
import ly.img.android.consumer.LayerListAddLayerEntryConsumer;
import ly.img.android.consumer.LayerListLayerListConsumer;
import ly.img.android.consumer.LayerListLayerListEntryConsumer;
import ly.img.android.consumer.LayerListRemoveLayerConsumer;
import ly.img.android.consumer.LayerListRemoveLayerEntryConsumer;
import ly.img.android.consumer.LayerListActiveLayerConsumer;
import ly.img.android.consumer.LayerListActiveLayerEntryConsumer;
import ly.img.android.consumer.LayerListSelectedLayerConsumer;
import ly.img.android.consumer.LayerListSelectedLayerEntryConsumer;
import ly.img.android.consumer.LayerListBackgroundColorConsumer;
import ly.img.android.consumer.LayerListBackgroundColorEntryConsumer;
import ly.img.android.consumer.LayerListBringToFrontConsumer;
import ly.img.android.consumer.LayerListBringToFrontEntryConsumer;
import ly.img.android.consumer.LayerListPreviewDirtyConsumer;
import ly.img.android.consumer.LayerListPreviewDirtyEntryConsumer;
import ly.img.android.consumer.BrushConsumer;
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
import ly.img.android.consumer.ElementUpdater;
import ly.img.android.consumer.ElementSetter;
import ly.img.android.consumer.ElementAppender;
import ly.img.android.consumer.ElementInserter;
import ly.img.android.consumer.ElementRegistrar;
import ly.img.android.consumer.ElementCounter;
import ly.img.android.consumer.ElementValidator;
import ly.img.android.consumer.ElementMapper;
import ly.img.android.consumer.ElementFilter;
import ly.img.android.consumer.ElementReducer;
import ly.img.android.consumer.ElementBuffer;
import ly.img.android.consumer.ElementQueue;
import ly.img.android.consumer.ElementStack;
import ly.img.android.consumer.ElementSorter;
import ly.img.android.consumer.ElementGrouper;
import ly.img.android.consumer.ElementMerger;
import ly.img.android.consumer.ElementSplitter;
import ly.img.android.consumer.ElementPartitioner;
import ly.img.android.consumer.ElementIndexer;
import ly.img.android.consumer.ElementLocator;
import ly.img.android.consumer.ElementResolver;
import ly.img.android.consumer.ElementBinder;
import ly.img.android.consumer.ElementLinker;
import ly.img.android.consumer.ElementWrapper;
import ly.img.android.consumer.ElementRenderer;
import ly.img.android.consumer.ElementPainter;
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
import ly.img.android.consumer.TextDesignConfigDirtyConsumer;
import ly.img.android.consumer.TextDesignConfigDirtyEntryConsumer;
import ly.img.android.consumer.TextDesignRevertedConsumer;
import ly.img.android.consumer.TextDesignRevertedEntryConsumer;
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
import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.FontConsumer;
import ly.img.android.consumer.TextureConsumer;
import ly.img.android.consumer.ShaderConsumer;
import ly.img.android.consumer.SpriteConsumer;
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.assets.font.extra.ExtraFontAssets;
import ly.img.android.pesdk.backend.model.ObjectConsumer;
import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.text_design.TextDesignBackendRegistrar;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.text_design.panelmap.TextDesignPanelMap;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Implements StateRegistry over parallel per-slot arrays: slot n of dirtyFlags, directHandlers and
 * throttledHandlers, together with the key that indexByKey maps to n, all describe one event. A
 * listener never sits in a slot itself; it is added to a shared collection, and that collection is
 * what the slots hold and forward.
 */
public class PESDKEvents implements StateRegistry {
    /**
     * Maps each event key to its slot, from 0 to 100; for example "LayerListSettings_ADD_LAYER"
     * maps to 37. Only the StateManager constructor fills it. The field is public and getMap
     * returns this same object, so a caller that edits it changes every later lookup.
     */
    public 	HashMap<String, Integer> indexByKey = new HashMap<>();
    /**
     * Caches one collection per collection class, keyed by the class resolved from
     * TextDesignPanelMap.panelMap rather than by the listener's own class. addListener writes
     * entries only while holding eventLock, so each collection class is instantiated and passed to
     * addHandlers at most once per registry.
     */
    private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<>();
    /**
     * Guards resolution, creation and caching of collections in addListener, and the cache read in
     * removeListener. It is separate from each handler's own lock, so registering a new listener
     * class never waits on a forwarding pass, although the enqueue calls made under it do.
     */
    protected Lock eventLock = new ReentrantLock();
    /**
     * One flag per slot. setVersion sets the slot's entry to true, and shown code only ever sets
     * entries, never clears them. The same array reference goes to every handler and, through
     * enqueue, to each collection's applyState, so a flag set here is visible to all of them
     * without copying.
     */
    private boolean[] dirtyFlags;
    /**
     * Handlers whose flush forwards synchronously on whatever thread calls setVersion; slot n
     * pairs with the non-Entry consumer interface for that event.
     */
    private EventHandler[] directHandlers;
    /**
     * Handlers whose flush only schedules a pass through TaskManager, so a burst of setVersion
     * calls on one slot before that pass runs yields a single delivery; slot n pairs with the
     * Entry consumer interface for that event.
     */
    private EventHandler[] throttledHandlers;

    @Keep
    public PESDKEvents() {}

    /**
     * Every handler built here keeps stateManager and passes it to applyState on each collection
     * it receives. The slots are filled from 0 to 100 in one pass, grouped in contiguous blocks
     * per state class, and each block's first slot is what getIndexOf returns for that class.
     */
    @Keep
    public PESDKEvents(StateManager stateManager) {
        // The three arrays are sized together at 101, one more than the highest slot. Adding an
        // event means raising all three sizes, adding its key and both handlers here, adding the
        // two instanceof tests in addHandlers and, for a new state class, adding a branch to
        // getIndexOf; leaving any step out sends notifications to the wrong slot or to none.
        dirtyFlags = new boolean[101];
        directHandlers = new EventHandler[101];
        throttledHandlers = new EventHandler[101];
        // Slots 0 and 1 belong to AssetConfig, and getIndexOf returns 0 for it. Every slot repeats
        // the same three steps: record the key, build a direct EventHandler with the plain
        // consumer interface's static forwarder, and build a ThrottledEventHandler with the
        // matching Entry interface's forwarder. addHandlers must test exactly those two interfaces
        // for the same slot.
        indexByKey.put("AssetConfig_CONFIG_DIRTY", 0);
        directHandlers[0] = new EventHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyConsumer.forwarder);
        throttledHandlers[0] = new ThrottledEventHandler(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyEntryConsumer.forwarder);
        indexByKey.put("AssetConfig_STATE_REVERTED", 1);
        directHandlers[1] = new EventHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigRevertedConsumer.FORWARDER);
        throttledHandlers[1] = new ThrottledEventHandler(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigRevertedEntryConsumer.FORWARDER);
        // Slots 2 to 5 belong to ColorPipetteState, and getIndexOf returns 2 for it, the block's
        // STATE_REVERTED slot. These slots, like most of the first block, use each interface's
        // lower-case forwarder field as the forwarding consumer.
        indexByKey.put("ColorPipetteState_STATE_REVERTED", 2);
        directHandlers[2] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteRevertedConsumer.forwarder);
        throttledHandlers[2] = new ThrottledEventHandler(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteRevertedEntryConsumer.forwarder);
        indexByKey.put("ColorPipetteState_POSITION", 3);
        directHandlers[3] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionConsumer.forwarder);
        throttledHandlers[3] = new ThrottledEventHandler(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionEntryConsumer.forwarder);
        indexByKey.put("ColorPipetteState_COLOR", 4);
        directHandlers[4] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorConsumer.forwarder);
        throttledHandlers[4] = new ThrottledEventHandler(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorEntryConsumer.forwarder);
        indexByKey.put("ColorPipetteState_SMOOTH_COLOR", 5);
        directHandlers[5] = new EventHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorConsumer.forwarder);
        throttledHandlers[5] = new ThrottledEventHandler(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorEntryConsumer.forwarder);
        // Slots 6 to 10 belong to EditorLoadSettings, and getIndexOf returns 6 for it. The
        // forwarding field name differs from slot to slot (FORWARDER for 6 to 8, forwarder for 9
        // and 10), so each must be copied exactly from the interface it belongs to.
        indexByKey.put("EditorLoadSettings_STATE_REVERTED", 6);
        directHandlers[6] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadRevertedConsumer.FORWARDER);
        throttledHandlers[6] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadRevertedEntryConsumer.FORWARDER);
        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        directHandlers[7] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageConsumer.FORWARDER);
        throttledHandlers[7] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageEntryConsumer.FORWARDER);
        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        directHandlers[8] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoConsumer.FORWARDER);
        throttledHandlers[8] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoEntryConsumer.FORWARDER);
        indexByKey.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        directHandlers[9] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyConsumer.forwarder);
        throttledHandlers[9] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyEntryConsumer.forwarder);
        indexByKey.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        directHandlers[10] = new EventHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageBrokenConsumer.forwarder);
        throttledHandlers[10] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageBrokenEntryConsumer.forwarder);
        // Slots 11 to 14 belong to EditorSaveSettings, and getIndexOf returns 11 for it, which
        // here is the OUTPUT_PATH slot rather than a STATE_REVERTED one, because the reverted key
        // sits last in this block.
        indexByKey.put("EditorSaveSettings_OUTPUT_PATH", 11);
        directHandlers[11] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathConsumer.FORWARDER);
        throttledHandlers[11] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathEntryConsumer.FORWARDER);
        indexByKey.put("EditorSaveSettings_JPEG_QUALITY", 12);
        directHandlers[12] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityConsumer.FORWARDER);
        throttledHandlers[12] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityEntryConsumer.FORWARDER);
        indexByKey.put("EditorSaveSettings_CHANGE_SIZE", 13);
        directHandlers[13] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeConsumer.FORWARDER);
        throttledHandlers[13] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeEntryConsumer.FORWARDER);
        indexByKey.put("EditorSaveSettings_STATE_REVERTED", 14);
        directHandlers[14] = new EventHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveRevertedConsumer.FORWARDER);
        throttledHandlers[14] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveRevertedEntryConsumer.FORWARDER);
        // Slots 15 to 29 belong to EditorShowState, the largest block before UiStateMenu, and
        // getIndexOf returns 15 for it, the CHANGE_SIZE slot; its STATE_REVERTED key sits last at
        // 29.
        indexByKey.put("EditorShowState_CHANGE_SIZE", 15);
        directHandlers[15] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeConsumer.FORWARDER);
        throttledHandlers[15] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_IMAGE_RECT", 16);
        directHandlers[16] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectConsumer.FORWARDER);
        throttledHandlers[16] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_EDIT_MODE", 17);
        directHandlers[17] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeConsumer.FORWARDER);
        throttledHandlers[17] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_IS_READY", 18);
        directHandlers[18] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowReadyConsumer.FORWARDER);
        throttledHandlers[18] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowReadyEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_CANVAS_MODE", 19);
        directHandlers[19] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeConsumer.FORWARDER);
        throttledHandlers[19] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_STAGE_OVERLAP", 20);
        directHandlers[20] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapConsumer.FORWARDER);
        throttledHandlers[20] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_PREVIEW_IS_READY", 21);
        directHandlers[21] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewReadyConsumer.FORWARDER);
        throttledHandlers[21] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewReadyEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_TRANSFORMATION", 22);
        directHandlers[22] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationConsumer.FORWARDER);
        throttledHandlers[22] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        directHandlers[23] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidConsumer.FORWARDER);
        throttledHandlers[23] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowUiOverlayInvalidEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        directHandlers[24] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedConsumer.FORWARDER);
        throttledHandlers[24] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_PREVIEW_DIRTY", 25);
        directHandlers[25] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyConsumer.FORWARDER);
        throttledHandlers[25] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_PREVIEW_RENDERED", 26);
        directHandlers[26] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedConsumer.FORWARDER);
        throttledHandlers[26] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_LAYER_TOUCH_START", 27);
        directHandlers[27] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartConsumer.FORWARDER);
        throttledHandlers[27] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_LAYER_TOUCH_END", 28);
        directHandlers[28] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndConsumer.FORWARDER);
        throttledHandlers[28] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndEntryConsumer.FORWARDER);
        indexByKey.put("EditorShowState_STATE_REVERTED", 29);
        directHandlers[29] = new EventHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowRevertedConsumer.FORWARDER);
        throttledHandlers[29] = new ThrottledEventHandler(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowRevertedEntryConsumer.FORWARDER);
        // Slots 30 to 35 belong to HistoryState, and getIndexOf returns 30 for it. From here
        // through slot 44 each handler is built with the interface's BATCH field as its forwarding
        // consumer instead of a forwarder field.
        indexByKey.put("HistoryState_UNDO", 30);
        directHandlers[30] = new EventHandler(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryUndoConsumer.BATCH);
        throttledHandlers[30] = new ThrottledEventHandler(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryUndoEntryConsumer.BATCH);
        indexByKey.put("HistoryState_REDO", 31);
        directHandlers[31] = new EventHandler(stateManager, dirtyFlags, "HistoryState_REDO", HistoryRedoConsumer.BATCH);
        throttledHandlers[31] = new ThrottledEventHandler(stateManager, dirtyFlags, "HistoryState_REDO", HistoryRedoEntryConsumer.BATCH);
        indexByKey.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        directHandlers[32] = new EventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedConsumer.BATCH);
        throttledHandlers[32] = new ThrottledEventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedEntryConsumer.BATCH);
        indexByKey.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        directHandlers[33] = new EventHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedConsumer.BATCH);
        throttledHandlers[33] = new ThrottledEventHandler(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedEntryConsumer.BATCH);
        indexByKey.put("HistoryState_HISTORY_CREATED", 34);
        directHandlers[34] = new EventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedConsumer.BATCH);
        throttledHandlers[34] = new ThrottledEventHandler(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedEntryConsumer.BATCH);
        indexByKey.put("HistoryState_STATE_REVERTED", 35);
        directHandlers[35] = new EventHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryRevertedConsumer.BATCH);
        throttledHandlers[35] = new ThrottledEventHandler(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryRevertedEntryConsumer.BATCH);
        // Slots 36 to 44 belong to LayerListSettings, and getIndexOf returns 36 for it, the
        // block's STATE_REVERTED slot; like the history block these use BATCH consumers.
        indexByKey.put("LayerListSettings_STATE_REVERTED", 36);
        directHandlers[36] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListRevertedConsumer.BATCH);
        throttledHandlers[36] = new ThrottledEventHandler(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListRevertedEntryConsumer.BATCH);
        indexByKey.put("LayerListSettings_ADD_LAYER", 37);
        directHandlers[37] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerConsumer.BATCH);
        throttledHandlers[37] = new ThrottledEventHandler(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerEntryConsumer.BATCH);
        indexByKey.put("LayerListSettings_LAYER_LIST", 38);
        directHandlers[38] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListConsumer.BATCH);
        throttledHandlers[38] = new ThrottledEventHandler(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListEntryConsumer.BATCH);
        indexByKey.put("LayerListSettings_REMOVE_LAYER", 39);
        directHandlers[39] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerConsumer.BATCH);
        throttledHandlers[39] = new ThrottledEventHandler(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerEntryConsumer.BATCH);
        indexByKey.put("LayerListSettings_ACTIVE_LAYER", 40);
        directHandlers[40] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerConsumer.BATCH);
        throttledHandlers[40] = new ThrottledEventHandler(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerEntryConsumer.BATCH);
        indexByKey.put("LayerListSettings_SELECTED_LAYER", 41);
        directHandlers[41] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerConsumer.BATCH);
        throttledHandlers[41] = new ThrottledEventHandler(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerEntryConsumer.BATCH);
        indexByKey.put("LayerListSettings_BACKGROUND_COLOR", 42);
        directHandlers[42] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorConsumer.BATCH);
        throttledHandlers[42] = new ThrottledEventHandler(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorEntryConsumer.BATCH);
        indexByKey.put("LayerListSettings_BRING_TO_FRONT", 43);
        directHandlers[43] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontConsumer.BATCH);
        throttledHandlers[43] = new ThrottledEventHandler(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontEntryConsumer.BATCH);
        indexByKey.put("LayerListSettings_PREVIEW_DIRTY", 44);
        directHandlers[44] = new EventHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyConsumer.BATCH);
        throttledHandlers[44] = new ThrottledEventHandler(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyEntryConsumer.BATCH);
        // Slots 45 to 50 belong to ProgressState, and getIndexOf returns 45 for it. From here
        // through slot 81 the paired interfaces are Element… and ForEach… types whose names do not
        // follow the key, so each pairing can only be read from this list; for instance slot 45
        // pairs ElementCallback for direct delivery with ElementWriter for throttled delivery.
        indexByKey.put("ProgressState_PREVIEW_BUSY", 45);
        directHandlers[45] = new EventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        throttledHandlers[45] = new ThrottledEventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        indexByKey.put("ProgressState_PREVIEW_IDLE", 46);
        directHandlers[46] = new EventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        throttledHandlers[46] = new ThrottledEventHandler(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        indexByKey.put("ProgressState_EXPORT_START", 47);
        directHandlers[47] = new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        throttledHandlers[47] = new ThrottledEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        indexByKey.put("ProgressState_EXPORT_FINISH", 48);
        directHandlers[48] = new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        throttledHandlers[48] = new ThrottledEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        indexByKey.put("ProgressState_EXPORT_PROGRESS", 49);
        directHandlers[49] = new EventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        throttledHandlers[49] = new ThrottledEventHandler(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        indexByKey.put("ProgressState_STATE_REVERTED", 50);
        directHandlers[50] = new EventHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        throttledHandlers[50] = new ThrottledEventHandler(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // Slots 51 to 63 belong to TextDesignLayerSettings, and getIndexOf returns 51 for it, the
        // STATE_REVERTED slot. Each pair here uses its interface's forwardAll field, and
        // addHandlers repeats the same pairs in the same slots.
        indexByKey.put("TextDesignLayerSettings_STATE_REVERTED", 51);
        directHandlers[51] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_STATE_REVERTED", ElementLinker.forwardAll);
        throttledHandlers[51] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_STATE_REVERTED", ElementWrapper.forwardAll);
        indexByKey.put("TextDesignLayerSettings_CONFIG", 52);
        directHandlers[52] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_CONFIG", ElementRegistrar.forwardAll);
        throttledHandlers[52] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_CONFIG", ElementCounter.forwardAll);
        indexByKey.put("TextDesignLayerSettings_TEXT", 53);
        directHandlers[53] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_TEXT", ElementRenderer.forwardAll);
        throttledHandlers[53] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_TEXT", ElementPainter.forwardAll);
        indexByKey.put("TextDesignLayerSettings_SEED", 54);
        directHandlers[54] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_SEED", ElementResolver.forwardAll);
        throttledHandlers[54] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_SEED", ElementBinder.forwardAll);
        indexByKey.put("TextDesignLayerSettings_COLOR", 55);
        directHandlers[55] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_COLOR", ElementUpdater.forwardAll);
        throttledHandlers[55] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_COLOR", ElementInserter.forwardAll);
        indexByKey.put("TextDesignLayerSettings_INVERT", 56);
        directHandlers[56] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_INVERT", ElementStack.forwardAll);
        throttledHandlers[56] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_INVERT", ElementSorter.forwardAll);
        indexByKey.put("TextDesignLayerSettings_PADDING", 57);
        directHandlers[57] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_PADDING", ElementGrouper.forwardAll);
        throttledHandlers[57] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_PADDING", ElementMerger.forwardAll);
        indexByKey.put("TextDesignLayerSettings_POSITION", 58);
        directHandlers[58] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_POSITION", ElementIndexer.forwardAll);
        throttledHandlers[58] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_POSITION", ElementLocator.forwardAll);
        indexByKey.put("TextDesignLayerSettings_EDIT_MODE", 59);
        directHandlers[59] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_EDIT_MODE", ElementValidator.forwardAll);
        throttledHandlers[59] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_EDIT_MODE", ElementMapper.forwardAll);
        indexByKey.put("TextDesignLayerSettings_COLOR_FILTER", 60);
        directHandlers[60] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_COLOR_FILTER", ElementSetter.forwardAll);
        throttledHandlers[60] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_COLOR_FILTER", ElementAppender.forwardAll);
        indexByKey.put("TextDesignLayerSettings_FLIP_VERTICAL", 61);
        directHandlers[61] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_FLIP_VERTICAL", ElementBuffer.forwardAll);
        throttledHandlers[61] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_FLIP_VERTICAL", ElementQueue.forwardAll);
        indexByKey.put("TextDesignLayerSettings_FLIP_HORIZONTAL", 62);
        directHandlers[62] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_FLIP_HORIZONTAL", ElementFilter.forwardAll);
        throttledHandlers[62] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_FLIP_HORIZONTAL", ElementReducer.forwardAll);
        indexByKey.put("TextDesignLayerSettings_PLACEMENT_INVALID", 63);
        directHandlers[63] = new EventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_PLACEMENT_INVALID", ElementSplitter.forwardAll);
        throttledHandlers[63] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextDesignLayerSettings_PLACEMENT_INVALID", ElementPartitioner.forwardAll);
        // Slots 64 to 73 belong to TextLayerSettings, and getIndexOf returns 64 for it. This block
        // mixes two field kinds: slots 64, 66 and 67 use ForEach… interfaces with forEachAdapter,
        // and the rest use Element… interfaces with forwardAll.
        indexByKey.put("TextLayerSettings_STATE_REVERTED", 64);
        directHandlers[64] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_STATE_REVERTED", ForEachHandler.forEachAdapter);
        throttledHandlers[64] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_STATE_REVERTED", ForEachVisitor.forEachAdapter);
        indexByKey.put("TextLayerSettings_CONFIG", 65);
        directHandlers[65] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_CONFIG", ElementFormatter.forwardAll);
        throttledHandlers[65] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_CONFIG", ElementPrinter.forwardAll);
        indexByKey.put("TextLayerSettings_POSITION", 66);
        directHandlers[66] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_POSITION", ForEachConsumer.forEachAdapter);
        throttledHandlers[66] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_POSITION", ForEachAction.forEachAdapter);
        indexByKey.put("TextLayerSettings_TEXT_SIZE", 67);
        directHandlers[67] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_TEXT_SIZE", ForEachReceiver.forEachAdapter);
        throttledHandlers[67] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_TEXT_SIZE", ForEachListener.forEachAdapter);
        indexByKey.put("TextLayerSettings_EDIT_MODE", 68);
        directHandlers[68] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_EDIT_MODE", ElementNotifier.forwardAll);
        throttledHandlers[68] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_EDIT_MODE", ElementTracker.forwardAll);
        indexByKey.put("TextLayerSettings_COLOR_FILTER", 69);
        directHandlers[69] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_COLOR_FILTER", ElementRotator.forwardAll);
        throttledHandlers[69] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_COLOR_FILTER", ElementSerializer.forwardAll);
        indexByKey.put("TextLayerSettings_FLIP_VERTICAL", 70);
        directHandlers[70] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", ElementCursor.forwardAll);
        throttledHandlers[70] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", ElementStepper.forwardAll);
        indexByKey.put("TextLayerSettings_FLIP_HORIZONTAL", 71);
        directHandlers[71] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", ElementMonitor.forwardAll);
        throttledHandlers[71] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", ElementVisitor.forwardAll);
        indexByKey.put("TextLayerSettings_PLACEMENT_INVALID", 72);
        directHandlers[72] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ElementSequencer.forwardAll);
        throttledHandlers[72] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ElementSelector.forwardAll);
        indexByKey.put("TextLayerSettings_BOUNDING_BOX", 73);
        directHandlers[73] = new EventHandler(stateManager, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", ElementMeasurer.forwardAll);
        throttledHandlers[73] = new ThrottledEventHandler(stateManager, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", ElementScaler.forwardAll);
        // Slots 74 to 81 belong to TransformSettings, and getIndexOf returns 74 for it, the
        // STATE_REVERTED slot; every pair here is a ForEach… interface with its forEachAdapter
        // field.
        indexByKey.put("TransformSettings_STATE_REVERTED", 74);
        directHandlers[74] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        throttledHandlers[74] = new ThrottledEventHandler(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        indexByKey.put("TransformSettings_ASPECT", 75);
        directHandlers[75] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        throttledHandlers[75] = new ThrottledEventHandler(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        indexByKey.put("TransformSettings_CROP_RECT", 76);
        directHandlers[76] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        throttledHandlers[76] = new ThrottledEventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        indexByKey.put("TransformSettings_ROTATION", 77);
        directHandlers[77] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        throttledHandlers[77] = new ThrottledEventHandler(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        indexByKey.put("TransformSettings_ORIENTATION", 78);
        directHandlers[78] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        throttledHandlers[78] = new ThrottledEventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        indexByKey.put("TransformSettings_ORIENTATION_OFFSET", 79);
        directHandlers[79] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        throttledHandlers[79] = new ThrottledEventHandler(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        indexByKey.put("TransformSettings_HORIZONTAL_FLIP", 80);
        directHandlers[80] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        throttledHandlers[80] = new ThrottledEventHandler(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        indexByKey.put("TransformSettings_CROP_RECT_TRANSLATE", 81);
        directHandlers[81] = new EventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        throttledHandlers[81] = new ThrottledEventHandler(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
        // Slots 82 and 83 belong to UiConfigTextDesign, and getIndexOf returns 82 for it; these
        // are the only slots built from an INSTANCE field.
        indexByKey.put("UiConfigTextDesign_CONFIG_DIRTY", 82);
        directHandlers[82] = new EventHandler(stateManager, dirtyFlags, "UiConfigTextDesign_CONFIG_DIRTY", TextDesignConfigDirtyConsumer.INSTANCE);
        throttledHandlers[82] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiConfigTextDesign_CONFIG_DIRTY", TextDesignConfigDirtyEntryConsumer.INSTANCE);
        indexByKey.put("UiConfigTextDesign_STATE_REVERTED", 83);
        directHandlers[83] = new EventHandler(stateManager, dirtyFlags, "UiConfigTextDesign_STATE_REVERTED", TextDesignRevertedConsumer.INSTANCE);
        throttledHandlers[83] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiConfigTextDesign_STATE_REVERTED", TextDesignRevertedEntryConsumer.INSTANCE);
        // Slots 84 and 85 belong to UiConfigTheme, and getIndexOf returns 84 for it. From here to
        // the last slot every handler is built from an interface's iterableAdapter field.
        indexByKey.put("UiConfigTheme_CONFIG_DIRTY", 84);
        directHandlers[84] = new EventHandler(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.iterableAdapter);
        throttledHandlers[84] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.iterableAdapter);
        indexByKey.put("UiConfigTheme_STATE_REVERTED", 85);
        directHandlers[85] = new EventHandler(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.iterableAdapter);
        throttledHandlers[85] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.iterableAdapter);
        // Slots 86 and 87 belong to UiState, and getIndexOf returns 86 for it, the TOOL_MODE slot,
        // since its reverted key follows.
        indexByKey.put("UiState_TOOL_MODE", 86);
        directHandlers[86] = new EventHandler(stateManager, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.iterableAdapter);
        throttledHandlers[86] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.iterableAdapter);
        indexByKey.put("UiState_STATE_REVERTED", 87);
        directHandlers[87] = new EventHandler(stateManager, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.iterableAdapter);
        throttledHandlers[87] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.iterableAdapter);
        // Slots 88 to 100 belong to UiStateMenu, and getIndexOf returns 88 for it. Slot 100 is the
        // highest index written, which is why all three arrays hold 101 entries.
        indexByKey.put("UiStateMenu_ACCEPT_AND_LEAVE", 88);
        directHandlers[88] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.iterableAdapter);
        throttledHandlers[88] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_CANCEL_AND_LEAVE", 89);
        directHandlers[89] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.iterableAdapter);
        throttledHandlers[89] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_TOOL_STACK_CHANGED", 90);
        directHandlers[90] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.iterableAdapter);
        throttledHandlers[90] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_ENTER_GROUND", 91);
        directHandlers[91] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.iterableAdapter);
        throttledHandlers[91] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_ENTER_TOOL", 92);
        directHandlers[92] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.iterableAdapter);
        throttledHandlers[92] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_LEAVE_TOOL", 93);
        directHandlers[93] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.iterableAdapter);
        throttledHandlers[93] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 94);
        directHandlers[94] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.iterableAdapter);
        throttledHandlers[94] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_ACCEPT_CLICKED", 95);
        directHandlers[95] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.iterableAdapter);
        throttledHandlers[95] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_CANCEL_CLICKED", 96);
        directHandlers[96] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.iterableAdapter);
        throttledHandlers[96] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_CLOSE_CLICKED", 97);
        directHandlers[97] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.iterableAdapter);
        throttledHandlers[97] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_SAVE_CLICKED", 98);
        directHandlers[98] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.iterableAdapter);
        throttledHandlers[98] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_REFRESH_PANEL", 99);
        directHandlers[99] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.iterableAdapter);
        throttledHandlers[99] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.iterableAdapter);
        indexByKey.put("UiStateMenu_STATE_REVERTED", 100);
        directHandlers[100] = new EventHandler(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.iterableAdapter);
        throttledHandlers[100] = new ThrottledEventHandler(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.iterableAdapter);
    }

    /**
     * Tests clazz against fifteen state types in written order with isAssignableFrom, so a
     * subclass maps like its parent, and returns the first slot of the matching block, or -1 when
     * none matches. For example a subclass of TransformSettings fails the first four tests, passes
     * the fifth and gets 74, the slot of "TransformSettings_STATE_REVERTED". A null clazz makes
     * isAssignableFrom throw NullPointerException.
     */
    @Override
    public int getIndexOf(Class clazz) {
        // The first passing test wins, so a class assignable to two listed types gets the earlier
        // type's slot; a class assignable to both UiState and UiStateMenu, for instance, would get
        // 86 because UiState is tested before UiStateMenu. Reordering these tests can change
        // results for such classes.
        return AssetConfig.class.isAssignableFrom(clazz) ? 0 :
            UiConfigTheme.class.isAssignableFrom(clazz) ? 84 :
            ColorPipetteState.class.isAssignableFrom(clazz) ? 2 :
            EditorLoadSettings.class.isAssignableFrom(clazz) ? 6 :
            TransformSettings.class.isAssignableFrom(clazz) ? 74 :
            TextDesignLayerSettings.class.isAssignableFrom(clazz) ? 51 :
            UiState.class.isAssignableFrom(clazz) ? 86 :
            EditorShowState.class.isAssignableFrom(clazz) ? 15 :
            UiConfigTextDesign.class.isAssignableFrom(clazz) ? 82 :
            EditorSaveSettings.class.isAssignableFrom(clazz) ? 11 :
            TextLayerSettings.class.isAssignableFrom(clazz) ? 64 :
            LayerListSettings.class.isAssignableFrom(clazz) ? 36 :
            ProgressState.class.isAssignableFrom(clazz) ? 45 :
            HistoryState.class.isAssignableFrom(clazz) ? 30 :
            UiStateMenu.class.isAssignableFrom(clazz) ? 88 : -1;
    }

    /**
     * Returns the live indexByKey map itself, not a copy, so callers see, and can change, the
     * registry's actual key-to-slot table.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return indexByKey;
    }

    /**
     * Marks slot index as changed and notifies both of its handlers. index must lie in 0 to 100 or
     * the array access throws ArrayIndexOutOfBoundsException. For example two quick calls with 37
     * make the direct handler forward to its collections twice on the calling thread, while the
     * throttled handler forwards once if its scheduled pass has not yet run.
     */
    @Override
    public void setVersion(int index) {
        // The flag is set before either handler runs, so any consumer that reads the shared array
        // during the forwarding pass already sees this slot marked.
        dirtyFlags[index] = true;
        EventHandler directHandler = directHandlers[index];
        EventHandler throttledHandler = throttledHandlers[index];
        // The StateManager constructor fills every slot from 0 to 100, so these checks skip work
        // only for a slot left unset. The direct handler finishes its whole pass before the
        // throttled one is asked to schedule.
        if (directHandler != null) directHandler.flush();
        // Returns right after scheduling; delivery for this handler happens later, when the task
        // handed to TaskManager runs.
        if (throttledHandler != null) throttledHandler.flush();
    }

    /**
     * Registers a listener by adding it to a shared collection. The collection class is found by
     * walking the listener's class chain through TextDesignPanelMap.panelMap; the collection is
     * created on first need, enqueued into its slots once, cached, and then receives the listener.
     * A listener whose class chain has no mapping is dropped without notice.
     */
    @Override
    public void addListener(Object handler) {
        // Fast path without the lock. Cache keys are collection classes, so this lookup hits only
        // when the listener's own class is itself such a key; any other listener takes the locked
        // path below, which still finds an already cached collection and does not create a second
        // one.
        ObjectCollection eventHandler = handlersByClass.get(handler.getClass());
        if (eventHandler == null) {
            // Held across resolution, creation and caching so two threads registering listeners
            // for the same collection class cannot both create and enqueue a collection; the
            // second thread finds the first one's cache entry after acquiring the lock.
            eventLock.lock();
            Class implClass = handler.getClass();
            // Starts with the listener's exact class and moves to superclasses until a mapping is
            // found. For example a listener of class B, where B extends A and only A is mapped to
            // collection class C, misses on B, moves to A and finds C on the first loop pass.
            Class eventHandlerClass = TextDesignPanelMap.panelMap.get(implClass);
            while (eventHandlerClass == null) {
                implClass = implClass.getSuperclass();
                eventHandlerClass = TextDesignPanelMap.panelMap.get(implClass);
                // The loop ends on a found mapping, or right after looking up Object, or when
                // getSuperclass returns null; a class extending Object directly therefore costs
                // two lookups, its own and Object's, before giving up.
                if (implClass == null || implClass == Object.class) break;
            }
            // No mapping anywhere in the chain: the lock is released and the listener is not
            // stored, so it receives no events and removeListener later has nothing to remove.
            if (eventHandlerClass == null) {
                eventLock.unlock();
                return;
            }
            // Second lookup is keyed by the resolved collection class, so listeners of different
            // classes that resolve to the same collection class share one collection and are
            // forwarded together.
            eventHandler = handlersByClass.get(eventHandlerClass);
            if (eventHandler == null) {
                // Reflective creation needs an accessible no-argument constructor on the
                // collection class. Either reflective exception is only printed, and execution
                // continues to addHandlers.
                try { eventHandler = (ObjectCollection) eventHandlerClass.newInstance(); } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The new collection is enqueued into its slots before it is cached, and both
                // steps happen under the lock, so any thread that later sees the cache entry also
                // finds the collection already in its slots.
                addHandlers(eventHandler);
                handlersByClass.put(eventHandlerClass, eventHandler);
            }
            // Released before the listener is added, so adding to a collection never holds the
            // registry lock.
            eventLock.unlock();
        }
        // The listener joins the collection outside eventLock, while the same collection may be in
        // the middle of a forwarding pass in some handler; any coordination between the two lies
        // in ObjectCollection itself.
        eventHandler.add(handler);
    }

    /**
     * Enqueues a collection into every slot whose interface it implements. The tests are
     * independent, so a collection implementing several interfaces lands in several handlers, and
     * each enqueue calls applyState on it again. For example a collection implementing
     * HistoryUndoConsumer and LayerListAddLayerEntryConsumer joins directHandlers[30] and
     * throttledHandlers[37]. addListener calls this once per newly created collection.
     */
    protected void addHandlers(ObjectCollection eventHandler) {
        // Each pair of tests mirrors one constructor slot: the first test puts the collection into
        // the direct handler and the second into the throttled handler, using the same two
        // interfaces whose fields were handed to that slot's handlers. A mismatch would enqueue a
        // collection into a handler whose forwarder does not expect it.
        if (eventHandler instanceof AssetConfigDirtyConsumer) directHandlers[0].enqueue(eventHandler);
        if (eventHandler instanceof AssetConfigDirtyEntryConsumer) throttledHandlers[0].enqueue(eventHandler);
        if (eventHandler instanceof AssetConfigRevertedConsumer) directHandlers[1].enqueue(eventHandler);
        if (eventHandler instanceof AssetConfigRevertedEntryConsumer) throttledHandlers[1].enqueue(eventHandler);
        if (eventHandler instanceof ColorPipetteRevertedConsumer) directHandlers[2].enqueue(eventHandler);
        if (eventHandler instanceof ColorPipetteRevertedEntryConsumer) throttledHandlers[2].enqueue(eventHandler);
        if (eventHandler instanceof ColorPipettePositionConsumer) directHandlers[3].enqueue(eventHandler);
        if (eventHandler instanceof ColorPipettePositionEntryConsumer) throttledHandlers[3].enqueue(eventHandler);
        if (eventHandler instanceof ColorPipetteColorConsumer) directHandlers[4].enqueue(eventHandler);
        if (eventHandler instanceof ColorPipetteColorEntryConsumer) throttledHandlers[4].enqueue(eventHandler);
        if (eventHandler instanceof ColorPipetteSmoothColorConsumer) directHandlers[5].enqueue(eventHandler);
        if (eventHandler instanceof ColorPipetteSmoothColorEntryConsumer) throttledHandlers[5].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadRevertedConsumer) directHandlers[6].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadRevertedEntryConsumer) throttledHandlers[6].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadSourceImageConsumer) directHandlers[7].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadSourceImageEntryConsumer) throttledHandlers[7].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadSourceImageInfoConsumer) directHandlers[8].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadSourceImageInfoEntryConsumer) throttledHandlers[8].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadPreviewImageReadyConsumer) directHandlers[9].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadPreviewImageReadyEntryConsumer) throttledHandlers[9].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadImageBrokenConsumer) directHandlers[10].enqueue(eventHandler);
        if (eventHandler instanceof EditorLoadImageBrokenEntryConsumer) throttledHandlers[10].enqueue(eventHandler);
        if (eventHandler instanceof EditorSaveOutputPathConsumer) directHandlers[11].enqueue(eventHandler);
        if (eventHandler instanceof EditorSaveOutputPathEntryConsumer) throttledHandlers[11].enqueue(eventHandler);
        if (eventHandler instanceof EditorSaveJpegQualityConsumer) directHandlers[12].enqueue(eventHandler);
        if (eventHandler instanceof EditorSaveJpegQualityEntryConsumer) throttledHandlers[12].enqueue(eventHandler);
        if (eventHandler instanceof EditorSaveChangeSizeConsumer) directHandlers[13].enqueue(eventHandler);
        if (eventHandler instanceof EditorSaveChangeSizeEntryConsumer) throttledHandlers[13].enqueue(eventHandler);
        if (eventHandler instanceof EditorSaveRevertedConsumer) directHandlers[14].enqueue(eventHandler);
        if (eventHandler instanceof EditorSaveRevertedEntryConsumer) throttledHandlers[14].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowChangeSizeConsumer) directHandlers[15].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowChangeSizeEntryConsumer) throttledHandlers[15].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowImageRectConsumer) directHandlers[16].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowImageRectEntryConsumer) throttledHandlers[16].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowEditModeConsumer) directHandlers[17].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowEditModeEntryConsumer) throttledHandlers[17].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowReadyConsumer) directHandlers[18].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowReadyEntryConsumer) throttledHandlers[18].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowCanvasModeConsumer) directHandlers[19].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowCanvasModeEntryConsumer) throttledHandlers[19].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowStageOverlapConsumer) directHandlers[20].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowStageOverlapEntryConsumer) throttledHandlers[20].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowPreviewReadyConsumer) directHandlers[21].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowPreviewReadyEntryConsumer) throttledHandlers[21].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowTransformationConsumer) directHandlers[22].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowTransformationEntryConsumer) throttledHandlers[22].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowUiOverlayInvalidConsumer) directHandlers[23].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowUiOverlayInvalidEntryConsumer) throttledHandlers[23].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowLayerDoubleTappedConsumer) directHandlers[24].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowLayerDoubleTappedEntryConsumer) throttledHandlers[24].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowPreviewDirtyConsumer) directHandlers[25].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowPreviewDirtyEntryConsumer) throttledHandlers[25].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowPreviewRenderedConsumer) directHandlers[26].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowPreviewRenderedEntryConsumer) throttledHandlers[26].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowLayerTouchStartConsumer) directHandlers[27].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowLayerTouchStartEntryConsumer) throttledHandlers[27].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowLayerTouchEndConsumer) directHandlers[28].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowLayerTouchEndEntryConsumer) throttledHandlers[28].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowRevertedConsumer) directHandlers[29].enqueue(eventHandler);
        if (eventHandler instanceof EditorShowRevertedEntryConsumer) throttledHandlers[29].enqueue(eventHandler);
        // HistoryState slots 30 to 35 and LayerListSettings slots 36 to 44 follow, matching the
        // handlers built with BATCH consumers.
        if (eventHandler instanceof HistoryUndoConsumer) directHandlers[30].enqueue(eventHandler);
        if (eventHandler instanceof HistoryUndoEntryConsumer) throttledHandlers[30].enqueue(eventHandler);
        if (eventHandler instanceof HistoryRedoConsumer) directHandlers[31].enqueue(eventHandler);
        if (eventHandler instanceof HistoryRedoEntryConsumer) throttledHandlers[31].enqueue(eventHandler);
        if (eventHandler instanceof HistoryLevelListCreatedConsumer) directHandlers[32].enqueue(eventHandler);
        if (eventHandler instanceof HistoryLevelListCreatedEntryConsumer) throttledHandlers[32].enqueue(eventHandler);
        if (eventHandler instanceof HistoryCurrentStateUpdatedConsumer) directHandlers[33].enqueue(eventHandler);
        if (eventHandler instanceof HistoryCurrentStateUpdatedEntryConsumer) throttledHandlers[33].enqueue(eventHandler);
        if (eventHandler instanceof HistoryCreatedConsumer) directHandlers[34].enqueue(eventHandler);
        if (eventHandler instanceof HistoryCreatedEntryConsumer) throttledHandlers[34].enqueue(eventHandler);
        if (eventHandler instanceof HistoryRevertedConsumer) directHandlers[35].enqueue(eventHandler);
        if (eventHandler instanceof HistoryRevertedEntryConsumer) throttledHandlers[35].enqueue(eventHandler);
        if (eventHandler instanceof LayerListRevertedConsumer) directHandlers[36].enqueue(eventHandler);
        if (eventHandler instanceof LayerListRevertedEntryConsumer) throttledHandlers[36].enqueue(eventHandler);
        if (eventHandler instanceof LayerListAddLayerConsumer) directHandlers[37].enqueue(eventHandler);
        if (eventHandler instanceof LayerListAddLayerEntryConsumer) throttledHandlers[37].enqueue(eventHandler);
        if (eventHandler instanceof LayerListLayerListConsumer) directHandlers[38].enqueue(eventHandler);
        if (eventHandler instanceof LayerListLayerListEntryConsumer) throttledHandlers[38].enqueue(eventHandler);
        if (eventHandler instanceof LayerListRemoveLayerConsumer) directHandlers[39].enqueue(eventHandler);
        if (eventHandler instanceof LayerListRemoveLayerEntryConsumer) throttledHandlers[39].enqueue(eventHandler);
        if (eventHandler instanceof LayerListActiveLayerConsumer) directHandlers[40].enqueue(eventHandler);
        if (eventHandler instanceof LayerListActiveLayerEntryConsumer) throttledHandlers[40].enqueue(eventHandler);
        if (eventHandler instanceof LayerListSelectedLayerConsumer) directHandlers[41].enqueue(eventHandler);
        if (eventHandler instanceof LayerListSelectedLayerEntryConsumer) throttledHandlers[41].enqueue(eventHandler);
        if (eventHandler instanceof LayerListBackgroundColorConsumer) directHandlers[42].enqueue(eventHandler);
        if (eventHandler instanceof LayerListBackgroundColorEntryConsumer) throttledHandlers[42].enqueue(eventHandler);
        if (eventHandler instanceof LayerListBringToFrontConsumer) directHandlers[43].enqueue(eventHandler);
        if (eventHandler instanceof LayerListBringToFrontEntryConsumer) throttledHandlers[43].enqueue(eventHandler);
        if (eventHandler instanceof LayerListPreviewDirtyConsumer) directHandlers[44].enqueue(eventHandler);
        if (eventHandler instanceof LayerListPreviewDirtyEntryConsumer) throttledHandlers[44].enqueue(eventHandler);
        // ProgressState slots 45 to 50 and then TextDesignLayerSettings slots 51 to 63; from here
        // through slot 81 the interface names do not follow the keys, so each test must be checked
        // against the constructor line of the same slot, such as ElementLinker and ElementWrapper
        // for slot 51.
        if (eventHandler instanceof ElementCallback) directHandlers[45].enqueue(eventHandler);
        if (eventHandler instanceof ElementWriter) throttledHandlers[45].enqueue(eventHandler);
        if (eventHandler instanceof ElementPusher) directHandlers[46].enqueue(eventHandler);
        if (eventHandler instanceof ElementFeeder) throttledHandlers[46].enqueue(eventHandler);
        if (eventHandler instanceof ElementTarget) directHandlers[47].enqueue(eventHandler);
        if (eventHandler instanceof ElementDelegate) throttledHandlers[47].enqueue(eventHandler);
        if (eventHandler instanceof ElementEmitter) directHandlers[48].enqueue(eventHandler);
        if (eventHandler instanceof ElementProcessor) throttledHandlers[48].enqueue(eventHandler);
        if (eventHandler instanceof ElementRecorder) directHandlers[49].enqueue(eventHandler);
        if (eventHandler instanceof ElementPublisher) throttledHandlers[49].enqueue(eventHandler);
        if (eventHandler instanceof ElementLoader) directHandlers[50].enqueue(eventHandler);
        if (eventHandler instanceof ElementRemover) throttledHandlers[50].enqueue(eventHandler);
        if (eventHandler instanceof ElementLinker) directHandlers[51].enqueue(eventHandler);
        if (eventHandler instanceof ElementWrapper) throttledHandlers[51].enqueue(eventHandler);
        if (eventHandler instanceof ElementRegistrar) directHandlers[52].enqueue(eventHandler);
        if (eventHandler instanceof ElementCounter) throttledHandlers[52].enqueue(eventHandler);
        if (eventHandler instanceof ElementRenderer) directHandlers[53].enqueue(eventHandler);
        if (eventHandler instanceof ElementPainter) throttledHandlers[53].enqueue(eventHandler);
        if (eventHandler instanceof ElementResolver) directHandlers[54].enqueue(eventHandler);
        if (eventHandler instanceof ElementBinder) throttledHandlers[54].enqueue(eventHandler);
        if (eventHandler instanceof ElementUpdater) directHandlers[55].enqueue(eventHandler);
        if (eventHandler instanceof ElementInserter) throttledHandlers[55].enqueue(eventHandler);
        if (eventHandler instanceof ElementStack) directHandlers[56].enqueue(eventHandler);
        if (eventHandler instanceof ElementSorter) throttledHandlers[56].enqueue(eventHandler);
        if (eventHandler instanceof ElementGrouper) directHandlers[57].enqueue(eventHandler);
        if (eventHandler instanceof ElementMerger) throttledHandlers[57].enqueue(eventHandler);
        if (eventHandler instanceof ElementIndexer) directHandlers[58].enqueue(eventHandler);
        if (eventHandler instanceof ElementLocator) throttledHandlers[58].enqueue(eventHandler);
        if (eventHandler instanceof ElementValidator) directHandlers[59].enqueue(eventHandler);
        if (eventHandler instanceof ElementMapper) throttledHandlers[59].enqueue(eventHandler);
        if (eventHandler instanceof ElementSetter) directHandlers[60].enqueue(eventHandler);
        if (eventHandler instanceof ElementAppender) throttledHandlers[60].enqueue(eventHandler);
        if (eventHandler instanceof ElementBuffer) directHandlers[61].enqueue(eventHandler);
        if (eventHandler instanceof ElementQueue) throttledHandlers[61].enqueue(eventHandler);
        if (eventHandler instanceof ElementFilter) directHandlers[62].enqueue(eventHandler);
        if (eventHandler instanceof ElementReducer) throttledHandlers[62].enqueue(eventHandler);
        if (eventHandler instanceof ElementSplitter) directHandlers[63].enqueue(eventHandler);
        if (eventHandler instanceof ElementPartitioner) throttledHandlers[63].enqueue(eventHandler);
        // TextLayerSettings slots 64 to 73 mix ForEach… tests (64, 66, 67) with Element… tests, in
        // the same order the constructor uses; TransformSettings slots 74 to 81 follow with
        // ForEach… tests only.
        if (eventHandler instanceof ForEachHandler) directHandlers[64].enqueue(eventHandler);
        if (eventHandler instanceof ForEachVisitor) throttledHandlers[64].enqueue(eventHandler);
        if (eventHandler instanceof ElementFormatter) directHandlers[65].enqueue(eventHandler);
        if (eventHandler instanceof ElementPrinter) throttledHandlers[65].enqueue(eventHandler);
        if (eventHandler instanceof ForEachConsumer) directHandlers[66].enqueue(eventHandler);
        if (eventHandler instanceof ForEachAction) throttledHandlers[66].enqueue(eventHandler);
        if (eventHandler instanceof ForEachReceiver) directHandlers[67].enqueue(eventHandler);
        if (eventHandler instanceof ForEachListener) throttledHandlers[67].enqueue(eventHandler);
        if (eventHandler instanceof ElementNotifier) directHandlers[68].enqueue(eventHandler);
        if (eventHandler instanceof ElementTracker) throttledHandlers[68].enqueue(eventHandler);
        if (eventHandler instanceof ElementRotator) directHandlers[69].enqueue(eventHandler);
        if (eventHandler instanceof ElementSerializer) throttledHandlers[69].enqueue(eventHandler);
        if (eventHandler instanceof ElementCursor) directHandlers[70].enqueue(eventHandler);
        if (eventHandler instanceof ElementStepper) throttledHandlers[70].enqueue(eventHandler);
        if (eventHandler instanceof ElementMonitor) directHandlers[71].enqueue(eventHandler);
        if (eventHandler instanceof ElementVisitor) throttledHandlers[71].enqueue(eventHandler);
        if (eventHandler instanceof ElementSequencer) directHandlers[72].enqueue(eventHandler);
        if (eventHandler instanceof ElementSelector) throttledHandlers[72].enqueue(eventHandler);
        if (eventHandler instanceof ElementMeasurer) directHandlers[73].enqueue(eventHandler);
        if (eventHandler instanceof ElementScaler) throttledHandlers[73].enqueue(eventHandler);
        if (eventHandler instanceof ForEachSetter) directHandlers[74].enqueue(eventHandler);
        if (eventHandler instanceof ForEachRemover) throttledHandlers[74].enqueue(eventHandler);
        if (eventHandler instanceof ForEachCallback) directHandlers[75].enqueue(eventHandler);
        if (eventHandler instanceof ForEachProcessor) throttledHandlers[75].enqueue(eventHandler);
        if (eventHandler instanceof ForEachSink) directHandlers[76].enqueue(eventHandler);
        if (eventHandler instanceof ForEachEmitter) throttledHandlers[76].enqueue(eventHandler);
        if (eventHandler instanceof ForEachUpdater) directHandlers[77].enqueue(eventHandler);
        if (eventHandler instanceof ForEachWriter) throttledHandlers[77].enqueue(eventHandler);
        if (eventHandler instanceof ForEachObserver) directHandlers[78].enqueue(eventHandler);
        if (eventHandler instanceof ForEachCollector) throttledHandlers[78].enqueue(eventHandler);
        if (eventHandler instanceof ForEachApplier) directHandlers[79].enqueue(eventHandler);
        if (eventHandler instanceof ForEachMapper) throttledHandlers[79].enqueue(eventHandler);
        if (eventHandler instanceof ForEachAcceptor) directHandlers[80].enqueue(eventHandler);
        if (eventHandler instanceof ForEachReporter) throttledHandlers[80].enqueue(eventHandler);
        if (eventHandler instanceof ForEachDispatcher) directHandlers[81].enqueue(eventHandler);
        if (eventHandler instanceof ForEachNotifier) throttledHandlers[81].enqueue(eventHandler);
        // UiConfigTextDesign slots 82 and 83, whose handlers were built from INSTANCE fields.
        if (eventHandler instanceof TextDesignConfigDirtyConsumer) directHandlers[82].enqueue(eventHandler);
        if (eventHandler instanceof TextDesignConfigDirtyEntryConsumer) throttledHandlers[82].enqueue(eventHandler);
        if (eventHandler instanceof TextDesignRevertedConsumer) directHandlers[83].enqueue(eventHandler);
        if (eventHandler instanceof TextDesignRevertedEntryConsumer) throttledHandlers[83].enqueue(eventHandler);
        // Slots 84 to 100 cover UiConfigTheme, UiState and UiStateMenu, each handler built from an
        // iterableAdapter field; the last pair fills slot 100, the highest index.
        if (eventHandler instanceof ItemConsumer) directHandlers[84].enqueue(eventHandler);
        if (eventHandler instanceof EntryConsumer) throttledHandlers[84].enqueue(eventHandler);
        if (eventHandler instanceof NodeConsumer) directHandlers[85].enqueue(eventHandler);
        if (eventHandler instanceof SlotConsumer) throttledHandlers[85].enqueue(eventHandler);
        if (eventHandler instanceof ShaderConsumer) directHandlers[86].enqueue(eventHandler);
        if (eventHandler instanceof SpriteConsumer) throttledHandlers[86].enqueue(eventHandler);
        if (eventHandler instanceof FontConsumer) directHandlers[87].enqueue(eventHandler);
        if (eventHandler instanceof TextureConsumer) throttledHandlers[87].enqueue(eventHandler);
        if (eventHandler instanceof RecordConsumer) directHandlers[88].enqueue(eventHandler);
        if (eventHandler instanceof TokenConsumer) throttledHandlers[88].enqueue(eventHandler);
        if (eventHandler instanceof CursorConsumer) directHandlers[89].enqueue(eventHandler);
        if (eventHandler instanceof BufferConsumer) throttledHandlers[89].enqueue(eventHandler);
        if (eventHandler instanceof BrushConsumer) directHandlers[90].enqueue(eventHandler);
        if (eventHandler instanceof StrokeConsumer) throttledHandlers[90].enqueue(eventHandler);
        if (eventHandler instanceof LayerConsumer) directHandlers[91].enqueue(eventHandler);
        if (eventHandler instanceof TileConsumer) throttledHandlers[91].enqueue(eventHandler);
        if (eventHandler instanceof SegmentConsumer) directHandlers[92].enqueue(eventHandler);
        if (eventHandler instanceof GroupConsumer) throttledHandlers[92].enqueue(eventHandler);
        if (eventHandler instanceof EventConsumer) directHandlers[93].enqueue(eventHandler);
        if (eventHandler instanceof SignalConsumer) throttledHandlers[93].enqueue(eventHandler);
        if (eventHandler instanceof QueueConsumer) directHandlers[94].enqueue(eventHandler);
        if (eventHandler instanceof TaskConsumer) throttledHandlers[94].enqueue(eventHandler);
        if (eventHandler instanceof HandleConsumer) directHandlers[95].enqueue(eventHandler);
        if (eventHandler instanceof ChunkConsumer) throttledHandlers[95].enqueue(eventHandler);
        if (eventHandler instanceof StreamConsumer) directHandlers[96].enqueue(eventHandler);
        if (eventHandler instanceof CountConsumer) throttledHandlers[96].enqueue(eventHandler);
        if (eventHandler instanceof FrameConsumer) directHandlers[97].enqueue(eventHandler);
        if (eventHandler instanceof PixelConsumer) throttledHandlers[97].enqueue(eventHandler);
        if (eventHandler instanceof ShapeConsumer) directHandlers[98].enqueue(eventHandler);
        if (eventHandler instanceof MaskConsumer) throttledHandlers[98].enqueue(eventHandler);
        if (eventHandler instanceof ParcelConsumer) directHandlers[99].enqueue(eventHandler);
        if (eventHandler instanceof BundleConsumer) throttledHandlers[99].enqueue(eventHandler);
        if (eventHandler instanceof FilterConsumer) directHandlers[100].enqueue(eventHandler);
        if (eventHandler instanceof ToolConsumer) throttledHandlers[100].enqueue(eventHandler);
    }

    /**
     * Builds three objects around the given provider and keeps no reference to any of them, so
     * whatever they register with the provider happens inside their constructors, in the order
     * written: text design backend first, then the extra font assets, then the text design tool.
     */
    @Override
    public void attachTo(SettingsProvider stateHandler) {
        new TextDesignBackendRegistrar(stateHandler);
        new ExtraFontAssets(stateHandler);
        new TextDesignToolRegistrar(stateHandler);
    }

    /**
     * Unregisters a listener from its collection. The collection class is resolved through
     * ImplementationRegistry.classMap, not through the panel map that addListener uses, with the
     * same walk up the superclass chain. The cache is read under eventLock and the removal runs
     * outside it. The collection itself stays enqueued in all its slots, even when its last
     * listener is gone.
     */
    @Override
    public void removeListener(Object listener) {
        Class implClass = listener.getClass();
        Class eventHandlerClass = ImplementationRegistry.classMap.get(implClass);
        // Same walk as in addListener: exact class first, then each superclass, ending after
        // Object or when getSuperclass returns null. For example a listener whose class and
        // superclasses are absent from classMap leaves eventHandlerClass null.
        while (eventHandlerClass == null) {
            implClass = implClass.getSuperclass();
            eventHandlerClass = ImplementationRegistry.classMap.get(implClass);
            if (implClass == null || implClass == Object.class) break;
        }
        eventLock.lock();
        // With a null class the HashMap lookup returns null, since addListener never stores a null
        // key, so an unresolved or never-registered listener is ignored.
        ObjectCollection eventHandler = handlersByClass.get(eventHandlerClass);
        eventLock.unlock();
        // Only the collection changes; no handler list is touched, so handlers keep forwarding to
        // the collection, which now simply lacks this listener.
        if (eventHandler != null) eventHandler.remove(listener);
    }

    /**
     * Holds one slot's forwarding consumer and the collections enqueued for that slot. flush runs
     * synchronously on the caller's thread and passes every collection enqueued so far to the
     * consumer. Each instance has its own lock and its own list, so the direct and throttled
     * handlers of one slot never block each other.
     */
    protected static class EventHandler {
        /**
         * Guards pendingEvents so a forwarding pass and an enqueue never run on the list at the
         * same time; being reentrant, it lets the thread that holds it lock it again.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Handed to applyState on every collection passed to enqueue.
         */
        protected StateManager stateManager;
        /**
         * The slot's static forwarding consumer; its accept receives one collection per call,
         * during every flush.
         */
        protected ObjectConsumer eventUpdater;
        /**
         * The slot's key, the same string that indexByKey maps to this handler's slot.
         */
        protected String eventName;
        /**
         * Refers to the registry's dirtyFlags array rather than a copy, so flags set by setVersion
         * are seen here and in each collection's applyState.
         */
        protected boolean[] flags;
        /**
         * Despite its name, flush takes nothing out of this list: once enqueued, a collection is
         * forwarded again on every later flush of this handler, for the life of the handler.
         */
        protected LockedList<ObjectCollection> pendingEvents;

        public EventHandler(StateManager stateManager, boolean[] flags, String eventName, ObjectConsumer eventUpdater) {
            this.stateManager = stateManager;
            this.eventUpdater = eventUpdater;
            this.eventName = eventName;
            this.flags = flags;
            this.pendingEvents = new LockedList<ObjectCollection>() {};
        }

        /**
         * Forwards to every enqueued collection on the calling thread while holding the handler's
         * lock, so an enqueue from another thread waits until the pass ends. With an empty list it
         * makes no calls. For example three enqueued collections and two setVersion calls on this
         * slot produce six accept calls in total.
         */
        public void flush() {
            lock.lock();
            // Iterates the live list under the lock; the list is never cleared, so each pass
            // covers all collections enqueued since construction.
            for (ObjectCollection pendingEvent : pendingEvents) {
                eventUpdater.accept(pendingEvent);
            }
            lock.unlock();
        }

        /**
         * Adds a collection to this slot. applyState runs first and outside the lock, so the
         * collection already has the state manager and shared flags before any pass can forward to
         * it; it runs even when the collection is already in the list.
         */
        public void enqueue(ObjectCollection eventHandler) {
            eventHandler.applyState(stateManager, flags);
            lock.lock();
            // Only the list change happens under the lock, which keeps an ongoing flush pass from
            // seeing the list change while it iterates.
            pendingEvents.addIfAbsent(eventHandler);
            lock.unlock();
        }

    }

    /**
     * Shares the list, lock and consumer logic of EventHandler but defers forwarding: flush only
     * schedules dispatchTask through TaskManager, and a scheduled flag folds every flush that
     * arrives before the task runs into one pass.
     */
    protected final static class ThrottledEventHandler extends EventHandler {
        /**
         * Set inside the synchronized flush on any thread and cleared by dispatchTask, so it is
         * volatile to make each side's write visible to the other.
         */
        protected volatile boolean scheduled = false;

        public ThrottledEventHandler(StateManager stateManager, boolean[] flags, String eventName, ObjectConsumer eventUpdater) {
            super(stateManager, flags, eventName, eventUpdater);
        }

        /**
         * Synchronized so two threads calling at once cannot both see the flag clear and schedule
         * the task twice. For example three flushes from different threads before the task runs
         * post the task once and produce a single forwarding pass over the list.
         */
        @Override
        synchronized public void flush() {
            if (!scheduled) {
                scheduled = true;
                // The same dispatchTask object is handed to TaskManager.runOnMainThread every
                // time, so at most one run is outstanding per handler.
                TaskManager.runOnMainThread(dispatchTask);
            }
        }

        /**
         * One task object per handler, created with the handler and reused for every scheduling;
         * it reads this handler's list, lock and consumer.
         */
        TaskManager.MainThreadTask dispatchTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before forwarding, so a flush that arrives during this pass schedules a
                // new run instead of being folded into a pass that may already have passed its
                // collections.
                scheduled = false;
                // Takes the handler's own lock, the one enqueue also uses, so the deferred pass
                // and a concurrent enqueue cannot touch the list together; as in the direct flush,
                // every collection enqueued so far receives one accept call per run.
                lock.lock();
                for (ObjectCollection pendingEvent : pendingEvents) {
                    eventUpdater.accept(pendingEvent);
                }
                lock.unlock();
            }
        };
    }
}
