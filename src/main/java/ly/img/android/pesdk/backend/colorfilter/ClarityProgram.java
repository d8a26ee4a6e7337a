/*
 * Wraps the default vertex shader and clarity fragment shader, with setters for the clarity
 * amount, the two-float pixel dimension, a color matrix with its four-float offset, and the image
 * texture. Each setter looks up its uniform location on first call, keeps it in a field starting
 * at -1, and uploads to the program currently in use, so the program must be bound first.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.adjustment.AdjustmentShaderIds;

/**
 * Draw OpenGL textures with a color matrix adjustments
 *
 * @see AdjustmentProgram
 */
public abstract class ClarityProgram extends GlProgram
{
	private int colorMatrixLocation     = -1;
	private int colorOffsetLocation     = -1;
	private int imageLocation           = -1;
	private int clarityLocation         = -1;
	private int pixelDimensionLocation  = -1;


	public ClarityProgram()
	{
		super(
				new GlVertexShader(AdjustmentShaderIds.Shaders.vertex_shader_default),
				new GlFragmentShader(AdjustmentShaderIds.Shaders.fragment_shader_clarity)
		);
	}

	public void setClarity(float value)
	{
		if (clarityLocation == -1)
		{
			clarityLocation = getUniform("u_clarity");
		}
		GLES20.glUniform1f(clarityLocation, value);
	}

	/**
	 * Both floats go to one two-component uniform in order, value0 to x and value1 to y.
	 */
	public void setPixelDimension(float value0, float value1)
	{
		if (pixelDimensionLocation == -1)
		{
			pixelDimensionLocation = getUniform("u_pixelDimension");
		}
		GLES20.glUniform2f(pixelDimensionLocation, value0, value1);
	}

	public void setColorOffset(float value0, float value1, float value2, float value3)
	{
		if (colorOffsetLocation == -1)
		{
			colorOffsetLocation = getUniform("u_colorOffset");
		}
		GLES20.glUniform4f(colorOffsetLocation, value0, value1, value2, value3);
	}

	public void bindImage(GlTexture textureHandler)
	{
		if (imageLocation == -1)
		{
			imageLocation = getUniform("u_image");
		}
		textureHandler.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
	}

	public void setColorMatrix(float[] matrix)
	{
		if (colorMatrixLocation == -1)
		{
			colorMatrixLocation = getUniform("u_colorMatrix");
		}
		// Reads the first 16 floats of matrix as one column-major 4x4 matrix, untransposed.
		GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, matrix, 0);
	}
}
