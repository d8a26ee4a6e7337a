/*
 * Panel item for an overlay choice, built from a key, an image resource id and an image source. It
 * is drawn with an overlay view holder and the overlay list layout. All state and parcel data come
 * from PanelItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.overlay.OverlayResources;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;

public class OverlayItem extends PanelItem {


  public static final Creator<OverlayItem> CREATOR = new Creator<OverlayItem>() {
    @Override
    public OverlayItem createFromParcel(Parcel in) {
      return new OverlayItem(in);
    }

    @Override
    public OverlayItem[] newArray(int size) {
      return new OverlayItem[size];
    }
  };

  protected OverlayItem(Parcel in) {
    super(in);
  }

  /**
   * The first argument, named thumbnailPath, is passed to PanelItem as the item key.
   */
  public OverlayItem(String thumbnailPath, int imageResource, ImageSource imageSource) {
    super(thumbnailPath, imageResource, imageSource);
  }

  @Override
  public Class<? extends OptionAdapter.OptionViewHolder> getViewHolderClass() {
    // The overlay view holder binds this item instead of the default holder.
    return OverlayViewHolder.class;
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
  public int getLayoutResId() {
    return OverlayResources.Layouts.imgly_list_item_overlay;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // No own fields, so the parent's parcel data is enough.
    super.writeToParcel(dest, flags);
  }
}
