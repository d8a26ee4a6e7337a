package ly.img.android.pesdk.backend.shader;

/**
 * Raw resource IDs of the default shaders.
 */
public final class DefaultShaderIds {
  /**
   * IDs for default fragment and vertex shaders.
   *
   * @see #fragment_shader_default
   * @see #fragment_shader_sticker
   * @see #fragment_shader_layer
   * @see #vertex_shader_default
   * @see #vertex_shader_layer
   * @see #vertex_shader_particle
   */
  public static final class Shaders {
    /**
     * AdjustmentShaderIds.Shaders repeats these six values, so change both classes together.
     */
    public static final int fragment_shader_default = 2131492869;
    public static final int fragment_shader_sticker = 2131492879;
    public static final int fragment_shader_layer = 2131492874;
    public static final int vertex_shader_default = 2131492881;
    public static final int vertex_shader_layer = 2131492882;
    public static final int vertex_shader_particle = 2131492883;
  }
}
