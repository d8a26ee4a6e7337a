/*
 * Checks the text design presets in the asset registry. draw lays out a fixed sentence with a
 * preset and seed through a LayoutRenderer and renders it into a bitmap 400 pixels wide. The tests
 * check that every listed id is registered and draws something that changes with seed, colour and
 * invert. They also check that a parcelled copy draws the same pixels and that a translucent
 * colour's alpha is not exceeded. Native graphics mode makes Robolectric draw real pixels, so
 * bitmaps can be compared.
 */
package ly.img.android.pesdk.backend.text_design;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.random.LcgRandom;
import ly.img.android.pesdk.backend.text_design.decoration.EqualWidthBackground;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;
import ly.img.android.pesdk.backend.text_design.render2.LayoutRenderer;
import ly.img.android.pesdk.backend.text_design.size.SizeValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The text design presets that the module setup registers, drawn by the LayoutRenderer as the
 * text design layer draws them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDesignPresetsTest {

    /**
     * The expected preset ids; because their count must equal the registered count, a preset added
     * or removed needs an entry here.
     */
    private static final String[] IDS = {"imgly_text_design_blocks", "imgly_text_design_blocks_condensed",
            "imgly_text_design_blocks_light", "imgly_text_design_celebrate", "imgly_text_design_celebrate_simple",
            "imgly_text_design_equal_width", "imgly_text_design_equal_width_fat", "imgly_text_design_masked",
            "imgly_text_design_masked_badge", "imgly_text_design_masked_speech_bubble",
            "imgly_text_design_masked_speech_bubble_comic", "imgly_text_design_multiline",
            "imgly_text_design_particles", "imgly_text_design_rotated", "imgly_text_design_sunshine",
            "imgly_text_design_watercolor"};

    /**
     * Rebuilt for each test in setUp, along with the preset list read from its AssetConfig.
     */
    private StateManager2 stateManager;
    private AssetList<AbstractTextDesign> designs;

    @Before
    public void setUp() {
        TestLicence.load();
        stateManager = new StateManager2();
        designs = stateManager.getStateModel(AssetConfig.class).getAssetList(AbstractTextDesign.class);
    }

    private Bitmap draw(AbstractTextDesign design, long seed, int color, boolean inverted) {
        // A new renderer for each drawing, so no layout is carried from one call to the next.
        LayoutRenderer renderer = new LayoutRenderer(stateManager);
        renderer.prepareLayout(design, "Hello wonderful world of text", seed);
        // The height follows the layout's aspect ratio: a ratio of 2 gives 400 x 200.
        Bitmap bitmap = Bitmap.createBitmap(400, Math.round(400 / renderer.getAspectRatio()), Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(bitmap), 400, color, inverted);
        return bitmap;
    }

    /**
     * Stops at the first pixel that is not fully transparent; an all-transparent bitmap gives
     * false.
     */
    private static boolean hasPixels(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The highest alpha of any pixel, 0 for a fully transparent bitmap.
     */
    private static int maxAlpha(Bitmap bitmap) {
        int max = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                max = Math.max(max, Color.alpha(bitmap.getPixel(x, y)));
            }
        }
        return max;
    }

    /** A translucent colour's alpha reaches the decorations once, as it reaches the text. */
    @Test
    public void decorationsTakeTheAlphaOfATranslucentColourOnce() {
        Bitmap background = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // Draws the first equal-width background alone with 0x80FF0000, an alpha of 128.
        EqualWidthBackground.getBackgrounds()[0].draw(new Canvas(background), new SizeValue(400, 200),
                MultiRect.obtainAt(0.1f, 0.1f, 0.1f, 0.1f), 0x80FF0000, new LcgRandom(1));
        // The middle of the top strip, which no other strip covers.
        assertEquals(0x80, Color.alpha(background.getPixel(200, 16)), 2);
        // No pixel of the particles preset may exceed 128 by more than one, even where its parts
        // overlap the text.
        assertTrue(maxAlpha(draw(designs.findById("imgly_text_design_particles"), 1, 0x80FF0000, false)) <= 0x81);
    }

    @Test
    public void everyPresetDrawsTheTextAndFollowsSeedColourAndInvert() {
        // Every registered preset is in IDS and no more.
        assertEquals(IDS.length, designs.size());
        for (String id : IDS) {
            AbstractTextDesign design = designs.findById(id);
            assertNotNull(id, design);
            Bitmap drawn = draw(design, 1, Color.RED, false);
            assertTrue(id, hasPixels(drawn));
            // sameAs compares pixels, so a different seed, colour or invert flag has to change at
            // least one pixel.
            assertFalse(id + " seed", drawn.sameAs(draw(design, 2, Color.RED, false)));
            assertFalse(id + " colour", drawn.sameAs(draw(design, 1, Color.BLUE, false)));
            assertFalse(id + " invert", drawn.sameAs(draw(design, 1, Color.RED, true)));
        }
    }

    /**
     * The layer history keeps its design as a parcelled copy; the copy must lay the text out the
     * same, also when it is made after other layouts have recycled their rects.
     */
    @Test
    public void aParcelledPresetDrawsTheSame() {
        for (String id : IDS) {
            AbstractTextDesign design = designs.findById(id);
            // The original is drawn before the copy is made, so the copy is created after a layout
            // has already run.
            Bitmap drawn = draw(design, 1, Color.RED, false);
            Parcel parcel = Parcel.obtain();
            // writeParcelable records the class, so readParcelable with that class loader restores
            // the same subclass.
            parcel.writeParcelable(design, 0);
            parcel.setDataPosition(0);
            AbstractTextDesign copy = parcel.readParcelable(AbstractTextDesign.class.getClassLoader());
            parcel.recycle();
            assertEquals(id, design.getClass(), copy.getClass());
            // The copy must match the original pixel for pixel with the same seed and colour.
            assertTrue(id, drawn.sameAs(draw(copy, 1, Color.RED, false)));
        }
    }
}
