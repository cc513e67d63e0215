package storage;

import java.util.Comparator;

/*
 * 
 * This class models a single file within a package
 * 
 */

public class PackageItem {

	/*
	 * Comparer ordering package items by name
	 */  

	static public class PackageItemComparer implements Comparator<PackageItem> {

		/*
		 * Compare 2 PackageItem objects by name
		 */

		public int compare(PackageItem x, PackageItem y) {
			
			// Produce order

			return x.get_Name().compareTo(y.get_Name());

		}

	}

	/*
	 * Module members Maintain a cache of file information in memory
	 */

	protected String __name;					// Name of the file
	protected String __location;				// Location of the file

	protected String __externalFileName;		// External file name (if the object is from an external source, use this as the source)
	
	protected boolean __created;				// Indicates if the item is created from scratch, or loaded from a package

	protected long __size;						// Size of the file

	protected long __modificationTime;			// Modification time of the file

	/**
	 * For loaded items this holds the item index in the upper 16 bits and 1 in the lower bits.
	 */
	protected int __internalEntryID;			// Reference to the item in a PlainArchive.

	/**
	 * The name and location start empty rather than null, because the comparer and name lookup
	 * call methods on the name.
	 */
	public PackageItem() {

		__name = "";
		__location = "";

		// Set the external file name to be null

		__externalFileName = null;
		
		// Set the size and the modification time

		__size = 0;
		__modificationTime = 0;

		// Set the object to be created by default

		__created = true;

		// Set the internal entry id to default to 0

		__internalEntryID = 0;

	}

	public String get_Name() {

		return __name;

	}

	public void set_Name(String value) {

		this.__name = value;

	}

	public String get_Location() {

		return __location;

	}

	public void set_Location(String value) {

		this.__location = value;

	}

	public boolean get_Created() {

		return __created;

	}

	public void set_Created(boolean value) {

		this.__created = value;

	}

	public long get_Size() {

		return __size;

	}

	/**
	 * This size is added into the package data size, so it must be set before an output stream is
	 * created for the package.
	 */
	public void set_Size(long value) {

		this.__size = value;

	}

	/*
	 * Property get method for the external file name 
	 *
	 * Return:
	 *  External file name
	 *
	 */
	
	public String get_ExternalFileName() {
		
		return __externalFileName;
		
	}
	
	/*
	 * Property set method for the external file name 
	 *
	 * Parameters:
	 *  value - External file name
	 *
	 */
	
	public void set_ExternalFileName(String value) {
		
		// A non-null value marks the item as having an external file that
		// Package.containsItemsToSave reports as still to be saved.
		__externalFileName = value;
		
	}
	
	public long get_ModificationTime() {

		return __modificationTime;

	}

	public void set_ModificationTime(long value) {

		this.__modificationTime = value;

	}

	public int get_InternalEntryID() {

		return __internalEntryID;

	}

	public void set_InternalEntryID(int value) {

		this.__internalEntryID = value;

	}

}
