package ly.img.android.gl.program;

import android.graphics.RectF;
import android.opengl.GLES20;

/**
 * Limits drawing on the current render target to a rectangle (in pixels, origin top left) while
 * bound.
 */
public class GlFrameBuffer {
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Clears the current render target with the given color.
     */
    public static void setClearColor(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * @param rect         the drawing area in pixels of the target
     * @param targetWidth  the width of the target
     * @param targetHeight the height of the target
     */
    public GlFrameBuffer prepare(RectF rect, int targetWidth, int targetHeight) {
        x = Math.max(0, Math.round(rect.left));
        // GL rows count from the bottom.
        y = Math.max(0, Math.round(targetHeight - rect.bottom));
        width = Math.min(targetWidth, Math.round(rect.right)) - x;
        height = Math.min(targetHeight, Math.round(targetHeight - rect.top)) - y;
        return this;
    }

    public void bind() {
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, y, Math.max(width, 0), Math.max(height, 0));
    }

    public void unbind() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }
}
