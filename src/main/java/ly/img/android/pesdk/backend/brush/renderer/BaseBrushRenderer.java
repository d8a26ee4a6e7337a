/*
 * Draws the chunks of one paint state onto an Android canvas. It either blits a cached bitmap
 * stored for the newest chunk, or replays every chunk in order through a single reused path
 * renderer. The chunk list is acquired before any read and released afterwards, so the two calls
 * bracket all access to it.
 */
package ly.img.android.pesdk.backend.brush.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import ly.img.android.pesdk.backend.brush.BrushCacheUtil;
import ly.img.android.pesdk.backend.brush.paint.PaintChunk;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.util.RectTransform;

public class BaseBrushRenderer {
    protected final PaintState brushSource;
    protected RectTransform unitConverter;
    private BrushPathRenderer pathRenderer = new BrushPathRenderer();

    public BaseBrushRenderer(PaintState brushSource, RectTransform unitConverter) {
        this.unitConverter = unitConverter;
        this.brushSource = brushSource;
    }

    public void drawBrush(Canvas canvas, boolean useCache) {
        final PaintState.ChunkList eventChunks = brushSource.getChunks();
        eventChunks.acquire();

        // An empty chunk list draws nothing but is still released below.
        if (eventChunks.size() >= 1) {
            final PaintChunk chunk = eventChunks.get(eventChunks.size() - 1);
            // The cache lookup checks only the newest chunk; on a hit that one bitmap is drawn in
            // place of all earlier chunks, and a null bitmap draws nothing.
            if (useCache && BrushCacheUtil.hasCache(chunk)) {
                final Bitmap bmp = BrushCacheUtil.getCache(chunk);
                if (bmp != null) {
                    canvas.drawBitmap(bmp, 0, 0, null);
                }
            } else {
                for (PaintChunk next : eventChunks) {
                    // setBrush keeps the existing path when the same chunk is passed again, so
                    // repeated draws only append new points.
                    pathRenderer.setBrush(next, unitConverter);
                    pathRenderer.draw(canvas);
                }
            }
        }

        eventChunks.release();
    }
}
