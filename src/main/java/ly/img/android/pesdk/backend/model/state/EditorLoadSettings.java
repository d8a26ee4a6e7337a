/*
 * Holds the source image URI with its decoded size, EXIF rotation and file format, plus a square
 * thumbnail shared by all instances. setSourceUri stores the URI and dispatches SOURCE_IMAGE;
 * loadSourceInfoIfNeeded then runs loadSourceInfo on a serial background task once the show state
 * is ready, and dispatches SOURCE_IMAGE_INFO when it ends. loadSourceInfo reads only the image
 * bounds, then rotation and format, from one buffered stream that it rewinds between reads. If no
 * bounds can be read, the image is flagged broken and a 1200×1200 placeholder size is used. Only
 * the URI and keep-source flag go into a Parcel; the rest is read again from the source.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import ly.img.android.PesdkApi;
import ly.img.android.R;
import ly.img.android.pesdk.backend.decoder.Decoder;
import ly.img.android.pesdk.backend.decoder.ImageFileFormat;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.util.BitmapLoader;
import ly.img.android.pesdk.util.TaskManager;

/**
 * Settings of the source image that the editor loads.
 */
public class EditorLoadSettings extends Settings<EditorLoadSettings.LoadChange> {

    public static final Parcelable.Creator<EditorLoadSettings> CREATOR = new Parcelable.Creator<EditorLoadSettings>() {
        @Override
        public EditorLoadSettings createFromParcel(Parcel in) {
            return new EditorLoadSettings(in);
        }

        @Override
        public EditorLoadSettings[] newArray(int size) {
            return new EditorLoadSettings[size];
        }
    };
    public static int thumbnailSize = 64;
    /**
     * Static, so one thumbnail serves every instance; restoring from a Parcel clears it.
     */
    private static Bitmap thumbnail;
    private static ImageSource previewSource = ImageSource.create(R.drawable.imgly_filter_preview_photo);
    @RevertibleField
    private Uri sourceUri = null;
    /**
     * Degrees read from the image; a value that is not a multiple of 180 swaps width and height
     * below.
     */
    private int rotation = 0;
    /**
     * imageWidth/imageHeight are the rotated display size, originalWidth/originalHeight the size
     * as stored in the file.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    private int originalWidth = -1;
    private int originalHeight = -1;
    /**
     * Keeps loadSourceInfoIfNeeded from queueing a second task; loadSourceInfo clears it when
     * done.
     */
    private boolean loading = false;
    private boolean keepSource = true;
    private boolean imageBroken = false;
    private ImageFileFormat imageFormat = ImageFileFormat.JPEG;

    public EditorLoadSettings() {
        super(LoadChange.class);
    }

    protected EditorLoadSettings(Parcel in) {
        super(in);
        // Read order must match writeToParcel: URI first, then the keep-source byte.
        sourceUri = in.readParcelable(Uri.class.getClassLoader());
        keepSource = in.readByte() != 0;
        thumbnail = null;
    }

