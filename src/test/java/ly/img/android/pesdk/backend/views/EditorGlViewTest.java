/*
 * Drives the editor's GL preview view under Robolectric. Each test opens a PhotoEditorActivity
 * through the builder on a small red JPEG, then waits until EditorShowState reports where the
 * photo sits in the view. It then either draws frames by hand or sends touch events, and checks
 * the operations, layers or selection that result. Private fields of the view, its preview
 * operator and the operations are read by reflection through field, so renaming them breaks these
 * tests. idle advances both the shadow main looper and wall-clock time, because the photo's
 * texture loads in the background.
 */
package ly.img.android.pesdk.backend.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.R;
import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.config.CropRatioConfig;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.operator.preview.GlOperation;
import ly.img.android.pesdk.backend.operator.preview.PreviewOperator;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorGlViewTest {
    /**
     * JUnit gives each test a fresh directory for the photo and deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set in openTheEditorOnAPhoto before every test; each test reads its state manager and finds
     * views in it.
     */
    private PhotoEditorActivity editor;

    /** The editor, started through the builder, open on a 64 x 48 photo. */
    @Before
    public void openTheEditorOnAPhoto() throws Exception {
        TestLicence.load();
        // The 64 x 48 size matters: the crop test's expected offsets divide by 64 and 48, and the
        // scaling test measures from the photo's rect.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The settings are built in a plain StateManager and given to the builder, so the editor
        // opens on this file.
        StateManager settings = new StateManager();
        settings.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(photo));

        // The shadow application holds write storage permission before the editor is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The builder is started from a real host activity. The intent it started is then taken
        // from the host's shadow and used to build the editor, so the editor runs with exactly the
        // extras the builder packed.
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
    }

    /**
     * getDeclaredField looks only at the class passed as type and not at its superclasses. type
     * must therefore be the class that declares name, which is why callers pass EditorGlView.class
     * or GlOperation.class rather than the runtime class.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Runs main-looper tasks due within 10 ms of shadow time, then sleeps 10 ms of real time so
     * background threads can progress. A loop of 500 calls therefore waits at least about 5 s of
     * wall time.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(10);
    }

    /**
     * The sticker is added at index 0 of the layer list with no transform set. The tap test relies
     * on it covering the photo's centre, and the scaling test relies on its lower right corner
     * lying at 0.75 of the photo's height from that centre.
     */
    private ImageStickerLayerSettings addSticker(StateManager2 state) {
        ImageStickerLayerSettings sticker = new ImageStickerLayerSettings(new StickerConfig("imgly_sticker_emoticons_grin",
                ly.img.android.pesdk.ui.R.drawable.imgly_sticker_emoticons_grin, StickerConfig.StickerOptions.TINT_STICKER));
        state.getSettingsModel(LayerListSettings.class).addLayer(0, sticker);
        return sticker;
    }

    @Test
    public void aPreviewFrameRunsThroughEveryOperation() throws Exception {
        StateManager2 state = editor.getStateManager();
        // A filter, brightness, clarity and radial focus are all set so that each of those
        // operations has work to do in the frame.
        state.getSettings(FilterSettings.class).setFilter(state.getSettingsModel(AssetConfig.class)
                .getAssetList(BaseFilter.class).findById("imgly_duotone_desert"));
        state.getSettings(ColorAdjustmentSettings.class).setBrightness(0.2f);
        state.getSettings(ColorAdjustmentSettings.class).setClarity(0.5f);
        state.getSettings(FocusSettings.class).setMode(FocusSettings.FocusMode.RADIAL);
        ImageStickerLayerSettings sticker = addSticker(state);
        EditorShowState showState = state.getState(EditorShowState.class);
        // Waits until the view has placed the photo, for up to 500 rounds of idle.
        for (int i = 0; i < 500 && showState.getImageRect() == null; i++) {
            idle();
        }
        assertNotNull("the photo's place in the view", showState.getImageRect());
        EditorGlView preview = editor.findViewById(R.id.glGroundView);
        // Robolectric never runs a GLSurfaceView's renderer: draw frames as the GL thread would,
        // until the photo's texture, loaded in the background, has been drawn.
        List<String> rendered = new ArrayList<>();
        // Draws frames until the load operation reports rendered, for at most 1000 frames.
        for (int i = 0; i < 1000 && !rendered.contains("GlLoadOperation"); i++) {
            preview.onDrawFrame(null);
            // The operator is read after each frame, so the flags below come from the operator
            // that drew that frame.
            PreviewOperator operator = (PreviewOperator) field(preview, EditorGlView.class, "previewOperator");
            // The list is rebuilt each round, so after the loop it holds only what the last frame
            // rendered.
            rendered.clear();
            for (Object operation : (List<?>) field(operator, PreviewOperator.class, "operations")) {
                // The rendered flag is declared on GlOperation, so the lookup passes that class
                // rather than each operation's own class.
                if ((Boolean) field(operation, GlOperation.class, "rendered")) {
                    rendered.add(operation.getClass().getSimpleName());
                }
            }
            idle();
        }
        // The names follow the order of the operator's operations list. Any other operation in
        // that list, such as the one for layers, must report not rendered for the string to match.
        assertEquals("[GlLoadOperation, GlFilterOperation, GlFocusOperation, GlAdjustOperation, GlClarityOperation]",
                rendered.toString());
        // the layer operation hands the view's size to the sticker's layer, which then sets up its GL drawing
        assertNotNull(field(sticker.getLayer(), sticker.getLayer().getClass(), "glRenderer"));
        // The captured frame has the view's width.
        Bitmap frame = preview.captureBitmap();
        assertEquals(preview.getWidth(), frame.getWidth());
    }

    /** A tap on the canvas: down, then up 50 ms later at the same point. */
    private static void tap(View canvas, float x, float y) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
        Thread.sleep(50);
        // The up event keeps the down event's time as its downTime, so both events form a single
        // gesture.
        event = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
        Thread.sleep(250); // no double tap with the next one
        idle();
    }

    @Test
    public void aTapOnAStickerSelectsItAndOpensTheStickerOptions() throws Exception {
        StateManager2 state = editor.getStateManager();
        ImageStickerLayerSettings sticker = addSticker(state);
        EditorShowState showState = state.getState(EditorShowState.class);
        for (int i = 0; i < 500 && showState.getImageRect() == null; i++) {
            idle();
        }
        Rect image = showState.getImageRect();
        View canvas = editor.findViewById(R.id.glGroundView);
        LayerListSettings layers = state.getSettingsModel(LayerListSettings.class);
        // A point 2 px inside the photo's top-left corner lies off the centred sticker, so this
        // tap leaves no layer selected.
        tap(canvas, image.left + 2, image.top + 2);
        assertNull(layers.getSelectedLayer());
        // The centre of the photo lies on the sticker, so this tap selects it. Selecting it also
        // switches the menu to the sticker options tool.
        tap(canvas, image.centerX(), image.centerY());
        assertSame(sticker, layers.getSelectedLayer());
        assertEquals("imgly_tool_sticker_options", state.getStateModel(UiStateMenu.class).getCurrentTool().getIdentifier());
    }

    /** A drag on the canvas: down at (x, y), five moves of step to the right and down, up. */
    private static void drag(View canvas, float x, float y, float step) {
        long down = SystemClock.uptimeMillis();
        // i = 0 is the down event, i = 1 to 5 are moves and i = 6 is the up event. Math.min(i, 5)
        // makes the up event land on the last move's point. For example, with step 8 the finger
        // ends 40 px right and 40 px down of where it started.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + step * Math.min(i, 5), y + step * Math.min(i, 5), 0);
            canvas.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A drag that starts on the selected sticker's corner handle scales it around its centre. */
    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void aDragFromTheStickersCornerScalesIt() throws Exception {
        StateManager2 state = editor.getStateManager();
        ImageStickerLayerSettings sticker = addSticker(state);
        // The sticker is selected before the frame is drawn, so the drag meets a selected sticker.
        state.getSettingsModel(LayerListSettings.class).setSelectedLayer(sticker);
        EditorShowState showState = state.getState(EditorShowState.class);
        for (int i = 0; i < 500 && showState.getImageRect() == null; i++) {
            idle();
        }
        EditorGlView canvas = editor.findViewById(R.id.glGroundView);
        canvas.onDrawFrame(null);
        idle();
        double centerX = sticker.getCenterX(), centerY = sticker.getCenterY();
        Rect image = showState.getImageRect();
        // from the sticker's lower right corner (0.75 of the photo's height wide) 40 px outwards
        float half = 0.75f * image.height() / 2, x = image.exactCenterX() + half, y = image.exactCenterY() + half;
        drag(canvas, x, y, 8);
        // The corner moves from half to half + 40 px from the centre along each axis, so the size
        // grows by (half + 40) / half. With half = 112.5 that is 152.5 / 112.5 ≈ 1.356, so the
        // expected size is about 1.017, within 0.02.
        assertEquals(0.75 * (half + 40) / half, sticker.getClampedSize(), 0.02);
        // Scaling keeps the sticker's centre in place to within 0.005.
        assertEquals(centerX, sticker.getCenterX(), 0.005);
        assertEquals(centerY, sticker.getCenterY(), 0.005);
    }

    /** On a photo cropped to a square and zoomed to fit, a drag moves the text as far as the finger. */
    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void aDragOnTheZoomedCropMovesTheTextUnderTheFinger() throws Exception {
        StateManager2 state = editor.getStateManager();
        TextLayerSettings text = new TextLayerSettings(new TextStickerConfig("Move me", Paint.Align.CENTER, FontConfig.DEFAULT, Color.WHITE, Color.BLUE));
        // The text starts at the photo's middle, which is why the expected centres below add to
        // 0.5.
        text.setTransform(0.5, 0.5, 0, 0.1);
        state.getSettingsModel(LayerListSettings.class).addAndSelectLayer(text);
        EditorShowState showState = state.getState(EditorShowState.class);
        for (int i = 0; i < 500 && showState.getImageRect() == null; i++) {
            idle();
        }
        // the 64 x 48 photo's middle 48 x 48 fills the view's width
        state.getSettingsModel(TransformSettings.class).setAspectRatio(new CropRatioConfig("square", 1, 1, true));
        idle();
        EditorGlView canvas = editor.findViewById(R.id.glGroundView);
        canvas.onDrawFrame(null);
        // Five steps of a twentieth of the width move the finger a quarter of the view's width,
        // and the same distance down. For example, a 1000 px wide view gives a step of 50 px and a
        // 250 px drag.
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f, step = canvas.getWidth() / 20f;
        drag(canvas, x, y, step);
        // a quarter of the square: 12 of the photo's 64 pixels across and 12 of its 48 down
        assertEquals(0.5 + 12 / 64.0, text.getCenterX(), 0.02);
        // Down, the same 12 px is measured against the photo's 48 px height: 0.5 + 0.25 = 0.75.
        assertEquals(0.5 + 12 / 48.0, text.getCenterY(), 0.02);
    }
}
