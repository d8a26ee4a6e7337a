/*
 * Routes change notifications for the editor's state objects to listener collections, once
 * directly on the calling thread and once through a coalesced task passed to
 * TaskManager.runOnMainThread. The StateHandler constructor builds 91 event slots, each keyed by a
 * name string in idByName and holding one Dispatcher and one DelayedDispatcher that share a single
 * boolean flag array. addListener maps a listener's class, through AdjustmentRegistry.classMap and
 * the class's superclasses, to one shared ObjectCollection per collection class. It creates that
 * collection on first use, and attachCollection registers it with every slot whose interface it
 * implements. setVersion marks a slot's flag and flushes both of its dispatchers, which hand each
 * registered collection to the slot's ObjectConsumer. getIndexOf gives the first slot of a state
 * class's block, and removeListener takes a listener back out of its collection.
 */
package ly.img.android.pesdk.ui.adjustment;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigDirtyEvent;
import ly.img.android.consumer.AssetConfigDirtyMainThreadEvent;
import ly.img.android.consumer.AssetConfigRevertedEvent;
import ly.img.android.consumer.AssetConfigRevertedMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentRevertedEvent;
import ly.img.android.consumer.ColorAdjustmentRevertedMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentPreviewDirtyEvent;
import ly.img.android.consumer.ColorAdjustmentPreviewDirtyMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentTemperatureEvent;
import ly.img.android.consumer.ColorAdjustmentTemperatureMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentSaturationEvent;
import ly.img.android.consumer.ColorAdjustmentSaturationMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentBrightnessEvent;
import ly.img.android.consumer.ColorAdjustmentBrightnessMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentHighlightEvent;
import ly.img.android.consumer.ColorAdjustmentHighlightMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentContrastEvent;
import ly.img.android.consumer.ColorAdjustmentContrastMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentExposureEvent;
import ly.img.android.consumer.ColorAdjustmentExposureMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentClarityEvent;
import ly.img.android.consumer.ColorAdjustmentClarityMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentShadowEvent;
import ly.img.android.consumer.ColorAdjustmentShadowMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentBlacksEvent;
import ly.img.android.consumer.ColorAdjustmentBlacksMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentWhitesEvent;
import ly.img.android.consumer.ColorAdjustmentWhitesMainThreadEvent;
import ly.img.android.consumer.ColorAdjustmentGammaEvent;
import ly.img.android.consumer.ColorAdjustmentGammaMainThreadEvent;
import ly.img.android.consumer.ColorPipetteRevertedEvent;
import ly.img.android.consumer.ColorPipetteRevertedMainThreadEvent;
import ly.img.android.consumer.ColorPipettePositionEvent;
import ly.img.android.consumer.ColorPipettePositionMainThreadEvent;
import ly.img.android.consumer.ColorPipetteColorEvent;
import ly.img.android.consumer.ColorPipetteColorMainThreadEvent;
import ly.img.android.consumer.ColorPipetteSmoothColorEvent;
import ly.img.android.consumer.ColorPipetteSmoothColorMainThreadEvent;
import ly.img.android.consumer.EditorLoadRevertedEvent;
import ly.img.android.consumer.EditorLoadRevertedMainThreadEvent;
import ly.img.android.consumer.EditorLoadSourceImageEvent;
import ly.img.android.consumer.EditorLoadSourceImageMainThreadEvent;
import ly.img.android.consumer.EditorLoadSourceImageInfoEvent;
import ly.img.android.consumer.EditorLoadSourceImageInfoMainThreadEvent;
import ly.img.android.consumer.EditorLoadPreviewImageReadyEvent;
import ly.img.android.consumer.EditorLoadPreviewImageReadyMainThreadEvent;
import ly.img.android.consumer.EditorLoadImageBrokenEvent;
import ly.img.android.consumer.EditorLoadImageBrokenMainThreadEvent;
import ly.img.android.consumer.EditorSaveOutputPathEvent;
import ly.img.android.consumer.EditorSaveOutputPathMainThreadEvent;
import ly.img.android.consumer.EditorSaveJpegQualityEvent;
import ly.img.android.consumer.EditorSaveJpegQualityMainThreadEvent;
import ly.img.android.consumer.EditorSaveChangeSizeEvent;
import ly.img.android.consumer.EditorSaveChangeSizeMainThreadEvent;
import ly.img.android.consumer.EditorSaveRevertedEvent;
import ly.img.android.consumer.EditorSaveRevertedMainThreadEvent;
import ly.img.android.consumer.EditorShowChangeSizeEvent;
import ly.img.android.consumer.EditorShowChangeSizeMainThreadEvent;
import ly.img.android.consumer.EditorShowImageRectEvent;
import ly.img.android.consumer.EditorShowImageRectMainThreadEvent;
import ly.img.android.consumer.EditorShowEditModeEvent;
import ly.img.android.consumer.EditorShowEditModeMainThreadEvent;
import ly.img.android.consumer.EditorShowReadyEvent;
import ly.img.android.consumer.EditorShowReadyMainThreadEvent;
import ly.img.android.consumer.EditorShowCanvasModeEvent;
import ly.img.android.consumer.EditorShowCanvasModeMainThreadEvent;
import ly.img.android.consumer.EditorShowStageOverlapEvent;
import ly.img.android.consumer.EditorShowStageOverlapMainThreadEvent;
import ly.img.android.consumer.EditorShowPreviewReadyEvent;
import ly.img.android.consumer.EditorShowPreviewReadyMainThreadEvent;
import ly.img.android.consumer.EditorShowTransformationEvent;
import ly.img.android.consumer.EditorShowTransformationMainThreadEvent;
import ly.img.android.consumer.EditorShowOverlayInvalidEvent;
import ly.img.android.consumer.EditorShowOverlayInvalidMainThreadEvent;
import ly.img.android.consumer.EditorShowLayerDoubleTappedEvent;
import ly.img.android.consumer.EditorShowLayerDoubleTappedMainThreadEvent;
import ly.img.android.consumer.EditorShowPreviewDirtyEvent;
import ly.img.android.consumer.EditorShowPreviewDirtyMainThreadEvent;
import ly.img.android.consumer.EditorShowPreviewRenderedEvent;
import ly.img.android.consumer.EditorShowPreviewRenderedMainThreadEvent;
import ly.img.android.consumer.EditorShowLayerTouchStartEvent;
import ly.img.android.consumer.EditorShowLayerTouchStartMainThreadEvent;
import ly.img.android.consumer.EditorShowLayerTouchEndEvent;
import ly.img.android.consumer.EditorShowLayerTouchEndMainThreadEvent;
import ly.img.android.consumer.EditorShowRevertedEvent;
import ly.img.android.consumer.EditorShowRevertedMainThreadEvent;
import ly.img.android.consumer.HistoryUndoEvent;
import ly.img.android.consumer.HistoryUndoMainThreadEvent;
import ly.img.android.consumer.HistoryRedoEvent;
import ly.img.android.consumer.HistoryRedoMainThreadEvent;
import ly.img.android.consumer.HistoryLevelListCreatedEvent;
import ly.img.android.consumer.HistoryLevelListCreatedMainThreadEvent;
import ly.img.android.consumer.HistoryCurrentStateUpdatedEvent;
import ly.img.android.consumer.HistoryCurrentStateUpdatedMainThreadEvent;
import ly.img.android.consumer.HistoryCreatedEvent;
import ly.img.android.consumer.HistoryCreatedMainThreadEvent;
import ly.img.android.consumer.HistoryRevertedEvent;
import ly.img.android.consumer.HistoryRevertedMainThreadEvent;
import ly.img.android.consumer.LayerListRevertedEvent;
import ly.img.android.consumer.LayerListRevertedMainThreadEvent;
import ly.img.android.consumer.LayerListAddLayerEvent;
import ly.img.android.consumer.LayerListAddLayerMainThreadEvent;
import ly.img.android.consumer.LayerListLayerListEvent;
import ly.img.android.consumer.LayerListLayerListMainThreadEvent;
import ly.img.android.consumer.LayerListRemoveLayerEvent;
import ly.img.android.consumer.LayerListRemoveLayerMainThreadEvent;
import ly.img.android.consumer.LayerListActiveLayerEvent;
import ly.img.android.consumer.LayerListActiveLayerMainThreadEvent;
import ly.img.android.consumer.LayerListSelectedLayerEvent;
import ly.img.android.consumer.LayerListSelectedLayerMainThreadEvent;
import ly.img.android.consumer.LayerListBackgroundColorEvent;
import ly.img.android.consumer.LayerListBackgroundColorMainThreadEvent;
import ly.img.android.consumer.LayerListBringToFrontEvent;
import ly.img.android.consumer.LayerListBringToFrontMainThreadEvent;
import ly.img.android.consumer.LayerListPreviewDirtyEvent;
import ly.img.android.consumer.LayerListPreviewDirtyMainThreadEvent;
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
import ly.img.android.consumer.ForEachBinder;
import ly.img.android.consumer.ForEachLinker;
import ly.img.android.consumer.ForEachTracker;
import ly.img.android.consumer.ForEachRecorder;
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
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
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
import ly.img.android.pesdk.ui.adjustment.support.AdjustmentRegistry;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * State register implementation for the editor (ui registry)
 */
