package util.test;

import junit.framework.Assert;
import junit.framework.TestCase;

import util.ID3V1;

public class ID3V1Test extends TestCase {

    public void testLoad() throws Exception {
        ID3V1 id3v1 = new ID3V1("I:\\Work\\TestLambcase\\Smile.mp3");
        Assert.assertTrue(id3v1.Load());
    }

    public void testSave() throws Exception {
        String testComment = "this is a test";
        ID3V1 id3v1 = new ID3V1("H:\\Music\\test.mp3");
        id3v1.Load();
        id3v1.set_Comment(testComment);
        Assert.assertTrue(id3v1.Save());

        id3v1 = new ID3V1("H:\\Music\\test.mp3");
        Assert.assertTrue(id3v1.Load());
        Assert.assertEquals(id3v1.get_Comment(), testComment);
    }
}
