/*
 * Routes change notifications from editor state objects to groups of listeners, using 63 numbered
 * event slots. The StateManager2 constructor builds three things per slot: a name entry, an
 * immediate EventQueue and a DeferredEventQueue, all sharing one dirtyFlags array. addListener
 * resolves a listener's class to a collection class and creates that collection once.
 * dispatchEvent then enqueues the new collection into every queue whose caller interface it
 * implements. setVersion(index) marks a slot dirty, runs the immediate queue's consumers on the
 * calling thread, and posts at most one pending pass for the deferred queue through TaskManager.
 * Slot numbers are positional, so the constructor, dispatchEvent and getIndexOf must all use the
 * same numbering.
 */
package ly.img.android.pesdk.backend.frame;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyCaller;
import ly.img.android.consumer.AssetConfigConfigDirtyDeferredCaller;
import ly.img.android.consumer.AssetConfigStateRevertedCaller;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredCaller;
import ly.img.android.consumer.ColorPipetteStateColorCaller;
import ly.img.android.consumer.ColorPipetteStateColorDeferredCaller;
import ly.img.android.consumer.ColorPipetteStatePositionCaller;
import ly.img.android.consumer.ColorPipetteStatePositionDeferredCaller;
import ly.img.android.consumer.ColorPipetteStateSmoothColorCaller;
import ly.img.android.consumer.ColorPipetteStateSmoothColorDeferredCaller;
import ly.img.android.consumer.ColorPipetteStateStateRevertedCaller;
import ly.img.android.consumer.ColorPipetteStateStateRevertedDeferredCaller;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenCaller;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenDeferredCaller;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyCaller;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyDeferredCaller;
import ly.img.android.consumer.EditorLoadSettingsSourceImageCaller;
import ly.img.android.consumer.EditorLoadSettingsSourceImageDeferredCaller;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoCaller;
import ly.img.android.consumer.EditorLoadSettingsSourceImageInfoDeferredCaller;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedCaller;
import ly.img.android.consumer.EditorLoadSettingsStateRevertedDeferredCaller;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeCaller;
import ly.img.android.consumer.EditorSaveSettingsChangeSizeDeferredCaller;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityCaller;
import ly.img.android.consumer.EditorSaveSettingsJpegQualityDeferredCaller;
import ly.img.android.consumer.EditorSaveSettingsOutputPathCaller;
import ly.img.android.consumer.EditorSaveSettingsOutputPathDeferredCaller;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedCaller;
import ly.img.android.consumer.EditorSaveSettingsStateRevertedDeferredCaller;
import ly.img.android.consumer.EditorShowStateCanvasModeCaller;
import ly.img.android.consumer.EditorShowStateCanvasModeDeferredCaller;
import ly.img.android.consumer.EditorShowStateChangeSizeCaller;
import ly.img.android.consumer.EditorShowStateChangeSizeDeferredCaller;
import ly.img.android.consumer.EditorShowStateEditModeCaller;
import ly.img.android.consumer.EditorShowStateEditModeDeferredCaller;
import ly.img.android.consumer.EditorShowStateImageRectCaller;
import ly.img.android.consumer.EditorShowStateImageRectDeferredCaller;
import ly.img.android.consumer.EditorShowStateIsReadyCaller;
import ly.img.android.consumer.EditorShowStateIsReadyDeferredCaller;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedCaller;
import ly.img.android.consumer.EditorShowStateLayerDoubleTappedDeferredCaller;
import ly.img.android.consumer.EditorShowStateLayerTouchEndCaller;
import ly.img.android.consumer.EditorShowStateLayerTouchEndDeferredCaller;
import ly.img.android.consumer.EditorShowStateLayerTouchStartCaller;
import ly.img.android.consumer.EditorShowStateLayerTouchStartDeferredCaller;
import ly.img.android.consumer.EditorShowStatePreviewDirtyCaller;
import ly.img.android.consumer.EditorShowStatePreviewDirtyDeferredCaller;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyCaller;
import ly.img.android.consumer.EditorShowStatePreviewIsReadyDeferredCaller;
import ly.img.android.consumer.EditorShowStatePreviewRenderedCaller;
import ly.img.android.consumer.EditorShowStatePreviewRenderedDeferredCaller;
import ly.img.android.consumer.EditorShowStateStageOverlapCaller;
import ly.img.android.consumer.EditorShowStateStageOverlapDeferredCaller;
import ly.img.android.consumer.EditorShowStateStateRevertedCaller;
import ly.img.android.consumer.EditorShowStateStateRevertedDeferredCaller;
import ly.img.android.consumer.EditorShowStateTransformationCaller;
import ly.img.android.consumer.EditorShowStateTransformationDeferredCaller;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidCaller;
import ly.img.android.consumer.EditorShowStateUiOverlayInvalidDeferredCaller;
import ly.img.android.consumer.FrameSettingsFrameConfigCaller;
import ly.img.android.consumer.FrameSettingsFrameConfigDeferredCaller;
import ly.img.android.consumer.FrameSettingsFrameOpacityCaller;
import ly.img.android.consumer.FrameSettingsFrameOpacityDeferredCaller;
import ly.img.android.consumer.FrameSettingsFrameScaleCaller;
import ly.img.android.consumer.FrameSettingsFrameScaleDeferredCaller;
import ly.img.android.consumer.FrameSettingsStateRevertedCaller;
import ly.img.android.consumer.FrameSettingsStateRevertedDeferredCaller;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedCaller;
import ly.img.android.consumer.HistoryStateCurrentStateUpdatedDeferredCaller;
import ly.img.android.consumer.HistoryStateHistoryCreatedCaller;
import ly.img.android.consumer.HistoryStateHistoryCreatedDeferredCaller;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedCaller;
import ly.img.android.consumer.HistoryStateHistoryLevelListCreatedDeferredCaller;
import ly.img.android.consumer.HistoryStateRedoCaller;
import ly.img.android.consumer.HistoryStateRedoDeferredCaller;
import ly.img.android.consumer.HistoryStateStateRevertedCaller;
import ly.img.android.consumer.HistoryStateStateRevertedDeferredCaller;
import ly.img.android.consumer.HistoryStateUndoCaller;
import ly.img.android.consumer.HistoryStateUndoDeferredCaller;
import ly.img.android.consumer.LayerListSettingsActiveLayerCaller;
import ly.img.android.consumer.LayerListSettingsActiveLayerDeferredCaller;
import ly.img.android.consumer.LayerListSettingsAddLayerCaller;
import ly.img.android.consumer.LayerListSettingsAddLayerDeferredCaller;
import ly.img.android.consumer.LayerListSettingsBackgroundColorCaller;
import ly.img.android.consumer.LayerListSettingsBackgroundColorDeferredCaller;
import ly.img.android.consumer.LayerListSettingsBringToFrontCaller;
import ly.img.android.consumer.LayerListSettingsBringToFrontDeferredCaller;
import ly.img.android.consumer.LayerListSettingsLayerListCaller;
import ly.img.android.consumer.LayerListSettingsLayerListDeferredCaller;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyCaller;
import ly.img.android.consumer.LayerListSettingsPreviewDirtyDeferredCaller;
import ly.img.android.consumer.LayerListSettingsRemoveLayerCaller;
import ly.img.android.consumer.LayerListSettingsRemoveLayerDeferredCaller;
import ly.img.android.consumer.LayerListSettingsSelectedLayerCaller;
import ly.img.android.consumer.LayerListSettingsSelectedLayerDeferredCaller;
import ly.img.android.consumer.LayerListSettingsStateRevertedCaller;
import ly.img.android.consumer.LayerListSettingsStateRevertedDeferredCaller;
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
import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.ObjectConsumer;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.backend.frame.settings.FrameLayerRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Serves as the StateRegistry that maps event names and state classes to slot numbers and turns a
 * slot's version bump into deliveries. Listener objects are never stored in the queues directly.
 * They are grouped into ObjectCollection instances, one per resolved collection class, and only
 * those collections are enqueued. To add an event, grow the three arrays, add a name and two
 * queues in the constructor, and add the matching instanceof pair to dispatchEvent, all at the
 * same new index.
 */
