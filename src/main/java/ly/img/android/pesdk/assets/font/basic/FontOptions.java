/*
 * Builds the list of fonts offered for selection: getFonts creates a new NamedItemList on each
 * call and fills it with 23 FontItems, each pairing a font id with a readable name. The ids and
 * their order match those that FontAssets registers with their file paths, so the two lists line
 * up one to one.
 */
package ly.img.android.pesdk.assets.font.basic;

import ly.img.android.pesdk.ui.utils.NamedItemList;
import ly.img.android.pesdk.ui.panels.item.FontItem;

/**
 * Holds only the static getFonts method and no state; being abstract, it cannot be instantiated
 * directly.
 */
public abstract class FontOptions {

    /**
     * Returns a fresh list with fresh items on every call, so a caller that changes it does not
     * affect what later calls return.
     */
    public static NamedItemList<FontItem> getFonts() {
        NamedItemList<FontItem> fonts = new NamedItemList<>();
        fonts.addItem(new FontItem("imgly_font_open_sans_bold", "Open Sans"));
        fonts.addItem(new FontItem("imgly_font_aleo_bold", "Aleo"));
        fonts.addItem(new FontItem("imgly_font_amaticsc", "Amaticsc"));
        fonts.addItem(new FontItem("imgly_font_bernier_regular", "BERNIER"));
        fonts.addItem(new FontItem("imgly_font_blogger_sans_light", "Blogger Sans"));
        fonts.addItem(new FontItem("imgly_font_cheque_regular", "Cheque"));
        fonts.addItem(new FontItem("imgly_font_compton_bold", "Compton"));
        fonts.addItem(new FontItem("imgly_font_fira_sans_regular", "Fira Sans"));
        fonts.addItem(new FontItem("imgly_font_gagalin_regular", "Gagalin"));
        fonts.addItem(new FontItem("imgly_font_hagin_caps_thin", "Hagin Caps"));
        fonts.addItem(new FontItem("imgly_font_intro_inline", "Intro Inline"));
        fonts.addItem(new FontItem("imgly_font_lobster", "Lobster"));
        fonts.addItem(new FontItem("imgly_font_nexa_script", "Nexa Script"));
        fonts.addItem(new FontItem("imgly_font_ostrich_sans_black", "OstrichSans-Black"));
        fonts.addItem(new FontItem("imgly_font_ostrich_sans_bold", "OstrichSans-Bold"));
        fonts.addItem(new FontItem("imgly_font_oswald_semi_bold", "Oswald-SemiBold"));
        fonts.addItem(new FontItem("imgly_font_panton_blackitalic_caps", "Panton-Black Italic Caps"));
        fonts.addItem(new FontItem("imgly_font_panton_lightitalic_caps", "Panton-Light Italic Caps"));
        fonts.addItem(new FontItem("imgly_font_perfograma", "Perfograma"));
        fonts.addItem(new FontItem("imgly_font_poppins", "Poppins"));
        fonts.addItem(new FontItem("imgly_font_static_bold", "Static"));
        fonts.addItem(new FontItem("imgly_font_summer_light", "Summer"));
        fonts.addItem(new FontItem("imgly_font_trash_hand", "Trash"));
        return fonts;
    }

}
