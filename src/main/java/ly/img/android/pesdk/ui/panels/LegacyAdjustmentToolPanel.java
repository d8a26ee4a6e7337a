/*
 * Keeps AdjustmentToolPanel instances in step with history and revert events. Each consumer
 * callback casts its argument to AdjustmentToolPanel. A revert resets the panel's state, and every
 * history callback pushes the current history state into the panel through applyHistoryState. When
 * a panel is added, flags that are already set are replayed on the main thread, so a panel
 * registered after an undo, redo, history creation or color-adjustment revert still shows the
 * right state.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.HistoryChangeConsumer;
import ly.img.android.consumer.HistoryRefreshConsumer;
import ly.img.android.consumer.HistorySyncConsumer;
import ly.img.android.consumer.HistoryUpdateConsumer;
import ly.img.android.consumer.StateRevertConsumer;
import ly.img.android.pesdk.ui.adjustment.support.AbstractAdjustmentState;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class LegacyAdjustmentToolPanel extends AbstractAdjustmentState implements StateRevertConsumer, HistoryChangeConsumer, HistoryUpdateConsumer, HistoryRefreshConsumer, HistorySyncConsumer {
    //region State binding

    public void applyState(final AdjustmentToolPanel panel) {
        panel.applyHistoryState(getHistoryState());
    }

    @Override
    public synchronized void add(final Object obj) {
        // The cast runs before super.add, so an object of any other type throws ClassCastException
        // and is never registered.
        final AdjustmentToolPanel panel = (AdjustmentToolPanel) obj;
        super.add(panel);

        // Each flag is looked up by name through findIdByName. If any of the three history flags
        // is set, one history-state refresh is posted.
        if(flags[findIdByName("HistoryState_UNDO")]
                || flags[findIdByName("HistoryState_REDO")]
                || flags[findIdByName("HistoryState_HISTORY_CREATED")]) {
            // The UI update is posted to the main thread instead of running here, because add is
            // synchronized and may be called from another thread.
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.applyHistoryState(getHistoryState());
                }
            });
        }

        // This check is independent of the history check, so both tasks can be posted for the same
        // panel, with the reset posted second.
        if(flags[findIdByName("ColorAdjustmentSettings_STATE_REVERTED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.resetState();
                }
            });
        }
    }
    //endregion

    public void resetPanel(final AdjustmentToolPanel panel) {
        panel.resetState();
        panel.resetState();
    }

    public void refreshPanel(final AdjustmentToolPanel panel) {
        panel.applyHistoryState(getHistoryState());
    }

    public void updatePanelState(final AdjustmentToolPanel panel) {
        panel.applyHistoryState(getHistoryState());
    }

    public void syncPanel(final AdjustmentToolPanel panel) {
        panel.applyHistoryState(getHistoryState());
    }

    /**
     * Only a revert resets the panel. The four history callbacks below all end in
     * applyHistoryState with the current history state.
     */
    @Override
    public void onStateRevert(Object input) {
        resetPanel((AdjustmentToolPanel)input);
    }

    @Override
    public void onHistoryUpdated(Object input) {
        refreshPanel((AdjustmentToolPanel) input);
    }

    @Override
    public void onHistoryChanged(Object input) {
        updatePanelState((AdjustmentToolPanel)input);
    }

    @Override
    public void onHistorySync(Object input) {
        syncPanel((AdjustmentToolPanel)input);
    }

    @Override
    public void onHistoryRefresh(Object input) {
        applyState((AdjustmentToolPanel) input);
    }
}
