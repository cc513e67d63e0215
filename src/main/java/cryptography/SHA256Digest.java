/*
 * Computes SHA-256. begin loads the initial hash words, update hashes whole 64-byte blocks with
 * transform and keeps any remainder in buffer, and end appends the padding and length and hashes
 * the last one or two blocks. update and end throw until begin has run, and end clears the flag,
 * so each new digest needs another begin.
 */
package cryptography;

import util.ByteConverter;

public class SHA256Digest implements Digest
{
	public SHA256Digest()
	{
		hash = new int[8];
		// The buffer holds 128 bytes because end can need two blocks: with 56 or more bytes
		// pending, the marker and length spill into a second block.
		buffer = new byte[128];
	}

	public void begin() throws CryptographyException
	{
		hash[0] = 0x6A09E667;
		hash[1] = 0xBB67AE85;
		hash[2] = 0x3C6EF372;
		hash[3] = 0xA54FF53A;
		hash[4] = 0x510E527F;
		hash[5] = 0x9B05688C;
		hash[6] = 0x1F83D9AB;
		hash[7] = 0x5BE0CD19;
		bufferSize = 0;
		totalSize = 0;
		initialized = true;
	}

	public void update(byte[] b, int ofs, int len) throws CryptographyException
	{
		if (len == 0)
			return;
		if (!initialized)
			throw new CryptographyException("Digest not initialized.");
		if (len < 0)
			throw new CryptographyException("Invalid buffer length.");
		// Counts bytes across all update calls since begin.
		totalSize += len;
		// complete a partially filled block first
		if (bufferSize > 0)
		{
			// Example: with 60 bytes pending and len 10, four bytes complete the block, it is
			// hashed, and the last loop stores the remaining six.
			while (bufferSize < 64 && len > 0)
			{
				buffer[bufferSize++] = b[ofs++];
				len--;
			}
			if (bufferSize < 64)
				return;
			transform(buffer, 0);
			bufferSize = 0;
		}
		while (len >= 64)
		{
			transform(b, ofs);
			len -= 64;
			ofs += 64;
		}
		while (len > 0)
		{
			buffer[bufferSize++] = b[ofs++];
			len--;
		}
	}

	public void end() throws CryptographyException
	{
		if (!initialized)
			throw new CryptographyException("Digest not initialized.");
		buffer[bufferSize++] = (byte)0x80;
		// Example: 55 pending bytes become 56 with the marker, so no zeros are added and the
		// length closes a single block. 56 pending bytes become 57, are zero-filled to 120 and end
		// at 128, which is two blocks.
		while ((bufferSize & 0x3F) != 56)
			buffer[bufferSize++] = 0;
		// the length goes in as a count of bits
		for (int i = 0; i < 8; i++)
			buffer[bufferSize++] = (byte)(totalSize << 3 >> 56 - (i << 3) & 0xFF);
		for (int i = 0; i < bufferSize; i += 64)
			transform(buffer, i);
		bufferSize = 0;
		totalSize = 0;
		initialized = false;
	}

	public byte[] getDigest() throws CryptographyException
	{
		byte[] b = new byte[32];
		for (int i = 0, ofs = 0; i < 8; i++, ofs += 4)
		{
			b[ofs] = (byte)(hash[i] >> 24 & 0xFF);
			b[ofs + 1] = (byte)(hash[i] >> 16 & 0xFF);
			b[ofs + 2] = (byte)(hash[i] >> 8 & 0xFF);
			b[ofs + 3] = (byte)(hash[i] & 0xFF);
		}
		return b;
	}

	public void getDigest(byte[] b, int ofs, int len) throws CryptographyException
	{
		if (len != 32)
			throw new CryptographyException("Invalid digest buffer length.");
		for (int i = 0; i < 8; i++, ofs += 4)
		{
			b[ofs] = (byte)(hash[i] >> 24 & 0xFF);
			b[ofs + 1] = (byte)(hash[i] >> 16 & 0xFF);
			b[ofs + 2] = (byte)(hash[i] >> 8 & 0xFF);
			b[ofs + 3] = (byte)(hash[i] & 0xFF);
		}
	}

	/**
	 * Hashes the bytes that ByteConverter.setWideString writes for value and returns the 32-byte
	 * digest as Base64 text. A CryptographyException is reported as a plain Exception.
	 */
	public static String getStringDigest(String value) throws Exception
	{
		int numberOfBytes =  ByteConverter.getWideStringSize(value);
		byte[] bytes = new byte[numberOfBytes];
		ByteConverter.setWideString(value, bytes, 0);
		SHA256Digest digest = new SHA256Digest();
		byte[] result = null;
		try
		{
			digest.begin();
			digest.update(bytes, 0, bytes.length);
			digest.end();
			result =  digest.getDigest();
		}
		catch (CryptographyException ex)
		{
			result = null;
		}
		if (result == null)
			throw new Exception("Unable to process value.");
		return Base64.encodeBytes(result);
	}

