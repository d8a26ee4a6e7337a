/*
 * Holds integer resource ids for the text design module in two nested holder classes, one for
 * shader sources and one for drawables, with no logic of its own. Each field is a public static
 * final int set from a literal, so Java treats it as a compile-time constant and copies the value
 * into every class that reads it; a changed number here reaches callers only once they are
 * recompiled too. All ids are plain ints, so the compiler cannot tell a shader id from a drawable
 * id, and passing one where the other is expected still compiles.
 */
package ly.img.android.pesdk.backend.text_design;

/**
 * Resource ids used by the text design module.
 */
public final class TextDesignIds {

    /**
     * Raw resource ids of the shader sources.
     */
    public static final class ShaderIds {
        /**
         * The seven shader values are distinct but not declared in numeric order (869, 879, 874,
         * 882, 881, 883, 878), so no shader id can be reached from another by adding a fixed
         * offset; refer to each by its field.
         */
        public static final int fragment_shader_default = 2131492869;
        public static final int fragment_shader_sticker = 2131492879;
        public static final int fragment_shader_layer = 2131492874;
        public static final int vertex_shader_layer = 2131492882;
        public static final int vertex_shader_default = 2131492881;
        public static final int vertex_shader_particle = 2131492883;
        public static final int fragment_shader_rect_color_cut = 2131492878;
    }

    /**
     * Drawable resource ids.
     */
    public static final class DrawableIds {

        /**
         * These asset ids form an unbroken ascending run from 2131165691 (badge1) to 2131165717
         * (watercolor_03), one step per field, 27 fields in all. Nothing in the class enforces
         * this spacing; it holds only because of the literals as written.
         */
        public static final int imgly_text_design_asset_badge1 = 2131165691;
        public static final int imgly_text_design_asset_badge2 = 2131165692;
        public static final int imgly_text_design_asset_badge3 = 2131165693;
        public static final int imgly_text_design_asset_badge4 = 2131165694;
        public static final int imgly_text_design_asset_banderole_small = 2131165695;
        public static final int imgly_text_design_asset_black_background = 2131165696;
        public static final int imgly_text_design_asset_celebrate_01 = 2131165697;
        public static final int imgly_text_design_asset_celebrate_02 = 2131165698;
        public static final int imgly_text_design_asset_celebrate_03 = 2131165699;
        public static final int imgly_text_design_asset_celebrate_04 = 2131165700;
        public static final int imgly_text_design_asset_celebrate_05 = 2131165701;
        public static final int imgly_text_design_asset_decorative_01 = 2131165702;
        public static final int imgly_text_design_asset_decorative_02 = 2131165703;
        public static final int imgly_text_design_asset_decorative_03 = 2131165704;
        public static final int imgly_text_design_asset_decorative_04 = 2131165705;
        public static final int imgly_text_design_asset_decorative_05 = 2131165706;
        public static final int imgly_text_design_asset_decorative_06 = 2131165707;
        public static final int imgly_text_design_asset_decorative_07 = 2131165708;
        public static final int imgly_text_design_asset_decorative_08 = 2131165709;
        public static final int imgly_text_design_asset_speech_bubble3 = 2131165710;
        public static final int imgly_text_design_asset_speech_bubble4 = 2131165711;
        public static final int imgly_text_design_asset_speech_bubble5 = 2131165712;
        public static final int imgly_text_design_asset_speech_bubble_small = 2131165713;
        public static final int imgly_text_design_asset_speech_bubble_small2 = 2131165714;
        public static final int imgly_text_design_asset_watercolor_01 = 2131165715;
        public static final int imgly_text_design_asset_watercolor_02 = 2131165716;
        public static final int imgly_text_design_asset_watercolor_03 = 2131165717;


