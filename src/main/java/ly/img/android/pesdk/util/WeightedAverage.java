/*
 * Keeps at most one fraction per priority and folds the kept fractions into one BigDecimal. Adding
 * a priority drops every stored entry of higher priority. An existing entry with the same priority
 * is replaced only by a strictly larger ratio. All public methods are synchronized on the
 * instance, and adding builds a new set before swapping it in.
 */
package ly.img.android.pesdk.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.TreeSet;

public class WeightedAverage {

    private static final MathContext MATH_CONTEXT = MathContext.DECIMAL32;
    /**
     * Ordered by priority alone, so the set can't hold two entries of equal priority.
     */
    private TreeSet<WeightedValue> weights = new TreeSet<WeightedAverage.WeightedValue>();

    /**
     * An empty set gives 0 / 1 = 0; a zero denominator makes the final divide throw.
     */
    public synchronized BigDecimal average() {
        BigDecimal avg = BigDecimal.ZERO;
        BigDecimal common = BigDecimal.ONE;

        for (WeightedValue weightedValue : weights) {
            // Walks in ascending priority; with 1/2 then 1/4, avg becomes 1*4 + 1 = 5 and common
            // becomes 8.
            avg = avg.multiply(weightedValue.denominator).add(weightedValue.numerator);
            common = common.multiply(weightedValue.denominator);
        }
        // Divides with DECIMAL32 precision, which is 7 significant digits; the example gives 5/8 =
        // 0.625.
        avg = avg.divide(common, MATH_CONTEXT);

        return avg;
    }

    /**
     * The argument order is priority, denominator, numerator, which differs from the WeightedValue
     * constructor.
     */
    public synchronized void addWeight(int priority, int denominator, int numerator) {
        WeightedValue newWeightedValue = new WeightedValue(numerator, denominator, priority);
        // Works on a copy, so an early return leaves the stored set unchanged.
        TreeSet<WeightedValue> otherWeights = new TreeSet<WeightedValue>(weights);
        ArrayList<WeightedValue> equalListWeightedValue = new ArrayList<WeightedValue>();

        for (WeightedValue weightValue : otherWeights) {

            // Entries of higher priority are collected for removal, so a new lower priority
            // discards them.
            if (weightValue.priority > priority) {
                equalListWeightedValue.add(weightValue);
            } else if (weightValue.priority == priority) {

                // With 1/2 stored at this priority, adding 3/4 replaces it, while adding 1/4 or
                // 1/2 returns with no change.
                if (!weightValue.dominates(newWeightedValue)) {
                    return;
                }
                equalListWeightedValue.add(weightValue);
            }
        }
        // Removal matches by priority, which also clears the old same-priority entry before the
        // new one goes in.
        otherWeights.removeAll(equalListWeightedValue);
        otherWeights.add(newWeightedValue);

        weights = otherWeights;
    }

    public synchronized float averageAsFloat() {
        return average().floatValue();
    }

    public synchronized void clear() {
        weights.clear();
    }

    private class WeightedValue implements Comparable {
        int priority;

        BigDecimal numerator;
        BigDecimal denominator;

        public WeightedValue(int numerator, int denominator, int priority) {
            this.priority = priority;
            this.numerator = new BigDecimal(numerator);
            this.denominator = new BigDecimal(denominator);
        }

        /**
         * True only when B's ratio is strictly greater than this one's; both are divided at
         * DECIMAL32 precision first.
         */
        public boolean dominates(WeightedValue B) {
            WeightedValue A = this;
            BigDecimal a = A.numerator.divide(A.denominator, MATH_CONTEXT);
            BigDecimal b = B.numerator.divide(B.denominator, MATH_CONTEXT);
            BigDecimal m = a.max(b);

            return m.equals(b) && !m.equals(a);
        }

        public int compareValue(WeightedValue another) {
            return priority - another.priority;
        }

        @Override
        public int compareTo(Object another) {
            return compareValue((WeightedValue) another);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WeightedValue that = (WeightedValue) o;

            // Equality and hashing use priority only, matching compareTo, so numerator and
            // denominator take no part.
            return priority == that.priority;
        }

        @Override
        public int hashCode() {
            return priority;
        }
    }
}
