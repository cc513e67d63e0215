package cryptography;

import java.util.Arrays;

/**
 * Base64 (standard alphabet, with padding) as the key, LCID and digest code uses it.
 */
public class Base64
{
	public static String encodeBytes(byte[] source)
	{
		return encodeBytes(source, 0, source.length, 8);
	}

	/**
	 * Every caller passes options 8, no line breaks; the encoder never breaks lines.
	 */
	public static String encodeBytes(byte[] source, int off, int len, int options)
	{
		return java.util.Base64.getEncoder().encodeToString(Arrays.copyOfRange(source, off, off + len));
	}

	/**
	 * Returns the decoded bytes, or null when the text is not Base64.
	 */
	public static byte[] decode(String s)
	{
		try
		{
			return java.util.Base64.getDecoder().decode(s);
		}
		catch (IllegalArgumentException ex)
		{
			return null;
		}
	}
}
