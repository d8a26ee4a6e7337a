/*
 * Connects the shared color-picking panel to the background color of the selected text layer,
 * offering colors from UiConfigText. Each pick is stored in UiStateText as the secondary color
 * and, when a text layer is selected, also written into that layer's config. Reads come from the
 * selected layer only and give 0 without one.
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

@Keep
public class ColorOptionTextBackgroundToolPanel extends ColorOptionToolPanel {

  public static final String TOOL_ID = "imgly_tool_text_background_color";
  private UiStateText uiStateText;
  private LayerListSettings layerListSettings;
  private UiConfigText textConfig;

  @Keep
  public ColorOptionTextBackgroundToolPanel(StateManager2 stateHandler) {
    super(stateHandler);
    uiStateText = stateHandler.getStateModel(UiStateText.class);
    layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
    textConfig = stateHandler.getSettingsModel(UiConfigText.class);
  }

  /**
   * Returns null unless the selected layer is a text layer.
   */
  private TextLayerSettings getSticker() {
    LayerListSettings.LayerSettings sticker = layerListSettings.getSelectedLayer();
    return sticker instanceof TextLayerSettings ? (TextLayerSettings) sticker : null;
  }

  @Override
  public int getColor() {
    TextLayerSettings sticker = getSticker();
    if (sticker != null) {
      return sticker.getConfig().getBackgroundColor();
    }
    // 0 when no text layer is selected, even if UiStateText holds a secondary color.
    return 0;
  }

  @Override
  public ArrayList<ColorItem> getColorList() {
    return textConfig.getTextBackgroundColorList();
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
    uiStateText.setSecondaryColor(color);
    TextLayerSettings sticker = getSticker();
    if (sticker != null) {
      sticker.getConfig().setBackgroundColor(color);
      // The config object is changed in place, not through a layer setter, so markConfigChanged is
      // called to report the change.
      sticker.markConfigChanged();
    }
  }
}
