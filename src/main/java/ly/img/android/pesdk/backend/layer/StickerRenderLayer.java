/*
 * Draws one image sticker in two ways: as a GL sprite in the live preview, and as a bitmap onto a
 * Canvas for export. For the preview, a StickerRenderTask on a serial background task decodes the
 * source to roughly the on-screen pixel count and fills bitmapTexture, and onChange draws that
 * texture through the colour-matrix shader. The main thread and the render task share
 * renderScheduled, lastPixelCount, pendingPixelCount, maxPixelCount and pendingUpdate; a render is
 * enqueued only when none is in flight. checkRunnable is re-posted from init and after every GL
 * frame, so the texture size keeps following the sticker's on-screen area. In edit mode, touch
 * gestures move, rotate and scale currentState, and draw outlines the sticker with a frame and
 * four corner marks.
 */
package ly.img.android.pesdk.backend.layer;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.gl.canvas.SpriteRenderer;
import ly.img.android.gl.texture.CanvasTexture;
import ly.img.android.pesdk.backend.colorfilter.ColorMatrixStickerShader;
import ly.img.android.pesdk.backend.colorfilter.StickerColorShader;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.layer.base.CanvasLayer;
import ly.img.android.pesdk.backend.layer.base.SizedLayer;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.config.StickerConfig;
import ly.img.android.pesdk.backend.model.constant.Anchor;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventListener;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.MathUtils;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.util.TouchEventTracker;

/**
 * Rendering layer for an image sticker.<br>
 * It draws the sticker into the GL preview and onto a canvas for export.
 *
 * The pixel count of the preview texture is kept between {@link #minPixelCount}
 * and the screen pixel count.
 */
@SuppressLint("ViewConstructor")
public class StickerRenderLayer extends SizedLayer implements CanvasLayer, EventListener<ImageStickerLayerSettings.ImageStickerProperty> {

