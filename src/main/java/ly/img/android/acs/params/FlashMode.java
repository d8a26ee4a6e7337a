package ly.img.android.acs.params;

import android.hardware.Camera;

/**
 * Set the mode for the camera flash.
 * </br>
 * This is a wrapper of {@link android.hardware.Camera.Parameters#setFlashMode(String)}.
 */
public enum  FlashMode {

    /**
     * Flash is turned on during a take picture call.
     */
    ON(Camera.Parameters.FLASH_MODE_ON),
    /**
     * Flash is turned off.
     */
    OFF(Camera.Parameters.FLASH_MODE_OFF),
    /**
     * Flash will be fired automatically when required. The behavior is
     * camera-dependent.
     */
    AUTO(Camera.Parameters.FLASH_MODE_AUTO),
    /**
     * Flash stays turned on continuously.
     */
    TORCH(Camera.Parameters.FLASH_MODE_TORCH),
    /**
     * Flash is turned on during a take picture call to reduce the red-eye effect.
     */
    RED_EYE(Camera.Parameters.FLASH_MODE_RED_EYE);

    /**
     * The string passed to Camera.Parameters#setFlashMode.
     */
    public final String value;

    FlashMode(final String value) {
        this.value = value;
    }

    /**
     * Raw parameter strings in a fixed order rather than enum constants. OFF appears twice.
     */
    public static final String[] VALUE_ORDER =
            {
                    Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF,
                    Camera.Parameters.FLASH_MODE_RED_EYE, Camera.Parameters.FLASH_MODE_AUTO,
                    Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF
            };
    /**
     * Exact, case-sensitive lookup of a parameter string. Returns null when no constant matches,
     * and also for a null value.
     */
    public static FlashMode fromValue(String value) {
        for (FlashMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return null;
    }
}
