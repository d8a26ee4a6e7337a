package ly.img.android.pesdk.backend.frame;

/**
 * Raw resource ids of the frame module.
 */
public final class FrameResources {
    /**
     * Raw resource ids of the OpenGL shaders.
     */
    public static final class ShaderIds {
        /**
         * These are fixed literal ids. They stay valid only while the packaged resource table
         * assigns these same values.
         */
        public static final int fragment_shader_frame_opacity = 2131492871;

        public static final int fragment_shader_sticker = 2131492879;

        public static final int fragment_shader_layer = 2131492874;

        public static final int vertex_shader_layer = 2131492882;

        public static final int fragment_shader_default = 2131492869;

        public static final int vertex_shader_particle = 2131492883;

        public static final int vertex_shader_default = 2131492881;
    }

}
