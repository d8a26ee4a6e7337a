package ly.img.android.pesdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.ImageSize;

public class ImageBlender {
    private ImageSource overlaySource = null;
    private ImageSource baseSource = null;

    /**
     * Owned resource bitmap
     */
    private Bitmap result;

    /*Paint is stored here for later saving cost of allocation*/
    private Paint paint;

    public ImageBlender(ImageSource base, ImageSource overlay) {
        this.overlaySource = overlay;
        this.baseSource = base;

        paint = new Paint();
    }

    /**
     * This code is not safe against calling it from different threads at once!
     *
     * This will return you a result image from base image and a overlay image blend in with given color.
     *
     * The result image is a bitmap from the BitmapPool.
     *
     * @param color to change the overlay image
     * @return the result bitmap
     */
    public Bitmap blend(int color) {
        Bitmap overlay = overlaySource != null ? overlaySource.getBitmap() : null;
        Bitmap base = baseSource != null ? baseSource.getBitmap() : null;
        // The output size comes from the base, else from the overlay, else it is zero.
        ImageSize size =
                baseSource != null ? baseSource.getSize() : overlaySource != null ? overlaySource.getSize() : ImageSize.ZERO;


        // An empty size returns the shared EMPTY_BITMAP instead of a pool bitmap.
        if (!size.isEmpty()) {
            // Each call takes a new pool bitmap, and the reference to the previous result is
            // overwritten.
            result = BitmapPool.getInstance().obtain(
                    size.width, size.height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);

            if (base != null) {
                // The paint is shared, so the filter and alpha left over from the last overlay
                // draw must be reset.
                paint.setColorFilter(null);
                paint.setAlpha(255);
                canvas.drawBitmap(base, 0, 0, paint);
            }

            if (overlay != null) {
                // RGB channels are multiplied by the color's channels. Alpha is set separately
                // because this filter leaves alpha unchanged, so 0x80FF0000 keeps only red at
                // about half opacity.
                paint.setColorFilter(new LightingColorFilter(color, 1));
                paint.setAlpha(Color.alpha(color));

                // Both bitmaps are drawn unscaled at the origin, and any part beyond the output
                // size is cut off.
                canvas.drawBitmap(overlay, 0, 0, paint);
            }
        } else {
            result = BitmapLoader.EMPTY_BITMAP;
        }
        return result;
    }

}
