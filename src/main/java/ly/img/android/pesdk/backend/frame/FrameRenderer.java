/*
 * Draws a part-based frame. draw builds the layout for the config's mode, moves the canvas to the
 * pixel rect's corner, and updates the layout with zero-based bounds. It then paints the four
 * sides in an order that depends on the mode. Each side pairs one layout getter with one part:
 * getRects with firstPart, getStartRects with secondPart, getOuterRects with thirdPart, and
 * getEndRects with fourthPart.
 */
package ly.img.android.pesdk.backend.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.model.rect.RectPool;

public class FrameRenderer {
  private FrameConfig config;

  public FrameRenderer(FrameConfig config) {
    this.config = config;
  }

  private FrameLayout2 layout;

  private void drawHorizontalFirst(Canvas canvas, RectF displayRect, Paint paint) {
    drawPart(
        canvas,
        layout.getRects(),
        config.firstPart,
        displayRect,
        Orientation.Horizontal,
        paint
    );
  }

  private void drawHorizontalSecond(Canvas canvas, RectF displayRect, Paint paint) {
    drawPart(
        canvas,
        layout.getOuterRects(),
        config.thirdPart,
        displayRect,
        Orientation.Horizontal,
        paint
    );
  }

  private void drawVerticalFirst(Canvas canvas, RectF displayRect, Paint paint) {
    drawPart(
        canvas,
        layout.getStartRects(),
        config.secondPart,
        displayRect,
        Orientation.Vertical,
        paint
    );
  }

  private void drawVerticalSecond(Canvas canvas, RectF displayRect, Paint paint) {
    drawPart(
        canvas,
        layout.getEndRects(),
        config.fourthPart,
        displayRect,
        Orientation.Vertical,
        paint
    );
  }


  /**
   * Does nothing if the part or the rects are null. Otherwise it tiles the center image across the
   * middle rect first, then draws any end caps on top of it.
   */
  private synchronized void drawPart(Canvas canvas, FrameRects frameRects, FramePart part, RectF displayRect, Orientation orientation, Paint paint) {
    if (part != null && frameRects != null) {
      part.centerImage.drawTiled(canvas, frameRects.middleRect, part.repeatMode, orientation == Orientation.Horizontal, displayRect, paint);
      if (part.leftImage != null) {
        part.leftImage.draw(canvas, frameRects.firstRect, displayRect, paint);
      }

      if (part.rightImage != null) {
        part.rightImage.draw(canvas, frameRects.lastRect, displayRect, paint);
      }
    }
  }


  public void draw(Canvas canvas, Rect pxRect, RectF displayRect, float uiDensity, Paint paint) {
    // A new layout is built on every draw. A null mode throws NullPointerException at this switch.
    switch (config.mode) {
      case HorizontalInside:
        layout = new HorizontalFrameLayout(config);
        break;
      case VerticalInside:
        layout = new VerticalFrameLayout(config);
        break;
    }

    canvas.save();
    canvas.translate(pxRect.left, pxRect.top);

    // Both rects are shifted by the pixel rect's corner to match the translated canvas. For
    // example, pxRect (50,30,1050,830) becomes bounds (0,0,1000,800), and a displayRect equal to
    // it also becomes (0,0,1000,800).
    Rect tempBoundsI = RectPool.obtainCopy(pxRect);
    RectF tempBounds = new RectF(displayRect);

    tempBounds.offset(-tempBoundsI.left, -tempBoundsI.top);

    tempBoundsI.offsetTo(0, 0);


    // update clears the cached rects, so the getters below compute from these bounds, with
    // uiDensity as the thickness scale.
    layout.update(tempBoundsI, uiDensity);

    // Later sides paint over earlier ones. In HorizontalInside the first and third parts are drawn
    // last; in the other mode the second and fourth are.
    if (config.mode == FrameLayoutMode.HorizontalInside) {
      drawVerticalSecond(canvas, tempBounds, paint);
      drawVerticalFirst(canvas, tempBounds, paint);
      drawHorizontalFirst(canvas, tempBounds, paint);
      drawHorizontalSecond(canvas, tempBounds, paint);
    } else {
      drawHorizontalFirst(canvas, tempBounds, paint);
      drawHorizontalSecond(canvas, tempBounds, paint);
      drawVerticalSecond(canvas, tempBounds, paint);
      drawVerticalFirst(canvas, tempBounds, paint);
    }
    canvas.restore();
  }

  /**
   * The direction in which a frame part runs along the photo's edge.
   */
  enum Orientation {
    Horizontal,
    Vertical
  }
}
