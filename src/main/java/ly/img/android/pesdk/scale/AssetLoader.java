package ly.img.android.pesdk.scale;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

/**
 * Looks the assets that the text designs name up in the AssetConfig.
 */
public final class AssetLoader {

  private AssetLoader() {
  }

  /**
   * @return the asset of the class with the identifier
   * @throws RuntimeException if no such asset is registered
   */
  @SuppressWarnings("unchecked")
  public static <T extends IdentifiedConfig> T load(AssetConfig assetConfig, KClass<?> assetClass, String identifier) {
    T asset = assetConfig.getAssetById((Class<T>) JvmClassMappingKt.getJavaClass(assetClass), identifier);
    if (asset == null) {
      throw new RuntimeException("Asset \"" + identifier + "\" of " + assetClass + " is not registered");
    }
    return asset;
  }

  public static <T extends IdentifiedConfig> T getAsset(AssetConfig assetConfig, KClass<?> assetClass, String identifier) {
    return load(assetConfig, assetClass, identifier);
  }
}
