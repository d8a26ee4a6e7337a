/*
 * Draws a text design as a movable layer over the image and turns touch gestures into moves,
 * scales and rotations of its placement. A serial background task lays out the text and draws it
 * into a canvas-backed texture whose pixel count follows the on-screen size. onChange then draws
 * that texture on the GL side with a color-matrix shader, plus a padded colored frame when invert
 * is on. While the layer is selected, draw adds corner handles, guide lines and, with invert,
 * rotation icons. The volatile flags renderScheduled, pendingRerender and needsTextUpdate pass
 * work between the render task and the main thread. setBounds must run before anything that reads
 * layerBounds.
 */
package ly.img.android.pesdk.backend.layer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.PesdkApi;
import ly.img.android.gl.program.GlFrameBuffer;
import ly.img.android.gl.canvas.SpriteRenderer;
import ly.img.android.gl.texture.CanvasTexture;
import ly.img.android.pesdk.backend.layer.base.CanvasLayer;
import ly.img.android.pesdk.backend.layer.base.SizedLayer;
import ly.img.android.pesdk.backend.model.constant.Anchor;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventListener;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.colorfilter.ColorMatrixStickerShader;
import ly.img.android.pesdk.backend.colorfilter.CutRectShader;
import ly.img.android.pesdk.backend.colorfilter.StickerColorShader;
import ly.img.android.pesdk.backend.operator.export.TileRenderer;
import ly.img.android.pesdk.backend.text_design.TextDesignIds;
import ly.img.android.pesdk.backend.text_design.presets.AbstractTextDesign;
import ly.img.android.pesdk.backend.text_design.render2.LayoutRenderer;
import ly.img.android.pesdk.util.BitmapLoader;
import ly.img.android.pesdk.util.MathUtils;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.util.TouchEventTracker;

/**
 * The layer keeps its placement in a scale context created from the current view bounds, and draws
 * its on-screen decorations in view pixels scaled by density.
 */
@SuppressLint("ViewConstructor")
public class TextDesignLayer extends SizedLayer implements CanvasLayer, EventListener<TextDesignLayerSettings.TextDesignProperty> {
    public static int HANDLE_COLOR_LIGHT = 0x99ffffff;
    public static int HANDLE_COLOR_DARK = 0x66000000;
    public static int SHADOW_COLOR = 0x33000000;
    public static float STROKE_SCALE = 2.0f;
    public static float STROKE_WIDTH = 2.0f;
    public static float CORNER_LENGTH_Y = 14f;
    public static float CORNER_LENGTH_X = 14f;
    /**
     * Guide lines start this far in from each corner, in density-independent units, so they leave
     * room for the corner handles.
     */
    public static float EDGE_INSET_Y = CORNER_LENGTH_Y + 2f;
    public static float EDGE_INSET_X = CORNER_LENGTH_X + 2f;
    public static float TOUCH_RADIUS = 20f;
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int screenHeight;
    /**
     * Default factor used by setRotation and getHandleOffset; setBounds replaces it with twice the
     * ratio of the longer bounds side to the shorter one.
     */
    public float scale = 2.0f;
    public static float BORDER_MARGIN = 5f;
    /**
     * Snap targets in degrees for rotation gestures; 0 and 360 are both listed so angles near
     * either end snap.
     */
    public static float[] ROTATION_STEPS = new float[]{0f, 90f, 180f, 270, 360f};

    private int renderWidth;
    private int renderHeight;

    private GlFrameBuffer renderTarget;
    private SpriteRenderer outputRenderer;
    private SpriteRenderer shadowRenderer;
    private CanvasTexture bitmapCanvas;

    private ColorMatrixStickerShader sourceRenderOp;
    private CutRectShader colorOp;
    private Paint paint;
    private final TransformMatrix workMatrix = TransformMatrix.permanent();
    private final TransformMatrix boundsMatrix = TransformMatrix.permanent();
    private TextDesignLayerSettings.TextDesignScaleContext layerBounds;
    private final String rendererName = "StickerRenderer" + System.identityHashCode(this);
    private TextDesignLayerSettings settings;

    private float pixelDensityScale = 1f;

    private float dragStartX = 0;
    private float dragStartY = 0;

    private float startScale = 1;
    private float startRotation = 0;
    private float startHandleOffset = 0;

    /**
     * Pixel count of the last scheduled render; -1 makes the next scheduleRender enqueue a render
     * no matter how small the change is.
     */
    private long lastPixelCount = -1;
    /**
     * Pixel budget handed to the render task, which reads it on the worker thread.
     */
    private long pendingPixelCount = -1;
    private long maxPixelCount = Long.MAX_VALUE;
    private Rect boundsRect = new Rect();

    /**
     * Set when the text content changed, so the render task rebuilds the layout even if one
     * exists.
     */
    private volatile boolean needsTextUpdate = false;
    private volatile boolean pendingRerender = false;
    /**
     * True from enqueueing a render until RenderTask.finish, which keeps a second render from
     * being queued meanwhile.
     */
    private volatile boolean renderScheduled = false;
    private volatile boolean rendered = false;
    private boolean transforming = false;
    /**
     * Makes the one-time initial placement in updateTransform run just once.
     */
    private boolean boundsApplied = false;
    private boolean rotating = false;
    private Paint fillPaint = new Paint();
    private RenderTask renderTask = new RenderTask();
    private Path clipPath = new Path();
    private Bitmap iconBitmap;
    private LayoutRenderer textRenderer;

