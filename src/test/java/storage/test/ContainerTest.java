/*
 * Tests Container on its own: the information block written by Container.OutputStream and read
 * back by Container.InputStream, package keys derived from key text, the web Lambcase record, and
 * the internal path helpers.
 */
package storage.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

import junit.framework.Assert;
import junit.framework.TestCase;

import storage.Container;
import webservice.Lambcase;

public class ContainerTest extends TestCase {

    // The information block goes through the master key and back with its packages.
    public void testInformationRoundTrip() throws Exception {
        Container container = new Container();
        container.set_Name("Smile");
        container.set_Description("An album");
        container.set_UniqueID(Container.generateLCID(new Random()));
        container.set_PrimaryUserPayPalEmail("owner@example.com");
        container.set_AffiliateUserPayPalEmail("affiliate@example.com");
        container.set_Price(9.99);
        container.set_CurrencyCode("EUR");
        container.addPackage();
        container.addPackage();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only the information block is written. The reader is given container.getOutputSize() as
        // the size, and it uses flags 0 where the writer used DEFAULT_FLAGS.
        new Container.OutputStream(bytes, container, Container.OutputStream.DEFAULT_FLAGS).writeInformation();

        Container loaded = new Container();
        new Container.InputStream(new ByteArrayInputStream(bytes.toByteArray()), container.getOutputSize(), loaded, 0).readInformation();
        Assert.assertEquals("Smile", loaded.get_Name());
        Assert.assertEquals("An album", loaded.get_Description());
        Assert.assertEquals(container.get_UniqueID(), loaded.get_UniqueID());
        Assert.assertEquals("owner@example.com", loaded.get_PrimaryUserPayPalEmail());
        Assert.assertEquals("affiliate@example.com", loaded.get_AffiliateUserPayPalEmail());
        // Price is a double, so it is compared within 0.0001.
        Assert.assertEquals(9.99, loaded.get_Price(), 0.0001);
        Assert.assertEquals("EUR", loaded.get_CurrencyCode());
        // The two packages were added without names and come back named by their index.
        Assert.assertEquals(2, loaded.getNumberOfPackages());
        Assert.assertEquals("Package 0", loaded.getPackage(0).get_Name());
        Assert.assertEquals("Package 1", loaded.getPackage(1).get_Name());
    }

    public void testPackageKeyFromString() {
        String key = Container.generateKey(new Random());
        // A generated key is 48 characters of text, and the package key derived from it is 32
        // bytes. The same text gives the same bytes, and a second random key gives different ones.
        Assert.assertEquals(48, key.length());
        byte[] packageKey = Container.getPackageKeyFromString(key);
        Assert.assertEquals(32, packageKey.length);
        Assert.assertTrue(Arrays.equals(packageKey, Container.getPackageKeyFromString(key)));
        Assert.assertFalse(Arrays.equals(packageKey, Container.getPackageKeyFromString(Container.generateKey(new Random()))));
        // Text that is not Base64 yields 32 zero bytes instead of an exception.
        Assert.assertTrue(Arrays.equals(new byte[32], Container.getPackageKeyFromString("not Base64!")));
    }

    public void testWebLambcase() {
        Container container = new Container();
        container.set_Name("Smile");
        container.set_UniqueID("lcid-1");
        container.set_Price(4.5);
        Lambcase lambcase = container.CreateWebLambcase();
        Assert.assertEquals("Smile", lambcase.getName());
        Assert.assertEquals("lcid-1", lambcase.getLcid());
        Assert.assertEquals(4.5, lambcase.getPrice(), 0.0);
        // The version is never set on the container, yet CreateWebLambcase fills in "1.2".
        Assert.assertEquals("1.2", lambcase.getVersion());
    }

    public void testPathHelpers() {
        Assert.assertEquals("music/a.txt", Container.PathCombine("music", "a.txt"));
        // An empty directory adds no leading slash. Internal paths use '/' whatever File.separator
        // is, and a valid name is non-empty and contains no '/'.
        Assert.assertEquals("a.txt", Container.PathCombine("", "a.txt"));
        Assert.assertTrue(Container.PathIsValidName("a.txt"));
        Assert.assertFalse(Container.PathIsValidName("a/b"));
        Assert.assertFalse(Container.PathIsValidName(""));
        Assert.assertEquals("a/b", Container.PathSystemToInternal("a" + java.io.File.separator + "b"));
    }
}
