/*
 * Loads an Android ColorMatrix into the GL program. Columns 0-3 of each of the four rows form a
 * 4x4 matrix. Column 4 becomes the offset vector, scaled from 0..255 to 0..1, so 255 becomes 1.0.
 */
package ly.img.android.pesdk.backend.opengl;

import android.graphics.ColorMatrix;

public class ColorMatrixProgram extends ColorMatrixProgramBase {
    private float[] colorMatrixValues = new float[16];

    public void setColorMatrix(ColorMatrix colorMatrix) {
        float[] array = colorMatrix.getArray();
        System.arraycopy(array, 0, this.colorMatrixValues, 0, 4);
        System.arraycopy(array, 5, this.colorMatrixValues, 4, 4);
        System.arraycopy(array, 10, this.colorMatrixValues, 8, 4);
        System.arraycopy(array, 15, this.colorMatrixValues, 12, 4);
        setColorMatrixValues(this.colorMatrixValues);
        setColorOffset(array[4] / 255.0f, array[9] / 255.0f, array[14] / 255.0f, array[19] / 255.0f);
    }
}
