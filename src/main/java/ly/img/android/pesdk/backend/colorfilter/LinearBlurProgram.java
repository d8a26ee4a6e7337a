/*
 * Wraps the default vertex shader and linear blur fragment shader with setters for blur radius,
 * start and end positions, texture size, a two-float delta, and the image texture. Each setter
 * fetches its uniform location on first call, caches it in a field starting at -1, and writes into
 * the program currently in use. Because uniforms belong to the program object, values set once
 * stay in place across draws until set again.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.focus.FocusResources;

/**
 * Draw OpenGL textures with a linear blur filter
 */
abstract class LinearBlurProgram extends GlProgram {
    /**
     * Each cached location stays -1 until its setter first runs; a uniform the shader lacks keeps
     * it -1, so that lookup repeats on every call.
     */
    private int startPositionLocation = -1;
    private int unusedLocation1 = -1;
    private int blurRadiusLocation = -1;
    private int unusedLocation2 = -1;
    private int imageLocation = -1;
    private int endPositionLocation = -1;
    private int texSizeLocation = -1;
    private int deltaLocation = -1;


    public LinearBlurProgram() {
        super(
                new GlVertexShader(FocusResources.ShaderIds.vertex_shader_default),
                new GlFragmentShader(FocusResources.ShaderIds.fragment_shader_linear_blur)
        );
    }

    public void setBlurRadius(float value) {
        if (blurRadiusLocation == -1) {
            blurRadiusLocation = getUniform("u_blurRadius");
        }
        GLES20.glUniform1f(blurRadiusLocation, value);
    }

    public void setStartPosition(float value0, float value1) {
        if (startPositionLocation == -1) {
            startPositionLocation = getUniform("u_startPosition");
        }
        // value0 goes to the x component and value1 to y of the start point; setEndPosition fills
        // the end point the same way.
        GLES20.glUniform2f(startPositionLocation, value0, value1);
    }

    public void bindImage(GlTexture textureHandler) {
        if (imageLocation == -1) {
            imageLocation = getUniform("u_image");
        }
        textureHandler.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setEndPosition(float value0, float value1) {
        if (endPositionLocation == -1) {
            endPositionLocation = getUniform("u_endPosition");
        }
        GLES20.glUniform2f(endPositionLocation, value0, value1);
    }

    public void setTexSize(float value0, float value1) {
        if (texSizeLocation == -1) {
            texSizeLocation = getUniform("u_texSize");
        }
        GLES20.glUniform2f(texSizeLocation, value0, value1);
    }

    public void setDelta(float value0, float value1) {
        if (deltaLocation == -1) {
            deltaLocation = getUniform("u_delta");
        }
        GLES20.glUniform2f(deltaLocation, value0, value1);
    }
}
