package ly.img.android.pesdk.ui.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ly.img.android.pesdk.ui.activity.EditorBuilder;

/**
 * Request for permissions and wait for the results
 */

public class PermissionHelper {
    static public final String[] basicPermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static public final String[] cameraLocationPermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };

    static public final String[] fineLocationPermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };

    static public final String[] storagePermissions = new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Pending callbacks, keyed by request code. An entry is removed only when its result arrives.
     */
    private static final Map<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<Integer, PendingRequest>();

    /**
     * Handles the result of a permission request. Location permissions are treated as granted.
     *
     * @param requestCode  requestCode passed
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        // Removing the entry means each callback fires at most once per code. Unknown codes are
        // ignored.
        PendingRequest pendingRequest = pendingRequests.remove(requestCode);
        if (pendingRequest != null) {

            int l = permissions.length;
            for (int i = 0; i < l; i++) {
                // This overwrites the caller's grantResults array, so location entries always
                // count as granted.
                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    || permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
            }
            // Every result must be granted. For example, [granted, denied] calls
            // onDenied. An empty result array calls onDenied.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                pendingRequest.callback.onGranted();
            } else {
                pendingRequest.callback.onDenied();
            }
        }
    }

    /**
     * Just check if all permission as granted or not and return this value without making a request.<br/>
     * Location permissions are not checked.
     *
     * @param context     Context to pass through
     * @param permissions permissions you want to check
     * @return true if all permission is granted, if one is missing the return value will be false
     */
    public static boolean hasPermissions(Context context, String[] permissions) {

        // Below API 23, runtime permission checks do not apply, so this reports everything as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // Location permissions are skipped here.
            if (!(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Check for all mentioned permissions if all are <b>granted</b> or <b>not granted</b>.<br/>
     * If some permission are not granted the missing permissions will be requested.<br/>
     * The result of the request will be given to the <b>callback</b>
     * <p/>
     * <b>The callback should not be null!</b>
     *
     * @param host        The EditorBuilder Host
     * @param permissions Array of permissions strings
     * @param callback    A callback called with the result of the permission request
     */
    public static void requestPermissions(
        EditorBuilder.ActivityHost host,
        String[] permissions,
        PermissionCallback callback) {
        // If the API version is < 23 we will easy can call onGranted and we are done
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
            return;
        }

        HashSet<String> permissionMissing = new HashSet<String>();
        Context context = host.getContext();

        for (String permission : permissions) {
            // Unlike hasPermissions, location permissions are checked and requested here.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, permission)) {
                permissionMissing.add(permission);
            }
        }

        // If all mentioned permissions are granted the callback is called directly
        if (permissionMissing.size() > 0) {
            // We choose an requestId which is not used
            int requestId = 42167;
            // The fixed starting id is replaced by a random one in [0, Integer.MAX_VALUE] only
            // while it collides with a pending request.
            while (pendingRequests.containsKey(requestId)) {
                // As long as there is another pending request with the same id we pick another id
                requestId = (int) Math.round(Math.random() * (double) Integer.MAX_VALUE);
            }

            // The entry is stored before requesting, so that the result can find it. It keeps the
            // full permission array, not only the missing ones.
            pendingRequests.put(requestId, new PendingRequest(callback, permissions));// Store Request

            // Only the missing permissions are requested. The HashSet drops duplicates and does
            // not keep the input order.
            host.requestPermissions(permissionMissing.toArray(new String[permissionMissing.size()]), requestId);
        } else {
            callback.onGranted();
        }
    }

    public interface PermissionCallback {
        void onGranted(); // If all permission was granted
        void onDenied(); // If some permission are not granted
    }

    private static class PendingRequest {
        final PermissionCallback callback;
        final String[] permissions;

        public PendingRequest(PermissionCallback callback, String[] permissions) {
            this.callback = callback;
            this.permissions = permissions;
        }
    }
}
