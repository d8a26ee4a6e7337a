/*
 * Declares InvertShader as LinearBlurProgram under another name, adding and overriding nothing.
 */
package ly.img.android.pesdk.backend.colorfilter;

public class InvertShader extends LinearBlurProgram {

}
