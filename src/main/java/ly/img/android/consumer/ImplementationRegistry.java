package ly.img.android.consumer;

import java.util.HashMap;

/**
 * Maps each listening class to the handler collection class that serves it. The module class maps
 * alias this map and put their own entries into it when they are first touched.
 */
public final class ImplementationRegistry {
    public static final HashMap<Class<?>, Class<?>> classMap = new HashMap<Class<?>, Class<?>>();
}
