/*
 * Holds the string IDs of sixteen colour titles, each read when this class initializes. Unlike the
 * other resource alias classes, it imports R from the ui.brush package, so the values come from
 * the brush module's resource table even though the names carry the shared pesdk_common prefix.
 */
package ly.img.android.pesdk.ui.brush.res;

import ly.img.android.pesdk.ui.brush.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class BrushStringIds {
    /**
     * Fields follow the resource names in alphabetical order; adding a colour title means adding
     * both the string resource in the brush module and a field here.
     */
    public final static int pesdk_common_title_aquamarinColor = R.string.pesdk_common_title_aquamarinColor;
    public final static int pesdk_common_title_blackColor = R.string.pesdk_common_title_blackColor;
    public final static int pesdk_common_title_blueColor = R.string.pesdk_common_title_blueColor;
    public final static int pesdk_common_title_goldColor = R.string.pesdk_common_title_goldColor;
    public final static int pesdk_common_title_grayColor = R.string.pesdk_common_title_grayColor;
    public final static int pesdk_common_title_greenColor = R.string.pesdk_common_title_greenColor;
    public final static int pesdk_common_title_lightBlueColor = R.string.pesdk_common_title_lightBlueColor;
    public final static int pesdk_common_title_oliveColor = R.string.pesdk_common_title_oliveColor;
    public final static int pesdk_common_title_orangeColor = R.string.pesdk_common_title_orangeColor;
    public final static int pesdk_common_title_orchidColor = R.string.pesdk_common_title_orchidColor;
    public final static int pesdk_common_title_pinkColor = R.string.pesdk_common_title_pinkColor;
    public final static int pesdk_common_title_pipettableColor = R.string.pesdk_common_title_pipettableColor;
    public final static int pesdk_common_title_purpleColor = R.string.pesdk_common_title_purpleColor;
    public final static int pesdk_common_title_redColor = R.string.pesdk_common_title_redColor;
    public final static int pesdk_common_title_whiteColor = R.string.pesdk_common_title_whiteColor;
    public final static int pesdk_common_title_yellowColor = R.string.pesdk_common_title_yellowColor;
}
