package storage;

import cryptography.AESCipher;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import util.ByteConverter;

/*
 *
 * This class models the contents of a package file.
 * A package file is a file consisting of 1 archive.
 * This archive contains a file listing meta information and containing mappings from each entry to a name.
 * After the information archive entry there will be an archive entry for each of the files in the package.
 * When this class is used, entries will be renumbered to match the information order.
 * 
 * A package file can not be over 2^16=65536 files, because of the internal entry numbering scheme.
 * But it can however be over 2Gb
 * 
 */

public class Package {

	/*
	 * Comparer ordering packages by name
	 */

	static public class PackageComparer implements Comparator<Package> {

		/*
		 * Compare 2 Package objects by name
		 */

		public int compare(Package x, Package y) {

			// Produce order

			return x.get_Name().compareTo(y.get_Name());

		}

	}

	/*
	 * Module members. Maintain a cache of file information in memory
	 */

	private String __name;						// Name of this package
	private String __description;				// Description of this package
	private int __flags;						// Package flags

	private boolean __created;					// Indicates if the package is created from scratch, or loaded from file

	private int __internalEntryID;				// Reference to the package itself in a PlainArchive.

	private ArrayList<PackageItem> __items;		// The files in the archive

	static public final int DEFAULTFLAGS = 0;

	/*
	 * Package constructor
	 */

	public Package() {

		__name = "";
		__description = "";
		__flags = 0;

		// A new package counts as created until information is loaded from file.
		__created = true;
		__internalEntryID = 0;

		__items = new ArrayList<PackageItem>();

	}

	/*
	 * Get the number of entries this archive can contain
	 *
	 * Return:
	 *  Number of entries
	 *
	 */

	public int getArchiveEntries() {

		// One entry for the information block plus one per item, so an empty package still has 1
		// entry.
		return 1 + __items.size();

	}

	/*
	 * Get the size of all file information
	 *
	 * Return:
	 *  Size in bytes
	 *
	 */

	public long getDataSize() {

		// The information block is stored as an entry too, so it counts toward the data size.
		long result = getInformationSize();

		for ( int i = 0; i < __items.size(); i++ ) {

			PackageItem item = __items.get(i);

			result += item.get_Size();

		}

		return result;

	}

	/*
	 * Get the size of the plain package archive
	 *
	 * Return:
	 *  Size in bytes
	 *
	 */

	public long getArchiveSize() {

		// Header size plus the data plus the size of each entry record

		// For two items this is 96 + data size + 3 * 96 bytes.
		return 96L + getDataSize() + getArchiveEntries() * 96;

	}

	/*
	 * Get the size of the encrypted file archive
	 *
	 * Return:
	 *  Size in bytes
	 *
	 */

	public long getOutputSize() {

		// The encrypted size follows from the plain archive size, so any change to the item list
		// or item sizes changes it.
		return AESCipher.getOutputSize(getArchiveSize());

	}

	/*
	 * Get the size of the package information
	 *
	 * Return:
	 *  Size in bytes
	 *
	 */

	public int getInformationSize() {

		// This must count exactly the fields getInformationData writes, because the output stream
		// sizes its buffer from it. That is 4 bytes of flags, the description, 4 bytes of item
		// count, and then a 4 byte identifier and a name per item. An empty package takes 8 bytes
		// plus the description.
		int result = 4 + ByteConverter.getWideStringSize(__description) + 4;

		for ( int i = 0; i < __items.size(); i++ ) {

			PackageItem item = __items.get(i);

			result +=  4 + ByteConverter.getWideStringSize(item.get_Name());

		}

		return result;

	}

	/*
	 * Get the package information as a block of data
	 *
	 * Parameters:
	 *  b     - A reference to the data block to write to
	 *  ofs   - An offset in the data block to write at
	 *
	 * Return:
	 *  The number of bytes written
	 *
	 */

