package storage;

import cryptography.AESCipher;
import cryptography.Base64;
import cryptography.CryptographyException;
import cryptography.SHA256Digest;
import cryptography.io.AESInputStream;
import cryptography.io.AESOutputStream;

import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

import util.ByteConverter;

import webservice.Lambcase;

/**
 * This class represents a LAMbCase, an encrypted archive holding an information
 * structure followed by its packages.
 */
public class Container
{
	/**
	 * The major version.
	 */
	public final static int MAJOR_VERSION = 1;

	/**
	 * The minor version.
	 */
	public final static int MINOR_VERSION = 2;

	/**
	 * The path delimiter character.
	 */
	public final static char PATH_DELIMITER_CHAR = '/';

	/**
	 * The path delimiter string.
	 */
	public final static String PATH_DELIMITER_STR = "/";

	/**
	 * The path return directory string.
	 */
	public final static String PATH_RETURNDIR_STR = "..";

	/**
	 * The path itself directory string.
	 */
	public final static String PATH_ITSELFDIR_STR = ".";

	/**
	 * Converts the path into system independent format.
	 * 
	 * @param path
	 *            The path.
	 * @return The system independent path.
	 */
	public static String PathSystemToInternal(String path)
	{
		if (File.separatorChar == PATH_DELIMITER_CHAR)
		{
			return path;
		}

		return path.replace(File.separatorChar, PATH_DELIMITER_CHAR);
	}

	/**
	 * Converts the path into system dependent format.
	 * 
	 * @param path
	 *            The path.
	 * @return The system dependent path.
	 */
	public static String PathInternalToSystem(String path)
	{
		if (File.separatorChar == PATH_DELIMITER_CHAR)
		{
			return path;
		}

		return path.replace(PATH_DELIMITER_CHAR, File.separatorChar);
	}

	/**
	 * Checks if the path is valid.
	 * 
	 * @param name
	 *            The path.
	 * @return true if the path is valid, false otherwise.
	 */
	public static boolean PathIsValidName(String name)
	{
		if (name == null || name.length() == 0)
		{
			return false;
		}

		//
		// Basically check that it does not contain <>|*?\/ characters...
		//
		return (name.indexOf('<') < 0 && name.indexOf('>') < 0 && name.indexOf('|') < 0 && name.indexOf('*') < 0 && name.indexOf('?') < 0 && name.indexOf('\\') < 0 && name.indexOf('/') < 0);
	}

	/**
	 * Combines the path1 and path2.
	 * 
	 * @param path1
	 *            The first path.
	 * @param path2
	 *            The second path.
	 * @return The combined path.
	 */
	public static String PathCombine(String path1, String path2)
	{
		if (path1 == null || path1.length() == 0)
		{
			return path2;
		}

		return path1 + PATH_DELIMITER_CHAR + path2;
	}

	/**
	 * The file name itself.
	 */
	private String __fileName = null;

	/**
	 * The major version.
	 */
	private int __majorVersion = MAJOR_VERSION;

	/**
	 * The minor version.
	 */
	private int __minorVersion = MINOR_VERSION;

	/**
	 * The flags.
	 */
	private int __flags = 5;

	/**
	 * The name of this LAMbCase.
	 */
	private String __name;

	/**
	 * The description.
	 */
	private String __description;

	/**
	 * The unique identifier.
	 */
	private String __uniqueID = null;

	/**
	 * The packages access string.
	 */
	private String __packageAccessString;

	/**
	 * Primary User PayPal Email.
	 */
	private String __primaryUserPayPalEmail;

	/**
	 * Primary User Information.
	 */
	private String __primaryUserInformation;

	/**
	 * Affiliate User PayPal Email.
	 */
	private String __affiliateUserPayPalEmail;

	/**
	 * Affiliate User Information.
	 */
	private String __affiliateUserInformation;

	/**
	 * Price.
	 */
	private double __price;

	/**
	 * Return Url
	 */
	private String __returnUrl;

	/**
	 * Web Service Url
	 */
	private String __serviceUrl;

	/**
	 * Payment Url
	 */
	private String __paymentUrl;

	/**
	 * KoDeKey Service Url
	 */
	private String __kodekeyServiceUrl;

	/**
	 * Reserved.
	 */
	private int __reserved_5;

	/**
	 * Reserved.
	 */
	private long __reserved_6;

	/**
	 * Reserved.
	 */
	private long __reserved_7;

	/**
	 * Selling Option.
	 */
	private int __sellingOption;

	/**
	 * Royalty Option.
	 */
	private int __royaltyOption;

	/**
	 * Terminate Date
	 */
	private Calendar __terminateDate;

	/**
	 * 	Indicates whether Terminate Date is specified.
	 */
	private boolean __terminateSpecified;

	/**
	 * Indicates whether Lambcase was modified.
	 */
	private boolean __modified;

	/**
	 * Indicates whether Lambcase was created.
	 */
	private boolean __created;

	/**
	 * Indicates whether packages are loaded.
	 */
	private boolean __packagesLoaded;

	/**
	 * The package counter.
	 */
	protected int __packageCounter;

	/**
	 * Creation date.
	 */
	private Calendar __dateCreated;

	/**
	 * Modification date.
	 */
	private Calendar __dateModified;

	/**
	 * Burn count.
	 */
	private int __burnCount;

	/**
	 * Currency code.
	 */
	private String __currencyCode;

