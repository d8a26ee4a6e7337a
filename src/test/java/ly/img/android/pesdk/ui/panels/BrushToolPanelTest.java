/*
 * Paints with the brush tool of a Robolectric-built editor opened on a small grey JPEG kept in a
 * temporary folder. The setup writes the photo, sets load and save settings, and builds the editor
 * from the intent the builder started. drag waits until the editor has placed the photo in its
 * view, opens the brush tool, optionally sets the colour and sends a down, move and up touch
 * across the photo's middle. One test checks the recorded stroke and that the undo option removes
 * it; the other saves the photo and reads the output file's pixels along the stroke and beside it.
 */
package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;

import static ly.img.android.pesdk.ui.panels.Touches.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brush tool in the editor: a drag across the canvas paints a stroke, undo takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushToolPanelTest {
    /**
     * Holds the source photo; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoEditorActivity editor;

    @Before
    public void openTheEditorOnAPhoto() throws Exception {
        TestLicence.load();
        // A uniform grey photo, 64 x 48, makes painted pixels easy to tell apart: grey has equal
        // red and green, a red brush does not.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StateManager settings = new StateManager();
        settings.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(photo));
        // The save policy keeps the source and always writes an output, so the save test gets a
        // result path to read.
        settings.getSettings(EditorSaveSettings.class).setOutputPath("result_")
                .setSavePolicy(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
    }

    /**
     * Runs main-looper tasks that fall due within the next 100 ms of looper time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the brush tool and drags across the photo's middle, from a fifth to four fifths of its width. */
    private BrushSettings drag(Integer color) throws Exception {
        StateManager2 state = editor.getStateManager();
        EditorShowState showState = state.getState(EditorShowState.class);
        // The photo's placement arrives asynchronously, so the loop alternates idling with real 10
        // ms sleeps, up to 500 rounds, until the image rect is set; the touch positions are
        // computed from it.
        for (int i = 0; i < 500 && showState.getImageRect() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        assertNotNull("the photo's place in the view", showState.getImageRect());

        state.getStateModel(UiStateMenu.class).selectToolByName("imgly_tool_brush");
        idle();
        assertTrue(state.getStateModel(UiStateMenu.class).getCurrentPanel() instanceof BrushToolPanel);
        BrushSettings brush = state.getSettingsModel(BrushSettings.class);
        assertTrue(brush.isInEditMode());
        // Null keeps the brush's current colour; the save test passes red.
        if (color != null) brush.setColor(color);

        Rect image = showState.getImageRect();
        View canvas = editor.findViewById(R.id.glGroundView);
        // All three events share the same down time, so the canvas reads them as one gesture.
        long down = SystemClock.uptimeMillis();
        // For example, with the photo shown 320 px wide from left 0, the stroke runs from x 64
        // through the centre at 160 to 256, all on the centre row.
        touch(canvas, down, MotionEvent.ACTION_DOWN, image.left + image.width() * 0.2f, image.centerY());
        touch(canvas, down, MotionEvent.ACTION_MOVE, image.centerX(), image.centerY());
        touch(canvas, down, MotionEvent.ACTION_UP, image.left + image.width() * 0.8f, image.centerY());
        idle();
        return brush;
    }

    @Test
    public void dragPaintsAStrokeAndUndoRemovesIt() throws Exception {
        BrushSettings brush = drag(null);
        StateManager2 state = editor.getStateManager();

        PaintState.ChunkList strokes = brush.getPaintState().getChunks();
        // One gesture makes one chunk, and its three points match the down, move and up events.
        assertEquals(1, strokes.size());
        assertEquals(3, strokes.get(0).points.getPointCount());

        // what the undo button of the quick options (mode 3) hands on
        ((BrushToolPanel) state.getStateModel(UiStateMenu.class).getCurrentPanel()).handleOption(new ToggleOption(3, 0, true));
        idle();
        // The same chunk list read before undo is now empty, so undo changes the list in place.
        assertEquals(0, strokes.size());
    }

    @Test
    public void theSavedPhotoHasTheBrushColourAlongTheStrokeOnly() throws Exception {
        drag(Color.RED);

        // The editor finishes once saving is done, so the loop drives the main looper with real
        // sleeps, up to 1000 rounds, until isFinishing is true.
        editor.getStateManager().getStateModel(UiStateMenu.class).save();
        for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the editor finishes after saving", editor.isFinishing());
        Bitmap saved;
        // The result intent carries the output file's path under RESULT_IMAGE_PATH.
        try (FileInputStream in = new FileInputStream(shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // x 16, 32 and 48 on row 24 lie inside the stroke, which runs from a fifth (12.8) to four
        // fifths (51.2) of the 64 px width; red above 200 and green below 60 allow for JPEG loss.
        for (int x : new int[]{16, 32, 48}) {
            int pixel = saved.getPixel(x, 24);
            assertTrue(x + ": " + Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
        }
        // x 4 and 60 lie beyond the stroke's ends, y 2 and 45 far above and below it, so these
        // keep the grey, whose red and green differ by less than 20.
        for (int[] at : new int[][]{{4, 24}, {60, 24}, {32, 2}, {32, 45}}) {
            int pixel = saved.getPixel(at[0], at[1]);
            assertTrue(at[0] + "," + at[1] + ": " + Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.green(pixel)) < 20);
        }
    }
}