  /**
   * Constants to render the edit frame
   */
  public static final float[] backgroundColor = new float[]{24f / 255f, 24f / 255f, 24f / 255f, 1};
  /**
   * Colours are ARGB ints; their alpha byte is also applied to framePaint in drawFrame and
   * drawCorner.
   */
  public static int frameColor = 0x99FFFFFF;
  public static int cornerColor = 0xFFFFFFFF;
  /**
   * Lower bound for any requested texture pixel count, and also the smallest change in pixel count
   * that triggers a new render (256 * 64 = 16384).
   */
  public static int minPixelCount = 256 * 64;
  /**
   * Stroke widths and corner sizes are in dp; the draw methods multiply by density and divide by
   * the matrix scale, so they keep a fixed size on screen.
   */
  public static float cornerStrokeWidth = 2;
  public static float frameStrokeWidth = 2;
  public static float cornerWidth = 14;
  public static float cornerHeight = 14;
  /**
   * Each frame line is shortened by this amount at both ends, corner size plus 2 dp, which leaves
   * a gap next to each corner mark.
   */
  public static float frameOffsetX = (cornerWidth + 2);
  public static float frameOffsetY = (cornerHeight + 2);
  /**
   * Touch radius in dp; findNearestEdge maps it into sticker space and uses it as the starting
   * distance limit.
   */
  public static float touchRadius = 20f;
  public static float minSize = 14f;
  /**
   * Rotation snap targets in degrees; both 0 and 360 are listed so angles near either end snap.
   */
  public static float[] rotationSteps = new float[]{0, 90, 180, 270, 360};
  /**
   * renderMatrix is used only by the GL draw; stickerMatrix is shared by hit tests and the edit
   * frame, and applyMatrix resets it on each use.
   */
  private final TransformMatrix renderMatrix = TransformMatrix.permanent();
  private final TransformMatrix stickerMatrix = TransformMatrix.permanent();
  /**
   * Passed to every StickerRenderTask; the identity hash makes the name differ between layer
   * instances.
   */
  private final String threadName = "StickerRenderer" + System.identityHashCode(this);
  private int screenWidth;
  private int screenHeight;
  private int imageWidth;
  private int imageHeight;
  private DisplayMetrics displayMetrics;
  /**
   * Scale context for the current layer bounds; it stays null until setBounds runs, and touch
   * gestures write new positions into it.
   */
  private ImageStickerLayerSettings.ScaleContext currentState;
  /**
   * Gesture base values, captured whenever the touch tracker reports a finished step.
   */
  private float offsetX = 0;
  private float offsetY = 0;
  private float scale = 1.0f;
  private float rotation = 0;
  private SpriteRenderer glRenderer;
  /**
   * -1 means no render has been scheduled yet, so the next scheduleRender always enqueues one.
   */
  private long lastPixelCount = -1;
  private long pendingPixelCount = -1;
  /**
   * The render task lowers this to the source's pixel count for raster sources, so the texture is
   * never requested larger than the source.
   */
  private long maxPixelCount = Long.MAX_VALUE;
  private Rect imageRect = new Rect();
  /**
   * True from the moment a render is enqueued until onRenderDone clears it.
   */
  private boolean renderScheduled = false;
  private boolean hasTouchPoint = false;
  private boolean transformApplied = false;
  private Paint bitmapPaint = new Paint();
  private CanvasTexture bitmapTexture;
  private ColorMatrixStickerShader stickerProgram;
  private Paint framePaint;
  private StickerRenderTask renderTask = new StickerRenderTask();
  private Path cornerPath = new Path();
  /**
   * Set by forceUpdate while a render is in flight; applyRunnable replays the forced update once
   * that render completes.
   */
  private volatile boolean pendingUpdate = false;
  /**
   * Posted to the main thread after each background render.
   */
  private TaskManager.MainThreadTask applyRunnable = new TaskManager.MainThreadTask() {
    @Override
    public void run() {
      initializeTransform();
      if (pendingUpdate) {
        pendingUpdate = false;
        forceUpdate();
      }
    }
  };
  /**
   * Polls the render size; it keeps re-posting itself until initializeTransform has placed the
   * sticker.
   */
  private TaskManager.MainThreadTask checkRunnable = new TaskManager.MainThreadTask() {
    @Override
    public void run() {
      updateRenderSize();

      // If the sticker is not applied then do more render requests
      if (!transformApplied) {
        // Schedule the next check
        TaskManager.postToMainThread(checkRunnable);
        // Request a redraw
        requestUpdate();
      }
    }
  };
  private ImageStickerLayerSettings settings;

  /**
   * The constructor reads display metrics and posts the initial placement, which needs setBounds
   * to have run before it can take effect.
   */
  public StickerRenderLayer(StateManager2 stateStateManager, ImageStickerLayerSettings settings) {
    super(stateStateManager);

    this.settings = settings;

    setVisible(true);

    initialize();
  }


  /**
   * Euclidean distance between two (x, y) pairs.
   */
  private float distance(float[] x1y1, float[] x2y2) {
    float x = (x1y1[0] - x2y2[0]);
    float y = (x1y1[1] - x2y2[1]);
    return (float) Math.sqrt(x * x + y * y);
  }

  /**
   * Frame offsets are divided by the matrix scale so they stay constant on screen: with density 2,
   * offset 16 and scale 4, the offset is 8 units in sticker space and 32 px after mapping.
   */
  private void drawFrame(Canvas canvas, RectF frame, TransformMatrix matrix) {

    framePaint.setColor(frameColor);
    framePaint.setStyle(Paint.Style.STROKE);
    framePaint.setStrokeWidth(frameStrokeWidth * density);

    float scale = matrix.getScale();
    final float frameOffsetX = density * StickerRenderLayer.frameOffsetX / scale;
    final float frameOffsetY = density * StickerRenderLayer.frameOffsetY / scale;

    // Line segments (start, end) in the order top, left, right, bottom
    float[] buffer = new float[]{
      frame.left + frameOffsetX, frame.top, frame.right - frameOffsetX, frame.top,

      frame.left, frame.top + frameOffsetY, frame.left, frame.bottom - frameOffsetY,
      frame.right, frame.top + frameOffsetY, frame.right, frame.bottom - frameOffsetY,

      frame.left + frameOffsetX, frame.bottom, frame.right - frameOffsetX, frame.bottom,

    };

    // Maps the line endpoints in place from sticker space to screen space.
    matrix.mapPoints(buffer);

    framePaint.setAlpha(Math.round(Color.alpha(frameColor)));
    canvas.drawLines(buffer, framePaint);
  }

