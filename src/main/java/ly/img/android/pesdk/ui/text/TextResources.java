package ly.img.android.pesdk.ui.text;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class TextResources {
    public final static class Layouts {
        public final static int imgly_list_item_font = R.layout.imgly_list_item_font;
        public final static int imgly_list_item_font_big = R.layout.imgly_list_item_font_big;
    }
}
