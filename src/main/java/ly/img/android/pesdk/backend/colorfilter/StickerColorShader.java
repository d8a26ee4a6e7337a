/*
 * Wraps a GL program built from the layer vertex shader and the sticker fragment shader, with
 * setters for its uniforms: the source texture, a 4x4 color matrix with an offset, and an outside
 * range rectangle with its line color and aspect. Each setter looks up its uniform location on
 * first use, stores it in a field and then writes the value with a GLES20 call. GLES20 uniform
 * calls act on the program in use, so the setters only take effect while this program is bound.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.shader.DefaultShaderIds;

/**
 * Shader for stickers
 */
public abstract class StickerColorShader extends GlProgram {

    /**
     * Every location field below holds -1 until its setter first runs and caches the result of
     * getUniform.
     */
    private int imageLocation = -1;

    private int colorOffsetLocation = -1;
    private int outsideLineAspectLocation = -1;
    private int colorMatrixLocation = -1;
    private int outsideLineColorLocation = -1;
    private int outsideRangeRectLocation = -1;

    public StickerColorShader() {
        super(
                new GlVertexShader(DefaultShaderIds.Shaders.vertex_shader_layer),
                new GlFragmentShader(DefaultShaderIds.Shaders.fragment_shader_sticker));
    }

    public void setOutsideLineAspect(float aspect) {
        if (this.outsideLineAspectLocation == -1)
            this.outsideLineAspectLocation = getUniform("u_outsideLineAspect");

        GLES20.glUniform1f(outsideLineAspectLocation, aspect);
    }

    /**
     * ColorMatrixStickerShader passes the ColorMatrix offset column divided by 255, so an offset
     * of 51 arrives here as 0.2.
     */
    public void setColorOffset(float red, float green, float blue, float alpha) {
        if (this.colorOffsetLocation == -1)
            this.colorOffsetLocation = getUniform("u_colorOffset");

        GLES20.glUniform4f(colorOffsetLocation, red, green, blue, alpha);
    }

    /**
     * Binds the texture on unit GL_TEXTURE0 and points the u_image sampler at that unit.
     */
    public void setImage(GlTexture texture) {
        if (this.imageLocation == -1)
            this.imageLocation = getUniform("u_image");

        texture.bindTexture(this.imageLocation, GLES20.GL_TEXTURE0);
    }

    /**
     * matrix needs at least 16 floats. Because transpose is false, GL reads them column by column,
     * so the rows that ColorMatrixStickerShader copies from the 4x5 ColorMatrix become the matrix
     * columns.
     */
    public void setColorMatrix(float[] matrix) {
        if (this.colorMatrixLocation == -1)
            this.colorMatrixLocation = getUniform("u_colorMatrix");

        GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, matrix, 0);
    }

    public void setOutsideRangeRect(float left, float top, float right, float bottom) {
        if (this.outsideRangeRectLocation == -1)
            this.outsideRangeRectLocation = getUniform("u_outsideRangeRect");

        GLES20.glUniform4f(outsideRangeRectLocation, left, top, right, bottom);
    }

    /**
     * color must hold at least four floats, read from index 0 as a single vec4.
     */
    public void setOutsideLineColor(float[] color) {
        if (this.outsideLineColorLocation == -1)
            this.outsideLineColorLocation = getUniform("u_outsideLineColor");

        GLES20.glUniform4fv(outsideLineColorLocation, 1, color, 0);
    }
}
