/*
 * Gathers the layout, drawable, string and view ids that the text design UI uses into four nested
 * classes by resource kind. Each field is initialised from the R class that the unqualified name R
 * resolves to in this package, so its value follows that R rather than a number written here.
 */
package ly.img.android.pesdk.ui.text_design;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class Resources {
    public final static class Layouts {
        public final static int imgly_list_item_quick_option = R.layout.imgly_list_item_quick_option;
        public final static int imgly_panel_tool_text_design_option = R.layout.imgly_panel_tool_text_design_option;
    }

    public final static class Drawables {
        public final static int imgly_icon_add = R.drawable.imgly_icon_add;
        public final static int imgly_icon_delete = R.drawable.imgly_icon_delete;
        public final static int imgly_icon_option_text_design_inverted_disabled = R.drawable.imgly_icon_option_text_design_inverted_disabled;
        /**
         * The inverted icon has separate _disabled and _enabled fields. Each is its own drawable
         * id, so showing the other state means passing the other field.
         */
        public final static int imgly_icon_option_text_design_inverted_enabled = R.drawable.imgly_icon_option_text_design_inverted_enabled;
        public final static int imgly_icon_redo = R.drawable.imgly_icon_redo;
        public final static int imgly_icon_to_front = R.drawable.imgly_icon_to_front;
        public final static int imgly_icon_undo = R.drawable.imgly_icon_undo;
    }

    public final static class Strings {
        public final static int pesdk_common_button_redo = R.string.pesdk_common_button_redo;
        public final static int pesdk_common_button_undo = R.string.pesdk_common_button_undo;
        public final static int pesdk_textDesign_button_add = R.string.pesdk_textDesign_button_add;
        public final static int pesdk_textDesign_button_bringToFront = R.string.pesdk_textDesign_button_bringToFront;
        public final static int pesdk_textDesign_button_delete = R.string.pesdk_textDesign_button_delete;
        public final static int pesdk_textDesign_button_invert = R.string.pesdk_textDesign_button_invert;
    }

    public final static class Ids {
        /**
         * optionList and quickOptionList share their names with the literal view ids in the
         * sticker Resources.Ids, but nothing ties the two sets of values together.
         */
        public final static int optionList = R.id.optionList;
        public final static int quickOptionList = R.id.quickOptionList;
    }
}
