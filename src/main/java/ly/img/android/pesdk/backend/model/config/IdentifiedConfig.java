/*
 * Base class for parcelable config items keyed by a string identifier. Equality requires the same
 * concrete class and equal identifiers, and two null identifiers count as equal. Hashing uses the
 * identifier. The subclasses here write their identifier first and read it first, so every parcel
 * layout begins with it.
 */
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Generic ui configuration item
 */
public abstract class IdentifiedConfig implements Parcelable {
    private String identifier = null;

    public IdentifiedConfig(String identifier) {
        this.identifier = identifier;
    }

    protected IdentifiedConfig(Parcel in) {
        identifier = in.readString();
    }

    /**
     * Returns the concrete config type that this item represents.
     */
    public abstract Class<? extends IdentifiedConfig> getModelClass();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IdentifiedConfig that = (IdentifiedConfig) o;

        // Two items with null identifiers and the same class are equal.
        return identifier != null ? identifier.equals(that.identifier) : that.identifier == null;

    }

    @Override
    public int hashCode() {
        return identifier != null ? identifier.hashCode() : 0;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
    }
}
