package ly.img.android.pesdk.backend.adjustment.operation;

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
import ly.img.android.pesdk.util.WeakRefList;

/**
 * {@link ObjectCollection ObjectCollection} based on a {@link WeakRefList WeakRefList}
 * that keeps the state manager and the flags passed to it.
 */
public abstract class AbstractAdjustmentOperation extends WeakRefList<Object>
    implements ObjectCollection {

  //MARK Predefined properties

  private EditorShowState editorShowState = null;
  private ProgressState progressState = null;
  private HistoryState historyState = null;
  private EditorLoadSettings editorLoadSettings = null;
  private AssetConfig assetConfig = null;
  private EditorSaveSettings editorSaveSettings = null;
  private ColorPipetteState colorPipetteState = null;
  private ColorAdjustmentSettings colorAdjustmentSettings = null;
  private LayerListSettings layerListSettings = null;
  private TransformSettings transformSettings = null;

  /**
   * Flags set by {@link #applyState(StateManager2, boolean[])}.
   */
  protected boolean[] enabledFlags;

  /**
   * Null until applyState runs; getIndex depends on it being set.
   */
  private StateManager2 stateManager;

  /**
   * {@inheritDoc}
   */
  @Override
  public void applyState(StateManager2 stateManager, boolean[] enabledFlags) {
    // Both values are replaced on every call. The flags array is kept by reference, so later edits
    // by the caller show through enabledFlags.
    this.stateManager = stateManager;
    this.enabledFlags = enabledFlags;
  }

  /**
   * Returns the index the state manager holds for the given name.
   */
  protected int getIndex(String className) {
    // Throws NullPointerException if applyState has not run yet. The lookup is by class name as a
    // string.
    return stateManager.resolveId(className);
  }
}
