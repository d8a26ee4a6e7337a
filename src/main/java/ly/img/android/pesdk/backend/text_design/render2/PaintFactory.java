/*
 * Supplies the anti-aliased, bitmap-filtered, fill-style Paint that LayoutRenderer creates lazily
 * and then reuses for its color-mask rectangle.
 */
package ly.img.android.pesdk.backend.text_design.render2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.graphics.Paint;

final class PaintFactory extends Lambda implements Function0 {
    public static final PaintFactory INSTANCE = new PaintFactory();

    PaintFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createPaint();
    }

    public final Paint createPaint() {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
