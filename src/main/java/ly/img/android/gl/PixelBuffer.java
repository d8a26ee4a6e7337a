/*
 * Holds a width×height array of 32-bit pixels and exposes it as an IntBuffer view over that same
 * array. It converts the pixels either to a flipped, channel-swapped Bitmap or to a RenderScript
 * Allocation.
 */
package ly.img.android.gl;

import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

import java.nio.IntBuffer;

public final class PixelBuffer {

    private IntBuffer buffer;

    /**
     * Row-major with index width*y + x; the IntBuffer wraps this array, so writes through either
     * one are seen by both.
     */
    public final int[] pixels;

    public final int width;
    public final int height;

    public PixelBuffer(int width, int height) {
        pixels = new int[width * height];
        buffer = IntBuffer.wrap(pixels);
        this.width = width;
        this.height = height;
    }

    public Bitmap toBitmap() {
        int[] pix = new int[pixels.length];

        // Flip vertically and swap the red and blue channels
        for (int y = 0, yy = 0; y < height; y++, yy++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[width * y + x];
                // Example: 0xAABBGGRR becomes 0xAARRGGBB, and with a height of 4, row 0 lands in
                // row 3.
                pix[(height - yy - 1) * width + (x)] =
                        ((p << 16) & (0xFF << 16)) |
                                ((p >> 16) & 0xFF) |
                                (p & ((0xFF << 8) | (0xFF << 24)));
            }
        }

        return Bitmap.createBitmap(pix, width, height, Bitmap.Config.ARGB_8888);
    }

    public Allocation toAllocation(RenderScript renderScript) {
        // One 4-byte element per pixel; the ints are copied as they are, with no flip or channel
        // swap.
        Allocation out = Allocation.createTyped(
                renderScript,
                Type.createXY(renderScript, Element.U8_4(renderScript), width, height)
        );

        out.copyFromUnchecked(pixels);
        return out;
    }

    public IntBuffer getBuffer() {
        if (buffer == null) {
            buffer = IntBuffer.wrap(pixels);
        }

        return buffer;
    }
}
