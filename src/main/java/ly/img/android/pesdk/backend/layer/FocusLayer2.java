/*
 * Draws and edits the on-screen focus controls for the linear, mirrored and radial focus modes.
 * setBounds builds a FocusHandle from FocusSettings, and both draw and onTouch work on that
 * handle. onTouch snapshots the handle when a gesture starts and hit-tests the first finger
 * against the outer and inner radius handles. Each move then rewrites the handle's center, angle,
 * gradient radius or feather from the gesture diff. draw maps the handle through the layer
 * transform and strokes an oval or lines plus thumb icons. A shared alpha, set to 1 on touch down
 * and faded to 0 after release, decides whether anything is drawn; setBounds must run before a
 * dirty draw or touch in a supported mode, because both then read focusArea.
 */
package ly.img.android.pesdk.backend.layer;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.focus.FocusResources;
import ly.img.android.pesdk.backend.layer.base.ViewLayer;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.BitmapLoader;
import ly.img.android.pesdk.util.MathUtils;
import ly.img.android.pesdk.util.TouchEventTracker;

public class FocusLayer2 extends ViewLayer {

  /**
   * Modes for which draw and onTouch do anything; in NO_FOCUS or any other mode both return
   * without drawing or editing.
   */
  private static final ArrayList<FocusSettings.FocusMode> supportedModes;

  static {
    supportedModes = new ArrayList<FocusSettings.FocusMode>();
    supportedModes.add(FocusSettings.FocusMode.LINEAR);
    supportedModes.add(FocusSettings.FocusMode.MIRRORED);
    supportedModes.add(FocusSettings.FocusMode.RADIAL);
  }

  /**
   * Scratch oval bounds, refilled by each radial draw.
   */
  private final RectF ovalBounds = new RectF();
  private FocusSettings focusSettings;
  private FocusSettings.FocusHandle focusArea;
  /**
   * Handle grabbed at gesture start; every following move of that gesture is routed by this value.
   */
  private FocusHit hitType = FocusHit.NONE;
  private float innerRadius = 0F;
  private float outerRadius = 0F;
  /**
   * Snapshot of the handle taken when a gesture starts; moves apply the cumulative diff to these
   * values rather than to the live handle, so small errors do not add up from event to event.
   */
  private float initialRotation = 0F;
  private float startX = 0F;
  private float startY = 0F;
  /**
   * Opacity factor from 0 to 1 for the controls; at 0 draw skips everything. The stroke alpha
   * becomes round(alpha * 128), so full visibility gives 128 out of 255.
   */
  private float alpha = 0F;
  private Bitmap centerIcon = BitmapLoader.loadBitmapFromResource(
      PesdkApi.getResources(),
      FocusResources.DrawableIds.imgly_icon_focus_center_thumb
  );
  private Bitmap gradientIcon = BitmapLoader.loadBitmapFromResource(
      PesdkApi.getResources(),
      FocusResources.DrawableIds.imgly_icon_focus_gradient_thumb
  );
  private Matrix transformMatrix = new Matrix();
  private RectF iconRect = new RectF();
  private MultiRect visibleRect = MultiRect.obtainPermanent();
  /**
   * Display density, used to keep the stroke 2 dp wide.
   */
  private final float density2;


  private final Paint strokePaint;
  private final ValueAnimator fadeAnimator;

  public FocusLayer2(StateManager2 stateManager) {
    super(stateManager);

    density2 = getResources().getDisplayMetrics().density;

    strokePaint = new Paint();
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(0x60FFFFFF);
    strokePaint.setAntiAlias(true);
    strokePaint.setFilterBitmap(true);
    // Runs from 1 to 0 over 500 ms after a 2000 ms delay; each frame copies the value into alpha
    // and redraws.
    fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
    fadeAnimator.setDuration(500);
    fadeAnimator.setStartDelay(2000);

    focusSettings = getStateManager().getSettings(FocusSettings.class);

    fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        alpha = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
  }

  /**
   * Starts the delayed fade-out unless focus is switched off, then refreshes the layer.
   */
  protected void resetFocusState() {
    if (focusSettings.getMode() != FocusSettings.FocusMode.NO_FOCUS) {
      setVisibleAnimated(false);
    }
    update();
  }

