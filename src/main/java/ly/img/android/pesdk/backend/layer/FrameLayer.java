/*
 * Shows a frame image over the edited picture, dims the area around it, and lets touch gestures
 * move, scale and rotate the crop through TransformSettings. reloadFrame queues a serial task that
 * renders the frame into a BufferedCanvas and sets frameLoaded. onChange then uploads that bitmap
 * into frameTexture once and blends it over the layer bounds with the frame opacity. draw dims
 * everything outside the render rect, and renderCanvas paints the frame straight onto a given
 * canvas. init must run before onChange, and onAttachedToUI must set transformSettings before
 * touches or dirty changes.
 */
package ly.img.android.pesdk.backend.layer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

import ly.img.android.gl.program.GlBlendPass;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.frame.FrameDrawer;
import ly.img.android.pesdk.backend.layer.base.CanvasLayer;
import ly.img.android.pesdk.backend.layer.base.SizedLayer;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.opengl.ColorMatrixProgram;
import ly.img.android.pesdk.util.BitmapLoader;
import ly.img.android.pesdk.util.BufferedCanvas;
import ly.img.android.pesdk.util.ColorUtils;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.util.TouchEventTracker;

public class FrameLayer extends SizedLayer implements CanvasLayer {

  /**
   * Dim colors: translucent black normally, opaque black while a gesture is transforming.
   */
  public static int DIM_COLOR = 0xCC000000;
  public static int TRANSFORMING_DIM_COLOR = 0xFF000000;

  private BufferedCanvas frameBitmap;
  private ColorMatrixProgram renderTarget;
  private GlTexture frameTexture;
  private GlBlendPass blendPass;
  private RectF editorBounds = new RectF();
  private boolean transforming = false;
  private float startRotation;
  private float dragStartX;
  private float dragStartY;
  private FrameSettings frameSettings;
  private MultiRect startMatrix = MultiRect.obtainPermanent();
  private FrameConfig frameModel = null;
  private Paint dimPaint = new Paint();
  /**
   * Set by the load task or reloadFrame when a new bitmap is ready, and cleared by onChange after
   * the upload.
   */
  private volatile boolean frameLoaded;
  private TransformSettings transformSettings;
  private MultiRect frameMatrix = MultiRect.obtainPermanent();
  /**
   * Scratch copy of the transform used while sizing the frame bitmap.
   */
  private TransformMatrix tempMatrix = TransformMatrix.obtain();
  /**
   * The layer size: the image bounds that SizedLayer holds.
   */
  private final Rect size = bounds;
  /**
   * The matrix of the frame bitmap: the layer transform that AsyncLayer holds and updates in place.
   */
  private final TransformMatrix boundsMatrix = transform;

  /**
   * Serial task that renders the current frame into the reused canvas, flags it as loaded and asks
   * for an update.
   */
  private TaskManager.SerialTask frameLoadTask = new TaskManager.SerialTask("FrameLoad") {
    @Override
    public synchronized void run() {
      FrameConfig frame = frameSettings.getFrame();
      frameModel = frame;

      frameBitmap = renderFrameBitmap(frameBitmap, frame);
      frameLoaded = true;
      FrameLayer.this.requestUpdate();
    }
  };

  public FrameLayer(StateManager2 StateManager2, FrameSettings frameSettings) {
    super(StateManager2);
    this.frameSettings = frameSettings;
    this.frameModel = frameSettings.getFrame();
  }

