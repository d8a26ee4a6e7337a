/*
 * Decodes raster images from an Android resource id or a URI stream, reporting their pixel size
 * and producing bitmaps of a visible area at a given sample size. decodeAsBitmap first tries a
 * BitmapRegionDecoder that is built on first use and kept for later calls. If that region decode
 * throws anything other than an IOException, a flag turns region decoding off for this instance.
 * Otherwise, when no bitmap results, the whole image is decoded and handed to the inherited
 * fallbackCrop.
 */
package ly.img.android.pesdk.backend.decoder.system;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.decoder.RasterDecoder;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.util.BitmapLoader;
import ly.img.android.pesdk.util.Stopwatch;

@Keep
public class NativeSupportedDecoder extends RasterDecoder {

  /**
   * Set when region decoding throws a non-IO exception; it is never reset, so every later call on
   * this instance decodes the full image instead.
   */
  private boolean regionDecodeNotWorking;
  /**
   * Built lazily by getRegionDecoder and reused across decodeAsBitmap calls.
   */
  private BitmapRegionDecoder regionDecoder;

  @Keep
  public NativeSupportedDecoder(Resources res, int id) {
    super(res, id);
    regionDecodeNotWorking = false;
  }

  @Keep
  public NativeSupportedDecoder(Resources res, Uri uri) {
    super(res, uri);
    regionDecodeNotWorking = false;
  }

  @Override
  public Drawable getDrawable() {
    // This decoder has no drawable form, so callers always get null.
    return null;
  }

  @Override
  public ImageSize decodeSize() {
    ImageSize imageInfo;
    InputStream inputStream;

    switch (sourceType) {

      case RESOURCE:
        imageInfo = new ImageSize(BitmapLoader.getImageSize(getResources(), resourceId));
        break;

      case URI:

        try {
          // A missing URI target gives ImageSize.ZERO rather than an exception.
          inputStream = getInputStream();
          imageInfo = new ImageSize(BitmapLoader.getImageSize(inputStream));
          try {
            inputStream.close();
          } catch (IOException ex) {
            ex.printStackTrace();
          }
        } catch (FileNotFoundException e) {
          imageInfo = ImageSize.ZERO;
        }

        break;


      default:
        // Source kinds other than resource and URI are rejected.
        throw new ImageSource.UnsupportedSourceException();
    }

    return imageInfo;
  }

  @Override
  public Bitmap decodeAsBitmap(MultiRect visibleRect, int sampleSize) {
    Bitmap out = null;

    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inSampleSize = sampleSize;
    // Turning off density scaling leaves inSampleSize as the only thing that shrinks resource
    // bitmaps.
    opt.inScaled = false;

    Stopwatch stopwatch = new Stopwatch();

    if (visibleRect != null && !regionDecodeNotWorking) {

      try {
        // Rounding out gives whole pixels that fully cover the visible rect.
        Rect rect = visibleRect.toRoundOutRect();
        out = getRegionDecoder().decodeRegion(rect, opt);
        RectPool.release(rect);
      } catch (IOException e) {
        e.printStackTrace();
        stopwatch.logElapsed();
      } catch (Exception e) {
        // Any other failure marks region decoding as unusable, so later calls skip it.
        regionDecodeNotWorking = true;
      }
    }
    // Also reached when visibleRect is null or the region decode returned null.
    if (out == null) {

      switch (sourceType) {

        case RESOURCE: {
          Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId, opt);
          out = fallbackCrop(bitmap, visibleRect, sampleSize);
          // fallbackCrop may return the same bitmap; the full decode is recycled only when a
          // separate result was made.
          if (out != bitmap) {
            bitmap.recycle();
          }
        }
        break;

        case URI:
          try {
            InputStream inputStream = getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
            try {
              inputStream.close();
            } catch (IOException ex) {
              ex.printStackTrace();
            }
            out = fallbackCrop(bitmap, visibleRect, sampleSize);
            if (out != bitmap) {
              bitmap.recycle();
            }
          } catch (FileNotFoundException e) {
            // A missing file leaves out null.
            e.printStackTrace();
          }
          break;

        default:
          break;
      }
    }

    return out;
  }

  private void destroyRegionDecoder() {
    if (regionDecoder != null) {
      regionDecoder.recycle();
    }
  }

  /**
   * Synchronized so that concurrent first calls build only one decoder. The stream is closed
   * whether or not construction succeeds.
   */
  private synchronized BitmapRegionDecoder getRegionDecoder() throws IOException {
    if (regionDecoder == null) {
      InputStream inputStream = getInputStream();
      try {
        regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
      } finally {
        try {
          inputStream.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
    return regionDecoder;
  }
}
