package ly.img.android.pesdk.backend.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ly.img.android.R;
import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorGlViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoEditorActivity editor;

    /** The editor, started through the builder, open on a 64 x 48 photo. */
    @Before
    public void openTheEditorOnAPhoto() throws Exception {
        TestLicence.load();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StateManager settings = new StateManager();
        settings.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(photo));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
    }

    @Test
    public void aPreviewFrameRunsThroughEveryOperation() throws Exception {
        StateManager2 state = editor.getStateManager();
        state.getSettings(ColorAdjustmentSettings.class).setBrightness(0.2f);
        state.getSettings(ColorAdjustmentSettings.class).setClarity(0.5f);
        EditorShowState showState = state.getState(EditorShowState.class);
        for (int i = 0; i < 500 && showState.getImageRect() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull("the photo's place in the view", showState.getImageRect());

        EditorGlView preview = editor.findViewById(R.id.glGroundView);
        // Robolectric never runs a GLSurfaceView's renderer: draw one frame as the GL thread would.
        preview.onDrawFrame(null);
        Bitmap frame = preview.captureBitmap();
        assertEquals(preview.getWidth(), frame.getWidth());
        assertEquals(preview.getHeight(), frame.getHeight());
    }
}
