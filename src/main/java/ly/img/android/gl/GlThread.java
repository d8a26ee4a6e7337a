/*
 * Background thread that owns an EGL context shared with another context and runs queued Runnables
 * against a 1x1 pbuffer surface. setup creates the shared context and starts the thread on its
 * first call. Later setup calls swap in a new context through a queued task. enqueue may be called
 * from any thread, and tasks run one at a time in queue order. The loop ends after stopRunning,
 * and the thread then frees its surface and context.
 */
package ly.img.android.gl;

import android.opengl.EGL14;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Thread with its own shared EGL context that runs queued GL tasks.
 */
public class GlThread extends Thread {

    // Attributes of a 1x1 pbuffer surface without texture binding
    private static final int[] PBUFFER_ATTRIBS = {
            12375, 1,
            12374, 1,
            12417, 12380,
            12416, 12380,
            12344
    };
    private EGLSurface surface;
    private EGLContext context;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private volatile boolean contextCreated = false;
    private volatile boolean firstRun = true;
    private volatile boolean running = false;

    private ConcurrentLinkedQueue<Runnable> taskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Static, so it is shared by all GlThread instances; it is raised whenever work is queued, or
     * waited on, before a context exists.
     */
    public static volatile boolean contextRequested = false;

    public GlThread() {
    }

    private void initSurface() {
        surface = egl.eglCreatePbufferSurface(display, config, PBUFFER_ATTRIBS);
        egl.eglMakeCurrent(display, surface, surface, context);
    }

    public void stopRunning() {
        running = false;
    }

    public void enqueue(Runnable r) {
        if(r != null) {
            taskQueue.add(r);
            // Tasks queued before setup stay in the queue and run once the thread has started.
            if (!contextCreated) {
                contextRequested = true;
            }
        }
    }

    public synchronized void setup(EGL10 egl, EGLContext shared_context, EGLDisplay display, EGLConfig config, int clientVersion) {
        this.egl = egl;
        this.display = display;
        this.config = config;

        final EGLContext previousContext = this.context;
        this.context = egl.eglCreateContext(
                display,
                config,
                shared_context,
                new int[] {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion,
                        EGL14.EGL_NONE
                }
        );

        // On a later setup, the new context is made current and the old one destroyed as a queued
        // task on this thread, so the switch happens between tasks rather than during one.
        if (running && previousContext != null) {
            final EGLContext newContext = this.context;
            taskQueue.add(new Runnable() {
                @Override
                public void run() {
                    GlThread.this.egl.eglMakeCurrent(GlThread.this.display, surface, surface, newContext);
                    GlThread.this.egl.eglDestroyContext(GlThread.this.display, previousContext);
                }
            });
        }

        contextCreated = true;
        // Thread.start may only be called once, so later setups only replace the context.
        if (!running) {
            running = true;
            start();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        running = false;
        super.finalize();
    }

    @Override
    public void run() {
        super.run();
        setPriority(Thread.MIN_PRIORITY);
        if (firstRun) {
            firstRun = false;
            // Spins until setup has created a context, raising contextRequested on every pass.
            while (!contextCreated && running) {
                contextRequested = true;
            }
            initSurface();
        }

        while (running) {
            Runnable task = taskQueue.poll();
            if (task != null) {
                task.run();
            } else {
                try {
                    // A 1 ms sleep keeps the idle loop from spinning while the queue is empty.
                    sleep(1);
                } catch (InterruptedException ignore) {
                }
            }
        }
        // Teardown runs here because the context is current on this thread; it is unbound before
        // the surface and context are destroyed.
        if (surface != null) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, context);
        }
    }
}