	public int getInformationData(byte[] b, int ofs) {

		// The result holds the absolute write position. b needs at least getInformationSize()
		// bytes from ofs.
		int result = ofs;

		result += ByteConverter.setInt(__flags, b, result);

		result += ByteConverter.setWideString(__description, b, result);

		result += ByteConverter.setInt(__items.size(), b, result);

		for ( int i = 0; i < __items.size(); i++ ) {

			PackageItem item = __items.get(i);

			// Each item's entry identifier keeps its list index in the upper 16 bits and 1 in the
			// lower bits, so item 3 is written as 0x00030001 (196609). The information entry uses
			// 0, so it never matches an item identifier. This must stay in step with
			// startPackageItem in the output stream.
			result += ByteConverter.setInt(i << 16 | 1, b, result);

			result += ByteConverter.setWideString(item.get_Name(), b, result);

		}

		// The returned count equals getInformationSize() for the same package state.
		return result - ofs;

	}

	/*
	 * Set the package information from a block of data
	 *
	 * Parameters:
	 *  b     - A reference to the data block to read from
	 *  ofs   - An offset in the data block to read from
	 *  size  - The size of the entry
	 *
	 * Return:
	 *  The number of bytes read from the file
	 *
	 */

	public int setInformationData(byte [] b, int ofs, int size) {

		// The package name should be set before this call, because each item's location is built
		// from it. For a package named "data", identifier 0x00030001 gives the location "data:3".
		int result = ofs;

		// Read the flags field

		__flags = ByteConverter.getInt(b, result);

		result += 4;

		// Read the description field

		__description = ByteConverter.getWideString(b, result);

		// Advance by the encoded size of the string just read, so the next field starts right
		// after it.
		result += ByteConverter.getWideStringSize(__description);

		// Read the number of items in this collection

		int numberOfItems = ByteConverter.getInt(b,  result);

		result += 4;

		// Each item needs at least its entry identifier, and the numbering scheme allows at most 2^16 items

		if ( numberOfItems < 0 || numberOfItems > 65536 || numberOfItems > (ofs + size - result) / 4 )

			throw new IllegalArgumentException("Invalid number of package items: " + numberOfItems);

		for ( int i = 0; i < numberOfItems; i++ ) {

			PackageItem item = new PackageItem();

			// Reset the created flag

			item.set_Created(false);

			// Get the entry identifier

			if ( result < ofs || result + 4 > ofs + size )

				throw new IllegalArgumentException("Package information is truncated");

			int entryID = ByteConverter.getInt(b, result);

			item.set_InternalEntryID(entryID);

			result += 4;

			// Get the name of the entry

			item.set_Name(ByteConverter.getWideString(b, result));

			result += ByteConverter.getWideStringSize(item.get_Name());

			// Set the location AFTER setting the name of the item

			item.set_Location(__name + ":" + ((entryID >> 16) & 0x0000FFFF));

			// Items are appended and the list is not cleared here, so a reload must clear it
			// first, as readInformation does.
			__items.add(item);

		}

		// Set the created flag to false, because we have loaded the information from file

		__created = false;

		return result - ofs;

	}

	/*
	 * Add a new package item to the file. The package item is empty, just containing meta information
	 *
	 * Return:
	 *  A reference to the new package item
	 *
	 */

	public PackageItem addItem() {

		// Add a package item

		PackageItem item = new PackageItem();

		// New items go last and get the next index when written.
		__items.add(item);

		return item;

	}

	/*
	 * Get the number of items in the package
	 *
	 * Return:
	 *  The number of items
	 *
	 */

	public int getNumberOfItems() {

		// Return the number of entries

		return __items.size();

	}

	/*
	 * Get a package item by index
	 *
	 * Parameters:
	 *  index - Index of the package item
	 *
	 * Return:
	 *  A reference to the package item
	 *
	 */

	public PackageItem getItem(int index) {

		// Return a package item

		return __items.get(index);

	}
	
