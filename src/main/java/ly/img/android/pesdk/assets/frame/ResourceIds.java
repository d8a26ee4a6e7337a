/*
 * Holds Android resource ids as int constants in two nested holder classes: StringIds for string
 * resources and DrawableIds for drawable resources. Neither class has methods or instance state.
 * FrameAssetRegistry reads the frame edge and corner fields of DrawableIds and passes each one to
 * ImageSource.create while it builds its FrameParts, so those fields are what ties this class to
 * the frame configs. Most fields are set inline with constant expressions, which makes them
 * compile-time constants that javac copies into any class reading them. A set of frame-related
 * fields are instead blank finals assigned in static blocks, so callers fetch them at run time and
 * the first such read initializes the holder class. The numbers are opaque here: nothing in this
 * file computes or checks them.
 */
package ly.img.android.pesdk.assets.frame;

/**
 * Contains the android resource ids of the module.
 */
public final class ResourceIds {

    /**
     * String resource ids. Every field is a static final int. The four frame asset names and the
     * frame none-button label are blank finals set in the static block at the end of this class;
     * the rest are constants fixed at their declaration.
     */
    public static final class StringIds {

        /**
         * The PACKAGE__ fields keep their names as they stand. Each is a plain inline constant
         * like most string ids, so a class that reads one gets the value copied in at compile time
         * and does not cause StringIds to be initialized by that read.
         */
        public static final int PACKAGE__ly_img_android = 2131558401;

        public static final int PACKAGE__ly_img_android_pesdk_assets_frame_basic = 2131558405;

        public static final int PACKAGE__ly_img_android_pesdk_backend_frame = 2131558415;

        public static final int PACKAGE__ly_img_android_pesdk_ui = 2131558421;

        public static final int PACKAGE__ly_img_android_pesdk_ui_frame = 2131558428;

        public static final int app_name = 2131558473;

        public static final int imgly_pesdk_license_path = 2131558475;

        public static final int imgly_pesdk_module_package = 2131558476;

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

        /**
         * Declared without a value, so this is a blank final. Java requires it to be assigned
         * exactly once in the static initializer below, and removing that assignment or adding a
         * second one is a compile error. Because it is not a constant variable, callers read its
         * value from the field at run time instead of having it copied in.
         */
        public static final int pesdk_frame_asset_artDecor;

        public static final int pesdk_frame_asset_blackPassepartout;

        /**
         * Follows the same rule as the other blank finals next to it: its value comes only from
         * the static block. Changing its number means editing the assignment there, not this
         * declaration.
         */
        public static final int pesdk_frame_asset_dia;

        public static final int pesdk_frame_asset_woodPassepartout;

        /**
         * Like the opacity, replace and width labels and the frame titles around it, this is an
         * inline constant. Among the frame button ids, only the none label is a blank final.
         */
        public static final int pesdk_frame_button_bringToFront = 2131558706;

        /**
         * A blank final even though it sits among inline button ids. The first read of it triggers
         * initialization of StringIds if that has not happened yet; reading the neighbouring
         * constants does not.
         */
        public static final int pesdk_frame_button_none;

        public static final int pesdk_frame_button_opacity = 2131558708;

        public static final int pesdk_frame_button_replace = 2131558709;

        public static final int pesdk_frame_button_width = 2131558710;

        public static final int pesdk_frame_title_name = 2131558711;

        public static final int pesdk_frame_title_options = 2131558712;

        public static final int pesdk_overlay_title_name = 2131558731;

        public static final int pesdk_sticker_title_name = 2131558745;

        public static final int pesdk_textDesign_title_name = 2131558771;

        public static final int pesdk_text_title_name = 2131558787;

        public static final int pesdk_transform_title_name = 2131558793;

        public static final int status_bar_notification_info_overflow = 2131558803;

        static {
            // Runs once, when StringIds is initialized, and completes before a normal read of any
            // of the five blank finals returns. Each of those five is assigned here exactly once.
            // No assignment depends on another, so their order has no effect.
            pesdk_frame_asset_artDecor = 2131558702;
            pesdk_frame_asset_blackPassepartout = 2131558703;
            pesdk_frame_asset_dia = 2131558704;
            pesdk_frame_asset_woodPassepartout = 2131558705;
            pesdk_frame_button_none = 2131558707;
        }
    }

