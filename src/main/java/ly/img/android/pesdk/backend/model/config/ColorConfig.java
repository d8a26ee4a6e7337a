/*
 * Wraps one packed color int as a parcelable config item. Its identifier is built from the color's
 * channels, so two items made from the same color get the same identifier. Equality and hashing
 * combine the inherited identifier check with the raw color. The parcel layout appends the color
 * int after the identifier that the base class writes.
 */
package ly.img.android.pesdk.backend.model.config;

import android.graphics.Color;
import android.os.Parcel;

/**
 * Generic color configuration item
 */
public class ColorConfig extends IdentifiedConfig {

    public static final Creator<ColorConfig> CREATOR = new Creator<ColorConfig>() {
        @Override
        public ColorConfig createFromParcel(Parcel in) {
            return new ColorConfig(in);
        }

        @Override
        public ColorConfig[] newArray(int size) {
            return new ColorConfig[size];
        }
    };
    private final int color;

    public ColorConfig(int color) {
        // The identifier lists channels in red, green, blue, alpha order. For example, 0x80FF0000
        // gives color_rgba_255_0_0_128.
        super("color_rgba_" +
                Color.red(color) + "_" + Color.green(color) + "_" + Color.blue(color) + "_" + Color.alpha(color));
        this.color = color;
    }

    protected ColorConfig(Parcel in) {
        super(in);
        // Reads must follow writeToParcel's order: the base identifier first, then the color int.
        color = in.readInt();
    }

    public int getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final Class<? extends IdentifiedConfig> getModelClass() {
        return ColorConfig.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        ColorConfig that = (ColorConfig) o;

        return color == that.color;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Because the hash folds in the identifier hash, it stays consistent with equals, which
        // checks both the identifier and the color.
        result = 31 * result + color;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(color);
    }
}
