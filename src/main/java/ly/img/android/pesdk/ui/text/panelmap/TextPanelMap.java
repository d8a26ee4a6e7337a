package ly.img.android.pesdk.ui.text.panelmap;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.text.classmap.ClassMapRegistry;
import ly.img.android.pesdk.ui.binding.UiClassMap;
import ly.img.android.pesdk.ui.panels.TextOptionBinder;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;

/**
 * Links the text option panel to its binder class in the shared class map.
 */
public final class TextPanelMap {

    /**
     * Alias of ImplementationRegistry.classMap, not a copy, so the entry added below lands in the
     * shared registry.
     */
    public final static HashMap<Class<?>, Class<?>> panelMap =
                ImplementationRegistry.classMap;

    static {
        // Touch the other class maps so their static registrations run first.
        UiClassMap.CLASS_MAP.size();
        ClassMapRegistry.classMap.size();
        ImplementationRegistry.classMap.size();

        // Runs after the field initializer, since static initializers run in source order. A
        // repeated key replaces the earlier binder.
        panelMap.put(TextOptionToolPanel.class, TextOptionBinder.class);
    }
}
