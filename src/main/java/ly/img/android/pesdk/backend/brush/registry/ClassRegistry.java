/*
 * Exposes ImplementationRegistry's class-to-class map as a static field, fetched once at class
 * initialization.
 */
package ly.img.android.pesdk.backend.brush.registry;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;

public final class ClassRegistry {

    public static final HashMap<Class<?>, Class<?>> classMap;

    static {
        classMap = ImplementationRegistry.classMap;
        classMap.size();
    }
}
