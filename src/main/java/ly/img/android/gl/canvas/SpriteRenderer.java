package ly.img.android.gl.canvas;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;

import ly.img.android.gl.shader.GlShader;
import ly.img.android.opengl.shader.GlProgram;

/**
 * Draws one sprite: a rectangle, placed in the view by a matrix, with a program.
 */
public class SpriteRenderer {
    private final GlShader shape = new GlShader(false);
    private final float[] vertices = new float[8];
    private final float[] texCoords = new float[8];

    /**
     * Places the rectangle (moved by the matrix, if one is given) on a view of the given size;
     * the texture covers it.
     */
    public void setShape(RectF rect, Matrix matrix, int viewWidth, int viewHeight) {
        corners(rect, matrix, vertices);
        GlShader.toVertexSpace(vertices, viewWidth, viewHeight);
        shape.setShape(vertices, GlShader.DEFAULT_TEX_COORDS);
    }

    /**
     * Gives the texture the frame textureRect: the texture coordinates of the rectangle (moved
     * by the matrix, if one is given) are its corners relative to that frame.
     */
    public void setTextureRect(RectF rect, Matrix matrix, RectF textureRect) {
        corners(rect, matrix, texCoords);
        for (int i = 0; i < texCoords.length; i += 2) {
            texCoords[i] = (texCoords[i] - textureRect.left) / textureRect.width();
            texCoords[i + 1] = (texCoords[i + 1] - textureRect.top) / textureRect.height();
        }
        shape.setTexCoords(texCoords);
    }

    /**
     * Makes the program current for the sprite; set its uniforms, then {@link #draw()}.
     */
    public void enableProgram(GlProgram program) {
        shape.enable(program);
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void disable() {
        shape.disable();
    }

    private static void corners(RectF rect, Matrix matrix, float[] points) {
        points[0] = rect.left;
        points[1] = rect.top;
        points[2] = rect.left;
        points[3] = rect.bottom;
        points[4] = rect.right;
        points[5] = rect.top;
        points[6] = rect.right;
        points[7] = rect.bottom;
        if (matrix != null) {
            matrix.mapPoints(points);
        }
    }
}
