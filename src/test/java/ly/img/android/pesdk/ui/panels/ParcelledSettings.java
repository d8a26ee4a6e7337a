package ly.img.android.pesdk.ui.panels;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager;

/** The host's settings with one configured class, after the parcel that carries them to the editor's activity. */
final class ParcelledSettings {
    private ParcelledSettings() {
    }

    static StateManager withConfigured(Class<? extends Settings> configured) {
        StateManager settings = new StateManager();
        settings.getSettings(configured);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(settings, 0);
        parcel.setDataPosition(0);
        StateManager read = parcel.readParcelable(StateManager.class.getClassLoader());
        parcel.recycle();
        return read;
    }
}
