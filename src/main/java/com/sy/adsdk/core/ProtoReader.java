/*
 * Minimal reader for protobuf wire data that walks a byte array with one shared cursor, pos. Each
 * read method starts at pos and moves it past what it consumed, so calls must follow the order of
 * fields in the data. The caller reads each field's key itself and passes its wire type to
 * skipField or a FieldReader. Length-prefixed reads check the length first, and overruns raise
 * IOException.
 */
package com.sy.adsdk.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这是一个简化的 Protobuf 读取实现
 * 支持基本的 wire type 处理和字段提取
 */
public class ProtoReader {

    public final byte[] buf;
    public int pos;

    public ProtoReader(byte[] data) {
        this.buf = data;
        this.pos = 0;
    }

    @FunctionalInterface
    public interface FieldReader<T> {
        @Nullable
        T read(@NotNull ProtoReader reader, int wireType) throws IOException;
    }

    /**
     * Accepts only wire type 0 and narrows the varint to int, keeping its low 32 bits; any other
     * wire type is skipped and yields null.
     */
    final static FieldReader<Integer> readVarintField = (reader, wireType) -> {
        if (wireType == 0) {
            return Integer.valueOf((int) reader.readVarint());
        } else {
            reader.skipField(wireType);
            return null;
        }
    };

    /**
     * Accepts only wire type 2 and reads it as a UTF-8 string; any other wire type is skipped and
     * yields null.
     */
    final static FieldReader<String> readStringField = (reader, wireType) -> {
        if (wireType == 2) {
            return reader.readString();
        } else {
            reader.skipField(wireType);
            return null;
        }
    };

    /**
     * 检查是否还有更多数据
     */
    public boolean hasMore() {
        return pos < buf.length;
    }

    /**
     * 读取 varint
     */
    public long readVarint() throws IOException {
        long result = 0;
        int shift = 0;

        while (true) {
            if (pos >= buf.length) {
                throw new IOException("Unexpected end of data");
            }

            byte b = buf[pos++];
            // Each byte carries seven payload bits, lowest group first, and its top bit flags that
            // another byte follows: 0xAC 0x02 gives 44 + (2 << 7) = 300.
            result |= (long) (b & 0x7F) << shift;

            if ((b & 0x80) == 0) {
                break;
            }

            shift += 7;
            // A tenth byte with its continuation bit set pushes shift to 70 and is rejected, so a
            // varint can be at most ten bytes long.
            if (shift >= 64) {
                throw new IOException("Varint too long");
            }
        }

        return result;
    }

    /**
     * 跳过字段
     */
    public void skipField(int wireType) throws IOException {
        switch (wireType) {
            case 0: // Varint
                readVarint();
                break;
            case 1: // 64-bit
                // Fixed-width types only advance pos, which can leave it beyond the buffer;
                // hasMore then returns false and checkedLength rejects any later length.
                pos += 8;
                break;
            case 2: // Length-delimited
                long len = readVarint();
                pos += checkedLength(len);
                break;
            case 5: // 32-bit
                pos += 4;
                break;
            default:
                throw new IOException("Unknown wire type: " + wireType);
        }
    }

    /**
     * 读取字符串
     */
    public String readString() throws IOException {
        int len = checkedLength(readVarint());
        // Decodes len bytes from pos as UTF-8 and then moves pos past them.
        String str = new String(buf, pos, len, StandardCharsets.UTF_8);
        pos += len;
        return str;
    }

    /**
     * 读取字节数组
     */
    public byte[] readBytes() throws IOException {
        int len = checkedLength(readVarint());
        byte[] bytes = new byte[len];
        System.arraycopy(buf, pos, bytes, 0, len);
        pos += len;
        return bytes;
    }

    private int checkedLength(long len) throws IOException {
        // Compares len with the bytes left instead of adding it to pos, which avoids int overflow.
        // With 10 bytes, pos 4 and len 7, 7 > 6, so it throws; a pos already past the end also
        // throws.
        if (len < 0 || pos > buf.length || len > buf.length - pos) {
            throw new IOException("Invalid length: " + len);
        }
        return (int) len;
    }

    /**
     * 读取 double
     */
    public double readDouble() throws IOException {
        if (pos + 8 > buf.length) {
            throw new IOException("Unexpected end of data");
        }

        // Reads eight bytes little-endian, the layout of protobuf's 64-bit type: 00 00 00 00 00 00
        // F0 3F reads as 1.0.
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            bits |= ((long) (buf[pos++] & 0xFF)) << (i * 8);
        }

        return Double.longBitsToDouble(bits);
    }

    /**
     * 读取 bool
     */
    public boolean readBool() throws IOException {
        return readVarint() != 0;
    }

    /**
     * 读取整数或默认值
     */
    public int readIntOrZero() throws IOException {
        // Returns 0 at the end of the data instead of throwing; otherwise, like readVarintField,
        // it keeps the low 32 bits.
        if (!hasMore()) {
            return 0;
        }
        return (int) readVarint();
    }
}
