package ly.img.android.pesdk.backend.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Width, height and bitmap config of an image.
 */
public final class ImageSize implements Parcelable {
    /**
     * Size with zero width and height.
     */
    public static final ImageSize ZERO = new ImageSize(0, 0);
    /**
     * Is used to be a Parcelable
     */
    public static final Creator<ImageSize> CREATOR = new Creator<ImageSize>() {
        @Override
        public ImageSize createFromParcel(Parcel in) {
            return new ImageSize(in);
        }

        @Override
        public ImageSize[] newArray(int size) {
            return new ImageSize[size];
        }
    };
    /**
     * Width of the image
     */
    public final int width;
    /**
     * Height of the image
     */
    public final int height;
    /**
     * Color model a bitmap is made of
     */
    public Bitmap.Config config;

    /**
     * Sizes created without a config default to ARGB_8888.
     */
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
        config = Bitmap.Config.ARGB_8888;
    }

    public ImageSize(int width, int height, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.config = config;
    }

    /**
     * Creates the size from a parcel.
     *
     * @param in that parse in to object.
     */
    protected ImageSize(Parcel in) {
        // Reads width, height, then config; the order must match writeToParcel.
        width = in.readInt();
        height = in.readInt();
        String configName = in.readString();
        config = configName != null ? Bitmap.Config.valueOf(configName) : null;
    }

    /**
     * Index 0 is the width and index 1 the height; extra entries are ignored, and arrays shorter
     * than two throw.
     */
    public ImageSize(int[] size) {
        this.width = size[0];
        this.height = size[1];
        config = Bitmap.Config.ARGB_8888;
    }

    /**
     * Return true one of width or height is zero.
     *
     * @return true one of width or height is zero.
     */
    public boolean isEmpty() {
        // ZERO is 0 by 0, so this is true when either side is 0; e.g. 0 by 500 is empty, while
        // negative sizes are not.
        return width == ZERO.width || height == ZERO.height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageSize imageSize = (ImageSize) o;

        if (width != imageSize.width) {
            return false;
        }
        // Config takes part in equality, so the same dimensions with different configs are
        // unequal.
        return height == imageSize.height && config == imageSize.config;

    }

    @Override
    public int hashCode() {
        int result = width;
        result = 31 * result + height;
        // A null config hashes as 0, which keeps this consistent with equals for two null configs.
        result = 31 * result + (config != null ? config.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ImageSize{" +
                "width=" + width +
                ", height=" + height +
                ", config=" + config +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes width, height, then config, in the order the parcel constructor reads them.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(config != null ? config.name() : null);
    }
}
