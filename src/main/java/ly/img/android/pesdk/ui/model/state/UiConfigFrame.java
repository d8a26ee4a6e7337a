/*
 * Keeps the frame tool's configuration as parcelable settings: a named list of selectable frames
 * plus three option buttons (replace, width, opacity). Only the base settings and the frame list
 * go into a parcel. The buttons are rebuilt by addFrameButtons in both constructors, so a restored
 * instance always gets the three default buttons. The frame list starts empty in a fresh instance
 * until setFrameItems fills it.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.frame.ResourceIds;
import ly.img.android.pesdk.ui.panels.item.BlurOption;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.util.ObservableList;

/**
 * State settings options for Frame Tool
 */
public class UiConfigFrame extends Settings<UiConfigFrame.FrameDirtyFlag> implements Parcelable {

  /**
   * <p>Default is "true"</p>
   */
  public static boolean enabled = true;

  public static final Parcelable.Creator<UiConfigFrame> CREATOR = new Parcelable.Creator<UiConfigFrame>() {
    @Override
    public UiConfigFrame createFromParcel(Parcel in) {
      return new UiConfigFrame(in);
    }

    @Override
    public UiConfigFrame[] newArray(int size) {
      return new UiConfigFrame[size];
    }
  };
  /**
   * Final, so setFrameItems refills this one list object instead of swapping it, and callers
   * holding the result of getFrameItems keep seeing the same instance.
   */
  private final NamedItemList<FrameItem> frameItems;
  private ObservableList<BlurOption> frameButtons;

  public UiConfigFrame() {
    super(FrameDirtyFlag.class);
    frameItems = new NamedItemList<>();
    addFrameButtons();
  }

  /**
   * Creates a fresh list on each call, replacing any earlier button list, and fixes the button
   * order as replace, width, opacity.
   */
  private void addFrameButtons() {
    frameButtons = new ObservableList<>();

    frameButtons.add(new BlurOption(
        5,
        ResourceIds.StringIds.pesdk_frame_button_replace,
        ImageSource.create(ResourceIds.DrawableIds.imgly_icon_tool_sticker)
    ));

    frameButtons.add(new BlurOption(
        3,
        ResourceIds.StringIds.pesdk_frame_button_width,
        ImageSource.create(ResourceIds.DrawableIds.imgly_icon_option_align_resize)
    ));

    frameButtons.add(new BlurOption(
        4,
        ResourceIds.StringIds.pesdk_frame_button_opacity,
        ImageSource.create(ResourceIds.DrawableIds.imgly_icon_tool_overlay)
    ));
  }

  /**
   * Reads base settings and then the frame list, matching the order writeToParcel writes them,
   * before recreating the buttons that are not parcelled.
   */
  protected UiConfigFrame(Parcel in) {
    super(in);
    frameItems = NamedItemList.fromParcel(in, FrameItem.class.getClassLoader());
    addFrameButtons();
  }

  public void setFrameItems(ArrayList<FrameItem> items) {
    frameItems.replaceContents(items);
  }

  @Override
  public boolean isRevertible2() {
    return false;
  }

  public NamedItemList<FrameItem> getFrameItems() {
    return frameItems;
  }

  /**
   * Returns the buttons of the frame options: replace, width and opacity.
   */
  public ObservableList<BlurOption> getFrameButtons() {
    return frameButtons;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(frameItems);
  }

  enum FrameDirtyFlag {
    CONFIG_DIRTY
  }
}
