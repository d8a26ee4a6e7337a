/*
 * Holds the sticker UI's resource ids as literal numbers, grouped into four nested classes by
 * resource kind: drawables, layouts, view ids and strings. Nothing here is computed or loaded. A
 * constant is only an int until code passes it to an Android call that takes a resource id, and it
 * is matched against the resource table at that point. Within each class the names follow
 * character-code order, with upper case before the underscore and the underscore before lower
 * case, and the values rise with the names.
 */
package ly.img.android.pesdk.ui.sticker;

/**
 * Resource ids used by the sticker UI.
 */
public final class Resources {

    /**
     * Every field in this class and its nested classes is a static final int with a constant
     * initializer. Java inlines such values into every class that reads them, so a changed number
     * reaches other classes only after they are recompiled as well. StickerStateRegistry reads
     * these constants in its static block.
     */
    public static final class Drawables {
    /**
     * Each value must equal the id the app's resource table gives the same name. If it does not, a
     * lookup either resolves to another resource or throws Resources.NotFoundException. Inside
     * each nested class the numbers strictly increase in the listed order. No number appears in
     * more than one of the four classes. Add new entries in order so that a duplicate or misplaced
     * value stands out.
     */
    public static final int imgly_broken_or_missing_file = 2131165274;
    /**
     * imgly_button through imgly_button_pressed take the five consecutive values 2131165275 to
     * 2131165279. The base name comes first because a name sorts before its longer variants.
     */
    public static final int imgly_button = 2131165275;
    public static final int imgly_button_click_overlay = 2131165276;
    public static final int imgly_button_disabled = 2131165277;
    public static final int imgly_button_normal = 2131165278;
    public static final int imgly_button_pressed = 2131165279;
    /**
     * A new entry takes the number the resource table gives its name. The gap from 2131165279 to
     * 2131165294 does not mean that those numbers are free for use here.
     */
    public static final int imgly_dialog_background = 2131165294;
    public static final int imgly_filter_preview_photo = 2131165295;
    /**
     * Drawables.imgly_icon_add is 2131165333 here, while text_design
     * Resources.Drawables.imgly_icon_add reads R.drawable.imgly_icon_add. The two share a name,
     * but nothing in the code keeps their values equal.
     */
    public static final int imgly_icon_add = 2131165333;
    public static final int imgly_icon_back = 2131165334;
    public static final int imgly_icon_backward = 2131165335;
    public static final int imgly_icon_cancel = 2131165340;
    /**
     * imgly_icon_color_picker (2131165341) and imgly_icon_option_color_pipette (2131165382) are
     * different drawables. So are imgly_icon_horizontal_flip and
     * imgly_icon_option_flip_horizontal, and imgly_icon_to_front and
     * imgly_icon_option_bring_to_front. Swapping one for its look-alike compiles and shows the
     * other image.
     */
    public static final int imgly_icon_color_picker = 2131165341;
    public static final int imgly_icon_color_selected = 2131165342;
    public static final int imgly_icon_confirm = 2131165343;
    /**
     * Colour icons come in _bg and _fill pairs with consecutive values, bg first, for example
     * 2131165345 and 2131165346 here. The same holds for the selected brush, sticker colour, text
     * background and text colour pairs below.
     */
    public static final int imgly_icon_default_color_bg = 2131165345;
    public static final int imgly_icon_default_color_fill = 2131165346;
    public static final int imgly_icon_delete = 2131165347;
    public static final int imgly_icon_download = 2131165348;
    public static final int imgly_icon_edit = 2131165349;
    public static final int imgly_icon_forward = 2131165353;
    public static final int imgly_icon_go_back = 2131165354;
    public static final int imgly_icon_horizontal_flip = 2131165355;
    public static final int imgly_icon_item_options = 2131165356;
    public static final int imgly_icon_option_align_resize = 2131165366;
    /**
     * Several icons are listed as a base name plus _active and _normal entries. Each entry is its
     * own id, so a set exists here only as far as all of its entries are listed.
     */
    public static final int imgly_icon_option_align_resize_active = 2131165367;
    public static final int imgly_icon_option_align_resize_normal = 2131165368;
    public static final int imgly_icon_option_bring_to_front = 2131165378;
    public static final int imgly_icon_option_color_pipette = 2131165382;
    /**
     * Each three-entry set takes three consecutive values in the order base, _active, _normal,
     * here 2131165389, 2131165390 and 2131165391. Every _active and _normal set in this class
     * follows that pattern, which makes a mistyped digit in one entry easy to spot.
     */
    public static final int imgly_icon_option_flip_horizontal = 2131165389;
    public static final int imgly_icon_option_flip_horizontal_active = 2131165390;
    public static final int imgly_icon_option_flip_horizontal_normal = 2131165391;
    public static final int imgly_icon_option_flip_vertical = 2131165392;
    public static final int imgly_icon_option_flip_vertical_active = 2131165393;
    public static final int imgly_icon_option_flip_vertical_normal = 2131165394;
    public static final int imgly_icon_option_magic = 2131165422;
    public static final int imgly_icon_option_magic_active = 2131165423;
    public static final int imgly_icon_option_magic_normal = 2131165424;
    public static final int imgly_icon_option_opacity = 2131165425;
    public static final int imgly_icon_option_opacity_active = 2131165426;
    public static final int imgly_icon_option_opacity_normal = 2131165427;
    public static final int imgly_icon_option_rotate_left = 2131165429;
    public static final int imgly_icon_option_rotate_left_active = 2131165430;
    public static final int imgly_icon_option_rotate_left_normal = 2131165431;
    public static final int imgly_icon_option_rotate_right = 2131165432;
    public static final int imgly_icon_option_rotate_right_active = 2131165433;
    public static final int imgly_icon_option_rotate_right_normal = 2131165434;
    public static final int imgly_icon_option_selected_brush_color_bg = 2131165438;
    public static final int imgly_icon_option_selected_brush_color_fill = 2131165439;
    public static final int imgly_icon_option_sticker_brightness = 2131165443;
    public static final int imgly_icon_option_sticker_brightness_active = 2131165444;
    public static final int imgly_icon_option_sticker_brightness_normal = 2131165445;
    public static final int imgly_icon_option_sticker_color_bg = 2131165446;
    public static final int imgly_icon_option_sticker_color_fill = 2131165447;
    public static final int imgly_icon_option_sticker_contrast = 2131165448;
    public static final int imgly_icon_option_sticker_contrast_active = 2131165449;
    public static final int imgly_icon_option_sticker_contrast_normal = 2131165450;
    public static final int imgly_icon_option_sticker_saturation = 2131165451;
    public static final int imgly_icon_option_sticker_saturation_active = 2131165452;
    public static final int imgly_icon_option_sticker_saturation_normal = 2131165453;
    public static final int imgly_icon_option_text_background_color_bg = 2131165457;
    public static final int imgly_icon_option_text_background_color_fill = 2131165458;
    public static final int imgly_icon_option_text_color_bg = 2131165459;
    public static final int imgly_icon_option_text_color_fill = 2131165460;
    /**
     * imgly_icon_option_undo (2131165463) is a separate drawable from imgly_icon_undo (2131165512)
     * and from its _enabled and _disabled variants.
     */
    public static final int imgly_icon_option_undo = 2131165463;
    public static final int imgly_icon_photoroll = 2131165467;
    public static final int imgly_icon_redo = 2131165468;
    /**
     * Undo and redo each have a base, an _enabled and a _disabled entry. As with the other sets,
     * each one is a separate id.
     */
    public static final int imgly_icon_redo_disabled = 2131165469;
    public static final int imgly_icon_redo_enabled = 2131165470;
    public static final int imgly_icon_replace = 2131165471;
    public static final int imgly_icon_reset = 2131165472;
    public static final int imgly_icon_save = 2131165474;
    public static final int imgly_icon_save_compat = 2131165475;
    public static final int imgly_icon_shuffle = 2131165477;
    public static final int imgly_icon_shuffle_active = 2131165478;
    public static final int imgly_icon_shuffle_normal = 2131165479;
    public static final int imgly_icon_straighten = 2131165480;
    public static final int imgly_icon_to_front = 2131165501;
    public static final int imgly_icon_tool_adjust = 2131165502;
    public static final int imgly_icon_tool_brush = 2131165503;
    public static final int imgly_icon_tool_filters = 2131165504;
    public static final int imgly_icon_tool_focus = 2131165505;
    public static final int imgly_icon_tool_frame = 2131165506;
    public static final int imgly_icon_tool_overlay = 2131165507;
    public static final int imgly_icon_tool_sticker = 2131165508;
    public static final int imgly_icon_tool_text = 2131165509;
    public static final int imgly_icon_tool_text_design = 2131165510;
    public static final int imgly_icon_tool_transform = 2131165511;
    public static final int imgly_icon_undo = 2131165512;
    /**
     * The undo set runs from the base 2131165512 through _disabled 2131165513 to _enabled
     * 2131165514, matching the redo set at 2131165468 to 2131165470.
     */
    public static final int imgly_icon_undo_disabled = 2131165513;
    public static final int imgly_icon_undo_enabled = 2131165514;
    public static final int imgly_icon_vertical_flip = 2131165515;
    public static final int imgly_icon_wait = 2131165516;
    public static final int imgly_item_border = 2131165517;
    public static final int imgly_item_color_overlay = 2131165518;
    public static final int imgly_item_folder_overlay = 2131165519;
    public static final int imgly_item_folder_overlay_active = 2131165520;
    public static final int imgly_item_folder_overlay_normal = 2131165521;
    public static final int imgly_item_select = 2131165522;
    public static final int imgly_item_selected_overlay = 2131165523;
    public static final int imgly_item_selected_overlay_active = 2131165524;
    public static final int imgly_item_selected_overlay_normal = 2131165525;
    public static final int imgly_layer_element_color_pipette = 2131165526;
    public static final int imgly_layer_element_color_pipette_mask = 2131165527;
    public static final int imgly_list_item_label_background = 2131165528;
    public static final int imgly_list_thumb = 2131165529;
    public static final int imgly_list_thumb_handle = 2131165530;
    public static final int imgly_list_thumb_normal = 2131165531;
    public static final int imgly_list_thumb_pressed = 2131165532;
    public static final int imgly_slider_background = 2131165607;
    public static final int imgly_slider_progress = 2131165608;
    /**
     * The slider thumb has four entries: the base 2131165609, then _disabled, _normal and _pressed
     * up to 2131165612. imgly_list_thumb likewise has four consecutive entries, 2131165529 to
     * 2131165532, with _handle in the place of _disabled.
     */
    public static final int imgly_slider_thumb = 2131165609;
    public static final int imgly_slider_thumb_disabled = 2131165610;
    public static final int imgly_slider_thumb_normal = 2131165611;
    public static final int imgly_slider_thumb_pressed = 2131165612;
    public static final int imgly_transparent_identity = 2131165754;
    /**
     * The notification_ and notify_ entries carry no imgly_ prefix and follow all imgly_ names
     * because of the name order. A new imgly_ drawable therefore goes above this line, not at the
     * end of the class.
     */
    public static final int notification_action_background = 2131165765;
    public static final int notification_bg = 2131165766;
    public static final int notification_bg_low = 2131165767;
    public static final int notification_bg_low_normal = 2131165768;
    public static final int notification_bg_low_pressed = 2131165769;
    public static final int notification_bg_normal = 2131165770;
    public static final int notification_bg_normal_pressed = 2131165771;
    public static final int notification_icon_background = 2131165772;
    public static final int notification_template_icon_bg = 2131165773;
    public static final int notification_template_icon_low_bg = 2131165774;
    public static final int notification_tile_bg = 2131165775;
    public static final int notify_panel_notification_icon_bg = 2131165776;
    }

