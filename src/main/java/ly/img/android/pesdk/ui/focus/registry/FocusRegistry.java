/*
 * Aliases ImplementationRegistry.classMap as registry and, while this class initializes, forces
 * FocusClassMap and UiClassMap to initialize too, so a first reference to FocusRegistry brings up
 * all three.
 */
package ly.img.android.pesdk.ui.focus.registry;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.focus.mapping.FocusClassMap;
import ly.img.android.pesdk.ui.binding.UiClassMap;

public final class FocusRegistry {
    /**
     * Same HashMap object as ImplementationRegistry.classMap, so entries put through either name
     * show in both.
     */
    public static final HashMap<Class<?>, Class<?>> registry;

    //======================================================================================================================
    // STATIC
    //======================================================================================================================
    static {
        registry = ImplementationRegistry.classMap;

        // Touch the class maps so their static initializers run
        registry.size();
        FocusClassMap.operationMap.size();
        UiClassMap.CLASS_MAP.size();
    }
}
