package ly.img.android.consumer;

/**
 * Consumes values of type {@code T}.
 *
 * @param <T> the type of the consumed value
 */
public interface CountConsumer<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            // The Iterable itself must implement CountConsumer, or the cast throws
            // ClassCastException; an empty Iterable is never cast.
            for (Object value : list) {
                ((CountConsumer) list).onCancelClicked(value);
            }
        }
    };

    void onCancelClicked(T value);
}
