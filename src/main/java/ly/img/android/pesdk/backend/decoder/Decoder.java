/*
 * Base for image decoders that read from an Android resource id or a Uri, plus static helpers that
 * open input streams for a Uri. Subclasses do the decoding. This class turns a resource id into an
 * android.resource Uri on demand and keeps the decoded size after the first lookup. When
 * ENABLE_HARD_CACHE is on, getInputStream copies the source once into an MD5-named .tmp file under
 * the app cache directory and reads that file on later calls. Otherwise, or when the cache file
 * cannot be opened, streams come from the network for http, https and ftp, or from the
 * ContentResolver.
 */
package ly.img.android.pesdk.backend.decoder;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.constant.DrawableState;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.util.BitmapLoader;

public abstract class Decoder {

    /**
     * Read when a Uri decoder is constructed and on every static getInputStream call. Changing it
     * affects only Uri decoders created afterwards, while static calls switch at once.
     */
    public static boolean ENABLE_HARD_CACHE = false;

    /**
     * Created during class initialisation, which calls PesdkApi.getContext(), so a context must be
     * available before Decoder is first loaded.
     */
    private static CacheFileHandler cacheFileHandler = new CacheFileHandler();
    protected final SOURCE sourceType;
    protected int resourceId = 0;
    private Uri uri = null;
    private ImageSize imageSize = null;
    private Resources resources;
    private boolean useCache;

    public Decoder(Resources resources, int resourceId) {
        // An id of 0 marks a decoder with no source. Resource and sourceless decoders keep
        // useCache false and never read through the file cache.
        sourceType = resourceId == 0 ? SOURCE.NONE : SOURCE.RESOURCE;
        this.resourceId = resourceId;
        this.resources = resources;
        this.useCache = false;
    }

    public Decoder(Resources resources, Uri uri) {
        this.uri = uri;
        this.resources = resources;
        this.sourceType = SOURCE.URI;
        // The cache flag is captured here, so getInputStream() on this instance follows the value
        // ENABLE_HARD_CACHE had at construction.
        this.useCache = ENABLE_HARD_CACHE;
    }

