package com.amazon.pdb.secure;

import com.amazon.pdb.stream.PdbUtils;
import com.amazon.reader.pdb.format.mobi.BookException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The header of a book's first record: the PalmDOC fields (compression, text length, text record
 * count and size, encryption) and, when the record carries one, the MOBI header that follows them
 * at byte 16 (encoding, version, image and flow records, title, extra flags and the DRM area).
 */
public class BaseHeader {

    private static final int MOBI_OFFSET = 16;

    public int compressionType;

    public int totalTextLength;

    public int textRecords;

    public int maxTextRecord;

    public short recordSize;

    public int encryptionType;

    public int mobiHeaderLength;

    public int headerVersion;

    public int textEncoding = 1252;

    public int firstImageRecord;

    public int extraFlags;

    public int extraOffset = -1;

    public int flowsRecord;

    public int maxTextFlows = 1;

    /**
     * Stays -1 unless the MOBI header reaches byte 184.
     */
    public int voucherOffset = -1;

    public int voucherCount;

    public int voucherAreaSize;

    public int voucherExtra;

    private String title = "";

    /**
     * @param data the database header and record table (may be null)
     * @param firstRecord the bytes of record 0
     * @param mobiHeaderOnly true when only record 0 is known (no database around it)
     */
    public BaseHeader(byte[] data, byte[] firstRecord, boolean mobiHeaderOnly) throws BookException {
        // Fewer than 16 bytes cannot hold the PalmDOC fields, so the book is rejected as
        // malformed.
        if (firstRecord == null || firstRecord.length < MOBI_OFFSET) {
            throw new BookException(BookException.ERROR_FORMAT);
        }
        compressionType = u16(firstRecord, 0);
        totalTextLength = PdbUtils.readInt(firstRecord, 4);
        textRecords = u16(firstRecord, 8);
        maxTextRecord = textRecords;
        // Cast to short: a stored size of 32768 or more reads back negative.
        recordSize = (short) u16(firstRecord, 10);
        encryptionType = u16(firstRecord, 12);
        // Default when there is no MOBI header or it ends before byte 112: images follow the text
        // records.
        firstImageRecord = textRecords + 1;
        // 40 bytes cover the MOBI fields read unconditionally, up to the version at bytes 36 to
        // 39.
        if (firstRecord.length >= MOBI_OFFSET + 24 && firstRecord[16] == 'M' && firstRecord[17] == 'O'
                && firstRecord[18] == 'B' && firstRecord[19] == 'I') {
            readMobiHeader(firstRecord);
        }
    }

    private void readMobiHeader(byte[] record) {
        mobiHeaderLength = PdbUtils.readInt(record, 20);
        textEncoding = PdbUtils.readInt(record, 28);
        headerVersion = PdbUtils.readInt(record, 36);
        // The header length counts from byte 16. Each threshold below is the end of the last field
        // it reads, so a short header or record keeps the defaults.
        int end = Math.min(record.length, MOBI_OFFSET + mobiHeaderLength);
        if (end >= 92) {
            int titleOffset = PdbUtils.readInt(record, 84);
            int titleLength = PdbUtils.readInt(record, 88);
            // The title must lie wholly inside the record; otherwise it stays "".
            if (titleOffset > 0 && titleLength > 0 && titleOffset + titleLength <= record.length) {
                // Code page 65001 is UTF-8; any other value is read as Windows-1252.
                Charset charset = textEncoding == 65001 ? StandardCharsets.UTF_8 : Charset.forName("windows-1252");
                title = new String(record, titleOffset, titleLength, charset);
            }
        }
        if (end >= 112) {
            firstImageRecord = PdbUtils.readInt(record, 108);
        }
        if (end >= 184) {
            voucherOffset = PdbUtils.readInt(record, 168);
            voucherCount = PdbUtils.readInt(record, 172);
            voucherAreaSize = PdbUtils.readInt(record, 176);
            voucherExtra = PdbUtils.readInt(record, 180);
        }
        if (end >= 200) {
            int fdstRecord = PdbUtils.readInt(record, 192);
            int fdstCount = PdbUtils.readInt(record, 196);
            // Otherwise the single-flow defaults stay: flowsRecord 0 and maxTextFlows 1.
            if (fdstCount > 1 && fdstRecord > 0) {
                flowsRecord = fdstRecord;
                maxTextFlows = fdstCount;
            }
        }
        if (end >= 244) {
            extraFlags = u16(record, 242);
        }
    }

    /**
     * Big-endian unsigned 16 bits, 0 to 65535.
     */
    private static int u16(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    /** The book's full name from the MOBI header, or "" when there is none. */
    public String getTitle() {
        return title;
    }
}
