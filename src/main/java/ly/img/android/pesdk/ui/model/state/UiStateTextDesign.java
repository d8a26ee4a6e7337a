/*
 * Holds the text design name and color. Each getter fills an unset field from the
 * UiConfigTextDesign fetched in attach and caches it, and the setters return this for chaining.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;

/**
 * Holds the current text design tool state, falling back to the {@link UiConfigTextDesign} defaults.
 */
public class UiStateTextDesign extends StateModel {
  /**
   * This is set only in attach, so getters called before attach on unset fields throw
   * NullPointerException.
   */
  private UiConfigTextDesign config = null;
  private String designName = null;
  private Integer color = null;

  public String getDesignName() {
    if (designName == null) {
      designName = config.getDefaultTextDesign();
    }
    return designName;
  }

  public UiStateTextDesign setColor(Integer color) {
    // A null argument makes the next getColor fall back to the config default.
    this.color = color;
    return this;
  }

  public UiStateTextDesign setDesignName(String designName) {
    this.designName = designName;
    return this;
  }

  @Override
  protected void attach(StateManager2 stateManager) {
    config = stateManager.getSettings(UiConfigTextDesign.class);
  }

  public int getColor() {
    if (color == null) {
      color = config.getDefaultTextColor();
    }
    return color;
  }
}
