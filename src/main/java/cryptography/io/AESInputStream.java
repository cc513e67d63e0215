/*
 * Decrypts a stream of 16-byte AES blocks through a 256-byte ring buffer. Bytes from
 * __availDataPos to __availDataEnd are plaintext ready for read, bytes from __availDataEnd to
 * __bufferEnd are decrypted but held back, and the rest is free. read refills the ring through
 * fillFreeBuffer once the ready part is empty. At the end of the wrapped stream, parseDelayedData
 * reads the trailing length and cuts the ready region at the marker.
 */
package cryptography.io;

import cryptography.AESCipher;
import cryptography.CryptographyException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AESInputStream extends FilterInputStream
{
	public AESInputStream(InputStream is, AESCipher aes)
	{
		super(is);
		__availDataPos = 0;
		__availDataEnd = 0;
		__bufferEnd = 0;
		__bytesProcessed = 0;
		__cipherEnabled = true;
		__aesCipher = aes;
	}

	/**
	 * Counts only released plaintext, allowing for wrap-around; held-back bytes are not included.
	 */
	public int available()
	{
		if (__availDataPos <= __availDataEnd)
			return __availDataEnd - __availDataPos;
		else
			return BUFFERLEN + __availDataEnd - __availDataPos;
	}

	public void close() throws IOException
	{
		// With __endOfStream set and both cursors at zero, later cipher reads return -1 without
		// touching the wrapped stream.
		__buffer = null;
		__endOfStream = true;
		__availDataPos = 0;
		__availDataEnd = 0;
		__bufferEnd = 0;
		super.close();
	}

	public boolean markSupported()
	{
		return false;
	}

	public int read() throws IOException
	{
		if (!__cipherEnabled)
			return super.read();
		if (__availDataPos == __availDataEnd)
			if (__endOfStream || !fillFreeBuffer())
				return -1;
		int result = __buffer[__availDataPos++] & 0xFF;
		if (__availDataPos >= BUFFERLEN)
			__availDataPos = 0;
		return result;
	}

	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len <= 0)
			return 0;
		int count = 0;
		int nextbyte;
		while (count < len)
		{
			nextbyte = read();
			if (nextbyte >= 0)
				b[off + count++] = (byte)nextbyte;
			else if (count == 0)
				return -1;
			else
				break;
		}
		return count;
	}

	/**
	 * Skips at most the bytes already released, so it returns 0 while none are, even before the
	 * stream ends.
	 */
	public long skip(long n) throws IOException
	{
		int availSize = available();
		if (n > availSize)
			n = availSize;
		int readSize = 0;
		while (readSize < n)
			if (read() >= 0)
				readSize++;
			else
				break;
		return readSize;
	}

	protected boolean fillFreeBuffer() throws IOException, CryptographyException
	{
		int freeSize;
		// When __bufferEnd equals __availDataPos the whole ring counts as free, as it does for an
		// empty buffer.
		if (__bufferEnd >= __availDataPos)
			freeSize = BUFFERLEN - __bufferEnd + __availDataPos;
		else
			freeSize = __availDataPos - __bufferEnd;
		int availSize;
		if (__availDataEnd >= __availDataPos)
			availSize = __availDataEnd - __availDataPos;
		else
			availSize = BUFFERLEN + __availDataEnd - __availDataPos;
		while (freeSize > 0)
		{
			// __bufferEnd stays a multiple of 16, and 256 divides evenly by 16, so a block never
			// runs past the end of the array.
			int readBytes = super.read(__buffer, __bufferEnd, BLOCKLEN);
			// a wrapped stream may hand a block over in pieces
			while ((readBytes > 0) && (readBytes < BLOCKLEN))
			{
				int more = super.read(__buffer, __bufferEnd + readBytes, BLOCKLEN - readBytes);
				if (more <= 0)
					break;
				readBytes += more;
			}
			if (readBytes <= 0)
			{
				__endOfStream = true;
				parseDelayedData();
				break;
			}
			if (readBytes == BLOCKLEN)
			{
				__aesCipher.decrypt(__buffer, __bufferEnd, __buffer, __bufferEnd);
				__bufferEnd += BLOCKLEN;
				if (__bufferEnd >= BUFFERLEN)
					__bufferEnd = 0;
				freeSize -= BLOCKLEN;
				// the last two blocks are held back, they may hold the padding and length trailer
				while (true)
				{
					// The held-back count is BUFFERLEN minus the ready and free bytes. Example:
					// after three fresh blocks 48 bytes wait, so one block is released and 32
					// stay.
					if (BUFFERLEN > availSize + freeSize + 2 * BLOCKLEN)
					{
						__availDataEnd += BLOCKLEN;
						if (__availDataEnd >= BUFFERLEN)
							__availDataEnd = 0;
						availSize += BLOCKLEN;
						__bytesProcessed += BLOCKLEN;
					}
					else
						break;
				}
			}
			else
				throw new CryptographyException("Invalid size of input stream.");
		}
		return __availDataPos != __availDataEnd;
	}

	protected void parseDelayedData() throws IOException, CryptographyException
	{
		int delayedSize;
		if (__bufferEnd >= __availDataEnd)
			delayedSize = __bufferEnd - __availDataEnd;
		else
			delayedSize = BUFFERLEN + __bufferEnd - __availDataEnd;
		// Needs at least nine bytes: the 0x80 marker and the eight-byte length.
		if (delayedSize < 9)
			throw new CryptographyException("Input stream is too short to decode.");
		// the last 8 bytes hold the length of the plain stream
		int streamSizePos;
		// __bufferEnd is a multiple of 16, so the eight length bytes never straddle the wrap.
		if (__bufferEnd > 8)
			streamSizePos = __bufferEnd - 8;
		else
			streamSizePos = BUFFERLEN + __bufferEnd - 8;
		// The length is read big-endian, and only values whose top four bytes are zero are
		// accepted.
		if (__buffer[streamSizePos] != 0 || __buffer[streamSizePos + 1] != 0 || __buffer[streamSizePos + 2] != 0 || __buffer[streamSizePos + 3] != 0)
			throw new CryptographyException("Input stream is too large to decode.");
		streamSizePos += 4;
		int streamSize = (__buffer[streamSizePos] & 255) << 24 | (__buffer[streamSizePos + 1] & 255) << 16 | (__buffer[streamSizePos + 2] & 255) << 8 | __buffer[streamSizePos + 3] & 255;
		// The data must end inside the held-back bytes and leave room after it for the marker and
		// the length.
		if (streamSize < __bytesProcessed || streamSize > __bytesProcessed + delayedSize - 9)
			throw new CryptographyException("Input stream contains corrupted data.");
		// Example: a 20-byte plain stream arrives as two blocks, both held back, with
		// __bytesProcessed at 0. streamSize 20 puts the marker at __availDataEnd plus 20, which is
		// the fifth byte of the second block. -128 is 0x80 as a signed byte.
		int streamEnd = (__availDataEnd + (streamSize - __bytesProcessed)) % BUFFERLEN;
		if (__buffer[streamEnd] != -128 || __buffer[(streamEnd + 1) % BUFFERLEN] != 0 || __buffer[(streamEnd + 2) % BUFFERLEN] != 0 || __buffer[(streamEnd + 3) % BUFFERLEN] != 0)
			throw new CryptographyException("Input stream contains corrupted data.");
		// Cutting both ends at the marker keeps the padding and length out of what read returns.
		__availDataEnd = streamEnd;
		__bufferEnd = streamEnd;
	}

	public AESCipher get_AESCipher()
	{
		return __aesCipher;
	}

	public void set_AESCipher(AESCipher value)
	{
		__aesCipher = value;
	}

	public boolean get_CipherEnabled()
	{
		return __cipherEnabled;
	}

	public void set_CipherEnabled(boolean value)
	{
		__cipherEnabled = value;
	}

	private byte[] __buffer = new byte[256];
	private int __availDataPos;
	private int __availDataEnd;
	private int __bufferEnd;
	private boolean __endOfStream = false;
	private int __bytesProcessed;
	private AESCipher __aesCipher;
	private boolean __cipherEnabled;
	protected static final int BLOCKLEN = 16;
	protected static final int BUFFERLEN = 256;
}
