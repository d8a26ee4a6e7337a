package ly.img.android.pesdk.backend.model.state;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;

import java.util.HashSet;

import ly.img.android.ResourceIds;
import ly.img.android.pesdk.backend.decoder.ImageFileFormat;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;
import ly.img.android.pesdk.backend.operator.preview.GlOperation;
import ly.img.android.pesdk.backend.views.CanvasDrawable;
import ly.img.android.pesdk.util.RectFitter;
import ly.img.android.pesdk.util.ResourceUtils;
import ly.img.android.pesdk.util.TaskManager;

/**
 * State class that describes how the editor shows the selected image.
 */
public class EditorShowState extends StateModel<EditorShowState.ShowStateChange> {
    /**
     * The canvas mode flags that new instances of {@link EditorShowState} use.
     */
    public static int defaultCanvasMode = 15;
    /**
     * Set only in onLoadSettings. It stays null until both an image size and a non-empty view size
     * are known.
     */
    private Rect imageRect;
    private int canvasMode = defaultCanvasMode;
    private HashSet<CanvasDrawable> overlayViews = new HashSet<>();
    private MultiRect imageFloatRect = MultiRect.obtainPermanent();
    private boolean ready = false;
    private boolean previewReady = false;
    /**
     * Created lazily by getTransformation. While it is null, setScaleAnimated stores only the
     * scale.
     */
    private TransformMatrix transformation = null;
    /**
     * These two matrices serve as the animator's start and end values. Each animateTransformation
     * call overwrites them rather than allocating new ones.
     */
    private TransformMatrix startTransformation = TransformMatrix.create();
    private TransformMatrix endTransformation = TransformMatrix.create();


    /**
     * This is the {@link ValueAnimator}
     */
    private ValueAnimator transformAnimator = null;
    private Rect viewRect = new Rect();
    private Rect tmpRect = new Rect();
    private float scale = 1;
    /**
     * Starts at 0, so the first samples raise the average only slowly (see addScaleSample).
     */
    private float smoothedScale = 0;
    private boolean imageIsPng = false;
    /**
     * Weight of the moving average: each new sample counts for 1/30.
     */
    private float smoothingCount = 30;
    /**
     * Bottom cut-off of the visible area, in view coordinates. A value of 0 or below disables it.
     */
    private int maxBottom = -1;

    /**
     * Shared buffers for zoomToRect. The animation listener holds these same arrays, so their
     * contents are valid only until the next zoom.
     */
    private final float[] sourceCenter = new float[2];
    private final float[] targetCenter = new float[2];

    private TransformAnimationListener animationListener = new TransformAnimationListener();
    private TransformSettings transformSettings;


    /**
     * Creates a new EditorShow state instance.
     */
    public EditorShowState() {
        super(ShowStateChange.class);
    }

    /**
     * Copies the current visibleRect into specified Rect object.
     *
     * @param rect The Rect to copy the values, all values will be overwritten.
     * @return {@code rect}
     * @see EditorShowState#setImageSize(int, int, int, int)
     */
    public Rect getVisibleRect(Rect rect) {
        rect.set(viewRect);
        // Apply cut off
        if (maxBottom > 0) {
            // A viewRect of (0,100)-(1080,2000) with maxBottom 1800 ends at bottom 1800, so the
            // visible size becomes 1080x1700.
            rect.bottom = Math.min(viewRect.bottom, maxBottom);
        }
        // Only the size is kept. Callers always get a rect anchored at 0,0.
        rect.offsetTo(0, 0);
        return rect;
    }

    /**
     * Get's the visible rect depending on new Configuration from previews {@link #setImageSize(int, int, int, int)}
     * This get a temporary Rect that might change if this method get's calls again,
     * so this must be treated as a read only {@link Rect}.
     *
     * @return The visible Rect that you should used for all calculation.
     * @see EditorShowState#getVisibleRect(Rect rect)
     */
    private Rect getVisibleRect() {
        // Returns the shared tmpRect, so a second call overwrites the first result. Copy it before
        // calling anything that may call this again.
        return getVisibleRect(tmpRect);
    }

    /**
     * Copy's the current visible rect into {@code rect}.
     *
     * @param rect the status this MultiRect needs for calculations
     * @return the rect with the visible rect inside
     */
    public MultiRect getVisibleRect(MultiRect rect) {
        // Same cut-off and origin rules as getVisibleRect(Rect), applied to a MultiRect.
        rect.set(viewRect);
        // Apply cut off
        if (maxBottom > 0) {
            rect.setBottom(Math.min(viewRect.bottom, maxBottom));
        }
        rect.offsetTo(0, 0);
        return rect;
    }

    /**
     * Set the full Rect of the view.
     * this is not the VisibleRect,
     *
     * @param left   the new left of the view rect.
     * @param top    the new top of the view rect
     * @param width  the new width of the view rect
     * @param height the new height of the view rect
     * @see EditorShowState#getVisibleRect()
     */