    public TextDesignLayer(StateManager2 stateManager, TextDesignLayerSettings settings) {
        super(stateManager);
        this.settings = settings;
        setVisible(true);
        initRendering();
    }

    /**
     * Euclidean distance between two points stored as {x, y} arrays.
     */
    private float distance(float[] a, float[] b) {
        float x = (a[0] - b[0]);
        float y = (a[1] - b[1]);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Takes the rotating-gesture value, which is the handle offset multiplied by the pinch factor.
     * It subtracts the border margin, converted from view pixels into image units, and half of the
     * current screen scale. The remainder is multiplied by the layer's scale factor and stored as
     * the new scale, which reverses getHandleOffset.
     */
    private void setRotation(float rotation) {
        float r = rotation;
        TransformMatrix inverse = transform.createInverted();
        r = r - inverse.mapRadius(BORDER_MARGIN * density) - layerBounds.getScreenScale() / 2f;
        inverse.recycle();
        r *= scale;
        layerBounds.setScale(r);
    }


    /**
     * Normalized RGBA passed to the sticker shader as the color of its outside line.
     */
    public static final float[] BACKGROUND_RGBA = new float[]{
            0x18 / 255f,
            0x18 / 255f,
            0x18 / 255f,
            1f,
    };

    public static int WHITE = 0xffffffff;
    /**
     * Posted to the main thread by RenderTask.finish after every render, success or failure, so
     * the initial placement can be applied once bounds are known.
     */
    private TaskManager.MainThreadTask invalidateRunnable = new TaskManager.MainThreadTask() {
        @Override
        public void run() {
            updateTransform();
            // pendingRerender is cleared before forceRerender. renderScheduled is already false here,
            // so the new render is enqueued instead of being parked again.
            if (pendingRerender) {
                pendingRerender = false;
                forceRerender();
            }

        }
    };

    /**
     * Icon drawn by drawHandle for the rotation handles.
     */
    private Bitmap loadImage() {
        return BitmapLoader.loadBitmapFromResource(PesdkApi.getResources(), TextDesignIds.DrawableIds.imgly_icon_text_design_padding_thumb);
    }

    /**
     * Draws four guide segments along the edges of r, in layer space. Each segment ends xMod or
     * yMod short of the corners; dividing by the transform scale keeps that gap at EDGE_INSET
     * times density on screen.
     */
    private void drawGuideLines(Canvas canvas, RectF r, TransformMatrix transform) {
        int color = settings.getColor();
        // Rec. 709 luma weights applied to 0–255 channels, then rounded; for example, pure white
        // gives 255, which passes the >100 test.
        float luminance = 0.2126f * Color.red(color) + 0.7152f * Color.green(color) + 0.0722f * Color.blue(color);

        luminance = Math.round(luminance);

        // The line color is picked here but not applied; the paint keeps its current color.
        int iconColor = settings.getInvert() && luminance > 100
                ? SHADOW_COLOR
                : WHITE;

        Paint strokePaint = paint;

        strokePaint.setStyle(Paint.Style.STROKE);
        int lightColor = HANDLE_COLOR_LIGHT;

        strokePaint.setStrokeWidth(STROKE_SCALE * density);
        float xMod = EDGE_INSET_X * density / transform.getScale();
        float yMod = EDGE_INSET_Y * density / transform.getScale();

        float[] arr = new float[]{
                r.left + xMod, r.top,
                r.right - xMod, r.top,
                r.left, r.top + yMod,
                r.left, r.bottom - yMod,
                r.right, r.top + yMod,
                r.right, r.bottom - yMod,
                r.left + xMod, r.bottom,
                r.right - xMod, r.bottom
        };

        // Maps all eight endpoints into view space at once; drawLines treats each consecutive
        // group of four floats as one segment.
        transform.mapPoints(arr);
        // Only the alpha of HANDLE_COLOR_LIGHT (0x99, which is 153) is applied to the paint.
        int alpha = Math.round(Color.alpha(lightColor));
        strokePaint.setAlpha(alpha);
        canvas.drawLines(arr, strokePaint);
    }


    /**
     * Fills the band between the text rect r and the padded rect p as four quadrilaterals, one per
     * edge. Each joins two corners of the padded rect to the matching corners of the text rect,
     * after both sets are mapped through transform. The ±1 shifts spread each band's ends by one
     * unit so neighbouring bands overlap where they meet.
     */
    private void drawOutline(Canvas canvas, MultiRect r, MultiRect p, TransformMatrix transform) {
        float[] a = TileRenderer.toCornerPoints(p);
        float[] b = TileRenderer.toCornerPoints(r);

        transform.mapPoints(b);
        transform.mapPoints(a);
        clipPath.reset();
        clipPath.moveTo(a[0] - 1, a[1]);
        clipPath.lineTo(a[2] + 1, a[3]);
        clipPath.lineTo(b[2] + 1, b[3]);
        clipPath.lineTo(b[0] - 1, b[1]);
        clipPath.close();
        canvas.drawPath(clipPath, fillPaint);

        clipPath.reset();
        clipPath.moveTo(a[2], a[3] - 1);
        clipPath.lineTo(a[4], a[5] + 1);
        clipPath.lineTo(b[4], b[5] + 1);
        clipPath.lineTo(b[2], b[3] - 1);
        clipPath.close();
        canvas.drawPath(clipPath, fillPaint);

        clipPath.reset();
        clipPath.moveTo(a[4] + 1, a[5]);
        clipPath.lineTo(a[6] - 1, a[7]);
        clipPath.lineTo(b[6] - 1, b[7]);
        clipPath.lineTo(b[4] + 1, b[5]);
        clipPath.close();
        canvas.drawPath(clipPath, fillPaint);

        clipPath.reset();
        clipPath.moveTo(a[6], a[7] + 1);
        clipPath.lineTo(a[0], a[1] - 1);
        clipPath.lineTo(b[0], b[1] - 1);
        clipPath.lineTo(b[6], b[7] + 1);
        clipPath.close();
        canvas.drawPath(clipPath, fillPaint);
    }

    /**
     * Draws one L-shaped corner bracket. It is built at the origin with arms pointing into the
     * rect, then moved to the anchor's corner of r and mapped through transform. Arm lengths are
     * divided by the transform scale so each arm ends up CORNER_LENGTH times density long on
     * screen. Any anchor that is not one of the four corners throws.
     */
    private void drawCornerHandle(Canvas canvas, MultiRect r, TransformMatrix transform, Anchor anchor) {
        int color = settings.getColor();
        float luminance = 0.2126f * Color.red(color) + 0.7152f * Color.green(color) + 0.0722f * Color.blue(color);
        luminance = Math.round(luminance);

        // Dark handles are used only when invert is on and the text color is bright (luma above
        // 100), so they stay visible on the light fill.
        int iconColor = settings.getInvert() && luminance > 100
                ? HANDLE_COLOR_DARK
                : WHITE;

        Paint strokePaint = paint;
        strokePaint.setColor(iconColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH * density);
        float scale = transform.getScale();
        clipPath.reset();
        switch (anchor) {
            case TOP_RIGHT:
                clipPath.moveTo(0, CORNER_LENGTH_Y * density / scale);
                clipPath.lineTo(0, 0);
                clipPath.lineTo(-CORNER_LENGTH_X * density / scale, 0);
                break;
            case BOTTOM_RIGHT:
                clipPath.moveTo(0, -CORNER_LENGTH_Y * density / scale);
                clipPath.lineTo(0, 0);
                clipPath.lineTo(-CORNER_LENGTH_X * density / scale, 0);
                break;
            case BOTTOM_LEFT:
                clipPath.moveTo(0, -CORNER_LENGTH_Y * density / scale);
                clipPath.lineTo(0, 0);
                clipPath.lineTo(CORNER_LENGTH_X * density / scale, 0);
                break;
            case TOP_LEFT:
                clipPath.moveTo(0, CORNER_LENGTH_Y * density / scale);
                clipPath.lineTo(0, 0);
                clipPath.lineTo(CORNER_LENGTH_X * density / scale, 0);
                break;
            default:
                throw new RuntimeException("EDGE unknown");
        }
        float[] p = r.getCornerPoint(anchor);
        clipPath.offset(p[0], p[1]);
        clipPath.transform(transform);
        // Resets the alpha to full, because setColor above may have carried a lower alpha from the
        // settings color.
        strokePaint.setAlpha(Math.round(Color.alpha(WHITE)));
        canvas.drawPath(clipPath, strokePaint);
    }

    /**
     * Runs on the render thread after a bitmap size is picked; it records the size used by
     * calculateRect and pushes the layout's aspect ratio into the settings. For a layout taller
     * than wide, for example aspect 0.5, the scale is divided by the aspect, which doubles it,
     * when the settings ask for width adjustment.
     */
    private void updateSize(int width, int height) {
        renderWidth = width;
        renderHeight = height;
        float aspect = textRenderer.getAspectRatio();

        if (settings.shouldAdjustWidth() && aspect < 1f) {
            settings.setScale(settings.getClampedScale() / aspect);
        }
        settings.setAspect(aspect);
        requestUpdate();
    }

    /**
     * Loads the handle icon and creates the text renderer and handle paint, and reads the screen
     * size that caps the bitmap pixel count.
     */
    private void initRendering() {
        iconBitmap = loadImage();
        textRenderer = new LayoutRenderer(getStateManager());
        displayMetrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setAlpha(255);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        // Deferred to the main thread; updateTransform does nothing until setBounds has given a
        // non-empty width.
        TaskManager.postToMainThread(new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                updateTransform();
            }
        });
        requestUpdate();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Distance from the layer center to a rotation handle in image units: the screen padding
     * divided by the scale factor, plus half the screen scale, plus BORDER_MARGIN converted from
     * view pixels.
     */
    private float getHandleOffset() {
        TransformMatrix transform = this.transform.createInverted();
        float r = layerBounds.getScreenPadding() / scale;
        r += layerBounds.getScreenScale() / 2f;

        r += transform.mapRadius(BORDER_MARGIN * density);
        transform.recycle();
        return r;
    }

