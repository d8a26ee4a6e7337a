package ly.img.android.pesdk.ui.text_design.panelmap;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.text.classmap.ClassMapRegistry;
import ly.img.android.pesdk.backend.text_design.layers.TypeRegistry;
import ly.img.android.pesdk.ui.binding.UiClassMap;
import ly.img.android.pesdk.ui.panels.TextDesignOptionBinder;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;

/**
 * Links the text design option panel to its binder class in the shared class map.
 */
public final class TextDesignPanelMap {

    /**
     * Alias of ImplementationRegistry.classMap, not a copy, so the entry added below goes into the
     * shared registry.
     */
    public final static HashMap<Class<?>, Class<?>> panelMap =
                ImplementationRegistry.classMap;

    static {
        // Touch the other class maps so their static registrations run first.
        ImplementationRegistry.classMap.size();
        ClassMapRegistry.classMap.size();
        TypeRegistry.classMap.size();
        UiClassMap.CLASS_MAP.size();

        // Runs after the field initializer, since static initializers run in source order. A
        // repeated key replaces the binder mapped before.
        panelMap.put(TextDesignOptionToolPanel.class, TextDesignOptionBinder.class);
    }
}
