/*
 * Wraps an external OES texture in a SurfaceTexture that the camera writes preview frames into.
 * bindCamera creates the GL texture, stores the preview size as the texture size and points the
 * camera at the SurfaceTexture. Each new frame then arrives in onFrameAvailable and is forwarded
 * to the FrameListener. The listener side calls updateTexture to latch the frame before drawing,
 * and onRelease detaches and frees the SurfaceTexture.
 */
package ly.img.android.acs.texture;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.util.Log;

import ly.img.android.acs.CameraInfo;
import ly.img.android.opengl.texture.GlTexture;

/**
 * External OES texture that receives the camera preview frames through a SurfaceTexture.
 */
public class CameraTexture extends GlTexture implements SurfaceTexture.OnFrameAvailableListener {
    private SurfaceTexture surfaceTexture;
    private FrameListener frameListener;
    private int width = 0;
    private int height = 0;

    public interface FrameListener {
        void onFrameReady(CameraTexture cameraTexture);
    }

    public CameraTexture() {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        if (surfaceTexture != null) {
            // Detaching first stops frame callbacks from reaching the listener during and after
            // release.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onBind(int texturePosition) {
        applyTextureParameters(magFilter, minFilter, wrapS, wrapT);
    }

    /**
     * Needs a current GL context so that createTextureIfNeeded yields a nonzero handle. Without a
     * preview size it logs and returns before touching the camera, leaving the listener set but
     * width and height unchanged.
     */
    public synchronized void bindCamera(CameraInfo camera, FrameListener frameListener) {
        createTextureIfNeeded();
        this.frameListener = frameListener;
        if (textureHandle != 0) {
            CameraInfo.PreviewSize previewSize = camera.getPreviewSize();

            if (previewSize == null) {
                Log.e("Texture", "Camera provides no preview size.");
                return;
            }

            this.width = previewSize.width;
            this.height = previewSize.height;

            // Created only once per texture, so rebinding the same texture keeps the existing
            // SurfaceTexture and its listener.
            if (surfaceTexture == null) {
                surfaceTexture = new SurfaceTexture(textureHandle);
                surfaceTexture.setOnFrameAvailableListener(this);
            }

            applyTextureParameters(minFilter, magFilter, wrapS, wrapT);
            camera.setPreviewTexture(surfaceTexture);
        } else {
            Log.e("Texture", "Error binding camera texture.");
        }
    }

    public void copyTransformMatrix(float[] identityMatrix) {
        if (surfaceTexture != null) {
            surfaceTexture.getTransformMatrix(identityMatrix);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isExternalTexture() {
        return true;
    }

    /**
     * updateTexImage latches the newest camera frame into the texture and must be called on the
     * thread whose GL context owns that texture.
     */
    public void updateTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            onTextureUpdated();
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameListener.onFrameReady(this);
    }
}