    private MultiRect getTextBounds() {
        return calculateRect(layerBounds);
    }

    /**
     * Fits a rect with the rendered bitmap's proportions into a square of side screenScale and
     * centers it on the origin, so a matrix from applyTransform can position it. Callers own the
     * returned pooled rect and must recycle it.
     */
    public MultiRect calculateRect(TextDesignLayerSettings.TextDesignScaleContext scaleContext) {
        MultiRect rect = MultiRect.obtainFitted(renderWidth, renderHeight, scaleContext.getScreenScale(), scaleContext.getScreenScale());
        rect.offset(-rect.centerX(), -rect.centerY());
        return rect;
    }

    /**
     * Creates the GL resources on the GL side. The 1×1 texture is a placeholder that the render
     * task resizes, and updateBitmapSize queues the first render.
     */
    @Override
    public void init() {
        outputRenderer = new SpriteRenderer();
        shadowRenderer = new SpriteRenderer();
        bitmapCanvas = new CanvasTexture(1, 1);
        bitmapCanvas.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        sourceRenderOp = new ColorMatrixStickerShader();
        sourceRenderOp.setFilterEnabled(true);
        colorOp = new CutRectShader();
        renderTarget = new GlFrameBuffer();
        updateBitmapSize();
    }

    /**
     * Clamps the requested pixel count to at least MIN_BITMAP_PIXELS, then to at most the screen's
     * pixel count, then to maxPixelCount. A render is queued only if none is running and the count
     * moved by at least the pixels added by growing the current bitmap one pixel on every side.
     * For example, a 100×50 bitmap gives 102×52−5000 = 304, which is raised to 16384. So small
     * zoom steps reuse the bitmap.
     */
    protected void scheduleRender(long pixelCount) {
        if (pixelCount < MIN_BITMAP_PIXELS) {
            pixelCount = MIN_BITMAP_PIXELS;
        }

        if (pixelCount > screenHeight * screenWidth) {
            pixelCount = screenHeight * screenWidth;
        }

        if (pixelCount > maxPixelCount) {
            pixelCount = maxPixelCount;
        }

        if (!renderScheduled) {
            int diff = bitmapCanvas == null
                    ? 0
                    : (bitmapCanvas.getWidth() + 2) * (bitmapCanvas.getHeight() + 2) - bitmapCanvas.getWidth() * bitmapCanvas.getHeight();

            if (diff < MIN_BITMAP_PIXELS) {
                diff = MIN_BITMAP_PIXELS;
            }

            if (lastPixelCount < 0 || Math.abs(pixelCount - lastPixelCount) >= diff) {
                renderScheduled = true;
                pendingPixelCount = pixelCount;
                lastPixelCount = pixelCount;
                TaskManager.getInstance().enqueue(renderTask);
            }
        }
    }

