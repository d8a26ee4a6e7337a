package ly.img.android.pesdk.backend.model.rect;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import ly.img.android.pesdk.util.DebugLog;

/**
 * A Matrix that maps image coordinates to view coordinates (scale, rotation, horizontal flip and
 * translation), with a pool like {@link MultiRect}: obtain() instances go back with recycle(),
 * create() and permanent() instances are kept by their owner.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class TransformMatrix extends Matrix {

  private static final TransformMatrix[] pool = new TransformMatrix[40];
  private boolean permanent = false;
  private volatile boolean recycled = false;
  private final float[] values = new float[9];

  /**
   * Interpolates every value of the two matrices; each step gives a new instance.
   */
  public static final TypeEvaluator<TransformMatrix> EVALUATOR = new TypeEvaluator<TransformMatrix>() {
    @Override
    public TransformMatrix evaluate(float fraction, TransformMatrix startValue, TransformMatrix endValue) {
      float[] start = new float[9];
      float[] end = new float[9];
      startValue.getValues(start);
      endValue.getValues(end);
      for (int i = 0; i < 9; i++) {
        start[i] += (end[i] - start[i]) * fraction;
      }
      TransformMatrix result = create();
      result.setValues(start);
      return result;
    }
  };

  protected TransformMatrix() {}

  /** A new identity matrix outside the pool. */
  public static TransformMatrix create() {
    TransformMatrix matrix = new TransformMatrix();
    matrix.permanent = true;
    return matrix;
  }

  public static TransformMatrix identity() {
    return create();
  }

  /** An identity matrix from the pool that its owner keeps; recycle() refuses it. */
  public static TransformMatrix permanent() {
    TransformMatrix matrix = obtain();
    matrix.permanent = true;
    return matrix;
  }

  /** An identity matrix from the pool; give it back with recycle(). */
  public static TransformMatrix obtain() {
    synchronized (pool) {
      for (int i = 0; i < pool.length; i++) {
        TransformMatrix instance = pool[i];
        if (instance != null) {
          pool[i] = null;
          if (instance.recycled) {
            instance.recycled = false;
            instance.reset();
            return instance;
          }
        }
      }
    }
    return new TransformMatrix();
  }

  public static TransformMatrix obtainIdentity() {
    return obtain();
  }

  public static TransformMatrix obtainCopy(TransformMatrix matrix) {
    TransformMatrix copy = obtain();
    copy.set(matrix);
    return copy;
  }

  public TransformMatrix copy() {
    return obtainCopy(this);
  }

  /** The inverse from the pool; a matrix that can't be inverted gives the identity. */
  public TransformMatrix obtainInverted() {
    TransformMatrix inverted = obtain();
    invert(inverted);
    return inverted;
  }

  public TransformMatrix createInverted() {
    return obtainInverted();
  }

  public Matrix getMatrix() {
    return this;
  }

  public void recycle() {
    if (permanent) {
      Log.e("IllegalState", "recycle of a permanent TransformMatrix is not allowed, " + DebugLog.callerLocation());
      return;
    }
    if (!recycled) {
      recycled = true;
      synchronized (pool) {
        for (int i = 0; i < pool.length; i++) {
          if (pool[i] == null) {
            pool[i] = this;
            return;
          }
        }
      }
    } else {
      Log.e("IllegalState", "TransformMatrix already recycled, " + DebugLog.callerLocation());
    }
  }

  /**
   * Sets scale, then rotation (degrees), then the horizontal flip, and moves the image point
   * sourceCoords onto the view point targetCoords.
   */
  public void setValues(float scale, float rotation, boolean flipHorizontal, float[] sourceCoords, float[] targetCoords) {
    reset();
    postScale(scale, scale);
    postRotate(rotation);
    if (flipHorizontal) {
      postScale(-1, 1);
    }
    float[] mapped = {sourceCoords[0], sourceCoords[1]};
    mapPoints(mapped);
    postTranslate(targetCoords[0] - mapped[0], targetCoords[1] - mapped[1]);
  }

  /** The length that the matrix gives to a unit length. */
  public synchronized float getScale() {
    getValues(values);
    return (float) Math.hypot(values[MSCALE_Y], values[MSKEW_Y]);
  }

  /** The rotation in degrees, taken before the horizontal flip. */
  public synchronized float getRotation() {
    getValues(values);
    return (float) Math.toDegrees(Math.atan2(values[MSKEW_Y], values[MSCALE_Y]));
  }

  /** Whether the matrix mirrors. */
  public synchronized boolean isFlipped() {
    getValues(values);
    return values[MSCALE_X] * values[MSCALE_Y] - values[MSKEW_X] * values[MSKEW_Y] < 0;
  }

  /**
   * The rotation in degrees that an object rotated by rotation gets in the mapped space: the sum
   * of both, mirrored by a flip.
   */
  public float mapRotation(float rotation) {
    float sum = getRotation() + rotation;
    return isFlipped() ? -sum : sum;
  }

  public float mapAngle(float angle) {
    return mapRotation(angle);
  }

  /**
   * Maps rect in place. Upright (rotated false): the centre is mapped and the size scaled, so the
   * rect keeps its sides along the axes of the target space. Rotated: the bounds of the mapped
   * corners.
   */
  public void mapRect(MultiRect rect, boolean rotated) {
    if (rotated) {
      RectF mapped = new RectF(rect);
      mapRect(mapped);
      rect.set(mapped);
    } else {
      float[] center = {rect.centerX(), rect.centerY()};
      mapPoints(center);
      float scale = getScale();
      float halfWidth = rect.width() * scale / 2f;
      float halfHeight = rect.height() * scale / 2f;
      rect.set(center[0] - halfWidth, center[1] - halfHeight, center[0] + halfWidth, center[1] + halfHeight);
    }
  }

  public void mapRect(RectF rect, boolean rotated) {
    MultiRect multiRect = MultiRect.obtainFrom(rect);
    mapRect(multiRect, rotated);
    rect.set(multiRect);
    multiRect.recycle();
  }

  public void mapRectRotated(MultiRect rect, boolean rotated) {
    mapRect(rect, rotated);
  }

  public void transformRect(MultiRect rect, boolean rotated) {
    mapRect(rect, rotated);
  }

  public void setRect(MultiRect rect, boolean rotated) {
    mapRect(rect, rotated);
  }

  /**
   * Resizes rect about its centre, keeping its ratio, to the largest size whose mapping (without
   * translation) fits inside the size of bounds; with inside false, to the smallest that covers it.
   */
  public void mapRectInside(MultiRect rect, Rect bounds, boolean inside) {
    float a, b, c, d;
    synchronized (this) {
      getValues(values);
      a = Math.abs(values[MSCALE_X]);
      b = Math.abs(values[MSKEW_X]);
      c = Math.abs(values[MSKEW_Y]);
      d = Math.abs(values[MSCALE_Y]);
    }
    double width = rect.width();
    double height = rect.height();
    double scaleX = bounds.width() / (a * width + b * height);
    double scaleY = bounds.height() / (c * width + d * height);
    double scale = inside ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
    float halfWidth = (float) (width * scale / 2);
    float halfHeight = (float) (height * scale / 2);
    float centerX = rect.centerX();
    float centerY = rect.centerY();
    rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
  }
}
