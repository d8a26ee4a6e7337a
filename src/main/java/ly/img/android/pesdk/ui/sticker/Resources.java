package ly.img.android.pesdk.ui.sticker;

import ly.img.android.pesdk.ui.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class Resources {
    public final static class Layouts {
        public final static int imgly_panel_tool_sticker = R.layout.imgly_panel_tool_sticker;
    }

    public final static class Ids {
        public final static int expandView = R.id.expandView;
        public final static int grid = R.id.grid;
        public final static int optionList = R.id.optionList;
    }
}
