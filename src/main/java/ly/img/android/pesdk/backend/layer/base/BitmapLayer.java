package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Bitmap;
import android.graphics.Rect;

import ly.img.android.pesdk.backend.model.rect.TransformMatrix;

/**
 * This Layer has an additional method to render into a Bitmap
 * within a region and with a transformation matrix.
 */
public interface BitmapLayer extends ReadyLayer {

    /**
     * Renders the layer for the given bitmap.
     *
     * @param input        the input bitmap.
     * @param region       the region that will be used.
     * @param tmpDest      the Rectangle that will be used.
     * @param transformation the model-view-projection matrix
     * @return the resulting bitmap.
     */
    Bitmap renderBitmap(Bitmap input, Rect region, Rect tmpDest, TransformMatrix transformation);
}
