package ly.img.android.pesdk.ui.transform.res;

import ly.img.android.pesdk.ui.transform.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class TransformIconIds {
    public final static int imgly_icon_custom_crop = R.drawable.imgly_icon_custom_crop;
}
