package ly.img.android.pesdk.ui.sticker.support;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.sticker.support.HandlerRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionBinder;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.binding.UiClassMap;

/**
 * Class for easy access to the registered objects which are mapped to each other.
 */
public final class StickerPanelRegistry {
    /**
     * Same map object as ImplementationRegistry.classMap, so entries added here show up there too.
     */
    public static final HashMap<Class<?>, Class<?>> classMap = ImplementationRegistry.classMap;

    static {
        // Touch the other registries so their static initializers run first
        HandlerRegistry.classMap.size();
        ImplementationRegistry.classMap.size();
        UiClassMap.CLASS_MAP.size();

        // Added only after the touches above have initialized the other registries.
        classMap.put(StickerOptionToolPanel.class, StickerOptionBinder.class);
    }
}
