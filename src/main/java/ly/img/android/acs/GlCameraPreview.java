package ly.img.android.acs;

import android.content.Context;
import android.opengl.GLSurfaceView;

import ly.img.android.acs.render.CameraRenderer;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * The GL surface that shows the camera preview in a {@link CameraView}: its {@link CameraRenderer}
 * draws the camera frames through the preview operations; once GL is ready the camera is bound.
 */
public class GlCameraPreview extends GLSurfaceView implements CameraView.Preview, CameraRenderer.RenderCallback {

    private final CameraRenderer renderer;
    private int surfaceWidth;
    private int surfaceHeight;

    public GlCameraPreview(Context context, StateManager2 stateManager) {
        super(context);
        setEGLContextClientVersion(2);
        renderer = new CameraRenderer(this, stateManager);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onGlReady() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.bindCamera(CameraInfo.getInstance(), false, surfaceWidth, surfaceHeight);
            }
        });
    }

    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void resume() {
        onResume();
    }
}
