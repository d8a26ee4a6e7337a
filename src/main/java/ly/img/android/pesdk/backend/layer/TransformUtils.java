package ly.img.android.pesdk.backend.layer;

import android.graphics.Matrix;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.model.rect.MultiRect;

/**
 * Rect helpers shared by the layers.
 */
public class TransformUtils {

  /**
   * Maps the rect through the matrix, in place.
   *
   * @return the same rect.
   */
  public static MultiRect applyMatrix(Matrix matrix, MultiRect rect) {
    matrix.mapRect(rect);
    return rect;
  }

  /**
   * @return a plain copy of the rect.
   */
  public static RectF toRectF(RectF rect) {
    return new RectF(rect);
  }

  /**
   * Hands on the frame rect that FrameLayer reads back from the transform settings; the rect is
   * derived anew on every read, so there is nothing to store.
   *
   * @return the same rect.
   */
  public static MultiRect applyRect(MultiRect rect, boolean settled) {
    return rect;
  }
}
