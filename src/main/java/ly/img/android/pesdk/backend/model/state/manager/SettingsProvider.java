package ly.img.android.pesdk.backend.model.state.manager;

/**
 * Implement this interface to provide Settings to other Settings object
 */
public interface SettingsProvider {
    /**
     * Get a state by Class type
     * @param tClass     State Model Class type
     * @param <StateClass>     State Model type
     * @return The State instance
     */
    <StateClass extends Settings> StateClass getSettings(Class<StateClass> tClass);
}
