/*
 * Tests what the editor returns to its host after saving is started from UiStateMenu, under two
 * save policies. save builds the load and save settings and starts the editor through
 * PhotoEditorBuilder. It then polls the main looper until the editor finishes and returns the
 * editor's shadow for the result checks. The first test also polls the authorization preferences
 * until a licence state is stored and the edit count is 0.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ly.img.android.AuthorizationManager;
import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.constant.Directories;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.utils.PermissionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saving from the editor's main menu hands the result to the host by the save policy.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorSaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void licence() {
        TestLicence.load();
    }

    /**
     * Writes a 64 x 48 JPEG into the temporary folder. The first test compares the output's size
     * with these numbers.
     */
    private Uri photo() throws IOException {
        File file = folder.newFile("source.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the editor as a host does, presses save in the main menu and waits for the result. */
    private ShadowActivity save(Uri source, boolean keepSource, EditorSaveSettings.SavePolicy policy) throws InterruptedException {
        StateManager settings = new StateManager();
        // keepSource is given with the source URI; the second test passes false and still expects
        // the file to remain.
        settings.getSettings(EditorLoadSettings.class).setSourceUri(source, keepSource);
        // The output goes to a "saved" folder under DCIM, with "result_" as the output path.
        settings.getSettings(EditorSaveSettings.class)
                .setPublicOutputPath(Directories.DCIM, "saved")
                .setOutputPath("result_")
                .setSavePolicy(policy);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();

        editor.getStateManager().getStateModel(UiStateMenu.class).save();
        // Polls for up to 1000 rounds of idle plus 10 ms of sleep, about 10 s, before the
        // assertion below fails.
        for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the editor finishes after saving", editor.isFinishing());
        return shadowOf(editor);
    }

    @Test
    public void theResultAndSourceAndSettingsGoBackToTheHost() throws Exception {
        Uri source = photo();

        // Under this policy the result carries the source's path and URI, the settings, and an
        // output path whose file URI matches the result URI.
        ShadowActivity result = save(source, true, EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT);

        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent intent = result.getResultIntent();
        assertEquals(source.getPath(), intent.getStringExtra("SOURCE_IMAGE_PATH"));
        assertEquals(source, intent.getParcelableExtra("SOURCE_IMAGE_URI"));
        assertNotNull(intent.getParcelableExtra("SETTINGS_LIST"));
        String output = intent.getStringExtra("RESULT_IMAGE_PATH");
        assertEquals(Uri.fromFile(new File(output)), intent.getParcelableExtra("RESULT_IMAGE_URI"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the image bounds are decoded, which is enough to read the output's size.
        size.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(output)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        // Saving with no edits keeps the 64 x 48 size.
        assertEquals(64 + "x" + 48, size.outWidth + "x" + size.outHeight);

        // The save counts the edit; the licence server's stand-in refuses, and the refusal is stored.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName() + "_authorization_preferences", 0);
        // Polls up to 100 times at 50 ms, about 5 s, until a state has been stored and the edit
        // count reads 0.
        for (int i = 0; i < 100 && (prefs.getInt("authorization_state", -1) == -1 || prefs.getInt("edit_count", -1) != 0); i++) {
            Thread.sleep(50);
        }
        assertEquals(AuthorizationManager.AuthorizationState.UNAUTHORIZED.ordinal(), prefs.getInt("authorization_state", -1));
        assertEquals(0, prefs.getInt("edit_count", -1));
    }

    @Test
    public void withNothingToRenderTheSourceComesBackAsTheResult() throws Exception {
        Uri source = photo();

        // With no edits and this policy, nothing is rendered, so the source URI itself comes back
        // as the result URI.
        ShadowActivity result = save(source, false, EditorSaveSettings.SavePolicy.RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY);

        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(source, result.getResultIntent().getParcelableExtra("RESULT_IMAGE_URI"));
        assertTrue("the result is not deleted as a source", new File(source.getPath()).exists());
    }
}