        /**
         * The particle ids carry on the same run without a gap: brush_01 is 2131165718, one past
         * watercolor_03, and the run goes through the circle and holder groups to 2131165743 for
         * holder_06.
         */
        public static final int imgly_text_design_particle_brush_01 = 2131165718;
        public static final int imgly_text_design_particle_brush_02 = 2131165719;
        public static final int imgly_text_design_particle_brush_03 = 2131165720;
        public static final int imgly_text_design_particle_brush_04 = 2131165721;
        public static final int imgly_text_design_particle_brush_05 = 2131165722;
        public static final int imgly_text_design_particle_brush_06 = 2131165723;
        public static final int imgly_text_design_particle_brush_07 = 2131165724;
        public static final int imgly_text_design_particle_brush_08 = 2131165725;
        public static final int imgly_text_design_particle_brush_09 = 2131165726;
        public static final int imgly_text_design_particle_brush_10 = 2131165727;
        public static final int imgly_text_design_particle_circle_01 = 2131165728;
        public static final int imgly_text_design_particle_circle_02 = 2131165729;
        public static final int imgly_text_design_particle_circle_03 = 2131165730;
        public static final int imgly_text_design_particle_circle_04 = 2131165731;
        public static final int imgly_text_design_particle_circle_05 = 2131165732;
        public static final int imgly_text_design_particle_circle_06 = 2131165733;
        public static final int imgly_text_design_particle_circle_07 = 2131165734;
        public static final int imgly_text_design_particle_circle_08 = 2131165735;
        public static final int imgly_text_design_particle_circle_09 = 2131165736;
        public static final int imgly_text_design_particle_circle_10 = 2131165737;
        public static final int imgly_text_design_particle_holder_01 = 2131165738;
        public static final int imgly_text_design_particle_holder_02 = 2131165739;
        public static final int imgly_text_design_particle_holder_03 = 2131165740;
        public static final int imgly_text_design_particle_holder_04 = 2131165741;
        public static final int imgly_text_design_particle_holder_05 = 2131165742;
        public static final int imgly_text_design_particle_holder_06 = 2131165743;

        /**
         * The triangle ids go on from 2131165744 to 2131165753, so every field from badge1 down to
         * triangle_10 sits in one contiguous ascending range of 63 values.
         */
        public static final int imgly_text_design_particle_triangle_01 = 2131165744;
        public static final int imgly_text_design_particle_triangle_02 = 2131165745;
        public static final int imgly_text_design_particle_triangle_03 = 2131165746;
        public static final int imgly_text_design_particle_triangle_04 = 2131165747;
        public static final int imgly_text_design_particle_triangle_05 = 2131165748;
        public static final int imgly_text_design_particle_triangle_06 = 2131165749;
        public static final int imgly_text_design_particle_triangle_07 = 2131165750;
        public static final int imgly_text_design_particle_triangle_08 = 2131165751;
        public static final int imgly_text_design_particle_triangle_09 = 2131165752;
        public static final int imgly_text_design_particle_triangle_10 = 2131165753;
        /**
         * This value, 2131165496, breaks the contiguous run around it. Numerically it falls
         * between imgly_icon_straighten (2131165480) and imgly_icon_to_front (2131165501) in the
         * block below, so the declaration order here does not match numeric order.
         */
        public static final int imgly_icon_text_design_padding_thumb = 2131165496;


