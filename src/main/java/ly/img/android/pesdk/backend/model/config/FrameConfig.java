/*
 * Describes a frame choice: a backend frame description, an image source, or neither, as in the
 * NONE item. It lazily derives the frame's pixel bounds from the source's image size. From those
 * bounds it derives an aspect ratio, which is used to decide whether a given crop ratio fits the
 * frame. The key drives hashing and, together with the sources, scale and frame, drives equality.
 * All state, cached bounds included, is written to and read from a Parcel in one fixed order.
 */
package ly.img.android.pesdk.backend.model.config;

import android.graphics.Rect;
import android.os.Parcel;

import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.util.NullableDecimal;

/**
 * Generic frame configuration item
 */
public class FrameConfig extends IdentifiedConfig {

    /**
     * This item has no source and no frame, so isNone is true for it.
     */
    public static final FrameConfig NONE = new FrameConfig("imgly_frame_none", null, 1f);

    public static final Creator<FrameConfig> CREATOR = new Creator<FrameConfig>() {
        @Override
        public FrameConfig createFromParcel(Parcel in) {
            return new FrameConfig(in);
        }

        @Override
        public FrameConfig[] newArray(int size) {
            return new FrameConfig[size];
        }
    };
    private final boolean rotated;
    private final ImageSource source;
    private final ImageSource previewSource;
    private final CropRatioConfig cropRatio;
    /**
     * Both public constructors set this to Integer.MIN_VALUE, so every item they build hashes to
     * that same value.
     */
    private final int key;
    private final float scale;
    private final boolean flipped;

    /**
     * This field is fully qualified because the backend frame type shares this class's simple
     * name.
     */
    private ly.img.android.pesdk.backend.frame.FrameConfig frame = null;
    private Rect bounds = null;
    /**
     * Holds the Rect produced by computeBounds. It is parcelled, so a restored item keeps it
     * instead of recomputing it.
     */
    private Rect cachedBounds = null;

    /**
     * Reads must match writeToParcel's order: rotated, source, preview, crop ratio, bounds, key,
     * frame, scale, flipped int, cached bounds.
     */
    protected FrameConfig(Parcel in) {
        super(in);
        rotated = in.readByte() != 0;
        source = in.readParcelable(ImageSource.class.getClassLoader());
        previewSource = in.readParcelable(ImageSource.class.getClassLoader());
        cropRatio = in.readParcelable(CropRatioConfig.class.getClassLoader());
        bounds = in.readParcelable(Rect.class.getClassLoader());
        key = in.readInt();
        frame = in.readParcelable(ly.img.android.pesdk.backend.frame.FrameConfig.class.getClassLoader());
        scale = in.readFloat();
        flipped = in.readInt() != 0;
        cachedBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public FrameConfig(String identifier, ly.img.android.pesdk.backend.frame.FrameConfig frame, float scale) {
        this(identifier, frame, scale, false);
    }

    public FrameConfig(String identifier, ly.img.android.pesdk.backend.frame.FrameConfig frame, float scale, boolean flipped) {
        this(identifier, frame, scale, flipped, Integer.MIN_VALUE);
    }

    /**
     * Source, preview, bounds and crop ratio are always null for items built here; only parcelled
     * items can carry them.
     */
    private FrameConfig(String identifier, ly.img.android.pesdk.backend.frame.FrameConfig frame, float scale, boolean flipped, int key) {
        super(identifier);
        this.source = null;
        this.previewSource = null;
        this.bounds = null;
        this.cropRatio = null;
        this.frame = frame;
        this.flipped = flipped;
        this.scale = scale;
        this.rotated = false;
        this.key = key;
    }

    public ImageSource getSource() {
        return source;
    }

    public boolean matchesCropRatio(CropRatioConfig cropRatio) {
        // The same reference matches, including both being null. Otherwise the given ratio is
        // compared by value with getEffectiveRatio, which is null whenever hasFrameSource is true.
        return this.cropRatio == cropRatio || (cropRatio != null &&
                NullableDecimal.of(cropRatio.getRatio()).equalsValue(getEffectiveRatio()));

    }

    public ImageSource getPreviewSource() {
        return previewSource;
    }

    public boolean isRotated() {
        return rotated;
    }

    public boolean isNone() {
        return source == null && frame == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final Class<? extends IdentifiedConfig> getModelClass() {
        return FrameConfig.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FrameConfig that = (FrameConfig) o;

        return key == that.key &&
                ((source != null && source.equals(that.source)) || (source == null && that.source == null)) &&
                ((previewSource != null && previewSource.equals(that.previewSource)) || (previewSource == null && that.previewSource == null)) &&
                scale == that.scale && (frame != null && (frame.equals(that.frame)) || (frame == null && that.frame == null));
    }

    /**
     * This is filled on the first call. Afterwards bounds and cachedBounds hold the same Rect
     * instance.
     */
    public Rect getBounds() {
        if (bounds == null) {
            bounds = computeBounds();
        }
        return bounds;
    }

    public ly.img.android.pesdk.backend.frame.FrameConfig getFrame() {
        return frame;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public int hashCode() {
        return key;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * This is true for every item the public constructors build: their source is null, so either
     * frame is set or isNone holds.
     */
    public boolean hasFrameSource() {
        return frame != null || isNone();
    }

    public BigDecimal getAspectRatio() {
        Rect rect = getBounds();
        // Returns width over height to 7 significant digits. A zero height, including
        // ImageSize.ZERO when there is no source, makes divide throw ArithmeticException.
        return new BigDecimal(rect.width())
                .divide(new BigDecimal(rect.height()), MathContext.DECIMAL32);
    }

    public Rect computeBounds() {
        if (cachedBounds == null) {
            // Without a source, the rectangle is 0 by 0.
            ImageSize size = source != null ? source.getSize() : ImageSize.ZERO;
            cachedBounds = RectPool.obtain(0, 0,
                    size.width, size.height);
        }
        return cachedBounds;
    }

    public boolean isFreeRatio() {
        return cropRatio == null || cropRatio.isFree();
    }

    public BigDecimal getEffectiveRatio() {
        // Returns null when hasFrameSource is true. Otherwise a non-free crop ratio wins, and
        // without one the source aspect ratio is used. For example, a parcelled item with a 3 by 2
        // source, no frame and a free crop ratio gives 1.5.
        return hasFrameSource() ? null : cropRatio != null && !cropRatio.isFree() ? cropRatio.getRatio() : getAspectRatio();
    }

    public int getKey() {
        return key;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (rotated ? 1 : 0));
        dest.writeParcelable(source, flags);
        dest.writeParcelable(previewSource, flags);
        dest.writeParcelable(cropRatio, flags);
        dest.writeParcelable(bounds, flags);
        dest.writeInt(key);
        dest.writeParcelable(frame, flags);
        dest.writeFloat(scale);
        // flipped is stored as an int while rotated is stored as a byte; the Parcel constructor
        // reads each with the matching width.
        dest.writeInt(flipped ? 1 : 0);
        dest.writeParcelable(cachedBounds, flags);
    }
}
