/*
 * Registers the basic set of fonts with the settings: the constructor looks up the FontConfig
 * asset list in the AssetConfig settings of the given SettingsProvider and adds 23 entries to it.
 * Each entry pairs a font id with a font file path under fonts/. All the work happens in the
 * constructor, so creating an instance is what registers the fonts. FontOptions lists the same
 * ids, in the same order, with readable names.
 */
package ly.img.android.pesdk.assets.font.basic;

import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.assets.AssetList;

public final class FontAssets {

    public FontAssets(SettingsProvider config) {
        // Every add below goes to this one list, so the order of the calls is the order in which
        // the entries are added.
        AssetList<FontConfig> fontList = config.getSettings(AssetConfig.class).getAssetList(FontConfig.class);
        fontList.add(new FontConfig("imgly_font_open_sans_bold", "fonts/imgly_font_open_sans_bold.ttf"));

		// Each path names the file with its own extension, .ttf or .otf depending on the font, so
		// a renamed file or changed extension must be matched here. The id before the path is the
		// same string FontOptions uses for that font.
		fontList.add(new FontConfig("imgly_font_aleo_bold", "fonts/imgly_font_aleo_bold.otf"));
		fontList.add(new FontConfig("imgly_font_amaticsc", "fonts/imgly_font_amaticsc.ttf"));
		fontList.add(new FontConfig("imgly_font_bernier_regular", "fonts/imgly_font_bernier_regular.otf"));
		fontList.add(new FontConfig("imgly_font_blogger_sans_light", "fonts/imgly_font_blogger_sans_light.otf"));
		fontList.add(new FontConfig("imgly_font_cheque_regular", "fonts/imgly_font_cheque_regular.otf"));
		fontList.add(new FontConfig("imgly_font_compton_bold", "fonts/imgly_font_compton_bold.otf"));
		fontList.add(new FontConfig("imgly_font_fira_sans_regular", "fonts/imgly_font_fira_sans_regular.ttf"));
		fontList.add(new FontConfig("imgly_font_gagalin_regular", "fonts/imgly_font_gagalin_regular.otf"));
		fontList.add(new FontConfig("imgly_font_hagin_caps_thin", "fonts/imgly_font_hagin_caps_thin.otf"));
		fontList.add(new FontConfig("imgly_font_intro_inline", "fonts/imgly_font_intro_inline.otf"));
		fontList.add(new FontConfig("imgly_font_lobster", "fonts/imgly_font_lobster.otf"));
		fontList.add(new FontConfig("imgly_font_nexa_script", "fonts/imgly_font_nexa_script.otf"));
		fontList.add(new FontConfig("imgly_font_ostrich_sans_black", "fonts/imgly_font_ostrich_sans_black.otf"));
		fontList.add(new FontConfig("imgly_font_ostrich_sans_bold", "fonts/imgly_font_ostrich_sans_bold.otf"));
		fontList.add(new FontConfig("imgly_font_oswald_semi_bold", "fonts/imgly_font_oswald_semi_bold.ttf"));
		fontList.add(new FontConfig("imgly_font_panton_blackitalic_caps", "fonts/imgly_font_panton_blackitalic_caps.otf"));
		fontList.add(new FontConfig("imgly_font_panton_lightitalic_caps", "fonts/imgly_font_panton_lightitalic_caps.otf"));
		fontList.add(new FontConfig("imgly_font_perfograma", "fonts/imgly_font_perfograma.otf"));
		fontList.add(new FontConfig("imgly_font_poppins", "fonts/imgly_font_poppins.ttf"));
		fontList.add(new FontConfig("imgly_font_static_bold", "fonts/imgly_font_static_bold.otf"));
		fontList.add(new FontConfig("imgly_font_summer_light", "fonts/imgly_font_summer_light.otf"));
		fontList.add(new FontConfig("imgly_font_trash_hand", "fonts/imgly_font_trash_hand.ttf"));
	}
}
