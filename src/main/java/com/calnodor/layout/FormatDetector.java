/*
 * Reads the whole stream into memory and decides the format from its first bytes. The compound
 * file signature is tested first, then a ZIP header, and anything else goes to text sniffing. A
 * compound file is parsed and kept in a field, so getCompoundFile can hand it on after detect. A
 * ZIP is told apart by its content types entry or its ODF mimetype. Text is decoded by its byte
 * order mark, or as ISO-8859-1 without one, and matched against markers for RTF, WordML, MHTML and
 * HTML. Text with no marker is plain text unless control bytes show it is binary.
 */
package com.calnodor.layout;

import app.stream.CompoundFile;
import app.stream.DataStream;
import app.stream.MemoryStream;
import app.stream.StorageNode;
import app.stream.TextEncoding;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Tells the format of a document from its content, not its name. Load format codes: 10 = DOC,
 * 20-23 = DOCX / DOCM / DOTX / DOTM (an encrypted package is a compound file reported as 20 with
 * isEncrypted), 30 = RTF, 31 = WordML 2003, 50 = HTML, 51 = MHTML, 60/61 = ODT/OTT, 62 = plain
 * text, 255 = unknown. The stream is left at the position it had.
 */
public class FormatDetector {
    private static final byte[] COMPOUND_SIGNATURE = {(byte)0xD0, (byte)0xCF, 0x11, (byte)0xE0,
            (byte)0xA1, (byte)0xB1, 0x1A, (byte)0xE1};
    /**
     * The sniff limit is 4096 bytes, so an HTML or WordML marker further in is not seen and the
     * file falls back to plain text or unknown.
     */
    private static final int SNIFF_LENGTH = 4096;

    /**
     * Each detect sets this field to null first, so it only describes the latest call.
     */
    private CompoundFile compoundFile;

    public FormatDetector() {
    }

    /** The compound file that the last detect opened, or null when the stream was not one. */
    CompoundFile getCompoundFile() {
        return compoundFile;
    }

