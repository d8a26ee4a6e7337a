/*
 * Describes a text font by asset name or by file, and resolves it to an Android Typeface through
 * TypefaceCache. When nothing loads, it falls back to the system default. The shared DEFAULT item
 * overrides getTypeface to return the default face directly. Baseline, scale and the embedded flag
 * travel through parcelling alongside the name and file.
 */
package ly.img.android.pesdk.backend.model.config;

import android.graphics.Typeface;
import android.os.Parcel;
import android.util.Log;

import java.io.File;

import ly.img.android.pesdk.util.TypefaceCache;

/**
 * Generic font configuration item
 */
public class FontConfig extends IdentifiedConfig {
    /**
     * This anonymous subclass returns the system default face without any asset lookup. Its class
     * therefore differs from plain FontConfig in getClass-based equality.
     */
    public static FontConfig DEFAULT = new FontConfig("DEFAULT", "") {
        @Override
        public Typeface getTypeface() {
            return Typeface.DEFAULT;
        }
    };
    public static String fallbackName;
    public static final Creator<FontConfig> CREATOR = new Creator<FontConfig>() {
        @Override
        public FontConfig createFromParcel(Parcel in) {
            return new FontConfig(in);
        }

        @Override
        public FontConfig[] newArray(int size) {
            return new FontConfig[size];
        }
    };
    private final String fontName;
    private final File fontFile;
    private float baseline = 0f;
    private float scale = 1f;
    protected boolean embedded;

    protected FontConfig(Parcel in) {
        super(in);
        fontName = in.readString();
        fontFile = (File) in.readSerializable();
        embedded = in.readByte() != 0;
        baseline = in.readFloat();
        scale = in.readFloat();
    }

    public FontConfig(String identifier, String fontName) {
        super(identifier);
        // Items built here carry only an asset name. The file branch in getTypeface is reached
        // only by parcelled items that hold a file and no name.
        this.fontFile = null;
        this.fontName = fontName;
    }

    public Typeface getTypeface() {
        Typeface typeface = null;
        // The name takes priority over the file. If both are null, typeface stays null and the
        // default is used below.
        if (fontName != null) {
            typeface = TypefaceCache.loadFromAsset(fontName);
        } else if (fontFile != null) {
            typeface = TypefaceCache.loadFromFile(fontFile);
        }

        // Load failures are logged under the PESDK tag instead of thrown, so callers always
        // receive a Typeface.
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
            Log.e("PESDK", "Font loading error");
        }
        return typeface;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final Class<? extends IdentifiedConfig> getModelClass() {
        return FontConfig.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor: name, file, embedded byte, baseline,
        // scale.
        super.writeToParcel(dest, flags);
        dest.writeString(fontName);
        dest.writeSerializable(fontFile);
        dest.writeByte((byte) (embedded ? 1 : 0));
        dest.writeFloat(baseline);
        dest.writeFloat(scale);
    }
}
