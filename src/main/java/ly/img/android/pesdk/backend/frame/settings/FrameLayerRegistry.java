package ly.img.android.pesdk.backend.frame.settings;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.layer.FrameLayer;
import ly.img.android.pesdk.backend.layer.TransformLayer;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.FrameState;

/**
 * Registers the implementation classes of the frame module in the shared class map.
 */
public final class FrameLayerRegistry {
    /**
     * This is the same map object as ImplementationRegistry.classMap, so the entries put here land
     * in the shared registry.
     */
    public static final HashMap<Class<?>, Class<?>> classMap = ImplementationRegistry.classMap;

    static {
        // Makes sure the shared registry is initialized.
        ImplementationRegistry.classMap.size();

        // Maps each key class to its implementation class. A later put for the same key replaces
        // this entry.
        classMap.put(
                FrameSettings.class,
                FrameState.class
        );
        classMap.put(
                FrameLayer.class,
                TransformLayer.class
        );
    }
}