    /**
     * Drawable resource ids. The frame edge, corner and thumb fields of the four frame groups,
     * plus the frame-none option icon, are blank finals set in the static block at the end. The
     * registry's constructor reads the edge and corner fields, so its first such read is what
     * initializes this class. The icon, slider, list and notification drawables are inline
     * constants.
     */
    public static final class DrawableIds {

        public static final int imgly_broken_or_missing_file = 2131165274;

        public static final int imgly_button = 2131165275;

        public static final int imgly_button_click_overlay = 2131165276;

        public static final int imgly_button_disabled = 2131165277;

        public static final int imgly_button_normal = 2131165278;

        public static final int imgly_button_pressed = 2131165279;

        public static final int imgly_dialog_background = 2131165294;

        public static final int imgly_filter_preview_photo = 2131165295;

        /**
         * Starts the art decor group. Each frame group has nine fields, declared alphabetically:
         * bottom, the two bottom corners, left, right, thumb, top and the two top corners. The
         * registry passes top and bottom to single-image FrameParts. For each side part it places
         * the corners around the left or right edge image, top corner first and bottom corner
         * last.
         */
        public static final int imgly_frame_art_decor_bottom;

        public static final int imgly_frame_art_decor_bottom_left;

        public static final int imgly_frame_art_decor_bottom_right;

        public static final int imgly_frame_art_decor_left;

        public static final int imgly_frame_art_decor_right;

        public static final int imgly_frame_art_decor_thumb;

        public static final int imgly_frame_art_decor_top;

        public static final int imgly_frame_art_decor_top_left;

        public static final int imgly_frame_art_decor_top_right;

        /**
         * The black passepartout group uses the same nine-field layout. In the registry these
         * fields are built with VerticalInside, Repeat tiling on the top and bottom parts, and
         * Stretch on the two side parts.
         */
        public static final int imgly_frame_black_passepartout_bottom;

        public static final int imgly_frame_black_passepartout_bottom_left;

        public static final int imgly_frame_black_passepartout_bottom_right;

        public static final int imgly_frame_black_passepartout_left;

        public static final int imgly_frame_black_passepartout_right;

        public static final int imgly_frame_black_passepartout_thumb;

        public static final int imgly_frame_black_passepartout_top;

        public static final int imgly_frame_black_passepartout_top_left;

        public static final int imgly_frame_black_passepartout_top_right;

        /**
         * The dia group uses the same layout. The registry names these fields directly as
         * ResourceIds.DrawableIds references, so renaming any of them without updating its dia
         * entry leaves that class unable to compile.
         */
        public static final int imgly_frame_dia_bottom;

        public static final int imgly_frame_dia_bottom_left;

        public static final int imgly_frame_dia_bottom_right;

        public static final int imgly_frame_dia_left;

        public static final int imgly_frame_dia_right;

        public static final int imgly_frame_dia_thumb;

        public static final int imgly_frame_dia_top;

        public static final int imgly_frame_dia_top_left;

        public static final int imgly_frame_dia_top_right;

        /**
         * Unlike the frame groups around it, this is an inline constant. It does not appear in the
         * static block, and a caller reading it gets the value copied in at compile time.
         */
        public static final int imgly_frame_rainbow = 2131165323;

        /**
         * The wood passepartout group uses the same nine-field layout. In the registry, this is
         * the only frame whose top and bottom parts use Stretch rather than Repeat; its side parts
         * use Stretch like every other frame.
         */
        public static final int imgly_frame_wood_passepartout_bottom;

        public static final int imgly_frame_wood_passepartout_bottom_left;

        public static final int imgly_frame_wood_passepartout_bottom_right;

        public static final int imgly_frame_wood_passepartout_left;

        public static final int imgly_frame_wood_passepartout_right;

        public static final int imgly_frame_wood_passepartout_thumb;

        public static final int imgly_frame_wood_passepartout_top;

        public static final int imgly_frame_wood_passepartout_top_left;

        public static final int imgly_frame_wood_passepartout_top_right;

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

