package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.R;

/**
 * Config to change the Style of the  PESDK
 */
public class UiConfigTheme extends Settings<UiConfigTheme.UiConfigThemeDirtyState> implements Parcelable {
    /**
     * Define the UiConfigThemeDirtyState status
     */
    enum UiConfigThemeDirtyState {CONFIG_DIRTY}

    /**
     * Style resource used by default; the parcel constructor replaces it with the stored value.
     */
    private int theme = R.style.PESDKMobileUIDefaultTheme;

    /**
     * Constructor of UiConfigTheme with the default init
     */
    public UiConfigTheme() {
        super(UiConfigThemeDirtyState.class);
    }

    @Override
    public boolean isRevertible2() {
        return false;
    }

    /**
     * Returns the style resource of the theme
     *
     * @return the theme resource id
     */
    public int getTheme() {
        // Returns a style resource id, not a resolved theme.
        return theme;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after superclass state and read back in the same position below.
        dest.writeInt(this.theme);
    }

    protected UiConfigTheme(Parcel in) {
        super(in);
        this.theme = in.readInt();
    }

    public static final Parcelable.Creator<UiConfigTheme> CREATOR = new Parcelable.Creator<UiConfigTheme>() {
        @Override
        public UiConfigTheme createFromParcel(Parcel in) {return new UiConfigTheme(in);}

        @Override
        public UiConfigTheme[] newArray(int size) {return new UiConfigTheme[size];}
    };
}
