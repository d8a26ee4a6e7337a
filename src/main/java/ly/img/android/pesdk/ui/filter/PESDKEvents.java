/*
 * Routes state-change notifications to registered handler objects through 81 numbered event keys,
 * each with one group that calls its forwarder directly on the calling thread and one that hands
 * the same work to TaskManager.runOnMainThread. The manager constructor fills keyIndices and the
 * two parallel group arrays so that index i names the same key in all three, and getIndexOf gives
 * the first index of a state class's block of keys. addListener maps a handler's class to a
 * collection class, creates and caches one collection per mapped class, and registerHandler
 * enqueues that collection into every group whose consumer interface it implements. setVersion
 * marks a key in the dirtyFlags array shared by every group and flushes both of that key's groups,
 * so each enqueued collection is passed to the group's forwarder. A handler takes part only after
 * addListener has found or built its collection, and removeListener takes it out of that
 * collection again.
 */
package ly.img.android.pesdk.ui.filter;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.ActiveLayerConsumer;
import ly.img.android.consumer.ActiveLayerMainThreadConsumer;
import ly.img.android.consumer.AddLayerConsumer;
import ly.img.android.consumer.AddLayerMainThreadConsumer;
import ly.img.android.consumer.AssetConfigDirtyConsumer;
import ly.img.android.consumer.AssetConfigDirtyMainThreadConsumer;
import ly.img.android.consumer.AssetConfigRevertedConsumer;
import ly.img.android.consumer.AssetConfigRevertedMainThreadConsumer;
import ly.img.android.consumer.BackgroundColorConsumer;
import ly.img.android.consumer.BackgroundColorMainThreadConsumer;
import ly.img.android.consumer.BringToFrontConsumer;
import ly.img.android.consumer.BringToFrontMainThreadConsumer;
import ly.img.android.consumer.BrushConsumer;
import ly.img.android.consumer.BufferConsumer;
import ly.img.android.consumer.BundleConsumer;
import ly.img.android.consumer.CanvasModeConsumer;
import ly.img.android.consumer.CanvasModeMainThreadConsumer;
import ly.img.android.consumer.ChunkConsumer;
import ly.img.android.consumer.ColorPipetteColorConsumer;
import ly.img.android.consumer.ColorPipetteColorMainThreadConsumer;
import ly.img.android.consumer.ColorPipettePositionConsumer;
import ly.img.android.consumer.ColorPipettePositionMainThreadConsumer;
import ly.img.android.consumer.ColorPipetteRevertedConsumer;
import ly.img.android.consumer.ColorPipetteRevertedMainThreadConsumer;
import ly.img.android.consumer.ColorPipetteSmoothColorConsumer;
import ly.img.android.consumer.ColorPipetteSmoothColorMainThreadConsumer;
import ly.img.android.consumer.CountConsumer;
import ly.img.android.consumer.CurrentStateUpdatedConsumer;
import ly.img.android.consumer.CurrentStateUpdatedMainThreadConsumer;
import ly.img.android.consumer.CursorConsumer;
import ly.img.android.consumer.EditModeConsumer;
import ly.img.android.consumer.EditModeMainThreadConsumer;
import ly.img.android.consumer.ElementCallback;
import ly.img.android.consumer.ElementDelegate;
import ly.img.android.consumer.ElementEmitter;
import ly.img.android.consumer.ElementFeeder;
import ly.img.android.consumer.ElementLoader;
import ly.img.android.consumer.ElementProcessor;
import ly.img.android.consumer.ElementPublisher;
import ly.img.android.consumer.ElementPusher;
import ly.img.android.consumer.ElementRecorder;
import ly.img.android.consumer.ElementRemover;
import ly.img.android.consumer.ElementTarget;
import ly.img.android.consumer.ElementWriter;
import ly.img.android.consumer.EntryConsumer;
import ly.img.android.consumer.EventConsumer;
import ly.img.android.consumer.FilterConsumer;
import ly.img.android.consumer.FilterIntensityConsumer;
import ly.img.android.consumer.FilterIntensityMainThreadConsumer;
import ly.img.android.consumer.FilterSettingsFilterConsumer;
import ly.img.android.consumer.FilterSettingsFilterMainThreadConsumer;
import ly.img.android.consumer.FilterSettingsRevertedConsumer;
import ly.img.android.consumer.FilterSettingsRevertedMainThreadConsumer;
import ly.img.android.consumer.FontConsumer;
import ly.img.android.consumer.ForEachAcceptor;
import ly.img.android.consumer.ForEachAccumulator;
import ly.img.android.consumer.ForEachAggregator;
import ly.img.android.consumer.ForEachApplier;
import ly.img.android.consumer.ForEachCallback;
import ly.img.android.consumer.ForEachCollector;
import ly.img.android.consumer.ForEachDispatcher;
import ly.img.android.consumer.ForEachEmitter;
import ly.img.android.consumer.ForEachMapper;
import ly.img.android.consumer.ForEachNotifier;
import ly.img.android.consumer.ForEachObserver;
import ly.img.android.consumer.ForEachProcessor;
import ly.img.android.consumer.ForEachRemover;
import ly.img.android.consumer.ForEachReporter;
import ly.img.android.consumer.ForEachResponder;
import ly.img.android.consumer.ForEachSetter;
import ly.img.android.consumer.ForEachSink;
import ly.img.android.consumer.ForEachTransformer;
import ly.img.android.consumer.ForEachUpdater;
import ly.img.android.consumer.ForEachWriter;
import ly.img.android.consumer.FrameConsumer;
import ly.img.android.consumer.GroupConsumer;
import ly.img.android.consumer.HandleConsumer;
import ly.img.android.consumer.HistoryCreatedConsumer;
import ly.img.android.consumer.HistoryCreatedMainThreadConsumer;
import ly.img.android.consumer.HistoryLevelListCreatedConsumer;
import ly.img.android.consumer.HistoryLevelListCreatedMainThreadConsumer;
import ly.img.android.consumer.HistoryStateRevertedConsumer;
import ly.img.android.consumer.HistoryStateRevertedMainThreadConsumer;
import ly.img.android.consumer.ImageIsBrokenConsumer;
import ly.img.android.consumer.ImageIsBrokenMainThreadConsumer;
import ly.img.android.consumer.ImageRectConsumer;
import ly.img.android.consumer.ImageRectMainThreadConsumer;
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.ItemConsumer;
import ly.img.android.consumer.JpegQualityConsumer;
import ly.img.android.consumer.JpegQualityMainThreadConsumer;
import ly.img.android.consumer.LayerConsumer;
import ly.img.android.consumer.LayerDoubleTappedConsumer;
import ly.img.android.consumer.LayerDoubleTappedMainThreadConsumer;
import ly.img.android.consumer.LayerListConsumer;
import ly.img.android.consumer.LayerListMainThreadConsumer;
import ly.img.android.consumer.LayerListPreviewDirtyConsumer;
import ly.img.android.consumer.LayerListPreviewDirtyMainThreadConsumer;
import ly.img.android.consumer.LayerListRevertedConsumer;
import ly.img.android.consumer.LayerListRevertedMainThreadConsumer;
import ly.img.android.consumer.LayerTouchEndConsumer;
import ly.img.android.consumer.LayerTouchEndMainThreadConsumer;
import ly.img.android.consumer.LayerTouchStartConsumer;
import ly.img.android.consumer.LayerTouchStartMainThreadConsumer;
import ly.img.android.consumer.LoadSettingsRevertedConsumer;
import ly.img.android.consumer.LoadSettingsRevertedMainThreadConsumer;
import ly.img.android.consumer.MaskConsumer;
import ly.img.android.consumer.NodeConsumer;
import ly.img.android.consumer.OutputPathConsumer;
import ly.img.android.consumer.OutputPathMainThreadConsumer;
import ly.img.android.consumer.ParcelConsumer;
import ly.img.android.consumer.PixelConsumer;
import ly.img.android.consumer.PreviewImageReadyConsumer;
import ly.img.android.consumer.PreviewImageReadyMainThreadConsumer;
import ly.img.android.consumer.PreviewIsReadyConsumer;
import ly.img.android.consumer.PreviewIsReadyMainThreadConsumer;
import ly.img.android.consumer.PreviewRenderedConsumer;
import ly.img.android.consumer.PreviewRenderedMainThreadConsumer;
import ly.img.android.consumer.QueueConsumer;
import ly.img.android.consumer.RecordConsumer;
import ly.img.android.consumer.RedoConsumer;
import ly.img.android.consumer.RedoMainThreadConsumer;
import ly.img.android.consumer.RemoveLayerConsumer;
import ly.img.android.consumer.RemoveLayerMainThreadConsumer;
import ly.img.android.consumer.SaveSettingsChangeSizeConsumer;
import ly.img.android.consumer.SaveSettingsChangeSizeMainThreadConsumer;
import ly.img.android.consumer.SaveSettingsRevertedConsumer;
import ly.img.android.consumer.SaveSettingsRevertedMainThreadConsumer;
import ly.img.android.consumer.SegmentConsumer;
import ly.img.android.consumer.SelectedLayerConsumer;
import ly.img.android.consumer.SelectedLayerMainThreadConsumer;
import ly.img.android.consumer.ShaderConsumer;
import ly.img.android.consumer.ShapeConsumer;
import ly.img.android.consumer.ShowStateChangeSizeConsumer;
import ly.img.android.consumer.ShowStateChangeSizeMainThreadConsumer;
import ly.img.android.consumer.ShowStateIsReadyConsumer;
import ly.img.android.consumer.ShowStateIsReadyMainThreadConsumer;
import ly.img.android.consumer.ShowStatePreviewDirtyConsumer;
import ly.img.android.consumer.ShowStatePreviewDirtyMainThreadConsumer;
import ly.img.android.consumer.ShowStateRevertedConsumer;
import ly.img.android.consumer.ShowStateRevertedMainThreadConsumer;
import ly.img.android.consumer.SignalConsumer;
import ly.img.android.consumer.SlotConsumer;
import ly.img.android.consumer.SourceImageConsumer;
import ly.img.android.consumer.SourceImageInfoConsumer;
import ly.img.android.consumer.SourceImageInfoMainThreadConsumer;
import ly.img.android.consumer.SourceImageMainThreadConsumer;
import ly.img.android.consumer.SpriteConsumer;
import ly.img.android.consumer.StageOverlapConsumer;
import ly.img.android.consumer.StageOverlapMainThreadConsumer;
import ly.img.android.consumer.StreamConsumer;
import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.TaskConsumer;
import ly.img.android.consumer.TextureConsumer;
import ly.img.android.consumer.TileConsumer;
import ly.img.android.consumer.TokenConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.consumer.TransformationConsumer;
import ly.img.android.consumer.TransformationMainThreadConsumer;
import ly.img.android.consumer.UiOverlayInvalidConsumer;
import ly.img.android.consumer.UiOverlayInvalidMainThreadConsumer;
import ly.img.android.consumer.UndoConsumer;
import ly.img.android.consumer.UndoMainThreadConsumer;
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
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.ui.filter.holder.FilterViewHolderMap;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Implements StateRegistry around one index space: for each key index i from 0 to 80,
 * immediateGroups[i], deferredGroups[i] and dirtyFlags[i] belong to the same key, and keyIndices
 * maps that key's name to i. Adding a key therefore means raising the three array sizes, adding a
 * constructor entry, adding the two matching instanceof checks in registerHandler and, for a new
 * state class, a branch in getIndexOf.
 */