    FormatInfo detect(DataStream stream) throws Exception {
        long position = stream.getPosition();
        byte[] data;
        try {
            // The stream is read from its start whatever its position, and the finally puts the
            // position back even if reading throws.
            stream.setPosition(0L);
            data = readAll(stream);
        } finally {
            stream.setPosition(position);
        }
        compoundFile = null;
        if (startsWith(data, COMPOUND_SIGNATURE)) {
            return detectCompound(data);
        }
        // A ZIP local file header; OOXML and ODF packages both start with one.
        if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            return new FormatInfo(detectZip(data), false, null);
        }
        return detectText(data);
    }

    /** Detection with a fresh detector, for callers that need no compound file. */
    static FormatInfo detect(MemoryStream stream) throws Exception {
        return new FormatDetector().detect((DataStream)stream);
    }

    /** The save format that matches the detected content (plain text 62 saves as 70). */
    static int detectFormat(DataStream stream) throws Exception {
        // This method closes the stream it was given, also on failure, so callers must not use it
        // afterwards.
        try {
            int loadFormat = new FormatDetector().detect(stream).getLoadFormat();
            // Only plain text changes its code, to 70; every other code is returned as is,
            // including 255.
            return loadFormat == 62 ? 70 : loadFormat;
        } finally {
            stream.close();
        }
    }

    private FormatInfo detectCompound(byte[] data) throws IOException {
        compoundFile = new CompoundFile(data);
        StorageNode root = compoundFile.getRoot();
        // The encrypted package is checked before WordDocument, so a file with all three streams
        // counts as encrypted DOCX.
        if (hasStream(root, "EncryptedPackage") && hasStream(root, "EncryptionInfo")) {
            return new FormatInfo(20, true, null);
        }
        if (hasStream(root, "WordDocument")) {
            return new FormatInfo(10, false, null);
        }
        // Other compound files are unknown, but the parsed file stays in compoundFile.
        return new FormatInfo(255, false, null);
    }

    private static boolean hasStream(StorageNode root, String name) {
        try {
            // A lookup that throws counts as no stream.
            return root.getStream(name) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static int detectZip(byte[] data) throws IOException {
        String contentTypes = null;
        String mimeType = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // If a name repeats, the later entry overwrites the earlier one.
                if ("[Content_Types].xml".equals(entry.getName())) {
                    contentTypes = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                } else if ("mimetype".equals(entry.getName())) {
                    mimeType = new String(zip.readAllBytes(), StandardCharsets.US_ASCII).trim();
                }
            }
        } catch (IOException e) {
            // A broken package is no known format.
            return 255;
        }
        // Content types are matched by substring in this order and win over any ODF mimetype.
        if (contentTypes != null) {
            if (contentTypes.contains("wordprocessingml.document.main+xml")) {
                return 20;
            }
            if (contentTypes.contains("ms-word.document.macroEnabled.main+xml")) {
                return 21;
            }
            if (contentTypes.contains("wordprocessingml.template.main+xml")) {
                return 22;
            }
            if (contentTypes.contains("ms-word.template.macroEnabledTemplate.main+xml")) {
                return 23;
            }
        }
        if ("application/vnd.oasis.opendocument.text".equals(mimeType)) {
            return 60;
        }
        if ("application/vnd.oasis.opendocument.text-template".equals(mimeType)) {
            return 61;
        }
        return 255;
    }

    private static FormatInfo detectText(byte[] data) {
        TextEncoding encoding = null;
        int skip = 0;
        if (startsWith(data, new byte[]{(byte)0xEF, (byte)0xBB, (byte)0xBF})) {
            encoding = new TextEncoding(StandardCharsets.UTF_8);
            skip = 3;
        } else if (startsWith(data, new byte[]{(byte)0xFF, (byte)0xFE})) {
            encoding = new TextEncoding(StandardCharsets.UTF_16LE);
            skip = 2;
        } else if (startsWith(data, new byte[]{(byte)0xFE, (byte)0xFF})) {
            encoding = new TextEncoding(StandardCharsets.UTF_16BE);
            skip = 2;
        }
        // The limit counts bytes, so a UTF-16 head holds at most 2048 characters. Empty input, or
        // a byte order mark alone, gives length 0 and ends as plain text 62.
        int length = Math.min(data.length - skip, SNIFF_LENGTH);
        String head = new String(data, skip, length,
                encoding != null ? encoding.getCharset() : StandardCharsets.ISO_8859_1);
        String trimmed = head.stripLeading();
        String lower = head.toLowerCase(Locale.ROOT);
        // Only the RTF test skips leading whitespace and is case-sensitive; the other markers are
        // searched in the lowercased head.
        if (trimmed.startsWith("{\\rtf")) {
            return new FormatInfo(30, false, encoding);
        }
        if (lower.contains("http://schemas.microsoft.com/office/word/2003/wordml")) {
            return new FormatInfo(31, false, encoding);
        }
        // MIME-Version alone is not enough; multipart/related must also appear.
        if (lower.contains("mime-version:") && lower.contains("multipart/related")) {
            return new FormatInfo(51, false, encoding);
        }
        if (lower.contains("<html") || lower.contains("<!doctype html")) {
            return new FormatInfo(50, false, encoding);
        }
        // The control byte check runs only without a byte order mark: bytes 'A', 0x00 give 255,
        // while 'A', 0x09 give 62.
        if (encoding == null) {
            for (int i = 0; i < length; i++) {
                int b = data[i] & 0xFF;
                // Control bytes other than tab, line feed, form feed and carriage return mean
                // binary content.
                if (b < 0x20 && b != 9 && b != 10 && b != 12 && b != 13) {
                    return new FormatInfo(255, false, null);
                }
            }
        }
        return new FormatInfo(62, false, encoding);
    }

    private static byte[] readAll(DataStream stream) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // The loop stops at the first read that returns 0 or less.
        while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        // Data shorter than the prefix never matches, so a tiny stream falls through to the text
        // check.
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
