/*
 * Each source holds either a resource id or a uri, and every image query runs through getDecoder.
 * On first use, getDecoder reads up to 12 header bytes to find the format, asks that format for a
 * decoder and caches it. The bitmap, size, vector and stateful queries all pass through to the
 * cached decoder. Equality, hashing and parcelling carry only the id and the uri, so a rebuilt or
 * equal source finds its own decoder again.
 */
package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.constant.DrawableState;
import ly.img.android.pesdk.backend.model.constant.ImageFileType;
import ly.img.android.pesdk.util.BitmapLoader;

/**
 * An image from a resource id or a uri. The decoder that its format needs is chosen on first use,
 * so a source can be made before the runtime has a context; a source that can't be read gets the
 * NullDecoder (no bitmap, size zero).
 */
public class ImageSource implements Parcelable {

    /**
     * 0 means no resource; create(Uri) stores 0 here, and hasResourceId tests for it.
     */
    private final int resourceId;
    private final Uri uri;
    /**
     * Set once, inside getDecoder's lock, and never cleared, so later changes to the content
     * behind the uri are not seen.
     */
    private Decoder decoder;

    private ImageSource(int resourceId, Uri uri) {
        this.resourceId = resourceId;
        this.uri = uri;
    }

    public static ImageSource create(int resourceId) {
        return new ImageSource(resourceId, null);
    }

    public static ImageSource create(Uri uri) {
        return new ImageSource(0, uri);
    }

    /**
     * The format that the first bytes of the stream show, UNSUPPORTED if none.
     */
    public static ImageFileFormat readFormat(InputStream inputStream) throws IOException {
        // A read may return fewer bytes than asked for, so the loop keeps reading until 12 bytes
        // arrive or the stream ends. A 5-byte stream gives a 5-byte header.
        byte[] buffer = new byte[12];
        int length = 0;
        int read;
        while (length < buffer.length && (read = inputStream.read(buffer, length, buffer.length - length)) != -1) {
            length += read;
        }
        // The header is trimmed to the bytes actually read, so detect never sees unfilled zeros.
        byte[] header = new byte[length];
        System.arraycopy(buffer, 0, header, 0, length);
        ImageFileType type = ImageFileType.detect(header);
        if (type == null) {
            return ImageFileFormat.UNSUPPORTED;
        }
        switch (type) {
            case BMP:
                return ImageFileFormat.BMP;
            case PNG:
                return ImageFileFormat.PNG;
            case GIF87a:
            case GIF89a:
                return ImageFileFormat.GIF;
            case TIFF_BIG_ENDIAN:
            case TIFF_LITTLE_ENDIAN:
                return ImageFileFormat.TIFF;
            case WEBP:
                return ImageFileFormat.WEBP;
            case XML:
                return ImageFileFormat.XML_DRAWABLE;
            // Any detected type not listed above is treated as JPEG.
            default:
                return ImageFileFormat.JPEG;
        }
    }

    /**
     * The uri takes precedence over the resource id. An XML resource is recognised from its id
     * without opening a stream. Errors while opening or reading give UNSUPPORTED, and the stream
     * is closed in every case, with close errors ignored.
     */
    private ImageFileFormat readFormat() {
        InputStream inputStream = null;
        try {
            if (uri != null) {
                inputStream = Decoder.getInputStream(uri);
            } else if (BitmapLoader.isXmlResource(resourceId)) {
                return ImageFileFormat.XML_DRAWABLE;
            } else {
                inputStream = PesdkApi.getResources().openRawResource(resourceId);
            }
            return readFormat(inputStream);
        } catch (IOException | Resources.NotFoundException e) {
            return ImageFileFormat.UNSUPPORTED;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls do not both read the header and build two
     * decoders. The first call does stream I/O.
     */
    private synchronized Decoder getDecoder() {
        if (decoder == null) {
            ImageFileFormat format = readFormat();
            decoder = uri != null ? format.getDecoder(uri) : format.getDecoder(resourceId);
        }
        return decoder;
    }

    public Bitmap getBitmap() {
        return getBitmap(DrawableState.EMPTY_STATE_SET);
    }

    /**
     * The whole image at its own size.
     */
    public Bitmap getBitmap(DrawableState drawableState) {
        // The size is asked for first, so the decoder is asked for exactly the image's own width
        // and height, with fitWanted true.
        ImageSize size = getSize();
        return getDecoder().getBitmap(size.width, size.height, true, drawableState);
    }

    public Bitmap getBitmap(int maxWidth, int maxHeight, boolean fitWanted) {
        return getBitmap(maxWidth, maxHeight, fitWanted, DrawableState.EMPTY_STATE_SET);
    }

    /**
     * A null state array falls back to the empty state set.
     */
    public Bitmap getBitmap(int maxWidth, int maxHeight, boolean fitWanted, int[] drawableState) {
        return getBitmap(maxWidth, maxHeight, fitWanted,
            drawableState != null ? DrawableState.findBestMatch(drawableState) : DrawableState.EMPTY_STATE_SET);
    }

    public Bitmap getBitmap(int maxWidth, int maxHeight, boolean fitWanted, DrawableState drawableState) {
        return getDecoder().getBitmap(maxWidth, maxHeight, fitWanted, drawableState);
    }

    /**
     * The part visibleRect of the image laid out over imageRect.
     */
    public Bitmap getBitmap(Rect imageRect, RectF visibleRect) {
        // The decoder takes (desired, boundary). Here imageRect is the boundary, converted from
        // int.
        return getDecoder().getBitmap(visibleRect, new RectF(imageRect));
    }

    public Bitmap getBitmap(RectF imageRect, Rect visibleRect) {
        // In this overload the visibleRect is the int one, so it is the one converted.
        return getDecoder().getBitmap(new RectF(visibleRect), imageRect);
    }

    public ImageSize getSize() {
        return getDecoder().getSize();
    }

    public boolean isVector() {
        return getDecoder().isVector();
    }

    public boolean isStateful() {
        return getDecoder().isStateful();
    }

    /**
     * A pixel image that looks the same in every drawable state.
     */
    public boolean isStaticImage() {
        // This creates the decoder if none exists yet.
        return !isVector() && !isStateful();
    }

    public boolean hasResourceId() {
        return resourceId != 0;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageSource other = (ImageSource) o;
        // Uris are equal, or both are null. The cached decoder plays no part.
        return resourceId == other.resourceId && (uri != null ? uri.equals(other.uri) : other.uri == null);
    }

    @Override
    public int hashCode() {
        return 31 * resourceId + (uri != null ? uri.hashCode() : 0);
    }

    protected ImageSource(Parcel in) {
        // Reads the int and then the uri, the same order in which writeToParcel writes them.
        this(in.readInt(), (Uri) in.readParcelable(Uri.class.getClassLoader()));
    }

    public static final Creator<ImageSource> CREATOR = new Creator<ImageSource>() {
        @Override
        public ImageSource createFromParcel(Parcel in) {
            return new ImageSource(in);
        }

        @Override
        public ImageSource[] newArray(int size) {
            return new ImageSource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resourceId);
        dest.writeParcelable(uri, flags);
    }

    public static class UnsupportedSourceException extends RuntimeException {
    }
}
