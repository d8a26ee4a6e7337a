/*
 * Routes state-change events, numbered 0 to 81, to collections of listeners. Each event has a
 * direct channel that calls its handler on the caller's thread and a deferred channel that posts
 * one batched task to the main thread. The StateManager2 constructor builds both channel arrays
 * and the name-to-index map. addListener resolves a listener's class through PanelMapping.panelMap
 * to a collection class, creates and caches one collection per such class, and routeEvent enrolls
 * it in every channel whose handler interface it implements. setVersion(i) marks slot i in a flag
 * array shared by all channels and flushes both channels for that slot.
 */
package ly.img.android.pesdk.ui.frame;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AssetConfigConfigDirtyDeferredHandler;
import ly.img.android.consumer.AssetConfigConfigDirtyHandler;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredHandler;
import ly.img.android.consumer.AssetConfigStateRevertedHandler;
import ly.img.android.consumer.BufferConsumer;
import ly.img.android.consumer.ColorPipetteStateColorDeferredHandler;
import ly.img.android.consumer.ColorPipetteStateColorHandler;
import ly.img.android.consumer.ColorPipetteStatePositionDeferredHandler;
import ly.img.android.consumer.ColorPipetteStatePositionHandler;
import ly.img.android.consumer.ColorPipetteStateSmoothColorDeferredHandler;
import ly.img.android.consumer.ColorPipetteStateSmoothColorHandler;
import ly.img.android.consumer.ColorPipetteStateStateRevertedDeferredHandler;
import ly.img.android.consumer.ColorPipetteStateStateRevertedHandler;
import ly.img.android.consumer.CountConsumer;
import ly.img.android.consumer.ChunkConsumer;
import ly.img.android.consumer.CursorConsumer;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenDeferredHandler;
import ly.img.android.consumer.EditorLoadSettingsImageIsBrokenHandler;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyDeferredHandler;
import ly.img.android.consumer.EditorLoadSettingsPreviewImageReadyHandler;
import ly.img.android.consumer.EntryConsumer;
import ly.img.android.consumer.ElementCallback;
import ly.img.android.consumer.ElementConsumer1;
import ly.img.android.consumer.ElementConsumer2;
import ly.img.android.consumer.ElementConsumer3;
import ly.img.android.consumer.ElementConsumer4;
import ly.img.android.consumer.ElementConsumer5;
import ly.img.android.consumer.ElementConsumer6;
import ly.img.android.consumer.ElementConsumer7;
import ly.img.android.consumer.ElementConsumer8;
import ly.img.android.consumer.ElementConsumer9;
import ly.img.android.consumer.ElementConsumer10;
import ly.img.android.consumer.ElementConsumer11;
import ly.img.android.consumer.ElementConsumer12;
import ly.img.android.consumer.ElementConsumer13;
import ly.img.android.consumer.ElementConsumer14;
import ly.img.android.consumer.ElementConsumer15;
import ly.img.android.consumer.ElementConsumer16;
import ly.img.android.consumer.ElementConsumer17;
import ly.img.android.consumer.ElementConsumer18;
import ly.img.android.consumer.ElementConsumer19;
import ly.img.android.consumer.ElementConsumer20;
import ly.img.android.consumer.ElementConsumer21;
import ly.img.android.consumer.ElementConsumer23;
import ly.img.android.consumer.ElementConsumer24;
import ly.img.android.consumer.ElementConsumer25;
import ly.img.android.consumer.ElementConsumer26;
import ly.img.android.consumer.ElementConsumer27;
import ly.img.android.consumer.ElementConsumer28;
import ly.img.android.consumer.ElementConsumer29;
import ly.img.android.consumer.ElementConsumer30;
import ly.img.android.consumer.ElementConsumer31;
import ly.img.android.consumer.ElementConsumer32;
import ly.img.android.consumer.ElementConsumer33;
import ly.img.android.consumer.ElementConsumer34;
import ly.img.android.consumer.ElementConsumer35;
import ly.img.android.consumer.ElementConsumer36;
import ly.img.android.consumer.ElementConsumer37;
import ly.img.android.consumer.ElementConsumer38;
import ly.img.android.consumer.ElementConsumer39;
import ly.img.android.consumer.ElementConsumer40;
import ly.img.android.consumer.ElementConsumer41;
import ly.img.android.consumer.ElementConsumer42;
import ly.img.android.consumer.ElementConsumer43;
import ly.img.android.consumer.ElementConsumer44;
import ly.img.android.consumer.ElementConsumer45;
import ly.img.android.consumer.ElementConsumer63;
import ly.img.android.consumer.Consumer1;
import ly.img.android.consumer.Consumer2;
import ly.img.android.consumer.Consumer3;
import ly.img.android.consumer.Consumer4;
import ly.img.android.consumer.Consumer5;
import ly.img.android.consumer.Consumer6;
import ly.img.android.consumer.Consumer7;
import ly.img.android.consumer.Consumer8;
import ly.img.android.consumer.Consumer9;
import ly.img.android.consumer.Consumer10;
import ly.img.android.consumer.Consumer11;
import ly.img.android.consumer.Consumer12;
import ly.img.android.consumer.Consumer14;
import ly.img.android.consumer.Consumer15;
import ly.img.android.consumer.Consumer16;
import ly.img.android.consumer.Consumer17;
import ly.img.android.consumer.Consumer18;
import ly.img.android.consumer.Consumer19;
import ly.img.android.consumer.Consumer20;
import ly.img.android.consumer.Consumer42;
import ly.img.android.consumer.Consumer43;
import ly.img.android.consumer.Consumer44;
import ly.img.android.consumer.Consumer45;
import ly.img.android.consumer.Consumer46;
import ly.img.android.consumer.Consumer47;
import ly.img.android.consumer.Consumer48;
import ly.img.android.consumer.Consumer49;
import ly.img.android.consumer.Consumer50;
import ly.img.android.consumer.Consumer51;
import ly.img.android.consumer.Consumer52;
import ly.img.android.consumer.Consumer53;
import ly.img.android.consumer.Consumer54;
import ly.img.android.consumer.Consumer55;
import ly.img.android.consumer.Consumer56;
import ly.img.android.consumer.Consumer57;
import ly.img.android.consumer.Consumer58;
import ly.img.android.consumer.Consumer59;
import ly.img.android.consumer.ElementEmitter;
import ly.img.android.consumer.ElementProcessor;
import ly.img.android.consumer.ElementRecorder;
import ly.img.android.consumer.ElementPublisher;
import ly.img.android.consumer.ElementTarget;
import ly.img.android.consumer.ElementDelegate;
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
import ly.img.android.consumer.ForEachPrinter;
import ly.img.android.consumer.ForEachCounter;
import ly.img.android.consumer.ForEachMarker;
import ly.img.android.consumer.ForEachSelector;
import ly.img.android.consumer.ItemConsumer;
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.NodeConsumer;
import ly.img.android.consumer.SlotConsumer;
import ly.img.android.consumer.RecordConsumer;
import ly.img.android.consumer.TokenConsumer;
import ly.img.android.consumer.HandleConsumer;
import ly.img.android.consumer.StreamConsumer;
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
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.ui.frame.mapping.PanelMapping;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Connects the state events to the registered handler collections.
 * Every event has a direct channel and a channel that is dispatched on the main thread.
 */
