package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.CropRatioConfig;
import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.ui.adapter.OptionAdapter.OptionViewHolder;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.viewholder.CropViewHolder;

/**
 * This item modal represents an ratio instruction to crop the selected image.
 * The crop ration itself is assigned over the inner key.
 */
public class CropItem extends PanelItem {
  public static final Parcelable.Creator<CropItem> CREATOR = new Parcelable.Creator<CropItem>() {
    @Override
    public CropItem createFromParcel(Parcel parcel) {
      return new CropItem(parcel);
    }

    @Override
    public CropItem[] newArray(int i) {
      return new CropItem[i];
    }
  };

  private CropItem() {
    super("imgly_crop_free", R.string.pesdk_transform_button_freeCrop);
  }

  /**
   * Constructor with an key
   *
   * @param key The key
   */
  public CropItem(String key) {
    super(key);
  }

  /**
   * Constructor with an key and an title string resource
   *
   * @param key   The key
   * @param title The title resource
   */
  public CropItem(String key, int title) {
    super(key, title);
  }

  /**
   * Constructor with an key, an title string resource and an {@link ImageSource}
   *
   * @param key   The key
   * @param title The title resource
   * @param image The image source resource
   */
  public CropItem(String key, int title, ImageSource image) {
    super(key, title, image);
  }

  @Override
  public Class<? extends OptionViewHolder> getViewHolderClass() {
    return CropViewHolder.class;
  }

  /**
   * Find the corresponding {@link CropRatioConfig} for the self key inside the {@link AssetList} and returns the
   * correct title for this item.
   *
   * @param cropConfigAssetList The asset resource where the crop ratio will be search inside.
   * @return The title after the search
   */
  public String resolveTitle(AssetList<CropRatioConfig> cropConfigAssetList) {
    // Only fills in a missing title; a title given at construction is kept. The derived title is
    // the width and the height joined by " : ". It is stored, so the asset list is searched only
    // once.
    if (getTitle() == null) {
      CropRatioConfig cropRatioConfig = resolveModel(cropConfigAssetList);
      // With no matching asset the title stays null, and null is returned.
      if (cropRatioConfig != null) {
        setTitle(cropRatioConfig.getWidth() + " : " + cropRatioConfig.getHeight());
      }
    }
    return super.getTitle();
  }

  @Override
  public boolean isSelectable() {
    // Selectable; CropResetItem overrides this to false.
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // No fields beyond PanelItem, so subclasses write the same parcel layout.
    super.writeToParcel(parcel, i);
  }

  protected CropItem(Parcel in) {
    super(in);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.imgly_list_item_crop;
  }
}
