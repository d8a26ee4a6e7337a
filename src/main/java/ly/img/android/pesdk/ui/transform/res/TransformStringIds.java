package ly.img.android.pesdk.ui.transform.res;

import ly.img.android.pesdk.ui.transform.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class TransformStringIds {
    public final static int pesdk_transform_button_freeCrop = R.string.pesdk_transform_button_freeCrop;
    public final static int pesdk_transform_button_squareCrop = R.string.pesdk_transform_button_squareCrop;
}