    /**
     * These are layout ids, not views. The layout ColorOptionItem uses comes from
     * TextDesignResources.Layouts, not from here. Both classes hold the same kind of int, so the
     * compiler cannot catch a constant taken from the wrong class.
     */
    public static final class Layouts {
    public static final int imgly_activity_photo_editor = 2131361822;
    public static final int imgly_list_item_color = 2131361825;
    public static final int imgly_list_item_color_pipette = 2131361826;
    public static final int imgly_list_item_devider = 2131361829;
    public static final int imgly_list_item_folder = 2131361832;
    public static final int imgly_list_item_option = 2131361837;
    public static final int imgly_list_item_quick_option = 2131361839;
    public static final int imgly_list_item_space = 2131361840;
    /**
     * Both layouts also appear in StickerResources.Layouts, where they read R.layout. Those copies
     * follow a rebuilt R, while the literals here stay as written, so the two can end up with
     * different numbers.
     */
    public static final int imgly_list_item_sticker = 2131361841;
    public static final int imgly_list_item_sticker_category = 2131361842;
    public static final int imgly_list_item_tool = 2131361844;
    public static final int imgly_option_list = 2131361845;
    public static final int imgly_panel_tool_color = 2131361848;
    public static final int imgly_panel_tool_menu = 2131361854;
    public static final int imgly_panel_tool_sticker = 2131361856;
    public static final int imgly_panel_tool_sticker_options = 2131361857;
    public static final int imgly_popup_activity_spinner = 2131361863;
    public static final int imgly_popup_confirm_dialog = 2131361865;
    public static final int imgly_widget_actionbar = 2131361866;
    public static final int imgly_widget_actionbar_title = 2131361867;
    public static final int imgly_widget_color_picker = 2131361868;
    public static final int imgly_widget_slider = 2131361869;
    public static final int notification_action = 2131361870;
    public static final int notification_action_tombstone = 2131361871;
    public static final int notification_template_custom_big = 2131361878;
    public static final int notification_template_icon_group = 2131361879;
    public static final int notification_template_part_chronometer = 2131361883;
    /**
     * This entry ends Layouts at 2131361884. Across the classes the ranges do not touch: Drawables
     * 2131165274 to 2131165776, Ids 2131230727 to 2131230934, Layouts 2131361822 to 2131361884,
     * Strings 2131558401 to 2131558803. A value outside its class's range sits in the wrong class.
     */
    public static final int notification_template_part_time = 2131361884;
    }

