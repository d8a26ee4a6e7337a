/*
 * Holds fixed int resource ids in two nested groups, one for string ids and one for drawable ids,
 * so callers can name a resource by a constant instead of a bare number. There are no methods and
 * no mutable state. Every field is a static final int with a literal initializer, so the Java
 * compiler treats each as a constant and copies its value into any class that reads it. The
 * emoticon entries come in matching pairs: a name string in StringIds and a picture in DrawableIds
 * share a suffix, appear in the same alphabetical order and are numbered in steps of one.
 */
package ly.img.android.pesdk.resourceids;

/**
 * Stores resource ids of the module's drawables and strings
 */
public final class ResourceIds {
    /**
     * Groups string resource ids. Each field is a compile-time constant, so code in other classes
     * keeps the number it was compiled with. A changed value here takes effect there only after
     * those classes are recompiled too.
     */
    public static final class StringIds {

        /**
         * Values in this class are written as literals rather than taken from elsewhere. Nothing
         * here checks that a number still points at the string its name suggests, so a wrong value
         * compiles without complaint.
         */
        public static final int app_name = 2131558473;

        /**
         * These two ids are adjacent numbers, with the license path one below the module package,
         * even though they are declared the other way round. Declaration order carries no meaning
         * for the values.
         */
        public static final int imgly_pesdk_module_package = 2131558476;

        public static final int imgly_pesdk_license_path = 2131558475;

        /**
         * The PACKAGE__ constants are ordinary int ids like the rest. Their values are not
         * sequential with each other or with the neighbouring constants, so none can be derived
         * from another.
         */
        public static final int PACKAGE__ly_img_android_pesdk_backend_sticker = 2131558417;

        public static final int PACKAGE__ly_img_android_pesdk_backend_abstractUsticker = 2131558409;

        public static final int PACKAGE__ly_img_android = 2131558401;

        public static final int PACKAGE__ly_img_android_pesdk_assets_sticker_emoticons = 2131558407;

        /**
         * This value is well above every other one in the class, 2131558803 against a next highest
         * of 2131558536. It does not belong to the consecutive emoticon block that follows.
         */
        public static final int status_bar_notification_info_overflow = 2131558803;

        /**
         * The category name is a separate string from the per-sticker names. Its value 2131558477
         * lies two below the first sticker name, outside the run.
         */
        public static final int imgly_sticker_category_name_emoticons = 2131558477;

        /**
         * Sticker names from here to the wrestler entry form one unbroken run from 2131558479 to
         * 2131558536, 58 ids in alphabetical order of suffix. For example, angry is alien plus 2,
         * giving 2131558481, and its drawable counterpart is likewise the first emoticon drawable
         * plus 2. Adding a sticker in the middle would break this one-step pattern unless every
         * later value moves too.
         */
        public static final int imgly_sticker_name_emoticons_alien = 2131558479;

        public static final int imgly_sticker_name_emoticons_angel = 2131558480;

        public static final int imgly_sticker_name_emoticons_angry = 2131558481;

        public static final int imgly_sticker_name_emoticons_anxious = 2131558482;

        public static final int imgly_sticker_name_emoticons_asleep = 2131558483;

        public static final int imgly_sticker_name_emoticons_attention = 2131558484;

        public static final int imgly_sticker_name_emoticons_baby_chicken = 2131558485;

        public static final int imgly_sticker_name_emoticons_batman = 2131558486;

        public static final int imgly_sticker_name_emoticons_beer = 2131558487;

        public static final int imgly_sticker_name_emoticons_blush = 2131558488;

        public static final int imgly_sticker_name_emoticons_boxer = 2131558489;

        public static final int imgly_sticker_name_emoticons_business = 2131558490;

        public static final int imgly_sticker_name_emoticons_chicken = 2131558491;

        public static final int imgly_sticker_name_emoticons_cool = 2131558492;

        public static final int imgly_sticker_name_emoticons_cry = 2131558493;

        public static final int imgly_sticker_name_emoticons_deceased = 2131558494;

        public static final int imgly_sticker_name_emoticons_devil = 2131558495;

        public static final int imgly_sticker_name_emoticons_duckface = 2131558496;

        public static final int imgly_sticker_name_emoticons_furious = 2131558497;

        public static final int imgly_sticker_name_emoticons_grin = 2131558498;

        public static final int imgly_sticker_name_emoticons_guitar = 2131558499;

        public static final int imgly_sticker_name_emoticons_harry_potter = 2131558500;

