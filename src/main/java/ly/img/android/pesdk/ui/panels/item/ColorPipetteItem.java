package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.config.ColorConfig;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter.OptionViewHolder;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

/**
 * The color pipette item holds the color that was picked with the dropper.
 *
 * @see PipetteColor
 */
public class ColorPipetteItem extends ColorItem {
  public static final Parcelable.Creator<ColorPipetteItem> CREATOR = new Parcelable.Creator<ColorPipetteItem>() {
    @Override
    public ColorPipetteItem createFromParcel(Parcel source) {
      return new ColorPipetteItem(source);
    }

    @Override
    public ColorPipetteItem[] newArray(int size) {
      return new ColorPipetteItem[size];
    }
  };

  /**
   * -1 marks that no pick was made; see hasPick.
   */
  private float pickX = -1;
  private float pickY = -1;
  /**
   * Field initializers run after super(...), so the model set by ColorItem is already present for
   * this cast.
   */
  private PipetteColor pipetteColor = (PipetteColor) super.getColorModel();

  /**
   * Default Constructor. This will create a new dropper item.
   *
   * @param title The title resource of the pipette
   */
  public ColorPipetteItem(int title) {
    // The constructor color is only passed to ColorConfig. getColor() reports colorValue, which
    // stays 0 until setColor is called.
    super(title, new PipetteColor(0));
  }

  protected ColorPipetteItem(Parcel in) {
    // The pick coordinates are not in the parcel, so a restored item keeps the -1 defaults and has
    // no pick.
    super(in);
  }

  /**
   * Set the x coordinate of the color under the dropper.
   *
   * @param pickX The x coordinate of the color
   */
  public void setPickX(float pickX) {
    this.pickX = pickX;
  }

  public void setColor(int color) {
    // Updates the shared model, so getColorModel() and the thumbnail reflect it at once.
    pipetteColor.setColorValue(color);
  }

  @Override
  public Bitmap getThumbnail(int height) {
    int color = pipetteColor.getColor();
    return Bitmap.createBitmap(new int[]{color, color}, 1, 1, Bitmap.Config.ARGB_8888);
  }

  @Override
  public Class<? extends OptionViewHolder> getViewHolderClass() {
    return ColorViewHolder.class;
  }

  /**
   * Set the y coordinate of the color under the dropper.
   *
   * @param pickY The y coordinate of the color
   */
  public void setPickY(float pickY) {
    this.pickY = pickY;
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
    return R.layout.imgly_list_item_color_pipette;
  }

  /**
   * Return the {@link PipetteColor} model.
   *
   * @return The {@link PipetteColor} model
   */
  @Override
  public PipetteColor getColorModel() {
    return pipetteColor;
  }

  /**
   * Return the x coordinate of the color
   *
   * @return The x coordinate of the color
   */
  public float getPickX() {
    return pickX;
  }

  /**
   * Return the y coordinate of the color
   *
   * @return The y coordinate of the color
   */
  public float getPickY() {
    return pickY;
  }

  /**
   * Return true if pickX and pickY are larger than 0. Return false otherwise.
   *
   * @return True if a x and y coordinate was set. False if not
   */
  public boolean hasPick() {
    // A coordinate of exactly 0 also counts as no pick. For example, a pick at (0, 25) returns
    // false.
    return pickX > 0 && pickY > 0;
  }

  /**
   * Return true if the to compared Objects has an equal {@link PipetteColor}.
   *
   * @param o The compared object, have to be an {@link ColorPipetteItem}
   * @return true if the colors are equals
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof ColorPipetteItem) {
      // Compares the pipette models only; the pick coordinates do not matter.
      return pipetteColor.equals(((ColorPipetteItem) o).pipetteColor);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return pipetteColor.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
  }

  /**
   * This inner color model is use inside of an {@link ColorPipetteItem}.
   * It represents the current dropped color.
   */
  public static class PipetteColor extends ColorConfig {
    public static final Parcelable.Creator<PipetteColor> CREATOR = new Parcelable.Creator<PipetteColor>() {
      @Override
      public PipetteColor createFromParcel(Parcel parcel) {
        return new PipetteColor(parcel);
      }

      @Override
      public PipetteColor[] newArray(int i) {
        return new PipetteColor[i];
      }
    };

    private int colorValue;

    protected PipetteColor(int thumbnailColor) {
      super(thumbnailColor);
    }

    protected PipetteColor(Parcel in) {
      super(in);
      colorValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(colorValue);
    }

    @Override
    public int getColor() {
      // Overrides the color given to the constructor with the picked value.
      return colorValue;
    }

    /**
     * Set the color value at the dropped position.
     *
     * @param colorValue The color value
     */
    public void setColorValue(int colorValue) {
      this.colorValue = colorValue;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      // Both the ColorConfig state and the picked value must match.
      if (!super.equals(o)) {
        return false;
      }
      PipetteColor that = (PipetteColor) o;
      return colorValue == that.colorValue;
    }
  }
}
