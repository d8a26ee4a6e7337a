package ly.img.android.pesdk.ui.frame.mapping;

import ly.img.android.pesdk.backend.model.ObjectCollection;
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
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.util.WeakRefList;

/**
 * Base class that receives the state manager and lazily resolves state models from it.
 *
 * @see ObjectCollection
 */
public abstract class FrameModelBase extends WeakRefList<Object> implements ObjectCollection {
    /**
     * The state manager used to resolve state models.
     *
     * @see #resolveIndex(String)
     * @see #applyState(StateManager2, boolean[])
     */
    private StateManager2 stateManager;
    /**
     * Holds the caller's array itself, not a copy, so later writes by the caller show up here.
     */
    protected boolean[] dirtyFlags;

    private ProgressState progressState = null;
    private UiConfigTheme themeConfig = null;
    private UiConfigFrame frameConfig = null;
    private AssetConfig assetConfig = null;
    private FrameSettings frameSettings = null;
    private EditorSaveSettings saveSettings = null;
    private ColorPipetteState pipetteState = null;
    private TransformSettings transformSettings = null;
    private EditorShowState showState = null;
    private HistoryState historyState = null;
    private EditorLoadSettings loadSettings = null;
    private UiStateMenu menuState = null;
    private LayerListSettings layerListSettings = null;
    private UiState uiState = null;

    /**
     * Resolve an index for the given id through the state manager
     */
    @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
    protected int resolveIndex(String id) {
        // Valid only after applyState has stored a manager; before that stateManager is null and
        // this throws a NullPointerException.
        return stateManager.resolveId(id);
    }

    /**
     * Apply the actual backend state used as model
     *
     * @param stateManager This is the backend state holder
     * @param changes      This changes contain the information about which state is outdated.
     */
    @Override
    public void applyState(final StateManager2 stateManager, final boolean[] changes) {
        // Models already cached by the getters are not cleared here, so they keep returning what
        // was resolved through an earlier manager.
        this.stateManager = stateManager;
        this.dirtyFlags = changes;
    }

    /**
     * Returns the positioning of the image on the canvas
     */
    protected TransformSettings getTransformSettings() {
        // Resolved on the first call and cached in the field after that; requires applyState to
        // have run first.
        if (transformSettings == null) {
            transformSettings = stateManager.getStateModel(TransformSettings.class);
        }
        return transformSettings;
    }

    /**
     * Returns the history step manager
     */
    protected HistoryState getHistoryState() {
        // Resolved once and cached, like the other getters; requires applyState first.
        if (historyState == null) {
            historyState = stateManager.getStateModel(HistoryState.class);
        }
        return historyState;
    }

    /**
     * Returns a settings singleton which describes the ui menu state
     */
    protected UiStateMenu getMenuState() {
        // Resolved once and cached; requires applyState first.
        if (menuState == null) {
            menuState = stateManager.getStateModel(UiStateMenu.class);
        }
        return menuState;
    }
}
