package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.model.rect.RectPool;

/**
 * A helper class to render a large transformed area piecewise.
 */
public class TileRenderer {
    private RectF bounds;
    private Rect roundedBounds;
    private int tileCount;
    private Matrix matrix;
    private Matrix inverseMatrix;

    /**
     * Instantiates a new Tile renderer.
     *
     * @param bounds    the bounds to be rendered
     * @param tileCount the tile count
     * @param matrix    the matrix which transforms the bounds
     */
    public TileRenderer(RectF bounds, int tileCount, Matrix matrix) {
        // The bounds are kept by reference, and roundOut widens them to whole pixels, so (0.4,
        // 0.6, 10.2, 10.9) becomes (0, 0, 11, 11).
        this.bounds = bounds;
        roundedBounds = new Rect();
        this.bounds.roundOut(roundedBounds);
        this.tileCount = tileCount;
        this.matrix = matrix;
        this.inverseMatrix = new Matrix();
        // The inverse is computed once here; getTransform and render read this copy, so later
        // changes to matrix are not reflected.
        matrix.invert(inverseMatrix);
    }

    /**
     * poly holds two points (x1, y1, x2, y2). The argument is an x value, and the result is the y
     * of the line through both points at that x. For (0,0)-(10,20) and 5 it gives 10. For a
     * vertical edge the division gives an infinite or NaN value, which the range check in
     * computeSpan rejects.
     */
    private static float interpolateX(float[] poly, float y) {
        float cross1x = poly[0];
        float cross1y = poly[1];
        float cross2x = poly[2];
        float cross2y = poly[3];
        return cross1y + ((y - cross1x) / (cross2x - cross1x)) * (cross2y - cross1y);
    }

    /**
     * Scale a {@link RectF} to a {@link Rect} by {@code scale}.
     *
     * @param rectF the source
     * @param scale the scale
     * @return the new downscaled obtained {@link Rect} from the {@link RectPool}
     */
    public static Rect scaleToRect(RectF rectF, float scale) {
        // The rect comes from RectPool, and the caller may hand it back with RectPool.release.
        // Edges are divided and then rounded to nearest, so (10, 20, 30, 41) at scale 2 gives (5,
        // 10, 15, 21).
        Rect rect = RectPool.obtainEmpty();
        rectF = new RectF(rectF.left / scale, rectF.top / scale, rectF.right / scale, rectF.bottom / scale);
        rectF.round(rect);
        return rect;
    }

    /**
     * This returns a flat array used to be transformed by a {@link Matrix#mapPoints(float[])}.
     *
     * @param rectF to provide a list of corner points as a flat array of (x,y)
     * @return a list of corner points as a flat array of (x,y)
     * @see #computeSpan(RectF, float[], boolean)
     */
    public static float[] toCornerPoints(RectF rectF) {
        // The corners run top-left, top-right, bottom-right, bottom-left. computeSpan treats each
        // consecutive pair, plus last-to-first, as one polygon edge.
        return new float[]{
                rectF.left, rectF.top,
                rectF.right, rectF.top,
                rectF.right, rectF.bottom,
                rectF.left, rectF.bottom,
        };
    }