        public static final int imgly_sticker_name_emoticons_hippie = 2131558501;

        public static final int imgly_sticker_name_emoticons_hitman = 2131558502;

        public static final int imgly_sticker_name_emoticons_humourous = 2131558503;

        public static final int imgly_sticker_name_emoticons_idea = 2131558504;

        public static final int imgly_sticker_name_emoticons_impatient = 2131558505;

        public static final int imgly_sticker_name_emoticons_kiss = 2131558506;

        /**
         * kiss and kisses are two distinct constants with consecutive values, 2131558506 and
         * 2131558507. They are easy to swap by mistake, since only the plural marks the
         * difference.
         */
        public static final int imgly_sticker_name_emoticons_kisses = 2131558507;

        public static final int imgly_sticker_name_emoticons_laugh = 2131558508;

        public static final int imgly_sticker_name_emoticons_loud_cry = 2131558509;

        public static final int imgly_sticker_name_emoticons_loving = 2131558510;

        public static final int imgly_sticker_name_emoticons_masked = 2131558511;

        public static final int imgly_sticker_name_emoticons_music = 2131558512;

        public static final int imgly_sticker_name_emoticons_nerd = 2131558513;

        public static final int imgly_sticker_name_emoticons_ninja = 2131558514;

        public static final int imgly_sticker_name_emoticons_not_speaking_to_you = 2131558515;

        public static final int imgly_sticker_name_emoticons_pig = 2131558516;

        public static final int imgly_sticker_name_emoticons_pumpkin = 2131558517;

        public static final int imgly_sticker_name_emoticons_question = 2131558518;

        public static final int imgly_sticker_name_emoticons_rabbit = 2131558519;

        public static final int imgly_sticker_name_emoticons_sad = 2131558520;

        public static final int imgly_sticker_name_emoticons_sick = 2131558521;

        public static final int imgly_sticker_name_emoticons_skateboard = 2131558522;

        public static final int imgly_sticker_name_emoticons_skull = 2131558523;

        public static final int imgly_sticker_name_emoticons_sleepy = 2131558524;

        public static final int imgly_sticker_name_emoticons_smile = 2131558525;

        public static final int imgly_sticker_name_emoticons_smoking = 2131558526;

        public static final int imgly_sticker_name_emoticons_sobbing = 2131558527;

        public static final int imgly_sticker_name_emoticons_star = 2131558528;

        public static final int imgly_sticker_name_emoticons_steaming_furious = 2131558529;

        public static final int imgly_sticker_name_emoticons_sunbathing = 2131558530;

        public static final int imgly_sticker_name_emoticons_tired = 2131558531;

        public static final int imgly_sticker_name_emoticons_tongue_out_wink = 2131558532;

        public static final int imgly_sticker_name_emoticons_wave = 2131558533;

        public static final int imgly_sticker_name_emoticons_wide_grin = 2131558534;

        public static final int imgly_sticker_name_emoticons_wink = 2131558535;

        /**
         * Last name in the run: 2131558536 minus 2131558479 is 57, which gives 58 entries, the
         * same count as the emoticon drawables.
         */
        public static final int imgly_sticker_name_emoticons_wrestler = 2131558536;

    }

    /**
     * Groups drawable ids and behaves like StringIds as compile-time constants: readers outside
     * this class keep the number they were built against.
     */
    public static final class DrawableIds {
        // General drawables
        public static final int imgly_transparent_identity = 2131165754;

        /**
         * The pipette and its mask have consecutive ids, 2131165526 and 2131165527, while the
         * other general drawables are scattered across unrelated values.
         */
        public static final int imgly_layer_element_color_pipette = 2131165526;

        public static final int imgly_layer_element_color_pipette_mask = 2131165527;

        public static final int imgly_filter_preview_photo = 2131165295;

        
        public static final int imgly_broken_or_missing_file = 2131165274;
        
        /**
         * The notification drawables from here through notification_action_background fill the
         * contiguous block 2131165765 to 2131165776. The action background is declared last but
         * holds the lowest value, one below notification_bg, so declaration order does not give
         * ascending ids.
         */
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
        
        public static final int notification_action_background = 2131165765;
        
        // Emoticon sticker drawables
        public static final int imgly_sticker_emoticons_alien = 2131165613;

