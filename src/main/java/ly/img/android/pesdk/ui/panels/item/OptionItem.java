/*
 * Base option entry for option lists, adding an integer mode to the title and image handled by
 * BaseItem. Its constructors take a title as a resource id or a string, with or without an image
 * source, and each one stores the mode after the parent is built. The mode is written after the
 * parent's parcel fields and read back in the same order. Equality is by identity only.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

public class OptionItem extends BaseItem {

  public static final Creator<OptionItem> CREATOR = new Creator<OptionItem>() {
    public OptionItem createFromParcel(Parcel in) {
      return new OptionItem(in);
    }

    public OptionItem[] newArray(int size) {
      return new OptionItem[size];
    }
  };

  /**
   * The mode of the option
   */
  protected int mode;


  /**
   * Title as a string resource id plus an image source.
   */
  public OptionItem(int mode, int title, ImageSource imageSource) {
    super(title, imageSource);
    this.mode = mode;
  }

  /**
   * Title only, no image.
   */
  public OptionItem(int mode, int title) {
    super(title);
    this.mode = mode;
  }

  public OptionItem(int mode) {
    super();
    this.mode = mode;
  }

  /**
   * Same as the first constructor, but the title is a plain string.
   */
  public OptionItem(int mode, String title, ImageSource imageSource) {
    super(title, imageSource);
    this.mode = mode;
  }

  /**
   * Read constructor. Called in the constructor of its sons
   *
   * @param in to read parcel
   */
  protected OptionItem(Parcel in) {
    super(in);
    // Read after the parent's fields, matching writeToParcel, which writes the mode last.
    mode = in.readInt();
  }


  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public Class<? extends OptionAdapter.OptionViewHolder> getViewHolderClass() {
    return DefaultViewHolder.class;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_option;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  public int getMode() {
    return mode;
  }

  @Override
  public void writeToParcel(Parcel out, int flag) {
    super.writeToParcel(out, flag);
    out.writeInt(mode);
  }

  @Override
  public boolean equals(Object o) {
    // Identity only; two options with the same mode and title are still not equal.
    return o == this;
  }
}
