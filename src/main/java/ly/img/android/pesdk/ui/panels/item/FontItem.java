/*
 * Panel item for a font choice, identified by its item key and a title string, and drawn with a
 * font view holder and layout. It stores and reports its enabled flag itself. Equality and hashing
 * depend only on the item key, so two items with the same key are treated as the same font.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.text.TextResources;
import ly.img.android.pesdk.ui.viewholder.FontViewHolder;

public class FontItem extends PanelItem {

  public static final Creator<FontItem> CREATOR = new Creator<FontItem>() {
    public FontItem createFromParcel(Parcel in) {
      return new FontItem(in);
    }

    public FontItem[] newArray(int size) {
      return new FontItem[size];
    }
  };

  protected FontItem(Parcel in) {
    super(in);
  }

  public FontItem(String itemKey, String title) {
    super(itemKey, title);
  }

  @Override
  public void setEnabled(boolean isEnabled) {
    // Writes the inherited enabled field directly.
    this.enabled = isEnabled;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public Class<? extends OptionAdapter.OptionViewHolder> getViewHolderClass() {
    return FontViewHolder.class;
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
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    FontItem fontItem = (FontItem) o;

    // Only the key is compared, and two null keys count as equal; because of the getClass check, a
    // FontItem and a subclass instance with the same key are not equal.
    return itemKey != null ? itemKey.equals(fontItem.itemKey) : fontItem.itemKey == null;
  }

  @Override
  public int getLayoutResId() {
    return TextResources.Layouts.imgly_list_item_font;
  }

  @Override
  public int hashCode() {
    // Agrees with equals: equal keys give equal hashes, and a null key hashes to 0.
    return itemKey != null ? itemKey.hashCode() : 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // No extra fields, so the parent's parcel data is complete.
    super.writeToParcel(dest, flags);
  }
}
