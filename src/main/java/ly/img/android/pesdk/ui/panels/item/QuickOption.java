/*
 * Option item identical to OptionItem except that it uses the quick-option list layout; its mode,
 * title, image and parcel format are all inherited.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.R;

public class QuickOption extends OptionItem {

  public static final Creator<QuickOption> CREATOR = new Creator<QuickOption>() {
    public QuickOption createFromParcel(Parcel in) {
      return new QuickOption(in);
    }

    public QuickOption[] newArray(int size) {
      return new QuickOption[size];
    }
  };

  public QuickOption(int mode, int titleRes, ImageSource imageResource) {
    super(mode, titleRes, imageResource);
  }

  @Override
  public int getLayoutResId() {
    // The only behaviour this class changes.
    return R.layout.imgly_list_item_quick_option;
  }

  protected QuickOption(Parcel in) {
    super(in);
  }
}
