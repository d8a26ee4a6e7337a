package ly.img.android.gl.bridge;

import android.opengl.GLES20;

import ly.img.android.gl.GlExecutor;

/**
 * Joins the GL thread of the current surface: it holds the executor that runs code there while
 * the surface exists.
 */
public class GlBridge {
    private static GlExecutor executor;

    /**
     * Called on the GL thread once its surface is created.
     */
    public static synchronized void attach(GlExecutor glExecutor) {
        executor = glExecutor;
    }

    /**
     * Called on the GL thread when its surface is destroyed.
     */
    public static synchronized void release() {
        executor = null;
    }

    public static void setViewport(int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
    }
}
