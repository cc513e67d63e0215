/*
 * Computes a table-driven CRC-32 over the bytes passed to update and keeps the running register in
 * _crc32. The 256-entry lookup table is static. It is built by the first constructor call and
 * shared by every instance.
 */
package cryptography;

public class CRC32Digest implements Digest
{
	public CRC32Digest()
	{
		if (_inittable)
		{
			initcrc32();
			_inittable = false;
		}
		_crc32 = 0xFFFFFFFF;
	}

	public void begin() throws CryptographyException
	{
		_crc32 = 0xFFFFFFFF;
	}

	public void update(byte[] b, int ofs, int len) throws CryptographyException
	{
		for (int i = 0; i < len; i++)
			_crc32 = _table[(_crc32 ^ b[i + ofs]) & 0xFF] ^ (_crc32 >> 8) & 0xFFFFFF;
	}

	public void end() throws CryptographyException
	{
	}

	public byte[] getDigest() throws CryptographyException
	{
		byte[] b = new byte[4];
		// The register is returned as it stands, low byte first, so get_Crc32 and both getDigest
		// forms carry the same value.
		b[0] = (byte)(_crc32 & 0xFF);
		b[1] = (byte)(_crc32 >> 8 & 0xFF);
		b[2] = (byte)(_crc32 >> 16 & 0xFF);
		b[3] = (byte)(_crc32 >> 24 & 0xFF);
		return b;
	}

	public void getDigest(byte[] b, int ofs, int len) throws CryptographyException
	{
		if (len != 4)
			throw new CryptographyException("Invalid digest buffer length.");
		b[ofs] = (byte)(_crc32 & 0xFF);
		b[ofs + 1] = (byte)(_crc32 >> 8 & 0xFF);
		b[ofs + 2] = (byte)(_crc32 >> 16 & 0xFF);
		b[ofs + 3] = (byte)(_crc32 >> 24 & 0xFF);
	}

	public int get_Crc32()
	{
		return _crc32;
	}

	private static void initcrc32()
	{
		_table = new int[256];
		for (int i = 0; i < 256; i++)
		{
			int dw = i;
			for (int j = 0; j < 8; j++)
			{
				if ((dw & 1) != 0)
					dw = (dw >> 1 & 0x7FFFFFFF) ^ 0xEDB88320;
				else
					dw = dw >> 1 & 0x7FFFFFFF;
			}
			_table[i] = dw;
		}
	}

	private static boolean _inittable = true;
	private static int[] _table;
	private int _crc32;
}
