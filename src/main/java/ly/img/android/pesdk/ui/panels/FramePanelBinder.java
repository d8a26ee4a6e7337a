/*
 * Pushes the current transform settings into FrameToolPanel objects that arrive as plain Objects.
 * Every entry point casts the object and then calls applyTransformSettings with
 * getTransformSettings. add does the same for a new panel, but only when the inherited ASPECT
 * dirty flag is set.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.consumer.ForEachCallback;
import ly.img.android.consumer.ForEachSetter;
import ly.img.android.pesdk.ui.frame.mapping.FrameModelBase;

@Deprecated
public class FramePanelBinder extends FrameModelBase implements ForEachCallback, ForEachSetter {

    public void applyFrame(FrameToolPanel panel) {
        panel.applyTransformSettings(getTransformSettings());
    }

    @Override
    public synchronized void add(Object object) {
        // A non-FrameToolPanel argument throws ClassCastException here, before super.add registers
        // it.
        final FrameToolPanel panel = (FrameToolPanel) object;
        super.add(panel);
        // Runs inline on the thread calling add while the lock is held, unlike the posted updates
        // in the other binders.
        if (dirtyFlags[resolveIndex("TransformSettings_ASPECT")]) {
            panel.applyTransformSettings(getTransformSettings());
        }
    }

    public void applyFrameSettings(FrameToolPanel panel) {
        panel.applyTransformSettings(getTransformSettings());
    }

    @Override
    public void invoke(Object o) {
        applyFrameSettings((FrameToolPanel) o);
    }

    @Override
    public void accept(Object o) {
        applyFrame((FrameToolPanel) o);
    }
}
