package ly.img.android.consumer;

/**
 * Handler of the event {@code EditorShowState_CHANGE_SIZE}, deferred to the main thread.
 *
 * @param <T> the type of the handled objects
 */
public interface ShowChangeCall<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            for (Object value : list) {
                ((ShowChangeCall) list).onChange(value);
            }
        }
    };

    void onChange(T value);
}
