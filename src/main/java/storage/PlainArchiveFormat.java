package storage;

import cryptography.CRC32Digest;
import cryptography.SHA256Digest;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

import util.ByteConverter;

/**
 * PAF archive format implementation.
 */
public class PlainArchiveFormat {
	/**
	 * PAF file structure definitions.
	 */
	public static class File
	{
		/**
		 * PAF signature.
		 */
		public static final byte[] SIGNATURE = new byte[]{ 80, 97, 102, 70, 105, 108, 101, 4 };

		/**
		 * Signatures used in archive header.
		 */
		public static final byte[] ENDOFARCHIVEHEADER = new byte[]{(byte)0xDE, (byte)0xAD, (byte)0x00, (byte)0x03};
		/**
		 * Each block starts with one of these four-byte markers. The reader tells an entry header
		 * from the end-of-archive trailer by this marker alone.
		 */
		public static final byte[] ENTRYHEADER = new byte[]{(byte)0xDE, (byte)0xAD, (byte)0x00, (byte)0x01};
		public static final byte[] ENDOFENTRYHEADER = new byte[]{(byte)0xDE, (byte)0xAD, (byte)0x00, (byte)0x02};

		/**
		 * Header sizes.
		 */
		public static final int ARCHIVEHEADERSIZE = 8 + 4 + 8 + 4 + 4 + 4;	// = 32
		/**
		 * Trailer layout: marker, size field, total byte count (8 bytes) at 8, CRC32 at 16,
		 * SHA-256 at 20, then 12 zero bytes at 52.
		 */
		public static final int ENDOFARCHIVEHEADERSIZE = 4 + 4 + 8 + 4 + 32 + 12;	// = 64
		/**
		 * Entry header layout: marker, size field, entry size at 8, entry id at 16, modification
		 * time at 20, four zero bytes at 28.
		 */
		public static final int ENTRYHEADERSIZE = 4 + 4 + 8 + 4 + 8 + 4;	// = 32
		/**
		 * End-of-entry layout: marker, size field, CRC32 at 8, SHA-256 at 12, then 20 zero bytes
		 * at 44.
		 */
		public static final int ENDOFENTRYHEADERSIZE = 4 + 4 + 4 + 32 + 20;	// = 64
	}

	/**
	 * Calcuate the archive size for given number of files and size.
	 *
	 * @param numberoffiles Number of file entries required.
	 * @param datasize Total file size.
	 * @return Returns the total archive size.
	 */
	public static long getArchiveFileSize(int numberoffiles, long datasize)
	{
		// Every entry adds a 32-byte header and a 64-byte trailer around its data. For 2 files and
		// 1000 data bytes this gives 32 + 2 * 96 + 1000 + 64 = 1288. OutputStream.finish()
		// requires exactly this many bytes to have been written.
		return File.ARCHIVEHEADERSIZE + (numberoffiles * (File.ENTRYHEADERSIZE + File.ENDOFENTRYHEADERSIZE)) + datasize + File.ENDOFARCHIVEHEADERSIZE;
	}

	/**
	 * PAF exception implementation.
	 */
	@SuppressWarnings("serial")
	public static class Exception extends IOException
	{
		/**
		 * Inside PlainArchiveFormat the simple name Exception means this IOException subclass, so
		 * every format error thrown here can be caught as an IOException.
		 */
		public Exception() {
			super();
		}

		public Exception(String message) {
			super(message);
		}

	};

	/**
	 * PAF file entry.
	 */
	public static class Entry
	{
		/**
		 * Plain holder for the entry header fields plus digest slots. The SHA-256 array is kept as
		 * given, not copied. The writer takes size, id and modification time from here for the
		 * entry header.
		 */
		private int __entryid;
		private long __size;
		private long __modificationtime;
		private int __crc32;
		private byte[] __sha256;

		/**
		 * Create an empty PAF entry.
		 */
		public Entry()
		{
			__size = 0;
			__crc32 = 0;
			__sha256 = null;
			__modificationtime = 0;
			__entryid = 0;
		}

		/**
		 * Create a PAF entry with given entry id and size.
		 *
		 * @param entryID Entry id to be set
		 * @param size Entry size to be set.
		 */
		public Entry(int entryID, long size)
		{
			__size = size;
			__crc32 = 0;
			__sha256 = null;
			__modificationtime = 0;
			__entryid = entryID;
		}

		@Override
		public String toString() {
			return "PafEntry { id=" + __entryid + ", size=" + __size + " }";
		}

