package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import ly.img.android.pesdk.backend.views.base.StateRelativeLayout;
import ly.img.android.pesdk.ui.R;

/**
 * <br>
 * This class wraps a {@link SeekBar} component and adds support for float values
 * instead of int values.
 * <br>
 */
public class ImgLyFloatSlider extends StateRelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private final SeekBar seekBar;
    private float min = 0;
    private float max = 1;
    private int steps = 1000;
    private float value = 0;
    private ImgLyFloatSlider.OnValueChangeListener listener;

    private ProgressUpdater updateTask = null;

    public ImgLyFloatSlider(Context context) {
        this(context, null);
    }

    public ImgLyFloatSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyFloatSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View view = inflate(context, R.layout.imgly_widget_slider, this);

        // define the seek bar
        seekBar = (SeekBar) view.findViewById(R.id.seekBarSlider);

        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Progress is clamped to [0, steps]. With min 0, max 1 and steps 1000, progress 250 gives 0.25
     * and progress 1200 gives 1.0.
     */
    public static float progressToValue(int progress, float min, float max, int steps) {
        progress = Math.min(Math.max(progress, 0), steps);

        float percentageProgress = (float) progress / (float) steps;
        float diff = max - min;
        return percentageProgress * diff + min;
    }

    /**
     * @return int Returns max progress
     */
    private int getMaxProgress() {
        // When max > min, this always equals steps. When min == max, the division yields NaN and
        // Math.round returns 0.
        return valueToProgress(max, min, max, steps);
    }

    /**
     * The value is clamped to [min, max] first. With min 0, max 2 and steps 1000, value 0.5 gives
     * round(0.25 * 1000) = 250.
     */
    public static int valueToProgress(float value, float min, float max, int steps) {
        value = Math.min(Math.max(value, min), max);

        float diff = max - min;
        float percentage = (value - min) / diff;
        return Math.round(percentage * steps);
    }

    /**
     * Several setter calls before the next frame share one posted update. The fields are
     * overwritten on each call, so the last values win.
     */
    private void scheduleUpdate() {
        if (updateTask == null) {
            updateTask = new ProgressUpdater();

            post(updateTask);
        }

        updateTask.value = this.value;
        updateTask.steps = this.steps;
        updateTask.min = this.min;
        updateTask.max = this.max;
    }

    private void applyProgress(float value, float min, float max, int steps) {
        // The seek bar maximum uses the current fields, while the progress uses the snapshot
        // passed in.
        seekBar.setMax(getMaxProgress());
        seekBar.setProgress(valueToProgress(value, min, max, steps));
    }

    /**
     * @return float Returns the maximum value of the scale
     */
    public float getMax() {
        return max;
    }

    /**
     * @return float Returns the minimum value of the scale
     */
    public float getMin() {
        return min;
    }

    /**
     * @return Returns the current scale percentage value between min and max (including the min and max offset)
     */
    public float getPercentageProgress() {
        float progress = seekBar.getProgress();
        float max = getMaxProgress();

        // If the maximum progress is 0, this float division returns NaN instead of throwing.
        return progress / max;
    }

    /**
     * @return int the number of steps between min and max
     */
    public int getSteps() {
        return steps;
    }

    /**
     * @return float Returns the current scale value
     */
    public float getValue() {
        return value;
    }

    @Override
    public void onProgressChanged(SeekBar view, int progress, boolean fromUser) {
        float newValue = progressToValue(progress, min, max, steps);

        // Only user drags overwrite the stored value. Programmatic updates keep the exact value
        // given to setValue, while the listener still receives the value derived from progress.
        if (fromUser) {
            this.value = newValue;
        }

        if (listener != null) {
            listener.onValueChanged(this, newValue, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTracking(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTracking(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches anywhere on the layout are shifted into the seek bar's horizontal coordinates
        // and forwarded. The event is always consumed.
        super.onTouchEvent(event);
        event.offsetLocation(-seekBar.getX(), 0);
        seekBar.onTouchEvent(event);
        return true;
    }

    /**
     * Set the maximum value of the scale
     *
     * @param max the value that completely fills the slider
     */
    public void setMax(float max) {
        this.max = max;

        scheduleUpdate();
    }

    /**
     * Set the minimum value of the scale
     *
     * @param min the minimum value to be displayed by the slider
     */
    public void setMin(float min) {
        this.min = min;

        scheduleUpdate();
    }

    public void setOnSeekBarChangeListener(ImgLyFloatSlider.OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Set the percentage scale value between min and max (including the min and max offset)
     *
     * @param percentageValue for example 0.5f for 50%
     */
    public void setPercentageProgress(float percentageValue) {
        // The percentage is converted to progress, then to a value. With steps 1000, 0.5 gives
        // progress 500, which is min + 0.5 * (max - min).
        setValue(progressToValue(Math.round(getMaxProgress() * percentageValue), min, max, steps));
    }

    /**
     * Set the number of steps between min and max
     *
     * @param steps : if the steps = 1, it will just allow the selection of two values (at the min and at the max)
     */
    public void setSteps(int steps) {
        this.steps = steps;

        scheduleUpdate();
    }

    /**
     * Set the current scale value
     * <br>
     *
     * @param value Value between min and max
     */
    public void setValue(float value) {
        this.value = value;

        scheduleUpdate();
    }

    /**
     * Interface definition for invoke callback when the scale changes.
     */
    public interface OnValueChangeListener {
        /**
         * Invoke callback when the scale changes
         *
         * @param scale    The float slider that has been changed
         * @param progress The new value of the slider
         * @param fromUser True if the progress change was caused by the user dragging the slider.
         */
        void onValueChanged(ImgLyFloatSlider scale, float progress, boolean fromUser);

        /**
         * Invoke callback when the user starts a sliding gesture.
         *
         * @param scale The float slider in which the sliding gesture started
         */
        void onStartTracking(ImgLyFloatSlider scale);

        /**
         * Invoke callback when the user stops a sliding gesture.
         *
         * @param scale The float slider in which the sliding gesture stopped
         */
        void onStopTracking(ImgLyFloatSlider scale);
    }

    private class ProgressUpdater implements Runnable {
        private float value;
        private float min;
        private float max;
        private int steps;

        @Override
        public void run() {
            // Cleared before applying, so a setter called after this point posts a fresh updater.
            updateTask = null;
            applyProgress(value, min, max, steps);
        }
    }
}
