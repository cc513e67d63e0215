/*
 * Tests the ID3V1 reader and writer on temporary files: a tagged file must load, an empty file
 * must not, and a comment saved through one instance must be read back by a fresh one.
 */
package util.test;

import java.io.File;
import java.io.FileOutputStream;

import junit.framework.Assert;
import junit.framework.TestCase;

import util.ID3V1;

public class ID3V1Test extends TestCase {

    // A small file of 256 bytes whose last 128 carry an empty ID3v1 tag.
    private static String createTaggedFile() throws Exception {
        File file = File.createTempFile("id3v1", ".mp3");
        file.deleteOnExit();
        byte[] data = new byte[256];
        // Offset 128 is 256 minus the 128-byte tag length, so "TAG" marks the tag start as ID3v1
        // requires, and the zero bytes after it leave every field blank.
        data[128] = 'T';
        data[129] = 'A';
        data[130] = 'G';
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file.getPath();
    }

    public void testLoad() throws Exception {
        ID3V1 id3v1 = new ID3V1(createTaggedFile());
        Assert.assertTrue(id3v1.Load());
        // a file too short to hold a tag has none
        File empty = File.createTempFile("id3v1", ".mp3");
        empty.deleteOnExit();
        Assert.assertFalse(new ID3V1(empty.getPath()).Load());
    }

    public void testSave() throws Exception {
        String testComment = "this is a test";
        String fileName = createTaggedFile();
        ID3V1 id3v1 = new ID3V1(fileName);
        id3v1.Load();
        id3v1.set_Comment(testComment);
        Assert.assertTrue(id3v1.Save());

        // A new instance reloads from disk, so the assertion checks what Save wrote rather than
        // the in-memory field.
        id3v1 = new ID3V1(fileName);
        Assert.assertTrue(id3v1.Load());
        Assert.assertEquals(id3v1.get_Comment(), testComment);
    }
}
