/*
 * Reads fields one after another from one shared stream. Nothing marks where a field ends, so
 * callers must read in the order and with the string lengths used when writing.
 */
package com;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads what the game's C# side writes with .NET's BinaryWriter: little-endian numbers, and
 * strings as a given count of UTF-8 bytes. Past the end of the data, or after a read error,
 * numbers read as 0 and strings as the bytes that could be read.
 */
public class BinaryReaderJ {

    private final InputStream in;

    public BinaryReaderJ(InputStream in) {
        this.in = in;
    }

    /**
     * The first byte is the least significant, so 01 02 00 00 gives 513. A missing byte returns 0
     * and drops the bytes already taken.
     */
    private long readLittleEndian(int bytes) {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            int b = read();
            if (b < 0) {
                return 0;
            }
            // The cast to long before shifting lets readLong's upper bytes land past bit 31.
            value |= (long) b << (8 * i);
        }
        return value;
    }

    private int read() {
        try {
            return in.read();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public long readLong() {
        return readLittleEndian(8);
    }

    public int readInt32() {
        return (int) readLittleEndian(4);
    }

    public String readString(int length) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (bytes.size() < length) {
                // One read may return fewer bytes than asked, so the loop keeps asking, but never
                // past length. A length of 0 or less gives an empty string.
                int n = in.read(buffer, 0, Math.min(buffer.length, length - bytes.size()));
                if (n < 0) {
                    break;
                }
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
