/*
 * Routes state-change events to registered listeners through a fixed table of 77 named events, and
 * each event owns one immediate queue and one deferred queue. The StateManager2 constructor gives
 * each event name an index in indexByName and builds both queues for it, all sharing one
 * dirtyFlags array. addListener maps a listener's class to a collection class and creates one
 * collection per such class; dispatchState then enqueues that collection on every queue whose
 * consumer interface it implements. setVersion(pos) marks the event as fired and flushes its
 * queues. The direct queue calls its forwarder on each enqueued collection at once, while the
 * deferred queue hands the same loop to TaskManager.runOnMainThread.
 */
package ly.img.android.pesdk.backend.camera;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyConsumer;
import ly.img.android.consumer.AssetConfigConfigDirtyDeferredConsumer;
import ly.img.android.consumer.AssetConfigStateRevertedConsumer;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredConsumer;
import ly.img.android.consumer.CameraStateIsReadyConsumer;
import ly.img.android.consumer.CameraStateIsReadyDeferredConsumer;
import ly.img.android.consumer.CameraStateFilterPanelOpenConsumer;
import ly.img.android.consumer.CameraStateFilterPanelOpenDeferredConsumer;
import ly.img.android.consumer.CameraStateFilterPanelCloseDeferredConsumer;
import ly.img.android.consumer.CameraStateFlashModeConsumer;
import ly.img.android.consumer.CameraStateFlashModeDeferredConsumer;
import ly.img.android.consumer.CameraStateHdrModeConsumer;
import ly.img.android.consumer.CameraStateHdrModeDeferredConsumer;
import ly.img.android.consumer.CameraStatePictureTakeConsumer;
import ly.img.android.consumer.CameraStatePictureTakeDeferredConsumer;
import ly.img.android.consumer.CameraStatePictureTakenConsumer;
import ly.img.android.consumer.CameraStatePictureTakenDeferredConsumer;
import ly.img.android.consumer.CameraStatePhotoRollOpenConsumer;
import ly.img.android.consumer.CameraStatePhotoRollOpenDeferredConsumer;
import ly.img.android.consumer.CameraStatePhotoRollCanceledConsumer;
import ly.img.android.consumer.CameraStatePhotoRollCanceledDeferredConsumer;
import ly.img.android.consumer.CameraStateStateRevertedConsumer;
import ly.img.android.consumer.CameraStateStateRevertedDeferredConsumer;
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
import ly.img.android.consumer.FilterSettingsStateRevertedConsumer;
import ly.img.android.consumer.FilterSettingsStateRevertedDeferredConsumer;
import ly.img.android.consumer.FilterSettingsFilterConsumer;
import ly.img.android.consumer.FilterSettingsFilterDeferredConsumer;
import ly.img.android.consumer.FilterSettingsIntensityConsumer;
import ly.img.android.consumer.FilterSettingsIntensityDeferredConsumer;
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
import ly.img.android.consumer.PolicyConsumer;
import ly.img.android.consumer.ReceiverConsumer;
import ly.img.android.consumer.ResultConsumer;
import ly.img.android.consumer.SourceConsumer;
import ly.img.android.consumer.TargetConsumer;
import ly.img.android.consumer.ImageConsumer;
import ly.img.android.consumer.VideoConsumer;
import ly.img.android.consumer.AudioConsumer;
import ly.img.android.consumer.ProfileConsumer;
import ly.img.android.consumer.ThemeConsumer;
import ly.img.android.consumer.ScopeConsumer;
import ly.img.android.consumer.ConsumerClassMap;
import ly.img.android.pesdk.backend.camera.listener.ListenerClassMap;
import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.ObjectConsumer;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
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
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Implements StateRegistry by index: every event is an int from 0 to 76, and directHandlers,
 * deferredHandlers and dirtyFlags are all indexed by it, so the same position in each array refers
 * to the same event. The per-class collection map is guarded by lock, and each queue's pending
 * list is guarded by that queue's own lock.
 */
public class PESDKEvents implements StateRegistry {

    /**
     * Maps each event name, such as "CameraState_FLASH_MODE", to its index (9 in that case). Only
     * the StateManager2 constructor fills it. getMap returns this same object, so a caller that
     * edits the map edits this registry's table.
     */
    public HashMap<String, Integer> indexByName = new HashMap<>();
    /**
     * Holds one ObjectCollection per collection class taken from ListenerClassMap. Every listener
     * that resolves to the same class lands in the same collection, so that collection is enqueued
     * on the queues once, when it is first created. Read and written under lock.
     */
    private HashMap<Class<?>, ObjectCollection> instanceByClass = new HashMap<>();
    /**
     * Separate from each EventQueue's own lock. addListener holds this lock while dispatchState
     * takes queue locks, so a registration can wait for a flush in progress. A flush never waits
     * on this lock.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Keep, the Android support annotation, stops code shrinkers from removing this constructor.
     * It builds no queues and leaves the name map empty; only the StateManager2 constructor fills
     * the tables that setVersion and dispatchState index into.
     */
    @Keep
    public PESDKEvents() {
    }

    /**
     * Queue per event index whose forwarder is called synchronously inside setVersion, on the
     * thread that reports the change.
     */
    private EventQueue[] directHandlers;
    /**
     * Queue per event index holding a DeferredEventQueue; its flush only schedules delivery, so
     * setVersion returns before these listeners are called.
     */
    private EventQueue[] deferredHandlers;
    /**
     * One flag per event index, set true by setVersion. The same array is passed to every queue
     * and, from there, to each collection's applyState, so applyState receives the current set of
     * fired events whenever a collection is enqueued. This class only ever sets flags and never
     * clears them.
     */
    private boolean[] dirtyFlags;

