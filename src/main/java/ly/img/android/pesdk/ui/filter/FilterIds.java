/*
 * Mirrors the module's Android resource ids into three nested holders for strings, layouts and
 * views, each field assigned from the R entry of the same name. Nothing is computed: every value
 * is whatever R holds, so a rename or removal in R must be repeated here or the file stops
 * compiling. Other classes in the module can name a resource through FilterIds instead of R, as
 * FilterToolRegistration does for the filter tool's title.
 */
package ly.img.android.pesdk.ui.filter;

/**
 * Has no fields or methods of its own and only scopes the three holders; being final, it cannot be
 * extended to add more.
 */
public final class FilterIds {
    /**
     * String resource identifiers.
     */
    public final static class StringIds {
        /**
         * The PACKAGE__ entries keep R's exact spelling, double underscore included, like every
         * field here; Java would allow any field name, but matching R keeps a search for either
         * name finding both.
         */
        public final static int PACKAGE__ly_img_android = R.string.PACKAGE__ly_img_android;
        public final static int PACKAGE__ly_img_android_pesdk_backend_filter = R.string.PACKAGE__ly_img_android_pesdk_backend_filter;
        public final static int PACKAGE__ly_img_android_pesdk_ui = R.string.PACKAGE__ly_img_android_pesdk_ui;
        public final static int PACKAGE__ly_img_android_pesdk_ui_filter = R.string.PACKAGE__ly_img_android_pesdk_ui_filter;
        /**
         * Each value is only an integer id; turning it into text needs a Resources or Context
         * lookup, which this class never does.
         */
        public final static int app_name = R.string.app_name;
        public final static int imgly_pesdk_license_path = R.string.imgly_pesdk_license_path;
        public final static int imgly_pesdk_module_package = R.string.imgly_pesdk_module_package;
        public final static int pesdk_adjustments_title_name = R.string.pesdk_adjustments_title_name;
        public final static int pesdk_brush_title_name = R.string.pesdk_brush_title_name;
        /**
         * The common button labels share the pesdk_common_button prefix and, like the rest of this
         * holder, appear in ASCII order of their names, which is why the PACKAGE__ entries come
         * before app_name.
         */
        public final static int pesdk_common_button_flipH = R.string.pesdk_common_button_flipH;
        public final static int pesdk_common_button_flipV = R.string.pesdk_common_button_flipV;
        public final static int pesdk_common_button_redo = R.string.pesdk_common_button_redo;
        public final static int pesdk_common_button_undo = R.string.pesdk_common_button_undo;
        /**
         * The color titles follow the same order, aquamarinColor through yellowColor, so a missing
         * or duplicated color is easy to spot when R changes.
         */
        public final static int pesdk_common_title_aquamarinColor = R.string.pesdk_common_title_aquamarinColor;
        public final static int pesdk_common_title_blackColor = R.string.pesdk_common_title_blackColor;
        public final static int pesdk_common_title_blueColor = R.string.pesdk_common_title_blueColor;
        public final static int pesdk_common_title_colorPicker = R.string.pesdk_common_title_colorPicker;
        public final static int pesdk_common_title_goldColor = R.string.pesdk_common_title_goldColor;
        public final static int pesdk_common_title_grayColor = R.string.pesdk_common_title_grayColor;
        public final static int pesdk_common_title_greenColor = R.string.pesdk_common_title_greenColor;
        public final static int pesdk_common_title_lightBlueColor = R.string.pesdk_common_title_lightBlueColor;
        public final static int pesdk_common_title_oliveColor = R.string.pesdk_common_title_oliveColor;
        public final static int pesdk_common_title_orangeColor = R.string.pesdk_common_title_orangeColor;
        public final static int pesdk_common_title_orchidColor = R.string.pesdk_common_title_orchidColor;
        public final static int pesdk_common_title_pinkColor = R.string.pesdk_common_title_pinkColor;
        public final static int pesdk_common_title_pipettableColor = R.string.pesdk_common_title_pipettableColor;
        public final static int pesdk_common_title_purpleColor = R.string.pesdk_common_title_purpleColor;
        public final static int pesdk_common_title_redColor = R.string.pesdk_common_title_redColor;
        public final static int pesdk_common_title_transparentColor = R.string.pesdk_common_title_transparentColor;
        public final static int pesdk_common_title_whiteColor = R.string.pesdk_common_title_whiteColor;
        public final static int pesdk_common_title_yellowColor = R.string.pesdk_common_title_yellowColor;
        /**
         * The editor strings sit beside the filter ones in a single holder; nothing here groups
         * ids by the tool or screen that reads them.
         */
        public final static int pesdk_editor_accept = R.string.pesdk_editor_accept;
        public final static int pesdk_editor_button_closeEditorAlertCancelation = R.string.pesdk_editor_button_closeEditorAlertCancelation;
        public final static int pesdk_editor_button_closeEditorAlertConfirmation = R.string.pesdk_editor_button_closeEditorAlertConfirmation;
        public final static int pesdk_editor_cancel = R.string.pesdk_editor_cancel;
        public final static int pesdk_editor_save = R.string.pesdk_editor_save;
        public final static int pesdk_editor_text_closeEditorAlert = R.string.pesdk_editor_text_closeEditorAlert;
        public final static int pesdk_editor_text_exportProgress = R.string.pesdk_editor_text_exportProgress;
        public final static int pesdk_editor_text_exportProgressUnknown = R.string.pesdk_editor_text_exportProgressUnknown;
        public final static int pesdk_editor_title_closeEditorAlert = R.string.pesdk_editor_title_closeEditorAlert;
        public final static int pesdk_editor_title_mainMenu = R.string.pesdk_editor_title_mainMenu;
        public final static int pesdk_editor_title_name = R.string.pesdk_editor_title_name;
        /**
         * Only the three pesdk_filter entries carry the filter prefix; the other tool titles below
         * are mirrored too.
         */
        public final static int pesdk_filter_asset_none = R.string.pesdk_filter_asset_none;
        public final static int pesdk_filter_text_intensityValue = R.string.pesdk_filter_text_intensityValue;
        /**
         * FilterToolRegistration passes this id to LabelOption under the "imgly_tool_filter" key,
         * so renaming or removing it breaks that registration as well as this line.
         */
        public final static int pesdk_filter_title_name = R.string.pesdk_filter_title_name;
        /**
         * FocusToolRegistration reads a field of this same name from FocusIds, not from here, so
         * editing this copy does not change the focus tool's label.
         */
        public final static int pesdk_focus_title_name = R.string.pesdk_focus_title_name;
        public final static int pesdk_frame_title_name = R.string.pesdk_frame_title_name;
        public final static int pesdk_overlay_title_name = R.string.pesdk_overlay_title_name;
        public final static int pesdk_sticker_title_name = R.string.pesdk_sticker_title_name;
        public final static int pesdk_textDesign_title_name = R.string.pesdk_textDesign_title_name;
        public final static int pesdk_text_title_name = R.string.pesdk_text_title_name;
        public final static int pesdk_transform_title_name = R.string.pesdk_transform_title_name;
        /**
         * Like the notification layouts and view ids further down, this entry lacks the imgly and
         * pesdk prefixes yet is mirrored the same way.
         */
        public final static int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
    }

