package ly.img.android.gl.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import ly.img.android.opengl.texture.GlTexture;

/**
 * A texture drawn with an Android Canvas, on any thread: lockCanvas() gives a canvas on a bitmap
 * of the texture size, unlockCanvas() hands the drawing over, and the next bind on the GL thread
 * uploads it.
 */
public class CanvasTexture extends GlTexture {
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean uploadPending = false;
    private boolean drawing = false;

    public CanvasTexture(int width, int height) {
        super();
        setSize(width, height);
    }

    public synchronized void setSize(int width, int height) {
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    public synchronized Canvas lockCanvas() {
        drawing = true;
        return canvas;
    }

    public synchronized void unlockCanvas() {
        drawing = false;
        uploadPending = true;
    }

    @Override
    public synchronized int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public synchronized int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public synchronized void bindTexture(int uniformLocation, int textureUnit) {
        if (uploadPending && !drawing) {
            uploadPending = false;
            setBitmap(bitmap);
        }
        super.bindTexture(uniformLocation, textureUnit);
    }
}
