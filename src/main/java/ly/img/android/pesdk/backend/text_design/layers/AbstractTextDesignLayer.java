/*
 * Base for text design layers that holds the state manager and flag array handed in by applyState
 * and reads state models through that manager on demand. applyState must run before resolveId or
 * getTransformSettings, because both read the stored manager. The class is also a weak-reference
 * list of objects, inherited from its superclass.
 */
package ly.img.android.pesdk.backend.text_design.layers;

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
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.WeakRefList;

public abstract class AbstractTextDesignLayer extends WeakRefList<Object> implements ObjectCollection {

  /**
   * Null until applyState runs, so an earlier call to resolveId or getTransformSettings fails with
   * a NullPointerException.
   */
  private StateManager2 stateManager;

  /**
   * Kept exactly as passed to applyState and left for subclasses to read.
   */
  protected boolean[] stateFlags;

  private EditorShowState editorShowState      = null;
  private ProgressState   progressState        = null;
  private HistoryState    historyState         = null;
  private EditorLoadSettings loadSettings         = null;
  private TextLayerSettings textLayerSettings = null;
  private AssetConfig     assetConfig          = null;
  private EditorSaveSettings saveSettings         = null;
  private ColorPipetteState  colorPipetteState    = null;
  private LayerListSettings  layerListSettings    = null;
  private TransformSettings  transformSettings    = null;

  private TextDesignLayerSettings textDesignSettings = null;


  /**
   * Delegates to the bound state manager to turn a saved UUID string into an int id.
   */
  protected int resolveId(String savedUuid) {
    return stateManager.resolveId(savedUuid);
  }

  @Override
  public void applyState(StateManager2 stateManager, boolean[] stateFlags) {
    this.stateManager = stateManager;
    this.stateFlags = stateFlags;
  }

  /**
   * Looks TransformSettings up once and caches it; later calls return the cached model even if
   * applyState later binds a different state manager.
   */
  protected TransformSettings getTransformSettings() {
    if (transformSettings == null) {
      transformSettings = stateManager.getStateModel(TransformSettings.class);
    }
    return transformSettings;
  }


}
