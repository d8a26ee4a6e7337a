/*
 * Renders the strokes of a PaintState on the GPU and, for export, through a Canvas. In edit mode,
 * single-pointer touches are mapped into image space and added as points to the current paint
 * chunk, and touches and listener callbacks request an update. onChange then replays chunks
 * through a BrushPathRenderer into pointTexture, merges finished chunks into strokeTexture and
 * blends both into compositeBuffer. From time to time strokeTexture is read back into
 * BrushCacheUtil, so a reset can restart from the newest cached chunk instead of redrawing
 * everything. init sizes its textures from brushTransform, which setBounds fills, and onChange
 * needs the buffers that init creates.
 */
package ly.img.android.pesdk.backend.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.widget.Toast;

import ly.img.android.PesdkApi;
import ly.img.android.gl.PixelBuffer;
import ly.img.android.gl.program.GlBlendPass;
import ly.img.android.gl.program.GlFrameBuffer;
import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.input.GlInputTexture;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.brush.BrushCacheUtil;
import ly.img.android.pesdk.backend.brush.ResourceIds;
import ly.img.android.pesdk.backend.brush.paint.PaintChunk;
import ly.img.android.pesdk.backend.brush.paint.PaintState;
import ly.img.android.pesdk.backend.brush.renderer.BaseBrushRenderer;
import ly.img.android.pesdk.backend.brush.renderer.BrushPathRenderer;
import ly.img.android.pesdk.backend.layer.base.CanvasLayer;
import ly.img.android.pesdk.backend.layer.base.SizedLayer;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.utils.MemoryInfo;
import ly.img.android.pesdk.util.RectTransform;
import ly.img.android.pesdk.util.TouchEventTracker;

/**
 * BrushLayer draws all brush chunks.
 * This draws on GPU and on Canvas mode
 */
public class BrushLayer extends SizedLayer implements PaintState.StateListener, CanvasLayer {
  /**
   * Static, so every BrushLayer shares this matrix, and each init overwrites it.
   */
  private static Matrix polyMatrix = new Matrix();
  /**
   * Per-pass distance budget handed to buildMatrix through distanceHolder; it is also the amount
   * accumulatedDistance must reach before strokeTexture is offered to the cache.
   */
  public static int brushSpacing = 5000;

  private GlFrameBuffer strokeFrame;
  private GlFrameBuffer compositeBuffer;
  /**
   * This transformation represents the size of one input texture
   */
  private MultiRect brushTransform = MultiRect.obtain();
  private RectTransform inverseMapper;
  protected PaintState stroke;
  private GlInputTexture strokeSource;

  private GlTexture brushTexture;

  private GlRenderTexture strokeTexture;
  private GlRenderTexture pointTexture;
  private GlBlendPass blendPass;
  protected boolean initialized = false;
  private BrushSettings settings;
  private RectTransform drawRect;
  private GlShader strokeShader;
  private float alignPadding;
  private float strokeProgress = 0;
  private BrushPathRenderer brushRenderer;
  /**
   * Index of the last chunk present at construction, or -1 for an empty list; it gates which
   * chunks may become swapChunk in onChange.
   */
  private int lastIndex = 0;
  /**
   * Next chunk for onChange to draw; a pass that stops early leaves it on the unfinished chunk so
   * the next pass resumes there.
   */
  private int pointIndex = 0;
  private boolean needsReset = true;
  /**
   * The code treats brushSpacing minus the value left in distanceHolder[0] as distance drawn; this
   * running sum is reset only after a cache attempt with enough memory.
   */
  private int accumulatedDistance = 0;
  private float[] touchBuffer = new float[2];
  protected boolean overflowWarned = false;

  protected boolean strokeActive = false;
  /**
   * One-element array so that buildMatrix can hand back the remaining budget besides the stroke
   * progress it returns.
   */
  private final int[] distanceHolder = new int[]{brushSpacing};

  /**
   * Creates a new brush layer for the selected stateHandler
   *
   * @param stateHandler the layer will listen for
   * @param settings     the layer is linked to
   */
  public BrushLayer(StateManager2 stateHandler, BrushSettings settings) {
    super(stateHandler);
    this.settings = settings;
    stroke = settings.getPaintState();

    stroke.getChunks().acquire();

    lastIndex = stroke.getChunks().size() - 1;

    stroke.getChunks().release();
  }

  /**
   * Check if there is enough memory for a brush action
   *
   * @return is there enough memory
   */
  private boolean hasEnoughMemory() {
    // Four bytes per pixel times four, e.g. 1000×1000 bounds need more than 16,000,000 bytes
    // available.
    long pixelCache = bounds.width() * bounds.height() * 4 * 4;
    long availMem = MemoryInfo.getAvailableMemory();
    return availMem > pixelCache;
  }

  private void drawStrokeFrame() {
    MultiRect transformedRect = MultiRect.obtain();
    compositeBuffer.prepare(showState.getTransformedRect(transform, transformedRect), bounds.width(), bounds.height());
    transformedRect.recycle2();
  }