  /**
   * Maps a rect through a copy of the transform, rounds it out, fits that size into the layer size
   * and moves it to the origin. The output canvas is reused when its size matches, otherwise a new
   * ARGB_8888 canvas is made. With no frame, a cleared canvas is returned.
   */
  private synchronized BufferedCanvas renderFrameBitmap(BufferedCanvas output, FrameConfig frame) {
    tempMatrix.set(transform);
    MultiRect rect = MultiRect.obtain();
    Rect rectBounds = TransformUtils.applyMatrix(tempMatrix, rect).toRoundOutRect();
    rect.recycle();

    rect = MultiRect.obtain();
    MultiRect.fitInto(rect, rectBounds.width(), rectBounds.height(), size.width(), size.height());
    RectPool.release(rectBounds);
    Rect bounds = rect.toRoundOutRect();
    rect.recycle();

    bounds.offsetTo(0, 0);

    BufferedCanvas result;

    if (output != null && output.matchesSize(bounds.width(), bounds.height())) {
      result = output;
    } else {
      result = new BufferedCanvas(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
    }

    if (frame != null && !frame.isNone()) {
      result.lockForDrawing();
      FrameDrawer.draw(frame, result, bounds, frameSettings.getFrameScale());
      result.unlockAndSwap();
      RectPool.release(bounds);
    } else {
      RectPool.release(bounds);
      result = result.clearCanvas();
    }

    return result;
  }

  /**
   * Four fills surround rect without overlap: full-width bands above and below, and left and right
   * strips as tall as rect.
   */
  private void drawDimOutside(Canvas canvas, RectF rect) {
    dimPaint.setColor(transforming ? TRANSFORMING_DIM_COLOR : DIM_COLOR);
    dimPaint.setStyle(Paint.Style.FILL);
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    canvas.drawRect(0, 0, width, rect.top, dimPaint);
    canvas.drawRect(0, rect.top, rect.left, rect.bottom, dimPaint);
    canvas.drawRect(rect.right, rect.top, width, rect.bottom, dimPaint);
    canvas.drawRect(0, rect.bottom, width, height, dimPaint);
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public void init() {
    // GL objects for onChange. The texture holds an empty bitmap until the first frame upload,
    // with linear filtering and clamp-to-edge.
    blendPass = new GlBlendPass(false);
    frameTexture = new GlTexture();
    frameTexture.setFilterAndWrap(GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE);
    frameTexture.setBitmap(BitmapLoader.EMPTY_BITMAP);

    renderTarget = new ColorMatrixProgram();

    reloadFrame();
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    // Dimming is drawn only while the layer is dirty.
    if (isDirty()) {
      MultiRect rectangle = getRenderMatrix();
      drawDimOutside(canvas, rectangle);
      rectangle.recycle();
    }
  }

  @Override
  public void renderCanvas(Canvas canvas, Rect src, Rect dst, TransformMatrix transform) {
    // Skipped when there is no frame or the frame is none. A new paint applies the frame opacity
    // as a color matrix filter.
    if (frameModel != null && !frameModel.isNone()) {
      MultiRect rect = MultiRect.obtainFrom(dst);

      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      paint.setColorFilter(new ColorMatrixColorFilter(ColorUtils.createOpacityMatrix(frameSettings.getOpacity())));
      FrameDrawer.draw(frameModel, canvas, src, rect, frameSettings.getFrameScale(), paint);
      rect.recycle();
    }
  }

  /**
   * Intentionally empty: the size field already follows the bounds held by SizedLayer.
   */
  @Override
  public void setBounds(Rect bounds) {
  }

  protected void applyTransform(MultiRect originalMatrix) {
    transformSettings.applyCropTo(originalMatrix);
  }

  /**
   * Stores the image rect, then reloads and redraws the frame for the new editor state.
   */
  void onEditorStateChanged(EditorShowState showState) {
    this.editorBounds.set(showState.getImageRect());
    reloadFrame();
    requestUpdate();
  }

  @Override
  public void onTouch(TouchEventTracker touchEventTracker) {
    super.onTouch(touchEventTracker);
    if (isDirty()) {
      MultiRect rect = getFrameMatrix();
      // Touch up ends the transform. When isFinished() is true, the crop center, rotation and rect
      // are snapshotted. Later moves are applied to that snapshot.
      if (touchEventTracker.isActionUp()) {
        transforming = false;
        TransformUtils.applyRect(rect, false);
      } else if (touchEventTracker.isFinished()) {
        dragStartX = rect.centerX();
        dragStartY = rect.centerY();
        startRotation = transformSettings.getRotation();
        startMatrix.copyFrom(rect);
        transforming = true;

      } else if (transforming) {
        TouchEventTracker.TransformDiff diff = touchEventTracker.getDiff();

        // The crop rect is restored from the snapshot and shrunk by the pinch factor, so a scale
        // of 2 halves it. The center moves against the finger, so the picture follows the drag.
        // Crop rules are applied, then the rotation is set from the start value plus the turn.
        rect.copyFrom(startMatrix);
        rect.scaleAroundCenterBoth(1f / diff.scale);

        rect.setCenter(dragStartX - diff.xDiff, dragStartY - diff.yDiff);
        applyTransform(rect);

        transformSettings.setRotation(startRotation + diff.angleDiff);
        diff.recycle();
        TransformUtils.applyRect(getFrameMatrix(), false);
      }
    }
  }

  @Override
  public void markDirty() {
    super.markDirty();
    // Applies the frame matrix when the layer becomes dirty; clearDirty does the same.
    TransformUtils.applyRect(getFrameMatrix(), true);
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @SuppressLint("WrongThread")
  @Override
  public boolean isDirty() {
    return super.isDirty();
  }

  @Override
  protected void onChange() {
    // Uploads the bitmap only when a new one is flagged, so other changes do not upload it again.
    if (frameLoaded && frameBitmap != null) {
      frameTexture.setBitmap(frameBitmap.getBackBitmap());
      frameLoaded = false;
    }
    MultiRect rectangleMatrix = getBoundsMatrix();
    blendPass.prepare(rectangleMatrix, null, size.width(), size.height());
    blendPass.enable(renderTarget);
    renderTarget.bindImageTexture(frameTexture);
    renderTarget.setColorMatrix(ColorUtils.createOpacityMatrix(frameSettings.getOpacity()));
    blendPass.apply();
    blendPass.disable();
    rectangleMatrix.recycle();
  }

  @Override
  public boolean equals(Object o) {
    return o != null && getClass() == o.getClass();
  }

  @Override
  public void clearDirty() {
    super.clearDirty();
    TransformUtils.applyRect(getFrameMatrix(), true);
  }

  protected MultiRect getFrameMatrix() {
    // The frame rect as TransformSettings.revert returns it for frameMatrix.
    return transformSettings.revert(frameMatrix);
  }

  protected MultiRect getRenderMatrix() {
    return TransformUtils.applyMatrix(transform, MultiRect.obtain());
  }

  protected MultiRect getBoundsMatrix() {
    return TransformUtils.applyMatrix(boundsMatrix, MultiRect.obtain());
  }

  void invalidateFrame() {
    requestUpdate();
  }

  /**
   * With a frame, the load task is queued. Without one, the model is stored and an existing bitmap
   * is cleared and flagged, so onChange uploads the empty bitmap.
   */
  protected synchronized void reloadFrame() {
    FrameConfig frame = frameSettings.getFrame();

    if (frame != null && !frame.isNone()) {
      TaskManager.getInstance().enqueue(frameLoadTask);
    } else {
      frameModel = frame;
      if (frameBitmap != null) {
        frameBitmap.clearCanvas();
        frameLoaded = true;
      }
      requestUpdate();
    }
  }

  protected void onFrameChanged() {
    reloadFrame();
  }

  protected void onFrameSwapped() {
    // Clears the old bitmap when the frame differs from the last loaded one, so the old frame is
    // not shown while the new one loads.
    if (frameBitmap != null && frameModel != frameSettings.getFrame()) {
      frameBitmap.clearCanvas();
    }
    reloadFrame();
  }

  @Override
  protected void onAttachedToUI(StateManager2 StateManager2) {
    super.onAttachedToUI(StateManager2);
    // The settings are fetched here; transformSettings stays null until this runs.
    this.frameSettings = StateManager2.getSettings(FrameSettings.class);
    this.transformSettings = StateManager2.getSettings(TransformSettings.class);

  }
}
