/*
 * Holds the selected colour as an HSV triple plus a separate alpha from 0 to 255, starting at
 * opaque white. A touch on any of the three child views rewrites its part of that state from the
 * touch position, rebuilds the gradients and reports the combined ARGB colour to the listener.
 * setSelectedColor loads a colour into the same state and redraws without reporting it. The
 * backgrounds are rebuilt on each change, so the select field follows the current hue and the
 * alpha bar follows the current colour.
 */
package ly.img.android.pesdk.ui.widgets.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import ly.img.android.pesdk.ui.R;

/**
 * Picks a colour in three parts of its layout: saturation (left to right) and brightness (top to
 * bottom) in the select field, the hue in the hue bar and the opacity in the alpha bar. Every
 * touch reports the resulting colour to the listener.
 */
public class ColorPickerView extends LinearLayout {

    /**
     * Index 0 is the hue in degrees, 1 the saturation and 2 the value, the layout Color.HSVToColor
     * expects.
     */
    private final float[] hsv = new float[]{0f, 0f, 1f};
    private int alpha = 255;
    private View selectView;
    private View hueView;
    private View alphaView;
    private ColorPickerListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.imgly_widget_color_picker, this, true);
        selectView = findViewById(R.id.color_picker_select);
        hueView = findViewById(R.id.color_picker_hue);
        alphaView = findViewById(R.id.color_picker_alpha);

        // Seven stops at 0, 60, ... 360 degrees. The last stop wraps back to red, so the bar runs
        // from red to red.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        hueView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, hues));

        selectView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // x across the field sets saturation, and y is inverted so the top is brightest.
                // For example, a touch at (50, 25) on a 200 by 100 field gives saturation 0.25 and
                // value 0.75.
                hsv[1] = fraction(event.getX(), view.getWidth());
                hsv[2] = 1f - fraction(event.getY(), view.getHeight());
                onColorChanged();
                // Returning true claims the gesture, so move events keep arriving while the finger
                // drags.
                return true;
            }
        });
        hueView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // For example, x 150 on a bar 300 wide gives hue 180.
                hsv[0] = fraction(event.getX(), view.getWidth()) * 360f;
                onColorChanged();
                return true;
            }
        });
        alphaView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Half way across gives Math.round(127.5) = 128.
                alpha = Math.round(fraction(event.getX(), view.getWidth()) * 255f);
                onColorChanged();
                return true;
            }
        });
        updateViews();
    }

    private static float fraction(float position, int length) {
        // Clamps to 0..1, so a drag past either edge pins to that end. A zero length before layout
        // gives 0 instead of an infinite or NaN ratio.
        return length > 0 ? Math.max(0f, Math.min(1f, position / length)) : 0f;
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        // colorToHSV overwrites all three entries of hsv in place, and alpha is taken separately
        // because HSV carries none.
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        updateViews();
    }

    private int getSelectedColor() {
        // Joins the separate alpha with the HSV triple into one ARGB int.
        return Color.HSVToColor(alpha, hsv);
    }

    private void onColorChanged() {
        updateViews();
        if (listener != null) {
            listener.onColorPickerSelection(getSelectedColor());
        }
    }

    /**
     * The select field shows the current hue from white (left) to full (right), darkened to the
     * bottom; the alpha bar shows the current colour from transparent to opaque.
     */
    private void updateViews() {
        int pureHue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        selectView.setBackground(new LayerDrawable(new Drawable[]{
                new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.WHITE, pureHue}),
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.BLACK})
        }));
        int opaque = Color.HSVToColor(hsv);
        alphaView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{opaque & 0x00FFFFFF, opaque}));
    }

    public interface ColorPickerListener {
        void onColorPickerSelection(int color);
    }
}
