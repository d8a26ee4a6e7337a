/*
 * Keeps the StateManager2 and filter flags handed in through applyState, and fetches state models
 * from that manager only when first asked for, caching each one in a field. applyState has to run
 * before findIndex or getHistoryState, because both dereference the stored manager and would throw
 * a NullPointerException while it is still null.
 */
package ly.img.android.pesdk.ui.brush.base;

import ly.img.android.pesdk.backend.model.ObjectCollection;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.WeakRefList;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public abstract class BrushStateBase extends WeakRefList<Object> implements ObjectCollection {

    /**
     * Null until applyState stores the manager; every lookup in this class goes through it.
     */
    private StateManager2 stateManager;
    protected boolean[] filterFlags;

    protected int findIndex(String className) {
        return stateManager.resolveId(className);
    }

    /**
     * Keeps the boolean array by reference rather than copying it, so later writes to it by the
     * caller show up through filterFlags.
     */
    @Override
    public void applyState(StateManager2 stateManager, boolean[] filterFlags) {
        this.stateManager = stateManager;
        this.filterFlags = filterFlags;
    }

    private ProgressState progressState = null;

    private UiConfigTheme themeConfig = null;

    private AssetConfig assetConfig = null;

    private EditorSaveSettings saveSettings = null;

    private ColorPipetteState colorPipetteState = null;

    private TransformSettings transformSettings = null;

    private BrushSettings brushSettings = null;

    private EditorShowState showState = null;

    private HistoryState historyState = null;

    private EditorLoadSettings loadSettings = null;

    private UiStateMenu menuState = null;

    private LayerListSettings layerListSettings = null;

    private UiState uiState = null;

    private UiConfigBrush brushConfig = null;

    /**
     * The first call asks the manager and caches the result, and later calls return the cached
     * object. If the manager returns null, the next call asks again, because the null check sees
     * no cached value.
     */
    protected HistoryState getHistoryState() {
        if (historyState == null) {
            historyState = stateManager.getStateModel(HistoryState.class);
        }
        return historyState;
    }
}
