/*
 * Blends a selected overlay image over the layer's input, on the GPU in onDraw and on a Canvas in
 * renderBitmap. The overlay bitmap is loaded lazily into overlayTexture while imageLoaded is
 * false. OverlaySettings events clear that flag on a backdrop change or revert and request a
 * redraw, while blend mode and intensity changes only redraw. Both paths place the bitmap with
 * fitBitmapInto, which scales the centered bitmapRect into a target rectangle, and take blend mode
 * and intensity from settings. When the backdrop is OverlayConfig.NONE, onChange returns false and
 * onDraw draws nothing.
 */
package ly.img.android.pesdk.backend.layer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import ly.img.android.PesdkApi;
import ly.img.android.gl.program.GlDrawProgram;
import ly.img.android.gl.program.GlFrameBuffer;
import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.shader.GlBlendProgram;
import ly.img.android.gl.shader.GlBlendable;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.filter.BlendModeFilter;
import ly.img.android.pesdk.backend.layer.base.BitmapLayer;
import ly.img.android.pesdk.backend.layer.base.ShaderLayer;
import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.manager.EventListener;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.overlay.res.OverlayResources;
import ly.img.android.pesdk.util.BitmapLoader;
import ly.img.android.pesdk.util.TouchEventTracker;

/**
 * The Overlay layer draws an overlay image.
 * This layer draws via GPU and Canvas
 */
