/*
 * Encrypts written bytes in 16-byte AES blocks: it gathers them in __buffer and writes each full
 * block to the wrapped stream. finish runs once and pads the last partial block with a 0x80
 * marker, zeros and an eight-byte big-endian byte count, which is the trailer AESInputStream
 * checks. close calls finish before closing the target. With no cipher, or with the cipher
 * disabled, bytes pass through unchanged.
 */
package cryptography.io;

import cryptography.AESCipher;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AESOutputStream extends FilterOutputStream
{
	public AESOutputStream(OutputStream os, AESCipher aes)
	{
		super(os);
		__aesCipher = aes;
		__buffer = new byte[BUFFERLEN];
		__bufferPos = 0;
		__bytesProcessed = 0;
		__cipherEnabled = true;
		__finalized = false;
	}

	public void finish() throws IOException 
	{
		if ((__aesCipher != null) && __cipherEnabled && !__finalized)
		{
			// 32 bytes are enough: at most 15 pending bytes plus the marker pad to 24, and the
			// length ends at 32. Example: 4 pending bytes pad to 8 and fit in one block.
			byte[] pad = new byte[BUFFERLEN * 2];
			__bytesProcessed += __bufferPos;
			int padsize = __bufferPos;
			for (int i = 0; i < __bufferPos; i++)
				pad[i] = __buffer[i];
			pad[padsize++] = (byte)0x80;
			while ((padsize & 0xF) != 8)
				pad[padsize++] = 0;
			for (int i = 0; i < 8; i++)
				if (56 - (i << 3) < 32)
					pad[padsize++] = (byte)(__bytesProcessed >> (56 - (i << 3)) & 0xFF);
				else
					pad[padsize++] = 0;
			for (int i = 0; i < padsize; i += BUFFERLEN)
			{
				__aesCipher.encrypt(pad, i, pad, i);
				out.write(pad, i, BUFFERLEN);
			}
			out.flush();
			__bufferPos = 0;
			__finalized = true;
		}
	}

	@Override
	public void close() throws IOException 
	{
		try
		{
			finish();
		}
		finally
		{
			out.close();
		}
	}

	@Override
	public void flush() throws IOException 
	{
		// Flushes only the target, so a partial block stays in __buffer until finish.
		out.flush();
	}
	
	@Override
	public void write(int b) throws IOException 
	{
		if ((__aesCipher != null) && __cipherEnabled)
		{
			__buffer[__bufferPos++] = (byte)b;
			if (__bufferPos == BUFFERLEN)
			{
				__aesCipher.encrypt(__buffer, 0, __buffer, 0);
				out.write(__buffer, 0, BUFFERLEN);
				__bufferPos = 0;
				__bytesProcessed += BUFFERLEN;
			}
		}
		else
			out.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException 
	{
		if ((__aesCipher != null) && __cipherEnabled)
			write(b, 0, b.length);
		else
			out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		if ((__aesCipher != null) && __cipherEnabled)
			while (len > 0)
			{
				write(b[off]);
				len--;
				off++;
			}
		else
			out.write(b, off, len);
	}

	public boolean get_CipherEnabled()
	{
		return __cipherEnabled;
	}

	public void set_CipherEnabled(boolean value)
	{
		__cipherEnabled = value;
	}

	public AESCipher get_AESCipher()
	{
		return __aesCipher;
	}

	public void set_AESCipher(AESCipher value)
	{
		__aesCipher = value;
	}

	public long get_BytesProcessed()
	{
		return __bytesProcessed;
	}
	
	private AESCipher __aesCipher;
	private byte[] __buffer;
	private int __bufferPos;
	private long __bytesProcessed;
	private boolean __cipherEnabled;
	private boolean __finalized;
	private static final int BUFFERLEN = 16;
}
