package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Columns of a section before a continuous section are balanced (renderPageScaled at 4/3: the
 * second column of a Letter page with 1.25 inch margins starts at x 432, the text at y 96).
 */
class ColumnBalanceTest {

    @Test
    void columnsBeforeAContinuousSectionAreBalanced(@TempDir Path folder) throws Exception {
        Document2 document = twoColumns(folder, "");

        // Ten lines (about 187 px) in each column; the next section right under them on the left.
        assertEquals(1, document.getPageCount());
        BufferedImage image = render(document);
        // Ten lines of about 18.7 px each take 96 + 187 = 283, so the balanced second column holds
        // text only above y 282.
        assertTrue(dark(image, 420, 96, 816, 282) > 1000, "second column");
        // Unbalanced, the first column would take all 20 lines and leave this band of the second
        // column empty, or the second column would run on below it.
        assertEquals(0, dark(image, 420, 282, 816, 1056));
        assertTrue(dark(image, 120, 282, 400, 320) > 200, "next section under the columns");
        // The continuous section's two lines fill the 38 px from 282 to 320, so nothing at all is
        // drawn below them.
        assertEquals(0, dark(image, 0, 320, 816, 1056));
    }

    @Test
    void footnoteInColumnsBeforeAContinuousSectionIsDrawn(@TempDir Path folder) throws Exception {
        // The note group's separator is chosen (TableCellLayout.isInline) while its row is measured.
        // The row, not balanced, is as tall as its 21 lines (to y 488), the next section under it.
        Document2 document = twoColumns(folder, "With note{\\super\\chftn}{\\footnote\\pard{\\super\\chftn} The note text.}\\par ");
        assertEquals(1, document.getPageCount());
        BufferedImage image = render(document);
        assertTrue(dark(image, 120, 488, 400, 528) > 200, "next section under the text");
        // This band stays blank: the note is not drawn right after the text.
        assertEquals(0, dark(image, 0, 530, 816, 900));
        assertTrue(dark(image, 120, 900, 400, 1000) > 100, "note at the page's bottom");
    }

    @Test
    void emptyColumnsBeforeAContinuousSectionAreBalanced(@TempDir Path folder) throws Exception {
        // Three empty paragraphs in two columns, one in a continuous two-column section, then the text:
        // a column's last line is measured against the next column's first (BoxNode.fitsOnLine).
        String columns = "<w:cols w:num=\"2\"/></w:sectPr>", next = "<w:sectPr><w:type w:val=\"continuous\"/>" + columns;
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("empty.docx"), "<w:p/><w:p/><w:p><w:pPr><w:sectPr><w:type w:val=\"nextPage\"/>" + columns
                + "</w:pPr></w:p><w:p><w:pPr>" + next + "</w:pPr></w:p>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Last words.")) + next);
        assertEquals(1, document.getPageCount());
        assertTrue(dark(render(document), 90, 90, 200, 160) > 100, "Last words. under the columns");
        // Reopened after saving with format 30, the text after the columns must still be found.
        document.saveWithFormat(folder.resolve("saved.rtf").toString(), 30);
        assertNotNull(TableLayoutTest.textBounds(new Document2(folder.resolve("saved.rtf").toString()), "Last"));

        // From RTF: a column of a line of text and an empty one, beside the section's last line.
        document = TableCellLayoutTest.rtf(folder, "\\sectd\\cols2\\pard Middle text.\\par \\pard\\par \\pard\\sect\\sectd\\sbknone ");
        assertEquals(1, document.getPageCount());
        // The continuous section's text stays below the column text rather than beside it.
        assertTrue(TableLayoutTest.textBounds(document, "After").y > TableLayoutTest.textBounds(document, "Middle").y);
    }

    /** A two-column section of 20 lines after the given RTF text, then a continuous one of two lines. */
    private static Document2 twoColumns(Path folder, String first) throws Exception {
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\sectd\\cols2\\f0\\fs24 ").append(first);
        for (int i = 0; i < 20; i++)
            rtf.append(i == 0 ? "" : "\\par ").append("\\pard Two column line ").append(i);
        // \sectd resets the new section to one column, and \sbknone makes it continuous on the
        // same page.
        rtf.append("\\sect\\sectd\\sbknone\\pard After one\\par \\pard After two\\par}");
        Path file = folder.resolve("balance.rtf");
        Files.write(file, rtf.toString().getBytes("US-ASCII"));
        return new Document2(file.toString());
    }
}
