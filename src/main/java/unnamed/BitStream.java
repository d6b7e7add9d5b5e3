/*
 * Reads and writes a byte array bit by bit, most significant bit first, through one cursor shared
 * by all read, write and seek methods: bytePos is the current byte and bitPos the bits of it not
 * yet used. Multi-bit values are built from single-bit calls, and byte runs are copied directly
 * when the cursor sits on a byte boundary. Reads past length yield zero bits, and finish pads the
 * last written byte.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class BitStream
{

/**
 * The array constructors keep the caller's array itself, so writes change it.
 */
private byte buffer[] = null;

/**
 * The count of usable bytes; reads stop at this index rather than at the array's end.
 */
private int length = 0;

/** Index of the current byte, -1 before the first one. */
private int bytePos = -1;

/** Number of bits of the current byte still to be read or written. */
private int bitPos = 0;

private boolean flag = true;

public BitStream()
{
  super();
  buffer = null;
  length = 0;
  bytePos = -1;
}

public BitStream(int theLength)
{
  super();
  buffer = new byte[theLength];
  length = theLength;
  bytePos = -1;
}

public BitStream(byte[] bytes)
{
  super();
  buffer = bytes;
  length = bytes.length;
  bytePos = -1;
}

public BitStream(byte[] bytes, int startPos)
{
  super();
  buffer = bytes;
  length = bytes.length;
  // The cursor starts one byte back, so the first bit access moves onto startPos.
  bytePos = startPos - 1;
}

public BitStream(byte bytes[], int startPos, int theLength)
{
  super();
  buffer = bytes;
  length = theLength;
  bytePos = startPos - 1;
}

public final void reset()
{
  // Only bitPos is cleared, so the next bit access moves on to the following byte.
  bitPos = 0;
}

public final int readBit()
{
  // With bitPos 0 this becomes -1, so the cursor steps to the next byte and returns its bit 7
  // first.
  bitPos--;
  if (bitPos < 0)
  {
    bitPos = 7;
    bytePos++;
    if (bytePos == length)
    {
      // At the end the cursor stays on the last byte with no bits left, so every further read also
      // returns 0.
      bytePos--;
      bitPos = 0;
      return 0;
    }
  }
  return buffer[bytePos] >> bitPos & 1;
}

public final boolean readBoolean()
{
  return readBit() == 1;
}

public final void readBytes(byte[] bytes, int offset, int length)
{
  int i;
  if (bitPos != 0)
  {
    for (i = offset; i < offset + length; i++) {
      bytes[i] = (byte)readBits(8);
    }
  } else
  {
    System.arraycopy(buffer, bytePos + 1, bytes, offset, length);
    bytePos += length;
  }
}

public final byte[] readByteArray(int bits)
{
  if (bits < 0 || bits > remainingBits()) {
    throw new IllegalArgumentException();
  }
  // Example: 13 bits give i 1 and j 5, so two bytes; the last 5 bits are shifted left by 3 to fill
  // the top of the second byte.
  int i = bits / 8, j = bits % 8;
  byte bytes[] = new byte[i + (j > 0 ? 1 : 0)];
  if (bitPos != 0)
  {
    for (int k = 0; k < i; k++)
    {
      bytes[k] = (byte)readBits(8);
    }

  } else
  {
    System.arraycopy(buffer, bytePos + 1, bytes, 0, i);
    bytePos += i;
  }
  if (j > 0)
  {
    bytes[i] = (byte)(readBits(j) << 8 - j);
  }
  return bytes;
}

public final double readDouble()
{
  return Double.longBitsToDouble(readSignedLong(64));
}

public final float readFloat()
{
  return Float.intBitsToFloat(readSignedBits(32));
}

public final int readInt()
{
  return readSignedBits(32);
}

public final int readSignedBits(int bits)
{
  int i = readBits(bits);
  // Sign extension: reading 4 bits of 12 gives 12 - 16 = -4; a 32-bit read is already signed.
  if (bits != 32 && i >= 1 << bits - 1) {
    i -= 1 << bits;
  }
  return i;
}

public final long readSignedLong(int bits)
{
  long l = readUnsignedLong(bits);
  if (bits != 64 && l >= (1L << bits - 1)) {
    l -= (1L << bits);
  }
  return l;
}

public final String readAsciiString(int length)
{
  if (length < 0 || length > remainingBits() / 8) {
    throw new IllegalArgumentException();
  }
  byte[] buffer = new byte[length];
  readBytes(buffer, 0, length);
  return StringUtil.decode(buffer, 0, length);
}

public final String readCString()
{

  int k = 0, l = 64;
  byte result[] = new byte[l];
  byte current[] = new byte[1];

  do {
    readBytes(current, 0, 1);
    result[k] = current[0];
    k++;
    // The array grows by 64 bytes when full; the stored result and k include the terminating zero
    // byte.
    if (l <= k && current[0] != 0)
    {
      l += 64;
      byte[] grown = new byte[l];
      System.arraycopy(result, 0, grown, 0, k);
      result = grown;
      grown = null;
    }
  } while (current[0] != 0);
  return StringUtil.decode(result, 0, k);
}

