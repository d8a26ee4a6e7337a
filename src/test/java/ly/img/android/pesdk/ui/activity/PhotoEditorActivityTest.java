/*
 * Tests the editor's tool panels, action bar buttons, undo and closing under Robolectric. Each
 * test starts PhotoEditorActivity through PhotoEditorBuilder with empty settings. It then drives
 * the editor through views found by id or by type and through UiStateMenu, advancing the main
 * looper a second of shadow time after each step so posted work runs. The tool panel container
 * holds one child while only the main menu is shown, and a second child while a tool's panel is
 * open.
 */
package ly.img.android.pesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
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
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.item.DefaultItem;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptLabelButton;
import ly.img.android.pesdk.ui.widgets.buttons.CancelLabelButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {
    private PhotoEditorActivity editor;

    @Before
    public void startEditorThroughTheBuilder() {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new PhotoEditorBuilder(host).setSettings(new StateManager()).start(host, 7);

        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        // One idle after setup lets the main menu panel be added before any test inspects it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ViewGroup toolContainer() {
        return editor.findViewById(R.id.toolPanelContainer);
    }

    private RecyclerView mainMenuList() {
        // The main menu's option list lives in the container's first child, so these lookups
        // assume the menu panel is at index 0.
        return toolContainer().getChildAt(0).findViewById(R.id.optionList);
    }

    private OptionAdapter mainMenuTools() {
        return (OptionAdapter) mainMenuList().getAdapter();
    }

    /**
     * Depth-first search in pre-order that returns the first view that is an instance of type, the
     * root included, or null when none matches.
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

    private UiStateMenu menu() {
        return editor.getStateManager().getStateModel(UiStateMenu.class);
    }

    @Test
    public void showsTheMainMenuWithItsTools() {
        assertEquals(1, toolContainer().getChildCount());
        assertTrue(menu().getCurrentPanel() instanceof MenuToolPanel);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < mainMenuTools().getEntryCount(); i++) {
            keys.add(((DefaultItem) mainMenuTools().getItemAt(i)).getItemKey());
        }
        // The main menu offers these tool keys in this order. The next test relies on transform
        // being at position 0.
        assertEquals(Arrays.asList("imgly_tool_transform", "imgly_tool_filter", "imgly_tool_adjustment",
                "imgly_tool_focus", "imgly_tool_sticker_selection", "imgly_tool_text", "imgly_tool_text_design",
                "imgly_tool_overlay", "imgly_tool_frame", "imgly_tool_brush"), keys);
    }

    @Test
    public void aChosenToolOpensItsPanelAndAcceptReturnsToTheMenu() {
        // Clicking the first row opens the transform tool, which adds its panel as a second child.
        mainMenuList().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("imgly_tool_transform", menu().getCurrentTool().getIdentifier());
        assertEquals(2, toolContainer().getChildCount());

        // The accept button is found by type anywhere inside the action bar.
        find(editor.findViewById(R.id.imglyActionBar), AcceptButton.class).performClick();
        idle();

        assertTrue(menu().getCurrentPanel() instanceof MenuToolPanel);
        assertEquals(1, toolContainer().getChildCount());
    }

    /** The label's text follows the tool after a debounce that runs in real time. */
    private static void showsOnceDebounced(TextView label, String text) throws InterruptedException {
        // Polls up to 100 times with a 10 ms sleep and an idle each time. contentEquals lets the
        // label's CharSequence be compared with the string without converting it first.
        for (int i = 0; i < 100 && !text.contentEquals(label.getText()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(text, label.getText().toString());
    }

    @Test
    public void theLabelButtonsAcceptAndCancelATool() throws InterruptedException {
        ViewGroup actionBar = editor.findViewById(R.id.imglyActionBar);
        // Label buttons are added to the action bar by hand, with no attributes.
        AcceptLabelButton accept = new AcceptLabelButton(editor, null);
        CancelLabelButton cancel = new CancelLabelButton(editor, null);
        actionBar.addView(accept);
        actionBar.addView(cancel);
        menu().selectToolByName("imgly_tool_transform");
        idle();
        // While a tool is open the accept label reads accept, and back in the main menu it reads
        // save.
        showsOnceDebounced(accept, editor.getString(R.string.pesdk_editor_accept));

        accept.performClick();
        idle();
        assertTrue(menu().getCurrentPanel() instanceof MenuToolPanel);
        showsOnceDebounced(accept, editor.getString(R.string.pesdk_editor_save));

        // The tool is opened again to check that cancel also returns to the main menu.
        menu().selectToolByName("imgly_tool_transform");
        idle();
        cancel.performClick();
        idle();
        assertTrue(menu().getCurrentPanel() instanceof MenuToolPanel);
    }

    @Test
    public void undoInTheMainMenuTakesBackAnAcceptedTool() {
        TransformSettings transform = editor.getStateManager().getStateModel(TransformSettings.class);
        menu().selectToolByName("imgly_tool_transform");
        idle();
        // A flip is made and accepted, so there is a step that undo can take back.
        transform.toggleFlip();
        find(editor.findViewById(R.id.imglyActionBar), AcceptButton.class).performClick();
        idle();

        // The first entry of the main menu's quick options is undo, and it must be enabled after
        // the accepted change.
        RecyclerView quickOptions = toolContainer().getChildAt(0).findViewById(R.id.quickOptionList);
        assertTrue("undo is offered", ((OptionAdapter) quickOptions.getAdapter()).getItemAt(0).isEnabled());
        quickOptions.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertFalse(transform.isFlipHorizontal());
    }

    @Test
    public void closingWithoutAChangeReturnsAtOnce() {
        // With no change, back finishes the editor at once. The result is canceled but still
        // carries the settings list.
        editor.onBackPressed();
        idle();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNotNull(shadowOf(editor).getResultIntent().getParcelableExtra("SETTINGS_LIST"));
    }

    @Test
    public void closingAfterAChangeReturnsOnlyAfterTheDialogsConfirm() {
        // A changed filter intensity counts as a change, so back shows the confirm dialog instead
        // of finishing.
        editor.getStateManager().getSettingsModel(FilterSettings.class).setIntensity(0.25f);
        editor.onBackPressed();
        idle();

        assertFalse(editor.isFinishing());
        View dialog = editor.findViewById(R.id.confirmCancelDialogId);
        // The editor finishes only once the dialog's agree button is clicked.
        dialog.findViewById(R.id.agreeButton).performClick();
        idle();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