public class PESDKEvents implements StateRegistry {
    /**
     * Maps keys of the form "<StateClass>_<EVENT>" to slot numbers 0 through 62. Only the
     * StateManager2 constructor fills it, so it stays empty after the no-arg constructor. getMap
     * hands out this same instance, so any change a caller makes to the returned map changes the
     * lookups of this registry too.
     */
    public HashMap<String, Integer> indexByName = new HashMap<>();
    /**
     * Keyed by the collection class resolved from a registry map, not by a listener's own class.
     * Each key holds one collection instance, and every listener resolved to that class is added
     * to that shared instance. Entries are only added in the shown code, so a collection lives for
     * as long as this registry does.
     */
    private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<>();
    /**
     * Guards the slow path of addListener and the lookup in removeListener. It is separate from
     * the per-queue locks inside EventQueue, so holding it never blocks a flush in progress.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Immediate queues indexed by slot. setVersion flushes them synchronously, so their consumers
     * run before setVersion returns.
     */
    private EventQueue[] dispatchers;
    /**
     * Deferred queues indexed by the same slot numbers as dispatchers. Their flush only posts a
     * task, and delivery happens later when TaskManager runs that task.
     */
    private EventQueue[] deferredDispatchers;
    /**
     * Holds one flag per slot. The same array is passed by reference to every queue and, through
     * enqueue, to every collection's applyState, so a write in setVersion is visible to all of
     * them. Nothing in this class ever sets a flag back to false.
     */
    private boolean[] dirtyFlags;

    @Keep
    public PESDKEvents() {

    }

