package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;

/**
 * The Model to identify an Brush-Mode button inside of an option list.
 */
public class BrushOptionItem extends OptionItem {
  public static final Parcelable.Creator<BrushOptionItem> CREATOR = null;

  /**
   * Constructor.
   *
   * @param titleResID      The string resource for the title of the {@link BrushOptionItem}'s
   * @param compareIdentity The identity of the brush mode
   */
  public BrushOptionItem(int titleResID, int compareIdentity) {
    super(titleResID, compareIdentity);
  }

  public BrushOptionItem(int titleResID, int compareIdentity, ImageSource imageSource) {
    super(titleResID, compareIdentity, imageSource);
  }

  /**
   * All items except of mode 6 are selectable.
   *
   * @return false for mode 6, true otherwise
   */
  @Override
  public boolean isSelectable() {
    switch (getMode()) {
      case 6:
        return false;
      default:
        return true;
    }
  }

  /**
   * @return Always true.
   */
  @Override
  public boolean hasImageResource() {
    // True regardless of any image source; BrushColorItem overrides it back to false.
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int getLayoutResId() {
    // Shared by all brush options, including color items.
    return R.layout.imgly_list_item_option;
  }
}
