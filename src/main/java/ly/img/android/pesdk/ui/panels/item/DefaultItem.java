package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter.OptionViewHolder;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

/**
 * This item model is a minimalistic example of an {@link BaseItem}. The item does nothing else but holds a title for
 * the {@link DefaultViewHolder}.
 * It can be also be used with an key and an {@link ImageSource}.
 */
public class DefaultItem extends PanelItem {
  public static final Parcelable.Creator<DefaultItem> CREATOR = new Parcelable.Creator<DefaultItem>() {
    @Override
    public DefaultItem createFromParcel(Parcel parcel) {
      // Rebuilds through the Parcel constructor, which reads only what PanelItem wrote.
      return new DefaultItem(parcel);
    }

    @Override
    public DefaultItem[] newArray(int i) {
      return new DefaultItem[i];
    }
  };


  /**
   * Constructor
   *
   * @param itemKey    The key of the item
   * @param titleResID A String resource for a title
   * @param imageSource An ImageSource for this item
   */
  public DefaultItem(String itemKey, int titleResID, ImageSource imageSource) {
    super(itemKey, titleResID, imageSource);
  }

  protected DefaultItem(Parcel in) {
    super(in);
  }

  @Override
  public Class<? extends OptionViewHolder> getViewHolderClass() {
    // Returns the same holder as BaseItem.
    return DefaultViewHolder.class;
  }

  @Override
  public boolean isSelectable() {
    // Never selectable, unlike most PanelItem subclasses here.
    return false;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // No extra fields, so the Parcel constructor reads only the title, image source and key.
    super.writeToParcel(parcel, i);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_tool;
  }
}
