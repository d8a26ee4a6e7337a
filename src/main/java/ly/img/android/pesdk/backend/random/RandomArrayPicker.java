/*
 * Returns a random element of an array that the supplied function produces again on every next()
 * call. It uses a private LcgRandom seeded from nanoTime, which setSeed resets so the picks
 * repeat.
 */
package ly.img.android.pesdk.backend.random;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RandomArrayPicker<T> implements Seedable {
    private Function0<T[]> source;
    private final LcgRandom random = new LcgRandom(0, 1, null);

    public RandomArrayPicker(Function0<T[]> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.source = list;
    }

    public final T next() {
        return this.random.pick(this.source.invoke());
    }

    @Override
    public void setSeed(long seed) {
        this.random.setSeed(seed);
    }
}
