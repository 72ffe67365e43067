/*
 * Builds a small PalmDOC database file byte by byte in a temporary folder and checks that PdbBook
 * reads its text, both compressed and stored, and refuses an encrypted one. writeBook lays out the
 * 78-byte database header, the record list and the two records, using writeShort and writeInt for
 * big-endian values. Each test opens the file with a new PdbFactory and SecurityHandler. A book
 * that opens is closed at the end of its test.
 */
package com.amazon.pdb.book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.amazon.pdb.stream.PdbFactory;
import com.amazon.reader.pdb.format.mobi.BookException;
import com.amazon.reader.pdb.format.mobi.SecurityHandler;

class PdbBookTest {

    @TempDir
    Path dir;

    /** A PalmDOC database: record 0 is the 16-byte header, then one text record. */
    private String writeBook(int compression, int encryption, int textLength, byte[] textRecord) throws Exception {
        // Record 0 holds, in PalmDOC order, the compression, an unused short, the text length, the
        // text record count (1), the record size (4096), the encryption type and a final zero
        // short.
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeShort(header, compression);
        writeShort(header, 0);
        writeInt(header, textLength);
        writeShort(header, 1);
        writeShort(header, 4096);
        writeShort(header, encryption);
        writeShort(header, 0);
        byte[][] records = { header.toByteArray(), textRecord };

        // The database header is a 32-byte name, 28 zero bytes of attributes and dates, the type
        // and creator "TEXtREAd", 8 more zero bytes, and then the record count.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        byte[] name = new byte[32];
        System.arraycopy("Sample".getBytes(StandardCharsets.US_ASCII), 0, name, 0, 6);
        file.write(name);
        file.write(new byte[28]);
        file.write("TEXtREAd".getBytes(StandardCharsets.US_ASCII));
        file.write(new byte[8]);
        writeShort(file, records.length);
        // The first record starts after the 78-byte header, 8 bytes per record entry and 2 gap
        // bytes. With two records the offsets are 78 + 16 + 2 = 96 and 96 + 16 = 112 for the
        // 16-byte header record.
        int offset = 78 + 8 * records.length + 2;
        for (byte[] record : records) {
            writeInt(file, offset);
            writeInt(file, 0);
            offset += record.length;
        }
        // These are the two gap bytes already counted in the first offset.
        file.write(new byte[2]);
        for (byte[] record : records) {
            file.write(record);
        }
        Path path = dir.resolve("book.pdb");
        Files.write(path, file.toByteArray());
        return path.toString();
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so 4096 is written as 0x10 then
        // 0x00.
        out.write(value >> 8);
        out.write(value);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        // The high half is written first, keeping the whole int big-endian.
        writeShort(out, value >>> 16);
        writeShort(out, value & 0xFFFF);
    }

    @Test
    void readsPalmDocCompressedText() throws Exception {
        // "Hello", then space+'H' as one byte, then a back reference of 4 bytes at distance 6.
        byte[] compressed = { 'H', 'e', 'l', 'l', 'o', (byte) 0xC8, (byte) 0x80, 0x31, 1, '!' };
        // Compression 2 and encryption 0; the text length of 12 is the length of the decoded
        // "Hello Hello!".
        String path = writeBook(2, 0, 12, compressed);

        PdbBook book = new PdbBook(path, new PdbFactory(), new SecurityHandler());
        assertTrue(book.hasText());
        assertEquals("Hello Hello!", new String(book.getBuffer(0).text));
        // A buffer requested at offset 6 reports position 6, the start of the second "Hello".
        assertEquals(6, book.getBuffer(6).position);
        book.close();
    }

    @Test
    void readsStoredText() throws Exception {
        // With compression 1 the text record is stored as is, so its 5 raw bytes are the whole
        // text.
        String path = writeBook(1, 0, 5, "plain".getBytes(StandardCharsets.US_ASCII));
        PdbBook book = new PdbBook(path, new PdbFactory(), new SecurityHandler());
        assertEquals("plain", new String(book.getBuffer(0).text));
        book.close();
    }

    @Test
    void refusesEncryptedBook() throws Exception {
        // Encryption type 2; the record's single byte is never read, because the constructor is
        // expected to fail.
        String path = writeBook(2, 2, 5, new byte[] { 'x' });
        BookException refused = assertThrows(BookException.class,
                () -> new PdbBook(path, new PdbFactory(), new SecurityHandler()));
        assertEquals(BookException.ERROR_SECURITY_4, refused.getMessage());
        // The refused book's file is still on disk afterwards.
        assertTrue(Files.exists(Path.of(path)));
    }
}
