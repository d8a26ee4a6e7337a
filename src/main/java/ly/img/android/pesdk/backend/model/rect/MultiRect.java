package ly.img.android.pesdk.backend.model.rect;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import ly.img.android.pesdk.backend.model.constant.Anchor;
import ly.img.android.pesdk.util.DebugLog;

/**
 * MultiRect is a class that extends the Android class RectF and adds additional behavior/functions
 */
@SuppressWarnings({ "WeakerAccess", "unused" })
public class MultiRect extends RectF{

  // Shared pool holding up to 40 released instances; every access synchronizes on this array.
  private static final MultiRect[] pool = new MultiRect[40];
  private boolean permanent = false;
  // Set by recycle() and cleared by reset(). Only pooled instances that carry it are handed out
  // again.
  private volatile boolean recycled = false;

  protected MultiRect() {}

  /**
   * Return an Instance of MultiRect, reused from the pool if one is available
   */
  public static MultiRect obtain() {
    synchronized (pool) {
      for (int i = 0; i < pool.length; i++) {
        MultiRect instance = pool[i];
        if (instance != null) {
          pool[i] = null;
          // The entry is removed from the pool either way, so an entry that is not marked recycled
          // is dropped rather than returned.
          if (instance.recycled) {
            instance.reset();
            return instance;
          }
        }
      }
    }
    return new MultiRect();
  }

  /**
   * Return a new Instance of MultiRect
   */
  public static MultiRect obtainFrom(Rect rect) {
    MultiRect instance = obtain();
    instance.set(rect);
    return instance;
  }
  
  /** Return a new Instance of MultiRect */
  public static MultiRect obtainFrom(RectF rect) {
    MultiRect instance = obtain();
    instance.set(rect);
    return instance;
  }

  /** Copy values from a other MultiRect to a new Instance of a MultiRect */
  public static MultiRect obtainCopy(MultiRect instance) {
    MultiRect copy = obtain();
    copy.copyFrom(instance);
    return copy;
  }

  /** Returns a new instance of MultiRect representing the size input, fitting inside the given outer parent bounds */
  public static MultiRect obtainFitted(double width, double height, double parentWidth, double parentHeight) {
    return fitInto(obtain(), width, height, parentWidth, parentHeight);
  }

  /** Fills the given MultiRect with the size input, fitting inside the given outer parent bounds */
  public static MultiRect fitInto(MultiRect fillRect, double width, double height, double parentWidth, double parentHeight) {
    return fitInto(fillRect, width, height, parentWidth, parentHeight, true);
  }

  /** Fills the given MultiRect with the size input, fitting inside or outside the given outer parent
   *  bounds */
  public static MultiRect fitInto(MultiRect fillRect, double width, double height, double parentWidth, double parentHeight, boolean inside) {
    double scaleWidth = parentWidth / width;
    double scaleHeight = parentHeight / height;
    // Scaling is skipped only when both scales are positive infinity, for example a zero size
    // inside a positive parent.
    if (scaleWidth != Double.POSITIVE_INFINITY || scaleHeight != Double.POSITIVE_INFINITY) {
      if ((inside) == (scaleWidth <= scaleHeight)) {
        height = height * parentWidth / width;
        width = parentWidth;
      } else {
        width = width * parentHeight / height;
        height = parentHeight;
      }
    }

    double x;
    double y;

    // The side that matches the parent starts at 0 and the other side is centered in the parent.
    if (width == parentWidth) {
      x = 0;
      y = (parentHeight - height) / 2;
    } else if (height == parentHeight) {
      x = (parentWidth - width) / 2;
      y = 0;
    } else {
      x = (parentWidth - width) / 2;
      y = (parentHeight - height) / 2;
    }
    fillRect.set((float)x, (float)y, (float)(x + width), (float)(y + height));

    return fillRect;
  }

  public final static Parcelable.Creator<MultiRect> CREATOR = new Parcelable.Creator<MultiRect>()
  {
    public MultiRect createFromParcel(Parcel source) {
      // A parcelled rect is always a new instance rather than a pooled one. Only the coordinates
      // are restored; limits, min size and ratio keep their defaults.
      MultiRect rect = new MultiRect();
      rect.readFromParcel(source);
      return rect;
    }
    public MultiRect[] newArray(int size) {
      return new MultiRect[size];
    }
  };

  /** ------ Variables ------*/

