/*
 * Routes state-change events of a fixed set of settings and state classes to listener collections.
 * The StateHandler constructor gives each of 72 event keys a fixed index in eventIds, and builds
 * for that index an immediate EventChannel and a deferred ThrottledEvent. All channels share one
 * dirtyFlags array. addListener resolves a listener's class to an implementation class, creates
 * one ObjectCollection per implementation class, and has registerBinding enqueue it into every
 * channel whose consumer interface it implements. setVersion flags an index, runs that index's
 * immediate channel on the calling thread, and posts at most one pending run of its deferred
 * channel through TaskManager.
 */
package ly.img.android.pesdk.backend.adjustment;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.consumer.AssetConfigConfigDirtyConsumer;
import ly.img.android.consumer.AssetConfigConfigDirtyDeferredConsumer;
import ly.img.android.consumer.AssetConfigStateRevertedConsumer;
import ly.img.android.consumer.AssetConfigStateRevertedDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsStateRevertedConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsStateRevertedDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsPreviewDirtyConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsPreviewDirtyDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsTemperatureConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsTemperatureDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsSaturationConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsSaturationDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsBrightnessConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsBrightnessDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsHighlightConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsHighlightDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsContrastConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsContrastDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsExposureConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsExposureDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsClarityConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsClarityDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsShadowConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsShadowDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsBlacksConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsBlacksDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsWhitesConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsWhitesDeferredConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsGammaConsumer;
import ly.img.android.consumer.ColorAdjustmentSettingsGammaDeferredConsumer;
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
import ly.img.android.pesdk.backend.adjustment.consumer.ConsumerRegistry;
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
import ly.img.android.pesdk.util.LockedList;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Each event index ties together a key in eventIds, a flag in dirtyFlags and two channels, all at
 * the same position. Listeners are not placed in channels themselves. They are grouped into one
 * ObjectCollection per implementation class, and channels hold that collection and pass it to
 * their action. A key is unique only with its state-class prefix: CHANGE_SIZE exists for both
 * EditorSaveSettings (26) and EditorShowState (28), and each of the ten state groups has its own
 * STATE_REVERTED key.
 */
public class PESDKEvents implements StateRegistry {

    /**
     * Maps each key, written as state class name, underscore and event name, to its index from 0
     * to 71. getMap returns this same map object rather than a copy, so changes made through
     * either are seen by both. The constructor fills the map, and nothing in this class removes
     * entries.
     */
    public HashMap<String, Integer> eventIds = new HashMap<>();

    /**
     * One flag per event index, set to true by setVersion. The same array object is handed to
     * every channel, and each channel passes it to applyState when a collection is enqueued. A
     * collection registered late therefore receives every flag raised before it joined.
     */
    private boolean[] dirtyFlags;
    /**
     * Slot i holds the channel that setVersion(i) flushes synchronously on the caller's thread.
     */
    private EventChannel[] immediateChannels;
    /**
     * Slot i holds a ThrottledEvent for the same event as immediateChannels[i]. While a posted run
     * has not started, further setVersion(i) calls post nothing more.
     */
    private EventChannel[] deferredChannels;

    /**
     * Keyed by the implementation class resolved in addListener, never by the listener's own class
     * unless the two are the same. Every listener that resolves to one implementation class joins
     * the same collection. That collection is enqueued into its channels only once, when it is
     * created.
     */
    private HashMap<Class<?>, ObjectCollection> bindingsByClass = new HashMap<>();
    /**
     * Guards the resolve-and-create sequence in addListener and the map read in removeListener.
     * Each EventChannel has its own separate lock, so holding this one does not block channel
     * flushes.
     */
    protected Lock lock = new ReentrantLock();
    @Keep
    public PESDKEvents() {
    }