  /**
   * Builds an L shape at the origin whose arms point into the rectangle, moves it to the corner
   * point, and then transforms it to screen space; any anchor that is not a corner throws.
   */
  private void drawCorner(final Canvas canvas, final MultiRect frame, final TransformMatrix matrix, final Anchor edge) {

    framePaint.setColor(cornerColor);
    framePaint.setStyle(Paint.Style.STROKE);

    framePaint.setStrokeWidth(cornerStrokeWidth * density);


    float scale = matrix.getScale();

    cornerPath.reset();

    switch (edge) {
      case TOP_LEFT:
        cornerPath.moveTo(0, (density * cornerHeight / scale));
        cornerPath.lineTo(0, 0);
        cornerPath.lineTo((density * cornerWidth / scale), 0);
        break;
      case TOP_RIGHT:
        cornerPath.moveTo(0, (density * cornerHeight / scale));
        cornerPath.lineTo(0, 0);
        cornerPath.lineTo((density * -cornerWidth / scale), 0);
        break;
      case BOTTOM_RIGHT:
        cornerPath.moveTo(0, (density * -cornerHeight / scale));
        cornerPath.lineTo(0, 0);
        cornerPath.lineTo((density * -cornerWidth / scale), 0);
        break;
      case BOTTOM_LEFT:
        cornerPath.moveTo(0, (density * -cornerHeight / scale));
        cornerPath.lineTo(0, 0);
        cornerPath.lineTo((density * cornerWidth / scale), 0);
        break;
      default:
        throw new RuntimeException("EDGE unknown");
    }


    // Corner coordinates in sticker space; the path is built relative to these.
    float[] xy = frame.edgePoints(edge);
    cornerPath.offset(xy[0], xy[1]);
    cornerPath.transform(matrix);

    framePaint.setAlpha(Math.round(Color.alpha(cornerColor)));
    canvas.drawPath(cornerPath, framePaint);

  }

  /**
   * The aspect ratio goes to the settings, for example 400 x 200 gives 2.0.
   */
  private void setStickerSize(int width, int height) {
    this.imageWidth = width;
    this.imageHeight = height;
    settings.setScale(width / (double) height);
    requestUpdate();
  }

  /**
   * Creates the frame paint and records the screen size, which later caps texture pixel counts.
   */
  private void initialize() {

    Resources resources = getResources();

    displayMetrics = resources.getDisplayMetrics();

    framePaint = new Paint();
    framePaint.setAlpha(255);
    framePaint.setFilterBitmap(true);
    framePaint.setAntiAlias(true);

    screenWidth = displayMetrics.widthPixels;
    screenHeight = displayMetrics.heightPixels;

    // Posted rather than called directly; initializeTransform does nothing while imageRect is
    // still empty.
    TaskManager.postToMainThread(new TaskManager.MainThreadTask() {
      @Override
      public void run() {
        initializeTransform();
      }
    });

    requestUpdate();

  }

  /**
   * Reads the source size, so a canvas export can work before any preview render has set
   * imageWidth.
   */
  private void updateImageSize() {
    ImageSize size = settings.getConfig().getSource().getSize();
    setStickerSize(size.width, size.height);
  }

  /**
   * Relies on currentState, so setBounds must have been called first.
   */
  private MultiRect getStateBounds() {
    return computeBounds(currentState);
  }

  /**
   * Creates a new bounds from a given scale context
   *
   * @param state the scale context to create bounds from
   * @return the new MultiRect bounding rectangle must be recycled manually
   */
  public MultiRect computeBounds(ImageStickerLayerSettings.ScaleContext state) {
    // The fitted rect is shifted so its centre lies at the origin; applyMatrix then moves that
    // centre to the sticker's x/y.
    MultiRect bounds = MultiRect.obtainFitted(imageWidth, imageHeight, state.getSize(), state.getSize());
    bounds.offset(-bounds.centerX(), -bounds.centerY());
    return bounds;
  }

