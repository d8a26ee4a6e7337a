package ly.img.android.acs.params;

import android.hardware.Camera;

/**
 * Set the white balance mode of the camera.
 * </br>
 * This is a wrapper of {@link Camera.Parameters#setWhiteBalance(String)}.
 */
public enum  WhiteBalanceMode {

    /**
     * Let the device decide the whitebalance.
     */
    AUTO(Camera.Parameters.WHITE_BALANCE_AUTO),
    /**
     * White balance mode for Incandescent Lighting.
     */
    INCANDESCENT(Camera.Parameters.WHITE_BALANCE_INCANDESCENT),
    /**
     * White balance mode for Fluorescent Lighting.
     */
    FLUORESCENT(Camera.Parameters.WHITE_BALANCE_FLUORESCENT),
    /**
     * White balance mode for Warm Fluorescent Lighting.
     */
    WARM_FLUORESCENT(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT),
    /**
     * White balance mode for Daylight Lighting.
     */
    DAYLIGHT(Camera.Parameters.WHITE_BALANCE_DAYLIGHT),
    /**
     * White balance mode for Cloudy Daylight Lighting.
     */
    CLOUDY_DAYLIGHT(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT),
    /**
     * White balance mode for Twilight Lighting.
     */
    TWILIGHT(Camera.Parameters.WHITE_BALANCE_TWILIGHT),
    /**
     * White balance mode for Shade Lighting.
     */
    SHADE(Camera.Parameters.WHITE_BALANCE_SHADE);

    /**
     * The string passed to Camera.Parameters#setWhiteBalance.
     */
    public final String value;

    WhiteBalanceMode(String value) {
        this.value = value;
    }

    /**
     * Twelve raw strings in three per line. AUTO fills four of the slots, so positions do not map
     * one to one onto enum constants, and only seven of the eight modes appear.
     */
    public static final String[] VALUE_ORDER =
            {
                    Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, Camera.Parameters.WHITE_BALANCE_DAYLIGHT, Camera.Parameters.WHITE_BALANCE_AUTO,
                    Camera.Parameters.WHITE_BALANCE_INCANDESCENT, Camera.Parameters.WHITE_BALANCE_AUTO, Camera.Parameters.WHITE_BALANCE_AUTO,
                    Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT, Camera.Parameters.WHITE_BALANCE_FLUORESCENT, Camera.Parameters.WHITE_BALANCE_AUTO,
                    Camera.Parameters.WHITE_BALANCE_SHADE, Camera.Parameters.WHITE_BALANCE_TWILIGHT, Camera.Parameters.WHITE_BALANCE_AUTO
            };

    /**
     * Exact, case-sensitive lookup of a parameter string. Returns null when no constant matches,
     * and also for a null value.
     */
    public static WhiteBalanceMode fromValue(String value) {
        for (WhiteBalanceMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return null;
    }
}