public class PESDKEvents implements StateRegistry {

    /**
     * Maps each event name to its slot index, 0 to 90. Names are a state class name, an
     * underscore, then the event, such as ColorAdjustmentSettings_GAMMA at 14. getMap returns this
     * same live map, so a change made through any holder is seen by all of them.
     */
    public HashMap<String, Integer> idByName = new HashMap<>();
    /**
     * Holds one ObjectCollection per collection class resolved in addListener. Every listener
     * whose class resolves to the same collection class goes into the same instance, and that
     * instance is registered with its dispatchers only once, when it is created. Reads and writes
     * of this map happen under lock.
     */
    private HashMap<Class<?>, ObjectCollection> collectionsByClass = new HashMap<>();

    /**
     * One flag per slot, indexed like dispatchers. The same array object is shared by every
     * Dispatcher and passed to every collection's applyState on registration, so a flag set in
     * setVersion is visible through all of them. Nothing in this class sets a flag back to false.
     */
    private boolean[] dirtyFlags;
    /**
     * Slot-indexed dispatchers whose consumer runs synchronously on the thread that calls
     * setVersion, before that call returns.
     */
    private Dispatcher[] dispatchers;
    /**
     * Slot-indexed DelayedDispatcher instances declared as the base type. Flushing one only
     * schedules a run through TaskManager, so several setVersion calls for one slot made before
     * that run collapse into a single delivery.
     */
    private Dispatcher[] delayedDispatchers;
    /**
     * Guards collectionsByClass in addListener and removeListener. It is separate from each
     * Dispatcher's own lock, which guards that dispatcher's item list. attachCollection is called
     * while this lock is held, so registering with a dispatcher nests that dispatcher's lock
     * inside this one.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Leaves dirtyFlags, dispatchers and delayedDispatchers null. Only the StateHandler
     * constructor builds the tables that setVersion and attachCollection index into. idByName and
     * collectionsByClass start empty with either constructor.
     */
    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds all 91 slots from the given StateHandler, which every dispatcher keeps and passes to
     * applyState when a collection registers. Each slot gets three entries with the same index: a
     * name in idByName, a Dispatcher, and a DelayedDispatcher. The two dispatchers share the name
     * and take forwarders from the paired direct and main-thread interfaces. Slot numbers here
     * must stay in step with the index tests in attachCollection and the start indices in
     * getIndexOf. A new event needs entries in all three places and a larger array.
     */
    @Keep
    public PESDKEvents(StateHandler stateManager) {
        // The array size fixes the slot count. Indices 0 through 90 are filled below, so an event
        // given index 91 would throw ArrayIndexOutOfBoundsException unless this size is raised
        // with it.
        dirtyFlags = new boolean[91];
        // Both dispatcher tables are sized from dirtyFlags, so all three slot tables always have
        // the same length and share one index space.
        dispatchers = new Dispatcher[dirtyFlags.length];
        // Each delayed slot reuses the same flags array and name as its direct twin; only the
        // forwarder and the way flush delivers differ.
        delayedDispatchers = new Dispatcher[dirtyFlags.length];

        // Slots 0 and 1 belong to AssetConfig. getIndexOf returns 0 for that class, the first slot
        // of this block, which is its CONFIG_DIRTY event.
        idByName.put("AssetConfig_CONFIG_DIRTY", 0);
        // The forwarder is read from the same interface that attachCollection tests for slot 0, so
        // every collection registered here by that method implements AssetConfigDirtyEvent.
        dispatchers[0] = new Dispatcher(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyEvent.forwarder);
        delayedDispatchers[0] = new DelayedDispatcher(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyMainThreadEvent.forwarder);
        idByName.put("AssetConfig_STATE_REVERTED", 1);
        dispatchers[1] = new Dispatcher(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigRevertedEvent.FORWARDER);
        delayedDispatchers[1] = new DelayedDispatcher(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigRevertedMainThreadEvent.FORWARDER);
        // Slots 2 through 14 belong to ColorAdjustmentSettings, starting with its revert event;
        // getIndexOf returns 2 for the class. Slot 3 is PREVIEW_DIRTY, and slots 4 through 14 each
        // carry one adjustment value name, TEMPERATURE through GAMMA.
        idByName.put("ColorAdjustmentSettings_STATE_REVERTED", 2);
        dispatchers[2] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", ColorAdjustmentRevertedEvent.forwarder);
        delayedDispatchers[2] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", ColorAdjustmentRevertedMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_PREVIEW_DIRTY", 3);
        dispatchers[3] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_PREVIEW_DIRTY", ColorAdjustmentPreviewDirtyEvent.forwarder);
        delayedDispatchers[3] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_PREVIEW_DIRTY", ColorAdjustmentPreviewDirtyMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_TEMPERATURE", 4);
        dispatchers[4] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_TEMPERATURE", ColorAdjustmentTemperatureEvent.forwarder);
        delayedDispatchers[4] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_TEMPERATURE", ColorAdjustmentTemperatureMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_SATURATION", 5);
        dispatchers[5] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_SATURATION", ColorAdjustmentSaturationEvent.forwarder);
        delayedDispatchers[5] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_SATURATION", ColorAdjustmentSaturationMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_BRIGHTNESS", 6);
        dispatchers[6] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_BRIGHTNESS", ColorAdjustmentBrightnessEvent.forwarder);
        delayedDispatchers[6] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_BRIGHTNESS", ColorAdjustmentBrightnessMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_HIGHLIGHT", 7);
        dispatchers[7] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_HIGHLIGHT", ColorAdjustmentHighlightEvent.forwarder);
        delayedDispatchers[7] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_HIGHLIGHT", ColorAdjustmentHighlightMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_CONTRAST", 8);
        dispatchers[8] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_CONTRAST", ColorAdjustmentContrastEvent.forwarder);
        delayedDispatchers[8] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_CONTRAST", ColorAdjustmentContrastMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_EXPOSURE", 9);
        dispatchers[9] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_EXPOSURE", ColorAdjustmentExposureEvent.forwarder);
        delayedDispatchers[9] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_EXPOSURE", ColorAdjustmentExposureMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_CLARITY", 10);
        dispatchers[10] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_CLARITY", ColorAdjustmentClarityEvent.forwarder);
        delayedDispatchers[10] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_CLARITY", ColorAdjustmentClarityMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_SHADOW", 11);
        dispatchers[11] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_SHADOW", ColorAdjustmentShadowEvent.forwarder);
        delayedDispatchers[11] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_SHADOW", ColorAdjustmentShadowMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_BLACKS", 12);
        dispatchers[12] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_BLACKS", ColorAdjustmentBlacksEvent.forwarder);
        delayedDispatchers[12] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_BLACKS", ColorAdjustmentBlacksMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_WHITES", 13);
        dispatchers[13] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_WHITES", ColorAdjustmentWhitesEvent.forwarder);
        delayedDispatchers[13] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_WHITES", ColorAdjustmentWhitesMainThreadEvent.forwarder);
        idByName.put("ColorAdjustmentSettings_GAMMA", 14);
        dispatchers[14] = new Dispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_GAMMA", ColorAdjustmentGammaEvent.forwarder);
        delayedDispatchers[14] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorAdjustmentSettings_GAMMA", ColorAdjustmentGammaMainThreadEvent.forwarder);
        // Slots 15 through 18 belong to ColorPipetteState, revert first, then position, color and
        // smooth color; getIndexOf returns 15.
        idByName.put("ColorPipetteState_STATE_REVERTED", 15);
        dispatchers[15] = new Dispatcher(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteRevertedEvent.forwarder);
        delayedDispatchers[15] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteRevertedMainThreadEvent.forwarder);
        idByName.put("ColorPipetteState_POSITION", 16);
        dispatchers[16] = new Dispatcher(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionEvent.forwarder);
        delayedDispatchers[16] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionMainThreadEvent.forwarder);
        idByName.put("ColorPipetteState_COLOR", 17);
        dispatchers[17] = new Dispatcher(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorEvent.forwarder);
        delayedDispatchers[17] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorMainThreadEvent.forwarder);
        idByName.put("ColorPipetteState_SMOOTH_COLOR", 18);
        dispatchers[18] = new Dispatcher(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorEvent.forwarder);
        delayedDispatchers[18] = new DelayedDispatcher(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorMainThreadEvent.forwarder);
        // Slots 19 through 23 belong to EditorLoadSettings. The first three slots read forwarders
        // from fields named FORWARDER and the last two from fields named forwarder. All of them
        // are passed as the constructor's ObjectConsumer parameter.
        idByName.put("EditorLoadSettings_STATE_REVERTED", 19);
        dispatchers[19] = new Dispatcher(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadRevertedEvent.FORWARDER);
        delayedDispatchers[19] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadRevertedMainThreadEvent.FORWARDER);
        idByName.put("EditorLoadSettings_SOURCE_IMAGE", 20);
        dispatchers[20] = new Dispatcher(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageEvent.FORWARDER);
        delayedDispatchers[20] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSourceImageMainThreadEvent.FORWARDER);
        idByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 21);
        dispatchers[21] = new Dispatcher(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoEvent.FORWARDER);
        delayedDispatchers[21] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSourceImageInfoMainThreadEvent.FORWARDER);
        idByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 22);
        dispatchers[22] = new Dispatcher(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyEvent.forwarder);
        delayedDispatchers[22] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadPreviewImageReadyMainThreadEvent.forwarder);
        idByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 23);
        dispatchers[23] = new Dispatcher(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageBrokenEvent.forwarder);
        delayedDispatchers[23] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadImageBrokenMainThreadEvent.forwarder);
        // Slots 24 through 27 belong to EditorSaveSettings. Its revert event sits last, at 27, so
        // getIndexOf's start index 24 points at OUTPUT_PATH rather than at the revert slot.
        idByName.put("EditorSaveSettings_OUTPUT_PATH", 24);
        dispatchers[24] = new Dispatcher(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathEvent.FORWARDER);
        delayedDispatchers[24] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveOutputPathMainThreadEvent.FORWARDER);
        idByName.put("EditorSaveSettings_JPEG_QUALITY", 25);
        dispatchers[25] = new Dispatcher(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityEvent.FORWARDER);
        delayedDispatchers[25] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveJpegQualityMainThreadEvent.FORWARDER);
        idByName.put("EditorSaveSettings_CHANGE_SIZE", 26);
        dispatchers[26] = new Dispatcher(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeEvent.FORWARDER);
        delayedDispatchers[26] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveChangeSizeMainThreadEvent.FORWARDER);
        idByName.put("EditorSaveSettings_STATE_REVERTED", 27);
        dispatchers[27] = new Dispatcher(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveRevertedEvent.FORWARDER);
        delayedDispatchers[27] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveRevertedMainThreadEvent.FORWARDER);
        // Slots 28 through 42 belong to EditorShowState, the largest block at fifteen slots.
        // getIndexOf returns 28, the CHANGE_SIZE slot, and the revert event is last at 42.
        idByName.put("EditorShowState_CHANGE_SIZE", 28);
        dispatchers[28] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeEvent.FORWARDER);
        delayedDispatchers[28] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowChangeSizeMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_IMAGE_RECT", 29);
        dispatchers[29] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectEvent.FORWARDER);
        delayedDispatchers[29] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowImageRectMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_EDIT_MODE", 30);
        dispatchers[30] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeEvent.FORWARDER);
        delayedDispatchers[30] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowEditModeMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_IS_READY", 31);
        dispatchers[31] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowReadyEvent.FORWARDER);
        delayedDispatchers[31] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowReadyMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_CANVAS_MODE", 32);
        dispatchers[32] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeEvent.FORWARDER);
        delayedDispatchers[32] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowCanvasModeMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_STAGE_OVERLAP", 33);
        dispatchers[33] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapEvent.FORWARDER);
        delayedDispatchers[33] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStageOverlapMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_PREVIEW_IS_READY", 34);
        dispatchers[34] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewReadyEvent.FORWARDER);
        delayedDispatchers[34] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowPreviewReadyMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_TRANSFORMATION", 35);
        dispatchers[35] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationEvent.FORWARDER);
        delayedDispatchers[35] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowTransformationMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_UI_OVERLAY_INVALID", 36);
        dispatchers[36] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowOverlayInvalidEvent.FORWARDER);
        delayedDispatchers[36] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowOverlayInvalidMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 37);
        dispatchers[37] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedEvent.FORWARDER);
        delayedDispatchers[37] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowLayerDoubleTappedMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_PREVIEW_DIRTY", 38);
        dispatchers[38] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyEvent.FORWARDER);
        delayedDispatchers[38] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowPreviewDirtyMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_PREVIEW_RENDERED", 39);
        dispatchers[39] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedEvent.FORWARDER);
        delayedDispatchers[39] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowPreviewRenderedMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_LAYER_TOUCH_START", 40);
        dispatchers[40] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartEvent.FORWARDER);
        delayedDispatchers[40] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowLayerTouchStartMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_LAYER_TOUCH_END", 41);
        dispatchers[41] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndEvent.FORWARDER);
        delayedDispatchers[41] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowLayerTouchEndMainThreadEvent.FORWARDER);
        idByName.put("EditorShowState_STATE_REVERTED", 42);
        dispatchers[42] = new Dispatcher(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowRevertedEvent.FORWARDER);
        delayedDispatchers[42] = new DelayedDispatcher(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowRevertedMainThreadEvent.FORWARDER);
        // Slots 43 through 48 belong to HistoryState, with getIndexOf returning 43 for the UNDO
        // slot. From here through slot 57 the forwarders are read from fields named BATCH on each
        // interface.
        idByName.put("HistoryState_UNDO", 43);
        dispatchers[43] = new Dispatcher(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryUndoEvent.BATCH);
        delayedDispatchers[43] = new DelayedDispatcher(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryUndoMainThreadEvent.BATCH);
        idByName.put("HistoryState_REDO", 44);
        dispatchers[44] = new Dispatcher(stateManager, dirtyFlags, "HistoryState_REDO", HistoryRedoEvent.BATCH);
        delayedDispatchers[44] = new DelayedDispatcher(stateManager, dirtyFlags, "HistoryState_REDO", HistoryRedoMainThreadEvent.BATCH);
        idByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 45);
        dispatchers[45] = new Dispatcher(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedEvent.BATCH);
        delayedDispatchers[45] = new DelayedDispatcher(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedMainThreadEvent.BATCH);
        idByName.put("HistoryState_CURRENT_STATE_UPDATED", 46);
        dispatchers[46] = new Dispatcher(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedEvent.BATCH);
        delayedDispatchers[46] = new DelayedDispatcher(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryCurrentStateUpdatedMainThreadEvent.BATCH);
        idByName.put("HistoryState_HISTORY_CREATED", 47);
        dispatchers[47] = new Dispatcher(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedEvent.BATCH);
        delayedDispatchers[47] = new DelayedDispatcher(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedMainThreadEvent.BATCH);
        idByName.put("HistoryState_STATE_REVERTED", 48);
        dispatchers[48] = new Dispatcher(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryRevertedEvent.BATCH);
        delayedDispatchers[48] = new DelayedDispatcher(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryRevertedMainThreadEvent.BATCH);
        // Slots 49 through 57 belong to LayerListSettings. Here the revert event comes first, at
        // 49, which is also getIndexOf's start index for the class.
        idByName.put("LayerListSettings_STATE_REVERTED", 49);
        dispatchers[49] = new Dispatcher(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListRevertedEvent.BATCH);
        delayedDispatchers[49] = new DelayedDispatcher(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListRevertedMainThreadEvent.BATCH);
        idByName.put("LayerListSettings_ADD_LAYER", 50);
        dispatchers[50] = new Dispatcher(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerEvent.BATCH);
        delayedDispatchers[50] = new DelayedDispatcher(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListAddLayerMainThreadEvent.BATCH);
        idByName.put("LayerListSettings_LAYER_LIST", 51);
        dispatchers[51] = new Dispatcher(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListEvent.BATCH);
        delayedDispatchers[51] = new DelayedDispatcher(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListLayerListMainThreadEvent.BATCH);
        idByName.put("LayerListSettings_REMOVE_LAYER", 52);
        dispatchers[52] = new Dispatcher(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerEvent.BATCH);
        delayedDispatchers[52] = new DelayedDispatcher(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListRemoveLayerMainThreadEvent.BATCH);
        idByName.put("LayerListSettings_ACTIVE_LAYER", 53);
        dispatchers[53] = new Dispatcher(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerEvent.BATCH);
        delayedDispatchers[53] = new DelayedDispatcher(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListActiveLayerMainThreadEvent.BATCH);
        idByName.put("LayerListSettings_SELECTED_LAYER", 54);
        dispatchers[54] = new Dispatcher(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerEvent.BATCH);
        delayedDispatchers[54] = new DelayedDispatcher(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSelectedLayerMainThreadEvent.BATCH);
        idByName.put("LayerListSettings_BACKGROUND_COLOR", 55);
        dispatchers[55] = new Dispatcher(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorEvent.BATCH);
        delayedDispatchers[55] = new DelayedDispatcher(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListBackgroundColorMainThreadEvent.BATCH);
        idByName.put("LayerListSettings_BRING_TO_FRONT", 56);
        dispatchers[56] = new Dispatcher(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontEvent.BATCH);
        delayedDispatchers[56] = new DelayedDispatcher(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListBringToFrontMainThreadEvent.BATCH);
        idByName.put("LayerListSettings_PREVIEW_DIRTY", 57);
        dispatchers[57] = new Dispatcher(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyEvent.BATCH);
        delayedDispatchers[57] = new DelayedDispatcher(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyMainThreadEvent.BATCH);
        // Slots 58 through 63 belong to ProgressState. From this slot on, each direct and delayed
        // pair uses two differently named consumer interfaces instead of an event and its
        // MainThread variant. Their fields are named forwardAll, then forEachAdapter from 64 and
        // iterableAdapter from 74, and attachCollection pairs each slot with the same two
        // interfaces.
        idByName.put("ProgressState_PREVIEW_BUSY", 58);
        dispatchers[58] = new Dispatcher(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        delayedDispatchers[58] = new DelayedDispatcher(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        idByName.put("ProgressState_PREVIEW_IDLE", 59);
        dispatchers[59] = new Dispatcher(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        delayedDispatchers[59] = new DelayedDispatcher(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        idByName.put("ProgressState_EXPORT_START", 60);
        dispatchers[60] = new Dispatcher(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        delayedDispatchers[60] = new DelayedDispatcher(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        idByName.put("ProgressState_EXPORT_FINISH", 61);
        dispatchers[61] = new Dispatcher(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        delayedDispatchers[61] = new DelayedDispatcher(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        idByName.put("ProgressState_EXPORT_PROGRESS", 62);
        dispatchers[62] = new Dispatcher(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        delayedDispatchers[62] = new DelayedDispatcher(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        idByName.put("ProgressState_STATE_REVERTED", 63);
        dispatchers[63] = new Dispatcher(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        delayedDispatchers[63] = new DelayedDispatcher(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // Slots 64 through 71 belong to TransformSettings, with the revert event first; getIndexOf
        // returns 64.
        idByName.put("TransformSettings_STATE_REVERTED", 64);
        dispatchers[64] = new Dispatcher(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        delayedDispatchers[64] = new DelayedDispatcher(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        idByName.put("TransformSettings_ASPECT", 65);
        dispatchers[65] = new Dispatcher(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        delayedDispatchers[65] = new DelayedDispatcher(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        idByName.put("TransformSettings_CROP_RECT", 66);
        dispatchers[66] = new Dispatcher(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        delayedDispatchers[66] = new DelayedDispatcher(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        idByName.put("TransformSettings_ROTATION", 67);
        dispatchers[67] = new Dispatcher(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        delayedDispatchers[67] = new DelayedDispatcher(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        idByName.put("TransformSettings_ORIENTATION", 68);
        dispatchers[68] = new Dispatcher(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        delayedDispatchers[68] = new DelayedDispatcher(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        idByName.put("TransformSettings_ORIENTATION_OFFSET", 69);
        dispatchers[69] = new Dispatcher(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        delayedDispatchers[69] = new DelayedDispatcher(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        idByName.put("TransformSettings_HORIZONTAL_FLIP", 70);
        dispatchers[70] = new Dispatcher(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        delayedDispatchers[70] = new DelayedDispatcher(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        idByName.put("TransformSettings_CROP_RECT_TRANSLATE", 71);
        dispatchers[71] = new Dispatcher(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        delayedDispatchers[71] = new DelayedDispatcher(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
        // Slots 72 and 73 belong to UiConfigAdjustment and slots 74 and 75 to UiConfigTheme. Each
        // pair is a CONFIG_DIRTY slot followed by a revert slot, the same layout AssetConfig has
        // at 0 and 1.
        idByName.put("UiConfigAdjustment_CONFIG_DIRTY", 72);
        dispatchers[72] = new Dispatcher(stateManager, dirtyFlags, "UiConfigAdjustment_CONFIG_DIRTY", ForEachBinder.forEachAdapter);
        delayedDispatchers[72] = new DelayedDispatcher(stateManager, dirtyFlags, "UiConfigAdjustment_CONFIG_DIRTY", ForEachLinker.forEachAdapter);
        idByName.put("UiConfigAdjustment_STATE_REVERTED", 73);
        dispatchers[73] = new Dispatcher(stateManager, dirtyFlags, "UiConfigAdjustment_STATE_REVERTED", ForEachTracker.forEachAdapter);
        delayedDispatchers[73] = new DelayedDispatcher(stateManager, dirtyFlags, "UiConfigAdjustment_STATE_REVERTED", ForEachRecorder.forEachAdapter);
        // getIndexOf returns 74 for UiConfigTheme, the start of this pair, even though it tests
        // that class third in its chain.
        idByName.put("UiConfigTheme_CONFIG_DIRTY", 74);
        dispatchers[74] = new Dispatcher(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.iterableAdapter);
        delayedDispatchers[74] = new DelayedDispatcher(stateManager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.iterableAdapter);
        idByName.put("UiConfigTheme_STATE_REVERTED", 75);
        dispatchers[75] = new Dispatcher(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.iterableAdapter);
        delayedDispatchers[75] = new DelayedDispatcher(stateManager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.iterableAdapter);
        // Slots 76 and 77 belong to UiState. getIndexOf tests UiState before UiStateMenu, so a
        // class assignable to both would get 76, not 78.
        idByName.put("UiState_TOOL_MODE", 76);
        dispatchers[76] = new Dispatcher(stateManager, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.iterableAdapter);
        delayedDispatchers[76] = new DelayedDispatcher(stateManager, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.iterableAdapter);
        idByName.put("UiState_STATE_REVERTED", 77);
        dispatchers[77] = new Dispatcher(stateManager, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.iterableAdapter);
        delayedDispatchers[77] = new DelayedDispatcher(stateManager, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.iterableAdapter);
        // UiStateMenu's block begins here at 78 with ACCEPT_AND_LEAVE and runs through 90,
        // thirteen slots.
        idByName.put("UiStateMenu_ACCEPT_AND_LEAVE", 78);
        dispatchers[78] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.iterableAdapter);
        delayedDispatchers[78] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.iterableAdapter);
        idByName.put("UiStateMenu_CANCEL_AND_LEAVE", 79);
        dispatchers[79] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.iterableAdapter);
        delayedDispatchers[79] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.iterableAdapter);
        idByName.put("UiStateMenu_TOOL_STACK_CHANGED", 80);
        dispatchers[80] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.iterableAdapter);
        delayedDispatchers[80] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.iterableAdapter);
        idByName.put("UiStateMenu_ENTER_GROUND", 81);
        dispatchers[81] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.iterableAdapter);
        delayedDispatchers[81] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.iterableAdapter);
        idByName.put("UiStateMenu_ENTER_TOOL", 82);
        dispatchers[82] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.iterableAdapter);
        delayedDispatchers[82] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.iterableAdapter);
        idByName.put("UiStateMenu_LEAVE_TOOL", 83);
        dispatchers[83] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.iterableAdapter);
        delayedDispatchers[83] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.iterableAdapter);
        idByName.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 84);
        dispatchers[84] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.iterableAdapter);
        delayedDispatchers[84] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.iterableAdapter);
        idByName.put("UiStateMenu_ACCEPT_CLICKED", 85);
        dispatchers[85] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.iterableAdapter);
        delayedDispatchers[85] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.iterableAdapter);
        idByName.put("UiStateMenu_CANCEL_CLICKED", 86);
        dispatchers[86] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.iterableAdapter);
        delayedDispatchers[86] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.iterableAdapter);
        idByName.put("UiStateMenu_CLOSE_CLICKED", 87);
        dispatchers[87] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.iterableAdapter);
        delayedDispatchers[87] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.iterableAdapter);
        idByName.put("UiStateMenu_SAVE_CLICKED", 88);
        dispatchers[88] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.iterableAdapter);
        delayedDispatchers[88] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.iterableAdapter);
        idByName.put("UiStateMenu_REFRESH_PANEL", 89);
        dispatchers[89] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.iterableAdapter);
        delayedDispatchers[89] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.iterableAdapter);
        // Slot 90, the revert event, is the last index the 91-entry arrays allow; a slot added
        // after it needs the array size at the top of this constructor raised to match.
        idByName.put("UiStateMenu_STATE_REVERTED", 90);
        dispatchers[90] = new Dispatcher(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.iterableAdapter);
        delayedDispatchers[90] = new DelayedDispatcher(stateManager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.iterableAdapter);
    }

    /**
     * Returns the first slot of the block owned by the state class that clazz is, extends or
     * implements, using a fixed chain of isAssignableFrom tests. The first match wins, and a class
     * matching none gives -1. The chain order differs from slot order, which matters only when a
     * class passes more than one test. Example: clazz = ColorPipetteState fails the AssetConfig,
     * ColorAdjustmentSettings and UiConfigTheme tests, then matches and yields 15, the
     * ColorPipetteState_STATE_REVERTED slot. A null clazz reaches isAssignableFrom, which throws
     * NullPointerException.
     */
    @Override
    public int getIndexOf(Class clazz) {
        // Each number returned must equal the first index the constructor assigns to that class's
        // names; moving a block in the constructor means changing its number here too.
        return (AssetConfig.class.isAssignableFrom(clazz) ? 0 :
                (ColorAdjustmentSettings.class.isAssignableFrom(clazz) ? 2 :
                        (UiConfigTheme.class.isAssignableFrom(clazz) ? 74 :
                                (ColorPipetteState.class.isAssignableFrom(clazz) ? 15 :
                                        (EditorLoadSettings.class.isAssignableFrom(clazz) ? 19 :
                                                (TransformSettings.class.isAssignableFrom(clazz) ? 64 :
                                                        (UiState.class.isAssignableFrom(clazz) ? 76 :
                                                                (EditorShowState.class.isAssignableFrom(clazz) ? 28 :
                                                                        (UiConfigAdjustment.class.isAssignableFrom(clazz) ? 72 :
                                                                                (EditorSaveSettings.class.isAssignableFrom(clazz) ? 24 :
                                                                                        (LayerListSettings.class.isAssignableFrom(clazz) ? 49 :
                                                                                                (ProgressState.class.isAssignableFrom(clazz) ? 58 :
                                                                                                        (HistoryState.class.isAssignableFrom(clazz) ? 43 :
                                                                                                                (UiStateMenu.class.isAssignableFrom(clazz) ? 78 : -1
                                                                                                                )
                                                                                                        )
                                                                                                )
                                                                                        )
                                                                                )
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );
    }

    /**
     * Returns idByName itself rather than a copy, so entries put into it after construction are
     * seen here and by every other caller of this method.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return idByName;
    }


    /**
     * Signals the event at slot id. It marks the slot's flag, then flushes the direct dispatcher,
     * whose consumer runs for each registered collection before this call returns, then the
     * delayed dispatcher, which only schedules a later run. With the StateHandler constructor, id
     * must be 0 to 90; any other value throws ArrayIndexOutOfBoundsException on the first line,
     * before any dispatcher runs. Example: setVersion(6) sets dirtyFlags[6], runs the
     * ColorAdjustmentBrightnessEvent forwarder on each collection at dispatchers[6], then posts at
     * most one run for delayedDispatchers[6].
     */
    @Override
    public void setVersion(int id) {
        // The flag is set before either flush, so any consumer that reads the shared array during
        // delivery already sees this slot marked.
        dirtyFlags[id] = true;
        Dispatcher dispatcher = dispatchers[id], delayed = delayedDispatchers[id];
        // The StateHandler constructor fills both tables at every index from 0 to 90, so for an
        // instance built that way these null checks never skip a flush.
        if (dispatcher != null) {
            dispatcher.flush();
        }
        // The delayed flush returns at once. If a run for this slot is already pending, the call
        // posts nothing new and that pending run delivers this change as well.
        if (delayed != null) {
            delayed.flush();
        }
    }

    /**
     * Adds o to the one shared ObjectCollection its class maps to, creating and registering that
     * collection when it is first needed. The class is looked up in AdjustmentRegistry.classMap,
     * then each superclass in turn, and a listener whose chain has no entry is ignored without
     * error. Example: listener class B has no entry, but its superclass A maps to collection class
     * C, so the walk finds C on the second lookup. The first such listener builds C through its
     * no-argument constructor, registers it and stores it; later A or B listeners reuse that
     * instance.
     */
    @Override
    public void addListener(Object o) {
        // Declared outside the locked section because the final add runs after the lock is
        // released.
        ObjectCollection objectCollection;
        // The lookup and the creation of a missing collection both run under the lock.
        lock.lock();
        Class c = o.getClass();
        // The exact runtime class is tried first, so a mapping for a subclass takes precedence
        // over any mapping for its superclasses.
        Class collectionCls = AdjustmentRegistry.classMap.get(c);

        // walk up the class hierarchy until a registered collection class is found
        while (collectionCls == null) {
            // getSuperclass returns null once the walk passes Object, and HashMap accepts null as
            // a key, so the next lookup still runs before the stop test ends the loop.
            c = c.getSuperclass();
            collectionCls = AdjustmentRegistry.classMap.get(c);
            // The stop test follows the lookup, so a mapping for Object.class itself would still
            // be found before the loop ends.
            if (c == null || c == Object.class) {
                break;
            }
        }

        // No collection class anywhere in the chain. The lock must be released here, because this
        // path returns before the unlock at the end of the locked section.
        if (collectionCls == null) {
            lock.unlock();
            return;
        }

        // A collection class seen before reuses its stored collection, so registration with
        // dispatchers, and the applyState calls it triggers, happen once per collection class
        // rather than once per listener.
        objectCollection = collectionsByClass.get(collectionCls);
        if (objectCollection == null) {
            try {
                // Built reflectively through the collection class's no-argument constructor. The
                // cast throws ClassCastException if a class in the registry map is not an
                // ObjectCollection.
                objectCollection = (ObjectCollection) collectionCls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Registered with the dispatchers before it is put into the map, and while the lock is
            // held. Another addListener for the same collection class therefore waits at the lock
            // and then finds the finished, registered instance instead of creating a second one.
            attachCollection(objectCollection);
            collectionsByClass.put(collectionCls, objectCollection);
        }
        // The lock covers only the map lookup, creation and registration, not the listener's own
        // insertion below.
        lock.unlock();

        // Runs after the unlock, so two addListener calls that resolve to the same collection can
        // reach add at the same time; any ordering between them depends on ObjectCollection.add.
        objectCollection.add(o);

    }

    /**
     * Registers a newly created collection with each dispatcher whose interface it implements.
     * Each slot from 0 to 90 is tested in turn, first for the direct interface and then for the
     * main-thread one. The tests are independent, so one collection can join many slots and both
     * halves of one slot. Every register call first runs the collection's applyState with the
     * StateHandler and the shared flags, so a collection implementing k of these interfaces gets
     * applyState k times. A collection implementing none joins no dispatcher and never receives a
     * flush.
     */
    protected void attachCollection(ObjectCollection collection) {

        // Slot 0 pairs the direct and main-thread interfaces of AssetConfig's dirty event. A
        // collection implementing both gets an immediate call and a scheduled call for each
        // setVersion(0).
        if (collection instanceof AssetConfigDirtyEvent) {
            dispatchers[0].register(collection);
        }
        if (collection instanceof AssetConfigDirtyMainThreadEvent) {
            delayedDispatchers[0].register(collection);
        }
        if (collection instanceof AssetConfigRevertedEvent) {
            dispatchers[1].register(collection);
        }
        if (collection instanceof AssetConfigRevertedMainThreadEvent) {
            delayedDispatchers[1].register(collection);
        }
        // The ColorAdjustmentSettings block, slots 2 through 14, follows the constructor's order:
        // revert, preview dirty, then one slot per adjustment value.
        if (collection instanceof ColorAdjustmentRevertedEvent) {
            dispatchers[2].register(collection);
        }
        if (collection instanceof ColorAdjustmentRevertedMainThreadEvent) {
            delayedDispatchers[2].register(collection);
        }
        if (collection instanceof ColorAdjustmentPreviewDirtyEvent) {
            dispatchers[3].register(collection);
        }
        if (collection instanceof ColorAdjustmentPreviewDirtyMainThreadEvent) {
            delayedDispatchers[3].register(collection);
        }
        if (collection instanceof ColorAdjustmentTemperatureEvent) {
            dispatchers[4].register(collection);
        }
        if (collection instanceof ColorAdjustmentTemperatureMainThreadEvent) {
            delayedDispatchers[4].register(collection);
        }
        if (collection instanceof ColorAdjustmentSaturationEvent) {
            dispatchers[5].register(collection);
        }
        if (collection instanceof ColorAdjustmentSaturationMainThreadEvent) {
            delayedDispatchers[5].register(collection);
        }
        // Example: a collection implementing ColorAdjustmentBrightnessEvent but not its MainThread
        // variant joins only dispatchers[6]. setVersion(6) reaches it synchronously, and the
        // delayed run for slot 6 does not include it.
        if (collection instanceof ColorAdjustmentBrightnessEvent) {
            dispatchers[6].register(collection);
        }
        if (collection instanceof ColorAdjustmentBrightnessMainThreadEvent) {
            delayedDispatchers[6].register(collection);
        }
        if (collection instanceof ColorAdjustmentHighlightEvent) {
            dispatchers[7].register(collection);
        }
        if (collection instanceof ColorAdjustmentHighlightMainThreadEvent) {
            delayedDispatchers[7].register(collection);
        }
        if (collection instanceof ColorAdjustmentContrastEvent) {
            dispatchers[8].register(collection);
        }
        if (collection instanceof ColorAdjustmentContrastMainThreadEvent) {
            delayedDispatchers[8].register(collection);
        }
        if (collection instanceof ColorAdjustmentExposureEvent) {
            dispatchers[9].register(collection);
        }
        if (collection instanceof ColorAdjustmentExposureMainThreadEvent) {
            delayedDispatchers[9].register(collection);
        }
        if (collection instanceof ColorAdjustmentClarityEvent) {
            dispatchers[10].register(collection);
        }
        if (collection instanceof ColorAdjustmentClarityMainThreadEvent) {
            delayedDispatchers[10].register(collection);
        }
        if (collection instanceof ColorAdjustmentShadowEvent) {
            dispatchers[11].register(collection);
        }
        if (collection instanceof ColorAdjustmentShadowMainThreadEvent) {
            delayedDispatchers[11].register(collection);
        }
        if (collection instanceof ColorAdjustmentBlacksEvent) {
            dispatchers[12].register(collection);
        }
        if (collection instanceof ColorAdjustmentBlacksMainThreadEvent) {
            delayedDispatchers[12].register(collection);
        }
        if (collection instanceof ColorAdjustmentWhitesEvent) {
            dispatchers[13].register(collection);
        }
        if (collection instanceof ColorAdjustmentWhitesMainThreadEvent) {
            delayedDispatchers[13].register(collection);
        }
        if (collection instanceof ColorAdjustmentGammaEvent) {
            dispatchers[14].register(collection);
        }
        if (collection instanceof ColorAdjustmentGammaMainThreadEvent) {
            delayedDispatchers[14].register(collection);
        }
        // The ColorPipetteState block, slots 15 through 18, with the revert interfaces first as in
        // the constructor.
        if (collection instanceof ColorPipetteRevertedEvent) {
            dispatchers[15].register(collection);
        }
        if (collection instanceof ColorPipetteRevertedMainThreadEvent) {
            delayedDispatchers[15].register(collection);
        }
        if (collection instanceof ColorPipettePositionEvent) {
            dispatchers[16].register(collection);
        }
        if (collection instanceof ColorPipettePositionMainThreadEvent) {
            delayedDispatchers[16].register(collection);
        }
        if (collection instanceof ColorPipetteColorEvent) {
            dispatchers[17].register(collection);
        }
        if (collection instanceof ColorPipetteColorMainThreadEvent) {
            delayedDispatchers[17].register(collection);
        }
        if (collection instanceof ColorPipetteSmoothColorEvent) {
            dispatchers[18].register(collection);
        }
        if (collection instanceof ColorPipetteSmoothColorMainThreadEvent) {
            delayedDispatchers[18].register(collection);
        }
        // The EditorLoadSettings block, slots 19 through 23.
        if (collection instanceof EditorLoadRevertedEvent) {
            dispatchers[19].register(collection);
        }
        if (collection instanceof EditorLoadRevertedMainThreadEvent) {
            delayedDispatchers[19].register(collection);
        }
        if (collection instanceof EditorLoadSourceImageEvent) {
            dispatchers[20].register(collection);
        }
        if (collection instanceof EditorLoadSourceImageMainThreadEvent) {
            delayedDispatchers[20].register(collection);
        }
        if (collection instanceof EditorLoadSourceImageInfoEvent) {
            dispatchers[21].register(collection);
        }
        if (collection instanceof EditorLoadSourceImageInfoMainThreadEvent) {
            delayedDispatchers[21].register(collection);
        }
        if (collection instanceof EditorLoadPreviewImageReadyEvent) {
            dispatchers[22].register(collection);
        }
        if (collection instanceof EditorLoadPreviewImageReadyMainThreadEvent) {
            delayedDispatchers[22].register(collection);
        }
        if (collection instanceof EditorLoadImageBrokenEvent) {
            dispatchers[23].register(collection);
        }
        if (collection instanceof EditorLoadImageBrokenMainThreadEvent) {
            delayedDispatchers[23].register(collection);
        }
        // The EditorSaveSettings block, slots 24 through 27, with its revert interfaces last at
        // 27.
        if (collection instanceof EditorSaveOutputPathEvent) {
            dispatchers[24].register(collection);
        }
        if (collection instanceof EditorSaveOutputPathMainThreadEvent) {
            delayedDispatchers[24].register(collection);
        }
        if (collection instanceof EditorSaveJpegQualityEvent) {
            dispatchers[25].register(collection);
        }
        if (collection instanceof EditorSaveJpegQualityMainThreadEvent) {
            delayedDispatchers[25].register(collection);
        }
        if (collection instanceof EditorSaveChangeSizeEvent) {
            dispatchers[26].register(collection);
        }
        if (collection instanceof EditorSaveChangeSizeMainThreadEvent) {
            delayedDispatchers[26].register(collection);
        }
        if (collection instanceof EditorSaveRevertedEvent) {
            dispatchers[27].register(collection);
        }
        if (collection instanceof EditorSaveRevertedMainThreadEvent) {
            delayedDispatchers[27].register(collection);
        }
        // The EditorShowState block, slots 28 through 42.
        if (collection instanceof EditorShowChangeSizeEvent) {
            dispatchers[28].register(collection);
        }
        if (collection instanceof EditorShowChangeSizeMainThreadEvent) {
            delayedDispatchers[28].register(collection);
        }
        if (collection instanceof EditorShowImageRectEvent) {
            dispatchers[29].register(collection);
        }
        if (collection instanceof EditorShowImageRectMainThreadEvent) {
            delayedDispatchers[29].register(collection);
        }
        if (collection instanceof EditorShowEditModeEvent) {
            dispatchers[30].register(collection);
        }
        if (collection instanceof EditorShowEditModeMainThreadEvent) {
            delayedDispatchers[30].register(collection);
        }
        if (collection instanceof EditorShowReadyEvent) {
            dispatchers[31].register(collection);
        }
        if (collection instanceof EditorShowReadyMainThreadEvent) {
            delayedDispatchers[31].register(collection);
        }
        if (collection instanceof EditorShowCanvasModeEvent) {
            dispatchers[32].register(collection);
        }
        if (collection instanceof EditorShowCanvasModeMainThreadEvent) {
            delayedDispatchers[32].register(collection);
        }
        if (collection instanceof EditorShowStageOverlapEvent) {
            dispatchers[33].register(collection);
        }
        if (collection instanceof EditorShowStageOverlapMainThreadEvent) {
            delayedDispatchers[33].register(collection);
        }
        if (collection instanceof EditorShowPreviewReadyEvent) {
            dispatchers[34].register(collection);
        }
        if (collection instanceof EditorShowPreviewReadyMainThreadEvent) {
            delayedDispatchers[34].register(collection);
        }
        if (collection instanceof EditorShowTransformationEvent) {
            dispatchers[35].register(collection);
        }
        if (collection instanceof EditorShowTransformationMainThreadEvent) {
            delayedDispatchers[35].register(collection);
        }
        if (collection instanceof EditorShowOverlayInvalidEvent) {
            dispatchers[36].register(collection);
        }
        if (collection instanceof EditorShowOverlayInvalidMainThreadEvent) {
            delayedDispatchers[36].register(collection);
        }
        if (collection instanceof EditorShowLayerDoubleTappedEvent) {
            dispatchers[37].register(collection);
        }
        if (collection instanceof EditorShowLayerDoubleTappedMainThreadEvent) {
            delayedDispatchers[37].register(collection);
        }
        if (collection instanceof EditorShowPreviewDirtyEvent) {
            dispatchers[38].register(collection);
        }
        if (collection instanceof EditorShowPreviewDirtyMainThreadEvent) {
            delayedDispatchers[38].register(collection);
        }
        if (collection instanceof EditorShowPreviewRenderedEvent) {
            dispatchers[39].register(collection);
        }
        if (collection instanceof EditorShowPreviewRenderedMainThreadEvent) {
            delayedDispatchers[39].register(collection);
        }
        if (collection instanceof EditorShowLayerTouchStartEvent) {
            dispatchers[40].register(collection);
        }
        if (collection instanceof EditorShowLayerTouchStartMainThreadEvent) {
            delayedDispatchers[40].register(collection);
        }
        if (collection instanceof EditorShowLayerTouchEndEvent) {
            dispatchers[41].register(collection);
        }
        if (collection instanceof EditorShowLayerTouchEndMainThreadEvent) {
            delayedDispatchers[41].register(collection);
        }
        if (collection instanceof EditorShowRevertedEvent) {
            dispatchers[42].register(collection);
        }
        if (collection instanceof EditorShowRevertedMainThreadEvent) {
            delayedDispatchers[42].register(collection);
        }
        // The HistoryState block, slots 43 through 48.
        if (collection instanceof HistoryUndoEvent) {
            dispatchers[43].register(collection);
        }
        if (collection instanceof HistoryUndoMainThreadEvent) {
            delayedDispatchers[43].register(collection);
        }
        if (collection instanceof HistoryRedoEvent) {
            dispatchers[44].register(collection);
        }
        if (collection instanceof HistoryRedoMainThreadEvent) {
            delayedDispatchers[44].register(collection);
        }
        if (collection instanceof HistoryLevelListCreatedEvent) {
            dispatchers[45].register(collection);
        }
        if (collection instanceof HistoryLevelListCreatedMainThreadEvent) {
            delayedDispatchers[45].register(collection);
        }
        if (collection instanceof HistoryCurrentStateUpdatedEvent) {
            dispatchers[46].register(collection);
        }
        if (collection instanceof HistoryCurrentStateUpdatedMainThreadEvent) {
            delayedDispatchers[46].register(collection);
        }
        if (collection instanceof HistoryCreatedEvent) {
            dispatchers[47].register(collection);
        }
        if (collection instanceof HistoryCreatedMainThreadEvent) {
            delayedDispatchers[47].register(collection);
        }
        if (collection instanceof HistoryRevertedEvent) {
            dispatchers[48].register(collection);
        }
        if (collection instanceof HistoryRevertedMainThreadEvent) {
            delayedDispatchers[48].register(collection);
        }
        // The LayerListSettings block, slots 49 through 57.
        if (collection instanceof LayerListRevertedEvent) {
            dispatchers[49].register(collection);
        }
        if (collection instanceof LayerListRevertedMainThreadEvent) {
            delayedDispatchers[49].register(collection);
        }
        if (collection instanceof LayerListAddLayerEvent) {
            dispatchers[50].register(collection);
        }
        if (collection instanceof LayerListAddLayerMainThreadEvent) {
            delayedDispatchers[50].register(collection);
        }
        if (collection instanceof LayerListLayerListEvent) {
            dispatchers[51].register(collection);
        }
        if (collection instanceof LayerListLayerListMainThreadEvent) {
            delayedDispatchers[51].register(collection);
        }
        if (collection instanceof LayerListRemoveLayerEvent) {
            dispatchers[52].register(collection);
        }
        if (collection instanceof LayerListRemoveLayerMainThreadEvent) {
            delayedDispatchers[52].register(collection);
        }
        if (collection instanceof LayerListActiveLayerEvent) {
            dispatchers[53].register(collection);
        }
        if (collection instanceof LayerListActiveLayerMainThreadEvent) {
            delayedDispatchers[53].register(collection);
        }
        if (collection instanceof LayerListSelectedLayerEvent) {
            dispatchers[54].register(collection);
        }
        if (collection instanceof LayerListSelectedLayerMainThreadEvent) {
            delayedDispatchers[54].register(collection);
        }
        if (collection instanceof LayerListBackgroundColorEvent) {
            dispatchers[55].register(collection);
        }
        if (collection instanceof LayerListBackgroundColorMainThreadEvent) {
            delayedDispatchers[55].register(collection);
        }
        if (collection instanceof LayerListBringToFrontEvent) {
            dispatchers[56].register(collection);
        }
        if (collection instanceof LayerListBringToFrontMainThreadEvent) {
            delayedDispatchers[56].register(collection);
        }
        if (collection instanceof LayerListPreviewDirtyEvent) {
            dispatchers[57].register(collection);
        }
        if (collection instanceof LayerListPreviewDirtyMainThreadEvent) {
            delayedDispatchers[57].register(collection);
        }
        // From slot 58 on, each slot is tied to two distinct interface names instead of an event
        // and its MainThread twin. For each index, the first interface tested goes to dispatchers
        // and the second to delayedDispatchers, matching the constructor. ProgressState's slots 58
        // through 63 start here.
        if (collection instanceof ElementCallback) {
            dispatchers[58].register(collection);
        }
        if (collection instanceof ElementWriter) {
            delayedDispatchers[58].register(collection);
        }
        if (collection instanceof ElementPusher) {
            dispatchers[59].register(collection);
        }
        if (collection instanceof ElementFeeder) {
            delayedDispatchers[59].register(collection);
        }
        if (collection instanceof ElementTarget) {
            dispatchers[60].register(collection);
        }
        if (collection instanceof ElementDelegate) {
            delayedDispatchers[60].register(collection);
        }
        if (collection instanceof ElementEmitter) {
            dispatchers[61].register(collection);
        }
        if (collection instanceof ElementProcessor) {
            delayedDispatchers[61].register(collection);
        }
        if (collection instanceof ElementRecorder) {
            dispatchers[62].register(collection);
        }
        if (collection instanceof ElementPublisher) {
            delayedDispatchers[62].register(collection);
        }
        if (collection instanceof ElementLoader) {
            dispatchers[63].register(collection);
        }
        if (collection instanceof ElementRemover) {
            delayedDispatchers[63].register(collection);
        }
        // TransformSettings slots 64 through 71 are tested in slot order even where the names look
        // unrelated; for example, ForEachUpdater and ForEachWriter belong to slot 67.
        if (collection instanceof ForEachSetter) {
            dispatchers[64].register(collection);
        }
        if (collection instanceof ForEachRemover) {
            delayedDispatchers[64].register(collection);
        }
        if (collection instanceof ForEachCallback) {
            dispatchers[65].register(collection);
        }
        if (collection instanceof ForEachProcessor) {
            delayedDispatchers[65].register(collection);
        }
        if (collection instanceof ForEachSink) {
            dispatchers[66].register(collection);
        }
        if (collection instanceof ForEachEmitter) {
            delayedDispatchers[66].register(collection);
        }
        if (collection instanceof ForEachUpdater) {
            dispatchers[67].register(collection);
        }
        if (collection instanceof ForEachWriter) {
            delayedDispatchers[67].register(collection);
        }
        if (collection instanceof ForEachObserver) {
            dispatchers[68].register(collection);
        }
        if (collection instanceof ForEachCollector) {
            delayedDispatchers[68].register(collection);
        }
        if (collection instanceof ForEachApplier) {
            dispatchers[69].register(collection);
        }
        if (collection instanceof ForEachMapper) {
            delayedDispatchers[69].register(collection);
        }
        if (collection instanceof ForEachAcceptor) {
            dispatchers[70].register(collection);
        }
        if (collection instanceof ForEachReporter) {
            delayedDispatchers[70].register(collection);
        }
        if (collection instanceof ForEachDispatcher) {
            dispatchers[71].register(collection);
        }
        if (collection instanceof ForEachNotifier) {
            delayedDispatchers[71].register(collection);
        }
        // UiConfigAdjustment slots 72 and 73, followed by UiConfigTheme's slots 74 and 75.
        if (collection instanceof ForEachBinder) {
            dispatchers[72].register(collection);
        }
        if (collection instanceof ForEachLinker) {
            delayedDispatchers[72].register(collection);
        }
        if (collection instanceof ForEachTracker) {
            dispatchers[73].register(collection);
        }
        if (collection instanceof ForEachRecorder) {
            delayedDispatchers[73].register(collection);
        }
        if (collection instanceof ItemConsumer) {
            dispatchers[74].register(collection);
        }
        if (collection instanceof EntryConsumer) {
            delayedDispatchers[74].register(collection);
        }
        if (collection instanceof NodeConsumer) {
            dispatchers[75].register(collection);
        }
        if (collection instanceof SlotConsumer) {
            delayedDispatchers[75].register(collection);
        }
        // UiState slots 76 and 77; the tests for UiStateMenu's block follow.
        if (collection instanceof ShaderConsumer) {
            dispatchers[76].register(collection);
        }
        if (collection instanceof SpriteConsumer) {
            delayedDispatchers[76].register(collection);
        }
        if (collection instanceof FontConsumer) {
            dispatchers[77].register(collection);
        }
        if (collection instanceof TextureConsumer) {
            delayedDispatchers[77].register(collection);
        }
        // The UiStateMenu block, slots 78 through 90, ending with its revert slot.
        if (collection instanceof RecordConsumer) {
            dispatchers[78].register(collection);
        }
        if (collection instanceof TokenConsumer) {
            delayedDispatchers[78].register(collection);
        }
        if (collection instanceof CursorConsumer) {
            dispatchers[79].register(collection);
        }
        if (collection instanceof BufferConsumer) {
            delayedDispatchers[79].register(collection);
        }
        if (collection instanceof BrushConsumer) {
            dispatchers[80].register(collection);
        }
        if (collection instanceof StrokeConsumer) {
            delayedDispatchers[80].register(collection);
        }
        if (collection instanceof LayerConsumer) {
            dispatchers[81].register(collection);
        }
        if (collection instanceof TileConsumer) {
            delayedDispatchers[81].register(collection);
        }
        if (collection instanceof SegmentConsumer) {
            dispatchers[82].register(collection);
        }
        if (collection instanceof GroupConsumer) {
            delayedDispatchers[82].register(collection);
        }
        if (collection instanceof EventConsumer) {
            dispatchers[83].register(collection);
        }
        if (collection instanceof SignalConsumer) {
            delayedDispatchers[83].register(collection);
        }
        if (collection instanceof QueueConsumer) {
            dispatchers[84].register(collection);
        }
        if (collection instanceof TaskConsumer) {
            delayedDispatchers[84].register(collection);
        }
        if (collection instanceof HandleConsumer) {
            dispatchers[85].register(collection);
        }
        if (collection instanceof ChunkConsumer) {
            delayedDispatchers[85].register(collection);
        }
        if (collection instanceof StreamConsumer) {
            dispatchers[86].register(collection);
        }
        if (collection instanceof CountConsumer) {
            delayedDispatchers[86].register(collection);
        }
        if (collection instanceof FrameConsumer) {
            dispatchers[87].register(collection);
        }
        if (collection instanceof PixelConsumer) {
            delayedDispatchers[87].register(collection);
        }
        if (collection instanceof ShapeConsumer) {
            dispatchers[88].register(collection);
        }
        if (collection instanceof MaskConsumer) {
            delayedDispatchers[88].register(collection);
        }
        if (collection instanceof ParcelConsumer) {
            dispatchers[89].register(collection);
        }
        if (collection instanceof BundleConsumer) {
            delayedDispatchers[89].register(collection);
        }
        // Slot 90 is the last one tested. A slot added to the constructor needs its own pair of
        // tests here as well, or no collection is ever registered with it.
        if (collection instanceof FilterConsumer) {
            dispatchers[90].register(collection);
        }
        if (collection instanceof ToolConsumer) {
            delayedDispatchers[90].register(collection);
        }
    }

    /**
     * Constructs an EditorStateBinder for manager and keeps no reference to it here; whatever link
     * it forms with the manager is set up by its own constructor. The method does not change this
     * registry's tables.
     */
    @Override
    public void attachTo(SettingsProvider manager) {
        new EditorStateBinder(manager);
    }

    /**
     * Takes o out of the collection its class resolves to, using ImplementationRegistry.classMap
     * and the same superclass walk addListener uses with its map. Nothing happens if no collection
     * has been stored for the resolved class. addListener never stores a collection under a null
     * key, so a class that resolves to null also finds nothing.
     */
    @Override
    public void removeListener(Object o) {
        ObjectCollection objectCollection;

        Class c = o.getClass();
        Class collectionCls;
        // The class walk reads only the static registry map, so it runs before the lock is taken;
        // only the collectionsByClass read needs the lock.
        collectionCls = ImplementationRegistry.classMap.get(c);

        while (collectionCls == null) {
            c = c.getSuperclass();
            collectionCls = ImplementationRegistry.classMap.get(c);
            if (c == null || c == Object.class) {
                break;
            }
        }

        // The lock is held just for the read, so the read cannot overlap a creation in
        // addListener. The remove itself runs after release, like the add in addListener.
        lock.lock();
        objectCollection = collectionsByClass.get(collectionCls);
        lock.unlock();

        if (objectCollection != null) {
            // Only the listener's membership changes: the collection stays in collectionsByClass
            // and in its dispatchers' lists even if it becomes empty, so later flushes still reach
            // it.
            objectCollection.remove(o);
        }
    }

    /**
     * Delivers one slot's event to every registered collection by passing each one to the slot's
     * ObjectConsumer. Its own lock orders flushes against registrations on the same slot. Because
     * the lock is a ReentrantLock, a consumer that flushes this same dispatcher again from inside
     * accept, on the same thread, reenters rather than deadlocking. It keeps the shared flags
     * array and the StateHandler only to pass them to each collection's applyState in register.
     */
    protected static class Dispatcher {
        /**
         * One lock per dispatcher instance, so a flush on one slot never waits on another slot's
         * registrations or on its own slot's delayed twin.
         */
        protected final Lock lock = new ReentrantLock();
        protected StateHandler stateManager;
        /**
         * Set once by the constructor and applied to each item in flush and, for
         * DelayedDispatcher, in its scheduled task.
         */
        protected ObjectConsumer consumer;
        protected String name;
        /**
         * Holds the same array object the registry created, so flags set by setVersion are visible
         * through this reference.
         */
        protected boolean[] flags;
        /**
         * Collections registered with this slot; items enter only through addIfAbsent in register.
         */
        protected LockedList<ObjectCollection> items;

        /**
         * Stores the shared references as given. items starts empty, so a flush before any
         * register calls the consumer zero times and returns.
         */
        public Dispatcher(StateHandler stateManager, boolean[] flags, String name, ObjectConsumer consumer) {
            this.stateManager = stateManager;
            this.consumer = consumer;
            this.name = name;
            this.flags = flags;
            this.items = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Calls the consumer once per registered collection, in list order, on the calling thread.
         * The lock is held for the whole pass, so a register on this dispatcher from another
         * thread waits until the pass ends.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection item : items) {
                consumer.accept(item);
            }
            lock.unlock();
        }

        /**
         * Applies the current state to the collection first, then adds it to the list under the
         * lock. applyState runs outside the lock and can overlap a flush of this dispatcher on
         * another thread. The item joins the list only after that, so its first delivery comes
         * from a flush that takes the lock after the add.
         */
        public void register(ObjectCollection item) {
            item.applyState(stateManager, flags);
            lock.lock();
            items.addIfAbsent(item);
            lock.unlock();
        }
    }

    /**
     * Defers delivery: flush only schedules task through TaskManager.runOnMainThread, and task
     * runs the same per-collection loop as Dispatcher.flush. The scheduled flag collapses bursts,
     * because while a run is pending further flushes post nothing. Example: three setVersion(38)
     * calls before the task runs post one task, and each collection at delayedDispatchers[38]
     * receives a single accept call covering all three.
     */
    protected final static class DelayedDispatcher extends Dispatcher {
        /**
         * True from the moment a run is posted until that run starts. It is volatile so the task's
         * reset is seen by a flush called from another thread.
         */
        protected volatile boolean scheduled = false;
        /**
         * One task instance per dispatcher, reused for every scheduled run.
         */
        TaskManager.MainThreadTask task = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before delivering, not after, so a flush arriving while this pass
                // iterates posts a fresh run. The change it signals is then delivered again rather
                // than folded into a pass that has already started.
                scheduled = false;

                // Takes the same lock as the inherited register, so a delivery here and a
                // registration on this dispatcher never overlap.
                lock.lock();
                for (ObjectCollection item : items) {
                    consumer.accept(item);
                }
                lock.unlock();
            }
        };

        /**
         * Takes the same arguments as Dispatcher; only the way flush delivers differs.
         */
        public DelayedDispatcher(StateHandler stateManager, boolean[] flags, String name, ObjectConsumer consumer) {
            super(stateManager, flags, name, consumer);
        }

        /**
         * synchronized makes the test and the set of scheduled one step, so two threads flushing
         * at once post the task only once. The task uses a different lock, so this method never
         * waits for a delivery in progress.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                // The task is handed over without waiting for it; when it runs relative to the
                // caller's next steps is decided by TaskManager.
                TaskManager.runOnMainThread(task);
            }
        }
    }
}