		public int get_EntryID() {
            return __entryid;
        }

        public void set_EntryID(int value) {
            this.__entryid = value;
        }

        public byte[] get_SHA256() {
            return __sha256;
        }

        public void set_SHA256(byte[] value) {
            this.__sha256 = value;
        }

        public int get_CRC32() {
            return __crc32;
        }

        public void set_CRC32(int value) {
            this.__crc32 = value;
        }

        public long get_ModificationTime() {
            return __modificationtime;
        }

        public void set_ModificationTime(long value) {
            this.__modificationtime = value;
        }

        public long get_Size() {
            return __size;
        }

        public void set_Size(long value) {
            this.__size = value;
        }
	}

	/**
	 * The following input stream and output stream classes provide PAF file format functionality.
	 *
	 * Users of these classes should not use other input and output stream wrappers in their order nor
	 * other intermediate stream functionality unless it is ensured that file integrity is maintained.
	 */

	/**
	 * PAF archive input stream implementation.
	 */
	public static class InputStream extends FilterInputStream
	{
		/**
		 * Reads one archive in sequence: the archive header, then entries each framed by a header
		 * and a trailer, then the archive trailer. Headers are read with readHeader, so they never
		 * enter __archivebytes or the checksums; only entry data does.
		 */
		private int __flags;
		private long __archivesize;
		private long __totalArchiveSize;
		private boolean __archivestarted;
		private CRC32Digest __archivecrc32;
		private SHA256Digest __archivesha256;
		private CRC32Digest __entrycrc32;
		private SHA256Digest __entrysha256;
		private Entry __entry;
		private int __numberoffiles;
		private long __archivebytes;	// archive data bytes read so far
		private long __entrybytes;
		private byte []__singlebyte;

		/**
		 * Specifies the flags which can be passed during the construction of
		 * {@link PlainArchiveFormat.InputStream}. Following table gives a clear idea of definition
		 * of which flag each flag actually is.
		 * <table border="1">
		 * 		<tr>
		 * 			<th>Flag</th>
		 * 			<th>Meaning</th>
		 * 		</tr>
		 * 		<tr>
		 * 			<td>{@link InputStream#DEFAULT_FLAGS}</td>
		 * 			<td>This is the default flag which doesn't make any modification
		 * 			to the data checksums</td>
		 * 		</tr>
		 * 		<tr>
		 * 			<td>{@link InputStream#DISABLE_ARCHIVE_CRC32}</td>
		 * 			<td>This flag disables calculation as well as verification of CRC32 checksum
		 * 			of the entire archive</td>
		 * 		</tr>
		 * 		<tr>
		 * 			<td>{@link InputStream#DISABLE_ARCHIVE_SHA256}</td>
		 * 			<td>This flag disabled calculation as well as verification of SHA-256 checksum
		 * 			of the entire archive</td>
		 * 		</tr>
		 * 		<tr>
		 * 			<td>{@link InputStream#DISABLE_ARCHIVE_CHECKSUMS}</td>
		 * 			<td>Disables calculation as well as verification of both CRC32 and SHA-256
		 * 			checksums of the entire archive</td>
		 * 		</tr>
		 * 		<tr>
		 * 			<td>{@link InputStream#DISABLE_ENTRY_CRC32}</td>
		 * 			<td>This flag disables calculation as well as verification of CRC32 checksum
		 * 			of a particular file in an archive</td>
		 * 		</tr>
		 * 		<tr>
		 * 			<td>{@link InputStream#DISABLE_ENTRY_SHA256}</td>
		 * 			<td>This flag disables calculation as well as verification of SHA-256 checksum
		 * 			for a particular file in an archive</td>
		 * 		</tr>
		 * 		<tr>
		 * 			<td>{@link InputStream#DISABLE_ENTRY_CHECKSUMS}</td>
		 * 			<td>Disable calculation as well as verification of both CRC32 and SHA-256 checksums
		 * 			of a particular file in an archive</td>
		 * 		</tr>
		 * 		<tr>
		 * 			<td>{@link InputStream#DISABLE_ALL_CHECKSUMS}</td>
		 * 			<td>Disables checksums for both archive and the file which means no verification
		 * 			will take place. This is the fastest available option but should be used carefully</td>
		 * 		</tr>
		 * </table>
		 * <b>Note:</b> Its wise not to use this flag unless anything else becomes the compulsion.
		 * Its kind of useless in most of the scenarios
		 */
		public final static int DEFAULT_FLAGS = 0x0;
		public final static int DISABLE_ARCHIVE_CRC32 = 0x1;
		public final static int DISABLE_ARCHIVE_SHA256 = 0x2;
		public final static int DISABLE_ARCHIVE_CHECKSUMS = (DISABLE_ARCHIVE_CRC32 | DISABLE_ARCHIVE_SHA256);
		public final static int DISABLE_ENTRY_CRC32 = 0x4;
		public final static int DISABLE_ENTRY_SHA256 = 0x8;
		public final static int DISABLE_ENTRY_CHECKSUMS = (DISABLE_ENTRY_CRC32 | DISABLE_ENTRY_SHA256);
		public final static int DISABLE_ALL_CHECKSUMS = (DISABLE_ARCHIVE_CHECKSUMS | DISABLE_ENTRY_CHECKSUMS);

