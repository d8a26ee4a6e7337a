/*
 * Variant of the font item that renders a larger preview, using its own view holder and the big
 * font layout. Key, title, enabled state and parcel format all come from FontItem. Because
 * FontItem's equals checks the exact class, a preview item is never equal to a plain FontItem with
 * the same key.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.text.TextResources;
import ly.img.android.pesdk.ui.viewholder.FontPreviewViewHolder;

public class FontPreviewItem extends FontItem {

  public static final Creator<FontPreviewItem> CREATOR = new Creator<FontPreviewItem>() {
    public FontPreviewItem createFromParcel(Parcel in) {
      return new FontPreviewItem(in);
    }

    public FontPreviewItem[] newArray(int size) {
      return new FontPreviewItem[size];
    }
  };

  protected FontPreviewItem(Parcel in) {
    super(in);
  }

  public FontPreviewItem(String itemKey, String title) {
    super(itemKey, title);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Class<? extends OptionAdapter.OptionViewHolder> getViewHolderClass() {
    // Swapping the view holder and layout is what separates this from a plain FontItem.
    return FontPreviewViewHolder.class;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public int getLayoutResId() {
    // The big layout variant, in contrast to FontItem's regular font layout.
    return TextResources.Layouts.imgly_list_item_font_big;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Adds no fields, so the inherited parcel data is complete.
    super.writeToParcel(dest, flags);
  }
}
