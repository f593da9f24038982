/**
 * BlockDigest computes a digest of arbitrary length messages by processing
 * the data as fixed length blocks. Subclasses implement processWord(),
 * processLength() and computeDigest().
 */
public abstract class BlockDigest implements Digest
{
    /**
     * Holds a partial 4-byte word until it is full, so processWord always receives 4 bytes
     * starting at the given offset.
     */
    private byte[] buffer = new byte[4];
    private int bufferOffset = 0;
    /**
     * Counts every byte fed in, including the padding that finish adds, which is why finish reads
     * it before padding.
     */
    private long byteCount = 0;

    protected BlockDigest()
    {
    }

    private void updateByte(byte inByte)
    {
        buffer[bufferOffset++] = inByte;
        if (bufferOffset == buffer.length)
        {
            processWord(buffer, 0);
            bufferOffset = 0;
        }
        byteCount++;
    }

    public final void update(byte in[], int inOff, int len)
    {
        // First completes any partly filled word byte by byte, so the whole-word loop below starts
        // on a word boundary.
        while ((bufferOffset != 0) && (len > 0))
        {
            updateByte(in[inOff]);
            inOff++;
            len--;
        }

        // Whole words go straight from the input while more than 4 bytes remain. Example: len 9
        // processes two words and buffers 1 byte; len 8 processes one word and buffers 4, and the
        // fourth byte triggers processWord in updateByte.
        while (len > buffer.length)
        {
            processWord(in, inOff);
            inOff += buffer.length;
            len -= buffer.length;
            byteCount += buffer.length;
        }

        while (len > 0)
        {
            updateByte(in[inOff]);
            inOff++;
            len--;
        }

    }

    public final void finish()
    {
        // Example: after 5 bytes bitLength is 40; the byte with only its top bit set brings the
        // buffer to 2 bytes, two zero bytes complete the word, and then processLength(40) runs.
        long bitLength = (byteCount << 3);

        updateByte((byte) -128);
        while (bufferOffset != 0)
            updateByte((byte) 0);
        processLength(bitLength);

        computeDigest();
    }

    public void reset()
    {
        byteCount = 0;
        bufferOffset = 0;
        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = 0;
        }
    }

    protected abstract void processWord(byte[] message, int offset);

    protected abstract void processLength(long bitLength);

    protected abstract void computeDigest();
}
