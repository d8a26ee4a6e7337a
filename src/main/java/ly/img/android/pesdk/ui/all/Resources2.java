/*
 * Holds fixed int id constants grouped into nested classes by kind: drawables, views, layouts and
 * strings. Other code reads them by name; for example, MainMenuSetup passes
 * StringIds.pesdk_editor_title_name as the main menu label. Each is a compile-time constant, so
 * javac copies its value into every class that uses it, and a changed value reaches those classes
 * only after they are recompiled. Within each nested class the values rise with the character
 * order of the names and leave gaps, so no value can be worked out from its neighbours.
 */
package ly.img.android.pesdk.ui.all;

/**
 * Serves only as a namespace: it has no instance state, and everything in it is a static final
 * constant.
 */
public final class Resources2 {
    /**
     * The four nested classes use ranges that do not overlap: drawables 2131165274 to 2131165776,
     * views 2131230727 to 2131230934, layouts 2131361822 to 2131361884 and strings 2131558401 to
     * 2131558803. An id from one group therefore never equals an id from another.
     */
    public static final class DrawableIds {
        public final static int imgly_broken_or_missing_file = 2131165274;
        public final static int imgly_button = 2131165275;
        public final static int imgly_button_click_overlay = 2131165276;
        public final static int imgly_button_disabled = 2131165277;
        /**
         * The button variants normal, pressed and disabled each have their own id (2131165278,
         * 2131165279, 2131165277); none of them is derived from the plain imgly_button value
         * 2131165275.
         */
        public final static int imgly_button_normal = 2131165278;
        public final static int imgly_button_pressed = 2131165279;
        /**
         * The gap from 2131165279 to 2131165294 shows that values are not consecutive, so a new
         * entry cannot be given the next free number by counting.
         */
        public final static int imgly_dialog_background = 2131165294;
        public final static int imgly_filter_preview_photo = 2131165295;
        public final static int imgly_icon_add = 2131165333;
        public final static int imgly_icon_back = 2131165334;
        public final static int imgly_icon_backward = 2131165335;
        public final static int imgly_icon_cancel = 2131165340;
        public final static int imgly_icon_color_picker = 2131165341;
        public final static int imgly_icon_color_selected = 2131165342;
        public final static int imgly_icon_confirm = 2131165343;
        public final static int imgly_icon_default_color_bg = 2131165345;
        public final static int imgly_icon_default_color_fill = 2131165346;
        public final static int imgly_icon_delete = 2131165347;
        public final static int imgly_icon_download = 2131165348;
        public final static int imgly_icon_edit = 2131165349;
        public final static int imgly_icon_forward = 2131165353;
        public final static int imgly_icon_go_back = 2131165354;
        public final static int imgly_icon_horizontal_flip = 2131165355;
        public final static int imgly_icon_item_options = 2131165356;
        /**
         * Option icons that have states come as three entries: the base name plus _active and
         * _normal suffixes, each a distinct value (2131165366, 2131165367, 2131165368). Code that
         * wants one state must name that suffix, because the base id is a separate value.
         */
        public final static int imgly_icon_option_align_resize = 2131165366;
        public final static int imgly_icon_option_align_resize_active = 2131165367;
        public final static int imgly_icon_option_align_resize_normal = 2131165368;
        public final static int imgly_icon_option_bring_to_front = 2131165378;
        /**
         * Has no _active or _normal siblings, unlike the option icons around it.
         */
        public final static int imgly_icon_option_color_pipette = 2131165382;
        public final static int imgly_icon_option_flip_horizontal = 2131165389;
        public final static int imgly_icon_option_flip_horizontal_active = 2131165390;
        public final static int imgly_icon_option_flip_horizontal_normal = 2131165391;
        public final static int imgly_icon_option_flip_vertical = 2131165392;
        public final static int imgly_icon_option_flip_vertical_active = 2131165393;
        public final static int imgly_icon_option_flip_vertical_normal = 2131165394;
        public final static int imgly_icon_option_magic = 2131165422;
        public final static int imgly_icon_option_magic_active = 2131165423;
        public final static int imgly_icon_option_magic_normal = 2131165424;
        public final static int imgly_icon_option_opacity = 2131165425;
        public final static int imgly_icon_option_opacity_active = 2131165426;
        public final static int imgly_icon_option_opacity_normal = 2131165427;
        public final static int imgly_icon_option_rotate_left = 2131165429;
        public final static int imgly_icon_option_rotate_left_active = 2131165430;
        public final static int imgly_icon_option_rotate_left_normal = 2131165431;
        public final static int imgly_icon_option_rotate_right = 2131165432;
        public final static int imgly_icon_option_rotate_right_active = 2131165433;
        public final static int imgly_icon_option_rotate_right_normal = 2131165434;
        /**
         * Colour option icons come in _bg and _fill pairs with adjacent values, such as 2131165438
         * and 2131165439. Both ids of a pair are separate, and each must be referenced by its own
         * name.
         */
        public final static int imgly_icon_option_selected_brush_color_bg = 2131165438;
        public final static int imgly_icon_option_selected_brush_color_fill = 2131165439;
        /**
         * The same _bg and _fill pairing repeats for the sticker, text background and text colour
         * options below.
         */
        public final static int imgly_icon_option_sticker_color_bg = 2131165446;
        public final static int imgly_icon_option_sticker_color_fill = 2131165447;
        public final static int imgly_icon_option_text_background_color_bg = 2131165457;
        public final static int imgly_icon_option_text_background_color_fill = 2131165458;
        public final static int imgly_icon_option_text_color_bg = 2131165459;
        public final static int imgly_icon_option_text_color_fill = 2131165460;
        /**
         * imgly_icon_option_undo (2131165463) is distinct from the plain imgly_icon_undo entry
         * further down (2131165512).
         */
        public final static int imgly_icon_option_undo = 2131165463;
        public final static int imgly_icon_photoroll = 2131165467;

