/*
 * Declares SepiaShader as GaussianBlurProgram under another name, adding and overriding nothing.
 */
package ly.img.android.pesdk.backend.colorfilter;

public class SepiaShader extends GaussianBlurProgram {

}
