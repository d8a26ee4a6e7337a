package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.rect.CropArea;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.util.EnumHelper;

/**
 * Handle the base positions for a Model Settings in their state provider
 */
@SuppressWarnings("unchecked")
public abstract class Settings <EventEnum extends Enum>
        extends StateModel<EventEnum> implements Parcelable, Cloneable {

    /**
     * An Annotation for Settings Fields
     */
    @Keep
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    protected @interface RevertibleField {
        /**
         * If this is true the field is not used to detect changes
         */
        boolean isNonHasChangesMarker() default false;
        /**
         * If this is true the field is only used to detect changes and is not restored
         */
        boolean isOnlyHasChangesMarker() default false;
        /**
         *
         * @return The strategy how should be revert this field
         */
        RevertStrategy strategy() default RevertStrategy.PRIMITIVE;
    }
    /**
     * A SaveState is the state of an Settings at the time it called {@link Settings#saveState()}
     */
    public static class SaveState extends ConcurrentHashMap<String, Object> {
        /**
         * A String that are unique by the class type
         */
        private String className;
        /**
         * This set stores all names from fields that do not matter for change detection
         */
        private HashSet<String> ignoredKeys = new HashSet<>();

        /**
         * This creates a Save State form a Settings
         * @param settings     The Settings with the fields that should be saved
         */
        SaveState(final Settings<?> settings) {
            // Uses Class.toString(), e.g. "class a.b.Foo", so the name is distinct for each class.
            this.className = settings.getClass().toString();

            // Save all values that are annotated
            for (Map.Entry<Field, RevertibleField> entry : settings.revertibleFields.entrySet()) {
                Field field = entry.getKey();
                RevertibleField annotation = entry.getValue();

                try {
                    Object value = field.get(settings);
                    RevertStrategy strategy = annotation.strategy();
                    // CLONE_REVERT deep-copies through a Parcel, so later changes to the live
                    // object leave the snapshot unchanged. SETTINGS_LIST_REVERT wraps each layer
                    // with its own snapshot. REVERTIBLE_INTERFACE stores whatever save() returns.
                    // PRIMITIVE, the default, stores the reference as it is.
                    switch (strategy) {
                        case CLONE_REVERT:
                            value = cloneValue(value);
                            break;
                        case SETTINGS_LIST_REVERT:
                            value = wrapLayerSettings(value);
                            break;
                        case REVERTIBLE_INTERFACE:
                            //noinspection unchecked
                            value = ((Revertible)value).save();
                            break;
                    }

                    // Null values are never stored, so a null field is simply absent from the map
                    // and reads back as null.
                    if (field.getName() != null && value != null) {
                        // Ignored keys are still stored and restored; only hasChanges skips their
                        // values.
                        if (annotation.isNonHasChangesMarker()) {
                            ignoredKeys.add(field.getName());
                        }
                        put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    Log.w("Settings", "Value \"" + field.getName() + "\" is not readable.", e);
                }
            }
        }

        /**
         * Copy value to a new Instance
         * @param value    The value that should be cloned
         * @return The cloned value instance
         */
        private static Object cloneValue(final Object value) {
            // Requires a non-null value of a type that Parcel.writeValue accepts; a null value
            // fails at getClass().
            Parcel parcel = Parcel.obtain();
            parcel.writeValue(value);
            parcel.setDataPosition(0);
            Object o = parcel.readValue(value.getClass().getClassLoader());
            // The copy has already been read out, so the parcel can go back to the pool.
            parcel.recycle();
            return o;
        }

        /**
         * @return true if the two values differ
         */
        private boolean valuesEqual(final Object a, final Object b, final String key) {
            // Both null counts as equal. Exactly one null counts as a difference.
            if (a == null || b == null) {
                return a != b;
            } else if (a instanceof List && b instanceof List) {
                // Check if two List have the same layer's
                List collectionA = (List) a;
                List collectionB = (List) b;
                if (collectionA.size() != collectionB.size()) {
                    return true;
                } else {
                    // This two list have the same size the elements could be different
                    for (int i = 0, len = collectionA.size(); i < len; i++) {
                        if (valuesEqual(collectionA.get(i), collectionB.get(i), key)) {
                            return true;
                        }
                    }
                    return false;
                }
            } else if (a instanceof Map && b instanceof Map) {
                // Check if two Map have the same key value couples
                Map mapA = (Map) a;
                Map mapB = (Map) b;
                if (mapA.size() != mapB.size()) {
                    return true;
                } else {
                    // A key missing from mapB reads as null, so it counts as a difference unless
                    // mapA also maps it to null.
                    for (Object kA : mapA.keySet()) {
                        if (valuesEqual(mapA.get(kA), mapB.get(kA), key)) {
                            return true;
                        }
                    }
                    return false;
                }
            } else if (a instanceof Set && b instanceof Set) {
                // Check if two Set are equal
                Set setA = (Set) a;
                Set setB = (Set) b;
                if (setA.size() != setB.size()) {
                    return true;
                } else {
                    // Set membership relies on the elements' own equals and hashCode.
                    for (Object setItem : setA) {
                        if (!setB.contains(setItem)) {
                            return true;
                        }
                    }
                    return false;
                }
            } else if (a instanceof Settings && b instanceof Settings) {
                // If we check a Settings class we have to create a new SaveState and compare that
                Settings settingsA = (Settings) a;
                Settings settingsB = (Settings) b;
                // Settings of different classes always differ. Settings of the same class are
                // compared through fresh snapshots.
                return a.getClass() != b.getClass() || new SaveState(settingsA).hasChanges(new SaveState(settingsB));
            } else if (a instanceof LayerListSettings.LayerSettings && b instanceof LayerListSettings.LayerSettings
                    && a.getClass() == b.getClass()) {
                return false;
            } else if (a == b) {
                return false;
            } else if (a.equals(b)) {
                return false;
            } else if (a instanceof CropArea && b instanceof CropArea) {
                if (((CropArea) a).isEqualTo(b)) {
                    return false;
                }
            }

            // Anything not matched above counts as different.
            return true;
        }

        /**
         * A null value stays null and is therefore not stored. A List is wrapped item by item, and
         * every item must be a LayerSettings. Any other type is rejected with an exception.
         */
        private static Object wrapLayerSettings(final Object value) {
            List<SettingsListHistoryItem> out = null;
            if (value == null) { // do nothing
            } else if (value instanceof List) {
                List in = (List) value;
                out = new ArrayList<>(in.size());
                Iterator inI = in.iterator();
                while (inI.hasNext()) {
                    out.add(new SettingsListHistoryItem((LayerListSettings.LayerSettings) inI.next()));
                }
            } else {
                throw new RuntimeException("SETTINGS_LIST_REVERT" +
                        " Strategy for type " + value.getClass() +
                        " is not possible");
            }
            return out;
        }

        /**
         * Return true if it has differences from the pointed states
         *
         * @param beforeSettings the Save state that should be compared
         */
        public boolean hasChanges(final SaveState beforeSettings) {
            // The count includes ignored keys, so a key that appears or disappears still counts as
            // a change.
            if (entrySet().size() != beforeSettings.entrySet().size()) {
                return true;
            }

            for (Iterator<Map.Entry<String, Object>> it = entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                // A key missing from beforeSettings reads as null and usually counts as a
                // difference.
                if (!ignoredKeys.contains(key) && valuesEqual(entry.getValue(), beforeSettings.get(key), entry.getKey())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Restore the values of this saved state to the pointed settings object
         *
         * @param settings the Settings should get the values
         * @return true if it something has changed in this Restore action
         */
        public boolean restoreInto(final Settings<?> settings) {
            // Walks the target's registered fields, not this map, so a field missing from the
            // snapshot is compared against null.
            boolean hasChanges = false;

            for (Map.Entry<Field, RevertibleField> entry : settings.revertibleFields.entrySet()) {
                Field field = entry.getKey();
                RevertibleField annotation = entry.getValue();

                // Marker-only fields take part in hasChanges but are never written back.
                if (annotation.isOnlyHasChangesMarker()) {
                    continue;
                }
                try {
                    String name = field.getName();
                    Object savedValue = this.get(name);
                    Object settingsValue = field.get(settings);

                    // Writes only fields that differ. The return value says whether anything was
                    // written.
                    if (valuesEqual(settingsValue, savedValue, name)) {
                        hasChanges = true;
                        if (annotation.strategy() == RevertStrategy.CLONE_REVERT) {
                            // Clones again, so this snapshot stays unshared and can be restored
                            // more than once.
                            field.set(settings, cloneValue(savedValue));
                        }else if (annotation.strategy() == RevertStrategy.REVERTIBLE_INTERFACE) {
                            //noinspection unchecked
                            ((Revertible) settingsValue).restore(savedValue);
                        }else if (annotation.strategy() == RevertStrategy.SETTINGS_LIST_REVERT) {
                            // Clears and refills the existing list in place, so the field keeps
                            // the same list instance. Each layer is reverted to its own snapshot
                            // before it is re-added.
                            if (savedValue instanceof List) {
                                List layerList = (List<LayerListSettings.LayerSettings>) field.get(settings);
                                if (layerList != null) {
                                    layerList.clear();
                                    for (Object item: (List) savedValue) {
                                        if (item instanceof SettingsListHistoryItem) {
                                            SettingsListHistoryItem historyItem = (SettingsListHistoryItem) item;
                                            historyItem.restore();
                                            layerList.add(historyItem.layerSettings);
                                        }
                                    }
                                }
                            }
                        } else if (!(field.getType().isPrimitive() && savedValue == null)) {
                            // Setting null values to primitive types will throw error
                            field.set(settings, savedValue);
                        }
                    }
                } catch (IllegalAccessException e) {
                    Log.w("Settings", "Value \"" + field.getName() + "\" is not revertible.", e);
                }
            }

            return hasChanges;
        }

        /**
         * This class is made to save layer settings and compare them
         */
        private static final class SettingsListHistoryItem {
            private final LayerListSettings.LayerSettings layerSettings;
            private final Settings.SaveState saveState;

            public SettingsListHistoryItem(final LayerListSettings.LayerSettings layerSettings) {
                this.layerSettings = layerSettings;
                // Layers that are not Settings, need a static reference or are transient get no
                // snapshot. They match by class alone, and restore() does nothing for them.
                if (!(layerSettings instanceof Settings) || layerSettings.needsStaticReference() || layerSettings.isTransient()) {
                    saveState = null;
                } else {
                    Settings settings = (Settings) layerSettings;
                    saveState = settings.saveState();
                }
            }

            public void restore() {
                if (layerSettings instanceof Settings && saveState != null) {
                    Settings settings = (Settings) layerSettings;
                    settings.revert(saveState);
                }
            }

            @Override
            public boolean equals(final Object that) {
                if (this == that) {
                    return true;
                } else if (that == null || getClass() != that.getClass() || that instanceof LayerListSettings.LayerSettings) {
                    return false;
                }

                SettingsListHistoryItem thatItem = that instanceof SettingsListHistoryItem ?
                        (SettingsListHistoryItem) that:
                        new SettingsListHistoryItem((LayerListSettings.LayerSettings) that);

                // Equal when the classes match and either the snapshots show no changes or both
                // are absent.
                return layerSettings.getClass() == thatItem.layerSettings.getClass() &&
                        (saveState != null ? !saveState.hasChanges(thatItem.saveState) :
                                 thatItem.saveState == null );
            }

            @Override
            public int hashCode() {
                int result = 31 * layerSettings.hashCode();
                return result + (saveState != null ? saveState.hashCode() : 0);
            }

            @Override
            public String toString() {
                return "SettingsListHistoryItem{layerSettings=" + layerSettings.getClass() + ", saveState=" + saveState + '}';
            }
        }
    }

    //region Fields
    /**
     * All Field values that are revertible will be saved in a map with there Annotation object
     */
    protected Map<Field, RevertibleField> revertibleFields = new ConcurrentHashMap<Field, RevertibleField>();
    /**
     * The last Save State recorded into the history
     */
    SaveState savedState = null;
    /**
     * If this model is reverting into a state
     */
    private boolean reverting = false;
    /**
     * The Event that a Settings object fires if it reverted a state
     */
    private EventEnum revertedEvent = EnumHelper.parseEnum((Class<EventEnum>) enumClass, "STATE_REVERTED");
    /**
     * Is model can revert using history
     */
    protected final boolean revertible = revertedEvent != null;
    //endregion

    protected Settings(Parcel in) {
        super(in);

        // Runs after super() in both constructors, so unparcelled instances also get their field
        // map.
        registerRevertibleFields();
    }

    /**
     * @param enumClass The Event Enum class
     */
    public Settings(Class<? extends Enum> enumClass) {
        super(enumClass);

        registerRevertibleFields();
    }

    /**
     * This find all field that are marked with the {@link RevertibleField} Annotation
     */
    private void registerRevertibleFields() {
        // getDeclaredFields sees only fields declared on the concrete class, so annotated fields
        // inherited from a parent class are not registered.
        final Field fields[] = this.getClass().getDeclaredFields();

        for (final Field field : fields) {
            try {
                RevertibleField annotation = null;
                boolean isAnnotationFound = false;

                // Check all field annotations
                for (final Annotation target : field.getDeclaredAnnotations()) {
                    if (target.annotationType() == RevertibleField.class) {
                        annotation = (RevertibleField) target;
                        isAnnotationFound = true;
                        break;
                    }
                }

                if (isAnnotationFound) {
                    // Needed so SaveState can read and write private fields by reflection.
                    field.setAccessible(true);
                    revertibleFields.put(field, annotation);
                }
            } catch (Exception e) {
                Log.w("Settings", "ValueField \"" + field.getName() + "\" is not revertible.", e);
            }

        }
    }

    @Override
    public boolean isFrozen() {
        // Only copies made by copyAsReverting report frozen.
        return reverting;
    }

    /**
     * @return The SaveState
     */
    public SaveState saveState() {
        return new SaveState(this);
    }

    /**
     * @param <StateClass> The Class type of the Settings model
     * @return The frozen state of this Settings
     */
    public <StateClass extends Settings> StateClass copyAsReverting() {
        Settings settings = this;
        try {
            settings = (Settings) this.clone();
            // Marking the copy as reverting makes it ignore revert() and report frozen.
            settings.reverting = true;
        } catch (CloneNotSupportedException e) {
            // If cloning is not supported, the live object itself is returned and is not marked as
            // reverting.
            settings = this;
        }
        return (StateClass) settings;
    }

    /**
     * Save the current state into the history
     */
    public void recordHistory() {
        // Skipped while attached, or when the event enum has no STATE_REVERTED.
        if (attached || !revertible) {
            return;
        }
        savedState = new SaveState(this);
        // The snapshot is kept locally and also registered as the base state of this class in
        // HistoryState.
        getState(HistoryState.class).setBaseState(getClass(), savedState);
    }

    public abstract boolean isRevertible2();

    /**
     * Restore the Settings to a state of the history
     */
    public void revert(SaveState saveState) {
        // Frozen copies never accept a revert.
        if (reverting) {
            return;
        }
        if (revertible) {
            if (saveState == null) {
                Log.w("Settings", "A revert without a saveState are ignored.");
            } else if (saveState.restoreInto(this)) {
                dispatchEvent(revertedEvent);
            }

        } else {
            throw new RuntimeException("\n This Settings class is not revertible please check #isRevertible()");
        }
    }


    /**
     * A method to get the Settings State Instance
     *
     * @param stateClass State Class
     * @param <StateClass>    State Type
     * @return null if not exist or a state instance
     */
    public <StateClass extends Settings> StateClass getSettings(Class<StateClass> stateClass) {
        return super.getState(stateClass);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the StateModel part is written. The field map is rebuilt by the Parcel constructor.
        super.writeToParcel(dest, flags);
    }
}
