/*
 * Registers replacement implementation classes for two tool panels in a class map shared with
 * ImplementationRegistry. The static block runs once, when the class is first initialized, and
 * forces the other registries to load before it adds its entries.
 */
package ly.img.android.pesdk.ui.frame.mapping;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.frame.settings.FrameLayerRegistry;
import ly.img.android.pesdk.ui.binding.UiClassMap;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.FramePanelBinder;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyFrameOptionToolPanel;

/**
 * This class defines the mapping of the {@link ly.img.android.pesdk.ui.panels.AbstractToolPanel}s
 */
public final class PanelMapping {
    /**
     * This is the same map object as ImplementationRegistry.classMap, not a copy, so entries put
     * here are visible through that registry too.
     */
    public static final HashMap<Class<?>, Class<?>> panelMap = ImplementationRegistry.classMap;

    static {
        // Touch the other registries so their static initializers run first.
        FrameLayerRegistry.classMap.size();
        ImplementationRegistry.classMap.size();
        UiClassMap.CLASS_MAP.size();

        // HashMap.put overwrites any entry already stored for the key, so these two bindings
        // replace whatever was registered for these panel classes before this block ran.
        panelMap.put(FrameOptionToolPanel.class, LegacyFrameOptionToolPanel.class);
        panelMap.put(FrameToolPanel.class, FramePanelBinder.class);
    }
}