    /**
     * View ids used to find views by id. They are plain ints, so passing one where a layout,
     * drawable or string id is expected still compiles but resolves the wrong resource or none.
     * Names such as left, top, none or normal are only field names here and carry no meaning in
     * this class.
     */
    public static final class Ids {
    /**
     * acceptButton, agreeButton, cancelButton and disagreeButton are four distinct ids. A view
     * declared with one is not found by a lookup with another.
     */
    public static final int acceptButton = 2131230727;
    public static final int actionBarTitleBox = 2131230729;
    public static final int action_container = 2131230737;
    public static final int action_divider = 2131230739;
    public static final int action_image = 2131230740;
    public static final int action_text = 2131230746;
    public static final int actions = 2131230747;
    public static final int agreeButton = 2131230751;
    public static final int async = 2131230756;
    public static final int blocking = 2131230760;
    public static final int bottom = 2131230762;
    public static final int cancelButton = 2131230771;
    public static final int chronometer = 2131230778;
    public static final int colorPicker = 2131230782;
    public static final int colorView = 2131230783;
    /**
     * colorPicker (2131230782) and color_picker_alpha, _hue and _select (2131230784 to 2131230786)
     * are separate ids. The camel-case name and the underscore names do not refer to the same
     * view.
     */
    public static final int color_picker_alpha = 2131230784;
    public static final int color_picker_hue = 2131230785;
    public static final int color_picker_select = 2131230786;
    public static final int confirmCancelDialogId = 2131230787;
    public static final int contentHolder = 2131230789;
    public static final int disagreeButton = 2131230799;
    public static final int draggerThumb = 2131230800;
    public static final int editorImageView = 2131230802;
    public static final int editorTitle = 2131230803;
    public static final int end = 2131230804;
      public static final int expandView = 2131230806;
    public static final int forever = 2131230819;
    public static final int glGroundView = 2131230821;
      public static final int grid = 2131230823;
    public static final int icon = 2131230829;
    public static final int icon_group = 2131230830;
    public static final int image = 2131230832;
    public static final int imglyActionBar = 2131230833;
    public static final int info = 2131230834;
    public static final int italic = 2131230837;
    public static final int itemOptionIcon = 2131230838;
    public static final int item_touch_helper_previous_elevation = 2131230839;
    public static final int label = 2131230840;
    public static final int left = 2131230841;
    public static final int line1 = 2131230842;
    public static final int line3 = 2131230843;
    public static final int none = 2131230853;
    public static final int normal = 2131230854;
    /**
     * notificationBackground (2131230855) and notification_background (2131230856) differ only in
     * naming style but are two ids. A lookup with one never finds a view that carries the other.
     */
    public static final int notificationBackground = 2131230855;
    public static final int notification_background = 2131230856;
    public static final int notification_main_column = 2131230857;
    public static final int notification_main_column_container = 2131230858;
      public static final int optionBar = 2131230860;
      /**
       * optionList and quickOptionList also appear in text_design Resources.Ids, taken from R.id
       * there. The numbers here, 2131230861 and 2131230871, are fixed and do not follow R.
       */
      public static final int optionList = 2131230861;
    /**
     * progress, progressBar and progressView are three ids, 2131230866 to 2131230868. Which one a
     * view carries is set by the layout that declares it.
     */
    public static final int progress = 2131230866;
    public static final int progressBar = 2131230867;
    public static final int progressView = 2131230868;
      public static final int quickOptionList = 2131230871;
    public static final int right = 2131230873;
    public static final int right_icon = 2131230874;
    public static final int right_side = 2131230875;
    public static final int rootView = 2131230876;
      public static final int seekBar = 2131230892;
    public static final int seekBarContainer = 2131230893;
    public static final int seekBarSlider = 2131230894;
    public static final int selected_overlay = 2131230896;
    public static final int spacer = 2131230906;
    public static final int start = 2131230914;
    public static final int tag_transition_group = 2131230921;
    public static final int text = 2131230924;
    public static final int text2 = 2131230925;
    public static final int time = 2131230929;
    public static final int title = 2131230930;
    public static final int toolPanelContainer = 2131230933;
    public static final int top = 2131230934;
    }

