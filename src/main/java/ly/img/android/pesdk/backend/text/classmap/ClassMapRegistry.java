package ly.img.android.pesdk.backend.text.classmap;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;

/**
 * Exposes the shared class-to-class map of {@link ImplementationRegistry}.
 */
public final class ClassMapRegistry {
    /**
     * Same HashMap instance as ImplementationRegistry.classMap, not a copy, so changes through
     * either show in both.
     */
    public static final HashMap<Class<?>, Class<?>> classMap = ImplementationRegistry.classMap;

    static {
        // Touches the shared map when this class is loaded.
        ImplementationRegistry.classMap.size();
    }
}
