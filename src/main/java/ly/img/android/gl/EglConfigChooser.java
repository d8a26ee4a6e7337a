/*
 * Builds the EGL attribute list once in the constructor and asks the display for the first config
 * that matches it, throwing if none does. The list requests 8 bits per color channel and alpha, a
 * 16 bit depth buffer or none, and an ES 2 or ES 1 renderable type chosen from the client version.
 */
package ly.img.android.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an RGBA 8888 config for the given GLES client version, with a 16 bit depth buffer if
 * asked for.
 */
public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL10 has no constant for the ES 2 renderable bit, so its EGL value is declared here.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int[] configSpec;

    public EglConfigChooser(boolean withDepthBuffer, int clientVersion) {
        // Key/value pairs ending in EGL_NONE; a client version of 2 or more selects the ES 2 bit,
        // lower versions the ES 1 bit.
        configSpec = new int[]{
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                EGL10.EGL_RENDERABLE_TYPE, clientVersion >= 2 ? EGL_OPENGL_ES2_BIT : 1,
                EGL10.EGL_NONE
        };
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Asks for at most one config; count reports how many matched, so zero or a failed call
        // throws.
        if (!egl.eglChooseConfig(display, configSpec, configs, 1, count) || count[0] <= 0) {
            throw new IllegalArgumentException("No EGL config matches " + java.util.Arrays.toString(configSpec));
        }
        return configs[0];
    }
}