@SuppressLint ("ViewConstructor")
public class OverlayLayer extends ShaderLayer
  implements BitmapLayer, EventListener<OverlaySettings.Change> {
  private GlFrameBuffer frameBuffer;
  private final float[] textureCoords = {0, 0, 0, 1, 1, 0, 1, 1};
  // Scratch arrays for four corners as x,y pairs, refilled on each draw.
  private final float[] vertices = new float[8];
  private final float[] corners = new float[8];
  private GlDrawProgram glProgram;
  private GlTexture overlayTexture;
  private MultiRect transformation = MultiRect.obtainPermanent();
  private Rect viewRect = new Rect();
  // Bitmap size centered on the origin; loadBitmap and drawOverlay set it and fitBitmapInto reads
  // it.
  private Rect bitmapRect = new Rect();
  private RectF viewRectF = new RectF();
  private GlBlendProgram blendProgram;
  private boolean imageLoaded = false;

  private OverlaySettings settings;

  private BlendModeFilter blendFilter = new BlendModeFilter();

  /**
   * Creates a new overlay layer for the selected stateHandler
   *
   * @param stateHandler the layer will listen for
   * @param settings     the layer is linked to
   */
  public OverlayLayer(StateManager2 stateHandler, OverlaySettings settings) {
    super(stateHandler);
    this.settings = settings;
    this.setVisible(false);
  }



  /**
   * Loads the overlay image into the texture
   */
  private void loadBitmap() {
    OverlayConfig backdrop = settings.getBackdrop();
    if (!OverlayConfig.NONE.equals(backdrop)) {
      // Decoded at the layer's bounds size, with the broken-file resource as a fallback.
      // Centering, e.g. 400×300, gives (-200, -150, 200, 150). For NONE nothing loads and
      // imageLoaded stays false, so onDraw tries again on each draw.
      Bitmap bitmap = backdrop.getSource().getBitmap(bounds.width(), bounds.height(), false);
      if (bitmap == null) {
        bitmap = BitmapFactory.decodeResource(PesdkApi.getResources(), OverlayResources.imgly_broken_or_missing_file);
      }

      overlayTexture.setBitmap(bitmap);

      bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
      bitmapRect.offsetTo(-bitmapRect.centerX(), -bitmapRect.centerY());
      imageLoaded = true;
      this.requestUpdate();
    }
  }


  @Override
  public Bitmap renderBitmap(Bitmap backgroundBitmap, Rect clipRect, Rect bitmapRect, TransformMatrix transformMatrix) {
    // The overlay is drawn into a transparent bitmap the size of the background and blended onto a
    // mutable copy of it. The result goes to the filter's last argument, and both temporary
    // bitmaps are recycled afterwards.
    if (!"imgly_overlay_none".equals(settings.getBackdrop().getIdentifier())) {
      Bitmap overlayBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
      Canvas overlayCanvas = new Canvas(overlayBitmap);
      drawOverlay(overlayCanvas, clipRect, bitmapRect, transformMatrix);
      Bitmap tempBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
      backgroundBitmap = blendFilter.blend(settings.getBlendMode(), tempBitmap, overlayBitmap, settings.getIntensity(),
        backgroundBitmap);
      overlayCanvas.setBitmap(null);
      tempBitmap.recycle();
      overlayBitmap.recycle();
    }
    return backgroundBitmap;
  }

  /**
   * Takes the bitmapRect and fit this into targetRect. the result will be returned as MultiRect.
   */
  public MultiRect fitBitmapInto(RectF targetRect) {
    // The smaller scale factor wins, so the result covers the target and overflows right or
    // bottom, anchored at the target's top-left. For example, a target of 1000×500 (ratio 2) and a
    // bitmap of 400×400 (ratio 1) give r = 0.4 and a 1000×1000 rectangle.
    double targetAspectRatio = targetRect.width() / targetRect.height();
    float bitmapAspectRatio = (float) bitmapRect.width() / (float) bitmapRect.height();
    double r;
    if (bitmapAspectRatio < targetAspectRatio) {
      r = bitmapRect.width() / targetRect.width();
    } else {
      r = bitmapRect.height() / targetRect.height();
    }
    return MultiRect.obtainAt(targetRect.left,
      targetRect.top,
      targetRect.left + (float) ((double) bitmapRect.width() / r),
      targetRect.top + (float) ((double) bitmapRect.height() / r));
  }

  @Override
  public void init() {
    super.init();
    frameBuffer = new GlFrameBuffer();
    glProgram = new GlDrawProgram(GlShader.DEFAULT_VERTEX_DATA, false);
    overlayTexture = new GlTexture();
    overlayTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    blendProgram = new GlBlendProgram();
  }


  @Override
  protected void onDraw(GlTexture drawable) {
    if (!imageLoaded) {
      loadBitmap();
    }


    if (!OverlayConfig.NONE.equals(settings.getBackdrop())) {
      MultiRect sourceRect = getOverlayTransform();
      // Renders into a frame buffer laid over the layer's transformed rect, sized to the bounds.
      frameBuffer.prepare(sourceRect, bounds.width(), bounds.height()).bind();

      MultiRect tmp = fitBitmapInto(sourceRect);
      transformation.setFrom(tmp);
      tmp.recycle2();
      sourceRect.recycle2();

      transformation.getCorners(corners);

      // The same corners feed both the vertex positions and the third coordinate set, converted to
      // vertex space and texture space respectively.
      System.arraycopy(corners, 0, vertices, 0, 8);

      GlShader.toTextureSpace(corners, bounds.width(), bounds.height());
      GlShader.toVertexSpace(vertices, bounds.width(), bounds.height());

      glProgram.setCoordinates(vertices, textureCoords, corners);
      // The blend program receives the incoming texture, the blend mode, the overlay texture and
      // the intensity before the quad is drawn.
      glProgram.enable(blendProgram);
      ((GlBlendable) blendProgram).setTexture(drawable);
      blendProgram.setBlendMode(settings.getBlendMode());
      blendProgram.setOverlay(overlayTexture);
      ((GlBlendable) blendProgram).setIntensity(settings.getIntensity());
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      glProgram.disable();

      frameBuffer.unbind();
    }
  }


  public void drawOverlay(Canvas c, Rect clipRect, Rect bitmapRect, TransformMatrix transformMatrix) {
    Bitmap bitmap =
      settings.getBackdrop().getSource().getBitmap(clipRect.width(), clipRect.height(), false);

    if (bitmap == null) {
      bitmap = BitmapFactory.decodeResource(PesdkApi.getResources(), OverlayResources.imgly_broken_or_missing_file);
    }

    // A second fallback to a mutable copy of EMPTY_BITMAP covers the case where the resource also
    // fails to decode.
    if (bitmap == null) {
      bitmap = BitmapLoader.EMPTY_BITMAP.copy(Bitmap.Config.ARGB_8888, true);
    }

    this.bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    this.bitmapRect.offsetTo(-this.bitmapRect.centerX(), -this.bitmapRect.centerY());
    MultiRect trans = fitBitmapInto(new RectF(clipRect));

    // Rounds the fitted rectangle outward to whole pixels.
    trans.setTop((float) Math.floor(trans.getTop()));
    trans.setLeft((float) Math.floor(trans.getLeft()));
    trans.setRight((float) Math.ceil(trans.getRight()));
    trans.setBottom((float) Math.ceil(trans.getBottom()));

    c.save();
    // The translation uses the bitmapRect parameter, not the field set above, because the
    // parameter shadows it.
    c.translate(-bitmapRect.left, -bitmapRect.top);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    c.drawBitmap(bitmap, null, trans, paint);
    // The bitmap was loaded for this call only, so it is recycled once drawn.
    bitmap.recycle();
    c.restore();

    trans.recycle2();
  }

  @Override
  public void draw(Canvas canvas) {

  }

  @Override
  public void setBounds(Rect bounds) {
    viewRect.set(bounds);
    viewRectF.set(bounds);
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public void onTouch(TouchEventTracker touchEvent) {
  }

  @Override
  public boolean onTouchEvent(TouchEventTracker touchEvent) {
    return false;
  }


  /**
   * @return whether an overlay is selected, then the layer draws on the source texture
   */
  @Override
  public boolean onChange() {
    // Returns true exactly when a backdrop other than NONE is selected.
    return !OverlayConfig.NONE.equals(settings.getBackdrop());
  }

  @Override
  public void requestUpdate() {
    super.requestUpdate();
  }

  @Override
  protected void onAttachedToUI(StateManager2 stateHandler) {
    super.onAttachedToUI(stateHandler);
    settings.addEventListener(this);
  }

  @Override
  protected void onDetachedFromUI(StateManager2 stateHandler) {
    super.onDetachedFromUI(stateHandler);
    if (settings != null) {
      settings.removeEventListener(this);
    }
  }

  @Override
  public void onEvent(OverlaySettings.Change object) {
    // BACKDROP and STATE_REVERTED force a reload of the image; BLEND_MODE and INTENSITY reuse the
    // loaded texture.
    switch (object) {
      case BACKDROP:
      case STATE_REVERTED:
        imageLoaded = false;
        this.requestUpdate();
        break;

      case BLEND_MODE:
      case INTENSITY:
        this.requestUpdate();
        break;
    }
  }

  public MultiRect getOverlayTransform() {
    // Returns a freshly obtained MultiRect that the caller must recycle, as onDraw does with
    // recycle2.
    return showState.getTransformedRect(transform, MultiRect.obtain());
  }
}
