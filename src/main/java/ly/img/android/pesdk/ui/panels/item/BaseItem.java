/*
 * Holds a title and an optional ImageSource for an option-list entry, turns that source into
 * square thumbnails, and stores both in a Parcel. Subclasses choose the layout and must read their
 * own Parcel fields after calling this class's Parcel constructor, in the same order they append
 * them in writeToParcel.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter.OptionViewHolder;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

public abstract class BaseItem implements ListItem {
  private String title;
  private ImageSource imageSource;
  /**
   * Not written to the Parcel, so an unparceled item starts enabled again.
   */
  protected boolean enabled = true;

  protected BaseItem() {
  }

  protected BaseItem(int title) {
    // The resource id is turned into text here, once; the stored title is the string, not the id.
    this(PesdkApi.getResources().getString(title), null);
  }

  protected BaseItem(int title, ImageSource imageSource) {
    this(PesdkApi.getResources().getString(title), imageSource);
  }

  protected BaseItem(String title, ImageSource imageSource) {
    this.title = title;
    this.imageSource = imageSource;
  }

  private Bitmap createThumbnail(int height) {
    // Width and height are both set to height, so the result is square; without a source the
    // thumbnail is null.
    return imageSource != null ? imageSource.getBitmap(height, height, false) : null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  public abstract int getLayoutResId();

  @Override
  public int getLayoutResId(String flavor) {
    return getLayoutResId();
  }

  public Bitmap getDefaultThumbnail() {
    return getThumbnail(-1);
  }

  public Bitmap getThumbnail(int height) {
    return createThumbnail(height);
  }


  @Override
  public Class<? extends OptionViewHolder> getViewHolderClass() {
    return DefaultViewHolder.class;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean hasImageResource() {
    return imageSource != null && imageSource.hasResourceId();
  }

  public ImageSource getImageSource() {
    if (imageSource == null) {
      // Created on first call and then cached in the field; the id comes from getImageResourceId,
      // which a subclass may override.
      imageSource = ImageSource.create(getImageResourceId());
    }
    return imageSource;
  }
  public int getImageResourceId() {
    return imageSource != null ? imageSource.getResourceId() : -1;
  }


  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(title);
    // Order is title, then image source; the Parcel constructor reads them back in the same order.
    parcel.writeParcelable(imageSource, i);
  }

  protected BaseItem(Parcel in) {
    title = in.readString();
    imageSource = in.readParcelable(ImageSource.class.getClassLoader());
  }
}
