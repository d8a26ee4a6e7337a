package ly.img.android.pesdk.backend.views.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import ly.img.android.gl.GlExecutor;
import ly.img.android.gl.bridge.GlBridge;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.views.CanvasDrawable;
import ly.img.android.pesdk.util.TaskManager;

/**
 * GLSurfaceView base whose GL work goes through runOnGlThread. surfaceReady becomes true only after
 * GlBridge.attach has run on the GL thread, and false only after GlBridge.release has run there.
 */
public abstract class StateGLSurfaceView extends GLSurfaceView implements GlExecutor, CanvasDrawable {
    private volatile Thread renderThread;
    protected boolean willDrawUi = false;
    protected boolean attached = false;
    /**
     * These flags are volatile because they are written on one thread and polled by busy-wait
     * loops in runOnGlThread on other threads.
     */
    private volatile boolean surfaceReady = false;
    private volatile boolean surfaceDestroyed = false;
    private StateManager2 stateHandler = null;
    protected EditorShowState showState;
    protected float density;

    public StateGLSurfaceView(Context context) {
        this(context, null, 0);
    }

    public StateGLSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateGLSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        stateHandler = getStateHandler();
        showState = stateHandler.getState(EditorShowState.class);

        density = getResources().getDisplayMetrics().density;
    }

    public void drawUi(Canvas canvas) {
        //Empty.
    }

    /**
     * Ensure can be run on all three: main, render, or other thread.
     * Can be use in all states on the surfaveView.
     * The run method can be called direct or at will.
     *
     * @param runnable the code to run
     */
    @Override
    public void runOnGlThread(final Runnable runnable) {
        // On the thread recorded in renderThread, the runnable runs inline. The thread spins
        // without sleeping until surfaceReady is set.
        if (Thread.currentThread() == renderThread) {
            while (!surfaceReady) {
                // Wait for new call until renderer is initialized.
            }
            runnable.run();
        } else {
            // Before the surface is ready, a helper thread does the waiting, so the caller never
            // blocks. requestRender is skipped if the surface was destroyed in the meantime.
            if (!surfaceReady) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!surfaceReady) {
                            // Wait for new call until renderer is initialized.
                        }
                        queueEvent(runnable);
                        if (!surfaceDestroyed) {
                            requestRender();
                        }
                    }
                }).start();
            } else {
                queueEvent(runnable);
                requestRender();
            }
        }
    }

    /**
     * The view is in the preview list only while willDrawUi is set. Otherwise any earlier
     * registration is removed.
     */
    protected void onStateAttached(StateManager2 stateHandler) {
        if (willDrawUi) {
            showState.addPreviewView(this);
        } else {
            showState.removePreviewView(this);
        }
    }

    protected void onStateDetached(StateManager2 stateHandler) {
        showState.removePreviewView(StateGLSurfaceView.this);
    }


    protected final StateManager2 getStateHandler() {
        if (stateHandler == null) {
            try {
                if (isInEditMode()) {
                    stateHandler = new StateManager2();
                } else {
                    stateHandler = StateManager2.getInstance(getContext());
                }
            } catch (StateManager2.StateException e) {
                e.printStackTrace();
            }
        }
        return stateHandler;
    }

    public void clearShowState() {
        showState.notifyUiOverlayInvalid();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onStateAttached(stateHandler);
        // attached gates setWillDrawUi. Before this point, the flag is applied by onStateAttached
        // above.
        attached = true;
        stateHandler.register(this);
        requestRender();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stateHandler.unregister(this);
        onStateDetached(stateHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Overridden only to carry the WrongThread lint suppression, because runOnGlThread's helper threads
     * call this off the main thread.
     */
    @SuppressLint("WrongThread")
    @Override
    public void requestRender() {
        super.requestRender();
    }

    /**
     * While detached, only the flag is stored, and onStateAttached applies it on the next attach.
     */
    public void setWillDrawUi(boolean willDrawUi) {
        this.willDrawUi = willDrawUi;
        if (attached) {
            if (willDrawUi) {
                showState.addPreviewView(this);
            } else {
                showState.removePreviewView(this);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, final int format, final int width, final int height) {
        super.surfaceChanged(holder, format, width, height);
        // The viewport is routed through runOnGlThread so it is set on the GL side only after
        // GlBridge.attach has marked the surface ready.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                GlBridge.setViewport(0, 0, width, height);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // surfaceReady is not set here but inside the queued event, after GlBridge.attach has run
        // on the GL thread.
        surfaceDestroyed = false;
        TaskManager.getInstance().initRenderer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                GlBridge.attach(StateGLSurfaceView.this);
                renderThread = Thread.currentThread();
                surfaceReady = true;
            }
        });
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // surfaceDestroyed is set at once so pending runOnGlThread helpers skip requestRender.
        // surfaceReady is cleared only after GlBridge.release has run.
        surfaceDestroyed = true;
        TaskManager.getInstance().releaseRenderer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                GlBridge.release();
                renderThread = null;
                surfaceReady = false;
            }
        });
    }
}
