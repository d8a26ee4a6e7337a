package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.panels.item.StickerItem;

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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks the list's item at the position, after laying the list out at a phone's size. */
    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static StickerItem sticker(String id, int drawable) {
        return new StickerItem(id, R.string.imgly_sticker_category_name_emoticons, ImageSource.create(drawable));
    }

    @Test
    public void chosenStickerBecomesALayerThatTheTintColours() {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StateManager settingsList = new StateManager();
        settingsList.getSettings(UiConfigSticker.class).setStickerItems(
                new StickerCategoryItem("imgly_sticker_category_emoticons", R.string.imgly_sticker_category_name_emoticons,
                        ImageSource.create(R.drawable.imgly_sticker_emoticons_grin), new ArrayList<>(Arrays.asList(
                        sticker("imgly_sticker_emoticons_grin", R.drawable.imgly_sticker_emoticons_grin)))),
                new StickerCategoryItem("imgly_sticker_category_shapes", R.string.imgly_sticker_category_name_shapes,
                        ImageSource.create(R.drawable.imgly_sticker_shapes_arrow_02), new ArrayList<>(Arrays.asList(
                        sticker("imgly_sticker_shapes_arrow_02", R.drawable.imgly_sticker_shapes_arrow_02)))));
        new PhotoEditorBuilder(host).setSettings(settingsList).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        idle();
        UiStateMenu menu = editor.getStateManager().getStateModel(UiStateMenu.class);
        LayerListSettings layers = editor.getStateManager().getSettingsModel(LayerListSettings.class);

        menu.selectToolByName("imgly_tool_sticker_selection");
        idle();
        assertTrue(menu.getCurrentPanel() instanceof StickerToolPanel);
        View panel = ((ViewGroup) editor.findViewById(R.id.toolPanelContainer)).getChildAt(1);
        RecyclerView categories = panel.findViewById(R.id.optionList);
        assertEquals(2, categories.getAdapter().getItemCount());

        click(categories, 1); // shapes
        RecyclerView grid = panel.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        click(grid, 0);
        assertTrue(layers.getSelectedLayer() instanceof ImageStickerLayerSettings);
        ImageStickerLayerSettings layer = (ImageStickerLayerSettings) layers.getSelectedLayer();
        assertEquals("imgly_sticker_shapes_arrow_02", layer.getConfig().getIdentifier());

        float[] before = layer.getColorMatrix().getArray().clone();
        menu.selectToolByName("imgly_tool_sticker_tint_color");
        idle();
        ((ColorOptionStickerTintToolPanel) menu.getCurrentPanel()).setColor(Color.RED);
        assertEquals(Color.RED, layer.getTintColor());
        assertFalse(Arrays.equals(before, layer.getColorMatrix().getArray()));
    }
}
