package ly.img.android.consumer;

/**
 * Handler of the event {@code EditorShowState_UI_OVERLAY_INVALID}, deferred to the main thread.
 *
 * @param <T> the type of the handled objects
 */
public interface ElementConsumer45<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            for (Object value : list) {
                ((ElementConsumer45) list).onUiOverlayInvalid(value);
            }
        }
    };

    void onUiOverlayInvalid(T value);
}
