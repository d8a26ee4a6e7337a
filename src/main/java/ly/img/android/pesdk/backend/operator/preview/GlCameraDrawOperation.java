/*
 * Draws an input texture across the whole GL frame with a single quad. It draws either into the
 * given output render texture or, when useCanvas is false, into whatever target is currently
 * bound. renderPass rebuilds the interleaved vertex array on each call, hands it to the shader and
 * draws a four-vertex triangle strip. initOperation must have created the shader and the texture
 * program first.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.opengl.GLES20;

import ly.img.android.gl.input.GlInputTexture;
import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * A simple texture drawing operation for displaying a given texture in a GL frame filling it.
 */
public class GlCameraDrawOperation extends GlScreenOperation {

    private GlInputTexture textureShader;
    private GlShader shaderProgram;

    /**
     * Full-frame corner positions in strip order (left top, left bottom, right top, right bottom),
     * rewritten on every pass and then copied into textureCoords.
     */
    private float[] vertexCoords = new float[8];

    /**
     * The interleaved position and texture coordinates of the four vertices
     */
    private float[] textureCoords = new float[]{
            -1, 1, 0, 0, //left top
            -1, -1, 0, 1, //left bottom
            1, 1, 1, 0, //right top
            1, -1, 1, 1 //right bottom
    };

    /**
     * Instantiates a new camera draw operation.
     */
    public GlCameraDrawOperation() {
    }

    @Override
    public GlTexture renderPass(GlTexture inputFrame, boolean useCanvas, GlRenderTexture outputFrame) {

        if (useCanvas) {
            outputFrame.bind();
        }
        textureShader.setUseExternalTexture(inputFrame.isExternalTexture());

        vertexCoords[0] = -1;
        vertexCoords[1] = 1;
        vertexCoords[2] = -1;
        vertexCoords[3] = -1;
        vertexCoords[4] = 1;
        vertexCoords[5] = 1;
        vertexCoords[6] = 1;
        vertexCoords[7] = -1;


        // Each vertex spans four floats (x, y, u, v), so the positions go to offsets 0, 4, 8 and
        // 12 with their y in the next slot, and the texture coordinates stay untouched.
        textureCoords[0] = vertexCoords[0];
        textureCoords[1] = vertexCoords[1];
        textureCoords[4] = vertexCoords[2];
        textureCoords[5] = vertexCoords[3];
        textureCoords[8] = vertexCoords[4];
        textureCoords[9] = vertexCoords[5];
        textureCoords[12] = vertexCoords[6];
        textureCoords[13] = vertexCoords[7];

        shaderProgram.setVertexData(textureCoords);
        shaderProgram.enable(textureShader);

        textureShader.setTexture(inputFrame);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shaderProgram.disable();
        if (useCanvas) {
            outputFrame.unbind();
        } else {
            // Without a canvas nothing was drawn into outputFrame, so null is handed back to the
            // caller.
            outputFrame = null;
        }
        return outputFrame;
    }

    @Override
    public void initStates(StateManager2 stateModel) {
    }

    @Override
    protected void initOperation() {
        shaderProgram = new GlShader(textureCoords, false);
        textureShader = new GlInputTexture();
    }
}
