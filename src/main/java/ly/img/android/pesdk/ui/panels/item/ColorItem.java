package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.config.ColorConfig;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter.OptionViewHolder;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

/**
 * This item represents some color value and can be used with an {@link ColorViewHolder} to create an color option
 * button.
 */
public class ColorItem extends BaseItem {
  public static final Parcelable.Creator<ColorItem> CREATOR = new Parcelable.Creator<ColorItem>() {
    @Override
    public ColorItem createFromParcel(Parcel parcel) {
      return new ColorItem(parcel);
    }

    @Override
    public ColorItem[] newArray(int i) {
      return new ColorItem[i];
    }
  };

  /**
   * Equality, hash and thumbnail all derive from this model, so it must not be null.
   */
  private ColorConfig colorModel;

  /**
   * This constructor create an {@link ColorItem} with given title and {@link ColorConfig} model.
   *
   * @param title      The thumbnail color item title
   * @param colorModel The inner color model of the item.
   */
  public ColorItem(int title, ColorConfig colorModel) {
    // No image source is set; the thumbnail comes from the color.
    super(title);
    this.colorModel = colorModel;
  }

  protected ColorItem(Parcel in) {
    super(in);
    // Read after the BaseItem fields, matching the order in writeToParcel.
    colorModel = in.readParcelable(ColorConfig.class.getClassLoader());
  }

  @Override
  public Bitmap getThumbnail(int height) {
    int color = colorModel.getColor();
    // A 1x1 bitmap in the model's color, whatever the height. A width and height of 1 use only the
    // first array element.
    return Bitmap.createBitmap(new int[]{color, color}, 1, 1, Bitmap.Config.ARGB_8888);
  }

  @Override
  public Class<? extends OptionViewHolder> getViewHolderClass() {
    return ColorViewHolder.class;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  /**
   * The thumbnail is created from the color, so there is no image resource.
   *
   * @return Always false
   */
  @Override
  public boolean hasImageResource() {
    return false;
  }

  @Override
  public Bitmap getDefaultThumbnail() {
    return getThumbnail(1);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_color;
  }

  /**
   * Return true if the to compared Objects has an equal {@link ColorConfig}.
   *
   * @param o The compared object, have to be an {@link ColorItem}
   * @return true if the colors are equals
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof ColorItem) {
      // Only the color models are compared; titles and the enabled state are ignored. Any subclass
      // instance can match as well.
      return colorModel.equals(((ColorItem) o).colorModel);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return colorModel.hashCode();
  }

  /**
   * Return the inner color model.
   *
   * @return The inner color model.
   */
  public ColorConfig getColorModel() {
    return colorModel;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeParcelable(getColorModel(), i);
  }
}
