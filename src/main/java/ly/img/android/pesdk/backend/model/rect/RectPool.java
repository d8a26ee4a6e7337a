/*
 * Lends Rect objects from a shared static array of 80 slots, locked on that array. Each obtain
 * method takes a stored Rect, or a new one when the array holds none, and overwrites its
 * coordinates before returning it. Release stores a Rect in the first empty slot.
 */
package ly.img.android.pesdk.backend.model.rect;

import android.graphics.Rect;

/**
 * A simple pool of {@code Rect} objects that keeps at most a fixed number of released
 * instances. This class is thread safe.
 */
public final class RectPool {
  private static int poolSize = 80;
  private static final Rect[] pool = new Rect[poolSize];
  public static final RectPool INSTANCE = new RectPool();

  private RectPool() {
  }

  public static final Rect obtainEmpty() {
    Rect acquire = INSTANCE.acquire();
    acquire.setEmpty();
    return acquire;
  }

  public static final Rect obtain(int left, int top, int right, int bottom) {
    Rect acquire = INSTANCE.acquire();
    acquire.set(left, top, right, bottom);
    return acquire;
  }

  public static final Rect obtainCopy(Rect r) {
    Rect acquire = INSTANCE.acquire();
    acquire.set(r);
    return acquire;
  }

  private final synchronized Rect acquire() {
    synchronized (pool) {
      int poolSize = RectPool.poolSize;

      for (int i = 0; i < poolSize; i++) {
        Rect instance = pool[i];
        if (instance != null) {
          pool[i] = null;
          // The slot is cleared before returning, so the same Rect is not handed out twice.
          return instance;
        }
      }
      return new Rect();
    }
  }

  /**
   * Delegates to MultiRect.recycle, which returns the rect to MultiRect's own pool rather than to
   * this array.
   */
  public static final synchronized void recycle(MultiRect rect) {
    rect.recycle();
  }

  public static final synchronized void release(Rect rect) {
    synchronized (pool) {
      int poolSize = RectPool.poolSize;
      for (int i = 0; i < poolSize; i++) {
        // When all 80 slots are filled, the loop ends without storing the rect.
        if(pool[i] == null) {
          pool[i] = rect;
          break;
        }
      }
    }
  }
}
