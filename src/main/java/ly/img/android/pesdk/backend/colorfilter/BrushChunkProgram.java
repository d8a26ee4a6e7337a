/*
 * Wraps the brush chunk shader pair with two setters, one for the alpha uniform and one binding
 * the image texture; each caches its uniform location after the first lookup. Calls only affect
 * the program currently in use.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.brush.ResourceIds;

/**
 * Draw OpenGL textures
 */
abstract class BrushChunkProgram extends GlProgram {
    private int imageLocation = -1;
    private int alphaLocation = -1;

    public BrushChunkProgram() {
        super(
                new GlVertexShader(ResourceIds.ShaderIds.vertex_shader_default),
                new GlFragmentShader(ResourceIds.ShaderIds.fragment_shader_chunk)
        );
    }

    public void setAlpha(float value) {
        if (alphaLocation == -1) {
            alphaLocation = getUniform("u_alpha");
        }
        // Uploads a single float; with a location of -1 GL ignores the call.
        GLES20.glUniform1f(alphaLocation, value);
    }

    public void bindImage(GlTexture textureHandler) {
        if (imageLocation == -1) {
            imageLocation = getUniform("u_image");
        }
        textureHandler.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }
}
