package ly.img.android.pesdk.ui.activity;

import android.app.Activity;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.FeatureLicence;
import ly.img.android.pesdk.ui.utils.PermissionHelper;

/**
 * Builder witch launches {@link CameraPreviewActivity}
 */
public class CameraPreviewBuilder extends EditorBuilder {
    /**
     * Builds an Intent for CameraPreviewActivity.
     */
    private static final Class cameraActivityClass = CameraPreviewActivity.class;

    public CameraPreviewBuilder(Activity context) {
        super(context, cameraActivityClass);
    }

    /**
     * Start camera preview activity only if camera feature is enabled and all required permissions are granted
     */
    @Override
    public void start(Activity caller, int requestCode) {
        // Runs before any permission check, so an unlicensed camera feature stops start() before a
        // request is made.
        FeatureLicence.requireFeature(ToolType.CAMERA);

        startWithPermissions(new ActivityHost(caller), requestCode, PermissionHelper.basicPermissions);
    }
}
