/*
 * Makes the package-private RectColorCutShader usable from other packages as a public class.
 */
package ly.img.android.pesdk.backend.colorfilter;

public class CutRectShader extends RectColorCutShader {

}
