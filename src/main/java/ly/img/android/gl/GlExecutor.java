/*
 * Single-method contract for handing a Runnable to the GL thread.
 */
package ly.img.android.gl;

public interface GlExecutor {
    void runOnGlThread(Runnable runnable);
}
