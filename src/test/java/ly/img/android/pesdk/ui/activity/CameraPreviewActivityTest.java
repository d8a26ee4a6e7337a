/*
 * Tests the camera preview activity under Robolectric with two shadow cameras, a back one with id
 * 0 and a front one with id 1. Each test starts the activity through CameraPreviewBuilder from a
 * host activity. The tests then check which camera opens, how a preview follows pausing, and how a
 * shot photo goes to the editor and the editor's result comes back. The controller kept from that
 * start lets closeCamera pause, stop and destroy the activity after each test.
 */
package ly.img.android.pesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import ly.img.android.TestLicence;
import ly.img.android.acs.CameraView;
import ly.img.android.acs.params.CameraFacing;
import ly.img.android.acs.params.FlashMode;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {
    /**
     * Set only by startThroughTheBuilder. It stays null when a test never starts the activity,
     * which closeCamera checks before running the activity down.
     */
    private ActivityController<CameraPreviewActivity> controller;

    @Before
    public void grantCameraAndAddCameras() {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The assertions below depend on these ids: the front camera is 1 and the back camera is
        // 0.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @After
    public void closeCamera() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The builder's started intent is taken from the host's shadow and checked to target
     * CameraPreviewActivity. It is then built with setup(), which runs create, start and resume
     * before the test clicks anything.
     */
    private CameraPreviewActivity startThroughTheBuilder(StateManager settings) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new CameraPreviewBuilder(host).setSettings(settings).start(host, 3);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CameraPreviewActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void opensTheCameraOfTheSettingsAndSwitchesFacing() {
        StateManager settings = new StateManager();
        // The settings ask for the front camera with flash on, so the first open must be id 1.
        settings.getSettings(CameraSettings.class).setCameraFacing(CameraFacing.FRONT).setFlashMode(FlashMode.ON);
        CameraPreviewActivity camera = startThroughTheBuilder(settings);

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, Camera.open(1).getParameters().getFlashMode());

        // Switching opens the back camera, id 0, and the flash setting carries over to it.
        camera.findViewById(R.id.switchCameraButton).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, Camera.open(0).getParameters().getFlashMode());
    }

    /** A preview that keeps whether it was last paused or resumed. */
    public static class RecordingPreview extends View implements CameraView.Preview {
        /**
         * Holds "new" until the camera view first calls pause or resume.
         */
        String state = "new";

        public RecordingPreview(Context context) {
            super(context);
        }

        @Override
        public void pause() {
            state = "paused";
        }

        @Override
        public void resume() {
            state = "resumed";
        }
    }

    @Test
    public void unpausingTheCameraResumesItsPreview() {
        CameraPreviewActivity camera = startThroughTheBuilder(new StateManager());
        CameraView cameraView = camera.findViewById(R.id.cameraView);
        RecordingPreview preview = new RecordingPreview(camera);
        // The test's preview replaces the one the layout made, so pause and resume calls land in
        // state.
        cameraView.setPreview(preview);

        cameraView.setPaused(true);
        assertEquals("paused", preview.state);
        cameraView.setPaused(false);
        assertEquals("resumed", preview.state);
    }

    @Test
    public void takenPhotoIsWrittenAndOpenedInTheEditorWhoseResultGoesBack() {
        // The photo is written to the application's cache directory, and its path is the camera's
        // output path.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        StateManager settings = new StateManager();
        settings.getSettings(CameraSettings.class).setOutputPath(photo.getAbsolutePath());
        CameraPreviewActivity camera = startThroughTheBuilder(settings);

        // The click is expected to have written the file and started the editor by the time it
        // returns.
        camera.findViewById(R.id.shutterButton).performClick();

        assertTrue(photo.isFile());
        ShadowActivity shadow = shadowOf(camera);
        Intent editor = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        Bundle bundle = editor.getBundleExtra("SETTINGS_LIST");
        // The bundle needs the SDK's class loader before the StateManager parcelable inside it can
        // be read.
        bundle.setClassLoader(StateManager.class.getClassLoader());
        StateManager editorSettings = bundle.getParcelable("BUNDLE");
        assertEquals(Uri.fromFile(photo), editorSettings.getSettings(EditorLoadSettings.class).getSourceUri());

        Intent result = new Intent().putExtra("RESULT", "edited");
        // The editor's result is delivered as if it returned. The camera must then finish and pass
        // the same OK code and extra on to its own caller.
        shadow.receiveResult(editor, Activity.RESULT_OK, result);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("edited", shadow.getResultIntent().getStringExtra("RESULT"));
    }
}
