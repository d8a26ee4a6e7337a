/*
 * Settings model for the brush tool's color palette and its default color. The default constructor
 * builds the palette with a color pipette entry followed by fixed colors. getDefaultColor resolves
 * the default color lazily from that list and caches it in defaultColor. The cached value is
 * parcelled together with the list, so it survives a parcel round trip.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.config.ColorConfig;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.brush.res.BrushStringIds;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem;
import ly.img.android.pesdk.util.ObservableList;

public class UiConfigBrush extends Settings<UiConfigBrush.ConfigEvent> implements Parcelable {
    public static final Parcelable.Creator<UiConfigBrush> CREATOR
            = new Parcelable.Creator<UiConfigBrush>() {
        public UiConfigBrush readInstance(Parcel in) {
            return new UiConfigBrush(in);
        }

        public UiConfigBrush[] newArrayOf(int size) {
            return new UiConfigBrush[size];
        }

        @Override
        public UiConfigBrush createFromParcel(Parcel in) {
            return readInstance(in);
        }

        @Override
        public UiConfigBrush[] newArray(int size) {
            return newArrayOf(size);
        }
    };
    /**
     * The default constructor assigns a new list again, and the Parcel constructor replaces it
     * with the list read from the parcel.
     */
    private ObservableList<ColorItem> colors = new ObservableList<>();
    /**
     * Null means no default has been resolved yet. getDefaultColor fills it in on first use and
     * then keeps returning the cached value.
     */
    private Integer defaultColor = null;

    public UiConfigBrush() {
        super(ConfigEvent.class);

        colors = new ObservableList<>();
        // The pipette entry is placed first. getDefaultColor skips it, so with this palette the
        // default color resolves to the white entry that follows.
        colors.add(new ColorPipetteItem(BrushStringIds.pesdk_common_title_pipettableColor));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_whiteColor, new ColorConfig(0xFFFFFFFF)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_grayColor, new ColorConfig(0xFF7D7D7D)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_blackColor, new ColorConfig(0xFF000000)));

        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_lightBlueColor, new ColorConfig(0xFF66CCFF)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_blueColor, new ColorConfig(0xFF6686FF)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_purpleColor, new ColorConfig(0xFF8666FF)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_orchidColor, new ColorConfig(0xFFBD67E3)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_pinkColor, new ColorConfig(0xFFFF65CB)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_redColor, new ColorConfig(0xFFE75050)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_orangeColor, new ColorConfig(0xFFF28855)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_goldColor, new ColorConfig(0xFFFECC66)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_yellowColor, new ColorConfig(0xFFFFF763)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_oliveColor, new ColorConfig(0xFFCBFF65)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_greenColor, new ColorConfig(0xFF9CEF96)));
        colors.add(new ColorItem(BrushStringIds.pesdk_common_title_aquamarinColor, new ColorConfig(0xFF54FFEA)));
    }

    @SuppressWarnings("unchecked")
    protected UiConfigBrush(Parcel in) {
        super(in);
        colors = ObservableList.readFromParcel(in, ColorItem.class.getClassLoader());
        // readValue restores null when null was written, so an unresolved default stays unresolved
        // after the round trip.
        defaultColor = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public boolean isRevertible2() {
        return false;
    }

    /**
     * Returns the stored ObservableList itself, typed as ArrayList, so changes made by callers
     * alter the palette directly.
     */
    public ArrayList<ColorItem> getColors() {
        return colors;
    }

    /**
     * Resolves the default only once. An empty list throws. Otherwise the loop stops at the first
     * item that is not a ColorPipetteItem, and if every item is a pipette it ends on the last one.
     * With the default palette it passes the pipette and stops at white. Because the result is
     * cached, later edits to the palette do not change it.
     */
    public int getDefaultColor() {
        if (defaultColor == null) {
            if (colors.size() <= 0) {
                throw new RuntimeException("The UiConfigBrush.colorList is empty, please provide at minimum one item or set UiConfigBrush.setDefaultBrushColor(String id)");
            }
            // Take the first item that is not a pipette, or the last item if all are pipettes.
            ColorItem color = null;
            for (ColorItem currentColor : colors) {
                color = currentColor;
                if (!(currentColor instanceof ColorPipetteItem)) {
                    break;
                }
            }
            // The chosen item's color int is cached here. Since it is parcelled, a restored
            // instance returns the same default without searching again.
            defaultColor = color.getColorModel().getColor();
        }
        return defaultColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (base data, colors list, nullable defaultColor) must match the Parcel
        // constructor's read order.
        super.writeToParcel(dest, flags);
        dest.writeList(colors);
        dest.writeValue(defaultColor);
    }

    enum ConfigEvent {CONFIG_DIRTY}
}
