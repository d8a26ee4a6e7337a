package ly.img.android.opengl.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import ly.img.android.pesdk.backend.model.rect.TransformMatrix;

/**
 * A GL texture. As it is, a 2D texture that takes its pixels from a Bitmap; subclasses are render
 * targets and external (camera) textures. The GL texture is created on first use, on the GL
 * thread.
 */
public class GlTexture {
    private final int target;
    protected int textureHandle = 0;
    protected int textureWidth = 0;
    protected int textureHeight = 0;

    protected int minFilter = GLES20.GL_LINEAR;
    protected int magFilter = GLES20.GL_LINEAR;
    protected int wrapS = GLES20.GL_CLAMP_TO_EDGE;
    protected int wrapT = GLES20.GL_CLAMP_TO_EDGE;

    public GlTexture() {
        this(GLES20.GL_TEXTURE_2D);
    }

    protected GlTexture(int target) {
        this.target = target;
    }

    /**
     * The magnification filter follows the minification filter without its mipmap part.
     */
    public void setFilterAndWrap(int filter, int wrap) {
        setFilterAndWrap(filter, magFilterOf(filter), wrap);
    }

    public void setFilterAndWrap(int minFilter, int magFilter, int wrap) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrap;
        this.wrapT = wrap;
    }

    public void setBitmap(Bitmap bitmap) {
        createTextureIfNeeded();
        GLES20.glBindTexture(target, textureHandle);
        GLUtils.texImage2D(target, 0, bitmap, 0);
        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();
        applyTextureParameters(minFilter, magFilter, wrapS, wrapT);
        generateMipmapIfNeeded();
    }

    /**
     * Binds the texture to the given unit (GL_TEXTURE0...) and points the sampler uniform at it.
     */
    public void bindTexture(int uniformLocation, int textureUnit) {
        createTextureIfNeeded();
        GLES20.glActiveTexture(textureUnit);
        GLES20.glBindTexture(target, textureHandle);
        onBind(textureUnit);
        GLES20.glUniform1i(uniformLocation, textureUnit - GLES20.GL_TEXTURE0);
    }

    public void onBind(int texturePosition) {
        applyTextureParameters(minFilter, magFilter, wrapS, wrapT);
    }

    public int getWidth() {
        return textureWidth;
    }

    public int getHeight() {
        return textureHeight;
    }

    public boolean isExternalTexture() {
        return false;
    }

    /**
     * The transformation the content carries, or null for none.
     */
    public TransformMatrix getTransform() {
        return null;
    }

    protected void createTextureIfNeeded() {
        if (textureHandle == 0) {
            int[] handles = new int[1];
            GLES20.glGenTextures(1, handles, 0);
            textureHandle = handles[0];
        }
    }

    /**
     * Sets the parameters of the texture bound to this texture's target.
     */
    protected void applyTextureParameters(int minFilter, int magFilter, int wrapS, int wrapT) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
    }

    /**
     * Called after new content arrived in the texture.
     */
    protected void onTextureUpdated() {
        generateMipmapIfNeeded();
    }

    protected void onRelease() {
        if (textureHandle != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureHandle}, 0);
            textureHandle = 0;
        }
    }

    protected void generateMipmapIfNeeded() {
        if (minFilter != magFilterOf(minFilter) && target == GLES20.GL_TEXTURE_2D) {
            GLES20.glBindTexture(target, textureHandle);
            GLES20.glGenerateMipmap(target);
        }
    }

    private static int magFilterOf(int filter) {
        switch (filter) {
            case GLES20.GL_NEAREST_MIPMAP_NEAREST:
            case GLES20.GL_NEAREST_MIPMAP_LINEAR:
                return GLES20.GL_NEAREST;
            case GLES20.GL_LINEAR_MIPMAP_NEAREST:
            case GLES20.GL_LINEAR_MIPMAP_LINEAR:
                return GLES20.GL_LINEAR;
            default:
                return filter;
        }
    }
}
