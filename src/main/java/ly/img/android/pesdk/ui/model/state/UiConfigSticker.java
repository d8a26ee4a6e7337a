/*
 * Holds the sticker tool's parcelable configuration: the sticker categories, empty until
 * setStickerItems fills them, and a color palette. The constructor seeds the palette with a
 * pipette entry followed by sixteen fixed colors. The parcel constructor reads back both lists in
 * the order writeToParcel writes them, after the base settings, so a restored instance has the
 * saved palette rather than a rebuilt one.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import ly.img.android.pesdk.backend.model.config.ColorConfig;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.sticker.Resources.Strings;
import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.util.ObservableList;

/**
 * State settings options for the Sticker Tool
 */
public class UiConfigSticker extends Settings<UiConfigSticker.StickerDirtyFlag> implements Parcelable {

  /**
   * Android's entry point for unparcelling; it delegates to the protected Parcel constructor.
   */
  public static final Parcelable.Creator<UiConfigSticker> CREATOR = new Parcelable.Creator<UiConfigSticker>() {
    @Override
    public UiConfigSticker createFromParcel(Parcel in) {
      return new UiConfigSticker(in);
    }

    @Override
    public UiConfigSticker[] newArray(int size) {
      return new UiConfigSticker[size];
    }
  };

  private NamedItemList<StickerCategoryItem> stickerItems = new NamedItemList<>();
  /**
   * Typed as ColorItem so the pipette entry, a ColorPipetteItem, can share the list with the plain
   * colors.
   */
  private ObservableList<ColorItem> colorItems = new ObservableList<>();

  public UiConfigSticker() {
    super(StickerDirtyFlag.class);
    // The pipette entry goes first, so it takes index 0 and the fixed colors follow at indexes 1
    // to 16.
    colorItems.add(new ColorPipetteItem(Strings.pesdk_common_title_pipettableColor));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_transparentColor, new ColorConfig(0x00000000)));
    // The remaining colors are appended one by one, and this sequence is the palette order.
    colorItems.add(new ColorItem(Strings.pesdk_common_title_whiteColor, new ColorConfig(0xFFFFFFFF)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_grayColor, new ColorConfig(0xFF7D7D7D)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_blackColor, new ColorConfig(0xFF000000)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_lightBlueColor, new ColorConfig(0xFF66CCFF)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_blueColor, new ColorConfig(0xFF6686FF)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_purpleColor, new ColorConfig(0xFF8666FF)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_orchidColor, new ColorConfig(0xFFBD67E3)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_pinkColor, new ColorConfig(0xFFFF65CB)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_redColor, new ColorConfig(0xFFE75050)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_orangeColor, new ColorConfig(0xFFF28855)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_goldColor, new ColorConfig(0xFFFECC66)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_yellowColor, new ColorConfig(0xFFFFF763)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_oliveColor, new ColorConfig(0xFFCBFF65)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_greenColor, new ColorConfig(0xFF9CEF96)));
    colorItems.add(new ColorItem(Strings.pesdk_common_title_aquamarinColor, new ColorConfig(0xFF54FFEA)));
  }

  protected UiConfigSticker(Parcel in) {
    super(in);
    stickerItems = NamedItemList.fromParcel(in, StickerCategoryItem.class.getClassLoader());
    colorItems = ObservableList.readFromParcel(in, ColorItem.class.getClassLoader());
  }

  /**
   * The varargs array is wrapped by Arrays.asList and handed to replaceContents on the existing
   * list, so the field keeps the same object. Calling with no arguments passes an empty list.
   */
  public void setStickerItems(StickerCategoryItem... stickerItems) {
    this.stickerItems.replaceContents(Arrays.asList(stickerItems));
  }

  @Override
  public boolean isRevertible2() {
    return false;
  }

  public NamedItemList<StickerCategoryItem> getStickerItems() {
    return stickerItems;
  }

  public ObservableList<ColorItem> getColorItems() {
    return colorItems;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(stickerItems);
    dest.writeList(colorItems);
  }

  /**
   * Declares no constants, so there are no flag values of this type.
   */
  enum StickerDirtyFlag {
  }
}
