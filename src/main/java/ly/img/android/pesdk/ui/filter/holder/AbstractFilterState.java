/*
 * Base class for filter state holders that extend WeakRefList and implement ObjectCollection,
 * receiving their StateManager2 and flag array through applyState. That call must come first,
 * since resolveId and getFilterSettings both go through the stored manager. FilterSettings is
 * fetched from the manager on first use and cached for later calls.
 */
package ly.img.android.pesdk.ui.filter.holder;

import ly.img.android.pesdk.backend.model.ObjectCollection;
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
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.util.WeakRefList;

public abstract class AbstractFilterState extends WeakRefList<Object> implements ObjectCollection{
    private StateManager2 manager;

    /**
     * Holds the caller's array itself, not a copy, so writes by either side are seen by the other.
     */
    protected boolean[] flags;
    protected int resolveId(String s) {
        return manager.resolveId(s);
    }

    @Override
    public void applyState(StateManager2 manager, boolean[] flags) {
        // Neither reference is checked for null, and the cached FilterSettings is kept, so one
        // fetched before a later applyState stays in use.
        this.manager = manager;
        this.flags = flags;

    }
    private ProgressState progressState = null;
    private UiConfigTheme uiConfigTheme = null;
    private AssetConfig assetConfig = null;
    private UiConfigFilter uiConfigFilter = null;
    private EditorSaveSettings saveSettings = null;
    private ColorPipetteState colorPipetteState = null;
    private TransformSettings transformSettings = null;
    private EditorShowState showState = null;
    private HistoryState historyState = null;
    private EditorLoadSettings loadSettings = null;
    private UiStateMenu menuState = null;
    private LayerListSettings layerListSettings = null;
    private UiState uiState = null;
    private FilterSettings filterSettings = null;
    protected FilterSettings getFilterSettings() {
        // If the manager returns null, this check passes again next time and the lookup repeats.
        if (filterSettings == null) {
            filterSettings = manager.getStateModel(FilterSettings.class);
        }
        return filterSettings;
    }
}
