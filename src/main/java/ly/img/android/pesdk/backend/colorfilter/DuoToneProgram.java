/*
 * Wraps the default vertex shader and duo-tone fragment shader with setters for intensity, a dark
 * and a light four-float color, and the image texture. Each setter fetches its uniform location
 * the first time, caches it in a field starting at -1, and writes into the currently used program.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.filter.ShaderIds;

abstract class DuoToneProgram extends GlProgram {
    /**
     * -1 marks a location not yet fetched; if the shader lacks the uniform, GL returns -1 again,
     * so the lookup repeats each call and the upload is ignored.
     */
    private int imageLocation = -1;
    private int darkLocation = -1;
    private int intensityLocation = -1;
    private int lightLocation = -1;


    public DuoToneProgram() {
        super(
                new GlVertexShader(ShaderIds.Shaders.vertex_shader_default),
                new GlFragmentShader(ShaderIds.Shaders.fragment_shader_duo_tone)
        );
    }

    public void setIntensity(float value) {
        if (intensityLocation == -1) {
            intensityLocation = getUniform("u_intensity");
        }
        GLES20.glUniform1f(intensityLocation, value);
    }

    public void setDark(float value0, float value1, float value2, float value3) {
        if (darkLocation == -1) {
            darkLocation = getUniform("u_dark");
        }
        GLES20.glUniform4f(darkLocation, value0, value1, value2, value3);
    }

    public void bindImage(GlTexture textureHandler) {
        if (imageLocation == -1) {
            imageLocation = getUniform("u_image");
        }
        textureHandler.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setLight(float value0, float value1, float value2, float value3) {
        if (lightLocation == -1) {
            lightLocation = getUniform("u_light");
        }
        GLES20.glUniform4f(lightLocation, value0, value1, value2, value3);
    }
}
