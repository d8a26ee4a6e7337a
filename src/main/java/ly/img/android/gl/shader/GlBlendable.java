package ly.img.android.gl.shader;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;

/**
 * Blends an overlay over the image: the image at a_sourceCoord, the overlay at a_texCoord.
 *
 * @see GlBlendProgram
 */
public abstract class GlBlendable extends GlProgram {
    /**
     * Uniform locations are looked up on first use and then cached. A value of -1 means not looked
     * up yet.
     */
    private int imageLocation = -1;
    private int intensityLocation = -1;

    public GlBlendable(GlVertexShader vertexShader, GlFragmentShader fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * The image under the overlay; it takes texture unit 0. Acts on the current program.
     */
    public void setTexture(GlTexture texture) {
        if (imageLocation == -1) {
            imageLocation = getUniform("u_image");
        }
        texture.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setIntensity(float value) {
        if (intensityLocation == -1) {
            intensityLocation = getUniform("u_intensity");
        }
        GLES20.glUniform1f(intensityLocation, value);
    }
}
