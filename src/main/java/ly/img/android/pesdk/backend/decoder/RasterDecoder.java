package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.constant.DrawableState;
import ly.img.android.pesdk.backend.model.rect.MultiRect;

/**
 * A decoder of pixel images. Smaller sizes are decoded by a power-of-two sample size, so the
 * bitmap is at least as large as asked for (unless the image itself is smaller).
 */
public abstract class RasterDecoder extends Decoder {

    public RasterDecoder(Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    public RasterDecoder(Resources resources, Uri uri) {
        super(resources, uri);
    }

    /**
     * Decodes the part visibleRect (in image pixels; null for the whole image), sampled down by
     * sampleSize. Null if the image can't be decoded.
     */
    public abstract Bitmap decodeAsBitmap(MultiRect visibleRect, int sampleSize);

    /**
     * The largest power of two that keeps the image at scale or larger.
     */
    protected static int sampleSizeFor(double scale) {
        int sampleSize = 1;
        while (sampleSize * 2 * scale <= 1) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * The whole image, sampled down towards maxWidth x maxHeight: fitting inside it if fitWanted,
     * else covering it.
     */
    @Override
    public Bitmap getBitmap(int maxWidth, int maxHeight, boolean fitWanted, DrawableState drawableState) {
        ImageSize size = getSize();
        if (size.width <= 0 || size.height <= 0) {
            return null;
        }
        double scaleX = maxWidth / (double) size.width;
        double scaleY = maxHeight / (double) size.height;
        return decodeAsBitmap(null, sampleSizeFor(fitWanted ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY)));
    }

    /**
     * The part desiredCrop of the image laid out over boundaryCrop.
     */
    @Override
    public Bitmap getBitmap(RectF desiredCrop, RectF boundaryCrop) {
        ImageSize size = getSize();
        if (size.width <= 0 || size.height <= 0 || boundaryCrop.width() <= 0) {
            return null;
        }
        double scale = boundaryCrop.width() / size.width;
        MultiRect visibleRect = MultiRect.obtainFrom(desiredCrop);
        if (!visibleRect.intersect(boundaryCrop)) {
            visibleRect.recycle();
            return null;
        }
        visibleRect.offset(-boundaryCrop.left, -boundaryCrop.top);
        visibleRect.scaleSize((float) (1 / scale));
        Bitmap bitmap = decodeAsBitmap(visibleRect, sampleSizeFor(scale));
        visibleRect.recycle();
        return bitmap;
    }

    @Override
    public boolean isVector() {
        return false;
    }
}
