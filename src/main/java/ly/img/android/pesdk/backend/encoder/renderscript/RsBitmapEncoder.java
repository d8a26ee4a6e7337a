/*
 * Runs a chain of RenderScript kernels that turns a bitmap or allocation into encoded bytes and
 * writes them to a buffered stream. Working allocations are created lazily by the first encode
 * call, padded to multiples of 8. Each encode fills the image allocation, re-tiles it, and copies
 * as many bytes from the output buffer as the one-int size allocation reports. finish writes the
 * last bytes, flushes, and destroys every allocation and the script, resetting state so that a
 * later encode builds them again.
 */
package ly.img.android.pesdk.backend.encoder.renderscript;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.jpeg.JpegScriptImpl;

/**
 * Encodes bitmaps or allocations with a RenderScript kernel and writes the
 * encoded data to an output stream.
 */
public class RsBitmapEncoder {

    /**
     * A single RenderScript context, fetched once at class load, is shared by all instances.
     */
    public static final RenderScript renderScript = PesdkApi.getRenderScript();

    private BufferedOutputStream output;
    private Allocation imageAllocation;
    private Allocation tileAllocation;
    private Allocation bufferAllocation;
    private Allocation sizeAllocation;
    private JpegScriptImpl processor;
    private int width;
    private int height;
    private int rowStride;
    private int alignedHeightSource;
    private int alignedWidth;

    private boolean initialized = false;

    private int paddedWidth;
    private int paddedHeight;

    public RsBitmapEncoder(int width, int height, int alignedHeight, int rowStride, OutputStream output) {
        this.processor = new JpegScriptImpl(renderScript);

        this.width = width;
        this.height = height;
        this.rowStride = rowStride;

        // if the alignedHeight parameter is set, use it instead of the height
        this.alignedWidth = width;
        // An alignedHeight of zero or less falls back to the image height.
        this.alignedHeightSource = (alignedHeight > 0) ? alignedHeight : height;

        // reuse the given stream if it is already buffered
        if (output instanceof BufferedOutputStream) {
            this.output = (BufferedOutputStream) output;
        } else {
            this.output = new BufferedOutputStream(output);
        }

    }

    /**
     * Creates a new encoder instance without a separate aligned height.
     *
     * @param width     The width of the image.
     * @param height    The height of the image.
     * @param rowStride The row stride of the image.
     * @param output    The output stream; wrapped in a BufferedOutputStream if it is not one already.
     */
    @SuppressLint("Range")
    public RsBitmapEncoder(int width, int height, int rowStride, OutputStream output) {
        // -1 selects the height fallback in the main constructor.
        this(width, height, -1, rowStride, output);
    }

    public static BigDecimal getDefaultScale() {
        // Each call returns a new BigDecimal with value 4 and scale 1.
        return new BigDecimal("4.0");
    }

    private void writeBuffer() throws IOException {
        // The size allocation holds the number of valid bytes the kernels left in the buffer; only
        // that many bytes are copied and written, and a size of 0 writes nothing.
        processor.reset();
        bufferAllocation.syncAll(Allocation.USAGE_SCRIPT);
        sizeAllocation.syncAll(Allocation.USAGE_SCRIPT);
        int[] size = new int[1];
        sizeAllocation.copyTo(size);
        byte[] buff = new byte[size[0]];
        bufferAllocation.copy1DRangeTo(0, size[0], buff);
        output.write(buff);
    }

    private void initAllocations() {
        if (!initialized) {
            initialized = true;
            if (processor == null) {
                processor = new JpegScriptImpl(renderScript);
            }

            // round the dimensions up to multiples of 8
            paddedWidth = (alignedWidth % 8 == 0) ? alignedWidth : ((alignedWidth + 7) / 8) * 8;
            paddedHeight = (alignedHeightSource % 8 == 0) ? alignedHeightSource : ((alignedHeightSource + 7) / 8) * 8;

            final Type imageType = new Type.Builder(renderScript, Element.I16_3(renderScript))
                    .setX(paddedWidth)
                    .setY(paddedHeight)
                    .setMipmaps(false)
                    .create();

            // The tile grid is eight times wider and one eighth as tall, so it holds exactly as
            // many elements as the image. Example: 1008×752 and 8064×94 both hold 758,016.
            final Type tileType = new Type.Builder(renderScript, Element.I16_3(renderScript))
                    .setX(paddedWidth * 8)
                    .setY(paddedHeight / 8)
                    .setMipmaps(false)
                    .create();

            // The output buffer holds two bytes per padded pixel.
            final Type bufferType = new Type.Builder(renderScript, Element.I8(renderScript))
                    .setX(paddedWidth * paddedHeight * 2)
                    .setMipmaps(false)
                    .create();

            tileAllocation = Allocation.createTyped(renderScript, tileType);
            imageAllocation = Allocation.createTyped(renderScript, imageType);
            bufferAllocation = Allocation.createTyped(renderScript, bufferType);
            sizeAllocation = Allocation.createSized(renderScript, Element.I32(renderScript), 1);

            processor.setOutputAllocation(bufferAllocation);
            processor.setLutAllocation(sizeAllocation);
            processor.setCurveAllocation(imageAllocation);
            processor.setMapAllocation(tileAllocation);
            // These setters receive the unpadded dimensions and stride; only the allocations above
            // use the padded sizes.
            processor.setThresholds(rowStride, width, height);
            processor.setOffsets(width, height);

            bufferAllocation.syncAll(Allocation.USAGE_SCRIPT);
        }
    }

    /**
     * Encodes a bitmap and writes the result to the stream.
     */
    public void encodeBitmap(Bitmap bitmap) throws IOException {
        // The input allocation exists only for this call and is destroyed once the first kernel
        // has filled imageAllocation.
        final Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        initAllocations();
        processor.runKernelU8x4Default(inputAllocation);
        imageAllocation.syncAll(Allocation.USAGE_SCRIPT);
        inputAllocation.destroy();
        processor.runKernelI16x3Default(imageAllocation);
        tileAllocation.syncAll(Allocation.USAGE_SCRIPT);
        // The bounds passed in match the tile grid created in initAllocations.
        processor.setBounds(paddedWidth * 8, paddedHeight / 8);
        bufferAllocation.syncAll(Allocation.USAGE_SCRIPT);
        writeBuffer();
    }

    public void encodeAllocation(Allocation input, boolean doHdr) throws IOException {
        initAllocations();
        // doHdr chooses between two input kernels; every later step is the same as in
        // encodeBitmap.
        if (doHdr) {
            processor.runKernel3U8x4Default(input);
        } else {
            processor.runKernel2U8x4Default(input);
        }
        imageAllocation.syncAll(Allocation.USAGE_SCRIPT);
        processor.runKernelI16x3Default(imageAllocation);
        tileAllocation.syncAll(Allocation.USAGE_SCRIPT);
        processor.setBounds(paddedWidth * 8, paddedHeight / 8);
        bufferAllocation.syncAll(Allocation.USAGE_SCRIPT);
        writeBuffer();
    }

    public void finish() throws IOException {
        // The script finishes first, so the bytes it still holds reach the buffer before the last
        // write.
        processor.finish();
        bufferAllocation.syncAll(Allocation.USAGE_SCRIPT);
        writeBuffer();
        output.flush();
        imageAllocation.destroy();
        tileAllocation.destroy();
        bufferAllocation.destroy();
        sizeAllocation.destroy();
        processor.destroy();
        // Clearing processor and initialized makes the next encode call create a fresh script and
        // new allocations; the output stream is flushed but not closed.
        processor = null;

        initialized = false;
    }
}
