/*
 * Holds what the text design tool offers: a list of sixteen text designs, each with a key, a title
 * resource and an icon, and a fifteen-entry text colour list. The public constructor fills both
 * lists. The default design and the default colour are taken lazily from the head of these lists
 * on first request and cached. The Parcelable half writes the two lists and the cached defaults
 * after the superclass state, and the parcel constructor restores them in that order without
 * registering anything itself.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ColorConfig;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem;
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem;
import ly.img.android.pesdk.ui.panels.item.TextDesignItem;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.util.ObservableList;

public class UiConfigTextDesign extends Settings<UiConfigTextDesign.UiConfigTextDesignDirtyState> implements Parcelable {
    /**
     * Registration order is display order, and the first entry becomes the default design.
     */
    private NamedItemList<TextDesignItem> textDesignList = new NamedItemList<>();
    /**
     * Filled only with ColorOptionItem entries, so it has no pipette entry to skip.
     */
    private ObservableList<ColorItem> textColorList = new ObservableList<>();
    /**
     * Null until getDefaultTextColor picks from textColorList.
     */
    private Integer defaultTextColor = null;
    /**
     * Null until getDefaultTextDesign takes the first design's key.
     */
    private String defaultTextDesign = null;

    /**
     * Define the UiConfigTextDesignDirtyState status
     */
    enum UiConfigTextDesignDirtyState {CONFIG_DIRTY}

    /**
     * Constructor of UiConfigTextDesign with the default text ImageSource registrations
     */
    public UiConfigTextDesign() {
        super(UiConfigTextDesignDirtyState.class);

        //region Register text designs
        textDesignList.addItem(new TextDesignItem("imgly_text_design_blocks", R.string.pesdk_textDesign_asset_blocks, ImageSource.create(R.drawable.imgly_icon_text_design_blocks)));
        // Registration order is kept, so imgly_text_design_blocks, added first, is what
        // getDefaultTextDesign returns when no default is set.
        textDesignList.addItem(new TextDesignItem("imgly_text_design_rotated", R.string.pesdk_textDesign_asset_rotated, ImageSource.create(R.drawable.imgly_icon_text_design_rotated)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_blocks_light", R.string.pesdk_textDesign_asset_blocksLight, ImageSource.create(R.drawable.imgly_icon_text_design_blocks_light)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_equal_width", R.string.pesdk_textDesign_asset_equalWidth, ImageSource.create(R.drawable.imgly_icon_text_design_equal_width)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_masked", R.string.pesdk_textDesign_asset_masked, ImageSource.create(R.drawable.imgly_icon_text_design_masked)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_celebrate", R.string.pesdk_textDesign_asset_celebrate, ImageSource.create(R.drawable.imgly_icon_text_design_celebrate)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_sunshine", R.string.pesdk_textDesign_asset_sunshine, ImageSource.create(R.drawable.imgly_icon_text_design_sunshine)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_masked_badge", R.string.pesdk_textDesign_asset_maskedBadge, ImageSource.create(R.drawable.imgly_icon_text_design_masked_badge)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_blocks_condensed", R.string.pesdk_textDesign_asset_blocksCondensed, ImageSource.create(R.drawable.imgly_icon_text_design_blocks_condensed)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_celebrate_simple", R.string.pesdk_textDesign_asset_celebrateSimple, ImageSource.create(R.drawable.imgly_icon_text_design_celebrate_simple)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_equal_width_fat", R.string.pesdk_textDesign_asset_equalWidthFat, ImageSource.create(R.drawable.imgly_icon_text_design_equal_width_fat)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_watercolor", R.string.pesdk_textDesign_asset_watercolor, ImageSource.create(R.drawable.imgly_icon_text_design_watercolor)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_particles", R.string.pesdk_textDesign_asset_particles, ImageSource.create(R.drawable.imgly_icon_text_design_particles)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_masked_speech_bubble", R.string.pesdk_textDesign_asset_maskedSpeechBubble, ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_masked_speech_bubble_comic", R.string.pesdk_textDesign_asset_maskedSpeechBubbleComic, ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble_comic)));
        textDesignList.addItem(new TextDesignItem("imgly_text_design_multiline", R.string.pesdk_textDesign_asset_multiline, ImageSource.create(R.drawable.imgly_icon_text_design_multiline)));
        //endregion

        //region Register text colors
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_whiteColor, new ColorConfig(Color.WHITE)));
        // White is registered first, so it becomes the default text colour.
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_grayColor, new ColorConfig(0xFF7D7D7D)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_blackColor, new ColorConfig(Color.BLACK)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_lightBlueColor, new ColorConfig(0xFF66CCFF)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_blueColor, new ColorConfig(0xFF6686FF)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_purpleColor, new ColorConfig(0xFF8666FF)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_orchidColor, new ColorConfig(0xFFBD67E3)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_pinkColor, new ColorConfig(0xFFFF65CB)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_redColor, new ColorConfig(0xFFE75050)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_orangeColor, new ColorConfig(0xFFF28855)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_goldColor, new ColorConfig(0xFFFECC66)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_yellowColor, new ColorConfig(0xFFFFF763)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_oliveColor, new ColorConfig(0xFFCBFF65)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_greenColor, new ColorConfig(0xFF9CEF96)));
        textColorList.add(new ColorOptionItem(R.string.pesdk_common_title_aquamarinColor, new ColorConfig(0xFF54FFEA)));
        //endregion
    }


    @Override
    public boolean isRevertible2() {
        return false;
    }

    /**
     * Returns the default text color
     *
     * @return color value
     */
    public int getDefaultTextColor() {
        // Picks the first entry that is not a ColorPipetteItem. With the default list that is the
        // first entry, white, so the result is Color.WHITE; if every entry were a pipette, the
        // last one would be used.
        if (defaultTextColor == null) {
            if (textColorList.size() <= 0) {
                // An empty list with no default gives nothing to pick from, so a RuntimeException
                // is thrown.
                throw new RuntimeException("The UiConfigTextDesign.textColorList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultTextColor(int color)");
            }
            ColorItem firstItem = null;
            for (ColorItem item : textColorList) {
                firstItem = item;
                if (!(item instanceof ColorPipetteItem)) {
                    break;
                }
            }
            // Cached, so later edits to textColorList do not change the default.
            defaultTextColor = firstItem.getColorModel().getColor();
            return defaultTextColor;

        } else {
            return defaultTextColor;
        }
    }

    /**
     * Returns the default text design identifier
     *
     * @return the identifier of the default text design that is initial displayed
     */
    public String getDefaultTextDesign() {
        // A cached or stored default wins over the list's current head.
        if (defaultTextDesign != null) {
            return defaultTextDesign;
        }

        // No designs and no default means nothing to return, so a RuntimeException is thrown.
        if (textDesignList.size() <= 0) {
            throw new RuntimeException("The UiConfigTextDesign.textDesignList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultLayoutId((String id)");
        }

        // The first registered key is cached; reordering the list later does not change it.
        defaultTextDesign = textDesignList.get(0).getItemKey();
        return defaultTextDesign;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the text color list that is available in the text design tool Option
     *
     * @return the list of possible text colors
     */
    public ObservableList<ColorItem> getTextColorList() {
        return textColorList;
    }

    /**
     * Returns the TextDesignList
     *
     * @return a list of TextDesign to choose of
     */
    public NamedItemList<TextDesignItem> getTextDesignList() {
        return textDesignList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The design list, the color list and the two defaults are written, after superclass
        // state; the reading constructor must match this order.
        super.writeToParcel(dest, flags);

        dest.writeList(textDesignList);
        dest.writeList(textColorList);
        // writeValue carries null, so an unchosen default colour stays unchosen after a round
        // trip.
        dest.writeValue(defaultTextColor);
        dest.writeString(defaultTextDesign);
    }

    /**
     * Does not run the default constructor: no designs are registered here and textColorList
     * starts empty, so designs and colors come only from the parcel.
     */
    protected UiConfigTextDesign(Parcel in) {
        super(in);
        // textDesignList is replaced by a new list from the parcel, while textColorList is filled
        // in place by readList.
        textDesignList = NamedItemList.fromParcel(in, TextDesignItem.class.getClassLoader());
        // readList appends into the empty list created by the field initializer.
        in.readList(textColorList, ColorItem.class.getClassLoader());

        defaultTextColor = (Integer) in.readValue(Integer.class.getClassLoader());
        defaultTextDesign = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<UiConfigTextDesign> CREATOR = new Parcelable.Creator<UiConfigTextDesign>() {
        @Override
        public UiConfigTextDesign createFromParcel(Parcel in) {return new UiConfigTextDesign(in);}

        @Override
        public UiConfigTextDesign[] newArray(int size) {return new UiConfigTextDesign[size];}
    };
}
