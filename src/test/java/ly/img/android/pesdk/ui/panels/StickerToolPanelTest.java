/*
 * Tests the photo editor's sticker tool under Robolectric. chooseHostSticker builds a host
 * activity and a settings list holding one host StickerConfig and two categories. It then starts
 * the editor from the recorded intent and picks the host sticker from the shapes category's grid,
 * so it becomes the selected ImageStickerLayerSettings. The first two tests continue from there
 * through the option panels with tap and dragSlider. A third builds a layer on a bare
 * StateManager2 with a horizontally flipped image, and the last saves a photo carrying a
 * red-tinted, centred layer and checks pixels of the output. UI steps are followed by idle, so the
 * main looper's posted work has run before each assertion.
 */
package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.constant.Directories;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.ui.utils.PermissionHelper;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.layer.StickerRenderLayer;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.BaseItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.panels.item.StickerItem;

import static ly.img.android.pesdk.ui.panels.Touches.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker tool shows the host's categories; choosing a sticker adds its layer, and a tint
 * colour changes the layer's colour matrix.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerToolPanelTest {
    /**
     * Holds the source JPEG written by the save test; a new folder is made for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs queued main-looper work and advances the clock one second, so delayed posts also run
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks the list's item at the position, after laying the list out at a phone's size. */
    private static void click(RecyclerView list, int position) {
        // The list is measured at exactly 1080 by 600 and laid out so it binds view holders; a
        // position outside what is bound gives a null holder and a NullPointerException on the
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps the item of that title in the list of the panel on top. */
    private static void tap(ViewGroup container, int listId, String title) {
        // Takes the container's last child as the panel on top, so the same call keeps working
        // after nested option panels have been opened.
        RecyclerView list = container.getChildAt(container.getChildCount() - 1).findViewById(listId);
        // Titles come back in adapter order, so the index is the adapter position; a missing title
        // gives -1, and the assertion message then names it.
        int position = titles(list).indexOf(title);
        assertTrue("no item " + title, position >= 0);
        // Scrolls the position into range first. measure(2000, 2000) passes plain ints as
        // MeasureSpecs; with no mode bits set, that is UNSPECIFIED mode with size 2000. The click
        // goes to the item's contentHolder view, not to the item view itself.
        list.scrollToPosition(position);
        list.measure(2000, 2000);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.contentHolder).performClick();
        idle();
    }

    /**
     * Reads getEntryCount entries in order and casts each to BaseItem; any entry of another type
     * throws ClassCastException.
     */
    private static List<String> titles(RecyclerView list) {
        OptionAdapter adapter = (OptionAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getEntryCount(); i++) {
            titles.add(((BaseItem) adapter.getItemAt(i)).getTitle());
        }
        return titles;
    }

    /**
     * Every sticker made here gets the emoticons category name as its title, whatever its
     * identifier.
     */
    private static StickerItem sticker(String id, int drawable) {
        return new StickerItem(id, R.string.imgly_sticker_category_name_emoticons, ImageSource.create(drawable));
    }

    /** Opens the editor with the host's sticker of these options and chooses it in the Sticker tool's grid. */
    private static PhotoEditorActivity chooseHostSticker(StickerConfig.StickerOptions options) {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StateManager settingsList = new StateManager();
        // The host config uses the same identifier as the grid's StickerItem, and the final check
        // of chooseHostSticker compares the chosen layer's config against it. The options passed
        // in decide which option titles the tests later see.
        settingsList.getSettings(AssetConfig.class).getAssetList(StickerConfig.class).add(new StickerConfig(
                "host_sticker_arrow_tint", R.drawable.imgly_sticker_shapes_arrow_02, options));
        // Emoticons comes first and shapes second, with one sticker each, so category position 1
        // is shapes and its grid holds one item.
        settingsList.getSettings(UiConfigSticker.class).setStickerItems(
                new StickerCategoryItem("imgly_sticker_category_emoticons", R.string.imgly_sticker_category_name_emoticons,
                        ImageSource.create(R.drawable.imgly_sticker_emoticons_grin), new ArrayList<>(Arrays.asList(
                        sticker("imgly_sticker_emoticons_grin", R.drawable.imgly_sticker_emoticons_grin)))),
                new StickerCategoryItem("imgly_sticker_category_shapes", R.string.imgly_sticker_category_name_shapes,
                        ImageSource.create(R.drawable.imgly_sticker_shapes_arrow_02), new ArrayList<>(Arrays.asList(
                        sticker("host_sticker_arrow_tint", R.drawable.imgly_sticker_shapes_arrow_02)))));
        new PhotoEditorBuilder(host).setSettings(settingsList).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        idle();
        UiStateMenu menu = editor.getStateManager().getStateModel(UiStateMenu.class);
        LayerListSettings layers = editor.getStateManager().getSettingsModel(LayerListSettings.class);

        menu.selectToolByName("imgly_tool_sticker_selection");
        idle();
        assertTrue(menu.getCurrentPanel() instanceof StickerToolPanel);
        // The sticker panel's view is taken as the container's second child, and the category and
        // grid lists are found inside it.
        View panel = ((ViewGroup) editor.findViewById(R.id.toolPanelContainer)).getChildAt(1);
        RecyclerView categories = panel.findViewById(R.id.optionList);
        assertEquals(2, categories.getAdapter().getItemCount());

        click(categories, 1); // shapes
        RecyclerView grid = panel.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Choosing the grid's only item must leave the host sticker's layer selected, which the
        // next line checks by identifier.
        click(grid, 0);
        assertEquals("host_sticker_arrow_tint", ((ImageStickerLayerSettings) layers.getSelectedLayer()).getConfig().getIdentifier());
        return editor;
    }

    @Test
    public void chosenStickerBecomesALayerThatTheTintColours() {
        // With TINT_STICKER, the option list is expected to read Replace, Opacity and Color.
        PhotoEditorActivity editor = chooseHostSticker(StickerConfig.StickerOptions.TINT_STICKER);
        UiStateMenu menu = editor.getStateManager().getStateModel(UiStateMenu.class);
        LayerListSettings layers = editor.getStateManager().getSettingsModel(LayerListSettings.class);
        ImageStickerLayerSettings layer = (ImageStickerLayerSettings) layers.getSelectedLayer();

        // The option panel reached after choosing is kept, so that after accepting the tint it can
        // be compared by identity.
        assertTrue(menu.getCurrentPanel() instanceof StickerOptionToolPanel);
        StickerOptionToolPanel optionPanel = (StickerOptionToolPanel) menu.getCurrentPanel();

        ViewGroup container = editor.findViewById(R.id.toolPanelContainer);
        assertEquals(Arrays.asList("Replace", "Opacity", "Color"), titles(container.getChildAt(container.getChildCount() - 1).findViewById(R.id.optionList)));
        // Cloned so the later comparison is made against the values from before tinting, even if
        // the matrix writes into the same array.
        float[] before = layer.getColorMatrix().getArray().clone();
        // Tapping Color puts the tint panel on top; the next tap then finds its list through the
        // container's new last child.
        tap(container, R.id.optionList, "Color");
        assertTrue(menu.getCurrentPanel() instanceof ColorOptionStickerTintToolPanel);
        tap(container, R.id.optionList, "Red Color");
        assertEquals(0xFFE75050, layer.getTintColor());
        // Besides the tint value, the colour matrix must differ from the snapshot, which shows the
        // tint reached the matrix.
        assertFalse(Arrays.equals(before, layer.getColorMatrix().getArray()));
        // Accepting must return to the same StickerOptionToolPanel instance, which is checked with
        // == rather than by type.
        menu.onAcceptClicked();
        idle();

        // From the sticker options: brightness, flip, to-front and delete.
        assertTrue(menu.getCurrentPanel() == optionPanel);
        optionPanel.setBrightness(0.5f);
        assertEquals(0.5f, layer.getBrightness(), 0.001f);
        // The quick option list is read from the top panel, and its entries are used by fixed
        // position, so reordering them changes which action each call triggers.
        OptionAdapter quick = (OptionAdapter) ((RecyclerView) container.getChildAt(container.getChildCount() - 1).findViewById(R.id.quickOptionList)).getAdapter();
        optionPanel.onItemClick(quick.getItemAt(3)); // flip
        assertTrue(layer.isFlipped());
        // A second layer with the same config is appended and the first reselected, so to-front
        // has a layer to move past; the index check then needs layer after other in the list.
        ImageStickerLayerSettings other = new ImageStickerLayerSettings(layer.getConfig());
        layers.appendLayer(other);
        layers.setSelectedLayer(layer);
        optionPanel.onItemClick(quick.getItemAt(4)); // to front
        assertTrue(layers.getLayers().indexOf(layer) > layers.getLayers().indexOf(other));
        // Delete comes last because it removes the layer that the earlier steps use.
        optionPanel.onItemClick(quick.getItemAt(1)); // delete
        assertFalse(layers.getLayers().contains(layer));
    }

    /** Drags the slider's thumb from the middle (value 0) to 0.8 of the slider's width. */
    private static void dragSlider(SeekSlider slider) {
        // At 1000 px wide, the x values 500 to 800 run from the middle to 0.8 of the width, with y
        // 50 at mid-height of the 100 px slider.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 100);
        float[] xs = {500, 600, 700, 800};
        for (int i = 0; i < xs.length; i++) {
            // For the four points, i 0 is DOWN, i 1 and 2 are MOVE and i 3 is UP, all with pointer
            // 0.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(slider, 0, action, xs[i], 50);
        }
        idle();
    }

    @Test
    public void brightnessAndContrastSlidersEachSetTheirOwnSetting() {
        // With ADJUSTMENT_OPTIONS, the list is expected to read Replace, Opacity, Brightness,
        // Contrast and Saturation.
        PhotoEditorActivity editor = chooseHostSticker(StickerConfig.StickerOptions.ADJUSTMENT_OPTIONS);
        ImageStickerLayerSettings layer = (ImageStickerLayerSettings) editor.getStateManager().getSettingsModel(LayerListSettings.class).getSelectedLayer();
        ViewGroup container = editor.findViewById(R.id.toolPanelContainer);
        assertEquals(Arrays.asList("Replace", "Opacity", "Brightness", "Contrast", "Saturation"), titles(container.getChildAt(container.getChildCount() - 1).findViewById(R.id.optionList)));
        // One slider is taken from the option panel and reused; the test expects it to switch to
        // whichever setting was tapped last.
        SeekSlider slider = container.getChildAt(container.getChildCount() - 1).findViewById(R.id.seekBar);

        tap(container, R.id.optionList, "Brightness");
        dragSlider(slider);
        float brightness = layer.getBrightness();
        // Dragging to 0.8 must raise brightness above 0.5, while contrast stays exactly 0 (zero
        // tolerance), so the brightness drag leaves contrast untouched.
        assertTrue(brightness > 0.5f);
        assertEquals(0f, layer.getContrast(), 0f);

        tap(container, R.id.optionList, "Contrast");
        // After Contrast is tapped, the slider must show contrast's value of 0 rather than the
        // brightness just set.
        assertEquals(0f, slider.getValue(), 0.001f);
        dragSlider(slider);
        assertEquals(brightness, layer.getBrightness(), 0f);
        // Brightness must be exactly unchanged, and contrast is stored as twice the slider value;
        // for example, a slider value of 0.6 gives contrast 1.2.
        assertEquals(2 * slider.getValue(), layer.getContrast(), 0.001f); // doubled above 0

        tap(container, R.id.optionList, "Brightness");
        // Switching back reloads each setting into the slider: brightness as stored, and contrast
        // as half its stored value.
        assertEquals(brightness, slider.getValue(), 0.001f);
        tap(container, R.id.optionList, "Contrast");
        assertEquals(layer.getContrast() / 2, slider.getValue(), 0.001f);
    }

    @Test
    public void aNewStickerOnAFlippedImageIsMirroredBackUpright() {
        TestLicence.load();
        // This test uses a bare StateManager2, with no editor activity.
        StateManager2 stateManager = new StateManager2();
        ImageStickerLayerSettings layer = new ImageStickerLayerSettings(new StickerConfig(
                "imgly_sticker_shapes_arrow_02", R.drawable.imgly_sticker_shapes_arrow_02, StickerConfig.StickerOptions.TINT_STICKER));
        // The layer is added and selected before the image is flipped horizontally, so the flip
        // must reach an existing layer.
        stateManager.getSettingsModel(LayerListSettings.class).addAndSelectLayer(layer);
        stateManager.getSettingsModel(TransformSettings.class).setFlipHorizontal(true);
        StickerRenderLayer sticker = (StickerRenderLayer) layer.getLayer();
        // An identity transform and 200 by 200 bounds give the render layer a frame to work in
        // before the looper runs.
        sticker.setTransform(TransformMatrix.obtainIdentity());
        sticker.setBounds(new Rect(0, 0, 200, 200));
        idle();

        // The layer must end up flipped with rotation 0, that is mirrored while staying upright.
        assertTrue(layer.isFlipped());
        assertEquals(0, layer.getRotation(), 0.01);
    }

    @Test
    public void savedPhotoHasTheTintedStickerWhereItIs() throws Exception {
        TestLicence.load();
        // The source is a blank 200 by 200 bitmap, so pixel (100, 100) is its centre.
        File source = folder.newFile("source.jpg");
        try (OutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StateManager settings = new StateManager();
        settings.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(source), true);
        settings.getSettings(EditorSaveSettings.class).setPublicOutputPath(Directories.DCIM, "saved").setOutputPath("result_")
                .setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT);
        // Grants every permission in PermissionHelper.storagePermissions before the editor is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();

        ImageStickerLayerSettings layer = new ImageStickerLayerSettings(new StickerConfig(
                "imgly_sticker_shapes_arrow_02", R.drawable.imgly_sticker_shapes_arrow_02, StickerConfig.StickerOptions.TINT_STICKER));
        // Centred at half the photo's 200 px side, the sticker spans about 50 to 150 px on each
        // axis, covering (100, 100) but not (10, 10).
        layer.setPlacement(0.5, 0.5, 0, 0.5); // centred, half the photo's side
        layer.setTintColor(Color.RED);
        editor.getStateManager().getSettingsModel(LayerListSettings.class).addAndSelectLayer(layer);
        // No tool is opened; the layer is added straight to the settings, and save is called right
        // away.
        editor.getStateManager().getStateModel(UiStateMenu.class).save();
        // Polls up to 1000 times, with a 10 ms sleep each time, giving the save about ten seconds
        // to finish the editor before the assertion fails.
        for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the editor finishes after saving", editor.isFinishing());

        Bitmap output;
        try (InputStream in = new FileInputStream(shadowOf(editor).getResultIntent().getStringExtra("RESULT_IMAGE_PATH"))) {
            output = BitmapFactory.decodeStream(in);
        }
        int middle = output.getPixel(100, 100);
        // The centre must be mostly red (red above 180, green and blue below 80), and the pixel's
        // hex value is shown if it is not; the corner must have little red, since the sticker does
        // not reach it.
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 180 && Color.green(middle) < 80 && Color.blue(middle) < 80);
        assertTrue(Color.red(output.getPixel(10, 10)) < 80);
    }
}
