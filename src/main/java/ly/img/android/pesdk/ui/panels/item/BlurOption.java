/*
 * Option item for the blur panel that keeps the inherited option behaviour but changes which modes
 * can be selected and always allows highlighting.
 */
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.frame.ResourceIds;

public class BlurOption extends OptionItem {
  public BlurOption(int mode, int thumbnail, ImageSource imageResource) {
    super(mode, thumbnail, imageResource);
  }

  @Override
  public boolean isSelectable() {
    // Only modes 3 and 4 count as selectable; every other mode can still be highlighted but not
    // selected.
    return mode == 4 || mode == 3;
  }

  @Override
  public boolean isHighlightable() {
    return true;
  }

  @Override
  public int getLayoutResId() {
    return ResourceIds.LayoutIds.imgly_list_item_option;
  }
}
