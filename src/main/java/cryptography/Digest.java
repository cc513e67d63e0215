/*
 * Callers run begin, any number of update calls and then end, and read the result with either
 * getDigest form.
 */
package cryptography;

public interface Digest
{
	void begin() throws CryptographyException;

	void update(byte[] b, int ofs, int len) throws CryptographyException;

	void end() throws CryptographyException;

	byte[] getDigest() throws CryptographyException;

	void getDigest(byte[] b, int ofs, int len) throws CryptographyException;
}