    /**
     * Builds the whole event table. For each index, the name goes into indexByName, then a direct
     * EventQueue and a DeferredEventQueue are made with that name, the shared stateManager and
     * dirtyFlags, and the forwarder matching the interface dispatchState tests for that slot.
     * Indices are grouped by state class: AssetConfig 0-1, CameraSettings 2-5, CameraState 6-16,
     * ColorPipetteState 17-20, EditorLoadSettings 21-25, EditorSaveSettings 26-29, EditorShowState
     * 30-44, FilterSettings 45-47, HistoryState 48-53, LayerListSettings 54-62, ProgressState
     * 63-68, TransformSettings 69-76.
     */
    @Keep
    public PESDKEvents(StateManager2 stateManager) {
        // 77 is one more than the highest index used below, 76. Adding an event means raising all
        // three sizes together; otherwise the new index throws ArrayIndexOutOfBoundsException when
        // its queue is stored.
        dirtyFlags = new boolean[77];
        directHandlers = new EventQueue[77];
        deferredHandlers = new EventQueue[77];
        // Each event takes three lines: the name-to-index entry and the two queues at that same
        // index. The number given to put must equal the array slot, so that a name looked up in
        // indexByName selects its own queues and its own flag.
        indexByName.put("AssetConfig_CONFIG_DIRTY", 0);
        directHandlers[0] = new EventQueue(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyConsumer.forwarder);
        deferredHandlers[0] = new DeferredEventQueue(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredConsumer.forwarder);
        indexByName.put("AssetConfig_STATE_REVERTED", 1);
        // Events 0-1 and 6-47, except slots 8 and 11, pass a forwarder or FORWARDER field of an
        // interface named after the event. The spelling differs by class, but each serves as the
        // ObjectConsumer the queue's flush calls.
        directHandlers[1] = new EventQueue(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedConsumer.FORWARDER);
        deferredHandlers[1] = new DeferredEventQueue(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredConsumer.FORWARDER);
        // CameraSettings block 2-5 begins with OUTPUT_PATH, and 2 is what getIndexOf returns for
        // CameraSettings.
        indexByName.put("CameraSettings_OUTPUT_PATH", 2);
        // For slots 2-5, 8, 11 and 63-76, the forwarder comes from an interface whose name is not
        // built from the event name. dispatchState tests that same interface at the same slot, for
        // example TargetConsumer for directHandlers[2] and ImageConsumer for deferredHandlers[2].
        // The two places must therefore be changed together.
        directHandlers[2] = new EventQueue(stateManager, dirtyFlags, "CameraSettings_OUTPUT_PATH", TargetConsumer.iterableAdapter);
        deferredHandlers[2] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraSettings_OUTPUT_PATH", ImageConsumer.iterableAdapter);
        indexByName.put("CameraSettings_BACKGROUND_COLOR", 3);
        directHandlers[3] = new EventQueue(stateManager, dirtyFlags, "CameraSettings_BACKGROUND_COLOR", PolicyConsumer.iterableAdapter);
        deferredHandlers[3] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraSettings_BACKGROUND_COLOR", ReceiverConsumer.iterableAdapter);
        indexByName.put("CameraSettings_CAMERA_ROLL_INTENT", 4);
        directHandlers[4] = new EventQueue(stateManager, dirtyFlags, "CameraSettings_CAMERA_ROLL_INTENT", ResultConsumer.iterableAdapter);
        deferredHandlers[4] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraSettings_CAMERA_ROLL_INTENT", SourceConsumer.iterableAdapter);
        indexByName.put("CameraSettings_STATE_REVERTED", 5);
        directHandlers[5] = new EventQueue(stateManager, dirtyFlags, "CameraSettings_STATE_REVERTED", VideoConsumer.iterableAdapter);
        deferredHandlers[5] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraSettings_STATE_REVERTED", AudioConsumer.iterableAdapter);
        // CameraState block 6-16 starts here; getIndexOf returns 6, the IS_READY index, for
        // CameraState and its subclasses.
        indexByName.put("CameraState_IS_READY", 6);
        // The direct and deferred queues of one index share the name string and the dirtyFlags
        // array but keep separate pending lists, so a collection enqueued on one queue is not
        // notified by the other.
        directHandlers[6] = new EventQueue(stateManager, dirtyFlags, "CameraState_IS_READY", CameraStateIsReadyConsumer.forwarder);
        deferredHandlers[6] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_IS_READY", CameraStateIsReadyDeferredConsumer.forwarder);
        indexByName.put("CameraState_FILTER_PANEL_OPEN", 7);
        directHandlers[7] = new EventQueue(stateManager, dirtyFlags, "CameraState_FILTER_PANEL_OPEN", CameraStateFilterPanelOpenConsumer.forwarder);
        deferredHandlers[7] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_FILTER_PANEL_OPEN", CameraStateFilterPanelOpenDeferredConsumer.forwarder);
        indexByName.put("CameraState_FILTER_PANEL_CLOSE", 8);
        // Index 8 mixes both styles. The direct queue uses ScopeConsumer.iterableAdapter, while
        // the deferred one uses CameraStateFilterPanelCloseDeferredConsumer.forwarder, matching
        // the two tests dispatchState makes for slot 8.
        directHandlers[8] = new EventQueue(stateManager, dirtyFlags, "CameraState_FILTER_PANEL_CLOSE", ScopeConsumer.iterableAdapter);
        deferredHandlers[8] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_FILTER_PANEL_CLOSE", CameraStateFilterPanelCloseDeferredConsumer.forwarder);
        indexByName.put("CameraState_FLASH_MODE", 9);
        directHandlers[9] = new EventQueue(stateManager, dirtyFlags, "CameraState_FLASH_MODE", CameraStateFlashModeConsumer.forwarder);
        deferredHandlers[9] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_FLASH_MODE", CameraStateFlashModeDeferredConsumer.forwarder);
        indexByName.put("CameraState_HDR_MODE", 10);
        directHandlers[10] = new EventQueue(stateManager, dirtyFlags, "CameraState_HDR_MODE", CameraStateHdrModeConsumer.forwarder);
        deferredHandlers[10] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_HDR_MODE", CameraStateHdrModeDeferredConsumer.forwarder);
        indexByName.put("CameraState_CAMERA_FACE_SWITCH", 11);
        // Index 11 pairs ProfileConsumer for direct delivery with ThemeConsumer for deferred
        // delivery; dispatchState tests the same pair for this slot.
        directHandlers[11] = new EventQueue(stateManager, dirtyFlags, "CameraState_CAMERA_FACE_SWITCH", ProfileConsumer.iterableAdapter);
        deferredHandlers[11] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_CAMERA_FACE_SWITCH", ThemeConsumer.iterableAdapter);
        indexByName.put("CameraState_PICTURE_TAKE", 12);
        directHandlers[12] = new EventQueue(stateManager, dirtyFlags, "CameraState_PICTURE_TAKE", CameraStatePictureTakeConsumer.forwarder);
        deferredHandlers[12] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_PICTURE_TAKE", CameraStatePictureTakeDeferredConsumer.forwarder);
        indexByName.put("CameraState_PICTURE_TAKEN", 13);
        directHandlers[13] = new EventQueue(stateManager, dirtyFlags, "CameraState_PICTURE_TAKEN", CameraStatePictureTakenConsumer.forwarder);
        deferredHandlers[13] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_PICTURE_TAKEN", CameraStatePictureTakenDeferredConsumer.forwarder);
        indexByName.put("CameraState_PHOTO_ROLL_OPEN", 14);
        directHandlers[14] = new EventQueue(stateManager, dirtyFlags, "CameraState_PHOTO_ROLL_OPEN", CameraStatePhotoRollOpenConsumer.forwarder);
        deferredHandlers[14] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_PHOTO_ROLL_OPEN", CameraStatePhotoRollOpenDeferredConsumer.forwarder);
        indexByName.put("CameraState_PHOTO_ROLL_CANCELED", 15);
        directHandlers[15] = new EventQueue(stateManager, dirtyFlags, "CameraState_PHOTO_ROLL_CANCELED", CameraStatePhotoRollCanceledConsumer.forwarder);
        deferredHandlers[15] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_PHOTO_ROLL_CANCELED", CameraStatePhotoRollCanceledDeferredConsumer.forwarder);
        indexByName.put("CameraState_STATE_REVERTED", 16);
        directHandlers[16] = new EventQueue(stateManager, dirtyFlags, "CameraState_STATE_REVERTED", CameraStateStateRevertedConsumer.forwarder);
        deferredHandlers[16] = new DeferredEventQueue(stateManager, dirtyFlags, "CameraState_STATE_REVERTED", CameraStateStateRevertedDeferredConsumer.forwarder);
        // The ColorPipetteState block begins with STATE_REVERTED at 17, the value getIndexOf
        // returns for that class.
        indexByName.put("ColorPipetteState_STATE_REVERTED", 17);
        directHandlers[17] = new EventQueue(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedConsumer.forwarder);
        deferredHandlers[17] = new DeferredEventQueue(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredConsumer.forwarder);
        indexByName.put("ColorPipetteState_POSITION", 18);
        directHandlers[18] = new EventQueue(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionConsumer.forwarder);
        deferredHandlers[18] = new DeferredEventQueue(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredConsumer.forwarder);
        indexByName.put("ColorPipetteState_COLOR", 19);
        directHandlers[19] = new EventQueue(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorConsumer.forwarder);
        deferredHandlers[19] = new DeferredEventQueue(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredConsumer.forwarder);
        indexByName.put("ColorPipetteState_SMOOTH_COLOR", 20);
        directHandlers[20] = new EventQueue(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorConsumer.forwarder);
        deferredHandlers[20] = new DeferredEventQueue(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredConsumer.forwarder);
        // The EditorLoadSettings block 21-25 begins with STATE_REVERTED, so getIndexOf gives 21
        // for this class.
        indexByName.put("EditorLoadSettings_STATE_REVERTED", 21);
        directHandlers[21] = new EventQueue(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedConsumer.FORWARDER);
        deferredHandlers[21] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredConsumer.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE", 22);
        directHandlers[22] = new EventQueue(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageConsumer.FORWARDER);
        deferredHandlers[22] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredConsumer.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 23);
        directHandlers[23] = new EventQueue(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoConsumer.FORWARDER);
        deferredHandlers[23] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredConsumer.FORWARDER);
        indexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 24);
        directHandlers[24] = new EventQueue(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyConsumer.forwarder);
        deferredHandlers[24] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredConsumer.forwarder);
        indexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 25);
        directHandlers[25] = new EventQueue(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenConsumer.forwarder);
        deferredHandlers[25] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredConsumer.forwarder);
        // The EditorSaveSettings block 26-29 begins with OUTPUT_PATH, so
        // getIndexOf(EditorSaveSettings.class) is 26, not the STATE_REVERTED index 29.
        indexByName.put("EditorSaveSettings_OUTPUT_PATH", 26);
        directHandlers[26] = new EventQueue(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathConsumer.FORWARDER);
        deferredHandlers[26] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredConsumer.FORWARDER);
        indexByName.put("EditorSaveSettings_JPEG_QUALITY", 27);
        directHandlers[27] = new EventQueue(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityConsumer.FORWARDER);
        deferredHandlers[27] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredConsumer.FORWARDER);
        indexByName.put("EditorSaveSettings_CHANGE_SIZE", 28);
        directHandlers[28] = new EventQueue(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeConsumer.FORWARDER);
        deferredHandlers[28] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredConsumer.FORWARDER);
        indexByName.put("EditorSaveSettings_STATE_REVERTED", 29);
        directHandlers[29] = new EventQueue(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedConsumer.FORWARDER);
        deferredHandlers[29] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredConsumer.FORWARDER);
        // The EditorShowState block 30-44 starts with CHANGE_SIZE rather than STATE_REVERTED (44),
        // so getIndexOf(EditorShowState.class) yields the CHANGE_SIZE index.
        indexByName.put("EditorShowState_CHANGE_SIZE", 30);
        directHandlers[30] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeConsumer.FORWARDER);
        deferredHandlers[30] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_IMAGE_RECT", 31);
        directHandlers[31] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectConsumer.FORWARDER);
        deferredHandlers[31] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_EDIT_MODE", 32);
        directHandlers[32] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeConsumer.FORWARDER);
        deferredHandlers[32] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_IS_READY", 33);
        directHandlers[33] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyConsumer.FORWARDER);
        deferredHandlers[33] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_CANVAS_MODE", 34);
        directHandlers[34] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeConsumer.FORWARDER);
        deferredHandlers[34] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_STAGE_OVERLAP", 35);
        directHandlers[35] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapConsumer.FORWARDER);
        deferredHandlers[35] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_IS_READY", 36);
        directHandlers[36] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyConsumer.FORWARDER);
        deferredHandlers[36] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_TRANSFORMATION", 37);
        directHandlers[37] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationConsumer.FORWARDER);
        deferredHandlers[37] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_UI_OVERLAY_INVALID", 38);
        directHandlers[38] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidConsumer.FORWARDER);
        deferredHandlers[38] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 39);
        directHandlers[39] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedConsumer.FORWARDER);
        deferredHandlers[39] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_DIRTY", 40);
        directHandlers[40] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyConsumer.FORWARDER);
        deferredHandlers[40] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_RENDERED", 41);
        directHandlers[41] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedConsumer.FORWARDER);
        deferredHandlers[41] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_START", 42);
        directHandlers[42] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartConsumer.FORWARDER);
        deferredHandlers[42] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_END", 43);
        directHandlers[43] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndConsumer.FORWARDER);
        deferredHandlers[43] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredConsumer.FORWARDER);
        indexByName.put("EditorShowState_STATE_REVERTED", 44);
        directHandlers[44] = new EventQueue(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedConsumer.FORWARDER);
        deferredHandlers[44] = new DeferredEventQueue(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredConsumer.FORWARDER);
        // The FilterSettings block 45-47 starts with its STATE_REVERTED event, the index
        // getIndexOf returns for that class.
        indexByName.put("FilterSettings_STATE_REVERTED", 45);
        directHandlers[45] = new EventQueue(stateManager, dirtyFlags, "FilterSettings_STATE_REVERTED", FilterSettingsStateRevertedConsumer.FORWARDER);
        deferredHandlers[45] = new DeferredEventQueue(stateManager, dirtyFlags, "FilterSettings_STATE_REVERTED", FilterSettingsStateRevertedDeferredConsumer.FORWARDER);
        indexByName.put("FilterSettings_FILTER", 46);
        directHandlers[46] = new EventQueue(stateManager, dirtyFlags, "FilterSettings_FILTER", FilterSettingsFilterConsumer.FORWARDER);
        deferredHandlers[46] = new DeferredEventQueue(stateManager, dirtyFlags, "FilterSettings_FILTER", FilterSettingsFilterDeferredConsumer.FORWARDER);
        indexByName.put("FilterSettings_INTENSITY", 47);
        directHandlers[47] = new EventQueue(stateManager, dirtyFlags, "FilterSettings_INTENSITY", FilterSettingsIntensityConsumer.FORWARDER);
        deferredHandlers[47] = new DeferredEventQueue(stateManager, dirtyFlags, "FilterSettings_INTENSITY", FilterSettingsIntensityDeferredConsumer.FORWARDER);
        indexByName.put("HistoryState_UNDO", 48);
        // History events 48-53 and layer-list events 54-62 pass the BATCH field of their consumer
        // interfaces as the forwarder.
        directHandlers[48] = new EventQueue(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoConsumer.BATCH);
        deferredHandlers[48] = new DeferredEventQueue(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredConsumer.BATCH);
        indexByName.put("HistoryState_REDO", 49);
        directHandlers[49] = new EventQueue(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoConsumer.BATCH);
        deferredHandlers[49] = new DeferredEventQueue(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredConsumer.BATCH);
        indexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 50);
        directHandlers[50] = new EventQueue(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedConsumer.BATCH);
        deferredHandlers[50] = new DeferredEventQueue(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredConsumer.BATCH);
        indexByName.put("HistoryState_CURRENT_STATE_UPDATED", 51);
        directHandlers[51] = new EventQueue(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedConsumer.BATCH);
        deferredHandlers[51] = new DeferredEventQueue(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredConsumer.BATCH);
        indexByName.put("HistoryState_HISTORY_CREATED", 52);
        directHandlers[52] = new EventQueue(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedConsumer.BATCH);
        deferredHandlers[52] = new DeferredEventQueue(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredConsumer.BATCH);
        indexByName.put("HistoryState_STATE_REVERTED", 53);
        directHandlers[53] = new EventQueue(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedConsumer.BATCH);
        deferredHandlers[53] = new DeferredEventQueue(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredConsumer.BATCH);
        // The LayerListSettings block 54-62 starts with STATE_REVERTED at 54, the value getIndexOf
        // gives this class.
        indexByName.put("LayerListSettings_STATE_REVERTED", 54);
        directHandlers[54] = new EventQueue(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedConsumer.BATCH);
        deferredHandlers[54] = new DeferredEventQueue(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredConsumer.BATCH);
        indexByName.put("LayerListSettings_ADD_LAYER", 55);
        directHandlers[55] = new EventQueue(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerConsumer.BATCH);
        deferredHandlers[55] = new DeferredEventQueue(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredConsumer.BATCH);
        indexByName.put("LayerListSettings_LAYER_LIST", 56);
        directHandlers[56] = new EventQueue(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListConsumer.BATCH);
        deferredHandlers[56] = new DeferredEventQueue(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredConsumer.BATCH);
        indexByName.put("LayerListSettings_REMOVE_LAYER", 57);
        directHandlers[57] = new EventQueue(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerConsumer.BATCH);
        deferredHandlers[57] = new DeferredEventQueue(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredConsumer.BATCH);
        indexByName.put("LayerListSettings_ACTIVE_LAYER", 58);
        directHandlers[58] = new EventQueue(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerConsumer.BATCH);
        deferredHandlers[58] = new DeferredEventQueue(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredConsumer.BATCH);
        indexByName.put("LayerListSettings_SELECTED_LAYER", 59);
        directHandlers[59] = new EventQueue(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerConsumer.BATCH);
        deferredHandlers[59] = new DeferredEventQueue(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredConsumer.BATCH);
        indexByName.put("LayerListSettings_BACKGROUND_COLOR", 60);
        directHandlers[60] = new EventQueue(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorConsumer.BATCH);
        deferredHandlers[60] = new DeferredEventQueue(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredConsumer.BATCH);
        indexByName.put("LayerListSettings_BRING_TO_FRONT", 61);
        directHandlers[61] = new EventQueue(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontConsumer.BATCH);
        deferredHandlers[61] = new DeferredEventQueue(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredConsumer.BATCH);
        indexByName.put("LayerListSettings_PREVIEW_DIRTY", 62);
        directHandlers[62] = new EventQueue(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyConsumer.BATCH);
        deferredHandlers[62] = new DeferredEventQueue(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredConsumer.BATCH);
        // The ProgressState block 63-68 uses forwardAll fields of Element-named interfaces, and
        // getIndexOf returns 63, PREVIEW_BUSY, for this class.
        indexByName.put("ProgressState_PREVIEW_BUSY", 63);
        directHandlers[63] = new EventQueue(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        deferredHandlers[63] = new DeferredEventQueue(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        indexByName.put("ProgressState_PREVIEW_IDLE", 64);
        directHandlers[64] = new EventQueue(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        deferredHandlers[64] = new DeferredEventQueue(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        indexByName.put("ProgressState_EXPORT_START", 65);
        directHandlers[65] = new EventQueue(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        deferredHandlers[65] = new DeferredEventQueue(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        indexByName.put("ProgressState_EXPORT_FINISH", 66);
        directHandlers[66] = new EventQueue(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        deferredHandlers[66] = new DeferredEventQueue(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        indexByName.put("ProgressState_EXPORT_PROGRESS", 67);
        directHandlers[67] = new EventQueue(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        deferredHandlers[67] = new DeferredEventQueue(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        indexByName.put("ProgressState_STATE_REVERTED", 68);
        directHandlers[68] = new EventQueue(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        deferredHandlers[68] = new DeferredEventQueue(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        indexByName.put("TransformSettings_STATE_REVERTED", 69);
        // The TransformSettings block 69-76 starts with STATE_REVERTED and uses forEachAdapter
        // fields. The last index created, 76, is the top bound for all three arrays.
        directHandlers[69] = new EventQueue(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        deferredHandlers[69] = new DeferredEventQueue(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        indexByName.put("TransformSettings_ASPECT", 70);
        directHandlers[70] = new EventQueue(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        deferredHandlers[70] = new DeferredEventQueue(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        indexByName.put("TransformSettings_CROP_RECT", 71);
        directHandlers[71] = new EventQueue(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        deferredHandlers[71] = new DeferredEventQueue(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        indexByName.put("TransformSettings_ROTATION", 72);
        directHandlers[72] = new EventQueue(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        deferredHandlers[72] = new DeferredEventQueue(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION", 73);
        directHandlers[73] = new EventQueue(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        deferredHandlers[73] = new DeferredEventQueue(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION_OFFSET", 74);
        directHandlers[74] = new EventQueue(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        deferredHandlers[74] = new DeferredEventQueue(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        indexByName.put("TransformSettings_HORIZONTAL_FLIP", 75);
        directHandlers[75] = new EventQueue(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        deferredHandlers[75] = new DeferredEventQueue(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        indexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 76);
        directHandlers[76] = new EventQueue(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        deferredHandlers[76] = new DeferredEventQueue(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
    }

    /**
     * Returns the first index of the event block belonging to the state type that clazz is or
     * extends. The tests run in the order written, not in index order, and the first
     * isAssignableFrom hit wins, so a class assignable to more than one listed type gets the
     * earlier one. Example: a subclass of HistoryState fails the first ten tests and returns 48,
     * the index of HistoryState_UNDO.
     */
    @Override
    public int getIndexOf(Class clazz) {
        if (AssetConfig.class.isAssignableFrom(clazz)) return 0;
        else if (ColorPipetteState.class.isAssignableFrom(clazz)) return 17;
        else if (EditorShowState.class.isAssignableFrom(clazz)) return 30;
        else if (CameraSettings.class.isAssignableFrom(clazz)) return 2;
        else if (EditorLoadSettings.class.isAssignableFrom(clazz)) return 21;
        else if (EditorSaveSettings.class.isAssignableFrom(clazz)) return 26;
        else if (CameraState.class.isAssignableFrom(clazz)) return 6;
        else if (LayerListSettings.class.isAssignableFrom(clazz)) return 54;
        else if (ProgressState.class.isAssignableFrom(clazz)) return 63;
        else if (TransformSettings.class.isAssignableFrom(clazz)) return 69;
        else if (HistoryState.class.isAssignableFrom(clazz)) return 48;
        else if (FilterSettings.class.isAssignableFrom(clazz)) return 45;
        // -1 means clazz is none of the twelve listed types, for example String.
        return -1;
    }

    @Override
    public HashMap<String, Integer> getMap() {
        // Hands out the live map, not a copy, so entries a caller changes alter name lookups for
        // everyone using this registry.
        return indexByName;
    }

    /**
     * Marks event pos as fired and delivers it. pos must be 0-76; other values throw
     * ArrayIndexOutOfBoundsException at the flag write, before any queue is touched. Example:
     * setVersion(9), for CameraState_FLASH_MODE, sets dirtyFlags[9], runs directHandlers[9].flush
     * on this thread so its forwarder is called once per enqueued collection, then asks
     * deferredHandlers[9] to schedule its own pass.
     */
    @Override
    public void setVersion(int pos) {
        // The flag is written before either flush, so anything that reads the shared array during
        // delivery already sees this event as set.
        dirtyFlags[pos] = true;
        EventQueue direct = directHandlers[pos];
        EventQueue deferred = deferredHandlers[pos];
        // After the StateManager2 constructor every slot holds a queue, so these checks pass for
        // each pos from 0 to 76.
        if (direct != null) {
            // Direct delivery finishes before the deferred flush is requested, so for this call
            // every direct consumer has run before the deferred pass is even scheduled.
            direct.flush();
        }
        if (deferred != null) {
            deferred.flush();
        }
    }

    /**
     * Registers a listener by resolving its class to a collection class through ListenerClassMap,
     * creating that collection on first use and adding the listener to it. The queues hold
     * collections, not listeners, so a second listener of an already mapped class is only added to
     * the existing collection, and dispatchState does not run again. A listener with no mapping
     * anywhere in its class chain is ignored.
     */
    @Override
    public void addListener(Object listener) {
        // From here on the lock covers class resolution, the map lookup, creating the collection
        // and putting it in the map. Every exit below must release it.
        lock.lock();
        // clazz walks the listener's class chain; cl receives the mapped collection class once one
        // is found.
        Class clazz, cl;
        clazz = listener.getClass();
        // Lookup starts at the listener's own class, so an exact mapping wins over one registered
        // for a superclass.
        cl = ListenerClassMap.CLASS_MAP.get(clazz);
        // walk up the class hierarchy until a mapped class is found
        while (cl == null) {
            // Example: for a listener of class B extends A, with only A in CLASS_MAP, the lookup
            // for B is null, this step moves to A, finds its entry, and the loop ends with cl set.
            clazz = clazz.getSuperclass();
            cl = ListenerClassMap.CLASS_MAP.get(clazz);
            // The stop test runs after the lookup, so Object.class itself is still looked up once
            // before the walk gives up.
            if (clazz == null || clazz == Object.class) {
                break;
            }
        }
        // No mapping in the whole chain, so nothing is registered and the lock is released on this
        // early exit.
        if (cl == null) {
            lock.unlock();
            return;
        }
        // Collections are keyed by the mapped class, so listeners of different classes that map to
        // the same entry share one collection.
        ObjectCollection collection = instanceByClass.get(cl);
        // First listener for this mapped class: the collection is created, wired to its queues and
        // stored.
        if (collection == null) {
            try {
                // Class.newInstance calls the public no-argument constructor of the mapped class.
                // That class must also be an ObjectCollection, or the cast throws
                // ClassCastException.
                collection = (ObjectCollection) cl.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The new collection is enqueued on its matching queues while lock is still held and
            // before it is put in the map. A concurrent addListener for the same mapped class must
            // wait for lock, so it finds the finished entry instead of creating a second
            // collection.
            dispatchState(collection);
            instanceByClass.put(cl, collection);
        }
        // Only the lookup and creation are serialised by lock. Concurrent add calls on the same
        // collection are not ordered by it.
        lock.unlock();
        // Adding to an existing collection is enough for delivery, because that collection was
        // already enqueued when it was created.
        collection.add(listener);
    }

    /**
     * Puts a collection on every queue whose consumer interface it implements. Each slot has two
     * independent tests, one for the direct queue and one for the deferred queue, with no else, so
     * a collection may join any number of queues. Example: one implementing both
     * CameraStateFlashModeConsumer and CameraStateFlashModeDeferredConsumer joins
     * directHandlers[9] and deferredHandlers[9], and applyState runs once per enqueue, twice here.
     * Within this class it is called from addListener, under lock.
     */
    protected void dispatchState(ObjectCollection collection) {
        // The tests follow index order 0 to 76. Each interface tested must match the forwarder
        // given to the same slot in the constructor.
        if (collection instanceof AssetConfigConfigDirtyConsumer) {
            directHandlers[0].enqueue(collection);
        }
        if (collection instanceof AssetConfigConfigDirtyDeferredConsumer) {
            deferredHandlers[0].enqueue(collection);
        }
        if (collection instanceof AssetConfigStateRevertedConsumer) {
            directHandlers[1].enqueue(collection);
        }
        if (collection instanceof AssetConfigStateRevertedDeferredConsumer) {
            deferredHandlers[1].enqueue(collection);
        }
        // Slots 2 to 5 use interfaces whose names are not built from the event name. The slot
        // pairing with the constructor, such as TargetConsumer with directHandlers[2] and
        // ImageConsumer with deferredHandlers[2], is the only link between them.
        if (collection instanceof TargetConsumer) {
            directHandlers[2].enqueue(collection);
        }
        if (collection instanceof ImageConsumer) {
            deferredHandlers[2].enqueue(collection);
        }
        if (collection instanceof PolicyConsumer) {
            directHandlers[3].enqueue(collection);
        }
        if (collection instanceof ReceiverConsumer) {
            deferredHandlers[3].enqueue(collection);
        }
        if (collection instanceof ResultConsumer) {
            directHandlers[4].enqueue(collection);
        }
        if (collection instanceof SourceConsumer) {
            deferredHandlers[4].enqueue(collection);
        }
        if (collection instanceof VideoConsumer) {
            directHandlers[5].enqueue(collection);
        }
        if (collection instanceof AudioConsumer) {
            deferredHandlers[5].enqueue(collection);
        }
        // For CameraState slots 6-16 and onward, every collection is tested against all 154
        // interfaces regardless of earlier matches. The cost of registration grows with the table,
        // not with how many interfaces the collection implements.
        if (collection instanceof CameraStateIsReadyConsumer) {
            directHandlers[6].enqueue(collection);
        }
        if (collection instanceof CameraStateIsReadyDeferredConsumer) {
            deferredHandlers[6].enqueue(collection);
        }
        if (collection instanceof CameraStateFilterPanelOpenConsumer) {
            directHandlers[7].enqueue(collection);
        }
        if (collection instanceof CameraStateFilterPanelOpenDeferredConsumer) {
            deferredHandlers[7].enqueue(collection);
        }
        // The direct queue of slot 8 is selected by ScopeConsumer, while its deferred queue uses
        // CameraStateFilterPanelCloseDeferredConsumer, as set up in the constructor.
        if (collection instanceof ScopeConsumer) {
            directHandlers[8].enqueue(collection);
        }
        if (collection instanceof CameraStateFilterPanelCloseDeferredConsumer) {
            deferredHandlers[8].enqueue(collection);
        }
        if (collection instanceof CameraStateFlashModeConsumer) {
            directHandlers[9].enqueue(collection);
        }
        if (collection instanceof CameraStateFlashModeDeferredConsumer) {
            deferredHandlers[9].enqueue(collection);
        }
        if (collection instanceof CameraStateHdrModeConsumer) {
            directHandlers[10].enqueue(collection);
        }
        if (collection instanceof CameraStateHdrModeDeferredConsumer) {
            deferredHandlers[10].enqueue(collection);
        }
        // Slot 11 uses ProfileConsumer and ThemeConsumer, the same pair passed to the constructor
        // for CameraState_CAMERA_FACE_SWITCH.
        if (collection instanceof ProfileConsumer) {
            directHandlers[11].enqueue(collection);
        }
        if (collection instanceof ThemeConsumer) {
            deferredHandlers[11].enqueue(collection);
        }
        if (collection instanceof CameraStatePictureTakeConsumer) {
            directHandlers[12].enqueue(collection);
        }
        if (collection instanceof CameraStatePictureTakeDeferredConsumer) {
            deferredHandlers[12].enqueue(collection);
        }
        if (collection instanceof CameraStatePictureTakenConsumer) {
            directHandlers[13].enqueue(collection);
        }
        if (collection instanceof CameraStatePictureTakenDeferredConsumer) {
            deferredHandlers[13].enqueue(collection);
        }
        if (collection instanceof CameraStatePhotoRollOpenConsumer) {
            directHandlers[14].enqueue(collection);
        }
        if (collection instanceof CameraStatePhotoRollOpenDeferredConsumer) {
            deferredHandlers[14].enqueue(collection);
        }
        if (collection instanceof CameraStatePhotoRollCanceledConsumer) {
            directHandlers[15].enqueue(collection);
        }
        if (collection instanceof CameraStatePhotoRollCanceledDeferredConsumer) {
            deferredHandlers[15].enqueue(collection);
        }
        if (collection instanceof CameraStateStateRevertedConsumer) {
            directHandlers[16].enqueue(collection);
        }
        if (collection instanceof CameraStateStateRevertedDeferredConsumer) {
            deferredHandlers[16].enqueue(collection);
        }
        if (collection instanceof ColorPipetteStateStateRevertedConsumer) {
            directHandlers[17].enqueue(collection);
        }
        if (collection instanceof ColorPipetteStateStateRevertedDeferredConsumer) {
            deferredHandlers[17].enqueue(collection);
        }
        if (collection instanceof ColorPipetteStatePositionConsumer) {
            directHandlers[18].enqueue(collection);
        }
        if (collection instanceof ColorPipetteStatePositionDeferredConsumer) {
            deferredHandlers[18].enqueue(collection);
        }
        if (collection instanceof ColorPipetteStateColorConsumer) {
            directHandlers[19].enqueue(collection);
        }
        if (collection instanceof ColorPipetteStateColorDeferredConsumer) {
            deferredHandlers[19].enqueue(collection);
        }
        if (collection instanceof ColorPipetteStateSmoothColorConsumer) {
            directHandlers[20].enqueue(collection);
        }
        if (collection instanceof ColorPipetteStateSmoothColorDeferredConsumer) {
            deferredHandlers[20].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsStateRevertedConsumer) {
            directHandlers[21].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsStateRevertedDeferredConsumer) {
            deferredHandlers[21].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsSourceImageConsumer) {
            directHandlers[22].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsSourceImageDeferredConsumer) {
            deferredHandlers[22].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsSourceImageInfoConsumer) {
            directHandlers[23].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsSourceImageInfoDeferredConsumer) {
            deferredHandlers[23].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsPreviewImageReadyConsumer) {
            directHandlers[24].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsPreviewImageReadyDeferredConsumer) {
            deferredHandlers[24].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsImageIsBrokenConsumer) {
            directHandlers[25].enqueue(collection);
        }
        if (collection instanceof EditorLoadSettingsImageIsBrokenDeferredConsumer) {
            deferredHandlers[25].enqueue(collection);
        }
        if (collection instanceof EditorSaveSettingsOutputPathConsumer) {
            directHandlers[26].enqueue(collection);
        }
        if (collection instanceof EditorSaveSettingsOutputPathDeferredConsumer) {
            deferredHandlers[26].enqueue(collection);
        }
        if (collection instanceof EditorSaveSettingsJpegQualityConsumer) {
            directHandlers[27].enqueue(collection);
        }
        if (collection instanceof EditorSaveSettingsJpegQualityDeferredConsumer) {
            deferredHandlers[27].enqueue(collection);
        }
        if (collection instanceof EditorSaveSettingsChangeSizeConsumer) {
            directHandlers[28].enqueue(collection);
        }
        if (collection instanceof EditorSaveSettingsChangeSizeDeferredConsumer) {
            deferredHandlers[28].enqueue(collection);
        }
        if (collection instanceof EditorSaveSettingsStateRevertedConsumer) {
            directHandlers[29].enqueue(collection);
        }
        if (collection instanceof EditorSaveSettingsStateRevertedDeferredConsumer) {
            deferredHandlers[29].enqueue(collection);
        }
        if (collection instanceof EditorShowStateChangeSizeConsumer) {
            directHandlers[30].enqueue(collection);
        }
        if (collection instanceof EditorShowStateChangeSizeDeferredConsumer) {
            deferredHandlers[30].enqueue(collection);
        }
        if (collection instanceof EditorShowStateImageRectConsumer) {
            directHandlers[31].enqueue(collection);
        }
        if (collection instanceof EditorShowStateImageRectDeferredConsumer) {
            deferredHandlers[31].enqueue(collection);
        }
        if (collection instanceof EditorShowStateEditModeConsumer) {
            directHandlers[32].enqueue(collection);
        }
        if (collection instanceof EditorShowStateEditModeDeferredConsumer) {
            deferredHandlers[32].enqueue(collection);
        }
        if (collection instanceof EditorShowStateIsReadyConsumer) {
            directHandlers[33].enqueue(collection);
        }
        if (collection instanceof EditorShowStateIsReadyDeferredConsumer) {
            deferredHandlers[33].enqueue(collection);
        }
        if (collection instanceof EditorShowStateCanvasModeConsumer) {
            directHandlers[34].enqueue(collection);
        }
        if (collection instanceof EditorShowStateCanvasModeDeferredConsumer) {
            deferredHandlers[34].enqueue(collection);
        }
        if (collection instanceof EditorShowStateStageOverlapConsumer) {
            directHandlers[35].enqueue(collection);
        }
        if (collection instanceof EditorShowStateStageOverlapDeferredConsumer) {
            deferredHandlers[35].enqueue(collection);
        }
        if (collection instanceof EditorShowStatePreviewIsReadyConsumer) {
            directHandlers[36].enqueue(collection);
        }
        if (collection instanceof EditorShowStatePreviewIsReadyDeferredConsumer) {
            deferredHandlers[36].enqueue(collection);
        }
        if (collection instanceof EditorShowStateTransformationConsumer) {
            directHandlers[37].enqueue(collection);
        }
        if (collection instanceof EditorShowStateTransformationDeferredConsumer) {
            deferredHandlers[37].enqueue(collection);
        }
        if (collection instanceof EditorShowStateUiOverlayInvalidConsumer) {
            directHandlers[38].enqueue(collection);
        }
        if (collection instanceof EditorShowStateUiOverlayInvalidDeferredConsumer) {
            deferredHandlers[38].enqueue(collection);
        }
        if (collection instanceof EditorShowStateLayerDoubleTappedConsumer) {
            directHandlers[39].enqueue(collection);
        }
        if (collection instanceof EditorShowStateLayerDoubleTappedDeferredConsumer) {
            deferredHandlers[39].enqueue(collection);
        }
        if (collection instanceof EditorShowStatePreviewDirtyConsumer) {
            directHandlers[40].enqueue(collection);
        }
        if (collection instanceof EditorShowStatePreviewDirtyDeferredConsumer) {
            deferredHandlers[40].enqueue(collection);
        }
        if (collection instanceof EditorShowStatePreviewRenderedConsumer) {
            directHandlers[41].enqueue(collection);
        }
        if (collection instanceof EditorShowStatePreviewRenderedDeferredConsumer) {
            deferredHandlers[41].enqueue(collection);
        }
        if (collection instanceof EditorShowStateLayerTouchStartConsumer) {
            directHandlers[42].enqueue(collection);
        }
        if (collection instanceof EditorShowStateLayerTouchStartDeferredConsumer) {
            deferredHandlers[42].enqueue(collection);
        }
        if (collection instanceof EditorShowStateLayerTouchEndConsumer) {
            directHandlers[43].enqueue(collection);
        }
        if (collection instanceof EditorShowStateLayerTouchEndDeferredConsumer) {
            deferredHandlers[43].enqueue(collection);
        }
        if (collection instanceof EditorShowStateStateRevertedConsumer) {
            directHandlers[44].enqueue(collection);
        }
        if (collection instanceof EditorShowStateStateRevertedDeferredConsumer) {
            deferredHandlers[44].enqueue(collection);
        }
        if (collection instanceof FilterSettingsStateRevertedConsumer) {
            directHandlers[45].enqueue(collection);
        }
        if (collection instanceof FilterSettingsStateRevertedDeferredConsumer) {
            deferredHandlers[45].enqueue(collection);
        }
        if (collection instanceof FilterSettingsFilterConsumer) {
            directHandlers[46].enqueue(collection);
        }
        if (collection instanceof FilterSettingsFilterDeferredConsumer) {
            deferredHandlers[46].enqueue(collection);
        }
        if (collection instanceof FilterSettingsIntensityConsumer) {
            directHandlers[47].enqueue(collection);
        }
        if (collection instanceof FilterSettingsIntensityDeferredConsumer) {
            deferredHandlers[47].enqueue(collection);
        }
        // History slots 48-53 follow; their queues were built with the BATCH forwarders of these
        // same interfaces.
        if (collection instanceof HistoryStateUndoConsumer) {
            directHandlers[48].enqueue(collection);
        }
        if (collection instanceof HistoryStateUndoDeferredConsumer) {
            deferredHandlers[48].enqueue(collection);
        }
        if (collection instanceof HistoryStateRedoConsumer) {
            directHandlers[49].enqueue(collection);
        }
        if (collection instanceof HistoryStateRedoDeferredConsumer) {
            deferredHandlers[49].enqueue(collection);
        }
        if (collection instanceof HistoryStateHistoryLevelListCreatedConsumer) {
            directHandlers[50].enqueue(collection);
        }
        if (collection instanceof HistoryStateHistoryLevelListCreatedDeferredConsumer) {
            deferredHandlers[50].enqueue(collection);
        }
        if (collection instanceof HistoryStateCurrentStateUpdatedConsumer) {
            directHandlers[51].enqueue(collection);
        }
        if (collection instanceof HistoryStateCurrentStateUpdatedDeferredConsumer) {
            deferredHandlers[51].enqueue(collection);
        }
        if (collection instanceof HistoryStateHistoryCreatedConsumer) {
            directHandlers[52].enqueue(collection);
        }
        if (collection instanceof HistoryStateHistoryCreatedDeferredConsumer) {
            deferredHandlers[52].enqueue(collection);
        }
        if (collection instanceof HistoryStateStateRevertedConsumer) {
            directHandlers[53].enqueue(collection);
        }
        if (collection instanceof HistoryStateStateRevertedDeferredConsumer) {
            deferredHandlers[53].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsStateRevertedConsumer) {
            directHandlers[54].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsStateRevertedDeferredConsumer) {
            deferredHandlers[54].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsAddLayerConsumer) {
            directHandlers[55].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsAddLayerDeferredConsumer) {
            deferredHandlers[55].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsLayerListConsumer) {
            directHandlers[56].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsLayerListDeferredConsumer) {
            deferredHandlers[56].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsRemoveLayerConsumer) {
            directHandlers[57].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsRemoveLayerDeferredConsumer) {
            deferredHandlers[57].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsActiveLayerConsumer) {
            directHandlers[58].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsActiveLayerDeferredConsumer) {
            deferredHandlers[58].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsSelectedLayerConsumer) {
            directHandlers[59].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsSelectedLayerDeferredConsumer) {
            deferredHandlers[59].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsBackgroundColorConsumer) {
            directHandlers[60].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsBackgroundColorDeferredConsumer) {
            deferredHandlers[60].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsBringToFrontConsumer) {
            directHandlers[61].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsBringToFrontDeferredConsumer) {
            deferredHandlers[61].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsPreviewDirtyConsumer) {
            directHandlers[62].enqueue(collection);
        }
        if (collection instanceof LayerListSettingsPreviewDirtyDeferredConsumer) {
            deferredHandlers[62].enqueue(collection);
        }
        // ProgressState slots 63-68 are selected by Element-named interfaces in no alphabetical
        // order, such as ElementTarget and ElementDelegate at 65. Check each pair against the
        // constructor line for the same index rather than by name.
        if (collection instanceof ElementCallback) {
            directHandlers[63].enqueue(collection);
        }
        if (collection instanceof ElementWriter) {
            deferredHandlers[63].enqueue(collection);
        }
        if (collection instanceof ElementPusher) {
            directHandlers[64].enqueue(collection);
        }
        if (collection instanceof ElementFeeder) {
            deferredHandlers[64].enqueue(collection);
        }
        if (collection instanceof ElementTarget) {
            directHandlers[65].enqueue(collection);
        }
        if (collection instanceof ElementDelegate) {
            deferredHandlers[65].enqueue(collection);
        }
        if (collection instanceof ElementEmitter) {
            directHandlers[66].enqueue(collection);
        }
        if (collection instanceof ElementProcessor) {
            deferredHandlers[66].enqueue(collection);
        }
        if (collection instanceof ElementRecorder) {
            directHandlers[67].enqueue(collection);
        }
        if (collection instanceof ElementPublisher) {
            deferredHandlers[67].enqueue(collection);
        }
        if (collection instanceof ElementLoader) {
            directHandlers[68].enqueue(collection);
        }
        if (collection instanceof ElementRemover) {
            deferredHandlers[68].enqueue(collection);
        }
        // TransformSettings slots 69-76 use ForEach-named interfaces with the same slot pairing as
        // the constructor, for example ForEachSetter with directHandlers[69] and ForEachRemover
        // with deferredHandlers[69].
        if (collection instanceof ForEachSetter) {
            directHandlers[69].enqueue(collection);
        }
        if (collection instanceof ForEachRemover) {
            deferredHandlers[69].enqueue(collection);
        }
        if (collection instanceof ForEachCallback) {
            directHandlers[70].enqueue(collection);
        }
        if (collection instanceof ForEachProcessor) {
            deferredHandlers[70].enqueue(collection);
        }
        if (collection instanceof ForEachSink) {
            directHandlers[71].enqueue(collection);
        }
        if (collection instanceof ForEachEmitter) {
            deferredHandlers[71].enqueue(collection);
        }
        if (collection instanceof ForEachUpdater) {
            directHandlers[72].enqueue(collection);
        }
        if (collection instanceof ForEachWriter) {
            deferredHandlers[72].enqueue(collection);
        }
        if (collection instanceof ForEachObserver) {
            directHandlers[73].enqueue(collection);
        }
        if (collection instanceof ForEachCollector) {
            deferredHandlers[73].enqueue(collection);
        }
        if (collection instanceof ForEachApplier) {
            directHandlers[74].enqueue(collection);
        }
        if (collection instanceof ForEachMapper) {
            deferredHandlers[74].enqueue(collection);
        }
        if (collection instanceof ForEachAcceptor) {
            directHandlers[75].enqueue(collection);
        }
        if (collection instanceof ForEachReporter) {
            deferredHandlers[75].enqueue(collection);
        }
        // This is the last slot, 76. A new event needs its own pair of tests here as well as its
        // three constructor lines and larger array sizes.
        if (collection instanceof ForEachDispatcher) {
            directHandlers[76].enqueue(collection);
        }
        if (collection instanceof ForEachNotifier) {
            deferredHandlers[76].enqueue(collection);
        }
    }

    /**
     * Leaves the provider unused; the queues take their StateManager2 from the constructor
     * instead.
     */
    @Override
    public void attachTo(SettingsProvider provider) {

    }

    /**
     * Removes a listener from the collection its class maps to. Resolution walks the class chain
     * as addListener does, but it reads ConsumerClassMap rather than ListenerClassMap, so removal
     * reaches the collection only when both maps resolve the listener to the same key. The
     * collection stays enqueued on its queues even when it becomes empty.
     */
    @Override
    public void removeListener(Object listener) {
        Class clazz, cl;
        clazz = listener.getClass();
        cl = ConsumerClassMap.CLASS_MAP.get(clazz);
        // The walk is done before taking lock, since it reads only the static CLASS_MAP and no
        // field of this registry.
        while (cl == null) {
            clazz = clazz.getSuperclass();
            cl = ConsumerClassMap.CLASS_MAP.get(clazz);
            if (clazz == null || clazz == Object.class) {
                break;
            }
        }

        // Only the map read is locked. When nothing matched, cl is null, and get(null) finds no
        // entry because addListener only puts non-null keys, so the method then does nothing.
        lock.lock();
        ObjectCollection collection = instanceByClass.get(cl);
        lock.unlock();
        if (collection != null) {
            // Called after releasing lock, like add in addListener, so removal is not ordered
            // against registration by that lock.
            collection.remove(listener);
        }
    }

    /**
     * Holds, for one event and one delivery mode, the collections to notify and the forwarder that
     * notifies them. enqueue adds a collection after letting it read the current state, and flush
     * calls the forwarder on each collection added so far, in the calling thread. Nothing in this
     * class takes collections out of pending, so each flush reaches every collection enqueued
     * before it.
     */
    protected static class EventQueue {
        /**
         * This per-queue lock guards pending. Being a ReentrantLock, it lets a thread that already
         * holds it lock again, so a forwarder that calls enqueue on this same queue from inside
         * flush does not block on itself.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Passed to every collection's applyState at enqueue time.
         */
        protected StateManager2 stateManager;
        /**
         * The forwarder chosen in the PESDKEvents constructor; flush calls its accept once per
         * pending collection.
         */
        protected ObjectConsumer listener;
        /**
         * The event name, the same string used as the key for this index in indexByName.
         */
        protected String name;
        /**
         * A reference to the registry's shared dirtyFlags array, not a copy, so it shows every
         * flag set by setVersion.
         */
        protected boolean[] flags;
        /**
         * Collections waiting for this event, added through addIfAbsent.
         */
        protected LockedList<ObjectCollection> pending;

        public EventQueue(StateManager2 stateManager, boolean[] flags, String name, ObjectConsumer listener) {
            this.stateManager = stateManager;
            this.listener = listener;
            this.name = name;
            this.flags = flags;
            // Created as an empty anonymous subclass of LockedList.
            pending = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Delivers synchronously and holds this queue's lock for the whole loop, so an enqueue
         * from another thread waits until every pending collection has been passed to
         * listener.accept. With nothing pending, the loop does nothing.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection collection : pending) {
                listener.accept(collection);
            }
            lock.unlock();
        }

        /**
         * applyState runs before the lock is taken, so the collection reads stateManager and the
         * flags as they are at that moment, and only the list insert is locked.
         */
        public void enqueue(ObjectCollection collection) {
            collection.applyState(stateManager, flags);
            lock.lock();
            // Going through addIfAbsent keeps the call the same when dispatchState offers a
            // collection again.
            pending.addIfAbsent(collection);
            lock.unlock();
        }
    }

    /**
     * A variant whose flush does not deliver by itself but schedules flushTask through
     * TaskManager.runOnMainThread. Several flush calls before the task runs collapse into one
     * delivery pass. Example: setVersion(46) three times in a row schedules one task, which then
     * calls the forwarder once per pending collection rather than three times.
     */
    protected static final class DeferredEventQueue extends EventQueue {
        /**
         * True from the moment a task is scheduled until that task starts running. It is volatile
         * so the reset made inside the task is seen by the thread calling flush.
         */
        protected volatile boolean scheduled = false;
        /**
         * One task object is reused for every scheduling. The scheduled flag keeps at most one
         * instance waiting to start.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before the loop, not after, so a flush that arrives while this pass is
                // iterating schedules another pass instead of being dropped.
                scheduled = false;
                // Same loop as EventQueue.flush, under the same per-queue lock, so enqueue calls
                // wait while it runs.
                lock.lock();
                for (ObjectCollection collection : pending) {
                    listener.accept(collection);
                }
                lock.unlock();
            }
        };

        public DeferredEventQueue(StateManager2 stateManager, boolean[] flags, String name, ObjectConsumer listener) {
            // Keeps every field of EventQueue; only flush behaves differently.
            super(stateManager, flags, name, listener);
        }

        /**
         * Synchronized on the queue object so that two threads cannot both see scheduled as false
         * and schedule two tasks.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                // runOnMainThread receives the shared flushTask, and this method returns without
                // waiting for the task to run.
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }
}
