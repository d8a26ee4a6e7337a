/*
 * Pushes the current transform settings to each TextDesignLayer held in this collection. A new
 * item receives them at once only if the horizontal flip flag is set, while apply and accept push
 * them unconditionally. Unlike the crop and focus forwarders, nothing here is posted to the main
 * thread.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.consumer.ForEachAcceptor;
import ly.img.android.consumer.ForEachSetter;
import ly.img.android.pesdk.backend.text_design.layers.AbstractTextDesignLayer;

/**
 * This layer synchronizes the flip state of the {@link ly.img.android.pesdk.backend.model.state.TransformSettings} with the text.
 */
@Deprecated
public class FlipLayer extends AbstractTextDesignLayer implements ForEachAcceptor, ForEachSetter {

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void add(Object item) {
        // The cast throws for anything that is not a TextDesignLayer, before it is added.
        final TextDesignLayer layer = (TextDesignLayer) item;
        super.add(layer);

        if (stateFlags[resolveId("TransformSettings_HORIZONTAL_FLIP")]) {
            layer.onTransformChanged(getTransformSettings());
        }
    }

    @Override
    public void apply(Object layer) {
        applyTransform((TextDesignLayer)layer);
    }

    public void applyTransform(TextDesignLayer layer) {
        layer.onTransformChanged(getTransformSettings());
    }

    @Override
    public void accept(Object layer) {
        refreshTransform((TextDesignLayer)layer);
    }

    public void refreshTransform(TextDesignLayer layer) {
        layer.onTransformChanged(getTransformSettings());
    }
}
