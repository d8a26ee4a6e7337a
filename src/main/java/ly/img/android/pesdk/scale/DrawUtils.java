package ly.img.android.pesdk.scale;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Canvas helpers of the text designs: draws ImageSources into rects and colours the paints.
 */
public final class DrawUtils {

  private DrawUtils() {
  }

  /**
   * Draws the image into the rect: FIT stretches it over the whole rect, CENTER keeps its aspect
   * and fills the rect, cropping the overflow. With capInsets (the unscaled borders of a 9-patch
   * image, in image pixels) the borders keep their size and only the middle stretches.
   */
  public static void drawImage(Canvas canvas, ImageSource image, RectF rect, Paint paint, ScaleMode scaleMode, Rect capInsets) {
    Bitmap bitmap = image.getBitmap();
    if (bitmap == null || rect.width() <= 0 || rect.height() <= 0) {
      return;
    }
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    if (capInsets != null && (capInsets.left > 0 || capInsets.top > 0 || capInsets.right > 0 || capInsets.bottom > 0)) {
      // Borders shrink only where the rect is too small for them.
      float scale = Math.min(1f, Math.min(rect.width() / Math.max(1, capInsets.left + capInsets.right),
          rect.height() / Math.max(1, capInsets.top + capInsets.bottom)));
      int[] srcX = {0, capInsets.left, width - capInsets.right, width};
      int[] srcY = {0, capInsets.top, height - capInsets.bottom, height};
      float[] dstX = {rect.left, rect.left + capInsets.left * scale, rect.right - capInsets.right * scale, rect.right};
      float[] dstY = {rect.top, rect.top + capInsets.top * scale, rect.bottom - capInsets.bottom * scale, rect.bottom};
      for (int y = 0; y < 3; y++) {
        for (int x = 0; x < 3; x++) {
          if (srcX[x + 1] > srcX[x] && srcY[y + 1] > srcY[y]) {
            canvas.drawBitmap(bitmap, new Rect(srcX[x], srcY[y], srcX[x + 1], srcY[y + 1]),
                new RectF(dstX[x], dstY[y], dstX[x + 1], dstY[y + 1]), paint);
          }
        }
      }
    } else if (scaleMode == ScaleMode.CENTER) {
      // Crops the image to the aspect of the rect, around its centre.
      float scale = Math.max(rect.width() / width, rect.height() / height);
      float srcWidth = rect.width() / scale;
      float srcHeight = rect.height() / scale;
      Rect src = new Rect(Math.round((width - srcWidth) / 2), Math.round((height - srcHeight) / 2),
          Math.round((width + srcWidth) / 2), Math.round((height + srcHeight) / 2));
      canvas.drawBitmap(bitmap, src, rect, paint);
    } else {
      canvas.drawBitmap(bitmap, null, rect, paint);
    }
  }

  /**
   * Kotlin default arguments: bit 16 of defaults leaves capInsets out.
   */
  public static void drawImage(Canvas canvas, ImageSource image, RectF rect, Paint paint, ScaleMode scaleMode, Rect capInsets, int defaults, Object marker) {
    drawImage(canvas, image, rect, paint, scaleMode, (defaults & 16) != 0 ? null : capInsets);
  }

  /**
   * Images drawn with the paint take the colour, keeping their own alpha.
   */
  public static void applyColor(Paint paint, int color) {
    paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
  }

  /**
   * Images drawn with the paint take the colour, its alpha included; the paint itself is opaque.
   */
  public static void setAlpha(Paint paint, int color) {
    applyColor(paint, color);
    paint.setAlpha(255);
  }
}
