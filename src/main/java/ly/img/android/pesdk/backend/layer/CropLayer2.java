/*
 * Draws a crop overlay over the image and turns touch gestures into crop changes. Each draw builds
 * the crop rectangle in screen space from transformSettings through the current transform, dims
 * everything outside it, then draws corner hooks, a rule-of-thirds grid and a gapped frame. A
 * one-finger touch near a corner drags that corner and keeps it inside imageRect through the Side
 * enum and moveCornerPair; any other touch pans and pinches a copy of the crop captured at gesture
 * start. transformSettings is only set in onAttachedToUI, so crop updates and touch handling need
 * the layer attached first, and lifting the finger zooms showState back onto the result.
 */
package ly.img.android.pesdk.backend.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.layer.base.ViewLayer;
import ly.img.android.pesdk.backend.model.constant.Anchor;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.RangeMath;
import ly.img.android.pesdk.util.TouchEventTracker;

/**
 * This class represent a Layer it draw the Crop Over Lay at the screen
 */
public class CropLayer2 extends ViewLayer {
    /**
     * borderColor is read once in the constructor, so changing it later leaves an existing layer's
     * border as it was; the other colors are read on every draw.
     */
    public static int gridColor = 0x99ffffff;
    public static int dimColor = 0xaa000000;
    public static int borderColor = 0x66ffffff;
    public static int cornerColor = 0xffffffff;

    /**
     * The stroke scales and lengths are in density-independent units and are multiplied by density
     * when drawn.
     */
    public static float cornerStrokeScale = 2f;
    public static float frameStrokeScale = 2f;
    public static float gridStrokeScale = 1f;
    public static float cornerLengthX = 14f;
    public static float cornerLengthY = 14f;
    /**
     * Computed once when the class loads, from cornerLengthX and cornerLengthY: with 14 they are
     * 16, so frame lines stop 2 units past the end of each corner hook; changing cornerLengthX
     * later does not change these.
     */
    public static float frameOffsetX = cornerLengthX + 2f;
    public static float frameOffsetY = cornerLengthY + 2f;
    /**
     * touchThreshold is the radius in which a touch grabs a corner, and handleSize is the smallest
     * crop side; both are scaled by density.
     */
    public static float touchThreshold = 40f;
    public static float handleSize = 40f;

    /**
     * Image bounds set by setBounds, in the space reached through the inverse of the transform;
     * every corner clamp keeps points inside it.
     */
    private Rect imageRect;

    private TransformSettings transformSettings;

    /**
     * Snapshot of transform taken at gesture start, so corner drags keep mapping through the same
     * matrix while showState rescales the view.
     */
    private TransformMatrix tmpMatrix = TransformMatrix.obtainIdentity();
    /**
     * Scale of showState at gesture start, handed to setScaleAnimated on each corner move.
     */
    private float startScale = 1;
    /**
     * zoom and offset go back to 1 and 0 on each crop update; resetIfUnzoomed reads zoom.
     */
    private float zoom = 1;
    private float[] offset = new float[]{0, 0};

    /**
     * Crop in display space at gesture start; each pan or pinch step rebuilds from it, so finger
     * diffs are applied from the start and not added up.
     */
    private MultiRect initialRect = MultiRect.obtainPermanent();

    /**
     * activeEdge is the grabbed corner, or null for pan and pinch; anchorX and anchorY hold that
     * corner's screen position or the crop centre.
     */
    private Anchor activeEdge = null;
    private float anchorX;
    private float anchorY;
    /**
     * firstRun lets onZoomChanged fit without keeping pixel scale only once.
     */
    private boolean firstRun = true;
    /**
     * tmpRect is scratch space for moveActivePoint, and path is reused for each corner hook.
     */
    private MultiRect tmpRect = MultiRect.obtainPermanent();
    private Path path = new Path();
    private Paint paint;
    private Paint borderPaint;

    public CropLayer2(StateManager2 stateManager) {
        super(stateManager);

        // paint is shared by every draw helper, and each helper sets color, style and width before
        // drawing.
        paint = new Paint();
        paint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border stroke is one density unit wide.
        borderPaint.setStrokeWidth(density);
    }