	/**
	 * Profile.
	 */
	private int __profile;

	/**
	 * The array list of packages.
	 */
	private ArrayList<Package> __items;

	/**
	 * The selling options enumeration.
	 */
	public static enum SellingOption
	{
		SellOnce,

		OpenDistribution,

		BuyerDonation
	}

	/**
	 * The royalty options enumeration.
	 */
	public static enum RoyaltyOption
	{
		Standard,

		Micropayments
	}

	/**
	 * The flag indicates that LAMbCase can be affiliated.
	 */
	public final static int FLAG_CAN_AFFILIATE = 0x0000001;

	/**
	 * The flag indicates that LAMbCase is affiliated.
	 */
	public final static int FLAG_AFFILIATED = 0x0000002;

	/**
	 * The flag indicates that LAMbCase is XA.
	 */
	public final static int FLAG_XA = 0x0000004;

	/**
	 * The flag indicates that LAMbCase contains Bonus Tracks.
	 */
	public final static int FLAG_BONUS_TRACKS = 0x0000008;

	/**
	 * Constructor.
	 */
	public Container()
	{
		__name = "";
		__price = 0.0;
		__description = "";
		__packageAccessString = null;
		__primaryUserPayPalEmail = "";
		__primaryUserInformation = "";
		__affiliateUserPayPalEmail = "";
		__affiliateUserInformation = "";
		__returnUrl = "";
		__serviceUrl = "";
		__paymentUrl = "";
		__kodekeyServiceUrl = "";
		__created = true;
		__modified = false;
		__packagesLoaded = true;
		__items = new ArrayList<Package>();
		__packageCounter = 0;
		__sellingOption = 0;
		__royaltyOption = 0;
		__terminateSpecified = false;
		__currencyCode = "USD";
		__profile = 0;
	}

	/**
	 * Returns the number of entries required to archive current lmb type.
	 * 
	 * @return The number of archive entries.
	 */
	public int getArchiveEntries()
	{
		return 1 + __items.size();
	}

	/**
	 * Returns data size of the lmb type.
	 * 
	 * @return The data size.
	 */
	public long getDataSize()
	{
		long result = AESCipher.getOutputSize(getInformationSize());

		for (int i = 0; i < __items.size(); i++)
		{
			Package item = __items.get(i);
			result += item.getOutputSize();
		}

		return result;
	}

	/**
	 * Returns archive size of the lmb type.
	 * 
	 * @return The archive size.
	 */
	public long getArchiveSize()
	{
		return 96 + getDataSize() + getArchiveEntries() * 96;
	}

	/**
	 * Returns the output size of the lmb type.
	 * 
	 * @return The output size.
	 */
	public long getOutputSize()
	{
		return getArchiveSize();
	}

	/**
	 * Returns the byte size of the information structure.
	 * 
	 * @return The byte size.
	 */
	public int getInformationSize()
	{
		int result = 4 + 4 + 4 + ByteConverter.getAnsiStringSize(__uniqueID) + ByteConverter.getWideStringSize(__name) + ByteConverter.getWideStringSize(__description) + ByteConverter.getWideStringSize(__primaryUserPayPalEmail) + ByteConverter.getWideStringSize(__primaryUserInformation) + ByteConverter.getWideStringSize(__affiliateUserPayPalEmail) + ByteConverter.getWideStringSize(__affiliateUserInformation) + ByteConverter.getWideStringSize(__returnUrl) + ByteConverter.getWideStringSize(__serviceUrl) + ByteConverter.getWideStringSize(__paymentUrl)
				+ ByteConverter.getWideStringSize(__kodekeyServiceUrl) + ByteConverter.getWideStringSize(__currencyCode) + 4 + 4 + 8 + 8 + 8 + 4;

		for (int i = 0; i < __items.size(); i++)
		{
			Package item = __items.get(i);
			result += 4 + ByteConverter.getWideStringSize(item.get_Name()) + ByteConverter.getWideStringSize(item.get_Description());
		}

		return result;
	}

	/**
	 * Encodes the information structure into an array of bytes.
	 * 
	 * @param b
	 *            The destination array.
	 * @param ofs
	 *            The offset in the destination array to start encoding data
	 *            from.
	 * @return The number of encoded bytes.
	 */
	public int getInformationData(byte b[], int ofs)
	{
		int result = ofs;

		result += ByteConverter.setInt(__majorVersion, b, result);
		result += ByteConverter.setInt(__minorVersion, b, result);
		result += ByteConverter.setInt(__flags, b, result);
		result += ByteConverter.setAnsiString(__uniqueID, b, result);
		result += ByteConverter.setWideString(__name, b, result);
		result += ByteConverter.setWideString(__description, b, result);
		result += ByteConverter.setWideString(__primaryUserPayPalEmail, b, result);
		result += ByteConverter.setWideString(__primaryUserInformation, b, result);
		result += ByteConverter.setWideString(__affiliateUserPayPalEmail, b, result);
		result += ByteConverter.setWideString(__affiliateUserInformation, b, result);
		result += ByteConverter.setWideString(__returnUrl, b, result);
		result += ByteConverter.setWideString(__serviceUrl, b, result);
		result += ByteConverter.setWideString(__paymentUrl, b, result);
		result += ByteConverter.setWideString(__kodekeyServiceUrl, b, result);
		result += ByteConverter.setWideString(__currencyCode, b, result);
		result += ByteConverter.setInt(__sellingOption, b, result);
		result += ByteConverter.setInt(__reserved_5, b, result);
		result += ByteConverter.setLong(__reserved_6, b, result);
		result += ByteConverter.setLong(__reserved_7, b, result);
		result += ByteConverter.setDouble(__price, b, result);
		result += ByteConverter.setInt(__items.size(), b, result);

		for (int i = 0; i < __items.size(); i++)
		{
			Package item = __items.get(i);
			result += ByteConverter.setInt(((i << 16) | 0x0000001), b, result);
			result += ByteConverter.setWideString(item.get_Name(), b, result);
			result += ByteConverter.setWideString(item.get_Description(), b, result);
		}

		return result - ofs;
	}

