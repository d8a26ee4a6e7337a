/*
 * Base for frame layouts. update sets the bounds and the side thickness finalSize. The four
 * getters then build each side's FrameRects through the subclass on first request and reuse them
 * until the next update.
 */
package ly.img.android.pesdk.backend.frame;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Computes and caches the rectangles of the four frame sides.
 */
public abstract class FrameLayout2 {
  private FrameRects cachedRects;
  private FrameRects cachedStartRects;
  private FrameRects cachedEndRects;
  private FrameRects cachedOuterRects;
  protected Rect bounds = new Rect();
  protected float minSize;

  /**
   * Converts an origin and size into edges: createRect(10, 20, 30, 40) gives left 10, top 20,
   * right 40, bottom 60.
   */
  protected static RectF createRect(float x, float y, float w, float h) {
    return new RectF(x, y, x + w, y + h);
  }

  abstract public FrameRects computeRects();

  abstract public FrameRects computeStartRects();

  abstract public FrameRects computeEndRects();

  abstract public FrameRects computeOuterRects();

  protected float finalSize;

  public FrameRects getRects() {
    cachedRects = cachedRects == null ? computeRects() : cachedRects;
    return cachedRects;
  }

  /**
   * Keeps the caller's Rect object rather than a copy. With bounds 1000x800 and scale 0.05,
   * minSize is 800 and finalSize is ceil(40.0) = 40; scale 0.0333 gives ceil(26.64) = 27.
   */
  public synchronized void update(Rect dBounds, float scale) {
    bounds = dBounds;
    minSize = Math.min(bounds.width(), bounds.height());
    finalSize = (float) Math.ceil(scale * minSize);
    // Clears every cache so all four sides recompute against the new bounds. Subclasses read other
    // cached sides while computing one, so a stale entry would shift the sides that depend on it.
    cachedStartRects = cachedOuterRects = cachedEndRects = cachedRects = null;
  }

  public FrameRects getStartRects() {
    cachedStartRects = cachedStartRects == null ? computeStartRects() : cachedStartRects;
    return cachedStartRects;
  }

  public FrameRects getEndRects() {
    cachedEndRects = cachedEndRects == null ? computeEndRects() : cachedEndRects;
    return cachedEndRects;
  }

  public FrameRects getOuterRects() {
    cachedOuterRects = cachedOuterRects == null ? computeOuterRects() : cachedOuterRects;
    return cachedOuterRects;
  }
}
