/*
 * Tests that DigestOutputStream and DigestInputStream pass bytes through unchanged, count each
 * byte once, and feed every byte to a SHA256Digest. Both tests compare the result with the JDK's
 * SHA-256 of the same data. The digest is begun before the stream is used and ended before
 * getDigest is read.
 */
package cryptography.io.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

import cryptography.SHA256Digest;
import cryptography.io.DigestInputStream;
import cryptography.io.DigestOutputStream;

public class DigestStreamTest extends TestCase {

    // the first byte has its high bit set, so write(int) gets it as a negative int
    private static final byte[] DATA = "\u00e9 digest of what passes through".getBytes(StandardCharsets.UTF_8);

    // Each byte is digested and counted once, through single-byte and array calls alike.
    public void testOutputStream() throws Exception {
        SHA256Digest digest = new SHA256Digest();
        digest.begin();
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        DigestOutputStream out = new DigestOutputStream(target, digest);
        out.write(DATA[0]);
        out.write(DATA, 1, DATA.length - 1);
        out.close();
        digest.end();
        Assert.assertTrue(Arrays.equals(DATA, target.toByteArray()));
        // The count covers the single-byte write and the array write together.
        Assert.assertEquals(DATA.length, out.get_BytesWritten());
        Assert.assertTrue(Arrays.equals(MessageDigest.getInstance("SHA-256").digest(DATA), digest.getDigest()));
    }

    public void testInputStream() throws Exception {
        SHA256Digest digest = new SHA256Digest();
        digest.begin();
        DigestInputStream in = new DigestInputStream(new ByteArrayInputStream(DATA), digest);
        // A single-byte read returns 0 to 255, so the expected byte is masked.
        Assert.assertEquals(DATA[0] & 0xFF, in.read());
        byte[] rest = new byte[DATA.length];
        // The buffer is larger than the rest of the data, so the read returns only what remains.
        Assert.assertEquals(DATA.length - 1, in.read(rest));
        // Called with the data already consumed; the count below shows it adds no bytes.
        in.skipToEnd();
        digest.end();
        Assert.assertEquals(DATA.length, in.get_BytesRead());
        Assert.assertTrue(Arrays.equals(MessageDigest.getInstance("SHA-256").digest(DATA), digest.getDigest()));
    }
}
