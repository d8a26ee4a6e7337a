package ly.img.android.pesdk.backend.views;

import android.graphics.Canvas;

/**
 * Basic Interface for simple drawables.
 * To draw your Stuff on the same {@link Canvas}, that will
 * be drawn above the OpenGL {@link ly.img.android.pesdk.backend.views.EditorGlView},
 * you can let your {@link android.view.View} implement it.
 */
public interface CanvasDrawable {

    /**
     * Draws this element on the given canvas.
     *
     * @param canvas The incoming canvas that should be used for drawing.
     */
    void draw(Canvas canvas);
}
