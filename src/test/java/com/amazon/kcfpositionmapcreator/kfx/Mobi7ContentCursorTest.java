/*
 * Tests the cursor that reads a Mobi 7 file by building a minimal Palm database with one
 * compressed text record, then calling nextContent until the first non-text entry and checking
 * each entry's type, text and byte position. A UTF-8 run mixes literals, a back copy and a space
 * pair, and a windows-1252 run checks that a non-ASCII letter counts as one byte.
 */
package com.amazon.kcfpositionmapcreator.kfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.amazon.kcfpositionmapcreator.content.ContentType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Mobi 7 reader walks the PalmDOC-compressed HTML of a Mobi file as content entries at their
 * byte positions.
 */
class Mobi7ContentCursorTest {

    @TempDir
    Path dir;

    /** A Palm database of a record 0 (PalmDOC and MOBI headers) and one compressed text record. */
    private static byte[] mobi(byte[] compressedText, int textLength) {
        return mobi(compressedText, textLength, 65001);
    }

    /**
     * Record 0 carries compression 2 (PalmDOC), the uncompressed text length, one text record of
     * at most 4096 bytes, the MOBI magic, and at offset 28 the encoding field, which is 65001 by
     * default and 1252 in the windows-1252 test.
     */
    private static byte[] mobi(byte[] compressedText, int textLength, int encoding) {
        ByteBuffer record0 = ByteBuffer.allocate(0x100);
        record0.putShort(0, (short) 2).putInt(4, textLength).putShort(8, (short) 1).putShort(10, (short) 4096);
        record0.put(16, (byte) 'M').put(17, (byte) 'O').put(18, (byte) 'B').put(19, (byte) 'I');
        record0.putInt(20, 0xe8).putInt(24, 2).putInt(28, encoding);
        // The database header is 78 bytes, followed by two 8-byte record entries and 2 bytes of
        // padding, so record 0 starts at 96 and the text record at 96 + 0x100 = 352.
        int first = 78 + 2 * 8 + 2;
        ByteBuffer header = ByteBuffer.allocate(first);
        header.putShort(76, (short) 2);
        header.putInt(78, first).putInt(86, first + 0x100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(header.array());
        out.writeBytes(record0.array());
        out.writeBytes(compressedText);
        return out.toByteArray();
    }

    @Test
    void walksTextImagesAndPageBreaksAtTheirBytePositions() throws Exception {
        String head = "<html><body><p>abc";
        String tail = "</p><img src='x'/><mbp:pagebreak/>";
        String text = head + "abc" + tail + " d</body></html>";
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        packed.writeBytes(head.getBytes(StandardCharsets.US_ASCII));
        packed.write(0x80);
        // The pair 0x80 0x18 holds 0x18 = 24 in its low 14 bits, giving a distance of 24 >> 3 = 3
        // and a length of (24 & 7) + 3 = 3.
        packed.write(0x18); // copy 3 bytes from 3 back: "abc"
        packed.writeBytes(tail.getBytes(StandardCharsets.US_ASCII));
        // A byte from 0xC0 up stands for a space followed by that byte XOR 0x80, here 0xE4 ^ 0x80
        // = 'd'.
        packed.write('d' ^ 0x80); // a space and "d"
        packed.writeBytes("</body></html>".getBytes(StandardCharsets.US_ASCII));
        Path file = dir.resolve("book.mobi");
        Files.write(file, mobi(packed.toByteArray(), text.length()));

        Mobi7ContentCursor cursor = new Mobi7ContentCursor(file.toString());
        StringBuilder letters = new StringBuilder();
        ContentEntry entry;
        while ((entry = cursor.nextContent()) != null && entry.getType() == ContentType.TEXT) {
            letters.append(entry.getText());
        }
        assertEquals("abcabc", letters.toString());
        assertEquals(ContentType.IMAGE, entry.getType());
        // The position is the entry's byte offset in the uncompressed text, so the image sits
        // where "<img" begins.
        assertEquals(text.indexOf("<img"), cursor.getPosition());
        assertEquals(ContentType.PAGEBREAK, cursor.nextContent().getType());
        assertEquals(" ", cursor.nextContent().getText());
        ContentEntry d = cursor.nextContent();
        assertEquals("d", d.getText());
        // The space pair yields two entries, and d sits one byte after the space.
        assertEquals(text.indexOf(" d") + 1, d.getPosition());
        assertNull(cursor.nextContent());
    }

    @Test
    void windows1252TextCountsOneBytePerLetter() throws Exception {
        String text = "<html><body><p>caf\u00e9</p><img src='x'/></body></html>";
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        packed.writeBytes(text.substring(0, text.indexOf('\u00e9')).getBytes(StandardCharsets.US_ASCII));
        packed.write(1); // one literal byte: the windows-1252 e acute
        packed.write(0xe9);
        packed.writeBytes(text.substring(text.indexOf('\u00e9') + 1).getBytes(StandardCharsets.US_ASCII));
        Path file = dir.resolve("book.mobi");
        // The text length is given as the string length, which matches the byte count only because
        // é is the single byte 0xE9 in windows-1252.
        Files.write(file, mobi(packed.toByteArray(), text.length(), 1252));

        Mobi7ContentCursor cursor = new Mobi7ContentCursor(file.toString());
        StringBuilder letters = new StringBuilder();
        ContentEntry entry;
        while ((entry = cursor.nextContent()) != null && entry.getType() == ContentType.TEXT) {
            letters.append(entry.getText());
        }
        assertEquals("caf\u00e9", letters.toString());
        assertEquals(ContentType.IMAGE, entry.getType());
        assertEquals(text.indexOf("<img"), cursor.getPosition());
    }
}
