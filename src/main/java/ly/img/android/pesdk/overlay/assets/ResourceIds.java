/*
 * Holds integer resource ids for drawables and strings as public static final int fields, split
 * between two nested classes. BasicOverlayAssets reads the overlay image ids from DrawableIds when
 * it builds its asset list. Most fields have literal initializers and so are compile-time
 * constants. A few are blank finals that their nested class's static initializer fills in. The two
 * kinds behave differently for callers: a constant is copied into the calling class when that
 * class compiles, while a blank final is read at run time, after its nested class has been
 * initialized.
 */
package ly.img.android.pesdk.overlay.assets;

/**
 * Acts only as a namespace. It declares no fields or methods of its own, and it gets Java's
 * default public constructor because none is declared.
 */
public final class ResourceIds {

    /**
     * The drawable ids mostly run in ascending value order. The overlay fields are declared
     * between imgly_list_thumb_pressed (2131165532) and imgly_slider_background (2131165607), and
     * their values, 2131165595 to 2131165606, also fall in that gap.
     */
    public static final class DrawableIds {

        /**
         * A field with a literal initializer like this is a compile-time constant, so any class
         * that references it stores the number itself. After a value here changes, each class
         * using that field must be recompiled, or it keeps the old number.
         */
        public static final int imgly_blend_mode_background_bottom = 2131165272;
        public static final int imgly_blend_mode_background_top = 2131165273;
        public static final int imgly_broken_or_missing_file = 2131165274;
        public static final int imgly_button = 2131165275;
        public static final int imgly_button_click_overlay = 2131165276;
        public static final int imgly_button_disabled = 2131165277;
        public static final int imgly_button_normal = 2131165278;
        public static final int imgly_button_pressed = 2131165279;
        public static final int imgly_dialog_background = 2131165294;
        /**
         * A blank final with no initializer, assigned in the static block below. Java requires
         * exactly one assignment before DrawableIds finishes initializing, so dropping that
         * assignment or adding a second one fails compilation. Because it is not a constant
         * expression, it cannot be used as a switch case label, and reading it from outside
         * triggers initialization of DrawableIds.
         */
        public static final int imgly_filter_preview_photo;
        public static final int imgly_icon_add = 2131165333;
        public static final int imgly_icon_back = 2131165334;
        public static final int imgly_icon_backward = 2131165335;
        public static final int imgly_icon_cancel = 2131165340;
        public static final int imgly_icon_color_picker = 2131165341;
        public static final int imgly_icon_color_selected = 2131165342;
        public static final int imgly_icon_confirm = 2131165343;
        public static final int imgly_icon_default_color_bg = 2131165345;
        public static final int imgly_icon_default_color_fill = 2131165346;
        public static final int imgly_icon_delete = 2131165347;
        public static final int imgly_icon_download = 2131165348;
        public static final int imgly_icon_edit = 2131165349;
        public static final int imgly_icon_forward = 2131165353;
        public static final int imgly_icon_go_back = 2131165354;
        public static final int imgly_icon_horizontal_flip = 2131165355;
        public static final int imgly_icon_item_options = 2131165356;
        /**
         * Many option icons come in threes: a base id plus _active and _normal variants with
         * consecutive values, for example 2131165366, 2131165367 and 2131165368. Nothing here
         * derives one from another, so each one is set separately.
         */
        public static final int imgly_icon_option_align_resize = 2131165366;
        public static final int imgly_icon_option_align_resize_active = 2131165367;
        public static final int imgly_icon_option_align_resize_normal = 2131165368;
        public static final int imgly_icon_option_bring_to_front = 2131165378;
        public static final int imgly_icon_option_color_pipette = 2131165382;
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
        /**
         * This id sits in the icon run rather than with the overlay fields. The NONE entry in
         * BasicOverlayAssets comes from OverlayConfig.NONE and does not reference this field.
         */
        public static final int imgly_icon_option_overlay_none = 2131165428;
        public static final int imgly_icon_option_rotate_left = 2131165429;
        public static final int imgly_icon_option_rotate_left_active = 2131165430;
        public static final int imgly_icon_option_rotate_left_normal = 2131165431;
        public static final int imgly_icon_option_rotate_right = 2131165432;
        public static final int imgly_icon_option_rotate_right_active = 2131165433;
        public static final int imgly_icon_option_rotate_right_normal = 2131165434;
        /**
         * Color option icons pair a _bg id with a _fill id one higher, such as 2131165438 and
         * 2131165439. Both fields are needed, because neither value is computed from the other.
         */
        public static final int imgly_icon_option_selected_brush_color_bg = 2131165438;
        public static final int imgly_icon_option_selected_brush_color_fill = 2131165439;
        public static final int imgly_icon_option_sticker_color_bg = 2131165446;
        public static final int imgly_icon_option_sticker_color_fill = 2131165447;
        public static final int imgly_icon_option_text_background_color_bg = 2131165457;
        public static final int imgly_icon_option_text_background_color_fill = 2131165458;
        public static final int imgly_icon_option_text_color_bg = 2131165459;
        public static final int imgly_icon_option_text_color_fill = 2131165460;
        public static final int imgly_icon_option_undo = 2131165463;
        public static final int imgly_icon_photoroll = 2131165467;
        /**
         * Redo and undo follow the same three-part pattern with _disabled and _enabled variants.
         * For example, redo runs from 2131165468 to 2131165470.
         */
        public static final int imgly_icon_redo = 2131165468;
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

