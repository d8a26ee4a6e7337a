/*
 * Binds TextOptionToolPanel objects to history, menu, text-config and layer-touch events. History
 * callbacks call updateUndoRedo at once, menu refresh and reload call refreshMenuIfAttached, and
 * text-config events call onConfigChanged. Layer-touch and tool events are deferred, through
 * layoutUpdater to commitChanges and through positionUpdater to onMenuChanged. add replays the
 * inherited flags onto a new panel, running some steps inline and posting others through
 * TaskManager.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.ElementFormatter;
import ly.img.android.consumer.ForEachHandler;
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
import ly.img.android.pesdk.ui.text.panelmap.AbstractTextToolModel;
import ly.img.android.pesdk.util.Debouncer;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class TextOptionBinder extends AbstractTextToolModel implements MenuRefreshConsumer<TextOptionToolPanel>, LayerTouchConsumer, LayerGestureConsumer, MenuReloadConsumer,
        HistoryConsumer, HistoryChangeConsumer, HistoryStepConsumer, HistoryUpdateConsumer,
        ElementFormatter, ForEachHandler, ToolConsumer, StrokeConsumer<TextOptionToolPanel> {
    /**
     * getMenuState is read at fire time, so the state applied is the one current when the
     * debouncer runs.
     */
    private Debouncer<TextOptionToolPanel> positionUpdater = new Debouncer<TextOptionToolPanel>().setCallback(new Debouncer.Callback<TextOptionToolPanel>() {
        @Override
        public void onFired(TextOptionToolPanel panel) {
            panel.onMenuChanged(getMenuState());
        }
    });
    /**
     * Every layer-touch path ends in this callback; commitChanges is never called directly.
     */
    private Debouncer<TextOptionToolPanel> layoutUpdater = new Debouncer<TextOptionToolPanel>().setCallback(new Debouncer.Callback<TextOptionToolPanel>() {
        @Override
        public void onFired(TextOptionToolPanel panel) {
            panel.commitChanges();
        }
    });

    @Override
    public synchronized void add(Object object) {
        final TextOptionToolPanel panel = (TextOptionToolPanel) object;
        super.add(panel);

        // The layer-touch and config steps run inline on the thread calling add; only the history
        // and tool-stack steps are posted.
        if (flags[lookupIndex("EditorShowState_LAYER_TOUCH_END")]) {
            layoutUpdater.schedule(30, panel);
        }

        // This is the same call as prepareTextFont and prepareTextLayer, so a new panel sees a
        // pending config change as if onTextConfigChanged had fired.
        if (flags[lookupIndex("TextLayerSettings_CONFIG")]) {
            panel.onConfigChanged();
        }

        // One posted updateUndoRedo covers any mix of the three flags; for example, with only
        // HISTORY_CREATED set it is still posted.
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

        // Because the scheduling is posted, the 30 delay starts when the posted task runs, not
        // during add.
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
        // reloadMenu goes through resetTextFont, which does the same as refreshMenu; both end in
        // refreshMenuIfAttached.
        resetTextFont((TextOptionToolPanel) o);
    }

    public void refreshMenu(TextOptionToolPanel panel) {
        panel.refreshMenuIfAttached();
    }

    @Override
    public void onLayerTouchChanged(Object o) {
        queueLayoutUpdate((TextOptionToolPanel) o);
    }

    public void applyTextOptions(TextOptionToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    @Override
    public void onLayerTouchUpdated(Object o) {
        queueLayoutRefresh((TextOptionToolPanel) o);
    }

    public void prepareTextLayer(TextOptionToolPanel panel) {
        panel.onConfigChanged();
    }

    /**
     * All four history callbacks (created, changed, modified and updated) reach the same
     * updateUndoRedo call through helpers with identical bodies.
     */
    @Override
    public void onHistoryCreated(Object o) {
        applyTextColor((TextOptionToolPanel) o);
    }

    /**
     * queueLayoutUpdate and queueLayoutRefresh both schedule layoutUpdater with 30; the two
     * layer-touch callbacks differ only in which one they call.
     */
    public void queueLayoutUpdate(TextOptionToolPanel panel) {
        layoutUpdater.schedule(30, panel);
    }

    @Override
    public void onTextConfigChanged(Object o) {
        prepareTextFont((TextOptionToolPanel) o);
    }

    @Override
    public void onHistoryChanged(Object o) {
        applyTextOptions((TextOptionToolPanel) o);
    }

    public void prepareTextFont(TextOptionToolPanel panel) {
        panel.onConfigChanged();
    }

    @Override
    public void onHistoryModified(Object o) {
        applyTextStyle((TextOptionToolPanel) o);
    }

    public void queueLayoutRefresh(TextOptionToolPanel panel) {
        layoutUpdater.schedule(30, panel);
    }

    public void resetTextFont(TextOptionToolPanel panel) {
        panel.refreshMenuIfAttached();
    }

    @Override
    public void onHistoryUpdated(Object o) {
        applyTextSize((TextOptionToolPanel) o);
    }

    public void applyTextColor(TextOptionToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    @Override
    public void onTextConfigUpdated(Object o) {
        prepareTextLayer((TextOptionToolPanel) o);
    }

    public void queuePositionUpdate(TextOptionToolPanel panel) {
        positionUpdater.schedule(30, panel);
    }

    @Override
    public void onToolEvent(Object o) {
        queuePositionUpdate((TextOptionToolPanel) o);
    }

    public void applyTextSize(TextOptionToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    public void applyTextStyle(TextOptionToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    public void onToolStackUpdated(TextOptionToolPanel panel) {
        positionUpdater.schedule(30, panel);
    }

}
