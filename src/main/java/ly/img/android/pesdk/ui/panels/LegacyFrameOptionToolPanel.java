/*
 * Keeps FrameOptionToolPanel instances in step with frame, tool and history events. History events
 * update the history buttons, and some of them also update the option items. Frame config and
 * frame changes call refresh on the panel. Tool events and tool-stack updates are routed through a
 * shared Debouncer that pushes the menu state into the panel. When a panel is added, pending undo,
 * redo, history-created, frame-config and tool-stack flags are replayed, so a late-registered
 * panel catches up.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.FrameChangeConsumer;
import ly.img.android.consumer.FrameConfigConsumer;
import ly.img.android.consumer.HistoryChangeConsumer;
import ly.img.android.consumer.HistoryRefreshConsumer;
import ly.img.android.consumer.HistorySyncConsumer;
import ly.img.android.consumer.HistoryUpdateConsumer;
import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.pesdk.ui.frame.mapping.FrameModelBase;
import ly.img.android.pesdk.util.Debouncer;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class LegacyFrameOptionToolPanel extends FrameModelBase implements FrameConfigConsumer, FrameChangeConsumer, HistoryChangeConsumer, HistoryUpdateConsumer, HistoryRefreshConsumer, HistorySyncConsumer, ToolConsumer, StrokeConsumer {
    /**
     * Shared by every path that schedules a menu update. When it fires, the callback reads
     * getMenuState at that moment, not when schedule was called.
     */
    private Debouncer<FrameOptionToolPanel> frameUpdater = new Debouncer<FrameOptionToolPanel>().setCallback(new Debouncer.Callback<FrameOptionToolPanel>() {
        @Override
        public void onFired(FrameOptionToolPanel context) {
            context.updateMenuState(getMenuState());
        }
    });

    //region State binding

    public void applyFrameState(final FrameOptionToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
        panel.updateOptionItems();
    }

    public void refreshFrameState(final FrameOptionToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
    }

    public void applyState(final FrameOptionToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
        panel.updateOptionItems();
    }

    @Override
    public synchronized void add(final Object obj) {
        final FrameOptionToolPanel panel = (FrameOptionToolPanel) obj;
        super.add(panel);

        // Flags are resolved by name through resolveIndex. Any one of the three history flags
        // posts a single history-button refresh to the main thread.
        if(dirtyFlags[resolveIndex("HistoryState_UNDO")]
                || dirtyFlags[resolveIndex("HistoryState_REDO")]
                || dirtyFlags[resolveIndex("HistoryState_HISTORY_CREATED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateHistoryButtons(getHistoryState());
                }
            });
        }

        // This refresh runs directly on the thread calling add, while the other two branches post
        // to the main thread.
        if(dirtyFlags[resolveIndex("FrameSettings_FRAME_CONFIG")])
            panel.refresh();

        // The debounced schedule call itself is made from a main-thread task, so the tool-stack
        // path reaches frameUpdater from the main thread.
        if(dirtyFlags[resolveIndex("UiStateMenu_TOOL_STACK_CHANGED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    frameUpdater.schedule(30, panel);
                }
            });
        }
    }
    //endregion
    public void syncPanel(final FrameOptionToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
        panel.updateOptionItems();
    }

    public void scheduleRefresh(final FrameOptionToolPanel panel) {
        frameUpdater.schedule(30, panel);
    }

    public void scheduleUpdate(final FrameOptionToolPanel panel) {
        frameUpdater.schedule(30, panel);
    }

    public void refreshPanel(final FrameOptionToolPanel panel) {
        panel.refresh();
    }

    public void redrawPanel(final FrameOptionToolPanel panel) {
        panel.refresh();
    }

    /**
     * Tool events and tool-stack updates both go through frameUpdater with the same 30 argument,
     * so they share one pending menu update.
     */
    @Override
    public void onToolEvent(Object input) {
        scheduleRefresh((FrameOptionToolPanel)input);
    }

    /**
     * Frame config and frame change events both end in panel.refresh.
     */
    @Override
    public void onFrameConfig(Object input) {
        refreshPanel((FrameOptionToolPanel) input);
    }

    @Override
    public void onFrameChange(Object input) {
        redrawPanel((FrameOptionToolPanel)input);
    }

    @Override
    public void onHistorySync(Object input) {
        syncPanel((FrameOptionToolPanel)input);
    }

    @Override
    public void onToolStackUpdated(Object input) {
        scheduleUpdate((FrameOptionToolPanel)input);
    }

    @Override
    public void onHistoryRefresh(Object input) {
        applyState((FrameOptionToolPanel) input);
    }

    @Override
    public void onHistoryUpdated(Object input) {
        applyFrameState((FrameOptionToolPanel) input);
    }

    @Override
    public void onHistoryChanged(Object input) {
        refreshFrameState((FrameOptionToolPanel) input);
    }
}
