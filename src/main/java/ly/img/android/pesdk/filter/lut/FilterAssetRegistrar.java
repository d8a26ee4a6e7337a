package ly.img.android.pesdk.filter.lut;

import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsProvider;

/**
 * Helper class that registers the "none" filter and all built-in filters to the filter asset list
 */
public final class FilterAssetRegistrar {

    /**
     * All work happens during construction. Creating a second instance repeats every addAsset call
     * on the same asset list.
     */
    public FilterAssetRegistrar(final SettingsProvider providable) {
        // Filters go into the BaseFilter asset list of the AssetConfig settings held by the given
        // provider.
        AssetList filterList = providable.getSettings(AssetConfig.class).getAssetList(BaseFilter.class);

        // Registered first, paired with the none item that leads the list built by FilterFolders.
        filterList.addAsset(BaseFilter.NONE);

        // Eight duotone filters, then 61 LUT filters, for 69 in total. The panel order comes from
        // FilterFolders, which builds its list separately, so the order here doesn't need to
        // follow it.
        filterList.addAsset(new DuotoneBreezy());
        filterList.addAsset(new DuotoneClash());
        filterList.addAsset(new DuotoneDeepBlue());
        filterList.addAsset(new DuotoneDesert());
        filterList.addAsset(new DuotoneFrog());
        filterList.addAsset(new DuotonePeach());
        filterList.addAsset(new DuotonePlum());
        filterList.addAsset(new DuotoneSunset());

        filterList.addAsset(new LutAd1920());
        filterList.addAsset(new LutAncient());
        filterList.addAsset(new BleachedLutFilter());
        filterList.addAsset(new BleachedBlueLutFilter());
        filterList.addAsset(new BluesLutFilter());
        filterList.addAsset(new BlueShadowsLutFilter());
        filterList.addAsset(new BreezeLutFilter());
        filterList.addAsset(new BwLutFilter());
        filterList.addAsset(new CelsiusLutFilter());
        filterList.addAsset(new ChestLutFilter());
        filterList.addAsset(new ClassicLutFilter());
        filterList.addAsset(new ColorfulLutFilter());
        filterList.addAsset(new CoolLutFilter());
        filterList.addAsset(new CottonCandyLutFilter());
        filterList.addAsset(new CreamyLutFilter());
        filterList.addAsset(new EightiesLutFilter());
        filterList.addAsset(new ElderLutFilter());
        filterList.addAsset(new EveningLutFilter());
        filterList.addAsset(new LutFall());
        filterList.addAsset(new LutFixie());
        filterList.addAsset(new LutFood());
        filterList.addAsset(new LutFridge());
        filterList.addAsset(new LutFront());
        filterList.addAsset(new LutClam());
        filterList.addAsset(new LutGobblin());
        filterList.addAsset(new LutHighcarb());
        filterList.addAsset(new LutHighContrast());
        filterList.addAsset(new LutK1());
        filterList.addAsset(new LutK2());
        filterList.addAsset(new LutK6());
        filterList.addAsset(new LutKDynamic());
        filterList.addAsset(new LutKeen());
        filterList.addAsset(new LutLenin());
        filterList.addAsset(new LutLitho());
        filterList.addAsset(new LutLomo());
        filterList.addAsset(new LutLomo100());
        filterList.addAsset(new LutLucid());
        filterList.addAsset(new LutMellow());
        filterList.addAsset(new LutNeat());
        filterList.addAsset(new LutNoGreen());
        filterList.addAsset(new LutOrchid());
        filterList.addAsset(new LutPale());
        filterList.addAsset(new LutPitched());
        filterList.addAsset(new LutPlate());
        filterList.addAsset(new LutPola669());
        filterList.addAsset(new LutPolaSx());
        filterList.addAsset(new LutPro400());
        filterList.addAsset(new LutQuozi());
        filterList.addAsset(new LutSepiaHigh());
        filterList.addAsset(new LutSettled());
        filterList.addAsset(new LutSeventies());
        filterList.addAsset(new LutSin());
        filterList.addAsset(new LutSoft());
        filterList.addAsset(new LutSteel());
        filterList.addAsset(new LutSummer());
        filterList.addAsset(new LutSunset());
        filterList.addAsset(new LutTender());
        filterList.addAsset(new LutTexas());
        filterList.addAsset(new LutTwilight());
        filterList.addAsset(new LutWinter());
        filterList.addAsset(new LutX400());
    }
}
