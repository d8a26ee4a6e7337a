/*
 * Declares BrightnessShader as BrushChunkProgram under another name, adding and overriding
 * nothing.
 */
package ly.img.android.pesdk.backend.colorfilter;

public class BrightnessShader extends BrushChunkProgram {
}
