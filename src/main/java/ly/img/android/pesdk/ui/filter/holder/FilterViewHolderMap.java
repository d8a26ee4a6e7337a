package ly.img.android.pesdk.ui.filter.holder;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.filter.mapping.FilterClassMap;
import ly.img.android.pesdk.ui.binding.UiClassMap;
import ly.img.android.pesdk.ui.viewholder.FilterValueViewHolderObserver;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

/**
 * Class map of this module; it shares the map of {@link ImplementationRegistry}.
 */
public final class FilterViewHolderMap {
    /** The shared class map this module adds its entries to. */
    public static final HashMap<Class<?>, Class<?>> viewHolderClasses = ImplementationRegistry.classMap;

    static {
        // Touch the other class maps so their static initializers run first.
        ImplementationRegistry.classMap.size();
        // These size() calls are made only to load those classes, so their static initializers
        // fill the shared map before the entry below is added.
        FilterClassMap.operationMap.size();
        UiClassMap.CLASS_MAP.size();

        // HashMap.put replaces any earlier value for this key, so whichever module puts
        // ImageFilterViewHolder last decides its observer class.
        viewHolderClasses.put(
                ImageFilterViewHolder.class,
                FilterValueViewHolderObserver.class
        );
    }
}
