/*
 * Drives an AcceptButton from editor state events by sending each event down one of two update
 * paths. Load-settings events call updateVisibility at once, which hides the button with INVISIBLE
 * when the image is broken. Tool enter, leave, revert, update, task and tool events hand the
 * button to a Debouncer whose callback runs loadIfNeeded. That call sets GONE or VISIBLE from the
 * current panel's isAcceptable and swaps the icon. Both paths write visibility, so whichever runs
 * last decides it.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.consumer.ElementConsumer3;
import ly.img.android.consumer.ElementConsumer6;
import ly.img.android.consumer.GroupConsumer;
import ly.img.android.consumer.TaskConsumer;
import ly.img.android.consumer.SignalConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.Debouncer;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Adapter for the {@link AcceptButton}
 */
@Deprecated
public class AcceptButtonAdapter extends UiStateHolder
        implements ElementConsumer3<AcceptButton>, ElementConsumer6<AcceptButton>, GroupConsumer<AcceptButton>,
        TaskConsumer, SignalConsumer<AcceptButton>, ToolConsumer {

    /**
     * Every debounced route shares this one instance, and its callback is the only place in this
     * adapter that calls loadIfNeeded.
     */
    private Debouncer<AcceptButton> updater;

    /**
     * Constructor
     */
    public AcceptButtonAdapter() {
        updater = new Debouncer<AcceptButton>().setCallback(new Debouncer.Callback<AcceptButton>() {
            @Override
            public void onFired(AcceptButton element) {
                element.loadIfNeeded();
            }
        });
    }

    public void attachState(AcceptButton component) {
        EditorLoadSettings cachedLoadSettings = getEditorLoadSettings();
        component.updateVisibility(cachedLoadSettings);
    }

    @Override
    public synchronized void add(final Object o) {
        final AcceptButton component = (AcceptButton) o;
        super.add(component);

        // If the flag at this state name's index is already set when the button is added, the
        // load-settings update is posted to the main thread for it rather than waiting for the
        // next event.
        if (flags[getStateIndex("EditorLoadSettings_SOURCE_IMAGE_INFO")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    component.updateVisibility(getEditorLoadSettings());
                }
            });
        }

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

    public void refreshState(AcceptButton component) {
        component.updateVisibility(getEditorLoadSettings());
    }

    public void dispatchUpdate(AcceptButton component) {
        updater.schedule(30, component);
    }

    @Override
    public void consumeTask(Object next) {
        // Task events are handled as a revert, and an argument that is not an AcceptButton throws
        // ClassCastException.
        dispatchRevert((AcceptButton) next);
    }

    public void dispatchEnter(AcceptButton component) {
        updater.schedule(30, component);
    }

    public void dispatchLeave(AcceptButton component) {
        updater.schedule(30, component);
    }

    public void dispatchRevert(AcceptButton component) {
        updater.schedule(30, component);
    }

    @Override
    public void onToolEvent(Object next) {
        // Tool events go through dispatchEnter, so they reach the same debounced loadIfNeeded.
        dispatchEnter((AcceptButton) next);
    }
}
