/*
 * Supplies a new, empty android.graphics.Path through one shared zero-argument function instance,
 * which TextMeasurer uses to create its reusable scratch path on first access.
 */
package ly.img.android.pesdk.backend.text_design.measure;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.graphics.Path;

final class PathFactory extends Lambda implements Function0 {
    public static final PathFactory INSTANCE = new PathFactory();

    PathFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createPath();
    }

    public final Path createPath() {
        return new Path();
    }
}
