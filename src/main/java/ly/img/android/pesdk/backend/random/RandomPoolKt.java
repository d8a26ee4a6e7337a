/*
 * Adds a Seedable to the given set and returns it, so creating and registering fit in one
 * expression. Adding an element already in the set leaves the set unchanged.
 */
package ly.img.android.pesdk.backend.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;

public final class RandomPoolKt {
    public static final <A extends Seedable> A addToPool(A receiver, HashSet<Seedable> pool) {
        Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        Intrinsics.checkNotNullParameter(pool, "pool");
        pool.add(receiver);
        return receiver;
    }
}
