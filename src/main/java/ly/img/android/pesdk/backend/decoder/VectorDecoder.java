package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.constant.DrawableState;

/**
 * A decoder of drawings, which draws them at the size asked for.
 */
public abstract class VectorDecoder extends Decoder {

    public VectorDecoder(Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    public VectorDecoder(Resources resources, Uri uri) {
        super(resources, uri);
    }

    /**
     * Draws the image at width x height; of that, only the part visibleRect, if not null.
     */
    protected abstract Bitmap decodeAsBitmap(int width, int height, RectF visibleRect, DrawableState drawableState);

    /**
     * The image at its own ratio, fitting inside maxWidth x maxHeight if fitWanted, else covering it.
     */
    @Override
    public Bitmap getBitmap(int maxWidth, int maxHeight, boolean fitWanted, DrawableState drawableState) {
        ImageSize size = getSize();
        if (size.width <= 0 || size.height <= 0) {
            return decodeAsBitmap(maxWidth, maxHeight, null, drawableState);
        }
        double scaleX = maxWidth / (double) size.width;
        double scaleY = maxHeight / (double) size.height;
        double scale = fitWanted ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        return decodeAsBitmap(Math.max(1, (int) Math.round(size.width * scale)),
            Math.max(1, (int) Math.round(size.height * scale)), null, drawableState);
    }

    /**
     * The part desiredCrop of the image drawn over boundaryCrop.
     */
    @Override
    public Bitmap getBitmap(RectF desiredCrop, RectF boundaryCrop) {
        RectF visibleRect = new RectF(desiredCrop);
        if (!visibleRect.intersect(boundaryCrop)) {
            return null;
        }
        visibleRect.offset(-boundaryCrop.left, -boundaryCrop.top);
        return decodeAsBitmap(Math.round(boundaryCrop.width()), Math.round(boundaryCrop.height()), visibleRect, null);
    }

    @Override
    public boolean isVector() {
        return true;
    }
}
