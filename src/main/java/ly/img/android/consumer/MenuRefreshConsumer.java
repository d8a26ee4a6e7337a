package ly.img.android.consumer;

/**
 * Handler of the event {@code UiStateMenu_REFRESH_PANEL}, deferred to the main thread.
 *
 * @param <T> the type of the handled objects
 */
public interface MenuRefreshConsumer<T> {

    /**
     * Casts the {@link Iterable} to this interface and passes each of its elements to it.
     */
    ly.img.android.pesdk.backend.model.ObjectConsumer iterableAdapter = new ly.img.android.pesdk.backend.model.ObjectConsumer() {
        @Override
        public void accept(final Iterable<Object> list) {
            for (Object value : list) {
                ((MenuRefreshConsumer) list).refreshMenu(value);
            }
        }
    };

    void refreshMenu(T value);
}
