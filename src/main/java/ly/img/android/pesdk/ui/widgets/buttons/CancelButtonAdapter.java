/*
 * Keeps a CancelButton's visibility matched to the current tool panel. Attach, refresh, update,
 * enter, leave, task and tool events all end in the same call, updater.schedule(30, component). So
 * does add when any of the three tool flags is set. That call's callback runs loadIfNeeded, which
 * shows the button only for a cancelable panel. Unlike the accept adapters it reads no load
 * settings, so a broken image does not hide this button.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.consumer.GroupConsumer;
import ly.img.android.consumer.TaskConsumer;
import ly.img.android.consumer.SignalConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.Debouncer;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Adapter for the {@link CancelButton}
 */
@Deprecated
public class CancelButtonAdapter extends UiStateHolder
        implements GroupConsumer, TaskConsumer<CancelButton>,
        SignalConsumer, ToolConsumer {
    /**
     * Its callback is the only place this adapter triggers loadIfNeeded.
     */
    private Debouncer<CancelButton> updater;

    /**
     * Constructor
     */
    public CancelButtonAdapter() {
        updater = new Debouncer<CancelButton>().setCallback(new Debouncer.Callback<CancelButton>() {
            @Override
            public void onFired(CancelButton element) {
                element.loadIfNeeded();
            }
        });
    }

    public void attachState(CancelButton component) {
        updater.schedule(30, component);
    }

    @Override
    public synchronized void add(final Object o) {
        final CancelButton component = (CancelButton) o;
        super.add(component);

        // These three tool flags are the only state checked at add time, and a match posts the
        // scheduling to the main thread.
        if (flags[getStateIndex("UiStateMenu_ENTER_TOOL")]
                || flags[getStateIndex("UiStateMenu_LEAVE_TOOL")]
                || flags[getStateIndex("UiStateMenu_LEAVE_AND_REVERT_TOOL")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    updater.schedule(30, component);
                }
            });
        }
    }

    public void refreshState(CancelButton component) {
        updater.schedule(30, component);
    }

    @Override
    public void dispatchUpdate(Object next) {
        // Update events reuse attachState, which here just schedules the debounced update.
        attachState((CancelButton) next);
    }

    public void dispatchEnter(CancelButton component) {
        updater.schedule(30, component);
    }

    public void consumeTask(CancelButton component) {
        updater.schedule(30, component);
    }

    @Override
    public void dispatchLeave(Object next) {
        dispatchEnter((CancelButton) next);
    }

    @Override
    public void onToolEvent(Object next) {
        refreshState((CancelButton) next);
    }
}
