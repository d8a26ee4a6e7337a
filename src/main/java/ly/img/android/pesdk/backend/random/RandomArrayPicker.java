package ly.img.android.pesdk.backend.random;

import a.c.a.a_2;
import a.c.b.i;

/**
 * The array is fetched from source on every call to next(). Until setSeed is called, draws are
 * seeded from System.nanoTime().
 */
public final class RandomArrayPicker<T> implements Seedable {
    private a_2<T[]> source;
    private final LcgRandom random = new LcgRandom(0, 1, null);

    public RandomArrayPicker(a_2<T[]> list) {
        i.b(list, "list");
        this.source = list;
    }

    public final T next() {
        return this.random.pick(this.source.a());
    }

    @Override
    public void setSeed(long seed) {
        this.random.setSeed(seed);
    }
}