  @Override
  public void draw(Canvas canvas) {
    // Draws only while isDirty() is true and the mode is in supportedModes.
    if (isDirty() && supportedModes.contains(focusSettings.getMode())) {

      FocusSettings.FocusHandle area = focusArea;
      float x = area.getCenterXPx();
      float y = area.getCenterYPx();
      float rotation = area.getAnglePx();
      float r1 = area.getGradientRadiusPx();
      float r2 = area.getFeatherPx();

      float[] rawPos = new float[]{
          x,
          y
      };
      // The handle lives in image coordinates; its center, radii and angle are mapped through the
      // transform to screen space before drawing.
      transform.mapPoints(rawPos);
      float mappedR1 = transform.mapRadius(r1);
      float mappedR2 = transform.mapRadius(r2);
      float mappedAngle = transform.mapAngle(rotation);

      if (alpha > 0F) {
        strokePaint.setStrokeWidth(density2 * 2);
        strokePaint.setAlpha(Math.round(alpha * 128));
        if (focusSettings.getMode().equals(FocusSettings.FocusMode.RADIAL)) {
          // Radial: a circle of radius mappedR1, the center icon capped to that radius, and two
          // gradient icons mappedR2 out from the center on opposite sides (angle and angle + 180).
          ovalBounds.set(rawPos[0] - mappedR1, rawPos[1] - mappedR1, rawPos[0] + mappedR1, rawPos[1] + mappedR1);
          canvas.drawOval(ovalBounds, strokePaint);

          drawRotatedIcon(canvas, rawPos[0], rawPos[1], mappedAngle, mappedR1);
          drawAlignedIcon(canvas, rawPos[0], rawPos[1], mappedAngle, mappedR2, IconAlignment.BOTTOM);
          drawAlignedIcon(canvas, rawPos[0], rawPos[1], mappedAngle + 180, mappedR2, IconAlignment.BOTTOM);
        } else if (focusSettings.getMode().equals(FocusSettings.FocusMode.MIRRORED)) {

          // Mirrored: two lines parallel to the focus axis at y - r1 and y + r1, built in image
          // space. They reach 5 times the larger bound each way, so they cross the view at any
          // rotation; bounds of 1000x800 give 5000 px per side. They are rotated and then mapped
          // to screen space.
          float space = Math.max(bounds.width(), bounds.height()) * 5;
          float[] positions = rotatePoints(x, y, rotation, new float[]{
              x - space,
              y - r1,
              x + space,
              y - r1,
              x - space,
              y + r1,
              x + space,
              y + r1
          });

          transform.mapPoints(positions);

          canvas.drawLine(positions[0], positions[1], positions[2], positions[3], strokePaint);
          canvas.drawLine(positions[4], positions[5], positions[6], positions[7], strokePaint);

          drawRotatedIcon(canvas, rawPos[0], rawPos[1], mappedAngle, mappedR1);
          drawAlignedIcon(canvas, rawPos[0], rawPos[1], mappedAngle, mappedR2, IconAlignment.BOTTOM);
          drawAlignedIcon(canvas, rawPos[0], rawPos[1], mappedAngle + 180, mappedR2, IconAlignment.BOTTOM);
        } else if (focusSettings.getMode().equals(FocusSettings.FocusMode.LINEAR)) {
          // Linear: one line through the center. It is built from the already mapped point and
          // angle, so no further mapping is needed. The single gradient icon is centered mappedR2
          // from the line.
          float space = Math.max(bounds.width(), bounds.height()) * 5F;

          float[] positions = rotatePoints(rawPos[0], rawPos[1], mappedAngle, new float[]{
              rawPos[0] - space,
              rawPos[1],
              rawPos[0] + space,
              rawPos[1]
          });

          drawRotatedIcon(canvas, rawPos[0], rawPos[1], mappedAngle, mappedR1);
          canvas.drawLine(positions[0], positions[1], positions[2], positions[3], strokePaint);
          drawAlignedIcon(canvas, rawPos[0], rawPos[1], mappedAngle, mappedR2, IconAlignment.CENTER);
        }
      }
    }
  }

