/*
 * Fills the text design asset list of the given settings provider with one fresh instance of each
 * of sixteen presets, all made with their no-argument constructors and so with their default
 * identifiers and fonts. All of the work happens in the constructor, so building this object is
 * the registration.
 */
package ly.img.android.pesdk.backend.text_design;

import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;
import ly.img.android.pesdk.backend.text_design.presets.BlocksLightDesign;
import ly.img.android.pesdk.backend.text_design.presets.CelebrateDesign;
import ly.img.android.pesdk.backend.text_design.presets.CelebrateSimpleDesign;
import ly.img.android.pesdk.backend.text_design.presets.CondensedTextDesign;
import ly.img.android.pesdk.backend.text_design.presets.EqualWidthFatDesign;
import ly.img.android.pesdk.backend.text_design.presets.MaskedBadgeDesign;
import ly.img.android.pesdk.backend.text_design.presets.MaskedSpeechBubbleComicDesign;
import ly.img.android.pesdk.backend.text_design.presets.MaskedSpeechBubbleDesign;
import ly.img.android.pesdk.backend.text_design.presets.MaskedTextDesign;
import ly.img.android.pesdk.backend.text_design.presets.MultilineTextDesign;
import ly.img.android.pesdk.backend.text_design.presets.ParticleTextDesign;
import ly.img.android.pesdk.backend.text_design.presets.RotatedTextDesign;
import ly.img.android.pesdk.backend.text_design.presets.StyledTextDesign;
import ly.img.android.pesdk.backend.text_design.presets.SunshineTextDesign;
import ly.img.android.pesdk.backend.text_design.presets.TextDesign;
import ly.img.android.pesdk.backend.text_design.presets.WatercolorTextDesign;

/**
 * Registers the text design presets in the AbstractTextDesign asset list, which the text design
 * tool lists and looks the designs up in. The presets load their fonts from the FontConfig list
 * (FontAssets, ExtraFontAssets) when they lay a text out.
 */
public final class TextDesignBackendRegistrar {

    public TextDesignBackendRegistrar(SettingsProvider config) {
        // The list comes from the AssetConfig of this provider's settings, so the presets land
        // only there. Building a second registrar calls add again for every preset.
        AssetList<AbstractTextDesign> designs = config.getSettings(AssetConfig.class).getAssetList(AbstractTextDesign.class);
        // The no-argument TextDesign takes the identifier imgly_text_design_blocks, the two
        // default font ids and the two default banderoles, which it draws from for masked rows.
        designs.add(new TextDesign());
        designs.add(new CondensedTextDesign());
        designs.add(new BlocksLightDesign());
        designs.add(new CelebrateDesign());
        designs.add(new CelebrateSimpleDesign());
        // The no-argument StyledTextDesign takes the identifier imgly_text_design_equal_width and
        // a single font id, and sets insets of 0.1 on every side.
        designs.add(new StyledTextDesign());
        designs.add(new EqualWidthFatDesign());
        designs.add(new MaskedTextDesign());
        designs.add(new MaskedBadgeDesign());
        designs.add(new MaskedSpeechBubbleDesign());
        designs.add(new MaskedSpeechBubbleComicDesign());
        designs.add(new MultilineTextDesign());
        designs.add(new ParticleTextDesign());
        designs.add(new RotatedTextDesign());
        designs.add(new SunshineTextDesign());
        designs.add(new WatercolorTextDesign());
    }
}
