package ly.img.android.pesdk.backend.sticker.support;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;

/**
 * Class map of the sticker back end; it shares the map of {@link ImplementationRegistry}.
 */
public final class HandlerRegistry {
    public static final HashMap<Class<?>, Class<?>> classMap = ImplementationRegistry.classMap;
}
