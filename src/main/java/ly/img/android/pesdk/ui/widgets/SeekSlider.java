package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import ly.img.android.pesdk.backend.views.base.StateView;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.util.BitmapPool;
import ly.img.android.pesdk.util.MathUtils;

/**
 * A seek bar that allows user to set a value by moving a marker on a horizontal bar
 * <br>
 * Use {@link #setMax(float)} and {@link #setMin(float)} to set the maximum and
 * minimum values (default is 100 and -100 respectively). User can retrieve the current
 * value by calling {@link #getValue()} or register for callbacks by setting a
 * {@link ly.img.android.pesdk.ui.widgets.SeekSlider.OnSeekBarChangeListener} via
 * {@link #setOnSeekBarChangeListener(OnSeekBarChangeListener)}.
 * <br>
 * Optional attributes are:
 * <ul>
 *  <li><code>thumbDrawable</code>
 *      The drawable to be used as a thumb.
 *  </li>
 *  <li><code>rangeBackgroundColor</code>
 *      The color that will be used to paint the unselected space.
 *  </li>
 *  <li><code>maxValue</code> and <code>minValue</code>
 *      denoting the maximum and minimum value represented by the slide bar.
 *  </li>
 *  <li><code>selectedRangeBackgroundColor</code>
 *      The background color for the selected range. The selected range is the area between the
 *      neutral start point of the slider and the current value.
 *  </li>
 * </ul>
 */
public class SeekSlider extends StateView {

    private static final int DEFAULT_SELECTED_COLOR = Color.argb(0xFF, 0x33, 0xB5, 0xE5);
    private final int rangeBackgroundColor;
    private final int selectedRangeBackgroundColor;
    private final float thumbHalfWidth;
    private final float thumbHalfHeight;
    private final float rangeHeight;

    private final float thumbOffset;
    final RectF trackRect = new RectF();
    /**
     * Width in pixels of the dead zone on each side of the snap point: 10 dp, scaled by the screen
     * density.
     */
    private int snapThreshold = Math.round(10 * density);
    /**
     * Snap target in value units between min and max, not normalized. null turns snapping off and
     * gives a plain linear track.
     */
    private Float snapValue;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap thumbBitmap;
    private Bitmap pressedThumbBitmap;

    private float minValue;
    private float maxValue;
    private float neutralStartPoint = 0;
    private int steps = -1;
    private OnSeekBarChangeListener seekBarChangeListener;
    /**
     * Placeholder pointer id. ACTION_DOWN replaces it before it is read.
     */
    private int activePointerId = 255;
    private float touchX;
    private boolean thumbPressed;
    private int touchSlop;
    private boolean dragging;
    /**
     * Thumb position normalized to 0..1. Touch and setValue keep it in range;
     * setPercentageProgress stores whatever it is given.
     */
    private float percentageProgress = 0;

    public SeekSlider(Context context) {
        this(context, null);
    }

