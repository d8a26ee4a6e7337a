package ly.img.android.consumer;

/**
 * Handler of the event {@code EditorShowState_STATE_REVERTED}, deferred to the main thread.
 *
 * @param <T> the type of the handled objects
 */
public interface ShowStateReceiver<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            for (Object value : list) {
                ((ShowStateReceiver) list).acceptAll(value);
            }
        }
    };

    void acceptAll(T value);
}
