/*
 * Holds fixed integer ids in two nested holder classes, one for shader sources and one for
 * drawables. Some ids are initialized where they are declared; the rest are blank finals set in
 * static blocks.
 */
package ly.img.android.pesdk.backend.focus;

/**
 * Resource ids used by the focus module.
 */
public final class FocusResources {

  /**
   * Shader ids. The blank finals here get their values in the static block below, so they are not
   * compile-time constants: callers read them from this class at run time instead of inlining
   * them.
   */
  public static final class ShaderIds {
    public static final int fragment_shader_default = 2131492869;


    public static final int fragment_shader_layer = 2131492874;
    public static final int fragment_shader_gaussian_blur;
    public static final int fragment_shader_linear_blur;
    public static final int fragment_shader_mirrored_blur;
    public static final int fragment_shader_radial_blur;


    public static final int fragment_shader_sticker = 2131492879;
    public static final int vertex_shader_default;
    public static final int vertex_shader_layer = 2131492882;
    public static final int vertex_shader_particle = 2131492883;

    static {
      // Runs once, when ShaderIds is first initialized. Each blank final must be assigned exactly
      // once here, or the class does not compile.
      fragment_shader_gaussian_blur = 2131492872;
      fragment_shader_linear_blur = 2131492875;
      fragment_shader_mirrored_blur = 2131492876;
      fragment_shader_radial_blur = 2131492877;
      vertex_shader_default = 2131492881;
    }
  }

  /**
   * Drawable ids. The two focus thumb ids are blank finals set in the static block below. The
   * others are constant variables, which compilers may copy into the classes that use them.
   */
  public static final class DrawableIds {
    public static final int imgly_transparent_identity = 2131165754;
    public static final int imgly_filter_preview_photo = 2131165295;
    public static final int imgly_broken_or_missing_file = 2131165274;


    public static final int imgly_layer_element_color_pipette = 2131165526;
    public static final int imgly_layer_element_color_pipette_mask = 2131165527;

    public static final int imgly_icon_focus_center_thumb;
    public static final int imgly_icon_focus_gradient_thumb;


    public static final int notification_template_icon_bg = 2131165773;
    public static final int notification_template_icon_low_bg = 2131165774;
    public static final int notification_bg = 2131165766;
    public static final int notification_icon_background = 2131165772;
    public static final int notification_tile_bg = 2131165775;
    public static final int notify_panel_notification_icon_bg = 2131165776;


    public static final int notification_action_background = 2131165765;
    public static final int notification_bg_low = 2131165767;
    public static final int notification_bg_low_pressed = 2131165769;
    public static final int notification_bg_low_normal = 2131165768;
    public static final int notification_bg_normal = 2131165770;
    public static final int notification_bg_normal_pressed = 2131165771;

    static {
      // Assigns the thumb ids when DrawableIds is first used. Unlike the initialized fields above,
      // these values are not inlined into other classes.
      imgly_icon_focus_center_thumb = 2131165350;
      imgly_icon_focus_gradient_thumb = 2131165351;
    }
  }
}