    /**
     * Finds the span of the polygon inside the given boundary rect. If {@code widthCoord} is true the minimum and
     * maximum y are computed, else the minimum and maximum x.
     *
     * @param rectF      the boundary rect
     * @param polyCorner the flat list of the four polygon corners as (x,y)
     * @param widthCoord true if its x/width or false if its y/height
     * @return the minimum and maximum of the span, clamped to the boundary
     */
    public static float[] computeSpan(RectF rectF, float[] polyCorner, boolean widthCoord) {
        float leftCoord, rightCoord, minExB, maxEx0;
        // The axes are swapped when widthCoord is false, so the same code yields an x span for a
        // horizontal strip.
        leftCoord = widthCoord ? rectF.left : rectF.top;
        rightCoord = widthCoord ? rectF.right : rectF.bottom;
        minExB = widthCoord ? rectF.top : rectF.left;
        maxEx0 = widthCoord ? rectF.bottom : rectF.right;
        // If no corner and no edge crossing falls in the strip, these sentinels survive the clamp
        // and the result has min greater than max.
        float maxN = -Float.MAX_VALUE;
        float minN = Float.MAX_VALUE;
        float XN, YN;
        int i = 0;
        float[] leftRight = new float[]{leftCoord, rightCoord};

        // If the widthCoord is true then this is a straight forwards min/max calculation on x and y
        if (widthCoord) {
            while (i < 8) {
                XN = polyCorner[i];
                YN = polyCorner[i + 1];
                if (rectF.contains(XN, YN)) {
                    if (minN > YN) minN = YN;
                    if (maxN < YN) maxN = YN;
                }
                i += 2;
            }
        } else {
            while (i < 8) {
                // The pair is swapped here, so contains still gets (x, y) and the collected value
                // is x.
                XN = polyCorner[i + 1];
                YN = polyCorner[i];
                if (rectF.contains(YN, XN)) {
                    if (minN > YN) minN = YN;
                    if (maxN < YN) maxN = YN;
                }
                i += 2;
            }
        }

        // This check each line of the polygon (also missing line between last and first)
        for (int j = 0; j < 4; j++) {
            float[] poly = new float[4];
            // This is the closing edge: corner 0 first, then corner 3. The order does not matter
            // for a line evaluation.
            if (j == 3) {
                System.arraycopy(polyCorner, 0, poly, 0, 2);
                System.arraycopy(polyCorner, j << 1, poly, 2, 2);
            } else {
                System.arraycopy(polyCorner, j << 1, poly, 0, 4);
            }

            // We calculate twice for every coordinate of the two crossing x/y pairs
            for (float x : leftRight) {
                float y = widthCoord ? interpolateX(poly, x) : interpolateY(poly, x);
                // Strict bounds apply, so a crossing exactly on the strip's outer edge is ignored.
                // Corners already cover that case.
                if (y > minExB && y < maxEx0) {

                    if (minN > y) minN = y;
                    if (maxN < y) maxN = y;
                }
            }
        }

        minN = Math.max(minExB, minN);
        maxN = Math.min(maxEx0, maxN);

        return new float[]{minN, maxN};
    }

    private static float interpolateY(float[] poly, float x) {
        float cross1x = poly[0];
        float cross1y = poly[1];

        float cross2x = poly[2];
        float cross2y = poly[3];
        return cross1x + ((x - cross1y) / (cross2y - cross1y)) * (cross2x - cross1x);
    }

