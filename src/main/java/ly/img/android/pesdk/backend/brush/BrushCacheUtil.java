package ly.img.android.pesdk.backend.brush;

import android.graphics.Bitmap;

import java.util.HashMap;

import ly.img.android.gl.PixelBuffer;
import ly.img.android.pesdk.backend.brush.paint.PaintChunk;

/**
 * Snapshots of the drawn strokes, one per chunk, keyed by the chunk id so that a cached chunk can
 * still be collected; PaintChunk.finalize releases its entry.
 */
public final class BrushCacheUtil {

    private static final HashMap<Long, Bitmap> cache = new HashMap<>();

    private BrushCacheUtil() {}

    public static synchronized void cache(PaintChunk chunk, PixelBuffer pixelBuffer) {
        cache.put(chunk.getId(), pixelBuffer.toBitmap());
    }

    public static synchronized boolean hasCache(PaintChunk chunk) {
        return cache.containsKey(chunk.getId());
    }

    public static synchronized Bitmap getCache(PaintChunk chunk) {
        return cache.get(chunk.getId());
    }

    public static synchronized void releaseChunk(PaintChunk chunk) {
        cache.remove(chunk.getId());
    }
}
