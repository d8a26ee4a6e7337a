/*
 * Draws an int from the IntRange that the supplied function returns on each call, inclusive of
 * both ends. It uses a private LcgRandom, which setSeed resets so the values repeat.
 */
package ly.img.android.pesdk.backend.random;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class RandomRangePicker implements Seedable {
    private Function0<IntRange> source;
    private final LcgRandom random = new LcgRandom(0, 1, null);

    public RandomRangePicker(Function0<IntRange> range) {
        Intrinsics.checkNotNullParameter(range, "range");
        this.source = range;
    }

    public final int next() {
        return this.random.nextInt(this.source.invoke());
    }

    @Override
    public void setSeed(long seed) {
        this.random.setSeed(seed);
    }
}
