package ly.img.android.pesdk.backend.overlay.res;

import ly.img.android.pesdk.ui.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class OverlayResources {
    public final static int imgly_broken_or_missing_file = R.drawable.imgly_broken_or_missing_file;
}
