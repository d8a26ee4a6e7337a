/*
 * Drives BrushToolPanel instances from color, option, layer and history events. History events
 * update the panel's history buttons, color and option changes refresh its option items, and layer
 * touch or layer update events schedule a save of the panel state through a shared Debouncer. When
 * a panel is added, flags that are already set are replayed the same way, so the panel catches up
 * with events that fired before it registered.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.ColorChangeConsumer;
import ly.img.android.consumer.HistoryChangeConsumer;
import ly.img.android.consumer.HistoryRefreshConsumer;
import ly.img.android.consumer.HistorySyncConsumer;
import ly.img.android.consumer.HistoryUpdateConsumer;
import ly.img.android.consumer.LayerTouchConsumer;
import ly.img.android.consumer.LayerUpdateConsumer;
import ly.img.android.consumer.OptionConsumer;
import ly.img.android.pesdk.ui.brush.base.BrushStateBase;
import ly.img.android.pesdk.util.Debouncer;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class LegacyBrushToolPanel extends BrushStateBase implements ColorChangeConsumer, LayerTouchConsumer, HistoryChangeConsumer, HistoryUpdateConsumer, HistoryRefreshConsumer, HistorySyncConsumer, LayerUpdateConsumer, OptionConsumer {

    /**
     * One debouncer is shared by every path that schedules a save. Its callback calls saveState on
     * whichever panel was passed to schedule.
     */
    private Debouncer<BrushToolPanel> brushUpdater = new Debouncer<BrushToolPanel>().setCallback(new Debouncer.Callback<BrushToolPanel>() {
        @Override
        public void onFired(BrushToolPanel context) {
            context.saveState();
        }
    });


    //region State binding
    public void applyBrushState(final BrushToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
    }

    public void applyState(final BrushToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
    }

    @Override
    public synchronized void add(final Object obj) {
        final BrushToolPanel panel = (BrushToolPanel) obj;
        super.add(panel);

        // Flags are indexed through findIndex by name. Any of the undo, redo or history-created
        // flags causes one history-button refresh on the main thread.
        if(filterFlags[findIndex("HistoryState_UNDO")]
                || filterFlags[findIndex("HistoryState_REDO")]
                || filterFlags[findIndex("HistoryState_HISTORY_CREATED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateHistoryButtons(getHistoryState());
                }
            });
        }
        // Unlike the other two branches, the save is scheduled directly on the calling thread
        // rather than from a main-thread task.
        if(filterFlags[findIndex("EditorShowState_LAYER_TOUCH_END")]) {
            brushUpdater.schedule(30, panel);
        }

        // A pending brush color change refreshes the option items on the main thread, matching
        // what onColorChange does later.
        if(filterFlags[findIndex("BrushSettings_COLOR")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateOptionItems();
                }
            });
        }
    }
    //endregion
    public void resetPanel(final BrushToolPanel panel) {
        panel.updateOptionItems();
    }

    public void refreshPanel(final BrushToolPanel panel) {
        panel.updateOptionItems();
    }

    /**
     * scheduleRefresh and scheduleUpdate both go through brushUpdater with the same 30 argument.
     * Layer touch and layer update events therefore share one debounced save.
     */
    public void scheduleRefresh(final BrushToolPanel panel) {
        brushUpdater.schedule(30, panel);
    }

    public void updatePanel(final BrushToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
    }

    public void scheduleUpdate(final BrushToolPanel panel) {
        brushUpdater.schedule(30, panel);
    }

    public void syncPanel(final BrushToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
    }

    /**
     * Option and color changes both end in updateOptionItems. The four history callbacks below all
     * end in updateHistoryButtons with the current history state.
     */
    @Override
    public void onOptionChange(Object input) {
        resetPanel((BrushToolPanel)input);
    }

    @Override
    public void onLayerTouchChanged(Object input) {
        scheduleRefresh((BrushToolPanel)input);
    }

    @Override
    public void onLayerUpdate(Object input) {
        scheduleUpdate((BrushToolPanel)input);
    }

    @Override
    public void onColorChange(Object input) {
        refreshPanel((BrushToolPanel) input);
    }

    @Override
    public void onHistoryRefresh(Object input) {
        applyState((BrushToolPanel) input);
    }

    @Override
    public void onHistoryUpdated(Object input) {
        applyBrushState((BrushToolPanel) input);
    }

    @Override
    public void onHistoryChanged(Object input) {
        updatePanel((BrushToolPanel) input);
    }

    @Override
    public void onHistorySync(Object input) {
        syncPanel((BrushToolPanel)input);
    }
}