  /**
   * Returns the corner nearest to p, within the touch radius, after mapping p into sticker space
   * through the inverse of placement plus view transform, or null if none is close enough; p is
   * overwritten by the mapping.
   */
  public Anchor findNearestEdge(final float[] p) {
    final MultiRect bounds = getStateBounds();

    // The copy is used only to turn 10 dp into view units for the margin.
    TransformMatrix tempMatrix = pendingTransform.copy();
    bounds.expand(tempMatrix.mapRadius(displayMetrics.density * 10f));
    tempMatrix.recycle();

    applyMatrix(stickerMatrix, currentState);
    stickerMatrix.postConcat(pendingTransform);
    tempMatrix = stickerMatrix.obtainInverted();
    tempMatrix.mapPoints(p);
    float min = tempMatrix.mapRadius(touchRadius * density);
    tempMatrix.recycle();
    Anchor returnEdge = null;

    // The comparison is strict, so on equal distances the earlier corner in CORNERS is kept.
    for (final Anchor edge : Anchor.CORNERS) {
      float dst = distance(p, bounds.edgePoints(edge));
      if (dst < min) {
        min = dst;
        returnEdge = edge;
      }
    }
    bounds.recycle2();
    return returnEdge;
  }

  @Override
  public void init() {
    // The texture starts at 1 x 1; the render task resizes it to the decoded bitmap size.
    glRenderer = new SpriteRenderer();

    bitmapTexture = new CanvasTexture(1, 1);
    bitmapTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

    stickerProgram = new ColorMatrixStickerShader();
    stickerProgram.setFilterEnabled(true);

    // Starts the polling loop that schedules the first texture render.
    TaskManager.postToMainThread(checkRunnable);

  }

  /**
   * The requested count is clamped first to minPixelCount, then to the screen area, then to
   * maxPixelCount, so a small maxPixelCount wins over the minimum.
   */
  protected void scheduleRender(long requestedPixelCount) {
    // clamp the pixel count to the min and max
    if (requestedPixelCount < minPixelCount) {
      requestedPixelCount = minPixelCount;
    }
    if (requestedPixelCount > screenHeight * screenWidth) {
      requestedPixelCount = screenHeight * screenWidth;
    }
    if (requestedPixelCount > maxPixelCount) {
      requestedPixelCount = maxPixelCount;
    }

    // Check is another render is in progress
    if (!renderScheduled) {

      // pixel count of a one pixel border around the bitmap texture
      int diff = bitmapTexture == null ? 0 :
        ((bitmapTexture.getWidth() + 2) * (bitmapTexture.getHeight() + 2)) - (bitmapTexture.getWidth() * bitmapTexture.getHeight());

      // The one-pixel-border area is 2w + 2h + 4; for a 512 x 256 texture that is 1540, so the
      // minimum of 16384 applies. For example, going from 100000 to 110000 pixels differs by 10000
      // and does not re-render.
      diff = diff < minPixelCount ? minPixelCount : diff;

      // if the difference is big enough - render again
      if (lastPixelCount < 0 || Math.abs(requestedPixelCount - lastPixelCount) >= diff) {
        renderScheduled = true;
        pendingPixelCount = requestedPixelCount;
        lastPixelCount = requestedPixelCount;
        TaskManager.getInstance().enqueue(renderTask);
      }


    }

  }

