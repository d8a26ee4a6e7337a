/*
 * Maps a panel class to the class that stands in for it, using the very HashMap object held by
 * ImplementationRegistry.classMap instead of a map of its own. The static initializer loads three
 * registries and then maps BrushToolPanel to LegacyBrushToolPanel.
 */
package ly.img.android.pesdk.ui.brush.base;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.brush.registry.ClassRegistry;
import ly.img.android.pesdk.ui.binding.UiClassMap;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyBrushToolPanel;

public final class PanelClassRegistry {
    /**
     * This is the same map object, so an entry put through either field can be seen through the
     * other.
     */
    public static final HashMap<Class<?>, Class<?>> panelClassMap = ImplementationRegistry.classMap;

    static {
        populatePanelClassMapWithClassesFromClassRegistry();
    }

    private static void populatePanelClassMapWithClassesFromClassRegistry() {
        // Touching the other maps makes sure their registries are initialized first.
        ClassRegistry.classMap.size();
        ImplementationRegistry.classMap.size();
        UiClassMap.CLASS_MAP.size();
        // put replaces any class already mapped for BrushToolPanel.
        panelClassMap.put(BrushToolPanel.class, LegacyBrushToolPanel.class);
    }

}
