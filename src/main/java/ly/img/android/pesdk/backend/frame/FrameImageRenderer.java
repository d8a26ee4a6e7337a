/*
 * Loads the model's frame bitmap, blending in a preview bitmap when the model is rotated. It then
 * draws the bitmap scaled to fill the display rect, skipping the work when the pixel and display
 * rects do not overlap.
 */
package ly.img.android.pesdk.backend.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.util.BitmapBlendStore;
import ly.img.android.pesdk.util.BitmapLoader;

/**
 * Draws a frame that consists of a single image instead of separate parts.
 */
public class FrameImageRenderer {
  private ly.img.android.pesdk.backend.model.config.FrameConfig source;

  public FrameImageRenderer(ly.img.android.pesdk.backend.model.config.FrameConfig source) {
    this.source = source;
  }


  /**
   * Never returns null. A model that reports isNone, or a source that yields no bitmap, gives
   * BitmapLoader.EMPTY_BITMAP. When the preview bitmap is null, the unblended bitmap is returned.
   */
  public static Bitmap loadBitmap(ly.img.android.pesdk.backend.model.config.FrameConfig model, Rect pxRect, RectF canvasRect) {
    ImageSource layerFrame = model.getSource();
    ImageSource previewSource = model.getPreviewSource();

    Bitmap bitmap = null;
    if (!model.isNone()) {
      assert layerFrame != null;
      bitmap = layerFrame.getBitmap(pxRect, canvasRect);
      if (model.isRotated() && bitmap != null) {
        assert previewSource != null;
        Bitmap previewBitmap = previewSource.getBitmap(pxRect, canvasRect);
        if (previewBitmap != null) {
          bitmap = BitmapBlendStore.blend(bitmap, previewBitmap);
        }
      }
    }
    return bitmap == null ? BitmapLoader.EMPTY_BITMAP : bitmap;
  }

  public void draw(Canvas canvas, Rect pxRect, RectF displayRect, float uiDensity, Paint paint) {
    if (paint == null) {
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
    }


    // This outer save pairs with the final restore, so the canvas matrix is unchanged once the
    // call returns.
    canvas.save();
    canvas.translate(pxRect.left, pxRect.top);

    RectF tmpRect = new RectF(pxRect);

    // Skips loading and drawing when the rects do not overlap. For example, (0,0,100,100) against
    // (150,0,200,50) draws nothing.
    if (RectF.intersects(tmpRect, displayRect)) {

      canvas.save();
      // This inverse translate cancels the outer one, so the bitmap is placed at displayRect in
      // the canvas's original coordinates.
      canvas.translate(-pxRect.left, -pxRect.top);

      Bitmap bitmap = loadBitmap(source, pxRect, displayRect);
      canvas.drawBitmap(bitmap, null, displayRect, paint);
      canvas.restore();
    }


    canvas.restore();
  }
}
