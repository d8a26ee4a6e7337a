/*
 * Assigns every editor state event a fixed slot number and delivers each event to the listener
 * collections registered for it. addListener resolves a handler's class, through its superclasses,
 * to a collection class registered in ImplementationRegistry.classMap, and creates one collection
 * per runtime class. registerListener then enqueues that collection in every dispatcher whose
 * handler interface it implements. setVersion(i) marks slot i in a flags array shared by all
 * dispatchers, runs the slot's immediate dispatchers on the calling thread, then has its deferred
 * ones post a single delivery to the main thread. The two-argument constructor must run before
 * setVersion, addListener or registerListener, because it builds the tables they index into.
 * attachTo runs the modules' setup for a settings provider and needs none of that state.
 */
package ly.img.android.pesdk.ui.sticker;

import ly.img.android.pesdk.ui.sticker.support.StickerPanelRegistry;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.ui.overlay.OverlayToolRegistrar;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.AdjustNotifyCall;
import ly.img.android.consumer.AdjustmentRefreshCall;
import ly.img.android.consumer.ApplyCall;
import ly.img.android.consumer.BrushConsumer;
import ly.img.android.consumer.ChangeCall;
import ly.img.android.consumer.ChunkConsumer;
import ly.img.android.consumer.ClarityNotifyCall;
import ly.img.android.consumer.ColorChangeConsumer;
import ly.img.android.consumer.Consumer46;
import ly.img.android.consumer.Consumer50;
import ly.img.android.consumer.Consumer52;
import ly.img.android.consumer.Consumer58;
import ly.img.android.consumer.CountConsumer;
import ly.img.android.consumer.ElementCollector;
import ly.img.android.consumer.ElementConsumer;
import ly.img.android.consumer.ElementConsumer23;
import ly.img.android.consumer.ElementConsumer3;
import ly.img.android.consumer.ElementConsumer32;
import ly.img.android.consumer.ElementConsumer40;
import ly.img.android.consumer.ElementConsumer41;
import ly.img.android.consumer.ElementConsumer42;
import ly.img.android.consumer.ElementConsumer43;
import ly.img.android.consumer.ElementConsumer45;
import ly.img.android.consumer.ElementConsumer6;
import ly.img.android.consumer.ElementDelegate;
import ly.img.android.consumer.ElementFormatter;
import ly.img.android.consumer.ElementHandler;
import ly.img.android.consumer.ElementProcessor;
import ly.img.android.consumer.ElementPublisher;
import ly.img.android.consumer.ElementReceiver;
import ly.img.android.consumer.ElementRemover;
import ly.img.android.consumer.FilterConsumer;
import ly.img.android.consumer.FilterNotifyCall;
import ly.img.android.consumer.FilterRefreshCall;
import ly.img.android.consumer.FilterUpdateCall;
import ly.img.android.consumer.FocusInvalidateCall;
import ly.img.android.consumer.FocusNotifyCall;
import ly.img.android.consumer.FocusRedrawCall;
import ly.img.android.consumer.FocusRefreshCall;
import ly.img.android.consumer.FocusUpdateCall;
import ly.img.android.consumer.ForEachAcceptor;
import ly.img.android.consumer.ForEachAnnouncer;
import ly.img.android.consumer.ForEachCallback;
import ly.img.android.consumer.ForEachConsumer;
import ly.img.android.consumer.ForEachDeliverer;
import ly.img.android.consumer.ForEachDispatcher;
import ly.img.android.consumer.ForEachEmitter;
import ly.img.android.consumer.ForEachExecutor;
import ly.img.android.consumer.ForEachFocusHandler;
import ly.img.android.consumer.ForEachForwarder;
import ly.img.android.consumer.ForEachHandler;
import ly.img.android.consumer.ForEachListener;
import ly.img.android.consumer.ForEachObserver;
import ly.img.android.consumer.ForEachProcessor;
import ly.img.android.consumer.ForEachReceiver;
import ly.img.android.consumer.ForEachRemover;
import ly.img.android.consumer.ForEachReporter;
import ly.img.android.consumer.ForEachSetter;
import ly.img.android.consumer.ForEachSink;
import ly.img.android.consumer.ForEachTrigger;
import ly.img.android.consumer.ForEachUpdater;
import ly.img.android.consumer.ForEachVisitor;
import ly.img.android.consumer.ForEachWatcher;
import ly.img.android.consumer.ForEachWriter;
import ly.img.android.consumer.FrameChangeConsumer;
import ly.img.android.consumer.FrameConfigConsumer;
import ly.img.android.consumer.GroupConsumer;
import ly.img.android.consumer.HistoryChangeConsumer;
import ly.img.android.consumer.HistoryConsumer;
import ly.img.android.consumer.HistoryRefreshConsumer;
import ly.img.android.consumer.HistoryStepConsumer;
import ly.img.android.consumer.HistorySyncConsumer;
import ly.img.android.consumer.HistoryUpdateConsumer;
import ly.img.android.consumer.ImageRectConsumer;
import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.InitCall;
import ly.img.android.consumer.ItemConsumer;
import ly.img.android.consumer.ItemHandler;
import ly.img.android.consumer.ItemReceiver;
import ly.img.android.consumer.LayerGestureConsumer;
import ly.img.android.consumer.LayerTouchConsumer;
import ly.img.android.consumer.LayerUpdateConsumer;
import ly.img.android.consumer.MaskConsumer;
import ly.img.android.consumer.MenuRefreshConsumer;
import ly.img.android.consumer.MenuReloadConsumer;
import ly.img.android.consumer.OptionConsumer;
import ly.img.android.consumer.PipetteColorConsumer;
import ly.img.android.consumer.PipetteStateConsumer;
import ly.img.android.consumer.PixelConsumer;
import ly.img.android.consumer.RawApplyCall;
import ly.img.android.consumer.RawSyncCall;
import ly.img.android.consumer.RefreshCall;
import ly.img.android.consumer.ReloadCall;
import ly.img.android.consumer.ShowChangeCall;
import ly.img.android.consumer.ShowStateReceiver;
import ly.img.android.consumer.ShowSyncCall;
import ly.img.android.consumer.SignalConsumer;
import ly.img.android.consumer.StateRevertConsumer;
import ly.img.android.consumer.StickerColorConsumer;
import ly.img.android.consumer.StickerConfigConsumer;
import ly.img.android.consumer.StickerLayerConsumer;
import ly.img.android.consumer.StickerStyleConsumer;
import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.SyncCall;
import ly.img.android.consumer.TaskConsumer;
import ly.img.android.consumer.TileConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.consumer.TransformationConsumer;
import ly.img.android.consumer.TypedConsumer;
import ly.img.android.consumer.UpdateCall;
import ly.img.android.pesdk.assets.crop.CropRatioAssets;
import ly.img.android.pesdk.assets.font.basic.FontAssets;
import ly.img.android.pesdk.assets.font.extra.ExtraFontAssets;
import ly.img.android.pesdk.assets.frame.FrameAssetRegistry;
import ly.img.android.pesdk.backend.adjustment.operation.AdjustmentOperationMap;
import ly.img.android.pesdk.backend.brush.registry.ClassRegistry;
import ly.img.android.pesdk.backend.layer.CropLayer;
import ly.img.android.pesdk.backend.layer.CropLayer2;
import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.ObjectConsumer;
import ly.img.android.pesdk.backend.camera.registry.CameraClassMap;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettingsSync;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.EditorShowStateSync;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.frame.settings.FrameLayerRegistry;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LayerListState;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.TransformState;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateRegistry;
import ly.img.android.pesdk.backend.overlay.OverlayAttachment;
import ly.img.android.pesdk.backend.text.classmap.ClassMapRegistry;
import ly.img.android.pesdk.backend.text_design.TextDesignBackendRegistrar;
import ly.img.android.pesdk.ui.text_design.TextDesignToolRegistrar;
import ly.img.android.pesdk.backend.text_design.layers.TypeRegistry;
import ly.img.android.pesdk.backend.views.EditorGlView;
import ly.img.android.pesdk.backend.views.StateViewUpdater;
import ly.img.android.pesdk.filter.lut.FilterAssetRegistrar;
import ly.img.android.pesdk.overlay.assets.BasicOverlayAssets;
import ly.img.android.pesdk.resourceids.EmoticonStickerRegistrar;
import ly.img.android.pesdk.resourceids.ShapeStickerRegistrar;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.panels.MenuPanelBinder;
import ly.img.android.pesdk.ui.panels.TransformPanelBinder;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.ui.text_design.panelmap.TextDesignPanelMap;
import ly.img.android.pesdk.ui.viewholder.OverlayValueViewHolderObserver;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.activity.PhotoEditorStateListener;
import ly.img.android.pesdk.ui.adjustment.EditorStateBinder;
import ly.img.android.pesdk.ui.adjustment.support.AdjustmentRegistry;
import ly.img.android.pesdk.ui.filter.FilterToolRegistration;
import ly.img.android.pesdk.ui.filter.holder.FilterViewHolderMap;
import ly.img.android.pesdk.ui.focus.FocusToolRegistration;
import ly.img.android.pesdk.ui.focus.registry.FocusRegistry;
import ly.img.android.pesdk.ui.frame.FrameToolRegistrar;
import ly.img.android.pesdk.ui.frame.mapping.PanelMapping;
import ly.img.android.pesdk.ui.all.MainMenuSetup;
import ly.img.android.pesdk.ui.binding.UiClassMap;
import ly.img.android.pesdk.ui.brush.EventsAttacher;
import ly.img.android.pesdk.ui.brush.base.PanelClassRegistry;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.text.TextToolRegistry;
import ly.img.android.pesdk.ui.text.panelmap.TextPanelMap;
import ly.img.android.pesdk.ui.transform.TransformToolRegistrar;
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Routes state-change events to listeners. This one registry covers the state classes of every
 * module: each event has one slot index from 0 to 182, blocks grouped by state class in
 * alphabetical order, the events of a block in the order of the class's event enum. That index
 * picks the same position in eventIndices, immediateDispatchers, deferredDispatchers and
 * dirtyFlags. A slot holds one dispatcher per handler interface bound to it, so listener classes
 * written against different names of one event all receive it; slots that no listener class
 * handles have no dispatcher.
 */
