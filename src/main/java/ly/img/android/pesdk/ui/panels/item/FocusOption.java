/*
 * Option item for the focus panel that turns an integer mode from 0 to 4 into a title string
 * resource, an icon drawable and a FocusSettings.FocusMode. The public constructor runs two static
 * lookups to build the title and image before the parent stores the mode. getFocusSettingsMode
 * later reads that stored mode back. The three switches share one numbering, so the same mode
 * always picks a matching title, icon and focus mode. Instances travel through a Parcel only with
 * the state the parent class writes.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.ui.focus.FocusResources;

public class FocusOption extends OptionItem {

  /**
   * Parcel factory; restoring goes through the protected Parcel constructor, which reads only what
   * OptionItem wrote.
   */
  public static final Creator<FocusOption> CREATOR = new Creator<FocusOption>() {
    public FocusOption createFromParcel(Parcel in) {
      return new FocusOption(in);
    }

    public FocusOption[] newArray(int size) {
      return new FocusOption[size];
    }
  };

  protected FocusOption(Parcel in) {
    super(in);
  }

  /**
   * Both lookups throw a RuntimeException for any mode outside 0 to 4, so an unsupported mode
   * fails here, before the object exists.
   */
  public FocusOption(int mode) {
    super(mode, createThumbnail(mode), ImageSource.create(getFocusIconRes(mode)));
  }

  /**
   * Despite its name, it returns a string resource id, which the constructor passes as the title,
   * not an image; for example, mode 1 yields the radial button label.
   */
  static int createThumbnail(int mode) {
    int stringRes;
    switch (mode) {
      case 0:
        stringRes = FocusResources.Strings.pesdk_focus_title_disabled;
        break;
      case 1:
        stringRes = FocusResources.Strings.pesdk_focus_button_radial;
        break;
      case 2:
        stringRes = FocusResources.Strings.pesdk_focus_button_mirrored;
        break;
      case 3:
        stringRes = FocusResources.Strings.pesdk_focus_button_linear;
        break;
      case 4:
        stringRes = FocusResources.Strings.pesdk_focus_button_gaussian;
        break;
      default:
        throw new RuntimeException("Unsupported focus mode.");
    }
    return stringRes;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Gives the icon drawable for a mode; mode 0 gives the "none" icon and mode 4 the gaussian icon.
   */
  public static int getFocusIconRes(int mode) {
    int icon;
    switch (mode) {
      case 0:
        icon = FocusResources.Drawables.imgly_icon_option_focus_none;
        break;
      case 1:
        icon = FocusResources.Drawables.imgly_icon_option_focus_radial;
        break;
      case 2:
        icon = FocusResources.Drawables.imgly_icon_option_focus_mirrored;
        break;
      case 3:
        icon = FocusResources.Drawables.imgly_icon_option_focus_linear;
        break;
      case 4:
        icon = FocusResources.Drawables.imgly_icon_option_focus_gaussian;
        break;
      default:
        throw new RuntimeException("Unsupported focus mode.");
    }
    return icon;
  }

  @Override
  public int getLayoutResId() {
    return FocusResources.Layouts.imgly_list_item_option;
  }

  @Override
  public boolean isHighlightable() {
    return true;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }


  /**
   * Maps the mode of this option to the matching focus mode.
   *
   * @return focus mode
   */
  public FocusSettings.FocusMode getFocusSettingsMode() {
    // Uses the same numbering as the title and icon lookups; for example, mode 2 gives MIRRORED
    // together with the mirrored title and icon.
    FocusSettings.FocusMode mode;
    switch (getMode()) {
      case 0:
        mode = FocusSettings.FocusMode.NO_FOCUS;
        break;
      case 1:
        mode = FocusSettings.FocusMode.RADIAL;
        break;
      case 2:
        mode = FocusSettings.FocusMode.MIRRORED;
        break;
      case 3:
        mode = FocusSettings.FocusMode.LINEAR;
        break;
      case 4:
        mode = FocusSettings.FocusMode.GAUSSIAN;
        break;
      default:
        throw new RuntimeException("Unsupported focus mode.");
    }
    return mode;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // No fields are added beyond the parent's, so the parent's write is all that is needed.
    super.writeToParcel(dest, flags);
  }
}
