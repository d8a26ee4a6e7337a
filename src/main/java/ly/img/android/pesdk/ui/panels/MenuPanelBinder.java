/*
 * Binds MenuToolPanel objects to history and menu state held by the inherited model. History
 * callbacks refresh the undo/redo buttons at once with getHistoryState. Tool events and tool-stack
 * updates go through menuUpdater, whose callback later reads getMenuState. When a panel is added,
 * the inherited dirty flags decide which of these it receives, and each is posted through
 * TaskManager.runOnMainThread.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.HistoryChangeConsumer;
import ly.img.android.consumer.HistoryConsumer;
import ly.img.android.consumer.HistoryStepConsumer;
import ly.img.android.consumer.HistoryUpdateConsumer;
import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.pesdk.ui.frame.mapping.FrameModelBase;
import ly.img.android.pesdk.util.Debouncer;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class MenuPanelBinder extends FrameModelBase implements HistoryConsumer, HistoryChangeConsumer,
        HistoryStepConsumer, HistoryUpdateConsumer, ToolConsumer, StrokeConsumer {

    /**
     * The callback reads getMenuState when it fires, not when it is scheduled, so the panel sees
     * the menu state current at that moment.
     */
    private Debouncer<MenuToolPanel> menuUpdater = new Debouncer<MenuToolPanel>().setCallback(new Debouncer.Callback<MenuToolPanel>() {
        @Override
        public void onFired(MenuToolPanel panel) {
            panel.onMenuChanged(getMenuState());
        }
    });

    public void applyMenuState(MenuToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    @Override
    public synchronized void add(Object object) {
        final MenuToolPanel panel = (MenuToolPanel) object;
        super.add(panel);

        // queueMenuUpdate schedules on the caller's thread, but add first posts the scheduling
        // itself through TaskManager.
        if (dirtyFlags[resolveIndex("UiStateMenu_TOOL_STACK_CHANGED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    menuUpdater.schedule(30, panel);
                }
            });
        }

        // Any one of the three history flags is enough; for example, REDO alone still posts one
        // updateUndoRedo task.
        if (dirtyFlags[resolveIndex("HistoryState_UNDO")] ||
                dirtyFlags[resolveIndex("HistoryState_REDO")] ||
                dirtyFlags[resolveIndex("HistoryState_HISTORY_CREATED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateUndoRedo(getHistoryState());
                }
            });
        }
    }

    public void applyMenuSettings(MenuToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    public void queueMenuUpdate(MenuToolPanel panel) {
        menuUpdater.schedule(30, panel);
    }

    public void applyMenuStyle(MenuToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    /**
     * onHistoryCreated, onHistoryChanged, onHistoryModified and onHistoryUpdated each reach
     * updateUndoRedo through a differently named apply method, and the four helpers have identical
     * bodies.
     */
    @Override
    public void onHistoryCreated(Object o) {
        applyMenuStyle((MenuToolPanel) o);
    }

    public void applyMenuLayer(MenuToolPanel panel) {
        panel.updateUndoRedo(getHistoryState());
    }

    /**
     * Same as queueMenuUpdate; both share menuUpdater and the delay 30.
     */
    public void queueMenuRefresh(MenuToolPanel panel) {
        menuUpdater.schedule(30, panel);
    }

    @Override
    public void onHistoryChanged(Object o) {
        applyMenuSettings((MenuToolPanel) o);
    }

    @Override
    public void onHistoryModified(Object o) {
        applyMenuState((MenuToolPanel) o);
    }

    @Override
    public void onHistoryUpdated(Object o) {
        applyMenuLayer((MenuToolPanel) o);
    }

    @Override
    public void onToolEvent(Object o) {
        queueMenuUpdate((MenuToolPanel) o);
    }

    @Override
    public void onToolStackUpdated(Object o) {
        queueMenuRefresh((MenuToolPanel) o);
    }
}
