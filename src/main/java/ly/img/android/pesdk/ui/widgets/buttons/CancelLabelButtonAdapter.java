/*
 * Keeps a CancelLabelButton's visibility matched to the current tool panel. Every route schedules
 * the label on one Debouncer whose callback runs updateState: attach, refresh, update, enter,
 * leave, task and tool events, plus add when a tool flag is set. The label is shown only while the
 * current panel is cancelable. This adapter reads no load settings.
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
 * Adapter for the {@link CancelLabelButton}
 */
@Deprecated
public class CancelLabelButtonAdapter extends UiStateHolder
        implements GroupConsumer, TaskConsumer<CancelLabelButton>,
        SignalConsumer, ToolConsumer {
    /**
     * Shared by all routes, and its callback is this adapter's only caller of updateState.
     */
    private Debouncer<CancelLabelButton> updater;

    /**
     * Constructor
     */
    public CancelLabelButtonAdapter() {
        updater = new Debouncer<CancelLabelButton>().setCallback(new Debouncer.Callback<CancelLabelButton>() {
            @Override
            public void onFired(CancelLabelButton element) {
                element.updateState();
            }
        });
    }

    public void attachState(CancelLabelButton component) {
        updater.schedule(30, component);
    }

    @Override
    public synchronized void add(final Object o) {
        final CancelLabelButton component = (CancelLabelButton) o;
        super.add(component);

        // If any of these three flags is set at add time, scheduling is posted to the main thread
        // so a newly added label gets its state without waiting for the next event.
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

    public void refreshState(CancelLabelButton component) {
        updater.schedule(30, component);
    }

    @Override
    public void dispatchUpdate(Object next) {
        // Update events reach the debouncer through attachState, leave events through
        // dispatchEnter, and tool events through refreshState, so all three end in the same
        // schedule call.
        attachState((CancelLabelButton) next);
    }

    public void dispatchEnter(CancelLabelButton component) {
        updater.schedule(30, component);
    }

    public void consumeTask(CancelLabelButton component) {
        updater.schedule(30, component);
    }

    @Override
    public void dispatchLeave(Object next) {
        dispatchEnter((CancelLabelButton) next);
    }

    @Override
    public void onToolEvent(Object next) {
        refreshState((CancelLabelButton) next);
    }
}
