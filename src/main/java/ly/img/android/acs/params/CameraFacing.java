package ly.img.android.acs.params;

import android.hardware.Camera;

/**
 * Describes the facing of an Android Camera.
 * This is a wrapper of {@link Camera.CameraInfo}.
 */
public enum CameraFacing {
    /**
     * Select the camera with facing to the front.
     */
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT),
    /**
     * Select the camera with facing to the back.
     */
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
    /**
     * Select an external camera with facing to any direction.
     */
    EXTERNAL(2);

    /**
     * The value that's used by the {@link android.hardware.Camera.CameraInfo}.
     */
    public final int value;

    /**
     * FRONT and BACK take their numbers from Camera.CameraInfo. The 2 for EXTERNAL is a literal
     * and not one of those constants.
     */
    CameraFacing(int value) {
        this.value = value;
    }
}
