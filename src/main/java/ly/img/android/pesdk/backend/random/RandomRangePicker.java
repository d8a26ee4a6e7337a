package ly.img.android.pesdk.backend.random;

import a.c.a.a_2;
import a.c.b.i;
import a.e.c;

/**
 * The range is fetched from source on every call to next(). Until setSeed is called, the seed
 * comes from System.nanoTime().
 */
public final class RandomRangePicker implements Seedable {
    private a_2<c> source;
    private final LcgRandom random = new LcgRandom(0, 1, null);

    public RandomRangePicker(a_2<c> range) {
        i.b(range, "range");
        this.source = range;
    }

    public final int next() {
        return this.random.nextInt(this.source.a());
    }

    @Override
    public void setSeed(long seed) {
        this.random.setSeed(seed);
    }
}
