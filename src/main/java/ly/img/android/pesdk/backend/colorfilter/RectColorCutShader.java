/*
 * Builds a GL program from the layer vertex shader and the rect color cut fragment shader, and
 * exposes one setter for its background color uniform. The uniform location is looked up on the
 * first setBackgroundColor call and reused afterwards.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.pesdk.backend.text_design.TextDesignIds;

/**
 * Shader for the rect color cut
 */
abstract class RectColorCutShader extends GlProgram {

    /**
     * -1 means the u_background_color location has not been looked up yet.
     */
    private int backgroundColorLocation = -1;

    public RectColorCutShader() {
        super(
                new GlVertexShader(TextDesignIds.ShaderIds.vertex_shader_layer),
                new GlFragmentShader(TextDesignIds.ShaderIds.fragment_shader_rect_color_cut));
    }

    /**
     * glUniform4f writes to the program currently in use, so this program must be bound before the
     * call.
     */
    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        if (this.backgroundColorLocation == -1)
            this.backgroundColorLocation = getUniform("u_background_color");

        GLES20.glUniform4f(backgroundColorLocation, red, green, blue, alpha);
    }
}
