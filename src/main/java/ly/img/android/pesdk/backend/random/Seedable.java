/*
 * Something whose random sequence can be reset by giving it a long seed.
 */
package ly.img.android.pesdk.backend.random;

public interface Seedable {
    void setSeed(long seed);
}
