/*
 * Declares ContrastShader as BrushProgram under another name, adding and overriding nothing.
 */
package ly.img.android.pesdk.backend.colorfilter;

public class ContrastShader extends BrushProgram {
}