    /**
     * While selected, draws the decorations over the normal layer output. The text rect is grown
     * by 10 dp, converted to image units, and kept at least 2.1 corner lengths wide so the two
     * brackets on an edge never overlap. boundsMatrix is layer placement followed by the view
     * transform.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (settings.isSelected()) {
            MultiRect r = calculateRect(layerBounds);
            TransformMatrix handleTransform = transform.createInverted();
            r.expand(handleTransform.mapRadius(displayMetrics.density * 10.f));
            handleTransform.recycle();
            float padAndBorder = CORNER_LENGTH_Y * 2.1f;
            padAndBorder *= density;
            float scale = transform.getScale();
            padAndBorder /= scale;
            r.setMinSize(padAndBorder);
            applyTransform(boundsMatrix, layerBounds);
            boundsMatrix.postConcat(transform);

            drawCornerHandle(canvas, r, boundsMatrix, Anchor.TOP_LEFT);
            drawCornerHandle(canvas, r, boundsMatrix, Anchor.TOP_RIGHT);
            drawCornerHandle(canvas, r, boundsMatrix, Anchor.BOTTOM_RIGHT);
            drawCornerHandle(canvas, r, boundsMatrix, Anchor.BOTTOM_LEFT);
            drawGuideLines(canvas, r, boundsMatrix);
            r.recycle2();

            // Layer center in image coordinates, mapped to view pixels for the rotation icons.
            float[] p = new float[]{
                    layerBounds.getScreenX(),
                    layerBounds.getScreenY()
            };
            transform.mapPoints(p);

            float angle = transform.mapRotation(layerBounds.getRotation());
            float offset = transform.mapRadius(getHandleOffset());

            // Rotation icons appear only in invert mode, one above and one below the center along
            // the layer's rotation, matching the hit test in isNearEdge.
            if (settings.getInvert()) {
                drawHandle(canvas, p[0], p[1], angle, offset, Alignment.CENTER);
                drawHandle(canvas, p[0], p[1], angle + 180, offset, Alignment.CENTER);
            }
        }
    }

    /**
     * Rotates the canvas by angle around (x, y) and draws the icon offset pixels above that point
     * in the rotated frame. CENTER centers the icon there and BOTTOM puts its bottom edge there;
     * any other alignment throws. Pooled objects are recycled and the canvas restored before
     * returning.
     */
    public void drawHandle(Canvas canvas, float x, float y, float angle, float offset, Alignment alignment) {
        TransformMatrix transform = TransformMatrix.obtain();
        canvas.save();
        transform.setRotate(angle, x, y);
        canvas.concat(transform);
        MultiRect r = MultiRect.obtain();
        switch (alignment) {
            case BOTTOM:
                r.set(
                        x - iconBitmap.getWidth() / 2f,
                        y - iconBitmap.getHeight() - offset,
                        x + iconBitmap.getWidth() / 2f,
                        y - offset);
                break;
            case CENTER:
                r.set(
                        x - iconBitmap.getWidth() / 2f,
                        y - iconBitmap.getHeight() / 2f - offset,
                        x + iconBitmap.getWidth() / 2f,
                        y + iconBitmap.getHeight() / 2f - offset);
                break;
            default:
                throw new RuntimeException("Unsupported Alignment");
        }

        canvas.drawBitmap(iconBitmap, null, r, paint);
        r.recycle2();
        transform.recycle();
        canvas.restore();
    }

