package ly.img.android.consumer;

/**
 * Handler of the event {@code EditorShowState_TRANSFORMATION}, on the calling thread.
 *
 * @param <T> the type of the handled objects
 */
public interface ElementConsumer42<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            for (Object value : list) {
                ((ElementConsumer42) list).onTransformationChanged(value);
            }
        }
    };

    void onTransformationChanged(T value);
}
