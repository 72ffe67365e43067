package com.amazon.kcfpositionmapcreator.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.kaf.TestBook;
import com.amazon.kcfpositionmapcreator.book.BookContainer;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The position map program and the Mobi 7 map it makes. */
class KCFPositionMapCreatorAppTest {

    @TempDir
    Path dir;

    /** A Palm database of a record 0 (PalmDOC and MOBI headers) and one uncompressed text record. */
    private static byte[] mobi(String html) {
        byte[] text = html.getBytes(StandardCharsets.UTF_8);
        // Palm database layout: a 78-byte header, an 8-byte list entry per record (two here), and
        // two pad bytes, which puts record 0 at offset 96.
        int first = 78 + 2 * 8 + 2;
        ByteBuffer file = ByteBuffer.allocate(first + 0x100 + text.length);
        // The record count of 2 is at offset 76. Record 0 starts at 96, and the text record starts
        // 0x100 bytes later.
        file.putShort(76, (short) 2).putInt(78, first).putInt(86, first + 0x100);
        // PalmDOC header: compression 1 (none), the text length, and one text record.
        file.putShort(first, (short) 1).putInt(first + 4, text.length).putShort(first + 8, (short) 1);
        // Offset 28 of record 0 holds the text encoding.
        file.putInt(first + 20, 0xe8).putInt(first + 28, 65001);
        file.position(first + 0x100);
        file.put(text);
        return file.array();
    }

    @Test
    void writesTheMobi7PositionMapOfABook() throws Exception {
        TestBook book = new TestBook();
        File yj = book.save(dir.resolve("book.yj").toFile(), book.text("abc", false), book.text("de", true));
        Path mobi = Files.write(dir.resolve("book.mobi"), mobi("<html><body><p>abc</p><mbp:pagebreak/><p>de</p></body></html>"));
        Path map = dir.resolve("yj-m7.json");

        new Mobi7PositionMapCreator(yj.getPath(), mobi.toString(), map.toString(), new BookContainer("reflowable"), false, false)
                .generate();

        // Each character and the page break of the book is paired with the byte offset of its Mobi 7
        // counterpart; the book has no offset maps, so all of its positions are 0.
        JSONObject written = new JSONObject(Files.readString(map));
        // In the html, the prefix html, body and p tags take 15 bytes, so a, b and c are at 15, 16
        // and 17. The page break tag starts at 22, and d and e follow the closing p, page break
        // and opening p tags at 41 and 42. The map opens with [0,0].
        assertEquals("[[0,0],[0,15],[0,16],[0,17],[0,22],[0,41],[0,42]]", written.getJSONArray("data").toString());
        // maxPosition is the last pair written.
        assertEquals("[0,42]", written.getJSONObject("metadata").getJSONArray("maxPosition").toString());
    }

    /** Generates the Mobi 7 map of a book of the given text against the given Mobi 7 html. */
    private void generate(String text, String html) throws Exception {
        TestBook book = new TestBook();
        File yj = book.save(dir.resolve("book.yj").toFile(), book.text(text, false));
        Path mobi = Files.write(dir.resolve("book.mobi"), mobi(html));
        new Mobi7PositionMapCreator(yj.getPath(), mobi.toString(), dir.resolve("yj-m7.json").toString(),
                new BookContainer("reflowable"), false, false).generate();
    }

    @Test
    void mobi7TextThatTheBookLacksIsReported() {
        // A character that differs after a match, and visible text left after the book's last one.
        PositionMapException e = assertThrows(PositionMapException.class,
                () -> generate("abc", "<html><body><p>abx</p></body></html>"));
        assertEquals(ErrorCode.CONTENT_MISMATCH, e.getCode());
        e = assertThrows(PositionMapException.class, () -> generate("abc", "<html><body><p>abc d</p></body></html>"));
        assertEquals(ErrorCode.MORE_MOBI7_CONTENT, e.getCode());
    }

    @Test
    void theThreePositionalArgumentsAloneFailAndLeaveTheReport() throws Exception {
        File book = new TestBook().save(dir.resolve("book.yj").toFile());
        Path tmp = Files.createDirectories(dir.resolve("tmp"));
        // This leftover file shows that the temp folder is emptied even though the run then fails.
        Files.writeString(tmp.resolve("old.txt"), "left from an earlier run");

        assertThrows(NullPointerException.class,
                () -> KCFPositionMapCreatorApp.main(new String[] {book.getPath(), tmp.toString(), "en"}));

        assertFalse(Files.exists(tmp.resolve("old.txt")));
        // No metrics file is left, but the post-conversion report records the position map error.
        assertFalse(Files.exists(tmp.resolve(KCFPositionMapCreatorApp.METRICS_FILE_NAME)));
        assertTrue(Files.readString(tmp.resolve("PostConversionReport.ion")).contains("YJ_POSITION_MAP_ERROR"));
    }
}
