/*
 * Maps names to int Android resource IDs for sticker-shape images and their display names, and
 * does no other work at run time. Two nested holders split the IDs by kind, drawables in a_2 and
 * strings in b_2. In each holder, fields given a value in their declaration are compile-time
 * constants, while the sticker-shape fields get their values from a static initializer when that
 * holder is initialized. A sticker's image and name are linked only by the shared name suffix,
 * such as arrow_02 in both holders, because their numbers differ.
 */
package ly.img.android.pesdk.a.e.b;

/**
 * Android resource IDs of the sticker shapes module.
 */
public final class b
{
    // Drawable resource IDs
    public static final class a_2
    {
        /**
         * This and the other fields set in their declaration are constant variables, so the Java
         * compiler copies the number into any class that reads them. Editing a value here does not
         * change such callers until they are recompiled.
         */
        public static final int imgly_broken_or_missing_file = 2131165274;

        public static final int imgly_filter_preview_photo = 2131165295;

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

        public static final int imgly_layer_element_color_pipette = 2131165526;

        public static final int imgly_layer_element_color_pipette_mask = 2131165527;

        public static final int imgly_transparent_identity = 2131165754;

        /**
         * Declared blank final, so the static block below must assign it exactly once, or the
         * class fails to compile. With no initializer it is not a compile-time constant: readers
         * fetch its value from this class at run time, and it cannot be used as a switch case
         * label.
         */
        public static final int imgly_sticker_shapes_arrow_02;

        public static final int imgly_sticker_shapes_arrow_03;

        public static final int imgly_sticker_shapes_badge_01;

        public static final int imgly_sticker_shapes_badge_04;

        public static final int imgly_sticker_shapes_badge_06;

        public static final int imgly_sticker_shapes_badge_08;

        public static final int imgly_sticker_shapes_badge_11;

        public static final int imgly_sticker_shapes_badge_12;

        public static final int imgly_sticker_shapes_badge_13;

        public static final int imgly_sticker_shapes_badge_15;

        public static final int imgly_sticker_shapes_badge_18;

        public static final int imgly_sticker_shapes_badge_19;

        public static final int imgly_sticker_shapes_badge_20;

        public static final int imgly_sticker_shapes_badge_28;

        public static final int imgly_sticker_shapes_badge_32;

        public static final int imgly_sticker_shapes_badge_35;

        public static final int imgly_sticker_shapes_badge_36;

        public static final int imgly_sticker_shapes_spray_01;

        public static final int imgly_sticker_shapes_spray_03;

        public static final int imgly_sticker_shapes_spray_04;

        /**
         * Assigns the twenty sticker-shape drawable fields in declaration order. The JVM runs this
         * once, when a_2 is initialized, for example on the first read of one of these blank
         * fields. Reads of the inline constants above do not trigger it, because those values are
         * compiled into the reader.
         */
        static
        {
            // Sticker drawables take consecutive values. arrow_02 gets 2131165671 and each later
            // field adds one, so spray_04, the twentieth, gets 2131165671 + 19 = 2131165690.
            imgly_sticker_shapes_arrow_02 = 2131165671;

            imgly_sticker_shapes_arrow_03 = 2131165672;

            imgly_sticker_shapes_badge_01 = 2131165673;

            imgly_sticker_shapes_badge_04 = 2131165674;

            imgly_sticker_shapes_badge_06 = 2131165675;

            imgly_sticker_shapes_badge_08 = 2131165676;

            imgly_sticker_shapes_badge_11 = 2131165677;

            imgly_sticker_shapes_badge_12 = 2131165678;

            imgly_sticker_shapes_badge_13 = 2131165679;

            imgly_sticker_shapes_badge_15 = 2131165680;

            imgly_sticker_shapes_badge_18 = 2131165681;

            imgly_sticker_shapes_badge_19 = 2131165682;

            imgly_sticker_shapes_badge_20 = 2131165683;

            imgly_sticker_shapes_badge_28 = 2131165684;

            imgly_sticker_shapes_badge_32 = 2131165685;

            imgly_sticker_shapes_badge_35 = 2131165686;

            imgly_sticker_shapes_badge_36 = 2131165687;

            imgly_sticker_shapes_spray_01 = 2131165688;

            imgly_sticker_shapes_spray_03 = 2131165689;

            // The last value is 19 above arrow_02's, matching twenty entries with no gap in the
            // run.
            imgly_sticker_shapes_spray_04 = 2131165690;
        }
    }

