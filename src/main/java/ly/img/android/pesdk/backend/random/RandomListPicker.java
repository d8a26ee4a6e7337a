package ly.img.android.pesdk.backend.random;

import a.c.a.a_2;
import a.c.b.i;

import java.util.List;

/**
 * The list is fetched from source on every call to next(). Until setSeed is called, the seed comes
 * from System.nanoTime().
 */
public final class RandomListPicker<T> implements Seedable {
    private a_2<? extends List<? extends T>> source;
    private final LcgRandom random = new LcgRandom(0, 1, null);

    public RandomListPicker(a_2<? extends List<? extends T>> list) {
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
