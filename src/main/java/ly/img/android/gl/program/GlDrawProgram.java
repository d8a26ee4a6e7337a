package ly.img.android.gl.program;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ly.img.android.gl.shader.GlShader;
import ly.img.android.opengl.shader.GlProgram;

/**
 * A quad with a second set of texture coordinates, a_sourceCoord: where each corner lies on the
 * source image that the quad is drawn over.
 */
public class GlDrawProgram extends GlShader {
    private final float[] sourceCoords = new float[8];
    private final FloatBuffer sourceBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private int sourceCoordLocation = -1;

    public GlDrawProgram(float[] data, boolean isStatic) {
        super(data, isStatic);
    }

    /**
     * @param vertices     the corners in vertex space
     * @param texCoords    the texture coordinates of the corners
     * @param sourceCoords the corners in texture space of the source image
     */
    public void setCoordinates(float[] vertices, float[] texCoords, float[] sourceCoords) {
        setShape(vertices, texCoords);
        System.arraycopy(sourceCoords, 0, this.sourceCoords, 0, this.sourceCoords.length);
    }

    @Override
    public void enable(GlProgram program) {
        super.enable(program);
        sourceCoordLocation = program.getAttribute("a_sourceCoord");
        if (sourceCoordLocation >= 0) {
            sourceBuffer.position(0);
            sourceBuffer.put(sourceCoords).position(0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glEnableVertexAttribArray(sourceCoordLocation);
            GLES20.glVertexAttribPointer(sourceCoordLocation, 2, GLES20.GL_FLOAT, false, 0, sourceBuffer);
        }
    }

    @Override
    public void disable() {
        if (sourceCoordLocation >= 0) {
            GLES20.glDisableVertexAttribArray(sourceCoordLocation);
        }
        super.disable();
    }
}