        /**
         * Emoticon drawables run from 2131165613 for alien, declared just above, to 2131165670 for
         * wrestler, one id per sticker in the same order as the name strings. A sticker's drawable
         * id minus 2131165613 equals its name id minus 2131558479; for angel both offsets are 1.
         */
        public static final int imgly_sticker_emoticons_angel = 2131165614;

        public static final int imgly_sticker_emoticons_angry = 2131165615;

        public static final int imgly_sticker_emoticons_anxious = 2131165616;

        public static final int imgly_sticker_emoticons_asleep = 2131165617;

        public static final int imgly_sticker_emoticons_attention = 2131165618;

        public static final int imgly_sticker_emoticons_baby_chicken = 2131165619;

        public static final int imgly_sticker_emoticons_batman = 2131165620;

        public static final int imgly_sticker_emoticons_beer = 2131165621;

        public static final int imgly_sticker_emoticons_blush = 2131165622;

        public static final int imgly_sticker_emoticons_boxer = 2131165623;

        public static final int imgly_sticker_emoticons_business = 2131165624;

        public static final int imgly_sticker_emoticons_chicken = 2131165625;

        public static final int imgly_sticker_emoticons_cool = 2131165626;

        public static final int imgly_sticker_emoticons_cry = 2131165627;

        public static final int imgly_sticker_emoticons_deceased = 2131165628;

        public static final int imgly_sticker_emoticons_devil = 2131165629;

        public static final int imgly_sticker_emoticons_duckface = 2131165630;

        public static final int imgly_sticker_emoticons_furious = 2131165631;

        public static final int imgly_sticker_emoticons_grin = 2131165632;

        public static final int imgly_sticker_emoticons_guitar = 2131165633;

        public static final int imgly_sticker_emoticons_harry_potter = 2131165634;

        public static final int imgly_sticker_emoticons_hippie = 2131165635;

        public static final int imgly_sticker_emoticons_hitman = 2131165636;

        public static final int imgly_sticker_emoticons_humourous = 2131165637;

        public static final int imgly_sticker_emoticons_idea = 2131165638;

        public static final int imgly_sticker_emoticons_impatient = 2131165639;

        public static final int imgly_sticker_emoticons_kiss = 2131165640;

        public static final int imgly_sticker_emoticons_kisses = 2131165641;

        public static final int imgly_sticker_emoticons_laugh = 2131165642;

        public static final int imgly_sticker_emoticons_loud_cry = 2131165643;

        public static final int imgly_sticker_emoticons_loving = 2131165644;

        public static final int imgly_sticker_emoticons_masked = 2131165645;

        public static final int imgly_sticker_emoticons_music = 2131165646;

        public static final int imgly_sticker_emoticons_nerd = 2131165647;

        public static final int imgly_sticker_emoticons_ninja = 2131165648;

        public static final int imgly_sticker_emoticons_not_speaking_to_you = 2131165649;

        public static final int imgly_sticker_emoticons_pig = 2131165650;

        public static final int imgly_sticker_emoticons_pumpkin = 2131165651;

        public static final int imgly_sticker_emoticons_question = 2131165652;

        public static final int imgly_sticker_emoticons_rabbit = 2131165653;

        public static final int imgly_sticker_emoticons_sad = 2131165654;

        public static final int imgly_sticker_emoticons_sick = 2131165655;

        public static final int imgly_sticker_emoticons_skateboard = 2131165656;

        public static final int imgly_sticker_emoticons_skull = 2131165657;

        public static final int imgly_sticker_emoticons_sleepy = 2131165658;

        public static final int imgly_sticker_emoticons_smile = 2131165659;

        public static final int imgly_sticker_emoticons_smoking = 2131165660;

        public static final int imgly_sticker_emoticons_sobbing = 2131165661;

        public static final int imgly_sticker_emoticons_star = 2131165662;

        public static final int imgly_sticker_emoticons_steaming_furious = 2131165663;

        public static final int imgly_sticker_emoticons_sunbathing = 2131165664;

        public static final int imgly_sticker_emoticons_tired = 2131165665;

        public static final int imgly_sticker_emoticons_tongue_out_wink = 2131165666;

        public static final int imgly_sticker_emoticons_wave = 2131165667;

        public static final int imgly_sticker_emoticons_wide_grin = 2131165668;

        public static final int imgly_sticker_emoticons_wink = 2131165669;

        /**
         * Final drawable of the run. Its offset of 57 from alien matches the wrestler name string,
         * which closes the pairing between the two classes.
         */
        public static final int imgly_sticker_emoticons_wrestler = 2131165670;

    }
}
