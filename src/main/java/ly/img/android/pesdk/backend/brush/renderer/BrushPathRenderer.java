/*
 * Turns the points of a paint chunk into a smooth path and places brush stamps along it at a fixed
 * spacing. The path is built incrementally: segmentIndex remembers how many points are already
 * appended, so each update adds segments only for new points. Stamps go either onto a Canvas
 * (draw, drawSegments) or into a GL point mesh (buildMatrix). setBrush must run before any
 * drawing, and init must run before buildMatrix or getMesh, because those two methods use the mesh
 * builder and shader that init creates.
 */
package ly.img.android.pesdk.backend.brush.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.gl.canvas.MeshBuilder;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.colorfilter.BrightnessShader;
import ly.img.android.pesdk.backend.brush.paint.PaintChunk;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.util.FloatPointList;
import ly.img.android.pesdk.util.RectTransform;

public class BrushPathRenderer {
    private RectTransform unitConverter;
    private Path path;
    private PathMeasure pathMeasure;
    private BrushStamp stamp;
    private float[] position = {0, 0};
    private float[] tangent = {0, 0};
    private PaintChunk brushSettings;
    private MeshBuilder meshBuilder;
    private BrightnessShader colorMesh;
    private FloatPointList transform = new FloatPointList();
    private int segmentIndex;
    private float[] pointBefore = new float[2];
    private float[] pointPrev = new float[2];
    private float[] pointCurr = new float[2];
    private float[] pointNext = new float[2];

    public BrushPathRenderer() {
    }

    public BrushPathRenderer(PaintChunk brushSettings, RectTransform unitConverter) {
        setBrush(brushSettings, unitConverter);
    }

    /**
     * Returns the shared position array, so each call overwrites the values from the previous one.
     */
    private float[] samplePosition(float distance) {
        pathMeasure.getPosTan(distance, position, tangent);
        return position;
    }

    // Appends smooth cubic segments for all points added since the last call.
    private synchronized void updatePath() {
        // Points below segmentIndex are already in the path. Each new point i adds one cubic from
        // point i-1 to point i, with control points built from neighbour differences divided by 3.
        // Example: prev (0,0), current (3,0), no before, after (9,0) gives dxLeft 1 and dxRight 3,
        // so the control points are (1,0) and (0,0).
        int start = segmentIndex;
        int stop = brushSettings.points.getPointCount() - 1;

        for (int i = start; i <= stop; i++) {
            if (i == 0) {
                // The first point only starts the subpath; it borrows pointBefore as scratch
                // space.
                float[] current = unitConverter.mapToView(brushSettings.points.getPoint(i, pointBefore));
                path.moveTo(current[0], current[1]);
            } else {
                final float[] after, prev, current, before;
                // Each neighbour is fetched with its own scratch array. A missing neighbour at
                // either end falls back to the prev-to-current chord.
                before = i >= 2 ? unitConverter.mapToView(brushSettings.points.getPoint(i - 2, pointBefore)) : null;
                prev = unitConverter.mapToView(brushSettings.points.getPoint(i - 1, pointPrev));
                current = unitConverter.mapToView(brushSettings.points.getPoint(i, pointCurr));
                // Segments already appended are never recomputed. The segment that ended at an
                // earlier last point keeps the end tangent it got without an after point.
                after = i < stop ? unitConverter.mapToView(brushSettings.points.getPoint(i + 1, pointNext)) : null;
                float dxLeft, dyLeft;
                float dxRight, dyRight;

                if (after == null) {
                    dxRight = (current[0] - prev[0]) / 3f;
                    dyRight = (current[1] - prev[1]) / 3f;
                } else {
                    dxRight = (after[0] - prev[0]) / 3f;
                    dyRight = (after[1] - prev[1]) / 3f;
                }

                if (before == null) {
                    dxLeft = (current[0] - prev[0]) / 3f;
                    dyLeft = (current[1] - prev[1]) / 3f;
                } else {
                    dxLeft = (current[0] - before[0]) / 3f;
                    dyLeft = (current[1] - before[1]) / 3f;
                }

                path.cubicTo(prev[0] + dxLeft,
                        prev[1] + dyLeft,
                        current[0] - dxRight,
                        current[1] - dyRight,
                        current[0],
                        current[1]);
            }
            segmentIndex = i + 1;
        }
        // The measure is reset over the whole path so that getLength and getPosTan see the newly
        // appended segments.
        pathMeasure.setPath(path, false);
    }

    private float getLength() {
        return pathMeasure.getLength();
    }

