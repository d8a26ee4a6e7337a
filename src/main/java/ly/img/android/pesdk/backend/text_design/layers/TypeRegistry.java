package ly.img.android.pesdk.backend.text_design.layers;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.backend.layer.FlipLayer;
import ly.img.android.pesdk.backend.layer.TextDesignLayer;
import ly.img.android.pesdk.backend.text.classmap.ClassMapRegistry;

/**
 * This object holds static ClassMap information for types of this module and its dependencies
 */
public final class TypeRegistry {

  /**
   * Same map instance as ImplementationRegistry.classMap, so entries put through either name are
   * visible through both.
   */
  public static final HashMap<Class<?>, Class<?>> classMap = ImplementationRegistry.classMap;

  /**
   * Section for init the static.
   */
  static {
    // touching the registries of the dependencies makes sure their static initializers have run
    ClassMapRegistry.classMap.size();
    ImplementationRegistry.classMap.size();
    // Added once, when this class is first loaded, after both dependency registries have been
    // touched.
    classMap.put(TextDesignLayer.class, FlipLayer.class);
  }

}
