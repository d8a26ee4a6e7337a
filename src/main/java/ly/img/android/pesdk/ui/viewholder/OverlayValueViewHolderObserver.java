/*
 * Sends the current OverlaySettings to OverlayViewHolder instances through their onValueChanged.
 * applyState stores the StateManager2 that getSettings reads from, so it must run before any
 * holder gets an update. A holder added while the OverlaySettings_INTENSITY flag is set is updated
 * at once on the main thread, and accept and offer send the same update on request.
 */
package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.consumer.ElementCollector;
import ly.img.android.consumer.ElementReceiver;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class OverlayValueViewHolderObserver extends UiStateHolder
        implements ElementReceiver<OverlayViewHolder>, ElementCollector<OverlayViewHolder> {

    private StateManager2 stateManager;

    @Override
    public void applyState(StateManager2 stateManager, boolean[] flags) {
        super.applyState(stateManager, flags);
        // The manager is stored after the super call. Until the first applyState the field is
        // null, and getSettings has nothing to read from.
        this.stateManager = stateManager;
    }

    protected OverlaySettings getSettings() {
        return stateManager.getStateModel(OverlaySettings.class);
    }

    @Override
    public synchronized void add(Object item) {
        final OverlayViewHolder holder = (OverlayViewHolder) item;
        super.add(holder);
        if (flags[getStateIndex("OverlaySettings_INTENSITY")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    // getSettings is called when the task runs, not when it is posted, so the
                    // holder gets the settings as they are at that time.
                    holder.onValueChanged(getSettings());
                }
            });
        }
    }

    @Override
    public void accept(OverlayViewHolder holder) {
        holder.onValueChanged(getSettings());
    }

    @Override
    public void offer(OverlayViewHolder holder) {
        holder.onValueChanged(getSettings());
    }
}
