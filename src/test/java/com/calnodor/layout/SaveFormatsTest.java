package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hand-made DOCX and RTF input saved as DOCX, RTF, WordML or DOC and loaded again lays out as before the save. */
class SaveFormatsTest {

    @Test
    void rtfSaveKeepsTheNotesOwnMark(@TempDir Path folder) throws Exception {
        // HeaderFooterTest's note starts with its own number: "The" stands at x 81.55 after it (75.2 without it), also after an RTF save.
        Document2 document = saved(new Document2(HeaderFooterTest.docx(folder, "", "", 0).toString()), folder, 30);
        assertEquals(81.55, NoteNumberingTest.bounds(document, "The").x, 0.1);
    }

    @Test
    void rtfSaveKeepsCellShading(@TempDir Path folder) throws Exception {
        // A yellow \clcbpat cell is drawn yellow after an RTF save too.
        Document2 document = saved(new Document2(new java.io.ByteArrayInputStream(("{\\rtf1\\ansi{\\colortbl;\\red255\\green255\\blue0;}"
                + "\\trowd\\clcbpat1\\cellx1892\\cellx4892\\pard\\intbl Shaded\\cell Plain\\cell\\row\\pard After\\par}").getBytes())), folder, 30);
        assertTrue(PageRenderTest.pixels(PageRenderTest.render(document), 0xFFFF00) > 1000);
    }

    /** The document saved in the format and loaded again. */
    static Document2 saved(Document2 document, Path folder, int format) throws Exception {
        String file = folder.resolve("saved" + format).toString();
        document.saveWithFormat(file, format);
        return new Document2(file);
    }
}
