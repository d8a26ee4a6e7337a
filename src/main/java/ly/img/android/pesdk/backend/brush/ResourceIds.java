/*
 * Groups fixed integer identifiers into two nested holder classes, one for shader sources and one
 * for strings. Every field is a static final int set to a literal, so it is a compile-time
 * constant and code that reads it gets the value inlined at its own compile time.
 */
package ly.img.android.pesdk.backend.brush;

public final class ResourceIds {

    /**
     * Each name pairs a shader stage, fragment or vertex, with a use such as brush, layer or
     * particle; the values are not consecutive.
     */
    public static final class ShaderIds {
        public static final int fragment_shader_brush = 2131492866;
        public static final int fragment_shader_chunk = 2131492867;
        public static final int fragment_shader_default = 2131492869;
        public static final int fragment_shader_layer = 2131492874;
        public static final int fragment_shader_sticker = 2131492879;
        public static final int vertex_shader_default = 2131492881;
        public static final int vertex_shader_layer = 2131492882;
        public static final int vertex_shader_particle = 2131492883;

    }

    /**
     * String identifiers; two of the names carry a package prefix and the rest name individual
     * text entries.
     */
    public static final class StringIds {
        public static final int PACKAGE__ly_img_android = 2131558401;
        public static final int PACKAGE__ly_img_android_pesdk_backend_brush = 2131558411;
        public static final int app_name = 2131558473;
        public static final int imgly_pesdk_license_path = 2131558475;
        public static final int imgly_pesdk_module_package = 2131558476;
        public static final int pesdk_brush_text_bufferOverflowWarning = 2131558575;
        public static final int status_bar_notification_info_overflow = 2131558803;

    }
}
