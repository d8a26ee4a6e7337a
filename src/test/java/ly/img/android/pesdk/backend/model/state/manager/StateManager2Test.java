/*
 * Checks how the settings list travels and how the editor tracks changes.
 * settingsListThroughParcel sends a StateManager through a Parcel, as an Intent extra is carried.
 * One test builds a BaseEditorActivity from such an intent and reaches its StateManager2 through a
 * wrapped context. It then watches hasChanges and shouldCreateOutput follow a setting's change and
 * its revert. A context with no editor behind it makes getInstance throw StateException.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.ui.activity.BaseEditorActivity;
import ly.img.android.pesdk.ui.activity.EditorBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StateManager2Test {

    @Before
    public void setUp() {
        TestLicence.load();
    }

    /** The settings list with a filter intensity, after the trip through a Parcel that the Intent makes. */
    private static StateManager settingsListThroughParcel(float intensity) {
        StateManager settingsList = new StateManager();
        settingsList.getSettings(FilterSettings.class).setIntensity(intensity);
        // Writes the list, rewinds to the start and reads a separate copy, then recycles the
        // parcel.
        Parcel parcel = Parcel.obtain();
        settingsList.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        StateManager copy = StateManager.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void settingsListSurvivesTheParcel() {
        // An exact comparison is right here, because the value is stored and read back, not
        // computed.
        assertEquals(0.4f, settingsListThroughParcel(0.4f).getSettings(FilterSettings.class).getIntensity(), 0f);
    }

    @Test
    public void changedSettingMakesHasChangesTrueAndRevertFalse() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseEditorActivity.class);
        // Puts the parcelled settings into the intent that starts the activity.
        EditorBuilder.fromIntent(intent, BaseEditorActivity.class).setSettings(settingsListThroughParcel(0.4f));
        // get() only builds the activity instance; no lifecycle callback runs before the state
        // manager is looked up.
        BaseEditorActivity activity = Robolectric.buildActivity(BaseEditorActivity.class, intent).get();
        // Views reach the editor through wrapped contexts.
        StateManager2 stateManager = StateManager2.getInstance(new ContextWrapper(activity));
        FilterSettings filter = stateManager.getStateModel(FilterSettings.class);
        EditorSaveSettings save = stateManager.getStateModel(EditorSaveSettings.class);
        // With this policy, shouldCreateOutput follows hasChanges, as the assertions below show.
        save.setSavePolicy(EditorSaveSettings.SavePolicy.RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY);
        // Captures the filter state so that it can be restored after the change.
        Settings.SaveState before = filter.saveState();
        // The values that came in through the intent count as the starting point, so 0.4 is no
        // change.
        assertFalse(stateManager.hasChanges());
        assertFalse(save.shouldCreateOutput());

        filter.setIntensity(0.3f);
        assertTrue(stateManager.hasChanges());
        assertTrue(save.shouldCreateOutput());

        filter.revert(before);
        assertEquals(0.4f, filter.getIntensity(), 0f);
        // Restoring the earlier value clears hasChanges again: it compares the current state with
        // the start, not whether a setter was called.
        assertFalse(stateManager.hasChanges());
    }

    /**
     * The test passes only if getInstance throws StateException.
     */
    @Test(expected = StateManager2.StateException.class)
    public void contextOutsideTheEditorHasNoStateManager() throws Exception {
        StateManager2.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()));
    }
}
