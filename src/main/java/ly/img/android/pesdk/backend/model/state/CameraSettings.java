/*
 * Keeps the camera's starting values in a Parcelable settings object that the editor can pass
 * along. The output path and background colour setters dispatch an event, while the facing and
 * flash mode setters only store the value; all four setters return the object so calls can be
 * chained. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.acs.params.CameraFacing;
import ly.img.android.acs.params.FlashMode;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Settings of the camera preview: where the photo goes, the clear colour behind the preview and
 * the facing and flash mode the camera opens with.
 */
public class CameraSettings extends Settings<CameraSettings.Event> {

    public static final Parcelable.Creator<CameraSettings> CREATOR = new Parcelable.Creator<CameraSettings>() {
        @Override
        public CameraSettings createFromParcel(Parcel in) {
            return new CameraSettings(in);
        }

        @Override
        public CameraSettings[] newArray(int size) {
            return new CameraSettings[size];
        }
    };

    private String outputPath = null;
    private int backgroundColor = Color.BLACK;
    private CameraFacing cameraFacing = CameraFacing.BACK;
    private FlashMode flashMode = FlashMode.AUTO;

    public CameraSettings() {
        super(Event.class);
    }

    protected CameraSettings(Parcel in) {
        super(in);
        outputPath = in.readString();
        backgroundColor = in.readInt();
        // Enums travel as ordinals, so the writing and reading side need the same constant order;
        // an ordinal past the end of values() throws ArrayIndexOutOfBoundsException.
        cameraFacing = CameraFacing.values()[in.readInt()];
        flashMode = FlashMode.values()[in.readInt()];
    }

    public CameraSettings setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        dispatchEvent(Event.OUTPUT_PATH);
        return this;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public CameraSettings setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        dispatchEvent(Event.BACKGROUND_COLOR);
        return this;
    }

    /**
     * The background colour as the GL clear colour: red, green, blue, alpha from 0 to 1.
     */
    public float[] getClearColor() {
        // Each channel is divided by 255, so the default Color.BLACK (0xFF000000) gives {0, 0, 0,
        // 1}.
        return new float[]{
                Color.red(backgroundColor) / 255f,
                Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f,
                Color.alpha(backgroundColor) / 255f
        };
    }

    /**
     * Unlike the output path and background colour, no event is dispatched here, so listeners
     * aren't told of the new facing; the same holds for setFlashMode.
     */
    public CameraSettings setCameraFacing(CameraFacing cameraFacing) {
        this.cameraFacing = cameraFacing;
        return this;
    }

    public CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public CameraSettings setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
        return this;
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    @Override
    public boolean isRevertible2() {
        // Returns false whatever the field values are.
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(outputPath);
        dest.writeInt(backgroundColor);
        dest.writeInt(cameraFacing.ordinal());
        dest.writeInt(flashMode.ordinal());
    }

    /**
     * Within this class only OUTPUT_PATH and BACKGROUND_COLOR are dispatched.
     */
    public enum Event {
        OUTPUT_PATH,
        BACKGROUND_COLOR,
        CAMERA_ROLL_INTENT,
        STATE_REVERTED
    }
}
