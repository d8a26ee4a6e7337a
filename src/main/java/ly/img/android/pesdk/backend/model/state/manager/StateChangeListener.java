package ly.img.android.pesdk.backend.model.state.manager;

/**
 *  Callback interface to be notified about changes of a state
 */
public interface StateChangeListener {
    /**
     * @param state Settings that has changed
     * @param diff Difference between the current the last
     */
    void onSettingsChanged(StateModel state, int diff);
}
