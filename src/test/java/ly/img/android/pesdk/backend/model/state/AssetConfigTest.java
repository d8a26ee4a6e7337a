/*
 * Checks the asset registry that the editor's setup fills. Each test gets its own AssetConfig from
 * a StateManager2 wrapped around a fresh StateManager. The tests look up assets by type and
 * identifier and check list order and count. They also check that a registered font yields its own
 * typeface and that the registry comes back intact from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Typeface;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.filter.DuoToneFilter;
import ly.img.android.pesdk.backend.filter.LutColorFilter;
import ly.img.android.pesdk.backend.model.config.CropRatioConfig;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;
import ly.img.android.pesdk.backend.model.config.ModeConfig;
import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssetConfigTest {

    /**
     * Rebuilt before each test by setUp, so no test sees another's changes.
     */
    private AssetConfig assets;

    @Before
    public void setUp() {
        TestLicence.load();
        // The editor's setup: the builder's settings list runs the module setups, the editor wraps it.
        assets = new StateManager2(new StateManager()).getStateModel(AssetConfig.class);
    }

    /**
     * Collects identifiers in list order, so callers can compare order and count duplicates; an
     * empty list gives an empty list.
     */
    private static List<String> ids(List<? extends IdentifiedConfig> list) {
        List<String> ids = new ArrayList<>();
        for (IdentifiedConfig config : list) {
            ids.add(config.getIdentifier());
        }
        return ids;
    }

    @Test
    public void editorSetupRegistersEveryKindOfAssetUnderItsId() {
        // The "none" entries are shared constants, so identity is checked with assertSame rather
        // than equality.
        assertSame(BaseFilter.NONE, assets.getAssetById(BaseFilter.class, "imgly_filter_none"));
        // The lookup returns the concrete filter subclass, here DuoToneFilter, and below
        // LutColorFilter.
        assertTrue(assets.getAssetById(BaseFilter.class, "imgly_duotone_frog") instanceof DuoToneFilter);
        assertTrue(assets.getAssetById(BaseFilter.class, "imgly_lut_k2") instanceof LutColorFilter);
        assertNotNull(assets.getAssetById(FontConfig.class, "imgly_font_ultra"));
        assertNotNull(assets.getAssetById(StickerConfig.class, "imgly_sticker_emoticons_ninja"));
        assertNotNull(assets.getAssetById(StickerConfig.class, "imgly_sticker_shapes_badge_36"));
        assertSame(OverlayConfig.NONE, assets.getAssetById(OverlayConfig.class, "imgly_overlay_none"));
        assertNotNull(assets.getAssetById(OverlayConfig.class, "imgly_overlay_rain"));
        assertSame(FrameConfig.NONE, assets.getAssetById(FrameConfig.class, "imgly_frame_none"));
        assertNotNull(assets.getAssetById(FrameConfig.class, "imgly_frame_dia"));
        // The ratio is compared as a double: 16 / 9 is about 1.7778, within 1e-6.
        assertEquals(16d / 9, assets.getAssetById(CropRatioConfig.class, "imgly_crop_16_9").getRatio().doubleValue(), 1e-6);
        // Blend mode entries are found by the enum constant's name.
        assertEquals(BlendMode.MULTIPLY, assets.getAssetById(ModeConfig.class, "MULTIPLY").getMode());

        // The file readers and panels take null for an id that nothing registered.
        assertNull(assets.getAssetById(BaseFilter.class, "imgly_lut_unknown"));
        // Lookups are per type: an id registered as a frame gives null when asked for as a
        // sticker.
        assertNull(assets.getAssetById(StickerConfig.class, "imgly_frame_dia"));
        // Registered once: each id stands once in its list.
        List<String> filterIds = ids(assets.getAssetList(BaseFilter.class));
        // The filter count includes the none entry; registering or removing a filter changes this
        // number.
        assertEquals(70, filterIds.size());
        // A HashSet of the same size proves that no identifier occurs twice.
        assertEquals(filterIds.size(), new java.util.HashSet<>(filterIds).size());
    }

    @Test
    public void defaultFontFiltersAndCropRatiosComeInTheRegistrarsOrder() {
        // The default font is the first entry of the font list.
        assertEquals("imgly_font_open_sans_bold", assets.getAssetList(FontConfig.class).get(0).getIdentifier());
        List<String> filterIds = ids(assets.getAssetList(BaseFilter.class));
        assertEquals(Arrays.asList("imgly_filter_none", "imgly_duotone_breezy", "imgly_duotone_clash"), filterIds.subList(0, 3));
        // Index 8 holds the sunset duotone and index 9 the first LUT filter.
        assertEquals(Arrays.asList("imgly_duotone_sunset", "imgly_lut_ad1920"), filterIds.subList(8, 10));
        assertEquals("imgly_lut_x400", filterIds.get(filterIds.size() - 1));
        assertEquals(Arrays.asList("imgly_crop_free", "imgly_crop_1_1", "imgly_crop_16_9", "imgly_crop_9_16",
                "imgly_crop_4_3", "imgly_crop_3_4", "imgly_crop_3_2", "imgly_crop_2_3"),
                ids(assets.getAssetList(CropRatioConfig.class)));
    }

    @Test
    public void registeredFontLoadsItsFile() {
        // A typeface other than Typeface.DEFAULT shows that the font's file was read.
        assertNotSame(Typeface.DEFAULT, assets.getAssetById(FontConfig.class, "imgly_font_trash_hand").getTypeface());
    }

    @Test
    public void assetsSurviveTheParcelThatCarriesTheSettings() {
        Parcel parcel = Parcel.obtain();
        // Writes the whole registry, then rewinds; without setDataPosition(0) the read would start
        // at the end of the data.
        assets.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // CREATOR builds a separate AssetConfig from the parcelled data.
        AssetConfig copy = AssetConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The copy keeps both the crop ratios and their order.
        assertEquals(ids(assets.getAssetList(CropRatioConfig.class)), ids(copy.getAssetList(CropRatioConfig.class)));
        assertEquals(BlendMode.SCREEN, copy.getAssetById(ModeConfig.class, "SCREEN").getMode());
        assertTrue(copy.getAssetById(BaseFilter.class, "imgly_duotone_plum") instanceof DuoToneFilter);
    }
}
