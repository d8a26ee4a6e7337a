/*
 * Adds a fixed set of emoticon stickers to the editor's asset configuration, and does it entirely
 * as a side effect of construction. The constructor asks the given SettingsProvider for its
 * AssetConfig and takes the asset list that config keeps for StickerConfig. It then appends one
 * StickerConfig per emoticon drawable, 58 in all. The class has no fields and no other methods, so
 * creating the instance is the whole effect. A null result from getSettings would make the next
 * statement throw a NullPointerException.
 */
package ly.img.android.pesdk.resourceids;

import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.assets.AssetList;

/**
 * Stickers assign registrar
 * This class only binds the emoticon resources in {@link ResourceIds}
 * to the sticker asset list of the {@link AssetConfig}.
 */
public final class EmoticonStickerRegistrar {
    /**
     * Does all its work in the body and keeps no reference to settingsList once it returns. Each
     * construction appends the full set again. A second instance built on a provider that hands
     * back the same AssetConfig offers every id a second time, and AssetList, not this code,
     * decides whether such repeats are kept. A null settingsList throws a NullPointerException on
     * the first statement.
     */
    public EmoticonStickerRegistrar(SettingsProvider settingsList) {
        // Settings are looked up by class token and not constructed here, so the stickers go into
        // the AssetConfig that the provider already manages.
        AssetConfig assets = settingsList.getSettings(AssetConfig.class);

        // The stickers go into the list that the asset config returns for StickerConfig. This class
        // neither creates nor clears that list; it only adds to it, so stickers registered there
        // before this constructor runs are not removed here.
        AssetList list = assets.getAssetList(StickerConfig.class);
        // Each entry pairs a string id with the drawable field of the same name in
        // ResourceIds.DrawableIds. The id is a literal, so renaming the field leaves the id
        // unchanged. Keep the two spelled alike when adding, renaming or removing an emoticon.
        // Every entry passes StickerConfig.StickerOptions.NO_OPTIONS, so none of these stickers
        // carries extra options.
        list.add(new StickerConfig("imgly_sticker_emoticons_grin", ResourceIds.DrawableIds.imgly_sticker_emoticons_grin, StickerConfig.StickerOptions.NO_OPTIONS));
        // Entries are appended one call at a time in source order, so if the list keeps insertion
        // order, moving a line here moves that sticker relative to the others. No two ids in this
        // block are equal. Keep new ones distinct too, since a repeated id would pair one string
        // with two drawables.
        list.add(new StickerConfig("imgly_sticker_emoticons_laugh", ResourceIds.DrawableIds.imgly_sticker_emoticons_laugh, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_smile", ResourceIds.DrawableIds.imgly_sticker_emoticons_smile, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_wink", ResourceIds.DrawableIds.imgly_sticker_emoticons_wink, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_tongue_out_wink", ResourceIds.DrawableIds.imgly_sticker_emoticons_tongue_out_wink, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_angel", ResourceIds.DrawableIds.imgly_sticker_emoticons_angel, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_kisses", ResourceIds.DrawableIds.imgly_sticker_emoticons_kisses, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_loving", ResourceIds.DrawableIds.imgly_sticker_emoticons_loving, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_kiss", ResourceIds.DrawableIds.imgly_sticker_emoticons_kiss, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_wave", ResourceIds.DrawableIds.imgly_sticker_emoticons_wave, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_nerd", ResourceIds.DrawableIds.imgly_sticker_emoticons_nerd, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_cool", ResourceIds.DrawableIds.imgly_sticker_emoticons_cool, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_blush", ResourceIds.DrawableIds.imgly_sticker_emoticons_blush, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_duckface", ResourceIds.DrawableIds.imgly_sticker_emoticons_duckface, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_furious", ResourceIds.DrawableIds.imgly_sticker_emoticons_furious, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_angry", ResourceIds.DrawableIds.imgly_sticker_emoticons_angry, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_steaming_furious", ResourceIds.DrawableIds.imgly_sticker_emoticons_steaming_furious, StickerConfig.StickerOptions.NO_OPTIONS));
        // The order of these calls is the only grouping there is. Nothing in the code marks any
        // run of entries as a separate category, so entries can be reordered without other
        // changes.
        list.add(new StickerConfig("imgly_sticker_emoticons_sad", ResourceIds.DrawableIds.imgly_sticker_emoticons_sad, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_anxious", ResourceIds.DrawableIds.imgly_sticker_emoticons_anxious, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_cry", ResourceIds.DrawableIds.imgly_sticker_emoticons_cry, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_sobbing", ResourceIds.DrawableIds.imgly_sticker_emoticons_sobbing, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_loud_cry", ResourceIds.DrawableIds.imgly_sticker_emoticons_loud_cry, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_wide_grin", ResourceIds.DrawableIds.imgly_sticker_emoticons_wide_grin, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_impatient", ResourceIds.DrawableIds.imgly_sticker_emoticons_impatient, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_tired", ResourceIds.DrawableIds.imgly_sticker_emoticons_tired, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_asleep", ResourceIds.DrawableIds.imgly_sticker_emoticons_asleep, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_sleepy", ResourceIds.DrawableIds.imgly_sticker_emoticons_sleepy, StickerConfig.StickerOptions.NO_OPTIONS));
        // The drawable is a field access checked by the compiler, so deleting a field from
        // ResourceIds.DrawableIds makes this file fail to compile. A mistyped id string, by
        // contrast, compiles without complaint, and the mismatch only shows up wherever the id is
        // later used.
        list.add(new StickerConfig("imgly_sticker_emoticons_deceased", ResourceIds.DrawableIds.imgly_sticker_emoticons_deceased, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_attention", ResourceIds.DrawableIds.imgly_sticker_emoticons_attention, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_question", ResourceIds.DrawableIds.imgly_sticker_emoticons_question, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_not_speaking_to_you", ResourceIds.DrawableIds.imgly_sticker_emoticons_not_speaking_to_you, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_sick", ResourceIds.DrawableIds.imgly_sticker_emoticons_sick, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_pumpkin", ResourceIds.DrawableIds.imgly_sticker_emoticons_pumpkin, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_boxer", ResourceIds.DrawableIds.imgly_sticker_emoticons_boxer, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_idea", ResourceIds.DrawableIds.imgly_sticker_emoticons_idea, StickerConfig.StickerOptions.NO_OPTIONS));
        // An entry carries nothing but its id, its drawable and the shared NO_OPTIONS value. No
        // index or key ties it to its neighbours, so removing one line changes no other entry's id
        // or drawable.
        list.add(new StickerConfig("imgly_sticker_emoticons_smoking", ResourceIds.DrawableIds.imgly_sticker_emoticons_smoking, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_beer", ResourceIds.DrawableIds.imgly_sticker_emoticons_beer, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_skateboard", ResourceIds.DrawableIds.imgly_sticker_emoticons_skateboard, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_guitar", ResourceIds.DrawableIds.imgly_sticker_emoticons_guitar, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_music", ResourceIds.DrawableIds.imgly_sticker_emoticons_music, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_sunbathing", ResourceIds.DrawableIds.imgly_sticker_emoticons_sunbathing, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_hippie", ResourceIds.DrawableIds.imgly_sticker_emoticons_hippie, StickerConfig.StickerOptions.NO_OPTIONS));
        // The spelling humourous appears in both the id and the field name. Correcting it in only
        // one of the two places would break the match between them that the rest of this block
        // keeps.
        list.add(new StickerConfig("imgly_sticker_emoticons_humourous", ResourceIds.DrawableIds.imgly_sticker_emoticons_humourous, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_hitman", ResourceIds.DrawableIds.imgly_sticker_emoticons_hitman, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_harry_potter", ResourceIds.DrawableIds.imgly_sticker_emoticons_harry_potter, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_business", ResourceIds.DrawableIds.imgly_sticker_emoticons_business, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_batman", ResourceIds.DrawableIds.imgly_sticker_emoticons_batman, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_skull", ResourceIds.DrawableIds.imgly_sticker_emoticons_skull, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_ninja", ResourceIds.DrawableIds.imgly_sticker_emoticons_ninja, StickerConfig.StickerOptions.NO_OPTIONS));
        // Each call builds a new StickerConfig with the three-argument constructor. None of the
        // sticker objects is reused between entries; only the NO_OPTIONS value is passed to all of
        // them.
        list.add(new StickerConfig("imgly_sticker_emoticons_masked", ResourceIds.DrawableIds.imgly_sticker_emoticons_masked, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_alien", ResourceIds.DrawableIds.imgly_sticker_emoticons_alien, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_wrestler", ResourceIds.DrawableIds.imgly_sticker_emoticons_wrestler, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_devil", ResourceIds.DrawableIds.imgly_sticker_emoticons_devil, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_star", ResourceIds.DrawableIds.imgly_sticker_emoticons_star, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_baby_chicken", ResourceIds.DrawableIds.imgly_sticker_emoticons_baby_chicken, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_rabbit", ResourceIds.DrawableIds.imgly_sticker_emoticons_rabbit, StickerConfig.StickerOptions.NO_OPTIONS));
        list.add(new StickerConfig("imgly_sticker_emoticons_pig", ResourceIds.DrawableIds.imgly_sticker_emoticons_pig, StickerConfig.StickerOptions.NO_OPTIONS));
        // This is the last of the 58 entries, counting the one at the top of the block. To add an
        // emoticon, append a line in this same form and add a drawable field of the same name to
        // ResourceIds.DrawableIds. The constructor has no other source for what it registers, so
        // stickers not listed here are never added by this class.
        list.add(new StickerConfig("imgly_sticker_emoticons_chicken", ResourceIds.DrawableIds.imgly_sticker_emoticons_chicken, StickerConfig.StickerOptions.NO_OPTIONS));
    }
}
