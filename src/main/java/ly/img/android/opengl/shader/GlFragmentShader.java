package ly.img.android.opengl.shader;

import android.opengl.GLES20;

/**
 * Fragment shader of a {@link GlProgram}, read from a raw resource when the program is built.
 * For an external (camera) texture the image sampler becomes a samplerExternalOES.
 */
public class GlFragmentShader {
    final int rawResourceId;

    public GlFragmentShader(int rawResourceId) {
        this.rawResourceId = rawResourceId;
    }

    int compile(boolean externalTexture) {
        String source = GlProgram.readSource(rawResourceId);
        if (externalTexture) {
            source = "#extension GL_OES_EGL_image_external : require\n"
                    + source.replace("sampler2D u_image", "samplerExternalOES u_image");
        }
        return GlProgram.compileShader(GLES20.GL_FRAGMENT_SHADER, source);
    }
}
