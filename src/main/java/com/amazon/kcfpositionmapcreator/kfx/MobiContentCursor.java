/*
 * The constructor does all the work up front: it loads the file, pulls out and decompresses the
 * text records with readText, and turns the decoded HTML into a fixed list of entries with parse.
 * It re-encodes with the charset that readText decoded with, so lengths and positions count bytes.
 * After that the cursor is only an index into the list, moved forward by nextContent and
 * resolveMismatch and read by the other methods. Read errors and runtime failures while decoding
 * surface as PositionMapException.
 */
package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.kcfpositionmapcreator.constants.PositionMapSource;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.parser.Parser;

/**
 * Reads the text of a Mobi file (a Palm database whose text records hold HTML, uncompressed or
 * PalmDOC-compressed) and walks it as content entries: a text entry per character, an image entry
 * per img tag, a page-break entry per page-break tag; the position of an entry is the byte offset
 * of its markup in the text. With kf8 set, the text of the KF8 part of the file is read (the whole
 * file when it is KF8 only).
 */
public abstract class MobiContentCursor implements PositionCursor {
    /**
     * The record list starts here, 8 bytes per record, with each record's file offset in its first
     * 4 bytes.
     */
    private static final int PDB_HEADER = 78;
    /**
     * The EXTH record type whose value is taken as the index of the record holding the KF8 part's
     * header.
     */
    private static final int EXTH_KF8_BOUNDARY = 121;
    /**
     * How many entries past the current one resolveMismatch searches before it gives up.
     */
    private static final int LOOK_AHEAD = 64;

    private final List<ContentEntry> entries;
    /**
     * -1 is before the first entry and entries.size() is past the last; getCurrent gives null at
     * both.
     */
    private int index = -1;

    protected MobiContentCursor(String path, PositionMapSource source, boolean kf8) throws PositionMapException {
        byte[] file;
        try {
            file = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new PositionMapException(ErrorCode.FILE_IO_ERROR, "Cannot read " + path, e);
        }
        // Any RuntimeException from the byte parsing, such as an index past the end of a short
        // file or an unsupported compression, becomes BAD_YJ_FILE.
        try {
            entries = parse(readText(file, kf8), source, textCharset(file, kf8));
        } catch (RuntimeException e) {
            throw new PositionMapException(ErrorCode.BAD_YJ_FILE, "Not a readable Mobi file: " + path, e);
        }
    }