	/**
	 * Picks, bit by bit, y where x is 1 and z where x is 0.
	 */
	private static int Ch(int x, int y, int z)
	{
		return z ^ x & (y ^ z);
	}

	/**
	 * Gives each bit the value held by at least two of x, y and z.
	 */
	private static int Maj(int x, int y, int z)
	{
		return x & y ^ z & (x ^ y);
	}

	/**
	 * Each masked arithmetic shift acts as a logical shift, and ORed with the matching left shift
	 * it forms a right rotation, here by 2, 13 and 22. SIGMA1 rotates by 6, 11 and 25, sigma0 by 7
	 * and 18 plus a shift by 3, and sigma1 by 17 and 19 plus a shift by 10.
	 */
	private static int SIGMA0(int x)
	{
		return (x >> 2 & 1073741823 | x << 30) ^ (x >> 13 & 524287 | x << 19) ^ (x >> 22 & 1023 | x << 10);
	}

	private static int SIGMA1(int x)
	{
		return (x >> 6 & 67108863 | x << 26) ^ (x >> 11 & 2097151 | x << 21) ^ (x >> 25 & 127 | x << 7);
	}

	private static int sigma0(int x)
	{
		return (x >> 7 & 33554431 | x << 25) ^ (x >> 18 & 16383 | x << 14) ^ x >> 3 & 536870911;
	}

	private static int sigma1(int x)
	{
		return (x >> 17 & 32767 | x << 15) ^ (x >> 19 & 8191 | x << 13) ^ x >> 10 & 4194303;
	}

	/**
	 * Hashes the 64-byte block of buf at ofs into hash. The int additions wrap modulo two to the
	 * 32, as the algorithm requires.
	 */
	private void transform(byte[] buf, int ofs)
	{
		int[] W = new int[64];
		int t = 0;
		while (t < 16)
		{
			// Bytes are read big-endian, and each mask drops the sign bits that a negative byte
			// brings in when it is widened.
			W[t] = buf[ofs] << 24 & 0xFF000000 | buf[ofs + 1] << 16 & 0xFF0000 | buf[ofs + 2] << 8 & 0xFF00 | buf[ofs + 3] & 0xFF;
			t++;
			ofs += 4;
		}


		t = 16;
		while (t < 64)
		{
			W[t] = sigma1(W[t - 2]) + W[t - 7] + sigma0(W[t - 15]) + W[t - 16];
			t++;
		}
		int a = hash[0];
		int b = hash[1];
		int c = hash[2];
		int d = hash[3];
		int e = hash[4];
		int f = hash[5];
		int g = hash[6];
		int h = hash[7];
		t = 0;
		while (t < 64)
		{
			int T1 = h + SIGMA1(e) + Ch(e, f, g) + SHA256_K[t] + W[t];
			int T2 = SIGMA0(a) + Maj(a, b, c);
			h = g;
			g = f;
			f = e;
			e = d + T1;
			d = c;
			c = b;
			b = a;
			a = T1 + T2;
			t++;
		}
		hash[0] += a;
		hash[1] += b;
		hash[2] += c;
		hash[3] += d;
		hash[4] += e;
		hash[5] += f;
		hash[6] += g;
		hash[7] += h;
	}

	private int[] hash;
	private byte[] buffer;
	private int bufferSize;
	private long totalSize;
	private boolean initialized = false;
	private static final int[] SHA256_K =
	{
		0x428A2F98, 0x71374491, 0xB5C0FBCF, 0xE9B5DBA5, 0x3956C25B, 0x59F111F1, 0x923F82A4, 0xAB1C5ED5,
		0xD807AA98, 0x12835B01, 0x243185BE, 0x550C7DC3, 0x72BE5D74, 0x80DEB1FE, 0x9BDC06A7, 0xC19BF174,
		0xE49B69C1, 0xEFBE4786, 0x0FC19DC6, 0x240CA1CC, 0x2DE92C6F, 0x4A7484AA, 0x5CB0A9DC, 0x76F988DA,
		0x983E5152, 0xA831C66D, 0xB00327C8, 0xBF597FC7, 0xC6E00BF3, 0xD5A79147, 0x06CA6351, 0x14292967,
		0x27B70A85, 0x2E1B2138, 0x4D2C6DFC, 0x53380D13, 0x650A7354, 0x766A0ABB, 0x81C2C92E, 0x92722C85,
		0xA2BFE8A1, 0xA81A664B, 0xC24B8B70, 0xC76C51A3, 0xD192E819, 0xD6990624, 0xF40E3585, 0x106AA070,
		0x19A4C116, 0x1E376C08, 0x2748774C, 0x34B0BCB5, 0x391C0CB3, 0x4ED8AA4A, 0x5B9CCA4F, 0x682E6FF3,
		0x748F82EE, 0x78A5636F, 0x84C87814, 0x8CC70208, 0x90BEFFFA, 0xA4506CEB, 0xBEF9A3F7, 0xC67178F2
	};
}
