package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.consumer.ItemConsumer;
import ly.img.android.consumer.ItemHandler;
import ly.img.android.consumer.ItemReceiver;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.TaskManager;

/**
 * The ColorViewHolderObserver observes the ColorPipetteState position and smooth color events
 * and informs the added ColorViewHolders about them.
 */
@Deprecated
public class ColorViewHolderObserver extends UiStateHolder
        implements ItemReceiver<ColorViewHolder>, ItemConsumer, ItemHandler {

    /**
     * Inform a ColorViewHolder that the position has changed
     *
     * @param viewHolder The ColorViewHolder to inform
     */
    public void notifyPositionChanged(ColorViewHolder viewHolder) {
        viewHolder.onPositionChanged();
    }

    /**
     * After registration, the new holder catches up on any state whose flag is already set. The
     * notification is posted to the main thread because holders update views.
     */
    @Override
    public synchronized void add(Object item) {
        // Throws ClassCastException for anything that is not a ColorViewHolder.
        final ColorViewHolder viewHolder = (ColorViewHolder) item;

        super.add(viewHolder);
        if (flags[getStateIndex("ColorPipetteState_POSITION")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    viewHolder.onPositionChanged();
                }
            });
        }

        if (flags[getStateIndex("ColorPipetteState_SMOOTH_COLOR")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    viewHolder.onColorValueChanged();
                }
            });
        }
    }

    @Override
    public void consume(Object item) {
        // Only the color value is refreshed here. handle refreshes position as well.
        notifyColorValueChanged((ColorViewHolder) item);
    }

    @Override
    public void handle(Object item) {
        notifyPositionAndColorChanged((ColorViewHolder) item);
    }

    /**
     * Inform a ColorViewHolder that the position and the color value have changed
     *
     * @param viewHolder The ColorViewHolder to inform
     */
    public void notifyPositionAndColorChanged(ColorViewHolder viewHolder) {
        // Position is updated before the color value.
        viewHolder.onPositionChanged();
        viewHolder.onColorValueChanged();
    }

    /**
     * Inform a ColorViewHolder that the color value has changed
     *
     * @param viewHolder The ColorViewHolder to inform
     */
    public void notifyColorValueChanged(ColorViewHolder viewHolder) {
        viewHolder.onColorValueChanged();
    }

}
