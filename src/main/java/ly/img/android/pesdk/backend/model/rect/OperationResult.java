/*
 * Holds at most one bitmap. recycle frees it and clears the field, so a second call does nothing.
 */
package ly.img.android.pesdk.backend.model.rect;

import android.graphics.Bitmap;

/**
 * What an export operation gives back: the rendered bitmap.
 */
public class OperationResult {
    private Bitmap bitmap = null;

    public OperationResult getResult() {
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The previous bitmap is replaced without being recycled.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
