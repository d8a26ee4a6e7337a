package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;
import ly.img.android.pesdk.assets.AssetList;

/**
 * The base model of an panel item can identify with an key.
 * The key should match with one of an {@link AssetList} Model.
 * An item is compared / identified by its key.
 * This item can also be created with with an {@link ImageSource} to show an image in the view.
 */
public abstract class PanelItem extends BaseItem {

  protected final String itemKey;

  /**
   * Constructor with an key
   *
   * @param itemKey The item key
   */
  protected PanelItem(String itemKey) {
    // Without a title or image; both stay null in BaseItem.
    this(itemKey, null);
  }

  /**
   * Constructor with an key and an title string resource
   *
   * @param itemKey The item key
   * @param title   The title resource
   */
  protected PanelItem(String itemKey, int title) {
    // The title is looked up in the resources once, here, and stored as a string, so later
    // resource or locale changes do not update it.
    this(itemKey, PesdkApi.getResources().getString(title), null);
  }

  /**
   * Constructor with an key, an title string resource and an {@link ImageSource}
   *
   * @param itemKey The item key
   * @param title   The title resource
   * @param image   The image source resource
   */
  protected PanelItem(String itemKey, int title, ImageSource image) {
    this(itemKey, PesdkApi.getResources().getString(title), image);
  }

  /**
   * Constructor with an key and an title string
   *
   * @param itemKey The item key
   * @param title   The title string
   */
  protected PanelItem(String itemKey, String title) {
    this(itemKey, title, null);
  }

  /**
   * Constructor with an key and an title string
   *
   * @param itemKey The item key
   * @param title   The title string
   * @param image   The image source resource
   */
  protected PanelItem(String itemKey, String title, ImageSource image) {
    super(title, image);
    this.itemKey = itemKey;
  }

  /**
   * Resolve the model object inside of the passed assetList.
   * The model is identify with a matching key.
   *
   * @param assetList The asset list where you want to resolve the model
   * @return The model
   */
  public <T extends IdentifiedConfig> T resolveModel(AssetList<T> assetList) {
    // Lookup uses this item's key only, so the key must match the key of an asset in the list.
    return assetList.findById(getItemKey());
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
    // Equal only for the exact same class and the same key. A null key makes equals and hashCode
    // throw.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PanelItem that = (PanelItem) o;
    return getItemKey().equals(that.getItemKey());
  }

  /**
   * Return the key of this item model.
   *
   * @return The key
   */
  public String getItemKey() {
    return itemKey;
  }

  @Override
  public int hashCode() {
    // Hashes the key alone, consistent with equals.
    return getItemKey().hashCode();
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Base fields are written first and the key last; the Parcel constructor must read them in
    // this same order.
    super.writeToParcel(parcel, flags);
    parcel.writeString(itemKey);
  }

  protected PanelItem(Parcel in) {
    super(in);
    itemKey = in.readString();
  }

}
