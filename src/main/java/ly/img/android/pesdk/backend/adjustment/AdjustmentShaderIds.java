/*
 * Integer IDs for the default, sticker, layer and particle shaders plus the adjust and clarity
 * fragment shaders, held as constants in a nested class; nothing here reads or checks them.
 */
package ly.img.android.pesdk.backend.adjustment;

public final class AdjustmentShaderIds {
  public static final class Shaders {
    public static final int fragment_shader_default = 2131492869;
    public static final int fragment_shader_sticker = 2131492879;
    public static final int fragment_shader_layer = 2131492874;
    public static final int vertex_shader_default = 2131492881;
    public static final int vertex_shader_layer = 2131492882;
    public static final int vertex_shader_particle = 2131492883;
    public static final int fragment_shader_adjust = 2131492865;
    public static final int fragment_shader_clarity = 2131492868;
  }
}
