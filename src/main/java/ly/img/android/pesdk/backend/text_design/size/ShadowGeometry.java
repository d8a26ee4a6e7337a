/*
 * Computes two four-value vectors from a width, a height and three weights, using the shared
 * denominator angle*height + r2*r1. Example: width 10, height 2, r1 1, r2 1, angle 1 gives a
 * denominator of 3, so the X offsets are about (6.67, 3.33, 3.33, 3.33).
 */
package ly.img.android.pesdk.backend.text_design.size;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.pesdk.scale.MathKt;

/**
 * Splits a length into weighted offsets, returned as four-value vectors.
 */
public final class ShadowGeometry {

  public static final Companion Companion = new Companion(null);

  public static final class Companion {

    /**
     * Offsets weighted by {@code angle}.
     */
    public final float[] computeShadowOffsetX(final float width, final float height,
        final float r1, final float r2, final float angle) {
      // If angle*height equals -r2*r1, for example when all inputs are zero, the denominator is 0.
      // Float division then gives infinity or NaN rather than throwing.
      float denom = angle * height + r2 * r1;
      float xSecond = height * angle * width / denom;
      float xFourth = r1 * angle * width / denom;

      return MathKt.vector4(
          xSecond,
          xFourth,
          width - xSecond,
          xFourth);
    }

    /**
     * Offsets weighted by {@code r2}.
     */
    public final float[] computeShadowOffsetY(final float width, final float height,
        final float r1, final float r2, final float angle) {
      float denom = angle * height + r2 * r1;
      // This is the same as the X method with r2 in place of angle. With the example inputs it
      // gives about (6.67, 3.33, 6.67, 6.67): the fourth value is width minus xFourth.
      float xSecond = height * r2 * width / denom;
      float xFourth = r1 * r2 * width / denom;

      return MathKt.vector4(
          xSecond,
          xFourth,
          xSecond,
          width - xFourth);
    }

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