public class PESDKEvents implements StateRegistry {

    static {
        // Touch the class maps of the modules, so that each has put its entries into the shared
        // ImplementationRegistry.classMap before the first listener is looked up.
        UiClassMap.CLASS_MAP.size();
        // Each size() call reads a static field, which under Java rules first runs the static
        // initializer of the class that declares it, if that has not run yet. The returned sizes
        // are discarded. A module left out of this list has its entries registered only if
        // something else touches its class before a listener of that module is added; until then,
        // addListener finds no mapping and drops the handler.
        AdjustmentRegistry.classMap.size();
        PanelClassRegistry.panelClassMap.size();
        TextPanelMap.panelMap.size();
        AdjustmentOperationMap.classMap.size();
        ClassRegistry.classMap.size();
        ClassMapRegistry.classMap.size();
        TypeRegistry.classMap.size();
        FilterViewHolderMap.viewHolderClasses.size();
        FocusRegistry.registry.size();
        CameraClassMap.CLASS_MAP.size();
        PanelMapping.panelMap.size();
        FrameLayerRegistry.classMap.size();
        StickerPanelRegistry.classMap.size();
        TextDesignPanelMap.panelMap.size();

        // Listening classes whose handler collections no module map registers.
        ImplementationRegistry.classMap.put(EditorLoadSettings.class, EditorLoadSettingsSync.class);
        // HashMap.put replaces an earlier value for the same key. These lines run after every
        // module map above has been touched, so for these keys they win over any entry a module
        // made.
        ImplementationRegistry.classMap.put(EditorShowState.class, EditorShowStateSync.class);
        ImplementationRegistry.classMap.put(LayerListSettings.class, LayerListState.class);
        ImplementationRegistry.classMap.put(TransformSettings.class, TransformState.class);
        // Each value is the class that addListener creates with Class.newInstance and casts to
        // ObjectCollection. It therefore needs an accessible no-argument constructor and must
        // extend ObjectCollection. A key matches a handler whose class is that key or extends it.
        ImplementationRegistry.classMap.put(CropLayer2.class, CropLayer.class);
        ImplementationRegistry.classMap.put(EditorGlView.class, StateViewUpdater.class);
        ImplementationRegistry.classMap.put(PhotoEditorActivity.class, PhotoEditorStateListener.class);
        ImplementationRegistry.classMap.put(MenuToolPanel.class, MenuPanelBinder.class);
        ImplementationRegistry.classMap.put(TransformToolPanel.class, TransformPanelBinder.class);
        // A subclass of OverlayViewHolder with no entry of its own still resolves to
        // OverlayValueViewHolderObserver, because addListener walks up the superclasses until a
        // key matches.
        ImplementationRegistry.classMap.put(OverlayViewHolder.class, OverlayValueViewHolderObserver.class);
    }

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds both dispatcher tables. Each handled slot gets immediate dispatchers that deliver on
     * the calling thread and deferred ones that deliver on the main thread. All receive the same
     * dirtyFlags array, not a copy, so a flag set by setVersion is seen by every dispatcher.
     */
    @Keep
    public PESDKEvents(StateManager2 manager) {
        // 183 covers slots 0 to 182. The flags, both dispatcher arrays and the values in
        // eventIndices all use this numbering. Inserting an event in the middle shifts every later
        // slot, every hard-coded index in registerListener and the block starts returned by
        // getIndexOf, so all of them must change together.
        dirtyFlags = new boolean[183];
        this.immediateDispatchers = new EventDispatcher[183][];
        this.deferredDispatchers = new EventDispatcher[183][];
        // Each key is the state class's simple name and the event name joined by an underscore,
        // and the same string is handed to every dispatcher built for that slot. Slots are put in
        // ascending order, so the block of one class is contiguous: AssetConfig owns 0 and 1 and
        // BrushSettings starts at 2.
        eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
        eventIndices.put("AssetConfig_STATE_REVERTED", 1);
        eventIndices.put("BrushSettings_STATE_REVERTED", 2);
        // Only deferred listeners exist for this slot, so immediateDispatchers[2] stays null.
        // setVersion(2) sets the flag and lets the OptionConsumer dispatcher post its main-thread
        // delivery, and nothing runs on the calling thread.
        this.deferredDispatchers[2] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "BrushSettings_STATE_REVERTED", OptionConsumer.iterableAdapter)};
        eventIndices.put("BrushSettings_SIZE", 3);
        eventIndices.put("BrushSettings_COLOR", 4);
        this.deferredDispatchers[4] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "BrushSettings_COLOR", ColorChangeConsumer.iterableAdapter)};
        eventIndices.put("BrushSettings_HARDNESS", 5);
        eventIndices.put("BrushSettings_EDIT_MODE", 6);
        eventIndices.put("CameraSettings_OUTPUT_PATH", 7);
        eventIndices.put("CameraSettings_BACKGROUND_COLOR", 8);
        eventIndices.put("CameraSettings_CAMERA_ROLL_INTENT", 9);
        eventIndices.put("CameraSettings_STATE_REVERTED", 10);
        eventIndices.put("CameraState_IS_READY", 11);
        eventIndices.put("CameraState_FILTER_PANEL_OPEN", 12);
        eventIndices.put("CameraState_FILTER_PANEL_CLOSE", 13);
        eventIndices.put("CameraState_FLASH_MODE", 14);
        eventIndices.put("CameraState_HDR_MODE", 15);
        eventIndices.put("CameraState_CAMERA_FACE_SWITCH", 16);
        eventIndices.put("CameraState_PICTURE_TAKE", 17);
        eventIndices.put("CameraState_PICTURE_TAKEN", 18);
        eventIndices.put("CameraState_PHOTO_ROLL_OPEN", 19);
        eventIndices.put("CameraState_PHOTO_ROLL_CANCELED", 20);
        eventIndices.put("CameraState_STATE_REVERTED", 21);
        eventIndices.put("ColorAdjustmentSettings_STATE_REVERTED", 22);
        // Slot 22 has one dispatcher of each kind. setVersion(22) delivers to the
        // AdjustmentRefreshCall collections before it returns and leaves the StateRevertConsumer
        // collections to the posted main-thread task.
        this.immediateDispatchers[22] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", AdjustmentRefreshCall.iterableAdapter)};
        this.deferredDispatchers[22] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", StateRevertConsumer.iterableAdapter)};
        eventIndices.put("ColorAdjustmentSettings_PREVIEW_DIRTY", 23);
        this.immediateDispatchers[23] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "ColorAdjustmentSettings_PREVIEW_DIRTY", AdjustNotifyCall.iterableAdapter)};
        eventIndices.put("ColorAdjustmentSettings_TEMPERATURE", 24);
        eventIndices.put("ColorAdjustmentSettings_SATURATION", 25);
        eventIndices.put("ColorAdjustmentSettings_BRIGHTNESS", 26);
        eventIndices.put("ColorAdjustmentSettings_HIGHLIGHT", 27);
        eventIndices.put("ColorAdjustmentSettings_CONTRAST", 28);
        eventIndices.put("ColorAdjustmentSettings_EXPOSURE", 29);
        eventIndices.put("ColorAdjustmentSettings_CLARITY", 30);
        this.immediateDispatchers[30] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "ColorAdjustmentSettings_CLARITY", ClarityNotifyCall.iterableAdapter)};
        eventIndices.put("ColorAdjustmentSettings_SHADOW", 31);
        eventIndices.put("ColorAdjustmentSettings_BLACKS", 32);
        eventIndices.put("ColorAdjustmentSettings_WHITES", 33);
        eventIndices.put("ColorAdjustmentSettings_GAMMA", 34);
        eventIndices.put("ColorPipetteState_STATE_REVERTED", 35);
        this.deferredDispatchers[35] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ItemHandler.iterableAdapter)};
        eventIndices.put("ColorPipetteState_POSITION", 36);
        this.deferredDispatchers[36] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ColorPipetteState_POSITION", ItemReceiver.iterableAdapter)};
        eventIndices.put("ColorPipetteState_COLOR", 37);
        this.immediateDispatchers[37] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "ColorPipetteState_COLOR", PipetteColorConsumer.iterableAdapter)};
        this.deferredDispatchers[37] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ColorPipetteState_COLOR", PipetteStateConsumer.iterableAdapter)};
        eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 38);
        this.deferredDispatchers[38] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ItemConsumer.iterableAdapter)};
        eventIndices.put("EditorLoadSettings_STATE_REVERTED", 39);
        this.deferredDispatchers[39] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", ElementConsumer6.iterableAdapter)};
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 40);
        this.immediateDispatchers[40] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ApplyCall.iterableAdapter)};
        this.deferredDispatchers[40] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ChangeCall.iterableAdapter)};
        eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 41);
        this.immediateDispatchers[41] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", RawSyncCall.iterableAdapter)};
        // Slot 41 has two deferred dispatchers. Position 0 serves ElementConsumer3 and position 1
        // serves ShowSyncCall, and registerListener addresses them by exactly these positions.
        // Each keeps its own scheduled flag, so the two post separate main-thread tasks.
        this.deferredDispatchers[41] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ElementConsumer3.iterableAdapter),
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ShowSyncCall.iterableAdapter)};
        eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 42);
        eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 43);
        eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 44);
        eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 45);
        eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 46);
        eventIndices.put("EditorSaveSettings_STATE_REVERTED", 47);
        eventIndices.put("EditorShowState_CHANGE_SIZE", 48);
        this.immediateDispatchers[48] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", RawApplyCall.iterableAdapter)};
        this.deferredDispatchers[48] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_CHANGE_SIZE", ShowChangeCall.iterableAdapter)};
        eventIndices.put("EditorShowState_IMAGE_RECT", 49);
        this.immediateDispatchers[49] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", ForEachExecutor.iterableAdapter)};
        this.deferredDispatchers[49] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", ElementConsumer23.iterableAdapter),
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_IMAGE_RECT", ImageRectConsumer.iterableAdapter)};
        eventIndices.put("EditorShowState_EDIT_MODE", 50);
        eventIndices.put("EditorShowState_IS_READY", 51);
        this.immediateDispatchers[51] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorShowState_IS_READY", InitCall.iterableAdapter)};
        this.deferredDispatchers[51] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_IS_READY", SyncCall.iterableAdapter)};
        eventIndices.put("EditorShowState_CANVAS_MODE", 52);
        eventIndices.put("EditorShowState_STAGE_OVERLAP", 53);
        this.immediateDispatchers[53] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", ForEachEmitter.iterableAdapter)};
        this.deferredDispatchers[53] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", ForEachForwarder.iterableAdapter)};
        eventIndices.put("EditorShowState_PREVIEW_IS_READY", 54);
        eventIndices.put("EditorShowState_TRANSFORMATION", 55);
        this.immediateDispatchers[55] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", ElementConsumer42.iterableAdapter)};
        this.deferredDispatchers[55] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", ElementConsumer43.iterableAdapter),
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_TRANSFORMATION", TransformationConsumer.iterableAdapter)};
        eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 56);
        this.deferredDispatchers[56] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", ElementConsumer45.iterableAdapter)};
        eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 57);
        eventIndices.put("EditorShowState_PREVIEW_DIRTY", 58);
        this.immediateDispatchers[58] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", ElementConsumer32.iterableAdapter)};
        eventIndices.put("EditorShowState_PREVIEW_RENDERED", 59);
        eventIndices.put("EditorShowState_LAYER_TOUCH_START", 60);
        eventIndices.put("EditorShowState_LAYER_TOUCH_END", 61);
        this.immediateDispatchers[61] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", LayerTouchConsumer.iterableAdapter)};
        this.deferredDispatchers[61] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", LayerGestureConsumer.iterableAdapter),
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", LayerUpdateConsumer.iterableAdapter)};
        eventIndices.put("EditorShowState_STATE_REVERTED", 62);
        // Two immediate dispatchers share slot 62 and setVersion flushes them in array order.
        // Every ElementConsumer40 collection receives the event before any ForEachWatcher
        // collection does.
        this.immediateDispatchers[62] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ElementConsumer40.iterableAdapter),
                new EventDispatcher(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ForEachWatcher.iterableAdapter)};
        this.deferredDispatchers[62] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ElementConsumer41.iterableAdapter),
                new DeferredEventDispatcher(manager, dirtyFlags, "EditorShowState_STATE_REVERTED", ShowStateReceiver.iterableAdapter)};
        eventIndices.put("FilterSettings_STATE_REVERTED", 63);
        this.immediateDispatchers[63] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FilterSettings_STATE_REVERTED", FilterUpdateCall.iterableAdapter)};
        this.deferredDispatchers[63] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "FilterSettings_STATE_REVERTED", ElementHandler.iterableAdapter)};
        eventIndices.put("FilterSettings_FILTER", 64);
        this.immediateDispatchers[64] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FilterSettings_FILTER", FilterNotifyCall.iterableAdapter)};
        eventIndices.put("FilterSettings_INTENSITY", 65);
        this.immediateDispatchers[65] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FilterSettings_INTENSITY", FilterRefreshCall.iterableAdapter)};
        this.deferredDispatchers[65] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "FilterSettings_INTENSITY", ElementConsumer.iterableAdapter)};
        eventIndices.put("FocusSettings_STATE_REVERTED", 66);
        this.immediateDispatchers[66] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FocusSettings_STATE_REVERTED", FocusInvalidateCall.iterableAdapter)};
        this.deferredDispatchers[66] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "FocusSettings_STATE_REVERTED", ForEachAnnouncer.iterableAdapter)};
        eventIndices.put("FocusSettings_MODE", 67);
        this.immediateDispatchers[67] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FocusSettings_MODE", FocusNotifyCall.iterableAdapter),
                new EventDispatcher(manager, dirtyFlags, "FocusSettings_MODE", ForEachVisitor.iterableAdapter)};
        this.deferredDispatchers[67] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "FocusSettings_MODE", ForEachObserver.iterableAdapter)};
        eventIndices.put("FocusSettings_POSITION", 68);
        this.immediateDispatchers[68] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FocusSettings_POSITION", FocusRefreshCall.iterableAdapter),
                new EventDispatcher(manager, dirtyFlags, "FocusSettings_POSITION", ForEachFocusHandler.iterableAdapter)};
        eventIndices.put("FocusSettings_GRADIENT_RADIUS", 69);
        this.immediateDispatchers[69] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FocusSettings_GRADIENT_RADIUS", FocusUpdateCall.iterableAdapter),
                new EventDispatcher(manager, dirtyFlags, "FocusSettings_GRADIENT_RADIUS", ForEachReceiver.iterableAdapter)};
        eventIndices.put("FocusSettings_INTENSITY", 70);
        this.immediateDispatchers[70] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FocusSettings_INTENSITY", FocusRedrawCall.iterableAdapter)};
        this.deferredDispatchers[70] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "FocusSettings_INTENSITY", ForEachListener.iterableAdapter)};
        eventIndices.put("FrameSettings_STATE_REVERTED", 71);
        this.immediateDispatchers[71] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FrameSettings_STATE_REVERTED", ForEachTrigger.iterableAdapter)};
        this.deferredDispatchers[71] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "FrameSettings_STATE_REVERTED", FrameChangeConsumer.iterableAdapter)};
        eventIndices.put("FrameSettings_FRAME_CONFIG", 72);
        this.immediateDispatchers[72] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FrameSettings_FRAME_CONFIG", ForEachDeliverer.iterableAdapter)};
        this.deferredDispatchers[72] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "FrameSettings_FRAME_CONFIG", FrameConfigConsumer.iterableAdapter)};
        eventIndices.put("FrameSettings_FRAME_SCALE", 73);
        this.immediateDispatchers[73] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FrameSettings_FRAME_SCALE", ForEachUpdater.iterableAdapter)};
        eventIndices.put("FrameSettings_FRAME_OPACITY", 74);
        this.immediateDispatchers[74] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "FrameSettings_FRAME_OPACITY", ForEachConsumer.iterableAdapter)};
        eventIndices.put("HistoryState_UNDO", 75);
        this.immediateDispatchers[75] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "HistoryState_UNDO", HistorySyncConsumer.iterableAdapter)};
        this.deferredDispatchers[75] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_UNDO", HistoryChangeConsumer.iterableAdapter)};
        eventIndices.put("HistoryState_REDO", 76);
        this.immediateDispatchers[76] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "HistoryState_REDO", HistoryStepConsumer.iterableAdapter)};
        this.deferredDispatchers[76] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_REDO", HistoryUpdateConsumer.iterableAdapter)};
        eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 77);
        eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 78);
        eventIndices.put("HistoryState_HISTORY_CREATED", 79);
        this.deferredDispatchers[79] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryConsumer.iterableAdapter),
                new DeferredEventDispatcher(manager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryRefreshConsumer.iterableAdapter)};
        eventIndices.put("HistoryState_STATE_REVERTED", 80);
        // ImageStickerLayerSettings owns slots 81 to 90, and 81 is the start that getIndexOf
        // returns for it. Only the STATE_REVERTED, CONFIG, INK_COLOR and TINT_COLOR slots of that
        // block get dispatchers.
        eventIndices.put("ImageStickerLayerSettings_STATE_REVERTED", 81);
        this.deferredDispatchers[81] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_STATE_REVERTED", StickerLayerConsumer.iterableAdapter)};
        eventIndices.put("ImageStickerLayerSettings_CONFIG", 82);
        this.deferredDispatchers[82] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_CONFIG", StickerConfigConsumer.iterableAdapter)};
        eventIndices.put("ImageStickerLayerSettings_POSITION", 83);
        eventIndices.put("ImageStickerLayerSettings_EDIT_MODE", 84);
        eventIndices.put("ImageStickerLayerSettings_INK_COLOR", 85);
        this.deferredDispatchers[85] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_INK_COLOR", StickerColorConsumer.iterableAdapter)};
        eventIndices.put("ImageStickerLayerSettings_TINT_COLOR", 86);
        this.deferredDispatchers[86] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ImageStickerLayerSettings_TINT_COLOR", StickerStyleConsumer.iterableAdapter)};
        eventIndices.put("ImageStickerLayerSettings_COLOR_FILTER", 87);
        eventIndices.put("ImageStickerLayerSettings_FLIP_VERTICAL", 88);
        eventIndices.put("ImageStickerLayerSettings_FLIP_HORIZONTAL", 89);
        eventIndices.put("ImageStickerLayerSettings_PLACEMENT_INVALID", 90);
        eventIndices.put("LayerListSettings_STATE_REVERTED", 91);
        this.immediateDispatchers[91] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "LayerListSettings_STATE_REVERTED", Consumer58.iterableAdapter)};
        eventIndices.put("LayerListSettings_ADD_LAYER", 92);
        eventIndices.put("LayerListSettings_LAYER_LIST", 93);
        this.immediateDispatchers[93] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "LayerListSettings_LAYER_LIST", Consumer50.iterableAdapter)};
        eventIndices.put("LayerListSettings_REMOVE_LAYER", 94);
        eventIndices.put("LayerListSettings_ACTIVE_LAYER", 95);
        eventIndices.put("LayerListSettings_SELECTED_LAYER", 96);
        this.deferredDispatchers[96] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", TypedConsumer.iterableAdapter)};
        eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 97);
        this.immediateDispatchers[97] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", Consumer46.iterableAdapter)};
        eventIndices.put("LayerListSettings_BRING_TO_FRONT", 98);
        eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 99);
        this.immediateDispatchers[99] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", Consumer52.iterableAdapter)};
        eventIndices.put("OverlaySettings_STATE_REVERTED", 100);
        this.deferredDispatchers[100] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "OverlaySettings_STATE_REVERTED", ElementCollector.iterableAdapter)};
        eventIndices.put("OverlaySettings_BACKDROP", 101);
        eventIndices.put("OverlaySettings_BLEND_MODE", 102);
        eventIndices.put("OverlaySettings_INTENSITY", 103);
        this.deferredDispatchers[103] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "OverlaySettings_INTENSITY", ElementReceiver.iterableAdapter)};
        eventIndices.put("OverlaySettings_POSITION", 104);
        eventIndices.put("OverlaySettings_PLACEMENT_INVALID", 105);
        // ProgressState's block starts at 106, the value getIndexOf returns, although its first
        // dispatcher sits at 108. Setting slot 106 or 107 only marks the flag.
        eventIndices.put("ProgressState_PREVIEW_BUSY", 106);
        eventIndices.put("ProgressState_PREVIEW_IDLE", 107);
        eventIndices.put("ProgressState_EXPORT_START", 108);
        this.deferredDispatchers[108] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.iterableAdapter)};
        eventIndices.put("ProgressState_EXPORT_FINISH", 109);
        this.deferredDispatchers[109] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.iterableAdapter)};
        eventIndices.put("ProgressState_EXPORT_PROGRESS", 110);
        this.deferredDispatchers[110] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.iterableAdapter)};
        eventIndices.put("ProgressState_STATE_REVERTED", 111);
        this.deferredDispatchers[111] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.iterableAdapter)};
        // No slot from 112 to 124, the thirteen TextDesignLayerSettings events, gets a dispatcher.
        // setVersion on them only sets their flag.
        eventIndices.put("TextDesignLayerSettings_STATE_REVERTED", 112);
        eventIndices.put("TextDesignLayerSettings_CONFIG", 113);
        eventIndices.put("TextDesignLayerSettings_TEXT", 114);
        eventIndices.put("TextDesignLayerSettings_SEED", 115);
        eventIndices.put("TextDesignLayerSettings_COLOR", 116);
        eventIndices.put("TextDesignLayerSettings_INVERT", 117);
        eventIndices.put("TextDesignLayerSettings_PADDING", 118);
        eventIndices.put("TextDesignLayerSettings_POSITION", 119);
        eventIndices.put("TextDesignLayerSettings_EDIT_MODE", 120);
        eventIndices.put("TextDesignLayerSettings_COLOR_FILTER", 121);
        eventIndices.put("TextDesignLayerSettings_FLIP_VERTICAL", 122);
        eventIndices.put("TextDesignLayerSettings_FLIP_HORIZONTAL", 123);
        eventIndices.put("TextDesignLayerSettings_PLACEMENT_INVALID", 124);
        eventIndices.put("TextLayerSettings_STATE_REVERTED", 125);
        this.immediateDispatchers[125] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "TextLayerSettings_STATE_REVERTED", ForEachHandler.iterableAdapter)};
        eventIndices.put("TextLayerSettings_CONFIG", 126);
        this.immediateDispatchers[126] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "TextLayerSettings_CONFIG", ElementFormatter.iterableAdapter)};
        eventIndices.put("TextLayerSettings_POSITION", 127);
        eventIndices.put("TextLayerSettings_TEXT_SIZE", 128);
        eventIndices.put("TextLayerSettings_EDIT_MODE", 129);
        eventIndices.put("TextLayerSettings_COLOR_FILTER", 130);
        eventIndices.put("TextLayerSettings_FLIP_VERTICAL", 131);
        eventIndices.put("TextLayerSettings_FLIP_HORIZONTAL", 132);
        eventIndices.put("TextLayerSettings_PLACEMENT_INVALID", 133);
        eventIndices.put("TextLayerSettings_BOUNDING_BOX", 134);
        eventIndices.put("TransformSettings_STATE_REVERTED", 135);
        this.immediateDispatchers[135] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.iterableAdapter)};
        this.deferredDispatchers[135] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.iterableAdapter),
                new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_STATE_REVERTED", ReloadCall.iterableAdapter)};
        eventIndices.put("TransformSettings_ASPECT", 136);
        this.immediateDispatchers[136] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.iterableAdapter)};
        this.deferredDispatchers[136] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.iterableAdapter)};
        eventIndices.put("TransformSettings_CROP_RECT", 137);
        this.immediateDispatchers[137] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.iterableAdapter)};
        eventIndices.put("TransformSettings_ROTATION", 138);
        this.deferredDispatchers[138] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.iterableAdapter),
                new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_ROTATION", UpdateCall.iterableAdapter)};
        eventIndices.put("TransformSettings_ORIENTATION", 139);
        eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 140);
        eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 141);
        this.immediateDispatchers[141] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.iterableAdapter)};
        this.deferredDispatchers[141] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.iterableAdapter),
                new DeferredEventDispatcher(manager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", RefreshCall.iterableAdapter)};
        eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 142);
        this.immediateDispatchers[142] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.iterableAdapter)};
        // Most UiConfig blocks hold two events, CONFIG_DIRTY and then STATE_REVERTED.
        // UiConfigSticker has only STATE_REVERTED at 159, which is why UiConfigText starts at 160.
        // No slot from 143 through 169 gets a dispatcher.
        eventIndices.put("UiConfigAdjustment_CONFIG_DIRTY", 143);
        eventIndices.put("UiConfigAdjustment_STATE_REVERTED", 144);
        eventIndices.put("UiConfigAspect_CONFIG_DIRTY", 145);
        eventIndices.put("UiConfigAspect_STATE_REVERTED", 146);
        eventIndices.put("UiConfigBrush_CONFIG_DIRTY", 147);
        eventIndices.put("UiConfigBrush_STATE_REVERTED", 148);
        eventIndices.put("UiConfigFilter_CONFIG_DIRTY", 149);
        eventIndices.put("UiConfigFilter_STATE_REVERTED", 150);
        eventIndices.put("UiConfigFocus_CONFIG_DIRTY", 151);
        eventIndices.put("UiConfigFocus_STATE_REVERTED", 152);
        eventIndices.put("UiConfigFrame_CONFIG_DIRTY", 153);
        eventIndices.put("UiConfigFrame_STATE_REVERTED", 154);
        eventIndices.put("UiConfigMainMenu_CONFIG_DIRTY", 155);
        eventIndices.put("UiConfigMainMenu_STATE_REVERTED", 156);
        eventIndices.put("UiConfigOverlay_CONFIG_DIRTY", 157);
        eventIndices.put("UiConfigOverlay_STATE_REVERTED", 158);
        eventIndices.put("UiConfigSticker_STATE_REVERTED", 159);
        eventIndices.put("UiConfigText_CONFIG_DIRTY", 160);
        eventIndices.put("UiConfigText_STATE_REVERTED", 161);
        eventIndices.put("UiConfigTextDesign_CONFIG_DIRTY", 162);
        eventIndices.put("UiConfigTextDesign_STATE_REVERTED", 163);
        eventIndices.put("UiConfigTheme_CONFIG_DIRTY", 164);
        eventIndices.put("UiConfigTheme_STATE_REVERTED", 165);
        eventIndices.put("UiState_TOOL_MODE", 166);
        eventIndices.put("UiState_STATE_REVERTED", 167);
        eventIndices.put("UiStateMenu_ACCEPT_AND_LEAVE", 168);
        eventIndices.put("UiStateMenu_CANCEL_AND_LEAVE", 169);
        eventIndices.put("UiStateMenu_TOOL_STACK_CHANGED", 170);
        this.immediateDispatchers[170] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", BrushConsumer.iterableAdapter)};
        this.deferredDispatchers[170] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", StrokeConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_ENTER_GROUND", 171);
        this.deferredDispatchers[171] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_ENTER_GROUND", TileConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_ENTER_TOOL", 172);
        this.deferredDispatchers[172] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_ENTER_TOOL", GroupConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_LEAVE_TOOL", 173);
        this.deferredDispatchers[173] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_LEAVE_TOOL", SignalConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 174);
        this.deferredDispatchers[174] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", TaskConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_ACCEPT_CLICKED", 175);
        this.deferredDispatchers[175] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", ChunkConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_CANCEL_CLICKED", 176);
        this.deferredDispatchers[176] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", CountConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_CLOSE_CLICKED", 177);
        this.deferredDispatchers[177] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", PixelConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_SAVE_CLICKED", 178);
        this.deferredDispatchers[178] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_SAVE_CLICKED", MaskConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_REFRESH_PANEL", 179);
        this.immediateDispatchers[179] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", MenuReloadConsumer.iterableAdapter)};
        this.deferredDispatchers[179] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_REFRESH_PANEL", MenuRefreshConsumer.iterableAdapter)};
        eventIndices.put("UiStateMenu_STATE_REVERTED", 180);
        this.immediateDispatchers[180] = new EventDispatcher[]{
                new EventDispatcher(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", FilterConsumer.iterableAdapter)};
        this.deferredDispatchers[180] = new EventDispatcher[]{
                new DeferredEventDispatcher(manager, dirtyFlags, "UiStateMenu_STATE_REVERTED", ToolConsumer.iterableAdapter)};
        // 182 is the highest slot, which fixes the array length of 183 used above.
        eventIndices.put("UiStateSticker_SELECTED_CATEGORY_CHANGED", 181);
        eventIndices.put("UiStateSticker_STATE_REVERTED", 182);
    }

    /**
     * Field initializers run before the constructor body, so this map already exists when the
     * constructor starts putting entries into it, even though it is declared below the
     * constructor. The same holds for handlers and lock.
     */
    public HashMap<String, Integer> eventIndices = new HashMap<String, Integer>();

    /**
     * Returns the first slot of the group owned by the given state class, or -1 when none matches.
     * The checks use isAssignableFrom, so a subclass of a listed class gets that class's slot. A
     * block whose state class is not in the build keeps its slots and gets its test here with it.
     */
    @Override
    public int getIndexOf(Class state) {
        // The tests run top to bottom and the first match wins. For example,
        // getIndexOf(FocusSettings.class) fails the ten earlier tests and returns 66, the slot of
        // FocusSettings_STATE_REVERTED, while getIndexOf(String.class) fails all of them and
        // returns -1. Each returned number must equal the first slot the constructor gives that
        // class.
        return (AssetConfig.class.isAssignableFrom(state) ? 0 :
        (BrushSettings.class.isAssignableFrom(state) ? 2 :
        (CameraSettings.class.isAssignableFrom(state) ? 7 :
        (CameraState.class.isAssignableFrom(state) ? 11 :
        (ColorAdjustmentSettings.class.isAssignableFrom(state) ? 22 :
        (ColorPipetteState.class.isAssignableFrom(state) ? 35 :
        (EditorLoadSettings.class.isAssignableFrom(state) ? 39 :
        (EditorSaveSettings.class.isAssignableFrom(state) ? 44 :
        (EditorShowState.class.isAssignableFrom(state) ? 48 :
        (FilterSettings.class.isAssignableFrom(state) ? 63 :
        (FocusSettings.class.isAssignableFrom(state) ? 66 :
        (FrameSettings.class.isAssignableFrom(state) ? 71 :
        (HistoryState.class.isAssignableFrom(state) ? 75 :
        (ImageStickerLayerSettings.class.isAssignableFrom(state) ? 81 :
        (LayerListSettings.class.isAssignableFrom(state) ? 91 :
        (OverlaySettings.class.isAssignableFrom(state) ? 100 :
        (ProgressState.class.isAssignableFrom(state) ? 106 :
        (TextDesignLayerSettings.class.isAssignableFrom(state) ? 112 :
        (TextLayerSettings.class.isAssignableFrom(state) ? 125 :
        (TransformSettings.class.isAssignableFrom(state) ? 135 :
        (UiConfigAdjustment.class.isAssignableFrom(state) ? 143 :
        (UiConfigAspect.class.isAssignableFrom(state) ? 145 :
        (UiConfigBrush.class.isAssignableFrom(state) ? 147 :
        (UiConfigFilter.class.isAssignableFrom(state) ? 149 :
        (UiConfigFocus.class.isAssignableFrom(state) ? 151 :
        (UiConfigFrame.class.isAssignableFrom(state) ? 153 :
        (UiConfigMainMenu.class.isAssignableFrom(state) ? 155 :
        (UiConfigOverlay.class.isAssignableFrom(state) ? 157 :
        (UiConfigSticker.class.isAssignableFrom(state) ? 159 :
        (UiConfigText.class.isAssignableFrom(state) ? 160 :
        (UiConfigTextDesign.class.isAssignableFrom(state) ? 162 :
        (UiConfigTheme.class.isAssignableFrom(state) ? 164 :
        (UiState.class.isAssignableFrom(state) ? 166 :
        (UiStateMenu.class.isAssignableFrom(state) ? 168 :
        (UiStateSticker.class.isAssignableFrom(state) ? 181 :
        -1)))))))))))))))))))))))))))))))))));
    }

    @Override
    public HashMap<String, Integer> getMap() {
        // The live map is returned, not a copy, so any change a caller makes to it changes this
        // registry's name lookup too.
        return eventIndices;
    }

    /**
     * The outer index is the slot. The inner array holds that slot's dispatchers in the order the
     * constructor built them, and it is null, not empty, where no handler interface of that kind
     * is bound.
     */
    private EventDispatcher[][] immediateDispatchers;
    private EventDispatcher[][] deferredDispatchers;
    /**
     * Keyed by the class of the registered object. Each entry is one collection that gathers
     * every object of that class, and entries are created only under lock.
     */
    private HashMap<Class<?>, ObjectCollection> handlers = new HashMap<Class<?>, ObjectCollection>();

    /**
     * The index must lie in 0..182, otherwise the array access throws. The flag is set before
     * any flush, so anything reading dirtyFlags during delivery already sees the change. The
     * immediate flushes finish on this thread, while the deferred ones are only posted. For a
     * given call, immediate listeners therefore always run before deferred ones.
     */
    @Override
    public void setVersion(int index) {
        dirtyFlags[index] = true;
        // Both rows are read once. For a slot with no dispatcher of one kind the row is null,
        // which the checks below skip.
        EventDispatcher[] dispatchers = this.immediateDispatchers[index];
        EventDispatcher[] deferredDispatchers = this.deferredDispatchers[index];
        // The null checks allow slots without a dispatcher: those that no listener class handles.
        if (dispatchers != null) {
            for (EventDispatcher dispatcher : dispatchers) {
                // The call returns only after every collection in that dispatcher has been given
                // the event. If a listener throws, the exception leaves setVersion, so the
                // remaining dispatchers of this slot, immediate and deferred, are not flushed for
                // this call.
                dispatcher.flush();
            }
        }
        if (deferredDispatchers != null) {
            for (EventDispatcher deferredDispatcher : deferredDispatchers) {
                // Only a task is posted or an already posted one is reused, so setVersion returns
                // before these listeners run. For example, setVersion(49) delivers to
                // ForEachExecutor collections at once and then posts at most two tasks, one for
                // ElementConsumer23 and one for ImageRectConsumer.
                deferredDispatcher.flush();
            }
        }
    }

    /**
     * One flag per slot, 183 in all. The same array object is passed to every dispatcher and,
     * through enqueue, to each collection's applyState. Nothing in this class sets a flag back to
     * false.
     */
    private boolean[] dirtyFlags;

    /**
     * Adds a handler to the collection for its class, creating and wiring that collection on
     * first use. A handler whose class and superclasses have no entry in
     * ImplementationRegistry.classMap is dropped without any error.
     */
    @Override
    public void addListener(Object eventHandler) {
        // Looked up under the lock, so two threads adding the first handler of a class make one
        // collection. Once it exists for this runtime class it is reused, and only the add below
        // runs.
        lock.lock();
        // The key is the exact runtime class. A subclass handler therefore gets its own entry and
        // its own collection even when its superclass already has one.
        ObjectCollection consumable = handlers.get(eventHandler.getClass());

        if (consumable == null) {
            Class<?> cls = eventHandler.getClass();
            // Walk up the class hierarchy until a registered consumer class is found.
            Class<?> consumableClass = ImplementationRegistry.classMap.get(cls);
            while (consumableClass == null) {
                cls = cls.getSuperclass();
                consumableClass = ImplementationRegistry.classMap.get(cls);
                // The test comes after the lookup, so Object.class itself is looked up once before
                // the loop stops. If the walk runs past Object, getSuperclass returns null and the
                // loop stops there as well.
                if (cls == null || cls == Object.class) {
                    break;
                }
            }
            if (consumableClass == null) {
                // The lock taken above must be released on this early return too; otherwise any
                // other thread calling addListener or removeListener would block forever.
                lock.unlock();
                return;
            }
            try {
                // Class.newInstance calls the no-argument constructor of the mapped class, and the
                // cast requires that class to extend ObjectCollection.
                consumable = (ObjectCollection) consumableClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Wiring into dispatchers happens once per collection, before it is cached under the
            // handler's class, the key the lookup above reads. Later handlers of the same
            // class reuse the existing subscriptions instead of enqueuing again.
            registerListener(consumable);
            // The cache key is the handler's own class, not the class where the walk found the
            // mapping. Two subclasses of one mapped class each get a separate collection and a
            // separate set of subscriptions.
            handlers.put(eventHandler.getClass(), consumable);
        }
        // The lock covers only the lookup and the creation. The add below runs after it is
        // released, so this class holds no lock while a handler joins its collection.
        lock.unlock();
        consumable.add(eventHandler);

    }

    /**
     * Each test stands alone rather than as an else-if. A collection that implements several
     * handler interfaces is enqueued in every matching dispatcher, and enqueue calls applyState
     * each time. Each interface matches the adapter the constructor placed in that dispatcher.
     */
    protected void registerListener(ObjectCollection instance) {
        // Each line pairs an interface with the slot and the inner position the constructor gave
        // that interface's adapter. Every index used here must point at an array the constructor
        // built, or the access fails with a NullPointerException. Moving an adapter in the
        // constructor means moving its line here too.
        if (instance instanceof OptionConsumer) deferredDispatchers[2][0].enqueue(instance);
        if (instance instanceof ColorChangeConsumer) deferredDispatchers[4][0].enqueue(instance);
        if (instance instanceof AdjustmentRefreshCall) immediateDispatchers[22][0].enqueue(instance);
        if (instance instanceof StateRevertConsumer) deferredDispatchers[22][0].enqueue(instance);
        if (instance instanceof AdjustNotifyCall) immediateDispatchers[23][0].enqueue(instance);
        if (instance instanceof ClarityNotifyCall) immediateDispatchers[30][0].enqueue(instance);
        if (instance instanceof ItemHandler) deferredDispatchers[35][0].enqueue(instance);
        if (instance instanceof ItemReceiver) deferredDispatchers[36][0].enqueue(instance);
        if (instance instanceof PipetteColorConsumer) immediateDispatchers[37][0].enqueue(instance);
        if (instance instanceof PipetteStateConsumer) deferredDispatchers[37][0].enqueue(instance);
        if (instance instanceof ItemConsumer) deferredDispatchers[38][0].enqueue(instance);
        if (instance instanceof ElementConsumer6) deferredDispatchers[39][0].enqueue(instance);
        if (instance instanceof ApplyCall) immediateDispatchers[40][0].enqueue(instance);
        if (instance instanceof ChangeCall) deferredDispatchers[40][0].enqueue(instance);
        if (instance instanceof RawSyncCall) immediateDispatchers[41][0].enqueue(instance);
        if (instance instanceof ElementConsumer3) deferredDispatchers[41][0].enqueue(instance);
        // Position 1 here is the ShowSyncCall dispatcher, the second one built for
        // EditorLoadSettings_SOURCE_IMAGE_INFO. A collection implementing both ElementConsumer3
        // and ShowSyncCall joins both dispatchers of slot 41, and applyState runs twice.
        if (instance instanceof ShowSyncCall) deferredDispatchers[41][1].enqueue(instance);
        if (instance instanceof RawApplyCall) immediateDispatchers[48][0].enqueue(instance);
        if (instance instanceof ShowChangeCall) deferredDispatchers[48][0].enqueue(instance);
        if (instance instanceof ForEachExecutor) immediateDispatchers[49][0].enqueue(instance);
        if (instance instanceof ElementConsumer23) deferredDispatchers[49][0].enqueue(instance);
        // ImageRectConsumer takes the second deferred dispatcher of slot 49, after the
        // ElementConsumer23 one at position 0.
        if (instance instanceof ImageRectConsumer) deferredDispatchers[49][1].enqueue(instance);
        if (instance instanceof InitCall) immediateDispatchers[51][0].enqueue(instance);
        if (instance instanceof SyncCall) deferredDispatchers[51][0].enqueue(instance);
        if (instance instanceof ForEachEmitter) immediateDispatchers[53][0].enqueue(instance);
        if (instance instanceof ForEachForwarder) deferredDispatchers[53][0].enqueue(instance);
        if (instance instanceof ElementConsumer42) immediateDispatchers[55][0].enqueue(instance);
        if (instance instanceof ElementConsumer43) deferredDispatchers[55][0].enqueue(instance);
        // TransformationConsumer is the second deferred dispatcher of slot 55, matching the order
        // built for EditorShowState_TRANSFORMATION.
        if (instance instanceof TransformationConsumer) deferredDispatchers[55][1].enqueue(instance);
        if (instance instanceof ElementConsumer45) deferredDispatchers[56][0].enqueue(instance);
        if (instance instanceof ElementConsumer32) immediateDispatchers[58][0].enqueue(instance);
        if (instance instanceof LayerTouchConsumer) immediateDispatchers[61][0].enqueue(instance);
        if (instance instanceof LayerGestureConsumer) deferredDispatchers[61][0].enqueue(instance);
        if (instance instanceof LayerUpdateConsumer) deferredDispatchers[61][1].enqueue(instance);
        if (instance instanceof ElementConsumer40) immediateDispatchers[62][0].enqueue(instance);
        // Position 1 of the immediate row for slot 62, so ForEachWatcher collections are flushed
        // after ElementConsumer40 ones.
        if (instance instanceof ForEachWatcher) immediateDispatchers[62][1].enqueue(instance);
        if (instance instanceof ElementConsumer41) deferredDispatchers[62][0].enqueue(instance);
        if (instance instanceof ShowStateReceiver) deferredDispatchers[62][1].enqueue(instance);
        if (instance instanceof FilterUpdateCall) immediateDispatchers[63][0].enqueue(instance);
        if (instance instanceof ElementHandler) deferredDispatchers[63][0].enqueue(instance);
        if (instance instanceof FilterNotifyCall) immediateDispatchers[64][0].enqueue(instance);
        if (instance instanceof FilterRefreshCall) immediateDispatchers[65][0].enqueue(instance);
        if (instance instanceof ElementConsumer) deferredDispatchers[65][0].enqueue(instance);
        if (instance instanceof FocusInvalidateCall) immediateDispatchers[66][0].enqueue(instance);
        if (instance instanceof ForEachAnnouncer) deferredDispatchers[66][0].enqueue(instance);
        if (instance instanceof FocusNotifyCall) immediateDispatchers[67][0].enqueue(instance);
        if (instance instanceof ForEachVisitor) immediateDispatchers[67][1].enqueue(instance);
        if (instance instanceof ForEachObserver) deferredDispatchers[67][0].enqueue(instance);
        if (instance instanceof FocusRefreshCall) immediateDispatchers[68][0].enqueue(instance);
        if (instance instanceof ForEachFocusHandler) immediateDispatchers[68][1].enqueue(instance);
        if (instance instanceof FocusUpdateCall) immediateDispatchers[69][0].enqueue(instance);
        if (instance instanceof ForEachReceiver) immediateDispatchers[69][1].enqueue(instance);
        if (instance instanceof FocusRedrawCall) immediateDispatchers[70][0].enqueue(instance);
        if (instance instanceof ForEachListener) deferredDispatchers[70][0].enqueue(instance);
        if (instance instanceof ForEachTrigger) immediateDispatchers[71][0].enqueue(instance);
        if (instance instanceof FrameChangeConsumer) deferredDispatchers[71][0].enqueue(instance);
        if (instance instanceof ForEachDeliverer) immediateDispatchers[72][0].enqueue(instance);
        if (instance instanceof FrameConfigConsumer) deferredDispatchers[72][0].enqueue(instance);
        if (instance instanceof ForEachUpdater) immediateDispatchers[73][0].enqueue(instance);
        if (instance instanceof ForEachConsumer) immediateDispatchers[74][0].enqueue(instance);
        if (instance instanceof HistorySyncConsumer) immediateDispatchers[75][0].enqueue(instance);
        if (instance instanceof HistoryChangeConsumer) deferredDispatchers[75][0].enqueue(instance);
        if (instance instanceof HistoryStepConsumer) immediateDispatchers[76][0].enqueue(instance);
        if (instance instanceof HistoryUpdateConsumer) deferredDispatchers[76][0].enqueue(instance);
        if (instance instanceof HistoryConsumer) deferredDispatchers[79][0].enqueue(instance);
        // Slot 79 has no immediate dispatcher; both of its handler interfaces are deferred, at
        // positions 0 and 1.
        if (instance instanceof HistoryRefreshConsumer) deferredDispatchers[79][1].enqueue(instance);
        if (instance instanceof StickerLayerConsumer) deferredDispatchers[81][0].enqueue(instance);
        if (instance instanceof StickerConfigConsumer) deferredDispatchers[82][0].enqueue(instance);
        if (instance instanceof StickerColorConsumer) deferredDispatchers[85][0].enqueue(instance);
        if (instance instanceof StickerStyleConsumer) deferredDispatchers[86][0].enqueue(instance);
        if (instance instanceof Consumer58) immediateDispatchers[91][0].enqueue(instance);
        if (instance instanceof Consumer50) immediateDispatchers[93][0].enqueue(instance);
        if (instance instanceof TypedConsumer) deferredDispatchers[96][0].enqueue(instance);
        if (instance instanceof Consumer46) immediateDispatchers[97][0].enqueue(instance);
        if (instance instanceof Consumer52) immediateDispatchers[99][0].enqueue(instance);
        if (instance instanceof ElementCollector) deferredDispatchers[100][0].enqueue(instance);
        if (instance instanceof ElementReceiver) deferredDispatchers[103][0].enqueue(instance);
        if (instance instanceof ElementDelegate) deferredDispatchers[108][0].enqueue(instance);
        if (instance instanceof ElementProcessor) deferredDispatchers[109][0].enqueue(instance);
        if (instance instanceof ElementPublisher) deferredDispatchers[110][0].enqueue(instance);
        if (instance instanceof ElementRemover) deferredDispatchers[111][0].enqueue(instance);
        // From here down to ElementFormatter, the TextLayerSettings slots 125 and 126 are the only
        // ones past 111 and before 135 with a dispatcher.
        if (instance instanceof ForEachHandler) immediateDispatchers[125][0].enqueue(instance);
        if (instance instanceof ElementFormatter) immediateDispatchers[126][0].enqueue(instance);
        if (instance instanceof ForEachSetter) immediateDispatchers[135][0].enqueue(instance);
        if (instance instanceof ForEachRemover) deferredDispatchers[135][0].enqueue(instance);
        if (instance instanceof ReloadCall) deferredDispatchers[135][1].enqueue(instance);
        if (instance instanceof ForEachCallback) immediateDispatchers[136][0].enqueue(instance);
        if (instance instanceof ForEachProcessor) deferredDispatchers[136][0].enqueue(instance);
        if (instance instanceof ForEachSink) immediateDispatchers[137][0].enqueue(instance);
        if (instance instanceof ForEachWriter) deferredDispatchers[138][0].enqueue(instance);
        if (instance instanceof UpdateCall) deferredDispatchers[138][1].enqueue(instance);
        if (instance instanceof ForEachAcceptor) immediateDispatchers[141][0].enqueue(instance);
        if (instance instanceof ForEachReporter) deferredDispatchers[141][0].enqueue(instance);
        if (instance instanceof RefreshCall) deferredDispatchers[141][1].enqueue(instance);
        if (instance instanceof ForEachDispatcher) immediateDispatchers[142][0].enqueue(instance);
        if (instance instanceof BrushConsumer) immediateDispatchers[170][0].enqueue(instance);
        if (instance instanceof StrokeConsumer) deferredDispatchers[170][0].enqueue(instance);
        if (instance instanceof TileConsumer) deferredDispatchers[171][0].enqueue(instance);
        if (instance instanceof GroupConsumer) deferredDispatchers[172][0].enqueue(instance);
        if (instance instanceof SignalConsumer) deferredDispatchers[173][0].enqueue(instance);
        if (instance instanceof TaskConsumer) deferredDispatchers[174][0].enqueue(instance);
        if (instance instanceof ChunkConsumer) deferredDispatchers[175][0].enqueue(instance);
        if (instance instanceof CountConsumer) deferredDispatchers[176][0].enqueue(instance);
        if (instance instanceof PixelConsumer) deferredDispatchers[177][0].enqueue(instance);
        if (instance instanceof MaskConsumer) deferredDispatchers[178][0].enqueue(instance);
        if (instance instanceof MenuReloadConsumer) immediateDispatchers[179][0].enqueue(instance);
        if (instance instanceof MenuRefreshConsumer) deferredDispatchers[179][0].enqueue(instance);
        if (instance instanceof FilterConsumer) immediateDispatchers[180][0].enqueue(instance);
        if (instance instanceof ToolConsumer) deferredDispatchers[180][0].enqueue(instance);
    }

    /**
     * Runs the setup of every module once for the given settings: the tool registrars fill the
     * static caches of UiState, the asset registrars add to the AssetConfig of the provider. The
     * created objects are not kept; each does its work in its constructor.
     */
    @Override
    public void attachTo(SettingsProvider settingsProvider) {
        // The constructors run in the listed order. Any registrar that reads what an earlier one
        // wrote into the provider or into UiState sees it, and reordering these lines changes what
        // each finds.
        new MainMenuSetup(settingsProvider);
        new TransformToolRegistrar(settingsProvider);
        new TextToolRegistry(settingsProvider);
        new EventsAttacher(settingsProvider);
        new EditorStateBinder(settingsProvider);
        new CropRatioAssets(settingsProvider);
        new FilterAssetRegistrar(settingsProvider);
        new FontAssets(settingsProvider);
        new ExtraFontAssets(settingsProvider);
        new FrameAssetRegistry(settingsProvider);
        new BasicOverlayAssets(settingsProvider);
        new OverlayAttachment(settingsProvider);
        new EmoticonStickerRegistrar(settingsProvider);
        new ShapeStickerRegistrar(settingsProvider);
        new TextDesignBackendRegistrar(settingsProvider);
        new TextDesignToolRegistrar(settingsProvider);
        new FilterToolRegistration(settingsProvider);
        new FocusToolRegistration(settingsProvider);
        new OverlayToolRegistrar(settingsProvider);
        new FrameToolRegistrar(settingsProvider);
        // StickerStateRegistry comes last, after every other module's setup has run for this
        // provider.
        new StickerStateRegistry(settingsProvider);
    }

    /**
     * Guards the handlers map. It is a ReentrantLock, so a thread that already holds it, for
     * example through a call made while registerListener runs under it, can take it again without
     * deadlocking.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Takes the handler out of the collection stored for its class, so no later flush reaches it.
     */
    @Override
    public void removeListener(Object eventHandler) {
        lock.lock();
        // The lookup uses the exact runtime class, the same key addListener stores under. A
        // handler that addListener dropped for lack of a mapping finds null here and nothing
        // happens.
        ObjectCollection dispatchMap = handlers.get(eventHandler.getClass());
        lock.unlock();
        // The removal runs after the lock is released, so this class holds no lock while the
        // collection changes. The collection stays cached and subscribed even when it becomes
        // empty.
        if (dispatchMap != null) dispatchMap.remove(eventHandler);
    }

    // Coalesces flush requests and delivers them once on the main thread.
    protected final static class DeferredEventDispatcher extends EventDispatcher {
        /**
         * It is written under the monitor in flush and again on the main thread without that
         * monitor. volatile makes each write visible to the other thread.
         */
        protected volatile boolean scheduled = false;
        /**
         * One task object per dispatcher is created with it and reused for every post. Delivery
         * reads pending at run time, not at the time of posting.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // The flag is cleared before delivery starts. A flush arriving while this loop
                // runs therefore posts a fresh task instead of being lost, while flushes that came
                // before this task ran are all served by it. Example: three setVersion(4) calls
                // before the main thread runs yield one task, and each ColorChangeConsumer
                // collection is notified once.
                scheduled = false;
                // This is the dispatcher's own lock, the one enqueue takes, so no collection joins
                // pending in the middle of this loop.
                lock.lock();
                try {
                    for (ObjectCollection entry : pending) {
                        eventType.accept(entry);
                    }
                } finally {
                    lock.unlock();
                }
            }
        };

        public DeferredEventDispatcher(StateManager2 manager, boolean[] dirtyFlags, String eventName, ObjectConsumer eventType) {
            super(manager, dirtyFlags, eventName, eventType);
        }

        @Override
        public synchronized void flush() {
            if (!scheduled) {
                scheduled = true;
                // Delivery happens later on the main thread, and until then further flushes of
                // this dispatcher only find scheduled set and return.
                TaskManager.runOnMainThread(flushTask);
            }
        }
    }

    /**
     * Holds the collections subscribed to one handler interface of one slot and hands each one to
     * that interface's adapter when flushed. Instances are built only by the PESDKEvents
     * constructor, one per adapter.
     */
    protected static class EventDispatcher {
        /**
         * Per dispatcher, so a flush of one slot never waits on enqueues into another. It guards
         * pending during iteration and insertion.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Passed unchanged to each collection's applyState on enqueue.
         */
        protected StateManager2 manager;
        protected ObjectConsumer eventType;
        protected String eventName;
        /**
         * A reference to the registry's single flags array, not a copy, so every dispatcher sees a
         * flag as soon as setVersion sets it.
         */
        protected boolean[] dirtyFlags;

        public EventDispatcher(StateManager2 manager, boolean[] dirtyFlags, String eventName, ObjectConsumer eventType) {
            this.manager = manager;
            this.eventType = eventType;
            this.eventName = eventName;
            this.dirtyFlags = dirtyFlags;
            pending = new LockedList<ObjectCollection>() {};
        }

        /**
         * Each collection appears at most once, because enqueue adds through addIfAbsent. It is
         * iterated in insertion order of those adds.
         */
        protected LockedList<ObjectCollection> pending;

        /**
         * Runs on the caller's thread and holds the lock for the whole loop, so an enqueue from
         * another thread waits until delivery ends. A listener that enqueues on the same thread
         * re-enters the lock. If accept throws, finally releases the lock and the entries after
         * the failing one are skipped.
         */
        public void flush() {
            lock.lock();
            try {
                for (ObjectCollection entry : pending) {
                    // eventType is the iterableAdapter of the interface this dispatcher serves;
                    // each collection is passed to it whole, not handler by handler.
                    eventType.accept(entry);
                }
            } finally {
                lock.unlock();
            }
        }


        public void enqueue(ObjectCollection handler) {
            // applyState gets the manager and the current flags before the collection joins
            // pending. It runs before the lock is taken, so it is not serialized with a concurrent
            // flush.
            handler.applyState(manager, dirtyFlags);
            lock.lock();
            // Enqueuing the same collection twice leaves one entry, yet applyState above runs on
            // each call.
            pending.addIfAbsent(handler);
            lock.unlock();
        }
    }
}
