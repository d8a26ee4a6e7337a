package ly.img.android.gl.program;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;

import ly.img.android.gl.shader.GlShader;

/**
 * A quad placed on a rectangle of the view, which a matrix may move, scale and rotate.
 */
public class GlBlendPass extends GlShader {
    private final float[] vertices = new float[8];
    private final float[] texCoords;

    public GlBlendPass(boolean isStatic) {
        this(DEFAULT_TEX_COORDS, isStatic);
    }

    public GlBlendPass(float[] texCoords, boolean isStatic) {
        super(texCoords, isStatic);
        this.texCoords = texCoords;
    }

    /**
     * @param rect   the rectangle in view pixels
     * @param matrix the transformation of the rectangle, or null for none
     */
    public GlBlendPass prepare(RectF rect, Matrix matrix, int viewWidth, int viewHeight) {
        vertices[0] = rect.left;
        vertices[1] = rect.top;
        vertices[2] = rect.left;
        vertices[3] = rect.bottom;
        vertices[4] = rect.right;
        vertices[5] = rect.top;
        vertices[6] = rect.right;
        vertices[7] = rect.bottom;
        if (matrix != null) {
            matrix.mapPoints(vertices);
        }
        toVertexSpace(vertices, viewWidth, viewHeight);
        setShape(vertices, texCoords);
        return this;
    }

    /**
     * Draws the quad with the enabled program.
     */
    public void apply() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
