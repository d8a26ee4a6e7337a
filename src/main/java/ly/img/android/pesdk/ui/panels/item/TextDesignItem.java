package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.OptionAdapter.OptionViewHolder;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.viewholder.TextDesignViewHolder;

/**
 * A item model to hold values and data for a text design options.
 */
public class TextDesignItem extends PanelItem {
  public static final Parcelable.Creator<TextDesignItem> CREATOR = new Parcelable.Creator<TextDesignItem>() {
    @Override
    public TextDesignItem createFromParcel(Parcel parcel) {
      // Rebuilds through the Parcel constructor, which reads exactly what writeToParcel wrote.
      return new TextDesignItem(parcel);
    }

    @Override
    public TextDesignItem[] newArray(int i) {
      return new TextDesignItem[i];
    }
  };

  /**
   * Constructor
   *
   * @param itemKey    The key of the text design
   * @param titleResID A String resource for a title
   * @param imageSource An ImageSource for this text design
   */
  public TextDesignItem(String itemKey, int titleResID, ImageSource imageSource) {
    // The title resource is resolved to a string in PanelItem at construction.
    super(itemKey, titleResID, imageSource);
  }

  protected TextDesignItem(Parcel in) {
    super(in);
  }

  @Override
  public Class<? extends OptionViewHolder> getViewHolderClass() {
    return TextDesignViewHolder.class;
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
    // Adds no fields; the parcel holds only the title, image source and key.
    super.writeToParcel(parcel, i);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_text_design;
  }
}
