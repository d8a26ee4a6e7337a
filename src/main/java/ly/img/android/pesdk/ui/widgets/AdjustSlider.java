/*
 * A TextView that shows a numeric value over a horizontal ruler of ticks that slides with that
 * value, so dragging sideways changes the number. Touch drags go through applyValue, which clamps
 * to min and max, refreshes the text and its bounds, redraws and notifies the ChangeListener.
 * dispatchDraw paints the ticks into an off-screen layer, fades them toward the edges with a
 * gradient, and clears them behind the text. Sizes are in dp and scaled by the display density.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.util.TouchEventTracker;

public class AdjustSlider extends TextView {

    /**
     * Read only in the constructor for maskPaint; with DST_IN its alpha sets how much of the ticks
     * stays behind the text, so the default of 0 removes them there. Being static, a change
     * affects only sliders created afterwards.
     */
    public static int maskColor = 0;
    /**
     * Gradient stops, read in onSizeChanged; under DST_IN only their alpha matters, so a
     * transparent edge and an opaque center fade the ticks out toward both sides.
     */
    public static int edgeColor = 0;
    public static int centerColor = 0xFF000000;

    public static float lineWidth = 2; // dp
    /**
     * Worked out once when the class loads (2 * 5 = 10 dp), so changing lineWidth later leaves the
     * spacing unchanged.
     */
    public static float tickSpacing = lineWidth * 5f; // dp
    public static float zeroTickWidth = 2; // dp
    public static float zeroTickHeight = 6; // dp
    public static int lineColor = 0x99FFFFFF; // ARGB

    private RectF bounds = new RectF();
    private float value = 0;
    private float density = 1;
    /**
     * Each integer value gets one tick, and ticks for integers outside min..max are not drawn.
     */
    private float max = 360;
    private float min = -360;
    /**
     * Value at the start of the current gesture; each move adds the total drag offset to it rather
     * than accumulating small steps.
     */
    private float touchStartValue = 0;

    private RectF textBounds = new RectF();

    private Paint linePaint = new Paint();
    private Paint maskPaint;
    private LinearGradient gradient;
    private Paint gradientPaint;

    private ChangeListener changeListener;

    public AdjustSlider(Context context) {
        this(context, null);
    }

    public AdjustSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(density * lineWidth);

        maskPaint = new Paint();
        maskPaint.setColor(maskColor);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        gradientPaint = new Paint();
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        updateText();
    }

    protected void updateText() {
        String textString = "";
        // The value is truncated to tenths, e.g. 12.37 -> 123 -> "12.3" and -5 -> -50 -> "-5.0".
        float v = Math.round((int) (value * 10f));

        if (v % 10f == 0.0f) {
            textString += v / 10f;
        } else {
            textString += v / 10f;
        }

        setText("" + textString);

        float textWidth = getPaint().measureText(textString);
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Centered on bounds, which stays empty until onSizeChanged; that is why onSizeChanged
        // calls this again.
        textBounds.set(bounds.centerX() - textWidth / 2, bounds.centerY() - textHeight / 2,
                bounds.centerX() + textWidth / 2, bounds.centerY() + textHeight / 2);

    }

    protected void applyValue(float value, boolean isUserInteraction) {
        // Clamps into [min, max], e.g. 400 with max 360 gives 360; the listener receives the
        // clamped value.
        this.value = Math.max(Math.min(value, max), min);
        updateText();
        invalidate();
        if (changeListener != null) {
            changeListener.onValueChanged(this, this.value, isUserInteraction);
        }
    }

    protected void drawTicks(Canvas canvas, float cy, float cw, float val) {
        MultiRect line = MultiRect.obtainAt(0f, 0f, lineWidth * density, lineWidth * density);
        // Number of tick steps from the center to one edge, e.g. width 400 px, density 2 gives 400
        // / 20 / 2 = 10.
        float half = cw / (tickSpacing * density) / 2f;
        float start = val - half;
        int startInt = (int) Math.floor(start);
        int endInt = (int) Math.ceil(val + half);
        float offset;
        // Walks every integer that can be visible. With val 3.5 and half 10, start is -6.5 and
        // ticks -7..13 are visited.
        for (int i = startInt; i < endInt; ++i) {
            if (i < min || i > max) {
                continue;
            }
            // Puts value val exactly at the center: in the example, tick 3 lands at (3 + 6.5) * 20
            // = 190 px, half a step left of the 200 px center.
            offset = (i - start) * tickSpacing * density;
            if (i == 0) {
                // The zero tick is drawn taller and centered vertically on cy, so the origin
                // stands out from the square ticks.
                MultiRect zeroLine = MultiRect.obtainAt(offset, cy - zeroTickHeight / 2 * density,
                        zeroTickWidth * density + offset, zeroTickHeight / 2 * density + cy);
                canvas.drawRect(zeroLine, linePaint);
                zeroLine.recycle();
            } else {
                line.offsetTo(offset, cy - lineWidth / 2 * density);
                canvas.drawRect(line, linePaint);
            }
        }
        line.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A separate layer is required so the DST_IN paints below trim only the ticks and not what
        // is already on the canvas.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        drawTicks(canvas, bounds.centerY(), bounds.width(), value);
        // Multiplies the tick alpha by the gradient alpha, fading the ruler toward the edges.
        canvas.drawRect(bounds, gradientPaint);
        // Clears, or dims by maskColor alpha, the ticks inside the text area so they do not
        // overlap the number.
        canvas.drawRect(textBounds, maskPaint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // Horizontal gradient across the full width, with centerColor at the midpoint.
        gradient = new LinearGradient(0, 0, w, 0, new int[]{edgeColor, centerColor, edgeColor},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        updateText();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        TouchEventTracker touchEventTracker = TouchEventTracker.obtain(event);

        // When the tracker reports isFinished, the current value becomes the base for the next
        // drag.
        if (touchEventTracker.isFinished()) {
            touchStartValue = value;
        } else {
            TouchEventTracker.TransformDiff diff = touchEventTracker.getDiff();
            // Drag distance in ticks: 40 px right at 20 px per tick gives 2, so the value drops by
            // 2 and the ruler follows the finger.
            float delta = diff.xDiff / (tickSpacing * density);
            applyValue(touchStartValue - delta, true);
            diff.recycle();
        }

        touchEventTracker.recycle();
        return true;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setMax(float max) {
        // Neither setter re-clamps the current value or redraws; the new range applies from the
        // next applyValue.
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setValue(float value) {
        applyValue(value, false);
    }

    public interface ChangeListener {
        void onValueChanged(AdjustSlider seekBar, float value, boolean isUserInteraction);
    }
}
