/*
 * Wraps the default vertex shader and gaussian blur fragment shader with setters for blur radius,
 * texture size, a two-float delta, and the image texture. Each setter looks up its uniform
 * location once, caching it in a field that starts at -1, and uploads to the currently used
 * program.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.focus.FocusResources;

/**
 * Draw OpenGL textures with a gaussian blur filter
 */
abstract class GaussianBlurProgram extends GlProgram {
    private int blurRadiusLocation = -1;
    private int imageLocation = -1;
    private int texSizeLocation = -1;
    private int deltaLocation = -1;


    public GaussianBlurProgram() {
        super(
                new GlVertexShader(FocusResources.ShaderIds.vertex_shader_default),
                new GlFragmentShader(FocusResources.ShaderIds.fragment_shader_gaussian_blur)
        );
    }

    public void setBlurRadius(float value) {
        if (blurRadiusLocation == -1) {
            blurRadiusLocation = getUniform("u_blurRadius");
        }
        GLES20.glUniform1f(blurRadiusLocation, value);
    }

    public void setTexSize(float value0, float value1) {
        if (texSizeLocation == -1) {
            texSizeLocation = getUniform("u_texSize");
        }
        // value0 fills the x component of u_texSize and value1 the y component.
        GLES20.glUniform2f(texSizeLocation, value0, value1);
    }

    public void bindImage(GlTexture textureHandler) {
        if (imageLocation == -1) {
            imageLocation = getUniform("u_image");
        }
        // The image sampler is always attached on texture unit 0.
        textureHandler.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setDelta(float value0, float value1) {
        if (deltaLocation == -1) {
            deltaLocation = getUniform("u_delta");
        }
        // Same two-component upload as setTexSize, to u_delta.
        GLES20.glUniform2f(deltaLocation, value0, value1);
    }
}