        /**
         * Redo has plain, _disabled and _enabled forms with consecutive values; the matching undo
         * forms appear later, after the tool icons.
         */
        public final static int imgly_icon_redo = 2131165468;
        public final static int imgly_icon_redo_disabled = 2131165469;
        public final static int imgly_icon_redo_enabled = 2131165470;
        public final static int imgly_icon_replace = 2131165471;
        public final static int imgly_icon_reset = 2131165472;
        public final static int imgly_icon_save = 2131165474;
        public final static int imgly_icon_save_compat = 2131165475;
        /**
         * The shuffle icon follows the same base, _active and _normal pattern as the option icons
         * above.
         */
        public final static int imgly_icon_shuffle = 2131165477;
        public final static int imgly_icon_shuffle_active = 2131165478;
        public final static int imgly_icon_shuffle_normal = 2131165479;
        public final static int imgly_icon_straighten = 2131165480;
        public final static int imgly_icon_to_front = 2131165501;

        /**
         * There is one icon per tool, and StringIds holds one title string for each of these
         * tools, for example pesdk_brush_title_name for imgly_icon_tool_brush.
         */
        public final static int imgly_icon_tool_adjust = 2131165502;
        public final static int imgly_icon_tool_brush = 2131165503;
        public final static int imgly_icon_tool_filters = 2131165504;
        public final static int imgly_icon_tool_focus = 2131165505;
        public final static int imgly_icon_tool_frame = 2131165506;
        public final static int imgly_icon_tool_overlay = 2131165507;
        public final static int imgly_icon_tool_sticker = 2131165508;
        public final static int imgly_icon_tool_text = 2131165509;
        public final static int imgly_icon_tool_text_design = 2131165510;
        public final static int imgly_icon_tool_transform = 2131165511;
        /**
         * The undo forms mirror the three redo forms above, with consecutive values 2131165512 to
         * 2131165514.
         */
        public final static int imgly_icon_undo = 2131165512;
        public final static int imgly_icon_undo_disabled = 2131165513;
        public final static int imgly_icon_undo_enabled = 2131165514;

