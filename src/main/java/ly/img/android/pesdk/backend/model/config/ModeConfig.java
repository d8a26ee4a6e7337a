/*
 * Pairs an identifier with a BlendMode. Equality and hashing look only at the mode, so items with
 * different identifiers but the same mode are equal. The mode travels through a Parcel as its
 * ordinal, with -1 standing for null.
 */
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.constant.BlendMode;

/**
 * Generic mode configuration item
 */
public class ModeConfig extends IdentifiedConfig {

    public static final Creator<ModeConfig> CREATOR = new Creator<ModeConfig>() {
        @Override
        public ModeConfig createFromParcel(Parcel in) {
            return new ModeConfig(in);
        }

        @Override
        public ModeConfig[] newArray(int size) {
            return new ModeConfig[size];
        }
    };
    private final BlendMode mode;

    public ModeConfig(String identifier, BlendMode mode) {
        super(identifier);
        this.mode = mode;
    }

    protected ModeConfig(Parcel in) {
        super(in);
        int tmpMode = in.readInt();
        // The ordinal lookup relies on BlendMode's constant order being the same when read as when
        // written. A value of -1 maps back to null.
        mode = tmpMode == -1 ? null : BlendMode.values()[tmpMode];
    }

    public BlendMode getMode() {
        return mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final Class<? extends IdentifiedConfig> getModelClass() {
        return ModeConfig.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ModeConfig that = (ModeConfig) o;

        // This does not call super.equals, so identifiers are ignored.
        return mode == that.mode;

    }

    @Override
    public int hashCode() {
        return mode != null ? mode.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The base identifier is written first, then the mode ordinal or -1.
        dest.writeInt(mode == null ? -1 : mode.ordinal());
    }
}
