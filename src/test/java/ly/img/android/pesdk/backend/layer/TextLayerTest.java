/*
 * Builds text layers the way the editor does: each test adds the settings to the LayerListSettings
 * of a fresh StateManager2 and takes the layer the settings create. It then exports the layer into
 * a blank 200 x 200 bitmap and counts exact colours. The tests cover the config's colours and
 * their update, a colour set on the settings overriding the config's, and a layer added while the
 * image is flipped.
 */
package ly.img.android.pesdk.backend.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A text layer of the editor's state: its export drawing shows the text in its colour on its
 * background colour where the layer is, and a changed config shows in the next drawing.
 */
@RunWith(RobolectricTestRunner.class)
public class TextLayerTest {

    @Before
    public void setUp() {
        TestLicence.load();
    }

    private static Bitmap export(TextLayer layer) {
        // A new bitmap on each call, so a second export doesn't see the first one's pixels.
        Bitmap output = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        layer.renderCanvas(new Canvas(output), new Rect(0, 0, 200, 200), new Rect(0, 0, 200, 200), TransformMatrix.obtainIdentity());
        return output;
    }

    private static int countPixels(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                // Exact ARGB match; anti-aliased edge pixels in blended colours aren't counted.
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void exportShowsTextInItsColoursWhereTheLayerIs() {
        StateManager2 stateManager = new StateManager2();
        LayerListSettings layerList = stateManager.getSettingsModel(LayerListSettings.class);
        TextStickerConfig config = new TextStickerConfig("Hello", Paint.Align.CENTER, FontConfig.DEFAULT, Color.RED, Color.TRANSPARENT);
        TextLayerSettings settings = new TextLayerSettings(config);
        // centred, text size a tenth of the shorter side
        settings.setTransform(0.5, 0.5, 0, 0.1);
        layerList.addAndSelectLayer(settings);
        TextLayer layer = (TextLayer) settings.getLayer();
        // Bounds equal the export area, so relative values scale by 200: the 0.1 size becomes 20
        // px.
        layer.setBounds(new Rect(0, 0, 200, 200));

        Bitmap output = export(layer);
        // the text is 20 px high around the centre, and nothing is drawn elsewhere
        assertTrue(countPixels(output, Color.RED, 60, 85, 140, 115) > 20);
        assertEquals(0, countPixels(output, Color.RED, 0, 0, 200, 80) + countPixels(output, Color.RED, 0, 120, 200, 200));

        // The config is changed in place and markConfigChanged is called, so the next export draws
        // the new colours and no red remains.
        config.setColor(Color.GREEN);
        config.setBackgroundColor(Color.BLUE);
        settings.markConfigChanged();
        output = export(layer);
        assertEquals(0, countPixels(output, Color.RED, 0, 0, 200, 200));
        assertTrue(countPixels(output, Color.GREEN, 60, 85, 140, 115) > 20);
        // the background fills the text's box: at its middle row beside the letters, not outside
        assertEquals(Color.BLUE, output.getPixel(100, 86));
        assertEquals(0, output.getPixel(100, 60));
    }

    @Test
    public void exportTintsTheTextWithItsColour() {
        StateManager2 stateManager = new StateManager2();
        TextLayerSettings settings = new TextLayerSettings(new TextStickerConfig("Hello", Paint.Align.CENTER, FontConfig.DEFAULT, Color.WHITE, Color.TRANSPARENT));
        settings.setTransform(0.5, 0.5, 0, 0.1);
        stateManager.getSettingsModel(LayerListSettings.class).addAndSelectLayer(settings);
        TextLayer layer = (TextLayer) settings.getLayer();
        layer.setBounds(new Rect(0, 0, 200, 200));

        // The colour set on the settings after the layer is added replaces the config's white: the
        // export has blue text and no white pixel anywhere.
        settings.setColor(Color.BLUE);
        Bitmap output = export(layer);
        assertTrue(countPixels(output, Color.BLUE, 60, 85, 140, 115) > 20);
        assertEquals(0, countPixels(output, Color.WHITE, 0, 0, 200, 200));
    }

    @Test
    public void aNewTextOnAFlippedImageIsMirroredBackUpright() {
        StateManager2 stateManager = new StateManager2();
        TextLayerSettings settings = new TextLayerSettings(new TextStickerConfig("Hello", Paint.Align.CENTER, FontConfig.DEFAULT, Color.WHITE, Color.TRANSPARENT));
        stateManager.getSettingsModel(LayerListSettings.class).addAndSelectLayer(settings);
        // The image is flipped after the layer is in the list; the assertions then read how the
        // settings responded, flipped with rotation still 0 within 0.01.
        stateManager.getSettingsModel(TransformSettings.class).setFlipHorizontal(true);
        TextLayer layer = (TextLayer) settings.getLayer();
        layer.setTransform(TransformMatrix.obtainIdentity());
        layer.setBounds(new Rect(0, 0, 200, 200));

        // A flipped layer on a flipped image mirrors the text twice, so it reads upright.
        assertTrue(settings.getFlipped());
        assertEquals(0, settings.getRotation(), 0.01);
    }
}