    public EditorShowState setImageSize(int left, int top, int width, int height) {
        // Width and height are turned into right and bottom, so (10,20,100,50) stores the rect
        // (10,20)-(110,70).
        viewRect.set(left, top, left + width, top + height);
        dispatchEvent(ShowStateChange.CHANGE_SIZE);
        return this;
    }

    /**
     * Returns a transformed Rect base on {@code transformMatrix}
     *
     * @param transformMatrix the Matrix used to describe how the image inside the view
     * @param rect            the status this MultiRect needs for calculations
     * @return the new Rect
     */
    public MultiRect getTransformedRect(TransformMatrix transformMatrix, MultiRect rect) {
        TransformSettings transformSettings = getState(TransformSettings.class);
        return transformSettings.applyTransformer(rect, transformMatrix);
    }

    /**
     * Call this if the preview need be redraw.
     */
    public void invalidatePreview() {
        dispatchEvent(ShowStateChange.PREVIEW_DIRTY);
    }

    /**
     * Adds a new Sample to the internal scale smoothing system.
     */
    public void addScaleSample(float currentScale) {
        // Exponential moving average. Starting from 0, a sample of 1.5 with count 30 gives 1.5/30
        // = 0.05.
        smoothedScale = (smoothedScale * (smoothingCount - 1) + currentScale) / smoothingCount;
    }

    /**
     * Sets a new scale without animation and moves {@code sourceCoords} of the image to {@code targetCoords}.
     *
     * @param newScale the new value
     */
    public void setScaleAnimated(float newScale, float[] sourceCoords, float[] targetCoords) {
        // Stops a running animation. Its listener sees the cancel and does not apply its own end
        // values over this scale.
        if (transformAnimator != null) {
            transformAnimator.cancel();
        }

        // The scale is stored and the event fires even when no transformation exists yet.
        scale = newScale;
        if (transformation != null) {
            transformation.setValues(newScale, transformSettings.getRotation(), transformSettings.isFlipHorizontal(),
                    sourceCoords, targetCoords);
        }
        dispatchEvent(ShowStateChange.TRANSFORMATION);
    }

    /**
     * This avoiding the usage of backHotBar. If you have a view that use the space where the backHotBar is.
     * Set this parameter with the position of the highest point of your view from the bottom of the screen.
     *
     * @param newBottom from the bottom of the screen
     */
    public void setStageOverlap(int newBottom) {
        this.maxBottom = newBottom;
        dispatchEvent(ShowStateChange.STAGE_OVERLAP);
    }


    /**
     * Fits {@code rect} into the getVisibleRect() and centers it there.
     *
     * @param rect        The rect of the image that should be shown.
     * @param targetScale The scale factor applied to the size of {@code rect}.
     * @param animated    true to animate the change.
     */
    public void zoomToRect(MultiRect rect, float targetScale, boolean animated) {
        Rect visibleRect = getVisibleRect();
        // The fit factor is the smaller of the two axis ratios, floored at 0.1. A visible 1000x800
        // and a 500x200 rect at targetScale 1 give 2 and 4, so the result is 2.
        final float scaleX = visibleRect.width() / (rect.width() * targetScale);
        final float scaleY = visibleRect.height() / (rect.height() * targetScale);
        final float newScale = Math.max(Math.min(scaleX, scaleY), 0.1f);

        // The rect's center is mapped onto the visible rect's center.
        sourceCenter[0] = rect.centerX();
        sourceCenter[1] = rect.centerY();

        targetCenter[0] = visibleRect.centerX();
        targetCenter[1] = visibleRect.centerY();

        if (animated) {
            // The animated path waits 200 ms, then runs for 500 ms.
            animateTransformation(200, 500, newScale, sourceCenter, targetCenter);
        } else {
            setScaleAnimated(newScale, sourceCenter, targetCenter);
        }
    }

    /**
     * Fits {@code rect} into the getVisibleRect() using the current layer scale.
     *
     * @see EditorShowState#zoomToRect(MultiRect, float, boolean)
     */
    public void zoomToRect(MultiRect rect, boolean animated) {
        // The scale comes from the selected layer's getAlpha, or 1 when no layer is selected.
        zoomToRect(rect, getCurrentScale(), animated);
    }

    /**
     * Change the transformation
     *
     * @param transformation the new Transformation Matrix
     */
    public void setTransformation(TransformMatrix transformation) {
        this.transformation = transformation;
        dispatchEvent(ShowStateChange.TRANSFORMATION);
    }

    /**
     * Applies the exact end values once the animation finishes. Android also calls onAnimationEnd
     * after onAnimationCancel, so the cancelled flag stops a cancelled run from snapping to its
     * target.
     */
    private class TransformAnimationListener implements Animator.AnimatorListener {

