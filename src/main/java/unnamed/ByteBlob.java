package unnamed;

public class ByteBlob
{
    private byte[] data;

    public ByteBlob(byte[] source, int offset, int length)
    {
        // Data that already starts with a start code is copied as is. Otherwise four start code
        // bytes are prepended, so length 10 gives 14 bytes.
        if (AvcVideoReader.isStartCode(source, offset)) {
            this.data = new byte[length];
            System.arraycopy(source, offset, this.data, 0, length);
        } else {
            this.data = new byte[length + 4];
            System.arraycopy(AvcVideoReader.START_CODE, 0, this.data, 0, 4);
            System.arraycopy(source, offset, this.data, 4, length);
        }
    }

    public final byte[] getData()
    {
        return this.data;
    }

    public final int getLength()
    {
        return this.data.length;
    }
}
