/*
 * Registers the shape stickers as a side effect of construction. The constructor looks up the
 * AssetConfig in the given settings, takes its StickerConfig asset list and appends one config per
 * shape, each with NO_OPTIONS. No fields are kept, so the only lasting effect is on that shared
 * list.
 */
package ly.img.android.pesdk.resourceids;

import ly.img.android.pesdk.a.e.b.b;
import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;

/**
 * Binds the sticker shapes, whose resources only {@link b} holds, to the sticker asset list of
 * the {@link AssetConfig}, in the same way as {@link EmoticonStickerRegistrar} binds the emoticons.
 */
public final class ShapeStickerRegistrar {

    /**
     * Each id is the name of the drawable field it uses.
     */
    public ShapeStickerRegistrar(SettingsProvider settingsList) {
        // The list is fetched once and every add below goes into it, so the stickers reach
        // whichever editor owns the settings passed in.
        AssetList<StickerConfig> list = settingsList.getSettings(AssetConfig.class).getAssetList(StickerConfig.class);
        // Entries are added in source order, which is the order they take in the list: two arrows,
        // fifteen badges, then three sprays.
        list.add(new StickerConfig("imgly_sticker_shapes_arrow_02", b.a_2.imgly_sticker_shapes_arrow_02, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_arrow_03", b.a_2.imgly_sticker_shapes_arrow_03, StickerConfig.StickerOptions.NO_OPTIONS));
        // The badge numbers skip values (01, 04, 06, ...), so only the variants listed here are
        // registered. Adding one means writing its id string and its field reference on the same
        // line.
        list.add(new StickerConfig("imgly_sticker_shapes_badge_01", b.a_2.imgly_sticker_shapes_badge_01, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_04", b.a_2.imgly_sticker_shapes_badge_04, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_06", b.a_2.imgly_sticker_shapes_badge_06, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_08", b.a_2.imgly_sticker_shapes_badge_08, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_11", b.a_2.imgly_sticker_shapes_badge_11, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_12", b.a_2.imgly_sticker_shapes_badge_12, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_13", b.a_2.imgly_sticker_shapes_badge_13, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_15", b.a_2.imgly_sticker_shapes_badge_15, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_18", b.a_2.imgly_sticker_shapes_badge_18, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_19", b.a_2.imgly_sticker_shapes_badge_19, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_20", b.a_2.imgly_sticker_shapes_badge_20, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_28", b.a_2.imgly_sticker_shapes_badge_28, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_32", b.a_2.imgly_sticker_shapes_badge_32, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_35", b.a_2.imgly_sticker_shapes_badge_35, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_badge_36", b.a_2.imgly_sticker_shapes_badge_36, StickerConfig.StickerOptions.NO_OPTIONS));
        // The sprays close the list, so a shape appended after them comes last.
        list.add(new StickerConfig("imgly_sticker_shapes_spray_01", b.a_2.imgly_sticker_shapes_spray_01, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_spray_03", b.a_2.imgly_sticker_shapes_spray_03, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_shapes_spray_04", b.a_2.imgly_sticker_shapes_spray_04, StickerConfig.StickerOptions.NO_OPTIONS));
    }
}
