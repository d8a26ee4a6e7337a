package ly.img.android.pesdk.ui.text_design;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class TextDesignResources {
    public final static class Layouts {
        public final static int imgly_design_color_item = R.layout.imgly_design_color_item;
    }
}
