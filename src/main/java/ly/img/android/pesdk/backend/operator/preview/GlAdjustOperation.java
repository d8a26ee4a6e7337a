/*
 * Applies the color adjustment settings to the preview in one GL pass. initStates fetches the
 * ColorAdjustmentSettings, and initOperation creates the shader and a render texture of view size.
 * render binds that texture, feeds the input frame and the current exposure, gamma, shadow,
 * highlight and color matrix values to the shader, and draws a four-vertex triangle strip. When no
 * render is required, the output of the previous pass is returned again, so initStates and
 * initOperation must both have run before the first render.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.operator.export.ColorAdjustmentOperation;
import ly.img.android.pesdk.backend.colorfilter.AdjustmentProgram;
import ly.img.android.pesdk.backend.colorfilter.ColorMatrixProgram;

/**
 * GL implementation of the color adjustments.
 */
public class GlAdjustOperation extends GlOperation {
    private GlShader shaderProgram;
    private ColorMatrixProgram shaderSettings;
    private GlRenderTexture outputFrame;
    private ColorAdjustmentSettings colorSettings;
    /**
     * Passed to ColorAdjustmentOperation.applyAdjustments on every render, so one instance serves
     * all frames.
     */
    private ColorMatrix colorMatrix;

    /**
     * Instantiates a new adjust operation.
     */
    public GlAdjustOperation() {
        this.colorMatrix = new ColorMatrix();
    }

    @Override
    public GlTexture render(GlTexture inputFrame) {

        if (!isRenderRequired()) {
            return outputFrame;
        }

        // Resizes the target to the input frame before binding, so the pass draws at the input's
        // size rather than the view size given at creation.
        outputFrame.changeSize(inputFrame);
        outputFrame.bind();
        shaderProgram.enable(shaderSettings);
        ((AdjustmentProgram) shaderSettings).bindImage(inputFrame);
        shaderSettings.setExposure(colorSettings.getExposure());
        ((AdjustmentProgram) shaderSettings).setColorMatrix(colorSettings.getColorMatrix());
        shaderSettings.setGamma(colorSettings.getGamma());
        shaderSettings.setShadows(colorSettings.getShadow());
        shaderSettings.setHighlights(colorSettings.getHighlight());
        shaderSettings.applyColorMatrix(ColorAdjustmentOperation.applyAdjustments(colorSettings, colorMatrix));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shaderProgram.disable();
        outputFrame.unbind();

        endRenderTarget();
        return outputFrame;
    }

    @Override
    public void initStates(StateManager2 stateManager) {
        colorSettings = stateManager.getSettingsModel(ColorAdjustmentSettings.class);
    }

    @Override
    protected void initOperation() {
        shaderProgram = new GlShader(GlShader.DEFAULT_VERTEX_DATA, true);
        shaderSettings = new ColorMatrixProgram();
        outputFrame = new GlRenderTexture(viewWidth, viewHeight);
        outputFrame.setFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void release() {
        super.release();
    }
}
