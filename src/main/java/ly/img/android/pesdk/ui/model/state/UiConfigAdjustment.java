/*
 * Settings model for the adjustment tool that holds two observable lists: the tool buttons and the
 * action bar items. The no-argument constructor fills both lists with defaults. The Parcel
 * constructor and writeToParcel move the Settings base data first, then tools, then actions, so
 * the two must keep the same order. The model reports itself as not revertible, and its getters
 * hand out the stored lists themselves.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.adjustment.res.AdjustmentIconIds;
import ly.img.android.pesdk.ui.adjustment.res.AdjustmentStringIds;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.panels.item.ToolButtonItem;
import ly.img.android.pesdk.util.ObservableList;

public class UiConfigAdjustment extends Settings<UiConfigAdjustment.ConfigEvent> implements Parcelable {
    /**
     * Android needs a public static CREATOR to rebuild a Parcelable. createFromParcel and newArray
     * delegate to readInstance and newArrayOf, which call the protected Parcel constructor and
     * allocate the typed array.
     */
    public static final Parcelable.Creator<UiConfigAdjustment> CREATOR
            = new Parcelable.Creator<UiConfigAdjustment>() {
        public UiConfigAdjustment readInstance(Parcel in) {
            return new UiConfigAdjustment(in);
        }

        public UiConfigAdjustment[] newArrayOf(int size) {
            return new UiConfigAdjustment[size];
        }

        @Override
        public UiConfigAdjustment createFromParcel(Parcel in) {
            return readInstance(in);
        }

        @Override
        public UiConfigAdjustment[] newArray(int size) {
            return newArrayOf(size);
        }
    };
    private ObservableList<ToolButtonItem> tools;
    private ObservableList<OptionItem> actions;

    public UiConfigAdjustment() {
        super(ConfigEvent.class);

        tools = new ObservableList<ToolButtonItem>();
        // Buttons are appended in the order written here, which is their list order. The leading
        // integer is each item's id, and the ids are deliberately not ascending, so list position
        // does not follow the id.
        tools.add(new ToolButtonItem(14, AdjustmentStringIds.pesdk_adjustments_button_reset, ImageSource.create(AdjustmentIconIds.imgly_icon_reset)));
        tools.add(new ToolButtonItem(7, AdjustmentStringIds.pesdk_adjustments_button_brightnessTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_brightness)));
        tools.add(new ToolButtonItem(5, AdjustmentStringIds.pesdk_adjustments_button_contrastTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_contrast)));
        tools.add(new ToolButtonItem(6, AdjustmentStringIds.pesdk_adjustments_button_saturationTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_saturation)));
        tools.add(new ToolButtonItem(4, AdjustmentStringIds.pesdk_adjustments_button_clarityTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_clarity)));
        tools.add(new ToolButtonItem(11, AdjustmentStringIds.pesdk_adjustments_button_shadowTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_shadow)));
        tools.add(new ToolButtonItem(9, AdjustmentStringIds.pesdk_adjustments_button_highlightTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_highlight)));
        tools.add(new ToolButtonItem(10, AdjustmentStringIds.pesdk_adjustments_button_exposureTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_exposure)));
        tools.add(new ToolButtonItem(3, AdjustmentStringIds.pesdk_adjustments_button_gammaTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_gamma)));
        tools.add(new ToolButtonItem(12, AdjustmentStringIds.pesdk_adjustments_button_blacksTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_blacks)));
        tools.add(new ToolButtonItem(13, AdjustmentStringIds.pesdk_adjustments_button_whitesTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_whites)));
        tools.add(new ToolButtonItem(8, AdjustmentStringIds.pesdk_adjustments_button_temperatureTool, ImageSource.create(AdjustmentIconIds.imgly_icon_option_tempature)));

        // The action list is a SpaceFillItem followed by two ToggleOption entries for undo and
        // redo, both created with the toggle flag set to false.
        actions = new ObservableList<OptionItem>();
        actions.add(new SpaceFillItem(1));
        actions.add(new ToggleOption(0, AdjustmentIconIds.imgly_icon_undo, false));
        actions.add(new ToggleOption(1, AdjustmentIconIds.imgly_icon_redo, false));
    }

    /**
     * super(in) consumes the Settings part of the parcel first. The two lists are then read in the
     * same order writeToParcel writes them, tools before actions; swapping either side would make
     * each list read the other's data.
     */
    @SuppressWarnings("unchecked")
    protected UiConfigAdjustment(Parcel in) {
        super(in);
        tools = ObservableList
                .readFromParcel(in, ToolButtonItem.class.getClassLoader());
        actions = ObservableList
                .readFromParcel(in, OptionItem.class.getClassLoader());
    }

    /**
     * Returns false, so this configuration is reported as not revertible through the Settings
     * contract.
     */
    @Override
    public boolean isRevertible2() {
        return false;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals change this
     * configuration directly.
     */
    public ObservableList<OptionItem> getActions() {
        return actions;
    }

    public ObservableList<ToolButtonItem> getTools() {
        return tools;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (base data, tools, actions) must match the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(tools);
        dest.writeList(actions);
    }

    enum ConfigEvent {CONFIG_DIRTY}
}
