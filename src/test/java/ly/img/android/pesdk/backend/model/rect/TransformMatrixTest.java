/*
 * Checks the geometry helpers in the rect package. It covers TransformMatrix mapping points, rects
 * and angles, its inverse, and fitting a rotated rect inside bounds. It also covers MultiRect
 * limits and CropArea's image-relative coordinates. Matrices come from obtain and go back with
 * recycle at the end of each test, and every rect is compared edge by edge within E.
 */
package ly.img.android.pesdk.backend.model.rect;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransformMatrixTest {
    /**
     * Tolerance for every float comparison here, since mapped values pass through float
     * arithmetic.
     */
    private static final float E = 0.001f;

    /**
     * Puts both sides in the order left, top, right, bottom, so a failure prints the two arrays
     * side by side.
     */
    private static void assertRect(float left, float top, float right, float bottom, MultiRect rect) {
        assertArrayEquals(new float[]{left, top, right, bottom}, new float[]{rect.left, rect.top, rect.right, rect.bottom}, E);
    }

    /** The view transform of EditorShowState: image point (50, 40) shown at (500, 400), scale 2. */
    @Test
    public void viewTransformMapsAndInverts() {
        TransformMatrix matrix = TransformMatrix.obtain();
        // The first point lands on the second: image (50, 40) is shown at view (500, 400), with
        // scale 2 and a 90 degree turn.
        matrix.setValues(2, 90, false, new float[]{50, 40}, new float[]{500, 400});
        float[] point = {50, 40};
        matrix.mapPoints(point);
        assertArrayEquals(new float[]{500, 400}, point, E);
        assertEquals(2, matrix.getScale(), E);
        assertEquals(90, matrix.getRotation(), E);
        assertFalse(matrix.isFlipped());
        // The matrix rotation is added to the angle: 30 + 90 = 120.
        assertEquals(120, matrix.mapRotation(30), E);

        // a crop stays upright on screen: centre mapped, size scaled
        MultiRect crop = MultiRect.obtainAt(40, 30, 60, 50);
        // With false the rect stays axis-aligned. Its centre (50, 40) goes to (500, 400) and its
        // 20 x 20 size doubles to 40 x 40, giving 480..520 by 380..420.
        matrix.mapRect(crop, false);
        assertRect(480, 380, 520, 420, crop);
        // The inverse undoes scale, rotation and offset, so the mapped crop returns to its first
        // edges.
        TransformMatrix inverted = matrix.obtainInverted();
        inverted.mapRect(crop, false);
        assertRect(40, 30, 60, 50, crop);

        matrix.setValues(1, 30, true, new float[]{0, 0}, new float[]{0, 0});
        assertTrue(matrix.isFlipped());
        assertEquals(30, matrix.getRotation(), E);
        // With the flip, the sign of the result turns: 10 plus 30 gives -40 instead of 40.
        assertEquals(-40, matrix.mapRotation(10), E);
        inverted.recycle();
        matrix.recycle();
    }

    /** TransformSettings.fitToAspect: the largest crop that, rotated, still lies inside the image. */
    @Test
    public void rotatedRectIsFittedInsideBounds() {
        TransformMatrix rotation = TransformMatrix.obtain();
        // A quarter turn about the centre (200, 150) of a 400 x 300 image.
        rotation.setRotate(90, 200, 150);
        MultiRect rect = MultiRect.obtainAt(0, 0, 400, 300);
        // Turned, the 400 x 300 rect is 300 wide and 400 tall. Fitting 400 into the height of 300
        // scales by 0.75, giving 300 x 225 about (200, 150): 50..350 by 37.5..262.5.
        rotation.mapRectInside(rect, new Rect(0, 0, 400, 300), true);
        assertRect(50, 37.5f, 350, 262.5f, rect);

        MultiRect outside = MultiRect.obtainAt(190, 100, 290, 200);
        // The 100-wide rect keeps its size and is pushed left by 40 so that its right edge meets
        // 250.
        outside.limitTo(new Rect(0, 0, 250, 300));
        assertRect(150, 100, 250, 200, outside);
        rotation.recycle();
    }

    @Test
    public void limitedRectIsMovedUpToItsLimits() {
        MultiRect rect = MultiRect.obtainAt(10, 10, 30, 30);
        // Once bounds are set, later moves are clamped to them.
        rect.setBounds(new Rect(0, 0, 100, 100));
        // Moving by 80 would put the right edge at 110, so it stops at 100 (left 80). Moving by
        // -20 would put the top at -10, so it stops at 0.
        rect.offset(80, -20);
        assertRect(80, 0, 100, 20, rect);
    }

    @Test
    public void cropAreaIsRelativeToTheImage() {
        Rect image = new Rect(100, 0, 500, 200);
        CropArea crop = new CropArea(0, 0, 1, 1, 2);
        // Stores the rect as fractions of the image: 100 of 400 wide is 0.25, and centre y 100 of
        // 200 is 0.5.
        crop.setFromRect(image, MultiRect.obtainAt(200, 50, 300, 150));
        assertEquals(0.25, crop.getWidth(), 1e-9);
        assertEquals(0.5, crop.getCenterY(), 1e-9);
        // applyTo turns the fractions back into pixels of the same image, so the round trip gives
        // the first rect.
        assertRect(200, 50, 300, 150, crop.applyTo(MultiRect.obtain(), image));

        // a 4:3 camera image filling a square view overhangs it on the long side
        MultiRect full = CropArea.centerCrop(400, 300, 100, 100).mapRect(new Rect(-1, -1, 1, 1));
        // The height keeps -1..1 and the width is stretched by 400 / 300.
        assertRect(-4 / 3f, -1, 4 / 3f, 1, full);
    }
}