    /**
     * Fills all 63 slots. For every slot, three consecutive statements register the name, the
     * immediate queue and the deferred queue at the same index. Both queues of a slot receive the
     * same manager, the same shared flags array and the same name. They differ only in queue class
     * and in the static consumer constant taken from the caller type. The consumer constants are
     * named forwarder, FORWARDER, BATCH, forwardAll or forEachAdapter depending on the caller
     * type.
     */
    @Keep
    public PESDKEvents(StateManager2 stateManager2) {
        // All three arrays get length 63, so every index from 0 through 62 is valid in each of
        // them. A new slot numbered 63 or higher would throw ArrayIndexOutOfBoundsException here
        // unless this length grows with it.
        dirtyFlags = new boolean[63];
        dispatchers = new EventQueue[63];
        deferredDispatchers = new EventQueue[63];

        // AssetConfig occupies slots 0 and 1. getIndexOf returns 0 for any AssetConfig class,
        // which is the first slot of this block.
        indexByName.put("AssetConfig_CONFIG_DIRTY", 0);
        // Immediate queue for slot 0. setVersion(0) passes every collection enqueued here to
        // AssetConfigConfigDirtyCaller.forwarder on the calling thread.
        dispatchers[0] = new EventQueue(stateManager2, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyCaller.forwarder);
        // Deferred twin of slot 0. It holds the same collections only if they also implement the
        // Deferred caller interface, because dispatchEvent tests the immediate and deferred
        // interfaces separately.
        deferredDispatchers[0] = new DeferredEventQueue(stateManager2, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredCaller.forwarder);
        indexByName.put("AssetConfig_STATE_REVERTED", 1);
        dispatchers[1] = new EventQueue(stateManager2, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedCaller.FORWARDER);
        deferredDispatchers[1] = new DeferredEventQueue(stateManager2, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredCaller.FORWARDER);
        // ColorPipetteState occupies slots 2 through 5, and getIndexOf returns 2, the first of
        // them.
        indexByName.put("ColorPipetteState_STATE_REVERTED", 2);
        dispatchers[2] = new EventQueue(stateManager2, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedCaller.forwarder);
        deferredDispatchers[2] = new DeferredEventQueue(stateManager2, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredCaller.forwarder);
        indexByName.put("ColorPipetteState_POSITION", 3);
        dispatchers[3] = new EventQueue(stateManager2, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionCaller.forwarder);
        deferredDispatchers[3] = new DeferredEventQueue(stateManager2, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredCaller.forwarder);
        indexByName.put("ColorPipetteState_COLOR", 4);
        dispatchers[4] = new EventQueue(stateManager2, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorCaller.forwarder);
        deferredDispatchers[4] = new DeferredEventQueue(stateManager2, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredCaller.forwarder);
        indexByName.put("ColorPipetteState_SMOOTH_COLOR", 5);
        dispatchers[5] = new EventQueue(stateManager2, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorCaller.forwarder);
        deferredDispatchers[5] = new DeferredEventQueue(stateManager2, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredCaller.forwarder);
        // EditorLoadSettings occupies slots 6 through 10, and getIndexOf returns 6.
        indexByName.put("EditorLoadSettings_STATE_REVERTED", 6);
        dispatchers[6] = new EventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedCaller.FORWARDER);
        deferredDispatchers[6] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredCaller.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        dispatchers[7] = new EventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageCaller.FORWARDER);
        deferredDispatchers[7] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredCaller.FORWARDER);
        indexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        dispatchers[8] = new EventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoCaller.FORWARDER);
        deferredDispatchers[8] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredCaller.FORWARDER);
        indexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        dispatchers[9] = new EventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyCaller.forwarder);
        deferredDispatchers[9] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredCaller.forwarder);
        indexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        dispatchers[10] = new EventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenCaller.forwarder);
        deferredDispatchers[10] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredCaller.forwarder);
        // EditorSaveSettings occupies slots 11 through 14, and getIndexOf returns 11.
        indexByName.put("EditorSaveSettings_OUTPUT_PATH", 11);
        dispatchers[11] = new EventQueue(stateManager2, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathCaller.FORWARDER);
        deferredDispatchers[11] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredCaller.FORWARDER);
        indexByName.put("EditorSaveSettings_JPEG_QUALITY", 12);
        dispatchers[12] = new EventQueue(stateManager2, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityCaller.FORWARDER);
        deferredDispatchers[12] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredCaller.FORWARDER);
        indexByName.put("EditorSaveSettings_CHANGE_SIZE", 13);
        dispatchers[13] = new EventQueue(stateManager2, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeCaller.FORWARDER);
        deferredDispatchers[13] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredCaller.FORWARDER);
        indexByName.put("EditorSaveSettings_STATE_REVERTED", 14);
        dispatchers[14] = new EventQueue(stateManager2, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedCaller.FORWARDER);
        deferredDispatchers[14] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredCaller.FORWARDER);
        // EditorShowState occupies slots 15 through 29. At fifteen slots it is the largest block,
        // and getIndexOf returns 15.
        indexByName.put("EditorShowState_CHANGE_SIZE", 15);
        dispatchers[15] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeCaller.FORWARDER);
        deferredDispatchers[15] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_IMAGE_RECT", 16);
        dispatchers[16] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectCaller.FORWARDER);
        deferredDispatchers[16] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_EDIT_MODE", 17);
        dispatchers[17] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeCaller.FORWARDER);
        deferredDispatchers[17] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_IS_READY", 18);
        dispatchers[18] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyCaller.FORWARDER);
        deferredDispatchers[18] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_CANVAS_MODE", 19);
        dispatchers[19] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeCaller.FORWARDER);
        deferredDispatchers[19] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_STAGE_OVERLAP", 20);
        dispatchers[20] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapCaller.FORWARDER);
        deferredDispatchers[20] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_IS_READY", 21);
        dispatchers[21] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyCaller.FORWARDER);
        deferredDispatchers[21] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_TRANSFORMATION", 22);
        dispatchers[22] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationCaller.FORWARDER);
        deferredDispatchers[22] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        dispatchers[23] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidCaller.FORWARDER);
        deferredDispatchers[23] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        dispatchers[24] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedCaller.FORWARDER);
        deferredDispatchers[24] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_DIRTY", 25);
        dispatchers[25] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyCaller.FORWARDER);
        deferredDispatchers[25] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_PREVIEW_RENDERED", 26);
        dispatchers[26] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedCaller.FORWARDER);
        deferredDispatchers[26] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_START", 27);
        dispatchers[27] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartCaller.FORWARDER);
        deferredDispatchers[27] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_LAYER_TOUCH_END", 28);
        dispatchers[28] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndCaller.FORWARDER);
        deferredDispatchers[28] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredCaller.FORWARDER);
        indexByName.put("EditorShowState_STATE_REVERTED", 29);
        dispatchers[29] = new EventQueue(stateManager2, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedCaller.FORWARDER);
        deferredDispatchers[29] = new DeferredEventQueue(stateManager2, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredCaller.FORWARDER);
        // FrameSettings occupies slots 30 through 33, and getIndexOf returns 30. From here on most
        // queues take a BATCH constant from the caller type instead of a forwarder.
        indexByName.put("FrameSettings_STATE_REVERTED", 30);
        dispatchers[30] = new EventQueue(stateManager2, dirtyFlags, "FrameSettings_STATE_REVERTED", FrameSettingsStateRevertedCaller.BATCH);
        deferredDispatchers[30] = new DeferredEventQueue(stateManager2, dirtyFlags, "FrameSettings_STATE_REVERTED", FrameSettingsStateRevertedDeferredCaller.BATCH);
        indexByName.put("FrameSettings_FRAME_CONFIG", 31);
        dispatchers[31] = new EventQueue(stateManager2, dirtyFlags, "FrameSettings_FRAME_CONFIG", FrameSettingsFrameConfigCaller.FORWARDER);
        deferredDispatchers[31] = new DeferredEventQueue(stateManager2, dirtyFlags, "FrameSettings_FRAME_CONFIG", FrameSettingsFrameConfigDeferredCaller.BATCH);
        indexByName.put("FrameSettings_FRAME_SCALE", 32);
        dispatchers[32] = new EventQueue(stateManager2, dirtyFlags, "FrameSettings_FRAME_SCALE", FrameSettingsFrameScaleCaller.BATCH);
        deferredDispatchers[32] = new DeferredEventQueue(stateManager2, dirtyFlags, "FrameSettings_FRAME_SCALE", FrameSettingsFrameScaleDeferredCaller.BATCH);
        indexByName.put("FrameSettings_FRAME_OPACITY", 33);
        dispatchers[33] = new EventQueue(stateManager2, dirtyFlags, "FrameSettings_FRAME_OPACITY", FrameSettingsFrameOpacityCaller.BATCH);
        deferredDispatchers[33] = new DeferredEventQueue(stateManager2, dirtyFlags, "FrameSettings_FRAME_OPACITY", FrameSettingsFrameOpacityDeferredCaller.BATCH);
        // HistoryState occupies slots 34 through 39. getIndexOf returns 34, the first slot of this
        // block.
        indexByName.put("HistoryState_UNDO", 34);
        dispatchers[34] = new EventQueue(stateManager2, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoCaller.BATCH);
        deferredDispatchers[34] = new DeferredEventQueue(stateManager2, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredCaller.BATCH);
        indexByName.put("HistoryState_REDO", 35);
        dispatchers[35] = new EventQueue(stateManager2, dirtyFlags, "HistoryState_REDO", HistoryStateRedoCaller.BATCH);
        deferredDispatchers[35] = new DeferredEventQueue(stateManager2, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredCaller.BATCH);
        indexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 36);
        dispatchers[36] = new EventQueue(stateManager2, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedCaller.BATCH);
        deferredDispatchers[36] = new DeferredEventQueue(stateManager2, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredCaller.BATCH);
        indexByName.put("HistoryState_CURRENT_STATE_UPDATED", 37);
        dispatchers[37] = new EventQueue(stateManager2, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedCaller.BATCH);
        deferredDispatchers[37] = new DeferredEventQueue(stateManager2, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredCaller.BATCH);
        indexByName.put("HistoryState_HISTORY_CREATED", 38);
        dispatchers[38] = new EventQueue(stateManager2, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedCaller.BATCH);
        deferredDispatchers[38] = new DeferredEventQueue(stateManager2, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredCaller.BATCH);
        indexByName.put("HistoryState_STATE_REVERTED", 39);
        dispatchers[39] = new EventQueue(stateManager2, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedCaller.BATCH);
        deferredDispatchers[39] = new DeferredEventQueue(stateManager2, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredCaller.BATCH);
        // LayerListSettings occupies slots 40 through 48, and getIndexOf returns 40.
        indexByName.put("LayerListSettings_STATE_REVERTED", 40);
        dispatchers[40] = new EventQueue(stateManager2, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedCaller.BATCH);
        deferredDispatchers[40] = new DeferredEventQueue(stateManager2, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredCaller.BATCH);
        indexByName.put("LayerListSettings_ADD_LAYER", 41);
        dispatchers[41] = new EventQueue(stateManager2, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerCaller.BATCH);
        deferredDispatchers[41] = new DeferredEventQueue(stateManager2, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredCaller.BATCH);
        indexByName.put("LayerListSettings_LAYER_LIST", 42);
        dispatchers[42] = new EventQueue(stateManager2, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListCaller.BATCH);
        deferredDispatchers[42] = new DeferredEventQueue(stateManager2, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredCaller.BATCH);
        indexByName.put("LayerListSettings_REMOVE_LAYER", 43);
        dispatchers[43] = new EventQueue(stateManager2, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerCaller.BATCH);
        deferredDispatchers[43] = new DeferredEventQueue(stateManager2, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredCaller.BATCH);
        indexByName.put("LayerListSettings_ACTIVE_LAYER", 44);
        dispatchers[44] = new EventQueue(stateManager2, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerCaller.BATCH);
        deferredDispatchers[44] = new DeferredEventQueue(stateManager2, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredCaller.BATCH);
        indexByName.put("LayerListSettings_SELECTED_LAYER", 45);
        dispatchers[45] = new EventQueue(stateManager2, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerCaller.BATCH);
        deferredDispatchers[45] = new DeferredEventQueue(stateManager2, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredCaller.BATCH);
        indexByName.put("LayerListSettings_BACKGROUND_COLOR", 46);
        dispatchers[46] = new EventQueue(stateManager2, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorCaller.BATCH);
        deferredDispatchers[46] = new DeferredEventQueue(stateManager2, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredCaller.BATCH);
        indexByName.put("LayerListSettings_BRING_TO_FRONT", 47);
        dispatchers[47] = new EventQueue(stateManager2, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontCaller.BATCH);
        deferredDispatchers[47] = new DeferredEventQueue(stateManager2, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredCaller.BATCH);
        indexByName.put("LayerListSettings_PREVIEW_DIRTY", 48);
        dispatchers[48] = new EventQueue(stateManager2, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyCaller.BATCH);
        deferredDispatchers[48] = new DeferredEventQueue(stateManager2, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredCaller.BATCH);
        // ProgressState occupies slots 49 through 54, and getIndexOf returns 49. Consumers for
        // these slots come from the Element types, paired with them by position. dispatchEvent
        // tests the same types, so for example a collection that is an ElementCallback lands in
        // dispatchers[49], and one that is an ElementWriter lands in deferredDispatchers[49].
        indexByName.put("ProgressState_PREVIEW_BUSY", 49);
        dispatchers[49] = new EventQueue(stateManager2, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        deferredDispatchers[49] = new DeferredEventQueue(stateManager2, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        indexByName.put("ProgressState_PREVIEW_IDLE", 50);
        dispatchers[50] = new EventQueue(stateManager2, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        deferredDispatchers[50] = new DeferredEventQueue(stateManager2, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        indexByName.put("ProgressState_EXPORT_START", 51);
        dispatchers[51] = new EventQueue(stateManager2, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        deferredDispatchers[51] = new DeferredEventQueue(stateManager2, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        indexByName.put("ProgressState_EXPORT_FINISH", 52);
        dispatchers[52] = new EventQueue(stateManager2, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        deferredDispatchers[52] = new DeferredEventQueue(stateManager2, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        indexByName.put("ProgressState_EXPORT_PROGRESS", 53);
        dispatchers[53] = new EventQueue(stateManager2, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        deferredDispatchers[53] = new DeferredEventQueue(stateManager2, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        indexByName.put("ProgressState_STATE_REVERTED", 54);
        dispatchers[54] = new EventQueue(stateManager2, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        deferredDispatchers[54] = new DeferredEventQueue(stateManager2, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        // TransformSettings occupies slots 55 through 62, and getIndexOf returns 55. Each slot
        // pairs one ForEach type for the immediate queue with another for the deferred queue, and
        // dispatchEvent mirrors those pairs exactly.
        indexByName.put("TransformSettings_STATE_REVERTED", 55);
        dispatchers[55] = new EventQueue(stateManager2, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        deferredDispatchers[55] = new DeferredEventQueue(stateManager2, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        indexByName.put("TransformSettings_ASPECT", 56);
        dispatchers[56] = new EventQueue(stateManager2, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        deferredDispatchers[56] = new DeferredEventQueue(stateManager2, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        indexByName.put("TransformSettings_CROP_RECT", 57);
        dispatchers[57] = new EventQueue(stateManager2, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        deferredDispatchers[57] = new DeferredEventQueue(stateManager2, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        indexByName.put("TransformSettings_ROTATION", 58);
        dispatchers[58] = new EventQueue(stateManager2, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        deferredDispatchers[58] = new DeferredEventQueue(stateManager2, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION", 59);
        dispatchers[59] = new EventQueue(stateManager2, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        deferredDispatchers[59] = new DeferredEventQueue(stateManager2, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        indexByName.put("TransformSettings_ORIENTATION_OFFSET", 60);
        dispatchers[60] = new EventQueue(stateManager2, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        deferredDispatchers[60] = new DeferredEventQueue(stateManager2, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        indexByName.put("TransformSettings_HORIZONTAL_FLIP", 61);
        dispatchers[61] = new EventQueue(stateManager2, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        deferredDispatchers[61] = new DeferredEventQueue(stateManager2, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        // Slot 62 is the last slot. It equals the array length of 63 minus one, so every array
        // entry is filled by this constructor.
        indexByName.put("TransformSettings_CROP_RECT_TRANSLATE", 62);
        dispatchers[62] = new EventQueue(stateManager2, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        deferredDispatchers[62] = new DeferredEventQueue(stateManager2, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
    }

    /**
     * Returns the first slot of the block belonging to the state type that clazz is, or extends.
     * The tests run in the written order and the first match wins. For example, a subclass of
     * TransformSettings fails the first eight tests, matches the ninth and gets 55. An unrelated
     * class such as String falls through to -1. If a class were assignable to more than one listed
     * type, the earlier test in the chain would decide its slot. A null clazz makes
     * isAssignableFrom throw NullPointerException.
     */
    @Override
    public int getIndexOf(Class clazz) {
        return (AssetConfig.class.isAssignableFrom(clazz)) ? 0 : (
        (FrameSettings.class.isAssignableFrom(clazz)) ? 30 : (
        (ColorPipetteState.class.isAssignableFrom(clazz)) ? 2 : (
        (EditorShowState.class.isAssignableFrom(clazz)) ? 15 : (
        (EditorLoadSettings.class.isAssignableFrom(clazz)) ? 6 : (
        (EditorSaveSettings.class.isAssignableFrom(clazz)) ? 11 : (
        (LayerListSettings.class.isAssignableFrom(clazz)) ? 40 : (
        (ProgressState.class.isAssignableFrom(clazz)) ? 49 : (
        (TransformSettings.class.isAssignableFrom(clazz)) ? 55 : (
        (HistoryState.class.isAssignableFrom(clazz)) ? 34 : -1)))))))));
    }

    /**
     * Returns the live indexByName map, not a copy. Callers therefore read exactly the
     * name-to-slot table that the constructor built.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return indexByName;
    }

    /**
     * Signals a change in slot index. It marks the slot dirty, runs the immediate consumers
     * synchronously, and then requests a deferred pass. The immediate consumers therefore always
     * start before the deferred ones for the same call.
     */
    @Override
    public void setVersion(int index) {
        // The flag is written before either flush, so it is already true when any consumer runs.
        // An index outside 0 through 62 throws ArrayIndexOutOfBoundsException here, before the
        // null checks below are reached.
        dirtyFlags[index] = true;
        EventQueue dispatcher = dispatchers[index];
        EventQueue deferredDispatcher = deferredDispatchers[index];
        // After the StateManager2 constructor, every slot from 0 through 62 holds a queue, so this
        // check only skips slots that were never filled.
        if (dispatcher != null) {
            // Blocks the caller until every collection in this slot's immediate queue has been
            // passed to the queue's consumer.
            dispatcher.flush();
        }
        if (deferredDispatcher != null) {
            // Returns at once. If the deferred queue already has a task pending, this call adds
            // nothing, so several setVersion calls on one slot before the task runs produce a
            // single deferred pass.
            deferredDispatcher.flush();
        }
    }

    /**
     * Registers a listener by resolving its class to a collection class through
     * FrameLayerRegistry.classMap. It creates and enqueues that collection the first time the
     * class is seen, and then adds the listener to the collection. A listener whose class, and
     * every superclass up to Object, has no mapping is dropped without error.
     */
    @Override
    public void addListener(Object iface) {
        // Fast path that reads the map without the lock, keyed by the listener's own runtime
        // class. Entries are stored under the resolved collection class, so this lookup hits only
        // when the two classes are the same.
        ObjectCollection collection = handlersByClass.get(iface.getClass());
        if (collection == null) {
            // From here until the unlock, only one thread at a time can resolve, create and store
            // a collection. This prevents two threads from creating two collections for the same
            // key.
            lock.lock();
            // Walks up the superclass chain until a mapping is found. Example: for listener class
            // C extends B, where only B is mapped, C misses, the loop moves to B, finds the
            // mapping and exits. If none of C, B or Object is mapped, the loop stops right after
            // testing Object and mappedClass stays null.
            Class aclass = iface.getClass();
            Class mappedClass = FrameLayerRegistry.classMap.get(aclass);
            while (mappedClass == null) {
                aclass = aclass.getSuperclass();
                mappedClass = FrameLayerRegistry.classMap.get(aclass);
                // Continues only while a real superclass below Object remains. Object.class is
                // still looked up once, in the line above, before the loop breaks.
                if (aclass != null && aclass != Object.class) {
                    continue;
                }
                break;
            }
            // The lock is released before the early return; otherwise it would stay held and block
            // every later slow path and removeListener call.
            if (mappedClass == null) { // no event proxy defined for this listener
                lock.unlock();
                return;
            }
            // Reuses a collection that already exists, so every listener class resolving to the
            // same mappedClass shares one collection and one set of queue registrations.
            collection = handlersByClass.get(mappedClass);
            if (collection == null) {
                try {
                    // Class.newInstance needs an accessible no-arg constructor on the mapped
                    // class. Failures are only printed here and are not rethrown.
                    collection = (ObjectCollection) mappedClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Enqueues the new collection into its slots before storing it in handlersByClass,
                // so it is already registered with its queues by the time later lookups can find
                // it.
                dispatchEvent(collection);

                // Stores the collection under mappedClass. Because of the early return above, the
                // key is never null.
                handlersByClass.put(mappedClass, collection);
            }
            // The lock is released before the add, so collection.add runs outside this registry's
            // lock.
            lock.unlock();
        }
        // Runs on both paths, so a listener is added whether its collection was found, reused or
        // just created.
        collection.add(iface);
    }

    /**
     * Enqueues one collection into every queue whose caller interface it implements. The tests are
     * independent if statements, not an else-if chain, so a collection implementing five caller
     * interfaces is enqueued five times across different slots. Each enqueue calls applyState
     * again. Each immediate interface goes to dispatchers and each Deferred interface to
     * deferredDispatchers at the same index the constructor gave its consumer.
     */
    protected void dispatchEvent(ObjectCollection implementationContainer) {
        // Slot 0 shows the pattern used for all slots: the plain caller interface selects the
        // immediate queue, and the Deferred variant selects the deferred queue at the same index.
        if (implementationContainer instanceof AssetConfigConfigDirtyCaller) {
            dispatchers[0].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof AssetConfigConfigDirtyDeferredCaller) {
            deferredDispatchers[0].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof AssetConfigStateRevertedCaller) {
            dispatchers[1].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof AssetConfigStateRevertedDeferredCaller) {
            deferredDispatchers[1].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ColorPipetteStateStateRevertedCaller) {
            dispatchers[2].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ColorPipetteStateStateRevertedDeferredCaller) {
            deferredDispatchers[2].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ColorPipetteStatePositionCaller) {
            dispatchers[3].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ColorPipetteStatePositionDeferredCaller) {
            deferredDispatchers[3].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ColorPipetteStateColorCaller) {
            dispatchers[4].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ColorPipetteStateColorDeferredCaller) {
            deferredDispatchers[4].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ColorPipetteStateSmoothColorCaller) {
            dispatchers[5].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ColorPipetteStateSmoothColorDeferredCaller) {
            deferredDispatchers[5].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsStateRevertedCaller) {
            dispatchers[6].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsStateRevertedDeferredCaller) {
            deferredDispatchers[6].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsSourceImageCaller) {
            dispatchers[7].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsSourceImageDeferredCaller) {
            deferredDispatchers[7].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsSourceImageInfoCaller) {
            dispatchers[8].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsSourceImageInfoDeferredCaller) {
            deferredDispatchers[8].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsPreviewImageReadyCaller) {
            dispatchers[9].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsPreviewImageReadyDeferredCaller) {
            deferredDispatchers[9].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsImageIsBrokenCaller) {
            dispatchers[10].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorLoadSettingsImageIsBrokenDeferredCaller) {
            deferredDispatchers[10].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorSaveSettingsOutputPathCaller) {
            dispatchers[11].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorSaveSettingsOutputPathDeferredCaller) {
            deferredDispatchers[11].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorSaveSettingsJpegQualityCaller) {
            dispatchers[12].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorSaveSettingsJpegQualityDeferredCaller) {
            deferredDispatchers[12].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorSaveSettingsChangeSizeCaller) {
            dispatchers[13].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorSaveSettingsChangeSizeDeferredCaller) {
            deferredDispatchers[13].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorSaveSettingsStateRevertedCaller) {
            dispatchers[14].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorSaveSettingsStateRevertedDeferredCaller) {
            deferredDispatchers[14].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateChangeSizeCaller) {
            dispatchers[15].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateChangeSizeDeferredCaller) {
            deferredDispatchers[15].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateImageRectCaller) {
            dispatchers[16].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateImageRectDeferredCaller) {
            deferredDispatchers[16].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateEditModeCaller) {
            dispatchers[17].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateEditModeDeferredCaller) {
            deferredDispatchers[17].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateIsReadyCaller) {
            dispatchers[18].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateIsReadyDeferredCaller) {
            deferredDispatchers[18].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateCanvasModeCaller) {
            dispatchers[19].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateCanvasModeDeferredCaller) {
            deferredDispatchers[19].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateStageOverlapCaller) {
            dispatchers[20].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateStageOverlapDeferredCaller) {
            deferredDispatchers[20].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStatePreviewIsReadyCaller) {
            dispatchers[21].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStatePreviewIsReadyDeferredCaller) {
            deferredDispatchers[21].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateTransformationCaller) {
            dispatchers[22].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateTransformationDeferredCaller) {
            deferredDispatchers[22].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateUiOverlayInvalidCaller) {
            dispatchers[23].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateUiOverlayInvalidDeferredCaller) {
            deferredDispatchers[23].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateLayerDoubleTappedCaller) {
            dispatchers[24].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateLayerDoubleTappedDeferredCaller) {
            deferredDispatchers[24].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStatePreviewDirtyCaller) {
            dispatchers[25].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStatePreviewDirtyDeferredCaller) {
            deferredDispatchers[25].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStatePreviewRenderedCaller) {
            dispatchers[26].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStatePreviewRenderedDeferredCaller) {
            deferredDispatchers[26].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateLayerTouchStartCaller) {
            dispatchers[27].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateLayerTouchStartDeferredCaller) {
            deferredDispatchers[27].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateLayerTouchEndCaller) {
            dispatchers[28].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateLayerTouchEndDeferredCaller) {
            deferredDispatchers[28].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateStateRevertedCaller) {
            dispatchers[29].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof EditorShowStateStateRevertedDeferredCaller) {
            deferredDispatchers[29].enqueue(implementationContainer);
        }
        // Slots 30 through 48 follow the same pairing for FrameSettings, HistoryState and
        // LayerListSettings.
        if (implementationContainer instanceof FrameSettingsStateRevertedCaller) {
            dispatchers[30].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof FrameSettingsStateRevertedDeferredCaller) {
            deferredDispatchers[30].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof FrameSettingsFrameConfigCaller) {
            dispatchers[31].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof FrameSettingsFrameConfigDeferredCaller) {
            deferredDispatchers[31].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof FrameSettingsFrameScaleCaller) {
            dispatchers[32].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof FrameSettingsFrameScaleDeferredCaller) {
            deferredDispatchers[32].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof FrameSettingsFrameOpacityCaller) {
            dispatchers[33].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof FrameSettingsFrameOpacityDeferredCaller) {
            deferredDispatchers[33].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateUndoCaller) {
            dispatchers[34].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateUndoDeferredCaller) {
            deferredDispatchers[34].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateRedoCaller) {
            dispatchers[35].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateRedoDeferredCaller) {
            deferredDispatchers[35].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateHistoryLevelListCreatedCaller) {
            dispatchers[36].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateHistoryLevelListCreatedDeferredCaller) {
            deferredDispatchers[36].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateCurrentStateUpdatedCaller) {
            dispatchers[37].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateCurrentStateUpdatedDeferredCaller) {
            deferredDispatchers[37].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateHistoryCreatedCaller) {
            dispatchers[38].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateHistoryCreatedDeferredCaller) {
            deferredDispatchers[38].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateStateRevertedCaller) {
            dispatchers[39].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof HistoryStateStateRevertedDeferredCaller) {
            deferredDispatchers[39].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsStateRevertedCaller) {
            dispatchers[40].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsStateRevertedDeferredCaller) {
            deferredDispatchers[40].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsAddLayerCaller) {
            dispatchers[41].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsAddLayerDeferredCaller) {
            deferredDispatchers[41].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsLayerListCaller) {
            dispatchers[42].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsLayerListDeferredCaller) {
            deferredDispatchers[42].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsRemoveLayerCaller) {
            dispatchers[43].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsRemoveLayerDeferredCaller) {
            deferredDispatchers[43].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsActiveLayerCaller) {
            dispatchers[44].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsActiveLayerDeferredCaller) {
            deferredDispatchers[44].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsSelectedLayerCaller) {
            dispatchers[45].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsSelectedLayerDeferredCaller) {
            deferredDispatchers[45].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsBackgroundColorCaller) {
            dispatchers[46].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsBackgroundColorDeferredCaller) {
            deferredDispatchers[46].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsBringToFrontCaller) {
            dispatchers[47].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsBringToFrontDeferredCaller) {
            deferredDispatchers[47].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsPreviewDirtyCaller) {
            dispatchers[48].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof LayerListSettingsPreviewDirtyDeferredCaller) {
            deferredDispatchers[48].enqueue(implementationContainer);
        }
        // Slots 49 through 54 test the Element types in the same pairs the constructor used. For
        // example, ElementCallback and ElementWriter both map to slot 49, one immediate and one
        // deferred.
        if (implementationContainer instanceof ElementCallback) {
            dispatchers[49].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementWriter) {
            deferredDispatchers[49].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementPusher) {
            dispatchers[50].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementFeeder) {
            deferredDispatchers[50].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementTarget) {
            dispatchers[51].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementDelegate) {
            deferredDispatchers[51].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementEmitter) {
            dispatchers[52].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementProcessor) {
            deferredDispatchers[52].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementRecorder) {
            dispatchers[53].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementPublisher) {
            deferredDispatchers[53].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementLoader) {
            dispatchers[54].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ElementRemover) {
            deferredDispatchers[54].enqueue(implementationContainer);
        }
        // Slots 55 through 62 test the ForEach types. Each pair must match the constructor's
        // pairing, or collections would land in a queue whose consumer belongs to another
        // interface.
        if (implementationContainer instanceof ForEachSetter) {
            dispatchers[55].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachRemover) {
            deferredDispatchers[55].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachCallback) {
            dispatchers[56].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachProcessor) {
            deferredDispatchers[56].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachSink) {
            dispatchers[57].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachEmitter) {
            deferredDispatchers[57].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachUpdater) {
            dispatchers[58].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachWriter) {
            deferredDispatchers[58].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachObserver) {
            dispatchers[59].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachCollector) {
            deferredDispatchers[59].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachApplier) {
            dispatchers[60].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachMapper) {
            deferredDispatchers[60].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachAcceptor) {
            dispatchers[61].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachReporter) {
            deferredDispatchers[61].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachDispatcher) {
            dispatchers[62].enqueue(implementationContainer);
        }
        if (implementationContainer instanceof ForEachNotifier) {
            // ForEachNotifier selects the deferred queue of slot 62, the last slot, which ends the
            // mirrored list.
            deferredDispatchers[62].enqueue(implementationContainer);
        }
    }

    /**
     * Has no body, so attaching a settings provider changes nothing in this registry. The queues
     * keep the StateManager2 passed to the constructor.
     */
    @Override
    public void attachTo(SettingsProvider settingsProvider) {

    }

    /**
     * Resolves the listener's class through ImplementationRegistry.classMap, using the same
     * superclass walk as addListener, and removes the listener from the matching collection. The
     * map used here is not the FrameLayerRegistry.classMap that addListener uses, so both maps
     * must resolve a listener class to the same key for removal to find it.
     */
    @Override
    public void removeListener(Object iface) {
        Class aclass = iface.getClass();
        Class mappedClass = ImplementationRegistry.classMap.get(aclass);
        while (mappedClass == null) {
            aclass = aclass.getSuperclass();
            mappedClass = ImplementationRegistry.classMap.get(aclass);
            if (aclass != null && aclass != Object.class) {
                continue;
            }
            break;
        }

        // The lock covers only the map read. The removal itself runs outside it.
        lock.lock();
        // addListener never stores a null key, so an unresolved class, where mappedClass is null,
        // finds no collection and nothing is removed.
        ObjectCollection collection = handlersByClass.get(mappedClass);
        lock.unlock();
        // The collection itself stays in every queue it was enqueued into. Later flushes still
        // reach it even after its last listener is removed.
        if (collection != null) {
            collection.remove(iface);
        }
    }

    /**
     * Holds the collections registered for one slot and delivers each of them to a single consumer
     * when flushed. A collection is only ever added in the shown code, so each flush reaches every
     * collection ever enqueued here.
     */
    protected static class EventQueue {
        /**
         * Passed to each collection's applyState during enqueue.
         */
        protected StateManager2 manager;
        /**
         * Registration list for this slot. It is iterated only under the queue's lock.
         */
        protected LockedList<ObjectCollection> events;
        /**
         * One lock per queue, so flushes of different slots never block each other.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Consumer that receives each collection on flush, fixed at construction.
         */
        protected ObjectConsumer target;
        /**
         * Event key for this slot, the same string that indexByName maps to this queue's index.
         */
        protected String name;
        /**
         * Reference to the registry's shared dirtyFlags array, not a copy.
         */
        protected boolean[] flags;

        /**
         * Stores its arguments as given. Nothing is enqueued until dispatchEvent calls enqueue.
         */
        public EventQueue(StateManager2 manager2, boolean[] dirtyFlags, String name, ObjectConsumer target) {
            this.manager = manager2;
            this.target = target;
            this.name = name;
            this.flags = dirtyFlags;

            // Starts empty; collections are added only through enqueue.
            events = new LockedList<ObjectCollection>() {

            };
        }

        /**
         * Delivers synchronously on the calling thread. Holding the lock for the whole loop means
         * a concurrent enqueue from another thread waits until every collection has been
         * delivered.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection event : events) {
                target.accept(event);
            }
            lock.unlock();
        }

        /**
         * Prepares and registers one collection for this slot. A collection implementing several
         * caller interfaces goes through here once per matching queue.
         */
        public void enqueue(ObjectCollection event) {
            // applyState runs before the collection enters the list. Since flush iterates only
            // under the same lock, a collection is never delivered before it has received the
            // manager and the flags.
            event.applyState(manager, flags);
            lock.lock();
            // Registration goes through addIfAbsent under the queue lock.
            events.addIfAbsent(event);
            lock.unlock();
        }

    }

    /**
     * Defers delivery to a task run through TaskManager. Repeated flush calls are merged into one
     * pending run until that run starts.
     */
    protected final static class DeferredEventQueue extends EventQueue {
        /**
         * True from the moment a task is posted until the task begins running. It is volatile so
         * the flush callers see the reset that flushTask writes on its own thread.
         */
        protected volatile boolean scheduled = false;
        /**
         * A single reusable task per queue. Every posted run delivers the current list, not a
         * snapshot taken when flush was called.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before delivery starts, so a setVersion that arrives while this pass is
                // iterating posts a new run instead of being absorbed into a pass that may already
                // have passed some collections.
                scheduled = false;
                lock.lock();
                for (ObjectCollection event : events) {
                    target.accept(event);
                }
                lock.unlock();
            }
        };

        public DeferredEventQueue(StateManager2 manager2, boolean[] dirtyFlags, String name, ObjectConsumer target) {
            super(manager2, dirtyFlags, name, target);
        }

        /**
         * Synchronized so that two concurrent callers cannot both see scheduled as false and post
         * two tasks.
         */
        @Override
        public synchronized void flush() {
            // Example: setVersion(17) called three times before the task runs. The first call
            // posts the task; the second and third find scheduled set to true and return, so each
            // collection in deferredDispatchers[17] is delivered once when the task runs.
            if (!scheduled) {
                scheduled = true;
                TaskManager.runOnMainThread(flushTask);
            }
        }

    }

}
