package ly.img.android.pesdk.ui.sticker.support;

import ly.img.android.pesdk.backend.model.ObjectCollection;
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
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.util.WeakRefList;

/**
 * A base class for a sticker state.
 * <p/>
 * State objects are requested lazily from the StateManager and cached.
 */
abstract public class StickerStateBase
        extends WeakRefList<Object>
        implements ObjectCollection {

    /**
     * The current ProgressState of the manager
     */
    private ProgressState progressState = null;

    /**
     * The current UiConfigTheme of the manager
     */
    private UiConfigTheme uiConfigTheme = null;

    /**
     * The current UiConfigSticker of the manager
     *
     */
    private UiConfigSticker uiConfigSticker;

    /**
     * The current AssetConfig of the manager
     */
    private AssetConfig assetConfig = null;

    /**
     * The current EditorSaveSettings of the manager
     */
    private EditorSaveSettings editorSaveSettings = null;

    /**
     * The current ColorPipetteState of the manager
     */
    private ColorPipetteState colorPipetteState = null;

    /**
     * The current TransformSettings of the manager
     */
    private TransformSettings transformSettings = null;

    /**
     * The current ImageStickerLayerSettings of the manager
     */
    private ImageStickerLayerSettings imageStickerLayerSettings = null;

    /**
     * The flags of the last change to the manager.
     */
    protected boolean[] flags;

    /**
     * The current EditorShowState of the manager
     */
    private EditorShowState editorShowState = null;

    /**
     * Cached like the fields above: null until the matching getter first asks the state manager.
     */
    private HistoryState historyState = null;
    private EditorLoadSettings editorLoadSettings = null;
    private UiStateMenu uiStateMenu = null;
    private UiStateSticker uiStateSticker = null;
    private LayerListSettings layerListSettings = null;
    private UiState uiState = null;

    /**
     * A pointer back to the current StateManager. Set by applyState.
     */
    private StateManager2 stateManager;

    /**
     * Find the Index of a StateObject by its name from the current StateManager.
     *
     * @param stateObjectName the use name
     * @return the position of the StateObject.
     */
    protected int findIndexByName(String stateObjectName) {
        // Needs applyState to have run first, since stateManager is null until then.
        return stateManager.resolveId(stateObjectName);
    }

    /**
     * Stores the state manager and the flags of its last change.
     *
     * @param stateManager The state manager with the current changes
     * @param flags        the flags for the state events
     */
    @Override
    public void applyState(StateManager2 stateManager, boolean[] flags) {
        this.stateManager = stateManager;
        // The array is kept by reference, not copied, so later writes to it by the caller are seen
        // here.
        this.flags = flags;
    }

    /**
     * Get the HistoryState of the current StateManager. It is requested from the StateManager
     * on first access and cached afterwards.
     *
     * @return the HistoryState of the current StateManager.
     */
    protected HistoryState getHistoryState() {
        // A null result from the manager is not cached, so the next call asks the manager again.
        if (historyState == null) {
            historyState = stateManager.getStateModel(HistoryState.class);
        }
        return historyState;
    }

    /**
     * Get the UiStateMenu of the current StateManager.
     *
     * @return the UiStateMenu of the current StateManager.
     */
    protected UiStateMenu getUiStateMenu() {
        // Same lazy lookup as getHistoryState. Once set, the cached object is returned even if
        // applyState later supplies another manager.
        if (uiStateMenu == null) {
            uiStateMenu = stateManager.getStateModel(UiStateMenu.class);
        }
        return uiStateMenu;
    }
}
