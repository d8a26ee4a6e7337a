package ly.img.android.pesdk.ui.activity;

import android.app.Activity;

import ly.img.android.pesdk.ui.utils.PermissionHelper;

/**
 * Builder witch launches {@link PhotoEditorActivity}
 */
public class PhotoEditorBuilder extends EditorBuilder {
    /**
     * Launched with the storage permissions.
     */
    public static final Class editorActivityClass = PhotoEditorActivity.class;

    public PhotoEditorBuilder(Activity context) {
        super(context, editorActivityClass);
    }

    /**
     * Start editor only if all required permissions are granted
     */
    @Override
    public void start(Activity caller, int requestCode) {
        // Needs only the storage permissions. The camera builder asks for the basic set instead.
        startWithPermissions(new ActivityHost(caller), requestCode, PermissionHelper.storagePermissions);
    }
}
