/*
 * Connects the shared color-picking panel to the tint color of the selected image sticker,
 * offering colors from UiConfigSticker. getColor and setColor each look up the selected layer
 * afresh, so a change of selection takes effect at once. When the selection is not an image
 * sticker, reads give 0 and writes are dropped.
 */
package ly.img.android.pesdk.ui.panels;

import android.support.annotation.Keep;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.panels.item.ColorItem;

public class ColorOptionStickerTintToolPanel extends ColorOptionToolPanel {

  private LayerListSettings layerListSettings;
  private UiConfigSticker uiConfig;

  @Keep
  public ColorOptionStickerTintToolPanel(StateManager2 stateHandler) {
    super(stateHandler);
    layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
    uiConfig = stateHandler.getSettingsModel(UiConfigSticker.class);
  }

  /**
   * Returns null when the selected layer is null or is not an image sticker.
   */
  private ImageStickerLayerSettings getImageSticker() {
    LayerListSettings.LayerSettings layer = layerListSettings.getSelectedLayer();
    return layer instanceof ImageStickerLayerSettings ? (ImageStickerLayerSettings) layer : null;
  }

  @Override
  public int getColor() {
    ImageStickerLayerSettings sticker = getImageSticker();
    if (sticker != null) {
      return sticker.getTintColor();
    }
    return 0;
  }

  @Override
  public ArrayList<ColorItem> getColorList() {
    return uiConfig.getColorItems();
  }

  @Override
  protected int getHistoryLevel() {
    // Changes are recorded at history level 2.
    return 2;
  }

  @Override
  protected Class<? extends Settings>[] getHistorySettings() {
    // History covers the whole layer list, since the tint color lives on a layer inside it.
    return new Class[]{
        LayerListSettings.class,
    };
  }

  @Override
  public void setColor(int color) {
    ImageStickerLayerSettings sticker = getImageSticker();
    // With no image sticker selected the pick is discarded.
    if (sticker != null) {
      sticker.setTintColor(color);
    }
  }
}
