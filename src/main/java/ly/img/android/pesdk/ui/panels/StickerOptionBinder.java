/*
 * Fans editor events out to StickerOptionToolPanel objects passed in as Objects. History events
 * update the history buttons directly and mostly also refresh the panel. Config, colour and
 * sticker-layer events call refresh or updateColorOptionItem inline, while tool and layer-touch
 * events are deferred through two debouncers. add replays whichever inherited flags are set onto
 * the new panel; it posts some steps through TaskManager and runs the others inline.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.HistoryChangeConsumer;
import ly.img.android.consumer.HistoryConsumer;
import ly.img.android.consumer.HistoryStepConsumer;
import ly.img.android.consumer.HistoryUpdateConsumer;
import ly.img.android.consumer.LayerGestureConsumer;
import ly.img.android.consumer.LayerTouchConsumer;
import ly.img.android.consumer.StickerColorConsumer;
import ly.img.android.consumer.StickerConfigConsumer;
import ly.img.android.consumer.StickerLayerConsumer;
import ly.img.android.consumer.StickerStyleConsumer;
import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.pesdk.ui.sticker.support.StickerStateBase;
import ly.img.android.pesdk.util.Debouncer;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Keeps StickerOptionToolPanel instances in step with history, tool stack, sticker config and
 * colour, and layer touch. positionUpdater ends in onMenuStateChanged and layerUpdater in
 * refresh. Both are always scheduled with 30.
 */
