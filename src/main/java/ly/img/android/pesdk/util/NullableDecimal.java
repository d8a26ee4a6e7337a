/*
 * Wraps a possibly null BigDecimal so values can be compared numerically, with two nulls counting
 * as equal.
 */
package ly.img.android.pesdk.util;

import java.math.BigDecimal;

public class NullableDecimal {
    BigDecimal value;

    private NullableDecimal(BigDecimal value) {
        this.value = value;
    }

    public static NullableDecimal of(BigDecimal value) {
        return new NullableDecimal(value);
    }

    /**
     * compareTo ignores scale, so 1.0 matches 1.00; one null side gives false.
     */
    public boolean equalsValue(BigDecimal other) {
        return value != null && other != null && value.compareTo(other) == 0 ||
                value == null && other == null;
    }
}
