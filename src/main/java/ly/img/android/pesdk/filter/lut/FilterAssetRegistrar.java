/*
 * Fills the filter asset list held in the settings with the built-in filters, one new object per
 * filter, in a fixed order. The constructor gets the AssetConfig from the given SettingsProvider
 * and asks it for the list keyed by BaseFilter.class. It then appends BaseFilter.NONE, eight
 * duotone filters and sixty-one LUT filters, seventy add calls in all. Nothing is returned or kept
 * on the instance, so the only effect is the change to that list, and code reading the list sees
 * these filters only after construction.
 */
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
     * All work happens during construction. Creating a second instance repeats every add call
     * on the same asset list.
     */
    public FilterAssetRegistrar(final SettingsProvider providable) {
        // The list is looked up through the provider on each construction rather than held in a
        // field, so which list receives the filters depends only on the SettingsProvider passed
        // in.
        AssetList filterList = providable.getSettings(AssetConfig.class).getAssetList(BaseFilter.class);

        // NONE is added before any real filter, so it comes first among the entries added here.
        filterList.add(BaseFilter.NONE);

        // Eight duotone filters, each a new instance. Their order here differs from the order
        // FilterFolders uses, because the panel layout is built separately from this registration.
        filterList.add(new DuotoneBreezy());
        filterList.add(new DuotoneClash());
        filterList.add(new DuotoneDeepBlue());
        filterList.add(new DuotoneDesert());
        filterList.add(new DuotoneFrog());
        filterList.add(new DuotonePeach());
        filterList.add(new DuotonePlum());
        filterList.add(new DuotoneSunset());

        // Sixty-one LUT filters follow, roughly in alphabetical order of class name. Grouping them
        // into panel folders is done in FilterFolders, not here.
        filterList.add(new LutAd1920());
        filterList.add(new LutAncient());
        filterList.add(new BleachedLutFilter());
        filterList.add(new BleachedBlueLutFilter());
        filterList.add(new BluesLutFilter());
        filterList.add(new BlueShadowsLutFilter());
        filterList.add(new BreezeLutFilter());
        filterList.add(new BwLutFilter());
        filterList.add(new CelsiusLutFilter());
        filterList.add(new ChestLutFilter());
        filterList.add(new ClassicLutFilter());
        filterList.add(new ColorfulLutFilter());
        filterList.add(new CoolLutFilter());
        filterList.add(new CottonCandyLutFilter());
        filterList.add(new CreamyLutFilter());
        filterList.add(new EightiesLutFilter());
        filterList.add(new ElderLutFilter());
        filterList.add(new EveningLutFilter());
        filterList.add(new LutFall());
        filterList.add(new LutFixie());
        filterList.add(new LutFood());
        filterList.add(new LutFridge());
        filterList.add(new LutFront());
        filterList.add(new LutClam());
        filterList.add(new LutGobblin());
        filterList.add(new LutHighcarb());
        filterList.add(new LutHighContrast());
        filterList.add(new LutK1());
        filterList.add(new LutK2());
        filterList.add(new LutK6());
        filterList.add(new LutKDynamic());
        filterList.add(new LutKeen());
        filterList.add(new LutLenin());
        filterList.add(new LutLitho());
        filterList.add(new LutLomo());
        filterList.add(new LutLomo100());
        filterList.add(new LutLucid());
        filterList.add(new LutMellow());
        filterList.add(new LutNeat());
        filterList.add(new LutNoGreen());
        filterList.add(new LutOrchid());
        filterList.add(new LutPale());
        filterList.add(new LutPitched());
        filterList.add(new LutPlate());
        filterList.add(new LutPola669());
        filterList.add(new LutPolaSx());
        filterList.add(new LutPro400());
        filterList.add(new LutQuozi());
        filterList.add(new LutSepiaHigh());
        filterList.add(new LutSettled());
        filterList.add(new LutSeventies());
        filterList.add(new LutSin());
        filterList.add(new LutSoft());
        filterList.add(new LutSteel());
        filterList.add(new LutSummer());
        filterList.add(new LutSunset());
        filterList.add(new LutTender());
        filterList.add(new LutTexas());
        filterList.add(new LutTwilight());
        filterList.add(new LutWinter());
        filterList.add(new LutX400());
    }
}