        public final static int imgly_icon_vertical_flip = 2131165515;
        public final static int imgly_icon_wait = 2131165516;
        public final static int imgly_item_border = 2131165517;
        public final static int imgly_item_color_overlay = 2131165518;
        public final static int imgly_item_folder_overlay = 2131165519;
        /**
         * The folder and selected overlays each repeat the base, _active and _normal pattern.
         */
        public final static int imgly_item_folder_overlay_active = 2131165520;
        public final static int imgly_item_folder_overlay_normal = 2131165521;
        public final static int imgly_item_select = 2131165522;
        public final static int imgly_item_selected_overlay = 2131165523;
        public final static int imgly_item_selected_overlay_active = 2131165524;
        public final static int imgly_item_selected_overlay_normal = 2131165525;
        /**
         * The pipette element and its _mask are two separate ids with adjacent values.
         */
        public final static int imgly_layer_element_color_pipette = 2131165526;
        public final static int imgly_layer_element_color_pipette_mask = 2131165527;
        public final static int imgly_list_item_label_background = 2131165528;
        public final static int imgly_list_thumb = 2131165529;
        public final static int imgly_list_thumb_handle = 2131165530;
        public final static int imgly_list_thumb_normal = 2131165531;
        public final static int imgly_list_thumb_pressed = 2131165532;
        /**
         * The slider parts group the thumb with its _disabled, _normal and _pressed forms, each
         * with its own id.
         */
        public final static int imgly_slider_background = 2131165607;
        public final static int imgly_slider_progress = 2131165608;
        public final static int imgly_slider_thumb = 2131165609;
        public final static int imgly_slider_thumb_disabled = 2131165610;
        public final static int imgly_slider_thumb_normal = 2131165611;
        public final static int imgly_slider_thumb_pressed = 2131165612;
        public final static int imgly_transparent_identity = 2131165754;
        /**
         * The notification names sort after every imgly_ name, which is why they close this group;
         * their values continue the rising order from 2131165765.
         */
        public final static int notification_action_background = 2131165765;
        public final static int notification_bg = 2131165766;
        public final static int notification_bg_low = 2131165767;
        public final static int notification_bg_low_normal = 2131165768;
        public final static int notification_bg_low_pressed = 2131165769;
        public final static int notification_bg_normal = 2131165770;
        public final static int notification_bg_normal_pressed = 2131165771;
        public final static int notification_icon_background = 2131165772;
        public final static int notification_template_icon_bg = 2131165773;
        public final static int notification_template_icon_low_bg = 2131165774;
        public final static int notification_tile_bg = 2131165775;

        /**
         * This is the highest drawable value, 2131165776, and stays below the lowest view id,
         * 2131230727.
         */
        public final static int notify_panel_notification_icon_bg = 2131165776;
    }

    /**
     * View ids mix camelCase and snake_case names, and both sort together by character code, with
     * uppercase before the underscore. For example, actionBarTitleBox (2131230729) comes before
     * action_container (2131230737).
     */
    public static final class ViewIds {
        public final static int acceptButton = 2131230727;
        public final static int actionBarTitleBox = 2131230729;
        public final static int action_container = 2131230737;
        public final static int action_divider = 2131230739;
        public final static int action_image = 2131230740;
        public final static int action_text = 2131230746;
        public final static int actions = 2131230747;
        public final static int agreeButton = 2131230751;
        /**
         * Short generic names such as async, blocking and bottom live in this nested class, so the
         * same name in another group would be a different constant.
         */
        public final static int async = 2131230756;
        public final static int blocking = 2131230760;
        public final static int bottom = 2131230762;
        public final static int cancelButton = 2131230771;
        public final static int chronometer = 2131230778;
        public final static int colorPicker = 2131230782;
        public final static int colorView = 2131230783;
        public final static int color_picker_alpha = 2131230784;
        public final static int color_picker_hue = 2131230785;
        public final static int color_picker_select = 2131230786;
        /**
         * confirmCancelDialogId keeps the Id suffix in its name and must be referenced exactly as
         * written.
         */
        public final static int confirmCancelDialogId = 2131230787;
        public final static int contentHolder = 2131230789;
        public final static int disagreeButton = 2131230799;
        public final static int draggerThumb = 2131230800;
        public final static int editorImageView = 2131230802;
        public final static int editorTitle = 2131230803;
        public final static int end = 2131230804;
        public final static int forever = 2131230819;
        public final static int glGroundView = 2131230821;
        public final static int icon = 2131230829;
        public final static int icon_group = 2131230830;
        public final static int image = 2131230832;
        public final static int imglyActionBar = 2131230833;
        public final static int info = 2131230834;
        public final static int italic = 2131230837;
        public final static int itemOptionIcon = 2131230838;
        public final static int item_touch_helper_previous_elevation = 2131230839;
        public final static int label = 2131230840;
        public final static int left = 2131230841;
        public final static int line1 = 2131230842;
        public final static int line3 = 2131230843;
        public final static int none = 2131230853;
        public final static int normal = 2131230854;
        /**
         * notificationBackground (2131230855) and notification_background (2131230856) differ only
         * in naming style but are two distinct ids, so a reference must name the intended one.
         */
        public final static int notificationBackground = 2131230855;
        public final static int notification_background = 2131230856;
        public final static int notification_main_column = 2131230857;
        public final static int notification_main_column_container = 2131230858;
        public final static int optionBar = 2131230860;
        public final static int optionList = 2131230861;
        public final static int progress = 2131230866;
        public final static int progressBar = 2131230867;
        public final static int progressView = 2131230868;
        /**
         * quickOptionList and optionList are separate ids, 2131230871 and 2131230861.
         */
        public final static int quickOptionList = 2131230871;
        public final static int right = 2131230873;
        public final static int right_icon = 2131230874;
        public final static int right_side = 2131230875;
        public final static int rootView = 2131230876;
        public final static int seekBarContainer = 2131230893;
        public final static int seekBarSlider = 2131230894;
        public final static int selected_overlay = 2131230896;
        public final static int spacer = 2131230906;
        public final static int start = 2131230914;
        public final static int tag_transition_group = 2131230921;
        public final static int text = 2131230924;
        public final static int text2 = 2131230925;
        public final static int time = 2131230929;
        public final static int title = 2131230930;
        public final static int toolPanelContainer = 2131230933;
        public final static int top = 2131230934;
    }