    public SeekSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.SeekSlider, defStyle, 0);
        Drawable thumbDrawable = values.getDrawable(R.styleable.SeekSlider_thumbDrawable);
        if (thumbDrawable == null) {
            thumbDrawable = getResources().getDrawable(R.drawable.imgly_slider_thumb);
        }

        // The drawable is rendered once per state into fixed bitmaps. Later state changes on the
        // drawable do not change the thumb.
        thumbDrawable.setState(StateView.ENABLED_STATE_SET);
        thumbBitmap = drawableToBitmap(thumbDrawable);
        thumbDrawable.setState(StateView.PRESSED_ENABLED_STATE_SET);
        pressedThumbBitmap = drawableToBitmap(thumbDrawable);

        minValue = values.getFloat(R.styleable.SeekSlider_minValue, -100);
        maxValue = values.getFloat(R.styleable.SeekSlider_maxValue, 100);
        rangeBackgroundColor = values.getColor(R.styleable.SeekSlider_rangeBackgroundColor, 0xFF888888);
        selectedRangeBackgroundColor = values.getColor(R.styleable.SeekSlider_selectedRangeBackgroundColor, DEFAULT_SELECTED_COLOR);
        values.recycle();


        // Thumb size is taken from the normal bitmap. The pressed bitmap is drawn at the same
        // offset.
        thumbHalfWidth = 0.5f * thumbBitmap.getWidth();
        thumbHalfHeight = 0.5f * thumbBitmap.getHeight();
        rangeHeight = 2 * density;

        // Insetting the track by half a thumb keeps the thumb fully inside the view at 0 and at 1.
        // The track runs from thumbOffset to width - thumbOffset.
        thumbOffset = thumbHalfWidth;

        // make the view focusable and able to receive gestures
        setFocusable(true);
        setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Clamps, then maps min..max onto 0..1. For example, with min -100 and max 100 the value 50
     * gives 0.75. An empty range returns 0 so nothing is divided by zero.
     */
    private float normalizeValue(float value) {
        value = MathUtils.clampFloat(value, minValue, maxValue);
        return 0 != maxValue - minValue ? (value - minValue) / (maxValue - minValue) : 0;
    }

    /**
     * @param drawable The drawable to convert to bitmap
     * @return Returns a bitmap version of the specified <code>drawable</code>.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap has the drawable's intrinsic size and comes from BitmapPool, so finalize()
        // hands it back there.
        Bitmap bitmap;

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        bitmap = BitmapPool.getInstance()
                .obtain(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Draws the thumb
     *
     * @param normalizedCenter the center offset of the thumb.
     * @param pressed          shows if the thumb is pressed
     * @param canvas           the canvas to draw the seek bar
     */
    private void drawThumb(float normalizedCenter, boolean pressed, Canvas canvas) {
        Bitmap bitmap = pressed ? pressedThumbBitmap : thumbBitmap;
        // normalizedCenter is a pixel x from normalizedToPixel. The thumb is centered on it and on
        // the vertical middle of the canvas.
        canvas.drawBitmap(bitmap, normalizedCenter - thumbHalfWidth, 0.5f * canvas.getHeight() - thumbHalfHeight, paint);
    }

    /**
     * Sets the value from the position of the active pointer
     *
     * @param event the motion event
     */
    private void updateThumbFromEvent(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        float x = event.getX(pointerIndex);
        setNormalizedValue(normalizeTouchPosition(x));
    }

    /**
     * Handles event when a pointer goes off the screen
     *
     * @param event the motion event
     */
    private void handlePointerUp(MotionEvent event) {
        // When the tracked pointer lifts, tracking moves to pointer 0 or 1, whichever is not
        // lifting. touchX is reset so movement is measured from the new pointer.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Checks if the touch threshold should be considered to be on the thumb bounds.
     *
     * @param x the pixel value that needs be checked
     */
    private boolean isTouchOnThumb(float x) {
        return isPointNearValue(x, percentageProgress);
    }

    /**
     * Check if point represented by x is anywhere near the thumb
     *
     * @param pixelPoint the pixel value to check (eg. touch event)
     * @param value      percentage normalized value to compare with
     */
    private boolean isPointNearValue(float pixelPoint, float value) {
        value = normalizedToPixel(value);
        // A touch counts as on the thumb when it lies within half a thumb width, in pixels, of the
        // thumb center.
        return Math.abs(pixelPoint - value) <= thumbHalfWidth;
    }

    /**
     * Calculates the value from a normalized value
     *
     * @param normalized the normalized value
     * @return the corresponding value between the minimum and maximum value
     */
    private float denormalizeValue(float normalized) {
        // Inverse of normalizeValue without clamping. For example, 0.75 with min -100 and max 100
        // gives 50.
        return normalized * (maxValue - minValue) + minValue;
    }

    /**
     * Currently, user is most likely doing touch event. This gives a message to the parent
     * to not steal the touch event.
     */
    private void disallowParentIntercept() {
        // Stops a scrolling parent from taking over the gesture while the thumb is being dragged.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Normalizes touch position to be in percentage value. The normalized value
     * is between 0.0 and 1.0
     *
     * @param screenCoordinate the screen coordinate X in the screen
     * @return Pixel to value.
     */
    private float normalizeTouchPosition(float screenCoordinate) {
        int viewWidth = getWidth();
        float showValue = 0;

        // When the view is no wider than one thumb, there is no track and every touch maps to 0.
        if (viewWidth <= (2f * thumbOffset)) {
            // View is too narrow to show the track
            showValue = 0;
        } else {
            // Pixels within snapThreshold of the snap point all map to the snap value. The two
            // remaining pieces of the track stretch linearly to fill 0..snap and snap..1.
            if (snapValue != null) {
                int realWidth = Math.round(viewWidth - (2f * thumbOffset));
                float realCoordinate = screenCoordinate - thumbOffset;
                float snapPixel = realWidth * getNormalizedSnapValue();
                float snapMergeDiff = realCoordinate - snapPixel;
                if (Math.abs(snapMergeDiff) < snapThreshold) {
                    showValue = getNormalizedSnapValue();
                } else {
                    // The dead zone is removed from the distance before scaling. For example, with
                    // realWidth 200 and snap 0.5, snapPixel is 100. realCoordinate 150 gives 40/90
                    // * 0.5 + 0.5 ≈ 0.722, and realCoordinate 200 gives exactly 1.
                    snapMergeDiff += snapMergeDiff > 0 ? -snapThreshold : snapThreshold;
                    if (snapMergeDiff > 0) {
                        showValue = getNormalizedSnapValue();
                        showValue += (snapMergeDiff / (realWidth - snapPixel - snapThreshold) * (1f - getNormalizedSnapValue()));
                    } else {
                        showValue = getNormalizedSnapValue();
                        showValue += (snapMergeDiff / (snapPixel - snapThreshold) * getNormalizedSnapValue());
                    }
                    // Coordinates beyond the track ends, or a snap point at either edge, can push
                    // the result outside 0..1, so it is clamped.
                    showValue = Math.min(1f, Math.max(0f, showValue));
                }

            } else {
                int realWidth = Math.round(viewWidth - (2f * thumbOffset));
                float realCoordinate = screenCoordinate - thumbOffset;
                // Without snapping, the mapping is linear: offset into the track divided by track
                // width, clamped to 0..1.
                showValue = Math.min(1, Math.max(0, realCoordinate / realWidth));
            }

        }

        return showValue;
    }

    /**
     * Converts percentage normalized value to pixel value based on the view width
     *
     * @param inputNormalized percentage normalized value (eg. touch event pixel value)
     */
    private int normalizedToPixel(float inputNormalized) {
        // Inverse of normalizeTouchPosition, including thumbOffset, truncated to whole pixels. For
        // example, with realWidth 200 and snap 0.5, 0.722 maps back to thumbOffset + 150.
        int viewWidth = getWidth();
        int showValue = 0;
        int realWidth = Math.round(viewWidth - (2f * thumbOffset));
        if (snapValue == null) {
            showValue = (int) (realWidth * inputNormalized + thumbOffset);
        } else {
            float snapPos = getNormalizedSnapValue();
            float snapValPixel = realWidth * snapPos;
            float diffToSnap = inputNormalized - snapPos;
            if (diffToSnap > 0) {
                showValue = (int) (((realWidth - snapValPixel - snapThreshold) * (diffToSnap / (1f - snapPos)))
                        + thumbOffset + snapValPixel + snapThreshold);
            } else if (diffToSnap < 0 && snapPos > 0) {
                showValue = (int) (((diffToSnap / snapPos) * (snapValPixel - snapThreshold))
                        + thumbOffset + snapValPixel - snapThreshold);
            } else {
                showValue = (int) (snapValPixel + thumbOffset);
            }
        }
        return showValue;

    }

    /**
     * Get the snap position normalized between 0.0 and 1.0
     *
     * @return normalized value
     */
    private float getNormalizedSnapValue() {
        // Only valid while snapValue is set; unboxing a null Float throws NullPointerException.
        float snapVal = MathUtils.clampFloat(snapValue, minValue, maxValue);
        return normalizeValue(snapVal);
    }

    /**
     * Set the current value for the slide bar. This value should be between 0.0 and 1.0
     *
     * @param percentageProgress normalized value to set to the progress bar
     */
    private void setNormalizedValue(float percentageProgress) {
        // Only the lower bound is enforced here. Touch input already stays at or below 1.
        this.percentageProgress = Math.max(0, percentageProgress);
        invalidate();
    }

    void beginDragging() {
        dragging = true;
    }

    /**
     * Set the maximum and minimum values denoting the slidebar's range
     *
     * @param min minimum value
     * @param max maximum value
     */
    public void setRange(float min, float max) {
        // Progress is stored normalized, so a new range changes getValue() without moving the
        // thumb. No redraw is requested.
        minValue = min;
        maxValue = max;
    }

    void endDragging() {
        dragging = false;
    }

    /**
     * Returns both thumb bitmaps to the pool when the view is collected. The fields are nulled, so
     * no draw or measure may follow.
     */
    @Override
    protected void finalize() {
        //noinspection ResultOfMethodCallIgnored
        BitmapPool
                .getInstance()
                .recycle(thumbBitmap)
                .recycle(pressedThumbBitmap);
        thumbBitmap = null;
        pressedThumbBitmap = null;
    }

    public float getMax() {
        return maxValue;
    }

    public float getMin() {
        return minValue;
    }

    public float getNeutralStartPoint() {
        return neutralStartPoint;
    }

    public float getPercentageProgress() {
        return percentageProgress;
    }

    /**
     * @return The current set value, considering the min and max values of this seek bar
     */
    public float getValue() {
        return denormalizeValue(percentageProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 1 dp gap cut into the track on each side of the split point, when there is room for it.
        float spacePoint = 1f * density;
        int neutralPixel = normalizedToPixel(normalizeValue(neutralStartPoint));
        // The background track is split at value 0, or at the snap value when one is set.
        int leftClampPixelRight = normalizedToPixel(normalizeValue(0));
        if (snapValue != null) {
            leftClampPixelRight = normalizedToPixel(normalizeValue(snapValue));
        }
        int leftClampPixelLeft = normalizedToPixel(normalizeValue(minValue));
        int rightClampPixel = normalizedToPixel(normalizeValue(maxValue));


        // Left piece, from the track start to the split. It is shortened by the gap only if more
        // than two gaps remain before the right end.
        trackRect.set(thumbOffset,
                (int) (0.5f * (getHeight() - rangeHeight)),
                leftClampPixelRight - ((snapValue != null && leftClampPixelRight < rightClampPixel - spacePoint * 2) ? spacePoint : 0),
                (int) (0.5f * (getHeight() + rangeHeight)));
        paint.setColor(rangeBackgroundColor);
        canvas.drawRect(trackRect, paint);
        // Right piece, from the split to the track end. Both pieces use the unselected color.
        trackRect.set(leftClampPixelRight + ((snapValue != null && leftClampPixelRight > leftClampPixelLeft + spacePoint * 2) ? spacePoint : 0),
                (int) (0.5f * (getHeight() - rangeHeight)),
                getWidth() - thumbOffset,
                (int) (0.5f * (getHeight() + rangeHeight)));
        canvas.drawRect(trackRect, paint);

        // The selected range always spans from the neutral point to the thumb, in either
        // direction. The gap is applied only at the neutral end.
        if (neutralPixel < normalizedToPixel(percentageProgress)) {
            trackRect.left = neutralPixel + (snapValue != null && leftClampPixelRight > leftClampPixelLeft + spacePoint * 2 ? spacePoint : 0);
            trackRect.right = normalizedToPixel(percentageProgress);
        } else {
            trackRect.right = neutralPixel - (snapValue != null && leftClampPixelRight < rightClampPixel - spacePoint * 2 ? spacePoint : 0);
            trackRect.left = normalizedToPixel(percentageProgress);
        }

        paint.setColor(selectedRangeBackgroundColor);
        canvas.drawRect(trackRect, paint);

        // The thumb is drawn last so it covers the track under it.
        drawThumb(normalizedToPixel(percentageProgress), thumbPressed, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = 200;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int width;
        // An UNSPECIFIED width falls back to 200 pixels.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = minimumWidth;
        }

        final int minHeight = thumbBitmap.getHeight();
        // Height is the thumb height, reduced to the offered size when that is smaller. It never
        // grows past the thumb.
        final int height = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED ?
                Math.min(minHeight, MeasureSpec.getSize(heightMeasureSpec)) : minHeight;
        setMeasuredDimension(width,
                height
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled slider pass touches on to other views.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The newest pointer in the event becomes the tracked one.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                touchX = event.getX(event.findPointerIndex(activePointerId));
                thumbPressed = isTouchOnThumb(touchX);

                // A touch off the thumb leaves thumbPressed false, so later MOVE events do not
                // move the thumb.
                if (!thumbPressed) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                invalidate();
                beginDragging();
                updateThumbFromEvent(event);
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                if (thumbPressed) {
                    if (dragging) {
                        updateThumbFromEvent(event);
                    } else {
                        float x = event.getX(event.findPointerIndex(activePointerId));
                        if (Math.abs(x - touchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            beginDragging();
                            updateThumbFromEvent(event);
                            disallowParentIntercept();
                        }
                    }

                    // The listener fires on every move while the thumb is held, even if the value
                    // did not change.
                    if (seekBarChangeListener != null) {
                        seekBarChangeListener.onValueChanged(this, denormalizeValue(percentageProgress));
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updateThumbFromEvent(event);
                    endDragging();
                    setPressed(false);
                } else {
                    // A release without a drag still moves the thumb to the lift position, then
                    // notifies the listener.
                    beginDragging();
                    updateThumbFromEvent(event);
                    endDragging();
                }
                thumbPressed = false;
                invalidate();
                if (seekBarChangeListener != null) {
                    float value = denormalizeValue(percentageProgress);
                    seekBarChangeListener.onValueChanged(this, value);
                    // onValueChanged always precedes onValueChangeEnded, and both receive the same
                    // value.
                    seekBarChangeListener.onValueChangeEnded(this, value);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger takes over tracking from its own x.
                int index = event.getPointerCount() - 1;
                touchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without calling the listener.
                if (dragging) {
                    endDragging();
                    setPressed(false);
                }
                thumbPressed = false;
                invalidate();
                break;
            default:
        }
        // Claiming every handled event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Sets MAX value for the slide bar
     *
     * @param max value
     */
    public void setMax(float max) {
        // No redraw is requested; the stored progress keeps its normalized position.
        maxValue = max;
    }

    /**
     * Sets minimum value for the slide bar
     *
     * @param min value
     */
    public void setMin(float min) {
        minValue = min;
    }

    /**
     * Sets the neutral starting point of the slider. The selected range is drawn between
     * this value and the current value.
     *
     * @param neutralStartPoint the neutral start point in value
     */
    public void setNeutralStartPoint(float neutralStartPoint) {
        // Given in value units, not normalized; onDraw normalizes it.
        this.neutralStartPoint = neutralStartPoint;
    }

    /**
     * Initializes the OnSeekBarChangeListener
     *
     * @param listener the implemented listener
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        seekBarChangeListener = listener;
    }

    /**
     * Sets the value for this slider. This value should be 0.0 and 1.0
     * for the correct visualization of the sliding action.
     *
     * @param percentageProgress the normalized slide value
     */
    public void setPercentageProgress(float percentageProgress) {
        // Stored as given, without clamping or a redraw. getValue() denormalizes it unchanged.
        this.percentageProgress = percentageProgress;
    }

    /**
     * Sets which value is used to be the snap value of this slider. A snap value will allow easier selection of a
     * default value of this slider. The additional selection range depends on {@link #snapThreshold}.
     * A null value means no snapping to a pre-defined value.
     *
     * @param snapValue the value to snap to, null for no snapping.
     */
    public void setSnapValue(Float snapValue) {
        // Changing this also changes the touch-to-value and value-to-pixel mapping. It takes
        // effect on the next touch or draw.
        this.snapValue = snapValue;
    }

    /**
     * Sets the number of steps for the whole slide value.
     *
     * @param steps number of steps in a slide value
     */
    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * Use this method to specify the value of the widget. The value is clamped to the
     * maximum and minimum values set by {@link #setMin(float)} and {@link #setMax(float)}.
     *
     * @param x the value
     */
    public void setValue(float x) {
        // Values outside min..max are clamped before normalizing.
        percentageProgress = normalizeValue(x);
        invalidate();
    }

    /**
     * A callback that notifies clients when the value has been changed by a touch gesture.
     */
    public interface OnSeekBarChangeListener {
        /**
         * Notification that the value has changed.
         *
         * @param slider   The SeekBar whose progress has changed
         * @param newValue The current progress value. This should be within the maximum and minimum
         *                 values of this seekbar.
         */
        void onValueChanged(SeekSlider slider, float newValue);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param slider   The SeekBar in which the touch gesture began
         * @param finalVal The last progress value. This should be within the maximum and minimum
         *                 values of this seekbar.
         */
        void onValueChangeEnded(SeekSlider slider, float finalVal);
    }

}
