package util;

/**
 * This class is used to convert from a byte array to a value and vice versa.
 * <br>The byte arrays are assumed to be in little-endian format, where the
 * least significant byte has the least address.
 * <br>e.g. if <strong>a</strong> is an array
 * of bytes, then <strong>a[0]</strong> is the least-significant byte.
 */
public class ByteConverter {

/* Methods to convert from a byte array to a value.  */

/**
 * Converts the bytes in the array b starting at a specified offset to an integer value
 * @param b the byte array (which must be in little-endian format)
 * @param ofs the offset
 * @return the calculated integer value
 */

public static int getInt(byte[] b, int ofs)
{
	// Masking each byte with 0xff stops sign extension; without it a byte such as 0x80 would
	// become 0xFFFFFF80 and overwrite the higher bytes. Reads b[ofs] to b[ofs+3], so ofs + 4 must
	// not exceed b.length. Example: {0x34, 0x12, 0x00, 0x00} gives 0x1234.
	return (b[ofs++] & 0xff) | ((b[ofs++] & 0xff) << 8) |
		   ((b[ofs++] & 0xff) << 16) | ((b[ofs++] & 0xff) << 24) ;
}

/* Converts the bytes in the array b starting at a specified offset to a long value
 * @param b the byte array (which must be in little-endian format)
 * @param ofs the offset
 * @return the calculated long value
 */

public static long getLong(byte[] b, int ofs)
{
	// Each byte is widened to long before shifting, because an int shift count is taken modulo 32,
	// so an int shifted by 32 would not move at all.
	return (long) (b[ofs++] & 0xff) | ((long) (b[ofs++] & 0xff) << 8) |
		   ((long) (b[ofs++] & 0xff) << 16) | ((long) (b[ofs++] & 0xff) << 24) |
		   ((long) (b[ofs++] & 0xff) << 32) | ((long) (b[ofs++] & 0xff) << 40) |
		   ((long) (b[ofs++] & 0xff) << 48) | ((long) (b[ofs++] & 0xff) << 56);
}

/* Converts the bytes in the array b starting at a specified offset to a short value
 * @param b the byte array (which must be in little-endian format)
 * @param ofs the offset
 * @return the calculated short value
 */

public static short getShort(byte[] b, int ofs)
{
	// The final cast keeps only the low 16 bits, so {0xFF, 0xFF} gives -1 here, while getUShort
	// gives 65535.
	return (short) (b[ofs++] & 0xff | (b[ofs++] & 0xff) << 8);
}

/* Converts the bytes in the array b starting at a specified offset to an unsigned short value
 * @param b the byte array (which must be in little-endian format)
 * @param ofs the offset
 * @return the calculated short value
 */

public static int getUShort(byte[] b, int ofs)
{
	// Result is always in the range 0 to 65535.
	return (b[ofs++] & 0xff) | ((b[ofs++] & 0xff) << 8);
}

/* Converts the bytes in the array b starting at a specified offset to a DOUBLE value
 * @param b the byte array (which must be in little-endian format)
 * @param ofs the offset
 * @return the calculated double value
 */

public static double getDouble(byte[] b, int ofs)
{
	// The double is stored as a fixed-point long scaled by 10000, keeping four decimal places. A
	// stored 12345 reads back as 1.2345.
	long lValue = getLong(b, ofs);
	return lValue / 10000.0;
}

public static String getAnsiString(byte[] b, int ofs)
{
	// Layout is a 2-byte little-endian character count followed by one byte per character. Each
	// byte maps to a char in the range 0 to 255.
	int length = getUShort(b, ofs);
	char chars[] = new char[length];
	for (int i = 0; i < length; i++)
		chars[i] = (char)(b[ofs + i + 2] & 0xff);
	return new String(chars);
}

public static String getWideString(byte[] b, int ofs)
{
	// The count is in characters, and each character takes two bytes, starting at ofs + 2.
	int length = getUShort(b, ofs);
	char chars[] = new char[length];
	for (int i = 0; i < length; i++)
		 // Each 16 bit char is stored low byte first.
		chars[i] = (char) (b[ofs + i * 2 + 2] & 0xff | (b[ofs + i * 2 + 3] << 8) & 0xff00);
	return new String(chars);
}

/* Methods to convert a value to a byte array */

/* Sets the bytes in the array b starting at a specified offset to an integer value
 * @param value the value to convert
 * @param b the byte array (which will be in little-endian format)
 * @param ofs the offset
 * @return the number of bytes that were set in the array
 */

public static int setInt(int value, byte[] b, int ofs)
{
	// Writes b[ofs] to b[ofs+3], least significant byte first, mirroring getInt. The returned byte
	// count lets callers advance their offset.
	b[ofs++] = (byte)(value & 0xff);
	b[ofs++] = (byte)((value >> 8) & 0xff);
	b[ofs++] = (byte)((value >> 16) & 0xff);
	b[ofs++] = (byte)((value >> 24) & 0xff);
	return 4;
}

/* Sets the bytes in the array b starting at a specified offset to a long value
 * @param value to convert
 * @param b the byte array (which will be in little-endian format)
 * @param ofs the offset
 * @return the number of bytes that were set in the array
 */

public static int setLong(long value, byte[] b, int ofs)
{
	b[ofs++] = (byte)(value & 0xff);
	b[ofs++] = (byte)((value >> 8) & 0xff);
	b[ofs++] = (byte)((value >> 16) & 0xff);
	b[ofs++] = (byte)((value >> 24) & 0xff);
	b[ofs++] = (byte)((value >> 32) & 0xff);
	b[ofs++] = (byte)((value >> 40) & 0xff);
	b[ofs++] = (byte)((value >> 48) & 0xff);
	b[ofs++] = (byte)((value >> 56) & 0xff);
	return 8;
}

/**
 * Sets the bytes in the array b starting at a specified offset to a short value
 * @param value the value to convert
 * @param b  the the byte array (which will be in little-endian format)
 * @param ofs the offset
 * @return the number of bytes that were set in the array
 */
public static int setShort(short value, byte[] b, int ofs)
{
	b[ofs++] = (byte)(value & 0xff);
	b[ofs++] = (byte)((value >> 8) & 0xff);
	return 2;
}

/* Sets the bytes in the array b starting at a specified offset to an unsigned short value
 * @param value the value to convert
 * @param b the the byte array (which will be in little-endian format)
 * @param ofs the offset
 * @return the number of bytes that were set in the array
 */

public static int setUShort(int value, byte[] b, int ofs)
{
	// Only the low 16 bits of value are written, so 65536 is stored as 0.
	b[ofs++] = (byte)(value & 0xff);
	b[ofs++] = (byte)((value >> 8) & 0xff);
	return 2;
}

/* Sets the bytes in the array b starting at a specified offset to a DOUBLE value
 * @param value the value to convert
 * @param b the the byte array (which will be in little-endian format)
 * @param ofs the offset
 * @return the number of bytes that were set in the array
 */

public static int setDouble(double value, byte[] b, int ofs)
{
	// The long cast truncates toward zero, so 1.23456 is stored as 12345 and reads back as 1.2345.
	// NaN becomes 0, and values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
	long lValue = (long) (value * 10000.0);
	return setLong(lValue, b, ofs);
}

/**
 * Calculates the size of an ANSI string value when stored in a byte array
 * @param value the String value to calculate
 * @return the calculated size
 */
public static int getAnsiStringSize(String value)
{
	// The 2-byte length prefix plus one byte per character, capped at 65535 to match
	// setAnsiString. A null string takes 2 bytes.
	int result = 2;
	if (value != null)
	{
		int length = value.length();
		if (length > 65535)
			length = 65535;
		result += length;
	}
	return result;
}

/* Sets the bytes in the array b starting at a specified offset to a STRING value
 * The STRING value is set in ANSI (8 bit) format.
 * @param value the value to convert
 * @param b the the byte array (which will be in little-endian format)
 * @param ofs the offset
 * @return the number of bytes that were set in the array
 */
public static int setAnsiString(String value, byte[] b, int ofs)
{
	// A null string is written as length 0, so it reads back as "" rather than null.
	if (value == null)
	{
		setUShort(0, b, ofs);
		return 2;
	}

	char chars[] = value.toCharArray();

	// The prefix holds only 16 bits, so longer strings are cut to 65535 characters.
	int length = (chars.length > 65535) ? 65535 : chars.length;

	setUShort(length, b, ofs);
	for (int i = 0; i < length; i++)
		b[ofs + i + 2] = (byte)(chars[i]  & 0xff);
	return 2 + length;
}

public static int getWideStringSize(String value)
{
	// The 2-byte prefix plus two bytes per character, capped like setWideString.
	int result = 2;
	if (value != null)
	{
		int length = value.length();
		if (length > 65535)
			length = 65535;
		result += length * 2;
	}
	return result;
}

public static int setWideString(String value, byte[] b, int ofs)
{
	if (value == null)
	{
		setUShort(0, b, ofs);
		return 2;
	}

	char chars[] = value.toCharArray();

	int length = (chars.length > 65535) ? 65535 : chars.length;

	setUShort(length, b, ofs);
	for (int i = 0; i < length; i++)
	{
		int c = chars[i];
		 // Each 16 bit char is stored low byte first.
		b[ofs + i * 2 + 2] = (byte)(c  & 0xff);
		b[ofs + i * 2 + 3] = (byte)((c >> 8)  & 0xff);
	}
	return 2 + length * 2;
}

/**
 * Copies forward one byte at a time, and a len of zero or less copies nothing. Within one array,
 * when toofs is greater than fromofs, the ranges must not overlap, or bytes are read after they
 * are overwritten.
 */
public static void copyBytes(byte[] to, int toofs, byte[] from, int fromofs, int len)
{
	while (len > 0)
	{
		to[toofs++] = from[fromofs++];
		len--;
	}
}

public static void setBytes(byte[] b, int ofs, int len, byte value)
{
	while (len > 0)
	{
		b[ofs++] = value;
		len--;
	}
}

/**
 * Returns 0 when the first len bytes match or len is zero or less. Otherwise it returns the
 * difference of the first unequal bytes, taken as signed values, so 0x80 (-128) sorts below 0x01.
 */
public static int compareBytes(byte[] b1, int ofs1, byte[] b2, int ofs2, int len)
{
	int result = 0;
	while (len > 0)
	{
		if (b1[ofs1] != b2[ofs2])
		{
			result = b1[ofs1] - b2[ofs2];
			break;
		}
		len--;
		ofs1++;
		ofs2++;
	}
	return result;
}

}
