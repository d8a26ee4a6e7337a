/*
 * Registers an extra set of fonts: the constructor takes the FontConfig asset list from the
 * AssetConfig settings of the given SettingsProvider and adds 22 entries, each pairing a font id
 * with a file path under fonts/. As with FontAssets, constructing the class is what performs the
 * registration. Several ids here share one file, so ids and files are not one to one.
 */
package ly.img.android.pesdk.assets.font.extra;

import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.assets.AssetList;

public final class ExtraFontAssets {

    public ExtraFontAssets(SettingsProvider config) {
        AssetList<FontConfig> fontsList = config.getSettings(AssetConfig.class).getAssetList(FontConfig.class);
        fontsList.add(new FontConfig("imgly_font_abril_fatface_regular", "fonts/imgly_font_abril_fatface_regular.ttf"));
        fontsList.add(new FontConfig("imgly_font_amberlight", "fonts/imgly_font_amberlight.otf"));
        fontsList.add(new FontConfig("imgly_font_bungee_inline", "fonts/imgly_font_bungee_inline.ttf"));
        fontsList.add(new FontConfig("imgly_font_campton_bold", "fonts/imgly_font_campton_bold.otf"));
        fontsList.add(new FontConfig("imgly_font_galano_grotesque_bold", "fonts/imgly_font_galano_grotesque_bold.otf"));
        fontsList.add(new FontConfig("imgly_font_handycheera_regular", "fonts/imgly_font_handycheera_regular.otf"));
        // Both hello_sunshine and hello_sunshine_italic point at imgly_font_wolesbro.otf, the same
        // file later registered under imgly_font_wolesbro; only the ids differ, and the italic id
        // gets no separate file.
        fontsList.add(new FontConfig("imgly_font_hello_sunshine", "fonts/imgly_font_wolesbro.otf"));
        fontsList.add(new FontConfig("imgly_font_hello_sunshine_italic", "fonts/imgly_font_wolesbro.otf"));
        // The marker id reuses imgly_font_permanent_marker.ttf, which is also registered under its
        // own id at the end of the list.
        fontsList.add(new FontConfig("imgly_font_hello_sunshine_marker", "fonts/imgly_font_permanent_marker.ttf"));
        fontsList.add(new FontConfig("imgly_font_montserrat_light", "fonts/imgly_font_montserrat_light.otf"));
        fontsList.add(new FontConfig("imgly_font_ostrich_sans_heavy", "fonts/imgly_font_ostrich_sans_heavy.otf"));
        fontsList.add(new FontConfig("imgly_font_panton_black_caps", "fonts/imgly_font_panton_black_caps.otf"));
        fontsList.add(new FontConfig("imgly_font_panton_light_caps", "fonts/imgly_font_panton_light_caps.otf"));
        // These ids put an underscore between black or light and italic, so they differ from
        // imgly_font_panton_blackitalic_caps and imgly_font_panton_lightitalic_caps in FontAssets,
        // and each points at its own file.
        fontsList.add(new FontConfig("imgly_font_panton_black_italic_caps", "fonts/imgly_font_panton_black_italic_caps.otf"));
        fontsList.add(new FontConfig("imgly_font_panton_light_italic_caps", "fonts/imgly_font_panton_light_italic_caps.otf"));
        fontsList.add(new FontConfig("imgly_font_petit_formal_script", "fonts/imgly_font_petit_formal_script.ttf"));
        fontsList.add(new FontConfig("imgly_font_rasa_500", "fonts/imgly_font_rasa_500.ttf"));
        fontsList.add(new FontConfig("imgly_font_rasa_regular", "fonts/imgly_font_rasa_regular.ttf"));
        fontsList.add(new FontConfig("imgly_font_summer_font_light", "fonts/imgly_font_summer_font_light.otf"));
        fontsList.add(new FontConfig("imgly_font_ultra", "fonts/imgly_font_ultra.ttf"));
        fontsList.add(new FontConfig("imgly_font_wolesbro", "fonts/imgly_font_wolesbro.otf"));
        fontsList.add(new FontConfig("imgly_font_permanent_marker", "fonts/imgly_font_permanent_marker.ttf"));
    }
}