    /**
     * Only the id is fixed here. The text is read from the resource table when the id is looked
     * up, so changing a translation never needs a change in this class.
     */
    public static final class Strings {
    /**
     * The five PACKAGE__ strings come first only because upper-case letters sort before lower-case
     * ones. A new PACKAGE__ entry belongs in this block, not among the lower-case names.
     */
    public static final int PACKAGE__ly_img_android = 2131558401;
    public static final int PACKAGE__ly_img_android_pesdk_backend_abstractUsticker = 2131558409;
    public static final int PACKAGE__ly_img_android_pesdk_backend_sticker = 2131558417;
    public static final int PACKAGE__ly_img_android_pesdk_ui = 2131558421;
    public static final int PACKAGE__ly_img_android_pesdk_ui_sticker = 2131558430;
    public static final int app_name = 2131558473;
    public static final int imgly_pesdk_license_path = 2131558475;
    public static final int imgly_pesdk_module_package = 2131558476;
    public static final int pesdk_adjustments_title_name = 2131558569;
    public static final int pesdk_brush_title_name = 2131558577;
    /**
     * pesdk_common_button_flipH and flipV (2131558583, 2131558584) are different strings from
     * pesdk_sticker_button_flipH and flipV (2131558738, 2131558739). Which pair a button uses
     * decides which text it shows.
     */
    public static final int pesdk_common_button_flipH = 2131558583;
    public static final int pesdk_common_button_flipV = 2131558584;
    public static final int pesdk_common_button_redo = 2131558585;
    public static final int pesdk_common_button_undo = 2131558586;
    /**
     * The eighteen pesdk_common_title_ entries, colorPicker and pipettableColor included, run
     * without a gap from 2131558587 to 2131558604. Checking that 604 - 587 + 1 = 18 matches the
     * count is a quick test for a skipped or duplicated entry.
     */
    public static final int pesdk_common_title_aquamarinColor = 2131558587;
    public static final int pesdk_common_title_blackColor = 2131558588;
    public static final int pesdk_common_title_blueColor = 2131558589;
    public static final int pesdk_common_title_colorPicker = 2131558590;
    public static final int pesdk_common_title_goldColor = 2131558591;
    public static final int pesdk_common_title_grayColor = 2131558592;
    public static final int pesdk_common_title_greenColor = 2131558593;
    public static final int pesdk_common_title_lightBlueColor = 2131558594;
    public static final int pesdk_common_title_oliveColor = 2131558595;
    public static final int pesdk_common_title_orangeColor = 2131558596;
    public static final int pesdk_common_title_orchidColor = 2131558597;
    public static final int pesdk_common_title_pinkColor = 2131558598;
    public static final int pesdk_common_title_pipettableColor = 2131558599;
    public static final int pesdk_common_title_purpleColor = 2131558600;
    public static final int pesdk_common_title_redColor = 2131558601;
    public static final int pesdk_common_title_transparentColor = 2131558602;
    public static final int pesdk_common_title_whiteColor = 2131558603;
    public static final int pesdk_common_title_yellowColor = 2131558604;
    public static final int pesdk_editor_accept = 2131558605;
    public static final int pesdk_editor_button_closeEditorAlertCancelation = 2131558606;
    public static final int pesdk_editor_button_closeEditorAlertConfirmation = 2131558607;
    public static final int pesdk_editor_cancel = 2131558608;
    public static final int pesdk_editor_save = 2131558609;
    public static final int pesdk_editor_text_closeEditorAlert = 2131558610;
    public static final int pesdk_editor_text_exportProgress = 2131558611;
    public static final int pesdk_editor_text_exportProgressUnknown = 2131558612;
    public static final int pesdk_editor_title_closeEditorAlert = 2131558613;
    public static final int pesdk_editor_title_mainMenu = 2131558614;
    public static final int pesdk_editor_title_name = 2131558615;
    public static final int pesdk_filter_title_name = 2131558695;
    public static final int pesdk_focus_title_name = 2131558701;
    public static final int pesdk_frame_title_name = 2131558711;
    public static final int pesdk_overlay_title_name = 2131558731;
    /**
     * The twelve pesdk_sticker_button_ entries likewise run from 2131558732 to 2131558743 (743 -
     * 732 + 1 = 12). The three pesdk_sticker_title_ entries follow directly at 2131558744 to
     * 2131558746.
     */
    public static final int pesdk_sticker_button_add = 2131558732;
    public static final int pesdk_sticker_button_brightness = 2131558733;
    public static final int pesdk_sticker_button_bringToFront = 2131558734;
    public static final int pesdk_sticker_button_color = 2131558735;
    public static final int pesdk_sticker_button_contrast = 2131558736;
    public static final int pesdk_sticker_button_delete = 2131558737;
    public static final int pesdk_sticker_button_flipH = 2131558738;
    public static final int pesdk_sticker_button_flipV = 2131558739;
    public static final int pesdk_sticker_button_opacity = 2131558740;
    public static final int pesdk_sticker_button_replace = 2131558741;
    public static final int pesdk_sticker_button_saturation = 2131558742;
    public static final int pesdk_sticker_button_straighten = 2131558743;
    /**
     * StickerStateRegistry uses this id as the title of both the ink color panel and the tint
     * color panel. Changing it changes both titles, and giving the two panels different titles
     * needs a second constant.
     */
    public static final int pesdk_sticker_title_color = 2131558744;
    /**
     * This and pesdk_sticker_title_options are the titles StickerStateRegistry registers for the
     * sticker selection and sticker options panels. Their values are inlined there when it is
     * compiled.
     */
    public static final int pesdk_sticker_title_name = 2131558745;
    public static final int pesdk_sticker_title_options = 2131558746;
    /**
     * pesdk_textDesign_title_name sorts before pesdk_text_title_name because D comes before the
     * underscore in character codes. Its value 2131558771 is also the lower of the two.
     */
    public static final int pesdk_textDesign_title_name = 2131558771;
    public static final int pesdk_text_title_name = 2131558787;
    public static final int pesdk_transform_title_name = 2131558793;
    /**
     * status_bar_notification_info_overflow is the only entry starting with s and so closes the
     * class. New pesdk_ strings go above it.
     */
    public static final int status_bar_notification_info_overflow = 2131558803;
    }


}
