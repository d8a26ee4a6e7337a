/*
 * Keeps TextDesignOptionToolPanel objects in step with history, menu and layer-touch events.
 * History callbacks call updateUndoRedo with getHistoryState at once, and menu refresh and reload
 * call refreshMenuIfAttached. Layer-touch events defer commitChanges through layoutUpdater, and
 * tool events defer onMenuChanged through positionUpdater. add checks the inherited flags for a
 * new panel and replays the matching updates.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.HistoryChangeConsumer;
import ly.img.android.consumer.HistoryConsumer;
import ly.img.android.consumer.HistoryStepConsumer;
import ly.img.android.consumer.HistoryUpdateConsumer;
import ly.img.android.consumer.LayerGestureConsumer;
import ly.img.android.consumer.LayerTouchConsumer;
import ly.img.android.consumer.MenuRefreshConsumer;
import ly.img.android.consumer.MenuReloadConsumer;
import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.pesdk.ui.text_design.panelmap.AbstractTextDesignToolModel;
import ly.img.android.pesdk.util.Debouncer;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class TextDesignOptionBinder extends AbstractTextDesignToolModel implements MenuRefreshConsumer, LayerTouchConsumer, LayerGestureConsumer, MenuReloadConsumer,
        HistoryConsumer, HistoryChangeConsumer, HistoryStepConsumer, HistoryUpdateConsumer<TextDesignOptionToolPanel>,
        ToolConsumer, StrokeConsumer {
    /**
     * getMenuState is read when the debouncer fires, not when the event is scheduled.
     */
    private Debouncer<TextDesignOptionToolPanel> positionUpdater = new Debouncer<TextDesignOptionToolPanel>().setCallback(new Debouncer.Callback<TextDesignOptionToolPanel>() {
        @Override
        public void onFired(TextDesignOptionToolPanel panel) {
            panel.onMenuChanged(getMenuState());
        }
    });
    /**
     * commitChanges runs only from this callback, so every layer-touch path ends here after the
     * delay.
     */
    private Debouncer<TextDesignOptionToolPanel> layoutUpdater = new Debouncer<TextDesignOptionToolPanel>().setCallback(new Debouncer.Callback<TextDesignOptionToolPanel>() {
        @Override
        public void onFired(TextDesignOptionToolPanel panel) {
            panel.commitChanges();
        }
    });

    @Override
    public void refreshMenu(Object o) {
        // refreshMenu and reloadMenu both end in refreshMenuIfAttached, through resetTextDesign
        // and clearTextDesign, which have the same body.
        resetTextDesign((TextDesignOptionToolPanel) o);
    }

    public void applyTextDesign(TextDesignOptionToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    @Override
    public synchronized void add(Object object) {
        final TextDesignOptionToolPanel panel = (TextDesignOptionToolPanel) object;
        super.add(panel);
        // This schedules inline on the thread calling add, while the two checks below post their
        // work through TaskManager.
        if (flags[lookupIndex("EditorShowState_LAYER_TOUCH_END")]) {
            layoutUpdater.schedule(30, panel);
        }

        // Any of the three history flags posts a single updateUndoRedo task; for example, with
        // both UNDO and REDO set it is still posted once.
        if (flags[lookupIndex("HistoryState_UNDO")] ||
                flags[lookupIndex("HistoryState_REDO")] ||
                flags[lookupIndex("HistoryState_HISTORY_CREATED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateUndoRedo(getHistoryState());
                }
            });
        }

        // The scheduling itself is posted, so the 30 delay starts only when the posted task runs.
        if (flags[lookupIndex("UiStateMenu_TOOL_STACK_CHANGED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    positionUpdater.schedule(30, panel);
                }
            });
        }
    }

    @Override
    public void reloadMenu(Object o) {
        clearTextDesign((TextDesignOptionToolPanel) o);
    }

    public void resetTextDesign(TextDesignOptionToolPanel panel) {
        panel.refreshMenuIfAttached();
    }

    /**
     * onLayerTouchChanged and onLayerTouchUpdated both reach layoutUpdater through two helpers
     * with the same body.
     */
    @Override
    public void onLayerTouchChanged(Object o) {
        queueLayoutUpdate((TextDesignOptionToolPanel) o);
    }

    public void applyTextDesignStyle(TextDesignOptionToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    @Override
    public void onLayerTouchUpdated(Object o) {
        queueLayoutRefresh((TextDesignOptionToolPanel) o);
    }

    public void clearTextDesign(TextDesignOptionToolPanel panel) {
        panel.refreshMenuIfAttached();
    }

    /**
     * onHistoryCreated, onHistoryChanged and onHistoryModified each route through a differently
     * named helper to the same updateUndoRedo call.
     */
    @Override
    public void onHistoryCreated(Object o) {
        applyTextDesignLayer((TextDesignOptionToolPanel) o);
    }

    public void queueLayoutUpdate(TextDesignOptionToolPanel panel) {
        layoutUpdater.schedule(30, panel);
    }

    public void queueLayoutRefresh(TextDesignOptionToolPanel panel) {
        layoutUpdater.schedule(30, panel);
    }

    @Override
    public void onHistoryChanged(Object o) {
        applyTextDesignStyle((TextDesignOptionToolPanel) o);
    }

    public void applyTextDesignLayer(TextDesignOptionToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    @Override
    public void onHistoryModified(Object o) {
        applyTextDesign((TextDesignOptionToolPanel) o);
    }

    public void queuePositionUpdate(TextDesignOptionToolPanel panel) {
        positionUpdater.schedule(30, panel);
    }

    public void onHistoryUpdated(TextDesignOptionToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    public void queuePositionRefresh(TextDesignOptionToolPanel panel) {
        positionUpdater.schedule(30, panel);
    }

    @Override
    public void onToolEvent(Object o) {
        queuePositionUpdate((TextDesignOptionToolPanel) o);
    }

    /**
     * Tool events and tool-stack updates share positionUpdater through queuePositionUpdate and
     * queuePositionRefresh, which have the same body.
     */
    @Override
    public void onToolStackUpdated(Object o) {
        queuePositionRefresh((TextDesignOptionToolPanel) o);
    }
}
