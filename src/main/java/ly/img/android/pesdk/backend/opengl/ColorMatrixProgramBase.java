/*
 * A GL program built from the layer vertex shader and the frame-opacity fragment shader, with
 * setters for its image texture, color matrix and color offset uniforms. Each uniform location
 * starts at -1, meaning not yet looked up, and is fetched by name on first use, then cached. The
 * setters issue glUniform calls, which affect the program currently in use on the GL context.
 */
package ly.img.android.pesdk.backend.opengl;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.frame.FrameResources;

abstract class ColorMatrixProgramBase extends GlProgram {
    private int colorMatrixLocation;
    private int colorOffsetLocation;
    private int imageLocation;

    public ColorMatrixProgramBase() {
        super(new GlVertexShader(FrameResources.ShaderIds.vertex_shader_layer), new GlFragmentShader(FrameResources.ShaderIds.fragment_shader_frame_opacity));
        this.imageLocation = -1;
        this.colorMatrixLocation = -1;
        this.colorOffsetLocation = -1;
    }

    public void setColorOffset(float red, float green, float blue, float alpha) {
        if (this.colorOffsetLocation == -1) {
            this.colorOffsetLocation = getUniform("u_colorOffset");
        }
        GLES20.glUniform4f(this.colorOffsetLocation, red, green, blue, alpha);
    }

    public void bindImageTexture(GlTexture texture) {
        if (this.imageLocation == -1) {
            this.imageLocation = getUniform("u_image");
        }
        texture.bindTexture(this.imageLocation, 33984);
    }

    public void setColorMatrixValues(float[] colorMatrix) {
        if (this.colorMatrixLocation == -1) {
            this.colorMatrixLocation = getUniform("u_colorMatrix");
        }
        // Sends one matrix with transpose false, so GL reads the 16 floats column-major, and each
        // ColorMatrix row becomes a column in the shader.
        GLES20.glUniformMatrix4fv(this.colorMatrixLocation, 1, false, colorMatrix, 0);
    }
}