  /**
   * In edit mode, outlines the sticker with bounds grown by 10 dp of view space, and then the four
   * corner marks and the frame.
   */
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    if (settings.isInEditMode()) {
      final MultiRect stickerBounds = getStateBounds();

      TransformMatrix tempMatrix = pendingTransform.copy();
      stickerBounds.expand(tempMatrix.mapRadius(displayMetrics.density * 10f));
      tempMatrix.recycle();

      float scale = pendingTransform.getScale();
      // The minimum of 2.1 corner heights keeps the two marks on a side from overlapping when the
      // sticker is tiny.
      stickerBounds.setMinSize(density * cornerHeight * 2.1f / scale);

      // Reuses the stickerMatrix field instead of allocating a new matrix.
      final TransformMatrix matrix = stickerMatrix;
      applyMatrix(matrix, currentState);
      matrix.postConcat(pendingTransform);

      drawCorner(canvas, stickerBounds, matrix, Anchor.TOP_LEFT);
      drawCorner(canvas, stickerBounds, matrix, Anchor.TOP_RIGHT);
      drawCorner(canvas, stickerBounds, matrix, Anchor.BOTTOM_RIGHT);
      drawCorner(canvas, stickerBounds, matrix, Anchor.BOTTOM_LEFT);
      drawFrame(canvas, stickerBounds, matrix);

      stickerBounds.recycle2();

    }

  }

  /**
   * Export path: places the sticker for the export canvas bounds, and draws it only when its
   * mapped rectangle intersects the requested source area.
   */
  @Override
  public void renderCanvas(Canvas canvas, Rect canvasBounds, Rect srcRect, TransformMatrix hierarchyTransform) {

    // Ensures the default placement also exists for exports that run before the preview placed the
    // sticker.
    initializeTransform();

    // imageWidth is still 0 if no preview render has run yet.
    if (imageWidth < 1) {
      updateImageSize();
    }

    ImageStickerLayerSettings.ScaleContext scaleContext = settings.createScaleContext(canvasBounds);


    TransformMatrix imageTransform = TransformMatrix.obtain();

    applyMatrix(imageTransform, scaleContext);
    imageTransform.postConcat(hierarchyTransform);

    MultiRect srcCanvas = MultiRect.obtainFrom(srcRect);
    MultiRect srcImage = computeBounds(scaleContext);
    MultiRect tempRect = MultiRect.obtainCopy(srcImage);
    imageTransform.mapRect(tempRect);

    if (RectF.intersects(srcCanvas, tempRect)) {

      srcCanvas.intersect(tempRect);

      // Maps the visible part back into sticker space; drawStickerBitmap uses it only to skip
      // parts thinner than one unit.
      TransformMatrix tempMatrix = imageTransform.obtainInverted();
      tempMatrix.mapRect(srcCanvas);
      tempMatrix.recycle();

      // Canvas setup
      bitmapPaint.setAntiAlias(true);
      bitmapPaint.setFilterBitmap(true);
      // The color filter is built on every export from the current colour matrix.
      bitmapPaint.setColorFilter(new ColorMatrixColorFilter(settings.getColorMatrix()));

      // save and restore keep the concatenated transform from leaking into later layers.
      canvas.save();

      canvas.concat(imageTransform);

      // Render BitmapSticker onto Canvas
      drawStickerBitmap(canvas, srcCanvas, srcImage);

      canvas.restore();

    }

    srcCanvas.recycle2();
    srcImage.recycle2();
    tempRect.recycle2();
    imageTransform.recycle();

  }

  /**
   * Requests a bitmap at the destination size, capped at 2048 per side, and stretches it into dst;
   * it is recycled right after drawing.
   */
  public void drawStickerBitmap(Canvas canvas, RectF src, RectF dst) {

    boolean notDraw = src.width() < 1 || src.height() < 1;

    if (!notDraw) {
      Bitmap bitmap = settings.getConfig().getSource().getBitmap(
        Math.min(2048, Math.round(dst.width())),
        Math.min(2048, Math.round(dst.height())),
        true);
      if (bitmap != null) {
        // Render BitmapSticker onto Canvas
        canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
        bitmap.recycle();
      }
    }
  }

  /**
   * Copies the bounds and derives the base scale context that all preview code reads.
   */
  @Override
  public void setBounds(Rect bounds) {
    // Create the base scale context from the bounds
    this.imageRect.set(bounds);
    currentState = settings.createScaleContext(this.imageRect);
  }

  /**
   * Builds translate, then mirror about the sticker centre, then rotate about it; mirroring after
   * rotating would instead invert the visible angle.
   */
  public void applyMatrix(TransformMatrix matrix, ImageStickerLayerSettings.ScaleContext sticker) {

    matrix.reset();

    matrix.postTranslate(sticker.getX(), sticker.getY());

    if (sticker.isFlipped()) {
      matrix.postScale(-1, 1, sticker.getX(), sticker.getY());
    }

    matrix.postRotate(sticker.getRotation(), sticker.getX(), sticker.getY());

  }

  /**
   * CONFIG and STATE_REVERTED force a new texture render; the other events only redraw with the
   * existing texture.
   */
  @Override
  public void onEvent(ImageStickerLayerSettings.ImageStickerProperty eventID) {

    switch (eventID) {
      case CONFIG:
        forceUpdate();
        break;
      case POSITION:
      case PLACEMENT_INVALID:
      case EDIT_MODE:
        requestUpdate();
        break;
      case COLOR_FILTER:
        requestUpdate();
        break;
      case STATE_REVERTED:
        forceUpdate();
        requestUpdate();
        break;
    }
  }

  /**
   * When the tracker reports a finished step, the current state becomes the new gesture base, with
   * its rotation snapped; otherwise the tracker diff is applied on top of that base.
   */
  @Override
  public void onTouch(TouchEventTracker parent) {
    if (settings.isInEditMode()) {
      ImageStickerLayerSettings.ScaleContext originState = currentState;

      if (parent.isFinished()) {
        offsetX = originState.getX();
        offsetY = originState.getY();
        float startRotation = originState.getRotation();
        scale = originState.getSize();

        // Only a grab near a corner passes the sticker centre to mapTouchPoint, here and on each
        // following move.
        hasTouchPoint = findNearestEdge(parent.getParent().getPointerPosition(0)) != null;
        if (hasTouchPoint) {
          parent.mapTouchPoint(offsetX, offsetY);
        }
        TouchEventTracker.TransformDiff tmp = parent.getDiff();

        float distance = tmp.currentDistance;
        tmp.recycle();

        // The snap window is 20 degrees or less, depending on the finger distance passed to
        // computeAngle with minSize.
        float maxAbsDelta = Math.min(20, TouchEventTracker.computeAngle(distance, minSize, density));

        rotation = TouchEventTracker.snapWithinBounds(startRotation, rotationSteps, maxAbsDelta);
      } else {

        if (hasTouchPoint) {
          parent.mapTouchPoint(offsetX, offsetY);
        }

        TouchEventTracker.TransformDiff tmp = parent.getDiff();

        float newX = offsetX + tmp.xDiff;
        float newY = offsetY + tmp.yDiff;
        float newAngle = MathUtils.normalizeDegrees(rotation + tmp.angleDiff);
        float newScale = scale * tmp.scale;

        float distance = tmp.currentDistance;
        tmp.recycle();

        float maxAbsDelta = Math.min(20, TouchEventTracker.computeAngle(distance, minSize, density));

        newAngle = TouchEventTracker.snapToRange(newAngle, rotationSteps, maxAbsDelta);

        // Clamps the centre to the layer bounds and shifts the base by the same amount; with left
        // 0, offset 10 and xDiff -30, the centre stops at 0 and the offset becomes 30, so moving
        // back 5 gives 5 at once.
        if (bounds.left > newX) {
          offsetX += bounds.left - newX;
          newX = bounds.left;
        }
        if (bounds.right < newX) {
          offsetX += bounds.right - newX;
          newX = bounds.right;
        }
        if (bounds.top > newY) {
          offsetY += bounds.top - newY;
          newY = bounds.top;
        }
        if (bounds.bottom < newY) {
          offsetY += bounds.bottom - newY;
          newY = bounds.bottom;
        }

        originState.setPosition(newX, newY, newAngle, newScale);

      }
      requestUpdate();
    }

  }

  @Override
  public void markDirty() {
    super.markDirty();
  }

  @Override
  public boolean onTouchEvent(TouchEventTracker eventTracker) {
    return isTouchInside(eventTracker);
  }

  @Override
  public boolean isValid() {
    return false;
  }

  /**
   * Unlike findNearestEdge, the inverse here covers only the sticker placement, and the 10 dp
   * margin is added in sticker units.
   */
  protected boolean isTouchInside(TouchEventTracker eventTracker) {
    boolean inside;
    MultiRect state = getStateBounds();
    state.expand(displayMetrics.density * 10f);

    float[] position = eventTracker.getPointerPosition(0);

    applyMatrix(stickerMatrix, currentState);
    TransformMatrix tempMatrix = stickerMatrix.obtainInverted();
    tempMatrix.mapPoints(position);
    tempMatrix.recycle();

    inside = state.contains(position[0], position[1]);
    state.recycle2();

    return inside;
  }

  /**
   * GL draw: places the sprite with placement plus view transform, then passes the visible crop in
   * normalised layer coordinates to the shader; for bounds 1000 x 500 and a centred 800 x 400 crop
   * this gives 0.5, 0.5, 0.8, 0.8 with ratio 2.
   */
  @Override
  protected void onChange() {
    applyMatrix(renderMatrix, currentState);
    renderMatrix.postConcat(transform);

    MultiRect bounds = computeBounds(currentState);

    glRenderer.setShape(bounds, renderMatrix, this.bounds.width(), this.bounds.height());

    MultiRect showCrop = showState.getTransformedRect(transform, MultiRect.obtain());

    glRenderer.setTextureRect(bounds, renderMatrix, showCrop);

    float startPoint_x = showCrop.centerX() / this.bounds.width();
    float startPoint_y = showCrop.centerY() / this.bounds.height();

    float width = showCrop.width() / this.bounds.width();
    float height = showCrop.height() / this.bounds.height();

    float outputRatio = ((float) this.bounds.width()) / ((float) this.bounds.height());

    bounds.recycle2();
    showCrop.recycle2();

    glRenderer.enableProgram(stickerProgram);

    ((StickerColorShader) stickerProgram).setImage(bitmapTexture);

    stickerProgram.applyColorMatrix(settings.getColorMatrix());
    stickerProgram.setOutsideLineColor(backgroundColor);
    ((StickerColorShader) stickerProgram).setOutsideLineAspect(outputRatio);
    stickerProgram.setOutsideRangeRect(startPoint_x, startPoint_y, width, height);

    glRenderer.draw();
    glRenderer.disable();

    // Re-posted after every frame so the texture resolution follows zoom and resize.
    TaskManager.postToMainThread(checkRunnable);

  }

  @Override
  public void clearDirty() {
    super.clearDirty();
  }

  @Override
  public void requestUpdate() {
    super.requestUpdate();
  }

  /**
   * Runs at most once, after bounds exist; an unpositioned sticker is centred in the visible area,
   * counter-rotated to appear upright, and sized to 0.75 of the shorter side, so 800 x 600 gives
   * 450.
   */
  protected void initializeTransform() {

    if (imageRect.width() != 0 && !transformApplied) {
      transformApplied = true;
      if (!settings.isPositionSet()) {

        ImageStickerLayerSettings.ScaleContext state = this.currentState;

        MultiRect showTrans = MultiRect.obtain();
        showState.getTransformedRect(pendingTransform, showTrans);

        TransformMatrix tempMatrix = pendingTransform.copy();
        tempMatrix.setRect(showTrans, true);
        tempMatrix.recycle();

        state.setPosition(showTrans.centerX(), showTrans.centerY(), -pendingTransform.getRotation(), Math.min(showTrans.width(), showTrans.height()) * 0.75f);

        showTrans.recycle2();

        // A flipped image transform also flips the new sticker horizontally, so it shows upright.
        if (getStateManager().getStateModel(TransformSettings.class).isFlipHorizontal()) {
          settings.flipHorizontal();
        }
      }
      requestUpdate();
    }
  }

  /**
   * The requested pixel count is the sticker's area in state units, for example 300 x 150 gives
   * 45000; with empty bounds it only clears renderScheduled.
   */
  protected void updateRenderSize() {
    if (imageRect.width() > 0 && imageRect.height() > 0) {
      final MultiRect stateBounds = getStateBounds();

      long maxPixel = Math.round(stateBounds.width() * stateBounds.height());

      stateBounds.recycle2();
      scheduleRender(maxPixel);
    } else {
      renderScheduled = false;
    }
  }

  /**
   * While a render is in flight the request is deferred through pendingUpdate; otherwise resetting
   * lastPixelCount makes the next schedule ignore the change threshold.
   */
  protected void forceUpdate() {
    if (renderScheduled) {
      pendingUpdate = true;
    } else {
      lastPixelCount = -1;
      renderScheduled = false;
      updateRenderSize();
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  /**
   * Event listening is tied to UI attachment and removed again on detach.
   */
  @Override
  protected void onAttachedToUI(StateManager2 stateStateManager) {
    super.onAttachedToUI(stateStateManager);
    settings.addEventListener(this);
  }

  @Override
  protected void onDetachedFromUI(StateManager2 stateStateManager) {
    super.onDetachedFromUI(stateStateManager);

    if (this.settings != null) {
      this.settings.removeEventListener(this);
    }
  }

  /**
   * Background task that decodes the source into bitmapTexture and then reports back to the main
   * thread.
   */
  private class StickerRenderTask extends TaskManager.SerialTask {
    /**
     * Config snapshot taken at the start of each run.
     */
    private StickerConfig sourceHolder;
    private float scale = 1;
    private Lock lock = new ReentrantLock();
    private Paint renderPaint = new Paint();

    private StickerRenderTask() {
      super(threadName);
      this.renderPaint.setAntiAlias(false);
      this.renderPaint.setFilterBitmap(true);
    }

    /**
     * renderScheduled is cleared before applyRunnable is posted, so the replayed forceUpdate
     * starts a new render instead of deferring again.
     */
    void onRenderDone() {

      renderScheduled = false;
      TaskManager.postToMainThread(applyRunnable);
      requestUpdate();

    }

    /**
     * Chooses a size with about targetPixel pixels at the source aspect: w = sqrt(t * r), h =
     * sqrt(t / r), so 20000 pixels at ratio 2 gives 200 x 100.
     */
    synchronized void renderBitmap() {
      final double targetPixel = Math.max(pendingPixelCount * scale, minPixelCount);

      assert sourceHolder != null;

      final ImageSource source = sourceHolder.getSource();
      final ImageSize size = source.getSize();
      int[] el = new int[2];
      el[0] = size.width;
      el[1] = size.height;
      setStickerSize(el[0], el[1]);

      // Raster sources cap future requests at their own pixel count; vector sources are given
      // Integer.MAX_VALUE.
      maxPixelCount = source.isVector() ? Integer.MAX_VALUE : (long) Math.ceil(el[0] * el[1]);
      double ratio = el[0] / ((double) el[1]);
      int photoWidth = (int) Math.sqrt(targetPixel * ratio);
      int photoHeight = (int) Math.sqrt(targetPixel / ratio);

      Bitmap bitmap = source.getBitmap(photoWidth, photoHeight, true);

      if (bitmap != null) {

        // resize the texture to the bitmap size
        bitmapTexture.setSize(photoWidth, photoHeight);

        try {
          final Canvas canvas = bitmapTexture.lockCanvas();
          if (canvas != null) {
            // Clears the previous contents so transparent pixels do not keep an older render.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            MultiRect rect = MultiRect.obtain(0, 0, photoWidth, photoHeight);
            canvas.drawBitmap(bitmap, null, rect, renderPaint);
            rect.recycle2();

            bitmap.recycle();
          }
        } finally {
          // Unlocks even if drawing throws.
          bitmapTexture.unlockCanvas();
        }
      }

    }

    @Override
    public synchronized void run() {
      lock.lock();

      scale = 1;
      sourceHolder = settings.getConfig();

      renderBitmap();

      onRenderDone();

      lock.unlock();
    }
  }
}