    /**
     * Layout resource identifiers.
     */
    public final static class LayoutIds {
        /**
         * Layout ids name whole layout resources for inflation; they come from a different R class
         * than the view ids below, so one cannot stand in for the other.
         */
        public final static int imgly_activity_photo_editor = R.layout.imgly_activity_photo_editor;
        /**
         * The list item layouts share the imgly_list_item prefix and, like the whole holder, are
         * listed in ASCII order.
         */
        public final static int imgly_list_item_color = R.layout.imgly_list_item_color;
        public final static int imgly_list_item_color_pipette = R.layout.imgly_list_item_color_pipette;
        public final static int imgly_list_item_devider = R.layout.imgly_list_item_devider;
        public final static int imgly_list_item_filter = R.layout.imgly_list_item_filter;
        public final static int imgly_list_item_filter_folder_subitem = R.layout.imgly_list_item_filter_folder_subitem;
        public final static int imgly_list_item_folder = R.layout.imgly_list_item_folder;
        public final static int imgly_list_item_option = R.layout.imgly_list_item_option;
        public final static int imgly_list_item_quick_option = R.layout.imgly_list_item_quick_option;
        public final static int imgly_list_item_space = R.layout.imgly_list_item_space;
        public final static int imgly_list_item_tool = R.layout.imgly_list_item_tool;
        public final static int imgly_option_list = R.layout.imgly_option_list;
        public final static int imgly_panel_tool_color = R.layout.imgly_panel_tool_color;
        /**
         * This is the one panel layout whose name carries the filter prefix; the color and menu
         * panels sit beside it.
         */
        public final static int imgly_panel_tool_filter = R.layout.imgly_panel_tool_filter;
        public final static int imgly_panel_tool_menu = R.layout.imgly_panel_tool_menu;
        public final static int imgly_popup_activity_spinner = R.layout.imgly_popup_activity_spinner;
        public final static int imgly_popup_confirm_dialog = R.layout.imgly_popup_confirm_dialog;
        public final static int imgly_widget_actionbar = R.layout.imgly_widget_actionbar;
        public final static int imgly_widget_actionbar_title = R.layout.imgly_widget_actionbar_title;
        public final static int imgly_widget_color_picker = R.layout.imgly_widget_color_picker;
        public final static int imgly_widget_slider = R.layout.imgly_widget_slider;
        /**
         * The notification layouts come last because their names sort after every imgly_ entry.
         */
        public final static int notification_action = R.layout.notification_action;
        public final static int notification_action_tombstone = R.layout.notification_action_tombstone;
        public final static int notification_template_custom_big = R.layout.notification_template_custom_big;
        public final static int notification_template_icon_group = R.layout.notification_template_icon_group;
        public final static int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
        public final static int notification_template_part_time = R.layout.notification_template_part_time;
    }

