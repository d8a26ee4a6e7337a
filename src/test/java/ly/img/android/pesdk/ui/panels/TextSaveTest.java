/*
 * Writes a blank 200x200 JPEG to a temporary folder, opens the photo editor on it through the
 * intent that the builder records on a host activity, then adds and selects a centred text layer
 * with a blue background. Touch events on the preview canvas drag the layer from the photo's
 * centre to about three quarters of its width and height. The test then saves and decodes the
 * returned image. It requires blue pixels around the layer's new position and none at three points
 * away from it. Bounded loops that idle the main looper and sleep stand in for the editor's
 * asynchronous loading and saving.
 */
package ly.img.android.pesdk.ui.panels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.constant.Directories;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.views.EditorGlView;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.utils.PermissionHelper;

import static ly.img.android.pesdk.ui.panels.Touches.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved photo shows a text layer's background colour where the layer is, and only there, after
 * a drag on the canvas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class TextSaveTest {
    /**
     * A fresh directory for each test, holding the source photo; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void licence() {
        // Runs before each test, ahead of building any editor activity.
        TestLicence.load();
    }

    /**
     * Loose channel thresholds, so a blue that drifted a little in the saved image still counts:
     * 0xFF0000FF passes, while white fails on its red channel.
     */
    private static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 180 && Color.red(pixel) < 80 && Color.green(pixel) < 80;
    }

    @Test
    public void savedPhotoShowsTheTextLayerWhereItIs() throws Exception {
        File source = folder.newFile("source.jpg");
        try (OutputStream out = new FileOutputStream(source)) {
            // The bitmap is left blank, so nothing in the photo itself is blue and only the text
            // layer can make blue pixels.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StateManager settings = new StateManager();
        settings.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(source), true);
        // The test later reads the saved file's path from the editor's result intent, under
        // RESULT_IMAGE_PATH.
        settings.getSettings(EditorSaveSettings.class)
                .setPublicOutputPath(Directories.DCIM, "saved")
                .setOutputPath("result_")
                .setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT);
        // Storage permissions are granted to the application up front, before the editor starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 1);
        // Under Robolectric the builder's start does not launch the editor; the shadow only
        // records the intent, which is then used to build the editor activity directly.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();

        // The blue here is the background colour that the pixel scan after saving looks for.
        TextLayerSettings text = new TextLayerSettings(new TextStickerConfig("Hello", Paint.Align.CENTER, FontConfig.DEFAULT, Color.WHITE, Color.BLUE));
        // centred, text size a tenth of the photo's side
        text.setTransform(0.5, 0.5, 0, 0.1);
        // The layer is selected as well as added, so the drag that follows acts on it.
        editor.getStateManager().getSettingsModel(LayerListSettings.class).addAndSelectLayer(text);

        EditorShowState show = editor.getStateManager().getStateModel(EditorShowState.class);
        // getImageRect stays null until the editor has placed the photo; up to 500 rounds of 10 ms
        // (about five seconds) give it time.
        for (int i = 0; i < 500 && show.getImageRect() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Robolectric never runs the preview's renderer: one frame, drawn as the GL thread would,
        // hands the view's size to the layers
        EditorGlView canvas = editor.findViewById(R.id.glGroundView);
        canvas.onDrawFrame(null);
        // dragged on the canvas from the photo's centre, a quarter of the photo right and down
        Rect image = show.getImageRect();
        // Every event in the gesture shares this one down time.
        long down = SystemClock.uptimeMillis();
        touch(canvas, down, MotionEvent.ACTION_DOWN, image.exactCenterX(), image.exactCenterY());
        // Five moves of a twentieth of the image each: at i = 5 the offset is 5/20, a quarter,
        // which is where ACTION_UP lands.
        for (int i = 1; i <= 5; i++) {
            touch(canvas, down, MotionEvent.ACTION_MOVE, image.exactCenterX() + image.width() * i / 20f, image.exactCenterY() + image.height() * i / 20f);
        }
        touch(canvas, down, MotionEvent.ACTION_UP, image.exactCenterX() + image.width() / 4f, image.exactCenterY() + image.height() / 4f);
        // The centre is relative to the photo: 0.5 + 0.25 = 0.75 on each axis, within 0.02.
        assertEquals(0.75, text.getCenterX(), 0.02);
        assertEquals(0.75, text.getCenterY(), 0.02);

        editor.getStateManager().getStateModel(UiStateMenu.class).save();
        // Up to 1000 rounds of 10 ms (about ten seconds) for the editor to finish after saving.
        for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the editor finishes after saving", editor.isFinishing());

        Bitmap output;
        try (InputStream in = new FileInputStream(shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"))) {
            output = BitmapFactory.decodeStream(in);
        }
        // On the 200x200 output the layer's centre is now at (150, 150); columns 100 to 199 are
        // checked along row 150 and along rows 12 px above and below it.
        int blueWhereDragged = 0;
        for (int x = 100; x < 200; x++) {
            if (isBlue(output.getPixel(x, 150)) || isBlue(output.getPixel(x, 138)) || isBlue(output.getPixel(x, 162))) {
                blueWhereDragged++;
            }
        }
        // More than 10 matching columns are needed, which leaves room for the white text covering
        // parts of the background.
        assertTrue(blueWhereDragged > 10);
        // (10, 10) is a corner, (100, 100) is the layer's starting centre, and (150, 40) is
        // straight above the new centre.
        assertTrue(!isBlue(output.getPixel(10, 10)) && !isBlue(output.getPixel(100, 100)) && !isBlue(output.getPixel(150, 40)));
    }
}
