/*
 * Base class for state objects that tell listeners about enum-typed events and reach other state
 * through a handler. A model is bound either by attach, which also takes a numeric event offset
 * for its class from the StateManager2 and registers the model, or by attachToHandler, which only
 * records the handler and sets attached. The handler is held weakly, so getState, hasSettings and
 * isActionAllowed throw DetachedStateException when it was never set or has been collected.
 * dispatchEvent calls the action listeners with a manager-wide integer id first, then the typed
 * event listeners. Parcel support writes and reads only the enum class.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.util.Log;

import java.lang.ref.WeakReference;

import ly.img.android.pesdk.util.LockedList;

public abstract class StateModel<EventEnum extends Enum> {
    /**
     * Enum class written to and read from a Parcel; null when the model is built with the
     * no-argument constructor.
     */
    Class<? extends Enum> enumClass;
    private ActionListenerList actionListeners = new ActionListenerList();
    private EventListenerList<EventEnum> eventListeners = new EventListenerList<EventEnum>();

    /**
     * Added to an event's ordinal in dispatchEvent to give one integer id across the manager; it
     * stays at its previous value, 0 by default, if the offset lookup in attach fails.
     */
    private int eventOffset;

    /**
     * Weak, so this model does not keep its handler alive; each lookup below treats a cleared
     * reference the same as never attached.
     */
    private WeakReference<SettingsProvider> handlerRef;

    protected boolean attached = false;

    public StateModel() {
        enumClass = null;
    }

    protected StateModel(Parcel in) {
        // Must read the single serializable that writeToParcel writes, in the same position.
        this((Class<? extends Enum>) in.readSerializable());
    }

    public StateModel(Class<? extends Enum> enumClass) {
        this.enumClass = enumClass;
    }

    /**
     * The listener methods and dispatchEvent check this; in this class it returns false, so
     * listeners are accepted and events are sent.
     */
    public boolean isFrozen() {
        return false;
    }

    protected StateManager2 getStateHandler() {
        SettingsProvider stateHandler = getHandler();
        // Null when detached, and also when the handler is some other SettingsProvider.
        return stateHandler instanceof StateManager2 ? (StateManager2) stateHandler : null;
    }

    protected SettingsProvider getHandler() {
        return handlerRef == null ? null : handlerRef.get();
    }

    /**
     * A frozen model only logs a warning here, while removeEventListener throws instead.
     */
    public synchronized void addEventListener(EventListener<EventEnum> listener) {
        if (isFrozen())
            Log.w("Settings", getClass().getName() + " Object is frozen and can not have an callback");
        else
            eventListeners.addIfAbsent(listener);
    }

    protected void attach(StateManager2 stateManager) {

        try {
            // A lookup failure is caught so attaching still completes; EventTracker instances skip
            // the stack trace.
            eventOffset = stateManager.eventOffsets.getOffset(getClass());
        } catch (RuntimeException e) {
            if (!(this instanceof EventTracker)) {
                e.printStackTrace();
            }
        }

        // The handler is recorded before registration, so any call back into this model during
        // registerState already sees the manager as its handler.
        handlerRef = new WeakReference<SettingsProvider>(stateManager);

        stateManager.registerState(this);
    }

    public int describeContents() {
        return 0;
    }

    protected synchronized void addActionListener(StateChangeListener listener) {
        if (isFrozen())
            Log.w("Settings", getClass().getName() + " Object is frozen and can not have an callback");
        else {

            actionListeners.addIfAbsent(listener);
        }
    }

    protected void dispatchEvent(EventEnum event) {
        if (!isFrozen()) {
            int pos = event.ordinal();
            // Action listeners get the integer id, for example ordinal 2 with eventOffset 10 gives
            // 12, and they run before the typed event listeners.
            actionListeners.onSettingsChanged(this, pos + eventOffset);
            eventListeners.onEvent(event);
        }
    }

    public synchronized void removeEventListener(EventListener<EventEnum> eventListener) {
        if (isFrozen())
            throw new RuntimeException(getClass().getName() + " is frozen and can not have an callback");

        eventListeners.remove(eventListener);
    }

    /**
     * Checks if this state is attached to a state handler.
     *
     * @return false if the stateClass is not attached to a StateManager2
     */
    protected boolean isAttached() {
        return getHandler() instanceof StateManager2;
    }

    /**
     * Checks if the given action is allowed by the attached state handler.
     *
     * @param actionName the name of the action
     * @return false if the handler is not a StateManager2 or does not allow the action
     * @throws DetachedStateException if the stateClass is not attached to a handler
     */
    protected boolean isActionAllowed(String actionName) {
        // Null here means either no attach call yet or a handler that has been garbage collected.
        SettingsProvider handler = handlerRef == null ? null : handlerRef.get();
        if (handler == null) {
            throw new DetachedStateException("This stateClass model must be attach to a StateHandler before you can call this action");
        }
        return handler instanceof StateManager2 && ((StateManager2) handler).isActionAllowed(actionName);
    }

    /**
     * Resolves another state model through the attached handler.
     */
    @SuppressWarnings("unchecked")
    protected <StateClass extends StateModel> StateClass getState(Class<StateClass> stateClass) {

        SettingsProvider handler = handlerRef == null ? null : handlerRef.get();
        if (handler == null) {
            throw new DetachedStateException("This stateClass model must be attach to a StateHandler before you can call this action");
        }
        // A StateManager2 resolves through getStateModel, and any other provider through
        // getSettings.
        return handler instanceof StateManager2 ?
                ((StateManager2) handler).getStateModel(stateClass) : (StateClass) handler.getSettings((Class) stateClass);
    }

    /**
     * Unlike attach, this takes no event offset and does not register the model with the handler.
     */
    protected final void attachToHandler(SettingsProvider handler) {
        this.attached = true;
        handlerRef = new WeakReference<SettingsProvider>(handler);
    }

    /**
     * Like isActionAllowed, throws when detached and answers false for a handler that is not a
     * StateManager2.
     */
    protected boolean hasSettings(Class<? extends Settings<?>> aClass) {
        SettingsProvider handler = handlerRef == null ? null : handlerRef.get();
        if (handler == null) {
            throw new DetachedStateException("This stateClass model must be attach to a StateHandler before you can call this action");
        }
        return handler instanceof StateManager2 && ((StateManager2) handler).hasSettings(aClass);
    }

    /**
     * Only the enum class is parcelled; listeners, the offset and the handler are not.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(enumClass);
    }

    public static class DetachedStateException extends RuntimeException {
        public DetachedStateException() {
            super();
        }

        public DetachedStateException(String message) {
            super(message);
        }
    }

    /**
     * Forwards one change to each StateChangeListener in iteration order, with the same model and
     * id.
     */
    private static final class ActionListenerList extends LockedList<StateChangeListener> {
        public void onSettingsChanged(StateModel stateModel, int identifier) {
            for (StateChangeListener callback : this) {
                callback.onSettingsChanged(stateModel, identifier);
            }
        }
    }

    private static final class EventListenerList<E extends Enum> extends LockedList<EventListener<E>> {
        public void onEvent(E eventEnum) {
            for (EventListener<E> listener : this) {
                listener.onEvent(eventEnum);
            }
        }
    }

}
