package cryptography;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES block cipher working on one 16-byte block per call, as the AES streams use it.
 */
public class AESCipher
{
	public AESCipher()
	{
	}

	/**
	 * Returns the number of bytes the AES output stream writes for size plain bytes: the data, a
	 * 0x80 byte, zeros up to 8 mod 16 and an 8-byte length, so the smallest multiple of 16 that
	 * is at least size + 9.
	 */
	public static long getOutputSize(long size)
	{
		return (size + 9 + 15) & ~15L;
	}

	public void setKey(byte[] key, int bits) throws CryptographyException
	{
		try
		{
			SecretKeySpec spec = new SecretKeySpec(key, 0, bits / 8, "AES");
			__encryptor = Cipher.getInstance("AES/ECB/NoPadding");
			__encryptor.init(Cipher.ENCRYPT_MODE, spec);
			__decryptor = Cipher.getInstance("AES/ECB/NoPadding");
			__decryptor.init(Cipher.DECRYPT_MODE, spec);
		}
		catch (GeneralSecurityException | IllegalArgumentException ex)
		{
			throw new CryptographyException("Invalid key: " + ex.getMessage());
		}
	}

	public void encrypt(byte[] src, int srcOfs, byte[] dst, int dstOfs) throws CryptographyException
	{
		process(__encryptor, src, srcOfs, dst, dstOfs);
	}

	public void decrypt(byte[] src, int srcOfs, byte[] dst, int dstOfs) throws CryptographyException
	{
		process(__decryptor, src, srcOfs, dst, dstOfs);
	}

	private static void process(Cipher cipher, byte[] src, int srcOfs, byte[] dst, int dstOfs) throws CryptographyException
	{
		if (cipher == null)
			throw new CryptographyException("Key not set.");
		try
		{
			// the JDK's cipher is copy-safe, so the block may be processed in place
			cipher.doFinal(src, srcOfs, BLOCKLEN, dst, dstOfs);
		}
		catch (GeneralSecurityException ex)
		{
			throw new CryptographyException(ex.getMessage());
		}
	}

	private Cipher __encryptor;
	private Cipher __decryptor;
	private static final int BLOCKLEN = 16;
}
