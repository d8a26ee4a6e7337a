/*
 * Panel item for a single sticker, built from a key, an image resource id and an image source. It
 * uses the sticker list layout and reports itself as not selectable. All state and parcel data
 * come from PanelItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.sticker.StickerResources;

public class StickerItem extends PanelItem {

  public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
    public StickerItem createFromParcel(Parcel in) {
      return new StickerItem(in);
    }

    public StickerItem[] newArray(int size) {
      return new StickerItem[size];
    }
  };

  protected StickerItem(Parcel in) {
    super(in);
  }

  /**
   * The first argument, named thumbnailPath, is passed as the item key.
   */
  public StickerItem(String thumbnailPath, int imageResource, ImageSource imageSource) {
    super(thumbnailPath, imageResource, imageSource);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean isSelectable() {
    // Stickers in this list are not held as the selected entry.
    return false;
  }

  @Override
  public int getLayoutResId() {
    return StickerResources.Layouts.imgly_list_item_sticker;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Adds no fields beyond the parent's.
    super.writeToParcel(dest, flags);
  }
}