  /**
   * Draws centerIcon rotated about (x, y). The rect keeps the icon's pixel size per axis unless
   * that exceeds 2 * maxWidth; a 64 px icon with maxWidth 20 is drawn 40x40. save/restore keeps
   * the rotation off later draws.
   */
  public void drawRotatedIcon(Canvas canvas, float x, float y, float rotation, float maxWidth) {
    transformMatrix.reset();

    canvas.save();
    transformMatrix.setRotate(rotation, x, y);

    canvas.concat(transformMatrix);
    float w = Math.min(centerIcon.getWidth() / 2F, maxWidth);
    float h = Math.min(centerIcon.getHeight() / 2F, maxWidth);
    iconRect.set(x - w, y - h, x + w, y + h);
    canvas.drawBitmap(centerIcon, null, iconRect, strokePaint);
    canvas.restore();
  }

  /**
   * Draws gradientIcon rotated about (x, y) and shifted offset toward smaller y in that rotated
   * frame. BOTTOM puts the icon's bottom edge at the offset point, CENTER centers the icon on it.
   */
  public void drawAlignedIcon(Canvas canvas, float x, float y, float rotation, float offset, IconAlignment alignment) {
    transformMatrix.reset();
    canvas.save();
    transformMatrix.setRotate(rotation, x, y);
    canvas.concat(transformMatrix);

    switch (alignment) {
      case BOTTOM: {
        iconRect.set(
            x - gradientIcon.getWidth() / 2F,
            y - gradientIcon.getHeight() - offset,
            x + gradientIcon.getWidth() / 2F,
            y - offset
        );
        break;
      }

      case CENTER: {
        iconRect.set(
            x - gradientIcon.getWidth() / 2F,
            y - gradientIcon.getHeight() / 2F - offset,
            x + gradientIcon.getWidth() / 2F,
            y + gradientIcon.getHeight() / 2F - offset
        );
        break;
      }

      default: { throw new RuntimeException("Unsupported Alignment"); }
    }

    canvas.drawBitmap(gradientIcon, null, iconRect, strokePaint);

    canvas.restore();
  }

  @Override
  public void setBounds(Rect bounds) {
    // A fresh handle is built on every call. visibleRect is kept for clampToFrame.
    focusArea = focusSettings.createHandle(bounds);
    visibleRect.set(bounds);

    update();
  }

