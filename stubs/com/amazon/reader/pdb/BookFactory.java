// Stand-in for the reader's decoder factory: the decoder of a book's text records by its
// compression type. 1 is stored text, 2 is PalmDOC LZ77; HUFF/CDIC (type 17480) is not supported.
package com.amazon.reader.pdb;

import com.amazon.pdb.secure.SecureHeader;
import com.amazon.pdb.stream.PdbSource;
import com.amazon.reader.encoding.Decoder;
import com.amazon.reader.pdb.format.mobi.BookException;

import java.util.Arrays;

public final class BookFactory {
    private BookFactory() {
    }

    public static Decoder create(PdbSource source, SecureHeader header) throws BookException {
        switch (header.compressionType) {
            case 1:
                return new Decoder() {
                    public boolean isPassthrough() {
                        return true;
                    }

                    public byte[] decode(byte[] record, int length) {
                        return Arrays.copyOf(record, length);
                    }
                };
            case 2:
                return new Decoder() {
                    public boolean isPassthrough() {
                        return true;
                    }

                    public byte[] decode(byte[] record, int length) {
                        return palmDocDecompress(record, length);
                    }
                };
            default:
                throw new BookException(BookException.ERROR_UNSUPPORTED_FEATURE);
        }
    }

    /** PalmDOC LZ77: literals, runs of literals, back references and space-plus-character pairs. */
    static byte[] palmDocDecompress(byte[] in, int length) {
        byte[] out = new byte[Math.max(16, length * 8)];
        int size = 0;
        int i = 0;
        while (i < length) {
            if (out.length - size < 16) {
                out = Arrays.copyOf(out, out.length * 2);
            }
            int c = in[i++] & 0xFF;
            if (c >= 1 && c <= 8) {
                int n = Math.min(c, length - i);
                System.arraycopy(in, i, out, size, n);
                size += n;
                i += n;
            } else if (c < 0x80) {
                out[size++] = (byte) c;
            } else if (c >= 0xC0) {
                out[size++] = ' ';
                out[size++] = (byte) (c ^ 0x80);
            } else if (i < length) {
                int pair = (c << 8) | (in[i++] & 0xFF);
                int distance = (pair >> 3) & 0x7FF;
                int count = (pair & 7) + 3;
                if (distance == 0 || distance > size) {
                    continue;
                }
                for (int k = 0; k < count; k++) {
                    out[size] = out[size - distance];
                    size++;
                }
            }
        }
        return Arrays.copyOf(out, size);
    }
}
