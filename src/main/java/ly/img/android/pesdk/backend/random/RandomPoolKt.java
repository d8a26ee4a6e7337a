package ly.img.android.pesdk.backend.random;

import a.c.b.i;

import java.util.HashSet;

public final class RandomPoolKt {
    /**
     * Returns the receiver so it can be registered inline where it is created. Because pool is a
     * HashSet, adding the same instance twice has no effect.
     */
    public static final <A extends Seedable> A addToPool(A receiver, HashSet<Seedable> pool) {
        i.b(receiver, "receiver$0");
        i.b(pool, "pool");
        pool.add(receiver);
        return receiver;
    }
}
