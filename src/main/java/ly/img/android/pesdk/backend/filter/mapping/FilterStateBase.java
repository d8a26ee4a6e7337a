/*
 * Abstract base that keeps the StateManager2 and flag array passed to applyState and resolves
 * string ids through that manager. Subclasses read the protected flags directly. The private state
 * fields below start as null, and nothing in this class assigns them.
 */
package ly.img.android.pesdk.backend.filter.mapping;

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
import ly.img.android.pesdk.util.WeakRefList;

public abstract class FilterStateBase extends WeakRefList<Object>
    implements ObjectCollection {

  /**
   * This is the caller's array itself, not a copy, so writes made on either side are seen by both.
   */
  protected boolean[] flags;
  private StateManager2 stateManager;

  private EditorShowState editorShowState = null;
  private ProgressState progressState = null;
  private HistoryState historyState = null;
  private EditorLoadSettings editorLoadSettings = null;
  private AssetConfig assetConfig = null;
  private EditorSaveSettings editorSaveSettings = null;
  private ColorPipetteState colorPipetteState = null;
  private LayerListSettings layerListSettings = null;
  private TransformSettings transformSettings = null;
  private FilterSettings filterSettings = null;


  /**
   * Delegates to the manager stored by applyState. If called before applyState, stateManager is
   * still null and this throws NullPointerException.
   */
  protected int lookupId(String id) {
    return stateManager.resolveId(id);
  }

  /**
   * Stores only the two arguments and fills none of the state fields, so they remain null after
   * this call.
   */
  @Override
  public void applyState(StateManager2 stateManager, boolean[] flags) {
    this.stateManager = stateManager;
    this.flags = flags;
  }

}