	/*
	 * Get a package item by name. Package items are case insensitive when identifying names.
	 *
	 * Parameters:
	 *  name  - Name of the entry
	 *
	 * Return:
	 *  A reference to the package entry
	 *
	 */

	public PackageItem getItem(String name) {

		// Find the item that is specified

		PackageItem item = null;

		for ( int i = 0; i < __items.size(); i++ ) {

			item = __items.get(i);

			if ( item.get_Name().compareToIgnoreCase(name) == 0 ) break;

			// Reset on each miss so the method returns null when nothing matches or the list is
			// empty. The first match wins on duplicates.
			item = null;

		}

		// Return the item that was found, or null

		return item;
		
	}
	
	/*
	 * Remove a package item from the file.
	 *
	 * Parameter:
	 *  index - Index of the item to be removed
	 *
	 */

	public void removeItem(int index) {

		// Remove a package item

		__items.remove(index);

	}

	/*
	 * Remove a package item from the file.
	 *
	 * Parameter:
	 *  p     - PackageItem object to remove
	 *
	 */

	public void removeItem(PackageItem p) {

		// Remove the package item

		__items.remove(p);

	}

	/*
	 * Check if the package contains items to save
	 *
	 * Return:
	 *  Returns true if the package contains one of more external files to save, else false
	 *
	 */

	public boolean containsItemsToSave() {

		// Loop through all items

		for ( int i = 0; i < __items.size(); i++ )

			// Return true if the item contains an external file that is yet to be saved

			if ( __items.get(i).get_ExternalFileName() != null ) return true;

		// Return false if there are no items left which are yet to be saved

		return false;

	}

	/*
	 * Sort the package items by name ordering
	 *
	 */

	public void sortItems() {

		// Item identifiers are derived from list position when the information is written. Sort
		// before writing the information block, and then write the items in the same order.
		Collections.sort(__items, new PackageItem.PackageItemComparer());

	}

	/*
	 * Property get method for the name of this package
	 *
	 * Return:
	 *  The name of this package
	 *
	 */

	public String get_Name() {

		return __name;

	}

	/*
	 * Property set method for the name of this package
	 *
	 * Parameters:
	 *  value - The name of this package
	 *
	 */

	public void set_Name(String value) {

		__name = value;

	}

	/*
	 * Property get method for the description of this package
	 *
	 * Return:
	 *  The description of this package
	 *
	 */

	public String get_Description() {

		return __description;

	}

	/*
	 * Property set method for the description of this package
	 *
	 * Parameters:
	 *  description - The description of this package
	 *
	 */

	public void set_Description(String description) {

		this.__description = description;

	}

	/*
	 * Property get method for flags of this object
	 *
	 * Return:
	 *  The flags of this object
	 *
	 */

	public int get_Flags() {

		return __flags;

	}

	/*
	 * Property set method for flags of this object
	 *
	 * Parameters:
	 *  value - The flags of this object
	 *
	 */

	public void set_Flags(int value) {

		this.__flags = value;

	}

	/*
	 * Property get method for the created flag of this package
	 *
	 * Return:
	 *  The created flag of this package
	 *
	 */

	public boolean get_Created() {

		return __created;

	}

	/*
	 * Property set method for the created flag of this package
	 *
	 * Parameters:
	 *  value - The created flag of this package
	 *
	 */

	public void set_Created(boolean value) {

		this.__created = value;

	}

	/*
	 * Property get method for the internal entry identifier in a plain archive
	 *
	 * Return:
	 *  The internal entry identifier in a plain archive
	 *
	 */

	public int get_InternalEntryID() {

		return __internalEntryID;

	}

	/*
	 * Property set method for the internal entry identifier in a plain archive
	 *
	 * Parameters:
	 *  value - The internal entry identifier in a plain archive
	 *
	 */

	public void set_InternalEntryID(int value) {

		this.__internalEntryID = value;

	}

