package ly.img.android.pesdk.ui.focus;

import ly.img.android.pesdk.ui.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class FocusIds {
    public final static class StringIds {
        public final static int pesdk_focus_title_name = R.string.pesdk_focus_title_name;
    }

    public final static class LayoutIds {
        public final static int imgly_panel_tool_focus = R.layout.imgly_panel_tool_focus;
    }

    public final static class ViewIds {
        public final static int optionList = R.id.optionList;
        public final static int seekBar = R.id.seekBar;
    }
}
