/*
 * Supplies the inclusive index range 0 to 2 as a zero-argument function. The shared INSTANCE feeds
 * ParticleTextDesign's index picker, whose switch has a case for each of those three values.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;

final class RandomIndexRange
    extends Lambda
    implements Function0 {

  /**
   * @return The index range for the {@link ly.img.android.pesdk.backend.random.RandomRangePicker}.
   */
  public final IntRange getRandomIndexRange() {
    return new IntRange(0, 2);
  }

  RandomIndexRange() {
    super(0);
  }

  @Override
  public Object invoke() {
    return this.getRandomIndexRange();
  }

  public static final RandomIndexRange INSTANCE = new RandomIndexRange();
}