  private boolean limited = false;
  private RectF limits = new RectF();
  // Float.MIN_VALUE is the smallest positive float. It only takes effect once setMinSize() enables
  // the check.
  private float minSize = Float.MIN_VALUE;
  private boolean minSizeEnabled = false;
  // A null value means no locked ratio. A non-null value is the width/height ratio that
  // applyConstraints() keeps.
  private Double ratio = null;

  /** ---- private functions ---*/

  /** Apply MultiRect specific operations and constraints ;*/
  private void applyConstraints(Anchor direction) {
    if (
           !isFinite(this.top)
        || !isFinite(this.left)
        || !isFinite(this.right)
        || !isFinite(this.bottom)
      ) {
      // Infinite or NaN coordinates are left untouched instead of being propagated into the size.
      return;
    }

    double constW = width();
    double constH = height();
    double minSize = this.minSize;

    if (hasRatio()) {
      double currentRatio = constW / constH;
      if (currentRatio != ratio) {
        //Fix Ratio First
        if (ratio >= currentRatio) {
          constH = constW / ratio;
        } else if (ratio < currentRatio) {
          constW = ratio * constH;
        }
      }

      //Apply Limits
      if (minSizeEnabled) {
        // The min size applies to the shorter side. For ratio 2 and min 30 the result is 60x30.
        if (ratio >= 1 && constH < minSize) {
          constW = minSize * ratio;
          constH = minSize;
        } else if (ratio <= 1 && constW < minSize) {
          constH = minSize / ratio;
          constW = minSize;
        }
      }

      if (limited) {
        double maxW = limits.width();
        double maxH = limits.height();
        double maxRatio = maxW / maxH;
        // The side that hits the limits first is capped and the other side follows the ratio.
        if (ratio >= maxRatio && constW > maxW) {
          constH = maxW / ratio;
          constW = maxW;
        } else if (ratio <= maxRatio && constH > maxH) {
          constW = maxH * ratio;
          constH = maxH;
        }
      }

    } else if (limited && minSizeEnabled) {
      constW = Math.max(minSize, Math.min(limits.width(), constW));
      constH = Math.max(minSize, Math.min(limits.height(), constH));
    } else if (limited) {
      constW = Math.min(limits.width(), constW);
      constH = Math.min(limits.height(), constH);
    } else if (minSizeEnabled) {
      constW = Math.max(minSize, constW);
      constH = Math.max(minSize, constH);
    }

    setSizeAnchored(direction, (float)constW, (float)constH);
  }

  /** Change the current size of MultiRect Instance by that anchor (opposite) is the same */
  private void setSizeAnchored(Anchor anchor, float width, float height) {
    float[] points;
    if (anchor != null) {
      points = anchor.getPoints(this);
    } else {
      points = new float[] {
        centerX(),
        centerY()
      };
    }
    this.left = 0;
    this.right = width;
    this.top = 0;
    this.bottom = height;
    setEdgeAt(anchor, points[0], points[1]);
  }

  // NaN fails the self-comparison and the infinities fail the magnitude check.
  public static boolean isFinite(float something) {
    return something == something && Math.abs(something) <= Float.MAX_VALUE;
  }

  // (x, y) is the new position of the given anchor. For TOP_RIGHT, x is the right edge, so the
  // left edge becomes x - w.
  private void setEdgeAt(Anchor anchor, float x, float y) {
    float w = width();
    float h = height();
    if(anchor == null) {
      centerAt(x,y);
    } else {
      switch (anchor) {
        case TOP_LEFT:
          clampedOffsetTo(x, y);
          break;
        case TOP_RIGHT:
          clampedOffsetTo(x - w, y);
          break;
        case BOTTOM_RIGHT:
          clampedOffsetTo(x - w, y - h);
          break;
        case BOTTOM_LEFT:
          clampedOffsetTo(x, y - h);
          break;
        case TOP:
          clampedOffsetTo(x - w / 2, y);
          break;
        case LEFT:
          clampedOffsetTo(x, y - h / 2);
          break;
        case RIGHT:
          clampedOffsetTo(x - w, y - h / 2);
          break;
        case BOTTOM:
          clampedOffsetTo(x - w / 2, y - h);
          break;
        default:
          throw new RuntimeException("Edge: " + anchor.name() + " not supported by iSetEdgeOffset()");
      }
    }
  }

