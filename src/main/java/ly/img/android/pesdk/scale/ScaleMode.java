/*
 * Lists the two scaling modes, FIT and CENTER, with no behavior attached.
 */
package ly.img.android.pesdk.scale;

public enum ScaleMode {
  FIT,
  CENTER
}
