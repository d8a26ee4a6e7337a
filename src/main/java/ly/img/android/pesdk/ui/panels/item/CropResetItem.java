/*
 * Defines the crop-list entry that resets the crop, using the key "imgly_crop_reset", the reset
 * title and the reset icon, and reports itself as not selectable. Parcel handling passes straight
 * through CropItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;

/**
 * This item modal represents an instruction to reset the crop.
 */
public class CropResetItem extends CropItem {
  public static final Parcelable.Creator<CropResetItem> CREATOR = new Parcelable.Creator<CropResetItem>() {
    @Override
    public CropResetItem createFromParcel(Parcel parcel) {
      return new CropResetItem(parcel);
    }

    @Override
    public CropResetItem[] newArray(int i) {
      return new CropResetItem[i];
    }
  };

  /**
   * Default constructor
   */
  public CropResetItem() {
    super(
        "imgly_crop_reset",
        R.string.pesdk_transform_button_resetCrop,
        ImageSource.create(R.drawable.imgly_icon_reset)
    );
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
  }

  protected CropResetItem(Parcel in) {
    // Reads nothing beyond what CropItem writes, since this class adds no fields.
    super(in);
  }
}
