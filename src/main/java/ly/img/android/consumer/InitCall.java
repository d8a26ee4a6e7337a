package ly.img.android.consumer;

/**
 * Handler of the event {@code EditorShowState_IS_READY}, on the calling thread.
 *
 * @param <T> the type of the handled objects
 */
public interface InitCall<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            for (Object value : list) {
                ((InitCall) list).onInit(value);
            }
        }
    };

    void onInit(T value);
}
