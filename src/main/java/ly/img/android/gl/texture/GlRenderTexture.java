package ly.img.android.gl.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ly.img.android.gl.PixelBuffer;
import ly.img.android.opengl.texture.GlTexture;
import ly.img.android.pesdk.backend.model.rect.TransformMatrix;

/**
 * A texture that is drawn into: while bound, it is the render target (a framebuffer object with
 * this texture attached). bind() clears it; unbind() brings back the previous target and viewport.
 */
public class GlRenderTexture extends GlTexture {
    private int frameBufferHandle = 0;
    private boolean storageValid = false;
    private GlTexture source;

    private final int[] previousFrameBuffer = new int[1];
    private final int[] previousViewport = new int[4];

    public GlRenderTexture(int width, int height) {
        super();
        textureWidth = width;
        textureHeight = height;
    }

    /**
     * Takes the size of the given texture; the content is renewed with the next bind.
     */
    public void changeSize(GlTexture texture) {
        if (texture.getWidth() != textureWidth || texture.getHeight() != textureHeight) {
            textureWidth = texture.getWidth();
            textureHeight = texture.getHeight();
            storageValid = false;
        }
    }

    /**
     * The content is drawn from the given texture, so it carries that texture's transform.
     */
    public void attachSource(GlTexture source) {
        this.source = source;
    }

    @Override
    public TransformMatrix getTransform() {
        return source != null ? source.getTransform() : null;
    }

    /**
     * Marks the content as stale: a dirty texture becomes the render target and is cleared.
     */
    public void setDirty(boolean dirty) {
        if (dirty) {
            bind();
        }
    }

    public void bind() {
        startRecording(true);
    }

    /**
     * Makes this texture the render target, like bind(); its content is cleared only when clear
     * is set, so that more can be drawn onto what it holds.
     */
    public void startRecording(boolean clear) {
        createTextureIfNeeded();
        if (!storageValid) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, textureWidth, textureHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            applyTextureParameters(minFilter, magFilter, wrapS, wrapT);
        }
        if (frameBufferHandle == 0) {
            int[] handles = new int[1];
            GLES20.glGenFramebuffers(1, handles, 0);
            frameBufferHandle = handles[0];
        }
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFrameBuffer, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previousViewport, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle);
        if (!storageValid) {
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureHandle, 0);
            storageValid = true;
        }
        GLES20.glViewport(0, 0, textureWidth, textureHeight);
        if (!clear) {
            return;
        }
        // A clip rectangle of the target before must not keep parts of this one from clearing.
        boolean clipped = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST);
        if (clipped) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (clipped) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        }
    }

    public void stopRecording() {
        unbind();
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFrameBuffer[0]);
        GLES20.glViewport(previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3]);
        generateMipmapIfNeeded();
    }

    /**
     * Reads the pixels of the given area into the buffer (a new one when it is null), rows
     * bottom-up, each int holding the bytes R, G, B, A.
     */
    public PixelBuffer readPixels(PixelBuffer buffer, int x, int y, int width, int height) {
        if (buffer == null) {
            buffer = new PixelBuffer(width, height);
        }
        int[] frameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle);
        ByteBuffer bytes = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bytes);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        bytes.asIntBuffer().get(buffer.pixels, 0, Math.min(buffer.pixels.length, width * height));
        return buffer;
    }

    public PixelBuffer readPixels(PixelBuffer buffer) {
        return readPixels(buffer, 0, 0, textureWidth, textureHeight);
    }

    /**
     * The pixels of the area as stored, rows bottom-up.
     */
    public Bitmap readBitmap(int x, int y, int width, int height) {
        int[] pixels = readPixels(null, x, y, width, height).pixels;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF00FF00) | ((p << 16) & 0x00FF0000) | ((p >> 16) & 0xFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The pixels of the area, upright.
     */
    public Bitmap cropBitmap(int x, int y, int width, int height) {
        return readPixels(null, x, y, width, height).toBitmap();
    }

    public Bitmap toBitmap() {
        return cropBitmap(0, 0, textureWidth, textureHeight);
    }
}