        /**
         * The general UI ids from here to imgly_slider_thumb_pressed rise in declaration order but
         * skip many values (for example 2131165279 is followed by 2131165294), so this block is
         * not contiguous, and a value between two fields need not belong to any field of this
         * class.
         */
        public static final int imgly_broken_or_missing_file = 2131165274;
        public static final int imgly_button = 2131165275;
        public static final int imgly_button_click_overlay = 2131165276;
        public static final int imgly_button_disabled = 2131165277;
        public static final int imgly_button_normal = 2131165278;
        public static final int imgly_button_pressed = 2131165279;
        /**
         * Dialog background and filter preview photo take 2131165294 and 2131165295, the first gap
         * in this block after the button group ends at 2131165279.
         */
        public static final int imgly_dialog_background = 2131165294;
        public static final int imgly_filter_preview_photo = 2131165295;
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
        public static final int imgly_icon_font = 2131165352;
        public static final int imgly_icon_forward = 2131165353;
        public static final int imgly_icon_go_back = 2131165354;
        public static final int imgly_icon_horizontal_flip = 2131165355;
        public static final int imgly_icon_item_options = 2131165356;
        /**
         * Many alignment, flip, rotate, magic and opacity options are declared as three fields: a
         * base name, an _active variant and a _normal variant. Their values run consecutively in
         * that order, for example 2131165357, 2131165358, 2131165359 for align center.
         */
        public static final int imgly_icon_option_align_center = 2131165357;
        public static final int imgly_icon_option_align_center_active = 2131165358;
        public static final int imgly_icon_option_align_center_normal = 2131165359;
        public static final int imgly_icon_option_align_fill = 2131165360;
        public static final int imgly_icon_option_align_fill_active = 2131165361;
        public static final int imgly_icon_option_align_fill_normal = 2131165362;
        public static final int imgly_icon_option_align_left = 2131165363;
        public static final int imgly_icon_option_align_left_active = 2131165364;
        public static final int imgly_icon_option_align_left_normal = 2131165365;
        public static final int imgly_icon_option_align_resize = 2131165366;
        public static final int imgly_icon_option_align_resize_active = 2131165367;
        public static final int imgly_icon_option_align_resize_normal = 2131165368;
        public static final int imgly_icon_option_align_right = 2131165369;
        public static final int imgly_icon_option_align_right_active = 2131165370;
        public static final int imgly_icon_option_align_right_normal = 2131165371;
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
        public static final int imgly_icon_option_rotate_left = 2131165429;
        public static final int imgly_icon_option_rotate_left_active = 2131165430;
        public static final int imgly_icon_option_rotate_left_normal = 2131165431;
        public static final int imgly_icon_option_rotate_right = 2131165432;
        public static final int imgly_icon_option_rotate_right_active = 2131165433;
        public static final int imgly_icon_option_rotate_right_normal = 2131165434;
        /**
         * Several color options come as _bg and _fill pairs with consecutive values, such as
         * 2131165438 and 2131165439 for the selected brush color.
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
        public static final int imgly_icon_redo = 2131165468;
        /**
         * The redo ids (base, _disabled, _enabled) and the undo ids further down follow the same
         * consecutive three-field pattern as the option icons, but with disabled and enabled
         * variants in place of active and normal.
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
         * The slider ids 2131165607 to 2131165612 are the highest values in the general UI block.
         * The next field jumps to 2131165754 and continues the asset and particle run.
         */
        public static final int imgly_slider_background = 2131165607;
        public static final int imgly_slider_progress = 2131165608;
        public static final int imgly_slider_thumb = 2131165609;
        public static final int imgly_slider_thumb_disabled = 2131165610;
        public static final int imgly_slider_thumb_normal = 2131165611;
        public static final int imgly_slider_thumb_pressed = 2131165612;
        /**
         * Its value 2131165754 is exactly one past imgly_text_design_particle_triangle_10
         * (2131165753), so the contiguous range that began at badge1 goes on here, though it is
         * declared far below the particle fields.
         */
        public static final int imgly_transparent_identity = 2131165754;
        /**
         * These ten background ids run from 2131165755 to 2131165764 with no gaps, grouped by the
         * first number in the suffix (three, two, two, three entries).
         */
        public static final int imgly_xib_image_text_design_equal_width_background1_1 = 2131165755;
        public static final int imgly_xib_image_text_design_equal_width_background1_2 = 2131165756;
        public static final int imgly_xib_image_text_design_equal_width_background1_3 = 2131165757;
        public static final int imgly_xib_image_text_design_equal_width_background2_1 = 2131165758;
        public static final int imgly_xib_image_text_design_equal_width_background2_2 = 2131165759;
        public static final int imgly_xib_image_text_design_equal_width_background3_1 = 2131165760;
        public static final int imgly_xib_image_text_design_equal_width_background3_2 = 2131165761;
        public static final int imgly_xib_image_text_design_equal_width_background4_1 = 2131165762;
        public static final int imgly_xib_image_text_design_equal_width_background4_2 = 2131165763;
        public static final int imgly_xib_image_text_design_equal_width_background4_3 = 2131165764;

        /**
         * The notification ids close the range with 2131165765 to 2131165776, twelve consecutive
         * values. The span from badge1 through notify_panel_notification_icon_bg therefore covers
         * 86 values, 2131165691 to 2131165776, split over two separated runs of declarations.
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
        /**
         * This is the highest drawable value in the class. None of the shown values repeat, so
         * every drawable field here maps to its own id.
         */
        public static final int notify_panel_notification_icon_bg = 2131165776;
    }
}
