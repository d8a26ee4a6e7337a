/*
 * Prepares and launches an editor activity. An EditorBuilder wraps an Intent aimed at the activity
 * class and stores the settings StateManager in it as a Bundle extra. Subclasses implement start,
 * usually through startWithPermissions, which either launches at once or first asks for
 * permissions through ActivityHost, a wrapper around the caller. The builder itself is Parcelable
 * and writes the activity class and the intent; read back, it always becomes an IntentBuilder. The
 * activity side reads the settings back with fromIntent and getSettingsManager.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.StateManager;
import ly.img.android.pesdk.ui.utils.PermissionHelper;

public abstract class EditorBuilder
        implements Parcelable {

    protected final Class activityClass;

    protected Intent intent;
    /**
     * Key of the single Parcelable inside the settings Bundle; toBundle and fromBundle depend on
     * using the same key.
     */
    private String bundleKey = "BUNDLE";

    protected EditorBuilder(Activity context, Class activityClass) {
        this.intent = new Intent(context, activityClass);
        this.activityClass = activityClass;
    }

    protected EditorBuilder(Intent intent, Class activityClass) {
        this.intent = intent;
        this.activityClass = activityClass;
    }

    /**
     * Reads in the order writeToParcel writes: the activity class first, then the intent.
     */
    protected EditorBuilder(Parcel in) {
        activityClass = (Class) in.readSerializable();
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

    public static EditorBuilder fromIntent(Intent intent, Class activityClass) {
        return new IntentBuilder(intent, activityClass);
    }

    protected Bundle toBundle(Parcelable parcelable) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(bundleKey, parcelable);
        return bundle;
    }

    /**
     * Returns null for a null bundle or a missing key. The cast to T is unchecked, so a wrong type
     * fails only where the result is used.
     */
    protected <T extends Parcelable> T fromBundle(Bundle bundle) {
        T parcelable = null;
        if (bundle != null) {
            parcelable = bundle.getParcelable(bundleKey);
        }
        return parcelable;
    }

    protected StateManager getSettingsManager() {
        // The settings sit in a Bundle under the extra named SETTINGS_LIST; a missing extra or
        // entry gives null and the exception below.
        Bundle bundle = intent.getBundleExtra(ExtraKey.SETTINGS_LIST.name());
        StateManager stateManager = fromBundle(bundle);
        if (stateManager == null) {
            throw new RuntimeException("Editor Started without Intent, please use CameraPreviewBuilder or PhotoEditorBuilder");
        }
        return stateManager;
    }

    public EditorBuilder setSettings(StateManager settings) {
        // Calling again replaces the stored settings, and the builder is returned for chaining.
        intent.removeExtra(ExtraKey.SETTINGS_LIST.name());
        intent.putExtra(ExtraKey.SETTINGS_LIST.name(), toBundle(settings));
        return this;
    }

    public abstract void start(Activity caller, int requestCode);

    protected void startWithPermissions(
            final ActivityHost host, final int requestCode, String[] permissions) {
        // If all permissions are already granted, the activity starts at once and no host callback
        // fires. Otherwise the start waits for the user's answer, and on denial nothing is
        // launched.
        if (PermissionHelper.hasPermissions(host.getContext(), permissions)) {
            host.startActivity(intent, requestCode);
        } else {
            PermissionHelper.requestPermissions(host, permissions, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    // The host is told first, so its own onGranted runs before the editor activity
                    // is launched.
                    host.notifyGranted();
                    host.startActivity(intent, requestCode);
                }

                @Override
                public void onDenied() {
                    host.notifyDenied();
                }
            });
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeSerializable(activityClass);
        dest.writeParcelable(intent, flags);
    }


    protected enum ExtraKey {
        SETTINGS_LIST
    }

    public static final Creator<EditorBuilder> CREATOR = new Creator<EditorBuilder>() {
        @Override
        public EditorBuilder createFromParcel(Parcel in) {
            // Every unparceled builder is an IntentBuilder, whatever subclass was written.
            return new IntentBuilder(in);
        }

        @Override
        public EditorBuilder[] newArray(int size) {
            return new EditorBuilder[size];
        }
    };

    /**
     * Wraps an intent that already exists, such as the one an editor activity was started with;
     * its start launches nothing.
     */
    private static class IntentBuilder extends EditorBuilder {

        public IntentBuilder(Intent intent, Class activityClass) {
            super(intent, activityClass);
        }

        protected IntentBuilder(Parcel in) {
            super(in);
        }

        @Override
        public void start(Activity caller, int requestCode) {

        }
    }

    /**
     * Helper class which holds the differences between an App {@link Activity} or {@link Fragment}
     */
    public static class ActivityHost {
        private Activity activity;
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;
        /**
         * Set only when the wrapped activity implements PermissionCallback; otherwise
         * notifyGranted and notifyDenied do nothing.
         */
        private final PermissionHelper.PermissionCallback callback;

        public ActivityHost(Activity context) {
            this.activity = context;
            this.callback = context instanceof PermissionHelper.PermissionCallback
                    ? (PermissionHelper.PermissionCallback) context : null;
        }

        public void notifyGranted() {
            if (callback != null) {
                callback.onGranted();
            }
        }

        /**
         * Dispatch prefers the activity, then the platform fragment, then the support fragment.
         */
        public void startActivity(Intent intent, int requestCode) {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                supportFragment.startActivityForResult(intent, requestCode);
            }
        }

        public void requestPermissions(final String[] permissions, final int requestCode) {
            // Below API level 23 runtime permissions do not exist, so no request is made and no
            // result arrives.
            if (Build.VERSION.SDK_INT >= 23) {
                if (activity != null) {
                    activity.requestPermissions(permissions, requestCode);
                } else if (fragment != null) {
                    fragment.requestPermissions(permissions, requestCode);
                } else {
                    supportFragment.requestPermissions(permissions, requestCode);
                }
            }
        }

        public void notifyDenied() {
            if (callback != null) {
                callback.onDenied();
            }
        }

        /**
         * For fragments, the context is the activity they are attached to.
         */
        public Context getContext() {
            if (activity != null) {
                return activity;
            }
            if (fragment != null) {
                return fragment.getActivity();
            }
            return supportFragment.getActivity();
        }
    }
}
