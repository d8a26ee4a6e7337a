/*
 * Settings model that lists the crop aspect items offered by the transform tool and when the
 * aspect tool is shown. The default constructor builds the aspect list, and visibility starts at
 * SHOW_TOOL_WHEN_CROP_UNMATCHED. Parcelling writes the base data, then the aspect list, then the
 * visibility as an int, and the Parcel constructor reads them back in that order.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.ui.panels.item.CropItem;
import ly.img.android.pesdk.ui.panels.item.CropResetItem;
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem;
import ly.img.android.pesdk.ui.transform.res.TransformIconIds;
import ly.img.android.pesdk.ui.transform.res.TransformStringIds;

/**
 * Holds the crop aspects offered by the transform tool and the visibility rule of the aspect tool.
 */
public class UiConfigAspect extends Settings<UiConfigAspect.ConfigEvent> implements Parcelable {
    public static final Parcelable.Creator<UiConfigAspect> CREATOR
            = new Parcelable.Creator<UiConfigAspect>() {
        public UiConfigAspect readInstance(Parcel in) {
            return new UiConfigAspect(in);
        }

        public UiConfigAspect[] newArrayOf(int size) {
            return new UiConfigAspect[size];
        }

        @Override
        public UiConfigAspect createFromParcel(Parcel in) {
            return readInstance(in);
        }

        @Override
        public UiConfigAspect[] newArray(int size) {
            return newArrayOf(size);
        }
    };
    /**
     * After a parcel round trip this may be null, because -1 in the parcel is decoded to null.
     */
    private ToolVisibility visibility = ToolVisibility.SHOW_TOOL_WHEN_CROP_UNMATCHED;
    private NamedItemList<CropItem> aspects = new NamedItemList<>();

    public UiConfigAspect() {
        super(ConfigEvent.class);

        // The reset item comes first. It is followed by free crop, square crop and three
        // ToggleAspectItem entries, each pairing two CropItem ids whose numbers are swapped.
        aspects.addItem(new CropResetItem());
        aspects.addItem(
                new CropItem("imgly_crop_free", TransformStringIds.pesdk_transform_button_freeCrop,
                        ImageSource.create(TransformIconIds.imgly_icon_custom_crop))
        );
        aspects.addItem(
                new CropItem("imgly_crop_1_1", TransformStringIds.pesdk_transform_button_squareCrop)
        );
        aspects.addItem(
                new ToggleAspectItem(new CropItem("imgly_crop_16_9"), new CropItem("imgly_crop_9_16"))
        );
        aspects.addItem(
                new ToggleAspectItem(new CropItem("imgly_crop_4_3"), new CropItem("imgly_crop_3_4"))
        );
        aspects.addItem(
                new ToggleAspectItem(new CropItem("imgly_crop_3_2"), new CropItem("imgly_crop_2_3"))
        );

    }

    @SuppressWarnings("unchecked")
    protected UiConfigAspect(Parcel in) {
        super(in);
        // The visibility is stored as its enum ordinal, with -1 for null. For example,
        // SHOW_TOOL_ALWAYS is written as 2 and read back as values()[2]. Reordering the
        // ToolVisibility constants therefore changes what existing parcels decode to.
        aspects = NamedItemList.fromParcel(in, CropItem.class.getClassLoader());
        int tmpVisibility = in.readInt();
        visibility = tmpVisibility == -1 ? null : ToolVisibility.values()[tmpVisibility];
    }

    @Override
    public boolean isRevertible2() {
        return false;
    }

    public ToolVisibility getToolVisibility() {
        return visibility;
    }

    public NamedItemList<CropItem> getAspects() {
        return aspects;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The aspect list goes first and the visibility int second, matching the read order in the
        // Parcel constructor.
        dest.writeList(aspects);
        dest.writeInt(visibility == null ? -1 : visibility.ordinal());
    }

    enum ConfigEvent {
        CONFIG_DIRTY
    }

    /**
     * Defines in which situation the aspect tool is shown.
     */
    public enum ToolVisibility {
        /**
         * The ordinal of each constant is what gets parcelled, so new constants should be appended
         * at the end to keep existing parcels readable.
         */
        SHOW_TOOL_NEVER,
        SHOW_TOOL_WHEN_CROP_UNMATCHED,
        SHOW_TOOL_ALWAYS
    }
}
