/*
 * Keeps an AcceptLabelButton in step with editor state through two paths. attachState,
 * refreshState and the add-time load-settings check call updateVisibility directly, which makes
 * the label INVISIBLE for a broken image and VISIBLE otherwise. Update, enter, leave, revert, task
 * and tool events schedule the label on a Debouncer whose callback runs updateState. That call
 * sets GONE or VISIBLE from the panel's isAcceptable and switches the text between save and
 * accept. Since both paths set visibility, the later one wins.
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
 * Adapter for the {@link AcceptLabelButton}
 */
@Deprecated
public class AcceptLabelButtonAdapter extends UiStateHolder
        implements ElementConsumer3<AcceptLabelButton>, ElementConsumer6<AcceptLabelButton>, GroupConsumer<AcceptLabelButton>,
        TaskConsumer, SignalConsumer<AcceptLabelButton>, ToolConsumer {

    /**
     * This one instance serves every debounced route, and its callback is this adapter's only
     * caller of updateState.
     */
    private Debouncer<AcceptLabelButton> updater;

    /**
     * Constructor
     */
    public AcceptLabelButtonAdapter() {
        updater = new Debouncer<AcceptLabelButton>().setCallback(new Debouncer.Callback<AcceptLabelButton>() {
            @Override
            public void onFired(AcceptLabelButton element) {
                element.updateState();
            }
        });
    }

    public void attachState(AcceptLabelButton component) {
        EditorLoadSettings cachedLoadSettings = getEditorLoadSettings();
        component.updateVisibility(cachedLoadSettings);
    }

    @Override
    public synchronized void add(final Object o) {
        final AcceptLabelButton component = (AcceptLabelButton) o;
        // The label is registered through super.add before the flag checks, all inside this
        // synchronized method.
        super.add(component);

        // This reads the inherited flags array at the index getStateIndex returns for the name.
        // When that flag is set, the visibility update is posted to the main thread.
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
                    // Scheduling happens inside the posted task, so the debounce starts only when
                    // the main thread runs it.
                    updater.schedule(30, component);
                }
            });
        }
    }

    public void refreshState(AcceptLabelButton component) {
        component.updateVisibility(getEditorLoadSettings());
    }

    public void dispatchUpdate(AcceptLabelButton component) {
        updater.schedule(30, component);
    }

    @Override
    public void consumeTask(Object next) {
        // Task events are routed as a revert, and the cast fails with ClassCastException for any
        // other type.
        dispatchRevert((AcceptLabelButton) next);
    }

    public void dispatchEnter(AcceptLabelButton component) {
        updater.schedule(30, component);
    }

    public void dispatchLeave(AcceptLabelButton component) {
        updater.schedule(30, component);
    }

    public void dispatchRevert(AcceptLabelButton component) {
        updater.schedule(30, component);
    }

    @Override
    public void onToolEvent(Object next) {
        // Tool events are handled exactly like entering a tool.
        dispatchEnter((AcceptLabelButton) next);
    }
}
