/*
 * Holds the overlay tool's parcelable configuration in two lists. The overlay image list is
 * initially empty and is filled through setOverlayItems. The blend mode list is pre-filled by the
 * constructor. Both lists are parcelled, so a restored instance carries the blend mode list that
 * was written instead of rebuilding the defaults.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.overlay.Resources2;
import ly.img.android.pesdk.ui.panels.item.BlendModeItem;
import ly.img.android.pesdk.ui.panels.item.OverlayItem;
import ly.img.android.pesdk.ui.utils.NamedItemList;

/**
 * State settings options for Overlay Tool
 */
public class UiConfigOverlay extends Settings<UiConfigOverlay.OverlayDirtyFlag> implements Parcelable {

  /**
   * Static creator that Android uses to rebuild an instance from a parcel through the protected
   * constructor.
   */
  public static final Parcelable.Creator<UiConfigOverlay> CREATOR = new Parcelable.Creator<UiConfigOverlay>() {
    @Override
    public UiConfigOverlay createFromParcel(Parcel in) {
      return new UiConfigOverlay(in);
    }

    @Override
    public UiConfigOverlay[] newArray(int size) {
      return new UiConfigOverlay[size];
    }
  };

  /**
   * Starts empty: the default constructor adds nothing here.
   */
  private NamedItemList<OverlayItem> overlayItems = new NamedItemList<>();
  private NamedItemList<BlendModeItem> blendModeItems = new NamedItemList<>();

  public UiConfigOverlay() {
    super(OverlayDirtyFlag.class);

    // Nine modes are added in sequence, NORMAL first, each paired with its label string, and the
    // insertion order becomes the list order.
    blendModeItems.addItem(new BlendModeItem(
        Resources2.StringResources.pesdk_overlay_button_blendModeNormal,
        BlendMode.NORMAL
    ));

    blendModeItems.addItem(new BlendModeItem(
        Resources2.StringResources.pesdk_overlay_button_blendModeMultiply,
        BlendMode.MULTIPLY
    ));

    blendModeItems.addItem(new BlendModeItem(
        Resources2.StringResources.pesdk_overlay_button_blendModeOverlay,
        BlendMode.OVERLAY
    ));

    blendModeItems.addItem(new BlendModeItem(
        Resources2.StringResources.pesdk_overlay_button_blendModeScreen,
        BlendMode.SCREEN
    ));

    blendModeItems.addItem(new BlendModeItem(
        Resources2.StringResources.pesdk_overlay_button_blendModeLighten,
        BlendMode.LIGHTEN
    ));

    blendModeItems.addItem(new BlendModeItem(
        Resources2.StringResources.pesdk_overlay_button_blendModeSoftLight,
        BlendMode.SOFT_LIGHT
    ));

    blendModeItems.addItem(new BlendModeItem(
        Resources2.StringResources.pesdk_overlay_button_blendModeHardLight,
        BlendMode.HARD_LIGHT
    ));

    blendModeItems.addItem(new BlendModeItem(
        Resources2.StringResources.pesdk_overlay_button_blendModeDarken,
        BlendMode.DARKEN
    ));

    blendModeItems.addItem(new BlendModeItem(
        Resources2.StringResources.pesdk_overlay_button_blendModeColorBurn,
        BlendMode.COLOR_BURN
    ));
  }

  /**
   * Reads base settings, then overlays, then blend modes, exactly the order writeToParcel writes
   * them; reordering either side would misalign the data read back.
   */
  protected UiConfigOverlay(Parcel in) {
    super(in);
    overlayItems = NamedItemList.fromParcel(in, OverlayItem.class.getClassLoader());
    blendModeItems = NamedItemList.fromParcel(in, BlendModeItem.class.getClassLoader());
  }

  /**
   * Refills the existing list rather than replacing the field, so references obtained from
   * getOverlayItems stay current.
   */
  public void setOverlayItems(ArrayList<OverlayItem> items) {
    overlayItems.replaceContents(items);
  }

  @Override
  public boolean isRevertible2() {
    return false;
  }

  public NamedItemList<OverlayItem> getOverlayItems() {
    return overlayItems;
  }

  public NamedItemList<BlendModeItem> getBlendModeItems() {
    return blendModeItems;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(overlayItems);
    dest.writeList(blendModeItems);
  }

  enum OverlayDirtyFlag {
    CONFIG_DIRTY
  }
}
