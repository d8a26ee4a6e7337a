package ly.img.android.consumer;

/**
 * Handler of the event {@code LayerListSettings_STATE_REVERTED}, on the calling thread.
 *
 * @param <T> the type of the handled objects
 */
public interface Consumer58<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            for (Object value : list) {
                ((Consumer58) list).onLayerListReverted(value);
            }
        }
    };

    void onLayerListReverted(T value);
}
