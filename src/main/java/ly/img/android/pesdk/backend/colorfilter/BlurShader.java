/*
 * Declares BlurShader as RadialBlurProgram under another name, adding and overriding nothing.
 */
package ly.img.android.pesdk.backend.colorfilter;

public class BlurShader extends RadialBlurProgram {

}
