/*
 * Wraps the default vertex shader and hatch fragment shader with setters for delta, width, height
 * and the image texture, each caching its uniform location after the first lookup and writing to
 * the currently used program.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.filter.ShaderIds;

abstract class HatchProgram extends GlProgram
{
	private int deltaLocation = -1;
	private int widthLocation = -1;
	private int imageLocation = -1;
	private int heightLocation = -1;
    private int unusedLocation = -1;


	public HatchProgram()
	{
		super(
				new GlVertexShader(ShaderIds.Shaders.vertex_shader_default),
				new GlFragmentShader(ShaderIds.Shaders.fragment_shader_hatch)
		);
	}

	public void setDelta(float value)
	{
		if (deltaLocation == -1)
		{
			// Looks up the bare names delta, width and height, unlike the u_-prefixed image
			// uniform, so the shader must declare them under exactly these names or GL returns -1
			// and ignores the uploads.
			deltaLocation = getUniform("delta");
		}
		GLES20.glUniform1f(deltaLocation, value);
	}

	public void bindImage(GlTexture textureHandler)
	{
		if (imageLocation == -1)
		{
			imageLocation = getUniform("u_image");
		}
		textureHandler.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
	}

	public void setWidth(float value)
	{
		if (widthLocation == -1)
		{
			widthLocation = getUniform("width");
		}
		GLES20.glUniform1f(widthLocation, value);
	}

	public void setHeight(float value)
	{
		if (heightLocation == -1)
		{
			heightLocation = getUniform("height");
		}
		GLES20.glUniform1f(heightLocation, value);
	}
}
