/*
 * Draws a 512 by 512 texture into a framebuffer, placed over the current transformed area, and
 * runs exported bitmaps through PesdkApi.transformBitmap. init creates the GL objects, so it must
 * run before onChange. On each change the texture is built if not yet done, a quad is fitted
 * inside the transformed rect, its corners are converted into texture and vertex space, and a
 * triangle strip draws it. The layer starts hidden and ignores touch.
 */
package ly.img.android.pesdk.backend.layer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import ly.img.android.PesdkApi;
import ly.img.android.gl.program.GlDrawProgram;
import ly.img.android.gl.program.GlFrameBuffer;
import ly.img.android.gl.shader.GlShader;
import ly.img.android.gl.input.GlInputTexture;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.layer.base.BitmapLayer;
import ly.img.android.pesdk.backend.layer.base.SizedLayer;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.util.TouchEventTracker;

@SuppressLint("ViewConstructor")
public class TextureOverlayLayer extends SizedLayer implements BitmapLayer {
    private GlFrameBuffer framebuffer;
    private GlDrawProgram program;
    private GlTexture texture;
    private GlInputTexture quad;

    /**
     * Texture corners (0,0), (0,1), (1,0) and (1,1), passed with the quad corners to the draw
     * program.
     */
    private final float[] texCoords = new float[] {
            0.0f,  0.0f,
            0.0f,  1.0f,
            1.0f,  0.0f,
            1.0f,  1.0f,
    };

    /**
     * transformedCoords gets a copy of the quad corners in vertex space, while vertexCoords is
     * converted in place to texture space.
     */
    private final float[] transformedCoords = new float[8];

    private final float[] vertexCoords = new float[8];
    private MultiRect cachedRect = MultiRect.obtainPermanent();
    private Rect imageRect = new Rect();
    private RectF boundsF = new RectF();
    private boolean textureReady = false;

    public TextureOverlayLayer(StateManager2 stateManager) {
        super(stateManager);
        setVisible(false);
    }

    private void initTexture() {
        // Fills the texture with a blank 512 by 512 ARGB bitmap passed through transformBitmap
        // over its full area at offset 0,0, then requests an update.
        MultiRect rect = MultiRect.obtain(0, 0, 512, 512);
        Bitmap bitmap = PesdkApi.transformBitmap(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888), rect, 0, 0);
        rect.recycle2();
        texture.setBitmap(bitmap);
        textureReady = true;
        requestUpdate();
    }

    @Override
    public Bitmap renderBitmap(Bitmap bmp, Rect src, Rect dst, TransformMatrix transform) {
        // When PesdkApi is not ready the bitmap is returned unchanged.
        if (PesdkApi.isReady()) {
            MultiRect rect = MultiRect.obtainFrom(src);
            MultiRect transformedRect = rectToTransform(rect);
            bmp = PesdkApi.transformBitmap(bmp, transformedRect, dst.left, dst.top);
            transformedRect.recycle2(); rect.recycle2();
        }
        return bmp;
    }

    /**
     * Fits a 512 by 512 area against the source's width and height with MultiRect.fitInto and
     * centres it on the source; the caller recycles the result.
     */
    public MultiRect rectToTransform(RectF sourceRect) {
        return MultiRect.fitInto(MultiRect.obtain(), 512.0, 512.0, sourceRect.width(), sourceRect.height(), false)
                .setCenter(sourceRect.centerX(), sourceRect.centerY());
    }

    @Override
    public void init() {
        framebuffer = new GlFrameBuffer();
        program = new GlDrawProgram(GlShader.DEFAULT_VERTEX_DATA, false);
        texture = new GlTexture();
        texture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        quad = new GlInputTexture();
    }

    @Override
    public void setBounds(Rect bounds) {
        imageRect.set(bounds);
        boundsF.set(bounds);
    }

    @Override
    public void onTouch(TouchEventTracker eventTracker) {

    }

    @Override
    public boolean onTouchEvent(TouchEventTracker eventTracker) {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    protected void onChange() {
        // The texture is built on the first change only.
        if (!textureReady) initTexture();
        MultiRect rect = currentTransform();
        framebuffer.prepare(rect, bounds.width(), bounds.height()).bind();

        MultiRect vertexArea = rectToTransform(rect);
        cachedRect.copyFrom(vertexArea);
        vertexArea.recycle2();
        rect.recycle2();

        cachedRect.fillCorners(vertexCoords);
        // Copied before conversion because each conversion rewrites its array in place.
        System.arraycopy(vertexCoords, 0, transformedCoords, 0, 8);

        GlShader.toTextureSpace(vertexCoords, bounds.width(), bounds.height());
        GlShader.toVertexSpace(transformedCoords, bounds.width(), bounds.height());

        program.setCoordinates(transformedCoords, texCoords, vertexCoords);

        program.enable(quad);
        quad.setTexture(texture);
        // Four vertices draw the quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        program.disable();

        // Unbinding after the program is disabled sends later drawing back to the default target.
        framebuffer.unbind();
    }

    @Override
    public void requestUpdate() {
        super.requestUpdate();
    }


    public MultiRect currentTransform() {
        return showState.getTransformedRect(transform, MultiRect.obtain());
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public boolean isInteractive() {
        return false;
    }
}
