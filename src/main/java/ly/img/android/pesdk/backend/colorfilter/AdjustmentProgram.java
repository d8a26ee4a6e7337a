/*
 * Wraps the adjustment shader pair and exposes one setter per fragment-shader uniform, each
 * looking up its uniform location on first use and then uploading the value with a GLES20 call.
 * Every setter writes to whichever program is currently in use, so this program must be bound
 * before the setters run, and they must run before the draw that should see them. The location
 * fields are the shared cache state, with -1 meaning not yet looked up.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.adjustment.AdjustmentShaderIds;

/**
 * Draw OpenGL textures with a color matrix adjustments
 *
 * @see ColorMatrixProgram
 */
public abstract class AdjustmentProgram extends GlProgram {
    /**
     * Each location starts at -1; GL also returns -1 for a name the linked shader does not expose,
     * in which case the lookup repeats on every call and GL silently ignores the upload.
     */
    private int shadowsLocation = -1;
    private int colorMatrixLocation = -1;
    private int blacksLocation = -1;
    private int highlightsLocation = -1;
    private int temperatureLocation = -1;
    private int gammaLocation = -1;
    private int colorOffsetLocation = -1;
    private int imageLocation = -1;
    private int whitesLocation = -1;
    private int exposureLocation = -1;


    /**
     * Passes the default vertex shader and the adjustment fragment shader to GlProgram.
     */
    public AdjustmentProgram() {
        super(
                new GlVertexShader(AdjustmentShaderIds.Shaders.vertex_shader_default),
                new GlFragmentShader(AdjustmentShaderIds.Shaders.fragment_shader_adjust)
        );
    }

    public void setWhites(float value) {
        if (whitesLocation == -1) {
            whitesLocation = getUniform("u_whites");
        }
        GLES20.glUniform1f(whitesLocation, value);
    }

    public void setColorOffset(float value0, float value1, float value2, float value3) {
        if (colorOffsetLocation == -1) {
            colorOffsetLocation = getUniform("u_colorOffset");
        }
        GLES20.glUniform4f(colorOffsetLocation, value0, value1, value2, value3);
    }

    public void bindImage(GlTexture textureHandler) {
        if (imageLocation == -1) {
            imageLocation = getUniform("u_image");
        }
        // The image is always attached on texture unit GL_TEXTURE0.
        textureHandler.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setColorMatrix(float[] matrix) {
        if (colorMatrixLocation == -1) {
            colorMatrixLocation = getUniform("u_colorMatrix");
        }
        // Uploads one 4x4 matrix read column-major from index 0 without transposing, so the array
        // needs at least 16 floats.
        GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, matrix, 0);
    }

    public void setGamma(float value) {
        if (gammaLocation == -1) {
            gammaLocation = getUniform("u_gamma");
        }
        GLES20.glUniform1f(gammaLocation, value);
    }

    public void setTemperature(float value) {
        if (temperatureLocation == -1) {
            temperatureLocation = getUniform("u_temperature");
        }
        GLES20.glUniform1f(temperatureLocation, value);
    }

    public void setHighlights(float value) {
        if (highlightsLocation == -1) {
            highlightsLocation = getUniform("u_highlights");
        }
        GLES20.glUniform1f(highlightsLocation, value);
    }

    public void setBlacks(float value) {
        if (blacksLocation == -1) {
            blacksLocation = getUniform("u_blacks");
        }
        GLES20.glUniform1f(blacksLocation, value);
    }

    public void setExposure(float value) {
        if (exposureLocation == -1) {
            exposureLocation = getUniform("u_exposure");
        }
        GLES20.glUniform1f(exposureLocation, value);
    }

    public void setShadows(float value) {
        if (shadowsLocation == -1) {
            shadowsLocation = getUniform("u_shadows");
        }
        GLES20.glUniform1f(shadowsLocation, value);
    }
}
