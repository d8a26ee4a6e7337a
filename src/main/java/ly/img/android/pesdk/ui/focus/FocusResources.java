package ly.img.android.pesdk.ui.focus;

import ly.img.android.pesdk.ui.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class FocusResources {
    public final static class Strings {
        public final static int pesdk_focus_button_gaussian = R.string.pesdk_focus_button_gaussian;
        public final static int pesdk_focus_button_linear = R.string.pesdk_focus_button_linear;
        public final static int pesdk_focus_button_mirrored = R.string.pesdk_focus_button_mirrored;
        public final static int pesdk_focus_button_radial = R.string.pesdk_focus_button_radial;
        public final static int pesdk_focus_title_disabled = R.string.pesdk_focus_title_disabled;
    }

    public final static class Drawables {
        public final static int imgly_icon_option_focus_gaussian = R.drawable.imgly_icon_option_focus_gaussian;
        public final static int imgly_icon_option_focus_linear = R.drawable.imgly_icon_option_focus_linear;
        public final static int imgly_icon_option_focus_mirrored = R.drawable.imgly_icon_option_focus_mirrored;
        public final static int imgly_icon_option_focus_none = R.drawable.imgly_icon_option_focus_none;
        public final static int imgly_icon_option_focus_radial = R.drawable.imgly_icon_option_focus_radial;
    }

    public final static class Layouts {
        public final static int imgly_list_item_option = R.layout.imgly_list_item_option;
    }
}
