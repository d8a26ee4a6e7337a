package ly.img.android.gl.shader;

import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.model.constant.BlendMode;

/**
 * Blends the overlay over the image with one of the blend modes.
 */
public class GlBlendProgram extends GlBlendable {
    private int blendModeLocation = -1;
    private int overlayLocation = -1;

    public GlBlendProgram() {
        super(
                new GlVertexShader(R.raw.vertex_shader_blend),
                new GlFragmentShader(R.raw.fragment_shader_blend)
        );
    }

    /**
     * The shader numbers the modes in the order of {@link BlendMode}.
     */
    public void setBlendMode(BlendMode blendMode) {
        if (blendModeLocation == -1) {
            blendModeLocation = getUniform("u_blendMode");
        }
        GLES20.glUniform1i(blendModeLocation, blendMode.ordinal());
    }

    /**
     * The overlay takes texture unit 1, beside the image on unit 0.
     */
    public void setOverlay(GlTexture texture) {
        if (overlayLocation == -1) {
            overlayLocation = getUniform("u_overlay");
        }
        texture.bindTexture(overlayLocation, GLES20.GL_TEXTURE1);
    }
}
