/*
 * Draws an editable text sticker: the text is laid out at a reference font size of 1000,
 * rasterized on a background serial task into a GL canvas texture, and drawn by a sprite renderer
 * through a color-matrix shader. Edit-mode handles, the outline and touch gestures are handled on
 * the canvas and main thread. setBounds must run first, because it builds the layout and the scale
 * context textPosition, which maps layout units to screen units by screenTextSize / 1000. Settings
 * events and touches call refreshText and requestUpdate; refreshText refits scale or box width and
 * schedules a render sized by the on-screen pixel area. The rendering flag keeps one render in
 * flight and replays a deferred refresh through updateRunnable, while onChange draws the current
 * texture and reposts renderRunnable. renderCanvas instead draws the text straight onto a canvas
 * for a given region, with the settings color filter applied.
 */
package ly.img.android.pesdk.backend.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.opengl.GLES20;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.gl.canvas.SpriteRenderer;
import ly.img.android.gl.texture.CanvasTexture;
import ly.img.android.pesdk.backend.layer.base.CanvasLayer;
import ly.img.android.pesdk.backend.layer.base.SizedLayer;
import ly.img.android.pesdk.backend.model.config.TextStickerConfig;
import ly.img.android.pesdk.backend.model.constant.Anchor;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventListener;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.colorfilter.ColorMatrixStickerShader;
import ly.img.android.pesdk.backend.colorfilter.StickerColorShader;
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer;
import ly.img.android.pesdk.util.MathUtils;
import ly.img.android.pesdk.util.TaskManager;
import ly.img.android.pesdk.util.TouchEventTracker;

