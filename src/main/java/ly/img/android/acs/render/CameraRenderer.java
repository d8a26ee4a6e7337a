/*
 * Drives the camera preview on the GL thread. bindCamera builds the orientation and mirror
 * transform, attaches a CameraTexture to the camera and creates a three-stage PreviewOperator on
 * first use. The texture's frame callback lands in onFrameReady, which flags a new frame and asks
 * the host to render. onDrawFrame then latches that frame into the texture and hands it to the
 * pipeline. Both callbacks synchronize on the renderer, so the flag is set and consumed
 * atomically, and nothing is rendered until bindCamera has supplied a texture and a pipeline.
 */
package ly.img.android.acs.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;

import ly.img.android.acs.CameraInfo;
import ly.img.android.acs.texture.CameraTexture;
import ly.img.android.gl.render.GlRenderer;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.gl.bridge.GlBridge;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.operator.preview.GlCameraDrawOperation;
import ly.img.android.pesdk.backend.operator.preview.GlCameraInputCorrectionOperation;
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;
import ly.img.android.pesdk.backend.operator.preview.PreviewOperator;
import ly.img.android.pesdk.util.TaskManager;

/**
 *
 * Takes responsibility for positioning the CameraTexture correctly in various situations,
 * also feeds it into OpenGL and performs the final draw into the render target.
 *
 */

public final class CameraRenderer extends GlRenderer implements CameraTexture.FrameListener {

    /**
     * Host hooks: the surface size after each change, GL readiness posted to the main thread after
     * surface creation, and one render request per new camera frame.
     */
    public interface RenderCallback {
        void onSurfaceSize(int width, int height);
        void onGlReady();
        void requestRender();
    }

    private final float[] transformMatrix = new float[16];
    private final float[] viewMatrix      = new float[16];
    private final float[] identityMatrix  = new float[16];
    private final float[] mvpMatrix       = new float[16];
    private final float[] projectionMatrix = new float[16];

    private StateManager2 stateManager;
    private PreviewOperator previewPipeline;
    private final RenderCallback callback;
    /**
     * Set by the frame callback and cleared once onDrawFrame has latched the frame, so
     * updateTexImage runs at most once per delivered frame.
     */
    private volatile boolean frameAvailable = false;
    private GlTexture texture;
    private float previewAspect = 1f;

    /**
     * Float.MIN_VALUE marks the aspect as not yet measured; onSurfaceChanged replaces it only
     * once.
     */
    private float surfaceAspect = Float.MIN_VALUE;
    private float[] clearColor;

    public CameraRenderer(RenderCallback callback, StateManager2 stateManager) {
        this.stateManager = stateManager;
        this.clearColor = stateManager.getStateModel(CameraSettings.class).getClearColor();

        this.callback = callback;
    }

    /**
     * Resets identityMatrix and builds the camera view with the eye at z=5 looking at the origin
     * and +y up, so the origin lies exactly on the frustum's near plane of 5.
     */
    private void updateMatrices() {
        Matrix.setIdentityM(identityMatrix, 0);
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.rotateM(transformMatrix, 0, 180, 0f, 0f, 1f);
        Matrix.scaleM(transformMatrix, 0, -1f, 1f, 1f);
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 5.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
    }

    public void release() {
        texture = null;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        GlBridge.setViewport(0, 0, width, height);
        // The aspect is taken from the first surface size only; for example 1080x1920 gives
        // 0.5625, and later size changes keep that value.
        surfaceAspect = surfaceAspect == Float.MIN_VALUE ? (float) width / (float) height : surfaceAspect;

        // Horizontal extent is plus or minus the aspect, vertical plus or minus 1, and depth 5 to
        // 7, to match the eye placed at z=5.
        Matrix.frustumM(projectionMatrix, 0, -surfaceAspect, surfaceAspect, -1, 1, 5, 7);

        if (callback != null) {
            callback.onSurfaceSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        // Any frame flagged before this surface existed is dropped.
        synchronized (this) {
            frameAvailable = false;
        }
        // onGlReady runs on the main thread, not on the GL thread.
        TaskManager.runOnMainThread(new TaskManager.MainThreadTask() {
            @Override
            public void run() {
                callback.onGlReady();
            }
        });
    }

    public void bindCamera(CameraInfo camera, boolean disableMirrorFront, int width, int height) {
        // Converts the camera orientation into a preview rotation: an orientation of 90 gives 0
        // degrees, and 270 gives 180.
        int degrees =  (camera.getOrientation() + 270) % 360;
        /* set the correct flipping */
        updateMatrices();
        // updateMatrices also writes transformMatrix, but it is rebuilt here from identity, so
        // only the rotation and the optional flip below apply.
        Matrix.setIdentityM(transformMatrix, 0);

        Matrix.rotateM(transformMatrix, 0, -degrees, 0f, 0f, 1f);
        // Flips y after the rotation when the camera reports mirroring; disableMirrorFront
        // suppresses the flip.
        if (camera.isMirrored() && !disableMirrorFront) {
            Matrix.scaleM(transformMatrix, 0, 1f, -1f, 1f);
        }

        CameraInfo.PreviewSize previewSize = camera.getPreviewSize();
        // Without a preview size the aspect stays 1; for example 1920x1080 gives about 1.78.
        previewAspect = 1f;
        if (previewSize != null) {
            previewAspect = (float) previewSize.width / (float) previewSize.height;
        }

        // An existing CameraTexture and its SurfaceTexture are reused across rebinds; only the
        // first bind allocates one.
        CameraTexture cameraTexture = (CameraTexture) texture;
        if (cameraTexture == null) {
            cameraTexture = new CameraTexture();
        }
        cameraTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        cameraTexture.bindCamera(camera, this);
        texture = cameraTexture;

        // The pipeline is built once, so width and height only matter on the first bind. Operators
        // run in this order: input correction, filter, then the final draw.
        if (previewPipeline == null) {
            previewPipeline = new PreviewOperator(stateManager, width, height);
            previewPipeline.setOperatorClasses(new Class[]{
                    GlCameraInputCorrectionOperation.class,
                    GlFilterOperation.class,
                    GlCameraDrawOperation.class
            });
        }
    }

    @Override
    public synchronized void onFrameReady(CameraTexture cameraTexture) {
        frameAvailable = true;
        callback.requestRender();
    }

    @Override
    public synchronized void onDrawFrame() {
        // Reads the field once, so the checks and the render below see the same texture even if
        // release() clears the field meanwhile.
        final GlTexture texture = this.texture;
        if (frameAvailable && texture instanceof CameraTexture) {
            CameraTexture cameraTexture = (CameraTexture) texture;
            cameraTexture.updateTexture();
            // Overwrites identityMatrix with the SurfaceTexture's per-frame texture-coordinate
            // transform.
            cameraTexture.copyTransformMatrix(identityMatrix);
            frameAvailable = false;
        }

        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);

        // Computes mvp = projection × view × transform in two steps, reusing mvpMatrix as the
        // right operand.
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, transformMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);

        if (previewPipeline != null && texture != null) {
            previewPipeline.render(texture, true);
        }
    }
}
