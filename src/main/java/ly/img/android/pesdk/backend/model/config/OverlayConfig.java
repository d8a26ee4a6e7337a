/*
 * Describes an image overlay: an image source plus the opacity and blend mode to draw it with. A
 * shared NONE item has no source. Equality and hashing consider only the source, so overlays that
 * differ only in opacity, blend mode or identifier compare equal. Parcelling stores the source,
 * opacity and blend mode ordinal after the identifier.
 */
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.BlendMode;

/**
 * Generic overlay configuration item
 */
public class OverlayConfig extends IdentifiedConfig {
    /**
     * A null source marks "no overlay"; this item has full opacity and normal blending.
     */
    public static final OverlayConfig NONE = new OverlayConfig("imgly_overlay_none", null, BlendMode.NORMAL, 1f);
    public static final Creator<OverlayConfig> CREATOR = new Creator<OverlayConfig>() {
        @Override
        public OverlayConfig createFromParcel(Parcel in) {
            return new OverlayConfig(in);
        }

        @Override
        public OverlayConfig[] newArray(int size) {
            return new OverlayConfig[size];
        }
    };
    private final ImageSource source;
    /**
     * Every constructor overwrites these initial values.
     */
    private float opacity = .5f;
    private BlendMode blendMode = BlendMode.NORMAL;

    protected OverlayConfig(Parcel in) {
        super(in);
        source = in.readParcelable(ImageSource.class.getClassLoader());
        opacity = in.readFloat();
        int tmpMode = in.readInt();
        // -1 encodes a null blend mode; any other value indexes BlendMode.values().
        blendMode = tmpMode == -1 ? null : BlendMode.values()[tmpMode];
    }

    public OverlayConfig(String identifier, int resource, BlendMode mode, float opacity) {
        super(identifier);
        // Wraps an Android resource id as an ImageSource.
        this.source = ImageSource.create(resource);
        this.blendMode = mode;
        this.opacity = opacity;
    }

    public OverlayConfig(String identifier, ImageSource source, BlendMode mode, float opacity) {
        super(identifier);
        this.source = source;
        this.blendMode = mode;
        this.opacity = opacity;
    }

    public ImageSource getSource() {
        return source;
    }

    public float getOpacity() {
        return opacity;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final Class<? extends IdentifiedConfig> getModelClass() {
        return OverlayConfig.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OverlayConfig that = (OverlayConfig) o;

        // A non-null source is compared with the other item's source. Two null sources are equal.
        if (source != null) {
            return source.equals(that.source);
        } else if (that.source != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return source != null ? source.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The opacity and blend mode ordinal follow the source, in the same order the Parcel
        // constructor reads them.
        dest.writeParcelable(source, flags);
        dest.writeFloat(opacity);
        dest.writeInt(blendMode == null ? -1 : blendMode.ordinal());
    }
}
