/*
 * Non-selectable spacer whose pixel width is a fraction of a value supplied later. The value is
 * scaled by a numerator fixed at construction and a denominator set through setFraction. reset
 * returns to a width of zero until setFraction is called again. It reuses the spacer view holder
 * and layout and has identity equality.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder;

public class SpaceFillItem extends SpaceItem {

  public static final Creator<SpaceFillItem> CREATOR = new Creator<SpaceFillItem>() {
    public SpaceFillItem createFromParcel(Parcel in) {
      return new SpaceFillItem(in);
    }

    public SpaceFillItem[] newArray(int size) {
      return new SpaceFillItem[size];
    }
  };
  /**
   * Multiplier applied to value.
   */
  private int numerator = 1;
  /**
   * Starts at 1, and reset sets it back to 1, so the division is defined by default.
   */
  private int denominator = 1;
  private int value = 0;

  public SpaceFillItem(int numerator) {
    // Mode -1 and a dp of -1 in the parent; getPixelSize below ignores the parent's dp.
    super(-1);
    this.numerator = numerator;
  }

  protected SpaceFillItem(Parcel in) {
    super(in);
  }

  public void setFraction(int value, int denominator) {
    this.value = value;
    this.denominator = denominator;
  }

  @Override
  public Class<? extends OptionAdapter.OptionViewHolder> getViewHolderClass() {
    return SpaceFillViewHolder.class;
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
  public boolean equals(Object o) {
    return this == o;
  }

  public int getNumerator() {
    return numerator;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_space;
  }

  /**
   * With value 0, getPixelSize returns 0 until setFraction supplies a new value.
   */
  public void reset() {
    denominator = 1;
    value = 0;
  }

  @Override
  public int getPixelSize() {
    // Integer math, multiplying before dividing to keep precision: value 300, numerator 2,
    // denominator 3 gives 600 / 3 = 200. A denominator of 0 throws ArithmeticException.
    return value * numerator / denominator;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
