/*
 * Keeps point coordinates in a reusable native-order float buffer, uploads them to a GL array
 * buffer on finish(), and draws them as GL_POINTS. Calls must run in order: setPoints, finish,
 * then draw. draw() needs the program set first.
 */
package ly.img.android.gl.canvas;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.pesdk.util.FloatPointList;

/**
 * Draws a list of points (in vertex space) as point sprites with a program that reads them as
 * a_position. Set the points and the program, finish() to upload, then draw().
 */
public class MeshBuilder {
    /**
     * Starts with zero capacity, so the first setPoints always allocates.
     */
    private FloatBuffer buffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private int floatCount = 0;
    private int bufferHandle = 0;
    private GlProgram program;

    public void setPoints(FloatPointList points) {
        floatCount = points.getFloatCount();
        // The buffer only grows: 10 floats and then 6 reuse the 10-float buffer, and floatCount
        // limits what is uploaded.
        if (buffer.capacity() < floatCount) {
            buffer = ByteBuffer.allocateDirect(floatCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        buffer.clear();
        // Rewinds to 0 so glBufferData reads from the first point.
        buffer.put(points.getData(), 0, floatCount).position(0);
    }

    public void setProgram(GlProgram program) {
        this.program = program;
    }

    /**
     * Uploads the points.
     */
    public void finish() {
        // The GL buffer is created once, on the first finish(), and reused for later uploads.
        if (bufferHandle == 0) {
            int[] handles = new int[1];
            GLES20.glGenBuffers(1, handles, 0);
            bufferHandle = handles[0];
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
        // Size in bytes is four per float, so 6 floats upload 24 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatCount * 4, buffer, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void draw() {
        program.use();
        int positionLocation = program.getAttribute("a_position");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        // Two floats per point, so 6 floats draw 3 points.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, floatCount / 2);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