	static public class InputStream extends FilterInputStream {

		/*
		 * Package object
		 */

		protected Package __package;

		/*
		 * Package flags
		 */

		protected int __flags;

		/*
		 * Underlying plain archive stream
		 */

		protected PlainArchiveFormat.InputStream __pafstream;

		/*
		 * Size of the underlying archive
		 */

		private final long __archiveSize;
		
		/*
		 * Default flags
		 */

		public static final int FLAG_DEFAULT = 0;

		/*
		 * Checksum flag
		 */

		public static final int FLAG_CHECKSUMS = 0x00000001;

		/*
		 * Skip package information
		 */

		public static final int FLAG_SKIPINFORMATION = 0x00000002;

		/*
		 * Stream constructor
		 */

		public InputStream(java.io.InputStream in, long size, Package pack, int flags) {

			// Reads go through the archive stream, not the raw stream given here.
			super(in);

			// Setup flags for plain archive

			int pafflags = 0;

			if ( (flags & Package.InputStream.FLAG_CHECKSUMS) == 0 ) pafflags |= PlainArchiveFormat.InputStream.DISABLE_ALL_CHECKSUMS;
			
			// Save the package object

			__package = pack;

			// Wrap an archive format inputstream around the raw inputstream

			__pafstream = new PlainArchiveFormat.InputStream(in, pafflags, size);

			// Save the archive size

			__archiveSize = size;

			// Save our flags

			__flags = flags;

		}

		/*
		 * Read the package information
		 *
		 */

		public void readInformation() throws IOException {

			PlainArchiveFormat.Entry entry;

			// Get the first entry

			entry = __pafstream.getNextEntry();

			// Actually read the information if the skip information flag indicates so

			if ( (__flags & Package.InputStream.FLAG_SKIPINFORMATION) == 0 ) {

				// Create an information data block and read the data

				long entrySize = entry.get_Size();

				// The size is checked before allocating, so a corrupt entry header cannot force a
				// buffer larger than an int or larger than the whole archive.
				if ( entrySize < 0 || entrySize > Integer.MAX_VALUE || entrySize > __archiveSize )

					throw new IOException("Invalid package information size: " + entrySize);

				int size = (int)entrySize;

				byte[] buffer = new byte[size];

				// the archive stream may hand the data over in pieces; a short entry fails here
				new DataInputStream(__pafstream).readFully(buffer, 0, size);

				// The entry is closed before parsing, so the archive stream is positioned for the
				// first item whatever the parse outcome.
				__pafstream.closeEntry();

				// Initialize the package object

				__package.__items.clear();

				try {

					// Parse failures are turned into IOException, so callers only see one kind of
					// read failure.
					__package.setInformationData(buffer, 0, size);

				} catch ( IllegalArgumentException | IndexOutOfBoundsException e ) {

					throw new IOException("Invalid package information", e);

				}

			} else {

				// Close this entry

				__pafstream.closeEntry();

			}

		}

		/*
		 * Starts the reading of a package entry
		 *
		 * Parameters:
		 *  index - Index of the entry to start
		 *
		 * Return:
		 *  The entry that was started
		 *
		 */

		public PlainArchiveFormat.Entry startNextPackageItem(int index) throws IOException {

			// Start the next entry and return it

			return __pafstream.getNextEntry();

		}

		/*
		 * Closes the reading of a package entry
		 *
		 */

		public void closePackageItem() throws IOException {

			// Close the package item

			__pafstream.closeEntry();

		}

		/*
		 * Finish the stream
		 * 
		 */
		
		public void finish() throws IOException {
			
			// Let the plain stream finish what it should do
			
			__pafstream.finish();
			
		}
		
		/**
		 * These overrides route every call to the archive stream.
		 */
		@Override
        public int available() throws IOException {

	        return __pafstream.available();

        }

		@Override
        public void close() throws IOException {

	        __pafstream.close();

        }

