/*
 * Draws the color pipette as a round loupe with a colored ring and a crosshair, and moves it by
 * touch, keeping its position in the shared ColorPipetteState. draw reads the position, the
 * current color and a locked bitmap from that state. setBounds gives the pipette an initial
 * centered position. onTouch turns taps and drags into positions clamped to getLimits, and
 * markDirty re-clamps an existing position. Stroke colors flip between dark and light depending on
 * the luminance of the target color.
 */
package ly.img.android.pesdk.backend.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;

import ly.img.android.pesdk.backend.layer.base.ViewLayer;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.scale.MathKt;
import ly.img.android.pesdk.util.MathUtils;
import ly.img.android.pesdk.util.TouchEventTracker;

/**
 * @see ColorPipetteState
 */
public final class ColorPipetteLayer extends ViewLayer {

  /**
   * Companion objects in Java
   */
  public static final class Companion {
    private Companion() {
    }
  }

  public static final Companion companion = new Companion();

  private final ColorPipetteState colorState;
  private final MultiRect limits;
  private final Paint layerPaint;
  private final Paint srcInPaint;
  private final Paint circlePaint;
  private final Paint fillPaint;
  private final Paint outerStrokePaint;
  private final Paint innerStrokePaint;

  /**
   * Time the previous gesture finished. A new tap within 150 ms of it jumps the pipette to the tap
   * point.
   */
  private long lastTouchTime;
  /**
   * Pipette position when the previous gesture finished, used as the origin that drag diffs are
   * added to. It is shifted by any overshoot when clamping.
   */
  private float offsetX;
  private float offsetY;
  /**
   * Hysteresis state for the stroke colors, updated by isLightBackground.
   */
  private boolean lightBackground;

  /**
   * Radii in density-independent units. Every use multiplies them by density to get pixels.
   */
  public static int loupeRadius = 45;
  public static int outerRadius = 53;