    /**
     * Synchronized on the class, so only one thread copies into a cache file at a time. Nothing
     * happens when get returns null because no digest is available.
     */
    public static synchronized void createCache(Uri uri) {
        final File tmpCacheFile = cacheFileHandler.get(uri.toString());

        if (tmpCacheFile != null) {
            InputStream inputStream = null;
            OutputStream output = null;
            try {
                // The file is set unreadable before the copy and readable again only after a
                // complete copy. getInputStream keeps waiting while the file exists but cannot be
                // read.
                tmpCacheFile.setReadable(false);
                inputStream = getUncachedInputStream(uri);
                output = new BufferedOutputStream(new FileOutputStream(tmpCacheFile));
                // Copies in 16384-byte chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[16384];
                int count;
                while ((count = inputStream.read(data, 0, data.length)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                inputStream.close();
                tmpCacheFile.setReadable(true);
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(output);
                closeQuietly(inputStream);
                tmpCacheFile.delete();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns the bitmap unchanged when either argument is null or the scaled crop already covers
     * the whole bitmap. Otherwise the crop is clamped to the bitmap bounds. For example, a 100x100
     * bitmap with a scaled crop of (-10, 0, 120, 80) gives the 100x80 region from (0, 0). A crop
     * with left 150 and right 200 clamps to right 100, a width of -50, and yields
     * BitmapLoader.EMPTY_BITMAP.
     */
    protected static Bitmap fallbackCrop(Bitmap bitmap, RectF sourceCrop, int resolutionFactor) {
        if (sourceCrop != null && bitmap != null) {
            // The pooled MultiRect is scaled down by resolutionFactor and converted to an integer
            // Rect. It is recycled right away because only the Rect is used afterwards.
            MultiRect reloadCrop = MultiRect.obtainFrom(sourceCrop);
            Rect crop = reloadCrop.scaleDown(resolutionFactor).toRect();
            reloadCrop.recycle2();

            if (crop.left != 0 ||
                    crop.top != 0 ||
                    crop.width() != bitmap.getWidth() ||
                    crop.height() != bitmap.getHeight()) {

                int maxWidth = bitmap.getWidth();
                int maxHeight = bitmap.getHeight();

                if (crop.right > maxWidth)
                    crop.right = maxWidth;
                if (crop.bottom > maxHeight)
                    crop.bottom = maxHeight;

                if (crop.left < 0)
                    crop.left = 0;
                if (crop.top < 0)
                    crop.top = 0;


                int positionX = crop.left;
                int positionY = crop.top;
                int outWidth = crop.width();
                int outHeight = crop.height();

                if (outWidth > 0 && outHeight > 0) {
                    bitmap = Bitmap.createBitmap(bitmap, positionX, positionY, outWidth, outHeight);
                } else {
                    bitmap = BitmapLoader.EMPTY_BITMAP;
                }
            }
            // The Rect is handed back to RectPool here, so it must not be touched after this line.
            RectPool.release(crop);
        }
        return bitmap;
    }

    private static ContentResolver getContentResolver() {
        return PesdkApi.getContext().getContentResolver();
    }

    /**
     * With the cache off, this returns the uncached stream, which throws for a null Uri. With it
     * on, a null Uri throws and a missing cache file is created first. If the cache file cannot be
     * opened, the uncached source is used instead.
     */
    public static InputStream getInputStream(Uri uri) throws FileNotFoundException {
        InputStream inputStream;
        if (!ENABLE_HARD_CACHE) {
            inputStream = getUncachedInputStream(uri);
        } else if (uri == null) {
            throw new FileNotFoundException();
        } else {
            File tmpFile = cacheFileHandler.get(uri.toString());

            if (tmpFile != null) {
                try {

                    // createCache deletes the file when it fails. The wait loop then ends,
                    // FileInputStream throws, and control reaches the uncached fallback below.
                    if (!tmpFile.exists())
                        createCache(uri);

                    // Wait until the cache file is completely written
                    while (tmpFile.exists() && !tmpFile.canRead()) {
                        try {
                            // Polls every millisecond. An interrupt is only logged, so the wait
                            // goes on until the file is readable or gone.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return new FileInputStream(tmpFile);
                } catch (FileNotFoundException e1) {
                    return getUncachedInputStream(uri);
                }
            } else {
                // Without a digest the cache file cannot be named, so the source is read directly.
                try {
                    return getUncachedInputStream(uri);
                } catch (FileNotFoundException e1) {
                    try {
                        throw new FileNotFoundException();
                    } catch (FileNotFoundException e2) {
                        return getUncachedInputStream(uri);
                    }
                }
            }
        }
        return inputStream;
    }

    /**
     * http, https and ftp are opened through java.net.URL. If that fails, the error is logged and
     * the same Uri goes to the ContentResolver, as every other scheme does. A null Uri or one
     * without a scheme throws FileNotFoundException.
     */
    protected static InputStream getUncachedInputStream(Uri uri) throws FileNotFoundException {
        if (uri != null && uri.getScheme() != null) {
            if (uri.getScheme().equals("http") ||
                uri.getScheme().equals("https") ||
                uri.getScheme().equals("ftp")) {
                try {
                    URI url = new URI(uri.toString());
                    return url.toURL().openStream();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return getContentResolver().openInputStream(uri);
        } else {
            throw new FileNotFoundException();
        }
    }

    public static Uri resourceToUri(Resources resources, int id) {
        return Uri.parse("android.resource://"
                + resources.getResourcePackageName(id) + '/'
                + resources.getResourceTypeName(id) + '/'
                + resources.getResourceEntryName(id));

    }

    public boolean isStateful() {
        return false;
    }

    public abstract Bitmap getBitmap(int maxWidth, int maxHeight, boolean fitWanted, DrawableState drawableState);

    public abstract Drawable getDrawable();

    protected abstract ImageSize decodeSize();

    public void recycle() {

    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public abstract Bitmap getBitmap(RectF desiredCrop, RectF boundaryCrop);

    public abstract boolean isVector();

    /**
     * Resource-backed decoders always take the uncached path, because their constructor sets
     * useCache to false.
     */
    public InputStream getInputStream() throws FileNotFoundException {
        return useCache ? getInputStream(getUri()) : getUncachedInputStream(getUri());
    }

    protected Resources getResources() {
        return resources;
    }

    /**
     * The size is stored after the first non-null result. A null result is not stored, so
     * decodeSize runs again on the next call.
     */
    public final ImageSize getSize() {
        if (imageSize == null)
            imageSize = decodeSize();
        return imageSize;
    }

    /**
     * Uri decoders return the Uri they were built with. Resource decoders build one from
     * resourceId on the first call and keep it.
     */
    public Uri getUri() {
        if (uri == null)
            uri = resourceToUri(getResources(), resourceId);
        return uri;
    }

    public enum SOURCE {RESOURCE, URI, NONE}

    /**
     * Maps a key to a file in an image_source_cache folder. It prefers the external cache
     * directory and uses the internal one when the external directory is null or missing.
     */
    private final static class CacheFileHandler {
        private File cacheDir = PesdkApi.getContext().getExternalCacheDir();
        private MessageDigest messageDigest;

        private CacheFileHandler() {
            if (cacheDir == null || !cacheDir.exists())
                cacheDir = PesdkApi.getContext().getCacheDir();

            try {
                // If MD5 is unavailable, messageDigest stays null and get returns null, which
                // disables file caching for every Uri.
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        /**
         * Synchronized because the shared MessageDigest holds state between update and digest, and
         * digest() resets it for the next key. The hex name drops leading zeros, so a digest
         * starting with a zero byte gives fewer than 32 characters, but distinct digests still
         * give distinct names.
         */
        public synchronized File get(String key) {
            File file = null;
            if (messageDigest != null) {
                // getBytes encodes the key with the platform default charset.
                messageDigest.update(key.getBytes());
                String hashString = new BigInteger(1, messageDigest.digest()).toString(16);

                file = new File(getCacheDir(), hashString + ".tmp");
            }
            return file;
        }

        /**
         * Creates the folder again on any call where it has been removed, so a cleared cache
         * directory is rebuilt when next needed.
         */
        public File getCacheDir() {
            File cachePath = new File(cacheDir, "image_source_cache");
            if (!cachePath.exists())
                cachePath.mkdirs();

            return cachePath;
        }
    }
}