  @Override
  public void onTouch(TouchEventTracker touch) {
    // Touch down shows the controls at once; touch up starts the delayed fade.
    if (isDirty() && supportedModes.contains(focusSettings.getMode())) {
      FocusSettings.FocusHandle focus = focusArea;
      switch (touch.getAction()) {
        case MotionEvent.ACTION_DOWN:
          setVisibleAnimated(true);
          break;
        case MotionEvent.ACTION_UP:
          setVisibleAnimated(false);
          break;
      }

      // When isFinished() is true the handle is snapshotted. The hit test runs only with exactly
      // one pointer; with more pointers, hitType keeps its earlier value.
      if (touch.isFinished()) {
        startX = focus.getCenterXPx();
        startY = focus.getCenterYPx();
        initialRotation = focus.getAnglePx();

        innerRadius = focus.getGradientRadiusPx();
        outerRadius = focus.getFeatherPx();

        if (touch.getPointerCount() == 1) {
          TouchEventTracker touchParent = touch.getParent();
          // Hit testing reads the snapshot fields just set, so it must follow them.
          hitType = hitTest(touchParent.getPointerPosition(0));
          touchParent.recycle();

          // Radius handles use the focus center as the touch reference point.
          if ((hitType == FocusHit.INNER_RADIUS && focusSettings.getMode() == FocusSettings.FocusMode.RADIAL) || hitType == FocusHit.OUTER_RADIUS) {
            touch.mapTouchPoint(startX, startY);
          }
        }
      } else {
        // Radius handles use the focus center as the touch reference point.
        if ((hitType == FocusHit.INNER_RADIUS && focusSettings.getMode() == FocusSettings.FocusMode.RADIAL) || hitType == FocusHit.OUTER_RADIUS) {
          touch.mapTouchPoint(startX, startY);
        }

        TouchEventTracker.TransformDiff diff = touch.getDiff();
        // Outer handle: rotation and distance change drive angle and feather. LINEAR also sets the
        // gradient radius to half the feather, so outerRadius 100 with distanceDiff 40 gives
        // feather 140 and radius 70.
        if (hitType == FocusHit.OUTER_RADIUS) {
          float newAngle = initialRotation + diff.angleDiff;
          float r2 = outerRadius + diff.distanceDiff;

          if (focusSettings.getMode() == FocusSettings.FocusMode.LINEAR) {
            focus.setCenterAndRadiusPx(newAngle, r2 / 2F, r2);
          } else {
            focus.setCenterPx(newAngle, r2);
          }
        } else if (hitType == FocusHit.INNER_RADIUS) {
          if (focusSettings.getMode() == FocusSettings.FocusMode.RADIAL) {
            // Radial inner ring: the gradient radius grows or shrinks by the change in finger
            // distance from the center.
            focus.setGradientRadiusPx(innerRadius + diff.distanceDiff);
          } else if (focusSettings.getMode() == FocusSettings.FocusMode.MIRRORED) {

            // Mirrored inner lines: the current and start touch points are rotated about the start
            // center by the mapped negative angle. Their y difference then measures movement
            // across the lines.
            float[] coords = rotatePoints(
                startX, startY,
                transform.mapAngle(-initialRotation),
                new float[]{
                    diff.currentX, diff.currentY,
                    diff.startX, diff.startY
                }
            );

            // offsetA says whether the drag started above the center, meaning on the upper line.
            // Moving away from the center widens the band on either line, and a flipped transform
            // swaps the sign. Example: center y 100, start y 80, current y 70 gives offset 10.
            boolean offsetA = coords[3] < startY;

            float offset = offsetA != transform.isFlipped() ? coords[3] - coords[1] : coords[1] - coords[3];

            focus.setGradientRadiusPx(innerRadius + offset);
          }
        } else {
          // No handle hit: the center is moved by the drag, the angle by the rotation, and the
          // gradient radius is scaled by the pinch factor, all from the snapshot.
          float[] startCenter = new float[]{
              startX + diff.xDiff,
              startY + diff.yDiff
          };
          float newAngle = initialRotation + diff.angleDiff;

          clampToFrame(startCenter);

          focus.setPositionPx(startCenter[0], startCenter[1], newAngle, innerRadius * diff.scale);
        }

        // Releases the diff after its last use in this move.
        diff.recycle();
      }

      update();
    }
  }

  /**
   * Showing cancels any pending fade. Hiding resets alpha to 1 and restarts the animator, so the
   * controls stay fully visible for 2 s before fading out over 0.5 s.
   */
  public void setVisibleAnimated(boolean visible) {
    if (visible) {
      fadeAnimator.cancel();
      alpha = 1f;
    } else {
      alpha = 1f;
      fadeAnimator.cancel();
      fadeAnimator.start();
    }
    invalidate();
  }

  /**
   * Rotates the point by the view rotation about the visible center, clamps it to the visible
   * rect, and rotates it back. The same correction is added to startX/startY, so the next move's
   * startX + xDiff begins from the clamped point. Example: with no rotation, right edge 500 and x
   * 520, x becomes 500 and startX drops by 20.
   */
  protected void clampToFrame(float[] coords) {
    RectF visible = TransformUtils.toRectF(visibleRect);
    float angle = transform.getRotation();
    float[] rotated = rotatePoints(visible.centerX(), visible.centerY(), angle, new float[]{coords[0], coords[1]});
    rotated[0] = MathUtils.clampFloat(rotated[0], visible.left, visible.right);
    rotated[1] = MathUtils.clampFloat(rotated[1], visible.top, visible.bottom);
    rotatePoints(visible.centerX(), visible.centerY(), -angle, rotated);

    startX += rotated[0] - coords[0];
    startY += rotated[1] - coords[1];

    coords[0] = rotated[0];
    coords[1] = rotated[1];
  }

