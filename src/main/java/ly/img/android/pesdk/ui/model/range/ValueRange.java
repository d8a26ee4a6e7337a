package ly.img.android.pesdk.ui.model.range;

/**
 * ValueRange
 */
public enum ValueRange {
    /**
     * None defined ValueRange
     * <p>
     * Min: 0
     * Max: 0
     */
    NONE(0, 0),

    /**
     * Value range for the width
     * <p>
     * Min: 0.05
     * Max: 0.3
     */
    WIDTH(0.05f, 0.3f),

    /**
     * Value range for the opacity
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
     * Both bounds are final, so each constant keeps one range for the whole process; NONE has zero
     * span.
     */
    ValueRange(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

}