public class PESDKEvents implements StateRegistry {

    /**
     * Maps each event key, written as the state class name, an underscore and the event name, to
     * its slot in the channel and flag arrays; for example "ColorPipetteState_COLOR" maps to 4. It
     * is filled only by the StateManager2 constructor.
     */
    public HashMap<String, Integer> indexes = new HashMap<String, Integer>();
    /**
     * Holds one listener collection per mapped collection class, created on first use in
     * addListener. Every listener whose class resolves to the same mapped class is added to that
     * same collection. Entries are put only under the mapped classes, never under a listener's own
     * class.
     */
    private HashMap<Class<?>, ObjectCollection> handlersByClass = new HashMap<Class<?>, ObjectCollection>();

    /**
     * Guards handlersByClass while addListener looks up or creates a collection and while
     * removeListener reads it. Each channel has its own separate lock for its pending list.
     */
    protected Lock lock = new ReentrantLock();
    /**
     * Indexed by event slot 0 to 81; each entry calls its handler on whatever thread calls
     * setVersion.
     */
    private EventChannel[] directChannels;
    /**
     * Uses the same slots as directChannels, but each entry is a DeferredChannel that batches its
     * calls into one main-thread task.
     */
    private EventChannel[] deferredChannels;
    /**
     * Holds one flag per event slot and is shared by reference with every channel, which passes it
     * to each collection through applyState. setVersion sets a slot to true, and no code here sets
     * one back to false.
     */
    private boolean[] dirtyFlags;

    /**
     * Builds no channels, flags or map entries, so setVersion and routeEvent, which index those
     * arrays, depend on an instance built with the StateManager2 constructor.
     */
    @Keep
    public PESDKEvents() {

    }

