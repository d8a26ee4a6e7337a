package ly.img.android.pesdk.backend.colorfilter;

import android.graphics.ColorMatrix;

/**
 * Draw OpenGL textures with a color matrix adjustments
 *
 * @see AdjustmentProgram
 */
public class ColorMatrixProgram extends AdjustmentProgram
{
	private float[] matrix;


	public ColorMatrixProgram()
	{
		matrix = new float[16];
	}

	/**
	 * Apply The Color Matrix to the adjustment shader
	 * @param colorMatrix The 4x5 Matrix
	 */
	public void applyColorMatrix(ColorMatrix colorMatrix)
	{
		// getArray is the 4x5 matrix, row by row. The first four values of each row fill the 4x4
		// matrix, which GL reads column-major, so each row arrives as a column.
		float[] mat = colorMatrix.getArray();
		System.arraycopy(mat, 0, matrix, 0, 4);
		System.arraycopy(mat, 5, matrix, 4, 4);
		System.arraycopy(mat, 10, matrix, 8, 4);
		System.arraycopy(mat, 15, matrix, 12, 4);
		setColorMatrix(matrix);
		// Column 4 holds offsets on a 0-255 scale. Dividing maps them to 0-1, so 51 becomes 0.2.
		setColorOffset(mat[4] / 255, mat[9] / 255, mat[14] / 255, mat[19] / 255);
	}
}
