/*
 * Option item whose thumbnail switches between two cached bitmaps of one drawable, chosen by an
 * on/off flag. The constructor sets the initial flag and image, and setToggled changes it later.
 * getThumbnail decodes both states once and then returns the one that matches the flag. The item
 * can be neither selected nor highlighted.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.DrawableState;
import ly.img.android.pesdk.ui.R;

public class ToggleOption extends OptionItem {

  public static final Creator<ToggleOption> CREATOR = new Creator<ToggleOption>() {
    public ToggleOption createFromParcel(Parcel in) {
      return new ToggleOption(in);
    }

    public ToggleOption[] newArray(int size) {
      return new ToggleOption[size];
    }
  };

  /**
   * Decoded on first use and kept, so later calls reuse the bitmaps.
   */
  private Bitmap enabledBitmap = null;
  private Bitmap disabledBitmap = null;
  /**
   * Chooses which cached bitmap getThumbnail returns.
   */
  private boolean enabled = true;

  protected ToggleOption(Parcel in) {
    super(in);
  }

  public ToggleOption(int mode, int resId, boolean enabled) {
    // The title is null; the image comes from the drawable resource.
    super(mode, null, ImageSource.create(resId));
    this.enabled = enabled;
  }

  @Override
  public Bitmap getThumbnail(int size) {
    // The size argument is not used; both bitmaps depend only on the drawable state.
    ImageSource imageSource = ImageSource.create(getImageResourceId());

    // Filled on the first call only; later calls skip decoding.
    if (enabledBitmap == null) {
      enabledBitmap = imageSource.getBitmap(DrawableState.ENABLED_STATE_SET);
    }
    if (disabledBitmap == null) {
      disabledBitmap = imageSource.getBitmap(DrawableState.EMPTY_STATE_SET);
    }
    // true gives the enabled-state bitmap, false gives the bitmap for the empty state set.
    return enabled ? enabledBitmap : disabledBitmap;
  }

  /**
   * Only flips the flag; nothing is decoded again, because both bitmaps are already cached.
   */
  public void setToggled(boolean isEnabled) {
    enabled = isEnabled;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public boolean isHighlightable() {
    // Not highlightable either, unlike BlurOption and FocusOption.
    return false;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_quick_option;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
