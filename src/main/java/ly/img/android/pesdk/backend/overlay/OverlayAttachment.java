package ly.img.android.pesdk.backend.overlay;

import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.model.config.ModeConfig;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;

/**
 * Setup of the overlay module: registers one blend mode asset per {@link BlendMode} with the
 * AssetConfig of the given settings provider.
 */
public final class OverlayAttachment {

    /**
     * Each asset's id is the mode's name, the key of the overlay tool's blend mode items.
     */
    public OverlayAttachment(SettingsProvider settingsProvider) {
        AssetList<ModeConfig> list = settingsProvider.getSettings(AssetConfig.class).getAssetList(ModeConfig.class);
        for (BlendMode mode : BlendMode.values()) {
            list.add(new ModeConfig(mode.name(), mode));
        }
    }
}
