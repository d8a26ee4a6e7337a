/*
 * Holds the focus tool's option list as parcelable settings state. The no-argument constructor
 * seeds five FocusOption entries. The parcel constructor replaces that list with whatever
 * writeToParcel stored, so a restored instance carries the saved options rather than the defaults.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.FocusOption;
import ly.img.android.pesdk.util.ObservableList;

/**
 * State settings options for Focus Tool
 */
public class UiConfigFocus extends Settings<UiConfigFocus.FocusDirtyFlag> implements Parcelable {

  /**
   * Android rebuilds instances through this static CREATOR, which hands the parcel to the
   * protected constructor.
   */
  public static final Parcelable.Creator<UiConfigFocus> CREATOR = new Parcelable.Creator<UiConfigFocus>() {
    @Override
    public UiConfigFocus createFromParcel(Parcel in) {
      return new UiConfigFocus(in);
    }

    @Override
    public UiConfigFocus[] newArray(int size) {
      return new UiConfigFocus[size];
    }
  };
  private ObservableList<FocusOption> focusItems = new ObservableList<>();

  /**
   * Entries are appended in ascending id order, and that insertion order is the list order.
   */
  public UiConfigFocus() {
    super(FocusDirtyFlag.class);
    focusItems.add(new FocusOption(0));
    focusItems.add(new FocusOption(1));
    focusItems.add(new FocusOption(2));
    focusItems.add(new FocusOption(3));
    focusItems.add(new FocusOption(4));
  }

  /**
   * Must read in the same order writeToParcel writes: base settings first, then the option list.
   */
  protected UiConfigFocus(Parcel in) {
    super(in);
    focusItems = ObservableList.readFromParcel(in, FocusOption.class.getClassLoader());
  }

  @Override
  public boolean isRevertible2() {
    return false;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(focusItems);
  }

  enum FocusDirtyFlag {
    CONFIG_DIRTY
  }
}