  // Moves the rect without resizing it so that it stays inside the limits. If the rect is larger
  // than the limits, the left and top clamp wins.
  private void clampedOffsetTo(float x, float y) {
    if (limited) {
      if (x < limits.left) {
        x = limits.left;
      } else if (x + width() > limits.right) {
        x = limits.right - width();
      }

      if (y < limits.top) {
        y = limits.top;
      } else if (y + height() > limits.bottom) {
        y = limits.bottom - height();
      }
    }
    super.offsetTo(x, y);
  }

  /** Reset the MultiRect instance to default state */
  private void reset() {
    recycled = false;
    permanent = false;
    limited = false;
    minSize = Float.MIN_VALUE;
    minSizeEnabled = false;
    ratio = null;
  }

  /** ---- public functions ---*/

  /**
   * Set the ratio which the rectangle should fit on changes and resize itself to the keep the ratio
   *
   * @param ratio the new ratio to hold the rectangle changes too
   * @return the same object to replay
   */
  public MultiRect setRatio(double ratio) {
    resizeToRatio(ratio);

    this.ratio = ratio;
    applyConstraints(null);
    return this;
  }

  /**
   * Change position of the rectangle so the center is on the given position
   *
   * @param centerX the new center x value
   * @param centerY the new center y value
   * @return the same object to replay
   */
  public MultiRect centerAt(float centerX, float centerY) {
    clampedOffsetTo(
      centerX - width() / 2f,
      centerY - height() / 2f);
    return this;
  }

  /**
   * Move the given Anchor of the rectangle to the new x , y values
   *
   * @param edge core Anchor point that should be changed
   * @param x the final x position of the given edge
   * @param y the final  position of the given edge
   * @return the same object to replay
   */
  public MultiRect setEdge(Anchor edge, float x, float y) {
    switch (edge) {
      case TOP_LEFT:
        left = x;
        top = y;
        break;
      case TOP_RIGHT:
        right = x;
        top = y;
        break;
      case BOTTOM_RIGHT:
        right = x;
        bottom = y;
        break;
      case BOTTOM_LEFT:
        left = x;
        bottom = y;
        break;
      case TOP:
        top = y;
        break;
      case LEFT:
        left = x;
        break;
      case RIGHT:
        right = x;
        break;
      case BOTTOM:
        bottom = y;
        break;
    }
    applyConstraints(edge.getOpposite());
    return this;
  }

  public MultiRect setEdge(Anchor selectedEdge, float[] finalEdgePoints) {
    setEdge(selectedEdge, finalEdgePoints[0], finalEdgePoints[1]);
    return this;
  }

  // Needs an array of at least 8 floats, filled as pairs in the order top-left, bottom-left,
  // top-right, bottom-right.
  public MultiRect fillCorners(float[] originalCorners){
    originalCorners[0] = left;
    originalCorners[1] = top;
    originalCorners[2] = left;
    originalCorners[3] = bottom;
    originalCorners[4] = right;
    originalCorners[5] = top;
    originalCorners[6] = right;
    originalCorners[7] = bottom;
    return this;
  }
  public void setHeight(float height) {
    bottom = top + height;
    applyConstraints(Anchor.TOP_LEFT);
  }

  public float[] edgePoints(Anchor edge) {
    return edge.getPoints(this);
  }

  public MultiRect setCenter(float centerX, float centerY) {
    centerAt(centerX, centerY);
    applyConstraints(null);
    return this;
  }

  // A null value removes the limits.
  public MultiRect setBounds(Rect bounds) {
    limited = bounds != null;
    if (limited) {
      limits.set(bounds);
    }
    applyConstraints(null);
    return this;
  }

  public MultiRect setBounds(RectF bounds) {
    limited = bounds != null;
    if (limited) {
      limits.set(bounds);
    }
    applyConstraints(null);
    return this;
  }

  // Example: 100x60 with ratio 2 uses the short side 60 and becomes 120x60 around the same center.
  // For a ratio of 1 or less, the width comes from the short side.
  public void resizeToRatio(double ratio) {
    double minSize = Math.min(width(), height());
    double halfWidth;
    double halfHeight;

    if (ratio > 1) {
      halfHeight = minSize / 2;
      halfWidth = halfHeight * ratio;
    } else {
      halfWidth = minSize / 2;
      halfHeight = halfWidth / ratio;
    }

    double centerX = centerX();
    double centerY = centerY();

    set(
      (float)(centerX - halfWidth),
      (float)(centerY - halfHeight),
      (float)(centerX + halfWidth),
      (float)(centerY + halfHeight)
    );
  }

  public void setWidth(float width) {
    right = left + width;
    applyConstraints(Anchor.TOP_LEFT);
  }