  public ColorPipetteLayer(final StateManager2 stateHandler) {
    super(stateHandler);
    this.colorState = stateHandler.getStateModel(ColorPipetteState.class);
    this.limits = MultiRect.obtainPermanent();

    final Paint layer = new Paint();
    layer.setAntiAlias(true);
    layer.setFilterBitmap(true);
    this.layerPaint = layer;

    final Paint srcIn = new Paint();
    // Inside the saved layer, SRC_IN keeps the bitmap only where the white circle was drawn, so
    // the magnified image appears round.
    srcIn.setXfermode((Xfermode) new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    srcIn.setAntiAlias(true);
    srcIn.setFilterBitmap(false);
    this.srcInPaint = srcIn;

    final Paint circleRect = new Paint();
    circleRect.setAntiAlias(true);
    circleRect.setFilterBitmap(true);
    this.circlePaint = circleRect;

    final Paint fill = new Paint();
    fill.setStyle(Paint.Style.FILL);
    fill.setColor(MathKt.toInt(0x66FFFFFF));
    fill.setAntiAlias(true);
    fill.setFilterBitmap(true);
    this.fillPaint = fill;

    final Paint outerStroke = new Paint();
    outerStroke.setStyle(Paint.Style.STROKE);
    outerStroke.setStrokeWidth(2.0f * density);
    outerStroke.setAntiAlias(true);
    outerStroke.setFilterBitmap(true);
    this.outerStrokePaint = outerStroke;

    final Paint innerStroke = new Paint();
    innerStroke.setStyle(Paint.Style.STROKE);
    innerStroke.setStrokeWidth(1.0f * density);
    innerStroke.setAntiAlias(true);
    innerStroke.setFilterBitmap(true);
    this.innerStrokePaint = innerStroke;
  }

  private boolean isLightBackground() {
    // Luminance of the target color, rounded to an integer 0..255 and then scaled to 0..1. For
    // example, pure white gives 1.0 and pure red gives 54/255, about 0.21.
    final float grayscale = Math.round(
        0.2126f * Color.red(colorState.getTargetColor()) +
            0.7152f * Color.green(colorState.getTargetColor()) +
            0.0722f * Color.blue(colorState.getTargetColor())
    ) / 255f;
    // Switches to light only above 0.7 and back to dark only below 0.3, and keeps the previous
    // choice in between. So a gray of 0.5 stays light after 0.8 and stays dark after 0.2, and the
    // strokes do not flicker.
    if (!lightBackground && grayscale > 0.7f) {
      lightBackground = true;
    } else if (lightBackground && grayscale < 0.3f) {
      lightBackground = false;
    }
    return lightBackground;
  }

  /**
   * The stroke color depends on the luminance of the background.
   */
  private Paint getOuterStrokePaint() {
    final Paint paint = outerStrokePaint;
    paint.setColor(isLightBackground() ? MathKt.toInt(0x66000000) : MathKt.toInt(0x66FFFFFF));
    return paint;
  }

  /**
   * The stroke color depends on the luminance of the background.
   */
  private Paint getInnerStrokePaint() {
    final Paint paint = innerStrokePaint;
    paint.setColor(isLightBackground() ? MathKt.toInt(0x29000000) : MathKt.toInt(0x29FFFFFF));
    return paint;
  }

  /**
   * This is a quick routine, it creates a MultiRect with the size of the loupe centered to the *color* pipette.
   */
  private MultiRect obtainLimits() {
    // Square with side 2 * loupeRadius * density, for example 180 pixels at density 2, centered on
    // the pipette. The rect comes from a pool, and draw returns it with recycle.
    MultiRect rect = MultiRect.obtainAt(-loupeRadius * density,
        -loupeRadius * density,
        loupeRadius * density, loupeRadius * density);
    rect.setCenter(colorState.getPipetteX(), colorState.getPipetteY());
    if (rect == null) {
      rect = MultiRect.obtainEmpty();
    }
    return rect;
  }

  /**
   * Calculates the area in which the pipette can be placed.
   */
  public MultiRect getLimits() {
    // The same permanent rect is reused, so each call overwrites the previous result. Right and
    // bottom move in by one pixel, so the pipette stays on the last pixel column and row instead
    // of just past them.
    final MultiRect limits = this.limits;
    showState.getTransformedRect(transform, limits);
    limits.setBottom(limits.getBottom() - 1);
    limits.setRight(limits.getRight() - 1);
    limits.roundToPixels();
    return limits;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void draw(final Canvas canvas) {
    if (colorState.active) {
      final MultiRect rect = obtainLimits();
      final float x = rect.centerX();
      final float y = rect.centerY();
      final float outerPixelRadius = outerRadius * density;
      final Paint fill = fillPaint;
      fill.setColor(colorState.getCurrentColor());
      // Disc of radius outerRadius * density filled with the current color. The loupe drawn over
      // it leaves only the band between 45 and 53 units visible.
      canvas.drawCircle(x, y, outerPixelRadius, fill);

      // Draws into a separate layer, so the SRC_IN blend of the bitmap only combines with the
      // white circle drawn inside it.
      canvas.saveLayer(rect, layerPaint, Canvas.ALL_SAVE_FLAG);
      {
        final float innerPixelRadius = loupeRadius * density;
        final Paint circle = circlePaint;
        circle.setColor(Color.WHITE);
        canvas.drawCircle(x, y, innerPixelRadius, circle);

        // lockBitmap and unlockBitmap bracket use of the shared bitmap. The unlock runs even when
        // the bitmap is null.
        final Bitmap target = colorState.lockBitmap();
        if (target != null) {
          canvas.drawBitmap(target, null, rect, srcInPaint);
        }
        colorState.unlockBitmap();
      }
      canvas.restore();

      canvas.drawCircle(rect.centerX(), rect.centerY(), loupeRadius * density, getInnerStrokePaint());
      canvas.drawCircle(rect.centerX(), rect.centerY(), outerRadius * density, getInnerStrokePaint());

      // Four tick marks form a crosshair with a gap of 2 * density at the center and a length of 3
      // * density each.
      final float tickMarkStartPixel = 2 * density;
      final float tickMarkStopPixel = 3 * density + tickMarkStartPixel;
      canvas.drawLine(rect.centerX(), rect.centerY() - tickMarkStartPixel, rect.centerX(), rect.centerY() - tickMarkStopPixel, getOuterStrokePaint());
      canvas.drawLine(rect.centerX(), rect.centerY() + tickMarkStartPixel, rect.centerX(), rect.centerY() + tickMarkStopPixel, getOuterStrokePaint());
      canvas.drawLine(rect.centerX() - tickMarkStartPixel, rect.centerY(), rect.centerX() - tickMarkStopPixel, rect.centerY(), getOuterStrokePaint());
      canvas.drawLine(rect.centerX() + tickMarkStartPixel, rect.centerY(), rect.centerX() + tickMarkStopPixel, rect.centerY(), getOuterStrokePaint());
      rect.recycle();
    }
  }

  @Override
  public void setBounds(final Rect rect) {
    // Sets the position only once, so later bound changes keep the user's placement.
    if (!colorState.hasPosition()) {
      colorState.setPosition(rect.exactCenterX(), rect.exactCenterY());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTouch(final TouchEventTracker event) {
    super.onTouch(event);

    final TouchEventTracker screenEvent = event.getParent();
    final TouchEventTracker.TransformDiff diff = screenEvent.getDiff();
    final MultiRect limits = getLimits();
    // A tap that starts within 150 ms of the previous gesture's end and moves less than 20 *
    // density sets the pipette directly to the touch point minus the diff, clamped to the limits.
    if (event.wasTapped() && 150 > System.currentTimeMillis() - lastTouchTime && 20 * density > TouchEventTracker.distance(0f, 0f, diff.xDiff, diff.yDiff)) {
      final float[] point = screenEvent.getPointerPosition(0);
      colorState.setPosition(
          MathUtils.clampFloat(point[0] - diff.xDiff, limits.getLeft(), limits.getRight()),
          MathUtils.clampFloat(point[1] - diff.yDiff, limits.getTop(), limits.getBottom())
      );
    } else if (event.isFinished()) {
      // At gesture end, stores the time for the tap check and takes the current position as the
      // origin for the next drag.
      lastTouchTime = System.currentTimeMillis();
      offsetX = colorState.getPipetteX();
      offsetY = colorState.getPipetteY();
    } else {
      // The drag target is origin plus diff, and crossing a limit shifts the origin by the
      // overshoot. For example, with left limit 10, origin 20 and diff -15, the target 5 becomes
      // 10 and the origin becomes 25, so dragging back moves the pipette at once.
      float keepX = offsetX + diff.xDiff;
      float keepY = offsetY + diff.yDiff;
      if (limits.getLeft() > keepX) {
        offsetX += limits.getLeft() - keepX;
        keepX = limits.getLeft();
      }
      if (limits.getRight() < keepX) {
        offsetX += limits.getRight() - keepX;
        keepX = limits.getRight();
      }
      if (limits.getTop() > keepY) {
        offsetY += limits.getTop() - keepY;
        keepY = limits.getTop();
      }
      if (limits.getBottom() < keepY) {
        offsetY += limits.getBottom() - keepY;
        keepY = limits.getBottom();
      }
      // Moves the pipette halfway towards the touch position to smooth the movement.
      colorState.setPosition(
          keepX * 0.5f + colorState.getPipetteX() * (1.0f - 0.5f),
          keepY * 0.5f + colorState.getPipetteY() * (1.0f - 0.5f)
      );
    }
    // Requested after every branch, including the gesture-end one that does not move the pipette.
    colorState.requestPositionUpdate();

    // Both the parent tracker and its diff are recycled here, so neither may be used after this
    // point.
    diff.recycle();
    screenEvent.recycle();
    invalidate();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void markDirty() {
    super.markDirty();
    // Keeps a previously set position inside the limits whenever the layer is marked dirty.
    // Nothing is set if the pipette has no position yet.
    final MultiRect limits = getLimits();
    if (colorState.hasPosition()) {
      colorState.setPosition(
          MathUtils.clampFloat(colorState.getPipetteX(), limits.getLeft(), limits.getRight()),
          MathUtils.clampFloat(colorState.getPipetteY(), limits.getTop(), limits.getBottom())
      );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onTouchEvent(final TouchEventTracker event) {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isValid() {
    return false;
  }
}
