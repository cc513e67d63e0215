/*
 * Checks Miscellaneous helpers. A generated key is 48 characters with no '+' or '/', and an
 * address whose domain has no dot is refused. getDirectoryName drops the last path part and gives
 * empty text for a bare file name.
 */
package util.test;

import java.io.File;

import junit.framework.Assert;
import junit.framework.TestCase;

import util.Miscellaneous;

public class MiscellaneousTest extends TestCase {

    public void testHelpers() throws Exception {
        String key = Miscellaneous.GenerateDbKey();
        Assert.assertEquals(48, key.length());
        Assert.assertEquals(-1, key.indexOf('+'));
        Assert.assertEquals(-1, key.indexOf('/'));
        Assert.assertTrue(Miscellaneous.isEmailAddress("first.last@example.com"));
        Assert.assertFalse(Miscellaneous.isEmailAddress("first.last@example"));
        Assert.assertEquals("dir" + File.separator + "sub", Miscellaneous.getDirectoryName("dir" + File.separator + "sub" + File.separator + "file"));
        Assert.assertEquals("", Miscellaneous.getDirectoryName("file"));
    }
}
