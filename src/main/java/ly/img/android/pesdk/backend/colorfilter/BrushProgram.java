/*
 * Wraps the particle vertex shader and brush fragment shader, exposing setters for brush size, a
 * four-float color and the image texture. Each setter resolves its uniform location once, caching
 * it in a field that starts at -1, and writes to the program currently in use.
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
abstract class BrushProgram extends GlProgram {
    private int brushSizeLocation = -1;
    private int colorLocation = -1;
    private int imageLocation = -1;

    public BrushProgram() {
        super(
                new GlVertexShader(ResourceIds.ShaderIds.vertex_shader_particle),
                new GlFragmentShader(ResourceIds.ShaderIds.fragment_shader_brush)
        );
    }

    public void setBrushSize(float value) {
        if (brushSizeLocation == -1) {
            brushSizeLocation = getUniform("u_brushSize");
        }
        GLES20.glUniform1f(brushSizeLocation, value);
    }

    public void setColor(float value0, float value1, float value2, float value3) {
        if (colorLocation == -1) {
            colorLocation = getUniform("u_color");
        }
        // The four floats go to the vector uniform in argument order, e.g. (1, 0, 0, 1) fills
        // components x, y, z, w with 1, 0, 0, 1.
        GLES20.glUniform4f(colorLocation, value0, value1, value2, value3);
    }

    public void bindImage(GlTexture textureHandler) {
        if (imageLocation == -1) {
            imageLocation = getUniform("u_image");
        }
        textureHandler.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }
}
