package ly.img.android.pesdk.util;

import android.graphics.ColorMatrix;

/**
 * Colour matrices for the adjustments. Brightness, contrast and saturation take an offset around
 * 0 (range -1 to 1), gamma a factor around 1, opacity the alpha factor (0 to 1); the neutral value
 * gives the identity.
 */
public class ColorUtils {

    public static ColorMatrix createBrightnessMatrix(float brightness) {
        float offset = brightness * 255f;
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0
        });
    }

    /**
     * Scales the colours by 1 + contrast about mid grey.
     */
    public static ColorMatrix createContrastMatrix(float contrast) {
        float scale = 1f + contrast;
        float offset = 127.5f * (1f - scale);
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0
        });
    }

    public static ColorMatrix createSaturationMatrix(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1f + saturation);
        return matrix;
    }

    /**
     * The straight line that touches the curve x^(1 / gamma) at mid grey (a colour matrix is
     * linear).
     */
    public static ColorMatrix createGammaMatrix(float gamma) {
        double exponent = 1.0 / gamma;
        float scale = (float) (exponent * Math.pow(0.5, exponent - 1));
        float offset = (float) (255 * (Math.pow(0.5, exponent) - scale * 0.5));
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0
        });
    }

    public static ColorMatrix createOpacityMatrix(float opacity) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1, 1, 1, opacity);
        return matrix;
    }
}
