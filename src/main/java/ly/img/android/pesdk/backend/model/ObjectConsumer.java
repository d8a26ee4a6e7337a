package ly.img.android.pesdk.backend.model;

/**
 * Receives a whole group of objects at once rather than one at a time.
 */
public interface ObjectConsumer {
    /**
     * Performs this operation on the given argument.
     *
     * @param objects the input object
     */
    public void accept(Iterable<Object> objects);
}
