package ly.img.android.pesdk.scale;

public final class MathKt {
  public static final float maxFloat(float $receiver, float other) {
    return Math.max($receiver, other);
  }

  public static final int maxInt(int $receiver, int other) {
    return Math.max($receiver, other);
  }

  public static final int toInt(long $receiver) {
    // Narrowing keeps only the low 32 bits, so out-of-range values wrap instead of clamping.
    return (int) $receiver;
  }

  public static final void scaleInPlace(float[] $receiver, float scale) {
    int $array = $receiver.length;
    for (int i = 0; i < $array; ++i) {
      // Mutates the array in place; an empty array is left unchanged.
      $receiver[i] *= scale;
    }
  }

  public static final int minInt(int $receiver, int other) {
    return Math.min($receiver, other);
  }

  public static final float[] vector3(float x, float y, float z) {
    return new float[]{x, y, z};
  }

  public static final float[] vector4(float x, float y, float z, float w) {
    return new float[]{x, y, z, w};
  }
}
