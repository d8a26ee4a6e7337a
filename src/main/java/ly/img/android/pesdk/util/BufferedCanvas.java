package ly.img.android.pesdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BufferedCanvas extends Canvas {

    public final int width;
    public final int height;
    private final Lock lock;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap currentBitmap;
    private Bitmap.Config config;

    /**
     * Canvas that switches between two bitmaps on drawing and swapping.
     * One bitmap stays free for reading while the other one is drawn to.
     *
     * For using:
     * First call <code>lockForDrawing()</code>, which acquires the lock and lets
     * you draw to this canvas.
     * When drawing is finished, <code>unlockAndSwap()</code> will release the lock.
     *
     * @param width of the images
     * @param height of the images
     * @param config for the images
     */
    public BufferedCanvas(int width, int height, Bitmap.Config config) {
        super();
        this.lock = new ReentrantLock();
        // Sizes below 1 are raised to 1, so a 0x0 request still gets 1x1 buffers, and
        // matchesSize(0, 0) then returns false.
        this.width = Math.max(width,1);
        this.height = Math.max(height,1);
        this.config = config;

        firstBitmap = BitmapPool.getInstance().obtain(this.width, this.height, this.config);
        // secondBitmap is still null here, so the second buffer is only taken from the pool by the
        // first lockForDrawing().
        currentBitmap = secondBitmap;
        setBitmap(firstBitmap);
    }

    /**
     * Acquires the lock, switches the canvas to the drawing bitmap and clears it.
     */
    public void lockForDrawing() {
        // If the wait is interrupted, it falls back to an uninterruptible lock, so this method
        // always returns holding the lock.
        try {
            lock.lockInterruptibly();
        } catch (InterruptedException e) {
            lock.lock();
        }
        secondBitmap = secondBitmap == null ?
                BitmapPool.getInstance().obtain(width, height, config) : secondBitmap;
        setBitmap(currentBitmap);
        clearCanvas();
    }

    /**
     * @return true if this instance can be used for new image sizes
     * @param width width
     * @param height height
     */
    public boolean matchesSize(int width, int height) {
        return this.width == width && this.height == height;
    }

    /**
     * Releases the lock acquired by <code>lockForDrawing()</code>.
     * <code>unlockAndSwap()</code> will swap between canvas buffers so the former drawing canvas
     * is now returned by <code>getBackBitmap()</code> for readers.
     */
    public void unlockAndSwap() {
        // Flips the drawing target while the lock is still held, so getBackBitmap() turns to the
        // other buffer.
        currentBitmap = currentBitmap == secondBitmap? firstBitmap:secondBitmap;
        lock.unlock();
    }

    /**
     * @return the bitmap hold by the buffer that will not change when drawing.
     * WARNING: Don't alter that bitmap!
     */
    public Bitmap getBackBitmap() {
        return currentBitmap == secondBitmap? firstBitmap:secondBitmap;
    }

    public BufferedCanvas clearCanvas() {
        // CLEAR ignores the color and makes every pixel fully transparent.
        drawColor(0, PorterDuff.Mode.CLEAR);
        return this;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Null, recycled or immutable bitmaps are ignored and the canvas keeps its previous
        // bitmap, because Canvas rejects an immutable one.
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return;
        }
        super.setBitmap(bitmap);
    }
}
