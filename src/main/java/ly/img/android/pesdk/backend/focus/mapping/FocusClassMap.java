/*
 * When this class is initialized, it adds two entries to the shared
 * ImplementationRegistry.classMap, which operationMap points to: GlFocusOperationAdapter for
 * GlFocusOperation, and FocusLayer for FocusLayer2. The entries exist only after FocusClassMap has
 * been loaded.
 */
package ly.img.android.pesdk.backend.focus.mapping;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.layer.FocusLayer;
import ly.img.android.pesdk.backend.layer.FocusLayer2;
import ly.img.android.pesdk.backend.operator.preview.GlFocusOperation;
import ly.img.android.pesdk.backend.operator.preview.GlFocusOperationAdapter;

public final class FocusClassMap {
    public static final HashMap<Class<?>, Class<?>> operationMap = ImplementationRegistry.classMap;

    static {
        operationMap.size();

        operationMap.put(GlFocusOperation.class, GlFocusOperationAdapter.class);
        operationMap.put(FocusLayer2.class, FocusLayer.class);
    }
}
