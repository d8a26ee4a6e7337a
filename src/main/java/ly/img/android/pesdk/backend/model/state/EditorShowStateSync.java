/*
 * Forwards the transform settings and the load settings into an EditorShowState when the state
 * system calls back. Update, refresh and reload callbacks pass getTransformSettings to
 * onTransformSettings, while apply, sync and change callbacks pass getLoadSettings to
 * onLoadSettings. The add override chooses by event flags: rotation or horizontal-flip flags queue
 * a transform push on the main thread, and size or source-image-info flags push the load settings
 * at once.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.consumer.ShowChangeCall;
import ly.img.android.consumer.RawApplyCall;
import ly.img.android.consumer.RawSyncCall;
import ly.img.android.consumer.RefreshCall;
import ly.img.android.consumer.ReloadCall;
import ly.img.android.consumer.StateAwareSettings;
import ly.img.android.consumer.ShowSyncCall;
import ly.img.android.consumer.UpdateCall;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Passes the transform settings and the load settings to the {@link EditorShowState}.
 */
@Deprecated
public class EditorShowStateSync extends StateAwareSettings
        implements
        RawApplyCall, ShowChangeCall<EditorShowState>, RawSyncCall, ShowSyncCall<EditorShowState>, UpdateCall<EditorShowState>, RefreshCall<EditorShowState>
        , ReloadCall<EditorShowState> {
    /**
     * @hide
     */
    public void onUpdate( EditorShowState stateModel) {
        stateModel.onTransformSettings(getTransformSettings());
    }

    /**
     * @hide
     */
    public void onRefresh( EditorShowState stateModel) {
        stateModel.onTransformSettings(getTransformSettings());
    }

    /**
     * @hide
     */
    @Override
    public void applyRaw(Object stateModel) {
        // The raw callback receives an untyped model, so the cast throws ClassCastException if the
        // model is not an EditorShowState.
        applyLoadSettings((EditorShowState) stateModel);
    }

    /**
     * @hide
     */
    public void syncLoadSettings( EditorShowState editorShowState) {
        editorShowState.onLoadSettings(getLoadSettings());
    }

    /**
     * @hide
     */
    public void applyLoadSettings( EditorShowState stateModel) {
        stateModel.onLoadSettings(getLoadSettings());
    }

    /**
     * @hide
     */
    @Override
    public void syncRaw( Object setAwareSettings) {
        syncLoadSettings((EditorShowState) setAwareSettings);
    }

    /**
     * @hide
     */
    public void onChange( EditorShowState stateModel) {
        stateModel.onLoadSettings(getLoadSettings());
    }

    /**
     * @hide
     */
    public void onSync( EditorShowState stateModel) {
        stateModel.onLoadSettings(getLoadSettings());
    }

    /**
     * @hide
     */
    public void onReload( EditorShowState stateModel) {
        stateModel.onTransformSettings(getTransformSettings());
    }

    /**
     * Passes the transform settings on rotation or flip changes (on the main thread)
     * and the load settings on size or source info changes.
     *
     * @hide
     */
    @Override
    public synchronized void add( Object _state) {
        final EditorShowState stateModel = (EditorShowState) _state;
        // The base class registers the model first; the checks below read enabledFlags, indexed by
        // lookupId of each event name.
        super.add(stateModel);
        if (enabledFlags[lookupId("TransformSettings_ROTATION")]
                || enabledFlags[lookupId("TransformSettings_HORIZONTAL_FLIP")]) {
            // The transform push is handed to the main thread and may run after add returns, while
            // the load push below runs on the calling thread.
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    // EditorShowStateSync.this is needed because inside the anonymous task plain
                    // this names the task, not the sync object.
                    stateModel.onTransformSettings(EditorShowStateSync.this.getTransformSettings());
                }
            });
        }
        // This check is independent of the one above, so a single add call with both a rotation
        // flag and a source-image-info flag triggers both pushes.
        if (enabledFlags[lookupId("EditorShowState_CHANGE_SIZE")]
                || enabledFlags[lookupId("EditorLoadSettings_SOURCE_IMAGE_INFO")]) {
            stateModel.onLoadSettings(getLoadSettings());
        }
    }
}
