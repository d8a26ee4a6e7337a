/*
 * Checks undo, redo and cancelling a tool on HistoryState, with the filter intensity as the value
 * tracked. step changes the intensity and then records a snapshot at a history level. The tests
 * check the values undo and redo restore and what canUndo and canRedo report at the ends.
 */
package ly.img.android.pesdk.backend.model.state;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.TestLicence;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryStateTest {
    private HistoryState history;
    private FilterSettings filter;

    @Before
    public void setUp() {
        TestLicence.load();
        StateManager2 stateManager = new StateManager2();
        history = stateManager.getStateModel(HistoryState.class);
        filter = stateManager.getStateModel(FilterSettings.class);
    }

    /**
     * The snapshot is taken after the change, so each step records the new intensity.
     */
    private void step(int level, float intensity) {
        filter.setIntensity(intensity);
        history.addSnapshot(level, FilterSettings.class);
    }

    @Test
    public void undoGoesBackAndRedoForwardThroughTheRecordedStates() {
        step(0, 0.2f);
        step(0, 0.9f);
        assertFalse(history.canRedo(0));

        history.undo(0);
        assertEquals(0.2f, filter.getIntensity(), 0f);
        history.undo(0);
        // The second undo reaches 1f, the intensity before any step.
        assertEquals(1f, filter.getIntensity(), 0f);
        assertFalse(history.canUndo(0));

        history.redo(0);
        history.redo(0);
        assertEquals(0.9f, filter.getIntensity(), 0f);
        assertFalse(history.canRedo(0));
        assertTrue(history.canUndo(0));
    }

    /** The panel side (AbstractToolPanel) enters a tool with replaceSnapshot and cancels it with reset. */
    @Test
    public void cancellingAToolRevertsToTheStateBeforeIt() {
        step(0, 0.2f);
        // Marks 0.2 as the state that level 1 starts from.
        history.replaceSnapshot(1, FilterSettings.class);
        step(1, 0.6f);
        step(1, 0.7f);

        // Resetting level 1 discards both of its steps and returns to the value held when the tool
        // was entered.
        history.reset(1);
        assertEquals(0.2f, filter.getIntensity(), 0f);
    }
}
