/*
 * Runs a camera screen whose starting facing and flash mode come from the CameraSettings, copied
 * into the CameraState. The shutter writes a photo to a file. When the camera reports back, that
 * file becomes the editor's source and the editor opens. The editor's result is passed straight
 * back to this activity's caller.
 */
package ly.img.android.pesdk.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;

import ly.img.android.acs.CameraView;
import ly.img.android.acs.GlCameraPreview;
import ly.img.android.acs.params.CameraFacing;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.ui.R;

/**
 * Shows the camera preview with the facing and flash mode of the {@link CameraSettings}, takes a
 * photo and opens the editor on it; the editor's result goes back to the caller.
 */
public class CameraPreviewActivity extends BaseEditorActivity implements CameraView.CameraErrorListener, View.OnClickListener {

    /**
     * Matched in onActivityResult to pick out the editor's answer from other results.
     */
    private static final int EDITOR_REQUEST = 1;

    private CameraView cameraView;
    private CameraState cameraState;
    /**
     * Set by takePicture and read by onMessage, so a capture must start before its callback
     * arrives.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgly_activity_camera_preview);
        cameraView = findViewById(R.id.cameraView);
        findViewById(R.id.shutterButton).setOnClickListener(this);
        findViewById(R.id.switchCameraButton).setOnClickListener(this);

        CameraSettings cameraSettings = getStateManager().getSettingsModel(CameraSettings.class);
        cameraState = getStateManager().getStateModel(CameraState.class);
        // The settings are copied into the state before applyState, so the view opens with the
        // configured facing and flash.
        cameraState.setCameraFacing(cameraSettings.getCameraFacing());
        cameraState.setFlashMode(cameraSettings.getFlashMode());
        cameraView.applyState(cameraState);
        cameraView.setPreview(new GlCameraPreview(this, getStateManager()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume and pause are paired with the activity lifecycle, so the camera runs only while
        // the screen is in front.
        cameraView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.pause();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shutterButton) {
            takePicture();
        } else if (view.getId() == R.id.switchCameraButton) {
            switchCamera();
        }
    }

    public void switchCamera() {
        // Toggles from the view's current facing: BACK becomes FRONT, and anything else becomes
        // BACK.
        cameraState.setCameraFacing(cameraView.getCameraFacing() == CameraFacing.BACK ? CameraFacing.FRONT : CameraFacing.BACK);
        cameraView.setCameraFacing(cameraState.getCameraFacing());
    }

    /**
     * Writes the photo to the output path of the settings, or else to a new file in the cache.
     */
    public void takePicture() {
        String outputPath = getStateManager().getSettingsModel(CameraSettings.class).getOutputPath();
        // Without an output path, the file name carries the current time in milliseconds, e.g.
        // camera_1700000000000.jpg in the cache directory.
        photoPath = outputPath != null
                ? outputPath
                : new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        cameraView.takePicture(photoPath, this);
    }

    @Override
    public void onMessage(String message) {
        // The editor loads the photo just written at photoPath.
        getStateManager().getSettingsModel(EditorLoadSettings.class).setSourceUri(Uri.fromFile(new File(photoPath)));
        new PhotoEditorBuilder(this).setSettings(getStateManager().getSettingsList()).start(this, EDITOR_REQUEST);
    }

    @Override
    public void onError(Exception exception) {
        Log.e("CameraPreviewActivity", "Photo not taken", exception);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDITOR_REQUEST) {
            // Forwards the editor's result code and data unchanged, then closes this screen.
            setResult(resultCode, data);
            finish();
        }
    }
}
