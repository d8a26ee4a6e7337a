/*
 * Base class for the text tool models: it keeps the state manager and flag array handed in through
 * applyState and fetches state models from that manager on first use, caching each in its own
 * field. applyState must run before lookupIndex or either getter, because they all call methods on
 * the stored manager. The class is also a WeakRefList of objects and an ObjectCollection, so its
 * instances can be held as members of those collections.
 */
package ly.img.android.pesdk.ui.text.panelmap;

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
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.util.WeakRefList;

/**
 * Base for the text tool models; state models are resolved lazily from the state manager.
 */
public abstract class AbstractTextToolModel extends WeakRefList<Object> implements ObjectCollection {
    /**
     * Set by applyState to the array the caller passes; Java assigns the reference, so later
     * writes by the caller are visible to subclasses.
     */
    protected boolean[] flags;
    /**
     * Null until applyState runs; the lazy getters and lookupIndex use it.
     */
    private StateManager2 stateManager;

    private ProgressState progressState = null;
    private UiConfigTheme themeConfig = null;
    private TextLayerSettings textLayerSettings = null;
    private AssetConfig assetConfig = null;
    private UiConfigText textConfig = null;
    private EditorSaveSettings saveSettings = null;
    private ColorPipetteState colorPipetteState = null;
    private TransformSettings transformSettings = null;
    private EditorShowState showState = null;
    private HistoryState historyState = null;
    private EditorLoadSettings loadSettings = null;
    private UiStateMenu menuState = null;
    private LayerListSettings layerListSettings = null;
    private UiState uiState = null;

    /**
     * Turns a menu id string into the integer index the state manager keeps for it; a
     * NullPointerException follows if applyState has not run yet.
     */
    protected int lookupIndex(String menuId) {
        return stateManager.resolveId(menuId);
    }

    @Override
    public void applyState(StateManager2 stateManager, boolean[] flags) {
        // Later calls replace the manager, but state models already cached in fields stay as they
        // are.
        this.stateManager = stateManager;
        this.flags = flags;
    }

    protected HistoryState getHistoryState() {
        // The lookup runs only while the field is null, so the first call fetches the model and
        // later calls return the cached one.
        if (historyState == null) {
            historyState = stateManager.getStateModel(HistoryState.class);
        }

        return historyState;
    }

    protected UiStateMenu getMenuState() {
        // Same lazy caching as getHistoryState: the menu state is fetched once and then reused.
        if (menuState == null) {
            menuState = stateManager.getStateModel(UiStateMenu.class);
        }

        return menuState;
    }
}
