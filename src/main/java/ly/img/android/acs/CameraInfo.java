/*
 * Keeps one process-wide android.hardware.Camera handle behind getInstance and drives its life
 * cycle. resume opens the first camera whose facing matches, applies the flash mode and starts the
 * preview if a texture is set, and setPaused(true) stops and releases it. Facing, flash mode and
 * preview texture are stored while no camera is open and applied on the next resume, so they may
 * be set in any order. State changes reach the listener through notifyStateChanged, and focus
 * results reach the focus callback.
 */
package ly.img.android.acs;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import ly.img.android.PesdkApi;
import ly.img.android.acs.params.CameraFacing;
import ly.img.android.acs.params.FlashMode;
import ly.img.android.pesdk.backend.model.state.CameraState;

/**
 * The one controller over {@link android.hardware.Camera}: opens the camera of the chosen facing
 * on resume, releases it on pause, feeds its preview into a SurfaceTexture, focuses and takes the
 * picture.
 */
public class CameraInfo {

    private static CameraInfo instance;

    private Camera camera;
    /**
     * -1 while no camera is open, or when the opened camera was not found by facing.
     */
    private int cameraId = -1;
    private CameraFacing cameraFacing = CameraFacing.BACK;
    private FlashMode flashMode = FlashMode.AUTO;
    private SurfaceTexture previewTexture;
    private OnStateChangeListener stateChangeListener;
    private FocusCallback focusCallback;

    /**
     * Created lazily; the lock keeps two threads from making two instances.
     */
    public static synchronized CameraInfo getInstance() {
        if (instance == null) {
            instance = new CameraInfo();
        }
        return instance;
    }

    public static class PreviewSize {
        public final int width;
        public final int height;

        PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent event);
    }

    public static class StateChangeEvent {
        public final CameraInfo cameraInfo;

        StateChangeEvent(CameraInfo cameraInfo) {
            this.cameraInfo = cameraInfo;
        }
    }

    public interface FocusCallback {
        void animateFocus(boolean success, CameraInfo cameraInfo);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setFocusCallback(FocusCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    private void notifyStateChanged() {
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(new StateChangeEvent(this));
        }
    }

    /**
     * @return the preview size of the open camera, null while no camera is open.
     */
    public synchronized PreviewSize getPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Copies width and height into the library's own value type.
        return size == null ? null : new PreviewSize(size.width, size.height);
    }

    private Camera.CameraInfo cameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // With cameraId at -1 the info keeps its defaults, so getOrientation gives 0 and
        // isMirrored gives false.
        if (cameraId >= 0) {
            Camera.getCameraInfo(cameraId, info);
        }
        return info;
    }

    public int getOrientation() {
        return cameraInfo().orientation;
    }

    /**
     * The front camera's picture is mirrored.
     */
    public boolean isMirrored() {
        return cameraInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public synchronized void setPreviewTexture(SurfaceTexture surfaceTexture) {
        // A texture set while the camera is closed is kept and attached later by resume.
        previewTexture = surfaceTexture;
        if (camera != null) {
            startPreview();
        }
    }

    public synchronized CameraFacing setCameraFacing(CameraFacing facing) {
        // Only stored; an open camera keeps its facing until it is paused and resumed.
        cameraFacing = facing;
        notifyStateChanged();
        return cameraFacing;
    }

    public CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public synchronized FlashMode setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
        // With no camera open, the mode is only stored, and resume applies it.
        if (camera != null) {
            applyFlashMode();
        }
        notifyStateChanged();
        return this.flashMode;
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    /**
     * Takes the facing and flash mode of the state; a new facing takes effect on the next resume.
     */
    public CameraState applyState(CameraState state) {
        setCameraFacing(state.getCameraFacing());
        setFlashMode(state.getFlashMode());
        return state;
    }

    /**
     * A paused camera is released, so other apps can use it.
     */
    public synchronized void setPaused(boolean pause) {
        if (pause) {
            if (camera != null) {
                // The preview is stopped before release, and cameraId is reset so that orientation
                // and mirroring stop describing the released camera.
                camera.stopPreview();
                camera.release();
                camera = null;
                cameraId = -1;
            }
        } else {
            resume();
        }
    }

    /**
     * Opens the camera of the chosen facing, if none is open.
     */
    public synchronized void resume() {
        // A second call keeps the open camera, even if the facing has changed since.
        if (camera != null) {
            return;
        }
        cameraId = findCameraId(cameraFacing);
        try {
            // If no camera matches the facing, this falls back to Camera.open() with no id, and
            // cameraId stays -1.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            Log.e("CameraInfo", "Camera can't be opened", e);
            camera = null;
            return;
        }
        // Flash is set before the preview starts.
        applyFlashMode();
        if (previewTexture != null) {
            startPreview();
        }
        notifyStateChanged();
    }

    private static int findCameraId(CameraFacing facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first matching id in order. For example, with 0 back and 1 front, FRONT
        // gives 1, and a facing no camera has gives -1.
        for (int id = 0, count = Camera.getNumberOfCameras(); id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing.value) {
                return id;
            }
        }
        return -1;
    }

    private void applyFlashMode() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode.value);
        // setParameters throws for a mode the camera rejects. Only a warning is logged, and the
        // flashMode field keeps the requested mode.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w("CameraInfo", "Flash mode " + flashMode + " not supported");
        }
    }

    private void startPreview() {
        try {
            // The texture is attached before startPreview; if attaching throws IOException, the
            // preview is not started.
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraInfo", "Camera preview can't be started", e);
        }
    }

    /**
     * @param cameraFeature a feature name of {@link android.content.pm.PackageManager}, e.g.
     *                      FEATURE_CAMERA_FLASH
     */
    public boolean hasFeature(String cameraFeature) {
        // Reads the device's features through the host app's package manager, so no camera needs
        // to be open, but PesdkApi must already hold a context.
        return PesdkApi.getAppContext().getPackageManager().hasSystemFeature(cameraFeature);
    }

    /**
     * Takes a JPEG picture and writes it to the file; errors and the written path go to the
     * listener.
     */
    public synchronized void takePicture(final CameraView.CameraErrorListener listener, final String file) {
        if (camera == null) {
            // A closed camera is reported to the listener instead of being thrown.
            listener.onError(new IllegalStateException("Camera is not open"));
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // try-with-resources closes the file on both paths; onMessage gets the path only
                // after a complete write.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                    listener.onMessage(file);
                } catch (IOException e) {
                    listener.onError(e);
                }
                // The platform stops the preview after a picture, so it is restarted whether the
                // write succeeded or not.
                camera.startPreview();
            }
        });
    }

    /**
     * Focuses on the areas; the focus callback shows whether it succeeded.
     */
    public synchronized void setFocusAreas(List<Camera.Area> areas) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Areas are set only where at least one focus area is supported; autoFocus runs in either
        // case.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
            camera.setParameters(parameters);
        }
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // The callback is read when focus completes, so whichever one is set at that
                // moment gets the result.
                if (focusCallback != null) {
                    focusCallback.animateFocus(success, CameraInfo.this);
                }
            }
        });
    }
}
