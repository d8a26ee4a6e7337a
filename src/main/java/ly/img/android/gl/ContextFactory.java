/*
 * Creates EGL contexts for a GLSurfaceView and records the display, config, EGL instance and
 * client version of the most recent one. getContextInfo returns that record, which carries the
 * values GlThread.setup takes to build a context shared with it.
 */
package ly.img.android.gl;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ContextFactory implements GLSurfaceView.EGLContextFactory {

    public static class ContextInfo {
        public EGLDisplay display;
        public EGLContext context;
        public EGLConfig config;
        public EGL10 egl;
        public int clientVersion;
    }

    /**
     * Replaced by every createContext call; null until the first one.
     */
    private ContextInfo lastContext;
    private final int clientVersion;

    public ContextInfo getContextInfo() {
        return lastContext;
    }

    public ContextFactory(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        // A client version of 0 passes no attribute list, so EGL picks its default; a value of 2,
        // for example, requests an OpenGL ES 2 context.
        int[] attrib_list = clientVersion != 0 ? new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion,
                EGL14.EGL_NONE
        } : null;
        EGLContext glContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);

        ContextInfo ctx = new ContextInfo();
        ctx.egl = egl;
        ctx.display = display;
        ctx.config = eglConfig;
        ctx.clientVersion = clientVersion;
        ctx.context = glContext;

        lastContext = ctx;

        return glContext;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display,
                               EGLContext context) {
        // Failure is fatal, and the EGL error code is appended to the exception message.
        if (!egl.eglDestroyContext(display, context)) {
            Log.e("DefaultContextFactory", "display:" + display + " context: " + context);
            throw new RuntimeException("eglDestroyContext" + egl.eglGetError());
        }
    }
}