    /**
     * Fills indices 0 through 71 in order. Each block puts the key into eventIds, builds the
     * immediate channel, then builds the deferred channel. Both get the same stateManager, the
     * shared dirtyFlags and a static ObjectConsumer taken from the consumer type. Adding an event
     * means growing all three array sizes together and taking the next free index. It also needs
     * the matching pair of instanceof checks in registerBinding, and a getIndexOf branch if it
     * belongs to a new state class.
     */
    @Keep
    public PESDKEvents(StateHandler stateManager) {
        // 72 slots cover indices 0 to 71. setVersion reads dirtyFlags, immediateChannels and
        // deferredChannels at one index, so the three lengths must stay equal.
        dirtyFlags = new boolean[72];
        immediateChannels = new EventChannel[72];
        deferredChannels = new EventChannel[72];

        // AssetConfig holds indices 0 and 1, and getIndexOf returns 0 for it, which is
        // CONFIG_DIRTY here. The action field name varies by consumer type (forwarder, FORWARDER,
        // BATCH, forwardAll, forEachAdapter). Each is simply the ObjectConsumer the channel
        // applies to every collection it holds.
        eventIds.put("AssetConfig_CONFIG_DIRTY", 0);
        // bind(AssetConfig_CONFIG_DIRTY, AssetConfigConfigDirtyConsumer)
        immediateChannels[0] = new EventChannel(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyConsumer.forwarder);
        // deffer(AssetConfig_CONFIG_DIRTY, AssetConfigConfigDirtyDeferredConsumer)
        deferredChannels[0] = new ThrottledEvent(stateManager, dirtyFlags, "AssetConfig_CONFIG_DIRTY", AssetConfigConfigDirtyDeferredConsumer.forwarder);

        eventIds.put("AssetConfig_STATE_REVERTED", 1);
        // bind(AssetConfig_STATE_REVERTED, AssetConfigStateRevertedConsumer)
        immediateChannels[1] = new EventChannel(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedConsumer.FORWARDER);
        // deffer(AssetConfig_STATE_REVERTED, AssetConfigStateRevertedDeferredConsumer)
        deferredChannels[1] = new ThrottledEvent(stateManager, dirtyFlags, "AssetConfig_STATE_REVERTED", AssetConfigStateRevertedDeferredConsumer.FORWARDER);

        // ColorAdjustmentSettings holds the thirteen indices 2 through 14, starting with
        // STATE_REVERTED at 2. That 2 is the value getIndexOf returns for this class and its
        // subclasses. The eleven value events TEMPERATURE through GAMMA follow PREVIEW_DIRTY at 3.
        eventIds.put("ColorAdjustmentSettings_STATE_REVERTED", 2);
        // bind(ColorAdjustmentSettings_STATE_REVERTED, ColorAdjustmentSettingsStateRevertedConsumer)
        immediateChannels[2] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", ColorAdjustmentSettingsStateRevertedConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_STATE_REVERTED, ColorAdjustmentSettingsStateRevertedDeferredConsumer)
        deferredChannels[2] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", ColorAdjustmentSettingsStateRevertedDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_PREVIEW_DIRTY", 3);
        // bind(ColorAdjustmentSettings_PREVIEW_DIRTY, ColorAdjustmentSettingsPreviewDirtyConsumer)
        immediateChannels[3] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_PREVIEW_DIRTY", ColorAdjustmentSettingsPreviewDirtyConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_PREVIEW_DIRTY, ColorAdjustmentSettingsPreviewDirtyDeferredConsumer)
        deferredChannels[3] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_PREVIEW_DIRTY", ColorAdjustmentSettingsPreviewDirtyDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_TEMPERATURE", 4);
        // bind(ColorAdjustmentSettings_TEMPERATURE, ColorAdjustmentSettingsTemperatureConsumer)
        immediateChannels[4] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_TEMPERATURE", ColorAdjustmentSettingsTemperatureConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_TEMPERATURE, ColorAdjustmentSettingsTemperatureDeferredConsumer)
        deferredChannels[4] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_TEMPERATURE", ColorAdjustmentSettingsTemperatureDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_SATURATION", 5);
        // bind(ColorAdjustmentSettings_SATURATION, ColorAdjustmentSettingsSaturationConsumer)
        immediateChannels[5] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_SATURATION", ColorAdjustmentSettingsSaturationConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_SATURATION, ColorAdjustmentSettingsSaturationDeferredConsumer)
        deferredChannels[5] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_SATURATION", ColorAdjustmentSettingsSaturationDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_BRIGHTNESS", 6);
        // bind(ColorAdjustmentSettings_BRIGHTNESS, ColorAdjustmentSettingsBrightnessConsumer)
        immediateChannels[6] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_BRIGHTNESS", ColorAdjustmentSettingsBrightnessConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_BRIGHTNESS, ColorAdjustmentSettingsBrightnessDeferredConsumer)
        deferredChannels[6] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_BRIGHTNESS", ColorAdjustmentSettingsBrightnessDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_HIGHLIGHT", 7);
        // bind(ColorAdjustmentSettings_HIGHLIGHT, ColorAdjustmentSettingsHighlightConsumer)
        immediateChannels[7] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_HIGHLIGHT", ColorAdjustmentSettingsHighlightConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_HIGHLIGHT, ColorAdjustmentSettingsHighlightDeferredConsumer)
        deferredChannels[7] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_HIGHLIGHT", ColorAdjustmentSettingsHighlightDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_CONTRAST", 8);
        // bind(ColorAdjustmentSettings_CONTRAST, ColorAdjustmentSettingsContrastConsumer)
        immediateChannels[8] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_CONTRAST", ColorAdjustmentSettingsContrastConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_CONTRAST, ColorAdjustmentSettingsContrastDeferredConsumer)
        deferredChannels[8] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_CONTRAST", ColorAdjustmentSettingsContrastDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_EXPOSURE", 9);
        // bind(ColorAdjustmentSettings_EXPOSURE, ColorAdjustmentSettingsExposureConsumer)
        immediateChannels[9] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_EXPOSURE", ColorAdjustmentSettingsExposureConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_EXPOSURE, ColorAdjustmentSettingsExposureDeferredConsumer)
        deferredChannels[9] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_EXPOSURE", ColorAdjustmentSettingsExposureDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_CLARITY", 10);
        // bind(ColorAdjustmentSettings_CLARITY, ColorAdjustmentSettingsClarityConsumer)
        immediateChannels[10] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_CLARITY", ColorAdjustmentSettingsClarityConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_CLARITY, ColorAdjustmentSettingsClarityDeferredConsumer)
        deferredChannels[10] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_CLARITY", ColorAdjustmentSettingsClarityDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_SHADOW", 11);
        // bind(ColorAdjustmentSettings_SHADOW, ColorAdjustmentSettingsShadowConsumer)
        immediateChannels[11] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_SHADOW", ColorAdjustmentSettingsShadowConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_SHADOW, ColorAdjustmentSettingsShadowDeferredConsumer)
        deferredChannels[11] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_SHADOW", ColorAdjustmentSettingsShadowDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_BLACKS", 12);
        // bind(ColorAdjustmentSettings_BLACKS, ColorAdjustmentSettingsBlacksConsumer)
        immediateChannels[12] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_BLACKS", ColorAdjustmentSettingsBlacksConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_BLACKS, ColorAdjustmentSettingsBlacksDeferredConsumer)
        deferredChannels[12] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_BLACKS", ColorAdjustmentSettingsBlacksDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_WHITES", 13);
        // bind(ColorAdjustmentSettings_WHITES, ColorAdjustmentSettingsWhitesConsumer)
        immediateChannels[13] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_WHITES", ColorAdjustmentSettingsWhitesConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_WHITES, ColorAdjustmentSettingsWhitesDeferredConsumer)
        deferredChannels[13] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_WHITES", ColorAdjustmentSettingsWhitesDeferredConsumer.forwarder);

        eventIds.put("ColorAdjustmentSettings_GAMMA", 14);
        // bind(ColorAdjustmentSettings_GAMMA, ColorAdjustmentSettingsGammaConsumer)
        immediateChannels[14] = new EventChannel(stateManager, dirtyFlags, "ColorAdjustmentSettings_GAMMA", ColorAdjustmentSettingsGammaConsumer.forwarder);
        // deffer(ColorAdjustmentSettings_GAMMA, ColorAdjustmentSettingsGammaDeferredConsumer)
        deferredChannels[14] = new ThrottledEvent(stateManager, dirtyFlags, "ColorAdjustmentSettings_GAMMA", ColorAdjustmentSettingsGammaDeferredConsumer.forwarder);

        // ColorPipetteState holds indices 15 through 18, and getIndexOf returns 15, its
        // STATE_REVERTED key.
        eventIds.put("ColorPipetteState_STATE_REVERTED", 15);
        // bind(ColorPipetteState_STATE_REVERTED, ColorPipetteStateStateRevertedConsumer)
        immediateChannels[15] = new EventChannel(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedConsumer.forwarder);
        // deffer(ColorPipetteState_STATE_REVERTED, ColorPipetteStateStateRevertedDeferredConsumer)
        deferredChannels[15] = new ThrottledEvent(stateManager, dirtyFlags, "ColorPipetteState_STATE_REVERTED", ColorPipetteStateStateRevertedDeferredConsumer.forwarder);

        eventIds.put("ColorPipetteState_POSITION", 16);
        // bind(ColorPipetteState_POSITION, ColorPipetteStatePositionConsumer)
        immediateChannels[16] = new EventChannel(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionConsumer.forwarder);
        // deffer(ColorPipetteState_POSITION, ColorPipetteStatePositionDeferredConsumer)
        deferredChannels[16] = new ThrottledEvent(stateManager, dirtyFlags, "ColorPipetteState_POSITION", ColorPipetteStatePositionDeferredConsumer.forwarder);

        eventIds.put("ColorPipetteState_COLOR", 17);
        // bind(ColorPipetteState_COLOR, ColorPipetteStateColorConsumer)
        immediateChannels[17] = new EventChannel(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorConsumer.forwarder);
        // deffer(ColorPipetteState_COLOR, ColorPipetteStateColorDeferredConsumer)
        deferredChannels[17] = new ThrottledEvent(stateManager, dirtyFlags, "ColorPipetteState_COLOR", ColorPipetteStateColorDeferredConsumer.forwarder);

        eventIds.put("ColorPipetteState_SMOOTH_COLOR", 18);
        // bind(ColorPipetteState_SMOOTH_COLOR, ColorPipetteStateSmoothColorConsumer)
        immediateChannels[18] = new EventChannel(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorConsumer.forwarder);
        // deffer(ColorPipetteState_SMOOTH_COLOR, ColorPipetteStateSmoothColorDeferredConsumer)
        deferredChannels[18] = new ThrottledEvent(stateManager, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ColorPipetteStateSmoothColorDeferredConsumer.forwarder);

        // EditorLoadSettings holds indices 19 through 23, and getIndexOf returns 19, its
        // STATE_REVERTED key. From here the action field switches between upper-case FORWARDER and
        // lower-case forwarder, matching whatever each consumer type declares.
        eventIds.put("EditorLoadSettings_STATE_REVERTED", 19);
        // bind(EditorLoadSettings_STATE_REVERTED, EditorLoadSettingsStateRevertedConsumer)
        immediateChannels[19] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedConsumer.FORWARDER);
        // deffer(EditorLoadSettings_STATE_REVERTED, EditorLoadSettingsStateRevertedDeferredConsumer)
        deferredChannels[19] = new ThrottledEvent(stateManager, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", EditorLoadSettingsStateRevertedDeferredConsumer.FORWARDER);

        eventIds.put("EditorLoadSettings_SOURCE_IMAGE", 20);
        // bind(EditorLoadSettings_SOURCE_IMAGE, EditorLoadSettingsSourceImageConsumer)
        immediateChannels[20] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageConsumer.FORWARDER);
        // deffer(EditorLoadSettings_SOURCE_IMAGE, EditorLoadSettingsSourceImageDeferredConsumer)
        deferredChannels[20] = new ThrottledEvent(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettingsSourceImageDeferredConsumer.FORWARDER);

        eventIds.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 21);
        // bind(EditorLoadSettings_SOURCE_IMAGE_INFO, EditorLoadSettingsSourceImageInfoConsumer)
        immediateChannels[21] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoConsumer.FORWARDER);
        // deffer(EditorLoadSettings_SOURCE_IMAGE_INFO, EditorLoadSettingsSourceImageInfoDeferredConsumer)
        deferredChannels[21] = new ThrottledEvent(stateManager, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettingsSourceImageInfoDeferredConsumer.FORWARDER);

        eventIds.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 22);
        // bind(EditorLoadSettings_PREVIEW_IMAGE_READY, EditorLoadSettingsPreviewImageReadyConsumer)
        immediateChannels[22] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyConsumer.forwarder);
        // deffer(EditorLoadSettings_PREVIEW_IMAGE_READY, EditorLoadSettingsPreviewImageReadyDeferredConsumer)
        deferredChannels[22] = new ThrottledEvent(stateManager, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettingsPreviewImageReadyDeferredConsumer.forwarder);

        eventIds.put("EditorLoadSettings_IMAGE_IS_BROKEN", 23);
        // bind(EditorLoadSettings_IMAGE_IS_BROKEN, EditorLoadSettingsImageIsBrokenConsumer)
        immediateChannels[23] = new EventChannel(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenConsumer.forwarder);
        // deffer(EditorLoadSettings_IMAGE_IS_BROKEN, EditorLoadSettingsImageIsBrokenDeferredConsumer)
        deferredChannels[23] = new ThrottledEvent(stateManager, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettingsImageIsBrokenDeferredConsumer.forwarder);

        // EditorSaveSettings holds indices 24 through 27, and its STATE_REVERTED comes last at 27.
        // The index getIndexOf returns for it, 24, is therefore OUTPUT_PATH, not the revert event.
        eventIds.put("EditorSaveSettings_OUTPUT_PATH", 24);
        // bind(EditorSaveSettings_OUTPUT_PATH, EditorSaveSettingsOutputPathConsumer)
        immediateChannels[24] = new EventChannel(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathConsumer.FORWARDER);
        // deffer(EditorSaveSettings_OUTPUT_PATH, EditorSaveSettingsOutputPathDeferredConsumer)
        deferredChannels[24] = new ThrottledEvent(stateManager, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", EditorSaveSettingsOutputPathDeferredConsumer.FORWARDER);

        eventIds.put("EditorSaveSettings_JPEG_QUALITY", 25);
        // bind(EditorSaveSettings_JPEG_QUALITY, EditorSaveSettingsJpegQualityConsumer)
        immediateChannels[25] = new EventChannel(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityConsumer.FORWARDER);
        // deffer(EditorSaveSettings_JPEG_QUALITY, EditorSaveSettingsJpegQualityDeferredConsumer)
        deferredChannels[25] = new ThrottledEvent(stateManager, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", EditorSaveSettingsJpegQualityDeferredConsumer.FORWARDER);

        eventIds.put("EditorSaveSettings_CHANGE_SIZE", 26);
        // bind(EditorSaveSettings_CHANGE_SIZE, EditorSaveSettingsChangeSizeConsumer)
        immediateChannels[26] = new EventChannel(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeConsumer.FORWARDER);
        // deffer(EditorSaveSettings_CHANGE_SIZE, EditorSaveSettingsChangeSizeDeferredConsumer)
        deferredChannels[26] = new ThrottledEvent(stateManager, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", EditorSaveSettingsChangeSizeDeferredConsumer.FORWARDER);

        eventIds.put("EditorSaveSettings_STATE_REVERTED", 27);
        // bind(EditorSaveSettings_STATE_REVERTED, EditorSaveSettingsStateRevertedConsumer)
        immediateChannels[27] = new EventChannel(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedConsumer.FORWARDER);
        // deffer(EditorSaveSettings_STATE_REVERTED, EditorSaveSettingsStateRevertedDeferredConsumer)
        deferredChannels[27] = new ThrottledEvent(stateManager, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", EditorSaveSettingsStateRevertedDeferredConsumer.FORWARDER);

        // EditorShowState holds the fifteen indices 28 through 42, the largest block. getIndexOf
        // returns 28 (CHANGE_SIZE), while its STATE_REVERTED sits at 42.
        eventIds.put("EditorShowState_CHANGE_SIZE", 28);
        // bind(EditorShowState_CHANGE_SIZE, EditorShowStateChangeSizeConsumer)
        immediateChannels[28] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeConsumer.FORWARDER);
        // deffer(EditorShowState_CHANGE_SIZE, EditorShowStateChangeSizeDeferredConsumer)
        deferredChannels[28] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_CHANGE_SIZE", EditorShowStateChangeSizeDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_IMAGE_RECT", 29);
        // bind(EditorShowState_IMAGE_RECT, EditorShowStateImageRectConsumer)
        immediateChannels[29] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectConsumer.FORWARDER);
        // deffer(EditorShowState_IMAGE_RECT, EditorShowStateImageRectDeferredConsumer)
        deferredChannels[29] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_IMAGE_RECT", EditorShowStateImageRectDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_EDIT_MODE", 30);
        // bind(EditorShowState_EDIT_MODE, EditorShowStateEditModeConsumer)
        immediateChannels[30] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeConsumer.FORWARDER);
        // deffer(EditorShowState_EDIT_MODE, EditorShowStateEditModeDeferredConsumer)
        deferredChannels[30] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_EDIT_MODE", EditorShowStateEditModeDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_IS_READY", 31);
        // bind(EditorShowState_IS_READY, EditorShowStateIsReadyConsumer)
        immediateChannels[31] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyConsumer.FORWARDER);
        // deffer(EditorShowState_IS_READY, EditorShowStateIsReadyDeferredConsumer)
        deferredChannels[31] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_IS_READY", EditorShowStateIsReadyDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_CANVAS_MODE", 32);
        // bind(EditorShowState_CANVAS_MODE, EditorShowStateCanvasModeConsumer)
        immediateChannels[32] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeConsumer.FORWARDER);
        // deffer(EditorShowState_CANVAS_MODE, EditorShowStateCanvasModeDeferredConsumer)
        deferredChannels[32] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_CANVAS_MODE", EditorShowStateCanvasModeDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_STAGE_OVERLAP", 33);
        // bind(EditorShowState_STAGE_OVERLAP, EditorShowStateStageOverlapConsumer)
        immediateChannels[33] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapConsumer.FORWARDER);
        // deffer(EditorShowState_STAGE_OVERLAP, EditorShowStateStageOverlapDeferredConsumer)
        deferredChannels[33] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_STAGE_OVERLAP", EditorShowStateStageOverlapDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_PREVIEW_IS_READY", 34);
        // bind(EditorShowState_PREVIEW_IS_READY, EditorShowStatePreviewIsReadyConsumer)
        immediateChannels[34] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyConsumer.FORWARDER);
        // deffer(EditorShowState_PREVIEW_IS_READY, EditorShowStatePreviewIsReadyDeferredConsumer)
        deferredChannels[34] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", EditorShowStatePreviewIsReadyDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_TRANSFORMATION", 35);
        // bind(EditorShowState_TRANSFORMATION, EditorShowStateTransformationConsumer)
        immediateChannels[35] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationConsumer.FORWARDER);
        // deffer(EditorShowState_TRANSFORMATION, EditorShowStateTransformationDeferredConsumer)
        deferredChannels[35] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_TRANSFORMATION", EditorShowStateTransformationDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_UI_OVERLAY_INVALID", 36);
        // bind(EditorShowState_UI_OVERLAY_INVALID, EditorShowStateUiOverlayInvalidConsumer)
        immediateChannels[36] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidConsumer.FORWARDER);
        // deffer(EditorShowState_UI_OVERLAY_INVALID, EditorShowStateUiOverlayInvalidDeferredConsumer)
        deferredChannels[36] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", EditorShowStateUiOverlayInvalidDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_LAYER_DOUBLE_TAPPED", 37);
        // bind(EditorShowState_LAYER_DOUBLE_TAPPED, EditorShowStateLayerDoubleTappedConsumer)
        immediateChannels[37] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedConsumer.FORWARDER);
        // deffer(EditorShowState_LAYER_DOUBLE_TAPPED, EditorShowStateLayerDoubleTappedDeferredConsumer)
        deferredChannels[37] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowStateLayerDoubleTappedDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_PREVIEW_DIRTY", 38);
        // bind(EditorShowState_PREVIEW_DIRTY, EditorShowStatePreviewDirtyConsumer)
        immediateChannels[38] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyConsumer.FORWARDER);
        // deffer(EditorShowState_PREVIEW_DIRTY, EditorShowStatePreviewDirtyDeferredConsumer)
        deferredChannels[38] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", EditorShowStatePreviewDirtyDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_PREVIEW_RENDERED", 39);
        // bind(EditorShowState_PREVIEW_RENDERED, EditorShowStatePreviewRenderedConsumer)
        immediateChannels[39] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedConsumer.FORWARDER);
        // deffer(EditorShowState_PREVIEW_RENDERED, EditorShowStatePreviewRenderedDeferredConsumer)
        deferredChannels[39] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", EditorShowStatePreviewRenderedDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_LAYER_TOUCH_START", 40);
        // bind(EditorShowState_LAYER_TOUCH_START, EditorShowStateLayerTouchStartConsumer)
        immediateChannels[40] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartConsumer.FORWARDER);
        // deffer(EditorShowState_LAYER_TOUCH_START, EditorShowStateLayerTouchStartDeferredConsumer)
        deferredChannels[40] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", EditorShowStateLayerTouchStartDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_LAYER_TOUCH_END", 41);
        // bind(EditorShowState_LAYER_TOUCH_END, EditorShowStateLayerTouchEndConsumer)
        immediateChannels[41] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndConsumer.FORWARDER);
        // deffer(EditorShowState_LAYER_TOUCH_END, EditorShowStateLayerTouchEndDeferredConsumer)
        deferredChannels[41] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", EditorShowStateLayerTouchEndDeferredConsumer.FORWARDER);

        eventIds.put("EditorShowState_STATE_REVERTED", 42);
        // bind(EditorShowState_STATE_REVERTED, EditorShowStateStateRevertedConsumer)
        immediateChannels[42] = new EventChannel(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedConsumer.FORWARDER);
        // deffer(EditorShowState_STATE_REVERTED, EditorShowStateStateRevertedDeferredConsumer)
        deferredChannels[42] = new ThrottledEvent(stateManager, dirtyFlags, "EditorShowState_STATE_REVERTED", EditorShowStateStateRevertedDeferredConsumer.FORWARDER);

        // HistoryState holds indices 43 through 48, with UNDO first at 43, the value getIndexOf
        // returns. Its STATE_REVERTED is at 48. From here up to LayerListSettings, every action is
        // the consumer type's BATCH field.
        eventIds.put("HistoryState_UNDO", 43);
        // bind(HistoryState_UNDO, HistoryStateUndoConsumer)
        immediateChannels[43] = new EventChannel(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoConsumer.BATCH);
        // deffer(HistoryState_UNDO, HistoryStateUndoDeferredConsumer)
        deferredChannels[43] = new ThrottledEvent(stateManager, dirtyFlags, "HistoryState_UNDO", HistoryStateUndoDeferredConsumer.BATCH);

        eventIds.put("HistoryState_REDO", 44);
        // bind(HistoryState_REDO, HistoryStateRedoConsumer)
        immediateChannels[44] = new EventChannel(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoConsumer.BATCH);
        // deffer(HistoryState_REDO, HistoryStateRedoDeferredConsumer)
        deferredChannels[44] = new ThrottledEvent(stateManager, dirtyFlags, "HistoryState_REDO", HistoryStateRedoDeferredConsumer.BATCH);

        eventIds.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 45);
        // bind(HistoryState_HISTORY_LEVEL_LIST_CREATED, HistoryStateHistoryLevelListCreatedConsumer)
        immediateChannels[45] = new EventChannel(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedConsumer.BATCH);
        // deffer(HistoryState_HISTORY_LEVEL_LIST_CREATED, HistoryStateHistoryLevelListCreatedDeferredConsumer)
        deferredChannels[45] = new ThrottledEvent(stateManager, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryStateHistoryLevelListCreatedDeferredConsumer.BATCH);

        eventIds.put("HistoryState_CURRENT_STATE_UPDATED", 46);
        // bind(HistoryState_CURRENT_STATE_UPDATED, HistoryStateCurrentStateUpdatedConsumer)
        immediateChannels[46] = new EventChannel(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedConsumer.BATCH);
        // deffer(HistoryState_CURRENT_STATE_UPDATED, HistoryStateCurrentStateUpdatedDeferredConsumer)
        deferredChannels[46] = new ThrottledEvent(stateManager, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", HistoryStateCurrentStateUpdatedDeferredConsumer.BATCH);

        eventIds.put("HistoryState_HISTORY_CREATED", 47);
        // bind(HistoryState_HISTORY_CREATED, HistoryStateHistoryCreatedConsumer)
        immediateChannels[47] = new EventChannel(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedConsumer.BATCH);
        // deffer(HistoryState_HISTORY_CREATED, HistoryStateHistoryCreatedDeferredConsumer)
        deferredChannels[47] = new ThrottledEvent(stateManager, dirtyFlags, "HistoryState_HISTORY_CREATED", HistoryStateHistoryCreatedDeferredConsumer.BATCH);

        eventIds.put("HistoryState_STATE_REVERTED", 48);
        // bind(HistoryState_STATE_REVERTED, HistoryStateStateRevertedConsumer)
        immediateChannels[48] = new EventChannel(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedConsumer.BATCH);
        // deffer(HistoryState_STATE_REVERTED, HistoryStateStateRevertedDeferredConsumer)
        deferredChannels[48] = new ThrottledEvent(stateManager, dirtyFlags, "HistoryState_STATE_REVERTED", HistoryStateStateRevertedDeferredConsumer.BATCH);

        // LayerListSettings holds indices 49 through 57, and getIndexOf returns 49, its
        // STATE_REVERTED key. PREVIEW_DIRTY at 57 is a separate event from the PREVIEW_DIRTY keys
        // at 3 and 38.
        eventIds.put("LayerListSettings_STATE_REVERTED", 49);
        // bind(LayerListSettings_STATE_REVERTED, LayerListSettingsStateRevertedConsumer)
        immediateChannels[49] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedConsumer.BATCH);
        // deffer(LayerListSettings_STATE_REVERTED, LayerListSettingsStateRevertedDeferredConsumer)
        deferredChannels[49] = new ThrottledEvent(stateManager, dirtyFlags, "LayerListSettings_STATE_REVERTED", LayerListSettingsStateRevertedDeferredConsumer.BATCH);

        eventIds.put("LayerListSettings_ADD_LAYER", 50);
        // bind(LayerListSettings_ADD_LAYER, LayerListSettingsAddLayerConsumer)
        immediateChannels[50] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerConsumer.BATCH);
        // deffer(LayerListSettings_ADD_LAYER, LayerListSettingsAddLayerDeferredConsumer)
        deferredChannels[50] = new ThrottledEvent(stateManager, dirtyFlags, "LayerListSettings_ADD_LAYER", LayerListSettingsAddLayerDeferredConsumer.BATCH);

        eventIds.put("LayerListSettings_LAYER_LIST", 51);
        // bind(LayerListSettings_LAYER_LIST, LayerListSettingsLayerListConsumer)
        immediateChannels[51] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListConsumer.BATCH);
        // deffer(LayerListSettings_LAYER_LIST, LayerListSettingsLayerListDeferredConsumer)
        deferredChannels[51] = new ThrottledEvent(stateManager, dirtyFlags, "LayerListSettings_LAYER_LIST", LayerListSettingsLayerListDeferredConsumer.BATCH);

        eventIds.put("LayerListSettings_REMOVE_LAYER", 52);
        // bind(LayerListSettings_REMOVE_LAYER, LayerListSettingsRemoveLayerConsumer)
        immediateChannels[52] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerConsumer.BATCH);
        // deffer(LayerListSettings_REMOVE_LAYER, LayerListSettingsRemoveLayerDeferredConsumer)
        deferredChannels[52] = new ThrottledEvent(stateManager, dirtyFlags, "LayerListSettings_REMOVE_LAYER", LayerListSettingsRemoveLayerDeferredConsumer.BATCH);

        eventIds.put("LayerListSettings_ACTIVE_LAYER", 53);
        // bind(LayerListSettings_ACTIVE_LAYER, LayerListSettingsActiveLayerConsumer)
        immediateChannels[53] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerConsumer.BATCH);
        // deffer(LayerListSettings_ACTIVE_LAYER, LayerListSettingsActiveLayerDeferredConsumer)
        deferredChannels[53] = new ThrottledEvent(stateManager, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", LayerListSettingsActiveLayerDeferredConsumer.BATCH);

        eventIds.put("LayerListSettings_SELECTED_LAYER", 54);
        // bind(LayerListSettings_SELECTED_LAYER, LayerListSettingsSelectedLayerConsumer)
        immediateChannels[54] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerConsumer.BATCH);
        // deffer(LayerListSettings_SELECTED_LAYER, LayerListSettingsSelectedLayerDeferredConsumer)
        deferredChannels[54] = new ThrottledEvent(stateManager, dirtyFlags, "LayerListSettings_SELECTED_LAYER", LayerListSettingsSelectedLayerDeferredConsumer.BATCH);

        eventIds.put("LayerListSettings_BACKGROUND_COLOR", 55);
        // bind(LayerListSettings_BACKGROUND_COLOR, LayerListSettingsBackgroundColorConsumer)
        immediateChannels[55] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorConsumer.BATCH);
        // deffer(LayerListSettings_BACKGROUND_COLOR, LayerListSettingsBackgroundColorDeferredConsumer)
        deferredChannels[55] = new ThrottledEvent(stateManager, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", LayerListSettingsBackgroundColorDeferredConsumer.BATCH);

        eventIds.put("LayerListSettings_BRING_TO_FRONT", 56);
        // bind(LayerListSettings_BRING_TO_FRONT, LayerListSettingsBringToFrontConsumer)
        immediateChannels[56] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontConsumer.BATCH);
        // deffer(LayerListSettings_BRING_TO_FRONT, LayerListSettingsBringToFrontDeferredConsumer)
        deferredChannels[56] = new ThrottledEvent(stateManager, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", LayerListSettingsBringToFrontDeferredConsumer.BATCH);

        eventIds.put("LayerListSettings_PREVIEW_DIRTY", 57);
        // bind(LayerListSettings_PREVIEW_DIRTY, LayerListSettingsPreviewDirtyConsumer)
        immediateChannels[57] = new EventChannel(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyConsumer.BATCH);
        // deffer(LayerListSettings_PREVIEW_DIRTY, LayerListSettingsPreviewDirtyDeferredConsumer)
        deferredChannels[57] = new ThrottledEvent(stateManager, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", LayerListSettingsPreviewDirtyDeferredConsumer.BATCH);

        // ProgressState holds indices 58 through 63, and getIndexOf returns 58. The consumer type
        // names here do not carry the state or event name. The pairing of each type with its index
        // lives only in these lines and in the matching checks in registerBinding, so the two
        // places must be changed together.
        eventIds.put("ProgressState_PREVIEW_BUSY", 58);
        // bind(ProgressState_PREVIEW_BUSY, ElementCallback)
        immediateChannels[58] = new EventChannel(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementCallback.forwardAll);
        // deffer(ProgressState_PREVIEW_BUSY, ElementWriter)
        deferredChannels[58] = new ThrottledEvent(stateManager, dirtyFlags, "ProgressState_PREVIEW_BUSY", ElementWriter.forwardAll);

        eventIds.put("ProgressState_PREVIEW_IDLE", 59);
        // bind(ProgressState_PREVIEW_IDLE, ElementPusher)
        immediateChannels[59] = new EventChannel(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementPusher.forwardAll);
        // deffer(ProgressState_PREVIEW_IDLE, ElementFeeder)
        deferredChannels[59] = new ThrottledEvent(stateManager, dirtyFlags, "ProgressState_PREVIEW_IDLE", ElementFeeder.forwardAll);

        eventIds.put("ProgressState_EXPORT_START", 60);
        // bind(ProgressState_EXPORT_START, ElementTarget)
        immediateChannels[60] = new EventChannel(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementTarget.forwardAll);
        // deffer(ProgressState_EXPORT_START, ElementDelegate)
        deferredChannels[60] = new ThrottledEvent(stateManager, dirtyFlags, "ProgressState_EXPORT_START", ElementDelegate.forwardAll);

        eventIds.put("ProgressState_EXPORT_FINISH", 61);
        // bind(ProgressState_EXPORT_FINISH, ElementEmitter)
        immediateChannels[61] = new EventChannel(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementEmitter.forwardAll);
        // deffer(ProgressState_EXPORT_FINISH, ElementProcessor)
        deferredChannels[61] = new ThrottledEvent(stateManager, dirtyFlags, "ProgressState_EXPORT_FINISH", ElementProcessor.forwardAll);

        eventIds.put("ProgressState_EXPORT_PROGRESS", 62);
        // bind(ProgressState_EXPORT_PROGRESS, ElementRecorder)
        immediateChannels[62] = new EventChannel(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementRecorder.forwardAll);
        // deffer(ProgressState_EXPORT_PROGRESS, ElementPublisher)
        deferredChannels[62] = new ThrottledEvent(stateManager, dirtyFlags, "ProgressState_EXPORT_PROGRESS", ElementPublisher.forwardAll);

        eventIds.put("ProgressState_STATE_REVERTED", 63);
        // bind(ProgressState_STATE_REVERTED, ElementLoader)
        immediateChannels[63] = new EventChannel(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementLoader.forwardAll);
        // deffer(ProgressState_STATE_REVERTED, ElementRemover)
        deferredChannels[63] = new ThrottledEvent(stateManager, dirtyFlags, "ProgressState_STATE_REVERTED", ElementRemover.forwardAll);

        // TransformSettings holds indices 64 through 71, and getIndexOf returns 64, its
        // STATE_REVERTED key. As with ProgressState, the ForEach type names say nothing about the
        // event. For example, ROTATION at 67 uses ForEachUpdater and ForEachWriter, so
        // registerBinding must repeat exactly these type-to-index pairs.
        eventIds.put("TransformSettings_STATE_REVERTED", 64);
        // bind(TransformSettings_STATE_REVERTED, ForEachSetter)
        immediateChannels[64] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachSetter.forEachAdapter);
        // deffer(TransformSettings_STATE_REVERTED, ForEachRemover)
        deferredChannels[64] = new ThrottledEvent(stateManager, dirtyFlags, "TransformSettings_STATE_REVERTED", ForEachRemover.forEachAdapter);

        eventIds.put("TransformSettings_ASPECT", 65);
        // bind(TransformSettings_ASPECT, ForEachCallback)
        immediateChannels[65] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachCallback.forEachAdapter);
        // deffer(TransformSettings_ASPECT, ForEachProcessor)
        deferredChannels[65] = new ThrottledEvent(stateManager, dirtyFlags, "TransformSettings_ASPECT", ForEachProcessor.forEachAdapter);

        eventIds.put("TransformSettings_CROP_RECT", 66);
        // bind(TransformSettings_CROP_RECT, ForEachSink)
        immediateChannels[66] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachSink.forEachAdapter);
        // deffer(TransformSettings_CROP_RECT, ForEachEmitter)
        deferredChannels[66] = new ThrottledEvent(stateManager, dirtyFlags, "TransformSettings_CROP_RECT", ForEachEmitter.forEachAdapter);

        eventIds.put("TransformSettings_ROTATION", 67);
        // bind(TransformSettings_ROTATION, ForEachUpdater)
        immediateChannels[67] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachUpdater.forEachAdapter);
        // deffer(TransformSettings_ROTATION, ForEachWriter)
        deferredChannels[67] = new ThrottledEvent(stateManager, dirtyFlags, "TransformSettings_ROTATION", ForEachWriter.forEachAdapter);

        eventIds.put("TransformSettings_ORIENTATION", 68);
        // bind(TransformSettings_ORIENTATION, ForEachObserver)
        immediateChannels[68] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachObserver.forEachAdapter);
        // deffer(TransformSettings_ORIENTATION, ForEachCollector)
        deferredChannels[68] = new ThrottledEvent(stateManager, dirtyFlags, "TransformSettings_ORIENTATION", ForEachCollector.forEachAdapter);

        eventIds.put("TransformSettings_ORIENTATION_OFFSET", 69);
        // bind(TransformSettings_ORIENTATION_OFFSET, ForEachApplier)
        immediateChannels[69] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachApplier.forEachAdapter);
        // deffer(TransformSettings_ORIENTATION_OFFSET, ForEachMapper)
        deferredChannels[69] = new ThrottledEvent(stateManager, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ForEachMapper.forEachAdapter);

        eventIds.put("TransformSettings_HORIZONTAL_FLIP", 70);
        // bind(TransformSettings_HORIZONTAL_FLIP, ForEachAcceptor)
        immediateChannels[70] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachAcceptor.forEachAdapter);
        // deffer(TransformSettings_HORIZONTAL_FLIP, ForEachReporter)
        deferredChannels[70] = new ThrottledEvent(stateManager, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ForEachReporter.forEachAdapter);

        eventIds.put("TransformSettings_CROP_RECT_TRANSLATE", 71);
        // bind(TransformSettings_CROP_RECT_TRANSLATE, ForEachDispatcher)
        immediateChannels[71] = new EventChannel(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachDispatcher.forEachAdapter);
        // deffer(TransformSettings_CROP_RECT_TRANSLATE, ForEachNotifier)
        deferredChannels[71] = new ThrottledEvent(stateManager, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ForEachNotifier.forEachAdapter);

    }

    /**
     * Returns the first index of the block for the state type that cls is, extends or implements,
     * or -1 if none matches. The tests run in the written order and the first match wins, so a
     * class assignable to two of these types gets the earlier one's index. For example,
     * ColorAdjustmentSettings or a subclass gives 2, and an unrelated class such as String fails
     * every test and gives -1. Class.isAssignableFrom throws NullPointerException for a null
     * argument, so cls must not be null.
     */
    @Override
    public int getIndexOf(Class cls) {
        // The tests do not follow index order: EditorShowState (28) is tested before
        // EditorLoadSettings (19), and HistoryState (43) comes last. The order only matters when
        // one class is assignable to more than one of these types.
        return AssetConfig.class.isAssignableFrom(cls) ? 0 :
        ColorAdjustmentSettings.class.isAssignableFrom(cls) ? 2 :
        ColorPipetteState.class.isAssignableFrom(cls) ? 15 :
        EditorShowState.class.isAssignableFrom(cls) ? 28 :
        EditorLoadSettings.class.isAssignableFrom(cls) ? 19 :
        EditorSaveSettings.class.isAssignableFrom(cls) ? 24 :
        LayerListSettings.class.isAssignableFrom(cls) ? 49 :
        ProgressState.class.isAssignableFrom(cls) ? 58 :
        TransformSettings.class.isAssignableFrom(cls) ? 64 :
        HistoryState.class.isAssignableFrom(cls) ? 43 :
        -1;
    }

    @Override
    public HashMap<String, Integer> getMap() {
        // Returns the live map, so a caller can turn a key into the index setVersion expects; for
        // example, "ColorAdjustmentSettings_GAMMA" gives 14.
        return eventIds;
    }

    /**
     * Records that event index has happened and delivers it. The flag is set first, so any
     * collection enqueued afterwards receives it through applyState. Then the immediate channel
     * runs its action over its collections on this thread, and the deferred channel posts or skips
     * posting its run. index must be from 0 to 71, or the array access throws
     * ArrayIndexOutOfBoundsException. For example, setVersion(6) flags
     * ColorAdjustmentSettings_BRIGHTNESS, runs the brightness action for each collection in
     * immediateChannels[6], and schedules deferredChannels[6].
     */
    @Override
    public void setVersion(int index) {
        // The flag stays true after delivery; nothing in this class sets it back to false.
        dirtyFlags[index] = true;
        EventChannel immediate = immediateChannels[index];
        EventChannel defered = deferredChannels[index];
        // The StateHandler constructor fills both slots for every index from 0 to 71. These checks
        // only matter for a slot that holds no channel.
        if(immediate != null) {
            // Runs under that channel's lock, so this call returns only after every collection in
            // it has been handed to the action.
            immediate.flushPending();
        }
        if( defered != null){
            // For a ThrottledEvent this only posts, or skips posting, a task. Delivery happens
            // when the task runs, which can be after setVersion returns.
            defered.flushPending();
        }
    }

    /**
     * Adds obj to the shared collection of its implementation class, creating and registering that
     * collection the first time it is needed. Resolution starts at obj's class and moves up
     * through superclasses until ConsumerRegistry.classMap yields an entry or Object has been
     * checked. An object with no entry at any level is ignored without error and gets no events.
     * For example, for a class B extends A where only A maps to implementation I, the walk checks
     * B, then A, and uses I.
     */
    @Override
    public void addListener(Object obj) {
        // Unlocked fast path keyed by obj's own class. Entries are stored under the implementation
        // class, so this finds something only when obj's class is itself such a key. Other objects
        // take the locked path each time and are found by the lookup after resolution.
        ObjectCollection binding = bindingsByClass.get(obj.getClass());

        if(binding == null) {
            // Held from resolution until the collection is found or created. If two threads add
            // listeners of the same implementation class at once, the second one sees the first
            // one's cached collection instead of creating and registering another.
            lock.lock();
            Class cls = obj.getClass();
            Class implClass = ConsumerRegistry.classMap.get(cls);
            // Each step climbs one level. The walk stops after the first class with an entry,
            // after Object has been looked up, or after a null superclass has been looked up.
            while(implClass == null) {
                cls = cls.getSuperclass();
                implClass = ConsumerRegistry.classMap.get(cls);
                if(cls==null || cls == Object.class) {
                    break;
                }
            }

            // No level had an entry: the lock is released and obj is dropped without being stored
            // anywhere.
            if (implClass == null) {
                lock.unlock();
                return;
            }

            // Second lookup, now by implementation class and under the lock. A hit means an
            // earlier listener already created and registered this collection, so only obj needs
            // adding.
            binding = bindingsByClass.get(implClass);
            if (binding != null) {
                // The lock is released before add, so obj is added to an already registered
                // collection without holding this lock.
                lock.unlock();
                binding.add(obj);
                return;
            }

            // newInstance calls implClass's no-argument constructor and needs it to be accessible.
            // Either failure below is only printed.
            try {
                binding = (ObjectCollection) implClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Registration happens once per collection, before it is cached. Each channel it joins
            // calls applyState on it with the dirty flags raised so far.
            registerBinding(binding);
            // Cached under the implementation class, which is the key the lookup after resolution
            // uses for later listeners.
            bindingsByClass.put(implClass, binding);
            // Released only after the collection is both registered and cached, so no other thread
            // can find it half set up.
            lock.unlock();
        }

        // Both paths that reach here add obj after the collection is already in its channels, so
        // the collection is listed there before obj joins it.
        binding.add(obj);

    }

    /**
     * Enqueues binding into the channel of each event whose consumer interface it implements. Each
     * interface is tested on its own, so one collection can join many channels, immediate and
     * deferred alike, and a null binding matches none of them. For example, a collection
     * implementing ColorAdjustmentSettingsGammaConsumer and EditorShowStateIsReadyDeferredConsumer
     * ends up in immediateChannels[14] and deferredChannels[31]. Every enqueue calls applyState,
     * so a collection matching three interfaces gets three applyState calls.
     */
    protected void registerBinding(ObjectCollection binding) {
        // Checks come in pairs per index: the plain consumer type joins immediateChannels and the
        // Deferred type joins deferredChannels at the same index. Each index here must equal the
        // one the constructor gave that event, or the collection is fed from the wrong event.
        if ( binding instanceof AssetConfigConfigDirtyConsumer){
            immediateChannels[0].enqueue(binding);
        }
        if ( binding instanceof AssetConfigConfigDirtyDeferredConsumer){
            deferredChannels[0].enqueue(binding);
        }
        if ( binding instanceof AssetConfigStateRevertedConsumer){
            immediateChannels[1].enqueue(binding);
        }
        if ( binding instanceof AssetConfigStateRevertedDeferredConsumer){
            deferredChannels[1].enqueue(binding);
        }
        // ColorAdjustmentSettings checks cover indices 2 through 14, in the same event order as
        // the constructor block.
        if ( binding instanceof ColorAdjustmentSettingsStateRevertedConsumer){
            immediateChannels[2].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsStateRevertedDeferredConsumer){
            deferredChannels[2].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsPreviewDirtyConsumer){
            immediateChannels[3].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsPreviewDirtyDeferredConsumer){
            deferredChannels[3].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsTemperatureConsumer){
            immediateChannels[4].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsTemperatureDeferredConsumer){
            deferredChannels[4].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsSaturationConsumer){
            immediateChannels[5].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsSaturationDeferredConsumer){
            deferredChannels[5].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsBrightnessConsumer){
            immediateChannels[6].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsBrightnessDeferredConsumer){
            deferredChannels[6].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsHighlightConsumer){
            immediateChannels[7].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsHighlightDeferredConsumer){
            deferredChannels[7].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsContrastConsumer){
            immediateChannels[8].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsContrastDeferredConsumer){
            deferredChannels[8].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsExposureConsumer){
            immediateChannels[9].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsExposureDeferredConsumer){
            deferredChannels[9].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsClarityConsumer){
            immediateChannels[10].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsClarityDeferredConsumer){
            deferredChannels[10].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsShadowConsumer){
            immediateChannels[11].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsShadowDeferredConsumer){
            deferredChannels[11].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsBlacksConsumer){
            immediateChannels[12].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsBlacksDeferredConsumer){
            deferredChannels[12].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsWhitesConsumer){
            immediateChannels[13].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsWhitesDeferredConsumer){
            deferredChannels[13].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsGammaConsumer){
            immediateChannels[14].enqueue(binding);
        }
        if ( binding instanceof ColorAdjustmentSettingsGammaDeferredConsumer){
            deferredChannels[14].enqueue(binding);
        }
        // ColorPipetteState checks, indices 15 through 18.
        if ( binding instanceof ColorPipetteStateStateRevertedConsumer){
            immediateChannels[15].enqueue(binding);
        }
        if ( binding instanceof ColorPipetteStateStateRevertedDeferredConsumer){
            deferredChannels[15].enqueue(binding);
        }
        if ( binding instanceof ColorPipetteStatePositionConsumer){
            immediateChannels[16].enqueue(binding);
        }
        if ( binding instanceof ColorPipetteStatePositionDeferredConsumer){
            deferredChannels[16].enqueue(binding);
        }
        if ( binding instanceof ColorPipetteStateColorConsumer){
            immediateChannels[17].enqueue(binding);
        }
        if ( binding instanceof ColorPipetteStateColorDeferredConsumer){
            deferredChannels[17].enqueue(binding);
        }
        if ( binding instanceof ColorPipetteStateSmoothColorConsumer){
            immediateChannels[18].enqueue(binding);
        }
        if ( binding instanceof ColorPipetteStateSmoothColorDeferredConsumer){
            deferredChannels[18].enqueue(binding);
        }
        // EditorLoadSettings checks, indices 19 through 23.
        if ( binding instanceof EditorLoadSettingsStateRevertedConsumer){
            immediateChannels[19].enqueue(binding);
        }
        if ( binding instanceof EditorLoadSettingsStateRevertedDeferredConsumer){
            deferredChannels[19].enqueue(binding);
        }
        if ( binding instanceof EditorLoadSettingsSourceImageConsumer){
            immediateChannels[20].enqueue(binding);
        }
        if ( binding instanceof EditorLoadSettingsSourceImageDeferredConsumer){
            deferredChannels[20].enqueue(binding);
        }
        if ( binding instanceof EditorLoadSettingsSourceImageInfoConsumer){
            immediateChannels[21].enqueue(binding);
        }
        if ( binding instanceof EditorLoadSettingsSourceImageInfoDeferredConsumer){
            deferredChannels[21].enqueue(binding);
        }
        if ( binding instanceof EditorLoadSettingsPreviewImageReadyConsumer){
            immediateChannels[22].enqueue(binding);
        }
        if ( binding instanceof EditorLoadSettingsPreviewImageReadyDeferredConsumer){
            deferredChannels[22].enqueue(binding);
        }
        if ( binding instanceof EditorLoadSettingsImageIsBrokenConsumer){
            immediateChannels[23].enqueue(binding);
        }
        if ( binding instanceof EditorLoadSettingsImageIsBrokenDeferredConsumer){
            deferredChannels[23].enqueue(binding);
        }
        // EditorSaveSettings checks, indices 24 through 27. EditorSaveSettingsChangeSizeConsumer
        // goes to 26, while EditorShowStateChangeSizeConsumer below goes to 28.
        if ( binding instanceof EditorSaveSettingsOutputPathConsumer){
            immediateChannels[24].enqueue(binding);
        }
        if ( binding instanceof EditorSaveSettingsOutputPathDeferredConsumer){
            deferredChannels[24].enqueue(binding);
        }
        if ( binding instanceof EditorSaveSettingsJpegQualityConsumer){
            immediateChannels[25].enqueue(binding);
        }
        if ( binding instanceof EditorSaveSettingsJpegQualityDeferredConsumer){
            deferredChannels[25].enqueue(binding);
        }
        if ( binding instanceof EditorSaveSettingsChangeSizeConsumer){
            immediateChannels[26].enqueue(binding);
        }
        if ( binding instanceof EditorSaveSettingsChangeSizeDeferredConsumer){
            deferredChannels[26].enqueue(binding);
        }
        if ( binding instanceof EditorSaveSettingsStateRevertedConsumer){
            immediateChannels[27].enqueue(binding);
        }
        if ( binding instanceof EditorSaveSettingsStateRevertedDeferredConsumer){
            deferredChannels[27].enqueue(binding);
        }
        // EditorShowState checks, indices 28 through 42.
        if ( binding instanceof EditorShowStateChangeSizeConsumer){
            immediateChannels[28].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateChangeSizeDeferredConsumer){
            deferredChannels[28].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateImageRectConsumer){
            immediateChannels[29].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateImageRectDeferredConsumer){
            deferredChannels[29].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateEditModeConsumer){
            immediateChannels[30].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateEditModeDeferredConsumer){
            deferredChannels[30].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateIsReadyConsumer){
            immediateChannels[31].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateIsReadyDeferredConsumer){
            deferredChannels[31].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateCanvasModeConsumer){
            immediateChannels[32].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateCanvasModeDeferredConsumer){
            deferredChannels[32].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateStageOverlapConsumer){
            immediateChannels[33].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateStageOverlapDeferredConsumer){
            deferredChannels[33].enqueue(binding);
        }
        if ( binding instanceof EditorShowStatePreviewIsReadyConsumer){
            immediateChannels[34].enqueue(binding);
        }
        if ( binding instanceof EditorShowStatePreviewIsReadyDeferredConsumer){
            deferredChannels[34].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateTransformationConsumer){
            immediateChannels[35].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateTransformationDeferredConsumer){
            deferredChannels[35].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateUiOverlayInvalidConsumer){
            immediateChannels[36].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateUiOverlayInvalidDeferredConsumer){
            deferredChannels[36].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateLayerDoubleTappedConsumer){
            immediateChannels[37].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateLayerDoubleTappedDeferredConsumer){
            deferredChannels[37].enqueue(binding);
        }
        if ( binding instanceof EditorShowStatePreviewDirtyConsumer){
            immediateChannels[38].enqueue(binding);
        }
        if ( binding instanceof EditorShowStatePreviewDirtyDeferredConsumer){
            deferredChannels[38].enqueue(binding);
        }
        if ( binding instanceof EditorShowStatePreviewRenderedConsumer){
            immediateChannels[39].enqueue(binding);
        }
        if ( binding instanceof EditorShowStatePreviewRenderedDeferredConsumer){
            deferredChannels[39].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateLayerTouchStartConsumer){
            immediateChannels[40].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateLayerTouchStartDeferredConsumer){
            deferredChannels[40].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateLayerTouchEndConsumer){
            immediateChannels[41].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateLayerTouchEndDeferredConsumer){
            deferredChannels[41].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateStateRevertedConsumer){
            immediateChannels[42].enqueue(binding);
        }
        if ( binding instanceof EditorShowStateStateRevertedDeferredConsumer){
            deferredChannels[42].enqueue(binding);
        }
        // HistoryState checks, indices 43 through 48.
        if ( binding instanceof HistoryStateUndoConsumer){
            immediateChannels[43].enqueue(binding);
        }
        if ( binding instanceof HistoryStateUndoDeferredConsumer){
            deferredChannels[43].enqueue(binding);
        }
        if ( binding instanceof HistoryStateRedoConsumer){
            immediateChannels[44].enqueue(binding);
        }
        if ( binding instanceof HistoryStateRedoDeferredConsumer){
            deferredChannels[44].enqueue(binding);
        }
        if ( binding instanceof HistoryStateHistoryLevelListCreatedConsumer){
            immediateChannels[45].enqueue(binding);
        }
        if ( binding instanceof HistoryStateHistoryLevelListCreatedDeferredConsumer){
            deferredChannels[45].enqueue(binding);
        }
        if ( binding instanceof HistoryStateCurrentStateUpdatedConsumer){
            immediateChannels[46].enqueue(binding);
        }
        if ( binding instanceof HistoryStateCurrentStateUpdatedDeferredConsumer){
            deferredChannels[46].enqueue(binding);
        }
        if ( binding instanceof HistoryStateHistoryCreatedConsumer){
            immediateChannels[47].enqueue(binding);
        }
        if ( binding instanceof HistoryStateHistoryCreatedDeferredConsumer){
            deferredChannels[47].enqueue(binding);
        }
        if ( binding instanceof HistoryStateStateRevertedConsumer){
            immediateChannels[48].enqueue(binding);
        }
        if ( binding instanceof HistoryStateStateRevertedDeferredConsumer){
            deferredChannels[48].enqueue(binding);
        }
        // LayerListSettings checks, indices 49 through 57.
        if ( binding instanceof LayerListSettingsStateRevertedConsumer){
            immediateChannels[49].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsStateRevertedDeferredConsumer){
            deferredChannels[49].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsAddLayerConsumer){
            immediateChannels[50].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsAddLayerDeferredConsumer){
            deferredChannels[50].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsLayerListConsumer){
            immediateChannels[51].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsLayerListDeferredConsumer){
            deferredChannels[51].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsRemoveLayerConsumer){
            immediateChannels[52].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsRemoveLayerDeferredConsumer){
            deferredChannels[52].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsActiveLayerConsumer){
            immediateChannels[53].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsActiveLayerDeferredConsumer){
            deferredChannels[53].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsSelectedLayerConsumer){
            immediateChannels[54].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsSelectedLayerDeferredConsumer){
            deferredChannels[54].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsBackgroundColorConsumer){
            immediateChannels[55].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsBackgroundColorDeferredConsumer){
            deferredChannels[55].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsBringToFrontConsumer){
            immediateChannels[56].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsBringToFrontDeferredConsumer){
            deferredChannels[56].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsPreviewDirtyConsumer){
            immediateChannels[57].enqueue(binding);
        }
        if ( binding instanceof LayerListSettingsPreviewDirtyDeferredConsumer){
            deferredChannels[57].enqueue(binding);
        }
        // ProgressState checks, indices 58 through 63. The Element type pairs must match the
        // constructor exactly, since their names do not show the event. For example, ElementTarget
        // and ElementDelegate belong to EXPORT_START at 60.
        if ( binding instanceof ElementCallback){
            immediateChannels[58].enqueue(binding);
        }
        if ( binding instanceof ElementWriter){
            deferredChannels[58].enqueue(binding);
        }
        if ( binding instanceof ElementPusher){
            immediateChannels[59].enqueue(binding);
        }
        if ( binding instanceof ElementFeeder){
            deferredChannels[59].enqueue(binding);
        }
        if ( binding instanceof ElementTarget){
            immediateChannels[60].enqueue(binding);
        }
        if ( binding instanceof ElementDelegate){
            deferredChannels[60].enqueue(binding);
        }
        if ( binding instanceof ElementEmitter){
            immediateChannels[61].enqueue(binding);
        }
        if ( binding instanceof ElementProcessor){
            deferredChannels[61].enqueue(binding);
        }
        if ( binding instanceof ElementRecorder){
            immediateChannels[62].enqueue(binding);
        }
        if ( binding instanceof ElementPublisher){
            deferredChannels[62].enqueue(binding);
        }
        if ( binding instanceof ElementLoader){
            immediateChannels[63].enqueue(binding);
        }
        if ( binding instanceof ElementRemover){
            deferredChannels[63].enqueue(binding);
        }
        // TransformSettings checks, indices 64 through 71, using the same ForEach type pairs as
        // the constructor. For example, ForEachDispatcher and ForEachNotifier belong to
        // CROP_RECT_TRANSLATE at 71.
        if ( binding instanceof ForEachSetter){
            immediateChannels[64].enqueue(binding);
        }
        if ( binding instanceof ForEachRemover){
            deferredChannels[64].enqueue(binding);
        }
        if ( binding instanceof ForEachCallback){
            immediateChannels[65].enqueue(binding);
        }
        if ( binding instanceof ForEachProcessor){
            deferredChannels[65].enqueue(binding);
        }
        if ( binding instanceof ForEachSink){
            immediateChannels[66].enqueue(binding);
        }
        if ( binding instanceof ForEachEmitter){
            deferredChannels[66].enqueue(binding);
        }
        if ( binding instanceof ForEachUpdater){
            immediateChannels[67].enqueue(binding);
        }
        if ( binding instanceof ForEachWriter){
            deferredChannels[67].enqueue(binding);
        }
        if ( binding instanceof ForEachObserver){
            immediateChannels[68].enqueue(binding);
        }
        if ( binding instanceof ForEachCollector){
            deferredChannels[68].enqueue(binding);
        }
        if ( binding instanceof ForEachApplier){
            immediateChannels[69].enqueue(binding);
        }
        if ( binding instanceof ForEachMapper){
            deferredChannels[69].enqueue(binding);
        }
        if ( binding instanceof ForEachAcceptor){
            immediateChannels[70].enqueue(binding);
        }
        if ( binding instanceof ForEachReporter){
            deferredChannels[70].enqueue(binding);
        }
        if ( binding instanceof ForEachDispatcher){
            immediateChannels[71].enqueue(binding);
        }
        if ( binding instanceof ForEachNotifier){
            deferredChannels[71].enqueue(binding);
        }

    }

    /**
     * Does nothing: settings is neither stored nor used, and no channel or flag is touched.
     */
    @Override
    public void attachTo( SettingsProvider settings) {
        
    }


    /**
     * Takes obj out of the collection for its resolved implementation class. Resolution climbs
     * superclasses the same way addListener does, but through ImplementationRegistry.classMap. The
     * collection stays cached and enqueued in its channels even when it becomes empty, so a later
     * addListener with the same implementation class reuses it.
     */
    @Override
    public void removeListener(Object obj) {
        Class cls = obj.getClass();
        Class implClass = ImplementationRegistry.classMap.get(cls);
        // Same climb as in addListener: stop at the first class with an entry, or after Object or
        // a null superclass has been looked up.
        while(implClass == null) {
            cls = cls.getSuperclass();
            implClass = ImplementationRegistry.classMap.get(cls);
            if(cls==null || cls == Object.class) {
                break;
            }
        }
        
        // Only the map read is locked. Resolution above runs before the lock is taken, and remove
        // runs after it is released.
        lock.lock();
        // If nothing resolved, implClass is null here. addListener only stores non-null keys, so
        // the lookup then yields null and the call ends without effect.
        ObjectCollection binding = bindingsByClass.get(implClass);
        lock.unlock();
        
        if (binding != null) {
            binding.remove(obj);
        }

    }
    /**
     * An EventChannel whose flushPending posts a delivery instead of running it, and posts nothing
     * while an earlier post has not begun. For example, setVersion(29) called three times before
     * the task runs posts flushTask once, and each pending collection then gets one action call.
     * Because scheduled is cleared as run begins, a setVersion that arrives during a delivery
     * posts a fresh task.
     */
    protected static final class ThrottledEvent extends EventChannel {
        
        /**
         * True from the moment a task is posted until that task starts running. volatile makes the
         * clearing in run visible to later flushPending callers on other threads.
         */
        protected volatile boolean scheduled = false;
        
        /**
         * One task object per channel, posted again each time. The scheduled flag keeps it from
         * being queued twice at once.
         */
        TaskManager.MainThreadTask flushTask = new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                // Cleared before delivering, not after. An event raised while the loop below runs
                // therefore posts another task rather than being absorbed into this one.
                scheduled = false;
                // This is the lock inherited from EventChannel, the same one enqueue and the base
                // flushPending take. PESDKEvents.lock is not reachable from this static nested
                // class.
                lock.lock();
                for (ObjectCollection binding : pending) {
                    // The posted run reads only pending and action; it does not look at dirtyFlags
                    // itself.
                    action.accept(binding);
                }
                lock.unlock();
            }
        };

        public ThrottledEvent(StateHandler stateManager, boolean[] dirtyFlags, String key, ObjectConsumer action) {
            super(stateManager, dirtyFlags, key, action);
        }

        /**
         * synchronized makes the test and the set of scheduled a single step, so two threads
         * calling together still post only one task.
         */
        @Override
        public synchronized void flushPending() {
            if (!scheduled) {
                scheduled = true;
                // Hands the task to TaskManager.runOnMainThread and returns without running the
                // action itself.
                TaskManager.runOnMainThread(flushTask);
            }
        }

    }

    /**
     * Holds the collections registered for one event and the action applied to them. enqueue
     * brings a collection up to date and lists it. flushPending applies the action to every listed
     * collection on the calling thread, under the channel's lock.
     */
    protected static class EventChannel {
        /**
         * Per-channel lock taken by enqueue and flushPending, so no collection is added to pending
         * while that list is being walked.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Passed to applyState for each collection as it is enqueued.
         */
        protected StateHandler stateManager;
        /**
         * Applied to each pending collection on every flush. It is the static field of the
         * consumer type chosen for this index in the PESDKEvents constructor.
         */
        protected ObjectConsumer action;
        /**
         * The event key this channel was built for, the same string used in eventIds. No method in
         * this class reads it.
         */
        protected String key;
        /**
         * The array shared with PESDKEvents and every other channel, not a copy. A flag set by
         * setVersion is the one later applyState calls receive.
         */
        protected boolean[] dirtyFlags;
        /**
         * Collections to deliver to, filled only through enqueue. Nothing in this class removes an
         * entry.
         */
        protected LockedList<ObjectCollection> pending;

        public EventChannel(StateHandler stateManager, boolean[] dirtyFlags, String key, ObjectConsumer action) {
            this.stateManager = stateManager;
            this.action = action;
            this.key = key;
            this.dirtyFlags = dirtyFlags;
            // The trailing {} creates an anonymous subclass of LockedList rather than a plain
            // LockedList instance.
            this.pending = new LockedList<ObjectCollection>() {};
        }

        /**
         * Synchronous delivery: each collection in pending gets action.accept in turn on the
         * calling thread while the lock is held. An enqueue from another thread waits until the
         * loop ends. With no collections the loop does nothing.
         */
        public void flushPending() {
            lock.lock();
            for (ObjectCollection binding : pending) {
                action.accept(binding);
            }
            lock.unlock();
        }

        public void enqueue(ObjectCollection binding) {
            // applyState runs first and outside the lock, with the state handler and every flag
            // raised so far. A new collection therefore starts from the current state, and slow
            // work here does not block a flush of this channel.
            binding.applyState(stateManager, dirtyFlags);
            lock.lock();
            // addIfAbsent is the only way collections enter pending. The lock is taken so the add
            // cannot overlap a flush that is walking the list.
            pending.addIfAbsent(binding);
            lock.unlock();
        }
    }
}