    /**
     * position is the starting distance along the path in view units. The return value is the
     * first distance not stamped, at or beyond the length, so a caller can pass it back to
     * continue after more points arrive.
     */
    public synchronized float drawSegments(Canvas canvas, float position) {
        updatePath();
        float l = getLength();
        // The spacing has a floor of the image size of one view unit. With spacing 0 the step is
        // one view unit, so the loop always advances.
        final double step = unitConverter.toViewSize(Math.max(brushSettings.brush.spacing, unitConverter.toImageSize(1.0)));
        while (position < l) {
            this.position = samplePosition(position);
            // The sampled view position is mapped back to image coordinates because drawStamp maps
            // its arguments to view coordinates again.
            stamp.drawStamp(canvas, unitConverter.toImageX(this.position[0]), unitConverter.toImageY(this.position[1]));
            position += step;
        }
        // The measure releases the path here, and the next updatePath sets it again.
        pathMeasure.setPath(null, false);
        return position;
    }


    /**
     * leftover[0] is a budget of stamps and is decremented once for each stamp placed. Example:
     * with a budget of 5 and a path that needs 3 stamps, it ends at 2. The check on position comes
     * first, so no decrement happens once the path is covered.
     */
    public synchronized float buildMatrix(Matrix modelViewMatrix, float position, int[] leftover) {
        updatePath();
        // The stamp texture and shader must exist before buildRenderer below.
        stamp.init();
        final float l = getLength();
        final double step = unitConverter.toViewSize(Math.max(brushSettings.brush.spacing, unitConverter.toImageSize(1.0)));
        transform.clear();
        while (position < l && leftover[0]-- > 0) {
            this.position = samplePosition(position);
            // Positions are collected in image coordinates and then moved into the GL frame by
            // modelViewMatrix in one pass.
            transform.addPointArray(unitConverter.mapToImage(this.position));
            position += step;
        }
        // -1 marks that the path was not finished within the given budget
        if (position < l) {
            leftover[0] = -1;
        }
        transform.transform(modelViewMatrix);
        meshBuilder.setPoints(transform);
        meshBuilder.setProgram(stamp.buildRenderer());
        meshBuilder.finish();
        meshBuilder.draw();

        pathMeasure.setPath(null, false);
        return position;
    }

    public GlProgram getMesh(GlTexture layerImage) {
        colorMesh.use();
        colorMesh.bindImage(layerImage);
        // The layer opacity is the alpha byte of brush.steps scaled to 0..1.
        colorMesh.setAlpha((float) Color.alpha(brushSettings.brush.steps) / 255.0f);
        return colorMesh;
    }

    public void init() {
        meshBuilder = new MeshBuilder();
        colorMesh = new BrightnessShader();
    }

    public void draw(Canvas canvas) {
        final MultiRect bounds = getBounds();
        // Stamps are drawn into an offscreen layer that is composited through createPaint's
        // filter, which recolours and fades the whole stroke at once.
        canvas.saveLayer(bounds, createPaint(), Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG);
        // The pooled rect goes back to the pool once saveLayer has used it.
        bounds.recycle2();
        drawSegments(canvas, 0);
        canvas.restore();
    }

    @Deprecated
    public void setBrush(PaintChunk brushSettings, RectTransform unitConverter) {
        // The converter is updated even for the same chunk; only a different chunk resets the
        // path, stamp, measure and segment index.
        this.unitConverter = unitConverter;
        if (brushSettings == this.brushSettings) {
            return;
        }

        this.brushSettings = brushSettings;
        this.path = new Path();
        this.stamp = new BrushStamp(brushSettings.brush, unitConverter);
        this.pathMeasure = new PathMeasure();
        this.segmentIndex = 0;
    }

    public MultiRect getBounds() {
        // The rect comes from a pool; callers own it and must recycle it, as draw does.
        MultiRect bounds = MultiRect.obtain();
        updatePath();
        path.computeBounds(bounds, false);
        // Path bounds cover only the stamp centres, so the stamp extent is added around them.
        stamp.expandBounds(bounds);
        return bounds;
    }

    public Paint createPaint() {
        final int steps = brushSettings.brush.steps;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each output RGB channel ignores the input and becomes the brush colour, while alpha
        // passes through unchanged. Example: steps 0x80FF0000 gives pure red, and the paint alpha
        // is 128.
        paint.setColorFilter(
                new ColorMatrixColorFilter(new float[]{
                        0, 0, 0, 0, (float) Color.red(steps),
                        0, 0, 0, 0, (float) Color.green(steps),
                        0, 0, 0, 0, (float) Color.blue(steps),
                        0, 0, 0, 1, 0,
                })
        );
        paint.setAlpha(Color.alpha(steps));
        return paint;
    }

}
