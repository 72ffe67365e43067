package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.pixels;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Words broken across lines and table borders read from DOCX, drawn into an image
 * (renderPageScaled at 4/3, 96 pixels an inch; the text area of a Letter page from x 120, y 96).
 */
class LineBreakTest {

    @Test
    void wordWiderThanItsLineGoesOnOnTheNextLines() throws Exception {
        Document2 document = new Document2();
        StringBuilder word = new StringBuilder();
        // i % 26 cycles a to z. 200 letters are seven full alphabets and then a to r, with no
        // space anywhere to break at.
        for (int i = 0; i < 200; i++)
            word.append((char) ('a' + i % 26));
        new DocumentBuilder(document).writeLine("Before " + word + " after");

        // Every character of the word stands in a text span, in order, on lines of their own
        // below "Before"; the two full lines of the word are drawn across the text area.
        StringBuilder text = new StringBuilder();
        TreeSet<Float> lines = new TreeSet<>();
        collectText(new LayoutCursor2(document), text, lines);
        // Spaces are not in the expected text, so only the words and letters are TEXT spans.
        assertEquals("Before" + word + "after", text.toString());
        // There are at least four line positions: "Before", the two full lines, and the rest of
        // the word with "after".
        assertTrue(lines.size() >= 4, "lines " + lines);
        BufferedImage page = render(document);
        // The checks cover x 500 to 696 on the second and third lines. A word cut short of the
        // text area's right part leaves them light.
        assertTrue(dark(page, 500, 112, 696, 126) > 100 && dark(page, 500, 128, 696, 142) > 100, "full lines");
    }

    @Test
    void centredCellTextDrawsItsFirstLineInTheCell(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("cell.rtf");
        Files.write(file, "{\\rtf1\\ansi Before\\par\\trowd\\cellx2000\\cellx4000\\intbl\\qc Middle\\cell\\intbl\\qc words of two lines\\cell\\row\\pard End\\par}"
                .getBytes(StandardCharsets.US_ASCII));
        BufferedImage page = render(new Document2(file.toString()));

        // The cells (2000 twips, 133 pixels, from x 120) of the row below the first line: each
        // first line is drawn inside its cell, nothing right of the table.
        assertTrue(dark(page, 120, 112, 253, 128) > 20 && dark(page, 253, 112, 386, 128) > 20, "first lines");
        // 816 by 1056 is the whole Letter page at 96 pixels an inch. The table ends near x 386
        // (120 + 2 × 133), so x 390 onward must stay blank.
        assertEquals(0, dark(page, 390, 90, 816, 1056));
    }

    @Test
    void docxCellBordersDrawEachSideWithItsOwnLine(@TempDir Path folder) throws Exception {
        String borders = "<w:tcBorders><w:top w:val=\"single\" w:sz=\"16\" w:color=\"FF0000\"/><w:left w:val=\"single\" w:sz=\"16\"/>"
                + "<w:bottom w:val=\"single\" w:sz=\"16\"/><w:right w:val=\"single\" w:sz=\"16\" w:color=\"0000FF\"/></w:tcBorders>";
        BufferedImage page = render(DocxLoadSaveTest.loadBody(folder.resolve("test.docx"), "<w:tbl>" + row(borders) + "</w:tbl>"));

        // Two cells 2000 twips (133 pixels) wide from x 120: red along their tops, blue down the
        // right of the second (the first one's is under the second's black left side).
        assertTrue(pixels(page, 0xff0000, 120, 80, 380, 105) > 250, "red top");
        assertTrue(pixels(page, 0x0000ff, 375, 80, 400, 130) > 10, "blue right");
        // Columns 120 to 240 stop short of the first cell's right side at about 253. Blue there
        // means the right colour leaked onto other sides.
        assertEquals(0, pixels(page, 0x0000ff, 120, 80, 240, 130));
    }

    @Test
    void docxTableBordersDrawBetweenTheCells(@TempDir Path folder) throws Exception {
        String side = " w:val=\"single\" w:sz=\"8\"/>";
        String borders = "<w:tblPr><w:tblBorders><w:top" + side + "<w:left" + side + "<w:bottom" + side + "<w:right" + side
                + "<w:insideH" + side + "<w:insideV" + side + "</w:tblBorders></w:tblPr>";
        BufferedImage page = render(DocxLoadSaveTest.loadBody(folder.resolve("test.docx"), "<w:tbl>" + borders + row("") + row("") + "</w:tbl>"));

        // Two rows of two cells: lines above, between and below the rows across both cells (the
        // top one from the first row's top), and a line down each side of each cell.
        assertTrue(linesAcross(page) >= 3 && linesDown(page) >= 3, "across " + linesAcross(page) + ", down " + linesDown(page));
    }

    @Test
    void borderedTableSavedAsDocxDrawsItsBordersWhenLoaded(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int column = 0; column < 2; column++) {
            PageRenderTest.setBorders(builder.getCell());
            builder.writeText("C" + column);
        }
        builder.endRow();
        builder.endTable();
        String file = folder.resolve("saved.docx").toString();
        document.saveWithFormat(file, 20);

        BufferedImage page = render(new Document2(file));
        assertTrue(linesAcross(page) >= 2 && linesDown(page) >= 3, "across " + linesAcross(page) + ", down " + linesDown(page));
    }

    /** A row of two cells 2000 twips wide with the cell properties given. */
    private static String row(String cellProperties) {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/>" + cellProperties + "</w:tcPr>"
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Cell")) + "</w:tc>";
        return "<w:tr>" + cell + cell + "</w:tr>";
    }

    /** The pixel rows dark across two cells from x 120 (from x 120 to 380). */
    private static int linesAcross(BufferedImage page) {
        int rows = 0;
        // A row counts only if more than 250 of its 260 pixels are dark, so lines of text do not
        // count.
        for (int y = 80; y < 200; y++)
            if (dark(page, 120, y, 380, y + 1) > 250)
                rows++;
        return rows;
    }

    /** The pixel columns dark down the first row (14 dark pixels). */
    private static int linesDown(BufferedImage page) {
        int columns = 0;
        // The range is 15 pixels tall from y 96, so a column counts only with at least 14 dark.
        // Glyphs rarely fill that much.
        for (int x = 100; x < 720; x++)
            if (dark(page, x, 96, x + 1, 111) > 13)
                columns++;
        return columns;
    }

    /** The text of the TEXT spans under the cursor's position, and the y of each. */
    private static void collectText(LayoutCursor2 cursor, StringBuilder text, TreeSet<Float> lines) throws Exception {
        // moveToParent after the recursion puts the cursor back so that moveToNextSibling
        // continues at this level.
        do {
            if (cursor.getTypeName().equals("TEXT")) {
                text.append(cursor.getSpanValue());
                lines.add(cursor.getBounds().y);
            }
            if (cursor.moveIn()) {
                collectText(cursor, text, lines);
                cursor.moveToParent();
            }
        } while (cursor.moveToNextSibling());
    }
}
