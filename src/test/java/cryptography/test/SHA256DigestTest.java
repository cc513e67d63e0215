/*
 * Checks SHA256Digest against the JDK: fixed SHA-256 vectors go through its begin, update, end and
 * getDigest cycle, and its string helper is compared with MessageDigest over ByteConverter's
 * wide-string encoding.
 */
package cryptography.test;

import java.security.MessageDigest;

import junit.framework.Assert;
import junit.framework.TestCase;

import cryptography.SHA256Digest;
import util.ByteConverter;

public class SHA256DigestTest extends TestCase {

    /**
     * Gives lowercase hex, two digits a byte; the mask turns a negative byte such as -1 into ff
     * rather than a sign-extended value.
     */
    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02x", x & 0xFF));
        return s.toString();
    }

    // FIPS 180-2 vectors; the second is fed in two uneven calls, crossing the partial-block path.
    public void testFipsVectors() throws Exception {
        SHA256Digest digest = new SHA256Digest();
        // begin starts each message, which is how the same object is reused for the second vector
        // below.
        digest.begin();
        digest.update("abc".getBytes("US-ASCII"), 0, 3);
        digest.end();
        Assert.assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(digest.getDigest()));

        byte[] message = "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes("US-ASCII");
        digest.begin();
        // 5 bytes first, then the remaining 51 of the 56-byte message.
        digest.update(message, 0, 5);
        digest.update(message, 5, message.length - 5);
        digest.end();
        Assert.assertEquals("248d6a61d20638b8e5c026930c3e6039a33ce45964ff2167f6ecedd419db06c1", hex(digest.getDigest()));
    }

    // The string is digested as its wide-string bytes and returned as Base64 text.
    public void testStringDigest() throws Exception {
        String value = "LAMbCase";
        byte[] bytes = new byte[ByteConverter.getWideStringSize(value)];
        ByteConverter.setWideString(value, bytes, 0);
        String expected = java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes));
        Assert.assertEquals(expected, SHA256Digest.getStringDigest(value));
    }
}
