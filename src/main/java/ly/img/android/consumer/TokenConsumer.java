package ly.img.android.consumer;

/**
 * Consumes values of type {@code T}.
 *
 * @param <T> the type of the consumed value
 */
public interface TokenConsumer<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            // The Iterable itself must implement TokenConsumer, or the cast throws
            // ClassCastException; an empty Iterable is never cast at all.
            for (Object value : list) {
                ((ly.img.android.consumer.TokenConsumer) list).accept(value);
            }
        }
    };

    void accept(T value);
}
