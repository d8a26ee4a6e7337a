package ly.img.android.pesdk.backend.colorfilter;

import android.graphics.ColorMatrix;

public class ColorMatrixStickerShader extends StickerColorShader {
    /**
     * This array is reused, so every call overwrites the previous matrix.
     */
    private float[] values = new float[16];
    private boolean filterEnabled = true;

    /**
     * @param filterEnabled false: the color matrix is not applied, the image is drawn as it is
     */
    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void applyColorMatrix(ColorMatrix matrix) {
        float[] arr = (filterEnabled ? matrix : new ColorMatrix()).getArray();
        // Split the 4x5 color matrix into a 4x4 matrix and the offset column
        System.arraycopy(arr, 0, values, 0, 4);
        System.arraycopy(arr, 5, values, 4, 4);
        System.arraycopy(arr, 10, values, 8, 4);
        System.arraycopy(arr, 15, values, 12, 4);

        setColorMatrix(values);
        // Offsets use a 0 to 255 scale, so 51 becomes 0.2.
        setColorOffset(arr[4] / 255f, arr[9] / 255f, arr[14] / 255f, arr[19] / 255f);

    }
}