@Deprecated
public class StickerOptionBinder extends StickerStateBase implements LayerTouchConsumer, LayerGestureConsumer,
        HistoryConsumer, HistoryChangeConsumer, HistoryStepConsumer, HistoryUpdateConsumer, StickerConfigConsumer,
        StickerStyleConsumer, StickerColorConsumer, StickerLayerConsumer, ToolConsumer,
        StrokeConsumer<StickerOptionToolPanel> {

    /**
     * getUiStateMenu is read when the debouncer fires, so the panel gets the menu state current at
     * that moment, not the state at scheduling time.
     */
    private Debouncer<StickerOptionToolPanel> positionUpdater = new Debouncer<StickerOptionToolPanel>().setCallback(new Debouncer.Callback<StickerOptionToolPanel>() {
        @Override
        public void onFired(StickerOptionToolPanel panel) {
            panel.onMenuStateChanged(getUiStateMenu());
        }
    });
    /**
     * refresh runs when this debouncer fires, not at the moment a touch event arrives.
     */
    private Debouncer<StickerOptionToolPanel> layerUpdater = new Debouncer<StickerOptionToolPanel>().setCallback(new Debouncer.Callback<StickerOptionToolPanel>() {
        @Override
        public void onFired(StickerOptionToolPanel panel) {
            panel.refresh();
        }
    });

    /**
     * applyStickerState, applyStickerSettings and applyStickerDefaults have the same body, and in
     * each the history buttons are set before refreshPanel runs.
     */
    public void applyStickerState(final StickerOptionToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
        panel.refreshPanel();
    }

    @Override
    public synchronized void add(Object object) {
        // The cast runs before super.add, so an argument of the wrong type throws and nothing is
        // registered.
        final StickerOptionToolPanel panel = (StickerOptionToolPanel) object;
        super.add(panel);

        // The flags are read under the add lock, but the work is posted; the history-button update
        // and refreshPanel go out as two separate tasks.
        if (flags[findIndexByName("HistoryState_UNDO")] ||
                flags[findIndexByName("HistoryState_REDO")] ||
                flags[findIndexByName("HistoryState_HISTORY_CREATED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateHistoryButtons(getHistoryState());
                }
            });
        }

        if (flags[findIndexByName("UiStateMenu_TOOL_STACK_CHANGED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    positionUpdater.schedule(30, panel);
                }
            });
        }

        // Rechecks UNDO and REDO in reverse order. For example, with REDO set, both this task and
        // the one above are posted, so one flag yields two tasks.
        if (flags[findIndexByName("HistoryState_REDO")] ||
                flags[findIndexByName("HistoryState_UNDO")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.refreshPanel();
                }
            });
        }

        // The config, colour and layer-touch steps below are not posted: they run on the thread
        // calling add while the lock is held.
        if (flags[findIndexByName("ImageStickerLayerSettings_CONFIG")]) {
            panel.refresh();
        }

        // Either colour flag is enough; with both set, updateColorOptionItem is still called only
        // once.
        if (flags[findIndexByName("ImageStickerLayerSettings_INK_COLOR")] ||
                flags[findIndexByName("ImageStickerLayerSettings_TINT_COLOR")]) {
            panel.updateColorOptionItem();
        }

        // layerUpdater is scheduled directly here, whereas the tool-stack case above posts its
        // scheduling through TaskManager.
        if (flags[findIndexByName("EditorShowState_LAYER_TOUCH_END")]) {
            layerUpdater.schedule(30, panel);
        }
    }

    public void resetStickerOptions(StickerOptionToolPanel panel) {
        panel.refresh();
    }

    /**
     * A colour change and a colour update both end in updateColorOptionItem, through
     * refreshStickerView and refreshStickerOptions, which have the same body.
     */
    @Override
    public void onStickerColorChanged(Object o) {
        refreshStickerView((StickerOptionToolPanel) o);
    }

    /**
     * A sticker-layer change is handled as a config change plus a colour change: refresh runs
     * first, then updateColorOptionItem.
     */
    public void resetStickerLayer(StickerOptionToolPanel panel) {
        panel.refresh();
        panel.updateColorOptionItem();
    }

    /**
     * Both layer-touch callbacks go through layerUpdater, queueStyleUpdate included, so each ends
     * in refresh.
     */
    @Override
    public void onLayerTouchChanged(Object o) {
        queueLayerUpdate((StickerOptionToolPanel) o);
    }

    @Override
    public void onStickerConfigChanged(Object o) {
        // Runs refresh at once; only the layer-touch path defers refresh through layerUpdater.
        resetStickerOptions((StickerOptionToolPanel) o);
    }

    @Override
    public void onLayerTouchUpdated(Object o) {
        queueStyleUpdate((StickerOptionToolPanel) o);
    }

    public void refreshStickerOptions(StickerOptionToolPanel panel) {
        panel.updateColorOptionItem();
    }

    /**
     * History creation only updates undo/redo state. This matches add, where HISTORY_CREATED does
     * not trigger refreshPanel.
     */
    @Override
    public void onHistoryCreated(Object o) {
        applyStickerLayer((StickerOptionToolPanel) o);
    }

    public void applyStickerSettings(StickerOptionToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
        panel.refreshPanel();
    }

    @Override
    public void onStickerLayerChanged(Object o) {
        resetStickerLayer((StickerOptionToolPanel) o);
    }

    public void refreshStickerView(StickerOptionToolPanel panel) {
        panel.updateColorOptionItem();
    }

    /**
     * Changed, modified and updated history events all run updateUndoRedo and then
     * refreshPanel, on the caller's thread.
     */
    @Override
    public void onHistoryChanged(Object o) {
        applyStickerState((StickerOptionToolPanel) o);
    }

    /**
     * queueLayerUpdate and queueStyleUpdate are interchangeable; both hand the panel to
     * layerUpdater with 30.
     */
    public void queueLayerUpdate(StickerOptionToolPanel panel) {
        layerUpdater.schedule(30, panel);
    }

    @Override
    public void onHistoryModified(Object o) {
        applyStickerSettings((StickerOptionToolPanel) o);
    }

    public void applyStickerLayer(StickerOptionToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
    }

    @Override
    public void onHistoryUpdated(Object o) {
        applyStickerDefaults((StickerOptionToolPanel) o);
    }

    /**
     * Reached from onToolEvent; onToolStackUpdated below does the same scheduling without this
     * helper.
     */
    public void queuePositionUpdate(StickerOptionToolPanel panel) {
        positionUpdater.schedule(30, panel);
    }

    @Override
    public void onStickerColorUpdated(Object o) {
        refreshStickerOptions((StickerOptionToolPanel) o);
    }

    public void queueStyleUpdate(StickerOptionToolPanel panel) {
        layerUpdater.schedule(30, panel);
    }

    public void applyStickerDefaults(StickerOptionToolPanel panel) {
        panel.updateHistoryButtons(getHistoryState());
        panel.refreshPanel();
    }

    @Override
    public void onToolEvent(Object o) {
        queuePositionUpdate((StickerOptionToolPanel) o);
    }

    public void onToolStackUpdated(StickerOptionToolPanel panel) {
        positionUpdater.schedule(30, panel);
    }
}
