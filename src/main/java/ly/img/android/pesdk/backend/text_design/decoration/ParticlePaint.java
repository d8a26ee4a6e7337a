/*
 * Lazy initializer for the paint of ParticleDecoration. The shared INSTANCE's invoke returns a new
 * Paint with anti-aliasing and bitmap filtering on each call.
 */
package ly.img.android.pesdk.backend.text_design.decoration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.graphics.Paint;

final class ParticlePaint extends Lambda implements Function0 {
   public static final ParticlePaint INSTANCE;

   ParticlePaint() {
      super(0);
   }

   public final Paint createPaint() {
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      return paint;
   }

   @Override
   public Object invoke() {
      return this.createPaint();
   }

   static {
      ParticlePaint instance = new ParticlePaint();
      INSTANCE = instance;
   }
}