    /**
     * Layout ids; the entry names are grouped by prefix, with list items, panels, popups and
     * widgets listed first and the notification templates last.
     */
    public static final class LayoutIds {
        public final static int imgly_activity_photo_editor = 2131361822;
        public final static int imgly_list_item_color = 2131361825;
        public final static int imgly_list_item_color_pipette = 2131361826;
        /**
         * The name is used as it stands, so any reference must match this exact spelling.
         */
        public final static int imgly_list_item_devider = 2131361829;
        public final static int imgly_list_item_folder = 2131361832;
        public final static int imgly_list_item_option = 2131361837;
        public final static int imgly_list_item_quick_option = 2131361839;
        public final static int imgly_list_item_space = 2131361840;
        public final static int imgly_list_item_tool = 2131361844;
        public final static int imgly_option_list = 2131361845;
        /**
         * The two panel layouts, imgly_panel_tool_color and imgly_panel_tool_menu, are separate
         * ids, 2131361848 and 2131361854.
         */
        public final static int imgly_panel_tool_color = 2131361848;
        public final static int imgly_panel_tool_menu = 2131361854;
        public final static int imgly_popup_activity_spinner = 2131361863;
        public final static int imgly_popup_confirm_dialog = 2131361865;
        public final static int imgly_widget_actionbar = 2131361866;
        public final static int imgly_widget_actionbar_title = 2131361867;
        public final static int imgly_widget_color_picker = 2131361868;
        public final static int imgly_widget_slider = 2131361869;
        /**
         * notification_action here is a layout id and is not the same constant as
         * notification_action_background in DrawableIds.
         */
        public final static int notification_action = 2131361870;
        public final static int notification_action_tombstone = 2131361871;
        public final static int notification_template_custom_big = 2131361878;
        public final static int notification_template_icon_group = 2131361879;
        public final static int notification_template_part_chronometer = 2131361883;
        public final static int notification_template_part_time = 2131361884;
    }

