package ly.img.android.pesdk.ui.model.range;

/**
 * AdjustmentRange
 */
public enum AdjustmentRange {
    /**
     * None defined AdjustmentRange
     * <p>
     * Min: 0
     * Max: 0
     */
    NONE(0, 0),

    /**
     * Adjustment range for the contrast
     * <p>
     * Min: -1
     * Max: 1
     */
    CONTRAST(-1f, 1f),

    /**
     * Adjustment range for the saturation
     * <p>
     * Min: -1
     * Max: 1
     */
    SATURATION(-1f, 1f),

    /**
     * Adjustment range for the brightness
     * <p>
     * Min: -1
     * Max: 1
     */
    BRIGHTNESS(-1f, 1f),

    /**
     * Adjustment range for the opacity
     * <p>
     * Min: 0
     * Max: 1
     */
    OPACITY(0f, 1f);

    /**
     * Stores the scale min value
     */
    public final float minimum;
    /**
     * Stores the scale max value
     */
    public final float maximum;

    /**
     * Defines a new AdjustmentRange
     *
     * @param minimum The new scale min
     * @param maximum The new scale max
     */
    AdjustmentRange(float minimum, float maximum) {
        // The bounds are final and shared by every use of a constant. CONTRAST, SATURATION and
        // BRIGHTNESS span -1 to 1, a width of 2; OPACITY spans 0 to 1, and NONE has zero width.
        this.minimum = minimum;
        this.maximum = maximum;
    }

}
