/*
 * Panel item for a frame choice, built from an item key, an image resource id and an image source.
 * It is drawn with a frame view holder. Its layout depends on the key: the "imgly_frame_none" key
 * gets a dedicated none-frame layout and every other key gets the regular frame layout.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.frame.ResourceIds;
import ly.img.android.pesdk.ui.viewholder.FrameViewHolder;

public class FrameItem extends PanelItem {

  public static final Creator<FrameItem> CREATOR = new Creator<FrameItem>() {
    public FrameItem createFromParcel(Parcel in) {
      return new FrameItem(in);
    }

    public FrameItem[] newArray(int size) {
      return new FrameItem[size];
    }
  };

  protected FrameItem(Parcel in) {
    super(in);
  }

  public FrameItem(String itemKey, int imageResource, ImageSource imageSource) {
    super(itemKey, imageResource, imageSource);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public Class<? extends OptionAdapter.OptionViewHolder> getViewHolderClass() {
    return FrameViewHolder.class;
  }

  @Override
  public int getLayoutResId() {
    // Putting the literal first means a null key falls through to the regular frame layout instead
    // of throwing.
    if ("imgly_frame_none".equals(getItemKey())) {
      return ResourceIds.LayoutIds.imgly_list_item_none_frame;
    } else {
      return ResourceIds.LayoutIds.imgly_list_item_frame;
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // No own fields; the parent's parcel data fully describes the item.
    super.writeToParcel(dest, flags);
  }
}
