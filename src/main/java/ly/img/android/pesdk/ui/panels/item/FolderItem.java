/*
 * Panel item that groups a list of child panel items under one folder entry, shown with a folder
 * view holder and layout. Its key is a fresh random UUID, and its title and image come from the
 * constructor. The children sit in a NamedItemList that containsItem searches by each item's key.
 * An in-memory expanded flag tracks whether the folder is open. Children are written after the
 * parent's parcel fields and read back in the same order.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.UUID;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.ui.viewholder.FolderViewHolder;

public class FolderItem<T extends PanelItem> extends PanelItem{

  public static final Parcelable.Creator<FolderItem> CREATOR = new Parcelable.Creator<FolderItem>() {
    public FolderItem createFromParcel(Parcel in) {
      return new FolderItem(in);
    }

    public FolderItem[] newArray(int size) {
      return new FolderItem[size];
    }
  };

  /**
   * Children, looked up by item key; null is tolerated by getItemCount.
   */
  private NamedItemList<T> items;
  /**
   * Not written to the parcel, so a restored folder starts collapsed.
   */
  private boolean expanded = false;

  protected FolderItem(Parcel in) {
    super(in);
    items = NamedItemList.fromParcel(in, PanelItem.class.getClassLoader());
  }

  public FolderItem(int id, ImageSource imageSource, ArrayList<T> items) {
    // Each folder gets a new random key, so two folders built from the same list still have
    // different keys.
    super(createRandomId(), id, imageSource);
    this.items = new NamedItemList<T>(items);
  }

  private static String createRandomId() {
    return UUID.randomUUID().toString();
  }

  /**
   * A non-null lookup result by the item's key means the item is a child; an item whose key
   * matches no child gives false.
   */
  public boolean containsItem(PanelItem panelItem) {
    return getItems().findByName(panelItem.getItemKey()) != null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_folder;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public Class<? extends OptionAdapter.OptionViewHolder> getViewHolderClass() {
    return FolderViewHolder.class;
  }

  public boolean getExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public int getItemCount() {
    // Returns 0 instead of throwing when no list is present.
    return items == null ? 0 : items.size();
  }

  public NamedItemList<T> getItems() {
    return items;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Must follow the parent's fields, because the Parcel constructor reads the parent first and
    // then the list.
    dest.writeList(items);
  }
}