    /**
     * The PACKAGE__ names, with their double underscore, sort first because uppercase letters come
     * before lowercase ones; their values, 2131558401 to 2131558423, are the lowest in this group.
     */
    public static final class StringIds {
        public final static int PACKAGE__ly_img_android = 2131558401;
        public final static int PACKAGE__ly_img_android_pesdk_ui = 2131558421;
        public final static int PACKAGE__ly_img_android_pesdk_ui_all = 2131558423;
        public final static int app_name = 2131558473;
        public final static int imgly_pesdk_license_path = 2131558475;
        public final static int imgly_pesdk_module_package = 2131558476;
        /**
         * Each tool title string ends in _title_name, and these line up one-to-one with the
         * imgly_icon_tool_ drawables.
         */
        public final static int pesdk_adjustments_title_name = 2131558569;
        public final static int pesdk_brush_title_name = 2131558577;
        /**
         * flipH and flipV are button labels, separate from the flip icons in DrawableIds.
         */
        public final static int pesdk_common_button_flipH = 2131558583;
        public final static int pesdk_common_button_flipV = 2131558584;
        public final static int pesdk_common_button_redo = 2131558585;
        public final static int pesdk_common_button_undo = 2131558586;
        /**
         * There is one title per named colour, from aquamarinColor (2131558587) to yellowColor
         * (2131558604), and the run also covers pipettableColor and transparentColor.
         */
        public final static int pesdk_common_title_aquamarinColor = 2131558587;
        public final static int pesdk_common_title_blackColor = 2131558588;
        public final static int pesdk_common_title_blueColor = 2131558589;
        public final static int pesdk_common_title_colorPicker = 2131558590;
        public final static int pesdk_common_title_goldColor = 2131558591;
        public final static int pesdk_common_title_grayColor = 2131558592;
        public final static int pesdk_common_title_greenColor = 2131558593;
        public final static int pesdk_common_title_lightBlueColor = 2131558594;
        public final static int pesdk_common_title_oliveColor = 2131558595;
        public final static int pesdk_common_title_orangeColor = 2131558596;
        public final static int pesdk_common_title_orchidColor = 2131558597;
        public final static int pesdk_common_title_pinkColor = 2131558598;
        public final static int pesdk_common_title_pipettableColor = 2131558599;
        public final static int pesdk_common_title_purpleColor = 2131558600;
        public final static int pesdk_common_title_redColor = 2131558601;
        public final static int pesdk_common_title_transparentColor = 2131558602;
        public final static int pesdk_common_title_whiteColor = 2131558603;
        public final static int pesdk_common_title_yellowColor = 2131558604;
        /**
         * The editor accept, cancel and save strings are three separate ids, 2131558605,
         * 2131558608 and 2131558609.
         */
        public final static int pesdk_editor_accept = 2131558605;
        /**
         * The close-editor alert uses a separate id for each part: the cancel button, the confirm
         * button, the text and the title.
         */
        public final static int pesdk_editor_button_closeEditorAlertCancelation = 2131558606;
        public final static int pesdk_editor_button_closeEditorAlertConfirmation = 2131558607;
        public final static int pesdk_editor_cancel = 2131558608;
        public final static int pesdk_editor_save = 2131558609;
        public final static int pesdk_editor_text_closeEditorAlert = 2131558610;
        /**
         * The export progress text has a second id with the Unknown suffix, 2131558612, next to
         * the plain one, 2131558611.
         */
        public final static int pesdk_editor_text_exportProgress = 2131558611;
        public final static int pesdk_editor_text_exportProgressUnknown = 2131558612;
        public final static int pesdk_editor_title_closeEditorAlert = 2131558613;
        /**
         * This is not the string MainMenuSetup uses; it registers the label with
         * pesdk_editor_title_name instead.
         */
        public final static int pesdk_editor_title_mainMenu = 2131558614;
        /**
         * MainMenuSetup uses this id as the label for the "imgly_tool_mainmenu" mode; if the value
         * changes, that class must be recompiled for the new label to take effect.
         */
        public final static int pesdk_editor_title_name = 2131558615;
        public final static int pesdk_filter_title_name = 2131558695;
        public final static int pesdk_focus_title_name = 2131558701;
        public final static int pesdk_frame_title_name = 2131558711;
        public final static int pesdk_overlay_title_name = 2131558731;
        public final static int pesdk_sticker_title_name = 2131558745;
        /**
         * textDesign sorts before text_title because uppercase D comes before the underscore,
         * which is why 2131558771 is lower than 2131558787.
         */
        public final static int pesdk_textDesign_title_name = 2131558771;
        public final static int pesdk_text_title_name = 2131558787;
        public final static int pesdk_transform_title_name = 2131558793;
        /**
         * This is the highest value of all four groups, 2131558803.
         */
        public final static int status_bar_notification_info_overflow = 2131558803;
    }
}