		@Override
        public boolean markSupported() {

	        return __pafstream.markSupported();

        }

		@Override
        public int read() throws IOException {

	        return __pafstream.read();

        }

		@Override
        public int read(byte[] b) throws IOException {

	        return __pafstream.read(b);

        }

		@Override
        public int read(byte[] b, int ofs, int len) throws IOException {

	        return __pafstream.read(b, ofs, len);

        }

		@Override
        public long skip(long n) throws IOException {

	        return __pafstream.skip(n);

        }

	}

	/*
	 * Wraps the creation of an OutputStream around a base stream
	 *
	 */

	static public class OutputStream extends FilterOutputStream {

		/*
		 * Package object
		 */

		protected Package __package;

		/*
		 * Package flags
		 */

		protected int __flags;

		/*
		 * Underlying plain archive stream
		 */

		protected PlainArchiveFormat.OutputStream __pafstream;
		
		/*
		 * Default flags
		 */
		
		public static final int FLAG_DEFAULT			= 0x00000000;

		/*
		 * Package outputstream constructor
		 */

		public OutputStream(java.io.OutputStream out, Package pack, int flags) {

			// Create the base stream

			super(out);

			// Save the package object

			__package = pack;

			// Wrap an archive format outputstream around the raw outputstream

			__pafstream = new PlainArchiveFormat.OutputStream(out, __package.getDataSize(), __package.getArchiveEntries());

			// Save our flags

			__flags = flags;

		}

		/*
		 * Write the package information
		 *
		 */

		public void writeInformation() throws IOException {

			// Generate an information data block

			int size = __package.getInformationSize();

			byte [] buffer = new byte[size];

			__package.getInformationData(buffer, 0);

			// Write the data block to the plain archive

			PlainArchiveFormat.Entry entry = new PlainArchiveFormat.Entry();

			// The information entry always has identifier 0 and is written before any item.
			entry.set_EntryID(0);

			entry.set_ModificationTime(0);

			// The entry size must equal the buffer length written below.
			entry.set_Size(size);

			__pafstream.putNextEntry(entry);

			// Write the information block to the stream

			__pafstream.write(buffer, 0, size);

			// Close the entry

			__pafstream.closeEntry();

		}

		/*
		 * Starts the writing of a package entry
		 *
		 * Parameters:
		 *  index - Index of the entry to start
		 *  size  - Size of the entry
		 *
		 */

		public void startPackageItem(int index, long size) throws IOException {

			// Start a package item

			PlainArchiveFormat.Entry entry = new PlainArchiveFormat.Entry();

			// The index goes into the upper 16 bits, as in getInformationData, so index 2 becomes
			// 0x00020001. Only indices below 65536 fit.
			entry.set_EntryID((index << 16) | 1);

			entry.set_ModificationTime(0);

			entry.set_Size(size);

			__pafstream.putNextEntry(entry);

		}

		/*
		 * Closes the writing of a package entry
		 *
		 */

		public void closePackageItem() throws IOException {

			// Close the package item

			__pafstream.closeEntry();

		}
		
		/*
		 * Finish the writing of the package
		 *
		 */
		
		public void finish() throws IOException {
			
			// Finish the underlying package
			
			__pafstream.finish();
			
		}
		
		@Override
        public void close() throws IOException {

			// Finish the archive before closing the base stream, so its final output is written
			// while the stream is still open.
			try {

				__pafstream.finish();

			} finally {

				super.close();

			}

        }

		@Override
        public void flush() throws IOException {

			__pafstream.flush();
        }

		@Override
        public void write(int b) throws IOException {

			__pafstream.write(b);
        }

		@Override
        public void write(byte[] b) throws IOException {

			__pafstream.write(b, 0, b.length);
        }

		@Override
        public void write(byte[] b, int ofs, int len) throws IOException {

			__pafstream.write(b, ofs, len);

        }

	}

}
