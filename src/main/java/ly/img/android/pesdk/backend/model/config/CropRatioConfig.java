/*
 * Describes a crop aspect ratio as a width, a height, a precomputed decimal ratio and a fixed
 * flag. A shared FREE instance means no ratio constraint. A null ratio marks the free case: isFree
 * tests for it and getRatio maps it to zero. Items round-trip through a Parcel, with the ratio
 * serialized as a BigDecimal after the base identifier.
 */
package ly.img.android.pesdk.backend.model.config;

import android.os.Parcel;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Generic crop ratio configuration item
 */
public class CropRatioConfig extends IdentifiedConfig {
    /**
     * This is the single free-ratio item: its ratio is null, and its width and height are -1.
     */
    public static final CropRatioConfig FREE = new CropRatioConfig();

    public static final Creator<CropRatioConfig> CREATOR = new Creator<CropRatioConfig>() {
        @Override
        public CropRatioConfig createFromParcel(Parcel in) {
            return new CropRatioConfig(in);
        }

        @Override
        public CropRatioConfig[] newArray(int size) {
            return new CropRatioConfig[size];
        }
    };
    private final BigDecimal ratio;
    private final int width;
    private final int height;
    private final boolean fixed;

    private CropRatioConfig() {
        super("imgly_crop_free");
        ratio = null;
        this.width = -1;
        this.height = -1;
        this.fixed = false;
    }

    protected CropRatioConfig(Parcel in) {
        super(in);
        // Reads must match writeToParcel's order: ratio, width, height, then fixed as a byte.
        ratio = (BigDecimal) in.readSerializable();
        width = in.readInt();
        height = in.readInt();
        fixed = in.readByte() != 0;
    }

    public CropRatioConfig(String identifier, int width, int height, boolean fixed) {
        super(identifier);
        // The ratio is rounded to 7 significant digits by DECIMAL32; for example, 16 by 9 gives
        // 1.777778. A height of 0 makes divide throw ArithmeticException.
        this.ratio = new BigDecimal(width).divide(new BigDecimal(height), MathContext.DECIMAL32);
        this.width = width;
        this.height = height;
        this.fixed = fixed;
    }

    public boolean isFree() {
        return ratio == null;
    }

    public BigDecimal getRatio() {
        // Callers comparing ratios get zero instead of null for the free item.
        return ratio == null ? BigDecimal.ZERO : ratio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final Class<? extends IdentifiedConfig> getModelClass() {
        return CropRatioConfig.class;
    }

    @Override
    public int hashCode() {
        // The hash covers the ratio and both dimensions, but not the identifier or the fixed flag.
        int result = (ratio != null ? ratio.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(ratio);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (fixed ? 1 : 0));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