    /**
     * View resource identifiers.
     */
    public final static class ViewIds {
        /**
         * View ids are looked up with findViewById on an inflated view tree; a field here does not
         * say which layout holds that view, and the platform returns null when none does.
         */
        public final static int acceptButton = R.id.acceptButton;
        public final static int action_container = R.id.action_container;
        public final static int action_divider = R.id.action_divider;
        public final static int action_image = R.id.action_image;
        public final static int action_text = R.id.action_text;
        public final static int actionBarTitleBox = R.id.actionBarTitleBox;
        public final static int actions = R.id.actions;
        public final static int agreeButton = R.id.agreeButton;
        /**
         * Short ids such as async, blocking and forever live in the same R.id namespace as the
         * widget ids and are mirrored the same way.
         */
        public final static int async = R.id.async;
        public final static int blocking = R.id.blocking;
        public final static int bottom = R.id.bottom;
        public final static int cancelButton = R.id.cancelButton;
        public final static int chronometer = R.id.chronometer;
        public final static int colorPicker = R.id.colorPicker;
        public final static int colorView = R.id.colorView;
        public final static int color_picker_alpha = R.id.color_picker_alpha;
        public final static int color_picker_hue = R.id.color_picker_hue;
        public final static int color_picker_select = R.id.color_picker_select;
        public final static int confirmCancelDialogId = R.id.confirmCancelDialogId;
        public final static int contentHolder = R.id.contentHolder;
        public final static int disagreeButton = R.id.disagreeButton;
        public final static int draggerThumb = R.id.draggerThumb;
        public final static int editorImageView = R.id.editorImageView;
        public final static int editorTitle = R.id.editorTitle;
        public final static int end = R.id.end;
        public final static int forever = R.id.forever;
        public final static int glGroundView = R.id.glGroundView;
        public final static int icon = R.id.icon;
        public final static int icon_group = R.id.icon_group;
        public final static int image = R.id.image;
        public final static int imglyActionBar = R.id.imglyActionBar;
        public final static int info = R.id.info;
        public final static int italic = R.id.italic;
        public final static int itemOptionIcon = R.id.itemOptionIcon;
        public final static int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
        public final static int label = R.id.label;
        public final static int left = R.id.left;
        public final static int line1 = R.id.line1;
        public final static int line3 = R.id.line3;
        public final static int none = R.id.none;
        public final static int normal = R.id.normal;
        public final static int notificationBackground = R.id.notificationBackground;
        public final static int notification_background = R.id.notification_background;
        public final static int notification_main_column = R.id.notification_main_column;
        public final static int notification_main_column_container = R.id.notification_main_column_container;
        public final static int optionBar = R.id.optionBar;
        public final static int optionList = R.id.optionList;
        public final static int progress = R.id.progress;
        public final static int progressBar = R.id.progressBar;
        public final static int progressView = R.id.progressView;
        public final static int quickOptionList = R.id.quickOptionList;
        public final static int right = R.id.right;
        public final static int right_icon = R.id.right_icon;
        public final static int right_side = R.id.right_side;
        public final static int rootView = R.id.rootView;
        public final static int seekBar = R.id.seekBar;
        /**
         * seekBar, seekBarContainer and seekBarSlider are three separate ids; passing the wrong
         * one to findViewById still compiles because all are plain ints.
         */
        public final static int seekBarContainer = R.id.seekBarContainer;
        public final static int seekBarSlider = R.id.seekBarSlider;
        public final static int selected_overlay = R.id.selected_overlay;
        public final static int spacer = R.id.spacer;
        public final static int start = R.id.start;
        public final static int tag_transition_group = R.id.tag_transition_group;
        public final static int text = R.id.text;
        public final static int text2 = R.id.text2;
        public final static int time = R.id.time;
        public final static int title = R.id.title;
        public final static int toolPanelContainer = R.id.toolPanelContainer;
        public final static int top = R.id.top;
        public final static int value = R.id.value;
    }
}
