/*
 * Tests the frame tool of a Robolectric-built editor. chooseDia launches the editor with given
 * start settings, opens the frame tool's option panel and taps replace to open the frame list. It
 * then records every frame key into keys and taps the "dia" frame. The checks render the frame
 * layer's export onto a clear 200 x 100 bitmap and measure it by alpha: width from the drawn
 * columns at the left edge, opacity from the highest alpha, and nothing at all once "none" is
 * chosen. One test reads the saved photo's edges and middle, and one starts from settings given by
 * ParcelledSettings.
 */
package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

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
import java.util.ArrayList;
import java.util.List;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.layer.FrameLayer;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.FrameItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The frame tool lists the registered frames; the chosen frame is drawn around the photo's edges
 * at the chosen width and opacity, and "none" removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameToolPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Twenty rounds of 100 ms of looper time with 10 ms real sleeps give work finishing outside
     * the main looper time to arrive; an interrupt becomes an AssertionError, so callers need no
     * throws clause.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Child 1 of the container holds the frame option panel, and child 2 holds the frame list that
     * replace opens over it.
     */
    private static RecyclerView list(PhotoEditorActivity editor, int panel) {
        return ((ViewGroup) editor.findViewById(R.id.toolPanelContainer)).getChildAt(panel).findViewById(R.id.optionList);
    }

    /** Draws the frame layer's export on a clear 200 x 100 canvas. */
    private static Bitmap export(FrameSettings settings) {
        // With a 200 x 100 target the shorter side is 100 px, so a frame scale of 0.1 is expected
        // to give a frame about 10 px wide.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, 200, 100);
        ((FrameLayer) settings.getLayer()).renderCanvas(new Canvas(bitmap), rect, rect, TransformMatrix.obtain());
        return bitmap;
    }

    /** The frame's width at the left edge: the columns of the middle rows that hold drawn pixels. */
    private static int leftWidth(Bitmap bitmap) {
        int width = 0;
        // Keeps the rightmost drawn column among x 0 to 99 in rows 30 to 69 and returns it plus
        // one, e.g. drawn pixels up to x 9 give 10; rows away from the corners keep corner pieces
        // out of the count.
        for (int x = 0; x < 100; x++) for (int y = 30; y < 70; y++) if (Color.alpha(bitmap.getPixel(x, y)) > 0) width = x + 1;
        return width;
    }

    /**
     * Highest alpha in the box from left to right and top to bottom, right and bottom exclusive; 0
     * means nothing was drawn there.
     */
    private static int maxAlpha(Bitmap bitmap, int left, int top, int right, int bottom) {
        int max = 0;
        for (int x = left; x < right; x++) for (int y = top; y < bottom; y++) max = Math.max(max, Color.alpha(bitmap.getPixel(x, y)));
        return max;
    }

    private static int maxAlpha(Bitmap bitmap) {
        return maxAlpha(bitmap, 0, 0, 200, 100);
    }

    private PhotoEditorActivity editor;
    /**
     * Frame keys in list order, filled by chooseDia; list positions are found with indexOf on it.
     */
    private List<String> keys = new ArrayList<>();

    /** Opens the editor with the given settings, the frame tool, its replace panel, and chooses "dia". */
    @Before
    public void licence() {
        TestLicence.load();
    }

    /**
     * Sets the editor field and appends to keys, so each test calls it once. The FrameSettings
     * model it returns is read before the tool opens, and the same object later holds the choice.
     */
    private FrameSettings chooseDia(StateManager start) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(start).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        idle();
        UiStateMenu menu = editor.getStateManager().getStateModel(UiStateMenu.class);
        FrameSettings settings = editor.getStateManager().getSettingsModel(FrameSettings.class);

        menu.selectToolByName("imgly_tool_frame");
        idle();
        assertTrue(menu.getCurrentPanel() instanceof FrameOptionToolPanel);
        list(editor, 1).findViewHolderForAdapterPosition(0).itemView.performClick(); // replace
        idle();
        assertTrue(menu.getCurrentPanel() instanceof FrameToolPanel);

        OptionAdapter frames = (OptionAdapter) list(editor, 2).getAdapter();
        for (int i = 0; i < frames.getEntryCount(); i++) keys.add(((FrameItem) frames.getItemAt(i)).getItemKey());
        // The position comes from the recorded keys, so the test does not depend on where dia sits
        // in the list; the row must be laid out for the holder lookup to find it.
        list(editor, 2).findViewHolderForAdapterPosition(keys.indexOf("imgly_frame_dia")).itemView.performClick();
        idle();
        return settings;
    }

    @Test
    public void chosenFrameIsDrawnAroundTheEdgesAtItsWidthAndOpacity() {
        FrameSettings settings = chooseDia(new StateManager());
        assertTrue(keys.toString(), keys.contains("imgly_frame_none") && keys.contains("imgly_frame_dia")
                && keys.contains("imgly_frame_wood_passepartout"));
        assertEquals("imgly_frame_dia", settings.getFrame().getIdentifier());

        // Scales of 0.1 and 0.2 of the 100 px short side give frames of about 10 and 20 px, which
        // leftWidth checks within 2 px.
        settings.setFrameScale(0.1f);
        Bitmap thin = export(settings);
        settings.setFrameScale(0.2f);
        Bitmap wide = export(settings);
        assertTrue("the edges are framed", maxAlpha(wide, 0, 0, 200, 5) > 0 && maxAlpha(wide, 0, 95, 200, 100) > 0
                && maxAlpha(wide, 0, 0, 5, 100) > 0 && maxAlpha(wide, 195, 0, 200, 100) > 0);
        // The box from 25 to 175 by 25 to 75 lies inside even the 20 px frame, so any alpha there
        // would mean the frame covers the photo's middle.
        assertEquals("the middle stays clear", 0, maxAlpha(wide, 25, 25, 175, 75));
        // the width is the chosen part of the photo's shorter side
        assertEquals(10, leftWidth(thin), 2);
        assertEquals(20, leftWidth(wide), 2);

        settings.setOpacity(0.5f);
        int opaque = maxAlpha(wide);
        int half = maxAlpha(export(settings));
        // Opacity 0.5 should halve the highest alpha, e.g. 255 becomes about 127, within 2.
        assertTrue(opaque + " -> " + half, Math.abs(half - opaque / 2) <= 2);

        list(editor, 2).findViewHolderForAdapterPosition(keys.indexOf("imgly_frame_none")).itemView.performClick();
        idle();
        // The same settings model is exported again, so choosing "none" must leave the layer
        // drawing nothing.
        assertEquals(0, maxAlpha(export(settings)));
    }

    @Test
    public void chosenFrameStartsAtItsOwnWidth() {
        FrameSettings settings = chooseDia(new StateManager());
        // Without setFrameScale the frame is drawn at its own starting width, about 8 px on the
        // 100 px short side.
        assertEquals(8, leftWidth(export(settings)), 2);
    }

    @Test
    public void theSavedPhotoHasTheFramesPartsAtItsEdges() throws Exception {
        // A PNG keeps the grey exact, so the middle pixel can be compared with Color.GRAY at a
        // small tolerance.
        Bitmap gray = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.GRAY);
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            gray.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StateManager start = new StateManager();
        start.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(photo));
        start.getSettings(EditorSaveSettings.class).setOutputPath("result_")
                .setSavePolicy(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT);
        chooseDia(start).setFrameScale(0.2f);

        editor.getStateManager().getStateModel(UiStateMenu.class).save();
        for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the editor finishes after saving", editor.isFinishing());
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved photo keeps the source's 200 x 100 size, so the frame is drawn within the
        // photo rather than added around it.
        assertEquals(200 + "x" + 100, saved.getWidth() + "x" + saved.getHeight());
        // Points 2 or 3 px in from the middle of each edge fall inside a 20 px frame, and each
        // must differ from the unframed middle pixel.
        int[][] edges = {{100, 2}, {100, 97}, {2, 50}, {197, 50}};
        for (int[] at : edges) {
            assertTrue(at[0] + "," + at[1], saved.getPixel(at[0], at[1]) != saved.getPixel(100, 50));
        }
        assertEquals("the middle keeps the photo", Color.red(Color.GRAY), Color.red(saved.getPixel(100, 50)), 8);
    }

    @Test
    public void theFrameToolWorksWhenTheSettingsCameThroughAParcel() {
        // The start settings come from ParcelledSettings with UiConfigFrame; the frame tool must
        // still open and let dia be chosen from them.
        StateManager start = ParcelledSettings.withConfigured(UiConfigFrame.class);
        assertEquals("imgly_frame_dia", chooseDia(start).getFrame().getIdentifier());
    }
}