	/**
	 * Decodes the information structure from an array of bytes.
	 * 
	 * @param b
	 *            The source array.
	 * @param ofs
	 *            The offset within the array to start decoding data from.
	 * @param size
	 *            The byte size of the information structure.
	 * @return The number of decoded bytes.
	 * @throws IOException
	 */
	public int setInformationData(byte b[], int ofs, int size) throws IOException
	{
		int result = ofs;
		int numberOfPackages;

		__majorVersion = ByteConverter.getInt(b, result);
		result += 4;
		__minorVersion = ByteConverter.getInt(b, result);
		result += 4;

		if (__majorVersion != MAJOR_VERSION || __minorVersion != MINOR_VERSION)
		{
			throw new IOException("Incorrect LAMbCase version");
		}

		__flags = ByteConverter.getInt(b, result);
		result += 4;
		__uniqueID = ByteConverter.getAnsiString(b, result);
		result += ByteConverter.getAnsiStringSize(__uniqueID);
		__name = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__name);
		__description = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__description);
		__primaryUserPayPalEmail = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__primaryUserPayPalEmail);
		__primaryUserInformation = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__primaryUserInformation);
		__affiliateUserPayPalEmail = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__affiliateUserPayPalEmail);
		__affiliateUserInformation = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__affiliateUserInformation);
		__returnUrl = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__returnUrl);
		__serviceUrl = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__serviceUrl);
		__paymentUrl = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__paymentUrl);
		__kodekeyServiceUrl = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__kodekeyServiceUrl);
		__currencyCode = ByteConverter.getWideString(b, result);
		result += ByteConverter.getWideStringSize(__currencyCode);
		__sellingOption = ByteConverter.getInt(b, result);
		result += 4;
		__reserved_5 = ByteConverter.getInt(b, result);
		result += 4;
		__reserved_6 = ByteConverter.getLong(b, result);
		result += 8;
		__reserved_7 = ByteConverter.getLong(b, result);
		result += 8;
		__price = ByteConverter.getDouble(b, result);
		result += 8;
		numberOfPackages = ByteConverter.getInt(b, result);
		result += 4;

		for (int i = 0; i < numberOfPackages; i++)
		{
			Package item = new Package();
			item.set_Created(false);
			int entryID = ByteConverter.getInt(b, result);
			item.set_InternalEntryID(entryID);
			result += 4;
			item.set_Name(ByteConverter.getWideString(b, result));
			result += ByteConverter.getWideStringSize(item.get_Name());
			item.set_Description(ByteConverter.getWideString(b, result));
			result += ByteConverter.getWideStringSize(item.get_Description());
			__items.add(item);
		}

		__created = false;

		return result - ofs;
	}

	/**
	 * Returns the master key.
	 * 
	 * @return The master key.
	 */
	private byte[] getMasterKey()
	{
		// Master key material placeholder (32 bytes).
		byte[] bytes = new byte[32];
		byte[] result = new byte[32];
		int i;

		for (i = 0; i < 32; i++)
		{
			byte value = bytes[i];
			value ^= bytes[(i + 7) & 31];
			value ^= bytes[(i + 13) & 31];
			value ^= (byte) (bytes[(i + 23) & 31] ^ 0x13);
			result[(i + 17) & 31] = value;
		}

		return result;
	}

	/**
	 * Calculates the package key.
	 * 
	 * @param password
	 *            The password.
	 * @return The package key.
	 */
	public static byte[] getPackageKeyFromString(String password)
	{
		byte[] result = null;
		byte[] bytes = Base64.decode(password);

		if (bytes != null)
		{
			SHA256Digest digest = new SHA256Digest();

			try
			{
				digest.begin();
				digest.update(bytes, 0, bytes.length);
				digest.end();
				result = digest.getDigest();
			}
			catch (CryptographyException ex)
			{
				result = null;
			}
		}

		if (result == null)
		{
			result = new byte[32];
		}

		return result;
	}

	/**
	 * Generates new LCID.
	 * 
	 * @param appRandom
	 *            The application Random.
	 * @return The new LCID.
	 */
	public static String generateLCID(Random appRandom)
	{
		Random randomizer = new SecureRandom();
		SHA256Digest sha256 = new SHA256Digest();
		byte[] bytes = new byte[36];
		int i;

		try
		{
			sha256.begin();

			for (i = 0; i < 256; i++)
			{
				if ((i & 3) == 3)
				{
					randomizer.setSeed(appRandom.nextLong());
				}

				randomizer.nextBytes(bytes);
				sha256.update(bytes, 0, bytes.length);
			}

			sha256.end();
			sha256.getDigest(bytes, 0, 32);
		}
		catch (CryptographyException ex)
		{
			ex.printStackTrace();
		}

		appRandom.setSeed(randomizer.nextLong());

		String result = Base64.encodeBytes(bytes, 0, 36, 8);

		return result.replace('+', '_').replace('/', '-');
	}

	/**
	 * Generates new Kodekey.
	 * 
	 * @param appRandom
	 *            The application Random.
	 * @return The new Kodekey.
	 */
	public static String generateKey(Random appRandom)
	{
		Random randomizer = new SecureRandom();
		SHA256Digest sha256 = new SHA256Digest();
		byte[] bytes = new byte[36];
		int i;

		try
		{
			sha256.begin();

			for (i = 0; i < 256; i++)
			{
				if ((i & 3) == 3)
				{
					randomizer.setSeed(appRandom.nextLong());
				}

				randomizer.nextBytes(bytes);
				sha256.update(bytes, 0, bytes.length);
			}

			sha256.end();
			sha256.getDigest(bytes, 0, 32);
		}
		catch (CryptographyException ex)
		{
			ex.printStackTrace();
		}

		appRandom.setSeed(randomizer.nextLong());

		return Base64.encodeBytes(bytes, 0, 36, 8);
	}

	/**
	 * Adds a new package.
	 * 
	 * @return The newly added package.
	 */
	public Package addPackage()
	{
		Package p = new Package();

		for (int i = __packageCounter;; i++)
		{
			String name = "Package " + i;

			if (getPackage(name) == null)
			{
				p.set_Created(true);
				p.set_Name(name);
				p.set_Description("Package description");
				p.set_Flags(0);
				__items.add(p);
				__packageCounter++;
				break;
			}
		}

		return p;
	}

	/**
	 * Returns the number of packages.
	 * 
	 * @return The number of packages.
	 */
	public int getNumberOfPackages()
	{
		return __items.size();
	}

	/**
	 * Returns a package by index.
	 * 
	 * @param index
	 *            The index.
	 * @return The package.
	 */
	public Package getPackage(int index)
	{
		return __items.get(index);
	}

	/**
	 * Returns a package by name.
	 * 
	 * @param name
	 *            The name of the package.
	 * @return The package.
	 */
	public Package getPackage(String name)
	{
		Package p = null;
		int i;

		for (i = 0; i < __items.size(); i++)
		{
			p = __items.get(i);

			if (p.get_Name().compareToIgnoreCase(name) == 0)
			{
				break;
			}

			p = null;
		}

		return p;
	}

	/**
	 * Returns a package by entry ID.
	 * 
	 * @param id
	 *            The entry ID.
	 * @return The package.
	 */
	public Package getPackageByInternalEntryID(int id)
	{
		Package p = null;
		int i;

		for (i = 0; i < __items.size(); i++)
		{
			p = __items.get(i);

			if (p.get_InternalEntryID() == id)
			{
				break;
			}

			p = null;
		}

		return p;
	}

	/**
	 * Removes a package by index.
	 * 
	 * @param index
	 *            The index.
	 */
	public void removePackage(int index)
	{
		__items.remove(index);
	}

	/**
	 * Removes a package by package object.
	 * @param p
	 *            The package.
	 */
	public void removePackage(Package p)
	{
		__items.remove(p);
	}

	/**
	 * Sorts items.
	 */
	public void sortItems()
	{
		Collections.sort(__items, new Package.PackageComparer());

		for (int index = 0; index < __items.size(); index++)
		{
			__items.get(index).sortItems();
		}
	}

	/**
	 * Creates the web Lambcase.
	 * 
	 * @return The web LAMbCase.
	 */
	public Lambcase CreateWebLambcase()
	{
		Lambcase lmbc = new Lambcase();
		lmbc.setName(__name);
		lmbc.setLcid(__uniqueID);
		lmbc.setDateCreated(__dateCreated);
		lmbc.setDateTerminate(__terminateDate);
		lmbc.setIsTerminated(__terminateSpecified);
		lmbc.setDateModified(__dateModified);
		lmbc.setKey(__packageAccessString);
		lmbc.setPrice(__price);
		lmbc.setDescription(__description);
		lmbc.setSellingOption(__sellingOption);
		lmbc.setRoyaltyOption(__royaltyOption);
		lmbc.setVersion(String.format("%1$d.%2$d", new Object[] { __majorVersion, __minorVersion }));
		lmbc.setBurnAmount(__burnCount);
		lmbc.setCurrencyCode(__currencyCode);
		lmbc.setProfile(__profile);

		return lmbc;
	}

	/**
	 * Sets the primary user PayPal email.
	 * @param primaryUserPayPalEmail
	 *            The primary user PayPal email.
	 */
	public void set_PrimaryUserPayPalEmail(String primaryUserPayPalEmail)
	{
		__primaryUserPayPalEmail = primaryUserPayPalEmail;
	}

	/**
	 * Returns the primary user PayPal email.
	 * 
	 * @return The primary user PayPal email.
	 */
	public String get_PrimaryUserPayPalEmail()
	{
		return __primaryUserPayPalEmail;
	}

	/**
	 * Sets the primary user information.
	 * @param primaryUserInformation
	 *            The primary user information.
	 */
	public void set_PrimaryUserInformation(String primaryUserInformation)
	{
		__primaryUserInformation = primaryUserInformation;
	}

	/**
	 * Returns the primary user information.
	 * 
	 * @return The primary user information.
	 */
	public String get_PrimaryUserInformation()
	{
		return __primaryUserInformation;
	}

	/**
	 * Sets the affiliate user PayPal email.
	 * @param affiliateUserPayPalEmail
	 *            The affiliate user PayPal email.
	 */
	public void set_AffiliateUserPayPalEmail(String affiliateUserPayPalEmail)
	{
		__affiliateUserPayPalEmail = affiliateUserPayPalEmail;
	}

	/**
	 * Returns the affiliate user PayPal email.
	 * 
	 * @return The affiliate user PayPal email.
	 */
	public String get_AffiliateUserPayPalEmail()
	{
		return __affiliateUserPayPalEmail;
	}

	/**
	 * Sets the affiliate user information.
	 * @param affiliateUserInformation
	 *            The affiliate user information.
	 */
	public void set_AffiliateUserInformation(String affiliateUserInformation)
	{
		__affiliateUserInformation = affiliateUserInformation;
	}

	/**
	 * Returns the affiliate user information.
	 * 
	 * @return The affiliate user information.
	 */
	public String get_AffiliateUserInformation()
	{
		return __affiliateUserInformation;
	}

	/**
	 * Returns the file name.
	 * 
	 * @return The file name.
	 */
	public String get_FileName()
	{
		return __fileName;
	}

	/**
	 * Sets the file name.
	 * @param value
	 *            The file name.
	 */
	public void set_FileName(String value)
	{
		__fileName = value;
	}

	/**
	 * Returns the major version.
	 * 
	 * @return The major version.
	 */
	public int get_MajorVersion()
	{
		return __majorVersion;
	}

	/**
	 * Sets the major version.
	 * @param value
	 *            The major version.
	 */
	public void set_MajorVersion(int value)
	{
		__majorVersion = value;
	}

	/**
	 * Returns the minor version.
	 * 
	 * @return The minor version.
	 */
	public int get_MinorVersion()
	{
		return __minorVersion;
	}

	/**
	 * Sets the minor version.
	 * @param value
	 *            The minor version.
	 */
	public void set_MinorVersion(int value)
	{
		__minorVersion = value;
	}

	/**
	 * Returns the flags.
	 * 
	 * @return The flags.
	 */
	public int get_Flags()
	{
		return __flags;
	}

	/**
	 * Sets the flags.
	 * @param value
	 *            The flags.
	 */
	public void set_Flags(int value)
	{
		__flags = value;
	}

	/**
	 * Returns the unique ID.
	 * 
	 * @return The unique ID.
	 */
	public String get_UniqueID()
	{
		return __uniqueID;
	}

	/**
	 * Sets the unique ID.
	 * @param value
	 *            The unique ID.
	 */
	public void set_UniqueID(String value)
	{
		__uniqueID = value;
	}

	/**
	 * Returns the package access string.
	 * 
	 * @return The package access string.
	 */
	public String get_PackageAccessString()
	{
		return __packageAccessString;
	}

	/**
	 * Sets the package access string.
	 * @param value
	 *            The package access string.
	 */
	public void set_PackageAccessString(String value)
	{
		__packageAccessString = value;
	}

	/**
	 * Returns modified property.
	 * 
	 * @return The modified property.
	 */
	public boolean get_Modified()
	{
		return __modified;
	}

	/**
	 * Sets the modified property.
	 * @param value
	 *            The modified property.
	 */
	public void set_Modified(boolean value)
	{
		__modified = value;
	}

	/**
	 * Returns the created property.
	 * 
	 * @return The created property.
	 */
	public boolean get_Created()
	{
		return __created;
	}

	/**
	 * Sets the created property.
	 * @param value
	 *            The created property.
	 */
	public void set_Created(boolean value)
	{
		__created = value;
	}

	/**
	 * Returns the affiliated property.
	 * 
	 * @return The affiliated property.
	 */
	public boolean get_CanAffiliate()
	{
		return (__flags & FLAG_CAN_AFFILIATE) != 0;
	}

	/**
	 * Sets the affiliated property.
	 * @param value
	 *            The affiliated property.
	 */
	public void set_CanAffiliate(boolean value)
	{
		if (value)
		{
			__flags |= FLAG_CAN_AFFILIATE;
		}
		else
		{
			__flags &= ~FLAG_CAN_AFFILIATE;
		}
	}

	/**
	 * Returns the XA property.
	 * 
	 * @return The Xa property.
	 */
	public boolean get_XA()
	{
		return (__flags & FLAG_XA) != 0;
	}

	/**
	 * Sets the XA property.
	 * @param value
	 *            The XA property.
	 */
	public void set_XA(boolean value)
	{
		if (value)
		{
			__flags |= FLAG_XA;
		}
		else
		{
			__flags &= ~FLAG_XA;
		}
	}

	/**
	 * Returns the Bonus Tracks property.
	 * 
	 * @return The Bonus Tracks property.
	 */
	public boolean get_BonusTracks()
	{
		return (__flags & FLAG_BONUS_TRACKS) != 0;
	}

	/**
	 * Sets the Bonus Tracks property.
	 * @param value
	 *            The Bonus Tracks property.
	 */
	public void set_BonusTracks(boolean value)
	{
		if (value)
		{
			__flags |= FLAG_BONUS_TRACKS;
		}
		else
		{
			__flags &= ~FLAG_BONUS_TRACKS;
		}
	}

	/**
	 * Returns the packages loaded property.
	 * 
	 * @return The packages loaded property.
	 */
	public boolean get_PackagesLoaded()
	{
		return __packagesLoaded;
	}

	/**
	 * Sets the packages loaded property.
	 * @param value
	 *            The packages loaded property.
	 */
	public void set_PackagesLoaded(boolean value)
	{
		__packagesLoaded = value;
	}

	/**
	 * Returns the name.
	 * 
	 * @return The name.
	 */
	public String get_Name()
	{
		return __name;
	}

	/**
	 * Sets the name.
	 * @param value
	 *            The name.
	 */
	public void set_Name(String value)
	{
		__name = value;
	}

	/**
	 * Returns the Price.
	 * 
	 * @return The Price.
	 */
	public double get_Price()
	{
		return __price;
	}

	/**
	 * Sets the Price.
	 * @param value
	 *            The Price.
	 */
	public void set_Price(double value)
	{
		__price = value;
	}

	/**
	 * Returns the Return Url.
	 * 
	 * @return The Return URL.
	 */
	public String get_ReturnUrl()
	{
		return __returnUrl;
	}

	/**
	 * Sets the Return URL.
	 * @param value
	 *            The Return Url.
	 */
	public void set_ReturnUrl(String value)
	{
		__returnUrl = value;
	}

	/**
	 * Sets the Service Url.
	 * @param value
	 *            The Service URL.
	 */
	public void set_ServiceUrl(String value)
	{
		__serviceUrl = value;
	}

	/**
	 * Gets the Service Url.
	 * 
	 * @return The Service URL.
	 */
	public String get_ServiceUrl()
	{
		return __serviceUrl;
	}

	/**
	 * Gets the Payment Url.
	 * 
	 * @return The Payment Url.
	 */
	public String get_PaymentUrl()
	{
		return __paymentUrl;
	}

	/**
	 * Sets the Payment Url.
	 * @param value
	 *            The Payment Url.
	 */
	public void set_PaymentUrl(String value)
	{
		__paymentUrl = value;
	}

	/**
	 * Returns the KodeKey Service URL.
	 * 
	 * @return The URL.
	 */
	public String get_KodekeyServiceUrl()
	{
		return __kodekeyServiceUrl;
	}

	/**
	 * Sets the KodeKey Service URL.
	 * @param value
	 *            The KodeKey Service URL.
	 */
	public void set_KodekeyServiceUrl(String value)
	{
		__kodekeyServiceUrl = value;
	}

	/**
	 * Returns the Reserved_5.
	 * 
	 * @return The Reserved_5.
	 */
	public int get_Reserved_5()
	{
		return __reserved_5;
	}

	/**
	 * Sets the Reserved_5.
	 * @param value
	 *            The Reserved_5.
	 */
	public void set_Reserved_5(int value)
	{
		__reserved_5 = value;
	}

	/**
	 * Returns the Reserved_6.
	 * 
	 * @return The Reserved_6.
	 */
	public long get_Reserved_6()
	{
		return __reserved_6;
	}

	/**
	 * Sets the Reserved_6.
	 * @param value
	 *            The Reserved_6.
	 */
	public void set_Reserved_6(long value)
	{
		__reserved_6 = value;
	}

	/**
	 * Returns the Reserved_7.
	 * 
	 * @return The Reserved_7.
	 */
	public long get_Reserved_7()
	{
		return __reserved_7;
	}

	/**
	 * Sets the Reserved_7.
	 * @param value
	 *            The Reserved_7.
	 */
	public void set_Reserved_7(long value)
	{
		__reserved_7 = value;
	}

	/**
	 * Returns the description.
	 * @return The description.
	 */
	public String get_Description()
	{
		return __description;
	}

	/**
	 * Sets the description.
	 * @param value
	 *            The description.
	 */
	public void set_Description(String value)
	{
		__description = value;
	}

	/**
	 * Returns SellingOption value.
	 * @return value
	 */
	public int get_SellingOption()
	{
		return __sellingOption;
	}

	/**
	 * Sets SellingOption value.
	 * @param value
	 */
	public void set_SellingOption(int value)
	{
		__sellingOption = value;
	}

	/**
	 * Returns RoyaltyOption value.
	 * @return value
	 */
	public int get_RoyaltyOption()
	{
		return __royaltyOption;
	}

	/**
	 * Sets RoyaltyOption value.
	 * @param value
	 */
	public void set_RoyaltyOption(int value)
	{
		__royaltyOption = value;
	}

	/**
	 * Returns TerminateDate value.
	 * @return value
	 */
	public Calendar get_TerminateDate()
	{
		return __terminateDate;
	}

	/**
	 * Sets TerminateDate vlue.
	 * @param value
	 */
	public void set_TerminateDate(Calendar value)
	{
		__terminateDate = value;
	}

	/**
	 * Returns TerminateSpecified value.
	 * @return value
	 */
	public boolean get_TerminateSpecified()
	{
		return __terminateSpecified;
	}

	/**
	 * Sets TerminateSpecified vlue.
	 * @param value
	 */
	public void set_TerminateSpecified(boolean value)
	{
		__terminateSpecified = value;
	}

	/**
	 * Returns DateCreated value.
	 * @return value
	 */
	public Calendar get_DateCreated()
	{
		return __dateCreated;
	}

	/**
	 * Sets DateCreated value.
	 * @param value
	 */
	public void set_DateCreated(Calendar value)
	{
		__dateCreated = value;
	}

	/**
	 * Returns DateModified value.
	 * @return value
	 */
	public Calendar get_DateModified()
	{
		return __dateModified;
	}

	/**
	 * Sets DateModified value.
	 * @param value
	 */
	public void set_DateModified(Calendar value)
	{
		__dateModified = value;
	}

	/**
	 * Returns BurnCount value.
	 * @return value
	 */
	public int get_BurnCount()
	{
		return __burnCount;
	}

	/**
	 * Sets BurnCount value.
	 * @param value
	 */
	public void set_BurnCount(int value)
	{
		__burnCount = value;
	}

	/**
	 * Returns Currency Code value.
	 * @return value
	 */
	public String get_CurrencyCode()
	{
		return __currencyCode;
	}

	/**
	 * Sets Currency Code value.
	 * @param value
	 */
	public void set_CurrencyCode(String value)
	{
		__currencyCode = value;
	}

	/**
	 * Returns Profile value.
	 * @return value
	 */
	public int get_Profile()
	{
		return __profile;
	}

	/**
	 * Sets Profile value.
	 * @param value
	 */
	public void set_Profile(int value)
	{
		__profile = value;
	}

	/**
	 * The signature.
	 */
	private final static byte SIGNATURE[] = new byte[] { 0x4C, 0x41, 0x4D, 0x62, 0x43, 0x61, 0x73, 0x65, 0x30, 0x30, 0x30, 0x31, 0x00, (byte) 0xFF, 0x00, 0x06 };

	/**
	 * This class represents a stream used for writing lmb type into an output
	 * stream.
	 */
	public static class OutputStream extends FilterOutputStream
	{
		/**
		 * The type of the lmb.
		 */
		protected Container __container;

		/**
		 * The flags.
		 */
		protected int __flags;

		/**
		 * The PAF output stream.
		 */
		protected PlainArchiveFormat.OutputStream __pafstream;

		/**
		 * The default flags.
		 */
		public final static int DEFAULT_FLAGS = 0;

		/**
		 * Constructor.
		 * 
		 * @param out
		 *            The output stream.
		 * @param container
		 *            The lmb type.
		 * @param flags
		 *            The flags.
		 */
		public OutputStream(java.io.OutputStream out, Container container, int flags)
		{
			super(out);
			__container = container;
			__pafstream = new PlainArchiveFormat.OutputStream(out, __container.getDataSize(), __container.getArchiveEntries());
			__flags = flags;
		}

		/**
		 * Returns the number of written bytes.
		 * 
		 * @return The number of written bytes.
		 */
		public long get_NumberOfBytesWritten()
		{
			return __pafstream.get_ArchiveBytesWritten();
		}

		/**
		 * Writes the lmb information into the stream.
		 * 
		 * @throws IOException
		 */
		public void writeInformation() throws IOException
		{
			out.write(SIGNATURE, 0, 16);

			int size = __container.getInformationSize();
			byte[] buffer = new byte[size];

			__container.getInformationData(buffer, 0);

			PlainArchiveFormat.Entry entry = new PlainArchiveFormat.Entry();
			entry.set_EntryID(0);
			entry.set_ModificationTime(0L);
			entry.set_Size(AESCipher.getOutputSize(size));
			__pafstream.putNextEntry(entry);

			AESOutputStream aesstream = new AESOutputStream(__pafstream, new AESCipher());

			aesstream.get_AESCipher().setKey(__container.getMasterKey(), 256);
			aesstream.write(buffer, 0, size);
			aesstream.finish();
			__pafstream.closeEntry();
		}

		/**
		 * Starts a new package.
		 * 
		 * @param index
		 *            The index.
		 * @param size
		 *            The size.
		 * @throws IOException
		 */
		public void startPackage(int index, long size) throws IOException
		{
			PlainArchiveFormat.Entry entry = new PlainArchiveFormat.Entry();

			entry.set_EntryID((index << 16) | 0x0000001);
			entry.set_ModificationTime(0L);
			entry.set_Size(size);
			__pafstream.putNextEntry(entry);
		}

		/**
		 * Closes a package.
		 * 
		 * @throws IOException
		 */
		public void closePackage() throws IOException
		{
			__pafstream.closeEntry();
		}

		/**
		 * Finishes writing stream.
		 * 
		 * @throws IOException
		 */
		public void finish() throws IOException
		{
			__pafstream.finish();
		}

		/**
		 * Closes the stream.
		 * 
		 * @throws IOException
		 */
		@Override
		public void close() throws IOException
		{
			try
			{
				__pafstream.finish();
			}
			finally
			{
				out.close();
			}
		}

		/**
		 * Flushes the stream.
		 * 
		 * @throws IOException
		 */
		@Override
		public void flush() throws IOException
		{
			__pafstream.flush();
		}

		/**
		 * Writes a byte to the stream.
		 * 
		 * @throws IOException
		 */
		@Override
		public void write(int b) throws IOException
		{
			__pafstream.write(b);
		}

		/**
		 * Writes a byte array to the stream.
		 * 
		 * @param b
		 *            The byte array.
		 * @throws IOException
		 */
		@Override
		public void write(byte[] b) throws IOException
		{
			__pafstream.write(b, 0, b.length);
		}

		/**
		 * Writes a byte array to the stream.
		 * 
		 * @param b
		 *            The source array.
		 * @param ofs
		 *            The offset in the source array.
		 * @param len
		 *            The byte length to be written.
		 * @throws IOException
		 */
		@Override
		public void write(byte[] b, int ofs, int len) throws IOException
		{
			__pafstream.write(b, ofs, len);
		}
	}

	/**
	 * This class represents a stream used for reading lmb type from a source
	 * stream.
	 */
	public static class InputStream extends FilterInputStream
	{
		/**
		 * The type of the lmb.
		 */
		protected Container __container;

		/**
		 * The flags.
		 */
		protected int __flags;

		/**
		 * The PAF input stream.
		 */
		protected PlainArchiveFormat.InputStream __pafstream;

		/**
		 * The default flags.
		 */
		public final static int DEFAULT_FLAGS = 1;

		/**
		 * The disable all checksums flag.
		 */
		public final static int DISABLE_ALL_CHECKSUMS = 1;

		/**
		 * Skips decoding of the information entry.
		 */
		public final static int SKIPINFORMATION = 0x00000002;

		/**
		 * Constructor.
		 * 
		 * @param in
		 *            The input stream.
		 * @param size
		 *            The input stream size.
		 * @param container
		 *            The lmb type.
		 * @param flags
		 *            The flags.
		 */
		public InputStream(java.io.InputStream in, long size, Container container, int flags)
		{
			super(in);
			int pafflags = 0;

			if ((flags & DISABLE_ALL_CHECKSUMS) != 0)
			{
				pafflags |= PlainArchiveFormat.InputStream.DISABLE_ALL_CHECKSUMS;
			}

			__container = container;
			__pafstream = new PlainArchiveFormat.InputStream(in, pafflags, size);
			__flags = flags;
		}

		/**
		 * Returns the number of read bytes.
		 * 
		 * @return The number of read bytes.
		 */
		public long get_NumberOfBytesRead()
		{
			return __pafstream.get_ArchiveBytesRead();
		}

		/**
		 * Reads the information from the stream.
		 * 
		 * @throws IOException
		 */
		public void readInformation() throws IOException
		{
			byte[] buffer = new byte[16];

			if ((super.read(buffer, 0, 16) != 16) || (ByteConverter.compareBytes(buffer, 0, SIGNATURE, 0, 16) != 0))
			{
				throw new IOException("Invalid file format.");
			}

			PlainArchiveFormat.Entry entry = __pafstream.getNextEntry();

			if ((__flags & SKIPINFORMATION) == 0)
			{
				int size = (int) entry.get_Size();

				buffer = new byte[size];

				AESInputStream aesstream = new AESInputStream(__pafstream, new AESCipher());

				aesstream.get_AESCipher().setKey(__container.getMasterKey(), 256);
				aesstream.read(buffer, 0, size);
				__pafstream.closeEntry();
				__container.__items.clear();
				__container.setInformationData(buffer, 0, size);
			}
			else
			{
				__pafstream.closeEntry();
			}
		}

		/**
		 * Starts reading a new package from the stream.
		 * 
		 * @param index
		 *            The index.
		 * @throws IOException
		 */
		public PlainArchiveFormat.Entry startNextPackage(int index) throws IOException
		{
			return __pafstream.getNextEntry();
		}

		/**
		 * Closes a package in the stream.
		 * 
		 * @throws IOException
		 */
		public void closePackage() throws IOException
		{
			__pafstream.closeEntry();
		}

		/**
		 * Finishes reading the stream.
		 * 
		 * @throws IOException
		 */
		public void finish() throws IOException
		{
			__pafstream.finish();
		}

		/**
		 * Returns the number of available bytes.
		 * 
		 * @return The number of available bytes.
		 */
		@Override
		public int available() throws IOException
		{
			return __pafstream.available();
		}

		/**
		 * Closes the stream.
		 */
		@Override
		public void close() throws IOException
		{
			__pafstream.close();
		}

		/**
		 * Returns whether mark() and reset() are supported.
		 * 
		 * @return true if mark() and reset() are supported, false otherwise.
		 */
		@Override
		public boolean markSupported()
		{
			return __pafstream.markSupported();
		}

		/**
		 * Reads a byte from the stream.
		 * 
		 * @return The byte read.
		 */
		@Override
		public int read() throws IOException
		{
			return __pafstream.read();
		}

		/**
		 * Reads a byte arrays from the stream.
		 * 
		 * @param b
		 *            The byte array.
		 * @return The number of read bytes.
		 */
		@Override
		public int read(byte[] b) throws IOException
		{
			return __pafstream.read(b);
		}

		/**
		 * Reads a byte arrays from the stream.
		 * 
		 * @param b
		 *            The byte array.
		 * @param ofs
		 *            The offset to start reading from.
		 * @param len
		 *            The byte length to read.
		 * @return The number of read bytes.
		 */
		@Override
		public int read(byte[] b, int ofs, int len) throws IOException
		{
			return __pafstream.read(b, ofs, len);
		}

		/**
		 * Skips number of bytes in the stream.
		 * 
		 * @param n
		 *            The number of bytes to be skipped.
		 * @return The number of skipped bytes.
		 */
		@Override
		public long skip(long n) throws IOException
		{
			return __pafstream.skip(n);
		}
	}
}
