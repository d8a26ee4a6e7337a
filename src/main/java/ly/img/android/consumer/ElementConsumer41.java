package ly.img.android.consumer;

/**
 * Handler of the event {@code EditorShowState_STATE_REVERTED}, deferred to the main thread.
 *
 * @param <T> the type of the handled objects
 */
public interface ElementConsumer41<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            for (Object value : list) {
                ((ElementConsumer41) list).onTransformChanged(value);
            }
        }
    };

    void onTransformChanged(T value);
}
