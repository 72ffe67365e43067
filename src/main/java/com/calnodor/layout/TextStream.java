package com.calnodor.layout;

import java.nio.charset.Charset;

/**
 * The text of a DOC file's WordDocument stream as the pieces store it: UTF-16LE or compressed
 * 8-bit (Windows-1252) characters. The Unicode and the 8-bit view share one position
 * (DocReaderBase.getUnicodeText / getAnsiText).
 */
class TextStream {
    /** A byte position in the WordDocument stream. */
    static final class Position {
        private int offset;

        /** Moves to the FC (SectionProcessor hands each piece's absolute FC before reading it). */
        void advance(int fc) {
            offset = fc;
        }

        int getOffset() {
            return offset;
        }
    }

    private static final Charset ANSI = Charset.forName("windows-1252");
    private final byte[] data;
    private final boolean unicode;
    private final Position position;

    TextStream(byte[] data, boolean unicode, Position position) {
        this.data = data;
        this.unicode = unicode;
        this.position = position;
    }

    Position getPosition() {
        return position;
    }

    /** The next count characters from the position (fewer at the end of the stream); the position moves past them. */
    char[] read(int count) {
        int width = unicode ? 2 : 1;
        // A position past the end clamps to the end, so the read returns no chars.
        int start = Math.min(position.offset, data.length);
        // Whole chars only: 5 bytes left in a Unicode stream give 2 chars and the odd byte is left
        // unread.
        int n = Math.max(0, Math.min(count, (data.length - start) / width));
        char[] chars = new char[n];
        if (unicode) {
            for (int i = 0; i < n; i++) {
                // Little-endian: bytes 0x41 0x00 give 'A'.
                chars[i] = (char) ((data[start + 2 * i] & 0xff) | (data[start + 2 * i + 1] & 0xff) << 8);
            }
        } else {
            // Windows-1252 maps every byte to one char, so n bytes fill n chars.
            new String(data, start, n, ANSI).getChars(0, n, chars, 0);
        }
        // The position moves by what was read, not by what was asked for.
        position.offset = start + n * width;
        return chars;
    }
}
