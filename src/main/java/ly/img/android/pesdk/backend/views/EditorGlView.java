/*
 * GL surface view that renders the editor preview only on demand and throttles those requests.
 * requestRenderIfIdle issues one render and then blocks further renders until a posted main-thread
 * callback runs; requests that arrive in between are remembered and replayed once by that
 * callback. On the GL thread, onDrawFrame hands an EGL context to TaskManager when one is
 * requested, resets GL state, records a frame-rate sample and draws through a PreviewOperator.
 * That operator is built only once the view has a size and an image rect. Touches are mapped
 * through the inverse crop transform and sent to layers or used for pan and zoom, and showState's
 * canvas overlays are drawn in onDraw.
 */
package ly.img.android.pesdk.backend.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Collection;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ly.img.android.R;
import ly.img.android.gl.ContextFactory;
import ly.img.android.gl.EglConfigChooser;
import ly.img.android.gl.GlThread;
import ly.img.android.gl.bridge.GlBridge;
import ly.img.android.gl.program.GlFrameBuffer;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.operator.preview.PreviewOperator;
import ly.img.android.pesdk.backend.views.base.StateGLSurfaceView;
import ly.img.android.pesdk.util.MathUtils;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.util.TouchEventTracker;

public class EditorGlView extends StateGLSurfaceView implements GLSurfaceView.Renderer, PreviewOperator.Listener {

    /**
     * Upper limit for the pinch zoom factor in handleTouch; it is static, so every instance shares
     * it.
     */
    public static float maxZoom = 4f;

    /**
     * Kept as a field so onDrawFrame can read the context info of the context this factory
     * created.
     */
    private final ContextFactory eglContextFactory = new ContextFactory(2);

    private LayerListSettings layerListSettings;
    private TransformSettings transformSettings;

    private PreviewOperator previewOperator;

    /**
     * Static, so every instance shares these. drawPreview stores a capture in capturedBitmap
     * whenever captureNext is set, and cropCapture chooses between a cropped and a full-frame
     * capture.
     */
    private static volatile boolean captureNext = false;
    private static volatile boolean cropCapture = false;
    private static volatile Bitmap capturedBitmap = null;

    /**
     * cropRect maps the image into the view. savedCropRect is the copy taken when a frame is
     * drawn, so captureBitmap crops with the transform that frame actually used.
     */
    protected TransformMatrix cropRect = TransformMatrix.create();
    protected TransformMatrix savedCropRect = TransformMatrix.create();
    protected Rect viewRect = new Rect();

    /**
     * Render throttle: frameReady is false from a requestRender until frameCallback runs, and
     * renderPending records any request made during that window.
     */
    private volatile boolean renderPending = false;
    private volatile boolean frameReady = true;
    /**
     * Set again on every new GL surface, so the PreviewOperator is rebuilt on the next drawn
     * frame.
     */
    private boolean needsOperatorInit = true;
    /**
     * Wall-clock time of the previous frame in milliseconds, used for the frame-rate sample.
     */
    private long lastFrameTime;

    /**
     * Runs on the main thread after a requested render. It reopens the throttle and replays at
     * most one deferred request.
     */
    private final TaskManager.MainThreadTask frameCallback = new TaskManager.MainThreadTask() {
        @Override
        public void run() {
            frameReady = true;
            if (renderPending) {
                renderPending = false;
                requestRenderIfIdle();
            }
        }
    };

    public EditorGlView(Context context) {
        this(context, null);
    }