    /**
     * Render bitmap.
     *
     * @param dstBitmap          the optional destination bitmap which must be fit the bounds of the TileRenderer
     * @param transparentTexture the provider of the tile bitmaps
     * @return may be the destBitmap or a new Bitmap or null if the {@code transparentTexture} has provided an null
     * value during execution.
     */
    public Bitmap render(Bitmap dstBitmap, TileProvider transparentTexture) {

        // With one tile and no transform, or with an area under a pixel, the provider renders
        // roundedBounds directly and dstBitmap is ignored.
        if ((tileCount == 1 && matrix.isIdentity()) || bounds.width() < 1 || bounds.height() < 1) {
            return transparentTexture.provideTile(roundedBounds, 1, 0);
        }
        // Bitmap sizes are whole numbers, so fractional bounds never match and always allocate.
        if (dstBitmap == null || dstBitmap.getWidth() != bounds.width() || dstBitmap.getHeight() != bounds.height()) {
            // Ceil covers the partial pixel, so a width of 100.4 gives 101.
            dstBitmap = Bitmap.createBitmap((int) Math.ceil(bounds.width()), (int) Math.ceil(bounds.height()), Bitmap
                    .Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dstBitmap);
        // Tiles are placed in transformed space. The canvas maps them back and shifts
        // bounds.left/top to pixel 0.
        canvas.setMatrix(getTransform());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        Rect source = RectPool.obtainEmpty();
        Rect[] tiles = computeTiles();
        for (int i = 0; i < tiles.length; i++) {

            Rect destRect = tiles[i];
            Bitmap tile = transparentTexture.provideTile(destRect, tiles.length, i);
            // Any null tile aborts with null, and tiles drawn so far stay in dstBitmap.
            if (tile == null) {
                return null;
            }
            source.set(0, 0, tile.getWidth(), tile.getHeight());
            canvas.drawBitmap(tile, source, destRect, paint);
            // Each tile is recycled after drawing, so a provider must return a bitmap it no longer
            // needs.
            tile.recycle();
        }
        RectPool.release(source);
        // This detaches the canvas from the bitmap before it is returned.
        canvas.setBitmap(null);
        return dstBitmap;
    }

    /**
     * Render bitmap.
     *
     * @param transparentTexture the provider of the tile bitmaps
     * @return a new Bitmap with the rendered Content or null if the {@code transparentTexture} has provided an null
     * value during execution.
     */
    public Bitmap render(TileProvider transparentTexture) {
        return render(null, transparentTexture);
    }

    /**
     * Get transform.
     *
     * @return the inverse of the matrix, translated by the negative bounds origin, used by the canvas the tiles are
     * drawn to.
     */
    public Matrix getTransform() {
        // Copying leaves inverseMatrix untouched. With bounds at (50, 20), a point that inverts to
        // (50, 20) lands on (0, 0).
        Matrix matrix = new Matrix(inverseMatrix);
        matrix.postTranslate(-bounds.left, -bounds.top);
        return matrix;
    }

    /**
     * Computes the tiles covering the transformed bounds, used as destination rects for
     * {@link TileProvider#provideTile(Rect, int, int)}.
     *
     * @return the array with a count of tiles
     */
    public Rect[] computeTiles() {
        float[] corners = toCornerPoints(bounds);
        Rect[] rectF;
        RectF tmpBounde = new RectF(bounds);
        // mapRect gives the axis-aligned box of the transformed bounds. The mapped corners keep
        // the exact polygon for the per-strip spans.
        matrix.mapRect(tmpBounde);
        matrix.mapPoints(corners);

        // The box is cut into strips along its longer side. For a 1000-wide box and 4 tiles, stepX
        // is 250.
        if (tmpBounde.width() > tmpBounde.height()) {
            // Each branch caps by the box side it cuts along, and the cap is written back to the
            // field. A side below 1 gives zero tiles.
            if (tileCount > tmpBounde.width()) tileCount = (int) tmpBounde.width();
            rectF = new Rect[tileCount];

            float stepX = tmpBounde.width() / tileCount;
            for (int i = 0; i < tileCount; i++) {
                float posX = tmpBounde.left + i * stepX;
                // The probe is widened by 1 on each side, because RectF.contains excludes the
                // right and bottom edges.
                RectF r = new RectF(posX - 1, tmpBounde.top - 1, posX + stepX + 1, tmpBounde.bottom + 1);
                float[] lineYBounds = computeSpan(r, corners, true);
                rectF[i] = RectPool.obtainEmpty();
                RectF tmpRectF = new RectF(posX, lineYBounds[0], posX + stepX, lineYBounds[1]);
                // roundOut lets neighbouring tiles overlap by up to a pixel instead of leaving
                // gaps.
                tmpRectF.roundOut(rectF[i]);
            }

        } else {
            if (tileCount > tmpBounde.height()) tileCount = (int) tmpBounde.height();
            rectF = new Rect[tileCount];

            float stepY = tmpBounde.height() / tileCount;
            for (int i = 0; i < tileCount; i++) {
                float posY = tmpBounde.top + i * stepY;
                RectF r = new RectF(tmpBounde.left - 1, posY - 1, tmpBounde.right + 1, posY + stepY + 1);
                float[] lineYBounds = computeSpan(r, corners, false);
                rectF[i] = RectPool.obtainEmpty();
                RectF tmpRectF = new RectF(lineYBounds[0], posY, lineYBounds[1], posY + stepY);
                tmpRectF.roundOut(rectF[i]);
            }
        }
        return rectF;
    }

    /**
     * An abstract tile provider class used for piecewise rendering on {@link TileRenderer#render(Bitmap, TileProvider)}
     */
    public abstract static class TileProvider {
        /**
         * Called by {@link TileRenderer#render(Bitmap, TileProvider)} for every tile.
         *
         * @param destTile        is the destination rect inside the destBitmap where the tileBitmap tile will be
         *                        projected. It is not clipped by the bitmap.
         * @param destTileCount   the count of tiles in the current execution
         * @param currentTileNr   the number of the tile which gets currently rendered
         * @return a tileBitmap where {@code destTile} is rendered, {@code currentTileNr} enumerate over {@code
         * destTileCount}
         */
        public abstract Bitmap provideTile(Rect destTile, int destTileCount, int currentTileNr);
    }
}
