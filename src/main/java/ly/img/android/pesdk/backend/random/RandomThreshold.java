/*
 * A seedable yes/no roll: it is true when a draw in 0..baseChance+extraChance-1 lands at or above
 * baseChance. That happens for about extraChance out of every baseChance+extraChance draws.
 */
package ly.img.android.pesdk.backend.random;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RandomThreshold implements Seedable {
    private final int baseChance;
    private final int extraChance;
    private final LcgRandom random;

    public RandomThreshold() {
        this(0, 0, 3, null);
    }

    public RandomThreshold(int baseChance, int extraChance) {
        this.baseChance = baseChance;
        this.extraChance = extraChance;
        this.random = new LcgRandom(0, 1, null);
    }

    public RandomThreshold(int baseChance, int extraChance, int mask, DefaultConstructorMarker marker) {
        // Mask bits 1 and 2 replace baseChance and extraChance with 1, so the no-argument
        // constructor uses 1 and 1.
        this((mask & 1) != 0 ? 1 : baseChance, (mask & 2) != 0 ? 1 : extraChance);
    }

    @Override
    public void setSeed(long seed) {
        this.random.setSeed(seed);
    }

    public final boolean roll() {
        // With 1 and 1, nextInt(2) gives 0 or 1, and only 1 makes the roll true.
        return this.random.nextInt(this.baseChance + this.extraChance) >= this.baseChance;
    }
}
