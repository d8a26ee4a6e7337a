/*
 * Keeps the state manager and the changed-state flag array that applyState hands in, and fetches
 * state models from that manager lazily, caching each one in a field after its first lookup.
 * Subclasses turn a key into an index with getSettingsIndex and read dirtyFlags at that index.
 * applyState must therefore run before any helper or flag read, or stateHandler and dirtyFlags are
 * still null.
 */
package ly.img.android.pesdk.backend.frame.settings;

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
import ly.img.android.pesdk.util.WeakRefList;

/**
 * Provides state model shortcuts for the layer event handlers.
 */
public abstract class FrameLayerBase extends WeakRefList<Object> implements ObjectCollection {
    /**
     * Flags of the changed states exactly as passed to applyState. The array reference is stored,
     * not copied, and is indexed by the ids that getSettingsIndex returns.
     */
    protected boolean[] dirtyFlags;
    private StateManager2 stateHandler;

    /**
     * Model caches: each stays null until its getter first asks the state manager, and from then
     * on the getter returns that same instance.
     */
    private EditorShowState showState = null;
    private ProgressState progressState = null;
    private HistoryState historyState = null;
    private EditorLoadSettings loadSettings = null;
    private AssetConfig assetConfig = null;
    private FrameSettings getFrameSettings = null;
    private EditorSaveSettings saveSettings = null;
    private ColorPipetteState pipetteState = null;
    private LayerListSettings layerListSettings = null;
    private TransformSettings transformSettings = null;

    /**
     * Maps a key such as "TransformSettings_ASPECT" to its position in dirtyFlags through the
     * current state manager.
     */
    protected int getSettingsIndex(String key) {
        return stateHandler.resolveId(key);
    }

    /**
     * Consume the current active {@link StateManager2} to extract the needed {@link ly.img.android.pesdk.backend.model.state.manager.StateModel} instances.
     *
     * @param stateHandler This holds references to all {@link ly.img.android.pesdk.backend.model.state.manager.StateModel} instances.
     * @param blan         an array in which the flags of all changed states are {@code true}.
     */
    @Override
    public void applyState(StateManager2 stateHandler, boolean[] blan) {
        // Replacing the manager does not clear the cached models. Getters keep returning the
        // models fetched from whichever manager was set when each was first requested.
        this.stateHandler = stateHandler;
        this.dirtyFlags = blan;
    }

    protected EditorShowState getEditorShowState() {
        if (showState == null) {
            showState = stateHandler.getStateModel(EditorShowState.class);
        }
        return showState;
    }

    protected AssetConfig getAssetConfig() {
        if (assetConfig == null) {
            assetConfig = stateHandler.getStateModel(AssetConfig.class);
        }
        return assetConfig;
    }

    protected TransformSettings getTransformSettings() {
        if (transformSettings == null) {
            transformSettings = stateHandler.getStateModel(TransformSettings.class);
        }
        return transformSettings;
    }
}
