/*
 * Describes a sticker image by its ImageSource and a StickerOptions value. When a source is
 * present, equality and hashing depend on the source alone. Only when both sources are null do the
 * options decide. Parcelling writes the source, then the options ordinal (or -1 for null), after
 * the identifier.
 */
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Generic sticker configuration item
 */
public class StickerConfig extends IdentifiedConfig {
    public static final Creator<StickerConfig> CREATOR = new Creator<StickerConfig>() {
        @Override
        public StickerConfig createFromParcel(Parcel in) {
            return new StickerConfig(in);
        }

        @Override
        public StickerConfig[] newArray(int size) {
            return new StickerConfig[size];
        }
    };
    private final ImageSource source;
    /**
     * Each constructor replaces this default, and the Parcel constructor may set it to null.
     */
    private StickerOptions options = StickerOptions.NO_OPTIONS;

    protected StickerConfig(Parcel in) {
        super(in);
        source = in.readParcelable(ImageSource.class.getClassLoader());
        int tmpOptions = in.readInt();
        // -1 maps back to null; any other value indexes StickerOptions.values().
        options = tmpOptions == -1 ? null : StickerOptions.values()[tmpOptions];
    }

    public StickerConfig(String identifier, int resource, StickerOptions options) {
        super(identifier);
        this.source = ImageSource.create(resource);
        this.options = options;
    }

    public ImageSource getSource() {
        return source;
    }

    public StickerOptions getOptions() {
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final Class<? extends IdentifiedConfig> getModelClass() {
        return StickerConfig.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StickerConfig that = (StickerConfig) o;

        // For example, two items with equal sources but INK_STICKER and TINT_STICKER options are
        // still equal.
        if (source != null) {
            return source.equals(that.source);
        } else if (that.source == null) {
            return options == that.options;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = (source != null ? source.hashCode() : 0);
        // Options add to the hash only when the source is null, matching the cases where equals
        // compares them.
        result = 31 * result + (source == null && options != null ? options.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(source, flags);
        dest.writeInt(options == null ? -1 : options.ordinal());
    }

    /**
     * The ordinals of these constants are what goes into the Parcel, so reordering them changes
     * how stored data reads back.
     */
    public enum StickerOptions {
        NO_OPTIONS,
        INK_STICKER,
        TINT_STICKER,
        ADJUSTMENT_OPTIONS
    }
}
