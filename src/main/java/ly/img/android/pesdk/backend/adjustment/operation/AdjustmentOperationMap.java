/*
 * Registers, when this class is first initialized, the GL clarity and adjust operation classes
 * against their adapter classes in the map that ImplementationRegistry shares.
 */
package ly.img.android.pesdk.backend.adjustment.operation;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.operator.preview.GlAdjustOperation;
import ly.img.android.pesdk.backend.operator.preview.GlAdjustOperationAdapter;
import ly.img.android.pesdk.backend.operator.preview.GlClarityOperation;
import ly.img.android.pesdk.backend.operator.preview.GlClarityOperationAdapter;

public final class AdjustmentOperationMap {
  /**
   * Same map object as ImplementationRegistry.classMap, so entries put here are seen through the
   * registry and the reverse.
   */
  public static final HashMap<Class<?>, Class<?>> classMap;

  static {
    classMap = ImplementationRegistry.classMap;
    ImplementationRegistry.classMap.size();
    // If a key is already present, put replaces its adapter.
    classMap.put(GlClarityOperation.class, GlClarityOperationAdapter.class);
    classMap.put(GlAdjustOperation.class, GlAdjustOperationAdapter.class);
  }
}
