/*
 * Checks ProfileManager's static helpers: extension checks that ignore case and a leading dot and
 * refuse null, the Audio profile's display name, and storage URLs built from a key prefix, a
 * profile folder and a code.
 */
package storage.test;

import junit.framework.Assert;
import junit.framework.TestCase;

import storage.ProfileManager;
import storage.ProfileManager.Profile;

public class ProfileManagerTest extends TestCase {

    public void testExtensionsAndUrls() {
        Assert.assertTrue(ProfileManager.CheckExtension(".LMBC"));
        Assert.assertTrue(ProfileManager.CheckExtension("lmbax"));
        Assert.assertFalse(ProfileManager.CheckExtension(".mp3"));
        Assert.assertFalse(ProfileManager.CheckExtension(null));
        Assert.assertEquals("CD, MP3 LAMbCase", ProfileManager.GetProfileFullName(Profile.Audio));
        Assert.assertEquals("https://s3.amazonaws.com/k1_CDMP3/abc.lmbax", ProfileManager.GetLambcaseS3Url("k1", Profile.Audio, "abc"));
        Assert.assertEquals("https://s3.amazonaws.com/k1_Badge/abc.jpg", ProfileManager.GetBadgeS3Url("k1", "abc"));
    }
}
