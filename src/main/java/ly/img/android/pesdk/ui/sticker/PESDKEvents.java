package ly.img.android.pesdk.ui.sticker;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.PipetteColorConsumer;
import ly.img.android.consumer.PipetteColorDeferredConsumer;
import ly.img.android.consumer.PipettePositionConsumer;
import ly.img.android.consumer.PipettePositionDeferredConsumer;
import ly.img.android.consumer.PipetteSmoothColorConsumer;
import ly.img.android.consumer.PipetteSmoothColorDeferredConsumer;
import ly.img.android.consumer.PipetteRevertedConsumer;
import ly.img.android.consumer.AssetConfigDirtyConsumer;
import ly.img.android.consumer.AssetConfigDirtyDeferredConsumer;
import ly.img.android.consumer.PipetteRevertedDeferredConsumer;
import ly.img.android.consumer.ImageBrokenConsumer;
import ly.img.android.consumer.ImageBrokenDeferredConsumer;
import ly.img.android.consumer.PreviewImageReadyConsumer;
import ly.img.android.consumer.PreviewImageReadyDeferredConsumer;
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
import ly.img.android.consumer.ElementConsumer22;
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
import ly.img.android.consumer.ElementConsumer49;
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
import ly.img.android.consumer.Consumer21;
import ly.img.android.consumer.Consumer22;
import ly.img.android.consumer.Consumer23;
import ly.img.android.consumer.Consumer24;
import ly.img.android.consumer.Consumer25;
import ly.img.android.consumer.Consumer26;
import ly.img.android.consumer.Consumer27;
import ly.img.android.consumer.Consumer28;
import ly.img.android.consumer.Consumer29;
import ly.img.android.consumer.Consumer30;
import ly.img.android.consumer.Consumer31;
import ly.img.android.consumer.Consumer32;
import ly.img.android.consumer.Consumer33;
import ly.img.android.consumer.Consumer34;
import ly.img.android.consumer.Consumer35;
import ly.img.android.consumer.Consumer36;
import ly.img.android.consumer.Consumer37;
import ly.img.android.consumer.Consumer38;
import ly.img.android.consumer.Consumer39;
import ly.img.android.consumer.Consumer41;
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
import ly.img.android.consumer.PathConsumer;
import ly.img.android.consumer.MatrixConsumer;
import ly.img.android.consumer.VectorConsumer;
import ly.img.android.consumer.ColorConsumer;
import ly.img.android.consumer.FontConsumer;
import ly.img.android.consumer.TextureConsumer;
import ly.img.android.consumer.ShaderConsumer;
import ly.img.android.consumer.SpriteConsumer;
import ly.img.android.consumer.UiConfigStickerConsumer1;
import ly.img.android.consumer.UiConfigStickerConsumer2;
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
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.sticker.support.StickerPanelRegistry;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Routes state-change events to listeners. Every event has one slot index from 0 to 88. That index
 * picks the same position in eventIndices, immediateDispatchers, deferredDispatchers and
 * dirtyFlags. Adding an event means keeping all four in step, along with getIndexOf and
 * registerListener.
 */