        /**
         * Each overlay has two ids, one for the full image and one for its _thumb.
         * BasicOverlayAssets passes only the full image id, such as imgly_overlay_golden, into its
         * OverlayConfig. In the values assigned below, each _thumb is one greater than its image,
         * for example 2131165595 and 2131165596 for golden. No code computes one from the other,
         * so a renumbering must set both.
         */
        public static final int imgly_overlay_golden;
        public static final int imgly_overlay_golden_thumb;

        public static final int imgly_overlay_lightleak1;
        public static final int imgly_overlay_lightleak1_thumb;

        /**
         * Rain is declared after lightleak1 but assigned after mosaic and paper. These blank
         * finals have no initializers and do not read each other, so only the static block decides
         * their values. All of them are set before DrawableIds finishes initializing, and only
         * then can another class read them.
         */
        public static final int imgly_overlay_rain;
        public static final int imgly_overlay_rain_thumb;

        public static final int imgly_overlay_mosaic;
        public static final int imgly_overlay_mosaic_thumb;

        public static final int imgly_overlay_paper;
        public static final int imgly_overlay_paper_thumb;

        public static final int imgly_overlay_vintage;
        public static final int imgly_overlay_vintage_thumb;

        /**
         * From here on the fields are compile-time constants again. Their values continue upward
         * from 2131165607, just past the last overlay id, 2131165606.
         */
        public static final int imgly_slider_background = 2131165607;
        public static final int imgly_slider_progress = 2131165608;
        public static final int imgly_slider_thumb = 2131165609;
        public static final int imgly_slider_thumb_disabled = 2131165610;
        public static final int imgly_slider_thumb_normal = 2131165611;
        public static final int imgly_slider_thumb_pressed = 2131165612;
        public static final int imgly_transparent_identity = 2131165754;
        /**
         * The notification_ and notify_ ids lack the imgly_ prefix but follow the same
         * literal-constant form. Their values run from 2131165765 to 2131165776.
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

        static {
            // This static initializer gives each of DrawableIds' thirteen blank finals its one
            // assignment: the preview photo id and the twelve overlay ids. It runs once, the first
            // time DrawableIds is initialized, for instance when BasicOverlayAssets first reads
            // imgly_overlay_golden.
            imgly_filter_preview_photo = 2131165295;
            imgly_overlay_golden = 2131165595;
            imgly_overlay_golden_thumb = 2131165596;
            imgly_overlay_lightleak1 = 2131165597;
            imgly_overlay_lightleak1_thumb = 2131165598;
            // Mosaic and paper are assigned before rain here, which follows ascending value rather
            // than declaration order. Reordering lines within this block changes nothing, since no
            // assignment reads another field.
            imgly_overlay_mosaic = 2131165599;
            imgly_overlay_mosaic_thumb = 2131165600;
            imgly_overlay_paper = 2131165601;
            imgly_overlay_paper_thumb = 2131165602;
            imgly_overlay_rain = 2131165603;
            imgly_overlay_rain_thumb = 2131165604;
            imgly_overlay_vintage = 2131165605;
            imgly_overlay_vintage_thumb = 2131165606;
        }
    }

    /**
     * String ids use the same two forms as DrawableIds: literal constants, plus one blank final
     * set in this class's own static initializer. Their values lie in a separate range from the
     * drawables, with 2131558401 the smallest among them.
     */
    public static final class StringIds {

