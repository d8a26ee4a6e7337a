/*
 * Applies the selected filter to the preview: a lookup-table filter, a vignette or a duo-tone
 * gradient, each with its own shader program, drawn as one triangle strip into a render texture of
 * view size. render compares the filter from FilterSettings with the one used last, switches on a
 * change, then runs the branch for the filter's type. Any other filter type clears currentFilter,
 * so the input frame passes through. initStates and initOperation must have run first, because
 * render uses the settings, shaders and textures they create.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Color;
import android.opengl.GLES20;

import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.filter.DuoToneFilter;
import ly.img.android.pesdk.backend.filter.LutColorFilter;
import ly.img.android.pesdk.backend.filter.VignetteFilter;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.colorfilter.Lut3DProgram;
import ly.img.android.pesdk.backend.colorfilter.SaturationShader;
import ly.img.android.pesdk.backend.colorfilter.VignetteShader;
import ly.img.android.pesdk.util.MathUtils;

/**
 * GL implementation of the filter and filter intensity operation
 *
 */
public class GlFilterOperation extends GlOperation {
    private GlShader shaderProgram;
    private Lut3DProgram filterShader;
    private VignetteShader lutShader;
    private SaturationShader gradientShader;

    private GlRenderTexture outputFrame;
    /**
     * Holds the lookup-table bitmap of the current LutColorFilter and is only refilled when the
     * filter changes.
     */
    private GlTexture inputTexture;
    private FilterSettings filterSettings;
    /**
     * Filter last switched to, or null when the selected filter is none of the three handled
     * types.
     */
    private BaseFilter currentFilter;

    /**
     * Instantiates a new filter operation.
     */
    public GlFilterOperation() {
        currentFilter = null;
    }

    @Override
    public GlTexture render(GlTexture inputFrame) {
        BaseFilter newFilter = filterSettings.getFilter();
        // While currentFilter is null, this check runs on every frame, so an unhandled filter is
        // looked at again each time but stays a pass-through.
        if (currentFilter == null || !currentFilter.equals(newFilter)) {
            if (newFilter instanceof LutColorFilter) {
                currentFilter = newFilter;
                inputTexture.setBitmap(((LutColorFilter) newFilter).getSourceBitmap());
                release();
            } else if (newFilter instanceof VignetteFilter || newFilter instanceof DuoToneFilter) {
                currentFilter = newFilter;
                release();
            } else {
                currentFilter = null;
            }
        }

        if (!isRenderRequired()) {
            // Nothing needs drawing: the last output stands if a filter is active, otherwise the
            // input goes through.
            return currentFilter != null ? outputFrame : inputFrame;
        }

        outputFrame.changeSize(inputFrame);

        if (currentFilter instanceof LutColorFilter) {
            LutColorFilter lutColorFilter = (LutColorFilter) currentFilter;

            outputFrame.bind();
            filterShader.setUseExternalTexture(inputFrame.isExternalTexture());
            shaderProgram.enable(filterShader);

            // Texture size and tile grid tell the shader how the lookup bitmap is laid out:
            // dimensionY sets the vertical tile count and dimensionX the horizontal one.
            filterShader.setTexRes(lutColorFilter.getTextureSize());
            filterShader.setVTileCount(lutColorFilter.getDimensionY());
            filterShader.setHTileCount(lutColorFilter.getDimensionX());

            filterShader.setIntensity(filterSettings.getIntensity());
            filterShader.bindImage(inputFrame);
            filterShader.bindLutTexture(inputTexture);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            shaderProgram.disable();
            outputFrame.unbind();

        } else if (currentFilter instanceof VignetteFilter) {
            outputFrame.bind();
            shaderProgram.enable(lutShader);

            // Vignette step of one sixtieth of the shorter view side, for example 18 for a 1080 by
            // 1920 view.
            lutShader.setDelta(Math.min(viewWidth, viewHeight) / 60);
            lutShader.setWidth(viewWidth);
            lutShader.setHeight(viewHeight);
            lutShader.bindImage(inputFrame);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            shaderProgram.disable();
            outputFrame.unbind();
        } else if (currentFilter instanceof DuoToneFilter) {
            DuoToneFilter duoToneFilter = (DuoToneFilter) currentFilter;
            int firstColor = duoToneFilter.getFirstColor();
            int secondColor = duoToneFilter.getSecondColor();

            outputFrame.bind();
            gradientShader.setUseExternalTexture(inputFrame.isExternalTexture());
            shaderProgram.enable(gradientShader);

            // The stored intensity range 0..1 becomes -1..1; for example, 0.75 gives 0.5 and 0.5
            // gives 0.
            float intensity = MathUtils.mapRange(filterSettings.getIntensity(), 0f, 1f, -1f, 1f);

            gradientShader.setIntensity(intensity);
            // Components are scaled to 0..1 and passed in red, green, blue, alpha order.
            gradientShader.setDark(
                    Color.red(firstColor)/255f,
                    Color.green(firstColor)/255f,
                    Color.blue(firstColor)/255f,
                    Color.alpha(firstColor)/255f
            );

            // setDark takes the first color and setLight the second; for example, a red component
            // of 51 is passed as 0.2.
            gradientShader.setLight(
                    Color.red(secondColor)/255f,
                    Color.green(secondColor)/255f,
                    Color.blue(secondColor)/255f,
                    Color.alpha(secondColor)/255f
            );


            gradientShader.bindImage(inputFrame);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            shaderProgram.disable();
            outputFrame.unbind();
        }
        endRenderTarget();
        // Unhandled filters return the input, so the output texture is shown only while a handled
        // filter is active.
        return currentFilter != null ? outputFrame : inputFrame;
    }

    @Override
    public void initStates(StateManager2 stateManager) {
        filterSettings = stateManager.getSettingsModel(FilterSettings.class);
    }

    @Override
    protected void initOperation() {
        shaderProgram = new GlShader(GlShader.DEFAULT_VERTEX_DATA, true);

        filterShader = new Lut3DProgram();
        lutShader = new VignetteShader();
        gradientShader = new SaturationShader();
        inputTexture = new GlTexture();
        inputTexture.setFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);

        outputFrame = new GlRenderTexture(viewWidth, viewHeight);
        outputFrame.setFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void release() {
        super.release();
    }
}
