/*
 * A small seedable pseudo-random generator whose whole state is one long seed, replaced on every
 * draw by next(). nextInt, the range overloads and pick all draw through next(), so reseeding with
 * setSeed replays the same sequence. The no-argument constructor goes through the masked
 * constructor, where mask bit 1 selects System.nanoTime over the given seed.
 */
package ly.img.android.pesdk.backend.random;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import java.util.List;

public final class LcgRandom implements Seedable {
    public static final Companion COMPANION = new Companion(null);
    private long seed;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public LcgRandom() {
        // Mask 1 takes the seed from System.nanoTime, so unseeded instances start from time-based
        // states.
        this(0, 1, null);
    }

    public LcgRandom(long seed) {
        this.seed = seed;
    }

    public LcgRandom(long seed, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? System.nanoTime() : seed);
    }

    public long getSeed() {
        return this.seed;
    }

    @Override
    public void setSeed(long seed) {
        this.seed = seed;
    }

    /**
     * Multiplies by 16807 modulo 2^31-1 using Schrage's split (127773 and 2836) so the int product
     * never overflows. A seed of 0 turns into Integer.MAX_VALUE - 1.
     */
    public final int next() {
        // Only the low 32 bits of the seed are used. For example, seed 1 gives i = 0 and 1 * 16807
        // = 16807, which becomes the next seed.
        int seed = (int) getSeed();
        int i = seed / 127773;
        seed = ((seed % 127773) * 16807) - (i * 2836);
        // A result at or below zero is brought back into range by adding 2^31 - 1.
        if (seed <= 0) {
            seed += Integer.MAX_VALUE;
        }
        if (seed == -1 || seed == Integer.MAX_VALUE) {
            seed = Integer.MAX_VALUE - 1;
        }
        setSeed((long) seed);
        return seed;
    }

    public final int nextInt(int limit) {
        // Limit 0 throws ArithmeticException. For example, with seed 1 and limit 10, next()
        // returns 16807 and the result is 7.
        return next() % limit;
    }

    public final int nextInt(int from, int to) {
        // Inclusive at both ends: from 3 to 5 draws from 3 values, giving 3, 4 or 5.
        return nextInt((to - from) + 1) + from;
    }

    public final int nextInt(IntRange range) {
        Intrinsics.checkNotNullParameter(range, "range");
        return nextInt(range.getFirst(), range.getLast());
    }

    public final <T> T pick(List<? extends T> list) {
        Intrinsics.checkNotNullParameter(list, "from");
        // An empty list makes nextInt divide by zero and throw.
        return list.get(nextInt(list.size()));
    }

    public final <T> T pick(T[] array) {
        Intrinsics.checkNotNullParameter(array, "from");
        return array[nextInt(array.length)];
    }
}
