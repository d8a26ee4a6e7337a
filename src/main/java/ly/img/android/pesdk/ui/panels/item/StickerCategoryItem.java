/*
 * Panel item for a sticker category that holds its stickers in an ObservableList. The constructors
 * fill the list either from a plain ArrayList or from a parcel, and fall back to an empty list
 * when the parcel holds none. Equality and hashing depend only on the sticker list, so the key and
 * image do not affect them. getStickers hands out the item's own list.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import java.util.ArrayList;

import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;
import ly.img.android.pesdk.ui.sticker.StickerResources;
import ly.img.android.pesdk.util.ObservableList;

public class StickerCategoryItem extends PanelItem {


  public static final Creator<StickerCategoryItem> CREATOR = new Creator<StickerCategoryItem>() {
    public StickerCategoryItem createFromParcel(Parcel in) {
      return new StickerCategoryItem(in);
    }

    public StickerCategoryItem[] newArray(int size) {
      return new StickerCategoryItem[size];
    }
  };
  /**
   * Never null; both constructors assign a list.
   */
  protected final ObservableList<StickerItem> stickers;

  protected StickerCategoryItem(Parcel in) {
    super(in);
    ObservableList<StickerItem> p = ObservableList.readFromParcel(in, StickerItem.class.getClassLoader());
    // Falls back to an empty list so callers can use stickers without a null check.
    stickers = p == null ? new ObservableList<StickerItem>() : p;
  }

  public StickerCategoryItem(String thumbnailPath, int imageResource, ImageSource imageSource, ArrayList<StickerItem> stickers) {
    super(thumbnailPath, imageResource, imageSource);
    this.stickers = new ObservableList<>();
    // Copies the given stickers into a new observable list owned by this item.
    this.stickers.replaceContents(stickers);
  }

  @Override
  public boolean equals(Object o) {
    // Two categories with different thumbnails but equal sticker lists are equal.
    return o instanceof StickerCategoryItem
      && stickers.equals(((StickerCategoryItem) o).stickers);
  }

  @Override
  public int hashCode() {
    // Agrees with equals by hashing only the sticker list.
    return stickers.hashCode();
  }

  @Override
  @Deprecated
  public <T extends IdentifiedConfig> T resolveModel(AssetList<T> assetList) {
    // Passes straight through to the parent.
    return super.resolveModel(assetList);
  }

  @Override
  public int getLayoutResId() {
    return StickerResources.Layouts.imgly_list_item_sticker_category;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  public ArrayList<StickerItem> getStickers() {
    // Returns the live list, so changes made through it change this category's stickers.
    return stickers;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flag) {
    super.writeToParcel(out, flag);
    // Written after the parent's fields, matching the read order in the Parcel constructor.
    out.writeList(stickers);
  }
}
