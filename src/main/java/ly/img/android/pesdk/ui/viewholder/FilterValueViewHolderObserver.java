/*
 * Keeps ImageFilterViewHolder instances up to date with the current filter intensity by calling
 * their onValueChanged with the shared FilterSettings. A holder that is added while the
 * FilterSettings_INTENSITY flag is set gets this update right away. Through handle and accept, the
 * inherited machinery can send the same update to a holder later.
 */
package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.consumer.ElementConsumer;
import ly.img.android.consumer.ElementHandler;
import ly.img.android.pesdk.ui.filter.holder.AbstractFilterState;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class FilterValueViewHolderObserver extends AbstractFilterState implements
        ElementHandler, ElementConsumer {


    @Override
    public void handle(Object item) {
        updateValue((ImageFilterViewHolder) item);
    }

    public void refreshValue(ImageFilterViewHolder viewHolder) {
        viewHolder.onValueChanged(getFilterSettings());
    }

    @Override
    public synchronized void add(Object item) {
        final ImageFilterViewHolder viewHolder = (ImageFilterViewHolder) item;
        super.add(viewHolder);
        // The update is posted with TaskManager.runOnMainThread, so the view is still touched on
        // the main thread when this synchronized add is called from another thread.
        if (flags[resolveId("FilterSettings_INTENSITY")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    viewHolder.onValueChanged(getFilterSettings());
                }
            });
        }
    }

    @Override
    public void accept(Object item) {
        refreshValue((ImageFilterViewHolder) item);
    }

    public void updateValue(ImageFilterViewHolder viewHolder) {
        viewHolder.onValueChanged(getFilterSettings());
    }
}
