/*
 * Declares VignetteShader as HatchProgram under another name, adding and overriding nothing.
 */
package ly.img.android.pesdk.backend.colorfilter;

public class VignetteShader extends HatchProgram {
}
