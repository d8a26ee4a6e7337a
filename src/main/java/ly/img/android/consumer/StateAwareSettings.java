/*
 * An abstract settings base that is also a weak-reference list of objects; applyState binds it to
 * a state manager, and the getters fetch state models from that manager on first use and cache
 * them. applyState must run before lookupId or any getter, because they call through stateManager.
 */
package ly.img.android.consumer;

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
import ly.img.android.pesdk.util.WeakRefList;

public abstract class StateAwareSettings extends WeakRefList<Object> implements ObjectCollection {
    private StateManager2 stateManager;

    /**
     * Holds the same array passed to applyState, not a copy, so later writes by either side are
     * seen by both.
     */
    protected boolean[] enabledFlags;

    private EditorShowState showState = null;
    private ProgressState progressState = null;
    private HistoryState historyState = null;
    private EditorLoadSettings loadSettings = null;
    private AssetConfig assetConfig = null;
    private EditorSaveSettings saveSettings = null;
    private ColorPipetteState pipetteState = null;
    private LayerListSettings layerListSettings = null;
    private TransformSettings transformSettings = null;

    /**
     * Delegates to the bound manager's resolveId; a NullPointerException results if applyState has
     * not run yet.
     */
    protected int lookupId(String propertyString) {
        return stateManager.resolveId(propertyString);
    }

    /**
     * Cached state models are not cleared here, so binding a second manager leaves earlier fetched
     * models in place.
     */
    @Override
    public void applyState(StateManager2 stateManager, boolean[] enabledFlags) {
        this.stateManager = stateManager;
        this.enabledFlags = enabledFlags;
    }

    protected EditorLoadSettings getLoadSettings() {
        // The null check doubles as the "not yet fetched" marker, so a null from getStateModel is
        // requested again on the next call.
        if (loadSettings == null) {
            loadSettings = stateManager.getStateModel(EditorLoadSettings.class);
        }
        return loadSettings;
    }

    protected LayerListSettings getLayerListSettings() {
        if (layerListSettings == null) {
            layerListSettings = stateManager.getStateModel(LayerListSettings.class);
        }
        return layerListSettings;
    }

    protected TransformSettings getTransformSettings() {
        if (transformSettings == null) {
            transformSettings = stateManager.getStateModel(TransformSettings.class);
        }
        return transformSettings;
    }

    protected EditorShowState getShowState() {
        if (showState == null) {
            showState = stateManager.getStateModel(EditorShowState.class);
        }
        return showState;
    }

}
