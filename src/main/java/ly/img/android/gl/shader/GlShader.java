package ly.img.android.gl.shader;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ly.img.android.opengl.shader.GlProgram;

/**
 * The four corners of a quad, drawn as a triangle strip, each with a position in vertex space
 * (-1..1, y up) and a texture coordinate (0..1, y down), kept in one vertex buffer. enable() makes
 * a program current and feeds it the corners as a_position and a_texCoord.
 * A static shape is uploaded for drawing many times, the others for drawing once.
 */
public class GlShader {
    /**
     * Strip order: left top, left bottom, right top, right bottom; x, y, u, v each.
     */
    public static final float[] DEFAULT_VERTEX_DATA = new float[]{
            -1, 1, 0, 0,
            -1, -1, 0, 1,
            1, 1, 1, 0,
            1, -1, 1, 1
    };
    public static final float[] DEFAULT_TEX_COORDS = new float[]{0, 0, 0, 1, 1, 0, 1, 1};
    public static final float[] ROTATE_90_TEX_COORDS = new float[]{0, 1, 1, 1, 0, 0, 1, 0};
    public static final float[] ROTATE_180_TEX_COORDS = new float[]{1, 1, 1, 0, 0, 1, 0, 0};
    public static final float[] ROTATE_270_TEX_COORDS = new float[]{1, 0, 0, 0, 1, 1, 0, 1};
    private static final float[] DEFAULT_VERTICES = new float[]{-1, 1, -1, -1, 1, 1, 1, -1};

    private static final int STRIDE = 4 * 4;

    private final float[] vertexData = new float[16];
    private final FloatBuffer buffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final int usage;
    private int bufferHandle = 0;
    private boolean dataChanged = true;
    private int positionLocation = -1;
    private int texCoordLocation = -1;

    public GlShader(boolean isStatic) {
        this(DEFAULT_VERTEX_DATA, isStatic);
    }

    /**
     * @param data 16 floats of interleaved corners, or 8 texture coordinates for the full quad.
     */
    public GlShader(float[] data, boolean isStatic) {
        usage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        if (data.length == vertexData.length) {
            setVertexData(data);
        } else {
            setShape(DEFAULT_VERTICES, data);
        }
    }

    public GlShader(float[] vertices, float[] texCoords, boolean isStatic) {
        usage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        setShape(vertices, texCoords);
    }

    public void setShape(float[] vertices, float[] texCoords) {
        for (int i = 0; i < 4; i++) {
            vertexData[i * 4] = vertices[i * 2];
            vertexData[i * 4 + 1] = vertices[i * 2 + 1];
            vertexData[i * 4 + 2] = texCoords[i * 2];
            vertexData[i * 4 + 3] = texCoords[i * 2 + 1];
        }
        dataChanged = true;
    }

    public void setVertexData(float[] data) {
        System.arraycopy(data, 0, vertexData, 0, vertexData.length);
        dataChanged = true;
    }

    public void setTexCoords(float[] texCoords) {
        for (int i = 0; i < 4; i++) {
            vertexData[i * 4 + 2] = texCoords[i * 2];
            vertexData[i * 4 + 3] = texCoords[i * 2 + 1];
        }
        dataChanged = true;
    }

    /**
     * Makes the program current and binds the corners to it; draw with
     * glDrawArrays(GL_TRIANGLE_STRIP, 0, 4), then call {@link #disable()}.
     */
    public void enable(GlProgram program) {
        program.use();
        if (bufferHandle == 0) {
            int[] handles = new int[1];
            GLES20.glGenBuffers(1, handles, 0);
            bufferHandle = handles[0];
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
        if (dataChanged) {
            buffer.position(0);
            buffer.put(vertexData).position(0);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * 4, buffer, usage);
            dataChanged = false;
        }
        positionLocation = program.getAttribute("a_position");
        texCoordLocation = program.getAttribute("a_texCoord");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, STRIDE, 0);
        if (texCoordLocation >= 0) {
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, STRIDE, 2 * 4);
        }
    }

    public void disable() {
        GLES20.glDisableVertexAttribArray(positionLocation);
        if (texCoordLocation >= 0) {
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Maps points from pixels (origin top left) into vertex space, in place.
     */
    public static void toVertexSpace(float[] points, float width, float height) {
        for (int i = 0; i < points.length; i += 2) {
            points[i] = points[i] / width * 2f - 1f;
            points[i + 1] = 1f - points[i + 1] / height * 2f;
        }
    }

    /**
     * Maps points from pixels into texture space (0..1), in place.
     */
    public static void toTextureSpace(float[] points, float width, float height) {
        for (int i = 0; i < points.length; i += 2) {
            points[i] = points[i] / width;
            points[i + 1] = points[i + 1] / height;
        }
    }
}
