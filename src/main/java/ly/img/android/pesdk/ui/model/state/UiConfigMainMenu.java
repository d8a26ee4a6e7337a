/*
 * Builds and parcels the main menu configuration: the list of tool entries and an optional default
 * tool id. The constructor adds one DefaultItem per tool module that PesdkApi reports as enabled,
 * in a fixed order. At query time, getSelectedTool decides whether the transform tool should open
 * first, based on the aspect tool's visibility mode and the current transform state, and otherwise
 * returns the stored default. The parcel constructor and writeToParcel share a strict field order:
 * base settings, tool list, default tool id.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.all.R;
import ly.img.android.pesdk.ui.panels.item.DefaultItem;
import ly.img.android.pesdk.ui.utils.NamedItemList;

/**
 * State settings options for the MainMenu
 */
public class UiConfigMainMenu extends Settings<UiConfigMainMenu.MainMenuDirtyFlag> implements Parcelable {

  /**
   * Shared by the transform menu entry and getSelectedTool, so both refer to the same id.
   */
  private static String transformToolId = "imgly_tool_transform";
  public static final Parcelable.Creator<UiConfigMainMenu> CREATOR = new Parcelable.Creator<UiConfigMainMenu>() {
    @Override
    public UiConfigMainMenu createFromParcel(Parcel in) {
      return new UiConfigMainMenu(in);
    }

    @Override
    public UiConfigMainMenu[] newArray(int size) {
      return new UiConfigMainMenu[size];
    }
  };
  /**
   * Null means no default tool is set, and getSelectedTool may then substitute the transform tool
   * id.
   */
  private String defaultTool = null;
  private NamedItemList<DefaultItem> toolItems = new NamedItemList<>();

  public UiConfigMainMenu() {
    super(MainMenuDirtyFlag.class);
    // Each enabled check adds at most one entry. The list order therefore follows these blocks, a
    // disabled module leaves no gap, and with every module disabled the list stays empty.
    if (PesdkApi.isModuleEnabled(ToolType.TRANSFORM)) {

      toolItems.addItem(new DefaultItem(transformToolId,
          R.string.pesdk_transform_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_transform)));
    }

    if (PesdkApi.isModuleEnabled(ToolType.FILTER)) {
      toolItems.addItem(new DefaultItem("imgly_tool_filter",
          R.string.pesdk_filter_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_filters)));
    }

    if (PesdkApi.isModuleEnabled(ToolType.ADJUSTMENTS)) {
      toolItems.addItem(new DefaultItem("imgly_tool_adjustment",
          R.string.pesdk_adjustments_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_adjust)));
    }

    if (PesdkApi.isModuleEnabled(ToolType.FOCUS)) {
      toolItems.addItem(new DefaultItem("imgly_tool_focus",
          R.string.pesdk_focus_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_focus)));
    }

    if (PesdkApi.isModuleEnabled(ToolType.STICKER)) {
      toolItems.addItem(new DefaultItem("imgly_tool_sticker_selection",
          R.string.pesdk_sticker_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_sticker)));
    }

    if (PesdkApi.isModuleEnabled(ToolType.TEXT)) {
      toolItems.addItem(new DefaultItem("imgly_tool_text",
          R.string.pesdk_text_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_text)));
    }

    if (PesdkApi.isModuleEnabled(ToolType.TEXT_DESIGN)) {
      toolItems.addItem(new DefaultItem("imgly_tool_text_design",
          R.string.pesdk_textDesign_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_text_design)));
    }

    if (PesdkApi.isModuleEnabled(ToolType.OVERLAY)) {
      toolItems.addItem(new DefaultItem("imgly_tool_overlay",
          R.string.pesdk_overlay_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_overlay)));
    }

    if (PesdkApi.isModuleEnabled(ToolType.FRAME)) {
      toolItems.addItem(new DefaultItem("imgly_tool_frame",
          R.string.pesdk_frame_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_frame)));
    }

    if (PesdkApi.isModuleEnabled(ToolType.BRUSH)) {
      toolItems.addItem(new DefaultItem("imgly_tool_brush",
          R.string.pesdk_brush_title_name,
          ImageSource.create(R.drawable.imgly_icon_tool_brush)));
    }
  }

  protected UiConfigMainMenu(Parcel in) {
    super(in);
    toolItems = NamedItemList.fromParcel(in, DefaultItem.class.getClassLoader());
    this.defaultTool = in.readString();
  }

  @Override
  public boolean isRevertible2() {
    return false;
  }

  public NamedItemList<DefaultItem> getToolItems() {
    return toolItems;
  }

  /**
   * Returns the transform tool id only when the transform module is enabled, no default tool is
   * set and the aspect config asks for it. SHOW_TOOL_ALWAYS always asks for it;
   * SHOW_TOOL_WHEN_CROP_UNMATCHED asks only if TransformSettings reports a changed aspect. For
   * example, with transform enabled, no default tool and SHOW_TOOL_WHEN_CROP_UNMATCHED with the
   * aspect unchanged, the switch breaks and the method returns null.
   */
  public String getSelectedTool() {
    try {
      if (PesdkApi.isModuleEnabled(ToolType.TRANSFORM) && defaultTool == null) {
        UiConfigAspect settingsAspect = getState(UiConfigAspect.class);
        switch (settingsAspect.getToolVisibility()) {
          case SHOW_TOOL_ALWAYS:
            return transformToolId;
          case SHOW_TOOL_WHEN_CROP_UNMATCHED:
            TransformSettings transformSettings = getState(TransformSettings.class);
            if (transformSettings.isAspectChanged()) {
              return transformToolId;
            }
            break;
          case SHOW_TOOL_NEVER:
            break;
          default:
            // This exception is not a NoClassDefFoundError, so the catch below does not swallow it
            // and it reaches the caller.
            throw new RuntimeException("Unsupported ForceCrop mode");
        }
      }
    } catch (NoClassDefFoundError ex) {
      // optional tool classes are missing, fall back to the default tool
    }
    // Reached on every path that does not return the transform id, including when a class needed
    // by the checks above cannot be loaded.
    return defaultTool;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(toolItems);
    dest.writeString(defaultTool);
  }

  enum MainMenuDirtyFlag {
    CONFIG_DIRTY
  }
}
