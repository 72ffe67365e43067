/*
 * Parses a shape's hyperlink property bytes into display text, address and location on first use.
 * Each getter calls parse, which runs once data is present and walks the bytes with a shared
 * cursor, a one-element array that each reader advances. The fields start empty and keep whatever
 * was read before a failure.
 */
package com.calnodor.layout;

import java.nio.charset.StandardCharsets;

/**
 * The hyperlink of a shape (pihlShape): a Hyperlink Object ([MS-OSHARED] 2.3.7.1): its display
 * text, target address (URL or file moniker) and location (the part after '#').
 */
class HyperlinkRecord extends BinaryComplexProperty {
    private static final int HAS_MONIKER = 0x01;
    private static final int IS_ABSOLUTE = 0x02;
    private static final int HAS_LOCATION = 0x08;
    private static final int HAS_DISPLAY_NAME = 0x10;
    private static final int HAS_FRAME_NAME = 0x80;
    private static final int MONIKER_SAVED_AS_STRING = 0x100;

    private String text = "";
    private String address = "";
    private String subAddress = "";
    private boolean parsed;

    HyperlinkRecord(int propertyId, int size) {
        super(propertyId, size);
    }

    String getText() {
        parse();
        return text;
    }

    String getAddress() {
        parse();
        return address;
    }

    String getSubAddress() {
        parse();
        return subAddress;
    }

    private void parse() {
        if (parsed || getData() == null) {
            return;
        }
        // This is set before reading so that a parse that fails is not retried.
        parsed = true;
        byte[] b = getData();
        // The flags sit at offset 4, and the optional fields start at 8, after the two leading
        // 32-bit values.
        int[] at = {8};
        if (b.length < 8) {
            return;
        }
        int flags = readInt(b, 4);
        try {
            if ((flags & HAS_DISPLAY_NAME) != 0) {
                text = readCountedString(b, at);
            }
            if ((flags & HAS_FRAME_NAME) != 0) {
                // The frame name is read only to move the cursor past it.
                readCountedString(b, at);
            }
            if ((flags & HAS_MONIKER) != 0) {
                if ((flags & MONIKER_SAVED_AS_STRING) != 0) {
                    address = readCountedString(b, at);
                } else {
                    address = readMoniker(b, at, (flags & IS_ABSOLUTE) != 0);
                }
            }
            if ((flags & HAS_LOCATION) != 0) {
                subAddress = readCountedString(b, at);
            }
        } catch (RuntimeException e) {
            // A truncated or unknown object keeps what was read.
        }
    }

    /** A URL moniker: its byte length then the URL; a file moniker: the ANSI path. */
    private static String readMoniker(byte[] b, int[] at, boolean absolute) {
        long clsidData1 = readInt(b, at[0]) & 0xFFFFFFFFL;
        // Moves past the whole 16-byte class identifier; only its first 32 bits choose between the
        // UTF-16LE and ANSI branches.
        at[0] += 16;
        if (clsidData1 == 0x79EAC9E0L) {
            int length = readInt(b, at[0]);
            at[0] += 4;
            String url = new String(b, at[0], length, StandardCharsets.UTF_16LE);
            at[0] += length;
            int end = url.indexOf('\0');
            return end < 0 ? url : url.substring(0, end);
        }
        if (clsidData1 == 0x00000303L) {
            // Skips a 16-bit field before the path's byte count. That count includes the
            // terminating null, so one byte less is decoded.
            at[0] += 2;
            int length = readInt(b, at[0]);
            at[0] += 4;
            String path = new String(b, at[0], Math.max(0, length - 1), StandardCharsets.ISO_8859_1);
            at[0] += length;
            return path;
        }
        return "";
    }

    /** A character count (with the terminating null) and that many UTF-16LE characters. */
    private static String readCountedString(byte[] b, int[] at) {
        int count = readInt(b, at[0]);
        at[0] += 4;
        // Example: a count of 4 reads 8 bytes, and only the text before the first null is kept, so
        // "ab", a null and padding give "ab".
        String s = new String(b, at[0], count * 2, StandardCharsets.UTF_16LE);
        at[0] += count * 2;
        int end = s.indexOf('\0');
        return end < 0 ? s : s.substring(0, end);
    }

    private static int readInt(byte[] b, int at) {
        // Little-endian: the bytes 01 00 00 00 give 1.
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }
}