  @Override
  public void init() {
    strokeFrame = new GlFrameBuffer();

    compositeBuffer = new GlFrameBuffer();
    strokeSource = new GlInputTexture();

    brushTexture = new GlTexture();
    brushTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

    // Pads the texture width up to a multiple of 8, e.g. width 1001 gives 1001 % 8 = 1, padding 7,
    // texture width 1008; width 1000 gives padding 0.
    alignPadding = brushTransform.width() % 8 == 0 ? 0 : 8 - (brushTransform.width() % 8);

    strokeTexture = new GlRenderTexture(Math.round(brushTransform.width() + alignPadding),
      Math.round(brushTransform.height()));
    strokeTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

    pointTexture = new GlRenderTexture(Math.round(brushTransform.width() + alignPadding), Math.round(brushTransform
      .height()));
    pointTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

    // Ratio of padded to real width, e.g. 1008 / 1001 ≈ 1.007; it stretches the poly points so the
    // padded quad maps onto the texture coordinates.
    float corrector = (brushTransform.width() + alignPadding) / brushTransform.width();

    float[] textureCoords = new float[]{
      0, 0,
      0, 1,
      1, 0,
      1, 1};

    GlShader.toVertexSpace(textureCoords, 1f, 1f);

    float[] polyPoints = new float[]{
      0, 0,
      0, 1,
      corrector, 0,
      corrector, 1};

    polyMatrix.setPolyToPoly(polyPoints, 0, textureCoords, 0, 4);

    brushRenderer = new BrushPathRenderer();
    brushRenderer.init();

    blendPass = new GlBlendPass(false);

    strokeShader = new GlShader(true);

    initialized = true;
  }

  @Override
  public boolean isValid() {
    return false;
  }

