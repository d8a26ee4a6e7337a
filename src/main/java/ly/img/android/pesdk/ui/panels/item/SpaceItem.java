/*
 * Non-selectable gap item for option lists whose size is given in dp. The dp value is turned into
 * pixels using the display density read when the object is created. The item has mode -1, uses the
 * spacer view holder and layout, and has identity equality.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder;

public class SpaceItem extends OptionItem {

  public static final Creator<SpaceItem> CREATOR = new Creator<SpaceItem>() {
    public SpaceItem createFromParcel(Parcel in) {
      return new SpaceItem(in);
    }

    public SpaceItem[] newArray(int size) {
      return new SpaceItem[size];
    }
  };
  private int dp = 1;
  /**
   * Taken from PesdkApi resources when the instance is created, so creating an instance requires
   * those resources to be available.
   */
  private float density = PesdkApi.getResources().getDisplayMetrics().density;

  public SpaceItem(int dp) {
    // Mode -1 marks this as a spacer, not a real option.
    super(-1);
    this.dp = dp;
  }

  protected SpaceItem(Parcel in) {
    super(in);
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

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_space;
  }

  public int getPixelSize() {
    // Rounds to the nearest pixel; for example, 8 dp at density 2.75 gives 22.
    return Math.round(dp * density);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
