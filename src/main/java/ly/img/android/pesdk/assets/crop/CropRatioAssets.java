package ly.img.android.pesdk.assets.crop;

import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.model.config.CropRatioConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;

/**
 * Registers the crop ratios that the transform tool offers (the ids of UiConfigAspect's items)
 * with the AssetConfig of the given settings provider.
 */
public final class CropRatioAssets {

    /**
     * Appends the free ratio first, then the fixed ones in the order of the tool's items.
     */
    public CropRatioAssets(SettingsProvider settingsProvider) {
        AssetList<CropRatioConfig> list = settingsProvider.getSettings(AssetConfig.class).getAssetList(CropRatioConfig.class);

        list.add(CropRatioConfig.FREE);
        list.add(new CropRatioConfig("imgly_crop_1_1", 1, 1, true));
        list.add(new CropRatioConfig("imgly_crop_16_9", 16, 9, true));
        list.add(new CropRatioConfig("imgly_crop_9_16", 9, 16, true));
        list.add(new CropRatioConfig("imgly_crop_4_3", 4, 3, true));
        list.add(new CropRatioConfig("imgly_crop_3_4", 3, 4, true));
        list.add(new CropRatioConfig("imgly_crop_3_2", 3, 2, true));
        list.add(new CropRatioConfig("imgly_crop_2_3", 2, 3, true));
    }
}
