package ly.img.android.opengl.shader;

import android.opengl.GLES20;

/**
 * Vertex shader of a {@link GlProgram}, read from a raw resource when the program is built.
 */
public class GlVertexShader {
    final int rawResourceId;

    public GlVertexShader(int rawResourceId) {
        this.rawResourceId = rawResourceId;
    }

    int compile() {
        return GlProgram.compileShader(GLES20.GL_VERTEX_SHADER, GlProgram.readSource(rawResourceId));
    }
}