    /**
     * Euclidean distance between two two-element points, e.g. (0,0) to (3,4) gives 5.
     */
    private float distance(float[] from, float[] to) {
        float dx = from[0] - to[0];
        float dy = from[1] - to[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Paints four bands so no area is filled twice and the crop stays clear: with a 1000 by 800
     * canvas and rect (100,200,900,600) the bands are (0,0,1000,200), (0,200,100,600),
     * (900,200,1000,600) and (0,600,1000,800).
     */
    private void drawOutsideArea(Canvas canvas, RectF rect) {
        paint.setColor(dimColor);
        paint.setStyle(Paint.Style.FILL);

        int w = canvas.getWidth();
        int h = canvas.getHeight();

        canvas.drawRect(0, 0, w, rect.top, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, w, rect.bottom, paint);
        canvas.drawRect(0, rect.bottom, w, h, paint);
    }

    /**
     * Builds an L at the origin with both arms pointing into the rect, down and right for TOP_LEFT
     * and up and left for BOTTOM_RIGHT, then shifts it onto that corner; any anchor other than the
     * four corners throws.
     */
    private void drawCornerHandle(Canvas canvas, MultiRect rect, Anchor edge) {
        paint.setColor(cornerColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * cornerStrokeScale);

        // Clears the previous corner's hook so it is not drawn again.
        path.reset();

        switch (edge) {
            case TOP_LEFT:
                path.moveTo(0, density * cornerLengthY);
                path.lineTo(0, 0);
                path.lineTo(density * cornerLengthX, 0);
                break;

            case TOP_RIGHT:
                path.moveTo(0, density * cornerLengthY);
                path.lineTo(0, 0);
                path.lineTo(density * -cornerLengthX, 0);
                break;

            case BOTTOM_RIGHT:
                path.moveTo(0, density * -cornerLengthY);
                path.lineTo(0, 0);
                path.lineTo(density * -cornerLengthX, 0);
                break;

            case BOTTOM_LEFT:
                path.moveTo(0, density * -cornerLengthY);
                path.lineTo(0, 0);
                path.lineTo(density * cornerLengthX, 0);
                break;

            default:
                throw new RuntimeException("EDGE unknown");
        }

        float[] mpt = rect.edgePoints(edge);
        path.offset(mpt[0], mpt[1]);
        canvas.drawPath(path, paint);
    }

    /**
     * Zooms showState onto the given rect at its current scale, passing keepPixelScale through.
     */
    private void applyTransform(MultiRect transformedRect, boolean verify, boolean keepPixelScale) {
        showState.zoomToRect(transformedRect, showState.getCurrentScale(), keepPixelScale);
    }

    private void updateCropRect(boolean verify, boolean keepPixelScale) {
        // Returns with nothing changed until imageRect is set and both imageRect and the inherited
        // bounds have a positive width and height.
        if (imageRect == null || imageRect.width() <= 0 || imageRect.height() <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        zoom = 1;
        offset[0] = 0;
        offset[1] = 0;

        MultiRect displayRect = createDisplayRect();

        applyTransform(displayRect, verify, keepPixelScale);

        displayRect.recycle2();

        // The display rect is read and zoomed to before the crop is reset, so the zoom targets the
        // crop as it stood.
        transformSettings.resetCropRect();
    }

    /**
     * NaN is the only float not equal to itself, and both infinities exceed Float.MAX_VALUE, so
     * 1f/0f and 0f/0f both give false.
     */
    public static boolean isFinite(float value) {
        return value == value && Math.abs(value) <= Float.MAX_VALUE;
    }

    /**
     * Moves rect's active corner toward activePoint, a screen point, and keeps it inside
     * imageRect. With a fixed aspect the drag point is mapped into image space, and for each side
     * it crosses, the active and opposite corners are mapped, clamped to that side and mapped back
     * into the corner. Without a fixed aspect the corner is set first and then three corner pairs
     * are clamped. Returns true when some clamp was applied; a non-finite result leaves rect
     * unchanged and returns false.
     */
    private boolean moveActivePoint(TransformMatrix matrix, MultiRect rect, float[] activePoint, boolean keepAspect) {
        boolean validPoint = false;
        tmpRect.copyFrom(rect);

        if (keepAspect) {
            // Holds two points as x0, y0, x1, y1; isBeyond reads only the first pair.
            float[] ptPoints = new float[4];
            TransformMatrix matrixCopy = matrix.obtainInverted();
            for (Side side : Side.values()) {
                ptPoints[0] = activePoint[0];
                ptPoints[1] = activePoint[1];
                matrixCopy.mapPoints(ptPoints);

                // Several sides can apply in one move, such as past both top and left, and each
                // later clamp overwrites the corner again.
                if (side.isBeyond(ptPoints, imageRect)) {
                    float[] staticPoint = tmpRect.edgePoints(activeEdge);
                    float[] oppositePoint = tmpRect.edgePoints(activeEdge.getOpposite());

                    ptPoints[0] = staticPoint[0];
                    ptPoints[1] = staticPoint[1];
                    ptPoints[2] = oppositePoint[0];
                    ptPoints[3] = oppositePoint[1];

                    matrixCopy.mapPoints(ptPoints);
                    side.clampTo(ptPoints, imageRect);

                    // A side whose clamp yields NaN or infinity is skipped, so such a value never
                    // reaches the rect.
                    if (!isFinite(ptPoints[0]) || !isFinite(ptPoints[1])) {
                        continue;
                    }

                    matrix.mapPoints(ptPoints);
                    tmpRect.setEdge(activeEdge, ptPoints[0], ptPoints[1]);
                    validPoint = true;
                }
            }

            // No side was crossed, so the corner follows the finger freely.
            if (!validPoint) {
                tmpRect.setEdge(activeEdge, activePoint);
            }

            matrixCopy.recycle();
        } else {
            // Each pair call reads the corners as the previous call left them: the horizontal
            // neighbour first, then the vertical neighbour, then the active corner paired with its
            // opposite.
            tmpRect.setEdge(activeEdge, activePoint);
            validPoint |= moveCornerPair(matrix,
                    activeEdge.getHorizontalNeighbour(),
                    activeEdge.getHorizontalNeighbour().getVerticalNeighbour(),
                    tmpRect);

            validPoint |= moveCornerPair(matrix,
                    activeEdge.getVerticalNeighbour(),
                    activeEdge.getVerticalNeighbour().getHorizontalNeighbour(),
                    tmpRect);

            validPoint |= moveCornerPair(matrix,
                    activeEdge,
                    activeEdge.getOpposite(),
                    tmpRect);
        }

        // Copied back into rect only when both coordinates are finite.
        float[] newPoint = tmpRect.edgePoints(activeEdge);

        if (!isFinite(newPoint[0]) || !isFinite(newPoint[1])) {
            validPoint = false;
        } else {
            rect.setEdge(activeEdge, newPoint);
        }

        return validPoint;
    }

    /**
     * Crop rect in screen space from transformSettings; the aspect is locked when fixed and the
     * minimum side is handleSize times density, 120 pixels at density 3. The caller recycles it.
     */
    private MultiRect createCropRect(TransformMatrix transformMatrix) {
        MultiRect greenRect = transformSettings.applyTransformer(MultiRect.obtain(), transformMatrix);

        if (transformSettings.isAspectFixed()) {
            greenRect.setRatio(transformSettings.getAspectValue());
        }

        greenRect.setMinSize(handleSize * density);
        return greenRect;
    }

    /**
     * Lines at one and two thirds of each side: with top 100 and height 300 the horizontal lines
     * sit at y 200 and y 300.
     */
    private void drawGrid(Canvas canvas, RectF rect) {
        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * gridStrokeScale);

        canvas.drawLines(new float[]{
                        rect.left, rect.top + rect.height() * 1f / 3f,
                        rect.right, rect.top + rect.height() * 1f / 3f,
                        rect.left, rect.top + rect.height() * 2f / 3f,
                        rect.right, rect.top + rect.height() * 2f / 3f,
                        rect.left + rect.width() * 1f / 3f, rect.top,
                        rect.left + rect.width() * 1f / 3f, rect.bottom,
                        rect.left + rect.width() * 2f / 3f, rect.top,
                        rect.left + rect.width() * 2f / 3f, rect.bottom
                }, paint
        );
    }

    /**
     * Each side runs from one offset past a corner to one offset before the next; at density 2 the
     * offset is 32 pixels, so on a 200-wide rect the top line spans left+32 to right-32.
     */
    private void drawFrame(Canvas canvas, RectF rect) {
        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * frameStrokeScale);
        final float frameOffsetXDensity = density * frameOffsetX;
        final float frameOffsetYDensity = density * frameOffsetY;
        canvas.drawLines(new float[]{
                        // top & bottom
                        rect.left + frameOffsetXDensity, rect.top,
                        rect.right - frameOffsetXDensity, rect.top,
                        rect.left + frameOffsetXDensity, rect.bottom,
                        rect.right - frameOffsetXDensity, rect.bottom,
                        // left & right
                        rect.left, rect.top + frameOffsetYDensity,
                        rect.left, rect.bottom - frameOffsetYDensity,
                        rect.right, rect.top + frameOffsetYDensity,
                        rect.right, rect.bottom - frameOffsetYDensity,
                }, paint
        );
    }

    /**
     * Returns the closest corner strictly inside touchThreshold times density, or null; minDist
     * shrinks as closer corners are found, and a tie keeps the corner seen first in
     * Anchor.CORNERS.
     */
    public Anchor findTouchedEdge(MultiRect rect, float[] point) {
        float minDist = touchThreshold * density;
        Anchor touchedEdge = null;

        for (Anchor edge : Anchor.CORNERS) {
            float[] mpt = rect.edgePoints(edge);
            float d = distance(point, mpt);

            if (d < minDist) {
                minDist = d;
                touchedEdge = edge;
            }
        }

        return touchedEdge;
    }

    protected void resetIfUnzoomed() {
        // Zoom below 1.01 counts as unzoomed, and the crop is fitted again keeping pixel scale.
        if (zoom < 1.01f) {
            updateCropRect(isDirty(), true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn unless the layer is dirty.
        if (!isDirty()) {
            return;
        }

        if (showState.isImageBorderVisible()) {
            // The canvas takes the transform so imageRect is drawn where the image appears; save
            // and restore return later drawing to screen space.
            canvas.save();
            canvas.concat(transform);
            canvas.drawRect(imageRect, borderPaint);
            canvas.restore();
        }

        // Dimming goes first so the hooks, grid and frame are drawn on top of it.
        MultiRect rect = createCropRect(transform);
        drawOutsideArea(canvas, rect);

        drawCornerHandle(canvas, rect, Anchor.TOP_LEFT);
        drawCornerHandle(canvas, rect, Anchor.TOP_RIGHT);
        drawCornerHandle(canvas, rect, Anchor.BOTTOM_RIGHT);
        drawCornerHandle(canvas, rect, Anchor.BOTTOM_LEFT);

        drawGrid(canvas, rect);
        drawFrame(canvas, rect);
        rect.recycle2();
    }

    @Override
    public void setBounds(Rect rect) {
        // Stores the caller's Rect itself in imageRect, not in the inherited bounds, so later
        // changes to that object move the clamp limits.
        imageRect = rect;
    }

    protected void setTransformRect(MultiRect displayRect) {
        transformSettings.applyCropTo(displayRect);
    }

    protected void applyMatrix(TransformMatrix matrix, MultiRect displayRect) {
        transformSettings.updateCropRect(matrix, displayRect);
    }

    @Override
    public void onTouch(TouchEventTracker eventTracker) {
        // The base class sees every event, even when this layer is not dirty.
        super.onTouch(eventTracker);

        TouchEventTracker parent = eventTracker.getParent();

        if (!isDirty()) {
            return;
        }

        // The current crop in display space; it is recycled after whichever branch runs.
        MultiRect displayRect = createDisplayRect();

        // On release the view is zoomed onto the new crop, keeping pixel scale.
        if (eventTracker.isActionUp()) {
            MultiRect transformedRect = createDisplayRect();
            applyTransform(transformedRect, true, true);
            transformedRect.recycle2();
        } else if (eventTracker.isFinished()) {

            // Freezes the transform so all moves in this gesture map through the same matrix.
            tmpMatrix.set(transform);

            MultiRect greenRect = createCropRect(tmpMatrix);

            // Only a single pointer can grab a corner, and its position comes from the parent
            // tracker; with more pointers activeEdge is null and the gesture pans and pinches.
            activeEdge = eventTracker.getPointerCount() == 1 ?
                    findTouchedEdge(greenRect, parent.getPointerPosition(0)) : null;

            if (activeEdge != null) {
                float[] stickyPoint = greenRect.edgePoints(activeEdge);
                anchorX = stickyPoint[0];
                anchorY = stickyPoint[1];
                startScale = showState.getScale();
                tmpMatrix.set(transform);
                initialRect.copyFrom(displayRect);
            } else {
                // Pan and pinch anchor on the crop centre.
                anchorX = displayRect.centerX();
                anchorY = displayRect.centerY();
                initialRect.copyFrom(displayRect);
            }

            greenRect.recycle2();
        } else {
            MultiRect greenRect = createCropRect(tmpMatrix);

            if (activeEdge != null) {
                TouchEventTracker.TransformDiff dif = parent.getDiff();

                // Target is the grabbed corner plus finger travel since start: anchor (300,200)
                // with diff (15,-10) gives (315,190).
                float[] ptPoint = new float[]{anchorX + dif.xDiff, anchorY + dif.yDiff};
                dif.recycle();

                boolean validPoint = moveActivePoint(tmpMatrix, greenRect, ptPoint, transformSettings.isAspectFixed());

                // With a fixed aspect the view is rescaled only when a clamp occurred; otherwise
                // it always is.
                if (!transformSettings.isAspectFixed() || validPoint) {

                    float[] stickyPoint = greenRect.edgePoints(activeEdge);

                    // The corner is mapped back into image space through the frozen matrix before
                    // being passed with the finger point and startScale.
                    TransformMatrix matrix = tmpMatrix.obtainInverted();
                    matrix.mapPoints(stickyPoint);
                    matrix.recycle();

                    showState.setScaleAnimated(startScale, stickyPoint, ptPoint);
                }

                // The crop is written from greenRect whether or not a clamp occurred.
                applyMatrix(tmpMatrix, greenRect);
            } else {
                TouchEventTracker.TransformDiff dif = eventTracker.getDiff();

                // Rebuilt from initialRect on each event: dif.scale 2 halves the rect, and the
                // centre moves against the finger, so anchor x 500 with xDiff 50 gives 450.
                displayRect.copyFrom(initialRect);
                displayRect.scaleAroundCenterBoth(1f / dif.scale);
                displayRect.setCenter(anchorX - dif.xDiff, anchorY - dif.yDiff);

                dif.recycle();

                setTransformRect(displayRect);

                // Re-read after setTransformRect so the zoom targets the updated crop, this time
                // without keeping pixel scale.
                MultiRect transformRect = createDisplayRect();
                applyTransform(transformRect, true, false);
                transformRect.recycle2();
            }
            greenRect.recycle2();
        }

        displayRect.recycle2();

        update();
    }

    /**
     * For each Side, maps both corners into image space; when moveEdge lies beyond that side it is
     * clamped onto it, with moveEdge2 fixing the line used, and written back in screen space.
     * Returns true when any side clamped.
     */
    public boolean moveCornerPair(TransformMatrix matrix, Anchor moveEdge, Anchor moveEdge2, MultiRect displayRect) {
        TransformMatrix matrixCopy = matrix.obtainInverted();
        float[] ptInside = new float[4];
        boolean validPoint = false;
        for (Side side : Side.values()) {

            // Read again on each pass so later sides see the earlier clamp.
            float[] pt = displayRect.edgePoints(moveEdge);
            float[] pt2 = displayRect.edgePoints(moveEdge2);
            ptInside[0] = pt[0];
            ptInside[1] = pt[1];
            ptInside[2] = pt2[0];
            ptInside[3] = pt2[1];
            matrixCopy.mapPoints(ptInside);

            if (side.isBeyond(ptInside, imageRect)) {
                side.clampTo(ptInside, imageRect);

                if (!isFinite(ptInside[0]) || !isFinite(ptInside[1])) {
                    continue;
                }

                matrix.mapPoints(ptInside);
                displayRect.setEdge(moveEdge, ptInside[0], ptInside[1]);
                validPoint = true;
            }
        }
        matrixCopy.recycle();
        return validPoint;
    }

    @Override
    public void markDirty() {
        super.markDirty();
        // Marking dirty fits the view onto the crop and requests a redraw.
        updateCropRect(true, true);
        update();
    }

    @Override
    public boolean onTouchEvent(TouchEventTracker eventTracker) {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Returns a newly obtained rect holding the crop in display space; the caller recycles it.
     */
    protected MultiRect createDisplayRect() {
        return transformSettings.revert(MultiRect.obtain());
    }

    /**
     * One constant per side of imageRect: isBeyond tests the first point of the array, and clampTo
     * moves that point onto the side, taking its other coordinate from RangeMath using the points
     * in the array.
     */
    private enum Side {
        TOP {
            @Override
            boolean isBeyond(float[] point, Rect bounds) {
                return point[1] < bounds.top;
            }

            @Override
            void clampTo(float[] point, Rect bounds) {
                // The x value is computed before y is overwritten, since RangeMath is given the
                // array with its original values.
                point[0] = RangeMath.remapInverse(point, bounds.top);
                point[1] = bounds.top;
            }
        },
        BOTTOM {
            @Override
            boolean isBeyond(float[] point, Rect bounds) {
                return point[1] > bounds.bottom;
            }

            @Override
            void clampTo(float[] point, Rect bounds) {
                point[0] = RangeMath.remapInverse(point, bounds.bottom);
                point[1] = bounds.bottom;
            }
        },
        LEFT {
            @Override
            boolean isBeyond(float[] point, Rect bounds) {
                return point[0] < bounds.left;
            }

            @Override
            void clampTo(float[] point, Rect bounds) {
                // The y value is computed before x is overwritten, for the same reason.
                point[1] = RangeMath.remap(point, bounds.left);
                point[0] = bounds.left;
            }
        },
        RIGHT {
            @Override
            boolean isBeyond(float[] point, Rect bounds) {
                return point[0] > bounds.right;
            }

            @Override
            void clampTo(float[] point, Rect bounds) {
                point[1] = RangeMath.remap(point, bounds.right);
                point[0] = bounds.right;
            }
        };

        abstract boolean isBeyond(float[] point, Rect bounds);

        abstract void clampTo(float[] point, Rect bounds);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two CropLayer2 instances compare equal, whatever their state.
        return obj != null && getClass() == obj.getClass();
    }

    @Override
    public void clearDirty() {
        super.clearDirty();
        // Resets the crop before fitting, so the fit targets the reset crop.
        transformSettings.resetCropRect();
        updateCropRect(false, true);
        update();
    }

    protected void onZoomChanged() {
        // Only the first zoom change fits without keeping pixel scale; later ones keep it.
        if (firstRun) {
            firstRun = false;
            updateCropRect(isDirty(), false);
        } else {
            updateCropRect(isDirty(), true);
        }
        update();
    }

    protected void refresh() {
        update();
    }

    @Override
    protected void onAttachedToUI(StateManager2 stateManager) {
        super.onAttachedToUI(stateManager);
        // transformSettings is only set here, and the crop and touch methods read it.
        transformSettings = stateManager.getStateModel(TransformSettings.class);
    }

    @Override
    protected void onDetachedFromUI(StateManager2 stateManager) {
        super.onDetachedFromUI(stateManager);
    }
}
