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

    @Test
    void highlightIsKeptByRtfDocxAndDocSaves(@TempDir Path folder) throws Exception {
        // An RTF highlight (a colour of the colour table) is drawn yellow after each save.
        for (int format : new int[] {30, 20, 10}) {
            Document2 document = saved(new Document2(new java.io.ByteArrayInputStream(("{\\rtf1\\ansi{\\colortbl;\\red255\\green255\\blue0;}"
                    + "\\pard Plain {\\highlight1 highlighted words}\\par}").getBytes())), folder, format);
            assertTrue(PageRenderTest.pixels(PageRenderTest.render(document), 0xFFFF00) > 1000, "format " + format);
        }
    }

    @Test
    void cellsMergedAcrossKeepTheirColumnsThroughDocxWordMlAndRtf(@TempDir Path folder) throws Exception {
        // A first cell spanning grid columns 1500 and 1500 over a row of 1500 / 1500 / 4000: "B",
        // in the second row's second cell, stays at x 170.4 (its text wraps there), as before the save, after each save.
        String body = "<w:tbl><w:tblGrid><w:gridCol w:w=\"1500\"/><w:gridCol w:w=\"1500\"/><w:gridCol w:w=\"4000\"/></w:tblGrid><w:tr>"
                + cell(3000, "<w:gridSpan w:val=\"2\"/>", "Head 1") + cell(4000, "", "Head 2") + "</w:tr><w:tr>" + cell(1500, "", "A")
                + cell(1500, "", "B words that wrap") + cell(4000, "", "C") + "</w:tr></w:tbl><w:p/>";
        for (int format : new int[] {20, 31, 30}) {
            Document2 document = saved(DocxLoadSaveTest.loadBody(folder.resolve("merged.docx"), body), folder, format);
            assertEquals(170.4, NoteNumberingTest.bounds(document, "B").x, 0.1, "format " + format);
        }
        // The DOCX save writes the spanning cell as one cell of two grid columns.
        assertTrue(DocToDocxTest.documentXml(folder.resolve("saved20")).contains("<w:gridSpan w:val=\"2\"/>"));
    }

    @Test
    void docSaveKeepsAnInlinePicture(@TempDir Path folder) throws Exception {
        // A 2 in by 1 in PNG between "before" and "after": "after" stays at x 272.8 after a DOC save (128.8 without the picture).
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\pard before {\\pict\\pngblip\\picwgoal2880\\pichgoal1440 ");
        for (byte b : png.toByteArray())
            rtf.append(String.format("%02x", b));
        Document2 document = saved(new Document2(new java.io.ByteArrayInputStream(rtf.append("} after\\par}").toString().getBytes())), folder, 10);
        assertEquals(272.8, NoteNumberingTest.bounds(document, "after").x, 0.1);
    }

    @Test
    void formFieldWhoseStartWasRemovedSavesWithoutIt(@TempDir Path folder) throws Exception {
        // The second text form field loses its field start: the save drops its separator, end and
        // form field and keeps the first field whole, in each format.
        for (int format : new int[] {20, 30, 10}) {
            Document2 document = new Document2();
            DocumentBuilder builder = new DocumentBuilder(document);
            builder.insertTextFormField("A", 0, "", "Alpha", 0);
            builder.writeText(" then ");
            builder.insertTextFormField("B", 0, "", "Beta", 0);
            document.getChildNodes(22, true).get(1).remove();
            Document2 reloaded = saved(document, folder, format);
            assertEquals(1, reloaded.getChildNodes(25, true).getCount(), "format " + format);
            assertEquals("A", ((FormField) reloaded.getChildNodes(25, true).get(0)).getName(), "format " + format);
            assertTrue(reloaded.getText().contains("Beta"), "format " + format);
        }
    }

    static String cell(int width, String tcPr, String text) {
        return "<w:tc><w:tcPr><w:tcW w:w=\"" + width + "\" w:type=\"dxa\"/>" + tcPr + "</w:tcPr>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", text)) + "</w:tc>";
    }

    /** The document saved in the format and loaded again. */
    static Document2 saved(Document2 document, Path folder, int format) throws Exception {
        String file = folder.resolve("saved" + format).toString();
        document.saveWithFormat(file, format);
        return new Document2(file);
    }
}