    public static void createThumbnail(Bitmap finalBitmap) {
        DisplayMetrics display = PesdkApi.getResources().getDisplayMetrics();
        // 64 density-independent pixels, truncated: at density 3 the side is 192 px.
        int thumbSideLength = (int) (64f * display.density);

        float ratio = (float) finalBitmap.getWidth() / finalBitmap.getHeight();

        thumbnail = Bitmap
                .createBitmap(thumbSideLength, thumbSideLength, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(thumbnail);
        MultiRect srcRect = MultiRect.obtain();
        // Center crop the image into the square thumbnail
        if (ratio < 1f) {
            // Portrait example, side 192 and ratio 0.5: sy = 384, so the rect runs from -96 to
            // 288, and the canvas crops 96 px at top and bottom.
            final float sy = thumbSideLength / ratio;
            srcRect.set(0, (thumbSideLength - sy) / 2, thumbSideLength, sy - (sy - thumbSideLength) / 2);
        } else {
            final float sx = thumbSideLength * ratio;
            // Landscape works the same way: the width is scaled up by the ratio and centered, so
            // equal parts fall off left and right.
            srcRect.set((thumbSideLength - sx) / 2, 0, sx - (sx - thumbSideLength) / 2, thumbSideLength);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // A null source rect draws the whole bitmap into srcRect, which serves as the destination
        // here.
        canvas.drawBitmap(finalBitmap, null, srcRect, paint);

        srcRect.recycle2();
    }

    public Bitmap loadThumbnail(ImageSource imageSource) {
        // Decodes lazily from the given source only when no thumbnail exists yet, for example one
        // made by createThumbnail.
        if (thumbnail == null) {
            final int sideLength = Math.round(64f * PesdkApi.getResources().getDisplayMetrics().density);
            thumbnail = imageSource.getBitmap(sideLength, sideLength, false);
        }
        // Falls back to BitmapLoader.EMPTY_BITMAP when decoding produced null.
        Bitmap thumbnail = EditorLoadSettings.thumbnail == null ? BitmapLoader.EMPTY_BITMAP : EditorLoadSettings.thumbnail;

        // Return a mutable copy
        thumbnail = thumbnail.copy(Bitmap.Config.ARGB_8888, true);

        return thumbnail;
    }

    /**
     * Set the image source uri.
     *
     * @param imageSourceUri the image source uri
     * @return this
     */
    public EditorLoadSettings setSourceUri(Uri imageSourceUri) {
        // The single-argument form always keeps the source.
        setSourceUri(imageSourceUri, true);
        return this;
    }

    /**
     * Set the image source uri.
     *
     * @param imageSourceUri the image source uri
     * @param keepSource     whether the source image should be kept
     * @return this
     */
    public EditorLoadSettings setSourceUri(Uri imageSourceUri, boolean keepSource) {
        this.keepSource = keepSource;
        this.sourceUri = imageSourceUri;
        dispatchEvent(LoadChange.SOURCE_IMAGE);
        return this;
    }

    protected void loadSourceInfoIfNeeded(final EditorShowState editorShowState) {
        // Skips when there is no URI, the show state is not ready, or a load is already queued.
        if (sourceUri == null || !editorShowState.isReady() || loading) {
            return;
        }
        loading = true;
        TaskManager.getInstance().enqueue(new TaskManager.SerialTask("ImageSourcePathLoad") {
            @Override
            public void run() {
                loadSourceInfo();
                // Dispatched from the background task, not the main thread.
                dispatchEvent(LoadChange.SOURCE_IMAGE_INFO);
            }
        });
    }

    @Override
    public boolean isRevertible2() {
        return false;
    }

    public boolean isOutsideImage(Rect rect) {
        // A broken image never counts as outside. Otherwise rects under 2 px wide or high, or
        // lying past the unrotated size, are outside: with originalWidth 1200, a rect whose left
        // is 1200 is outside.
        return !isImageBroken() && (
                rect.width() < 2 || rect.height() < 2
                        || rect.right <= 0
                        || rect.bottom <= 0
                        || rect.left >= originalWidth
                        || rect.top >= originalHeight
        );
    }

    public Bitmap getThumbnail() {
        // Uses the bundled preview drawable as source unless a thumbnail already exists.
        return loadThumbnail(previewSource);
    }


    public Uri getSourceUri() {
        return sourceUri;
    }

    public void loadSourceInfo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BufferedInputStream bufis = null;
        try {
            // If opening the stream throws, bufis stays null and the broken-image branch below
            // runs.
            bufis = new BufferedInputStream(Decoder.getInputStream(sourceUri));
            // Marking with the maximum limit lets the stream be rewound for all three reads:
            // bounds, rotation and format.
            bufis.mark(Integer.MAX_VALUE);
            bufis.reset();
            // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are
            // decoded.
            BitmapFactory.decodeStream(bufis, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean swap;
        // One positive dimension is enough to treat the image as readable.
        if (bufis != null && (options.outWidth > 0 || options.outHeight > 0)) {
            try {
                bufis.reset();
                rotation = BitmapLoader.readRotation(bufis);
                bufis.reset();
                imageFormat = ImageSource.readFormat(bufis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // IMAGE_IS_BROKEN fires only on the first failure, since imageBroken is not cleared
            // here.
            if (!imageBroken) {
                imageBroken = true;
                dispatchEvent(LoadChange.IMAGE_IS_BROKEN);
            }
            options.outWidth = 1200;
            options.outHeight = 1200;
            rotation = 0;
        }

        if (bufis != null) {
            try {
                bufis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Example: a 4000×3000 file with rotation 90 gives imageWidth 3000 and imageHeight 4000,
        // while the original size stays 4000×3000; -90 also swaps because -90 % 180 is not 0.
        swap = rotation % 180 != 0;
        originalWidth = options.outWidth;
        originalHeight = options.outHeight;
        imageWidth = swap ? options.outHeight : options.outWidth;
        imageHeight = swap ? options.outWidth : options.outHeight;
        loading = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ImageFileFormat getImageFormat() {
        return imageFormat;
    }

    public int getRotation() {
        return rotation;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public double getAspectRatio() {
        // Falls back to 1 while the size is unknown.
        return (imageWidth > 0 && imageHeight > 0) ? ((float) imageWidth / imageHeight) : 1f;
    }

    public boolean hasImageSize() {
        return imageWidth > 0 && imageHeight > 0;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean isImageBroken() {
        return imageBroken;
    }

    public boolean shouldKeepSource() {
        return keepSource;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order must match the Parcel constructor: URI first, then the keep-source byte.
        dest.writeParcelable(sourceUri, flags);
        dest.writeByte(keepSource ? (byte) 1 : 0);
    }

    public enum LoadChange {
        STATE_REVERTED,
        SOURCE_IMAGE,
        SOURCE_IMAGE_INFO,
        PREVIEW_IMAGE_READY,
        IMAGE_IS_BROKEN,
    }
}
