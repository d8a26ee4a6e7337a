/*
 * Passes pipette color events to ColorOptionToolPanel instances: both consumer callbacks cast the
 * argument and call setPipetteColor on it. When a panel is added, a pending pipette color flag is
 * replayed on the main thread, so a late-registered panel still picks up the last color.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.PipetteColorConsumer;
import ly.img.android.consumer.PipetteStateConsumer;
import ly.img.android.pesdk.ui.binding.UiStateHolder;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class LegacyColorOptionToolPanel extends UiStateHolder implements PipetteColorConsumer, PipetteStateConsumer{
    //region State binding

    public void applyPipetteColor(final ColorOptionToolPanel panel) {
        panel.setPipetteColor();
    }

    @Override
    public synchronized void add(final Object obj) {
        final ColorOptionToolPanel panel = (ColorOptionToolPanel) obj;
        super.add(panel);

        // The flag index is resolved by name through getStateIndex. The refresh is posted to the
        // main thread because add is synchronized and may run elsewhere.
        if(flags[getStateIndex("ColorPipetteState_COLOR")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.setPipetteColor();
                }
            });
        }
    }
    //endregion
    public void resetPipetteColor(final ColorOptionToolPanel panel) {
        panel.setPipetteColor();
    }

    /**
     * Both pipette callbacks reach setPipetteColor, one through resetPipetteColor and one through
     * applyPipetteColor.
     */
    @Override
    public void onPipetteColor(Object input) {
        resetPipetteColor((ColorOptionToolPanel) input);
    }

    @Override
    public void onPipetteState(Object input) {
        applyPipetteColor((ColorOptionToolPanel) input);
    }
}
