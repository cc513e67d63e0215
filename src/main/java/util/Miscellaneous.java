package util;

import cryptography.Base64;
import cryptography.CryptographyException;
import cryptography.SHA256Digest;

import java.io.File;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Miscellaneous utilities.
 */

public class Miscellaneous {

/**
 * Generates a database master key by creating a random byte stream
 * and digesting it with SHA-256.
 * @return an encoded database master key consisting of 36 bytes
 * @throws CryptographyException if an encryption error occurs
 */

public static String GenerateDbKey() throws CryptographyException
{
	 // Runs 256 rounds, each feeding 36 fresh random bytes to SHA-256.
	 Random randomizer = new SecureRandom();
	 SHA256Digest sha256 = new SHA256Digest();
	 byte [] bytes = new byte[36];
	 Random appRandom = new SecureRandom();
	 try
	 {
		sha256.begin();
		for (int i = 0; i < 256; i++)
		{
			// Shuffle the randomizer seed every 4 iterations.
			if ((i & 3) == 3) 
				 randomizer.setSeed(appRandom.nextLong());
			randomizer.nextBytes(bytes);
			sha256.update(bytes, 0, bytes.length);
		}
		sha256.end();
		// The 32-byte digest overwrites bytes 0 to 31. Bytes 32 to 35 keep the last round's random
		// values.
		sha256.getDigest(bytes, 0, 32);
	 }
	 catch(CryptographyException ex)
	 {
		 throw ex;
	 }
	 // Shuffle the randomizer seed.
	appRandom.setSeed(randomizer.nextLong());
	// 36 bytes encode to 48 Base64 characters. '+' and '/' are then replaced, so the key never
	// contains either.
	String result = Base64.encodeBytes(bytes,0, 36, 8);
	return result.replace('+', '_').replace('/', '-');
}

// Test if a string is an email address by seeing if it matches a format,
// Format is "xxxx@domain.xxx"

public static boolean isEmailAddress(String email)
{
	if (email == null || email.length() == 0)
		return false;
    Pattern p = Pattern.compile(EMAIL_PATTERN,Pattern.CASE_INSENSITIVE);
    Matcher m = p.matcher(email);
    return m.matches();
}

private static String EMAIL_PATTERN = "^\\w[-.\\w]*\\@[-a-z0-9]+(\\.[-a-z0-9]+)*\\.[a-z][a-z]+$";

public static String getDirectoryName(String filePath)
{
	// Returns the path up to, but not including, the last File.separator, so "dir/sub/file" gives
	// "dir/sub". A bare file name gives "".
	int lastSep = filePath.lastIndexOf(File.separator);
	if (lastSep < 0)
		return "";
	return(filePath.substring(0, lastSep));
}

}