public class PESDKEvents implements StateRegistry {
    /**
     * Maps each key name, formed as state class name, underscore and event name, to its index.
     * Only the manager constructor fills it, and getMap returns this same instance rather than a
     * copy, so a caller that changes the returned map changes this object's map too.
     */
    public HashMap<String, Integer> keyIndices = new HashMap<>();
    /**
     * Keyed by class. Entries are added and read under lock.
     */
    private HashMap<Class<?>, ObjectCollection> handlerCache = new HashMap<>();
    /**
     * Guards handlerCache only. Each EventGroup has a lock of its own for its pending list, so the
     * two are taken independently; addListener calls registerHandler, and through enqueue each
     * matching group's lock, while it still holds this one, so group locks are always taken inside
     * this lock on that path.
     */
    protected Lock lock = new ReentrantLock();
    /**
     * One flag per key index, set to true by setVersion. The same array object is given to every
     * group and, through enqueue, to each collection's applyState, so all of them read one shared
     * set of flags. Nothing in this class sets a flag back to false.
     */
    private boolean[] dirtyFlags;
    /**
     * Groups indexed by key that call their forwarder directly inside flush, on whatever thread
     * called setVersion.
     */
    private EventGroup[] immediateGroups;
    /**
     * Groups indexed by key whose flush goes through TaskManager.runOnMainThread; every slot
     * filled by the constructor holds a DeferredDispatcher, although the array is typed as
     * EventGroup so setVersion can treat both arrays alike.
     */
    private EventGroup[] deferredGroups;
    /**
     * The no-argument constructor leaves dirtyFlags and both group arrays null and registers no
     * keys, so setVersion and registerHandler, and therefore the first addListener for a new
     * mapped class, need an instance built with the manager constructor. getIndexOf still works
     * and getMap returns an empty map.
     */
    @Keep
    public PESDKEvents() {

    }
    /**
     * Builds all 81 keys in order. The manager passed here is kept by every group and handed to
     * applyState each time a collection is enqueued, so it must be the state manager the
     * collections are meant to read from.
     */
    @Keep
    public PESDKEvents(StateManager2 manager) {
        // Eighty-one slots, one for each key index 0 through 80 assigned below; each index is used
        // once, so a new key needs all three sizes raised by one.
        dirtyFlags = new boolean[81];
        immediateGroups = new EventGroup[81];
        deferredGroups = new EventGroup[81];
        // AssetConfig block, indices 0 and 1, matching the 0 that getIndexOf returns for
        // AssetConfig types. Each index pairs the plain consumer interface's forwarder for the
        // immediate group with the matching main-thread interface's forwarder for the deferred
        // group, and registerHandler must test those same two interfaces for that index or
        // collections would be enqueued where their forwarder does not expect them.
        keyIndices.put("AssetConfig_CONFIG_DIRTY", 0);
        immediateGroups[0] = new EventGroup(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyConsumer.forwarder);
        deferredGroups[0] = new DeferredDispatcher(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyMainThreadConsumer.forwarder);
        keyIndices.put("AssetConfig_STATE_REVERTED", 1);
        immediateGroups[1] = new EventGroup(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigRevertedConsumer.FORWARDER);
        deferredGroups[1] = new DeferredDispatcher(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigRevertedMainThreadConsumer.FORWARDER);
        // ColorPipetteState block, indices 2 through 5; getIndexOf returns 2, the first of the
        // four.
        keyIndices.put("ColorPipetteState_STATE_REVERTED", 2);
        immediateGroups[2] = new EventGroup(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteRevertedConsumer.forwarder);
        deferredGroups[2] = new DeferredDispatcher(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteRevertedMainThreadConsumer.forwarder);
        keyIndices.put("ColorPipetteState_POSITION", 3);
        immediateGroups[3] = new EventGroup(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionConsumer.forwarder);
        deferredGroups[3] = new DeferredDispatcher(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipettePositionMainThreadConsumer.forwarder);
        keyIndices.put("ColorPipetteState_COLOR", 4);
        immediateGroups[4] = new EventGroup(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorConsumer.forwarder);
        deferredGroups[4] = new DeferredDispatcher(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteColorMainThreadConsumer.forwarder);
        keyIndices.put("ColorPipetteState_SMOOTH_COLOR", 5);
        immediateGroups[5] = new EventGroup(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorConsumer.forwarder);
        deferredGroups[5] = new DeferredDispatcher(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteSmoothColorMainThreadConsumer.forwarder);
        // EditorLoadSettings block, indices 6 through 10, starting at the 6 returned by
        // getIndexOf.
        keyIndices.put("EditorLoadSettings_STATE_REVERTED", 6);
        immediateGroups[6] = new EventGroup(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", LoadSettingsRevertedConsumer.FORWARDER);
        deferredGroups[6] = new DeferredDispatcher(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", LoadSettingsRevertedMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        immediateGroups[7] = new EventGroup(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", SourceImageConsumer.FORWARDER);
        deferredGroups[7] = new DeferredDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", SourceImageMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        immediateGroups[8] = new EventGroup(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", SourceImageInfoConsumer.FORWARDER);
        deferredGroups[8] = new DeferredDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", SourceImageInfoMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        immediateGroups[9] = new EventGroup(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", PreviewImageReadyConsumer.forwarder);
        deferredGroups[9] = new DeferredDispatcher(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", PreviewImageReadyMainThreadConsumer.forwarder);
        keyIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        immediateGroups[10] = new EventGroup(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", ImageIsBrokenConsumer.forwarder);
        deferredGroups[10] = new DeferredDispatcher(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", ImageIsBrokenMainThreadConsumer.forwarder);
        // EditorSaveSettings block, indices 11 through 14; getIndexOf returns 11 for these
        // settings.
        keyIndices.put("EditorSaveSettings_OUTPUT_PATH", 11);
        immediateGroups[11] = new EventGroup(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", OutputPathConsumer.FORWARDER);
        deferredGroups[11] = new DeferredDispatcher(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", OutputPathMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorSaveSettings_JPEG_QUALITY", 12);
        immediateGroups[12] = new EventGroup(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", JpegQualityConsumer.FORWARDER);
        deferredGroups[12] = new DeferredDispatcher(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", JpegQualityMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorSaveSettings_CHANGE_SIZE", 13);
        immediateGroups[13] = new EventGroup(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", SaveSettingsChangeSizeConsumer.FORWARDER);
        deferredGroups[13] = new DeferredDispatcher(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", SaveSettingsChangeSizeMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorSaveSettings_STATE_REVERTED", 14);
        immediateGroups[14] = new EventGroup(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", SaveSettingsRevertedConsumer.FORWARDER);
        deferredGroups[14] = new DeferredDispatcher(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", SaveSettingsRevertedMainThreadConsumer.FORWARDER);
        // EditorShowState block, indices 15 through 29, the largest with fifteen keys. For
        // example, setVersion(17) marks dirtyFlags[17] and flushes the groups built for
        // "EditorShowState_EDIT_MODE", which registerHandler fills with EditModeConsumer and
        // EditModeMainThreadConsumer collections.
        keyIndices.put("EditorShowState_CHANGE_SIZE", 15);
        immediateGroups[15] = new EventGroup(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", ShowStateChangeSizeConsumer.FORWARDER);
        deferredGroups[15] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", ShowStateChangeSizeMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_IMAGE_RECT", 16);
        immediateGroups[16] = new EventGroup(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", ImageRectConsumer.FORWARDER);
        deferredGroups[16] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", ImageRectMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_EDIT_MODE", 17);
        immediateGroups[17] = new EventGroup(manager, dirtyFlags, "EditorShowState_EDIT_MODE", EditModeConsumer.FORWARDER);
        deferredGroups[17] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_EDIT_MODE", EditModeMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_IS_READY", 18);
        immediateGroups[18] = new EventGroup(manager, dirtyFlags, "EditorShowState_IS_READY", ShowStateIsReadyConsumer.FORWARDER);
        deferredGroups[18] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_IS_READY", ShowStateIsReadyMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_CANVAS_MODE", 19);
        immediateGroups[19] = new EventGroup(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", CanvasModeConsumer.FORWARDER);
        deferredGroups[19] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", CanvasModeMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_STAGE_OVERLAP", 20);
        immediateGroups[20] = new EventGroup(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", StageOverlapConsumer.FORWARDER);
        deferredGroups[20] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", StageOverlapMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_PREVIEW_IS_READY", 21);
        immediateGroups[21] = new EventGroup(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", PreviewIsReadyConsumer.FORWARDER);
        deferredGroups[21] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", PreviewIsReadyMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_TRANSFORMATION", 22);
        immediateGroups[22] = new EventGroup(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", TransformationConsumer.FORWARDER);
        deferredGroups[22] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", TransformationMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        immediateGroups[23] = new EventGroup(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", UiOverlayInvalidConsumer.FORWARDER);
        deferredGroups[23] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", UiOverlayInvalidMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        immediateGroups[24] = new EventGroup(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", LayerDoubleTappedConsumer.FORWARDER);
        deferredGroups[24] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", LayerDoubleTappedMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_PREVIEW_DIRTY", 25);
        immediateGroups[25] = new EventGroup(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", ShowStatePreviewDirtyConsumer.FORWARDER);
        deferredGroups[25] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", ShowStatePreviewDirtyMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_PREVIEW_RENDERED", 26);
        immediateGroups[26] = new EventGroup(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", PreviewRenderedConsumer.FORWARDER);
        deferredGroups[26] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", PreviewRenderedMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_LAYER_TOUCH_START", 27);
        immediateGroups[27] = new EventGroup(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", LayerTouchStartConsumer.FORWARDER);
        deferredGroups[27] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", LayerTouchStartMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_LAYER_TOUCH_END", 28);
        immediateGroups[28] = new EventGroup(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", LayerTouchEndConsumer.FORWARDER);
        deferredGroups[28] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", LayerTouchEndMainThreadConsumer.FORWARDER);
        keyIndices.put("EditorShowState_STATE_REVERTED", 29);
        immediateGroups[29] = new EventGroup(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ShowStateRevertedConsumer.FORWARDER);
        deferredGroups[29] = new DeferredDispatcher(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ShowStateRevertedMainThreadConsumer.FORWARDER);
        // FilterSettings block, indices 30 through 32, starting at the 30 from getIndexOf.
        keyIndices.put("FilterSettings_STATE_REVERTED", 30);
        immediateGroups[30] = new EventGroup(manager, dirtyFlags, "FilterSettings_STATE_REVERTED", FilterSettingsRevertedConsumer.FORWARDER);
        deferredGroups[30] = new DeferredDispatcher(manager, dirtyFlags, "FilterSettings_STATE_REVERTED", FilterSettingsRevertedMainThreadConsumer.FORWARDER);
        keyIndices.put("FilterSettings_FILTER", 31);
        immediateGroups[31] = new EventGroup(manager, dirtyFlags, "FilterSettings_FILTER", FilterSettingsFilterConsumer.FORWARDER);
        deferredGroups[31] = new DeferredDispatcher(manager, dirtyFlags, "FilterSettings_FILTER", FilterSettingsFilterMainThreadConsumer.FORWARDER);
        keyIndices.put("FilterSettings_INTENSITY", 32);
        immediateGroups[32] = new EventGroup(manager, dirtyFlags, "FilterSettings_INTENSITY", FilterIntensityConsumer.FORWARDER);
        deferredGroups[32] = new DeferredDispatcher(manager, dirtyFlags, "FilterSettings_INTENSITY", FilterIntensityMainThreadConsumer.FORWARDER);
        // HistoryState block, indices 33 through 38. This block and the LayerListSettings one pass
        // each interface's BATCH constant instead of a forwarder field; the groups make no
        // distinction and call accept on it for each pending collection in the same way.
        keyIndices.put("HistoryState_UNDO", 33);
        immediateGroups[33] = new EventGroup(manager, dirtyFlags, "HistoryState_UNDO", UndoConsumer.BATCH);
        deferredGroups[33] = new DeferredDispatcher(manager, dirtyFlags, "HistoryState_UNDO", UndoMainThreadConsumer.BATCH);
        keyIndices.put("HistoryState_REDO", 34);
        immediateGroups[34] = new EventGroup(manager, dirtyFlags, "HistoryState_REDO", RedoConsumer.BATCH);
        deferredGroups[34] = new DeferredDispatcher(manager, dirtyFlags, "HistoryState_REDO", RedoMainThreadConsumer.BATCH);
        keyIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 35);
        immediateGroups[35] = new EventGroup(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedConsumer.BATCH);
        deferredGroups[35] = new DeferredDispatcher(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryLevelListCreatedMainThreadConsumer.BATCH);
        keyIndices.put("HistoryState_CURRENT_STATE_UPDATED", 36);
        immediateGroups[36] = new EventGroup(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", CurrentStateUpdatedConsumer.BATCH);
        deferredGroups[36] = new DeferredDispatcher(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", CurrentStateUpdatedMainThreadConsumer.BATCH);
        keyIndices.put("HistoryState_HISTORY_CREATED", 37);
        immediateGroups[37] = new EventGroup(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedConsumer.BATCH);
        deferredGroups[37] = new DeferredDispatcher(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryCreatedMainThreadConsumer.BATCH);
        keyIndices.put("HistoryState_STATE_REVERTED", 38);
        immediateGroups[38] = new EventGroup(manager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateRevertedConsumer.BATCH);
        deferredGroups[38] = new DeferredDispatcher(manager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateRevertedMainThreadConsumer.BATCH);
        // LayerListSettings block, indices 39 through 47, starting at the 39 returned by
        // getIndexOf.
        keyIndices.put("LayerListSettings_STATE_REVERTED", 39);
        immediateGroups[39] = new EventGroup(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListRevertedConsumer.BATCH);
        deferredGroups[39] = new DeferredDispatcher(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListRevertedMainThreadConsumer.BATCH);
        keyIndices.put("LayerListSettings_ADD_LAYER", 40);
        immediateGroups[40] = new EventGroup(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", AddLayerConsumer.BATCH);
        deferredGroups[40] = new DeferredDispatcher(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", AddLayerMainThreadConsumer.BATCH);
        keyIndices.put("LayerListSettings_LAYER_LIST", 41);
        immediateGroups[41] = new EventGroup(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListConsumer.BATCH);
        deferredGroups[41] = new DeferredDispatcher(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListMainThreadConsumer.BATCH);
        keyIndices.put("LayerListSettings_REMOVE_LAYER", 42);
        immediateGroups[42] = new EventGroup(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", RemoveLayerConsumer.BATCH);
        deferredGroups[42] = new DeferredDispatcher(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", RemoveLayerMainThreadConsumer.BATCH);
        keyIndices.put("LayerListSettings_ACTIVE_LAYER", 43);
        immediateGroups[43] = new EventGroup(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", ActiveLayerConsumer.BATCH);
        deferredGroups[43] = new DeferredDispatcher(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", ActiveLayerMainThreadConsumer.BATCH);
        keyIndices.put("LayerListSettings_SELECTED_LAYER", 44);
        immediateGroups[44] = new EventGroup(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", SelectedLayerConsumer.BATCH);
        deferredGroups[44] = new DeferredDispatcher(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", SelectedLayerMainThreadConsumer.BATCH);
        keyIndices.put("LayerListSettings_BACKGROUND_COLOR", 45);
        immediateGroups[45] = new EventGroup(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", BackgroundColorConsumer.BATCH);
        deferredGroups[45] = new DeferredDispatcher(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", BackgroundColorMainThreadConsumer.BATCH);
        keyIndices.put("LayerListSettings_BRING_TO_FRONT", 46);
        immediateGroups[46] = new EventGroup(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", BringToFrontConsumer.BATCH);
        deferredGroups[46] = new DeferredDispatcher(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", BringToFrontMainThreadConsumer.BATCH);
        keyIndices.put("LayerListSettings_PREVIEW_DIRTY", 47);
        immediateGroups[47] = new EventGroup(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyConsumer.BATCH);
        deferredGroups[47] = new DeferredDispatcher(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListPreviewDirtyMainThreadConsumer.BATCH);
        // ProgressState block, indices 48 through 53, starting at 48. Here the immediate and
        // deferred groups of one index take constants from two unrelated interfaces, for example
        // ElementCallback and ElementWriter at 48, and registerHandler tests exactly those pairs.
        keyIndices.put("ProgressState_PREVIEW_BUSY", 48);
        immediateGroups[48] = new EventGroup(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.FORWARDER_ALL);
        deferredGroups[48] = new DeferredDispatcher(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.FORWARDER_ALL);
        keyIndices.put("ProgressState_PREVIEW_IDLE", 49);
        immediateGroups[49] = new EventGroup(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.FORWARDER_ALL);
        deferredGroups[49] = new DeferredDispatcher(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.FORWARDER_ALL);
        keyIndices.put("ProgressState_EXPORT_START", 50);
        immediateGroups[50] = new EventGroup(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.FORWARDER_ALL);
        deferredGroups[50] = new DeferredDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.FORWARDER_ALL);
        keyIndices.put("ProgressState_EXPORT_FINISH", 51);
        immediateGroups[51] = new EventGroup(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.FORWARD_ALL);
        deferredGroups[51] = new DeferredDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.FORWARD_ALL);
        keyIndices.put("ProgressState_EXPORT_PROGRESS", 52);
        immediateGroups[52] = new EventGroup(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.FORWARD_ALL);
        deferredGroups[52] = new DeferredDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.FORWARD_ALL);
        keyIndices.put("ProgressState_STATE_REVERTED", 53);
        immediateGroups[53] = new EventGroup(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.FORWARD_ALL);
        deferredGroups[53] = new DeferredDispatcher(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.FORWARD_ALL);
        // TransformSettings block, indices 54 through 61; every group here takes an interface's
        // FOR_EACH_ADAPTER constant.
        keyIndices.put("TransformSettings_STATE_REVERTED", 54);
        immediateGroups[54] = new EventGroup(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.FOR_EACH_ADAPTER);
        deferredGroups[54] = new DeferredDispatcher(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.FOR_EACH_ADAPTER);
        keyIndices.put("TransformSettings_ASPECT", 55);
        immediateGroups[55] = new EventGroup(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.FOR_EACH_ADAPTER);
        deferredGroups[55] = new DeferredDispatcher(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.FOR_EACH_ADAPTER);
        keyIndices.put("TransformSettings_CROP_RECT", 56);
        immediateGroups[56] = new EventGroup(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.FOR_EACH_ADAPTER);
        deferredGroups[56] = new DeferredDispatcher(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.FOR_EACH_ADAPTER);
        keyIndices.put("TransformSettings_ROTATION", 57);
        immediateGroups[57] = new EventGroup(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.FOR_EACH_ADAPTER);
        deferredGroups[57] = new DeferredDispatcher(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.FOR_EACH_ADAPTER);
        keyIndices.put("TransformSettings_ORIENTATION", 58);
        immediateGroups[58] = new EventGroup(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.FOR_EACH_ADAPTER);
        deferredGroups[58] = new DeferredDispatcher(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.FOR_EACH_ADAPTER);
        keyIndices.put("TransformSettings_ORIENTATION_OFFSET", 59);
        immediateGroups[59] = new EventGroup(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.FOR_EACH_ADAPTER);
        deferredGroups[59] = new DeferredDispatcher(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.FOR_EACH_ADAPTER);
        keyIndices.put("TransformSettings_HORIZONTAL_FLIP", 60);
        immediateGroups[60] = new EventGroup(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.FOR_EACH_ADAPTER);
        deferredGroups[60] = new DeferredDispatcher(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.FOR_EACH_ADAPTER);
        keyIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 61);
        immediateGroups[61] = new EventGroup(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.FOR_EACH_ADAPTER);
        deferredGroups[61] = new DeferredDispatcher(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.FOR_EACH_ADAPTER);
        // UiConfigFilter block, indices 62 and 63, starting at the 62 returned by getIndexOf.
        keyIndices.put("UiConfigFilter_CONFIG_DIRTY", 62);
        immediateGroups[62] = new EventGroup(manager, dirtyFlags, "UiConfigFilter_CONFIG_DIRTY", ForEachResponder.FOR_EACH_ADAPTER);
        deferredGroups[62] = new DeferredDispatcher(manager, dirtyFlags, "UiConfigFilter_CONFIG_DIRTY", ForEachAggregator.FOR_EACH_ADAPTER);
        keyIndices.put("UiConfigFilter_STATE_REVERTED", 63);
        immediateGroups[63] = new EventGroup(manager, dirtyFlags, "UiConfigFilter_STATE_REVERTED", ForEachAccumulator.FOR_EACH_ADAPTER);
        deferredGroups[63] = new DeferredDispatcher(manager, dirtyFlags, "UiConfigFilter_STATE_REVERTED", ForEachTransformer.FOR_EACH_ADAPTER);
        // UiConfigTheme block, indices 64 and 65; from here to the end each group takes an
        // interface's ITERABLE_ADAPTER constant.
        keyIndices.put("UiConfigTheme_CONFIG_DIRTY", 64);
        immediateGroups[64] = new EventGroup(manager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.ITERABLE_ADAPTER);
        deferredGroups[64] = new DeferredDispatcher(manager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiConfigTheme_STATE_REVERTED", 65);
        immediateGroups[65] = new EventGroup(manager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.ITERABLE_ADAPTER);
        deferredGroups[65] = new DeferredDispatcher(manager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.ITERABLE_ADAPTER);
        // UiState block, indices 66 and 67, starting at 66 as in getIndexOf.
        keyIndices.put("UiState_TOOL_MODE", 66);
        immediateGroups[66] = new EventGroup(manager, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.ITERABLE_ADAPTER);
        deferredGroups[66] = new DeferredDispatcher(manager, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiState_STATE_REVERTED", 67);
        immediateGroups[67] = new EventGroup(manager, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.ITERABLE_ADAPTER);
        deferredGroups[67] = new DeferredDispatcher(manager, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.ITERABLE_ADAPTER);
        // UiStateMenu block, indices 68 through 80, the last one; 80 is the highest index, which
        // is why the arrays hold exactly 81 slots.
        keyIndices.put("UiStateMenu_ACCEPT_AND_LEAVE", 68);
        immediateGroups[68] = new EventGroup(manager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.ITERABLE_ADAPTER);
        deferredGroups[68] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_CANCEL_AND_LEAVE", 69);
        immediateGroups[69] = new EventGroup(manager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.ITERABLE_ADAPTER);
        deferredGroups[69] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_TOOL_STACK_CHANGED", 70);
        immediateGroups[70] = new EventGroup(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.ITERABLE_ADAPTER);
        deferredGroups[70] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_ENTER_GROUND", 71);
        immediateGroups[71] = new EventGroup(manager, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.ITERABLE_ADAPTER);
        deferredGroups[71] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_ENTER_TOOL", 72);
        immediateGroups[72] = new EventGroup(manager, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.ITERABLE_ADAPTER);
        deferredGroups[72] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_LEAVE_TOOL", 73);
        immediateGroups[73] = new EventGroup(manager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.ITERABLE_ADAPTER);
        deferredGroups[73] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 74);
        immediateGroups[74] = new EventGroup(manager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.ITERABLE_ADAPTER);
        deferredGroups[74] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_ACCEPT_CLICKED", 75);
        immediateGroups[75] = new EventGroup(manager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.ITERABLE_ADAPTER);
        deferredGroups[75] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_CANCEL_CLICKED", 76);
        immediateGroups[76] = new EventGroup(manager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.ITERABLE_ADAPTER);
        deferredGroups[76] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_CLOSE_CLICKED", 77);
        immediateGroups[77] = new EventGroup(manager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.ITERABLE_ADAPTER);
        deferredGroups[77] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_SAVE_CLICKED", 78);
        immediateGroups[78] = new EventGroup(manager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.ITERABLE_ADAPTER);
        deferredGroups[78] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_REFRESH_PANEL", 79);
        immediateGroups[79] = new EventGroup(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.ITERABLE_ADAPTER);
        deferredGroups[79] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.ITERABLE_ADAPTER);
        keyIndices.put("UiStateMenu_STATE_REVERTED", 80);
        immediateGroups[80] = new EventGroup(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.ITERABLE_ADAPTER);
        deferredGroups[80] = new DeferredDispatcher(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.ITERABLE_ADAPTER);
    }

    /**
     * Gives the first key index of the block that belongs to a state class, or -1 when the type is
     * assignable to none of the fourteen state classes tested. Each returned value is the lowest
     * index whose key name starts with that class's name, for example 15 for EditorShowState,
     * whose keys run from 15 to 29.
     */
    @Override
    public int getIndexOf(Class type) {
        // The tests run in this fixed order and the first match wins, so a type assignable to more
        // than one of these classes gets the index of whichever comes first here; for example,
        // AssetConfig is tested before UiConfigTheme, so a type assignable to both yields 0, not
        // 64.
        return (AssetConfig.class.isAssignableFrom(type) ? 0 :
        (UiConfigTheme.class.isAssignableFrom(type) ? 64 :
        (ColorPipetteState.class.isAssignableFrom(type) ? 2 :
        (EditorLoadSettings.class.isAssignableFrom(type) ? 6 :
        (TransformSettings.class.isAssignableFrom(type) ? 54 :
        (FilterSettings.class.isAssignableFrom(type) ? 30 :
        (UiState.class.isAssignableFrom(type) ? 66 :
        (EditorShowState.class.isAssignableFrom(type) ? 15 :
        (EditorSaveSettings.class.isAssignableFrom(type) ? 11 :
        (LayerListSettings.class.isAssignableFrom(type) ? 39 :
        (ProgressState.class.isAssignableFrom(type) ? 48 :
        (HistoryState.class.isAssignableFrom(type) ? 33 :
        (UiConfigFilter.class.isAssignableFrom(type) ? 62 :
        (UiStateMenu.class.isAssignableFrom(type) ? 68 :
         -1))))))))))))));
    }

    /**
     * Returns the live keyIndices map, which is empty on an instance made with the no-argument
     * constructor.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return keyIndices;
    }

    /**
     * Marks a key as changed and delivers it. The key must be an index from 0 to 80; any other
     * value throws ArrayIndexOutOfBoundsException at the first array access. Worked case:
     * setVersion(31) sets dirtyFlags[31], runs the FilterSettingsFilterConsumer forwarder over the
     * immediate group's collections at once, then asks the deferred group to schedule its own
     * delivery.
     */
    @Override
    public void setVersion(int key) {
        // The flag is set before either group runs, so forwarders and any collection holding this
        // array see the key as dirty while handling it.
        dirtyFlags[key] = true;
        EventGroup immediateGroup = immediateGroups[key];
        EventGroup deferredGroup = deferredGroups[key];
        // Both slots are filled for every index by the manager constructor, so these null checks
        // only matter if a slot is cleared or left empty for a new key.
        if (immediateGroup != null) {
            // Runs synchronously, so setVersion does not return until every collection in this
            // group has been passed to the forwarder.
            immediateGroup.flush();
        }
        if (deferredGroup != null) {
            // For a DeferredDispatcher this only schedules a run and returns; several calls before
            // that run collapse into one delivery.
            deferredGroup.flush();
        }
    }

    /**
     * Adds a handler to the single shared collection for its mapped class, creating, registering
     * and caching that collection on first use. A handler whose class and superclasses are all
     * absent from FilterViewHolderMap.viewHolderClasses is ignored without any error.
     */
    @Override
    public void addListener(Object handler) {
        // The cache is read under the lock. Once a collection exists, later handlers are
        // added to it directly without creating or registering anything again.
        ObjectCollection collection;
        // The whole lookup, creation and registration runs under the lock, so two threads adding
        // handlers of the same mapped class cannot both create and register a collection for it.
        lock.lock();
        // The fast path keys by the handler's own class, but new collections are stored under the
        // mapped class; a handler whose own class is not itself such a key misses here, walks its
        // hierarchy below and then finds the existing collection at the second lookup.
        collection = handlerCache.get(handler.getClass());
        if(collection == null) {
            Class c = handler.getClass();
            // Translates the handler's runtime class into the collection class to create; the map
            // is consulted again for each superclass if this first lookup fails.
            Class cl = FilterViewHolderMap.viewHolderClasses.get(c);
            // Walk up the class hierarchy until a mapped class is found
            while(cl == null) {
                c = c.getSuperclass();
                cl = FilterViewHolderMap.viewHolderClasses.get(c);
                // The stop test runs after the lookup, so Object is looked up once before the walk
                // ends; with nothing mapped, cl is still null when the loop breaks.
                if(c == null || c == Object.class) {
                    break;
                }
            }

            if(cl == null) {
                // The lock must be released before this early return, since the unlock at the end
                // of the method is skipped.
                lock.unlock();
                return;
            }

            // Several handler classes can map to the same collection class, so this second lookup
            // reuses a collection an earlier handler of another class already created.
            collection = handlerCache.get(cl);
            if(collection == null) {
            try {
                // Creates the collection through its no-argument constructor by reflection; the
                // mapped class must have one and must be an ObjectCollection for the cast to
                // succeed.
                collection = (ObjectCollection) cl.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Registering before caching, both under the lock, means no other thread can find the
            // cached collection before it sits in every matching group.
            registerHandler(collection);
            // Cached under the mapped class, which is also the key removeListener looks up, so the
            // two methods must resolve a handler to the same class.
            handlerCache.put(cl, collection);
            }
        }
        lock.unlock();
        // The handler is added after the lock is released, so handlerCache stays available to
        // other threads while the collection takes the new handler.
        collection.add(handler);
    }

    /**
     * Enqueues a newly created collection into each group whose consumer interface the
     * collection's class implements. Every check is independent, so a collection implementing
     * several interfaces joins several groups, one implementing both interfaces of an index joins
     * both groups of that index, and one implementing none joins no group and will never be passed
     * to a forwarder. Each index i must test the same interfaces whose constants the constructor
     * gave to immediateGroups[i] and deferredGroups[i].
     */
    protected void registerHandler(ObjectCollection collection) {
        if(collection instanceof AssetConfigDirtyConsumer) {
            // Enqueueing also calls applyState with the manager and the shared dirtyFlags, so a
            // collection joining several groups receives that call once per group.
            immediateGroups[0].enqueue(collection);
        }
        if(collection instanceof AssetConfigDirtyMainThreadConsumer) {
            deferredGroups[0].enqueue(collection);
        }
        if(collection instanceof AssetConfigRevertedConsumer) {
            immediateGroups[1].enqueue(collection);
        }
        if(collection instanceof AssetConfigRevertedMainThreadConsumer) {
            deferredGroups[1].enqueue(collection);
        }
        if(collection instanceof ColorPipetteRevertedConsumer) {
            immediateGroups[2].enqueue(collection);
        }
        if(collection instanceof ColorPipetteRevertedMainThreadConsumer) {
            deferredGroups[2].enqueue(collection);
        }
        if(collection instanceof ColorPipettePositionConsumer) {
            immediateGroups[3].enqueue(collection);
        }
        if(collection instanceof ColorPipettePositionMainThreadConsumer) {
            deferredGroups[3].enqueue(collection);
        }
        if(collection instanceof ColorPipetteColorConsumer) {
            immediateGroups[4].enqueue(collection);
        }
        if(collection instanceof ColorPipetteColorMainThreadConsumer) {
            deferredGroups[4].enqueue(collection);
        }
        if(collection instanceof ColorPipetteSmoothColorConsumer) {
            immediateGroups[5].enqueue(collection);
        }
        if(collection instanceof ColorPipetteSmoothColorMainThreadConsumer) {
            deferredGroups[5].enqueue(collection);
        }
        if(collection instanceof LoadSettingsRevertedConsumer) {
            immediateGroups[6].enqueue(collection);
        }
        if(collection instanceof LoadSettingsRevertedMainThreadConsumer) {
            deferredGroups[6].enqueue(collection);
        }
        if(collection instanceof SourceImageConsumer) {
            immediateGroups[7].enqueue(collection);
        }
        if(collection instanceof SourceImageMainThreadConsumer) {
            deferredGroups[7].enqueue(collection);
        }
        if(collection instanceof SourceImageInfoConsumer) {
            immediateGroups[8].enqueue(collection);
        }
        if(collection instanceof SourceImageInfoMainThreadConsumer) {
            deferredGroups[8].enqueue(collection);
        }
        if(collection instanceof PreviewImageReadyConsumer) {
            immediateGroups[9].enqueue(collection);
        }
        if(collection instanceof PreviewImageReadyMainThreadConsumer) {
            deferredGroups[9].enqueue(collection);
        }
        if(collection instanceof ImageIsBrokenConsumer) {
            immediateGroups[10].enqueue(collection);
        }
        if(collection instanceof ImageIsBrokenMainThreadConsumer) {
            deferredGroups[10].enqueue(collection);
        }
        if(collection instanceof OutputPathConsumer) {
            immediateGroups[11].enqueue(collection);
        }
        if(collection instanceof OutputPathMainThreadConsumer) {
            deferredGroups[11].enqueue(collection);
        }
        if(collection instanceof JpegQualityConsumer) {
            immediateGroups[12].enqueue(collection);
        }
        if(collection instanceof JpegQualityMainThreadConsumer) {
            deferredGroups[12].enqueue(collection);
        }
        if(collection instanceof SaveSettingsChangeSizeConsumer) {
            immediateGroups[13].enqueue(collection);
        }
        if(collection instanceof SaveSettingsChangeSizeMainThreadConsumer) {
            deferredGroups[13].enqueue(collection);
        }
        if(collection instanceof SaveSettingsRevertedConsumer) {
            immediateGroups[14].enqueue(collection);
        }
        if(collection instanceof SaveSettingsRevertedMainThreadConsumer) {
            deferredGroups[14].enqueue(collection);
        }
        if(collection instanceof ShowStateChangeSizeConsumer) {
            immediateGroups[15].enqueue(collection);
        }
        if(collection instanceof ShowStateChangeSizeMainThreadConsumer) {
            deferredGroups[15].enqueue(collection);
        }
        if(collection instanceof ImageRectConsumer) {
            immediateGroups[16].enqueue(collection);
        }
        if(collection instanceof ImageRectMainThreadConsumer) {
            deferredGroups[16].enqueue(collection);
        }
        if(collection instanceof EditModeConsumer) {
            immediateGroups[17].enqueue(collection);
        }
        if(collection instanceof EditModeMainThreadConsumer) {
            deferredGroups[17].enqueue(collection);
        }
        if(collection instanceof ShowStateIsReadyConsumer) {
            immediateGroups[18].enqueue(collection);
        }
        if(collection instanceof ShowStateIsReadyMainThreadConsumer) {
            deferredGroups[18].enqueue(collection);
        }
        if(collection instanceof CanvasModeConsumer) {
            immediateGroups[19].enqueue(collection);
        }
        if(collection instanceof CanvasModeMainThreadConsumer) {
            deferredGroups[19].enqueue(collection);
        }
        if(collection instanceof StageOverlapConsumer) {
            immediateGroups[20].enqueue(collection);
        }
        if(collection instanceof StageOverlapMainThreadConsumer) {
            deferredGroups[20].enqueue(collection);
        }
        if(collection instanceof PreviewIsReadyConsumer) {
            immediateGroups[21].enqueue(collection);
        }
        if(collection instanceof PreviewIsReadyMainThreadConsumer) {
            deferredGroups[21].enqueue(collection);
        }
        if(collection instanceof TransformationConsumer) {
            immediateGroups[22].enqueue(collection);
        }
        if(collection instanceof TransformationMainThreadConsumer) {
            deferredGroups[22].enqueue(collection);
        }
        if(collection instanceof UiOverlayInvalidConsumer) {
            immediateGroups[23].enqueue(collection);
        }
        if(collection instanceof UiOverlayInvalidMainThreadConsumer) {
            deferredGroups[23].enqueue(collection);
        }
        if(collection instanceof LayerDoubleTappedConsumer) {
            immediateGroups[24].enqueue(collection);
        }
        if(collection instanceof LayerDoubleTappedMainThreadConsumer) {
            deferredGroups[24].enqueue(collection);
        }
        if(collection instanceof ShowStatePreviewDirtyConsumer) {
            immediateGroups[25].enqueue(collection);
        }
        if(collection instanceof ShowStatePreviewDirtyMainThreadConsumer) {
            deferredGroups[25].enqueue(collection);
        }
        if(collection instanceof PreviewRenderedConsumer) {
            immediateGroups[26].enqueue(collection);
        }
        if(collection instanceof PreviewRenderedMainThreadConsumer) {
            deferredGroups[26].enqueue(collection);
        }
        if(collection instanceof LayerTouchStartConsumer) {
            immediateGroups[27].enqueue(collection);
        }
        if(collection instanceof LayerTouchStartMainThreadConsumer) {
            deferredGroups[27].enqueue(collection);
        }
        if(collection instanceof LayerTouchEndConsumer) {
            immediateGroups[28].enqueue(collection);
        }
        if(collection instanceof LayerTouchEndMainThreadConsumer) {
            deferredGroups[28].enqueue(collection);
        }
        if(collection instanceof ShowStateRevertedConsumer) {
            immediateGroups[29].enqueue(collection);
        }
        if(collection instanceof ShowStateRevertedMainThreadConsumer) {
            deferredGroups[29].enqueue(collection);
        }
        if(collection instanceof FilterSettingsRevertedConsumer) {
            immediateGroups[30].enqueue(collection);
        }
        if(collection instanceof FilterSettingsRevertedMainThreadConsumer) {
            deferredGroups[30].enqueue(collection);
        }
        if(collection instanceof FilterSettingsFilterConsumer) {
            immediateGroups[31].enqueue(collection);
        }
        if(collection instanceof FilterSettingsFilterMainThreadConsumer) {
            deferredGroups[31].enqueue(collection);
        }
        if(collection instanceof FilterIntensityConsumer) {
            immediateGroups[32].enqueue(collection);
        }
        if(collection instanceof FilterIntensityMainThreadConsumer) {
            deferredGroups[32].enqueue(collection);
        }
        if(collection instanceof UndoConsumer) {
            immediateGroups[33].enqueue(collection);
        }
        if(collection instanceof UndoMainThreadConsumer) {
            deferredGroups[33].enqueue(collection);
        }
        if(collection instanceof RedoConsumer) {
            immediateGroups[34].enqueue(collection);
        }
        if(collection instanceof RedoMainThreadConsumer) {
            deferredGroups[34].enqueue(collection);
        }
        if(collection instanceof HistoryLevelListCreatedConsumer) {
            immediateGroups[35].enqueue(collection);
        }
        if(collection instanceof HistoryLevelListCreatedMainThreadConsumer) {
            deferredGroups[35].enqueue(collection);
        }
        if(collection instanceof CurrentStateUpdatedConsumer) {
            immediateGroups[36].enqueue(collection);
        }
        if(collection instanceof CurrentStateUpdatedMainThreadConsumer) {
            deferredGroups[36].enqueue(collection);
        }
        if(collection instanceof HistoryCreatedConsumer) {
            immediateGroups[37].enqueue(collection);
        }
        if(collection instanceof HistoryCreatedMainThreadConsumer) {
            deferredGroups[37].enqueue(collection);
        }
        if(collection instanceof HistoryStateRevertedConsumer) {
            immediateGroups[38].enqueue(collection);
        }
        if(collection instanceof HistoryStateRevertedMainThreadConsumer) {
            deferredGroups[38].enqueue(collection);
        }
        if(collection instanceof LayerListRevertedConsumer) {
            immediateGroups[39].enqueue(collection);
        }
        if(collection instanceof LayerListRevertedMainThreadConsumer) {
            deferredGroups[39].enqueue(collection);
        }
        if(collection instanceof AddLayerConsumer) {
            immediateGroups[40].enqueue(collection);
        }
        if(collection instanceof AddLayerMainThreadConsumer) {
            deferredGroups[40].enqueue(collection);
        }
        if(collection instanceof LayerListConsumer) {
            immediateGroups[41].enqueue(collection);
        }
        if(collection instanceof LayerListMainThreadConsumer) {
            deferredGroups[41].enqueue(collection);
        }
        if(collection instanceof RemoveLayerConsumer) {
            immediateGroups[42].enqueue(collection);
        }
        if(collection instanceof RemoveLayerMainThreadConsumer) {
            deferredGroups[42].enqueue(collection);
        }
        if(collection instanceof ActiveLayerConsumer) {
            immediateGroups[43].enqueue(collection);
        }
        if(collection instanceof ActiveLayerMainThreadConsumer) {
            deferredGroups[43].enqueue(collection);
        }
        if(collection instanceof SelectedLayerConsumer) {
            immediateGroups[44].enqueue(collection);
        }
        if(collection instanceof SelectedLayerMainThreadConsumer) {
            deferredGroups[44].enqueue(collection);
        }
        if(collection instanceof BackgroundColorConsumer) {
            immediateGroups[45].enqueue(collection);
        }
        if(collection instanceof BackgroundColorMainThreadConsumer) {
            deferredGroups[45].enqueue(collection);
        }
        if(collection instanceof BringToFrontConsumer) {
            immediateGroups[46].enqueue(collection);
        }
        if(collection instanceof BringToFrontMainThreadConsumer) {
            deferredGroups[46].enqueue(collection);
        }
        if(collection instanceof LayerListPreviewDirtyConsumer) {
            immediateGroups[47].enqueue(collection);
        }
        if(collection instanceof LayerListPreviewDirtyMainThreadConsumer) {
            deferredGroups[47].enqueue(collection);
        }
        // From index 48 on, the tested interfaces have no state-specific names, but the pairing
        // still follows the constructor: ElementCallback belongs to the immediate group and
        // ElementWriter to the deferred group of index 48.
        if(collection instanceof ElementCallback) {
            immediateGroups[48].enqueue(collection);
        }
        if(collection instanceof ElementWriter) {
            deferredGroups[48].enqueue(collection);
        }
        if(collection instanceof ElementPusher) {
            immediateGroups[49].enqueue(collection);
        }
        if(collection instanceof ElementFeeder) {
            deferredGroups[49].enqueue(collection);
        }
        if(collection instanceof ElementTarget) {
            immediateGroups[50].enqueue(collection);
        }
        if(collection instanceof ElementDelegate) {
            deferredGroups[50].enqueue(collection);
        }
        if(collection instanceof ElementEmitter) {
            immediateGroups[51].enqueue(collection);
        }
        if(collection instanceof ElementProcessor) {
            deferredGroups[51].enqueue(collection);
        }
        if(collection instanceof ElementRecorder) {
            immediateGroups[52].enqueue(collection);
        }
        if(collection instanceof ElementPublisher) {
            deferredGroups[52].enqueue(collection);
        }
        if(collection instanceof ElementLoader) {
            immediateGroups[53].enqueue(collection);
        }
        if(collection instanceof ElementRemover) {
            deferredGroups[53].enqueue(collection);
        }
        // TransformSettings indices 54 to 61 test the ForEach interfaces in the same immediate and
        // deferred pairs the constructor used for their FOR_EACH_ADAPTER constants.
        if(collection instanceof ForEachSetter) {
            immediateGroups[54].enqueue(collection);
        }
        if(collection instanceof ForEachRemover) {
            deferredGroups[54].enqueue(collection);
        }
        if(collection instanceof ForEachCallback) {
            immediateGroups[55].enqueue(collection);
        }
        if(collection instanceof ForEachProcessor) {
            deferredGroups[55].enqueue(collection);
        }
        if(collection instanceof ForEachSink) {
            immediateGroups[56].enqueue(collection);
        }
        if(collection instanceof ForEachEmitter) {
            deferredGroups[56].enqueue(collection);
        }
        if(collection instanceof ForEachUpdater) {
            immediateGroups[57].enqueue(collection);
        }
        if(collection instanceof ForEachWriter) {
            deferredGroups[57].enqueue(collection);
        }
        if(collection instanceof ForEachObserver) {
            immediateGroups[58].enqueue(collection);
        }
        if(collection instanceof ForEachCollector) {
            deferredGroups[58].enqueue(collection);
        }
        if(collection instanceof ForEachApplier) {
            immediateGroups[59].enqueue(collection);
        }
        if(collection instanceof ForEachMapper) {
            deferredGroups[59].enqueue(collection);
        }
        if(collection instanceof ForEachAcceptor) {
            immediateGroups[60].enqueue(collection);
        }
        if(collection instanceof ForEachReporter) {
            deferredGroups[60].enqueue(collection);
        }
        if(collection instanceof ForEachDispatcher) {
            immediateGroups[61].enqueue(collection);
        }
        if(collection instanceof ForEachNotifier) {
            deferredGroups[61].enqueue(collection);
        }
        if(collection instanceof ForEachResponder) {
            immediateGroups[62].enqueue(collection);
        }
        if(collection instanceof ForEachAggregator) {
            deferredGroups[62].enqueue(collection);
        }
        if(collection instanceof ForEachAccumulator) {
            immediateGroups[63].enqueue(collection);
        }
        if(collection instanceof ForEachTransformer) {
            deferredGroups[63].enqueue(collection);
        }
        // Indices 64 to 80 test the interfaces whose ITERABLE_ADAPTER constants the constructor
        // assigned, again one pair per index.
        if(collection instanceof ItemConsumer) {
            immediateGroups[64].enqueue(collection);
        }
        if(collection instanceof EntryConsumer) {
            deferredGroups[64].enqueue(collection);
        }
        if(collection instanceof NodeConsumer) {
            immediateGroups[65].enqueue(collection);
        }
        if(collection instanceof SlotConsumer) {
            deferredGroups[65].enqueue(collection);
        }
        if(collection instanceof ShaderConsumer) {
            immediateGroups[66].enqueue(collection);
        }
        if(collection instanceof SpriteConsumer) {
            deferredGroups[66].enqueue(collection);
        }
        if(collection instanceof FontConsumer) {
            immediateGroups[67].enqueue(collection);
        }
        if(collection instanceof TextureConsumer) {
            deferredGroups[67].enqueue(collection);
        }
        if(collection instanceof RecordConsumer) {
            immediateGroups[68].enqueue(collection);
        }
        if(collection instanceof TokenConsumer) {
            deferredGroups[68].enqueue(collection);
        }
        if(collection instanceof CursorConsumer) {
            immediateGroups[69].enqueue(collection);
        }
        if(collection instanceof BufferConsumer) {
            deferredGroups[69].enqueue(collection);
        }
        if(collection instanceof BrushConsumer) {
            immediateGroups[70].enqueue(collection);
        }
        if(collection instanceof StrokeConsumer) {
            deferredGroups[70].enqueue(collection);
        }
        if(collection instanceof LayerConsumer) {
            immediateGroups[71].enqueue(collection);
        }
        if(collection instanceof TileConsumer) {
            deferredGroups[71].enqueue(collection);
        }
        if(collection instanceof SegmentConsumer) {
            immediateGroups[72].enqueue(collection);
        }
        if(collection instanceof GroupConsumer) {
            deferredGroups[72].enqueue(collection);
        }
        if(collection instanceof EventConsumer) {
            immediateGroups[73].enqueue(collection);
        }
        if(collection instanceof SignalConsumer) {
            deferredGroups[73].enqueue(collection);
        }
        if(collection instanceof QueueConsumer) {
            immediateGroups[74].enqueue(collection);
        }
        if(collection instanceof TaskConsumer) {
            deferredGroups[74].enqueue(collection);
        }
        if(collection instanceof HandleConsumer) {
            immediateGroups[75].enqueue(collection);
        }
        if(collection instanceof ChunkConsumer) {
            deferredGroups[75].enqueue(collection);
        }
        if(collection instanceof StreamConsumer) {
            immediateGroups[76].enqueue(collection);
        }
        if(collection instanceof CountConsumer) {
            deferredGroups[76].enqueue(collection);
        }
        if(collection instanceof FrameConsumer) {
            immediateGroups[77].enqueue(collection);
        }
        if(collection instanceof PixelConsumer) {
            deferredGroups[77].enqueue(collection);
        }
        if(collection instanceof ShapeConsumer) {
            immediateGroups[78].enqueue(collection);
        }
        if(collection instanceof MaskConsumer) {
            deferredGroups[78].enqueue(collection);
        }
        if(collection instanceof ParcelConsumer) {
            immediateGroups[79].enqueue(collection);
        }
        if(collection instanceof BundleConsumer) {
            deferredGroups[79].enqueue(collection);
        }
        // The last index, 80; a new key added after it needs its two checks here as well as its
        // constructor entry.
        if(collection instanceof FilterConsumer) {
            immediateGroups[80].enqueue(collection);
        }
        if(collection instanceof ToolConsumer) {
            deferredGroups[80].enqueue(collection);
        }
    }

    /**
     * Creates a FilterToolRegistration for the given provider and keeps no reference to it, so any
     * effect comes from its constructor alone.
     */
    @Override
    public void attachTo(SettingsProvider settingsProvider) {
        new FilterToolRegistration(settingsProvider);
    }

    /**
     * Takes a handler out of the collection cached for its mapped class. The collection itself
     * stays cached and enqueued in its groups even when it becomes empty, so a later addListener
     * for the same mapped class reuses it without registering it again.
     */
    @Override
    public void removeListener(Object handler) {
        Class c = handler.getClass();
        // The class is resolved through ImplementationRegistry.classMap, a different map from the
        // FilterViewHolderMap.viewHolderClasses map addListener uses, so removal finds a
        // collection only when this map leads to the same class key addListener cached under.
        Class cl = ImplementationRegistry.classMap.get(c);
        // Walks superclasses in the same way as addListener; when nothing in the chain is mapped,
        // cl is still null after the break.
        while(cl == null) {
            c = c.getSuperclass();
            cl = ImplementationRegistry.classMap.get(c);
            if(c == null || c == Object.class) {
                break;
            }
        }

        ObjectCollection collection;
        lock.lock();
        // A null cl finds nothing, because addListener stores entries only under non-null mapped
        // classes; the lock is held just for this read, and the removal below runs outside it.
        collection = handlerCache.get(cl);
        lock.unlock();
        // An unknown or never-registered handler class leaves collection null, and the method
        // returns without effect.
        if(collection != null) {
            collection.remove(handler);
        }
    }

    // Coalesces repeated flushes into a single run on the main thread.
    protected static final class DeferredDispatcher extends EventGroup {
        /**
         * True from the moment a run is requested until that run starts; volatile because flush
         * writes it under the object monitor while flushTask clears it without that monitor.
         */
        protected volatile boolean scheduled = false;
        /**
         * Takes the same arguments as an immediate group; the only difference is how flush reaches
         * the listener.
         */
        public DeferredDispatcher(StateManager2 manager, boolean[] dirtyFlags, String key, ObjectConsumer listener) {
            super(manager, dirtyFlags, key, listener);
        }

        /**
         * Synchronized so two threads cannot both see scheduled as false and request two runs.
         * Example: three setVersion calls for one key before the run starts give one call to
         * runOnMainThread; the later two find scheduled true and return at once.
         */
        synchronized public void flush() {
            if(!scheduled) {
                scheduled = true;
                // Passes the same flushTask instance each time, so at most one request per
                // dispatcher is outstanding.
                TaskManager.runOnMainThread(flushTask);
            }
        }

        /**
         * Delivers the pending collections in the same way as EventGroup.flush, using the lock and
         * pendingStates inherited from EventGroup.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before delivery rather than after, so a flush that arrives while this
                // loop is running requests a fresh run and its change is delivered again instead
                // of being lost.
                scheduled = false;
                // Taking the group lock means a concurrent enqueue waits until this loop ends, so
                // the list is not changed during iteration.
                lock.lock();
                for(ObjectCollection collection : pendingStates) {
                    listener.accept(collection);
                }
                lock.unlock();
            }
        };
    }

    /**
     * Holds the collections registered for one key and one delivery mode, and calls the key's
     * listener on each of them when flushed. Each instance has its own lock, separate from the
     * handlerCache lock, guarding its pending list during enqueue and flush.
     */
    protected static class EventGroup {
        /**
         * Collections enqueued by registerHandler; nothing in this class removes an entry, so
         * every collection enqueued here stays in the list.
         */
        protected LockedList<ObjectCollection> pendingStates;
        /**
         * Kept only to be handed to each collection's applyState in enqueue.
         */
        protected StateManager2 manager;
        /**
         * The forwarder, BATCH or adapter constant passed by the constructor; flush calls its
         * accept once for each pending collection.
         */
        protected ObjectConsumer listener;
        protected String key;
        /**
         * The array shared by every group of the owning registry, passed on to applyState in
         * enqueue.
         */
        protected boolean[] dirtyFlags;
        /**
         * Reentrant, so a listener that enqueues into this same group from inside flush, on the
         * same thread, does not block on the lock it already holds.
         */
        protected final Lock lock = new ReentrantLock();
        public EventGroup(StateManager2 manager, boolean[] dirtyFlags, String key, ObjectConsumer listener) {
            this.manager = manager;
            this.listener = listener;
            this.key = key;
            this.dirtyFlags = dirtyFlags;
            // The trailing braces create an anonymous subclass of LockedList, which the
            // constructor needs here in place of a plain new LockedList.
            this.pendingStates = new LockedList<ObjectCollection>() {};
        }

        /**
         * Passes every pending collection to the listener in list order, on the calling thread;
         * with nothing enqueued, flush does nothing. The lock is held for the whole loop, so an
         * enqueue from another thread waits until all collections have been passed on.
         */
        public void flush() {
            lock.lock();
            for(ObjectCollection collection : pendingStates) {
                listener.accept(collection);
            }
            lock.unlock();
        }

        /**
         * Prepares and records a collection for this group; registerHandler calls it once per
         * matching group when the collection is first created.
         */
        public void enqueue(ObjectCollection collection) {
            // applyState runs before the lock is taken and before the collection is listed, so the
            // collection has the manager and flags in hand by the time a flush can reach it.
            collection.applyState(manager, dirtyFlags);
            lock.lock();
            // addIfAbsent is used so that enqueueing a collection that is already listed does not
            // add a second entry for it.
            pendingStates.addIfAbsent(collection);
            lock.unlock();
        }
    }
}
