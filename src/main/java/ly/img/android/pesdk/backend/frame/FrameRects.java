package ly.img.android.pesdk.backend.frame;

import android.graphics.RectF;

/**
 * Fields start as empty rects, so an area that is never set stays zero-sized.
 */
public class FrameRects {
  RectF firstRect = new RectF();
  RectF middleRect = new RectF();
  RectF lastRect = new RectF();
}
