/*
 * Tests AESOutputStream and AESInputStream together with AESCipher. testRoundTrip checks that each
 * length encrypts to exactly AESCipher.getOutputSize bytes and decrypts to the same bytes.
 * testShortReadsFromWrappedStream checks that decryption still returns all the data when the
 * wrapped stream supplies only a few bytes per read.
 */
package cryptography.io.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

import cryptography.AESCipher;
import cryptography.io.AESInputStream;
import cryptography.io.AESOutputStream;

public class AESStreamTest extends TestCase {

    /**
     * Each stream gets its own cipher, with all 32 key bytes used for a 256-bit key.
     */
    private static AESCipher cipher(byte[] key) throws Exception {
        AESCipher aes = new AESCipher();
        aes.setKey(key, 256);
        return aes;
    }

    // Lengths around the block size and the held-back trailer come back equal, and the
    // encrypted length is what getOutputSize declares.
    public void testRoundTrip() throws Exception {
        byte[] key = new byte[32];
        key[0] = 42;
        // The lengths sit on either side of the 8 and 16 boundaries of getOutputSize: 7 gives
        // (7+9+15)&~15 = 16, 8 gives 32, 23 gives 32, 24 gives 48, and 0 still gives 16.
        for (int length : new int[] { 0, 1, 7, 8, 15, 16, 17, 23, 24, 31, 32, 33, 300, 1000 }) {
            byte[] plain = new byte[length];
            for (int i = 0; i < length; i++)
                plain[i] = (byte) (i * 7 + length);
            ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
            AESOutputStream out = new AESOutputStream(encrypted, cipher(key));
            out.write(plain);
            out.close();
            Assert.assertEquals(AESCipher.getOutputSize(length), encrypted.size());

            AESInputStream in = new AESInputStream(new ByteArrayInputStream(encrypted.toByteArray()), cipher(key));
            // The buffer has 16 spare bytes, so a stream that returned padding or trailer bytes
            // would read past the length and fail the comparison.
            byte[] back = new byte[length + 16];
            // An empty plain text may read as -1, which is clamped to zero bytes.
            int read = Math.max(in.read(back), 0);
            Assert.assertEquals(-1, in.read());
            // The whole plain text must come back from a single read.
            Assert.assertTrue("length " + length, Arrays.equals(plain, Arrays.copyOf(back, read)));
        }
    }

    // A wrapped stream that hands the data over a few bytes at a time, as network streams do.
    public void testShortReadsFromWrappedStream() throws Exception {
        byte[] key = new byte[32];
        byte[] plain = new byte[100];
        Arrays.fill(plain, (byte) 7);
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        AESOutputStream out = new AESOutputStream(encrypted, cipher(key));
        out.write(plain);
        out.close();
        AESInputStream in = new AESInputStream(new FilterInputStream(new ByteArrayInputStream(encrypted.toByteArray())) {
            public int read(byte[] b, int off, int len) throws IOException {
                // Hands over at most 5 bytes per call, fewer than one 16-byte block.
                return super.read(b, off, Math.min(len, 5));
            }
        }, cipher(key));
        byte[] back = new byte[200];
        // One read must still return all 100 bytes, so the AES stream has to keep reading until it
        // has whole blocks.
        Assert.assertEquals(plain.length, in.read(back));
        Assert.assertTrue(Arrays.equals(plain, Arrays.copyOf(back, plain.length)));
    }
}