		/**
		 * Create a {@link PlainArchiveFormat.InputStream} object which will read data from provided
		 * base input stream.
		 *
		 * @param in Base input stream which will provide archive data.
		 * @param archiveSize Size of the archive available in the stream
		 */
		public InputStream(java.io.InputStream in, int flags, long archiveSize) {
			super(in);
			// Bits from the DISABLE_* constants. A disabled digest is neither updated nor checked.
			this.__flags = flags;
			this.__archivesize = 0;
			this.__archivestarted = false;
			this.__archivecrc32 = new CRC32Digest();
			this.__archivesha256 = new SHA256Digest();
			this.__entrycrc32 = new CRC32Digest();
			this.__entrysha256 = new SHA256Digest();
			this.__entry = null;
			this.__numberoffiles = 0;
			this.__archivebytes = 0;
			this.__entrybytes = 0;
			this.__singlebyte = new byte[1];
			// Upper bound for the archive size declared in the header; a larger declared size is
			// rejected as corrupted.
			this.__totalArchiveSize = archiveSize;
		}

		/**
		 * Returns the number of bytes read from the archive.
		 *
		 * @return Returns the number of bytes read from the archive.
		 */
		public long get_ArchiveBytesRead() {
			return __archivebytes;
		}

		/**
		 * Finish the archive.
		 *
		 * @throws IOException If there is any I/O error.
		 */
		public void finish() throws IOException
		{
			// This only clears the started flag. No trailer is checked here; that happens when
			// getNextEntry() reaches it.
			if (__archivestarted)
			{
				// mark
				__archivestarted = false;
			}
		}

		@Override
		public int available() throws IOException
		{
			if (__entry == null)
			{
				return 0;
			}

			// return how much data is available for read.
			int avail = super.available();

			// Capped at what is left of the current entry, so the caller never sees trailer bytes
			// as available. The int cast cannot overflow because the remainder is smaller than
			// avail here.
			if (avail > (__entry.get_Size() - __entrybytes))
			{
				avail = (int)(__entry.get_Size() - __entrybytes);
			}

			return avail;
		}

		@Override
		public void close() throws IOException
		{
			finish();
			super.close();
		}

		@Override
		public boolean markSupported()
		{
			return false;
		}

		@Override
		public int read() throws IOException
		{
			// A zero-length result is also treated as the end of the entry.
			return (read(__singlebyte, 0, 1) <= 0) ? -1 : (__singlebyte[0] & 0xFF);
		}

		@Override
		public int read(byte[] b) throws IOException
		{
			return read(b, 0, b.length);
		}

		@Override
		public int read(byte[] b, int ofs, int len) throws IOException
		{
			// Returns -1 at each entry boundary, not only at the end of the archive;
			// getNextEntry() moves on to the next entry.
			if ((__entry == null) || (__entry.get_Size() == __entrybytes))
			{
				return -1;
			}

			// Never read past the entry data into its trailer. The cast is safe because the
			// remainder is below len here.
			if ((__entrybytes + len) > __entry.get_Size())
			{
				len = (int)(__entry.get_Size() - __entrybytes);
			}

			int numberOfBytesRead = super.read(b, ofs, len);

			if (numberOfBytesRead > 0)
			{
				// calculate checksums
				if ((__flags & DISABLE_ARCHIVE_CRC32) == 0)
				{
					__archivecrc32.update(b, ofs, numberOfBytesRead);
				}
				if ((__flags & DISABLE_ARCHIVE_SHA256) == 0)
				{
					__archivesha256.update(b, ofs, numberOfBytesRead);
				}
				if ((__flags & DISABLE_ENTRY_CRC32) == 0)
				{
					__entrycrc32.update(b, ofs, numberOfBytesRead);
				}
				if ((__flags & DISABLE_ENTRY_SHA256) == 0)
				{
					__entrysha256.update(b, ofs, numberOfBytesRead);
				}

				// increment the required width
				__entrybytes += numberOfBytesRead;
				__archivebytes += numberOfBytesRead;
			}

			// return back the number of characters read
			return numberOfBytesRead;
		}

