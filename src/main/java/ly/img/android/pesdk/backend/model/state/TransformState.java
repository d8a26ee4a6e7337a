/*
 * Forwards editor image-rect changes to TransformSettings. Every path ends in initFromState, fed
 * with the current show state and load settings: the image-rect callback, acceptAll and a replay
 * during add. add registers the settings and, if the image-rect flag is already enabled, posts
 * that initialisation to the main thread instead of running it on the caller's thread.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.consumer.ImageRectConsumer;
import ly.img.android.consumer.ShowStateReceiver;
import ly.img.android.consumer.StateAwareSettings;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Passes editor image rect changes on to the transform settings.
 */
@Deprecated
public class TransformState extends StateAwareSettings
        implements ImageRectConsumer, ShowStateReceiver {

    @Override
    public void acceptImageRect(Object settings) {
        applyTransformState((TransformSettings) settings);
    }

    public void applyTransform(final TransformSettings settings) {
        settings.initFromState(getShowState(), getLoadSettings());
    }

    @Override
    public synchronized void add(Object o) {
        final TransformSettings settings = (TransformSettings) o;
        super.add(settings);

        // Only an image-rect update is replayed on registration. Without the enabled flag, the new
        // settings wait for the next acceptImageRect or acceptAll.
        if (enabledFlags[lookupId("EditorShowState_IMAGE_RECT")]) {
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    settings.initFromState(getShowState(), getLoadSettings());
                }
            });
        }
    }

    @Override
    public void acceptAll(Object settings) {
        applyTransform((TransformSettings) settings);
    }

    public void applyTransformState(TransformSettings settings) {
        settings.initFromState(getShowState(), getLoadSettings());
    }
}
