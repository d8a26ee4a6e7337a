/*
 * Base class for adjustment state objects that receive a StateManager2 and a flags array through
 * applyState and then fetch other state models from that manager on demand. findIdByName resolves
 * a name through the manager, and getHistoryState fetches the HistoryState model once and caches
 * it. applyState must run before either method, because both read the stored manager.
 */
package ly.img.android.pesdk.ui.adjustment.support;

import ly.img.android.pesdk.backend.model.ObjectCollection;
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
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.util.WeakRefList;

public abstract class AbstractAdjustmentState extends WeakRefList<Object> implements ObjectCollection {


    /**
     * Cached state model handles start as null; in this class only historyState is ever filled in,
     * by getHistoryState.
     */
    private ProgressState progressState = null;
    private UiConfigTheme uiConfigTheme = null;
    private AssetConfig assetConfig = null;
    private EditorSaveSettings editorSaveSettings = null;
    private ColorPipetteState colorPipetteState = null;
    private TransformSettings transformSettings = null;
    private EditorShowState editorShowState = null;
    private HistoryState historyState = null;
    private EditorLoadSettings editorLoadSettings = null;
    private UiStateMenu uiStateMenu = null;
    private ColorAdjustmentSettings colorAdjustmentSettings = null;
    private LayerListSettings layerListSettings = null;
    private UiState uiState = null;
    private UiConfigAdjustment uiConfigAdjustment = null;

    private StateManager2 stateManager;
    /**
     * Holds the same array object passed to applyState, not a copy, so writes through either
     * reference are seen by both.
     */
    protected boolean[] flags;

    /**
     * Returns whatever the manager's resolveId gives for the name; there is no local cache of ids.
     */
    protected int findIdByName(String name) {
        return stateManager.resolveId(name);
    }

    @Override
    public void applyState(StateManager2 stateManager, boolean[] flags) {
        // A later call swaps the manager but does not clear historyState, so a model cached
        // earlier stays the one from the first manager.
        this.stateManager = stateManager;
        this.flags = flags;
    }

    protected HistoryState getHistoryState() {
        // The first call asks the manager and stores the result in the same expression; later
        // calls return the stored model, and if the manager returned null the field stays null and
        // the next call asks again.
        return historyState == null ? historyState = stateManager.getStateModel(HistoryState.class) : historyState;
    }

}
