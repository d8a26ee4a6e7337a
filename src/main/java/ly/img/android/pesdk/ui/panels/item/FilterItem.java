package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.ui.adapter.OptionAdapter.OptionViewHolder;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

/**
 * A model for the {@link ImageFilterViewHolder} to identify an ImageFilter in the FilterPanel.
 *
 * @see ImageFilterViewHolder
 */
public class FilterItem extends PanelItem {

  /**
   * Constructor
   *
   * @param itemKey  The key of the filter.
   * @param titleRes The title ressource of the filter.
   */
  public FilterItem(String itemKey, int titleRes) {
    super(itemKey, titleRes);
  }

  @Override
  public int getLayoutResId(String flavor) {
    // The flavor must not be null. The folder subitem flavor gets its own layout, and every other
    // flavor falls back to the default filter layout.
    if (flavor.equals("FLAVOR_OPTION_LIST_FOLDER_SUBITEM")) {
      return R.layout.imgly_list_item_filter_folder_subitem;
    } else {
      return R.layout.imgly_list_item_filter;
    }
  }

  @Override
  public Class<? extends OptionViewHolder> getViewHolderClass() {
    return ImageFilterViewHolder.class;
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
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
  }

  protected FilterItem(Parcel in) {
    super(in);
  }

  /**
   * The default layout ressource of the FilterItem.
   *
   * @return default layout ressource
   */
  @Override
  public int getLayoutResId() {
    // Same layout as the non-folder branch of getLayoutResId(String).
    return R.layout.imgly_list_item_filter;
  }

  /**
   * Parcelable Interface
   */
  public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {
    @Override
    public FilterItem createFromParcel(Parcel parcel) {
      // Rebuilds through the Parcel constructor; the parcel holds only PanelItem's title, image
      // source and key.
      return new FilterItem(parcel);
    }

    @Override
    public FilterItem[] newArray(int i) {
      return new FilterItem[i];
    }
  };

}
