package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Canvas;
import android.graphics.Rect;

import ly.img.android.pesdk.backend.model.rect.TransformMatrix;

/**
 * A layer whose readiness can be checked and that renders onto an android Canvas, alongside
 * BitmapLayer.
 */
public interface CanvasLayer extends ReadyLayer {

    /**
     * Render to Canvas instance.
     *
     * @param canvas         the canvas to render to.
     * @param tmpDest        Rect that for the destination.
     * @param bitmapRegion   the {@link Rect} of the source region.
     * @param transformation the model-view-projection matrix
     */
    void renderCanvas(Canvas canvas, Rect tmpDest, Rect bitmapRegion, TransformMatrix transformation);
}