		@Override
		public long skip(long n) throws IOException
		{
			if (__entry == null)
			{
				return 0;
			}

			// Skipped bytes are read rather than passed over, so they still feed the checksums and
			// counters. Stops at the end of the entry, so the result can be less than n.
			byte []buffer = new byte[512];
			int numberOfBytesRead;
			long skippedBytes = 0;

			while (skippedBytes < n)
			{
				numberOfBytesRead = read(buffer, 0, (int)Math.min(512, n - skippedBytes));

				if (numberOfBytesRead <= 0)
				{
					break;
				}
				else
				{
					skippedBytes += numberOfBytesRead;
				}
			}

			return skippedBytes;
		}

		/**
		 * Get the next PAF entry by reading headers of the archive.
		 *
		 * @return Returns the PAF entry header. In case of error, an exception is thrown.
		 * @throws IOException If there is any I/O error.
		 */
		public Entry getNextEntry() throws IOException
		{
			// The first call reads and checks the archive header, then starts the archive digests,
			// so they cover entry data only. Returns null once the end-of-archive trailer has been
			// read and checked.
			if (!__archivestarted)
			{
				readArchiveHeader();

				// initialize the checksums
				if ((__flags & DISABLE_ARCHIVE_CRC32) == 0)
				{
					__archivecrc32.begin();
				}
				if ((__flags & DISABLE_ARCHIVE_SHA256) == 0)
				{
					__archivesha256.begin();
				}

				__archivestarted = true;
			}
			// if previous entry is active, call the closeEntry() method
			else if (__entry != null)
			{
				// An entry the caller did not finish is skipped to its end and verified before the
				// next header is read.
				closeEntry();
			}

			// read header
			readEndOfArchiveOrEntryHeader();

			// return header
			return __entry;
		}

		/**
		 * Closes the current entry and prepare for reading next one.
		 *
		 * @throws IOException If there is any exception.
		 */
		public void closeEntry() throws IOException
		{
			if (__entry != null)
			{
				// skip forward
				long numberOfBytesToRead = __entry.get_Size() - __entrybytes;
				// A short skip means the stream ended before the declared entry size was reached.
				if (skip(numberOfBytesToRead) != numberOfBytesToRead)
				{
					throw new Exception("Archive file corrupted");
				}

				// calculate checksums
				if ((__flags & DISABLE_ENTRY_CRC32) == 0)
				{
					// Digests must be ended before readEndOfEntryHeader() compares them with the
					// trailer.
					__entrycrc32.end();
				}
				if ((__flags & DISABLE_ENTRY_SHA256) == 0)
				{
					__entrysha256.end();
				}

				// read end of entry header
				readEndOfEntryHeader();

				// reset the entry object and entry width
				__entry = null;
				__entrybytes = 0;
			}
		}

		/**
		 * Read the PAF archive header.
		 *
		 * @throws IOException If there is any I/O error.
		 */
		private void readArchiveHeader() throws IOException
		{
			byte []header = new byte[File.ARCHIVEHEADERSIZE];
			int numberOfBytesRead;

			// read header from stream
			numberOfBytesRead = readHeader(header, 0, File.ARCHIVEHEADERSIZE);
			// The size field must equal 32 exactly; any other value is refused as an unknown
			// format.
			if ((numberOfBytesRead != File.ARCHIVEHEADERSIZE) ||
				(ByteConverter.compareBytes(header, 0, File.SIGNATURE, 0, 8) != 0) ||
				(ByteConverter.getInt(header, 8) != File.ARCHIVEHEADERSIZE))
			{
				throw new Exception("Invalid file format.");
			}

			// read archive size
			__archivesize = ByteConverter.getLong(header, 12);
			if (__archivesize > __totalArchiveSize)
			{
				throw new Exception("Archive file corrupted.");
			}

			// calculate CRC32 using header
			CRC32Digest crc32 = new CRC32Digest();

			// The header CRC covers the first 28 bytes, everything except the stored CRC itself.
			crc32.begin();
			crc32.update(header, 0, File.ARCHIVEHEADERSIZE - 4);
			crc32.end();
			// the calculated CRC32 is placed over the reserved bytes, in front of the stored one
			crc32.getDigest(header, File.ARCHIVEHEADERSIZE - 8, 4);

			// compare CRC32
			if (ByteConverter.compareBytes(header, File.ARCHIVEHEADERSIZE - 8, header, File.ARCHIVEHEADERSIZE - 4, 4) != 0)
			{
				throw new Exception("Archive file corrupted.");
			}
		}

