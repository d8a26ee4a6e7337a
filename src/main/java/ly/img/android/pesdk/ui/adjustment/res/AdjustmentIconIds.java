/*
 * Holds the drawable IDs for the icons of the eleven adjustment value tools and of the reset, undo
 * and redo actions, each read from the ui module's R class when this class initializes. Each field
 * is named exactly like its drawable, so renaming a resource means renaming the field as well.
 */
package ly.img.android.pesdk.ui.adjustment.res;

import ly.img.android.pesdk.ui.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class AdjustmentIconIds {
    /**
     * Fields are kept in name order, not in the order of the tool modes in AdjustmentToolPanel;
     * add new icons alphabetically to keep that.
     */
    public final static int imgly_icon_option_blacks = R.drawable.imgly_icon_option_blacks;
    public final static int imgly_icon_option_brightness = R.drawable.imgly_icon_option_brightness;
    public final static int imgly_icon_option_clarity = R.drawable.imgly_icon_option_clarity;
    public final static int imgly_icon_option_contrast = R.drawable.imgly_icon_option_contrast;
    public final static int imgly_icon_option_exposure = R.drawable.imgly_icon_option_exposure;
    public final static int imgly_icon_option_gamma = R.drawable.imgly_icon_option_gamma;
    public final static int imgly_icon_option_highlight = R.drawable.imgly_icon_option_highlight;
    public final static int imgly_icon_option_saturation = R.drawable.imgly_icon_option_saturation;
    public final static int imgly_icon_option_shadow = R.drawable.imgly_icon_option_shadow;
    public final static int imgly_icon_option_tempature = R.drawable.imgly_icon_option_tempature;
    public final static int imgly_icon_option_whites = R.drawable.imgly_icon_option_whites;
    /**
     * The last three carry no option_ prefix, unlike the eleven value-tool icons above.
     */
    public final static int imgly_icon_redo = R.drawable.imgly_icon_redo;
    public final static int imgly_icon_reset = R.drawable.imgly_icon_reset;
    public final static int imgly_icon_undo = R.drawable.imgly_icon_undo;
}
