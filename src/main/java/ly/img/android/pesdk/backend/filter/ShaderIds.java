/*
 * Holds integer resource ids for vertex and fragment shader sources, as constants in the nested
 * Shaders class.
 */
package ly.img.android.pesdk.backend.filter;

public final class ShaderIds {

    public static final class Shaders {
        public static final int fragment_shader_3d_lut;
        public static final int fragment_shader_default = 2131492869;
        public static final int fragment_shader_duo_tone;
        public static final int fragment_shader_hatch;
        public static final int fragment_shader_layer = 2131492874;
        public static final int fragment_shader_sticker = 2131492879;
        public static final int vertex_shader_default;
        public static final int vertex_shader_layer = 2131492882;
        public static final int vertex_shader_particle = 2131492883;

        static {
            fragment_shader_3d_lut = 2131492864;
            fragment_shader_duo_tone = 2131492870;
            fragment_shader_hatch = 2131492873;
            vertex_shader_default = 2131492881;
        }
    }
}
