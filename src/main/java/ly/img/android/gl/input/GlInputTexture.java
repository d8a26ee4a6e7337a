package ly.img.android.gl.input;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.shader.DefaultShaderIds;

/**
 * Draws a texture as it is: the default vertex and fragment shader.
 */
public class GlInputTexture extends GlProgram {
    /**
     * Uniform locations are looked up on first use and then cached. A value of -1 means not looked
     * up yet.
     */
    private int imageLocation = -1;

    public GlInputTexture() {
        super(
                new GlVertexShader(DefaultShaderIds.Shaders.vertex_shader_default),
                new GlFragmentShader(DefaultShaderIds.Shaders.fragment_shader_default)
        );
    }

    /**
     * Acts on the current program, so this program must be enabled first.
     */
    public void setTexture(GlTexture texture) {
        if (imageLocation == -1) {
            imageLocation = getUniform("u_image");
        }
        texture.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }
}
