/*
 * Extending IOException lets cipher and digest errors pass through stream methods that declare
 * only IOException.
 */
package cryptography;

import java.io.IOException;

public class CryptographyException extends IOException
{
	public CryptographyException()
	{
	}

	public CryptographyException(String message)
	{
		super(message);
	}
}
