package ly.img.android.pesdk.ui.text_design;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class TextDesignIds {
    public final static class ViewIds {
        public final static int colorView = R.id.colorView;
        public final static int contentHolder = R.id.contentHolder;
        public final static int image = R.id.image;
        public final static int label = R.id.label;
    }
}
