/*
 * Checks whether PesdkApi has a tool type enabled and, if not, stops the caller with an unchecked
 * FeatureLicenceException whose message names the tool.
 */
package ly.img.android.pesdk.backend.model.constant;

import ly.img.android.PesdkApi;
import ly.img.android.ToolType;

public class FeatureLicence {
  public static String buildLicenceMessage(ToolType feature) {
    return "Sorry but you licence do not cover the feature: \"" + feature.name() + "\"";
  }

  public static void requireFeature(ToolType featureType) {
    // A null feature type is never rejected.
    if (featureType != null && !PesdkApi.isModuleEnabled(featureType)) {
      throw new FeatureLicenceException(buildLicenceMessage(featureType));
    }
  }

  public static class FeatureLicenceException extends RuntimeException {
    public FeatureLicenceException() {
      super();
    }

    public FeatureLicenceException(String detailMessage) {
      super(detailMessage);
    }
  }
}