    /**
     * Builds the whole event table. For each slot it stores the key in indexes, a direct
     * EventChannel and a DeferredChannel, each bound to the same manager, the same shared flag
     * array and the CALLER consumer of that event's handler interface. Slots come in blocks by
     * state class, and getIndexOf returns the first slot of each block. Reordering entries here
     * therefore needs matching edits in getIndexOf and routeEvent.
     */
    @Keep
    public PESDKEvents(StateManager2 manager) {
        // 82 is the number of events registered below, slots 0 to 81. Adding an event means
        // raising all three sizes together, since setVersion indexes all three arrays with the
        // same slot.
        dirtyFlags = new boolean[82];
        directChannels = new EventChannel[82];
        deferredChannels = new EventChannel[82];
        // Each event takes three steps at the same slot: the key in indexes, then the direct
        // channel, then the deferred channel.
        indexes.put("AssetConfig_CONFIG_DIRTY", 0);
        directChannels[0] = new EventChannel(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyHandler.CALLER);
        deferredChannels[0] = new DeferredChannel(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredHandler.CALLER);
        indexes.put("AssetConfig_STATE_REVERTED", 1);
        directChannels[1] = new EventChannel(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedHandler.CALLER);
        deferredChannels[1] = new DeferredChannel(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredHandler.CALLER);
        // ColorPipetteState owns slots 2 to 5, and getIndexOf returns 2, its STATE_REVERTED slot.
        indexes.put("ColorPipetteState_STATE_REVERTED", 2);
        directChannels[2] = new EventChannel(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedHandler.CALLER);
        deferredChannels[2] = new DeferredChannel(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredHandler.CALLER);
        indexes.put("ColorPipetteState_POSITION", 3);
        directChannels[3] = new EventChannel(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionHandler.CALLER);
        deferredChannels[3] = new DeferredChannel(manager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredHandler.CALLER);
        indexes.put("ColorPipetteState_COLOR", 4);
        directChannels[4] = new EventChannel(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorHandler.CALLER);
        deferredChannels[4] = new DeferredChannel(manager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredHandler.CALLER);
        indexes.put("ColorPipetteState_SMOOTH_COLOR", 5);
        directChannels[5] = new EventChannel(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorHandler.CALLER);
        deferredChannels[5] = new DeferredChannel(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredHandler.CALLER);
        // EditorLoadSettings owns slots 6 to 10, and getIndexOf returns 6 for it.
        indexes.put("EditorLoadSettings_STATE_REVERTED", 6);
        // From here on the handler interfaces have generic names. The only link between a key and
        // its interface is this pairing plus the matching instanceof test in routeEvent, and both
        // must name the same interface for a slot.
        directChannels[6] = new EventChannel(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", ElementConsumer5.CALLER);
        deferredChannels[6] = new DeferredChannel(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", ElementConsumer6.CALLER);
        indexes.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        directChannels[7] = new EventChannel(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ElementConsumer1.CALLER);
        deferredChannels[7] = new DeferredChannel(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ElementConsumer4.CALLER);
        indexes.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        directChannels[8] = new EventChannel(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ElementConsumer2.CALLER);
        deferredChannels[8] = new DeferredChannel(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ElementConsumer3.CALLER);
        indexes.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        directChannels[9] = new EventChannel(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyHandler.CALLER);
        deferredChannels[9] = new DeferredChannel(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredHandler.CALLER);
        indexes.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        directChannels[10] = new EventChannel(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenHandler.CALLER);
        deferredChannels[10] = new DeferredChannel(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredHandler.CALLER);
        // EditorSaveSettings owns slots 11 to 14. Its first slot is OUTPUT_PATH, not
        // STATE_REVERTED, and getIndexOf returns 11.
        indexes.put("EditorSaveSettings_OUTPUT_PATH", 11);
        directChannels[11] = new EventChannel(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", ElementConsumer11.CALLER);
        deferredChannels[11] = new DeferredChannel(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", ElementConsumer12.CALLER);
        indexes.put("EditorSaveSettings_JPEG_QUALITY", 12);
        directChannels[12] = new EventChannel(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", ElementConsumer9.CALLER);
        deferredChannels[12] = new DeferredChannel(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", ElementConsumer10.CALLER);
        indexes.put("EditorSaveSettings_CHANGE_SIZE", 13);
        directChannels[13] = new EventChannel(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", ElementConsumer7.CALLER);
        deferredChannels[13] = new DeferredChannel(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", ElementConsumer8.CALLER);
        indexes.put("EditorSaveSettings_STATE_REVERTED", 14);
        directChannels[14] = new EventChannel(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", ElementConsumer13.CALLER);
        deferredChannels[14] = new DeferredChannel(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", ElementConsumer14.CALLER);
        // EditorShowState owns slots 15 to 29, the largest block before UiStateMenu, and
        // getIndexOf returns 15, its CHANGE_SIZE slot.
        indexes.put("EditorShowState_CHANGE_SIZE", 15);
        directChannels[15] = new EventChannel(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", ElementConsumer17.CALLER);
        deferredChannels[15] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", ElementConsumer18.CALLER);
        indexes.put("EditorShowState_IMAGE_RECT", 16);
        directChannels[16] = new EventChannel(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", ElementConsumer21.CALLER);
        deferredChannels[16] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", ElementConsumer23.CALLER);
        indexes.put("EditorShowState_EDIT_MODE", 17);
        directChannels[17] = new EventChannel(manager, dirtyFlags, "EditorShowState_EDIT_MODE", ElementConsumer19.CALLER);
        deferredChannels[17] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_EDIT_MODE", ElementConsumer20.CALLER);
        indexes.put("EditorShowState_IS_READY", 18);
        directChannels[18] = new EventChannel(manager, dirtyFlags, "EditorShowState_IS_READY", ElementConsumer24.CALLER);
        deferredChannels[18] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_IS_READY", ElementConsumer25.CALLER);
        indexes.put("EditorShowState_CANVAS_MODE", 19);
        directChannels[19] = new EventChannel(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", ElementConsumer15.CALLER);
        deferredChannels[19] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", ElementConsumer16.CALLER);
        indexes.put("EditorShowState_STAGE_OVERLAP", 20);
        directChannels[20] = new EventChannel(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", ElementConsumer38.CALLER);
        deferredChannels[20] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", ElementConsumer39.CALLER);
        indexes.put("EditorShowState_PREVIEW_IS_READY", 21);
        directChannels[21] = new EventChannel(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", ElementConsumer34.CALLER);
        deferredChannels[21] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", ElementConsumer35.CALLER);
        indexes.put("EditorShowState_TRANSFORMATION", 22);
        directChannels[22] = new EventChannel(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", ElementConsumer42.CALLER);
        deferredChannels[22] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", ElementConsumer43.CALLER);
        indexes.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        directChannels[23] = new EventChannel(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", ElementConsumer44.CALLER);
        deferredChannels[23] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", ElementConsumer45.CALLER);
        indexes.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        directChannels[24] = new EventChannel(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", ElementConsumer26.CALLER);
        deferredChannels[24] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", ElementConsumer27.CALLER);
        indexes.put("EditorShowState_PREVIEW_DIRTY", 25);
        directChannels[25] = new EventChannel(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", ElementConsumer32.CALLER);
        deferredChannels[25] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", ElementConsumer33.CALLER);
        indexes.put("EditorShowState_PREVIEW_RENDERED", 26);
        directChannels[26] = new EventChannel(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", ElementConsumer36.CALLER);
        deferredChannels[26] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", ElementConsumer37.CALLER);
        indexes.put("EditorShowState_LAYER_TOUCH_START", 27);
        directChannels[27] = new EventChannel(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", ElementConsumer30.CALLER);
        deferredChannels[27] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", ElementConsumer31.CALLER);
        indexes.put("EditorShowState_LAYER_TOUCH_END", 28);
        directChannels[28] = new EventChannel(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", ElementConsumer28.CALLER);
        deferredChannels[28] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", ElementConsumer29.CALLER);
        indexes.put("EditorShowState_STATE_REVERTED", 29);
        directChannels[29] = new EventChannel(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ElementConsumer40.CALLER);
        deferredChannels[29] = new DeferredChannel(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ElementConsumer41.CALLER);
        // FrameSettings owns slots 30 to 33, and getIndexOf returns 30.
        indexes.put("FrameSettings_STATE_REVERTED", 30);
        directChannels[30] = new EventChannel(manager, dirtyFlags, "FrameSettings_STATE_REVERTED", Consumer6.CALLER);
        deferredChannels[30] = new DeferredChannel(manager, dirtyFlags, "FrameSettings_STATE_REVERTED", Consumer7.CALLER);
        indexes.put("FrameSettings_FRAME_CONFIG", 31);
        // Slot 31 pairs two different interface families, ElementConsumer63 for direct and
        // Consumer1 for deferred; routeEvent tests the same pair.
        directChannels[31] = new EventChannel(manager, dirtyFlags, "FrameSettings_FRAME_CONFIG", ElementConsumer63.CALLER);
        deferredChannels[31] = new DeferredChannel(manager, dirtyFlags, "FrameSettings_FRAME_CONFIG", Consumer1.CALLER);
        indexes.put("FrameSettings_FRAME_SCALE", 32);
        directChannels[32] = new EventChannel(manager, dirtyFlags, "FrameSettings_FRAME_SCALE", Consumer4.CALLER);
        deferredChannels[32] = new DeferredChannel(manager, dirtyFlags, "FrameSettings_FRAME_SCALE", Consumer5.CALLER);
        indexes.put("FrameSettings_FRAME_OPACITY", 33);
        directChannels[33] = new EventChannel(manager, dirtyFlags, "FrameSettings_FRAME_OPACITY", Consumer2.CALLER);
        deferredChannels[33] = new DeferredChannel(manager, dirtyFlags, "FrameSettings_FRAME_OPACITY", Consumer3.CALLER);
        // HistoryState owns slots 34 to 39, and getIndexOf returns 34, its UNDO slot.
        indexes.put("HistoryState_UNDO", 34);
        directChannels[34] = new EventChannel(manager, dirtyFlags, "HistoryState_UNDO", Consumer19.CALLER);
        deferredChannels[34] = new DeferredChannel(manager, dirtyFlags, "HistoryState_UNDO", Consumer20.CALLER);
        indexes.put("HistoryState_REDO", 35);
        directChannels[35] = new EventChannel(manager, dirtyFlags, "HistoryState_REDO", Consumer15.CALLER);
        deferredChannels[35] = new DeferredChannel(manager, dirtyFlags, "HistoryState_REDO", Consumer16.CALLER);
        indexes.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 36);
        directChannels[36] = new EventChannel(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", Consumer12.CALLER);
        deferredChannels[36] = new DeferredChannel(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", Consumer14.CALLER);
        indexes.put("HistoryState_CURRENT_STATE_UPDATED", 37);
        directChannels[37] = new EventChannel(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", Consumer8.CALLER);
        deferredChannels[37] = new DeferredChannel(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", Consumer9.CALLER);
        indexes.put("HistoryState_HISTORY_CREATED", 38);
        directChannels[38] = new EventChannel(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", Consumer10.CALLER);
        deferredChannels[38] = new DeferredChannel(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", Consumer11.CALLER);
        indexes.put("HistoryState_STATE_REVERTED", 39);
        directChannels[39] = new EventChannel(manager, dirtyFlags, "HistoryState_STATE_REVERTED", Consumer17.CALLER);
        deferredChannels[39] = new DeferredChannel(manager, dirtyFlags, "HistoryState_STATE_REVERTED", Consumer18.CALLER);
        // LayerListSettings owns slots 40 to 48, and getIndexOf returns 40.
        indexes.put("LayerListSettings_STATE_REVERTED", 40);
        directChannels[40] = new EventChannel(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", Consumer58.CALLER);
        deferredChannels[40] = new DeferredChannel(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", Consumer59.CALLER);
        indexes.put("LayerListSettings_ADD_LAYER", 41);
        directChannels[41] = new EventChannel(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", Consumer44.CALLER);
        deferredChannels[41] = new DeferredChannel(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", Consumer45.CALLER);
        indexes.put("LayerListSettings_LAYER_LIST", 42);
        directChannels[42] = new EventChannel(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", Consumer50.CALLER);
        deferredChannels[42] = new DeferredChannel(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", Consumer51.CALLER);
        indexes.put("LayerListSettings_REMOVE_LAYER", 43);
        directChannels[43] = new EventChannel(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", Consumer54.CALLER);
        deferredChannels[43] = new DeferredChannel(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", Consumer55.CALLER);
        indexes.put("LayerListSettings_ACTIVE_LAYER", 44);
        directChannels[44] = new EventChannel(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", Consumer42.CALLER);
        deferredChannels[44] = new DeferredChannel(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", Consumer43.CALLER);
        indexes.put("LayerListSettings_SELECTED_LAYER", 45);
        directChannels[45] = new EventChannel(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", Consumer56.CALLER);
        deferredChannels[45] = new DeferredChannel(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", Consumer57.CALLER);
        indexes.put("LayerListSettings_BACKGROUND_COLOR", 46);
        directChannels[46] = new EventChannel(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", Consumer46.CALLER);
        deferredChannels[46] = new DeferredChannel(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", Consumer47.CALLER);
        indexes.put("LayerListSettings_BRING_TO_FRONT", 47);
        directChannels[47] = new EventChannel(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", Consumer48.CALLER);
        deferredChannels[47] = new DeferredChannel(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", Consumer49.CALLER);
        indexes.put("LayerListSettings_PREVIEW_DIRTY", 48);
        directChannels[48] = new EventChannel(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", Consumer52.CALLER);
        deferredChannels[48] = new DeferredChannel(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", Consumer53.CALLER);
        // ProgressState owns slots 49 to 54, and getIndexOf returns 49, its PREVIEW_BUSY slot.
        indexes.put("ProgressState_PREVIEW_BUSY", 49);
        directChannels[49] = new EventChannel(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.CALLER);
        deferredChannels[49] = new DeferredChannel(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.CALLER);
        indexes.put("ProgressState_PREVIEW_IDLE", 50);
        directChannels[50] = new EventChannel(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.CALLER);
        deferredChannels[50] = new DeferredChannel(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.CALLER);
        indexes.put("ProgressState_EXPORT_START", 51);
        directChannels[51] = new EventChannel(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.CALLER);
        deferredChannels[51] = new DeferredChannel(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.CALLER);
        indexes.put("ProgressState_EXPORT_FINISH", 52);
        directChannels[52] = new EventChannel(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.CALLER);
        deferredChannels[52] = new DeferredChannel(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.CALLER);
        indexes.put("ProgressState_EXPORT_PROGRESS", 53);
        directChannels[53] = new EventChannel(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.CALLER);
        deferredChannels[53] = new DeferredChannel(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.CALLER);
        indexes.put("ProgressState_STATE_REVERTED", 54);
        directChannels[54] = new EventChannel(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.CALLER);
        deferredChannels[54] = new DeferredChannel(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.CALLER);
        // TransformSettings owns slots 55 to 62, and getIndexOf returns 55.
        indexes.put("TransformSettings_STATE_REVERTED", 55);
        directChannels[55] = new EventChannel(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.CALLER);
        deferredChannels[55] = new DeferredChannel(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.CALLER);
        indexes.put("TransformSettings_ASPECT", 56);
        directChannels[56] = new EventChannel(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.CALLER);
        deferredChannels[56] = new DeferredChannel(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.CALLER);
        indexes.put("TransformSettings_CROP_RECT", 57);
        directChannels[57] = new EventChannel(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.CALLER);
        deferredChannels[57] = new DeferredChannel(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.CALLER);
        indexes.put("TransformSettings_ROTATION", 58);
        directChannels[58] = new EventChannel(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.CALLER);
        deferredChannels[58] = new DeferredChannel(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.CALLER);
        indexes.put("TransformSettings_ORIENTATION", 59);
        directChannels[59] = new EventChannel(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.CALLER);
        deferredChannels[59] = new DeferredChannel(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.CALLER);
        indexes.put("TransformSettings_ORIENTATION_OFFSET", 60);
        directChannels[60] = new EventChannel(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.CALLER);
        deferredChannels[60] = new DeferredChannel(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.CALLER);
        indexes.put("TransformSettings_HORIZONTAL_FLIP", 61);
        directChannels[61] = new EventChannel(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.CALLER);
        deferredChannels[61] = new DeferredChannel(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.CALLER);
        indexes.put("TransformSettings_CROP_RECT_TRANSLATE", 62);
        directChannels[62] = new EventChannel(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.CALLER);
        deferredChannels[62] = new DeferredChannel(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.CALLER);
        // UiConfigFrame owns slots 63 and 64, UiConfigTheme owns 65 and 66, and UiState owns 67
        // and 68.
        indexes.put("UiConfigFrame_CONFIG_DIRTY", 63);
        directChannels[63] = new EventChannel(manager, dirtyFlags, "UiConfigFrame_CONFIG_DIRTY", ForEachPrinter.CALLER);
        deferredChannels[63] = new DeferredChannel(manager, dirtyFlags, "UiConfigFrame_CONFIG_DIRTY", ForEachCounter.CALLER);
        indexes.put("UiConfigFrame_STATE_REVERTED", 64);
        directChannels[64] = new EventChannel(manager, dirtyFlags, "UiConfigFrame_STATE_REVERTED", ForEachMarker.CALLER);
        deferredChannels[64] = new DeferredChannel(manager, dirtyFlags, "UiConfigFrame_STATE_REVERTED", ForEachSelector.CALLER);
        indexes.put("UiConfigTheme_CONFIG_DIRTY", 65);
        directChannels[65] = new EventChannel(manager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.CALLER);
        deferredChannels[65] = new DeferredChannel(manager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.CALLER);
        indexes.put("UiConfigTheme_STATE_REVERTED", 66);
        directChannels[66] = new EventChannel(manager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.CALLER);
        deferredChannels[66] = new DeferredChannel(manager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.CALLER);
        indexes.put("UiState_TOOL_MODE", 67);
        directChannels[67] = new EventChannel(manager, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.CALLER);
        deferredChannels[67] = new DeferredChannel(manager, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.CALLER);
        indexes.put("UiState_STATE_REVERTED", 68);
        directChannels[68] = new EventChannel(manager, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.CALLER);
        deferredChannels[68] = new DeferredChannel(manager, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.CALLER);
        // UiStateMenu owns the last block, slots 69 to 81, and getIndexOf returns 69.
        indexes.put("UiStateMenu_ACCEPT_AND_LEAVE", 69);
        directChannels[69] = new EventChannel(manager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.CALLER);
        deferredChannels[69] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.CALLER);
        indexes.put("UiStateMenu_CANCEL_AND_LEAVE", 70);
        directChannels[70] = new EventChannel(manager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.CALLER);
        deferredChannels[70] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.CALLER);
        indexes.put("UiStateMenu_TOOL_STACK_CHANGED", 71);
        directChannels[71] = new EventChannel(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.CALLER);
        deferredChannels[71] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.CALLER);
        indexes.put("UiStateMenu_ENTER_GROUND", 72);
        directChannels[72] = new EventChannel(manager, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.CALLER);
        deferredChannels[72] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.CALLER);
        indexes.put("UiStateMenu_ENTER_TOOL", 73);
        directChannels[73] = new EventChannel(manager, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.CALLER);
        deferredChannels[73] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.CALLER);
        indexes.put("UiStateMenu_LEAVE_TOOL", 74);
        directChannels[74] = new EventChannel(manager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.CALLER);
        deferredChannels[74] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.CALLER);
        indexes.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 75);
        directChannels[75] = new EventChannel(manager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.CALLER);
        deferredChannels[75] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.CALLER);
        indexes.put("UiStateMenu_ACCEPT_CLICKED", 76);
        directChannels[76] = new EventChannel(manager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.CALLER);
        deferredChannels[76] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.CALLER);
        indexes.put("UiStateMenu_CANCEL_CLICKED", 77);
        directChannels[77] = new EventChannel(manager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.CALLER);
        deferredChannels[77] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.CALLER);
        indexes.put("UiStateMenu_CLOSE_CLICKED", 78);
        directChannels[78] = new EventChannel(manager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.CALLER);
        deferredChannels[78] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.CALLER);
        indexes.put("UiStateMenu_SAVE_CLICKED", 79);
        directChannels[79] = new EventChannel(manager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.CALLER);
        deferredChannels[79] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.CALLER);
        indexes.put("UiStateMenu_REFRESH_PANEL", 80);
        directChannels[80] = new EventChannel(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.CALLER);
        deferredChannels[80] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.CALLER);
        indexes.put("UiStateMenu_STATE_REVERTED", 81);
        directChannels[81] = new EventChannel(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.CALLER);
        deferredChannels[81] = new DeferredChannel(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.CALLER);
    }

    /**
     * Returns the first slot of the block for the state class that clazz is or extends, trying the
     * checks in the order written. For example, TransformSettings or any subclass gives 55, the
     * first of its slots 55 to 62. A class that matches none of the fourteen checks gives -1. The
     * first match wins, so if one listed type extends another, a subclass gets the slot of
     * whichever check comes first.
     */
    @Override
    public int getIndexOf(Class clazz) {
        if (AssetConfig.class.isAssignableFrom(clazz)) return 0;
        if (FrameSettings.class.isAssignableFrom(clazz)) return 30;
        if (UiConfigTheme.class.isAssignableFrom(clazz)) return 65;
        if (ColorPipetteState.class.isAssignableFrom(clazz)) return 2;
        if (EditorLoadSettings.class.isAssignableFrom(clazz)) return 6;
        if (UiConfigFrame.class.isAssignableFrom(clazz)) return 63;
        if (TransformSettings.class.isAssignableFrom(clazz)) return 55;
        if (UiState.class.isAssignableFrom(clazz)) return 67;
        if (EditorShowState.class.isAssignableFrom(clazz)) return 15;
        if (EditorSaveSettings.class.isAssignableFrom(clazz)) return 11;
        if (LayerListSettings.class.isAssignableFrom(clazz)) return 40;
        if (ProgressState.class.isAssignableFrom(clazz)) return 49;
        if (HistoryState.class.isAssignableFrom(clazz)) return 34;
        if (UiStateMenu.class.isAssignableFrom(clazz)) return 69;
        return -1;
    }

    @Override
    public HashMap<String, Integer> getMap() {
        // Returns the indexes map object itself, so a caller that changes it changes the lookups
        // seen by every other caller.
        return indexes;
    }

    /**
     * Announces event slot version: it marks the shared flag, runs the direct channel's handler
     * for each enrolled collection, then asks the deferred channel to schedule its pass. The
     * argument must lie in 0 to 81; any other value throws ArrayIndexOutOfBoundsException at the
     * first array access.
     */
    @Override
    public void setVersion(int version) {
        // The flag is set before either flush, so anything holding the shared array already sees
        // this slot marked by the time any handler runs.
        dirtyFlags[version] = true;
        EventChannel direct = directChannels[version];
        EventChannel deferred = deferredChannels[version];
        // The direct pass finishes synchronously on this thread before the deferred task is even
        // posted. The StateManager2 constructor fills every slot from 0 to 81, so the null checks
        // only matter for an instance built another way.
        if (direct != null) direct.flushPending();
        // For the deferred channel this only posts a main-thread task, and only if one is not
        // already waiting.
        if (deferred != null) deferred.flushPending();
    }

    /**
     * Attaches a listener by finding its collection. The listener's class, or the nearest
     * superclass, is looked up in PanelMapping.panelMap to get a collection class. One collection
     * of that class is created and routed on first use, and the listener is then added to it. A
     * listener whose class chain has no mapping is ignored without any error.
     */
    @Override
    public void addListener(Object listener) {
        // handlersByClass is keyed only by mapped collection classes. This unlocked lookup by the
        // listener's own class therefore succeeds only when that class is itself one of those
        // keys; otherwise the locked path below resolves it.
        ObjectCollection handlers = handlersByClass.get(listener.getClass());
        if (handlers == null) {
            // The lock is held from here through creation and caching, so two threads adding
            // listeners that resolve to the same mapped class get one collection. Each way out of
            // this block unlocks before leaving.
            lock.lock();
            Class cls = listener.getClass();
            Class mapped = PanelMapping.panelMap.get(cls);
            // walk up the class hierarchy until a mapped class is found
            while (mapped == null) {
                // Climbs one superclass per pass. For class C extends B, with only B mapped, the
                // first pass sets cls to B, finds its collection class and ends the loop.
                cls = cls.getSuperclass();
                mapped = PanelMapping.panelMap.get(cls);
                // The lookup runs before this check, so Object itself, or a null class above an
                // interface or root, is tried once before the loop gives up with mapped still
                // null.
                if (cls == null || cls == Object.class) {
                    break;
                }
            }
            // No mapping was found anywhere in the chain, so nothing is created and the listener
            // is not stored.
            if (mapped == null) {
                lock.unlock();
                return;
            }
            // A listener of a different class may already have created the collection for this
            // same mapped class; that collection is reused rather than a second one being created
            // and routed.
            handlers = handlersByClass.get(mapped);
            if (handlers != null) {
                // The registry lock is released before add, so the collection's own add never runs
                // under it.
                lock.unlock();
                handlers.add(listener);
                return;
            }
            try {
                // The collection is created by reflection through its no-argument constructor.
                // Every value in PanelMapping.panelMap therefore has to be a concrete
                // ObjectCollection class with an accessible one.
                handlers = (ObjectCollection) mapped.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Routing happens once per collection, at creation and before caching. The set of
            // channels a collection belongs to is fixed by the interfaces its class implements.
            routeEvent(handlers);
            // Caching under the mapped class lets later listeners that resolve to it take the
            // reuse branch above instead of creating another collection.
            handlersByClass.put(mapped, handlers);
            lock.unlock();
        }
        // Both the fast path and the freshly created case end here, with the listener added
        // outside the lock.
        handlers.add(listener);
    }

    /**
     * Enrolls a collection in every channel whose handler interface it implements, testing the
     * direct and deferred interface for each slot from 0 to 81 in turn. A collection that
     * implements several interfaces joins several channels, and each join calls applyState again.
     * For example, one implementing both ColorPipetteStateColorHandler and its deferred variant
     * joins directChannels[4] and deferredChannels[4], so applyState runs twice. Each tested
     * interface must be the one whose CALLER the constructor put in the same slot, because that
     * CALLER is what receives the collection.
     */
    protected void routeEvent(ObjectCollection list) {
        if (list instanceof AssetConfigConfigDirtyHandler) directChannels[0].addPending(list);
        if (list instanceof AssetConfigConfigDirtyDeferredHandler) deferredChannels[0].addPending(list);
        if (list instanceof AssetConfigStateRevertedHandler) directChannels[1].addPending(list);
        if (list instanceof AssetConfigStateRevertedDeferredHandler) deferredChannels[1].addPending(list);
        if (list instanceof ColorPipetteStateStateRevertedHandler) directChannels[2].addPending(list);
        if (list instanceof ColorPipetteStateStateRevertedDeferredHandler) deferredChannels[2].addPending(list);
        if (list instanceof ColorPipetteStatePositionHandler) directChannels[3].addPending(list);
        if (list instanceof ColorPipetteStatePositionDeferredHandler) deferredChannels[3].addPending(list);
        if (list instanceof ColorPipetteStateColorHandler) directChannels[4].addPending(list);
        if (list instanceof ColorPipetteStateColorDeferredHandler) deferredChannels[4].addPending(list);
        if (list instanceof ColorPipetteStateSmoothColorHandler) directChannels[5].addPending(list);
        if (list instanceof ColorPipetteStateSmoothColorDeferredHandler) deferredChannels[5].addPending(list);
        // Slots 6 to 8 pair the generic interfaces out of numeric order (5 with 6, 1 with 4, 2
        // with 3), exactly as the constructor does; both places must change together.
        if (list instanceof ElementConsumer5) directChannels[6].addPending(list);
        if (list instanceof ElementConsumer6) deferredChannels[6].addPending(list);
        if (list instanceof ElementConsumer1) directChannels[7].addPending(list);
        if (list instanceof ElementConsumer4) deferredChannels[7].addPending(list);
        if (list instanceof ElementConsumer2) directChannels[8].addPending(list);
        if (list instanceof ElementConsumer3) deferredChannels[8].addPending(list);
        if (list instanceof EditorLoadSettingsPreviewImageReadyHandler) directChannels[9].addPending(list);
        if (list instanceof EditorLoadSettingsPreviewImageReadyDeferredHandler) deferredChannels[9].addPending(list);
        if (list instanceof EditorLoadSettingsImageIsBrokenHandler) directChannels[10].addPending(list);
        if (list instanceof EditorLoadSettingsImageIsBrokenDeferredHandler) deferredChannels[10].addPending(list);
        if (list instanceof ElementConsumer11) directChannels[11].addPending(list);
        if (list instanceof ElementConsumer12) deferredChannels[11].addPending(list);
        if (list instanceof ElementConsumer9) directChannels[12].addPending(list);
        if (list instanceof ElementConsumer10) deferredChannels[12].addPending(list);
        if (list instanceof ElementConsumer7) directChannels[13].addPending(list);
        if (list instanceof ElementConsumer8) deferredChannels[13].addPending(list);
        if (list instanceof ElementConsumer13) directChannels[14].addPending(list);
        if (list instanceof ElementConsumer14) deferredChannels[14].addPending(list);
        if (list instanceof ElementConsumer17) directChannels[15].addPending(list);
        if (list instanceof ElementConsumer18) deferredChannels[15].addPending(list);
        if (list instanceof ElementConsumer21) directChannels[16].addPending(list);
        if (list instanceof ElementConsumer23) deferredChannels[16].addPending(list);
        if (list instanceof ElementConsumer19) directChannels[17].addPending(list);
        if (list instanceof ElementConsumer20) deferredChannels[17].addPending(list);
        if (list instanceof ElementConsumer24) directChannels[18].addPending(list);
        if (list instanceof ElementConsumer25) deferredChannels[18].addPending(list);
        if (list instanceof ElementConsumer15) directChannels[19].addPending(list);
        if (list instanceof ElementConsumer16) deferredChannels[19].addPending(list);
        if (list instanceof ElementConsumer38) directChannels[20].addPending(list);
        if (list instanceof ElementConsumer39) deferredChannels[20].addPending(list);
        if (list instanceof ElementConsumer34) directChannels[21].addPending(list);
        if (list instanceof ElementConsumer35) deferredChannels[21].addPending(list);
        if (list instanceof ElementConsumer42) directChannels[22].addPending(list);
        if (list instanceof ElementConsumer43) deferredChannels[22].addPending(list);
        if (list instanceof ElementConsumer44) directChannels[23].addPending(list);
        if (list instanceof ElementConsumer45) deferredChannels[23].addPending(list);
        if (list instanceof ElementConsumer26) directChannels[24].addPending(list);
        if (list instanceof ElementConsumer27) deferredChannels[24].addPending(list);
        if (list instanceof ElementConsumer32) directChannels[25].addPending(list);
        if (list instanceof ElementConsumer33) deferredChannels[25].addPending(list);
        if (list instanceof ElementConsumer36) directChannels[26].addPending(list);
        if (list instanceof ElementConsumer37) deferredChannels[26].addPending(list);
        if (list instanceof ElementConsumer30) directChannels[27].addPending(list);
        if (list instanceof ElementConsumer31) deferredChannels[27].addPending(list);
        if (list instanceof ElementConsumer28) directChannels[28].addPending(list);
        if (list instanceof ElementConsumer29) deferredChannels[28].addPending(list);
        if (list instanceof ElementConsumer40) directChannels[29].addPending(list);
        if (list instanceof ElementConsumer41) deferredChannels[29].addPending(list);
        if (list instanceof Consumer6) directChannels[30].addPending(list);
        if (list instanceof Consumer7) deferredChannels[30].addPending(list);
        if (list instanceof ElementConsumer63) directChannels[31].addPending(list);
        if (list instanceof Consumer1) deferredChannels[31].addPending(list);
        if (list instanceof Consumer4) directChannels[32].addPending(list);
        if (list instanceof Consumer5) deferredChannels[32].addPending(list);
        if (list instanceof Consumer2) directChannels[33].addPending(list);
        if (list instanceof Consumer3) deferredChannels[33].addPending(list);
        if (list instanceof Consumer19) directChannels[34].addPending(list);
        if (list instanceof Consumer20) deferredChannels[34].addPending(list);
        if (list instanceof Consumer15) directChannels[35].addPending(list);
        if (list instanceof Consumer16) deferredChannels[35].addPending(list);
        if (list instanceof Consumer12) directChannels[36].addPending(list);
        if (list instanceof Consumer14) deferredChannels[36].addPending(list);
        if (list instanceof Consumer8) directChannels[37].addPending(list);
        if (list instanceof Consumer9) deferredChannels[37].addPending(list);
        if (list instanceof Consumer10) directChannels[38].addPending(list);
        if (list instanceof Consumer11) deferredChannels[38].addPending(list);
        if (list instanceof Consumer17) directChannels[39].addPending(list);
        if (list instanceof Consumer18) deferredChannels[39].addPending(list);
        if (list instanceof Consumer58) directChannels[40].addPending(list);
        if (list instanceof Consumer59) deferredChannels[40].addPending(list);
        if (list instanceof Consumer44) directChannels[41].addPending(list);
        if (list instanceof Consumer45) deferredChannels[41].addPending(list);
        if (list instanceof Consumer50) directChannels[42].addPending(list);
        if (list instanceof Consumer51) deferredChannels[42].addPending(list);
        if (list instanceof Consumer54) directChannels[43].addPending(list);
        if (list instanceof Consumer55) deferredChannels[43].addPending(list);
        if (list instanceof Consumer42) directChannels[44].addPending(list);
        if (list instanceof Consumer43) deferredChannels[44].addPending(list);
        if (list instanceof Consumer56) directChannels[45].addPending(list);
        if (list instanceof Consumer57) deferredChannels[45].addPending(list);
        if (list instanceof Consumer46) directChannels[46].addPending(list);
        if (list instanceof Consumer47) deferredChannels[46].addPending(list);
        if (list instanceof Consumer48) directChannels[47].addPending(list);
        if (list instanceof Consumer49) deferredChannels[47].addPending(list);
        if (list instanceof Consumer52) directChannels[48].addPending(list);
        if (list instanceof Consumer53) deferredChannels[48].addPending(list);
        // From slot 49 on, the direct and deferred interfaces again have generic names; the pairs
        // here mirror the constructor's CALLER choices slot by slot.
        if (list instanceof ElementCallback) directChannels[49].addPending(list);
        if (list instanceof ElementWriter) deferredChannels[49].addPending(list);
        if (list instanceof ElementPusher) directChannels[50].addPending(list);
        if (list instanceof ElementFeeder) deferredChannels[50].addPending(list);
        if (list instanceof ElementTarget) directChannels[51].addPending(list);
        if (list instanceof ElementDelegate) deferredChannels[51].addPending(list);
        if (list instanceof ElementEmitter) directChannels[52].addPending(list);
        if (list instanceof ElementProcessor) deferredChannels[52].addPending(list);
        if (list instanceof ElementRecorder) directChannels[53].addPending(list);
        if (list instanceof ElementPublisher) deferredChannels[53].addPending(list);
        if (list instanceof ElementLoader) directChannels[54].addPending(list);
        if (list instanceof ElementRemover) deferredChannels[54].addPending(list);
        if (list instanceof ForEachSetter) directChannels[55].addPending(list);
        if (list instanceof ForEachRemover) deferredChannels[55].addPending(list);
        if (list instanceof ForEachCallback) directChannels[56].addPending(list);
        if (list instanceof ForEachProcessor) deferredChannels[56].addPending(list);
        if (list instanceof ForEachSink) directChannels[57].addPending(list);
        if (list instanceof ForEachEmitter) deferredChannels[57].addPending(list);
        if (list instanceof ForEachUpdater) directChannels[58].addPending(list);
        if (list instanceof ForEachWriter) deferredChannels[58].addPending(list);
        if (list instanceof ForEachObserver) directChannels[59].addPending(list);
        if (list instanceof ForEachCollector) deferredChannels[59].addPending(list);
        if (list instanceof ForEachApplier) directChannels[60].addPending(list);
        if (list instanceof ForEachMapper) deferredChannels[60].addPending(list);
        if (list instanceof ForEachAcceptor) directChannels[61].addPending(list);
        if (list instanceof ForEachReporter) deferredChannels[61].addPending(list);
        if (list instanceof ForEachDispatcher) directChannels[62].addPending(list);
        if (list instanceof ForEachNotifier) deferredChannels[62].addPending(list);
        if (list instanceof ForEachPrinter) directChannels[63].addPending(list);
        if (list instanceof ForEachCounter) deferredChannels[63].addPending(list);
        if (list instanceof ForEachMarker) directChannels[64].addPending(list);
        if (list instanceof ForEachSelector) deferredChannels[64].addPending(list);
        if (list instanceof ItemConsumer) directChannels[65].addPending(list);
        if (list instanceof EntryConsumer) deferredChannels[65].addPending(list);
        if (list instanceof NodeConsumer) directChannels[66].addPending(list);
        if (list instanceof SlotConsumer) deferredChannels[66].addPending(list);
        if (list instanceof ShaderConsumer) directChannels[67].addPending(list);
        if (list instanceof SpriteConsumer) deferredChannels[67].addPending(list);
        if (list instanceof FontConsumer) directChannels[68].addPending(list);
        if (list instanceof TextureConsumer) deferredChannels[68].addPending(list);
        if (list instanceof RecordConsumer) directChannels[69].addPending(list);
        if (list instanceof TokenConsumer) deferredChannels[69].addPending(list);
        if (list instanceof CursorConsumer) directChannels[70].addPending(list);
        if (list instanceof BufferConsumer) deferredChannels[70].addPending(list);
        if (list instanceof BrushConsumer) directChannels[71].addPending(list);
        if (list instanceof StrokeConsumer) deferredChannels[71].addPending(list);
        if (list instanceof LayerConsumer) directChannels[72].addPending(list);
        if (list instanceof TileConsumer) deferredChannels[72].addPending(list);
        if (list instanceof SegmentConsumer) directChannels[73].addPending(list);
        if (list instanceof GroupConsumer) deferredChannels[73].addPending(list);
        if (list instanceof EventConsumer) directChannels[74].addPending(list);
        if (list instanceof SignalConsumer) deferredChannels[74].addPending(list);
        if (list instanceof QueueConsumer) directChannels[75].addPending(list);
        if (list instanceof TaskConsumer) deferredChannels[75].addPending(list);
        if (list instanceof HandleConsumer) directChannels[76].addPending(list);
        if (list instanceof ChunkConsumer) deferredChannels[76].addPending(list);
        if (list instanceof StreamConsumer) directChannels[77].addPending(list);
        if (list instanceof CountConsumer) deferredChannels[77].addPending(list);
        if (list instanceof FrameConsumer) directChannels[78].addPending(list);
        if (list instanceof PixelConsumer) deferredChannels[78].addPending(list);
        if (list instanceof ShapeConsumer) directChannels[79].addPending(list);
        if (list instanceof MaskConsumer) deferredChannels[79].addPending(list);
        if (list instanceof ParcelConsumer) directChannels[80].addPending(list);
        if (list instanceof BundleConsumer) deferredChannels[80].addPending(list);
        if (list instanceof FilterConsumer) directChannels[81].addPending(list);
        if (list instanceof ToolConsumer) deferredChannels[81].addPending(list);
    }


    @Override
    public void attachTo(SettingsProvider manager) {
        // The new registrar is not kept, so any effect of attaching happens inside the
        // FrameToolRegistrar constructor.
        new FrameToolRegistrar(manager);
    }

    /**
     * Detaches a listener from the cached collection for its class. The class chain is resolved
     * through ImplementationRegistry.classMap, not the PanelMapping.panelMap that addListener
     * uses. A listener is therefore found only when both maps lead to the same collection class.
     * If nothing maps, or no collection exists yet, the call has no effect. The collection stays
     * enrolled in its channels even when it becomes empty.
     */
    @Override
    public void removeListener(Object listener) {
        Class cls = listener.getClass();
        Class mapped = ImplementationRegistry.classMap.get(cls);
        // Uses the same climb as addListener: it stops at the first mapping, or at Object or a
        // null class after trying it once.
        while (mapped == null) {
            cls = cls.getSuperclass();
            mapped = ImplementationRegistry.classMap.get(cls);
            if (cls == null || cls == Object.class) {
                break;
            }
        }
        // Only the map read is locked; remove runs on the collection after unlocking. When mapped
        // is null the HashMap lookup returns null, because collections are only ever stored under
        // non-null classes.
        lock.lock();
        ObjectCollection list = handlersByClass.get(mapped);
        lock.unlock();
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Binds one event slot to its handler. Collections join through addPending, and each
     * flushPending hands every joined collection to the handler's accept in the order the pending
     * list iterates. Nothing here ever takes a collection out of pending, so each later flush for
     * the slot reaches it again.
     */
    protected static class EventChannel {

        protected StateManager2 stateManager;
        /**
         * The CALLER constant of the slot's handler interface; it receives each pending collection
         * on every flush.
         */
        protected ObjectConsumer handler;
        /**
         * Holds the collections enrolled by routeEvent, guarded in these methods by this channel's
         * own lock rather than the registry lock.
         */
        protected LockedList<ObjectCollection> pending;
        /**
         * A lock per channel, so a flush or enrollment on one slot does not wait on another slot.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * The slot's key string, the same one the registry stores in indexes.
         */
        protected String key;
        /**
         * The registry's shared flag array, handed to each collection in addPending.
         */
        protected boolean[] dirtyFlags;

        public EventChannel(StateManager2 stateManager, boolean[] dirtyFlags, String key,
                            ObjectConsumer handler) {
            this.stateManager = stateManager;
            this.handler = handler;
            this.key = key;
            this.dirtyFlags = dirtyFlags;
            pending = new LockedList<ObjectCollection>() {
            };
        }

        /**
         * Runs the handler for every enrolled collection directly on the calling thread while
         * holding the channel lock. An addPending from another thread waits until the whole pass
         * ends. A collection enrolled after the pass misses this flush but is reached by the next
         * one.
         */
        public void flushPending() {
            lock.lock();
            for (ObjectCollection list : pending) {
                handler.accept(list);
            }
            lock.unlock();
        }

        /**
         * applyState runs before the lock is taken and before the collection is in pending, so the
         * collection has the state manager and shared flags before any flush can reach it. It runs
         * on every call, even for a collection that is already pending.
         */
        public void addPending(ObjectCollection list) {
            list.applyState(stateManager, dirtyFlags);
            lock.lock();
            pending.addIfAbsent(list);
            lock.unlock();
        }
    }

    /**
     * Replaces the immediate pass with one posted to the main thread, keeping at most one task
     * waiting. Any number of flushPending calls made before that task starts lead to a single pass
     * over all pending collections.
     */
    protected final static class DeferredChannel extends EventChannel {

        /**
         * True from the moment a task is posted until that task begins running; it is volatile so
         * the main thread's reset is visible to threads calling flushPending.
         */
        protected volatile boolean scheduled = false;

        /**
         * This channel posts the same task object every time rather than creating a new one per
         * flush.
         */
        TaskManager.MainThreadTask runner = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // scheduled is cleared before the pass rather than after it, so a setVersion that
                // arrives while handlers are running posts a fresh task and that change is not
                // lost. Example: one flush before the pass starts and one during it give two
                // passes, not one.
                scheduled = false;
                // The pass holds the channel lock, just like EventChannel.flushPending, so
                // enrollment from other threads waits until it ends.
                lock.lock();
                for (ObjectCollection list : pending) {
                    handler.accept(list);
                }
                lock.unlock();
            }
        };

        public DeferredChannel(StateManager2 stateManager, boolean[] dirtyFlags, String key,
                               ObjectConsumer handler) {
            super(stateManager, dirtyFlags, key, handler);
        }

        /**
         * synchronized makes checking and setting scheduled one step, so two threads flushing at
         * once cannot both post. Example: three setVersion(4) calls from a background thread
         * before the main thread gets to the task post one task, and each deferred collection for
         * slot 4 is handled once.
         */
        @Override
        public synchronized void flushPending() {
            if (!scheduled) {
                scheduled = true;
                // This call returns once the task is handed to TaskManager; the handler calls
                // happen when that main-thread task runs.
                TaskManager.runOnMainThread(runner);
            }
        }
    }
}