        public static final int imgly_pesdk_license_path = 2131558475;
        public static final int imgly_pesdk_module_package = 2131558476;

        /**
         * A blank final, set to 2131558717 in the static block below. The pesdk_overlay_asset_ ids
         * take consecutive values: golden 2131558714, lightleak1 2131558715, mosaic 2131558716,
         * this one 2131558717, then paper 2131558718, rain 2131558719 and vintage 2131558720. By
         * value it falls between mosaic and paper, even though it is declared first.
         */
        public static final int pesdk_overlay_asset_none;
        public static final int pesdk_overlay_asset_golden = 2131558714;
        public static final int pesdk_overlay_asset_lightleak1 = 2131558715;
        public static final int pesdk_overlay_asset_mosaic = 2131558716;
        public static final int pesdk_overlay_asset_paper = 2131558718;
        public static final int pesdk_overlay_asset_rain = 2131558719;
        public static final int pesdk_overlay_asset_vintage = 2131558720;

        /**
         * Like the constants above, this value is copied into any class that references it when
         * that class compiles, so a renumbering reaches a caller only after the caller is rebuilt.
         */
        public static final int app_name = 2131558473;

        public static final int pesdk_adjustments_title_name = 2131558569;
        public static final int pesdk_brush_title_name = 2131558577;
        public static final int pesdk_common_button_flipH = 2131558583;
        public static final int pesdk_common_button_flipV = 2131558584;
        public static final int pesdk_common_button_redo = 2131558585;
        public static final int pesdk_common_button_undo = 2131558586;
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
        /**
         * Nine blend mode button ids with consecutive values from 2131558721 to 2131558729.
         * BasicOverlayAssets uses four BlendMode values (LIGHTEN, SCREEN, OVERLAY and MULTIPLY),
         * but no mapping from a BlendMode to one of these ids appears here.
         */
        public static final int pesdk_overlay_button_blendModeColorBurn = 2131558721;
        public static final int pesdk_overlay_button_blendModeDarken = 2131558722;
        public static final int pesdk_overlay_button_blendModeHardLight = 2131558723;
        public static final int pesdk_overlay_button_blendModeLighten = 2131558724;
        public static final int pesdk_overlay_button_blendModeMultiply = 2131558725;
        public static final int pesdk_overlay_button_blendModeNormal = 2131558726;
        public static final int pesdk_overlay_button_blendModeOverlay = 2131558727;
        public static final int pesdk_overlay_button_blendModeScreen = 2131558728;
        public static final int pesdk_overlay_button_blendModeSoftLight = 2131558729;
        public static final int pesdk_overlay_text_intensityValue = 2131558730;
        public static final int pesdk_overlay_title_name = 2131558731;
        public static final int pesdk_sticker_title_name = 2131558745;
        /**
         * Field order in this block does not follow value order. This id, 2131558803, is declared
         * before ids with smaller values such as 2131558771. Declaration order has no effect on
         * any value or on lookup by field name.
         */
        public static final int status_bar_notification_info_overflow = 2131558803;
        public static final int pesdk_textDesign_title_name = 2131558771;
        public static final int pesdk_text_title_name = 2131558787;
        public static final int pesdk_transform_title_name = 2131558793;

        /**
         * These ids have the lowest values in StringIds, from 2131558401 to 2131558429. Like the
         * other literal fields, they are compile-time constants.
         */
        public static final int PACKAGE__ly_img_android = 2131558401;
        public static final int PACKAGE__ly_img_android_pesdk_assets_overlay_basic = 2131558406;
        public static final int PACKAGE__ly_img_android_pesdk_backend_overlay = 2131558416;
        public static final int PACKAGE__ly_img_android_pesdk_ui = 2131558421;
        public static final int PACKAGE__ly_img_android_pesdk_ui_overlay = 2131558429;

        static {
            // This is the only assignment of pesdk_overlay_asset_none. It runs when StringIds is
            // first initialized, which happens separately from DrawableIds, because each nested
            // class is initialized on its own first use.
            pesdk_overlay_asset_none = 2131558717;
        }
    }

}
