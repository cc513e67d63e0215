package cryptography.test;

import java.util.zip.CRC32;

import junit.framework.Assert;
import junit.framework.TestCase;

import cryptography.CRC32Digest;

public class CRC32DigestTest extends TestCase {

    // The register has no final inversion: it is the complement of the usual CRC-32, whether the
    // input comes in pieces or whole, and getDigest gives it low byte first.
    public void testRegister() throws Exception {
        byte[] data = "The quick brown fox jumps over the lazy dog".getBytes("US-ASCII");
        CRC32 reference = new CRC32();
        reference.update(data);
        int expected = ~(int) reference.getValue();

        CRC32Digest whole = new CRC32Digest();
        whole.begin();
        whole.update(data, 0, data.length);
        whole.end();
        Assert.assertEquals(expected, whole.get_Crc32());

        CRC32Digest pieces = new CRC32Digest();
        pieces.begin();
        pieces.update(data, 0, 7);
        pieces.update(data, 7, data.length - 7);
        pieces.end();
        Assert.assertEquals(expected, pieces.get_Crc32());
        byte[] digest = pieces.getDigest();
        Assert.assertEquals(expected, (digest[0] & 0xFF) | (digest[1] & 0xFF) << 8 | (digest[2] & 0xFF) << 16 | (digest[3] & 0xFF) << 24);
    }
}