    // String resource IDs
    public static final class b_2
    {
        public static final int PACKAGE__ly_img_android = 2131558401;

        public static final int PACKAGE__ly_img_android_pesdk_assets_sticker_shapes = 2131558408;

        public static final int PACKAGE__ly_img_android_pesdk_backend_abstractUsticker = 2131558409;

        public static final int PACKAGE__ly_img_android_pesdk_backend_sticker = 2131558417;

        public static final int app_name = 2131558473;

        public static final int imgly_pesdk_license_path = 2131558475;

        public static final int imgly_pesdk_module_package = 2131558476;

        public static final int status_bar_notification_info_overflow = 2131558803;

        /**
         * The category name is also blank final and is set in b_2's static block. Its value,
         * 2131558478, lies outside the run used by the per-sticker names.
         */
        public static final int imgly_sticker_category_name_shapes;

        public static final int imgly_sticker_name_shapes_arrow_02;

        public static final int imgly_sticker_name_shapes_arrow_03;

        public static final int imgly_sticker_name_shapes_badge_01;

        public static final int imgly_sticker_name_shapes_badge_04;

        public static final int imgly_sticker_name_shapes_badge_06;

        public static final int imgly_sticker_name_shapes_badge_08;

        public static final int imgly_sticker_name_shapes_badge_11;

        public static final int imgly_sticker_name_shapes_badge_12;

        public static final int imgly_sticker_name_shapes_badge_13;

        public static final int imgly_sticker_name_shapes_badge_15;

        public static final int imgly_sticker_name_shapes_badge_18;

        public static final int imgly_sticker_name_shapes_badge_19;

        public static final int imgly_sticker_name_shapes_badge_20;

        public static final int imgly_sticker_name_shapes_badge_28;

        public static final int imgly_sticker_name_shapes_badge_32;

        public static final int imgly_sticker_name_shapes_badge_35;

        public static final int imgly_sticker_name_shapes_badge_36;

        public static final int imgly_sticker_name_shapes_spray_01;

        public static final int imgly_sticker_name_shapes_spray_03;

        public static final int imgly_sticker_name_shapes_spray_04;

        /**
         * Follows the same pattern as the drawable holder, with twenty-one assignments. The
         * category name comes first, then the twenty sticker names in the same order as the
         * drawable fields, so the nth name here sits beside the nth drawable in a_2.
         */
        static
        {
            imgly_sticker_category_name_shapes = 2131558478;

            // Sticker names run from 2131558537 for arrow_02 upward by one per field. Both runs
            // keep the same order, so badge_01, third in each, gets 2131558539 here and 2131165673
            // in a_2.
            imgly_sticker_name_shapes_arrow_02 = 2131558537;

            imgly_sticker_name_shapes_arrow_03 = 2131558538;

            imgly_sticker_name_shapes_badge_01 = 2131558539;

            imgly_sticker_name_shapes_badge_04 = 2131558540;

            imgly_sticker_name_shapes_badge_06 = 2131558541;

            imgly_sticker_name_shapes_badge_08 = 2131558542;

            imgly_sticker_name_shapes_badge_11 = 2131558543;

            imgly_sticker_name_shapes_badge_12 = 2131558544;

            imgly_sticker_name_shapes_badge_13 = 2131558545;

            imgly_sticker_name_shapes_badge_15 = 2131558546;

            imgly_sticker_name_shapes_badge_18 = 2131558547;

            imgly_sticker_name_shapes_badge_19 = 2131558548;

            imgly_sticker_name_shapes_badge_20 = 2131558549;

            imgly_sticker_name_shapes_badge_28 = 2131558550;

            imgly_sticker_name_shapes_badge_32 = 2131558551;

            imgly_sticker_name_shapes_badge_35 = 2131558552;

            imgly_sticker_name_shapes_badge_36 = 2131558553;

            imgly_sticker_name_shapes_spray_01 = 2131558554;

            imgly_sticker_name_shapes_spray_03 = 2131558555;

            // The last name, spray_04, gets 2131558537 + 19 = 2131558556, closing a run of twenty
            // consecutive values that matches the drawable count.
            imgly_sticker_name_shapes_spray_04 = 2131558556;
        }
    }
}
