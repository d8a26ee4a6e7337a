/*
 * Draws a model frame onto a canvas. It picks the part-based FrameRenderer or the single-image
 * FrameImageRenderer, and supplies an anti-aliased, bitmap-filtering paint when none is given.
 */
package ly.img.android.pesdk.backend.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class FrameDrawer {

  /**
   * Uses the pixel rect as the display rect as well, and passes a null paint so the full overload
   * creates the default paint.
   */
  public static void draw(ly.img.android.pesdk.backend.model.config.FrameConfig modelFrame, Canvas canvas, Rect pxRect, float uiDensity) {
    draw(modelFrame, canvas, pxRect, new RectF(pxRect), uiDensity, null);
  }

  public static void draw(ly.img.android.pesdk.backend.model.config.FrameConfig modelFrame, Canvas canvas, Rect pxRect, RectF displayRect, float uiDensity, Paint paint) {
    if (paint == null) {
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
    }


    // A non-null part configuration selects FrameRenderer. When it is null, the model's whole
    // image is drawn instead.
    FrameConfig config = modelFrame.getFrame();

    if (config != null) {
      FrameRenderer rendererA = new FrameRenderer(config);
      rendererA.draw(canvas, pxRect, displayRect, uiDensity, paint);
    } else {
      FrameImageRenderer rendererB = new FrameImageRenderer(modelFrame);
      rendererB.draw(canvas, pxRect, displayRect, uiDensity, paint);
    }
  }
}
