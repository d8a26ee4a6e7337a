package ly.img.android.pesdk.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.MemoryFile;
import android.util.SparseArray;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.ui.utils.MemoryInfo;

@SuppressWarnings("unused")
public class BitmapLoader {

    public static final Bitmap EMPTY_BITMAP;
    @Deprecated
    public static final Bitmap EMPTY_BITMAP_ALIAS;

    static {
        // The copy with isMutable false makes the shared 1×1 placeholder immutable, so no caller
        // can draw into it. The alias refers to the same object.
        EMPTY_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, false);
        EMPTY_BITMAP_ALIAS = EMPTY_BITMAP;
    }

    /**
     * Keyed by resource id. Each file must hold at most outWidth*outHeight*4 bytes of raw
     * ARGB_8888 pixels for that resource.
     */
    public static SparseArray<MemoryFile> memoryFiles = new SparseArray<>();

    /**
     * Returns the rotation orientation angle of the given {@link InputStream} read with {@link ExifHelper}
     *
     * @param imageInputStream The {@link InputStream} of the image, for which the rotation angle should be computed.
     * @return The rotation angle of the {@link InputStream}.
     * @see ExifHelper#readOrientationFromStream(InputStream)
     */
    public static int readRotation(InputStream imageInputStream) {
        return ExifHelper.readOrientationFromStream(imageInputStream);
    }

    /**
     * Returns the rotation orientation angle of the given image file read with {@link ExifHelper}
     *
     * @param filePath The path to the image, for which the rotation angle should be computed.
     * @return The rotation angle of the specified image.
     * @see ExifHelper#readOrientationFromPath(String)
     */
    public static int readRotation(String filePath) {
        return ExifHelper.readOrientationFromPath(filePath);
    }

    private static long availableMemory() {
        return MemoryInfo.availableMemory();
    }

    /**
     * Instantiates a {@link Bitmap} of specified size and applies the {@link Drawable}, which represents the resource referenced by {@code resourceId},
     * to the {@link android.graphics.Bitmap.Config#ARGB_8888} {@link Bitmap}.
     *
     * @param res        The {@link Resources} for providing the {@link Drawable}.
     * @param resourceId The unique ID referencing the {@link Resources}, for which the {@link Drawable} should be returned.
     * @param width      The final {@link Bitmap} width in pixel.
     * @param height     The final {@link Bitmap} height in pixel.
     * @return The instantiated {@link Bitmap} with the applied {@link Drawable} of the {@code resourceId}.
     */
    public static Bitmap createBitmapFromDrawable(Resources res, int resourceId, int width, int height) {
        // The drawable is stretched to the full width×height. If it is null, the fully transparent
        // bitmap is returned.
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);
        Drawable drawable = res.getDrawable(resourceId);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return returnBitmap;
    }

    /**
     * Private Method for decoding a sampled version of the image with the given sample size.
     * If not enough memory is available, a garbage collection is requested first.
     *
     * @param filePath The absolute path to the image, which should be loaded into a {@link Bitmap}.
     * @return The sampled {@link Bitmap}.
     */
    private static Bitmap decodeSampled(String filePath, int inSampleSize) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        // Only the bounds are decoded at this point. ensureMemoryForSample may request garbage
        // collection before the full decode.
        ensureMemoryForSample(options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPreferQualityOverSpeed = false;
        options.inDither = false;
        // The result is mutable so callers can draw onto it with a Canvas.
        options.inMutable = true;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Loads the {@link Bitmap} of the specified path, downsampled towards the specified input parameter {@code maxSize}
     * by {@link BitmapFactory#decodeFile(String, BitmapFactory.Options) BitmapFactory#decodeFile(filePath, options)} and adjusted to the rotation angle
     * derived from {@link #readRotation(String)}.
     * Further, if the {@code isSquare} flag was set to {@code true}, the returned {@link Bitmap} is
     * cropped to a square form.
     *
     * @param filePath  The absolute path to the image, which should be loaded into a {@link Bitmap}.
     * @param maxSize   The side length the loaded {@link Bitmap} is downsampled towards.
     * @param isSquare  If true the bitmap is cropped to a square.
     */
    public static Bitmap loadBitmap(String filePath, int maxSize, boolean isSquare) {
        return loadBitmap(filePath, maxSize, isSquare, true);
    }

    /**
     * Loads the {@link Bitmap} of the specified path, downsampled towards the specified input parameter {@code maxSize}
     * by {@link BitmapFactory#decodeFile(String, BitmapFactory.Options) BitmapFactory#decodeFile(filePath, options)}.
     * Further, if the {@code isSquare} flag was set to {@code true}, the returned {@link Bitmap} is
     * cropped to a square form.
     *
     * @param filePath  The absolute path to the image, which should be loaded into a {@link Bitmap}.
     * @param maxSize   The side length the loaded {@link Bitmap} is downsampled towards.
     * @param isSquare  If true the bitmap is cropped to a square.
     * @param isRotated If true the bitmap is rotated by the value specified in the Exif data
     */
    public static Bitmap loadBitmap(String filePath, int maxSize, boolean isSquare, boolean isRotated) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Example: for 4000×3000 and maxSize 1000, imgSize is 4000 and the sample is 4, giving
        // 1000×750. With maxSize 1500, integer division gives 2, so the result is 2000×1500, which
        // is larger than maxSize.
        int imgSize = Math.max(options.outWidth, options.outHeight);
        // A maxSize of 0 or less disables downsampling.
        if (imgSize > maxSize && maxSize > 0) {
            options.inSampleSize = imgSize / maxSize;
        } else {
            options.inSampleSize = 1;
        }
        bitmap = decodeSampled(filePath, options.inSampleSize);
        // null means the file could not be decoded.
        if (bitmap == null) {
            return null;
        }

        if (isRotated) {
            // Rotating by 90 or 270 produces a new bitmap with width and height swapped.
            int rotation = readRotation(filePath);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        }

        if (isSquare) {
            if (bitmap.getWidth() != bitmap.getHeight()) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    // Center crop, for example 1000×750 becomes 750×750 starting at x = (1000 −
                    // 750) / 2 = 125.
                    bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, bitmap.getHeight(), bitmap.getHeight());
                } else if (bitmap.getWidth() < bitmap.getHeight()) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap.getWidth(), bitmap.getWidth());
                }
            }
        }
        return bitmap;
    }

    /**
     * Requests a garbage collection if less than 1.5 times the memory needed for the sampled image is available,
     * then increases the sample size until twice the needed memory is available.
     *
     * @param options the {@link android.graphics.BitmapFactory.Options} to check the memory for.
     */
    private static void ensureMemoryForSample(BitmapFactory.Options options) {
        // Fresh Options carry a sample size of 0, which would divide by zero below.
        if (options.inSampleSize < 1) {
            options.inSampleSize = 1;
        }
        // The estimate is w*h*4/(s*s) bytes. For 4000×3000 with s = 1 that is 48,000,000, so GC
        // runs below 72,000,000 available.
        if (availableMemory() < (options.outWidth * options.outHeight * 4) / (options.inSampleSize * options.inSampleSize) * 1.5f) {
            System.gc();
            System.gc();
        }
        // With 30,000,000 available, s = 1 needs 96,000,000 and s = 2 needs 24,000,000, so s stops
        // at 2. The estimate falls with s², so the loop ends at the latest when it reaches 0.
        while (availableMemory() < (options.outWidth * options.outHeight * 4) / (options.inSampleSize * options.inSampleSize) * 2f) {
            options.inSampleSize++;
        }
    }

    /**
     * Checks {@code whether} the file referenced by {@code resourceId} is an {@code .xml} file.
     *
     * @param resourceId The unique ID of the resource to check the file extension for
     * @return True, if the file of {@code resourceId} is an {@code .xml} file. False otherwise.
     */
    @SuppressWarnings("unused")
    public static boolean isXmlResource(int resourceId) {
        return hasExtension(resourceId, "xml");
    }

    /**
     * Checks whether the file referenced by {@code resourceId} has an extension equal to one of
     * the strings specified by {@code extension}.
     * <p>The file name is lowercased before comparing.</p>
     * <p>This method returns {@code true} when the file name of {@code resourceId} ends with a
     * {@code '.'} followed by a string <em>s</em> from {@code extension}.</p>
     *
     * @param resourceId The unique ID of the resource to check the file extension for
     * @param extension  Variable amount of file extensions to be checked.
     * @return True, if the file of {@code resourceId} has one of string of the {@code extension}
     * array as an extension, false if not.
     * @see java.lang.String#endsWith(String)
     */
    public static boolean hasExtension(int resourceId, String... extension) {
        try {
            final Resources res = PesdkApi.getResources();
            TypedValue value = new TypedValue();
            res.getValue(resourceId, value, true);
            // Only the resource's path is lowercased, so the suffixes passed in must be lowercase
            // to match.
            String check = value.string.toString().toLowerCase();
            for (String suffix : extension) {
                if (check.endsWith("." + suffix)) {
                    return true;
                }
            }
        } catch (Resources.NotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Returns the dimension of the image in an array.
     * As this method only sets inJustDecodeBounds in {@link BitmapFactory}, it decodes only the bounds of the image,
     * which results in much less memory overhead.
     *
     * @param res      The resources to get the bitmap from
     * @param resourceId The resources ID to get the bitmap from
     * @return The width and height of the bitmap as a two-element array
     */
    @SuppressWarnings("unused")
    public static int[] getImageSize(Resources res, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If decoding fails, BitmapFactory leaves both values at -1.
        BitmapFactory.decodeResource(res, resourceId, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Loads a {@link android.graphics.Bitmap.Config#ARGB_8888 } configured {@link Bitmap}
     * from the {@link MemoryFile} registered for {@code resourceId}, or else from the resources.
     *
     * @param res        The {@link Resources} to decode the bitmap from
     * @param resourceId resource id of the bitmap
     * @return The loaded {@link Bitmap}
     */
    public static Bitmap loadBitmapFromResource(Resources res, int resourceId) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        // The bounds pass sizes both the memory check and the raw pixel buffer below.
        BitmapFactory.decodeResource(res, resourceId, options);

        ensureMemoryForSample(options);

        options.inJustDecodeBounds = false;

        // A registered MemoryFile bypasses decoding, and its bytes are copied verbatim as pixels.
        MemoryFile file = memoryFiles.get(resourceId);
        if (file != null) {
            Stopwatch status = new Stopwatch();
            status.start("Load from Memory");
            try {
                bitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);

                InputStream is = file.getInputStream();
                byte[] bytes = new byte[4096];
                ByteBuffer buffer = ByteBuffer.allocate(options.outWidth * options.outHeight * 4);

                int read;
                while ((read = is.read(bytes)) != -1) {
                    buffer.put(bytes, 0, read);
                }
                ((Buffer) buffer).rewind();
                bitmap.copyPixelsFromBuffer(buffer);
                return bitmap;

            } catch (IOException e) {
                // Fall back to decoding the resource.
            } finally {
                // The timing is logged whether the memory path succeeds or falls back.
                status.logElapsed();
            }
        }
        return BitmapFactory.decodeResource(res, resourceId, options);
    }

    /**
     * Returns the dimension of the image in an array.
     * As this method only sets inJustDecodeBounds in {@link BitmapFactory},
     * it decodes only the bounds of the image, which results in much less memory overhead.
     *
     * @param inputStream The stream to get the bitmap from
     * @return The width and height of the bitmap as a two-element array
     */
    @SuppressWarnings("unused")
    public static int[] getImageSize(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        return new int[]{options.outWidth, options.outHeight};
    }

}
