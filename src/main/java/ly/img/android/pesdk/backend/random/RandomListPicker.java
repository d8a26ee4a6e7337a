/*
 * Returns a random element of a list that the supplied function produces again on every next()
 * call. It uses a private LcgRandom seeded from nanoTime, which setSeed resets. An empty list
 * throws.
 */
package ly.img.android.pesdk.backend.random;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RandomListPicker<T> implements Seedable {
    private Function0<? extends List<? extends T>> source;
    private final LcgRandom random = new LcgRandom(0, 1, null);

    public RandomListPicker(Function0<? extends List<? extends T>> list) {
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
