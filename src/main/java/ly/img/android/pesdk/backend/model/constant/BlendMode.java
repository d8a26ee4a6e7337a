package ly.img.android.pesdk.backend.model.constant;

/**
 * Enum that keeps all supported Blend Modes
 */
public enum BlendMode {
  /**
   * Normal blend mode
   */
  NORMAL,
  /**
   * Overlay blend mode
   */
  OVERLAY,
  /**
   * Hard light blend mode
   */
  HARD_LIGHT,
  /**
   * Soft light blend mode
   */
  SOFT_LIGHT,
  /**
   * Multiply blend mode
   */
  MULTIPLY,
  /**
   * Darken blend mode
   */
  DARKEN,
  /**
   * Lighten blend mode
   */
  LIGHTEN,
  /**
   * Screen blend mode
   */
  SCREEN,
  /**
   * Color Burn blend mode
   */
  COLOR_BURN;


  /**
   * Returns the lower case display name of this blend mode
   */
  public String getDisplayName() {
    // Every current constant has a case below, so the empty string is returned only for a constant
    // added without a matching case.
    String blendModeName = "";

    // Names are lower case, with a space where the constant name has an underscore; for example,
    // SOFT_LIGHT gives "soft light".
    switch (this) {
      case NORMAL:
        blendModeName = "normal";
        break;
      case OVERLAY:
        blendModeName = "overlay";
        break;
      case SOFT_LIGHT:
        blendModeName = "soft light";
        break;
      case HARD_LIGHT:
        blendModeName = "hard light";
        break;
      case MULTIPLY:
        blendModeName = "multiply";
        break;
      case DARKEN:
        blendModeName = "darken";
        break;
      case LIGHTEN:
        blendModeName = "lighten";
        break;
      case SCREEN:
        blendModeName = "screen";
        break;
      case COLOR_BURN:
        blendModeName = "color burn";
        break;
    }

    return blendModeName;
  }
}
