/*
 * Draws one stroke on a BrushLayer through simulated touch events and checks the exported pixels.
 * The layer comes from the BrushSettings model of a fresh StateManager2 and gets its bounds and
 * colour before it receives down, move and up events. renderCanvas then draws the stroke into a
 * blank 200 x 200 bitmap with an identity matrix.
 */
package ly.img.android.pesdk.backend.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.TouchEventTracker;

import static org.junit.Assert.assertEquals;

/**
 * The brush layer's export drawing (what the save path draws on the photo): a one-finger drag
 * across the layer comes out in the brush colour along the stroke and nowhere else.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushLayerTest {

    @Before
    public void setUp() {
        TestLicence.load();
    }

    private static void touch(BrushLayer layer, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // The tracker wraps the event for onTouch; both are returned to their pools after the
        // call, tracker first.
        TouchEventTracker tracker = TouchEventTracker.obtain(event);
        layer.onTouch(tracker);
        tracker.recycle();
        event.recycle();
    }

    @Test
    public void dragExportsInBrushColourAlongTheStroke() {
        StateManager2 stateManager = new StateManager2();
        BrushSettings brush = stateManager.getSettingsModel(BrushSettings.class);
        BrushLayer layer = (BrushLayer) brush.getLayer();
        // Bounds and colour are set before the first touch, so the stroke is recorded in green
        // across the 200 x 200 area.
        layer.setBounds(new Rect(0, 0, 200, 200));
        brush.setColor(0xFF00FF00);
        brush.setInEditMode(true);

        touch(layer, MotionEvent.ACTION_DOWN, 20, 100);
        touch(layer, MotionEvent.ACTION_MOVE, 100, 100);
        touch(layer, MotionEvent.ACTION_UP, 180, 100);

        Bitmap output = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        layer.renderCanvas(new Canvas(output), new Rect(0, 0, 200, 200), new Rect(0, 0, 200, 200), TransformMatrix.obtainIdentity());
        // (100, 100) and (170, 100) lie on the drag from x 20 to x 180 at y 100; the pixels 60 px
        // above and below must stay empty.
        assertEquals(0xFF00FF00, output.getPixel(100, 100));
        assertEquals(0xFF00FF00, output.getPixel(170, 100));
        assertEquals(0, output.getPixel(100, 40));
        assertEquals(0, output.getPixel(100, 160));
    }
}
