/*
 * Updates TransformToolPanel objects when flip or aspect changes: updateSliderValue for flip,
 * updateOptionList for aspect, and both on discard. add checks the two inherited dirty flags for a
 * new panel and posts each matching update as its own task through TaskManager.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.ForEachProcessor;
import ly.img.android.consumer.ForEachRemover;
import ly.img.android.consumer.ForEachReporter;
import ly.img.android.pesdk.ui.frame.mapping.FrameModelBase;
import ly.img.android.pesdk.util.TaskManager;

@Deprecated
public class TransformPanelBinder extends FrameModelBase implements ForEachProcessor<TransformToolPanel>, ForEachReporter, ForEachRemover {

    public void applyHorizontalFlip(TransformToolPanel panel) {
        panel.updateSliderValue();
    }

    @Override
    public synchronized void add(Object object) {
        final TransformToolPanel panel = (TransformToolPanel) object;
        super.add(panel);

        // Each flag posts a separate task, so with both set the panel gets two tasks, the slider
        // one first in posting order.
        if (dirtyFlags[resolveIndex("TransformSettings_HORIZONTAL_FLIP")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateSliderValue();
                }
            });
        }

        if (dirtyFlags[resolveIndex("TransformSettings_ASPECT")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    panel.updateOptionList();
                }
            });
        }
    }

    /**
     * discard re-applies both flip and aspect, setting the slider value before the option list.
     */
    public void applyFlipAndAspect(TransformToolPanel panel) {
        panel.updateSliderValue();
        panel.updateOptionList();
    }

    /**
     * Only the option list is updated here, which is the aspect half of applyFlipAndAspect.
     */
    public void process(TransformToolPanel panel) {
        panel.updateOptionList();
    }

    @Override
    public void onFlipChanged(Object o) {
        applyHorizontalFlip((TransformToolPanel) o);
    }

    @Override
    public void discard(Object o) {
        applyFlipAndAspect((TransformToolPanel) o);
    }
}
