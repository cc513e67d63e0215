/*
 * Passes reads through to the wrapped stream. Each byte returned goes into the digest while
 * digesting is enabled and a digest is set, and those bytes are counted in __bytesRead.
 */
package cryptography.io;

import cryptography.Digest;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DigestInputStream  extends FilterInputStream
{
	public DigestInputStream(InputStream is, Digest d)
	{
		super(is);
		__digest = d;
		__digestEnabled = true;
		__bytesRead = 0;
	}
	
	/**
	 * Reads rather than skips, so the remaining bytes still reach the digest.
	 */
	public void skipToEnd() throws IOException
	{
		byte[] trail = new byte[256];
		while (read(trail) > 0)
		{
		}
	}
	
	public int read() throws IOException
	{
		int result = super.read();
		if ((result >= 0) && __digestEnabled && (__digest != null))
		{
			byte[] b = new byte[1];
			b[0] = (byte)(result & 0xFF);
			__digest.update(b, 0, 1);
			__bytesRead++;
		}
		return result;
	}
	
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}
	
	public int read(byte[] b, int ofs, int len) throws IOException
	{
		// super.read goes straight to the wrapped stream, so these bytes are digested once here
		// and not again by read().
		int result = super.read(b, ofs, len);
		if ((result > 0) && __digestEnabled && (__digest != null))
		{
			__digest.update(b, ofs, result);
			__bytesRead += result;
		}
		return result;
	}
	
	public Digest get_Digest()
	{
		return __digest;
	}
	
	public void set_Digest(Digest value)
	{
		__digest = value;
	}
	
	public boolean get_DigestEnabled()
	{
		return __digestEnabled;
	}
	
	public void set_DigestEnabled(boolean value)
	{
		__digestEnabled = value;
	}
	
	/**
	 * Counts only the bytes that were digested.
	 */
	public int get_BytesRead()
	{
		return __bytesRead;
	}
	
	private Digest __digest;
	private boolean __digestEnabled;
	private int __bytesRead;
}