    public EditorGlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * RENDERMODE_WHEN_DIRTY means frames are drawn only after requestRender. setWillNotDraw(false)
     * is needed so onDraw runs and can paint the canvas overlays.
     */
    public EditorGlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setId(R.id.glGroundView);
        setEGLConfigChooser(new EglConfigChooser(false, 2));
        setEGLContextFactory(eglContextFactory);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setWillNotDraw(false);
    }

    @Override
    public void onPreviewUpdated() {
        requestRenderIfIdle();
    }

    /**
     * Takes the transformation from the show state as the new image-to-view mapping and asks for a
     * redraw.
     */
    public void applyEditorState(EditorShowState showState) {
        cropRect = showState.getTransformation();
        requestRenderIfIdle();
    }

    /**
     * The new background color is used as the clear color from the next onDrawFrame on.
     */
    void setClearColor(LayerListSettings state) {
        clearColor = state.getBackgroundColor();
        requestRenderIfIdle();
    }

    /**
     * Opaque black RGBA until state is attached or a background color is applied.
     */
    private float[] clearColor = new float[]{0f, 0f, 0f, 1f};

    /**
     * Float.MIN_VALUE means "not set yet": the first onSurfaceChanged sets the ratio, and later
     * calls keep it.
     */
    private float aspectRatio = Float.MIN_VALUE;

    /**
     * Reads the settings this view uses, takes the current transformation and background color,
     * attaches every layer already in the list and requests a first render.
     */
    @Override
    protected void onStateAttached(StateManager2 stateManager2) {
        super.onStateAttached(stateManager2);
        layerListSettings = stateManager2.getSettings(LayerListSettings.class);
        transformSettings = stateManager2.getSettings(TransformSettings.class);
        cropRect = showState.getTransformation();
        clearColor = getStateHandler().getState(LayerListSettings.class).getBackgroundColor();

        List<LayerListSettings.LayerSettings> layerList = layerListSettings.getLayers();
        for (LayerListSettings.LayerSettings layerSettings : layerList) {
            Layer layer = layerSettings.getLayer();
            if (layer != null) {
                layer.attach();
            }
        }

        requestRenderIfIdle();
    }

    /**
     * Current pan offset in view units and zoom factor, with zoom kept between 1 and maxZoom. The
     * start values snapshot them when a gesture begins, because each move applies the gesture's
     * total change to those snapshots.
     */
    private float translateX = 0f;
    private float translateY = 0f;
    private float zoom = 1f;

    private float startTranslateX;
    private float startTranslateY;
    private float startScale;

    /**
     * Reused for every move event so panning allocates no arrays.
     */
    private float[] cropCenter = new float[2];
    private float[] viewCenter = new float[2];

    /**
     * Handles one gesture step, checking the cases in priority order: double tap, then tap, then
     * one- or two-finger pan and zoom, and otherwise forwarding the event to the current layer.
     * Each gesture case needs its canvas mode bit to be set in showState. The method always
     * returns true, so every touch counts as consumed.
     */
    public boolean handleTouch(TouchEventTracker eventTracker) {
        if (eventTracker.isFinished()) {
            showState.notifyLayerTouchStart();
        } else if (eventTracker.isActionUp()) {
            showState.notifyLayerTouchEnd();
        }

        boolean doSingleTouch = showState.hasCanvasMode(1) && eventTracker.getPointerCount() == 1;
        boolean doMultiTouch = showState.hasCanvasMode(2) && eventTracker.getPointerCount() == 2;
        boolean doTap = showState.hasCanvasMode(4) && eventTracker.wasTapped();
        boolean doDoubleTap = showState.hasCanvasMode(8) && eventTracker.isTapConsumed();

        if (doDoubleTap) {
            showState.notifyLayerDoubleTapped();
        } else if (doTap) {
            // Hit-tests from the last layer in the list down to the first, and the first layer
            // whose onTouchEvent returns true is selected. When no layer accepts the tap, null is
            // selected.
            List<LayerListSettings.LayerSettings> list = layerListSettings.getLayers();
            LayerListSettings.LayerSettings layer = null;
            for (int i = list.size() - 1; i >= 0; i--) {
                layer = list.get(i);
                if (layer.getLayer().onTouchEvent(eventTracker)) {
                    break;
                } else {
                    layer = null;
                }
            }
            layerListSettings.setSelectedLayer(layer);
        } else if (doSingleTouch || doMultiTouch) {
            // At gesture start only the current pan and zoom are snapshotted; nothing moves.
            if (eventTracker.isFinished()) {
                startTranslateX = translateX;
                startTranslateY = translateY;
                startScale = zoom;
            } else {
                TouchEventTracker.TransformDiff diff = eventTracker.getDiff();
                TouchEventTracker.TransformDiff parent = eventTracker.getParent().getDiff();

                MultiRect visibleRect = showState.getVisibleRect(MultiRect.obtain());
                MultiRect originalCropRect = transformSettings.revert(MultiRect.obtain());

                // Scale that fits the whole crop into the visible area, but never less than 0.1.
                // For example, visible 1000x800 and crop 2000x1000 give min(0.5, 0.8) = 0.5.
                float initialMinScale = Math.max(0.1f, Math.min(visibleRect.width() / originalCropRect.width(), visibleRect.height() / originalCropRect.height()));

                // For example, a startScale of 2 and a pinch of 3 give 6, which is clamped to 4
                // when maxZoom is 4.
                zoom = MathUtils.clampFloat(startScale * parent.scale, 1f, maxZoom);

                float scale = zoom * initialMinScale;

                // Panning is limited to half of the scaled crop's overflow beyond the visible
                // area. In the example above at zoom 2 (scale 1.0), this gives 500 horizontally
                // and 100 vertically. When the image fits, the limit is 0 and panning is locked.
                float translationBorderX = Math.max((originalCropRect.width() * scale - visibleRect.width()) / 2f, 0f);
                float translationBorderY = Math.max((originalCropRect.height() * scale - visibleRect.height()) / 2f, 0f);

                // The drag distance is subtracted here and subtracted again from the view center
                // below, so the image follows the finger.
                translateX = MathUtils.clampFloat(startTranslateX - parent.xDiff, -translationBorderX, translationBorderX);
                translateY = MathUtils.clampFloat(startTranslateY - parent.yDiff, -translationBorderY, translationBorderY);

                cropCenter[0] = originalCropRect.centerX();
                cropCenter[1] = originalCropRect.centerY();

                viewCenter[0] = visibleRect.centerX() - translateX;
                viewCenter[1] = visibleRect.centerY() - translateY;

                // Asks the show state to animate to this scale, with the crop center placed at the
                // panned view center.
                showState.setScaleAnimated(scale, cropCenter, viewCenter);

                // Returns the pooled rects and transform diffs obtained for this move.
                diff.recycle();
                originalCropRect.recycle();
                parent.recycle();
                visibleRect.recycle();
            }

        } else {
            // With no canvas gesture active, the raw event goes to the current layer, if there is
            // one.
            LayerListSettings.LayerSettings layerSettings = layerListSettings.getCurrentLayer();
            Layer layer = layerSettings != null ? layerSettings.getLayer() : null;
            if (layer != null) {
                layer.onTouch(eventTracker);
            }
        }
        return true;
    }

    /**
     * Only runs while state is attached, and only the layers for which attach() returns true are
     * resized to the current view size.
     */
    void updateLayerSizes() {
        if (attached) {
            List<LayerListSettings.LayerSettings> layerList = layerListSettings.getLayers();
            for (LayerListSettings.LayerSettings layerSettings : layerList) {
                Layer layer = layerSettings.getLayer();
                if (layer != null && layer.attach()) {
                    layer.resize(viewRect.width(), viewRect.height());
                }
            }
        }
    }

    /**
     * Detaches every layer that onStateAttached attached.
     */
    @Override
    protected void onStateDetached(StateManager2 stateManager2) {
        super.onStateDetached(stateManager2);
        List<LayerListSettings.LayerSettings> layerList = layerListSettings.getLayers();

        for (LayerListSettings.LayerSettings layerSettings : layerList) {
            Layer layer = layerSettings.getLayer();
            if (layer != null) {
                layer.detach();
            }
        }
    }

    /**
     * Entry point that StateViewUpdater uses; it goes through the same throttle as all other
     * render requests.
     */
    protected void scheduleRender() {
        requestRenderIfIdle();
    }

    @Override
    @Deprecated
    public final void postInvalidate() {
        super.postInvalidate();
    }

    /**
     * Trace: the first call sets frameReady to false, renders and posts frameCallback. A second
     * call before the callback only sets renderPending. The callback then calls this method once
     * more, so any burst of calls gives at most two renders per callback cycle.
     */
    public void requestRenderIfIdle() {
        // The OR keeps an earlier pending request from being lost.
        renderPending = renderPending | !frameReady;
        if (frameReady) {
            frameReady = false;

            requestRender();
            // When UI drawing is enabled, the show state is cleared each time a render is actually
            // issued.
            if (willDrawUi) {
                clearShowState();
            }
            post(frameCallback);
        }
    }

    /**
     * Sizes the operator to the current view rectangle. onDrawFrame calls it only after the width
     * and height are known.
     */
    public void initOperator() {
        previewOperator = new PreviewOperator(getStateHandler(), viewRect.width(), viewRect.height());
        previewOperator.setOperatorClasses(showState.getOperatorClasses());
        previewOperator.setListener(this);
    }

    /**
     * The snapshot comes before rendering, so a capture uses the same transform as the frame just
     * drawn.
     */
    public void drawPreview() {
        savedCropRect.set(cropRect);
        previewOperator.render(null, true);
        showState.notifyPreviewRendered();
        if (captureNext) {
            capturedBitmap = captureBitmap();
        }
    }

    @Override
    public boolean equals(Object o) {
        // An instance compares equal only to itself.
        return this == o;
    }

    /**
     * Reads the rendered frame back into a Bitmap: either cropped to the image's transformed
     * rectangle, or the whole frame when cropCapture is false.
     */
    public Bitmap captureBitmap() {
        GlRenderTexture frame = (GlRenderTexture) previewOperator.render(null, false);
        MultiRect rect = MultiRect.obtain();
        android.graphics.Rect androidRect = showState.getTransformedRect(savedCropRect, rect).toRect();

        int x = androidRect.left;
        // GL read-back counts rows from the bottom, so the view-space rectangle is flipped. For
        // example, a view height of 1000 and a bottom of 900 give y = 100.
        int y = viewRect.height() - androidRect.bottom;
        int width = androidRect.width();
        int height = androidRect.height();

        // Only the integer copies above are needed after this, so the pooled rects go back first.
        RectPool.recycle(rect);
        RectPool.release(androidRect);

        Bitmap bitmap;

        if (cropCapture) {
            bitmap = frame.cropBitmap(x, y, width, height);
        } else {
            bitmap = frame.toBitmap();
        }

        return bitmap;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Draws every CanvasDrawable overlay registered in showState on top of the GL content.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Collection<CanvasDrawable> previewViews = showState.getPreviewViews();

        for (CanvasDrawable previewView : previewViews) {
            previewView.draw(canvas);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // The flag is cleared only when context info exists, so a request made before the context
        // is ready is retried on the next frame.
        if (GlThread.contextRequested) {
            ContextFactory.ContextInfo context = eglContextFactory.getContextInfo();
            if (context != null) {
                GlThread.contextRequested = false;
                TaskManager.getInstance().renderGl(context.egl, context.context, context.display, context.config, context.clientVersion);
            }
        }


        // Reset on every frame, so the preview render always starts from the same GL state.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);

        GlFrameBuffer.setClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);

        // Frame rate from the time between frames, using long division. For example, 16 ms gives
        // 62. The max with 1 prevents division by zero, and the first frame, whose previous time
        // is 0, gives 0.
        long oldTime = lastFrameTime;
        lastFrameTime = System.nanoTime() / 1000000L;

        float fps = 1000L / Math.max(lastFrameTime - oldTime, 1L);
        showState.addScaleSample(fps);
        // Nothing is drawn until state is attached, the view has a non-zero size and the show
        // state has an image rect. The operator is created lazily on the first frame that passes
        // this check.
        if (attached && viewRect.width() > 0 && viewRect.height() > 0 && showState.getImageRect() != null) {

            if (needsOperatorInit) {
                initOperator();
                needsOperatorInit = false;
            }
            drawPreview();
        }

        // Blocks until every issued GL command has finished before the frame returns.
        GLES20.glFinish();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Unlike updateLayerSizes, this resizes every layer without checking attach().
        viewRect.set(0, 0, w, h);

        List<LayerListSettings.LayerSettings> layerList = layerListSettings.getLayers();
        for (LayerListSettings.LayerSettings layerSettings : layerList) {
            Layer layer = layerSettings.getLayer();
            if (layer != null) {
                layer.resize(viewRect.width(), viewRect.height());
            }
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {

        // The viewport and thread priority are set inside runOnGlThread, so they apply to the
        // thread that runs it.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                GlBridge.setViewport(0, 0, width, height);
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            }
        });
        // Only the first surface size sets the ratio, and later size changes keep it.
        aspectRatio = aspectRatio == Float.MIN_VALUE ? width / (float) height : aspectRatio;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The operator belongs to the previous surface's GL context, so it must be rebuilt on the
        // next frame.
        needsOperatorInit = true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // cropRect maps the image onto the view: the tracker maps touches through its inverse,
        // into the image. It is recycled after handling.
        TransformMatrix screenToImage = cropRect.obtainInverted();
        TouchEventTracker eventTracker = TouchEventTracker.obtain(event, screenToImage);
        screenToImage.recycle();
        boolean val = handleTouch(eventTracker);

        // The tracker is pooled, so it is recycled only after handleTouch has finished with it.
        eventTracker.recycle();
        return val;
    }
}
