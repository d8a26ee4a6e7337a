/*
 * Wraps the default vertex shader and 3D LUT fragment shader, with setters for tile counts,
 * texture resolution, intensity, the image and the lookup texture. Each setter caches its uniform
 * location after the first lookup and writes to the program currently in use. The image is
 * attached on texture unit 0 and the lookup texture on unit 1, so both samplers can be read in the
 * same draw.
 */
package ly.img.android.pesdk.backend.colorfilter;

import android.opengl.GLES20;

import ly.img.android.opengl.shader.GlFragmentShader;
import ly.img.android.opengl.shader.GlProgram;
import ly.img.android.opengl.shader.GlVertexShader;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.filter.ShaderIds;

/**
 * Draw OpenGL textures with a 3d lut filter
 *
 * @see Lut3DProgram
 */
abstract class Lut3DBaseProgram extends GlProgram
{
	private int imageLocation = -1;
	private int vTileCountLocation = -1;
	private int intensityLocation = -1;
	private int lutTextureLocation = -1;
	private int texResLocation = -1;
	private int hTileCountLocation = -1;


	public Lut3DBaseProgram()
	{
		super(
				new GlVertexShader(ShaderIds.Shaders.vertex_shader_default),
				new GlFragmentShader(ShaderIds.Shaders.fragment_shader_3d_lut)
		);
	}

	public void setHTileCount(float value)
	{
		if (hTileCountLocation == -1)
		{
			hTileCountLocation = getUniform("u_hTileCount");
		}
		GLES20.glUniform1f(hTileCountLocation, value);
	}

	public void bindLutTexture(GlTexture textureHandler)
	{
		if (lutTextureLocation == -1)
		{
			lutTextureLocation = getUniform("u_lutTexture");
		}
		// Unit 1 keeps the lookup texture apart from the image on unit 0; binding both to one unit
		// would make both samplers read the same texture.
		textureHandler.bindTexture(lutTextureLocation, GLES20.GL_TEXTURE1);
	}

	public void setTexRes(float value)
	{
		if (texResLocation == -1)
		{
			texResLocation = getUniform("u_texRes");
		}
		GLES20.glUniform1f(texResLocation, value);
	}

	public void bindImage(GlTexture textureHandler)
	{
		if (imageLocation == -1)
		{
			imageLocation = getUniform("u_image");
		}
		textureHandler.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
	}

	public void setIntensity(float value)
	{
		if (intensityLocation == -1)
		{
			intensityLocation = getUniform("u_intensity");
		}
		GLES20.glUniform1f(intensityLocation, value);
	}

	public void setVTileCount(float value)
	{
		if (vTileCountLocation == -1)
		{
			vTileCountLocation = getUniform("u_vTileCount");
		}
		GLES20.glUniform1f(vTileCountLocation, value);
	}
}
