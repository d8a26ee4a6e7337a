/*
 * Linearly maps values between two ranges packed as {fromLow, toLow, fromHigh, toHigh}; e.g. with
 * {0, 10, 1, 20}, remap(0.5) gives 15 and remapInverse(15) gives 0.5 back.
 */
package ly.img.android.pesdk.util;

public class RangeMath {

    public static float remap(float[] range, float value) {
        float fromLow = range[0];
        float toLow = range[1];
        float fromHigh = range[2];
        float toHigh = range[3];

        return (value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow) + toLow;
    }

    public static float remapInverse(float[] range, float value) {
        float fromLow = range[0];
        float toLow = range[1];
        float fromHigh = range[2];
        float toHigh = range[3];

        return fromLow + (value - toLow) / (toHigh - toLow) * (fromHigh - fromLow);
    }
}
