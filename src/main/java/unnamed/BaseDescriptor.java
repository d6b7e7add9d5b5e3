package unnamed;

import java.util.Vector;

/**
 * Base of the MPEG-4 Systems descriptors and object-descriptor commands: an 8-bit tag, a size of
 * one to four bytes holding 7 bits each (the top bit set on all but the last), then the payload.
 * A constructor given a stream reads the tag and the size; read() then reads the payload, which
 * readDescriptor does for every descriptor it makes. The constructor given only a tag makes a
 * descriptor to be written.
 */
public abstract class BaseDescriptor {

	/**
	 * The stream read from, or the one being written to.
	 */
	protected BitStream stream;

	/**
	 * The payload size in bytes.
	 */
	protected int length;

	/**
	 * The tag as read, or as given.
	 */
	protected int tag;

	/**
	 * Bytes of the size field as read; a descriptor is written back with as many.
	 */
	private int sizeBytes;

	/**
	 * Bit position of the end of the payload in the stream.
	 */
	private int end;

	/**
	 * Makes a descriptor to be written.
	 */
	public BaseDescriptor(int tag) {
		this.tag = tag;
	}

	public BaseDescriptor(BitStream stream, int tag) throws DescriptorException {
		this.stream = stream;
		this.tag = tag;
		if (stream.remainingBits() < 16) {
			throw new DescriptorException("descriptor truncated");
		}
		this.tag = stream.readBits(8);
		int b;
		do {
			b = stream.readBits(8);
			length = length << 7 | b & 0x7F;
			sizeBytes++;
		} while ((b & 0x80) != 0 && sizeBytes < 4);
		if ((b & 0x80) != 0 || length * 8 > stream.remainingBits()) {
			throw new DescriptorException("descriptor " + this.tag + " truncated");
		}
		end = stream.tell() + length * 8;
	}

	/**
	 * Reads the payload from the stream.
	 */
	public abstract void read() throws DescriptorException;

	/**
	 * Writes the payload to the stream.
	 */
	public abstract void write();

	/**
	 * The payload size in bytes.
	 */
	public abstract int getSize();

	/**
	 * Reads the payload, checks that it kept within its size, and skips what it left unread.
	 */
	protected final void parse() throws DescriptorException {
		read();
		if (stream.tell() > end) {
			throw new DescriptorException("descriptor " + tag + " runs past its size");
		}
		stream.seekBit(end);
	}

	/**
	 * Bits of the payload not read yet.
	 */
	protected final int remaining() {
		return end - stream.tell();
	}

	/**
	 * Reads the given number of payload bytes.
	 */
	protected final byte[] readPayload(int count) throws DescriptorException {
		if (count * 8 > remaining()) {
			throw new DescriptorException("descriptor " + tag + " runs past its size");
		}
		byte[] bytes = new byte[count];
		stream.readBytes(bytes, 0, count);
		return bytes;
	}

	/**
	 * Reads the descriptors that fill the rest of the payload into the vector.
	 */
	protected final void readDescriptors(Vector list) throws DescriptorException {
		while (remaining() >= 16) {
			list.addElement(readDescriptor(stream));
		}
	}

	/**
	 * Writes the descriptors of the vector.
	 */
	protected final void writeDescriptors(Vector list) {
		for (int i = 0; i < list.size(); i++) {
			((BaseDescriptor) list.elementAt(i)).writeTo(stream);
		}
	}

	/**
	 * Total size in bytes of the descriptors of the vector.
	 */
	protected static int sizeOf(Vector list) {
		int size = 0;
		for (int i = 0; i < list.size(); i++) {
			size += ((BaseDescriptor) list.elementAt(i)).getTotalSize();
		}
		return size;
	}

	private int sizeFieldBytes(int size) {
		int n = 1;
		while (n < 4 && size >= 1 << 7 * n) {
			n++;
		}
		return Math.max(n, sizeBytes);
	}

	/**
	 * Size in bytes of the whole descriptor: tag, size field and payload.
	 */
	public final int getTotalSize() {
		int size = getSize();
		return 1 + sizeFieldBytes(size) + size;
	}

	/**
	 * Writes the tag, the size and the payload.
	 */
	public final void writeTo(BitStream out) {
		int size = getSize();
		out.writeBits(tag, 8);
		for (int i = sizeFieldBytes(size) - 1; i >= 0; i--) {
			out.writeBits(size >> 7 * i & 0x7F | (i > 0 ? 0x80 : 0), 8);
		}
		stream = out;
		length = size;
		write();
	}

	/**
	 * The whole descriptor as bytes.
	 */
	public final byte[] toByteArray() {
		byte[] bytes = new byte[getTotalSize()];
		writeTo(new BitStream(bytes));
		return bytes;
	}

	/**
	 * Reads one descriptor, of the class its tag names; a tag with no class of its own is kept as
	 * a RawDescriptor.
	 */
	public static BaseDescriptor readDescriptor(BitStream s) throws DescriptorException {
		int t = s.readBits(8);
		s.skipBits(-8);
		BaseDescriptor d;
		switch (t) {
		case 0x01:
		case 0x11:
			d = new ItemEntryHolder(s);
			break;
		case 0x03:
			d = new EsDescriptor(s);
			break;
		case 0x04:
			d = new DecoderConfigDescriptor(s);
			break;
		case 0x06:
			d = new SlConfigDescriptor(s);
			break;
		case 0x0E:
			d = new EsIdIncDescriptor(s);
			break;
		case 0x0F:
			d = new EsIdRefDescriptor(s);
			break;
		case 0x41:
			d = new KeyWordDescriptor(s);
			break;
		case 0x42:
			d = new RatingDescriptor(s);
			break;
		case 0x43:
			d = new LanguageDescriptor(s);
			break;
		case 0x44:
			d = new ShortTextualDescriptor(s);
			break;
		default:
			d = new RawDescriptor(s);
		}
		d.parse();
		return d;
	}

}
