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
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.TouchEventTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The brush layer of the editor's state: a one-finger drag on the canvas paints a stroke into the
 * PaintState, the layer's export drawing shows it in the brush colour, and undo takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushLayerTest {

    @Before
    public void setUp() {
        TestLicence.load();
    }

    private static void touch(BrushLayer layer, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        TouchEventTracker tracker = TouchEventTracker.obtain(event);
        layer.onTouch(tracker);
        tracker.recycle();
        event.recycle();
    }

    @Test
    public void dragPaintsStrokeInBrushColourAndUndoRemovesIt() {
        StateManager2 stateManager = new StateManager2();
        LayerListSettings layerList = stateManager.getSettingsModel(LayerListSettings.class);
        BrushSettings brush = stateManager.getSettingsModel(BrushSettings.class);
        HistoryState history = stateManager.getStateModel(HistoryState.class);
        BrushLayer layer = (BrushLayer) brush.getLayer();
        layer.setBounds(new Rect(0, 0, 200, 200));

        brush.setColor(0xFF00FF00);
        brush.setInEditMode(true);
        // the tool's layer takes the canvas touches
        assertSame(brush, layerList.getCurrentLayer());
        history.addSnapshot(1, BrushSettings.class);

        touch(layer, MotionEvent.ACTION_DOWN, 20, 100);
        touch(layer, MotionEvent.ACTION_MOVE, 100, 100);
        touch(layer, MotionEvent.ACTION_MOVE, 180, 100);
        touch(layer, MotionEvent.ACTION_UP, 180, 100);
        history.addSnapshot(1, BrushSettings.class);

        PaintState.ChunkList chunks = brush.getPaintState().getChunks();
        assertEquals(1, chunks.size());
        assertEquals(4, chunks.get(0).points.getPointCount());

        Bitmap output = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        layer.renderCanvas(new Canvas(output), new Rect(0, 0, 200, 200), new Rect(0, 0, 200, 200), TransformMatrix.obtainIdentity());
        assertEquals(0xFF00FF00, output.getPixel(100, 100));
        assertEquals(0, output.getPixel(100, 40));

        history.undo(1);
        assertEquals(0, chunks.size());
        history.redo(1);
        assertEquals(1, chunks.size());
    }
}
