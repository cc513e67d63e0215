/*
 * Tests PlainArchiveFormat directly. A two-entry archive is written and read back with ids, skip
 * and checksums; a flipped data byte is refused when the entry is closed; and an entry shorter
 * than its declared size is refused on write. readAll and trickle are shared with PackageTest.
 */
package storage.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

import storage.PlainArchiveFormat;

public class PlainArchiveFormatTest extends TestCase {

    private static final byte[] FIRST = "first entry".getBytes();
    private static final byte[] SECOND = new byte[700];

    /**
     * Reads until read returns 0 or -1, so on an archive stream it yields what is left of the
     * current entry.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer, 0, buffer.length)) > 0)
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    // Hands the data over at most five bytes a read, as network streams may.
    static InputStream trickle(byte[] data) {
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 5));
            }
        };
    }

    private static byte[] archive() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Declares the total data size, 11 + 700 bytes, and the entry count, 2, up front.
        PlainArchiveFormat.OutputStream out = new PlainArchiveFormat.OutputStream(bytes, FIRST.length + SECOND.length, 2);
        out.putNextEntry(new PlainArchiveFormat.Entry(1, FIRST.length));
        out.write(FIRST);
        out.closeEntry();
        // An id of 0x10001, above 16 bits, must be read back intact below; this entry is ended by
        // close rather than closeEntry.
        out.putNextEntry(new PlainArchiveFormat.Entry(0x10001, SECOND.length));
        out.write(SECOND);
        out.close();
        return bytes.toByteArray();
    }

    public void testRoundTrip() throws Exception {
        byte[] data = archive();
        Assert.assertEquals(PlainArchiveFormat.getArchiveFileSize(2, FIRST.length + SECOND.length), data.length);
        PlainArchiveFormat.InputStream in = new PlainArchiveFormat.InputStream(trickle(data), 0, data.length);
        Assert.assertEquals(1, in.getNextEntry().get_EntryID());
        // skip(6) passes over "first ", leaving the 5 bytes "entry".
        Assert.assertEquals(6, in.skip(6));
        Assert.assertTrue(Arrays.equals("entry".getBytes(), readAll(in)));
        Assert.assertEquals(0x10001, in.getNextEntry().get_EntryID());
        Assert.assertTrue(Arrays.equals(SECOND, readAll(in)));
        // the end of the archive, its checksums checked
        Assert.assertNull(in.getNextEntry());
    }

    public void testFlippedByteRefused() throws Exception {
        byte[] data = archive();
        // the first data byte, after the archive and entry headers
        data[PlainArchiveFormat.File.ARCHIVEHEADERSIZE + PlainArchiveFormat.File.ENTRYHEADERSIZE] ^= 1;
        PlainArchiveFormat.InputStream in = new PlainArchiveFormat.InputStream(new ByteArrayInputStream(data), 0, data.length);
        in.getNextEntry();
        // The refusal comes at closeEntry, after all the data has been read, not during the reads.
        readAll(in);
        try {
            in.closeEntry();
            Assert.fail("a corrupted entry was accepted");
        } catch (PlainArchiveFormat.Exception expected) {
        }
    }

    public void testShortEntryRefusedOnWrite() throws Exception {
        PlainArchiveFormat.OutputStream out = new PlainArchiveFormat.OutputStream(new ByteArrayOutputStream(), 10, 1);
        out.putNextEntry(new PlainArchiveFormat.Entry(1, 10));
        // Writes 5 of the declared 10 bytes.
        out.write(new byte[5]);
        try {
            out.closeEntry();
            Assert.fail("an entry short of its declared size was closed");
        } catch (PlainArchiveFormat.Exception expected) {
        }
    }
}
