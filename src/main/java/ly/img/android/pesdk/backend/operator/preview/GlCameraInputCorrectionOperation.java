/*
 * Redraws the camera texture turned and mirrored as the camera reports, cropped to the view's
 * aspect ratio, into a render texture of view size. render reads orientation, preview size and
 * mirroring from CameraInfo on every frame. It rebuilds the quad's vertex and texture coordinates
 * only when one of these has changed, then draws a four-vertex triangle strip with the input
 * texture. The last* fields keep the values of the most recent rebuild across calls.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import ly.img.android.acs.CameraInfo;
import ly.img.android.acs.texture.CameraTexture;
import ly.img.android.gl.input.GlInputTexture;
import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.texture.GlRenderTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.model.rect.CropArea;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * Operator to fix the texture rotation camera input/texture
 * <p>
 * This operator also crops the camera texture to fit the aspect ratio of the current projection.
 *
 * @see CameraInfo
 * @see CameraTexture
 */
public class GlCameraInputCorrectionOperation extends GlOperation {
    /**
     * Unrotated texture coordinates in strip order; texCoords is reset from these before each
     * rebuild, so rotations do not stack.
     */
    private static final float[] defaultTexCoords = new float[]{
            0, 0,
            0, 1,
            1, 0,
            1, 1
    };

    private GlShader shaderProgram;
    private GlInputTexture shaderSettings;
    private GlRenderTexture outputFrame;
    private CameraInfo cameraInfo;

    private float[] vertexCoords = new float[]{
            -1, 1,
            -1, -1,
            1, 1,
            1, -1,
    };

    private float[] texCoords = new float[]{
            0, 0,
            0, 1,
            1, 0,
            1, 1
    };

    private Matrix transform;
    private int lastOrientation;
    private float lastAspect;
    private boolean lastMirrored;

    /**
     * Instantiates a new Camera input correction operation.
     */
    public GlCameraInputCorrectionOperation() {
        this.transform = new Matrix();
        // An aspect of -1 differs from any computed preview ratio, so the first frame that reports
        // a preview size always rebuilds the geometry.
        lastOrientation = -1;
        lastAspect = -1;
        lastMirrored = false;
    }

    @Override
    public GlTexture render(GlTexture inputFrame) {
        outputFrame.bind();

        // Camera textures are sampled as external textures by the input program.
        if (inputFrame instanceof CameraTexture) {
            shaderSettings.setUseExternalTexture(true);
        }
        CameraInfo.PreviewSize cameraSize = cameraInfo.getPreviewSize();
        int orientation = cameraInfo.getOrientation();
        float cameraAspect = cameraSize != null ? (float) cameraSize.width / cameraSize.height : -1;
        boolean mirrored = cameraInfo.isMirrored();

        // Without a preview size nothing is rebuilt, and the geometry from the last rebuild is
        // drawn.
        if ((lastAspect != cameraAspect || lastOrientation != orientation || lastMirrored != mirrored) && cameraSize != null) {
            lastMirrored = mirrored;
            lastAspect = cameraAspect;
            lastOrientation = orientation;

            System.arraycopy(defaultTexCoords, 0, texCoords, 0, defaultTexCoords.length);

            transform.reset();
            // Rotates and flips around the texture centre. For example, at 90 degrees unmirrored,
            // (0,0) rotates to (1,0) and the vertical flip then moves it to (1,1).
            transform.postRotate(orientation, .5f, .5f);
            transform.postScale(mirrored ? -1 : 1, -1, .5f, .5f);

            transform.mapPoints(texCoords);

            transform.reset();
            // Maps the clip-space square from -1 to 1 through a center crop built from the preview
            // size (height passed first) and the view size, giving the quad corners.
            CropArea cropRect = CropArea.centerCrop(cameraSize.height, cameraSize.width, viewWidth, viewHeight);
            Rect rect = RectPool.obtain(-1, -1, 1, 1);
            MultiRect destRect = cropRect.mapRect(rect);
            RectPool.release(rect);

            // Corners are written in triangle strip order: left bottom, left top, right bottom,
            // right top.
            vertexCoords[0] = destRect.getLeft();
            vertexCoords[1] = destRect.getBottom();

            vertexCoords[2] = destRect.getLeft();
            vertexCoords[3] = destRect.getTop();

            vertexCoords[4] = destRect.getRight();
            vertexCoords[5] = destRect.getBottom();

            vertexCoords[6] = destRect.getRight();
            vertexCoords[7] = destRect.getTop();

            destRect.recycle2();

            transform.mapPoints(vertexCoords);

            shaderProgram.setShape(vertexCoords, texCoords);
        }

        shaderProgram.enable(shaderSettings);


        shaderSettings.setTexture(inputFrame);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shaderProgram.disable();

        outputFrame.unbind();

        return outputFrame;
    }

    @Override
    public void initStates(StateManager2 stateModel) {
    }

    @Override
    protected void initOperation() {
        cameraInfo = CameraInfo.getInstance();
        shaderProgram = new GlShader(GlShader.DEFAULT_VERTEX_DATA, false);
        shaderSettings = new GlInputTexture();

        outputFrame = new GlRenderTexture(viewWidth, viewHeight);
        outputFrame.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }
}
