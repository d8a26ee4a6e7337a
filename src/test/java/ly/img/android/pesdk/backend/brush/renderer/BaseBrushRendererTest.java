package ly.img.android.pesdk.backend.brush.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.pesdk.backend.brush.paint.BrushSettings;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.util.RectTransform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The export drawing of the brush (what BrushLayer.renderCanvas hands on): the strokes of a
 * PaintState in the brush colour, along the stroke only.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseBrushRendererTest {

    /** Draws one horizontal stroke at y = 0.5 across a 200x200 canvas; returns its painted height. */
    private static int strokeHeight(double size, int color) {
        PaintState state = new PaintState();
        state.startPaintChunk(new BrushSettings(size, 1.0, color));
        state.addPoint(0.1f, 0.5f);
        state.addPoint(0.5f, 0.5f);
        state.addPoint(0.9f, 0.5f);
        state.finishChunk();

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new BaseBrushRenderer(state, new RectTransform(new Rect(0, 0, 200, 200))).drawBrush(new Canvas(bitmap), false);

        // along the stroke: the brush colour; before its start and far off it: nothing
        assertEquals(color, bitmap.getPixel(100, 100));
        assertEquals(color, bitmap.getPixel(30, 100));
        assertEquals(0, bitmap.getPixel(100, 40));
        assertEquals(0, bitmap.getPixel(100, 160));
        assertEquals(0, bitmap.getPixel(3, 100));

        int painted = 0;
        for (int y = 0; y < 200; y++) {
            if (bitmap.getPixel(100, y) != 0) painted++;
        }
        return painted;
    }

    @Test
    public void strokeHasBrushColourAndSmallerSizeIsThinner() {
        int wide = strokeHeight(0.05, 0xFFFF0000);
        int thin = strokeHeight(0.02, 0xFF0000FF);
        // the size is the stamp radius relative to the shorter side: 10 px and 4 px here
        assertTrue("wide " + wide, wide >= 18 && wide <= 24);
        assertTrue("thin " + thin, thin >= 6 && thin <= 10);
    }
}
