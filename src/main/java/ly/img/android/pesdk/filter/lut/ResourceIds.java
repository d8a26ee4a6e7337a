/*
 * Holds fixed int resource ids in two nested holders, StringIds and DrawableIds, that other
 * classes in this package read by field name. The filter classes here take DrawableIds values,
 * wrap them with ImageSource.create and pass them on to LutColorFilter. Fields initialized where
 * they are declared are constant expressions that the compiler copies into callers; the rest are
 * blank finals filled in by each holder's static block and read at run time. Each nested class is
 * initialized on its own, so the first read of a DrawableIds blank final runs only the DrawableIds
 * static block, not that of StringIds.
 */
package ly.img.android.pesdk.filter.lut;

/**
 * Resource ids of this module.
 */
public final class ResourceIds {

    /**
     * Declared final, so it cannot be subclassed; it carries only static fields, which callers
     * reach by qualified name such as ResourceIds.StringIds.app_name. Its fields split into inline
     * constants and blank finals whose values come from the static block at the end of the class.
     */
    public static final class StringIds {

        /**
         * Initialized inline, so this is a constant expression: the compiler copies 2131558476
         * into every class that reads it, and changing the value here does not reach those classes
         * until they are recompiled.
         */
        public static final int imgly_pesdk_module_package = 2131558476;
        /**
         * The PACKAGE__ fields are inline constants as well, so reading them never runs the
         * StringIds static block.
         */
        public static final int PACKAGE__ly_img_android = 2131558401;
        public static final int PACKAGE__ly_img_android_pesdk_assets_filter_basic = 2131558402;
        /**
         * A blank final with no initializer here; it receives its value in the static block below,
         * and the compiler rejects the class if that block leaves it unassigned or assigns it a
         * second time.
         */
        public static final int pesdk_filter_folder_vintage;
        public static final int pesdk_filter_folder_warm;
        public static final int PACKAGE__ly_img_android_pesdk_backend_filter = 2131558413;
        /**
         * Every pesdk_filter_asset_ field from here on except identity is a blank final, so the
         * first read of one triggers StringIds initialization instead of using an inlined number.
         */
        public static final int pesdk_filter_asset_669;
        public static final int pesdk_filter_asset_70s;
        public static final int pesdk_filter_asset_80s;
        public static final int pesdk_filter_asset_ad1920;
        public static final int pesdk_filter_asset_ancient;
        public static final int pesdk_filter_asset_bleached;
        public static final int pesdk_filter_asset_blueShade;
        public static final int pesdk_filter_asset_bw;
        public static final int pesdk_filter_asset_bBlue;
        public static final int pesdk_filter_asset_blues;
        public static final int pesdk_filter_asset_breeze;
        public static final int pesdk_filter_asset_candy;
        public static final int pesdk_filter_asset_carb;
        public static final int pesdk_filter_asset_celsius;
        public static final int pesdk_filter_asset_chest;
        public static final int pesdk_filter_asset_classic;
        public static final int pesdk_filter_asset_colorful;
        public static final int pesdk_filter_asset_cool;
        public static final int pesdk_filter_asset_creamy;
        public static final int pesdk_filter_asset_dynamic;
        public static final int pesdk_filter_asset_elder;
        public static final int pesdk_filter_asset_evening;
        public static final int pesdk_filter_asset_fall;
        public static final int pesdk_filter_asset_fixie;
        public static final int pesdk_filter_asset_food;
        public static final int pesdk_filter_asset_front;
        public static final int pesdk_filter_asset_glam;
        public static final int pesdk_filter_asset_goblin;
        /**
         * Unlike its neighbours this field is initialized inline, so it is a constant expression
         * that can serve as a switch case label or an annotation value, which the statically
         * assigned fields cannot.
         */
        public static final int pesdk_filter_asset_identity = 2131558654;
        public static final int pesdk_filter_asset_k1;
        public static final int pesdk_filter_asset_k2;
        public static final int pesdk_filter_asset_k6;
        public static final int pesdk_filter_asset_keen;
        public static final int pesdk_filter_asset_lenin;
        public static final int pesdk_filter_asset_litho;
        public static final int pesdk_filter_asset_lomo;
        public static final int pesdk_filter_asset_lomo100;
        public static final int pesdk_filter_asset_lucid;
        public static final int pesdk_filter_asset_mellow;
        public static final int pesdk_filter_asset_neat;
        public static final int pesdk_filter_asset_noGreen;
        /**
         * Folder fields sit among the asset fields; their position in the list has no effect on
         * their values, which come only from their own assignments in the static block.
         */
        public static final int pesdk_filter_folder_b_and_w;
        public static final int pesdk_filter_folder_smooth;
        public static final int pesdk_filter_asset_none;
        public static final int pesdk_filter_asset_orchid;
        public static final int pesdk_filter_asset_pale;
        public static final int pesdk_filter_asset_pitched;
        public static final int pesdk_filter_asset_plate;
        public static final int pesdk_filter_asset_pro400;
        public static final int pesdk_filter_asset_quozi;
        public static final int pesdk_filter_asset_hicon;
        public static final int pesdk_filter_asset_settled;
        public static final int pesdk_filter_asset_sin;
        public static final int pesdk_filter_asset_soft;
        public static final int pesdk_filter_folder_cold;
        public static final int pesdk_filter_asset_steel;
        public static final int pesdk_filter_asset_summer;
        public static final int pesdk_filter_asset_fridge;
        public static final int pesdk_filter_asset_sunset;
        public static final int pesdk_filter_asset_sepiaHigh;
        public static final int pesdk_filter_asset_sx;
        public static final int pesdk_filter_asset_tender;
        public static final int pesdk_filter_asset_texas;
        public static final int pesdk_filter_asset_twilight;
        public static final int pesdk_filter_asset_winter;
        public static final int pesdk_filter_folder_duotone;
        public static final int pesdk_filter_folder_legacy;
        public static final int pesdk_filter_asset_x400;
        public static final int pesdk_filter_asset_duotoneBreezy;
        public static final int pesdk_filter_asset_duotoneClash;
        public static final int pesdk_filter_asset_duotoneDeepBlue;
        public static final int pesdk_filter_asset_duotoneDesert;
        public static final int pesdk_filter_asset_duotoneFrog;
        public static final int pesdk_filter_asset_duotonePeach;
        public static final int pesdk_filter_asset_duotonePlum;
        public static final int pesdk_filter_asset_duotoneSunset;
        /**
         * Inline constants again; reading any of these three does not initialize StringIds,
         * because the compiler substitutes the literal value at each use.
         */
        public static final int imgly_pesdk_license_path = 2131558475;
        public static final int app_name = 2131558473;
        public static final int status_bar_notification_info_overflow = 2131558803;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Each blank final gets exactly one assignment in this block; statement order does not
            // matter, since every right-hand side is a literal and none reads another field.
            pesdk_filter_folder_vintage = 2131558692;
            pesdk_filter_folder_warm = 2131558693;
            pesdk_filter_asset_669 = 2131558616;
            pesdk_filter_asset_70s = 2131558617;
            pesdk_filter_asset_80s = 2131558618;
            pesdk_filter_asset_ad1920 = 2131558619;
            pesdk_filter_asset_ancient = 2131558620;
            pesdk_filter_asset_bleached = 2131558622;
            pesdk_filter_asset_blueShade = 2131558623;
            pesdk_filter_asset_bw = 2131558626;
            // Values are tied to fields, not to position: bBlue is assigned after bw although its
            // value, 2131558621, is lower than bw's 2131558626.
            pesdk_filter_asset_bBlue = 2131558621;
            pesdk_filter_asset_blues = 2131558624;
            pesdk_filter_asset_breeze = 2131558625;
            pesdk_filter_asset_candy = 2131558627;
            pesdk_filter_asset_carb = 2131558628;
            pesdk_filter_asset_celsius = 2131558629;
            pesdk_filter_asset_chest = 2131558630;
            pesdk_filter_asset_classic = 2131558631;
            pesdk_filter_asset_colorful = 2131558632;
            pesdk_filter_asset_cool = 2131558633;
            pesdk_filter_asset_creamy = 2131558634;
            pesdk_filter_asset_dynamic = 2131558643;
            pesdk_filter_asset_elder = 2131558644;
            pesdk_filter_asset_evening = 2131558645;
            pesdk_filter_asset_fall = 2131558646;
            pesdk_filter_asset_fixie = 2131558647;
            pesdk_filter_asset_food = 2131558648;
            pesdk_filter_asset_front = 2131558650;
            pesdk_filter_asset_glam = 2131558651;
            pesdk_filter_asset_goblin = 2131558652;
            pesdk_filter_asset_k1 = 2131558655;
            pesdk_filter_asset_k2 = 2131558656;
            pesdk_filter_asset_k6 = 2131558657;
            pesdk_filter_asset_keen = 2131558658;
            pesdk_filter_asset_lenin = 2131558659;
            pesdk_filter_asset_litho = 2131558660;
            pesdk_filter_asset_lomo = 2131558661;
            pesdk_filter_asset_lomo100 = 2131558662;
            pesdk_filter_asset_lucid = 2131558663;
            pesdk_filter_asset_mellow = 2131558664;
            pesdk_filter_asset_neat = 2131558665;
            pesdk_filter_asset_noGreen = 2131558666;
            pesdk_filter_folder_b_and_w = 2131558687;
            pesdk_filter_folder_smooth = 2131558691;
            pesdk_filter_asset_none = 2131558667;
            pesdk_filter_asset_orchid = 2131558668;
            pesdk_filter_asset_pale = 2131558669;
            pesdk_filter_asset_pitched = 2131558670;
            pesdk_filter_asset_plate = 2131558671;
            pesdk_filter_asset_pro400 = 2131558672;
            pesdk_filter_asset_quozi = 2131558673;
            pesdk_filter_asset_hicon = 2131558653;
            pesdk_filter_asset_settled = 2131558675;
            pesdk_filter_asset_sin = 2131558676;
            pesdk_filter_asset_soft = 2131558677;
            pesdk_filter_folder_cold = 2131558688;
            pesdk_filter_asset_steel = 2131558678;
            pesdk_filter_asset_summer = 2131558679;
            pesdk_filter_asset_fridge = 2131558649;
            pesdk_filter_asset_sunset = 2131558680;
            pesdk_filter_asset_sepiaHigh = 2131558674;
            pesdk_filter_asset_sx = 2131558681;
            pesdk_filter_asset_tender = 2131558682;
            pesdk_filter_asset_texas = 2131558683;
            pesdk_filter_asset_twilight = 2131558684;
            pesdk_filter_asset_winter = 2131558685;
            pesdk_filter_folder_duotone = 2131558689;
            pesdk_filter_folder_legacy = 2131558690;
            pesdk_filter_asset_x400 = 2131558686;
            pesdk_filter_asset_duotoneBreezy = 2131558635;
            pesdk_filter_asset_duotoneClash = 2131558636;
            pesdk_filter_asset_duotoneDeepBlue = 2131558637;
            pesdk_filter_asset_duotoneDesert = 2131558638;
            pesdk_filter_asset_duotoneFrog = 2131558639;
            pesdk_filter_asset_duotonePeach = 2131558640;
            pesdk_filter_asset_duotonePlum = 2131558641;
            // Last assignment of the block; a new blank final declared above needs its own
            // assignment here too, or the class will not compile.
            pesdk_filter_asset_duotoneSunset = 2131558642;
        }
    }

    /**
     * Holds drawable ids with the same split between inline constants and blank finals set in its
     * static block. The LutColorFilter subclasses in this package read the imgly_lut_ fields, so
     * creating the first of them initializes this class but not StringIds.
     */
    public static final class DrawableIds {

        /**
         * The seven category fields are blank finals, assigned at the top of the static block.
         */
        public static final int pesdk_filter_category_b_w;
        public static final int pesdk_filter_category_cold;
        public static final int pesdk_filter_category_duotone;
        public static final int pesdk_filter_category_legacy;
        public static final int pesdk_filter_category_smooth;
        public static final int pesdk_filter_category_vintage;
        public static final int pesdk_filter_category_warm;
        /**
         * Inline constant, copied into readers at compile time like imgly_transparent_identity and
         * the notification ids further down.
         */
        public static final int imgly_filter_preview_photo = 2131165295;
        /**
         * From here the imgly_lut_ fields are blank finals. A _5_5_128 suffix matches the 5, 5,
         * 128 that the filter classes pass with it; BleachedLutFilter, for example, wraps
         * imgly_lut_bleached_5_5_128 and passes 5, 5, 128.
         */
        public static final int imgly_lut_ad1920_5_5_128;
        public static final int imgly_lut_ancient_5_5_128;
        public static final int imgly_lut_bleached_5_5_128;
        /**
         * Read by BleachedBlueLutFilter; renaming this field breaks that constructor at compile
         * time, and removing its static assignment stops this class from compiling.
         */
        public static final int imgly_lut_bleachedblue_5_5_128;
        public static final int imgly_lut_blueshadows_5_5_128;
        public static final int imgly_lut_bw_5_5_128;
        public static final int imgly_lut_kdynamic_5_5_128;
        public static final int imgly_lut_blues_5_5_128;
        public static final int imgly_lut_breeze_5_5_128;
        public static final int imgly_lut_cottoncandy_5_5_128;
        public static final int imgly_lut_highcarb_5_5_128;
        /**
         * This field and the next lack the size suffix; CelsiusLutFilter and ChestLutFilter pass
         * 8, 8, 512 with them rather than 5, 5, 128.
         */
        public static final int imgly_lut_celsius;
        public static final int imgly_lut_chest;
        public static final int imgly_lut_classic_5_5_128;
        public static final int imgly_lut_colorful_5_5_128;
        public static final int imgly_lut_cool_5_5_128;
        public static final int imgly_lut_creamy_5_5_128;
        public static final int imgly_lut_elder_5_5_128;
        public static final int imgly_lut_eighties_5_5_128;
        public static final int imgly_lut_evening_5_5_128;
        public static final int imgly_lut_fall_5_5_128;
        public static final int imgly_lut_fixie;
        public static final int imgly_lut_food_5_5_128;
        public static final int imgly_lut_front;
        public static final int imgly_lut_glam_5_5_128;
        public static final int imgly_lut_gobblin_5_5_128;
        public static final int imgly_lut_k1_5_5_128;
        public static final int imgly_lut_k2;
        public static final int imgly_lut_k6_5_5_128;
        public static final int imgly_lut_keen_5_5_128;
        public static final int imgly_lut_lenin_5_5_128;
        public static final int imgly_lut_litho_5_5_128;
        public static final int imgly_lut_lomo;
        public static final int imgly_lut_lomo100_5_5_128;
        public static final int imgly_lut_lucid_5_5_128;
        public static final int imgly_lut_mellow;
        public static final int imgly_lut_neat_5_5_128;
        public static final int imgly_lut_nogreen_5_5_128;
        public static final int imgly_lut_orchid_5_5_128;
        public static final int imgly_lut_pale_5_5_128;
        public static final int imgly_lut_pitched_5_5_128;
        public static final int imgly_lut_plate_5_5_128;
        public static final int imgly_lut_pola669_5_5_128;
        public static final int imgly_lut_polasx_5_5_128;
        public static final int imgly_lut_pro400_5_5_128;
        public static final int imgly_lut_quozi_5_5_128;
        public static final int imgly_lut_highcontrast_5_5_128;
        public static final int imgly_lut_settled_5_5_128;
        public static final int imgly_lut_sin;
        public static final int imgly_lut_soft_5_5_128;
        public static final int imgly_lut_steel_5_5_128;
        public static final int imgly_lut_summer_5_5_128;
        public static final int imgly_lut_seventies_5_5_128;
        public static final int imgly_lut_sunset_5_5_128;
        public static final int imgly_lut_sepiahigh_5_5_128;
        public static final int imgly_lut_fridge;
        public static final int imgly_lut_tender_5_5_128;
        public static final int imgly_lut_texas;
        public static final int imgly_lut_twilight_5_5_128;
        public static final int imgly_lut_x400_5_5_128;
        public static final int imgly_lut_winter_5_5_128;
        /**
         * Inline constants resume here and run to the end of the field list; readers get the
         * literal directly, so reading them never runs the static block below.
         */
        public static final int imgly_transparent_identity = 2131165754;
        public static final int imgly_layer_element_color_pipette = 2131165526;
        public static final int imgly_layer_element_color_pipette_mask = 2131165527;
        public static final int imgly_broken_or_missing_file = 2131165274;
        public static final int notify_panel_notification_icon_bg = 2131165776;
        public static final int notification_template_icon_bg = 2131165773;
        public static final int notification_tile_bg = 2131165775;
        public static final int notification_template_icon_low_bg = 2131165774;
        public static final int notification_icon_background = 2131165772;
        public static final int notification_bg = 2131165766;
        public static final int notification_bg_normal_pressed = 2131165771;
        public static final int notification_bg_low_pressed = 2131165769;
        public static final int notification_bg_normal = 2131165770;
        public static final int notification_bg_low_normal = 2131165768;
        public static final int notification_bg_low = 2131165767;
        public static final int notification_action_background = 2131165765;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Category ids are assigned first, in declaration order; as in StringIds, each
            // statement stands alone and could be moved without changing any value.
            pesdk_filter_category_b_w = 2131165777;
            pesdk_filter_category_cold = 2131165778;
            pesdk_filter_category_duotone = 2131165779;
            pesdk_filter_category_legacy = 2131165780;
            pesdk_filter_category_smooth = 2131165781;
            pesdk_filter_category_vintage = 2131165782;
            pesdk_filter_category_warm = 2131165783;
            imgly_lut_ad1920_5_5_128 = 2131165534;
            imgly_lut_ancient_5_5_128 = 2131165535;
            imgly_lut_bleached_5_5_128 = 2131165536;
            // Each filter's ImageSource.create call receives the value stored here;
            // BleachedBlueLutFilter, for example, gets 2131165537 through
            // imgly_lut_bleachedblue_5_5_128.
            imgly_lut_bleachedblue_5_5_128 = 2131165537;
            imgly_lut_blueshadows_5_5_128 = 2131165539;
            imgly_lut_bw_5_5_128 = 2131165541;
            imgly_lut_kdynamic_5_5_128 = 2131165564;
            imgly_lut_blues_5_5_128 = 2131165538;
            imgly_lut_breeze_5_5_128 = 2131165540;
            imgly_lut_cottoncandy_5_5_128 = 2131165547;
            imgly_lut_highcarb_5_5_128 = 2131165559;
            // CelsiusLutFilter and ChestLutFilter receive these two values, 2131165542 and
            // 2131165543, paired with 8, 8, 512.
            imgly_lut_celsius = 2131165542;
            imgly_lut_chest = 2131165543;
            imgly_lut_classic_5_5_128 = 2131165544;
            imgly_lut_colorful_5_5_128 = 2131165545;
            imgly_lut_cool_5_5_128 = 2131165546;
            imgly_lut_creamy_5_5_128 = 2131165548;
            imgly_lut_elder_5_5_128 = 2131165550;
            imgly_lut_eighties_5_5_128 = 2131165549;
            imgly_lut_evening_5_5_128 = 2131165551;
            imgly_lut_fall_5_5_128 = 2131165552;
            imgly_lut_fixie = 2131165553;
            imgly_lut_food_5_5_128 = 2131165554;
            imgly_lut_front = 2131165556;
            imgly_lut_glam_5_5_128 = 2131165557;
            imgly_lut_gobblin_5_5_128 = 2131165558;
            imgly_lut_k1_5_5_128 = 2131165561;
            imgly_lut_k2 = 2131165562;
            imgly_lut_k6_5_5_128 = 2131165563;
            imgly_lut_keen_5_5_128 = 2131165565;
            imgly_lut_lenin_5_5_128 = 2131165566;
            imgly_lut_litho_5_5_128 = 2131165567;
            imgly_lut_lomo = 2131165568;
            imgly_lut_lomo100_5_5_128 = 2131165569;
            imgly_lut_lucid_5_5_128 = 2131165570;
            imgly_lut_mellow = 2131165571;
            imgly_lut_neat_5_5_128 = 2131165572;
            imgly_lut_nogreen_5_5_128 = 2131165573;
            imgly_lut_orchid_5_5_128 = 2131165574;
            imgly_lut_pale_5_5_128 = 2131165575;
            imgly_lut_pitched_5_5_128 = 2131165576;
            imgly_lut_plate_5_5_128 = 2131165577;
            imgly_lut_pola669_5_5_128 = 2131165578;
            imgly_lut_polasx_5_5_128 = 2131165579;
            imgly_lut_pro400_5_5_128 = 2131165580;
            imgly_lut_quozi_5_5_128 = 2131165581;
            imgly_lut_highcontrast_5_5_128 = 2131165560;
            imgly_lut_settled_5_5_128 = 2131165583;
            imgly_lut_sin = 2131165585;
            imgly_lut_soft_5_5_128 = 2131165586;
            imgly_lut_steel_5_5_128 = 2131165587;
            imgly_lut_summer_5_5_128 = 2131165588;
            imgly_lut_seventies_5_5_128 = 2131165584;
            imgly_lut_sunset_5_5_128 = 2131165589;
            imgly_lut_sepiahigh_5_5_128 = 2131165582;
            imgly_lut_fridge = 2131165555;
            imgly_lut_tender_5_5_128 = 2131165590;
            imgly_lut_texas = 2131165591;
            imgly_lut_twilight_5_5_128 = 2131165592;
            imgly_lut_x400_5_5_128 = 2131165594;
            // Final statement of the block; once it completes, every DrawableIds blank final holds
            // its value for all later reads.
            imgly_lut_winter_5_5_128 = 2131165593;
        }
    }
}