		/**
		 * Read the processed end of archive header.
		 *
		 * @param header Header containing the end of archive header.
		 * @throws IOException If there is any I/O error.
		 */
		private void readEndOfArchiveHeader(byte []header) throws IOException
		{
			// sanity checks
			if (ByteConverter.getInt(header, 4) != File.ENDOFARCHIVEHEADERSIZE)
			{
				throw new Exception("Invalid file format.");
			}

			// the stored total archive size must match the one the header declared
			if (ByteConverter.getLong(header, 8) != __archivesize)
			{
				throw new Exception("Archive file corrupted.");
			}

			// CRC32 checksum doesnt match
			if ((__flags & DISABLE_ARCHIVE_CRC32) == 0)
			{
				byte []digest = __archivecrc32.getDigest();

				if (ByteConverter.compareBytes(header, 16, digest, 0, 4) != 0)
				{
					throw new Exception("Archive file corrupted.");
				}
			}

			// SHA-256 checksum doesnt match
			if ((__flags & DISABLE_ARCHIVE_SHA256) == 0)
			{
				byte []digest = __archivesha256.getDigest();

				if (ByteConverter.compareBytes(header, 20, digest, 0, 32) != 0)
				{
					throw new Exception("Archive file corrupted.");
				}
			}

			// check the zeroes
			if ((header[52] != 0) ||
				(header[53] != 0) ||
				(header[54] != 0) ||
				(header[55] != 0) ||
				(header[56] != 0) ||
				(header[57] != 0) ||
				(header[58] != 0) ||
				(header[59] != 0) ||
				(header[60] != 0) ||
				(header[61] != 0) ||
				(header[62] != 0) ||
				(header[63] != 0))
			{
				throw new Exception("Archive file corrupted.");
			}
		}

		/**
		 * Read the entry header.
		 *
		 * @param header Header containing the entry header.
		 * @throws IOException If there is any I/O error.
		 */
		private void readEntryHeader(byte []header) throws IOException
		{
			if (ByteConverter.getInt(header, 4) != File.ENTRYHEADERSIZE)
			{
				throw new Exception("Invalid file format.");
			}

			// check the zeorws
			if ((header[28] != 0) ||
				(header[29] != 0) ||
				(header[30] != 0) ||
				(header[31] != 0))
			{
				throw new Exception("Archive file corrupted.");
			}

			// create PafEntry object
			__entry = new Entry(ByteConverter.getInt(header, 16), ByteConverter.getLong(header, 8));
			__entry.set_ModificationTime(ByteConverter.getLong(header, 20));
		}

		/**
		 * Read the processed end of entry header.
		 *
		 * @throws IOException If there is any I/O error.
		 */
		private void readEndOfEntryHeader() throws IOException
		{
			byte header[] = new byte[File.ENDOFENTRYHEADERSIZE];
			int numberOfBytesRead;

			numberOfBytesRead = readHeader(header, 0, File.ENDOFENTRYHEADERSIZE);

			if ((numberOfBytesRead != File.ENDOFENTRYHEADERSIZE) ||
				(ByteConverter.compareBytes(header, 0, File.ENDOFENTRYHEADER, 0, 4) != 0) ||
				(ByteConverter.getInt(header, 4) != File.ENDOFENTRYHEADERSIZE))
			{
				throw new Exception("Invalid file format.");
			}

			// This holds after closeEntry() has skipped to the end of the entry.
			if (__entrybytes != __entry.get_Size())
			{
				throw new Exception("Archive file corrupted.");
			}

			// CRC32 checksum
			if ((__flags & DISABLE_ENTRY_CRC32) == 0)
			{
				byte []digest = __entrycrc32.getDigest();

				if (ByteConverter.compareBytes(header, 8, digest, 0, 4) != 0)
				{
					throw new Exception("Archive file corrupted.");
				}
			}

			// SHA-256 checksum
			if ((__flags & DISABLE_ENTRY_SHA256) == 0)
			{
				byte []digest = __entrysha256.getDigest();

				if (ByteConverter.compareBytes(header, 12, digest, 0, 32) != 0)
				{
					throw new Exception("Archive file corrupted.");
				}
			}

			// zero check
			if ((header[44] != 0) ||
				(header[45] != 0) ||
				(header[46] != 0) ||
				(header[47] != 0) ||
				(header[48] != 0) ||
				(header[49] != 0) ||
				(header[50] != 0) ||
				(header[51] != 0) ||
				(header[52] != 0) ||
				(header[53] != 0) ||
				(header[54] != 0) ||
				(header[55] != 0) ||
				(header[56] != 0) ||
				(header[57] != 0) ||
				(header[58] != 0) ||
				(header[59] != 0) ||
				(header[60] != 0) ||
				(header[61] != 0) ||
				(header[62] != 0) ||
				(header[63] != 0))
			{
				throw new Exception("Archive file corrupted.");
			}
		}

