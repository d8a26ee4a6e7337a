/*
 * Drives the text tools through the interface of a real editor activity, started from the intent
 * recorded on a host activity. After each step it checks the selected text layer's settings.
 * Helpers take the most recently added panel in the tool panel container, search a view tree for a
 * view of a given class, and click option list items by their titles. After every UI step the main
 * looper runs for a simulated second so that panel changes can finish. The tests cover typing,
 * font, colours and deletion, a text colour after the settings travelled through a parcel, and a
 * colour picker clicked again while it is closing.
 */
package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.BaseItem;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The text tool in the editor: typed text becomes a text layer, whose font and colours the font
 * and colour panels change, and the delete option removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextToolPanelTest {
    private PhotoEditorActivity editor;

    @Before
    public void startEditor() {
        TestLicence.load();
        // Only WRITE_EXTERNAL_STORAGE is granted; no source photo is set in these tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(new StateManager()).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        idle();
    }

    /**
     * idleFor moves the looper clock forward one second and runs everything that falls due in that
     * time, including delayed tasks that a plain idle would leave waiting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private UiStateMenu menu() {
        return editor.getStateManager().getStateModel(UiStateMenu.class);
    }

    /**
     * The last child of the container is taken as the panel that is open now.
     */
    private View currentPanelView() {
        ViewGroup container = editor.findViewById(R.id.toolPanelContainer);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /**
     * Depth-first search that checks the view itself first and then each child in order; it
     * returns the first match, or null if the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches the adapter's entries, not the child views, because the target row may not exist
     * yet. It scrolls to the matching row and lays the list out, then clicks the row's
     * contentHolder. The test fails if no BaseItem has that title.
     */
    private void tap(int listId, String title) {
        RecyclerView list = currentPanelView().findViewById(listId);
        OptionAdapter adapter = (OptionAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getEntryCount(); i++) {
            ListItem item = adapter.getItemAt(i);
            if (item instanceof BaseItem && title.equals(((BaseItem) item).getTitle())) {
                list.scrollToPosition(i);
                // 2000 passed as a raw measure spec has mode bits of zero, meaning UNSPECIFIED
                // with size 2000. The 2000x200 layout gives the row a view holder;
                // findViewHolderForAdapterPosition returns null for rows that are not laid out.
                list.measure(2000, 2000);
                list.layout(0, 0, 2000, 200);
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.contentHolder).performClick();
                idle();
                return;
            }
        }
        fail("no item " + title);
    }

    private void addHello() {
        menu().selectToolByName("imgly_tool_text");
        idle();
        ((EditText) currentPanelView().findViewById(R.id.textInputField)).setText("Hello");
        // The accept button is found by its class anywhere inside the action bar.
        find(editor.findViewById(R.id.imglyActionBar), AcceptButton.class).performClick();
        idle();
    }

    /**
     * Returns null when no layer is selected or when the selected layer is not a text layer.
     */
    private TextLayerSettings selectedText() {
        LayerListSettings.LayerSettings layer = editor.getStateManager().getSettingsModel(LayerListSettings.class).getSelectedLayer();
        return layer instanceof TextLayerSettings ? (TextLayerSettings) layer : null;
    }

    @Test
    public void typedTextBecomesALayerThatThePanelsChangeAndDeleteRemoves() {
        addHello();

        TextLayerSettings text = selectedText();
        assertEquals("Hello", text.getConfig().getText());
        assertTrue(editor.getStateManager().getSettingsModel(LayerListSettings.class).getLayers().contains(text));

        menu().selectToolByName("imgly_tool_text_font");
        idle();
        // Tapping "Aleo" yields the bold variant's identifier.
        tap(R.id.optionList, "Aleo");
        assertEquals("imgly_font_aleo_bold", text.getConfig().getFont().getIdentifier());

        menu().selectToolByName("imgly_tool_text_foreground_color");
        idle();
        tap(R.id.optionList, "Red Color");
        // Colours are compared as ARGB ints with full alpha.
        assertEquals(0xFFE75050, text.getConfig().getColor());

        menu().selectToolByName("imgly_tool_text_background_color");
        idle();
        // Checks the tool label first, so the blue tap is known to go to the background tool and
        // not the foreground one.
        assertEquals("Background color", editor.getStateManager().getStateModel(UiState.class).getTool().getLabel());
        tap(R.id.optionList, "Blue Color");
        assertEquals(0xFF6686FF, text.getConfig().getBackgroundColor());

        menu().selectToolByName("imgly_tool_text_options");
        idle();
        // Delete sits in the quick option list, not in optionList.
        tap(R.id.quickOptionList, "Delete");
        // After deletion no text layer is selected and the layer is gone from the list.
        assertNull(selectedText());
        assertTrue(!editor.getStateManager().getSettingsModel(LayerListSettings.class).getLayers().contains(text));
    }

    @Test
    public void aNewTextIsWhiteWhenTheSettingsCameThroughAParcel() {
        // These settings are built by ParcelledSettings with UiConfigText configured, replacing
        // the editor started in the @Before method.
        StateManager settings = ParcelledSettings.withConfigured(UiConfigText.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(settings).start(host, 7);
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        idle();

        addHello();
        assertEquals(Color.WHITE, selectedText().getConfig().getColor());
    }

    @Test
    public void theColorPickerStaysWhenItIsOpenedAgainWhileClosing() {
        addHello();
        menu().selectToolByName("imgly_tool_text_foreground_color");
        idle();
        // The second tap on the colour that is already selected is what shows the colour picker.
        tap(R.id.optionList, "Red Color");
        tap(R.id.optionList, "Red Color");
        View picker = currentPanelView().findViewById(R.id.colorPicker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        RecyclerView list = currentPanelView().findViewById(R.id.optionList);
        // Laid out again so the rows have view holders to click.
        list.measure(2000, 2000);
        list.layout(0, 0, 2000, 200);
        OptionAdapter adapter = (OptionAdapter) list.getAdapter();
        // Searches back from the last entry for the "Red Color" row.
        int at = adapter.getEntryCount() - 1;
        while (!"Red Color".equals(((BaseItem) adapter.getItemAt(at)).getTitle())) at--;
        View red = list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.contentHolder);
        // Two clicks with no idle between them, so the second arrives while the picker's closing
        // is still queued. After idling, the picker must still be visible.
        red.performClick();
        red.performClick();
        idle();
        assertEquals(View.VISIBLE, picker.getVisibility());
    }
}
