/*
 * Holds a StateManager2 handed in through applyState and resolves state objects from it on demand,
 * caching each one in a field on first request. Subclasses call the protected getters, which all
 * dereference the stored manager, so applyState must run before any of them. The flags array
 * passed with the manager is kept as-is for subclasses to read.
 */
package ly.img.android.pesdk.ui.binding;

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
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.util.WeakRefList;

/**
 * Base class which receives the state manager and lazily resolves states from it.
 */
public abstract class UiStateHolder extends WeakRefList<Object> implements ObjectCollection {
    /**
     * The same array object given to applyState, not a copy; null until applyState has run.
     */
    protected boolean[] flags;

    private EditorShowState editorShowState = null;
    private ProgressState progressState = null;
    private UiConfigTheme uiConfigTheme = null;
    private HistoryState historyState = null;
    private EditorLoadSettings editorLoadSettings = null;
    private UiStateMenu uiStateMenu = null;
    private AssetConfig assetConfig = null;
    private EditorSaveSettings editorSaveSettings = null;
    private ColorPipetteState colorPipetteState = null;
    private LayerListSettings layerListSettings = null;
    private UiState uiState = null;
    private TransformSettings transformSettings = null;
    /**
     * Set only by applyState and null before that, so getter or getStateIndex calls made earlier
     * fail on it.
     */
    private StateManager2 stateManager;

    /**
     * @param name name of the requested state
     * @return index position of the state
     */
    protected int getStateIndex(String name) {
        // Delegates the name lookup to the state manager, so the indices are whatever that manager
        // assigns.
        return stateManager.resolveId(name);
    }


    /**
     * Stores the state manager and the flags passed with it.
     *
     * @param stateManager StateManager which holds all states we are interested in.
     * @param doMagic      flags kept for subclasses
     */
    @Override
    public void applyState(StateManager2 stateManager, boolean[] doMagic) {
        // Cached state fields are not cleared here, so a state already fetched from an earlier
        // manager keeps being returned after a new manager is applied.
        this.stateManager = stateManager;
        this.flags = doMagic;
    }

    protected ProgressState getProgressState() {
        // A null result from getState is not cached, so the next call asks the manager again.
        if (progressState == null) {
            progressState = stateManager.getState(ProgressState.class);
        }
        return progressState;
    }

    protected EditorLoadSettings getEditorLoadSettings() {
        if (editorLoadSettings == null) {
            editorLoadSettings = stateManager.getState(EditorLoadSettings.class);
        }
        return editorLoadSettings;
    }

    protected UiStateMenu getUiStateMenu() {
        if (uiStateMenu == null) {
            uiStateMenu = stateManager.getState(UiStateMenu.class);
        }
        return uiStateMenu;
    }

    protected LayerListSettings getLayerListSettings() {
        if (layerListSettings == null) {
            layerListSettings = stateManager.getState(LayerListSettings.class);
        }
        return layerListSettings;
    }
}
