/*
 * Checks the filter tool of a Robolectric-built editor through its option list, tapping rows as a
 * user would. The first test compares the list's entries with the filter assets registered in
 * AssetConfig, opens and closes a folder, chooses a filter and sets its intensity through the
 * panel's value callback. It then reads FilterSettings and the value shown in the row. The second
 * test opens the editor on a temporary JPEG, makes the same choice and saves. It reads
 * FilterSettings back from the settings list in the result intent after a round trip through a
 * Parcel.
 */
package ly.img.android.pesdk.ui.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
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

import ly.img.android.TestLicence;
import ly.img.android.pesdk.assets.AssetList;
import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.ui.utils.PermissionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filter tool in the editor: its list shows the registered filters in their folders, a tap
 * opens or closes a folder, a tapped filter and its intensity land in FilterSettings, "none" resets
 * the filter.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterToolPanelTest {
    /**
     * Holds the photo for the save test and is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheFiltersInFoldersAndChoosingOneSetsFilterSettings() {
        TestLicence.load();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(new StateManager()).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        StateManager2 state = editor.getStateManager();
        UiStateMenu menu = state.getStateModel(UiStateMenu.class);

        menu.selectToolByName("imgly_tool_filter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FilterToolPanel panel = (FilterToolPanel) menu.getCurrentPanel();
        ViewGroup toolContainer = editor.findViewById(R.id.toolPanelContainer);
        // The tool's view is expected at child 1 of the container; its list is tapped through the
        // recycler and read through the adapter.
        RecyclerView optionList = toolContainer.getChildAt(1).findViewById(R.id.optionList);
        OptionAdapter list = (OptionAdapter) optionList.getAdapter();

        // "none" first, then seven folders whose every entry is a registered filter
        AssetList<BaseFilter> filters = state.getSettingsModel(AssetConfig.class).getAssetList(BaseFilter.class);
        assertEquals(8, list.getEntryCount());
        FilterItem none = (FilterItem) list.getItemAt(0);
        // Entries are resolved against the registered filter list, and the first one must give
        // BaseFilter.NONE.
        assertEquals(BaseFilter.NONE, none.resolveModel(filters));
        int inFolders = 0;
        for (int i = 1; i < list.getEntryCount(); i++) {
            for (Object item : ((FolderItem) list.getItemAt(i)).getItems()) {
                // A null model fails with the item's key as the message, naming the entry that has
                // no registered filter.
                assertNotNull(((PanelItem) item).getItemKey(), ((PanelItem) item).resolveModel(filters));
                inFolders++;
            }
        }
        // Only a lower bound on the total is checked, so registering more filters keeps this
        // passing.
        assertTrue(inFolders > 60);

        // a tap on the duotone folder shows its eight filters right after it
        tap(optionList, 1);
        // The count grows from 8 to 16, and the folder's first filter lands at position 2, right
        // behind the folder at 1.
        assertEquals(16, list.getEntryCount());
        assertEquals("imgly_duotone_desert", ((PanelItem) list.getItemAt(2)).getItemKey());
        // Tapping position 2 chooses that filter; the intensity is then set without a slider,
        // through the panel's callback with a null seek bar.
        tap(optionList, 2);
        panel.onValueChanged(null, 0.3f);
        FilterSettings settings = state.getSettingsModel(FilterSettings.class);
        assertEquals("imgly_duotone_desert", settings.getFilter().getIdentifier());
        assertEquals(0.3f, settings.getIntensity(), 0f);
        // the list's filter holders show the intensity: they take the state manager's events
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView value = optionList.findViewHolderForAdapterPosition(2).itemView
                .findViewById(ly.img.android.pesdk.ui.filter.FilterIds.ViewIds.value);
        // Only that the text contains 30 is checked, so the formatting around the number may
        // change.
        assertTrue(value.getText().toString().contains("30"));

        // a second tap on the folder hides its filters again
        tap(optionList, 1);
        assertEquals(8, list.getEntryCount());
        // Position 0 is the "none" entry; choosing it sets the filter back to BaseFilter.NONE.
        tap(optionList, 0);
        assertEquals(BaseFilter.NONE, settings.getFilter());
    }

    @Test
    public void theChosenFilterAndIntensitySurviveSaveAsTheSettingsList() throws Exception {
        TestLicence.load();
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An uninitialised 64 x 48 bitmap is enough, since only the settings are checked here,
            // not pixels.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StateManager start = new StateManager();
        start.getSettings(EditorLoadSettings.class).setSourceUri(Uri.fromFile(photo));
        start.getSettings(EditorSaveSettings.class).setOutputPath("result_")
                .setSavePolicy(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoEditorBuilder(host).setSettings(start).start(host, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        UiStateMenu menu = editor.getStateManager().getStateModel(UiStateMenu.class);
        menu.selectToolByName("imgly_tool_filter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView optionList = ((ViewGroup) editor.findViewById(R.id.toolPanelContainer)).getChildAt(1)
                .findViewById(R.id.optionList);
        // The same path as the first test: open the first folder, pick its first filter, then set
        // 0.3.
        tap(optionList, 1);
        tap(optionList, 2);
        ((FilterToolPanel) menu.getCurrentPanel()).onValueChanged(null, 0.3f);

        // The editor finishes once the output is written, so the loop idles with real sleeps, up
        // to 1000 rounds, until isFinishing is true.
        menu.save();
        for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the editor finishes after saving", editor.isFinishing());
        // the host gets the settings list through a Parcel
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(shadowOf(editor).getResultIntent().<StateManager>getParcelableExtra("SETTINGS_LIST"), 0);
        // The position is rewound to 0 before reading; otherwise readParcelable would start after
        // the written data.
        parcel.setDataPosition(0);
        // StateManager's class loader is passed so the parcelled class can be found when it is
        // read back.
        StateManager result = parcel.readParcelable(StateManager.class.getClassLoader());
        parcel.recycle();
        FilterSettings saved = result.getSettings(FilterSettings.class);
        assertEquals("imgly_duotone_desert", saved.getFilter().getIdentifier());
        assertEquals(0.3f, saved.getIntensity(), 0f);
    }

    /**
     * Taps the view of the list's entry at the position, as a user does, and lets the list lay out.
     */
    private static void tap(RecyclerView optionList, int position) {
        // performClick runs the row's click listener directly. The idle afterwards lets the
        // adapter's changes and the list's layout happen, since findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        optionList.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
