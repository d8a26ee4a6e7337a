/*
 * Declares GrainShader as MirroredBlurProgram under another name, adding and overriding nothing.
 */
package ly.img.android.pesdk.backend.colorfilter;

public class GrainShader extends MirroredBlurProgram {

}