  @Override
  protected void onChange() {
    strokeFrame.bind();
    PaintState.ChunkList chunkList = stroke.getChunks();
    chunkList.acquire();

    boolean doRerun = false;
    PaintChunk swapChunk = null;
    // On reset, strokeTexture is cleared and pointIndex walks back to the newest chunk with a
    // cached bitmap, which is drawn as the base, and drawing resumes after it. For example, if
    // chunk 5 has no cache and chunk 4 does, chunk 4's bitmap is drawn and pointIndex becomes 5.
    // Index 0 is never looked up, so without a hit drawing restarts at 0.
    if (needsReset) {
      strokeProgress = 0;
      strokeTexture.startRecording(true);
      pointIndex = Math.min(pointIndex, chunkList.size() - 1);
      while (pointIndex > 0) {
        PaintChunk cuttingPointer = chunkList.get(pointIndex);
        Bitmap swapBitmap = BrushCacheUtil.getCache(cuttingPointer);
        if (swapBitmap == null) {
          pointIndex--;
          continue;
        }
        strokeShader.enable(strokeSource);
        brushTexture.setBitmap(swapBitmap);
        strokeSource.setTexture(brushTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        strokeShader.disable();
        pointIndex++;
        break;
      }
      // An empty list makes Math.min yield -1; clamping keeps the loop below starting at 0.
      pointIndex = pointIndex < 0 ? 0 : pointIndex;
      needsReset = false;
      strokeTexture.stopRecording();
    }

    distanceHolder[0] = brushSpacing;

    for (; pointIndex < chunkList.size(); pointIndex++) {
      // pointTexture is cleared only when a chunk starts fresh; a nonzero strokeProgress keeps the
      // partly drawn chunk.
      pointTexture.startRecording(strokeProgress == 0);

      PaintChunk currentChunk = chunkList.get(pointIndex);
      brushRenderer.setBrush(currentChunk, drawRect);

      strokeProgress = brushRenderer.buildMatrix(polyMatrix, strokeProgress, distanceHolder);
      // Stops when the budget went negative, in which case doRerun asks for another pass, or at
      // the last chunk. The last chunk stays only in pointTexture and is blended separately below,
      // so it can keep growing without being baked into strokeTexture.
      if (distanceHolder[0] < 0 || pointIndex >= (chunkList.size() - 1)) {
        doRerun = distanceHolder[0] < 0;
        accumulatedDistance += brushSpacing - distanceHolder[0];
        pointTexture.stopRecording();
        break;
      } else {
        strokeProgress = 0;
        // Chunks before the last one known at creation time are not cached
        swapChunk = pointIndex + 1 < lastIndex ? null : currentChunk;
      }

      accumulatedDistance += brushSpacing - distanceHolder[0];
      pointTexture.stopRecording();

      // Merges the finished chunk from pointTexture into the accumulated strokeTexture.
      strokeTexture.startRecording(false);
      strokeShader.enable(brushRenderer.getMesh(pointTexture));
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      strokeShader.disable();

      strokeTexture.stopRecording();
    }
    if (accumulatedDistance < brushSpacing) {
      // Since the distance is not big enough
      // there is no need to send it into the Swap Texture Cache
      swapChunk = null;
    }

    // Top and bottom are passed swapped, and the right edge is extended by alignPadding so the
    // padded texture lands on the layer without stretching.
    MultiRect compositeRect = MultiRect.obtainAt(brushTransform.getLeft(), brushTransform.getBottom(),
      brushTransform.getRight() + alignPadding,
      brushTransform.getTop());
    blendPass.prepare(compositeRect, transform, bounds.width(), bounds.height());
    compositeRect.recycle2();

    drawStrokeFrame();

    // strokeTexture is drawn first, then the chunk still in progress from pointTexture on top of
    // it.
    compositeBuffer.bind();
    blendPass.enable(strokeSource);
    strokeSource.setTexture(strokeTexture);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    blendPass.disable();

    if (strokeProgress != 0) {
      blendPass.enable(brushRenderer.getMesh(pointTexture));
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      blendPass.disable();
    }

    compositeBuffer.unbind();

    // The read-back happens only with enough memory and no existing cache entry;
    // accumulatedDistance is cleared even if the entry already existed, but not when memory is
    // short, so the attempt repeats on later passes.
    if (swapChunk != null) {
      if (hasEnoughMemory()) {
        if (BrushCacheUtil.hasCache(swapChunk) == false) {
          PixelBuffer pixelBuffer = strokeTexture.readPixels((PixelBuffer) null);
          BrushCacheUtil.cache(swapChunk, pixelBuffer);
        }
        accumulatedDistance = 0;
      }
    }

    chunkList.release();
    // The follow-up update is requested only after the chunk list is released.
    if (doRerun) {
      requestUpdate();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    return true;
  }

  @Override
  public void renderCanvas(Canvas targetCanvas, Rect clipRect, Rect bitmapRect, TransformMatrix transformMatrix) {
    targetCanvas.save();
    targetCanvas.concat(transformMatrix);

    // The Canvas path redraws the whole PaintState, mapped through clipRect, without touching any
    // GPU state.
    BaseBrushRenderer baseBrushRenderer = new BaseBrushRenderer(stroke, new RectTransform(clipRect));
    baseBrushRenderer.drawBrush(targetCanvas, false);
    targetCanvas.restore();
  }

  @Override
  public void setBounds(Rect bounds) {
    inverseMapper = new RectTransform(bounds);
    drawRect = new RectTransform(bounds);
    brushTransform.set(bounds);
  }

  @Override
  public void onTouch(TouchEventTracker touchEvent) {
    if (settings.isInEditMode() && touchEvent.getPointerCount() == 1) {

      // A finished tracker state starts a new chunk only if memory suffices; otherwise the touch
      // is dropped and a toast is shown.
      if (touchEvent.isFinished()) {
        if (hasEnoughMemory() == false) {
          if (!overflowWarned) {
            Toast.makeText(PesdkApi.getContext(), ResourceIds.StringIds.pesdk_brush_text_bufferOverflowWarning, Toast.LENGTH_SHORT).show();
            // Flips false to true, so the toast shows once until a later memory check passes and
            // clears the flag.
            overflowWarned = !overflowWarned;
          }
          return;
        } else {
          overflowWarned = false;
        }

        stroke.startPaintChunk(settings.getBrush());
        strokeActive = true;
      }

      if (!overflowWarned && strokeActive) {
        // Touch positions are converted from view space to image space with the inverse mapper
        // before they are stored.
        float[] pointsInViewSpace = touchEvent.fillCurrentPosition(touchBuffer);
        float[] pointsInSourceSpace = inverseMapper.mapToImage(pointsInViewSpace);
        stroke.addPoint(pointsInSourceSpace);

        if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
          // refresh is called only when finishChunk returns true; strokeActive is cleared either
          // way.
          if (stroke.finishChunk()) {
            refresh();
          }
          strokeActive = false;
        }
        requestUpdate();
      }
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public void onStateStarted(PaintState paintState) {
    requestUpdate();
  }

  @Override
  public void onChunkAdded(PaintState paintState, PaintChunk chunk) {
    requestUpdate();
  }

  @Override
  public void onStateStopped(PaintState paintState) {
    PaintState.ChunkList chunkList = paintState.getChunks();
    chunkList.acquire();
    int size = chunkList.size();
    chunkList.release();
    // If the list now holds no more chunks than pointIndex, e.g. 4 chunks with pointIndex 5, the
    // stroke texture no longer matches and must be rebuilt from cache.
    if (size <= pointIndex) {
      needsReset = true;
    }
    requestUpdate();
  }

  public void refresh() {
    this.requestUpdate();
  }

  @Override
  protected void onAttachedToUI(StateManager2 stateHandler) {
    super.onAttachedToUI(stateHandler);
    this.showState = stateHandler.getStateModel(EditorShowState.class);
    // The layer listens to the PaintState only while attached, matching the removal on detach.
    stroke.addListener(this);
  }

  @Override
  protected void onDetachedFromUI(StateManager2 stateHandler) {
    stroke.removeListener(this);
    super.onDetachedFromUI(stateHandler);
  }
}
