package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateModel;

/**
 * This Model represent The current state the sticker tools.
 */
public class UiStateSticker extends StateModel<UiStateSticker.StickerAction> {

  /**
   * Starts at 0. The setter accepts any int without a range check and sends no
   * SELECTED_CATEGORY_CHANGED event.
   */
  private int selectedCategory = 0;

  public UiStateSticker() {
    super(StickerAction.class);
  }

  /**
   * @return the index of the selected category
   */
  public int getSelectedCategory() {
    return selectedCategory;
  }

  public void setSelectedCategory(int categoryIndex) {
    this.selectedCategory = categoryIndex;
  }

  /**
   * Events of the sticker UI state.
   */
  public enum StickerAction {
    SELECTED_CATEGORY_CHANGED
  }

}
