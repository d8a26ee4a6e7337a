package ly.img.android.pesdk.ui.sticker;

import ly.img.android.pesdk.ui.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class StickerResources {
    public final static class Layouts {
        public final static int imgly_list_item_sticker = R.layout.imgly_list_item_sticker;
        public final static int imgly_list_item_sticker_category = R.layout.imgly_list_item_sticker_category;
    }
}