    /**
     * Big-endian unsigned read; the masks stop sign extension, so the result is in 0..65535.
     */
    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xff) << 8) | (b[at + 1] & 0xff);
    }

    private static int u32(byte[] b, int at) {
        // Big-endian (ByteBuffer's default order); values of 2^31 and above come back negative.
        return ByteBuffer.wrap(b, at, 4).getInt();
    }

    /** The uncompressed text records of the file, as decoded text. */
    static String readText(byte[] file, boolean kf8) {
        // The record count, from the two bytes just before the record list.
        int count = u16(file, 76);
        int[] offsets = new int[count + 1];
        for (int i = 0; i < count; i++) {
            offsets[i] = u32(file, PDB_HEADER + 8 * i);
        }
        // A sentinel at the file length lets the last record end at offsets[r + 1] like any other.
        offsets[count] = file.length;
        int first = 0;
        // With no EXTH block, no boundary record or a boundary of zero, the part starting at
        // record zero is read.
        if (kf8) {
            int boundary = exthValue(file, offsets[0], EXTH_KF8_BOUNDARY);
            if (boundary > 0) {
                first = boundary;
            }
        }
        // This header record gives the compression at +0, the text record count at +8, the MOBI
        // header length at +20 and the encoding at +28.
        int header = offsets[first];
        int compression = u16(file, header);
        int textRecords = u16(file, header + 8);
        int mobiLength = u32(file, header + 20);
        int encoding = u32(file, header + 28);
        // The MOBI header starts 16 bytes into the record (see exthValue), so a length of at least
        // 0xe4 is needed for the two bytes at +0xf2 to lie inside it; shorter headers mean no
        // trailing entries.
        int extraFlags = mobiLength >= 0xe4 ? u16(file, header + 0xf2) : 0;
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        // Text records follow the header record: with first = 0 and textRecords = 3, records 1, 2
        // and 3 are read.
        for (int r = first + 1; r <= first + textRecords; r++) {
            int start = offsets[r];
            // Trailing entries are cut off before decoding so they never show up as text.
            int end = offsets[r + 1] - trailingSize(file, start, offsets[r + 1], extraFlags);
            // 2 is PalmDOC compression and 1 is none; each record is decompressed on its own, so a
            // back-reference never reaches into an earlier record.
            if (compression == 2) {
                decompress(file, start, end, text);
            } else if (compression == 1) {
                text.write(file, start, end - start);
            } else {
                throw new IllegalArgumentException("Unsupported Mobi compression " + compression);
            }
        }
        Charset charset = encoding == 1252 ? Charset.forName("windows-1252") : StandardCharsets.UTF_8;
        return new String(text.toByteArray(), charset);
    }

    private static Charset textCharset(byte[] file, boolean kf8) {
        // Finds the same header record that readText uses, so parse re-encodes with the charset
        // the text was decoded with.
        int header = u32(file, PDB_HEADER);
        if (kf8) {
            int boundary = exthValue(file, header, EXTH_KF8_BOUNDARY);
            if (boundary > 0) {
                header = u32(file, PDB_HEADER + 8 * boundary);
            }
        }
        return u32(file, header + 28) == 1252 ? Charset.forName("windows-1252") : StandardCharsets.UTF_8;
    }

    private static int exthValue(byte[] file, int header, int type) {
        int mobiLength = u32(file, header + 20);
        // Bit 0x40 of the flags at +0x80 marks an EXTH block; without it there is nothing to look
        // up.
        if ((u32(file, header + 0x80) & 0x40) == 0) {
            return -1;
        }
        // EXTH follows the MOBI header, which begins 16 bytes into the record and runs for
        // mobiLength bytes.
        int exth = header + 16 + mobiLength;
        int records = u32(file, exth + 8);
        int at = exth + 12;
        for (int i = 0; i < records; i++) {
            // Each record holds its type, then its total length (these 8 bytes included), then its
            // data; only the first 4 data bytes are returned, and the first record of the type
            // wins.
            int recordType = u32(file, at);
            int length = u32(file, at + 4);
            if (recordType == type) {
                return u32(file, at + 8);
            }
            at += length;
        }
        return -1;
    }

    /** The size of the trailing entries the extra-data flags put at the end of a text record. */
    private static int trailingSize(byte[] b, int start, int end, int flags) {
        int size = 0;
        // Bits 15 down to 1 each mark one trailing entry, stripped from the end inward, so size
        // grows as each one comes off.
        for (int bit = 15; bit > 0; bit--) {
            if ((flags & (1 << bit)) != 0) {
                int value = 0;
                int shift = 0;
                // Each entry's size is read backward from its last byte, 7 bits per byte with the
                // last byte lowest, stopping at the byte with the high bit set or after 4 bytes.
                // Example: with flags 0x3 and a record ending in 0x85, bit 1 gives 5. If the byte
                // before those 5 ends in binary 10, bit 0 adds 3, so 8 bytes are cut.
                for (int p = end - size - 1; p >= start && shift < 28; p--) {
                    value |= (b[p] & 0x7f) << shift;
                    shift += 7;
                    if ((b[p] & 0x80) != 0) {
                        break;
                    }
                }
                size += value;
            }
        }
        // Bit 0's entry is sized by the low two bits of the byte just before the entries already
        // stripped, plus one for that byte.
        if ((flags & 1) != 0) {
            size += (b[end - size - 1] & 0x3) + 1;
        }
        return size;
    }

    /** PalmDOC LZ77 decompression of one record. */
    private static void decompress(byte[] b, int start, int end, java.io.ByteArrayOutputStream out) {
        byte[] buffer = new byte[8192];
        int n = 0;
        int i = start;
        while (i < end) {
            int c = b[i++] & 0xff;
            // Bytes 0 and 0x09 to 0x7f are literals.
            if (c == 0 || (c >= 0x09 && c <= 0x7f)) {
                buffer = put(buffer, n++, c);
            } else if (c <= 0x08) {
                for (int k = 0; k < c && i < end; k++) {
                    buffer = put(buffer, n++, b[i++] & 0xff);
                }
            } else if (c >= 0xc0) {
                buffer = put(buffer, n++, ' ');
                buffer = put(buffer, n++, c ^ 0x80);
            } else {
                // 0x80 to 0xbf, with the next byte, is a back-reference: 11 bits of distance and 3
                // bits of length minus 3. For example, 0x80 0x13 gives pair 0x8013, distance 0x13
                // >> 3 = 2 and length 3 + 3 = 6.
                int pair = (c << 8) | (b[i++] & 0xff);
                int distance = (pair & 0x3fff) >> 3;
                int length = (pair & 0x7) + 3;
                for (int k = 0; k < length; k++) {
                    // The copy goes byte by byte, so an overlapping copy repeats: distance 2 with
                    // length 6 writes the last two bytes three times.
                    buffer = put(buffer, n, buffer[n - distance] & 0xff);
                    n++;
                }
            }
        }
        out.write(buffer, 0, n);
    }

    private static byte[] put(byte[] buffer, int at, int value) {
        // Doubles the buffer when the write index reaches its end; callers must keep the returned
        // array.
        if (at >= buffer.length) {
            buffer = java.util.Arrays.copyOf(buffer, buffer.length * 2);
        }
        buffer[at] = (byte) value;
        return buffer;
    }

    /** Splits the HTML text into content entries; positions are byte offsets in the given charset. */
    private static List<ContentEntry> parse(String html, PositionMapSource source, Charset charset) {
        List<ContentEntry> result = new ArrayList<>();
        int bytePos = 0;
        int i = 0;
        // Text with no body tag is treated as all body; otherwise content before the opening body
        // tag is skipped.
        boolean inBody = !html.toLowerCase(Locale.ENGLISH).contains("<body");
        while (i < html.length()) {
            char c = html.charAt(i);
            if (c == '<') {
                // A tag runs to the next '>'; an unclosed one takes the rest of the text.
                int close = html.indexOf('>', i);
                if (close < 0) {
                    close = html.length() - 1;
                }
                String tag = html.substring(i, close + 1);
                // Drops "<" or "</" and any spaces, then keeps the name up to whitespace, '/' or
                // '>', lowercased: "<IMG src=a.jpg/>" gives "img".
                String name = tag.replaceFirst("^</?\\s*([^\\s/>]*).*$", "$1").toLowerCase(Locale.ENGLISH);
                if (name.equals("body")) {
                    // An opening body tag starts the counted content and a closing one ends it;
                    // body tags themselves make no entries.
                    inBody = !tag.startsWith("</");
                } else if (inBody && name.equals("img")) {
                    result.add(ContentEntry.ofMobi(source, ContentType.IMAGE, "", bytePos, 0, byteLength(tag, charset)));
                } else if (inBody && (name.equals("mbp:pagebreak") || tag.contains("page-break-before")
                        || tag.contains("page-break-after"))) {
                    result.add(ContentEntry.ofMobi(source, ContentType.PAGEBREAK, null, bytePos, 0, byteLength(tag, charset)));
                } else if (inBody && name.equals("svg")) {
                    result.add(ContentEntry.ofMobi(source, ContentType.SVG, "", bytePos, 0, byteLength(tag, charset)));
                }
                // Every tag, counted or not, advances the byte position by its encoded length.
                bytePos += byteLength(tag, charset);
                i = close + 1;
            } else if (c == '&' && html.indexOf(';', i) > i && html.indexOf(';', i) - i < 10) {
                int semi = html.indexOf(';', i);
                String entity = html.substring(i, semi + 1);
                if (inBody) {
                    // One text entry holds the decoded text, with the raw entity's length, so
                    // "&amp;" gives "&" with length 5; entities outside the body still advance the
                    // position.
                    result.add(ContentEntry.ofMobi(source, ContentType.TEXT, Parser.unescapeEntities(entity, false),
                            bytePos, 0, byteLength(entity, charset)));
                }
                bytePos += byteLength(entity, charset);
                i = semi + 1;
            } else {
                // A whole code point is read, so a surrogate pair becomes one entry; its byte
                // length depends on the charset, so "é" is 2 bytes in UTF-8 and 1 in windows-1252.
                int cp = html.codePointAt(i);
                String ch = new String(Character.toChars(cp));
                if (inBody) {
                    result.add(ContentEntry.ofMobi(source, ContentType.TEXT, ch, bytePos, 0, byteLength(ch, charset)));
                }
                bytePos += byteLength(ch, charset);
                i += ch.length();
            }
        }
        return result;
    }

    private static int byteLength(String s, Charset charset) {
        return s.getBytes(charset).length;
    }

    @Override
    public ContentEntry nextContent() {
        // Stops at entries.size(), so calls past the end keep returning null without moving
        // further.
        if (index < entries.size()) {
            index++;
        }
        return getCurrent();
    }

    @Override
    public ContentEntry next() {
        // nextContent is overridden here, so the interface default that calls next is not used and
        // the two never call each other in a loop.
        return nextContent();
    }

    @Override
    public ContentEntry getCurrent() {
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public long getPosition() {
        ContentEntry current = getCurrent();
        if (current != null) {
            return current.getPosition();
        }
        // Before the first entry and after the last, this gives the last entry's position, or 0
        // when there are no entries.
        return entries.isEmpty() ? 0 : entries.get(entries.size() - 1).getPosition();
    }

    @Override
    public long getCurrentPosition() {
        return getPosition();
    }

    @Override
    public int getTextLength() {
        ContentEntry current = getCurrent();
        // Counts code points rather than chars, so a character outside the Basic Multilingual
        // Plane counts as 1; a page break, whose text is null, gives 0.
        return current == null || current.getText() == null ? 0 : current.getText().codePointCount(0, current.getText().length());
    }

    @Override
    public int getContentSize() {
        ContentEntry current = getCurrent();
        return current == null ? 0 : current.getLength();
    }

    /** A Mobi file has no second reading of an entry. */
    @Override
    public ContentEntry findAlternative(ContentEntry entry) {
        return null;
    }

    @Override
    public ContentEntry resolveMismatch(ContentEntry yjEntry, ContentEntry mobiEntry, long yjPosition, long mobiPosition) {
        // Only yjEntry is used, through ContentEntry.matches: same type and, for text, the same
        // text. On a hit within the next 64 entries, the cursor jumps there and skips the entries
        // in between.
        for (int k = index + 1; k < entries.size() && k <= index + LOOK_AHEAD; k++) {
            if (yjEntry.matches(entries.get(k))) {
                index = k;
                return entries.get(k);
            }
        }
        return null;
    }
}
