/*
 * Lazy initializer for the paint of EqualWidthBackground. The shared INSTANCE's invoke builds a
 * new Paint on each call, with bitmap filtering and anti-aliasing turned on.
 */
package ly.img.android.pesdk.backend.text_design.decoration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.graphics.Paint;

final class BackgroundPaint extends Lambda implements Function0 {
   public static final BackgroundPaint INSTANCE;

   BackgroundPaint() {
      super(0);
   }

   public final Paint createPaint() {
      Paint paint = new Paint();
      paint.setFilterBitmap(true);
      paint.setAntiAlias(true);
      return paint;
   }

   @Override
   public Object invoke() {
      return this.createPaint();
   }

   static {
      BackgroundPaint instance = new BackgroundPaint();
      INSTANCE = instance;
   }
}