  /**
   * Rotates the x/y pairs in coords in place by angle degrees about (cX, cY) and returns the same
   * array; it overwrites transformMatrix.
   */
  protected synchronized float[] rotatePoints(float cX, float cY, float angle, float[] coords) {
    transformMatrix.reset();
    transformMatrix.preRotate(angle, cX, cY);
    transformMatrix.mapPoints(coords);
    return coords;
  }

  /**
   * The outer handle wins when a touch is within range of both handles.
   */
  protected FocusHit hitTest(float[] coords) {
    boolean onOuterRadius = isOnOuterRadius(coords);
    if (onOuterRadius) {
      return FocusHit.OUTER_RADIUS;
    } else if (isOnCircle(coords)) {
      return FocusHit.INNER_RADIUS;
    } else {
      return FocusHit.NONE;
    }
  }

  @Override
  public void markDirty() {
    super.markDirty();
    invalidate();
  }

  @Override
  public boolean onTouchEvent(TouchEventTracker touch) {
    return false;
  }

  @Override
  public boolean isValid() {
    return false;
  }

  /**
   * Compares a screen point with the snapshotted inner radius. Radial measures the distance to the
   * ring, mirrored the distance to the nearer line, and LINEAR never hits. Example: r1 100 and a
   * touch 115 from the center give diff 15, a hit when 24 * density is at least 15.
   */
  protected boolean isOnCircle(float[] touchPoint) {
    boolean result = false;
    float[] circleCenter = new float[2];
    circleCenter[0] = startX;
    circleCenter[1] = startY;

    transform.mapPoints(circleCenter);
    float r1 = transform.mapRadius(innerRadius);
    float angle = transform.mapAngle(initialRotation);

    float diff;

    if (focusSettings.getMode() == FocusSettings.FocusMode.RADIAL) {
      float distance = TouchEventTracker.distance(touchPoint, circleCenter);

      diff = Math.abs(distance - r1);
    } else if (focusSettings.getMode() == FocusSettings.FocusMode.MIRRORED) {
      float[] rotatedPoint = rotatePoints(circleCenter[0], circleCenter[1], -angle, new float[]{
          touchPoint[0], touchPoint[1]
      });

      float diff1 = Math.abs((rotatedPoint[1] - circleCenter[1]) + r1);
      float diff2 = Math.abs((rotatedPoint[1] - circleCenter[1]) - r1);

      diff = Math.min(diff1, diff2);
    } else {
      return result;
    }

    float hitRadius = density * 24;

    result = hitRadius >= diff;
    return result;
  }

  protected boolean isOnOuterRadius(float[] touchPoint) {
    // Places the outer handle points at outerRadius on each side of the center along the focus
    // normal, rotates them by the snapshot angle and maps them to screen. LINEAR checks only the
    // first point, matching its single gradient icon.
    float[] innerEdges = rotatePoints(startX, startY, initialRotation, new float[]{
        startX,
        startY - outerRadius,
        startX,
        startY + outerRadius
    });

    transform.mapPoints(innerEdges);

    float diff1 = TouchEventTracker.distance(innerEdges[0], innerEdges[1], touchPoint[0], touchPoint[1]);
    float diff;

    if (focusSettings.getMode() != FocusSettings.FocusMode.LINEAR) {
      float diff2 = TouchEventTracker.distance(innerEdges[2], innerEdges[3], touchPoint[0], touchPoint[1]);

      diff = Math.min(diff1, diff2);
    } else {
      diff = diff1;
    }

    float hitRadius = density * 24;

    return hitRadius >= diff;
  }

  protected void onRefresh() {
    this.update();
  }

  @Override
  public boolean equals(Object o) {
    return o != null && getClass() == o.getClass();
  }

  @Override
  public void clearDirty() {
    super.clearDirty();
    invalidate();
  }

  protected void showFocus() {
    setVisibleAnimated(true);
  }

  /**
   * Which control the current gesture grabbed.
   */
  private enum FocusHit {
    NONE,
    INNER_RADIUS,
    OUTER_RADIUS
  }

  /**
   * How a gradient icon sits relative to its offset point.
   */
  private enum IconAlignment {
    CENTER,
    BOTTOM
  }
}
