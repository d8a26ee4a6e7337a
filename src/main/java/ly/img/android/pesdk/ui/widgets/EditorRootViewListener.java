/*
 * Forwards consumer callbacks to an EditorRootView, each pushing the holder's current progress
 * state into onProgressChanged. Targets arrive as Object and are cast, so a target of another type
 * throws ClassCastException. The accept, submit and push methods all end in the same call and
 * differ only in their helper names. The add method registers the view with the UiStateHolder and
 * replays an export start or finish state already flagged, so a view added during an export still
 * catches up.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.consumer.ElementDelegate;
import ly.img.android.consumer.ElementProcessor;
import ly.img.android.consumer.ElementRemover;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class EditorRootViewListener extends UiStateHolder
        implements ElementProcessor, ElementDelegate, ElementRemover {

    @Override
    public void accept(Object target) {
        applyStateAgain((EditorRootView) target);
    }

    public void applyState(EditorRootView editorRootView) {
        editorRootView.onProgressChanged(getProgressState());
    }

    @Override
    public synchronized void add(Object target) {
        final EditorRootView editorRootView = (EditorRootView) target;
        super.add(editorRootView);

        // Flags are indexed by state name; only the two export states cause a replay.
        if (
                flags[getStateIndex("ProgressState_EXPORT_START")]
                        || flags[getStateIndex("ProgressState_EXPORT_FINISH")]
                ) {
            // The replay is posted to the main thread so the view update happens on the UI thread
            // whatever thread calls add.
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    editorRootView.onProgressChanged(EditorRootViewListener.this.getProgressState());
                }
            });
        }
    }

    public void applyStateAgain(EditorRootView editorRootView) {
        editorRootView.onProgressChanged(getProgressState());
    }

    @Override
    public void submit(Object target) {
        applyState((EditorRootView) target);
    }

    public void applyIdleState(EditorRootView editorRootView) {
        editorRootView.onProgressChanged(getProgressState());
    }

    @Override
    public void push(Object target) {
        applyIdleState((EditorRootView) target);
    }
}
