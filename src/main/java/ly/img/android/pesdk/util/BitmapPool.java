/*
 * Hands out bitmaps of a requested size and config through one shared instance. Because
 * findReusable never returns a bitmap, create allocates a new one on each call, and recycle only
 * returns the pool.
 */
package ly.img.android.pesdk.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.LruCache;

import java.util.LinkedHashSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.model.ImageSize;

public class BitmapPool {
    private static final BitmapPool INSTANCE = new BitmapPool();
    private static final Lock LOCK = new ReentrantLock();

    private LruCache<ImageSize, LinkedHashSet<Bitmap>> cache;

    private BitmapPool() {
        // The budget is a tenth of the heap limit, e.g. about 25.6 MiB for a 256 MiB heap, capped
        // below Integer.MAX_VALUE.
        cache = new LruCache<ImageSize, LinkedHashSet<Bitmap>>(
                // a tenth of the max memory
                Math.min((int) (Runtime.getRuntime().maxMemory() / 10), Integer.MAX_VALUE - 1)) {
            @Override
            protected int sizeOf(ImageSize key, LinkedHashSet<Bitmap> bitmaps) {
                // Counts 4 bytes per pixel for every bitmap in the set, whatever its config, e.g.
                // two 100x100 bitmaps weigh 80000.
                return key.width * key.height * bitmaps.size() * 4;
            }
        };
    }

    public static BitmapPool getInstance() {
        return INSTANCE;
    }

    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return create(new ImageSize(width, height, config));
    }

    // Reuse is disabled, a new bitmap is always created.
    public Bitmap findReusable(ImageSize entry) {
        return null;
    }

    public BitmapPool recycle(final Bitmap bitmap) {
        return this;
    }

    public Bitmap create(ImageSize size) {
        Bitmap bitmap = findReusable(size);
        if (bitmap == null) {
            // createBitmap rejects a zero or negative side, so such a size gets a 1x1 ALPHA_8
            // placeholder instead.
            if (size.width > 0 && size.height > 0) {
                bitmap = Bitmap.createBitmap(size.width, size.height, size.config);
            } else {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            }
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        return bitmap;
    }
}
