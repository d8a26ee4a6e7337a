/*
 * Refreshes an ImgLyTitleBar's title in response to menu-state callbacks, either immediately
 * (updateTitle) or animated (updateTitleAnimated). The dispatchUpdate method gives an immediate
 * refresh, dispatchLeave and consumeTask an animated one, and onToolEvent both in turn. The add
 * method registers the bar and replays menu flags already set on the main thread. An entered tool
 * triggers an immediate title; a left or reverted tool triggers an animated one.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.consumer.GroupConsumer;
import ly.img.android.consumer.SignalConsumer;
import ly.img.android.consumer.TaskConsumer;
import ly.img.android.consumer.ToolConsumer;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class TitleBarListener extends UiStateHolder
        implements GroupConsumer, TaskConsumer<ImgLyTitleBar>, SignalConsumer, ToolConsumer {

    public void enterToolMode(ImgLyTitleBar titleBar) {
        titleBar.updateTitle();
    }

    @Override
    public synchronized void add(Object target) {
        final ImgLyTitleBar titleBar = (ImgLyTitleBar) target;
        super.add(titleBar);

        // The enter and leave checks are separate, so if both kinds of flag are set, both tasks
        // are posted.
        if (flags[getStateIndex("UiStateMenu_ENTER_TOOL")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    titleBar.updateTitle();
                }
            });
        }

        if (
                flags[getStateIndex("UiStateMenu_LEAVE_TOOL")] ||
                        flags[getStateIndex("UiStateMenu_LEAVE_AND_REVERT_TOOL")]
                ) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    titleBar.updateTitleAnimated();
                }
            });
        }
    }

    /**
     * Sets the title at once, then starts the animated update.
     */
    public void leaveToolMode(ImgLyTitleBar titleBar) {
        titleBar.updateTitle();

        titleBar.updateTitleAnimated();
    }

    @Override
    public void dispatchUpdate(Object target) {
        enterToolMode((ImgLyTitleBar) target);
    }

    public void hideBar(ImgLyTitleBar titleBar) {
        titleBar.updateTitleAnimated();
    }

    /**
     * Typed to ImgLyTitleBar through TaskConsumer, so unlike the Object callbacks it needs no
     * cast.
     */
    @Override
    public void consumeTask(ImgLyTitleBar titleBar) {
        titleBar.updateTitleAnimated();
    }

    @Override
    public void dispatchLeave(Object target) {
        hideBar((ImgLyTitleBar) target);
    }

    @Override
    public void onToolEvent(Object target) {
        leaveToolMode((ImgLyTitleBar) target);
    }
}
