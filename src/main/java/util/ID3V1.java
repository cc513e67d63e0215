/*
 * Reads and writes a 128-byte trailer at the end of a file, holding its text fields, track and
 * genre in memory between calls. Load fills the fields from the trailer when it starts with "TAG".
 * Save writes the current field values back, reusing an existing trailer or appending a new one.
 * The setters change only the in-memory values, so edits reach the file only when Save is called.
 */
package util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/********************************************************************
 *
 * Layout of the last 128 bytes of the file:
 *
 *  0     3    contains "TAG" if the ID3 tag exists
 *  3    30    title of the song
 * 33    30    name of the artist
 * 63    30    name of the album
 * 93     4    year the song was released
 * 97    28    a comment
 *126     1    the track number
 *127     1    genre (as a number)
 *
 ********************************************************************/

public class ID3V1 {

private String _title = "";
private String _artist = "";
private String _album = "";
private String _year = "";
private String _comment = "";
private byte _track = 0;
private byte _genre = 0;
private String _fileName;

public String get_Title()
{
	return _title;
}

public void set_Title(String value)
{
	_title = value;
}

public String get_Artist()
{
	return _artist;
}

public void set_Artist(String value)
{
	_artist = value;
}

public String get_Album()
{
	return _album;
}

public void set_Album(String value)
{
	_album = value;
}

public String get_Year()
{
	return _year;
}

public void set_Year(String value)
{
	_year = value;
}

public String get_Comment()
{
	return _comment;
}

public void set_Comment(String value)
{
	_comment = value;
}

public byte get_Track()
{
	return _track;
}

public void set_Track(byte value)
{
	_track = value;
}

public byte get_Genre()
{
	return _genre;
}

public void set_Genre(byte value)
{
	_genre = value;
}

public String get_FileName()
{
	return _fileName;
}

public void set_FileName(String value)
{
	_fileName = value;
}

public ID3V1(String fileName)
{
	_fileName = fileName;
}

/**
 * Reads up to count bytes but stops at the first zero byte. For example, "Hi" followed by zeros
 * gives count 2 and returns "Hi", while 30 non-zero bytes give all 30. Bytes are decoded with the
 * platform default charset.
 */
private static String getFixedString(byte[] buffer, int offset, int count)
{
	for (int index = 0; index < count; index++)
	{
		if (buffer[offset + index] == 0)
		{
			count = index;
			break;
		}
	}
	if (count > 0)
		return new String(buffer, offset, count);
	else
		return "";
}

/**
 * Copies the encoded bytes, cutting them at count and filling the rest of the region with zeros. A
 * null value leaves the region as it already was in the buffer.
 */
private static void setFixedString(String value, byte[] buffer, int offset, int count)
{
	if (value == null)
		return;
	byte [] data = value.getBytes();
	for (int index = 0; index < count; index++)
	{
		if (index < data.length)
			buffer[offset + index] = data[index];
		else
			buffer[offset + index] = 0;
	}
}

/**
 * Returns false when there is no file name, the file is shorter than 128 bytes, the first three
 * bytes are not "TAG", or an I/O error occurs. In all these cases no field has been changed yet.
 */
public boolean Load()
{
	if (_fileName == null || _fileName.length() == 0)
		return false;
	try
	{
		FileInputStream fileStream = new FileInputStream(_fileName);
		try
		{
			FileChannel fileChannel = fileStream.getChannel();
			ByteBuffer buffer = ByteBuffer.allocate(128);
			if (fileChannel.size() < 128)
				return false;
			// Moves to the start of the trailer; for a 1000-byte file that is position 872.
			fileChannel.position(fileChannel.size() - 128);
			fileChannel.read(buffer);

			// First three bytes are "TAG" if ID3v1 tag is available.

			if (buffer.array()[0] != 'T' || buffer.array()[1] != 'A' || buffer.array()[2] != 'G')
				return false;
			_title = getFixedString(buffer.array(), 3, 30);
			_artist = getFixedString(buffer.array(), 33, 30);
			_album = getFixedString(buffer.array(), 63, 30);
			_year = getFixedString(buffer.array(), 93, 4);
			_comment = getFixedString(buffer.array(), 97, 28);
			// Track and genre are kept as raw signed bytes, so stored values above 127 come back
			// negative.
			_track = buffer.array()[126];
			_genre = buffer.array()[127];
			return true;
		}
		catch(IndexOutOfBoundsException ex)
		{
			ex.printStackTrace();
			return false;
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				fileStream.close();
			}
			catch(IOException ex)
			{
				// Nothing useful to do if closing fails.
			}
		}
	}
	catch(FileNotFoundException ex)
	{
		ex.printStackTrace();
		return false;
	}
}

public boolean Save()
{
	if (_fileName == null || _fileName.length() == 0)
		return false;
	try
	{
		RandomAccessFile fileStream = new RandomAccessFile(_fileName, "rw");
		try
		{
			long fileSize = fileStream.length();

			 // See if we need to append an ID3v1 tag.

			fileStream.seek(Math.max(fileSize  - 128, 0));
			byte[] buffer = new byte [128];
			// Only the three marker bytes are read, so the rest of the buffer stays zero.
			fileStream.read(buffer, 0, 3);
			// A file with no existing trailer gets a new one appended. For example, a 100-byte
			// file is extended to 228 bytes, with the trailer starting at byte 100.
			if (fileSize < 128 || buffer[0] != 'T' || buffer[1] != 'A' || buffer[2] != 'G')
			{
				fileStream.seek(fileSize);
				fileStream.setLength(fileSize + 128);
				buffer[0] = 'T';
				buffer[1] = 'A';
				buffer[2] = 'G';
			}
			else
				fileStream.seek(fileSize  - 128);

			 setFixedString(_title, buffer, 3, 30);
			 setFixedString(_artist, buffer, 33, 30);
			 setFixedString(_album, buffer, 63, 30);
			 setFixedString(_year, buffer, 93, 4);
			 setFixedString(_comment, buffer, 97, 28);
			 buffer[126] = _track;
			 buffer[127] = _genre;
			 // Writes the full 128 bytes, including the "TAG" marker.
			 fileStream.write(buffer, 0, 128);
			 fileStream.close();
			 return true;
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				fileStream.close();
			}
			catch(IOException ex)
			{
				// Nothing useful to do if closing fails.
			}
		}
	}
	catch(FileNotFoundException ex)
	{
		ex.printStackTrace();
		return false;
	}
}
}
