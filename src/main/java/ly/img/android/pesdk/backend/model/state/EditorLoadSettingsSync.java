package ly.img.android.pesdk.backend.model.state;

import ly.img.android.consumer.ApplyCall;
import ly.img.android.consumer.ChangeCall;
import ly.img.android.consumer.InitCall;
import ly.img.android.consumer.StateAwareSettings;
import ly.img.android.consumer.SyncCall;

/**
 * Reloads the source info of the {@link EditorLoadSettings} with the current show state.
 */
@Deprecated
public class EditorLoadSettingsSync extends StateAwareSettings implements ApplyCall<EditorLoadSettings>, ChangeCall<EditorLoadSettings>, InitCall<EditorLoadSettings>, SyncCall<EditorLoadSettings> {
    /**
     * @hide
     */
    @Override
    public void apply(EditorLoadSettings settings) {
        // The apply, init, change and sync callbacks all perform the same reload against the
        // current show state.
        settings.loadSourceInfoIfNeeded(getShowState());
    }

    /**
     * @hide
     */
    @Override
    public void onInit(EditorLoadSettings settings) {
        settings.loadSourceInfoIfNeeded(getShowState());
    }

    /**
     * @hide
     */
    @Override
    public void onChange(EditorLoadSettings settings) {
        settings.loadSourceInfoIfNeeded(getShowState());
    }

    /**
     * @hide
     */
    @Override
    public void onSync(EditorLoadSettings settings) {
        settings.loadSourceInfoIfNeeded(getShowState());
    }

    /**
     * Reloads the source info when the source image changed or the show state became ready.
     *
     * @hide
     */
    @Override
    public synchronized void add(Object stateModel) {
        EditorLoadSettings settings = (EditorLoadSettings) stateModel;
        // The flags are read only after super.onEvent has handled the event.
        super.add(settings);
        // Looks flags up by their event name strings. The names must match the event ids exactly,
        // or the reload never triggers.
        if (enabledFlags[lookupId("EditorLoadSettings_SOURCE_IMAGE")]
                || enabledFlags[lookupId("EditorShowState_IS_READY")]) {
            settings.loadSourceInfoIfNeeded(getShowState());
        }
    }
}