    /**
     * Draws the text directly into an export canvas rather than through the GL texture. The scale
     * context is rebuilt from the export bounds, and the rect is snapped to whole pixels with
     * toRect. The mapping transform is the layer placement followed by the caller's transform.
     */
    @Override
    public void renderCanvas(Canvas canvas, Rect bounds, Rect cropRect, TransformMatrix _transform) {
        updateTransform();

        // Export can run before any background render, so the layout may have to be built here.
        if (!textRenderer.hasLayout()) {

            textRenderer.prepareLayout(settings.getConfig(),
                    settings.getText(),
                    settings.getSeed());
        }

        TextDesignLayerSettings.TextDesignScaleContext scaleContext = settings.createScaleContext(bounds);
        MultiRect rect = MultiRect.obtainFitted(
                textRenderer.getAspectRatio() * scaleContext.getScreenScale(),
                scaleContext.getScreenScale(), scaleContext.getScreenScale(), scaleContext.getScreenScale());
        rect.offset(-rect.centerX(), -rect.centerY());

        rect.set(rect.toRect());
        MultiRect outlineRect = MultiRect.obtainCopy(rect).expand(scaleContext.getScreenPadding());
        outlineRect.set(outlineRect.toRect());
        TransformMatrix mappingTransform = TransformMatrix.obtain();
        applyTransform(mappingTransform, scaleContext);
        mappingTransform.postConcat(_transform);

        MultiRect cropRectBuffer = MultiRect.obtainFrom(cropRect);

        MultiRect mappedRect = MultiRect.obtainCopy(rect);

        mappingTransform.mapRect(mappedRect);

        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setColor(settings.getColor());

        // Text is drawn only if its mapped rect meets the crop. The crop rect, clipped to the text
        // and mapped back into layer space, is what drawText receives.
        if (RectF.intersects(cropRectBuffer, mappedRect)) {
            // An offscreen layer bounded by the crop keeps drawing from leaking outside the
            // exported tile.
            canvas.saveLayer(cropRectBuffer, null, Canvas.ALL_SAVE_FLAG);
            try {
                cropRectBuffer.intersect(mappedRect);
                TransformMatrix invert = mappingTransform.createInverted();
                invert.mapRect(cropRectBuffer);
                invert.recycle();
                canvas.save();
                try {
                    canvas.concat(mappingTransform);
                    drawText(canvas, cropRectBuffer, rect);
                } finally {
                    canvas.restore();
                }
            } finally {
                canvas.restore();
            }

            // The padded frame is drawn after the text layer is composited, so it is not clipped
            // by the crop layer.
            if (settings.getInvert()) {
                drawOutline(canvas, rect, outlineRect, mappingTransform);
            }
        } else if (settings.getInvert()) {
            canvas.save();
            canvas.concat(mappingTransform);
            canvas.drawRect(outlineRect, fillPaint);
            canvas.restore();
        }

        cropRectBuffer.recycle2();
        rect.recycle2();
        outlineRect.recycle2();
        mappingTransform.recycle();
        mappedRect.recycle2();
    }

    /**
     * Moves the origin to the text rect's top-left corner; the layout renderer is told the rect
     * width and sizes its drawing from it.
     */
    public void drawText(Canvas canvas, RectF cropRect, RectF textBounds) {
        canvas.save();
        canvas.translate(textBounds.left, textBounds.top);
        textRenderer.draw(canvas, textBounds.width(), settings.getColor(), settings.getInvert());
        canvas.restore();
    }


    /**
     * Rebuilds the scale context for the new view bounds. With integer division, 1080×1920 bounds
     * give 1920*2/1080 = 3, so scale becomes 3.0; empty bounds keep the old scale.
     */
    @Override
    public void setBounds(Rect rect) {
        boundsRect.set(rect);
        layerBounds = settings.createScaleContext(boundsRect);
        if (boundsRect.width() > 0 && boundsRect.height() > 0) {
            scale = Math.max(boundsRect.width(), boundsRect.height()) * 2 / Math.min(boundsRect.width(), boundsRect.height());
        }
    }

    /**
     * Builds center-based placement: translate to the layer center, mirror horizontally about it
     * if flipped, then rotate about it. The mirror comes before the rotation, so a flipped layer
     * turns the other way on screen.
     */
    public void applyTransform(TransformMatrix matrix, TextDesignLayerSettings.TextDesignScaleContext layerBounds) {
        matrix.reset();
        matrix.postTranslate(layerBounds.getScreenX(), layerBounds.getScreenY());
        if (layerBounds.isFlipped()) {
            matrix.postScale(-1, 1,
                    layerBounds.getScreenX(),
                    layerBounds.getScreenY());
        }
        matrix.postRotate(layerBounds.getRotation(),
                layerBounds.getScreenX(),
                layerBounds.getScreenY());
    }

    /**
     * Keeps the layer's flip state the same as the image's horizontal flip.
     */
    protected void onTransformChanged(TransformSettings transform) {
        if (settings.getFlipped() != transform.isFlipHorizontal()) {
            settings.toggleFlipHorizontal();
        }
    }