  @Override
  public void readFromParcel(Parcel in) {
    super.readFromParcel(in);
    applyConstraints(null);
  }

  // Copies the coordinates and all constraints. The permanent and recycled flags of this instance
  // are kept.
  public void copyFrom(MultiRect other) {
    super.set(other);
    minSize = other.minSize;
    limited = other.limited;
    limits.set(other.limits);
    minSizeEnabled = other.minSizeEnabled;
    ratio = other.ratio;
    applyConstraints(null);
  }

  public MultiRect scaleXY(float xScal, float yScal) {
    top *= yScal;
    left *= xScal;
    right *= xScal;
    bottom *= yScal;
    applyConstraints(null);
    return this;
  }

  public float getHeight() {
    return height();
  }

  // Clamps to the limits only. The ratio and min size are not reapplied here, nor in setTop,
  // setRight and setBottom.
  public MultiRect setLeft(float left) {
    this.left = limited ? Math.max(left, limits.left) : left;
    return this;
  }

  public MultiRect scaleAroundCenter(float xScal, float yScal){
    float cW = width() / 2 * xScal;
    float cH = height() / 2 * yScal;
    float centerX = centerX();
    float centerY = centerY();
    top = centerY - cH;
    left = centerX - cW;
    right = centerX + cW;
    bottom = centerY + cH;
    applyConstraints(null);
    return this;
  }

  public float getWidth() {
    return width();
  }

  public MultiRect setRight(float right) {
    this.right = limited ? Math.min(right, limits.right) : right;
    return this;
  }

  public MultiRect setTop(float top) {
    this.top = limited ? Math.max(top, limits.top) : top;
    return this;
  }

  /**
   * Manually return an Instance back to the pool. Logs an error when a permanent MultiRect is
   * recycled or when the instance was already recycled
   */
  public void recycle() {
    if (permanent) {
      Log.e("IllegalState", "recycle of a permanent MultiRect is not allowed with recycle() use" +
        " forcedRecycle() instead, " + DebugLog.callerLocation());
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
      String message = "MultiRect already recycled, " + DebugLog.callerLocation();
      Log.e("IllegalState", message);
    }
  }

  public static MultiRect obtainPermanentAt(float left, float top, float right, float bottom) {
    MultiRect rect = obtainAt(left, top, right, bottom);
    rect.permanent = true;
    return rect;
  }

  /** Return a new Instance of MultiRect at this positions*/
  public static MultiRect obtainAt(float left, float top, float right, float bottom) {
    MultiRect rect = obtain();
    rect.set(left, top, right, bottom);
    return rect;
  }

  public static MultiRect obtain(int x1, int y1, int x2, int y2) {
    return obtainAt(x1, y1, x2, y2);
  }

  // Permanent instances log an error when passed to recycle().
  public static MultiRect obtainPermanent() {
    MultiRect permanentRect = obtain();
    permanentRect.permanent = true;
    return permanentRect;
  }

  public MultiRect setBottom(float bottom) {
    this.bottom = limited ? Math.min(bottom, limits.bottom) : bottom;
    return this;
  }

  public boolean hasRatio() {
    return ratio != null;
  }

  // Returns the locked ratio if one is set, otherwise the current width/height ratio.
  public double getTargetRatio() {
    if (hasRatio()) {
      return ratio;
    } else {
      return getRatio();
    }
  }

  public MultiRect setMinSize(float minSize) {
    this.minSize = minSize;
    minSizeEnabled = true;
    applyConstraints(null);
    return this;
  }

  public double getRatio() {
    // A zero width or zero height reports a ratio of 0 instead of dividing by zero.
    if(width() == 0 || height() == 0){
      return 0d;
    }
    return (double) width() / height();
  }

  public static MultiRect obtainEmpty() {
    return obtainAt(0,0,0,0);
  }

  public void set(float left, float top, float right, float bottom) {
    super.set(left, top, right, bottom);
    applyConstraints(null);
  }

  public void set(Rect src) {
    super.set(src);
    applyConstraints(null);
  }

  public void set(RectF src) {
    super.set(src);
    applyConstraints(null);
  }

  // The Rect comes from RectPool and can be handed back with RectPool.release().
  public Rect toRect() {
    final Rect intRect = RectPool.obtainEmpty();
    super.round(intRect);
    return intRect;
  }

  public Rect toRoundOutRect() {
    final Rect intRect = RectPool.obtainEmpty();
    super.roundOut(intRect);
    return intRect;
  }

