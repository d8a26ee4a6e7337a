/*
 * Runs two Robolectric tests of the text design tool under native graphics mode, so that the saved
 * photo is drawn and its pixels can be read back. The first types a text, accepts it, checks the
 * new layer's text and design, saves, and then requires changed pixels in the middle of the output
 * while two near-corner pixels stay grey. The second starts from settings that went through
 * ParcelledSettings, confirms with the keyboard's done action, and checks the layer's text and
 * white colour.
 */
package ly.img.android.pesdk.ui.panels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.constant.Directories;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.utils.PermissionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDesignToolPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Mid grey with 0x80 in each colour channel, used both to fill the source and as the reference
     * in isGrey.
     */
    private static final int GREY = 0xFF808080;

    /**
     * Masks out blue, green and red and requires each to be within 11 of 0x80, ignoring alpha,
     * which allows for JPEG's small colour shifts. For example, 0xFF8A7F80 counts as grey (red
     * 0x8A is 10 away), while a red of 0x8C (12 away) does not.
     */
    private static boolean isGrey(int pixel) {
        return Math.abs((pixel & 0xFF) - 0x80) < 12 && Math.abs(((pixel >> 8) & 0xFF) - 0x80) < 12 && Math.abs(((pixel >> 16) & 0xFF) - 0x80) < 12;
    }

    /**
     * Typing a text in the text design tool of the editor and accepting it adds a layer with the
     * default design, and the saved photo shows the design where the layer is, not at the edges.
     */
    @Test
    public void typedTextBecomesALayerThatTheOutputShows() throws Exception {
        TestLicence.load();
        File source = folder.newFile("source.jpg");
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The whole source is filled with GREY, so any drawn text shows up as non-grey pixels.
        photo.eraseColor(GREY);
        try (OutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StateManager settings = new StateManager();
        settings.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(source), true);
        settings.getSettings(EditorSaveSettings.class)
                .setPublicOutputPath(Directories.DCIM, "saved")
                .setOutputPath("result_")
                .setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        UiStateMenu menu = editor.getStateManager().getStateModel(UiStateMenu.class);

        // The text input panel exists only after the tool is selected and the looper has run,
        // hence the idle before it is looked up.
        menu.selectToolByName("imgly_tool_text_design");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The text input panel is the container's last child; its field gets the text, and
        // accepting then creates the layer.
        ViewGroup panels = editor.findViewById(R.id.toolPanelContainer);
        ((EditText) panels.getChildAt(panels.getChildCount() - 1).findViewById(R.id.textInputField)).setText("Hello world");
        menu.onAcceptClicked();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextDesignLayerSettings layer = (TextDesignLayerSettings) editor.getStateManager().getSettingsModel(LayerListSettings.class).getSelectedLayer();
        assertEquals("Hello world", layer.getText());
        // The layer's design identifier must equal the default configured in UiConfigTextDesign.
        assertEquals(editor.getStateManager().getStateModel(UiConfigTextDesign.class).getDefaultTextDesign(), layer.getConfig().getIdentifier());

        menu.save();
        // Polls up to 1000 times, with a 10 ms sleep each time, so the save has about ten seconds
        // to finish the editor.
        for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the editor finishes after saving", editor.isFinishing());
        Bitmap output;
        try (InputStream in = new FileInputStream(shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"))) {
            output = BitmapFactory.decodeStream(in);
        }
        // Scans x 50 to 149 and y 70 to 129, 6000 pixels in all, and requires more than 20 of them
        // to be non-grey.
        int changedInTheMiddle = 0;
        for (int y = 70; y < 130; y++) {
            for (int x = 50; x < 150; x++) {
                changedInTheMiddle += isGrey(output.getPixel(x, y)) ? 0 : 1;
            }
        }
        assertTrue(changedInTheMiddle > 20);
        // Pixels (3, 3) and (196, 196), near opposite corners, must still be grey, which shows the
        // text was drawn where the layer is rather than at the edges.
        assertTrue(isGrey(output.getPixel(3, 3)) && isGrey(output.getPixel(196, 196)));
    }

    @Test
    public void theDoneKeyAddsTheTextInWhiteWhenTheSettingsCameThroughAParcel() {
        TestLicence.load();
        // The settings come back from a Parcel with UiConfigTextDesign created beforehand, so the
        // editor starts from parcelled text design configuration.
        StateManager settings = ParcelledSettings.withConfigured(UiConfigTextDesign.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 1);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        editor.getStateManager().getStateModel(UiStateMenu.class).selectToolByName("imgly_tool_text_design");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup panels = editor.findViewById(R.id.toolPanelContainer);
        EditText input = panels.getChildAt(panels.getChildCount() - 1).findViewById(R.id.textInputField);
        input.setText("Hello world");
        // Sends the done action to the field instead of calling onAcceptClicked; the layer must
        // still be created, with the text typed.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextDesignLayerSettings layer = (TextDesignLayerSettings) editor.getStateManager().getSettingsModel(LayerListSettings.class).getSelectedLayer();
        assertEquals("Hello world", layer.getText());
        // The layer's colour must be exactly opaque white.
        assertEquals(Color.WHITE, layer.getColor());
    }
}
