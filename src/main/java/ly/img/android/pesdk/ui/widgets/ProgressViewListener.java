/*
 * Bridges the holder's progress state to a ProgressView. Visibility changes go through
 * updateVisibility and progress text through updateProgressText. The accept and submit methods
 * refresh only visibility, offer refreshes only the text, and push does both. The add method
 * registers the view, then replays states already flagged on the main thread: visibility for
 * export start or finish, text for export progress.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.consumer.ElementDelegate;
import ly.img.android.consumer.ElementProcessor;
import ly.img.android.consumer.ElementPublisher;
import ly.img.android.consumer.ElementRemover;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class ProgressViewListener extends UiStateHolder
        implements ElementProcessor, ElementPublisher,
        ElementDelegate, ElementRemover<ProgressView> {

    @Override
    public void accept(Object target) {
        resetProgress((ProgressView) target);
    }

    public void showProgress(ProgressView progressView) {
        progressView.updateProgressText(getProgressState());
    }

    @Override
    public synchronized void add(Object target) {
        final ProgressView progressView = (ProgressView) target;
        super.add(progressView);

        // An export that has started or finished decides whether the view should be visible, so
        // the new view gets its visibility refreshed.
        if (
                flags[getStateIndex("ProgressState_EXPORT_START")]
                        || flags[getStateIndex("ProgressState_EXPORT_FINISH")]
                ) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    progressView.updateVisibility(ProgressViewListener.this.getProgressState());
                }
            });
        }

        // Checked independently of the visibility replay, so a view added mid-export can get both
        // a visibility and a text update.
        if (flags[getStateIndex("ProgressState_EXPORT_PROGRESS")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    progressView.updateProgressText(ProgressViewListener.this.getProgressState());
                }
            });
        }
    }

    /**
     * Despite the showProgress name, this refreshes only the progress text, not the visibility.
     */
    @Override
    public void offer(Object target) {
        showProgress((ProgressView) target);
    }

    public void hideProgress(ProgressView progressView) {
        progressView.updateVisibility(getProgressState());
    }

    @Override
    public void submit(Object target) {
        hideProgress((ProgressView) target);
    }

    public void resetProgress(ProgressView progressView) {
        progressView.updateVisibility(getProgressState());
    }

    /**
     * Typed to ProgressView through ElementRemover, so no cast is needed; this is the one callback
     * that refreshes both visibility and text.
     */
    @Override
    public void push(ProgressView progressView) {
        progressView.updateVisibility(getProgressState());
        progressView.updateProgressText(getProgressState());
    }
}