		/**
		 * Reads the end of archive header or next entry header.
		 *
		 * @throws IOException If there is any I/O error.
		 */
		private void readEndOfArchiveOrEntryHeader() throws IOException
		{
			int numberOfBytesRead;
			// Sized for the 64-byte trailer. Only 32 bytes are read first, because an entry header
			// is 32 bytes and the marker in the first four bytes says which block this is.
			byte []header = new byte[File.ENDOFARCHIVEHEADERSIZE];

			// read 32 bytes
			numberOfBytesRead = readHeader(header, 0, File.ENTRYHEADERSIZE);

			if (numberOfBytesRead != File.ENTRYHEADERSIZE)
			{
				throw new Exception("Archive file currupted.");
			}

			if (ByteConverter.compareBytes(header, 0, File.ENDOFARCHIVEHEADER, 0, 4) == 0)
			{
				// read remaining 32 bytes
				numberOfBytesRead = readHeader(header, 32, 32);

				if (numberOfBytesRead != 32)
				{
					throw new Exception("Archive file currupted.");
				}

				// end the digest
				if ((__flags & DISABLE_ARCHIVE_CRC32) == 0)
				{
					// Archive digests are ended only at the trailer, so they span the data of
					// every entry.
					__archivecrc32.end();
				}
				if ((__flags & DISABLE_ARCHIVE_SHA256) == 0)
				{
					__archivesha256.end();
				}

				// end of archive file
				readEndOfArchiveHeader(header);
			}
			else if (ByteConverter.compareBytes(header, 0, File.ENTRYHEADER, 0, 4) == 0)
			{
				// entry header
				readEntryHeader(header);

				// initialize the digest
				if ((__flags & DISABLE_ENTRY_CRC32) == 0)
				{
					// Entry digests restart for each entry.
					__entrycrc32.begin();
				}
				if ((__flags & DISABLE_ENTRY_SHA256) == 0)
				{
					__entrysha256.begin();
				}
			}
			else
			{
				throw new Exception("Archive file currupted.");
			}
		}

		/**
		 * Reads len header bytes from the base stream, which may hand them over in pieces. Fewer
		 * come back only at the end of the stream.
		 *
		 * @throws IOException If there is any I/O error.
		 */
		private int readHeader(byte []header, int ofs, int len) throws IOException
		{
			int numberOfBytesRead = 0;
			int count;

			while ((numberOfBytesRead < len) && ((count = super.read(header, ofs + numberOfBytesRead, len - numberOfBytesRead)) > 0))
			{
				numberOfBytesRead += count;
			}

			return numberOfBytesRead;
		}
	}

	/**
	 * PAF archive output stream implementation.
	 */
	public static class OutputStream extends FilterOutputStream
	{
		/**
		 * Writes one archive. The header goes out with the first entry, each entry is framed by
		 * putNextEntry() and closeEntry(), and finish() writes the trailer. The counts given to
		 * the constructor must match what is actually written, or finish() throws.
		 */
		private long __archivesize;
		private int __numberoffiles;
		private long __totalwrittenbytes;
		private long __writtenbytes;
		private long __datasize;
		private boolean __archivestarted;
		private byte []__singlebyte;
		private CRC32Digest __archivecrc32;
		private SHA256Digest __archivesha256;
		private CRC32Digest __entrycrc32;
		private SHA256Digest __entrysha256;
		private Entry __entry;

