package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.io.FileOutputStream;
import java.time.Duration;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brush tool in the editor: a drag across the canvas paints a stroke, undo takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushToolPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoEditorActivity editor;

    @Before
    public void openTheEditorOnAPhoto() throws Exception {
        TestLicence.load();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragPaintsAStrokeAndUndoRemovesIt() throws Exception {
        StateManager2 state = editor.getStateManager();
        EditorShowState showState = state.getState(EditorShowState.class);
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

        Rect image = showState.getImageRect();
        View canvas = editor.findViewById(R.id.glGroundView);
        long down = SystemClock.uptimeMillis();
        touch(canvas, down, MotionEvent.ACTION_DOWN, image.left + image.width() * 0.2f, image.centerY());
        touch(canvas, down, MotionEvent.ACTION_MOVE, image.centerX(), image.centerY());
        touch(canvas, down, MotionEvent.ACTION_UP, image.left + image.width() * 0.8f, image.centerY());
        idle();

        PaintState.ChunkList strokes = brush.getPaintState().getChunks();
        assertEquals(1, strokes.size());
        assertEquals(3, strokes.get(0).points.getPointCount());

        // what the undo button of the quick options (mode 3) hands on
        ((BrushToolPanel) state.getStateModel(UiStateMenu.class).getCurrentPanel()).handleOption(new ToggleOption(3, 0, true));
        idle();
        assertEquals(0, strokes.size());
    }
}
