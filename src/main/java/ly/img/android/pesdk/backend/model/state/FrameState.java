/*
 * Keeps a frame's settings in step with the image's transform. add registers a FrameSettings
 * object and, if the transform aspect is marked dirty at that moment, fits the frame to the image
 * straight away. accept and invoke are callback entry points that cast their argument to
 * FrameSettings. Each of them refits the frame from the current transform settings and asset
 * config.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.consumer.ForEachCallback;
import ly.img.android.consumer.ForEachSetter;
import ly.img.android.pesdk.backend.frame.settings.FrameLayerBase;

/**
 * Updates the frame settings when the transform aspect changes.
 */
@Deprecated
public class FrameState extends FrameLayerBase implements ForEachCallback, ForEachSetter {

    public void applyToSettings(FrameSettings settings) {
        settings.updateFrameForImage(getTransformSettings(), getAssetConfig());
    }

    @Override
    public synchronized void add(Object o) {
        FrameSettings settings = (FrameSettings) o;
        super.add(settings);

        // The refit runs only when the aspect flag is already dirty at registration time.
        // Otherwise the new settings keep their frame until accept or invoke is called.
        if (dirtyFlags[getSettingsIndex("TransformSettings_ASPECT")]) {
            settings.updateFrameForImage(getTransformSettings(), getAssetConfig());
        }
    }

    public void applyRevertedToSettings(final FrameSettings settings) {
        settings.updateFrameForImage(getTransformSettings(), getAssetConfig());
    }

    /**
     * Takes the revert path. That path calls the same updateFrameForImage as applyToSettings, so a
     * revert and a normal change give the same frame.
     */
    @Override
    public void accept(Object imageSettings) {
        applyRevertedToSettings((FrameSettings) imageSettings);
    }

    @Override
    public void invoke(Object imageSettings) {
        applyToSettings((FrameSettings) imageSettings);
    }

}
