package ly.img.android.pesdk.util;

public class MathUtils {

    /**
     * Clamps a value between a minimum and maximum range.
     *
     * @param value the value we need to clamp
     * @param min   the min value
     * @param max   the max value
     * @return the value between min and max
     */
    public static double clampDouble(double value, double min, double max) {
        // A NaN value fails both comparisons and is returned unchanged.
        value = (value < min) ? min : ((value > max) ? max : value);
        return value;
    }

    /**
     * -90 gives 270, and 370 gives 10.
     */
    public static float normalizeDegrees(float angle) {
        // we add 360 to eliminate the negative modulo
        return (angle < 0) ? ((angle % 360 + 360) % 360) : (angle % 360);
    }

    /**
     * Clamps a value between a minimum and maximum range.
     *
     * @param value the value we need to clamp
     * @param min   the min value
     * @param max   the max value
     * @return the value between min and max
     */
    public static float clampFloat(float value, float min, float max) {
        value = (value < min) ? min : ((value > max) ? max : value);
        return value;
    }

    /**
     * @param s    value
     * @param min  source range min
     * @param max  source range max
     * @param fMin target range min
     * @param fMax target range max
     * @return the mapped value
     */
    public static float mapRange(float s, float min, float max, float fMin, float fMax) {
        float fDelta = (fMax - fMin);
        // Linear and not clamped, so s = 5 in 0..10 mapped to 100..200 gives 150, and s = 15 gives
        // 250. min == max divides by zero.
        float fPercent = (s - min) / (max - min);
        return fMin + (fPercent * fDelta);
    }

    /**
     * Clamps a value between a minimum and maximum range.
     *
     * @param value the value we need to clamp
     * @param min   the min value
     * @param max   the max value
     * @return the value between min and max
     */
    public static int clampInt(int value, int min, int max) {
        value = (value < min) ? min : ((value > max) ? max : value);
        return value;
    }

}