    /**
     * Content changes (text, seed, color, config, invert) need a new bitmap. Placement and mode
     * changes only need a redraw. A revert needs both.
     */
    @Override
    public void onEvent(TextDesignLayerSettings.TextDesignProperty prop) {
        switch (prop) {
            case TEXT:
            case SEED:
            case COLOR:
            case CONFIG:
            case INVERT:
                forceRerender();
                break;
            case EDIT_MODE:
            case PLACEMENT_INVALID:
            case POSITION:
            case PADDING:
                requestUpdate();
                break;
            case COLOR_FILTER:
                requestUpdate();
                break;
            case STATE_REVERTED:
                forceRerender();
                requestUpdate();
                break;
        }
    }

    /**
     * Only reacts while selected. When the tracker reports finished, the current position, scale,
     * handle offset and snapped rotation become the baseline for the next gesture. Touching a
     * rotation icon or within reach of a corner switches on transform mode. Otherwise each event
     * applies the diff to that baseline.
     */
    @Override
    public void onTouch(TouchEventTracker event) {
        if (settings.isSelected()) {
            TextDesignLayerSettings.TextDesignScaleContext rotationTracker = layerBounds;
            if (event.isFinished()) {
                dragStartX = rotationTracker.getScreenX();
                dragStartY = rotationTracker.getScreenY();
                float angle = rotationTracker.getRotation();
                startScale = rotationTracker.getScreenScale();
                startHandleOffset = getHandleOffset();
                TouchEventTracker.TransformDiff diff = event.getDiff();
                // The snap tolerance is the angle that 14 dp covers at the current two-finger
                // distance, capped at 20 degrees.
                float minRange = Math.min(20, TouchEventTracker.computeAngle(diff.currentDistance, 14, density));
                startRotation = TouchEventTracker.snapWithinBounds(angle, ROTATION_STEPS, minRange);
                diff.recycle();
                rotating = isNearEdge(event.getParent().getPointerPosition(0));

                if (rotating) {
                    transforming = true;
                } else {
                    transforming = getNearestEdge(event.getParent().getPointerPosition(0)) != null;
                }

                if (transforming) {
                    // Rebases the tracker on the layer center, so diffs and scales are measured
                    // around it.
                    event.mapTouchPoint(dragStartX, dragStartY);
                }
            } else {
                if (transforming) {
                    event.mapTouchPoint(dragStartX, dragStartY);
                }

                if (rotating) {
                    TouchEventTracker.TransformDiff diff = event.getDiff();
                    setRotation(startHandleOffset * diff.scale);
                    diff.recycle();
                } else {

                    TouchEventTracker.TransformDiff diff = event.getDiff();
                    float x = dragStartX + diff.xDiff;
                    float y = dragStartY + diff.yDiff;
                    float angle = MathUtils.normalizeDegrees(startRotation + diff.angleDiff);
                    float newScale = startScale * diff.scale;

                    float minRange = diff.currentDistance;
                    diff.recycle();
                    minRange = Math.min(20, TouchEventTracker.computeAngle(minRange, 14, density));

                    angle = TouchEventTracker.snapToRange(angle, ROTATION_STEPS, minRange);


                    // Clamps the center to the bounds and moves the baseline by the overshoot, so
                    // reversing the drag moves the layer at once instead of first making up the
                    // distance dragged past the edge.
                    if (bounds.left > x) {
                        dragStartX += bounds.left - x;
                        x = bounds.left;
                    }
                    if (bounds.right < x) {
                        dragStartX += bounds.right - x;
                        x = bounds.right;
                    }
                    if (bounds.top > y) {
                        dragStartY += bounds.top - y;
                        y = bounds.top;
                    }
                    if (bounds.bottom < y) {
                        dragStartY += bounds.bottom - y;
                        y = bounds.bottom;
                    }

                    rotationTracker.setTransform(x, y, angle, newScale);
                }
            }

            requestUpdate();
        }
    }

    /**
     * Hit test for the rotation icons, which exist only in invert mode. It places two points
     * getHandleOffset above and below the center, turns them by the layer rotation, maps them to
     * view pixels and checks whether the touch is within TOUCH_RADIUS dp of either.
     */
    protected boolean isNearEdge(float[] event) {
        if (settings.getInvert()) {

            float[] pts;
            {
                TextDesignLayerSettings.TextDesignScaleContext bounds = layerBounds;
                float x = bounds.getScreenX();
                float y = bounds.getScreenY();
                float rotation = layerBounds.getRotation();
                pts = new float[]{
                        x, y - getHandleOffset(),
                        x, getHandleOffset() + y,
                };

                pts = rotatePoints(x, y, rotation, pts);
            }

            transform.mapPoints(pts);
            float minDistance = Float.MAX_VALUE;
            for (int i = 0; i < pts.length; i += 2) {
                float diff = TouchEventTracker.distance(pts[i + 0], pts[i + 1], event[0], event[1]);
                minDistance = Math.min(minDistance, diff);
            }

            return TOUCH_RADIUS * density >= minDistance;
        }
        return false;
    }

    /**
     * Rotates pts in place about (x, y) with a pooled matrix and returns the same array.
     */
    synchronized
    protected float[] rotatePoints(float x, float y, float rotation, float[] pts) {
        TransformMatrix transformMatrix = TransformMatrix.obtain();
        transformMatrix.preRotate(rotation, x, y);
        transformMatrix.mapPoints(pts);
        transformMatrix.recycle();
        return pts;
    }

