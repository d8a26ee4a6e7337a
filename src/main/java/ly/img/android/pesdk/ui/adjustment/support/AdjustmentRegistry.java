/*
 * Adds one entry to the shared class-to-implementation map so that AdjustmentToolPanel maps to
 * LegacyAdjustmentToolPanel. All of the work is in the static initializer, which runs once, when
 * this class is first initialized.
 */
package ly.img.android.pesdk.ui.adjustment.support;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.adjustment.operation.AdjustmentOperationMap;
import ly.img.android.pesdk.ui.binding.UiClassMap;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyAdjustmentToolPanel;

public final class AdjustmentRegistry {

    public static final HashMap<Class<?>, Class<?>> classMap;

    static {
        // Aliases the same HashMap object, not a copy, so the entry put below is seen by every
        // reader of ImplementationRegistry.classMap.
        classMap = ImplementationRegistry.classMap;

        // Touch the other maps so their classes are initialized before the entry below is added.
        ImplementationRegistry.classMap.size();
        AdjustmentOperationMap.classMap.size();
        UiClassMap.CLASS_MAP.size();
        // HashMap.put replaces any entry already stored for AdjustmentToolPanel.
        classMap.put(AdjustmentToolPanel.class, LegacyAdjustmentToolPanel.class);
    }
}
