/*
 * Builds a 400x300 PNG, red on the left and blue on the right, and starts the editor on it from
 * the intent that the builder records. It then opens the transform tool and keeps both the
 * TransformSettings model and the panel view, found as the rotate button's parent. The tests tap
 * list items by their label text or press the rotate and flip buttons. save() then accepts the
 * tool, saves, waits for the editor to finish and decodes the returned file. Assertions check the
 * settings model, the saved size and sampled pixel colours. One test runs at phone size and checks
 * the layout and a crop made by dragging the frame.
 */
package ly.img.android.pesdk.ui.panels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.constant.Directories;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.transform.R;
import ly.img.android.pesdk.ui.utils.PermissionHelper;

import static ly.img.android.pesdk.ui.panels.Touches.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transform tool, used as a user does: open it from the editor, tap its list and buttons, save.
 * The photo is 400x300 (4:3), red on its left half and blue on its right half.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h700dp")
public class TransformToolPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoEditorActivity editor;
    /**
     * The model that the panel's taps and buttons change; the assertions read orientation, flip
     * and aspect ratio from it.
     */
    private TransformSettings transform;
    /**
     * The parent view of the rotate button; labels() and tap() search its optionList.
     */
    private View panel;

    @Before
    public void openTheTransformTool() throws IOException {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        StateManager settings = new StateManager();
        settings.getSettings(EditorLoadSettings.class).setSourceUri(photo(), true);
        settings.getSettings(EditorSaveSettings.class)
                .setPublicOutputPath(Directories.DCIM, "saved")
                .setOutputPath("result_")
                .setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        idle();
        transform = editor.getStateManager().getStateModel(TransformSettings.class);

        // The tool is opened after the first idle, once the editor has set itself up.
        menu().selectToolByName("imgly_tool_transform");
        idle();
        panel = (View) editor.findViewById(R.id.buttonRotateCCW).getParent();
    }

    @Test
    public void thePanelListsTheCropRatios() {
        // labels() sees only rows that currently exist as children, so the whole list must be laid
        // out.
        assertEquals(Arrays.asList("Reset", "Free crop", "Square", "16 : 9", "4 : 3", "3 : 2"), labels());
    }

    @Test
    public void squareOnA4To3PhotoMakesTheCropSquare() throws Exception {
        tap("Square");
        // On a 400x300 photo the largest square is 300x300, limited by the height.
        assertEquals("imgly_crop_1_1", transform.getAspectRatio().getIdentifier());

        Bitmap saved = save();
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
    }

    @Test
    public void tappingTheSelectedToggleTurnsItsRatio() {
        // Tapping the selected 4 : 3 toggle a second time turns it to 3 : 4, and its label changes
        // with it.
        tap("4 : 3");
        tap("4 : 3");
        assertEquals("imgly_crop_3_4", transform.getAspectRatio().getIdentifier());
        assertTrue(labels().contains("3 : 4"));
    }

    @Test
    public void rotateTurnsTheSavedPhotoAQuarter() throws Exception {
        editor.findViewById(R.id.buttonRotateCCW).performClick();
        // A counter-clockwise quarter turn is stored as 270.
        assertEquals(270, transform.getOrientation());

        // Turned counter-clockwise: 300x400, the red left half at the bottom.
        Bitmap saved = save();
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        // On the 300x400 result, y = 320 is in the lower part (the red half) and y = 80 in the
        // upper part (the blue half).
        assertColor(Color.RED, saved, 150, 320);
        assertColor(Color.BLUE, saved, 150, 80);
    }

    @Test
    public void flipMirrorsTheSavedPhoto() throws Exception {
        editor.findViewById(R.id.buttonHorizontalFlip).performClick();
        assertTrue(transform.isFlipHorizontal());

        Bitmap saved = save();
        // Mirrored: blue now sits at x = 80 on the left and red at x = 320 on the right.
        assertColor(Color.BLUE, saved, 80, 150);
        assertColor(Color.RED, saved, 320, 150);
    }

    @Test
    public void resetGivesTheFullPhotoBack() throws Exception {
        tap("Square");
        editor.findViewById(R.id.buttonRotateCCW).performClick();
        // Reset clears both the square crop and the rotation tapped before it.
        tap("Reset");
        assertEquals(0, transform.getOrientation());
        assertTrue(transform.getAspectRatio().isFree());

        Bitmap saved = save();
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void onAPhoneTheStageEndsAboveThePanelAndTheCropFrameCrops() throws Exception {
        EditorShowState show = editor.getStateManager().getStateModel(EditorShowState.class);
        Rect visible = show.getVisibleRect(new Rect());
        int[] slider = new int[2];
        editor.findViewById(R.id.slider).getLocationOnScreen(slider);
        // The stage ends where the slider begins: the slider's top on screen minus the view's top
        // equals the visible rect's bottom.
        assertEquals(slider[1] - show.getViewRect().top, visible.bottom);
        // the photo is fitted into the stage: its corners on screen
        Rect image = show.getImageRect();
        // Left, top, right and bottom of the image, mapped through the editor's transformation to
        // their positions in the view.
        float[] photo = {image.left, image.top, image.right, image.bottom};
        show.getTransformation().mapPoints(photo);
        // The mapped top must be on or below 0, the bottom must not pass the visible bottom, and
        // the width must exceed half the visible width.
        assertTrue(Arrays.toString(photo), photo[1] >= 0 && photo[3] <= visible.bottom && photo[2] - photo[0] > visible.width() / 2);

        // the crop frame's top-left corner, dragged a third of the way inward
        View canvas = editor.findViewById(R.id.glGroundView);
        long down = SystemClock.uptimeMillis();
        // The drag starts exactly on the mapped top-left corner.
        touch(canvas, down, MotionEvent.ACTION_DOWN, photo[0], photo[1]);
        // Five steps of a fifteenth of the span each: at i = 5 that is 5/15, a third, matching the
        // ACTION_UP position.
        for (int i = 1; i <= 5; i++) {
            touch(canvas, down, MotionEvent.ACTION_MOVE, photo[0] + (photo[2] - photo[0]) * i / 15, photo[1] + (photo[3] - photo[1]) * i / 15);
        }
        // the photo stays put under the frame while the frame is dragged
        float[] corner = {image.left, image.top};
        show.getTransformation().mapPoints(corner);
        // Checked before ACTION_UP, while the frame is still held; within 1 px.
        assertEquals(photo[0], corner[0], 1);
        assertEquals(photo[1], corner[1], 1);
        touch(canvas, down, MotionEvent.ACTION_UP, photo[0] + (photo[2] - photo[0]) / 3, photo[1] + (photo[3] - photo[1]) / 3);
        idle();

        Bitmap saved = save();
        // Moving the top-left corner a third inward leaves two thirds: 400 * 2/3 ≈ 267 and 300 *
        // 2/3 = 200, each within 10 px.
        assertEquals(267, saved.getWidth(), 10);
        assertEquals(200, saved.getHeight(), 10);
        // the tool left, the stage is the whole view again
        assertEquals(show.getViewRect().height(), show.getVisibleRect(new Rect()).height());
    }

    @Test
    public void cancelInTheToolReverts() {
        tap("Square");
        editor.findViewById(R.id.buttonHorizontalFlip).performClick();

        // Cancel is called while the tool is still open, not after it has been accepted.
        menu().onCancelClicked();
        idle();
        assertFalse(transform.isFlipHorizontal());
        assertTrue(transform.getAspectRatio().isFree());
        // Cancel undoes both the crop and the flip, so the state manager reports no changes.
        assertFalse(editor.getStateManager().hasChanges());
    }

    private UiStateMenu menu() {
        return editor.getStateManager().getStateModel(UiStateMenu.class);
    }

    /**
     * Reads the R.id.label text of each laid-out row, in on-screen order.
     */
    private List<String> labels() {
        ViewGroup list = panel.findViewById(R.id.optionList);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        return labels;
    }

    /**
     * contentEquals compares with whatever CharSequence getText returns; on failure the message
     * lists the labels that were found.
     */
    private void tap(String label) {
        ViewGroup list = panel.findViewById(R.id.optionList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (label.contentEquals(((TextView) item.findViewById(R.id.label)).getText())) {
                item.performClick();
                idle();
                return;
            }
        }
        fail("no item " + label + " in " + labels());
    }

    /** Accepts the tool, saves, and returns the photo that the editor hands back. */
    private Bitmap save() throws InterruptedException {
        // The tool is accepted before save, keeping its changes; cancelInTheToolReverts shows that
        // cancelling throws them away.
        menu().onAcceptClicked();
        idle();
        menu().save();
        // Up to 1000 rounds of idle plus 10 ms sleep, about ten seconds, for the editor to finish.
        for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("the editor finishes after saving", editor.isFinishing());
        try (InputStream in = new FileInputStream(shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // Read errors become assertion failures, so save() declares only InterruptedException.
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs only the tasks that are due now, without moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Blue fills the whole photo first, then red is drawn over x from 0 to 200; PNG at quality
        // 100 keeps the colours exact.
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 0, 400, 300, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 200, 300, paint);
        File file = folder.newFile("source.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Only the red and blue channels are compared, each within 40; green is not checked.
     */
    private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        String message = "pixel " + x + "," + y + ": " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 40);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
