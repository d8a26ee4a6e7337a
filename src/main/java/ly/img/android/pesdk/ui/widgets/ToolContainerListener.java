/*
 * Keeps a ToolContainer's attached panels in step with the UiStateMenu tool stack. The onToolEvent
 * and onToolStackUpdated callbacks both end in attachToolPanels with the current menu state,
 * despite the hideTools name. The add method registers the container and, if a tool-stack change
 * is already flagged, attaches the panels on the main thread.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.consumer.StrokeConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class ToolContainerListener extends UiStateHolder implements ToolConsumer, StrokeConsumer {

    public void updateTools(ToolContainer toolStack) {
        toolStack.attachToolPanels(getUiStateMenu());
    }

    @Override
    public synchronized void add(Object target) {
        final ToolContainer toolContainer = (ToolContainer) target;
        super.add(toolContainer);

        // Replays a pending tool-stack change for a container added after the change was
        // signalled.
        if (flags[getStateIndex("UiStateMenu_TOOL_STACK_CHANGED")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    toolContainer.attachToolPanels(ToolContainerListener.this.getUiStateMenu());
                }
            });
        }
    }

    public void hideTools(ToolContainer toolStack) {
        toolStack.attachToolPanels(getUiStateMenu());
    }

    @Override
    public void onToolEvent(Object target) {
        updateTools((ToolContainer) target);
    }

    @Override
    public void onToolStackUpdated(Object target) {
        hideTools((ToolContainer) target);
    }
}
