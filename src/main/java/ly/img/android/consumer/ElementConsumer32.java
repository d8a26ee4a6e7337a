package ly.img.android.consumer;

/**
 * Handler of the event {@code EditorShowState_PREVIEW_DIRTY}, on the calling thread.
 *
 * @param <T> the type of the handled objects
 */
public interface ElementConsumer32<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            for (Object value : list) {
                ((ElementConsumer32) list).onRenderRequested(value);
            }
        }
    };

    void onRenderRequested(T value);
}
