/*
 * Meets the Decoder contract with empty answers: both getBitmap forms and getDrawable return null,
 * decodeSize reports ImageSize.ZERO, and isVector is false. Callers therefore get nulls and a 0 x
 * 0 size instead of an exception. The @Keep annotations stop code shrinkers from removing or
 * renaming the class and its two constructors.
 */
package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;

import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.constant.DrawableState;

/**
 * The decoder of a source that can't be decoded: no bitmap, no drawable, size zero.
 */
@Keep
public class NullDecoder extends Decoder {

    @Keep
    public NullDecoder(Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    @Keep
    public NullDecoder(Resources resources, Uri uri) {
        super(resources, uri);
    }

    @Override
    public Bitmap getBitmap(int maxWidth, int maxHeight, boolean fitWanted, DrawableState drawableState) {
        return null;
    }

    @Override
    public Bitmap getBitmap(RectF desiredCrop, RectF boundaryCrop) {
        return null;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    /**
     * Callers that guard on the size see 0 x 0 and can skip decoding.
     */
    @Override
    protected ImageSize decodeSize() {
        return ImageSize.ZERO;
    }

    /**
     * Because of this, ImageSource.isStaticImage depends only on isStateful.
     */
    @Override
    public boolean isVector() {
        return false;
    }
}