		/**
		 * Create a {@link PlainArchiveFormat.OutputStream} with given base output stream and archive
		 * file with expected size and number of entries.
		 *
		 * @param out Base output stream to which PAF data is written.
		 * @param datasize Expected number of bytes which will be written to the base output stream.
		 * @param numberoffiles Number of files to be inserted in the archive
		 */
		public OutputStream(java.io.OutputStream out, long datasize, int numberoffiles) {
			super(out);
			this.__totalwrittenbytes = 0;
			this.__writtenbytes = 0;
			this.__archivecrc32 = new CRC32Digest();
			this.__archivesha256 = new SHA256Digest();
			this.__entrycrc32 = new CRC32Digest();
			this.__entrysha256 = new SHA256Digest();
			this.__archivestarted = false;
			// Expected total including every header and trailer; see getArchiveFileSize().
			this.__archivesize = getArchiveFileSize(numberoffiles, datasize);
			this.__datasize = datasize;
			this.__numberoffiles = numberoffiles;
			this.__entry = null;
			this.__singlebyte = new byte[1];
		}

		/**
		 * Returns the number of bytes written to the archive.
		 *
		 * @return Returns the number of bytes written to the archive.
		 */
		public long get_ArchiveBytesWritten() {
			return __totalwrittenbytes;
		}

		/**
		 * Puts a new entry in the archive.
		 *
		 * @param e PAF entry
		 * @throws IOException If there was an I/O error.
		 */
		public void putNextEntry(Entry e) throws IOException
		{
			// start archive
			if (!__archivestarted)
			{
				// Archive digests start after the header, so they cover entry data only, the same
				// span the reader checks.
				writeArchiveHeader();

				// initialize archive checksum objects
				__archivecrc32.begin();
				__archivesha256.begin();

				// set the flag
				__archivestarted = true;
			}

			if (e == null)
			{
				throw new Exception("Entry cannot be empty.");
			}

			// set current entry
			__entry = e;
			// An open entry must be closed first; otherwise it is replaced without its trailer.
			__writtenbytes = 0;

			// start entry
			__entrycrc32.begin();
			__entrysha256.begin();

			writeEntryHeader();
		}

		/**
		 * Closes the current entry.
		 *
		 * @throws IOException
		 */
		public void closeEntry() throws IOException
		{
			if (!__archivestarted || (__entry == null))
			{
				throw new Exception("Call putNextEntry() before this call.");
			}

			// end entry
			__entrycrc32.end();
			__entrysha256.end();

			// validate
			if (__entry.get_Size() != __writtenbytes)
			{
				throw new Exception("Incorrect written file data size");
			}

			// The trailer is written only after the written data size has matched the declared
			// entry size.
			writeEndOfEntryHeader();

			// reset variables
			__entry = null;
			__writtenbytes = 0;
		}

		/**
		 * Finish the archive.
		 *
		 * @throws IOException If there is any I/O error.
		 */
		public void finish() throws IOException
		{
			// Does nothing if no entry was ever put, so an archive with no entries writes no bytes
			// at all. Once the flag is cleared, repeated calls do nothing.
			if (__archivestarted)
			{
				if (__entry != null)
				{
					closeEntry();
				}

				// end the digest
				__archivecrc32.end();
				__archivesha256.end();

				// The trailer counts itself into the total, so the check below compares against
				// the full size from getArchiveFileSize().
				writeEndOfArchiveHeader();

				// validate
				if (__archivesize != __totalwrittenbytes)
				{
					throw new Exception("Incorrect written archive data size");
				}

				__archivestarted = false;
			}
		}

		@Override
		public void close() throws IOException
		{
			try
			{
				finish();
			}
			finally
			{
				out.close();
			}
		}

		@Override
		public void flush() throws IOException
		{
			out.flush();
		}

		@Override
		public void write(int b) throws IOException {
			// Reuses a one-byte buffer, so single-byte writes take the same checksum and counting
			// path.
			__singlebyte[0] = (byte)b;
			write(__singlebyte, 0, 1);
		}

		@Override
		public void write(byte[] b) throws IOException {
			write(b, 0, b.length);
		}

		@Override
		public void write(byte[] b, int ofs, int len) throws IOException
		{
			// Data outside an entry is refused. Writing more than the entry size is caught later,
			// in closeEntry().
			if (__entry == null)
			{
				throw new Exception("Create new entry before write.");
			}

			// calculate checksums
			__archivecrc32.update(b, ofs, len);
			__archivesha256.update(b, ofs, len);
			__entrycrc32.update(b, ofs, len);
			__entrysha256.update(b, ofs, len);

			// update the total bytes written
			__writtenbytes += len;
			__totalwrittenbytes += len;

			// write data
			out.write(b, ofs, len);
		}

