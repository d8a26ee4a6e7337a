/*
 * Connects the shared color-picking panel to the text color of the selected text layer, offering
 * colors from UiConfigText. Each pick is stored in UiStateText and, when a text layer is selected,
 * also written into that layer's config. Reads come from the selected layer only and give 0
 * without one.
 */
package ly.img.android.pesdk.ui.panels;

import android.support.annotation.Keep;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.item.ColorItem;

public class ColorOptionTextForegroundToolPanel extends ColorOptionToolPanel {

  private UiStateText uiStateText;
  private LayerListSettings layerListSettings;
  private UiConfigText textConfig;

  @Keep
  public ColorOptionTextForegroundToolPanel(StateManager2 stateHandler) {
    super(stateHandler);
    uiStateText = stateHandler.getStateModel(UiStateText.class);
    layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
    textConfig = stateHandler.getSettingsModel(UiConfigText.class);
  }

  /**
   * Returns null unless the selected layer is a text layer.
   */
  private TextLayerSettings getTextLayer() {
    LayerListSettings.LayerSettings sticker = layerListSettings.getSelectedLayer();
    return sticker instanceof TextLayerSettings ? (TextLayerSettings) sticker : null;
  }

  @Override
  public int getColor() {
    TextLayerSettings sticker = getTextLayer();
    if (sticker != null) {
      return sticker.getConfig().getColor();
    }
    // 0 when no text layer is selected, even if UiStateText holds a color.
    return 0;
  }

  @Override
  public ArrayList<ColorItem> getColorList() {
    return textConfig.getTextColorList();
  }

  @Override
  protected int getHistoryLevel() {
    // Changes are recorded at history level 2, covering the layer list below.
    return 2;
  }

  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    return new Class[]{
        LayerListSettings.class,
    };
  }

  @Override
  public void setColor(int color) {
    // Stored before the layer check, so it is kept even when no text layer is selected.
    uiStateText.setColor(color);
    TextLayerSettings sticker = getTextLayer();
    if (sticker != null) {
      sticker.getConfig().setColor(color);
      // The config object is changed in place, so markConfigChanged is called to report the
      // change.
      sticker.markConfigChanged();
    }
  }
}
