/*
 * Writes an int, a long, a double, a wide string and an ANSI string back to back into one buffer
 * and reads each back at its offset; signed and unsigned shorts are checked on their own.
 */
package util.test;

import junit.framework.Assert;
import junit.framework.TestCase;

import util.ByteConverter;

public class ByteConverterTest extends TestCase {

    public void testLittleEndianRoundTrip() {
        byte[] b = new byte[64];
        // Each setter returns the bytes it wrote, so the offsets run 0, 4, 12 and 20. The low byte
        // 0x80 landing first shows the order is little-endian.
        int ofs = ByteConverter.setInt(0x12345680, b, 0);
        Assert.assertEquals(0x80, b[0] & 0xFF);
        ofs += ByteConverter.setLong(-2L, b, ofs);
        ofs += ByteConverter.setDouble(1.23456, b, ofs);
        ofs += ByteConverter.setWideString("h\u00e9", b, ofs);
        ByteConverter.setAnsiString("abc", b, ofs);

        Assert.assertEquals(0x12345680, ByteConverter.getInt(b, 0));
        Assert.assertEquals(-2L, ByteConverter.getLong(b, 4));
        Assert.assertEquals(1.2345, ByteConverter.getDouble(b, 12), 0.0);
        Assert.assertEquals("h\u00e9", ByteConverter.getWideString(b, 20));
        Assert.assertEquals("abc", ByteConverter.getAnsiString(b, 20 + ByteConverter.getWideStringSize("h\u00e9")));
        Assert.assertEquals(-1, ByteConverter.getShort(new byte[] { -1, -1 }, 0));
        Assert.assertEquals(65535, ByteConverter.getUShort(new byte[] { -1, -1 }, 0));
    }
}
