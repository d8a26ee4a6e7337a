/*
 * Registers six image overlays, plus OverlayConfig.NONE, in the overlay asset list held by the
 * AssetConfig settings. All the work happens in the constructor. Each entry pairs a string key
 * with a drawable id from ResourceIds.DrawableIds, a BlendMode and an intensity of 1.0.
 */
package ly.img.android.pesdk.overlay.assets;

import ly.img.android.pesdk.overlay.assets.ResourceIds.DrawableIds;
import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;
import ly.img.android.pesdk.assets.AssetList;

public final class BasicOverlayAssets {

    public BasicOverlayAssets(SettingsProvider settingsProvider) {
        AssetConfig assets = settingsProvider.getSettings(AssetConfig.class);
        AssetList list = assets.getAssetList(OverlayConfig.class);

        // NONE is added before the six image entries. Each image entry's first argument is spelled
        // the same as the DrawableIds field it passes, so renaming one means renaming both.
        list.add(OverlayConfig.NONE);
        list.add(new OverlayConfig("imgly_overlay_golden", DrawableIds.imgly_overlay_golden, BlendMode.LIGHTEN, 1.0F));
        list.add(new OverlayConfig("imgly_overlay_lightleak1", DrawableIds.imgly_overlay_lightleak1, BlendMode.SCREEN, 1.0F));
        list.add(new OverlayConfig("imgly_overlay_rain", DrawableIds.imgly_overlay_rain, BlendMode.OVERLAY, 1.0F));
        list.add(new OverlayConfig("imgly_overlay_mosaic", DrawableIds.imgly_overlay_mosaic, BlendMode.MULTIPLY, 1.0F));
        list.add(new OverlayConfig("imgly_overlay_paper", DrawableIds.imgly_overlay_paper, BlendMode.MULTIPLY, 1.0F));
        list.add(new OverlayConfig("imgly_overlay_vintage", DrawableIds.imgly_overlay_vintage, BlendMode.MULTIPLY, 1.0F));
    }
}
