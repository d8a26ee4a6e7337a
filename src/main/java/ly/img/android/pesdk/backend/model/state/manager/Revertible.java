package ly.img.android.pesdk.backend.model.state.manager;

/**
 * Implements this interface to be save able
 */
public interface Revertible<T> {
    /**
     * @param savedValues A Object to restore the Revertible into
     */
    void restore(T savedValues);

    /**
     * @return A Object to restore the Revertible into
     */
    T save();
}
