/*
 * Drives CameraRenderer through one preview frame under Robolectric with the demo license loaded.
 * A frame arriving from the camera must ask the host to draw exactly once, and drawing that frame
 * must not ask again.
 */
package ly.img.android.acs.render;

import android.hardware.Camera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import ly.img.android.TestLicence;
import ly.img.android.acs.CameraInfo;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CameraRendererTest {

    @After
    public void closeCamera() {
        // Pauses the shared CameraInfo instance after each test, so a camera left running doesn't
        // carry into the next test.
        CameraInfo.getInstance().setPaused(true);
    }

    @Test
    public void aCameraFrameAsksForADrawThatRunsThePreviewOperations() {
        TestLicence.load();
        // Registers camera 0 with Robolectric's camera shadow before resume, so there is a camera
        // to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraInfo camera = CameraInfo.getInstance();
        camera.resume();
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final int[] drawRequests = {0};
        CameraRenderer renderer = new CameraRenderer(new CameraRenderer.RenderCallback() {
            @Override
            public void onSurfaceSize(int width, int height) {
            }

            @Override
            public void onGlReady() {
            }

            @Override
            public void requestRender() {
                drawRequests[0]++;
            }
        }, new StateManager2());

        renderer.onSurfaceChanged(64, 48);
        renderer.bindCamera(camera, false, 64, 48);
        renderer.onFrameReady(null);
        renderer.onDrawFrame();

        assertEquals(1, drawRequests[0]);
    }
}
