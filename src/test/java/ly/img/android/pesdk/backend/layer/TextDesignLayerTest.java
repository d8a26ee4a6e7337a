/*
 * Renders a text design layer into a blank image and counts the pixels it touched in two regions.
 * NATIVE graphics mode makes Robolectric draw real pixels, which the counts depend on.
 */
package ly.img.android.pesdk.backend.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDesignLayerTest {

    private static int drawn(Bitmap bitmap, int left, int top, int right, int bottom) {
        // Counts pixels with non-zero alpha in the half-open box from left to right and top to
        // bottom; any drawn pixel counts, whatever its colour.
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                count += Color.alpha(bitmap.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * The export draws a text design layer where the layer is: a layer moved to the left quarter
     * of a 400 x 300 image shows there and leaves the right half empty.
     */
    @Test
    public void theOutputShowsTheDesignWhereTheLayerIs() {
        TestLicence.load();
        StateManager2 stateManager = new StateManager2();
        // The design is looked up by its id in the AssetConfig of the same StateManager2 that
        // later renders the layer.
        AbstractTextDesign design = stateManager.getStateModel(AssetConfig.class).getAssetById(AbstractTextDesign.class, "imgly_text_design_blocks");
        TextDesignLayerSettings settings = new TextDesignLayerSettings(design);
        settings.setText("Hello world");
        settings.setColor(Color.RED);
        // Centre at 0.25 and 0.5 of the image: on 400 x 300 that is (100, 150), the middle of the
        // checked box x 40 to 160, y 100 to 200.
        settings.setTransform(0.25, 0.5, 0, 0.4);

        Bitmap output = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Rect image = new Rect(0, 0, 400, 300);
        new TextDesignLayer(stateManager, settings).renderCanvas(new Canvas(output), image, image, TransformMatrix.obtainIdentity());

        assertTrue(drawn(output, 40, 100, 160, 200) > 0);
        // No drawn pixel may appear from x 200 rightward, so the whole design stays in the left
        // half.
        assertEquals(0, drawn(output, 200, 0, 400, 300));
    }
}
