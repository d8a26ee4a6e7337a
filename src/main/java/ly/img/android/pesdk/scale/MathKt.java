/*
 * Static helpers for min and max on floats and ints, a long-to-int cast, in-place float array
 * scaling and building 3- and 4-element float vectors.
 */
package ly.img.android.pesdk.scale;

public final class MathKt {
  public static final float maxFloat(float value, float other) {
    return Math.max(value, other);
  }

  public static final int maxInt(int value, int other) {
    return Math.max(value, other);
  }

  /**
   * The cast keeps the low 32 bits, so 4294967297L becomes 1.
   */
  public static final int toInt(long value) {
    return (int) value;
  }

  /**
   * Writes into the given array and returns nothing; an empty array is left unchanged.
   */
  public static final void scaleInPlace(float[] array, float scale) {
    int length = array.length;
    for (int i = 0; i < length; ++i) {
      array[i] *= scale;
    }
  }

  public static final int minInt(int value, int other) {
    return Math.min(value, other);
  }

  public static final float[] vector3(float x, float y, float z) {
    return new float[]{x, y, z};
  }

  public static final float[] vector4(float x, float y, float z, float w) {
    return new float[]{x, y, z, w};
  }
}