    /**
     * Text rect grown by the screen padding; the caller owns the pooled result.
     */
    public MultiRect getPaddedBounds(TextDesignLayerSettings.TextDesignScaleContext layerBounds) {
        MultiRect rect = calculateRect(layerBounds);
        return rect.expand(layerBounds.getScreenPadding());
    }

    /**
     * Maps the touch point into layer space, overwriting the passed array, and converts the touch
     * radius to layer units. Each corner closer than the current reach becomes the answer and
     * shrinks the reach, so the closest corner wins. Returns null when no corner is in reach.
     */
    public Anchor getNearestEdge(float[] event) {
        float minDistance = Float.MAX_VALUE;
        Anchor nearest = null;
        MultiRect mr = getTextBounds();
        TransformMatrix mtm = transform.createInverted();
        mr.expand(mtm.mapRadius(displayMetrics.density * 10f));
        mtm.recycle();
        applyTransform(boundsMatrix, layerBounds);
        boundsMatrix.postConcat(transform);
        TransformMatrix inv = boundsMatrix.createInverted();
        inv.mapPoints(event);
        float reach = inv.mapRadius(TOUCH_RADIUS * density);
        inv.recycle();
        for (Anchor anchor : Anchor.CORNERS) {
            float[] pts = mr.getCornerPoint(anchor);
            float diff = distance(event, pts);
            if (diff < reach) {
                minDistance = diff;
                nearest = anchor;
                reach = minDistance;
            }
        }
        mr.recycle2();

        return nearest;
    }

    @Override
    public void markDirty() {
        super.markDirty();
        requestUpdate();
    }

