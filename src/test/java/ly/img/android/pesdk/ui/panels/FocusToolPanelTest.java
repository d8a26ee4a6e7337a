/*
 * Tests the focus tool of a Robolectric-built editor opened on a small grey JPEG. After waiting
 * for the photo's placement, it opens the tool and reads the modes of the option list in order. It
 * selects radial, sets the intensity through the panel's callback, checks FocusSettings and counts
 * the non-transparent pixels the focus layer draws onto a view-sized bitmap. A one-finger drag
 * across the canvas must move the focus centre. Selecting the first entry must turn focus off and
 * leave the layer drawing nothing.
 */
package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.layer.FocusLayer2;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings.FocusMode;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.FocusOption;

import static ly.img.android.pesdk.ui.panels.Touches.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The focus tool in the editor: five modes; radial with an intensity sets FocusSettings and the
 * handles layer draws its ring; "none" turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusToolPanelTest {
    /**
     * Holds the source photo and is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Draws the focus layer alone onto a fresh transparent bitmap the size of the view rect and
     * counts pixels with non-zero alpha; 0 means none of the handles were drawn.
     */
    private static int paintedPixels(FocusSettings focus, EditorShowState show) {
        Bitmap drawn = Bitmap.createBitmap(show.getViewRect().width(), show.getViewRect().height(), Bitmap.Config.ARGB_8888);
        ((FocusLayer2) focus.getLayer()).draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        int painted = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0) painted++;
        }
        return painted;
    }

    @Test
    public void radialWithAnIntensityDrawsItsRingAndNoneTurnsItOff() throws Exception {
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
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        StateManager2 state = editor.getStateManager();
        EditorShowState show = state.getState(EditorShowState.class);
        // Waits up to 500 rounds of idling and 10 ms sleeps for the image rect, because the drag
        // below is placed from it.
        for (int i = 0; i < 500 && show.getImageRect() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        assertNotNull("the photo's place in the view", show.getImageRect());

        UiStateMenu menu = state.getStateModel(UiStateMenu.class);
        menu.selectToolByName("imgly_tool_focus");
        idle();
        FocusToolPanel panel = (FocusToolPanel) menu.getCurrentPanel();
        ViewGroup toolContainer = editor.findViewById(R.id.toolPanelContainer);
        OptionAdapter list = (OptionAdapter) ((android.support.v7.widget.RecyclerView) toolContainer
                .getChildAt(1).findViewById(R.id.optionList)).getAdapter();
        List<FocusMode> modes = new ArrayList<>();
        for (int i = 0; i < list.getEntryCount(); i++) {
            modes.add(((FocusOption) list.getItemAt(i)).getFocusSettingsMode());
        }
        // The order is checked, not only the set, because positions 0 and 1 are used below as none
        // and radial.
        assertEquals(Arrays.asList(FocusMode.NO_FOCUS, FocusMode.RADIAL, FocusMode.MIRRORED,
                FocusMode.LINEAR, FocusMode.GAUSSIAN), modes);

        FocusSettings focus = state.getSettingsModel(FocusSettings.class);
        // Selecting by position goes through the adapter without using the row views; entry 1 is
        // radial according to the list above.
        list.dispatchSelectionAt(1);
        panel.onValueChanged(null, 0.8f);
        assertEquals(FocusMode.RADIAL, focus.getMode());
        assertEquals(0.8f, focus.getIntensity(), 0f);
        // the handles show at once on a change, then fade out
        assertTrue("the ring", paintedPixels(focus, show) > 0);

        // dragging the area's middle on the canvas moves the focus to the right
        double x = focus.getCenterX(), y = focus.getCenterY();
        android.graphics.Rect image = show.getImageRect();
        View canvas = editor.findViewById(R.id.glGroundView);
        long down = SystemClock.uptimeMillis();
        touch(canvas, down, MotionEvent.ACTION_DOWN, image.centerX(), image.centerY());
        touch(canvas, down, MotionEvent.ACTION_MOVE, image.centerX() + image.width() / 8f, image.centerY());
        // The finger ends a quarter of the photo's width right of the centre, e.g. 80 px for a 320
        // px wide photo, and the centre is expected to move by 0.25, so the centre is measured in
        // fractions of the photo's width.
        touch(canvas, down, MotionEvent.ACTION_UP, image.centerX() + image.width() / 4f, image.centerY());
        idle();
        // The tolerance of 0.02 absorbs small offsets in how the drag maps onto the photo; y must
        // stay put because the drag is horizontal.
        assertEquals(x + 0.25, focus.getCenterX(), 0.02);
        assertEquals(y, focus.getCenterY(), 0.02);

        // Entry 0 is NO_FOCUS; once it is selected the layer draws nothing at all, so no handles
        // linger from the earlier change.
        list.dispatchSelectionAt(0);
        assertEquals(FocusMode.NO_FOCUS, focus.getMode());
        assertEquals(0, paintedPixels(focus, show));
    }
}
