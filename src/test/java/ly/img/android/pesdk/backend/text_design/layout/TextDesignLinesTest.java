package ly.img.android.pesdk.backend.text_design.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.text_design.TextDesignIds;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.mask.TextLineLayout;
import ly.img.android.pesdk.backend.text_design.layout.pair.ImagePairTextDesign;
import ly.img.android.pesdk.backend.text_design.measure.WordList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Lines of the text design presets, laid out 1000 wide and drawn as the LayoutRenderer draws them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDesignLinesTest {

    @Before
    public void setUp() {
        TestLicence.load();
    }

    private static TextDesignAttributes attributes() {
        return new TextDesignAttributes(new FontConfig("imgly_font_campton_bold", "fonts/imgly_font_campton_bold.otf"), 0, 0, null, 0f, 30, null);
    }

    private static WordList words(String text) {
        WordList words = new WordList();
        words.addWords(text);
        return words;
    }

    /** Counts the drawn pixels in the rows from top to bottom. */
    private static int drawn(Bitmap bitmap, int top, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                count += Color.alpha(bitmap.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return count;
    }

    private static Bitmap draw(BaseTextLayout line, int height) {
        Bitmap bitmap = Bitmap.createBitmap(1000, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        line.onDrawBackground(canvas);
        line.drawElements(canvas);
        line.onDrawForeground(canvas);
        return bitmap;
    }

    /** The sunshine preset's text line with an image on each side. */
    @Test
    public void anImagePairLineDrawsItsTextAndImages() {
        ImagePairTextDesign line = new ImagePairTextDesign(words("HELLO"), 1000f, attributes(),
                ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_decorative_03),
                ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_decorative_04),
                ImagePairTextDesign.ImagePosition.left);
        line.resetElements();
        assertTrue(drawn(draw(line, Math.round(line.getSize().getHeight())), 0, Math.round(line.getSize().getHeight())) > 0);
    }

    /**
     * A line whose text is fitted into its box (insets not added to its height) is centred between
     * the insets: nothing is drawn in the bottom inset, and the text shows.
     */
    @Test
    public void aFittedLineKeepsItsTextBetweenTheInsets() {
        MultiRect insets = MultiRect.obtainAt(100f, 100f, 100f, 100f);
        // One block of three lines, as the masked preset joins its lines.
        TextLineLayout line = new TextLineLayout(words("hello\nwonderful\nworld"), 1000f, attributes(), null, insets,
                new Rect(), -1, 0f, false, 1f, 0f, true);
        line.resetElements();
        int height = Math.round(line.getSize().getHeight());
        Bitmap bitmap = draw(line, height + 200);
        assertTrue(drawn(bitmap, 100, height - 100) > 0);
        assertEquals(0, drawn(bitmap, height - 100, height + 200));
    }
}
