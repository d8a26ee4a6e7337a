package ly.img.android.gl.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A {@link GLSurfaceView.Renderer} for GLES 2 renderers, which draw through GLES20 and so take no
 * GL10 argument.
 */
public abstract class GlRenderer implements GLSurfaceView.Renderer {

    public abstract void onSurfaceCreated(EGLConfig config);

    public abstract void onSurfaceChanged(int width, int height);

    public abstract void onDrawFrame();

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onSurfaceCreated(config);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        onSurfaceChanged(width, height);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        onDrawFrame();
    }
}
