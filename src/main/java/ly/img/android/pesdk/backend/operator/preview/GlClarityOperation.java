/*
 * Applies the clarity adjustment in one GL pass when the clarity value is non-zero, and otherwise
 * hands the input frame through unchanged. initStates fetches ColorAdjustmentSettings, and
 * initOperation creates the shader and a render texture of view size. render fills a color matrix
 * from the clarity value and draws the input into that texture.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.colorfilter.ClarityProgram;
import ly.img.android.pesdk.backend.colorfilter.ColorMatrixFilter;
import ly.img.android.pesdk.util.ColorUtils;

/**
 * GL implementation of the clarity adjustment
 */
public class GlClarityOperation extends GlOperation {
    private GlShader shaderProgram;
    private ColorMatrixFilter clarityShader;
    private GlRenderTexture outputFrame;
    private ColorAdjustmentSettings colorSettings;
    /**
     * Rebuilt on every drawn frame; its contents only matter between reset and applyColorMatrix.
     */
    private ColorMatrix colorMatrix;

    /**
     * Instantiates a new clarity operation.
     */
    public GlClarityOperation() {
        this.colorMatrix = new ColorMatrix();
    }

    @Override
    public GlTexture render(GlTexture inputFrame) {

        // Zero clarity skips the pass entirely and returns the input, not the last output.
        if (colorSettings.getClarity() != 0) {
            if (!isRenderRequired()) {
                return outputFrame;
            }

            outputFrame.changeSize(inputFrame);
            outputFrame.bind();
            shaderProgram.enable(clarityShader);

            float value = colorSettings.getClarity();
            // Reset first, because postConcat would otherwise build on the previous frame's
            // matrix. For example, clarity 0.5 gives saturation -0.15 followed by contrast 0.05.
            colorMatrix.reset();
            colorMatrix.postConcat(ColorUtils.createSaturationMatrix(value * -0.3f));

            colorMatrix.postConcat(ColorUtils.createContrastMatrix(value * 0.1f));


            ((ClarityProgram) clarityShader).bindImage(inputFrame);
            // Size of one pixel in texture coordinates, for example 1/1080 horizontally for a view
            // 1080 wide.
            clarityShader.setPixelDimension(1f / viewWidth, 1f / viewHeight);

            ((ClarityProgram) clarityShader).setClarity(value);
            clarityShader.applyColorMatrix(colorMatrix);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            shaderProgram.disable();
            outputFrame.unbind();

            endRenderTarget();
            return outputFrame;
        }

        return inputFrame;
    }

    @Override
    public void initStates(StateManager2 stateManager) {
        colorSettings = stateManager.getSettingsModel(ColorAdjustmentSettings.class);
    }

    @Override
    protected void initOperation() {
        shaderProgram = new GlShader(GlShader.DEFAULT_VERTEX_DATA, true);
        clarityShader = new ColorMatrixFilter();
        outputFrame = new GlRenderTexture(viewWidth, viewHeight);
        outputFrame.setFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void release() {
        super.release();
    }


}
