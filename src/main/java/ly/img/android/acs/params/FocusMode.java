package ly.img.android.acs.params;

import android.hardware.Camera;

/**
 * Set the focus mode for the camera.
 * </br>
 * This is a wrapper of {@link android.hardware.Camera.Parameters#setFocusMode(String)}.
 */
public enum FocusMode {

    /**
     * Auto-focus must be called, focus is never adjusted on it's own.
     */
    AUTO(Camera.Parameters.FOCUS_MODE_AUTO),
    /**
     * Focus is set a infinity.
     */
    INFINITY(Camera.Parameters.FOCUS_MODE_INFINITY),
    /**
     * Focus is set to macro mode, in which the user is expected to manually focus the camera manually to the desired distance.
     */
    MACRO(Camera.Parameters.FOCUS_MODE_MACRO),
    /**
     * Focus is never adjusted.
     */
    FIXED(Camera.Parameters.FOCUS_MODE_FIXED),
    /**
     * Extended depth of field is activated in this mode.
     */
    EDOF(Camera.Parameters.FOCUS_MODE_EDOF),
    /**
     * If the Camera supports this mode, it is prefered for videocapture.
     */
    CONTINUOUS_VIDEO(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO),
    /**
     * If the Camera supports this mode, it is prefered for picturecapture.
     */
    CONTINUOUS_PICTURE(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

    /**
     * The string passed to Camera.Parameters#setFocusMode.
     */
    public final String value;
    FocusMode(final String value) {
        this.value = value;
    }

    /**
     * Raw strings in a fixed order, with the continuous modes first. MACRO and EDOF do not appear
     * in it, so a walk through this array never yields them.
     */
    public static final String[] VALUE_ORDER =
            {
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                    Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_INFINITY,
                    Camera.Parameters.FOCUS_MODE_FIXED
            };

    /**
     * Exact, case-sensitive lookup of a parameter string. Returns null when no constant matches,
     * and also for a null value.
     */
    public static FocusMode fromValue(String value) {
        for (FocusMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return null;
    }
}