        /**
         * The frame-none option icon is a blank final, while its active and normal variants just
         * below are inline constants. Of these three, only this one is assigned in the static
         * block.
         */
        public static final int imgly_icon_option_frame_none;

        public static final int imgly_icon_option_frame_none_active = 2131165411;

        public static final int imgly_icon_option_frame_none_normal = 2131165412;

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

        public static final int imgly_icon_option_sticker_color_bg = 2131165446;

        public static final int imgly_icon_option_sticker_color_fill = 2131165447;

        public static final int imgly_icon_option_text_background_color_bg = 2131165457;

        public static final int imgly_icon_option_text_background_color_fill = 2131165458;

        public static final int imgly_icon_option_text_color_bg = 2131165459;

        public static final int imgly_icon_option_text_color_fill = 2131165460;

        public static final int imgly_icon_option_undo = 2131165463;

        public static final int imgly_icon_photoroll = 2131165467;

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

        public static final int imgly_slider_background = 2131165607;

        public static final int imgly_slider_progress = 2131165608;

        public static final int imgly_slider_thumb = 2131165609;

        public static final int imgly_slider_thumb_disabled = 2131165610;

        public static final int imgly_slider_thumb_normal = 2131165611;

        public static final int imgly_slider_thumb_pressed = 2131165612;

        /**
         * From the end of the frame groups onward, the frame-none icon is the only blank final.
         * Every other field, including the notification ids that follow, is an inline constant.
         */
        public static final int imgly_transparent_identity = 2131165754;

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
            // Runs once, when DrawableIds is initialized, and assigns each frame group field and
            // the frame-none icon exactly once. The assignments follow the order of the
            // declarations. Java only requires every blank final to be definitely assigned by the
            // end of the block, so reordering these lines changes nothing.
            imgly_frame_art_decor_bottom = 2131165296;
            imgly_frame_art_decor_bottom_left = 2131165297;
            imgly_frame_art_decor_bottom_right = 2131165298;
            imgly_frame_art_decor_left = 2131165299;
            imgly_frame_art_decor_right = 2131165300;
            imgly_frame_art_decor_thumb = 2131165301;
            imgly_frame_art_decor_top = 2131165302;
            imgly_frame_art_decor_top_left = 2131165303;
            imgly_frame_art_decor_top_right = 2131165304;
            imgly_frame_black_passepartout_bottom = 2131165305;
            imgly_frame_black_passepartout_bottom_left = 2131165306;
            imgly_frame_black_passepartout_bottom_right = 2131165307;
            imgly_frame_black_passepartout_left = 2131165308;
            imgly_frame_black_passepartout_right = 2131165309;
            imgly_frame_black_passepartout_thumb = 2131165310;
            imgly_frame_black_passepartout_top = 2131165311;
            imgly_frame_black_passepartout_top_left = 2131165312;
            imgly_frame_black_passepartout_top_right = 2131165313;
            imgly_frame_dia_bottom = 2131165314;
            imgly_frame_dia_bottom_left = 2131165315;
            imgly_frame_dia_bottom_right = 2131165316;
            imgly_frame_dia_left = 2131165317;
            imgly_frame_dia_right = 2131165318;
            imgly_frame_dia_thumb = 2131165319;
            imgly_frame_dia_top = 2131165320;
            imgly_frame_dia_top_left = 2131165321;
            imgly_frame_dia_top_right = 2131165322;
            imgly_frame_wood_passepartout_bottom = 2131165324;
            imgly_frame_wood_passepartout_bottom_left = 2131165325;
            imgly_frame_wood_passepartout_bottom_right = 2131165326;
            imgly_frame_wood_passepartout_left = 2131165327;
            imgly_frame_wood_passepartout_right = 2131165328;
            imgly_frame_wood_passepartout_thumb = 2131165329;
            imgly_frame_wood_passepartout_top = 2131165330;
            imgly_frame_wood_passepartout_top_left = 2131165331;
            imgly_frame_wood_passepartout_top_right = 2131165332;
            // The last assignment in the block. The frame-none icon is the only blank final
            // outside the four frame groups. Any new blank final added to this class needs its own
            // line in this block, or the class will not compile.
            imgly_icon_option_frame_none = 2131165410;
        }
    }
}
