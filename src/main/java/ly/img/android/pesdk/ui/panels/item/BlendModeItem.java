package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.ui.adapter.OptionAdapter.OptionViewHolder;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.viewholder.BlendModeViewHolder;

/**
 * This item represents an {@link BlendMode} with an title.
 */
public class BlendModeItem extends PanelItem {
  public static final Parcelable.Creator<BlendModeItem> CREATOR = new Parcelable.Creator<BlendModeItem>() {
    @Override
    public BlendModeItem createFromParcel(Parcel parcel) {
      return new BlendModeItem(parcel);
    }

    @Override
    public BlendModeItem[] newArray(int i) {
      return new BlendModeItem[i];
    }
  };

  protected BlendMode blendMode;

  /**
   * The constructor to create an new BlendModeItem.
   *
   * @param titleResID A string resource id which holds an title for this blend mode.
   * @param blendMode  An blend mode to describe the visual result.
   */
  public BlendModeItem(int titleResID, BlendMode blendMode) {
    // The enum constant name serves as the item key, so blendMode must not be null here.
    super(blendMode.name(), titleResID);
    this.blendMode = blendMode;
  }

  protected BlendModeItem(Parcel in) {
    super(in);
    // Reads the ordinal written last by writeToParcel; -1 stands for a null blend mode. Reordering
    // the BlendMode constants changes what stored parcels decode to.
    int id = in.readInt();
    blendMode = (id == -1) ? null : BlendMode.values()[id];
  }

  @Override
  public Class<? extends OptionViewHolder> getViewHolderClass() {
    return BlendModeViewHolder.class;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BlendModeItem that = (BlendModeItem) o;
    // Compares the blend mode rather than the key, though both come from the same constant.
    return blendMode == that.blendMode;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_blend_mode;
  }

  @Override
  public int hashCode() {
    // Consistent with equals, with 0 for a null blend mode.
    return blendMode != null ? blendMode.hashCode() : 0;
  }

  /**
   * Return the current {@link BlendMode}.
   *
   * @return The blend mode
   */
  public BlendMode getBlendMode() {
    return blendMode;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeInt(blendMode == null ? -1 : blendMode.ordinal());
  }

}
