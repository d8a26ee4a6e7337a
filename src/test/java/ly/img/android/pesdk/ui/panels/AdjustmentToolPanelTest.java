/*
 * Runs the adjustments tool inside a Robolectric-built editor. A host activity asks the builder to
 * start the editor, and the host's shadow hands back the started intent, from which the editor
 * activity is built directly. The test opens the tool by name and reaches the panel's tool list
 * and quick-option list through the view tree. It moves brightness by calling the panel's value
 * callbacks, then checks the settings model and the colour matrix the export operation derives
 * from it, and finally undoes through the quick options.
 */
package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.operator.export.ColorAdjustmentOperation;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.util.ColorUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The adjustments tool in the editor: it lists its tools, the brightness slider sets
 * ColorAdjustmentSettings and the export's colour matrix, undo takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustmentToolPanelTest {

    @Test
    public void brightnessSliderSetsTheSettingsAndUndoTakesItBack() {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(new StateManager()).start(host, 7);
        // Robolectric records the start instead of launching it, so the intent the builder
        // prepared is taken from the host's shadow and the editor is built from it by hand.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        StateManager2 state = editor.getStateManager();
        UiStateMenu menu = state.getStateModel(UiStateMenu.class);

        menu.selectToolByName("imgly_tool_adjustment");
        // Idling the main looper for 100 ms runs the queued work of the tool switch, so the panel
        // exists and its views are attached before getCurrentPanel and the view lookups.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AdjustmentToolPanel panel = (AdjustmentToolPanel) menu.getCurrentPanel();
        // The opened tool's view is expected at child 1 of the container; both option lists are
        // looked up inside it.
        View panelView = ((android.view.ViewGroup) editor.findViewById(R.id.toolPanelContainer)).getChildAt(1);
        OptionAdapter tools = (OptionAdapter) ((RecyclerView) panelView.findViewById(R.id.optionList)).getAdapter();
        OptionAdapter actions = (OptionAdapter) ((RecyclerView) panelView.findViewById(R.id.quickOptionList)).getAdapter();
        assertEquals(12, tools.getEntryCount());

        // The test relies on brightness sitting at entry 1 and checks its mode before selecting
        // it, so a reordered list fails here rather than at the slider.
        OptionItem brightness = (OptionItem) tools.getItemAt(1);
        assertEquals(7, brightness.getMode());
        tools.dispatchSelection(brightness);
        // A null seek bar is passed to both callbacks: the change sets 0.4, the end of the change
        // closes the step that the undo below takes back.
        panel.onValueChanged(null, 0.4f);
        panel.onValueChangeEnded(null, 0.4f);

        ColorAdjustmentSettings settings = state.getSettingsModel(ColorAdjustmentSettings.class);
        assertEquals(0.4f, settings.getBrightness(), 0f);
        // The expected matrix repeats the export's chain with neutral values for all but
        // brightness (saturation 0, gamma 1, contrast 0), concatenated in this order, and is
        // compared entry by entry within 1e-6.
        ColorMatrix expected = ColorUtils.createBrightnessMatrix(0.4f);
        expected.postConcat(ColorUtils.createSaturationMatrix(0f));
        expected.postConcat(ColorUtils.createGammaMatrix(1f));
        expected.postConcat(ColorUtils.createContrastMatrix(0f));
        assertArrayEquals(expected.getArray(), ColorAdjustmentOperation.createAdjustmentMatrix(settings).getArray(), 1e-6f);

        actions.dispatchSelection(actions.getItemAt(1)); // undo
        // Brightness is back at its starting 0, so the slider's change was recorded as one undo
        // step.
        assertEquals(0f, settings.getBrightness(), 0f);
    }
}