  // Constraints are not reapplied after rounding.
  public void roundToPixels() {
    left = Math.round(left);
    top = Math.round(top);
    right = Math.round(right);
    bottom = Math.round(bottom);
  }

  public MultiRect scaleDown(float by) {
    top/=by;
    left/=by;
    right/=by;
    bottom/=by;
    applyConstraints(null);
    return this;
  }

  public void setEmpty() {
    super.setEmpty();
    applyConstraints(null);
  }

  public void sort() {
    super.sort();
    applyConstraints(null);
  }

  public void offset(float dx, float dy) {
    if (limited) {
      if (right + dx > limits.right) {
        dx = limits.right - right;
      } else if (left + dx < limits.left) {
        dx = limits.left - left;
      }
      if (bottom + dy > limits.bottom) {
        dy = limits.bottom - bottom;
      } else if (top + dy < limits.top) {
        dy = limits.top - top;
      }
    }
    super.offset(dx, dy);
    applyConstraints(null);
  }

  public void inset(float dx, float dy) {
    super.inset(dx, dy);
    applyConstraints(null);
  }

  public void offsetTo(float newLeft, float newTop) {
    clampedOffsetTo(newLeft, newTop);
    applyConstraints(null);
  }

  public boolean intersect(float left, float top, float right, float bottom) {
    final boolean value = super.intersect(left, top, right, bottom);
    applyConstraints(null);
    return value;
  }

  public boolean setIntersect(RectF a, RectF b) {
    final boolean value = super.setIntersect(a, b);
    applyConstraints(null);
    return value;
  }

  public boolean intersect(RectF r) {
    final boolean value = super.intersect(r);
    applyConstraints(null);
    return value;
  }

  public void union(float x, float y) {
    super.union(x, y);
    applyConstraints(null);
  }

  public void union(float left, float top, float right, float bottom) {
    super.union(left, top, right, bottom);
    applyConstraints(null);
  }

  public void union(RectF r) {
    super.union(r);
    applyConstraints(null);
  }

  public float getLeft() {
    return left;
  }

  public float getTop() {
    return top;
  }
  
  public float getRight() {
    return right;
  }

  public float getBottom() {
    return bottom;
  }

  /**
   * Expand the rectangle by the given amount on every side
   * @param by the amount to add on each side, a negative value will shrink the rectangle
   * @return the same instance to replay
   */
  public MultiRect expand(float by) {
    top -= by;
    left -= by;
    right += by;
    bottom += by;
    applyConstraints(null);
    return this;
  }

  /**
   * Scale all coordinates of the rectangle by the given factor
   * @param by the factor to scale, a value > 1 will make bigger and < 1 will make the size smaller
   * @return the same instance to replay
   */
  public MultiRect scaleSize(float by) {
    top *= by;
    left *= by;
    right *= by;
    bottom *= by;
    applyConstraints(null);
    return this;
  }

  /**
   * Scale a rectangle around it's center
   * @param by the factor to scale, a value > 1 will make bigger and < 1 will make the size smaller
   * @return the same instance to replay
   */
  public MultiRect scaleAroundCenterBoth(float by) {
    scaleAroundCenter(by, by);
    applyConstraints(null);
    return this;
  }

  // The forms in which the callers name members declared above.

  public void recycle2() {
    recycle();
  }

  public static MultiRect permanent() {
    return obtainPermanent();
  }

  public static MultiRect obtain(RectF rect) {
    return obtainFrom(rect);
  }

  public float[] getCornerPoint(Anchor anchor) {
    return edgePoints(anchor);
  }

  public MultiRect getCorners(float[] corners) {
    return fillCorners(corners);
  }

  public void setFrom(MultiRect other) {
    copyFrom(other);
  }

  public double getAspect() {
    return getRatio();
  }

  /**
   * Moves the rect, without resizing it, so that it lies inside bounds; when it is larger than
   * bounds, its left and top side stay inside.
   */
  public MultiRect limitTo(Rect bounds) {
    float dx = 0;
    float dy = 0;
    if (right > bounds.right) {
      dx = bounds.right - right;
    }
    if (left + dx < bounds.left) {
      dx = bounds.left - left;
    }
    if (bottom > bounds.bottom) {
      dy = bounds.bottom - bottom;
    }
    if (top + dy < bounds.top) {
      dy = bounds.top - top;
    }
    super.offset(dx, dy);
    return this;
  }

}
