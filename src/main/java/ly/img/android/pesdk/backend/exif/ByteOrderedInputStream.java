/*
 * Wraps a stream to parse binary metadata, reading fixed-size integers in a settable byte order
 * and counting the bytes consumed. Each typed read fills the start of a shared 8-byte array,
 * rewinds the ByteBuffer that wraps it, and decodes it with the buffer's current order. Every read
 * and skip override adds to position, and seek uses it to skip forward to an absolute byte index.
 * The offset field is only stored and returned.
 */
package ly.img.android.pesdk.backend.exif;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

class ByteOrderedInputStream extends FilterInputStream {

    private final byte[]     buffer = new byte[8];
    /**
     * Shares the array above, so bytes read into buffer are decoded in place; ByteBuffer.wrap
     * starts in big-endian order until setByteOrder changes it.
     */
    private final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    private       int        position = 0;
    private       int        offset = 0;

    protected ByteOrderedInputStream(InputStream in) {
        super(in);
    }

    /**
     * Set byte order.
     */
    public void setByteOrder(ByteOrder byteOrder) {
        byteBuffer.order(byteOrder);
    }

    /**
     * Returns the byteOrder.
     */
    public ByteOrder getByteOrder() {
        return byteBuffer.order();
    }

    public int getOffset() {
        return offset;
    }

    public int getPosition() {
        return position;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Forward only: at position 40, seek(100) skips 60 bytes.
     */
    public void seek(long position) throws IOException {
        long diff = position - this.position;
        assert diff >= 0;
        skipFully(diff);
    }

    public void readFully(byte[] buffer) throws IOException {
        readFullyRange(buffer, 0, buffer.length);
    }

    public void skipFully(long count) throws IOException {
        // One skip call must cover the whole count; a shorter skip throws EOFException.
        if (skip(count) != count) {
            throw new EOFException();
        }
    }

    public int readUnsignedShort() throws IOException {
        // The mask undoes sign extension: the short -1 (bits 0xFFFF) becomes 65535.
        return readShort() & 0xFFFF;
    }

    public short readShort() throws IOException {
        readFullyRange(buffer, 0, 2);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer.getShort();
    }

    public byte readByte() throws IOException {
        readFullyRange(buffer, 0, 1);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer.get();
    }

    public int readUnsignedByte() throws IOException {
        readFullyRange(buffer, 0, 1);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer.get() & 0xFF;
    }

    public long readUnsignedInt() throws IOException {
        // The mask widens without sign: int -1 becomes 4294967295.
        return readInt() & 0xffffffffL;
    }

    public int readInt() throws IOException {
        readFullyRange(buffer, 0, 4);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer.getInt();
    }

    public String readString(int n, Charset ascii) throws IOException {
        byte[] buffer = new byte[n];
        readFully(buffer);
        return new String(buffer, ascii);
    }

    public void readFullyRange(byte[] buffer, int offset, int length) throws IOException {
        // One read call must return every requested byte; a short read, or -1 at end of stream,
        // throws EOFException.
        int bytesRead = read(buffer, offset, length);
        if (bytesRead != length) {
            throw new EOFException();
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int bytesRead = in.read(buffer, byteOffset, byteCount);
        // A -1 end-of-stream result adds nothing to position.
        position += bytesRead >= 0 ? bytesRead : 0;

        return bytesRead;
    }

    @Override
    public int read() throws IOException {
        int r = in.read();
        position += r >= 0 ? 1 : 0;
        return r;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int bytesRead = in.read(buffer);
        position += bytesRead >= 0 ? bytesRead : 0;
        return bytesRead;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = in.skip(byteCount);
        position += skipped;
        return skipped;
    }
}
