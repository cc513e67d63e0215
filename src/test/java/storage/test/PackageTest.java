/*
 * Round-trips a package of two items through Package.OutputStream and Package.InputStream, reading
 * in five-byte pieces. It then checks item lookup and sorting, and that a changed data byte is
 * refused only when checksums are requested.
 */
package storage.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

import storage.Package;
import storage.PackageItem;
import storage.PlainArchiveFormat;

public class PackageTest extends TestCase {

    public void testItemsRoundTrip() throws Exception {
        byte[][] data = { "song data".getBytes(), "notes".getBytes() };
        Package pack = new Package();
        pack.set_Name("music");
        pack.addItem().set_Name("b.mp3");
        pack.addItem().set_Name("a.txt");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Sizes go on the items before writing; the size check after finish expects getArchiveSize
        // to count exactly the bytes that were written.
        for (int j = 0; j < 2; j++)
            pack.getItem(j).set_Size(data[j].length);
        Package.OutputStream out = new Package.OutputStream(bytes, pack, Package.OutputStream.FLAG_DEFAULT);
        out.writeInformation();
        for (int j = 0; j < 2; j++) {
            // Each item is written as start with its index and length, then its bytes, then close,
            // in index order.
            out.startPackageItem(j, data[j].length);
            out.write(data[j]);
            out.closePackageItem();
        }
        out.finish();
        Assert.assertEquals(pack.getArchiveSize(), bytes.size());

        Package loaded = new Package();
        // The name is set before reading because each item's location is the package name, a colon
        // and the item index, such as "music:1".
        loaded.set_Name("music");
        Package.InputStream in = new Package.InputStream(PlainArchiveFormatTest.trickle(bytes.toByteArray()), bytes.size(), loaded, Package.InputStream.FLAG_CHECKSUMS);
        in.readInformation();
        Assert.assertEquals(2, loaded.getNumberOfItems());
        for (int j = 0; j < 2; j++) {
            PackageItem item = loaded.getItem(j);
            Assert.assertEquals(pack.getItem(j).get_Name(), item.get_Name());
            Assert.assertEquals("music:" + j, item.get_Location());
            Assert.assertEquals(data[j].length, in.startNextPackageItem(j).get_Size());
            Assert.assertTrue(Arrays.equals(data[j], PlainArchiveFormatTest.readAll(in)));
            in.closePackageItem();
        }

        // Lookup by name ignores case: "A.TXT" finds a.txt, which is item 1 before sorting.
        Assert.assertSame(loaded.getItem(1), loaded.getItem("A.TXT"));
        Assert.assertNull(loaded.getItem("c.txt"));
        loaded.sortItems();
        Assert.assertEquals("a.txt", loaded.getItem(0).get_Name());
        Assert.assertEquals("b.mp3", loaded.getItem(1).get_Name());

        // a changed data byte is refused only when the caller asks for checksums
        byte[] changed = bytes.toByteArray();
        // With 64-byte entry and archive trailers, this is the first byte of "notes": 5 bytes
        // before the 128 bytes of trailers.
        changed[changed.length - 64 - 64 - data[1].length] ^= 1;
        for (int flags : new int[] { Package.InputStream.FLAG_DEFAULT, Package.InputStream.FLAG_CHECKSUMS }) {
            in = new Package.InputStream(new ByteArrayInputStream(changed), changed.length, new Package(), flags);
            in.readInformation();
            in.startNextPackageItem(0);
            // Items are closed without being read, so closing has to pass over the data itself;
            // that is how the checksum can catch the change in item 1.
            in.closePackageItem();
            in.startNextPackageItem(1);
            try {
                in.closePackageItem();
                Assert.assertEquals(Package.InputStream.FLAG_DEFAULT, flags);
            } catch (PlainArchiveFormat.Exception refused) {
                Assert.assertEquals(Package.InputStream.FLAG_CHECKSUMS, flags);
            }
        }
    }
}
