package com.calnodor.layout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * Unpacks the compressed pictures of Word documents: gzip-compressed metafiles (.emz, .wmz) and
 * compressed pictures (.pcz, image/x-pcz). Data in no known compressed form is returned as it is.
 */
final class Decompressor {
    private Decompressor() {
    }

    /** A gzip stream (.emz, .wmz), else a zlib or raw deflate stream. */
    static byte[] inflate(byte[] data) {
        // These are the two gzip magic bytes. A gzip stream that fails to read returns the input
        // unchanged, without trying deflate.
        if (data.length > 2 && (data[0] & 0xFF) == 0x1F && (data[1] & 0xFF) == 0x8B) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                return in.readAllBytes();
            } catch (IOException e) {
                return data;
            }
        }
        // zlib (with header and checksum) is tried before raw deflate, and null means that form
        // failed.
        byte[] zlib = inflate(data, false);
        if (zlib != null) {
            return zlib;
        }
        byte[] raw = inflate(data, true);
        return raw != null ? raw : data;
    }

    /** A compressed picture (.pcz): the same compressed forms. */
    static byte[] unzip(byte[] data) {
        // The detection is the same as inflate: gzip, zlib or raw deflate, else the bytes as
        // given.
        return inflate(data);
    }

    private static byte[] inflate(byte[] data, boolean nowrap) {
        Inflater inflater = new Inflater(nowrap);
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // A step that produces no bytes while needing input or a dictionary means the
                // stream is cut short. Without this check the loop would never end.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            // end frees the inflater's native memory on every path, including the early returns of
            // null.
            inflater.end();
        }
    }
}
