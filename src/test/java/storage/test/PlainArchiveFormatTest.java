package storage.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

import storage.PlainArchiveFormat;

public class PlainArchiveFormatTest extends TestCase {

    private static final byte[] FIRST = "first entry".getBytes();
    private static final byte[] SECOND = new byte[700];

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer, 0, buffer.length)) > 0)
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static byte[] archive() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PlainArchiveFormat.OutputStream out = new PlainArchiveFormat.OutputStream(bytes, FIRST.length + SECOND.length, 2);
        out.putNextEntry(new PlainArchiveFormat.Entry(1, FIRST.length));
        out.write(FIRST);
        out.closeEntry();
        out.putNextEntry(new PlainArchiveFormat.Entry(0x10001, SECOND.length));
        out.write(SECOND);
        out.close();
        return bytes.toByteArray();
    }

    public void testRoundTrip() throws Exception {
        byte[] data = archive();
        Assert.assertEquals(PlainArchiveFormat.getArchiveFileSize(2, FIRST.length + SECOND.length), data.length);
        PlainArchiveFormat.InputStream in = new PlainArchiveFormat.InputStream(new ByteArrayInputStream(data), 0, data.length);
        Assert.assertEquals(1, in.getNextEntry().get_EntryID());
        Assert.assertTrue(Arrays.equals(FIRST, readAll(in)));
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
        out.write(new byte[5]);
        try {
            out.closeEntry();
            Assert.fail("an entry short of its declared size was closed");
        } catch (PlainArchiveFormat.Exception expected) {
        }
    }
}