public class PESDKEvents implements StateRegistry {
    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds both dispatcher tables. Each slot gets an immediate dispatcher that delivers on the
     * calling thread and a deferred one that delivers on the main thread. Both receive the same
     * dirtyFlags array, not a copy, so a flag set by setVersion is seen by every dispatcher.
     */
    @Keep
    public PESDKEvents(StateManager2 manager) {
        // The three arrays must have the same length. 89 covers indices 0 to 88, the highest used
        // below.
        dirtyFlags = new boolean[89];
        this.immediateDispatchers = new EventDispatcher[89];
        this.deferredDispatchers = new EventDispatcher[89];

        // Slots are grouped by state class in ascending order. For example, EditorLoadSettings
        // owns 6..10 and EditorShowState owns 15..29. getIndexOf returns the first slot of each
        // group. Inserting an event inside a group therefore shifts every later index and every
        // hard-coded number in this class.
        eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
        // Slot 0 shows the pattern repeated for each event: the name maps to the index, then an
        // immediate dispatcher and a deferred dispatcher are built with the same name string.
        this.immediateDispatchers[0] = new EventDispatcher(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyConsumer.forwarder);
        this.deferredDispatchers[0] = new DeferredEventDispatcher(manager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigDirtyDeferredConsumer.forwarder);
        eventIndices.put("AssetConfig_STATE_REVERTED", 1);
        // The forwarder passed here has to belong to the interface that registerListener checks
        // for this same slot and side. For slot 1 that is ElementConsumer22 on the immediate side
        // and ElementConsumer49 on the deferred side.
        this.immediateDispatchers[1] = new EventDispatcher(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", ElementConsumer22.FORWARDER);
        this.deferredDispatchers[1] = new DeferredEventDispatcher(manager, dirtyFlags, "AssetConfig_STATE_REVERTED", ElementConsumer49.FORWARDER);
        eventIndices.put("ColorPipetteState_STATE_REVERTED", 2);
        this.immediateDispatchers[2] = new EventDispatcher(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", PipetteRevertedConsumer.forwarder);
        this.deferredDispatchers[2] = new DeferredEventDispatcher(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", PipetteRevertedDeferredConsumer.forwarder);
        eventIndices.put("ColorPipetteState_POSITION", 3);
        this.immediateDispatchers[3] = new EventDispatcher(manager, dirtyFlags, "ColorPipetteState_POSITION", PipettePositionConsumer.forwarder);
        this.deferredDispatchers[3] = new DeferredEventDispatcher(manager, dirtyFlags, "ColorPipetteState_POSITION", PipettePositionDeferredConsumer.forwarder);
        eventIndices.put("ColorPipetteState_COLOR", 4);
        this.immediateDispatchers[4] = new EventDispatcher(manager, dirtyFlags, "ColorPipetteState_COLOR", PipetteColorConsumer.forwarder);
        this.deferredDispatchers[4] = new DeferredEventDispatcher(manager, dirtyFlags, "ColorPipetteState_COLOR", PipetteColorDeferredConsumer.forwarder);
        eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 5);
        this.immediateDispatchers[5] = new EventDispatcher(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", PipetteSmoothColorConsumer.forwarder);
        this.deferredDispatchers[5] = new DeferredEventDispatcher(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", PipetteSmoothColorDeferredConsumer.forwarder);
        eventIndices.put("EditorLoadSettings_STATE_REVERTED", 6);
        this.immediateDispatchers[6] = new EventDispatcher(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", ElementConsumer5.FORWARDER);
        this.deferredDispatchers[6] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", ElementConsumer6.FORWARDER);
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        this.immediateDispatchers[7] = new EventDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ElementConsumer1.FORWARDER);
        this.deferredDispatchers[7] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ElementConsumer4.FORWARDER);
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        this.immediateDispatchers[8] = new EventDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ElementConsumer2.FORWARDER);
        this.deferredDispatchers[8] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ElementConsumer3.FORWARDER);
        eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        this.immediateDispatchers[9] = new EventDispatcher(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", PreviewImageReadyConsumer.forwarder);
        this.deferredDispatchers[9] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", PreviewImageReadyDeferredConsumer.forwarder);
        eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        this.immediateDispatchers[10] = new EventDispatcher(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", ImageBrokenConsumer.forwarder);
        this.deferredDispatchers[10] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", ImageBrokenDeferredConsumer.forwarder);
        eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 11);
        this.immediateDispatchers[11] = new EventDispatcher(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", ElementConsumer11.FORWARDER);
        this.deferredDispatchers[11] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", ElementConsumer12.FORWARDER);
        eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 12);
        this.immediateDispatchers[12] = new EventDispatcher(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", ElementConsumer9.FORWARDER);
        this.deferredDispatchers[12] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", ElementConsumer10.FORWARDER);
        eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 13);
        this.immediateDispatchers[13] = new EventDispatcher(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", ElementConsumer7.FORWARDER);
        this.deferredDispatchers[13] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", ElementConsumer8.FORWARDER);
        eventIndices.put("EditorSaveSettings_STATE_REVERTED", 14);
        this.immediateDispatchers[14] = new EventDispatcher(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", ElementConsumer13.FORWARDER);
        this.deferredDispatchers[14] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", ElementConsumer14.FORWARDER);
        eventIndices.put("EditorShowState_CHANGE_SIZE", 15);
        this.immediateDispatchers[15] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", ElementConsumer17.FORWARDER);
        this.deferredDispatchers[15] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", ElementConsumer18.FORWARDER);
        eventIndices.put("EditorShowState_IMAGE_RECT", 16);
        this.immediateDispatchers[16] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", ElementConsumer21.FORWARDER);
        this.deferredDispatchers[16] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", ElementConsumer23.FORWARDER);
        eventIndices.put("EditorShowState_EDIT_MODE", 17);
        this.immediateDispatchers[17] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_EDIT_MODE", ElementConsumer19.FORWARDER);
        this.deferredDispatchers[17] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_EDIT_MODE", ElementConsumer20.FORWARDER);
        eventIndices.put("EditorShowState_IS_READY", 18);
        this.immediateDispatchers[18] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_IS_READY", ElementConsumer24.FORWARDER);
        this.deferredDispatchers[18] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_IS_READY", ElementConsumer25.FORWARDER);
        eventIndices.put("EditorShowState_CANVAS_MODE", 19);
        this.immediateDispatchers[19] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", ElementConsumer15.FORWARDER);
        this.deferredDispatchers[19] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_CANVAS_MODE", ElementConsumer16.FORWARDER);
        eventIndices.put("EditorShowState_STAGE_OVERLAP", 20);
        this.immediateDispatchers[20] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", ElementConsumer38.FORWARDER);
        this.deferredDispatchers[20] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", ElementConsumer39.FORWARDER);
        eventIndices.put("EditorShowState_PREVIEW_IS_READY", 21);
        this.immediateDispatchers[21] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", ElementConsumer34.FORWARDER);
        this.deferredDispatchers[21] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", ElementConsumer35.FORWARDER);
        eventIndices.put("EditorShowState_TRANSFORMATION", 22);
        this.immediateDispatchers[22] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", ElementConsumer42.FORWARDER);
        this.deferredDispatchers[22] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", ElementConsumer43.FORWARDER);
        eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        this.immediateDispatchers[23] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", ElementConsumer44.FORWARDER);
        this.deferredDispatchers[23] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", ElementConsumer45.FORWARDER);
        eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        this.immediateDispatchers[24] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", ElementConsumer26.FORWARDER);
        this.deferredDispatchers[24] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", ElementConsumer27.FORWARDER);
        eventIndices.put("EditorShowState_PREVIEW_DIRTY", 25);
        this.immediateDispatchers[25] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", ElementConsumer32.FORWARDER);
        this.deferredDispatchers[25] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", ElementConsumer33.FORWARDER);
        eventIndices.put("EditorShowState_PREVIEW_RENDERED", 26);
        this.immediateDispatchers[26] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", ElementConsumer36.FORWARDER);
        this.deferredDispatchers[26] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", ElementConsumer37.FORWARDER);
        eventIndices.put("EditorShowState_LAYER_TOUCH_START", 27);
        this.immediateDispatchers[27] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", ElementConsumer30.FORWARDER);
        this.deferredDispatchers[27] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", ElementConsumer31.FORWARDER);
        eventIndices.put("EditorShowState_LAYER_TOUCH_END", 28);
        this.immediateDispatchers[28] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", ElementConsumer28.FORWARDER);
        this.deferredDispatchers[28] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", ElementConsumer29.FORWARDER);
        eventIndices.put("EditorShowState_STATE_REVERTED", 29);
        this.immediateDispatchers[29] = new EventDispatcher(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ElementConsumer40.FORWARDER);
        this.deferredDispatchers[29] = new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ElementConsumer41.FORWARDER);
        eventIndices.put("HistoryState_UNDO", 30);
        // From here through slot 54 the forwarders are BATCH fields, but the pairing rule is
        // unchanged. Slot 30 pairs Consumer19 with Consumer20, matching the two slot-30 lines in
        // registerListener.
        this.immediateDispatchers[30] = new EventDispatcher(manager, dirtyFlags, "HistoryState_UNDO", Consumer19.BATCH);
        this.deferredDispatchers[30] = new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_UNDO", Consumer20.BATCH);
        eventIndices.put("HistoryState_REDO", 31);
        this.immediateDispatchers[31] = new EventDispatcher(manager, dirtyFlags, "HistoryState_REDO", Consumer15.BATCH);
        this.deferredDispatchers[31] = new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_REDO", Consumer16.BATCH);
        eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        this.immediateDispatchers[32] = new EventDispatcher(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", Consumer12.BATCH);
        this.deferredDispatchers[32] = new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", Consumer14.BATCH);
        eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        this.immediateDispatchers[33] = new EventDispatcher(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", Consumer8.BATCH);
        this.deferredDispatchers[33] = new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", Consumer9.BATCH);
        eventIndices.put("HistoryState_HISTORY_CREATED", 34);
        this.immediateDispatchers[34] = new EventDispatcher(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", Consumer10.BATCH);
        this.deferredDispatchers[34] = new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", Consumer11.BATCH);
        eventIndices.put("HistoryState_STATE_REVERTED", 35);
        this.immediateDispatchers[35] = new EventDispatcher(manager, dirtyFlags, "HistoryState_STATE_REVERTED", Consumer17.BATCH);
        this.deferredDispatchers[35] = new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_STATE_REVERTED", Consumer18.BATCH);
        eventIndices.put("ImageStickerLayerSettings_STATE_REVERTED", 36);
        this.immediateDispatchers[36] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_STATE_REVERTED", Consumer37.BATCH);
        this.deferredDispatchers[36] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_STATE_REVERTED", Consumer38.BATCH);
        eventIndices.put("ImageStickerLayerSettings_CONFIG", 37);
        this.immediateDispatchers[37] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_CONFIG", Consumer23.BATCH);
        this.deferredDispatchers[37] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_CONFIG", Consumer24.BATCH);
        eventIndices.put("ImageStickerLayerSettings_POSITION", 38);
        this.immediateDispatchers[38] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_POSITION", Consumer35.BATCH);
        this.deferredDispatchers[38] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_POSITION", Consumer36.BATCH);
        eventIndices.put("ImageStickerLayerSettings_EDIT_MODE", 39);
        this.immediateDispatchers[39] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_EDIT_MODE", Consumer25.BATCH);
        this.deferredDispatchers[39] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_EDIT_MODE", Consumer26.BATCH);
        eventIndices.put("ImageStickerLayerSettings_INK_COLOR", 40);
        this.immediateDispatchers[40] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_INK_COLOR", Consumer31.BATCH);
        this.deferredDispatchers[40] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_INK_COLOR", Consumer32.BATCH);
        eventIndices.put("ImageStickerLayerSettings_TINT_COLOR", 41);
        this.immediateDispatchers[41] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_TINT_COLOR", Consumer39.BATCH);
        this.deferredDispatchers[41] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_TINT_COLOR", Consumer41.BATCH);
        eventIndices.put("ImageStickerLayerSettings_COLOR_FILTER", 42);
        this.immediateDispatchers[42] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_COLOR_FILTER", Consumer21.BATCH);
        this.deferredDispatchers[42] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_COLOR_FILTER", Consumer22.BATCH);
        eventIndices.put("ImageStickerLayerSettings_FLIP_VERTICAL", 43);
        this.immediateDispatchers[43] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_FLIP_VERTICAL", Consumer29.BATCH);
        this.deferredDispatchers[43] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_FLIP_VERTICAL", Consumer30.BATCH);
        eventIndices.put("ImageStickerLayerSettings_FLIP_HORIZONTAL", 44);
        this.immediateDispatchers[44] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_FLIP_HORIZONTAL", Consumer27.BATCH);
        this.deferredDispatchers[44] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_FLIP_HORIZONTAL", Consumer28.BATCH);
        eventIndices.put("ImageStickerLayerSettings_PLACEMENT_INVALID", 45);
        this.immediateDispatchers[45] = new EventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_PLACEMENT_INVALID", Consumer33.BATCH);
        this.deferredDispatchers[45] = new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_PLACEMENT_INVALID", Consumer34.BATCH);
        eventIndices.put("LayerListSettings_STATE_REVERTED", 46);
        this.immediateDispatchers[46] = new EventDispatcher(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", Consumer58.BATCH);
        this.deferredDispatchers[46] = new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", Consumer59.BATCH);
        eventIndices.put("LayerListSettings_ADD_LAYER", 47);
        this.immediateDispatchers[47] = new EventDispatcher(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", Consumer44.BATCH);
        this.deferredDispatchers[47] = new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_ADD_LAYER", Consumer45.BATCH);
        eventIndices.put("LayerListSettings_LAYER_LIST", 48);
        this.immediateDispatchers[48] = new EventDispatcher(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", Consumer50.BATCH);
        this.deferredDispatchers[48] = new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", Consumer51.BATCH);
        eventIndices.put("LayerListSettings_REMOVE_LAYER", 49);
        this.immediateDispatchers[49] = new EventDispatcher(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", Consumer54.BATCH);
        this.deferredDispatchers[49] = new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", Consumer55.BATCH);
        eventIndices.put("LayerListSettings_ACTIVE_LAYER", 50);
        this.immediateDispatchers[50] = new EventDispatcher(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", Consumer42.BATCH);
        this.deferredDispatchers[50] = new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", Consumer43.BATCH);
        eventIndices.put("LayerListSettings_SELECTED_LAYER", 51);
        this.immediateDispatchers[51] = new EventDispatcher(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", Consumer56.BATCH);
        this.deferredDispatchers[51] = new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", Consumer57.BATCH);
        eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 52);
        this.immediateDispatchers[52] = new EventDispatcher(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", Consumer46.BATCH);
        this.deferredDispatchers[52] = new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", Consumer47.BATCH);
        eventIndices.put("LayerListSettings_BRING_TO_FRONT", 53);
        this.immediateDispatchers[53] = new EventDispatcher(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", Consumer48.BATCH);
        this.deferredDispatchers[53] = new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", Consumer49.BATCH);
        eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 54);
        this.immediateDispatchers[54] = new EventDispatcher(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", Consumer52.BATCH);
        this.deferredDispatchers[54] = new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", Consumer53.BATCH);
        eventIndices.put("ProgressState_PREVIEW_BUSY", 55);
        this.immediateDispatchers[55] = new EventDispatcher(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        this.deferredDispatchers[55] = new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);
        eventIndices.put("ProgressState_PREVIEW_IDLE", 56);
        this.immediateDispatchers[56] = new EventDispatcher(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        this.deferredDispatchers[56] = new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);
        eventIndices.put("ProgressState_EXPORT_START", 57);
        this.immediateDispatchers[57] = new EventDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        this.deferredDispatchers[57] = new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);
        eventIndices.put("ProgressState_EXPORT_FINISH", 58);
        this.immediateDispatchers[58] = new EventDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        this.deferredDispatchers[58] = new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);
        eventIndices.put("ProgressState_EXPORT_PROGRESS", 59);
        this.immediateDispatchers[59] = new EventDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        this.deferredDispatchers[59] = new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);
        eventIndices.put("ProgressState_STATE_REVERTED", 60);
        this.immediateDispatchers[60] = new EventDispatcher(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        this.deferredDispatchers[60] = new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);
        eventIndices.put("TransformSettings_STATE_REVERTED", 61);
        this.immediateDispatchers[61] = new EventDispatcher(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        this.deferredDispatchers[61] = new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);
        eventIndices.put("TransformSettings_ASPECT", 62);
        this.immediateDispatchers[62] = new EventDispatcher(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        this.deferredDispatchers[62] = new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);
        eventIndices.put("TransformSettings_CROP_RECT", 63);
        this.immediateDispatchers[63] = new EventDispatcher(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        this.deferredDispatchers[63] = new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);
        eventIndices.put("TransformSettings_ROTATION", 64);
        this.immediateDispatchers[64] = new EventDispatcher(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        this.deferredDispatchers[64] = new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);
        eventIndices.put("TransformSettings_ORIENTATION", 65);
        this.immediateDispatchers[65] = new EventDispatcher(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        this.deferredDispatchers[65] = new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);
        eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 66);
        this.immediateDispatchers[66] = new EventDispatcher(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        this.deferredDispatchers[66] = new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);
        eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 67);
        this.immediateDispatchers[67] = new EventDispatcher(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        this.deferredDispatchers[67] = new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);
        eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 68);
        this.immediateDispatchers[68] = new EventDispatcher(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        this.deferredDispatchers[68] = new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);
        eventIndices.put("UiConfigSticker_STATE_REVERTED", 69);
        this.immediateDispatchers[69] = new EventDispatcher(manager, dirtyFlags, "UiConfigSticker_STATE_REVERTED", UiConfigStickerConsumer1.forwarder);
        this.deferredDispatchers[69] = new DeferredEventDispatcher(manager, dirtyFlags, "UiConfigSticker_STATE_REVERTED", UiConfigStickerConsumer2.forwarder);
        eventIndices.put("UiConfigTheme_CONFIG_DIRTY", 70);
        this.immediateDispatchers[70] = new EventDispatcher(manager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", ItemConsumer.iterableAdapter);
        this.deferredDispatchers[70] = new DeferredEventDispatcher(manager, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", EntryConsumer.iterableAdapter);
        eventIndices.put("UiConfigTheme_STATE_REVERTED", 71);
        this.immediateDispatchers[71] = new EventDispatcher(manager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", NodeConsumer.iterableAdapter);
        this.deferredDispatchers[71] = new DeferredEventDispatcher(manager, dirtyFlags, "UiConfigTheme_STATE_REVERTED", SlotConsumer.iterableAdapter);
        eventIndices.put("UiState_TOOL_MODE", 72);
        this.immediateDispatchers[72] = new EventDispatcher(manager, dirtyFlags, "UiState_TOOL_MODE", ShaderConsumer.iterableAdapter);
        this.deferredDispatchers[72] = new DeferredEventDispatcher(manager, dirtyFlags, "UiState_TOOL_MODE", SpriteConsumer.iterableAdapter);
        eventIndices.put("UiState_STATE_REVERTED", 73);
        this.immediateDispatchers[73] = new EventDispatcher(manager, dirtyFlags, "UiState_STATE_REVERTED", FontConsumer.iterableAdapter);
        this.deferredDispatchers[73] = new DeferredEventDispatcher(manager, dirtyFlags, "UiState_STATE_REVERTED", TextureConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_ACCEPT_AND_LEAVE", 74);
        this.immediateDispatchers[74] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", RecordConsumer.iterableAdapter);
        this.deferredDispatchers[74] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", TokenConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_CANCEL_AND_LEAVE", 75);
        this.immediateDispatchers[75] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", CursorConsumer.iterableAdapter);
        this.deferredDispatchers[75] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", BufferConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_TOOL_STACK_CHANGED", 76);
        this.immediateDispatchers[76] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.iterableAdapter);
        this.deferredDispatchers[76] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_ENTER_GROUND", 77);
        this.immediateDispatchers[77] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_ENTER_GROUND", LayerConsumer.iterableAdapter);
        this.deferredDispatchers[77] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_ENTER_TOOL", 78);
        this.immediateDispatchers[78] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_ENTER_TOOL", SegmentConsumer.iterableAdapter);
        this.deferredDispatchers[78] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_LEAVE_TOOL", 79);
        this.immediateDispatchers[79] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", EventConsumer.iterableAdapter);
        this.deferredDispatchers[79] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 80);
        this.immediateDispatchers[80] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", QueueConsumer.iterableAdapter);
        this.deferredDispatchers[80] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_ACCEPT_CLICKED", 81);
        this.immediateDispatchers[81] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", HandleConsumer.iterableAdapter);
        this.deferredDispatchers[81] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_CANCEL_CLICKED", 82);
        this.immediateDispatchers[82] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", StreamConsumer.iterableAdapter);
        this.deferredDispatchers[82] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_CLOSE_CLICKED", 83);
        this.immediateDispatchers[83] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", FrameConsumer.iterableAdapter);
        this.deferredDispatchers[83] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_SAVE_CLICKED", 84);
        this.immediateDispatchers[84] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", ShapeConsumer.iterableAdapter);
        this.deferredDispatchers[84] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_REFRESH_PANEL", 85);
        this.immediateDispatchers[85] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ParcelConsumer.iterableAdapter);
        this.deferredDispatchers[85] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", BundleConsumer.iterableAdapter);
        eventIndices.put("UiStateMenu_STATE_REVERTED", 86);
        this.immediateDispatchers[86] = new EventDispatcher(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.iterableAdapter);
        this.deferredDispatchers[86] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.iterableAdapter);
        eventIndices.put("UiStateSticker_SELECTED_CATEGORY_CHANGED", 87);
        this.immediateDispatchers[87] = new EventDispatcher(manager, dirtyFlags, "UiStateSticker_SELECTED_CATEGORY_CHANGED", PathConsumer.iterableAdapter);
        this.deferredDispatchers[87] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateSticker_SELECTED_CATEGORY_CHANGED", MatrixConsumer.iterableAdapter);
        eventIndices.put("UiStateSticker_STATE_REVERTED", 88);
        this.immediateDispatchers[88] = new EventDispatcher(manager, dirtyFlags, "UiStateSticker_STATE_REVERTED", VectorConsumer.iterableAdapter);
        this.deferredDispatchers[88] = new DeferredEventDispatcher(manager, dirtyFlags, "UiStateSticker_STATE_REVERTED", ColorConsumer.iterableAdapter);
    }

    /**
     * Maps each event name to its slot. It is filled only by the StateManager2 constructor and
     * stays empty for instances from the no-argument one.
     */
    public HashMap<String, Integer> eventIndices = new HashMap<String, Integer>();

    /**
     * Returns the first slot of the group owned by the given state class, or -1 when none matches.
     * The checks run in the order written and use isAssignableFrom, so a subclass of a listed
     * class gets that class's slot. If one listed class extended another, the earlier test would
     * win. Example: EditorShowState or any subclass of it gives 15, the start of 15..29, and
     * HistoryState gives 30, the start of 30..35.
     */
    @Override
    public int getIndexOf(Class state) {
        return (AssetConfig.class.isAssignableFrom(state) ? 0 :
        (UiConfigTheme.class.isAssignableFrom(state) ? 70 :
        (ColorPipetteState.class.isAssignableFrom(state) ? 2 :
        (EditorLoadSettings.class.isAssignableFrom(state) ? 6 :
        (TransformSettings.class.isAssignableFrom(state) ? 61 :
        (UiState.class.isAssignableFrom(state) ? 72 :
        (UiStateSticker.class.isAssignableFrom(state) ? 87 :
        (EditorShowState.class.isAssignableFrom(state) ? 15 :
        (EditorSaveSettings.class.isAssignableFrom(state) ? 11 :
        (LayerListSettings.class.isAssignableFrom(state) ? 46 :
        (ProgressState.class.isAssignableFrom(state) ? 55 :
        (UiConfigSticker.class.isAssignableFrom(state) ? 69 :
        (HistoryState.class.isAssignableFrom(state) ? 30 :
        (UiStateMenu.class.isAssignableFrom(state) ? 74 :
        (ImageStickerLayerSettings.class.isAssignableFrom(state) ? 36 :
        -1)))))))))))))));
    }

    /**
     * Hands out the live map, not a copy, so entries changed through it change this registry's
     * name lookup.
     */
    @Override
    public HashMap<String, Integer> getMap() {
        return eventIndices;
    }

    private EventDispatcher[] immediateDispatchers;
    private EventDispatcher[] deferredDispatchers;
    /**
     * Keyed by the consumer class found in StickerPanelRegistry. Each entry is one collection that
     * gathers every handler of that type, and entries are created only under lock.
     */
    private HashMap<Class<?>, ObjectCollection> handlers = new HashMap<Class<?>, ObjectCollection>();

    /**
     * The index must lie in 0..88, otherwise the array access throws. The flag is set before
     * either flush, so anything reading dirtyFlags during delivery already sees the change. The
     * immediate flush finishes on this thread, while the deferred one is only posted. For a given
     * call, immediate listeners therefore always run before deferred ones.
     */
    @Override
    public void setVersion(int index) {
        dirtyFlags[index] = true;
        EventDispatcher dispatcher = this.immediateDispatchers[index];
        EventDispatcher deferredDispatcher = this.deferredDispatchers[index];
        // The null checks allow slots without a dispatcher. In the StateManager2 constructor every
        // slot from 0 to 88 gets both.
        if (dispatcher != null) dispatcher.flush();
        if (deferredDispatcher != null) deferredDispatcher.flush();
    }

    /**
     * Shared with every dispatcher and passed to each collection through applyState. Within this
     * class only setVersion writes it, and only to true.
     */
    private boolean[] dirtyFlags;

    /**
     * Adds a handler to the collection for its consumer class, creating and wiring that collection
     * on first use. A handler whose class and superclasses have no entry in
     * StickerPanelRegistry.classMap is dropped without any error.
     */
    @Override
    public void addListener(Object eventHandler) {
        // Fast path without the lock. Once a collection exists for this runtime class it is
        // reused, and only the add below runs.
        ObjectCollection consumable = handlers.get(eventHandler.getClass());

        if (consumable == null) {
            lock.lock();
            Class<?> cls = eventHandler.getClass();
            // Walk up the class hierarchy until a registered consumer class is found.
            Class<?> consumableClass = StickerPanelRegistry.classMap.get(cls);
            // Climbs one superclass per turn. The loop stops after checking Object, or when
            // getSuperclass returns null, so it ends for any class.
            while (consumableClass == null) {
                cls = cls.getSuperclass();
                consumableClass = StickerPanelRegistry.classMap.get(cls);
                if (cls == null || cls == Object.class) {
                    break;
                }
            }
            // The lock has to be released on this early return as well, since it is not released
            // in a finally block.
            if (consumableClass == null) {
                lock.unlock();
                return;
            }
            try {
                // newInstance requires an accessible no-argument constructor on the consumer
                // class.
                consumable = (ObjectCollection) consumableClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Wiring into dispatchers happens once per collection, before it is cached. Later
            // handlers of the same type reuse the existing subscriptions instead of enqueuing
            // again.
            registerListener(consumable);
            handlers.put(consumableClass, consumable);
            lock.unlock();
        }
        // Runs outside the lock. The handler joins a collection that is already enqueued, so the
        // next flush of each matching slot reaches it.
        consumable.add(eventHandler);

    }

    /**
     * Each test stands alone rather than as an else-if. A collection that implements several
     * consumer interfaces is enqueued in every matching dispatcher, and enqueue calls applyState
     * each time. The lines come in pairs, immediate then deferred, for slots 0 to 88 in order.
     * Each interface must match the forwarder the constructor placed in that slot.
     */
    protected void registerListener(ObjectCollection instance) {
        if (instance instanceof AssetConfigDirtyConsumer) immediateDispatchers[0].enqueue(instance);
        if (instance instanceof AssetConfigDirtyDeferredConsumer) deferredDispatchers[0].enqueue(instance);
        if (instance instanceof ElementConsumer22) immediateDispatchers[1].enqueue(instance);
        if (instance instanceof ElementConsumer49) deferredDispatchers[1].enqueue(instance);
        if (instance instanceof PipetteRevertedConsumer) immediateDispatchers[2].enqueue(instance);
        if (instance instanceof PipetteRevertedDeferredConsumer) deferredDispatchers[2].enqueue(instance);
        if (instance instanceof PipettePositionConsumer) immediateDispatchers[3].enqueue(instance);
        if (instance instanceof PipettePositionDeferredConsumer) deferredDispatchers[3].enqueue(instance);
        if (instance instanceof PipetteColorConsumer) immediateDispatchers[4].enqueue(instance);
        if (instance instanceof PipetteColorDeferredConsumer) deferredDispatchers[4].enqueue(instance);
        if (instance instanceof PipetteSmoothColorConsumer) immediateDispatchers[5].enqueue(instance);
        if (instance instanceof PipetteSmoothColorDeferredConsumer) deferredDispatchers[5].enqueue(instance);
        if (instance instanceof ElementConsumer5) immediateDispatchers[6].enqueue(instance);
        if (instance instanceof ElementConsumer6) deferredDispatchers[6].enqueue(instance);
        if (instance instanceof ElementConsumer1) immediateDispatchers[7].enqueue(instance);
        if (instance instanceof ElementConsumer4) deferredDispatchers[7].enqueue(instance);
        if (instance instanceof ElementConsumer2) immediateDispatchers[8].enqueue(instance);
        if (instance instanceof ElementConsumer3) deferredDispatchers[8].enqueue(instance);
        if (instance instanceof PreviewImageReadyConsumer) immediateDispatchers[9].enqueue(instance);
        if (instance instanceof PreviewImageReadyDeferredConsumer) deferredDispatchers[9].enqueue(instance);
        if (instance instanceof ImageBrokenConsumer) immediateDispatchers[10].enqueue(instance);
        if (instance instanceof ImageBrokenDeferredConsumer) deferredDispatchers[10].enqueue(instance);
        if (instance instanceof ElementConsumer11) immediateDispatchers[11].enqueue(instance);
        if (instance instanceof ElementConsumer12) deferredDispatchers[11].enqueue(instance);
        if (instance instanceof ElementConsumer9) immediateDispatchers[12].enqueue(instance);
        if (instance instanceof ElementConsumer10) deferredDispatchers[12].enqueue(instance);
        if (instance instanceof ElementConsumer7) immediateDispatchers[13].enqueue(instance);
        if (instance instanceof ElementConsumer8) deferredDispatchers[13].enqueue(instance);
        if (instance instanceof ElementConsumer13) immediateDispatchers[14].enqueue(instance);
        if (instance instanceof ElementConsumer14) deferredDispatchers[14].enqueue(instance);
        if (instance instanceof ElementConsumer17) immediateDispatchers[15].enqueue(instance);
        if (instance instanceof ElementConsumer18) deferredDispatchers[15].enqueue(instance);
        if (instance instanceof ElementConsumer21) immediateDispatchers[16].enqueue(instance);
        if (instance instanceof ElementConsumer23) deferredDispatchers[16].enqueue(instance);
        if (instance instanceof ElementConsumer19) immediateDispatchers[17].enqueue(instance);
        if (instance instanceof ElementConsumer20) deferredDispatchers[17].enqueue(instance);
        if (instance instanceof ElementConsumer24) immediateDispatchers[18].enqueue(instance);
        if (instance instanceof ElementConsumer25) deferredDispatchers[18].enqueue(instance);
        if (instance instanceof ElementConsumer15) immediateDispatchers[19].enqueue(instance);
        if (instance instanceof ElementConsumer16) deferredDispatchers[19].enqueue(instance);
        if (instance instanceof ElementConsumer38) immediateDispatchers[20].enqueue(instance);
        if (instance instanceof ElementConsumer39) deferredDispatchers[20].enqueue(instance);
        if (instance instanceof ElementConsumer34) immediateDispatchers[21].enqueue(instance);
        if (instance instanceof ElementConsumer35) deferredDispatchers[21].enqueue(instance);
        if (instance instanceof ElementConsumer42) immediateDispatchers[22].enqueue(instance);
        if (instance instanceof ElementConsumer43) deferredDispatchers[22].enqueue(instance);
        if (instance instanceof ElementConsumer44) immediateDispatchers[23].enqueue(instance);
        if (instance instanceof ElementConsumer45) deferredDispatchers[23].enqueue(instance);
        if (instance instanceof ElementConsumer26) immediateDispatchers[24].enqueue(instance);
        if (instance instanceof ElementConsumer27) deferredDispatchers[24].enqueue(instance);
        if (instance instanceof ElementConsumer32) immediateDispatchers[25].enqueue(instance);
        if (instance instanceof ElementConsumer33) deferredDispatchers[25].enqueue(instance);
        if (instance instanceof ElementConsumer36) immediateDispatchers[26].enqueue(instance);
        if (instance instanceof ElementConsumer37) deferredDispatchers[26].enqueue(instance);
        if (instance instanceof ElementConsumer30) immediateDispatchers[27].enqueue(instance);
        if (instance instanceof ElementConsumer31) deferredDispatchers[27].enqueue(instance);
        if (instance instanceof ElementConsumer28) immediateDispatchers[28].enqueue(instance);
        if (instance instanceof ElementConsumer29) deferredDispatchers[28].enqueue(instance);
        if (instance instanceof ElementConsumer40) immediateDispatchers[29].enqueue(instance);
        if (instance instanceof ElementConsumer41) deferredDispatchers[29].enqueue(instance);
        if (instance instanceof Consumer19) immediateDispatchers[30].enqueue(instance);
        if (instance instanceof Consumer20) deferredDispatchers[30].enqueue(instance);
        if (instance instanceof Consumer15) immediateDispatchers[31].enqueue(instance);
        if (instance instanceof Consumer16) deferredDispatchers[31].enqueue(instance);
        if (instance instanceof Consumer12) immediateDispatchers[32].enqueue(instance);
        if (instance instanceof Consumer14) deferredDispatchers[32].enqueue(instance);
        if (instance instanceof Consumer8) immediateDispatchers[33].enqueue(instance);
        if (instance instanceof Consumer9) deferredDispatchers[33].enqueue(instance);
        if (instance instanceof Consumer10) immediateDispatchers[34].enqueue(instance);
        if (instance instanceof Consumer11) deferredDispatchers[34].enqueue(instance);
        if (instance instanceof Consumer17) immediateDispatchers[35].enqueue(instance);
        if (instance instanceof Consumer18) deferredDispatchers[35].enqueue(instance);
        if (instance instanceof Consumer37) immediateDispatchers[36].enqueue(instance);
        if (instance instanceof Consumer38) deferredDispatchers[36].enqueue(instance);
        if (instance instanceof Consumer23) immediateDispatchers[37].enqueue(instance);
        if (instance instanceof Consumer24) deferredDispatchers[37].enqueue(instance);
        if (instance instanceof Consumer35) immediateDispatchers[38].enqueue(instance);
        if (instance instanceof Consumer36) deferredDispatchers[38].enqueue(instance);
        if (instance instanceof Consumer25) immediateDispatchers[39].enqueue(instance);
        if (instance instanceof Consumer26) deferredDispatchers[39].enqueue(instance);
        if (instance instanceof Consumer31) immediateDispatchers[40].enqueue(instance);
        if (instance instanceof Consumer32) deferredDispatchers[40].enqueue(instance);
        if (instance instanceof Consumer39) immediateDispatchers[41].enqueue(instance);
        if (instance instanceof Consumer41) deferredDispatchers[41].enqueue(instance);
        if (instance instanceof Consumer21) immediateDispatchers[42].enqueue(instance);
        if (instance instanceof Consumer22) deferredDispatchers[42].enqueue(instance);
        if (instance instanceof Consumer29) immediateDispatchers[43].enqueue(instance);
        if (instance instanceof Consumer30) deferredDispatchers[43].enqueue(instance);
        if (instance instanceof Consumer27) immediateDispatchers[44].enqueue(instance);
        if (instance instanceof Consumer28) deferredDispatchers[44].enqueue(instance);
        if (instance instanceof Consumer33) immediateDispatchers[45].enqueue(instance);
        if (instance instanceof Consumer34) deferredDispatchers[45].enqueue(instance);
        if (instance instanceof Consumer58) immediateDispatchers[46].enqueue(instance);
        if (instance instanceof Consumer59) deferredDispatchers[46].enqueue(instance);
        if (instance instanceof Consumer44) immediateDispatchers[47].enqueue(instance);
        if (instance instanceof Consumer45) deferredDispatchers[47].enqueue(instance);
        if (instance instanceof Consumer50) immediateDispatchers[48].enqueue(instance);
        if (instance instanceof Consumer51) deferredDispatchers[48].enqueue(instance);
        if (instance instanceof Consumer54) immediateDispatchers[49].enqueue(instance);
        if (instance instanceof Consumer55) deferredDispatchers[49].enqueue(instance);
        if (instance instanceof Consumer42) immediateDispatchers[50].enqueue(instance);
        if (instance instanceof Consumer43) deferredDispatchers[50].enqueue(instance);
        if (instance instanceof Consumer56) immediateDispatchers[51].enqueue(instance);
        if (instance instanceof Consumer57) deferredDispatchers[51].enqueue(instance);
        if (instance instanceof Consumer46) immediateDispatchers[52].enqueue(instance);
        if (instance instanceof Consumer47) deferredDispatchers[52].enqueue(instance);
        if (instance instanceof Consumer48) immediateDispatchers[53].enqueue(instance);
        if (instance instanceof Consumer49) deferredDispatchers[53].enqueue(instance);
        if (instance instanceof Consumer52) immediateDispatchers[54].enqueue(instance);
        if (instance instanceof Consumer53) deferredDispatchers[54].enqueue(instance);
        if (instance instanceof ElementCallback) immediateDispatchers[55].enqueue(instance);
        if (instance instanceof ElementWriter) deferredDispatchers[55].enqueue(instance);
        if (instance instanceof ElementPusher) immediateDispatchers[56].enqueue(instance);
        if (instance instanceof ElementFeeder) deferredDispatchers[56].enqueue(instance);
        if (instance instanceof ElementTarget) immediateDispatchers[57].enqueue(instance);
        if (instance instanceof ElementDelegate) deferredDispatchers[57].enqueue(instance);
        if (instance instanceof ElementEmitter) immediateDispatchers[58].enqueue(instance);
        if (instance instanceof ElementProcessor) deferredDispatchers[58].enqueue(instance);
        if (instance instanceof ElementRecorder) immediateDispatchers[59].enqueue(instance);
        if (instance instanceof ElementPublisher) deferredDispatchers[59].enqueue(instance);
        if (instance instanceof ElementLoader) immediateDispatchers[60].enqueue(instance);
        if (instance instanceof ElementRemover) deferredDispatchers[60].enqueue(instance);
        if (instance instanceof ForEachSetter) immediateDispatchers[61].enqueue(instance);
        if (instance instanceof ForEachRemover) deferredDispatchers[61].enqueue(instance);
        if (instance instanceof ForEachCallback) immediateDispatchers[62].enqueue(instance);
        if (instance instanceof ForEachProcessor) deferredDispatchers[62].enqueue(instance);
        if (instance instanceof ForEachSink) immediateDispatchers[63].enqueue(instance);
        if (instance instanceof ForEachEmitter) deferredDispatchers[63].enqueue(instance);
        if (instance instanceof ForEachUpdater) immediateDispatchers[64].enqueue(instance);
        if (instance instanceof ForEachWriter) deferredDispatchers[64].enqueue(instance);
        if (instance instanceof ForEachObserver) immediateDispatchers[65].enqueue(instance);
        if (instance instanceof ForEachCollector) deferredDispatchers[65].enqueue(instance);
        if (instance instanceof ForEachApplier) immediateDispatchers[66].enqueue(instance);
        if (instance instanceof ForEachMapper) deferredDispatchers[66].enqueue(instance);
        if (instance instanceof ForEachAcceptor) immediateDispatchers[67].enqueue(instance);
        if (instance instanceof ForEachReporter) deferredDispatchers[67].enqueue(instance);
        if (instance instanceof ForEachDispatcher) immediateDispatchers[68].enqueue(instance);
        if (instance instanceof ForEachNotifier) deferredDispatchers[68].enqueue(instance);
        if (instance instanceof UiConfigStickerConsumer1) immediateDispatchers[69].enqueue(instance);
        if (instance instanceof UiConfigStickerConsumer2) deferredDispatchers[69].enqueue(instance);
        if (instance instanceof ItemConsumer) immediateDispatchers[70].enqueue(instance);
        if (instance instanceof EntryConsumer) deferredDispatchers[70].enqueue(instance);
        if (instance instanceof NodeConsumer) immediateDispatchers[71].enqueue(instance);
        if (instance instanceof SlotConsumer) deferredDispatchers[71].enqueue(instance);
        if (instance instanceof ShaderConsumer) immediateDispatchers[72].enqueue(instance);
        if (instance instanceof SpriteConsumer) deferredDispatchers[72].enqueue(instance);
        if (instance instanceof FontConsumer) immediateDispatchers[73].enqueue(instance);
        if (instance instanceof TextureConsumer) deferredDispatchers[73].enqueue(instance);
        if (instance instanceof RecordConsumer) immediateDispatchers[74].enqueue(instance);
        if (instance instanceof TokenConsumer) deferredDispatchers[74].enqueue(instance);
        if (instance instanceof CursorConsumer) immediateDispatchers[75].enqueue(instance);
        if (instance instanceof BufferConsumer) deferredDispatchers[75].enqueue(instance);
        if (instance instanceof BrushConsumer) immediateDispatchers[76].enqueue(instance);
        if (instance instanceof StrokeConsumer) deferredDispatchers[76].enqueue(instance);
        if (instance instanceof LayerConsumer) immediateDispatchers[77].enqueue(instance);
        if (instance instanceof TileConsumer) deferredDispatchers[77].enqueue(instance);
        if (instance instanceof SegmentConsumer) immediateDispatchers[78].enqueue(instance);
        if (instance instanceof GroupConsumer) deferredDispatchers[78].enqueue(instance);
        if (instance instanceof EventConsumer) immediateDispatchers[79].enqueue(instance);
        if (instance instanceof SignalConsumer) deferredDispatchers[79].enqueue(instance);
        if (instance instanceof QueueConsumer) immediateDispatchers[80].enqueue(instance);
        if (instance instanceof TaskConsumer) deferredDispatchers[80].enqueue(instance);
        if (instance instanceof HandleConsumer) immediateDispatchers[81].enqueue(instance);
        if (instance instanceof ChunkConsumer) deferredDispatchers[81].enqueue(instance);
        if (instance instanceof StreamConsumer) immediateDispatchers[82].enqueue(instance);
        if (instance instanceof CountConsumer) deferredDispatchers[82].enqueue(instance);
        if (instance instanceof FrameConsumer) immediateDispatchers[83].enqueue(instance);
        if (instance instanceof PixelConsumer) deferredDispatchers[83].enqueue(instance);
        if (instance instanceof ShapeConsumer) immediateDispatchers[84].enqueue(instance);
        if (instance instanceof MaskConsumer) deferredDispatchers[84].enqueue(instance);
        if (instance instanceof ParcelConsumer) immediateDispatchers[85].enqueue(instance);
        if (instance instanceof BundleConsumer) deferredDispatchers[85].enqueue(instance);
        if (instance instanceof FilterConsumer) immediateDispatchers[86].enqueue(instance);
        if (instance instanceof ToolConsumer) deferredDispatchers[86].enqueue(instance);
        if (instance instanceof PathConsumer) immediateDispatchers[87].enqueue(instance);
        if (instance instanceof MatrixConsumer) deferredDispatchers[87].enqueue(instance);
        if (instance instanceof VectorConsumer) immediateDispatchers[88].enqueue(instance);
        if (instance instanceof ColorConsumer) deferredDispatchers[88].enqueue(instance);
    }

    /**
     * The created object is not kept here; any effect of attaching comes from the
     * StickerStateRegistry constructor.
     */
    @Override
    public void attachTo(SettingsProvider settingsProvider) {
        new StickerStateRegistry(settingsProvider);
    }

    /**
     * Guards the lookup-and-create step in addListener and the map read in removeListener. It is
     * separate from the per-dispatcher locks.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Finds the consumer class through ImplementationRegistry.classMap, using the same superclass
     * walk as addListener, then looks up the collection stored for it.
     */
    @Override
    public void removeListener(Object eventHandler) {
        Class<?> cls = eventHandler.getClass();
        Class<?> eventConsumerClass = ImplementationRegistry.classMap.get(cls);
        while (eventConsumerClass == null) {
            cls = cls.getSuperclass();
            eventConsumerClass = ImplementationRegistry.classMap.get(cls);
            if (cls == null || cls == Object.class) {
                break;
            }
        }
        // The lock is held only for the map read; the call on the collection below runs unlocked.
        lock.lock();
        ObjectCollection dispatchMap = handlers.get(eventConsumerClass);
        lock.unlock();
        if (dispatchMap != null) dispatchMap.contains(eventHandler);
    }

    // Coalesces flush requests and delivers them once on the main thread.
    protected final static class DeferredEventDispatcher extends EventDispatcher {
        /**
         * This field is volatile because run clears it on the main thread without taking the
         * monitor that flush holds. Without volatile, a thread inside flush could keep seeing true
         * and never schedule again.
         */
        protected volatile boolean scheduled = false;
        /**
         * The task is created once per dispatcher and reused for every post. It reads pending and
         * the lock inherited from EventDispatcher, both of which the superclass constructor has
         * set before this initializer runs.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // The flag is cleared before delivery, not after, so a flush that arrives while
                // this loop runs posts a new task and that change is not lost. Example: three
                // setVersion calls before the main thread runs produce one delivery, and a fourth
                // call during that delivery produces one more.
                scheduled = false;
                // This is the same lock that enqueue takes, so pending cannot change while the
                // loop walks it.
                lock.lock();
                for (ObjectCollection entry : pending) {
                    eventType.accept(entry);
                }
                lock.unlock();
            }
        };

        /**
         * Takes the same arguments as EventDispatcher; only the delivery thread and its timing
         * differ.
         */
        public DeferredEventDispatcher(StateManager2 manager, boolean[] dirtyFlags, String eventName, ObjectConsumer eventType) {
            super(manager, dirtyFlags, eventName, eventType);
        }

        /**
         * synchronized makes the check-and-set of scheduled atomic across threads. Concurrent
         * calls therefore post at most one task until run clears the flag.
         */
        @Override
        public synchronized void flush() {
            if (!scheduled) {
                // The flag is set before posting, so a second call that arrives before the task
                // runs sees true and posts nothing.
                scheduled = true;
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }

    /**
     * Holds the collections subscribed to one slot and hands each to the slot's forwarder on
     * flush, on the calling thread.
     */
    protected static class EventDispatcher {
        /**
         * One lock per dispatcher, so flushing one slot does not block another. The lock is
         * reentrant, so code running inside a flush on the same thread can take it again.
         */
        protected final Lock lock = new ReentrantLock();
        protected StateManager2 manager;
        protected ObjectConsumer eventType;
        protected String eventName;
        protected boolean[] dirtyFlags;

        public EventDispatcher(StateManager2 manager, boolean[] dirtyFlags, String eventName, ObjectConsumer eventType) {
            this.manager = manager;
            this.eventType = eventType;
            this.eventName = eventName;
            this.dirtyFlags = dirtyFlags;
            // Starts empty; collections are added only through enqueue.
            pending = new LockedList<ObjectCollection>() {};
        }

        protected LockedList<ObjectCollection> pending;

        /**
         * Delivers synchronously, and with no collections enqueued it does nothing. Every entry is
         * passed to eventType, whichever dirty flags are set.
         */
        public void flush() {
            lock.lock();
            for (ObjectCollection entry : pending) {
                eventType.accept(entry);
            }
            lock.unlock();
        }


        /**
         * applyState runs before the collection joins pending, so no flush can reach a collection
         * that has not yet received the manager and dirtyFlags. addIfAbsent keeps one entry per
         * collection, so enqueuing the same collection twice still gives one delivery per flush.
         * applyState still runs on every call.
         */
        public void enqueue(ObjectCollection handler) {
            handler.applyState(manager, dirtyFlags);
            lock.lock();
            pending.addIfAbsent(handler);
            lock.unlock();
        }
    }
}
