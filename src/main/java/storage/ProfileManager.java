package storage;

/**
 * Maps each Profile to its display name, file extension and S3 folder. The switches below and the
 * list in CheckExtension must be kept in step with the enum.
 */
public class ProfileManager
{
    public enum Profile
    {
        Standard,
        Audio,
        Video,
        AudioVideo,
        Sponsored
    }

    /**
     * No trailing slash; the URL builders add one before the folder.
     */
    private static String AmazonS3BaseUrl = "https://s3.amazonaws.com";

	/**
	 * Check whether the given file extension is a LAMbCase extension.
	 *
	 * @param extension Extension to be matched. Should be of the form .lmbc or lmbc.
	 * @return Returns true if it matches the lamb case extension. Returns false otherwise.
	 */
	public static boolean CheckExtension(String extension)
	{
		// Null and empty input both give false.
		if ((extension == null) || (extension.length() == 0))
        {
            return false;
        }

        // return true if matches
        if (extension.charAt(0) == '.')
        {
            // The comparison ignores case, so ".LMBC" matches. Only a single leading dot is
            // accepted.
            if ((extension.compareToIgnoreCase(".lmbc") == 0) ||
                (extension.compareToIgnoreCase(".lmbax") == 0) ||
                (extension.compareToIgnoreCase(".lmbvx") == 0) ||
                (extension.compareToIgnoreCase(".lmbex") == 0) ||
                (extension.compareToIgnoreCase(".lmbsx") == 0))
            {
                return true;
            }
        }
        else
        {
            if ((extension.compareToIgnoreCase("lmbc") == 0) ||
                (extension.compareToIgnoreCase("lmbax") == 0) ||
                (extension.compareToIgnoreCase("lmbvx") == 0) ||
                (extension.compareToIgnoreCase("lmbex") == 0) ||
                (extension.compareToIgnoreCase("lmbsx") == 0))
            {
                return true;
            }
        }

        // no match
        return false;
	}

	/**
	 * Get the profile name.
	 *
	 * @param profile Profile (enum).
	 * @return Returns the profile full name, or an empty string for an unknown profile.
	 */
	public static String GetProfileFullName(Profile profile)
	{
	    // A null profile throws NullPointerException from the switch. The default branch is
	    // reached only by a constant not listed here.
	    switch (profile)
	    {
            case Standard:
                return "Standard LAMbCase";
            case Audio:
                return "CD, MP3 LAMbCase";
            case Video:
                return "Video to DVD LAMbCase";
            case AudioVideo:
                return "CD, MP3 and Video to DVD LAMbCase";
            case Sponsored:
                return "Sponsered CD, MP3 and Video to DVD LAMbCase";
            default:
                return "";
	    }
	}

	/**
	 * Get the file extension for the profile type.
	 *
	 * @param profile Profile (enum).
	 * @return Returns a string containing the extension.
	 */
	public static String GetProfileExtension(Profile profile)
	{
		switch (profile)
        {
            case Standard:
                return "lmbc";
            case Audio:
                return "lmbax";
            case Video:
                return "lmbvx";
            case AudioVideo:
                return "lmbex";
            case Sponsored:
                return "lmbsx";
            default:
                return "";
        }
	}

	/**
	 * Get the Amazon S3 folder specific to the given profile.
	 *
	 * @param profile Profile (enum).
	 * @return Returns the S3 folder name as string specific to the given profile.
	 */
	public static String GetAmazonS3ProfileFolder(Profile profile)
	{
		switch (profile)
        {
            case Standard:
                return "Standard";
            case Audio:
                return "CDMP3";
            case Video:
                return "DVD";
            case AudioVideo:
                return "CDDVD";
            case Sponsored:
                return "AD";
            default:
                return "";
        }
	}

	/**
	 * Get the Amazon S3 folder specific to the given tag profile.
	 *
	 * @param dbKey Database key.
	 * @param profile Profile (enum).
	 * @return Returns the S3 folder name as string specific to the given profile.
	 */
	public static String GetAmazonS3ProfileFolder(String dbKey, Profile profile)
	{
		// For dbKey "k1" and Audio this gives "k1_CDMP3".
		return String.format("%1$s_%2$s", dbKey, GetAmazonS3ProfileFolder(profile));
	}

	/**
	 * Get the Amazon S3 bucket for a given badge.
	 *
	 * @param dbKey Database key.
	 * @return Returns the Amazon S3 bucket where the badges are stored.
	 */
	public static String GetAmazonS3BadgeFolder(String dbKey)
	{
		return String.format("%1$s_Badge", dbKey);
	}

	/**
	 * Get the publicly accessible LAMbCase download URL.
	 *
	 * @param dbKey Database key.
	 * @param profile Profile (enum).
	 * @param lcid LAMbCase ID.
	 * @return Returns a URL to download the given LAMbCase.
	 */
	public static String GetLambcaseS3Url(String dbKey, Profile profile, String lcid)
	{
		// For dbKey "k1", Audio and lcid "abc", the path after the base URL is
		// /k1_CDMP3/abc.lmbax.
		return String.format("%1$s/%2$s/%3$s.%4$s", AmazonS3BaseUrl, GetAmazonS3ProfileFolder(dbKey, profile), lcid, GetProfileExtension(profile));
	}

	/**
	 * Get the publicly accessible LAMbCase scouter download URL.
	 *
	 * @param dbKey Database key.
	 * @param profile Profile (enum).
	 * @param lcid LAMbCase ID.
	 * @return Returns a URL to download the given scouter.
	 */
	public static String GetScouterS3Url(String dbKey, Profile profile, String lcid)
	{
		return String.format("%1$s/%2$s/%3$s.exe", AmazonS3BaseUrl, GetAmazonS3ProfileFolder(dbKey, profile), lcid);
	}

	/**
	 * Get the publicly accessible badge download URL.
	 *
	 * @param dbKey Database key.
	 * @param lcid Badge (LAMbCase ID).
	 * @return Returns an Amazon S3 URL for the given badge.
	 */
	public static String GetBadgeS3Url(String dbKey, String lcid)
	{
		return String.format("%1$s/%2$s/%3$s.jpg", AmazonS3BaseUrl, GetAmazonS3BadgeFolder(dbKey), lcid);
	}
}