		/**
		 * Writes the PAF archive header to base output stream.
		 *
		 * @throws IOException If there was an I/O error.
		 */
		private void writeArchiveHeader() throws IOException
		{
			byte []header = new byte[File.ARCHIVEHEADERSIZE];
			CRC32Digest crc32;

			ByteConverter.copyBytes(header, 0, File.SIGNATURE, 0, 8);
			// Layout: signature, size field (always 32), declared archive size at 12, file count
			// at 20, four zero bytes at 24, CRC32 of the first 28 bytes at 28.
			ByteConverter.setInt(File.ARCHIVEHEADERSIZE, header, 8);
			ByteConverter.setLong(__archivesize, header, 12);
			ByteConverter.setInt(__numberoffiles, header, 20);

			ByteConverter.setBytes(header, 24, 4, (byte)0);

			// calculate CRC32 checksum
			crc32 = new CRC32Digest();

		    crc32.begin();
		    crc32.update(header, 0, File.ARCHIVEHEADERSIZE - 4);
		    crc32.end();
		    // Stored in the last four bytes; the reader recomputes the CRC over the same first 28
		    // bytes.
		    crc32.getDigest(header, File.ARCHIVEHEADERSIZE - 4, 4);

			// write header to base output stream
			out.write(header, 0, File.ARCHIVEHEADERSIZE);

			// update written bytes count
			__totalwrittenbytes += File.ARCHIVEHEADERSIZE;
		}

		/**
		 * Writes the PAF archive ending header.
		 *
		 * @throws IOException If there was an I/O error.
		 */
		private void writeEndOfArchiveHeader() throws IOException
		{
			// update written bytes count
			__totalwrittenbytes  += File.ENDOFARCHIVEHEADERSIZE;

			// __totalwrittenbytes was already raised above, so the stored count includes this
			// trailer itself.
			byte []header = new byte[File.ENDOFARCHIVEHEADERSIZE];

			ByteConverter.copyBytes(header, 0, File.ENDOFARCHIVEHEADER, 0, 4);

			ByteConverter.setInt(File.ENDOFARCHIVEHEADERSIZE, header, 4);
			ByteConverter.setLong(__totalwrittenbytes, header, 8);

			// copy crc32
			__archivecrc32.getDigest(header, 16, 4);

			// copy checksum
			__archivesha256.getDigest(header, 20, 32);

			// zeros
			ByteConverter.setBytes(header, 52, 12, (byte)0);

			// write header to base output stream
			out.write(header, 0, File.ENDOFARCHIVEHEADERSIZE);
		}

		/**
		 * Writes the PAF entry header.
		 *
		 * @throws IOException If there was an I/O error.
		 */
		private void writeEntryHeader() throws IOException
		{
			byte []header = new byte[File.ENTRYHEADERSIZE];

			ByteConverter.copyBytes(header, 0, File.ENTRYHEADER, 0, 4);
			ByteConverter.setInt(File.ENTRYHEADERSIZE, header, 4);
			ByteConverter.setLong(__entry.get_Size(), header, 8);
			ByteConverter.setInt(__entry.get_EntryID(), header, 16);
			ByteConverter.setLong(__entry.get_ModificationTime(), header, 20);

			// zeros
			ByteConverter.setBytes(header, 28, 4, (byte)0);

			// write header to base output stream
			out.write(header, 0, File.ENTRYHEADERSIZE);

			// update written bytes count
			__totalwrittenbytes += File.ENTRYHEADERSIZE;
		}

		/**
		 * Writes the PAF entry ending header.
		 *
		 * @throws IOException If there was an I/O error.
		 */
		private void writeEndOfEntryHeader() throws IOException
		{
			byte []header = new byte[File.ENDOFENTRYHEADERSIZE];

			ByteConverter.copyBytes(header, 0, File.ENDOFENTRYHEADER, 0, 4);
			ByteConverter.setInt(File.ENDOFENTRYHEADERSIZE, header, 4);

			// copy CRC32 checksum
			__entrycrc32.getDigest(header, 8, 4);

			// copy SHA-256 checksum
			__entrysha256.getDigest(header, 12, 32);

			// zeros
			ByteConverter.setBytes(header, 44, 20, (byte)0);

			// write header to base output stream
			out.write(header, 0, File.ENDOFENTRYHEADERSIZE);

			// update written bytes count
			__totalwrittenbytes += File.ENDOFENTRYHEADERSIZE;
		}
	}
}