public final String readUnicodeString(int i)
{
  String s;
  // i counts characters of two bytes each.
  if (i < 0 || i > remainingBits() / 16) {
    throw new IllegalArgumentException();
  }
  try {
    byte[] bytes = new byte[2 * i + 2];
    // big-endian byte order mark
    bytes[0] = (byte)-2;
    bytes[1] = (byte)-1;
    readBytes(bytes, 2, 2 * i);
    s = new String(bytes, 0, 2 * i + 2, "Unicode");
  }
  catch (UnsupportedEncodingException e)
  {
    s = "";
  }
  return s;
}

public final int readBits(int bits)
{
  if (bits < 0 || bits > 32) {
    throw new IllegalArgumentException();
  }
  int value = 0;
  for (int i = bits - 1; i >= 0; i--) {
    value |= readBit() << i;
  }
  return value;
}

public final long readUnsignedLong(int bits)
{
  if (bits < 0 || bits > 64) {
    throw new IllegalArgumentException();
  }
  long l = 0L;
  for (int i = bits - 1; i >= 0; i--) {
    l |= (long)readBit() << i;
  }
  return l;
}

public final int tell()
{
  // Example: bytePos 2 and bitPos 3 give 16 + 8 - 3 = 21 bits consumed.
  return 8 * bytePos + 8 - bitPos;
}

public final int bytePosition()
{
  return bitPos == 0 ? bytePos + 1 : bytePos;
}

public final byte[] getBuffer()
{
  return buffer;
}

public final int bytesRead()
{
  return 1 + bytePos;
}

public final int remainingBits()
{
  // Example: length 4, bytePos 1, bitPos 3 give 8 * 2 + 3 = 19 bits.
  return 8 * (length - 1 - bytePos) + bitPos;
}

public final void writeBit(int bit)
{
  // Uses the same cursor stepping as readBit, but checks no end of buffer.
  bitPos--;
  if (bitPos == -1)
  {
    bitPos = 7;
    bytePos++;
  }
  if (bit == 0) {
    buffer[bytePos] &= ~(1 << bitPos);
  } else
  {
    buffer[bytePos] |= 1 << bitPos;
  }
}

public final void writeBoolean(boolean b)
{
  if (!b) {
    writeBit(0);
  } else
  {
    writeBit(1);
  }
}

public final void writeBytes(byte[] bytes, int offset, int length)
{
  int i;
  if (length == 0)
  {
    return;
  }
  if (bitPos != 0)
  {
    for (i = offset; i < offset + length; i++) {
      writeBits(bytes[i], 8);
    }
  } else
  {
    System.arraycopy(bytes, offset, buffer, bytePos + 1, length);
    bytePos += length;
  }
}

public final void writeDouble(double d)
{
  writeLongBits(Double.doubleToLongBits(d), 64);
}

public final void writeFloat(float f)
{
  writeBits(Float.floatToIntBits(f), 32);
}

public final void writeInt(int i)
{
  writeBits(i, 32);
}

public final void writeBits(int value, int bits)
{
  if (bits < 0 || bits > 32) {
    throw new IllegalArgumentException();
  }
  for (int i = bits - 1; i >= 0; i--) {
    writeBit(value >> i & 1);
  }
}

public final void writeLongBits(long i, int length)
{
  if (length < 0 || length > 64) {
    throw new IllegalArgumentException();
  }
  for (int j = length - 1; j >= 0; j--) {
    writeBit((int)((i >> j) & 1L));
  }
}

public final void writeAsciiString(String s)
{
  writeAsciiString(s, s.length());
}

public final void writeAsciiString(String s, int i)
{
  if (i <= 0) {
    return;
  }
  byte[] buffer = StringUtil.encode(s);
  writeBytes(buffer, 0, i);
  return;
}

public final void writeUnicodeString(String s, int i)
{
  byte[] buffer;
  if (i <= 0) return;
  try
  {
    // The encoded bytes begin with a byte order mark, which the write below skips.
    buffer = s.getBytes("Unicode");
  }
  catch (UnsupportedEncodingException e)
  {
    // Without the encoding, i zero characters are written instead.
    buffer = new byte[2 * i + 2];
  }
  // skip the byte order mark
  writeBytes(buffer, 2, 2 * i);
}

public final void writeBitField(int value, int bits)
{
  writeBits(value, bits);
}

public final void skipBits(int bits)
{
  seekBit(tell() + bits);
}

public final void skipBytes(int bytes)
{
  bytePos += bytes;
  // Skipping past the end clamps the cursor to the end state that readBit leaves.
  if (bytePos >= length)
  {
    bytePos = length - 1;
    bitPos = 0;
  }
}

/** Fills the rest of the current byte with the given bit. */
public final void padTo(boolean b)
{
      // Writes exactly bitPos copies of b, completing the current byte.
      int i = bitPos - 1;
      
      while (i >= 0)
      {
          writeBoolean(b);
          i --;
      }
}

public final void seekBit(int bits)
{
  // The inverse of tell: 21 bits give bytePos 2 and bitPos 3; 16 bits give bytePos 1 and bitPos 0.
  bytePos = (bits + 7) / 8 - 1;
  bitPos = 8 * (bytePos + 1) - bits;
}

public final void seekByte(int pos)
{
  bytePos = pos - 1;
  bitPos = 0;
}

public final void finish()
{
  // Mid-byte, one 0 bit goes first and ones fill the rest: with bitPos 3, a 0 then two 1s. On a
  // byte boundary nothing is written.
  if (bitPos != 0)
  {
    writeBoolean(false);
  }
  padTo(true);
}

}