    @Override
    public boolean onTouchEvent(TouchEventTracker event) {
        return containsPoint(event);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Only the layer transform is inverted here, not the view transform. The point from
     * getPointerPosition(0) is tested against the rect in image units, and is overwritten in place.
     */
    protected boolean containsPoint(TouchEventTracker event) {
        MultiRect bounds = getTextBounds();
        bounds.expand(displayMetrics.density * 10.f);

        float[] pts = event.getPointerPosition(0);
        applyTransform(this.boundsMatrix, this.layerBounds);

        TransformMatrix boundsMatrix = this.boundsMatrix.createInverted();
        boundsMatrix.mapPoints(pts);
        boundsMatrix.recycle();

        boolean ret = bounds.contains(pts[0], pts[1]);
        bounds.recycle2();
        return ret;
    }

    /**
     * GL draw pass. The text texture is drawn through the layer-plus-view matrix. With invert on,
     * the padded rect is first drawn into renderTarget with the text color, using a texture rect
     * shrunk by one unit. The shader gets the visible image area as fractions of the view, for
     * example a 1080-wide area centered in 1080 pixels gives centerX 0.5 and width 1.0. Ending
     * with updateBitmapSize lets each redraw ask for a finer or coarser bitmap as the on-screen
     * size changes.
     */
    @Override
    protected void onChange() {
        applyTransform(this.workMatrix, layerBounds);
        workMatrix.postConcat(transform);
        MultiRect textRect = calculateRect(layerBounds);
        MultiRect textRectInverse = calculateRect(layerBounds).expand(-1f);
        MultiRect textBounds = showState.getTransformedRect(transform, MultiRect.obtain());
        MultiRect textRectBounds = getPaddedBounds(layerBounds);

        outputRenderer.setShape(textRect, workMatrix, bounds.width(), bounds.height());
        outputRenderer.setTextureRect(textRect, workMatrix, textBounds);

        TransformMatrix matrix = TransformMatrix.obtainCopy(workMatrix);
        shadowRenderer.setShape(textRectBounds, matrix, bounds.width(), bounds.height());
        shadowRenderer.setTextureRect(textRectBounds, null, textRectInverse);
        matrix.recycle();

        // Normalized center and size of the image area on screen, handed to setOutsideRangeRect
        // below.
        float centerX = textBounds.centerX() / bounds.width();
        float centerY = textBounds.centerY() / bounds.height();
        float width = textBounds.width() / bounds.width();
        float height = textBounds.height() / bounds.height();
        float aspectRatio = (float) bounds.width() / bounds.height();

        textRect.recycle2();
        textRectInverse.recycle2();

        if (settings.getInvert()) {
            renderTarget.prepare(textBounds, bounds.width(), bounds.height()).bind();
            int color = settings.getColor();
            shadowRenderer.enableProgram(colorOp);
            colorOp.setBackgroundColor(
                    Color.red(color) / 255f,
                    Color.green(color) / 255f,
                    Color.blue(color) / 255f,
                    Color.alpha(color) / 255f
            );
            shadowRenderer.draw();
            shadowRenderer.disable();
            renderTarget.unbind();
        }
        textBounds.recycle2();

        outputRenderer.enableProgram(sourceRenderOp);
        ((StickerColorShader) sourceRenderOp).setImage(bitmapCanvas);
        sourceRenderOp.applyColorMatrix(settings.getColorFilter());
        sourceRenderOp.setOutsideLineColor(BACKGROUND_RGBA);
        ((StickerColorShader) sourceRenderOp).setOutsideLineAspect(aspectRatio);
        sourceRenderOp.setOutsideRangeRect(centerX, centerY, width, height);
        outputRenderer.draw();
        outputRenderer.disable();
        updateBitmapSize();
    }

    @Override
    public void clearDirty() {
        super.clearDirty();
        requestUpdate();
    }

    /**
     * One-time placement once the view has width. If the settings have no saved position, the
     * layer is centered on the visible image, counter-rotated against the view rotation, and sized
     * to 75% of the image's shorter side. It is also mirrored if the image is flipped.
     */
    protected void updateTransform() {
        if (boundsRect.width() != 0 && !boundsApplied) {
            boundsApplied = true;
            if (!settings.isPositionSet()) {
                TextDesignLayerSettings.TextDesignScaleContext bounds = layerBounds;
                MultiRect rect = MultiRect.obtain();
                showState.getTransformedRect(this.transform, rect);
                TransformMatrix mat = this.transform.createInverted();
                mat.mapRectRotated(rect, true);
                mat.recycle();
                bounds.setTransform(rect.centerX(), rect.centerY(),
                        -this.transform.getRotation(), Math.min(rect.width(), rect.height())
                                * 0.75f);
                rect.recycle2();
                if (getStateManager().getStateModel(TransformSettings.class).isFlipHorizontal()) {
                    settings.toggleFlipHorizontal();
                }
            }
            requestUpdate();
        }
    }

    /**
     * Measures the text rect's on-screen pixel area and passes it to scheduleRender. It is skipped
     * while a render is in flight or before bounds exist.
     */
    protected void updateBitmapSize() {
        if (!renderScheduled && boundsRect.width() > 0 && boundsRect.height() > 0) {
            MultiRect rect = calculateRect(layerBounds);
            long pixels = Math.round(rect.width() * rect.height());
            scheduleRender(pixels);
            rect.recycle2();
        }
    }

    /**
     * If a render is in flight, the request is parked in pendingRerender and replayed by
     * invalidateRunnable after finish. Otherwise lastPixelCount is reset so scheduleRender
     * bypasses its change threshold.
     */
    protected void forceRerender() {
        if (renderScheduled) {
            pendingRerender = true;
            needsTextUpdate = true;
        } else {
            needsTextUpdate = true;
            lastPixelCount = -1;
            updateBitmapSize();
        }
    }

    /**
     * Listens for settings changes only while attached.
     */
    @Override
    protected void onAttachedToUI(StateManager2 stateManager) {
        super.onAttachedToUI(stateManager);
        settings.addEventListener(this);
    }

    @Override
    protected void onDetachedFromUI(StateManager2 stateManager) {
        super.onDetachedFromUI(stateManager);
        if (settings != null) {
            settings.removeEventListener(this);
        }
    }

    /**
     * Lower limit for the text bitmap's pixel count and for the change threshold in
     * scheduleRender.
     */
    public static int MIN_BITMAP_PIXELS = 16384;

    private enum Alignment {
        CENTER, BOTTOM;
    }

    /**
     * Serial background task named per layer instance, so renders of one layer run one after
     * another.
     */
    private class RenderTask extends TaskManager.SerialTask {
        private String text;
        private AbstractTextDesign textConfig;
        private Lock lock = new ReentrantLock();

        RenderTask() {
            super(rendererName);
        }

        /**
         * Turns the pixel budget into bitmap dimensions with the layout's aspect ratio, capping
         * each side at maxSize. For example, 40000 pixels at aspect 4 gives 400×100. At 20,000,000
         * pixels and aspect 4 the width would be about 8944, so it becomes 2048×512. The bitmap is
         * cleared, its size reported through updateSize, and the text drawn at full width.
         */
        private void renderBitmap() {
            // Largest edge length of the text bitmap.
            final int maxSize = 2048;
            double maxPixels = Math.round(pendingPixelCount * pixelDensityScale);

            if (needsTextUpdate || !textRenderer.hasLayout()) {

                textRenderer.prepareLayout(textConfig, text, settings.getSeed());
            }

            double aspect = textRenderer.getAspectRatio();
            int width = (int) Math.round(Math.max(Math.sqrt(maxPixels * aspect), 1));
            int height = (int) Math.round(width / aspect);

            if (width > maxSize) {
                height = (int) Math.round(maxSize / aspect);
                width = maxSize;
            }
            if (height > maxSize) {
                width = (int) Math.round(maxSize * aspect);
                height = maxSize;
            }

            if (width < 1 || height < 1) {
                return;
            }

            bitmapCanvas.setSize(width, height);
            try {
                Canvas canvas = bitmapCanvas.lockCanvas();
                // A null canvas ends the render without drawing; the finally block still unlocks.
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                updateSize(width, height);
                textRenderer.draw(canvas, width, settings.getColor(), settings.getInvert());
            } finally {
                bitmapCanvas.unlockCanvas();
            }
            rendered = true;
        }

        /**
         * Copies text and config from the settings at the start, so the layout uses one consistent
         * snapshot. finish runs after success and after an exception, so renderScheduled is always
         * cleared.
         */
        @Override
        synchronized public void run() {
            lock.lock();
            try {
                text = settings.getText();
                textConfig = settings.getConfig();
                renderBitmap();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            lock.unlock();
        }

        /**
         * Clears renderScheduled before posting invalidateRunnable, so a parked rerender can queue
         * a new render, then requests a redraw to show the bitmap.
         */
        void finish() {
            renderScheduled = false;
            TaskManager.postToMainThread(invalidateRunnable);
            requestUpdate();
        }
    }
}