@SuppressLint("ViewConstructor")
public class TextLayer extends SizedLayer implements CanvasLayer, EventListener<TextLayerSettings
        .TextLayerProperty> {
    /**
     * Stripe paint built by initSharedPaint; the static block below fills it before any instance
     * uses it.
     */
    public static Paint sharedPaint;
    /**
     * RGBA components in the 0..1 range, handed to the shader as the outside-line color in
     * onChange.
     */
    public static final float[] backgroundColor = {0.09411765f, 0.09411765f, 0.09411765f, 1f};
    public static int outlineColor = 0x99FFFFFF;
    public static int handleColor = 0xFFFFFFFF;
    /**
     * The sizes here are in dp and are multiplied by density where used; touchRadius is the
     * largest screen distance at which findEdgeAt picks a handle.
     */
    public static float touchRadius = 20;
    public static float handleStrokeWidth = 2;
    public static float outlineStrokeWidth = 2;

    public static float handleLength = 14;
    public static float handleHeight = 14;
    /**
     * Outline segments start 2 dp past the end of each corner handle, which leaves a small gap
     * between handle and outline.
     */
    public static float outlineOffsetX = handleLength + 2;
    public static float outlineOffsetY = handleHeight + 2;

    /**
     * Passed to TouchEventTracker.computeAngle to derive the rotation snap range; the result is
     * capped at 20.
     */
    public static float minSizePx = 14;

    static {
        initSharedPaint(0xFF222222);
    }

    /**
     * Rotation angles in degrees that touch rotation snaps to.
     */
    private final float[] rotationSteps = {0, 90, 180, 270, 360};
    /**
     * getMatrix reuses and returns this object on every call, so a caller must copy the result
     * before getMatrix runs again.
     */
    private final TransformMatrix textMatrix = TransformMatrix.create();
    /**
     * Text transform combined with the pending or layer transform; it is filled in draw and in
     * onChange.
     */
    private final TransformMatrix transformMatrix = TransformMatrix.create();
    /**
     * The identity-hash suffix gives each layer its own serial render queue name.
     */
    private final String threadName = "TextRenderer" + System.identityHashCode(this);
    private TextInBoundsDrawer textLayout;
    private TextLayerSettings settings;
    private SpriteRenderer glRenderer;
    private CanvasTexture bitmapTexture;
    private Paint filterPaint = new Paint();
    private ColorMatrixStickerShader drawShader;
    // settings
    private TextLayerSettings.TextLayerScaleContext textPosition;
    private float opacity = 1;
    private Paint strokePaint;
    private float scaleFactor = 1;
    private float dragStartX = 0;
    private float dragStartY = 0;
    private float startScale = 1;
    private float startRotation = 0;
    private float startWidth = 0;
    /**
     * Pixel area of the last scheduled render; the value -1 forces scheduleRender to render again.
     */
    private long lastPixelCount = -1;
    /**
     * Pixel area that the render task sizes the texture from; it is written on the main thread
     * before the task is enqueued.
     */
    private long pendingPixelCount = -1;
    private int screenWidth;
    private int screenHeight;
    private Rect layerBounds = new Rect();
    /**
     * Volatile because the render thread and the main thread both read and write these flags.
     * rendering blocks new refreshes while a bitmap is produced, and updateRequested records a
     * refresh that arrived meanwhile.
     */
    private volatile boolean updateRequested = false;
    private volatile boolean rendering = false;
    private boolean sideEdge = false;
    private boolean edgeActive = false;
    private boolean initialized = false;
    /**
     * Set once renderBitmap has filled the texture; until then renderRunnable keeps rescheduling
     * itself.
     */
    private boolean rendered = false;
    private Anchor activeEdge;
    private DisplayMetrics displayMetrics;
    private RenderTask renderTask = new RenderTask();
    private Path edgePath = new Path();
    /**
     * Posted after each render finishes; it replays a refreshText call that was deferred while
     * rendering was true.
     */
    private TaskManager.MainThreadTask updateRunnable = new TaskManager.MainThreadTask() {
        @Override
        public void run() {
            updateLayout();
            if (updateRequested) {
                updateRequested = false;
                refreshText();
            }
        }
    };
    /**
     * Polls on the main thread: each run requests a render at the current size and, until the
     * first bitmap exists, posts itself again.
     */
    private TaskManager.MainThreadTask renderRunnable = new TaskManager.MainThreadTask() {
        @Override
        public void run() {
            requestRenderSize();
            if (!rendered) {
                TaskManager.postToMainThread(renderRunnable);
                requestUpdate();
            }
        }
    };
    /**
     * Scratch matrix for onChange, so applyTransform does not overwrite the shared textMatrix
     * there.
     */
    private TransformMatrix tempMatrix = TransformMatrix.create();

    public TextLayer(StateManager2 stateManager, TextLayerSettings settings) {
        super(stateManager);
        this.settings = settings;
        this.setVisible(true);
    }

    /**
     * Euclidean distance between the first two values of each array, read as x and y.
     */
    private static float distance(float[] p1, float[] p2) {
        float dx = p1[0] - p2[0];
        float dy = p1[1] - p2[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Builds a diagonal stripe shader that repeats every 32 px. It uses the color from 0 to 0.4375
     * and from 0.5625 to 1 and is transparent in between. SRC_IN keeps the stripes only where the
     * destination already has pixels.
     */
    public static void initSharedPaint(int color) {
        sharedPaint = new Paint();
        sharedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        sharedPaint.setStyle(Paint.Style.FILL);
        sharedPaint.setShader(new LinearGradient(0, 32, 32, 0, new int[]{color, color, 0,
                0, color, color}, new float[]{
                0, 0.4375f, 0.4375f, 0.5625f, 0.5625f, 1
        }, Shader.TileMode.REPEAT));
    }

    /**
     * Draws one segment per side, each shortened at both ends so the corners stay free for the
     * handles.
     */
    private void drawOutline(Canvas canvas, RectF bounds, TransformMatrix matrix) {
        strokePaint.setColor(outlineColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density * outlineStrokeWidth);
        float scaleX = matrix.getScale();
        // Offsets are divided by the matrix scale so they come out at a fixed screen size after
        // mapping; for example, density 2, an offset of 16 dp and scale 0.5 give 64 local units,
        // which map back to 64 screen px.
        float offX = density * outlineOffsetX / scaleX;
        float offY = density * outlineOffsetY / scaleX;

        // Points come in pairs, two per segment, as drawLines expects, in the order top, left,
        // right, bottom.
        final float[] mxy = {
                bounds.left + offX, bounds.top,
                bounds.right - offX, bounds.top,

                bounds.left, bounds.top + offY,
                bounds.left, bounds.bottom - offY,

                bounds.right, bounds.top + offY,
                bounds.right, bounds.bottom - offY,

                bounds.left + offX, bounds.bottom,
                bounds.right - offX, bounds.bottom
        };

        // mapPoints rewrites mxy in place, turning local coordinates into screen coordinates.
        matrix.mapPoints(mxy);
        // Outline alpha is the color's own alpha scaled by opacity; for example, 0x99 (153) at
        // opacity 1 stays 153.
        strokePaint.setAlpha(Math.round((Color.alpha(outlineColor) * opacity)));
        canvas.drawLines(mxy, strokePaint);
    }

    /**
     * Builds each handle around the origin in local units, moves it to the anchor point of bounds
     * and maps it with matrix, so its screen length stays density * handleLength at any zoom.
     */
    private void drawEdgeHandle(Canvas canvas, MultiRect bounds, TransformMatrix
            matrix, Anchor edge) {
        strokePaint.setColor(handleColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density * handleStrokeWidth);
        float scaleX = matrix.getScale();
        edgePath.reset();
        // Corners become L shapes whose arms point inward along the two sides, and LEFT and RIGHT
        // become a vertical bar drawn at double stroke width; any other anchor throws.
        switch (edge) {
            case TOP_LEFT:
                edgePath.moveTo(0, density * handleHeight / scaleX);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(density * handleLength / scaleX, 0);
                break;
            case TOP_RIGHT:
                edgePath.moveTo(0, density * handleHeight / scaleX);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(density * -handleLength / scaleX, 0);
                break;
            case BOTTOM_RIGHT:
                edgePath.moveTo(0, density * -handleHeight / scaleX);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(density * -handleLength / scaleX, 0);
                break;
            case BOTTOM_LEFT:
                edgePath.moveTo(0, density * -handleHeight / scaleX);
                edgePath.lineTo(0, 0);
                edgePath.lineTo(density * handleLength / scaleX, 0);
                break;
            case LEFT:
            case RIGHT:
                strokePaint.setStrokeWidth(density * handleStrokeWidth * 2);
                edgePath.moveTo(0, density * -handleHeight / scaleX);
                edgePath.lineTo(0, density * handleHeight / scaleX);
                break;
            default:
                throw new RuntimeException("EDGE unknown");
        }
        float[] midPoint = bounds.edgePoints(edge);
        edgePath.offset(midPoint[0], midPoint[1]);
        edgePath.transform(matrix);
        // Handle alpha depends only on opacity, while the outline also keeps its color's own
        // alpha.
        strokePaint.setAlpha(Math.round((255 * opacity)));
        canvas.drawPath(edgePath, strokePaint);
    }

    private MultiRect getSettingsBounds() {
        return getBoundsFor(textPosition);
    }

    /**
     * Padding added around the layout bounds: one fifth of a line height, in layout units.
     */
    private float getPaddingUnit() {
        return textLayout.getLineHeight() / 5f;
    }

    /**
     * Both getters convert layout units to screen units through screenTextSize / 1000; side-edge
     * resizing uses them as the lower width limit and as the start width.
     */
    private float getTextWidth() {
        return (textLayout.getLineHeight()) * textPosition.getScreenTextSize() / 1000f;
    }

    private float getTextHeight() {
        return (textLayout.getBoxWidth()) * textPosition.getScreenTextSize() / 1000f;
    }


    /**
     * Must run after textPosition exists, and setBounds does both in that order. Font size 1000
     * makes layout units the reference, so a screen size follows by multiplying with
     * screenTextSize / 1000.
     */
    private void setupText() {
        displayMetrics = getResources().getDisplayMetrics();
        TextStickerConfig config = settings.getConfig();
        textLayout = new TextInBoundsDrawer();
        TextPaint defaultTextPaint = textLayout.getTextPaint();
        defaultTextPaint.setTypeface(config.getTypeface());
        defaultTextPaint.setTextSize(1000f);
        defaultTextPaint.setAntiAlias(true);
        defaultTextPaint.setTextAlign(config.getAlign());
        defaultTextPaint.setSubpixelText(true);
        defaultTextPaint.setHinting(Paint.HINTING_ON);

        textLayout.setText(config.getText(), false, defaultTextPaint);

        strokePaint = new Paint();
        strokePaint.setAlpha(255);
        strokePaint.setFilterBitmap(true);
        strokePaint.setAntiAlias(true);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // updateLayout may place the text for the first time, so it runs before the fit step reads
        // textPosition.
        updateLayout();
        // A positive bounding box keeps the box width and derives it from the stored scale;
        // otherwise the scale follows the content width.
        if (settings.getBoundingBox() > 0) {
            fitTextWidth();
        } else {
            fitTextHeight();
        }
        refreshText();
        textLayout.calculateLayout();
    }

    /**
     * Layout box width = ceil(screenScale * 1000 / screenTextSize); for example, scale 300 at text
     * size 50 gives 6000 layout units.
     */
    private void fitTextWidth() {
        textLayout.setBoxWidth((int) Math.ceil(textPosition.getScreenScale() * 1000f / textPosition
                .getScreenTextSize()));
    }

    /**
     * Screen scale = contentWidth * screenTextSize / 1000; for example, content 4000 wide at text
     * size 50 gives 200.
     */
    private void fitTextHeight() {
        textPosition.setScale(textLayout.getContentWidth() * textPosition.getScreenTextSize() / 1000f);
    }

    private TextStickerConfig getFontSettings() {
        return settings.getConfig();
    }

    /**
     * Creates the TransformMatrix for this layer from the passed TextLayerScaleContext
     *
     * @param settings the TextLayerScaleContext
     * @return the layer's shared TransformMatrix, filled from the context
     */
    public TransformMatrix getMatrix(TextLayerSettings.TextLayerScaleContext settings) {
        return applyTransform(settings, textMatrix);

    }

    /**
     * Fills the passed TransformMatrix from the passed TextLayerScaleContext
     *
     * @param cords the TextLayerScaleContext
     * @return the passed TransformMatrix
     */
    public TransformMatrix applyTransform(TextLayerSettings.TextLayerScaleContext cords, TransformMatrix transformMatrix) {
        // Post-operations apply in order: move the local origin to the screen position, mirror x
        // around it if flipped, then rotate around the same point, so flipping happens before
        // rotation.
        transformMatrix.reset();
        transformMatrix.postTranslate(cords.getScreenX(), cords.getScreenY());
        if (cords.isFlipped()) {
            transformMatrix.postScale(-1, 1, cords.getScreenX(), cords.getScreenY());
        }
        transformMatrix.postRotate(cords.getRotation(), cords.getScreenX(), cords.getScreenY());
        return transformMatrix;
    }

    /**
     * Finds the closest Edge to the array of points
     *
     * @param points float array with [x, y] position values in screen space to find the edge
     * @return the edge that is close to the passed points
     */
    public Anchor findEdgeAt(float[] points) {
        // The bounds grow by 10 dp of screen space, converted through the inverse pending
        // transform, so the hit margin stays the same on screen at any zoom.
        MultiRect bounds = getSettingsBounds();

        TransformMatrix cInv = pendingTransform.obtainInverted();
        float maxRadius = displayMetrics.density * 10;
        bounds.expand(cInv.mapRadius(maxRadius));
        cInv.recycle();

        // Full local-to-screen matrix: the text transform followed by the pending view transform;
        // its inverse brings the touch point into local units.
        TransformMatrix transformTotal = TransformMatrix.obtain();
        transformTotal.set(getTransform());
        transformTotal.postConcat(pendingTransform);
        TransformMatrix inverse = transformTotal.obtainInverted();

        // Overwrites the caller's points array with local coordinates.
        inverse.mapPoints(points);
        Anchor closestEdge = null;
        // The starting threshold is the touch radius in local units, so an anchor is picked only
        // if it is closer than that, and with none in range the result is null. The strict
        // less-than keeps the earlier anchor on a tie.
        float minDistance = inverse.mapRadius(touchRadius * density);
        inverse.recycle();
        for (Anchor edge : Anchor.CORNERS_AND_LEFT_RIGHT) {
            float distance = distance(points, bounds.edgePoints(edge));
            if (distance < minDistance) {
                minDistance = distance;
                closestEdge = edge;
            }
        }
        bounds.recycle();
        transformTotal.recycle();
        return closestEdge;
    }

    /**
     * Creates the GL renderer, texture and shader and schedules the first render
     */
    @Override
    public void init() {
        // The 1x1 texture is a placeholder until the first render task resizes it; renderRunnable
        // drives that first render.
        glRenderer = new SpriteRenderer();
        bitmapTexture = new CanvasTexture(1, 1);
        bitmapTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        drawShader = new ColorMatrixStickerShader();
        drawShader.setFilterEnabled(true);
        TaskManager.postToMainThread(renderRunnable);
    }


    /**
     * Schedule the TextLayer to become rendered in the given size
     *
     * @param pixelCount the number of pixels to render the TextLayer in
     */
    protected void scheduleRender(long pixelCount) {
        // Clamps the target area to at least 16384 px and at most the screen area; for example, a
        // 50x50 sticker still renders 16384 px.
        if (pixelCount < 16384) {
            pixelCount = 16384;
        }
        if (pixelCount > screenHeight * screenWidth) {
            pixelCount = screenHeight * screenWidth;
        }
        // Area of the one-pixel ring around the current texture, 2 * (w + h) + 4; for example,
        // 100x50 gives 304.
        int texturePixels = bitmapTexture == null ? 0 : (bitmapTexture.getWidth() + 2) * (bitmapTexture.getHeight() + 2)
                - bitmapTexture.getWidth() * bitmapTexture.getHeight();

        // Area change needed before re-rendering, at least 16384.
        int minDifferentSizeForRerender = texturePixels < 16384 ? 16384 : texturePixels;

        // Renders again if no bitmap exists, if a refresh reset lastPixelCount, or if the area
        // changed enough. For example, last 40000 and new 50000 differ by 10000 < 16384, so the
        // old texture stays and the rendering flag is cleared, letting the next refreshText run.
        if (!rendered || lastPixelCount < 0 || Math.abs(pixelCount - lastPixelCount) >= minDifferentSizeForRerender) {
            pendingPixelCount = pixelCount;
            lastPixelCount = pixelCount;
            // The layout is computed here, before enqueueing, so the render task copies finished
            // content.
            textLayout.calculateLayout();
            TaskManager.getInstance().enqueue(renderTask);
        } else {
            rendering = false;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Handles and outline appear only in edit mode and while opacity is above 0.
        if (settings.isInEditMode()) {
            if (opacity > 0) {
                MultiRect bounds = getSettingsBounds();
                TransformMatrix cInv = pendingTransform.obtainInverted();
                float maxRadius = displayMetrics.density * 10;
                bounds.expand(cInv.mapRadius(maxRadius));
                cInv.recycle();
                final float aspect = pendingTransform.getScale();

                // Keeps the box large enough for the handles, at 3.1 handle heights on screen
                // converted to local units by the pending scale; for example, density 2 gives 86.8
                // px.
                bounds.setMinSize(density * handleHeight * 3.1f / aspect);

                // Copies the shared matrix before adding the view transform, which leaves
                // textMatrix untouched.
                transformMatrix.set(getMatrix(textPosition));
                transformMatrix.postConcat(pendingTransform);

                drawEdgeHandle(canvas, bounds, transformMatrix, Anchor.TOP_LEFT);
                drawEdgeHandle(canvas, bounds, transformMatrix, Anchor.TOP_RIGHT);
                drawEdgeHandle(canvas, bounds, transformMatrix, Anchor.BOTTOM_RIGHT);
                drawEdgeHandle(canvas, bounds, transformMatrix, Anchor.BOTTOM_LEFT);
                drawEdgeHandle(canvas, bounds, transformMatrix, Anchor.LEFT);
                drawEdgeHandle(canvas, bounds, transformMatrix, Anchor.RIGHT);

                drawOutline(canvas, bounds, transformMatrix);

                bounds.recycle();
            }
        }
    }

    @Override
    public void renderCanvas(Canvas canvas, Rect mapper, Rect mapperValid, TransformMatrix
            currentTransform) {
        // Builds a scale context for the given region instead of using textPosition, so the text
        // is placed as it appears in that region.
        TextLayerSettings.TextLayerScaleContext screenCords = settings.createScaleContext(mapper);
        TransformMatrix transformTotal = applyTransform(screenCords, TransformMatrix.obtain());
        transformTotal.postConcat(currentTransform);

        MultiRect renderRect = MultiRect.obtainFrom(mapperValid);
        MultiRect boundingBox = getBoundsFor(screenCords);
        MultiRect boundingBoxMapped = MultiRect.obtainCopy(boundingBox);

        transformTotal.mapRect(boundingBoxMapped);
        // Draws only when the mapped text box overlaps the valid region; renderRect is then cut to
        // the overlap and mapped back into local text units.
        if (RectF.intersects(renderRect, boundingBoxMapped)) {
            renderRect.intersect(boundingBoxMapped);
            TransformMatrix transformMatrixTotal = transformTotal.obtainInverted();
            transformMatrixTotal.mapRect(renderRect);
            transformMatrixTotal.recycle();

            filterPaint.setAntiAlias(true);
            filterPaint.setFilterBitmap(true);

            // The color filter is cached on filterPaint; the COLOR_FILTER event clears it so it is
            // rebuilt here from the current settings.
            if (filterPaint.getColorFilter() == null) {
                filterPaint.setColorFilter(new ColorMatrixColorFilter(settings.getColorFilter
                        ()));
            }

            // The layer is composited through filterPaint, which applies the color matrix to
            // everything drawn until restore.
            canvas.saveLayer(null, filterPaint);
            canvas.concat(transformTotal);
            drawText(canvas, renderRect, boundingBox);
            canvas.restore();
        }
        renderRect.recycle();
        boundingBox.recycle();
        boundingBoxMapped.recycle();
        transformTotal.recycle();
    }


    /**
     * Returns without drawing if the first rectangle is under 1 unit wide or high; the second
     * rectangle sets where the text goes.
     */
    public void drawText(Canvas canvas, RectF mapper, RectF mapperValid) {
        if (!(mapper.width() < 1 || mapper.height() < 1)) {
            TextInBoundsDrawer.TextContent textContent = textLayout.getContent().copy();
            TextStickerConfig textStyle = settings.getConfig();

            MultiRect textBounds = textContent.obtainBounds();
            int[] texc = {(int) Math.ceil(textBounds.width()), (int) Math.ceil(textBounds.height())};
            // Ratio of rasterized text width to target width; for example, content 4000 wide drawn
            // into a 200-wide box gives 20, so the canvas is scaled by 1/20.
            float scale = texc[0] / mapperValid.width();

            canvas.save();
            canvas.translate(mapperValid.left, mapperValid.top);
            Matrix matrix = new Matrix();
            matrix.setScale(1 / scale, 1 / scale);
            canvas.concat(matrix);
            drawTextBitmap(canvas, textStyle, textContent);
            canvas.restore();
        }
    }


    /**
     * Synchronized, and called both from the render task and from renderCanvas. It fills the
     * content bounds with the background color and then draws the text, shifted so the top-left of
     * the bounds sits at the canvas origin.
     */
    protected synchronized void drawTextBitmap(Canvas canvas, TextStickerConfig textStyle,
                                               TextInBoundsDrawer.TextContent textContent) {
        Paint fillPaint = new Paint();
        TextPaint textPaint = textContent.getTextPaint();
        textPaint.setColor(textStyle.getColor());
        fillPaint.setColor(textStyle.getBackgroundColor());
        MultiRect bounds = textContent.obtainBounds();
        canvas.save();
        canvas.translate(-bounds.getLeft(), -bounds.getTop());
        canvas.drawRect(bounds, fillPaint);
        bounds.recycle();
        textContent.draw(canvas);
        canvas.restore();
    }


    /**
     * Padded layout bounds centered on the origin, in screen units; the caller recycles the
     * result. For example, a 2000x1000 layout with line height 1200 (padding 240) gives 2480x1480,
     * and text size 50 scales that by 0.05 to 124x74.
     */
    public MultiRect getBoundsFor(TextLayerSettings.TextLayerScaleContext screenCords) {
        MultiRect boundingBox = MultiRect.obtain();
        textLayout.fillBounds(boundingBox);
        float scaleToScreen = screenCords.getScreenTextSize() / 1000;

        boundingBox.offset(-boundingBox.getWidth() / 2, -boundingBox.getHeight() / 2);
        boundingBox.expand(getPaddingUnit());
        boundingBox.scaleSize(scaleToScreen);

        return boundingBox;
    }


    @Override
    public void setBounds(Rect bounds) {
        layerBounds = bounds;
        textPosition = settings.createScaleContext(layerBounds);
        setupText();
    }

    @Override
    public void onEvent(TextLayerSettings.TextLayerProperty property) {
        // Events that arrive before updateLayout has initialized the layer are ignored.
        if (initialized) {
            switch (property) {
                case CONFIG:
                    refreshText();
                    break;
                // With no break, BOUNDING_BOX also runs the STATE_REVERTED steps; the second
                // refreshText goes through updateRequested if the first one started a render.
                case BOUNDING_BOX:
                    refreshText();
                case STATE_REVERTED:
                    refreshText();
                    requestUpdate();
                    break;
                case EDIT_MODE:
                case POSITION:
                case PLACEMENT_INVALID:
                    requestUpdate();
                    break;
                // Dropping the cached filter makes renderCanvas rebuild it from the new settings.
                case COLOR_FILTER:
                    filterPaint.setColorFilter(null);
                    requestUpdate();
                    break;
            }
        }
    }

    @Override
    public void onTouch(TouchEventTracker tracker) {
        // Touches act only in edit mode and only after setBounds has created the layout.
        if (!settings.isInEditMode()) {
            return;
        }

        if (textLayout == null) {
            return;
        }
        // This branch records the starting state that the other branch applies touch differences
        // to. It also chooses the gesture: side-edge resize, corner handle, or plain move, rotate
        // and scale.
        if (tracker.isFinished()) {
            // Handles can be grabbed only while opacity is above 0.2.
            activeEdge = opacity > 0.2 ? findEdgeAt(tracker.getParent().getPointerPosition(0)) : null;
            sideEdge = activeEdge == Anchor.LEFT || activeEdge == Anchor.RIGHT;
            float angle;
            if (sideEdge) {
                dragStartX = textPosition.getScreenX();
                dragStartY = textPosition.getScreenY();
                angle = textPosition.getRotation();
                startWidth = getTextHeight();
                edgeActive = false;
            } else {
                dragStartX = textPosition.getScreenX();
                dragStartY = textPosition.getScreenY();
                angle = textPosition.getRotation();
                startWidth = textPosition.getScreenScale();
                startScale = textPosition.getScreenTextSize();
                edgeActive = activeEdge != null;
            }
            // For a grabbed corner, the element center is passed to the tracker as the reference
            // point for the touch.
            if (edgeActive) {
                tracker.mapTouchPoint(dragStartX, dragStartY);
            }
            TouchEventTracker.TransformDiff touchDiff = tracker.getDiff();

            float currentDistance = touchDiff.currentDistance;
            touchDiff.recycle();
            // Snap range in degrees from computeAngle, capped at 20; the start angle is passed
            // with the rotation steps to snapWithinBounds.
            float snapRange = Math.min(20, TouchEventTracker.computeAngle(currentDistance, minSizePx, density));
            startRotation = TouchEventTracker.snapWithinBounds(angle, rotationSteps, snapRange);
        } else {
            if (edgeActive) {
                tracker.mapTouchPoint(dragStartX, dragStartY);
            }
            if (sideEdge) {
                // resize
                TouchEventTracker.TransformDiff touchDiff = tracker.getDiff();
                // The element center, converted into local units so the width change can be
                // applied along the text's own x axis.
                float[] matrix = {
                        // center of the element
                        dragStartX, dragStartY
                };

                TransformMatrix transform = getTransform();

                TransformMatrix invMatrix = transform.obtainInverted();
                invMatrix.mapPoints(matrix);
                invMatrix.recycle();
                float[] diff = {touchDiff.xDiff, touchDiff.yDiff};
                touchDiff.recycle();
                // Turns the screen drag into the text's axes: the start rotation is undone, then
                // the mirror if the text is flipped.
                TransformMatrix rotationMatrix = TransformMatrix.obtain();
                rotationMatrix.setRotate(-startRotation);

                if (textPosition.isFlipped()) {
                    rotationMatrix.postScale(-1, 1);
                }
                rotationMatrix.mapPoints(diff);
                rotationMatrix.recycle();

                float newWidth;
                // Moves the center by half the width change so the opposite edge stays in place,
                // and the width never drops below half of getTextWidth(). For example, start width
                // 200 and a left-edge drag of -40 give 240, and the center moves 20 toward the
                // dragged side.
                if (activeEdge == Anchor.LEFT) {
                    newWidth = Math.max(getTextWidth() / 2, Math.round(startWidth - diff[0]));
                    matrix[0] += (startWidth - newWidth) / 2;
                } else {
                    newWidth = Math.max(getTextWidth() / 2, Math.round(startWidth + diff[0]));
                    matrix[0] -= (startWidth - newWidth) / 2;
                }
                // Back to screen units; the new box width is stored, and fitTextWidth converts it
                // to layout units.
                transform.mapPoints(matrix);
                textPosition.setTransformWithBox(matrix[0], matrix[1],
                        textPosition.getRotation(), textPosition.getScreenTextSize(),
                        newWidth);
                fitTextWidth();
            } else {
                TouchEventTracker.TransformDiff touchDiff = tracker.getDiff();
                // Move, rotate and scale are all relative to the values captured at the start of
                // the gesture.
                float x = dragStartX + touchDiff.xDiff;
                float y = dragStartY + touchDiff.yDiff;
                float newAngle = MathUtils.normalizeDegrees(startRotation + touchDiff.angleDiff);
                float newScale = startScale * touchDiff.scale;
                float currentDistance = touchDiff.currentDistance;
                touchDiff.recycle();

                float snapRange = Math.min(20, TouchEventTracker.computeAngle(currentDistance, minSizePx, density));
                float fixedAngle = TouchEventTracker.snapToRange(newAngle, rotationSteps, snapRange);
                // Clamps the center to the layer bounds and shifts the start point by the
                // overshoot, so dragging back moves the text again at once. For example, with left
                // 0 and x = -30, dragStartX grows by 30 and x becomes 0.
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
                // The box width in screen units scales with the new text size, which keeps the
                // layout box width unchanged.
                float width = textLayout.getBoxWidth() * newScale / 1000;
                textPosition.setTransformWithBox(x, y, fixedAngle, newScale, width);
            }
        }
        // Releasing the pointer ends a side resize.
        if (tracker.isActionUp()) {
            sideEdge = false;
        }
        requestUpdate();
    }

    /**
     * Works like getBoundsFor but uses the laid-out content and its own padding; onChange uses it
     * as the GL sprite shape.
     */
    public MultiRect getTextBounds(TextLayerSettings.TextLayerScaleContext screenCords) {
        TextInBoundsDrawer.TextContent textContent = textLayout.getContent();
        MultiRect boundingBox = MultiRect.obtain();
        textContent.fillBounds(boundingBox);
        float scaleToScreen = screenCords.getScreenTextSize() / 1000;
        boundingBox.offset(-boundingBox.getWidth() / 2, -boundingBox.getHeight() / 2);
        boundingBox.expand(textContent.getPadding());
        boundingBox.scaleSize(scaleToScreen);
        return boundingBox;
    }

    @Override
    public boolean onTouchEvent(TouchEventTracker tracker) {
        return containsTouch(tracker);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Tests the first pointer against the settings bounds grown by 10 dp, in local units after
     * inverting the text transform. Unlike findEdgeAt, the margin is not converted through the
     * pending transform.
     */
    protected boolean containsTouch(TouchEventTracker tracker) {
        MultiRect bounds = getSettingsBounds();
        float maxRadius = displayMetrics.density * 10;
        bounds.expand(maxRadius);

        Matrix matrixInv = new Matrix();

        Matrix transform = this.getTransform();
        transform.invert(matrixInv);
        float[] pos = tracker.getPointerPosition(0);

        matrixInv.mapPoints(pos);

        boolean contains = bounds.contains(pos[0], pos[1]);
        bounds.recycle();
        return contains;
    }

    @Override
    protected void onChange() {
        // Runs only after initialization. It draws the current texture with GL, then reposts
        // renderRunnable so the texture resolution follows the on-screen size.
        if (initialized) {
            TransformMatrix translator = applyTransform(textPosition, tempMatrix);

            transformMatrix.set(translator);
            // The text transform followed by the layer transform, giving the mapping from local
            // units to the layer.
            transformMatrix.postConcat(transform);

            MultiRect corners = getTextBounds(textPosition);

            glRenderer.setShape(corners, transformMatrix, bounds.width(), bounds.height());

            MultiRect screenRect = showState.getVisibleRect(MultiRect.obtain());
            glRenderer.setTextureRect(corners, transformMatrix, screenRect);

            // The visible rect expressed as center and size fractions of the layer bounds, for the
            // shader's outside-range rectangle; aspect is the layer width over its height.
            float centerX = screenRect.centerX() / bounds.width();
            float centerY = screenRect.centerY() / bounds.height();
            float scaleX = screenRect.width() / bounds.width();
            float scaleY = screenRect.height() / bounds.height();
            float aspect = (float) bounds.width() / (float) bounds.height();
            corners.recycle();
            screenRect.recycle();
            glRenderer.enableProgram(drawShader);


            ((StickerColorShader) drawShader).setImage(bitmapTexture);
            drawShader.applyColorMatrix(settings.getColorFilter());
            drawShader.setOutsideLineColor(backgroundColor);
            ((StickerColorShader) drawShader).setOutsideLineAspect(aspect);
            drawShader.setOutsideRangeRect(centerX, centerY, scaleX, scaleY);
            glRenderer.draw();

            glRenderer.disable();

            TaskManager.postToMainThread(renderRunnable);
        }
    }


    @Override
    public void markDirty() {
        super.markDirty();
    }


    @Override
    public void clearDirty() {
        super.clearDirty();
    }

    @Override
    public void requestUpdate() {
        super.requestUpdate();
    }

    protected void updateLayout() {
        // Nothing happens until the layer has a nonzero width; the first such call marks the layer
        // initialized and, for untransformed settings, places the text.
        if (layerBounds.width() != 0) {
            if (!initialized) {
                initialized = true;
                if (!settings.isTransformed()) {
                    MultiRect rect = MultiRect.obtain();

                    // The text is centered in the visible rect in image space, with the rotation
                    // that undoes the view rotation. Its size is 10% of the shorter side; for
                    // example, 1000x600 gives 60.
                    showState.getVisibleRect(rect);
                    TransformMatrix invTransform = pendingTransform.obtainInverted();
                    invTransform.transformRect(rect, true);
                    invTransform.recycle();
                    textPosition.setTransform(rect.centerX(), rect.centerY(),
                            -pendingTransform.getRotation(),
                            Math.min(rect.width(), rect.height()) * 0.1f);
                    rect.recycle();
                    StateManager2 stateManager = getStateManager();
                    TransformSettings transformSettingsModel = stateManager.getStateModel(TransformSettings.class);
                    boolean isFlipHorizontal = transformSettingsModel.isFlipHorizontal();
                    // If the image is flipped horizontally, the text's flip is toggled once at
                    // placement.
                    if (isFlipHorizontal) {
                        settings.toggleFlipHorizontal();
                    }
                }
            }
        }
        requestUpdate();
    }


    protected void refreshText() {
        // Only one render runs at a time: a call during a render is recorded and then replayed by
        // updateRunnable when the render finishes.
        if (rendering) {
            updateRequested = true;
            return;
        }
        rendering = true;
        // Forces scheduleRender to render even if the size is unchanged.
        lastPixelCount = -1;

        TextPaint paint = textLayout.getTextPaint();
        paint.setTextAlign(getFontSettings().getAlign());
        // A new typeface or new text rebuilds the layout and always derives the scale from the new
        // content width. Otherwise a negative bounding box fits the scale to the content, and any
        // other value, zero included, fits the box width to the scale.
        if(!paint.getTypeface().equals(getFontSettings().getTypeface()) ||!textLayout.getText().equals(getFontSettings().getText())){
            textLayout.invalidate(true);
            paint.setTypeface(getFontSettings().getTypeface());
            paint.setTextAlign(getFontSettings().getAlign());
            textLayout.updateText(getFontSettings().getText(), true);
            fitTextHeight();
        }else{
        if (settings.getBoundingBox() < 0) {
            fitTextHeight();
        } else {
            fitTextWidth();
        }
        }
        requestRenderSize();
        requestUpdate();
    }

    /**
     * Schedule the current TextLayer Settings as size for the TextLayer Rendering
     */
    protected void requestRenderSize() {
        // The target area is the padded on-screen text box; for example, 124x74 gives 9176, which
        // scheduleRender raises to 16384. With no layout bounds yet, the rendering flag is cleared
        // so later refreshes are not blocked.
        if (layerBounds.width() > 0) {
            MultiRect renderRect = getSettingsBounds();
            scheduleRender(Math.round(renderRect.width() * renderRect.height()));
            renderRect.recycle();
        } else {
            rendering = false;
        }
    }

    /**
     * Local-to-screen matrix for the current position; it returns the shared textMatrix.
     */
    public TransformMatrix getTransform() {
        return getMatrix(textPosition);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    protected void onAttachedToUI(final StateManager2 stateManager) {
        super.onAttachedToUI(stateManager);
        // The layer receives settings events only while attached.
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
     * Runs on a serial queue named per layer and rasterizes the laid-out text into bitmapTexture
     * at a size near pendingPixelCount.
     */
    private class RenderTask extends TaskManager.SerialTask {
        TextStickerConfig textStyle;

        RenderTask() {
            super(threadName);
        }

        private Lock lock = new ReentrantLock();

        private void renderBitmap() {
            // The texture keeps the content aspect with about factor pixels: width = sqrt(factor *
            // aspect) and height = sqrt(factor / aspect). For example, 40000 at aspect 4 gives
            // 400x100.
            double factor = Math.round(pendingPixelCount * scaleFactor);
            assert textStyle != null;

            TextInBoundsDrawer.TextContent text = textLayout.getContent().copy();
            MultiRect bounds = text.obtainBounds();
            double aspect = bounds.getAspect();


            int finalWidth = Math.max((int) Math.sqrt(factor * aspect), 1);
            int finalHeight = Math.max((int) Math.sqrt(factor / aspect), 1);

            // Each side is capped at 2048 and the other side is recomputed from the aspect; for
            // example, 1000000 at aspect 10 gives 3162 wide, which is capped to 2048x205.
            if (finalWidth > 2048) {
                finalWidth = 2048;
                finalHeight = (int) Math.round(finalWidth / aspect);
            }

            if (finalHeight > 2048) {
                finalHeight = 2048;
                finalWidth = (int) Math.round(finalHeight * aspect);
            }

            if (finalWidth < 1 || finalHeight < 1) {
                return;
            }

            bitmapTexture.setSize(finalWidth, finalHeight);
            // The canvas is unlocked in every case, even when lockCanvas returned null or drawing
            // threw.
            try {
                Canvas canvas = bitmapTexture.lockCanvas();
                if (canvas == null) {
                    return;
                }
                // Clears the texture to transparent, then scales layout units to texture pixels on
                // each axis.
                canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                Matrix matrix = new Matrix();
                matrix.setScale(finalWidth / bounds.width(), finalHeight /
                        bounds.height());
                canvas.setMatrix(matrix);
                drawTextBitmap(canvas, textStyle, text);
            } finally {
                bitmapTexture.unlockCanvas();
            }
            bounds.recycle();
            // Set only after a full draw; the early returns leave it false so renderRunnable keeps
            // trying.
            rendered = true;
        }

        /**
         * Runs after every render attempt, including after an exception, so the rendering flag is
         * cleared and deferred refreshes are replayed.
         */
        void finishRender() {
            rendering = false;
            TaskManager.postToMainThread(updateRunnable);
            requestUpdate();
        }

        @Override
        public synchronized void run() {
            lock.lock();
            try {
                // The config is read when the task runs, so the render uses the settings that are
                // current at that moment.
                textStyle = settings.getConfig();
                renderBitmap();
                finishRender();
            } catch (Exception e) {
                finishRender();
            }
            lock.unlock();
        }
    }
}
