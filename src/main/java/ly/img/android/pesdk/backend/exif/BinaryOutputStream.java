/*
 * Writes ints, shorts and long pairs to the wrapped stream through one reused 4-byte buffer whose
 * byte order, big-endian unless setByteOrder changes it, decides the byte layout.
 */
package ly.img.android.pesdk.backend.exif;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class BinaryOutputStream extends FilterOutputStream {
	private final ByteBuffer buffer;

	public BinaryOutputStream(OutputStream outputStream) {
		super(outputStream);
		buffer = ByteBuffer.allocate(4);
	}

	public BinaryOutputStream writeInt(int value) throws IOException {
		((Buffer) buffer).rewind();
		buffer.putInt(value);
		out.write(buffer.array());
		return this;
	}

	public BinaryOutputStream setByteOrder(ByteOrder order) {
		buffer.order(order);
		return this;
	}

	public BinaryOutputStream writeLongPair(LongPair rational) throws IOException {
		// Each long is narrowed to its low 32 bits, e.g. 4294967297 is written as 1.
		writeInt((int) rational.getFirst());
		writeInt((int) rational.getSecond());
		return this;
	}

	public BinaryOutputStream writeShort(short value) throws IOException {
		((Buffer) buffer).rewind();
		buffer.putShort(value);
		// Only the first two bytes, the ones just put, are written.
		out.write(buffer.array(), 0, 2);
		return this;
	}
}
