/*
 * Converts between coordinates relative to a rectangle, 0 to 1 across its width and height, and
 * absolute coordinates, using the rectangle captured at construction; sizes scale by the shorter
 * side so they stay uniform.
 */
package ly.img.android.pesdk.util;

import android.graphics.Rect;

public class RectTransform {
    private double offsetX;
    private double offsetY;
    private double height;
    private double width;
    private double minSide;

    /**
     * Example: left 10, top 20, 200x100 gives toViewX(0.5) = 110, toViewY(0.5) = 70 and
     * toViewSize(0.1) = 10.
     */
    public RectTransform(Rect viewRect) {
        this.width = viewRect.width();
        this.height = viewRect.height();
        this.minSide = Math.min(this.width, this.height);
        this.offsetX = viewRect.left;
        this.offsetY = viewRect.top;
    }

    public double toViewX(double value) {
        return value * width + offsetX;
    }

    public double toViewY(double value) {
        return value * height + offsetY;
    }

    public double toViewSize(double value) {
        return value * minSide;
    }

    public double toImageX(double value) {
        return (value - offsetX) / width;
    }

    public double toImageY(double value) {
        return (value - offsetY) / height;
    }

    public double toImageSize(double value) {
        return value / minSide;
    }

    /**
     * Overwrites the first two entries of the passed array in place and returns that same array.
     */
    public float[] mapToView(float[] values) {
        values[0] = (float) toViewX(values[0]);
        values[1] = (float) toViewY(values[1]);
        return values;
    }

    public float[] mapToImage(float[] values) {
        values[0] = (float) toImageX(values[0]);
        values[1] = (float) toImageY(values[1]);
        return values;
    }

}
