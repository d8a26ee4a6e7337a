package ly.img.android.pesdk.backend.model.state.manager;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.ui.activity.StateManagerOwner;

/**
 * The editor's runtime state handler. It shares the settings map of the {@link StateManager} it is
 * built from, holds the state models that don't travel in the settings list, and hands every
 * registration and every change of a model to the event registry.
 */
public class StateManager2 extends StateManager implements StateChangeListener {

    /**
     * Gives each state class the index of its first event in the registry.
     */
    public final EventOffsets eventOffsets = new EventOffsets();

    private final StateManager settingsList;
    private final StateRegistry registry;
    private final HashMap<Class<? extends StateModel>, StateModel> stateModels = new HashMap<>();

    public StateManager2() {
        this(new StateManager());
    }

    public StateManager2(StateManager settingsList) {
        super(settingsList.settingsMap);
        this.settingsList = settingsList;
        try {
            registry = eventsClass.getConstructor(StateManager2.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds the state manager of the editor that the context belongs to.
     */
    public static StateManager2 getInstance(Context context) throws StateException {
        while (!(context instanceof StateManagerOwner) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof StateManagerOwner) {
            return ((StateManagerOwner) context).getStateManager();
        }
        throw new StateException("The context is not an editor activity");
    }

    public static StateManager2 from(Context context) throws StateException {
        return getInstance(context);
    }

    /**
     * @return the settings list that travels in the Intent; it shares the settings of this manager
     */
    public StateManager getSettingsList() {
        return settingsList;
    }

    /**
     * Returns the model of the given class, attached to this manager. Settings come from the
     * shared settings map, the other models are created here.
     */
    @SuppressWarnings("unchecked")
    public synchronized <StateClass extends StateModel> StateClass getStateModel(Class<StateClass> stateClass) {
        StateModel model = stateModels.get(stateClass);
        if (model == null) {
            if (Settings.class.isAssignableFrom(stateClass)) {
                model = super.getSettings((Class<Settings>) stateClass);
            } else {
                try {
                    model = stateClass.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("StateClass: \"" + stateClass + "\" has no default constructor", e);
                }
            }
            stateModels.put(stateClass, model);
            // A settings object from the settings list was only flagged as attached to the list;
            // attaching it here lets it record its base state.
            model.attached = false;
            model.attach(this);
            if (model instanceof Settings) {
                ((Settings) model).recordHistory();
            }
        }
        return (StateClass) model;
    }

    public <StateClass extends StateModel> StateClass getSettingsModel(Class<StateClass> stateClass) {
        return getStateModel(stateClass);
    }

    public <StateClass extends StateModel> StateClass getState(Class<StateClass> stateClass) {
        return getStateModel(stateClass);
    }

    @Override
    public <StateClass extends Settings> StateClass getSettings(Class<StateClass> stateClass) {
        return getStateModel(stateClass);
    }

    /**
     * @return the settings of the named class, or null if there is no such class
     */
    public <T> T findSettings(String className, Class<T> type) {
        try {
            return type.cast(getStateModel(Class.forName(className).asSubclass(StateModel.class)));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the index of the event with the given name, e.g. "TransformSettings_CROP_RECT"
     */
    public int resolveId(String eventName) {
        return registry.getMap().get(eventName);
    }

    /**
     * Adds the model's changes to the registry and registers it as a listener itself.
     */
    public void registerState(StateModel model) {
        model.addActionListener(this);
        registry.addListener(model);
    }

    public void register(Object listener) {
        registry.addListener(listener);
    }

    public void unregister(Object listener) {
        registry.removeListener(listener);
    }

    @Override
    public void onSettingsChanged(StateModel state, int diff) {
        registry.setVersion(diff);
    }

    /**
     * @return true if any settings differ from the state recorded when they were attached
     */
    public boolean hasChanges() {
        for (Settings settings : settingsMap.values()) {
            if (hasChanges(settings)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the settings of the named class have changed
     */
    public boolean isActionAllowed(String className) {
        for (Map.Entry<Class<? extends StateModel>, Settings> entry : settingsMap.entrySet()) {
            if (entry.getKey().getName().equals(className)) {
                return hasChanges(entry.getValue());
            }
        }
        return false;
    }

    /**
     * @return true if the settings of the class have changed
     */
    public boolean hasSettings(Class<? extends Settings> settingsClass) {
        return isActionAllowed(settingsClass.getName());
    }

    private static boolean hasChanges(Settings settings) {
        return settings.savedState != null && settings.saveState().hasChanges(settings.savedState);
    }

    public class EventOffsets {
        public int getOffset(Class<? extends StateModel> stateClass) {
            int offset = registry.getIndexOf(stateClass);
            if (offset < 0) {
                throw new RuntimeException("No events are registered for " + stateClass);
            }
            return offset;
        }
    }

    public static class StateException extends Exception {
        public StateException(String message) {
            super(message);
        }
    }
}