        float scale;
        float[] sourceValues;
        float[] targetValues;
        boolean cancelled = false;

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                // This also sets the scale field, which the per-frame updates never touch.
                setScaleAnimated(scale, sourceValues, targetValues);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    /**
     * Animates the transformation to the given scale and position.
     */
    public void animateTransformation(int startDelay, int duration, float newScale, float[] sourceCoords, float[] targetCoords) {
        if (transformAnimator != null) {
            transformAnimator.cancel();
        }

        // The current transformation becomes the start point. The end matrix is reset first so
        // earlier values do not carry over.
        startTransformation.set(transformation);
        endTransformation.reset();

        endTransformation.setValues(newScale, transformSettings.getRotation(), transformSettings.isFlipHorizontal(),
                sourceCoords, targetCoords);


        // The animator is created once and then reused. Later calls only swap its start and end
        // values, so listeners are never added twice.
        if (transformAnimator == null) {
            transformAnimator = ObjectAnimator.ofObject(TransformMatrix.EVALUATOR, startTransformation, endTransformation);
            transformAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setTransformation((TransformMatrix) animation.getAnimatedValue());
                }
            });
            transformAnimator.addListener(animationListener);
        } else {
            transformAnimator.setObjectValues(startTransformation, endTransformation);
        }

        // The cancel above set this flag to true. Without this reset, the new run would not apply
        // its end values.
        animationListener.cancelled = false;
        animationListener.scale = newScale;
        // Stores references, not copies. Callers passing the shared center buffers must leave them
        // unchanged until the animation ends.
        animationListener.sourceValues = sourceCoords;
        animationListener.targetValues = targetCoords;


        transformAnimator.setStartDelay(startDelay);
        transformAnimator.setDuration(duration);
        transformAnimator.start();
    }

    /**
     * Returns a rect that spans over the whole view.
     */
    public Rect getViewRect() {
        // Returns the live field, so changes made by the caller change this state.
        return viewRect;
    }

    /**
     * Returns the rect of the image fitted into the view.
     */
    public Rect getImageRect() {
        return imageRect;
    }

    /**
     * Whether the border of the image can be shown: once the image is fitted into the view.
     */
    public boolean isImageBorderVisible() {
        return imageRect != null;
    }

    /**
     * Returns the rect of the image fitted into the view as {@link MultiRect}.
     */
    public MultiRect getImageFloatRect() {
        return imageFloatRect;
    }

    protected void onLoadSettings(EditorLoadSettings settings) {
        // Runs only when the image size is known and the view has a non-zero size. Otherwise
        // imageRect and the format flag keep their earlier values.
        if (settings.hasImageSize() && viewRect.width() > 0 && viewRect.height() > 0) {
            imageIsPng = settings.getImageFormat() == ImageFileFormat.PNG;
            imageRect = RectFitter.fitRect(settings.getImageWidth(), settings.getImageHeight(), viewRect.width(), viewRect.height());
            imageFloatRect.set(imageRect);
            dispatchEvent(ShowStateChange.IMAGE_RECT);

            // The zoom is posted to the main thread. The pooled rect is recycled there once the
            // zoom has read it.
            TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
                @Override
                public void run() {
                    MultiRect transformedRect = getTransformedRect(MultiRect.obtain());
                    zoomToRect(transformedRect, false);
                    transformedRect.recycle2();
                }
            });
        }
    }

    /**
     * Checks if all flags of {@code mode} are set in the current canvas mode.
     *
     * @return true if all flags are set
     */
    public boolean hasCanvasMode(int mode) {
        // Every bit of mode must be set, so a mode of 0 always returns true.
        return (canvasMode & mode) == mode;
    }

    /**
     * Adds a new Custom drawer to drawable operation canvas.
     */
    public void addPreviewView(CanvasDrawable previewView) {
        // Backed by a HashSet: adding the same drawable twice keeps one entry, and removing an
        // absent one does nothing.
        overlayViews.add(previewView);
    }

    /**
     * Remove a custom drawer from the operation canvas.
     */
    public void removePreviewView(CanvasDrawable previewView) {
        overlayViews.remove(previewView);
    }


    @Override
    protected void attach(StateManager2 stateManager) {
        super.attach(stateManager);
        transformSettings = stateManager.getSettings(TransformSettings.class);
    }

    /**
     * Return the {@link MultiRect} transformed by the {@link TransformSettings}.
     *
     * @param multiRect the {@link MultiRect} that holds the result and point to transform
     * @return the {@link MultiRect} that is the {#multiRect} transformed
     */
    public MultiRect getTransformedRect(MultiRect multiRect) {
        TransformSettings transformSettings = getState(TransformSettings.class);
        return transformSettings.revert(multiRect);
    }

    /**
     * Tells the state that a layer was tapped twice.
     */
    public void notifyLayerDoubleTapped() {
        dispatchEvent(ShowStateChange.LAYER_DOUBLE_TAPPED);
    }

    /**
     * Tells the state that a layer starts to be touched.
     */
    public void notifyLayerTouchStart() {
        dispatchEvent(ShowStateChange.LAYER_TOUCH_START);
    }

    /**
     * Tells the state that a layer is no longer touched.
     */
    public void notifyLayerTouchEnd() {
        dispatchEvent(ShowStateChange.LAYER_TOUCH_END);
    }

    /**
     * Tells the state that the onScreen Overlay has changed and there for need be refreshed
     */
    public void notifyUiOverlayInvalid() {
        dispatchEvent(ShowStateChange.UI_OVERLAY_INVALID);
    }

    public void setReady() {
        ready = true;
        dispatchEvent(ShowStateChange.IS_READY);
    }

    /**
     * this flag reports if DecodedImage source was a png.
     *
     * @return true if the source was a png.
     */
    public boolean isImagePng() {
        return imageIsPng;
    }

    /**
     * @return true after {@link #setReady()} was called.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * This method need to be called by a operation if the preview is updated.
     */
    public void notifyPreviewRendered() {
        // PREVIEW_IS_READY fires only on the first call, and before PREVIEW_RENDERED.
        // PREVIEW_RENDERED fires on every call.
        if (!previewReady) {
            previewReady = true;
            dispatchEvent(ShowStateChange.PREVIEW_IS_READY);
        }
        dispatchEvent(ShowStateChange.PREVIEW_RENDERED);

    }

    /**
     * Set the canvas Mode. @see #hasCanvasMode(int)
     *
     * @param mode the new Canvas mode
     */
    public void setCanvasMode(int mode) {
        canvasMode = mode;
        dispatchEvent(ShowStateChange.CANVAS_MODE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get's the current Layer Scale
     */
    public float getCurrentScale() {
        // The selected layer's getAlpha is used as the scale. FrameSettings, for example, returns
        // defaultMaxScale there.
        LayerListSettings.LayerSettings currentLayerSettings = getState(LayerListSettings.class).getSelectedLayer();
        if (currentLayerSettings != null) {
            return currentLayerSettings.getAlpha();
        }
        return 1;
    }

    /**
     * Getter for the Operation Stack.
     */
    public Class<? extends GlOperation>[] getOperatorClasses() {
        return ResourceUtils.loadClasses(ResourceIds.OperationIds.imgly_operator_stack, GlOperation.class);
    }

    /**
     * Returns the current scale of the output image.
     */
    public float getScale() {
        return scale;
    }

    /**
     * Returns the current transformation of the output image.
     */
    public TransformMatrix getTransformation() {
        // Order matters here. The matrix must exist before onTransformSettings, because the zoom
        // it triggers only writes into a non-null transformation.
        if (transformation == null) {
            transformation = TransformMatrix.create();
            onTransformSettings(transformSettings);
        }
        return transformation;
    }

    public HashSet<CanvasDrawable> getPreviewViews() {
        // Returns the live set, not a copy.
        return overlayViews;
    }

    protected void onTransformSettings(TransformSettings newState) {
        // The rect is taken from the pool and recycled right after the zoom. No reference to it
        // may outlive this method.
        MultiRect transformedRect = newState.revert(MultiRect.obtain());
        zoomToRect(transformedRect, getCurrentScale(), false);
        transformedRect.recycle2();
    }


    /**
     * This states are dispatched from {@link EditorShowState}
     */
    public enum ShowStateChange {
        /**
         * After the size of the view rect has changed.
         */
        CHANGE_SIZE,
        /**
         * After setting an image.
         */
        IMAGE_RECT,
        EDIT_MODE,
        /**
         * if the state is ready for calculation
         */
        IS_READY,
        /**
         * if the canvasMode has changed
         */
        CANVAS_MODE,
        /**
         * The stage overlap has changed
         */
        STAGE_OVERLAP,
        /**
         * the preview has called {@link EditorShowState#notifyPreviewRendered()} for the first time.
         */
        PREVIEW_IS_READY,
        /**
         * Some how the transformation may have changed.
         */
        TRANSFORMATION,
        /**
         * Some how the ui-overlay may have changed.
         */
        UI_OVERLAY_INVALID,
        /**
         * When a layer get tapped twice
         */
        LAYER_DOUBLE_TAPPED,
        /**
         * When the preview is dirty
         */
        PREVIEW_DIRTY,
        /**
         * When the preview call the rendered call
         */
        PREVIEW_RENDERED,
        /**
         * A layer starts to be touched
         */
        LAYER_TOUCH_START,
        /**
         * A layer was UNTOUCHED;
         */
        LAYER_TOUCH_END,
    }
}
