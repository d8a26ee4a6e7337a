/*
 * Connects the shared color-picking panel to the brush. The current color and each pick go
 * straight to BrushSettings, and the offered colors come from UiConfigBrush. Both models are
 * fetched once, in the constructor, from the state manager.
 */
package ly.img.android.pesdk.ui.panels;

import android.support.annotation.Keep;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.panels.item.ColorItem;

public class ColorOptionBrushToolPanel extends ColorOptionToolPanel {

  private BrushSettings brushSettings;
  private UiConfigBrush uiConfig;

  @Keep
  public ColorOptionBrushToolPanel(StateManager2 stateManagerHandler) {
    super(stateManagerHandler);
    brushSettings = stateManagerHandler.getSettingsModel(BrushSettings.class);
    uiConfig = stateManagerHandler.getSettingsModel(UiConfigBrush.class);
  }

  @Override
  public int getColor() {
    return brushSettings.getColor();
  }

  @Override
  public ArrayList<ColorItem> getColorList() {
    return uiConfig.getColors();
  }

  @Override
  protected int getHistoryLevel() {
    // Changes from this panel are recorded at history level 2, covering the BrushSettings listed
    // below.
    return 2;
  }

  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{
        BrushSettings.class,
    };
  }

  /**
   * Writes the pick directly with no check, since BrushSettings always exists here.
   */
  @Override
  public void setColor(int color) {
    brushSettings.setColor(color);
  }
}
