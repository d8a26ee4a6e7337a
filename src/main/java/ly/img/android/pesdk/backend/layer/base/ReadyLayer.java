package ly.img.android.pesdk.backend.layer.base;

/**
 * This layer is checked if it's ready with {@link #isReady()}.
 */
public interface ReadyLayer extends Layer {

    /**
     * Define if the layer is ready.
     *
     * @return is the layer ready to use.
     */
    boolean isReady();

}
