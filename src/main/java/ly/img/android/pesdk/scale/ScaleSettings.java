package ly.img.android.pesdk.scale;

import android.os.Parcelable;

public interface ScaleSettings extends Parcelable {
  //region: Defaults
  final class Defaults {
    /**
     * Returns the default value, which is always 0.
     * 
     * @param settings the settings to retrieve defaults from.
     */
    public static int getDefaultValue(ScaleSettings settings) {
      // The settings argument is ignored, so every implementation gets the same default.
      return 0;
    }
  }
  //endregion
}
