/*
 * Runtime camera state kept apart from the parcelled settings: it has no Parcel code, and each of
 * its two setters stores its value and then dispatches the matching event so listeners can react
 * to a facing or flash change.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.acs.params.CameraFacing;
import ly.img.android.acs.params.FlashMode;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;

/**
 * The camera's state while the preview runs: the facing and flash mode that the camera controller
 * applies, and the events of the preview.
 */
public class CameraState extends StateModel<CameraState.Event> {

    private CameraFacing cameraFacing = CameraFacing.BACK;
    private FlashMode flashMode = FlashMode.AUTO;

    public CameraState() {
        super(Event.class);
    }

    /**
     * The field is set before the event goes out, so a listener calling getCameraFacing sees the
     * new value.
     */
    public void setCameraFacing(CameraFacing cameraFacing) {
        this.cameraFacing = cameraFacing;
        dispatchEvent(Event.CAMERA_FACE_SWITCH);
    }

    public CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
        dispatchEvent(Event.FLASH_MODE);
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    /**
     * Of these keys only CAMERA_FACE_SWITCH and FLASH_MODE are dispatched within this class.
     */
    public enum Event {
        IS_READY,
        FILTER_PANEL_OPEN,
        FILTER_PANEL_CLOSE,
        FLASH_MODE,
        HDR_MODE,
        CAMERA_FACE_SWITCH,
        PICTURE_TAKE,
        PICTURE_TAKEN,
        PHOTO_ROLL_OPEN,
        PHOTO_ROLL_CANCELED,
        STATE_REVERTED
    }
}
