/*
 * Feeds each written byte into the digest while digesting is enabled and a digest is set, then
 * passes it to the wrapped stream. __bytesWritten counts every byte written, digested or not.
 */
package cryptography.io;

import cryptography.Digest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DigestOutputStream  extends FilterOutputStream
{
	public DigestOutputStream(OutputStream os, Digest d)
	{
		super(os);
		__digest = d;
		__digestEnabled = true;
		__bytesWritten = 0;
	}
	
	/**
	 * FilterOutputStream.close flushes the target before closing it.
	 */
	public void close() throws IOException
	{
		super.close();
	}
	
	public void write(int b) throws IOException
	{
		if (__digestEnabled && (__digest != null))
		{
			byte[] arr = new byte[1];
			arr[0] = (byte)(b & 0xFF);
			__digest.update(arr, 0, 1);
		}
		// super.write(int) passes the single byte straight to the target.
		super.write(b);
		__bytesWritten++;
	}
	
	/**
	 * Routes the array through the ranged write, so it is digested in a single update call.
	 */
	public void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}
	
	public void write(byte[] b, int ofs, int len) throws IOException
	{
		if ((len >= 0) && __digestEnabled && (__digest != null))
			__digest.update(b, ofs, len);
		// written straight to the target so the bytes are not digested and counted a second time by write(int)
		out.write(b, ofs, len);
		__bytesWritten += len;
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
	
	public int get_BytesWritten()
	{
		return __bytesWritten;
	}
	
	private Digest __digest;
	private boolean __digestEnabled;
	private int __bytesWritten;
}
