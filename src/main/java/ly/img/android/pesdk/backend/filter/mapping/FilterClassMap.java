/*
 * Registers GlFilterOperationAdapter for GlFilterOperation in ImplementationRegistry.classMap when
 * this class is initialized. operationMap refers to that same shared map object, not a copy.
 */
package ly.img.android.pesdk.backend.filter.mapping;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperationAdapter;

public final class FilterClassMap {
    public static final HashMap<Class<?>, Class<?>> operationMap = ImplementationRegistry.classMap;

    static {
        operationMap.size();

        operationMap.put(GlFilterOperation.class, GlFilterOperationAdapter.class);
    }
}
