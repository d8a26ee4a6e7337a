/*
 * Declares SaturationShader as DuoToneProgram under another name, adding and overriding nothing.
 */
package ly.img.android.pesdk.backend.colorfilter;

public class SaturationShader extends DuoToneProgram {

}
