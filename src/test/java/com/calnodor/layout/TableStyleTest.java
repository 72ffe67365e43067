package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Table styles: table-styles.docx holds three tables, of the styles Table Grid, Light Shading Accent 1 and
 * Light List Accent 1, each with the words Pier, Depth, Berths / North / South / East in its rows and a w:tblLook of
 * first row, first column and row bands. Pages are drawn at 4/3.
 */
class TableStyleTest {
    static final String FILE = "src/test/resources/tables/table-styles.docx";

    /** The n-th (from 0) word of the text in a walk of the layout: page, x, y, text. */
    private static Object[] word(List<Object[]> words, String text, int n) {
        // n-- runs only when the text matches, so n counts matching words; with fewer matches null
        // comes back and the callers' indexing throws.
        for (Object[] word : words)
            if (word[3].equals(text) && n-- == 0)
                return word;
        return null;
    }

    private static double y(List<Object[]> words, String text, int n) {
        return (Double) word(words, text, n)[2];
    }

    /** The pixel rows from y0 up to y1 where more than 9 in 10 pixels from x0 to x1 are within 8 of the colour in each channel, counted as lines. */
    private static int lines(BufferedImage page, int rgb, int x0, int x1, int y0, int y1) {
        int count = 0;
        boolean inLine = false;
        for (int y = y0; y < y1; y++) {
            int near = near(page, rgb, x0, y, x1, y + 1);
            // Integer form of near / width > 0.9, with no division.
            boolean line = near * 10 > (x1 - x0) * 9;
            // A border several pixel rows thick counts once: only a step from a non-line row to a
            // line row adds one.
            if (line && !inLine)
                count++;
            inLine = line;
        }
        return count;
    }

    /** The pixels in the area within 8 of the colour in each channel. */
    private static int near(BufferedImage page, int rgb, int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++) {
                int p = page.getRGB(x, y);
                // Each channel is taken apart by shift and mask; alpha is ignored.
                if (Math.abs((p >> 16 & 0xff) - (rgb >> 16 & 0xff)) <= 8 && Math.abs((p >> 8 & 0xff) - (rgb >> 8 & 0xff)) <= 8
                        && Math.abs((p & 0xff) - (rgb & 0xff)) <= 8)
                    count++;
            }
        return count;
    }

    @Test
    void tableGridDrawsItsBordersWithItsRowsOneLineApart() throws Exception {
        Document2 document = new Document2(FILE);
        List<Object[]> words = RoundTripPagesTest.words(document);
        // The style's spacing (no space after, single lines): North one line (13.3 pt) under Pier, not 24.7 pt.
        assertEquals(13.3, y(words, "North", 0) - y(words, "Pier", 0), 0.5);
        // Its borders: five black lines across the table (x 72 to 504 pt), from above Pier to under East.
        BufferedImage page = PageRenderTest.render(document);
        // Words are placed in pt and the page is in px (96 / 72 = 4/3); 6 px above Pier and 14 pt
        // plus 6 px under East take in the top and bottom borders.
        int top = (int) (y(words, "Pier", 0) * 4 / 3) - 6, bottom = (int) ((y(words, "East", 0) + 14) * 4 / 3) + 6;
        // x 100 to 660 px lies inside the table's 96 to 672 px (72 to 504 pt), so every row border
        // covers the whole sample; five are the top, the three between four rows and the bottom.
        assertEquals(5, lines(page, 0x000000, 100, 660, top, bottom));
    }

    @Test
    void lightShadingBoldsItsFirstRowAndColumnAndShadesItsBands() throws Exception {
        Document2 document = new Document2(FILE);
        List<Object[]> words = RoundTripPagesTest.words(document);
        // Bold first row (Pier, Depth) and first column (North) in the second table, the other cells (12) not.
        for (String text : new String[] {"Pier", "Depth", "North"})
            assertTrue(width(document, text, 1) > width(document, text, 0) + 1, text);
        // 12 sits in a body cell, so it must have the same width in both tables.
        assertEquals(width(document, "12", 0), width(document, "12", 1), 0.1);
        BufferedImage page = PageRenderTest.render(document);
        // Its top and bottom borders and the first row's bottom border in 4F81BD.
        int top = (int) (y(words, "Pier", 1) * 4 / 3) - 6, bottom = (int) ((y(words, "East", 1) + 14) * 4 / 3) + 6;
        // Three lines: the top, the first row's bottom and the table's bottom; no lines may appear
        // between the body rows.
        assertEquals(3, lines(page, 0x4F81BD, 100, 660, top, bottom));
        // The body rows North and East shaded D3DFEE (band 1), South not.
        for (String text : new String[] {"North", "South", "East"}) {
            // 6 pt below the word's y falls inside its row; more than 200 of the 260 pixels from x
            // 400 must carry the band colour.
            int y = (int) ((y(words, text, 1) + 6) * 4 / 3);
            assertEquals(!text.equals("South"), near(page, 0xD3DFEE, 400, y, 660, y + 1) > 200, text);
        }
        // Light List Accent 1's first row filled 4F81BD.
        int y = (int) ((y(words, "Pier", 2) + 6) * 4 / 3);
        assertTrue(near(page, 0x4F81BD, 400, y, 660, y + 1) > 200);
    }

    @Test
    void lightListBoxesItsBandRowsWithNoLinesBetweenTheirCells() throws Exception {
        Document2 document = new Document2(FILE);
        List<Object[]> words = RoundTripPagesTest.words(document);
        BufferedImage page = PageRenderTest.render(document);
        // Row band 1 (North, East) borders its row as a region: the table's left and right edges in 4F81BD, no line
        // between the cells (from within Pier's cell to Berths'); band 2 (South) has none of its own.
        int x0 = (int) ((Double) word(words, "Pier", 2)[1] * 4 / 3) + 60, x1 = (int) ((Double) word(words, "Berths", 2)[1] * 4 / 3) - 2;
        for (String text : new String[] {"North", "South", "East"}) {
            int y = (int) ((y(words, text, 2) + 6) * 4 / 3);
            assertEquals(0, near(page, 0x4F81BD, x0, y, x1, y + 1), text);
            // 816 px is the page width, 8.5 in at 96 px; the left and right edges give at least
            // two pixels.
            assertTrue(near(page, 0x4F81BD, 0, y, 816, y + 1) >= 2, text);
        }
    }

    @Test
    void aDocSaveKeepsTheStyleBordersColour(@TempDir Path folder) throws Exception {
        // A DOC cell border's Brc80 gives 16 colours (ico); Light Shading's 4F81BD lines keep theirs (sprmTSetBrc).
        String saved = folder.resolve("table-styles.doc").toString();
        new Document2(FILE).saveWithFormat(saved, 10);
        Document2 document = new Document2(saved);
        List<Object[]> words = RoundTripPagesTest.words(document);
        BufferedImage page = PageRenderTest.render(document);
        int top = (int) (y(words, "Pier", 1) * 4 / 3) - 6, bottom = (int) ((y(words, "East", 1) + 14) * 4 / 3) + 6;
        // The same three lines as in the loaded DOCX, so the colour survives the DOC save (format
        // 10).
        assertEquals(3, lines(page, 0x4F81BD, 100, 660, top, bottom));
    }

    private static double width(Document2 document, String text, int n) throws Exception {
        List<Object[]> spans = new ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        do {
            if ("TEXT".equals(cursor.getTypeName()) && text.equals(cursor.getSpanValue()) && n-- == 0)
                return cursor.getBounds().getWidth();
        } while (cursor.moveIn() || cursor.moveNext() || SaveRoundTripTest.up(cursor));
        return -1;
    }

    @Test
    void savesKeepEveryWordInPlace(@TempDir Path folder) throws Exception {
        assertEquals(List.of(), RoundTripPagesTest.movedAfterSaves(folder, Path.of(FILE)));
    }

    @Test
    void wordMlReadsTheTableStyle(@TempDir Path folder) throws Exception {
        // One border definition shared by all four sides, each closing its own element.
        String red = "w:val=\"single\" w:sz=\"12\" w:space=\"0\" w:color=\"FF0000\"/>";
        String row = "<w:tr><w:tc><w:tcPr><w:tcW w:w=\"4000\" w:type=\"dxa\"/></w:tcPr><w:p><w:r><w:t>Same</w:t></w:r></w:p></w:tc></w:tr>";
        String wordMl = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\" xml:space=\"preserve\"><w:styles>"
                + "<w:style w:type=\"table\" w:styleId=\"Red\"><w:name w:val=\"Red Grid\"/><w:tblPr><w:tblBorders><w:top " + red
                + "<w:left " + red + "<w:bottom " + red + "<w:right " + red + "</w:tblBorders></w:tblPr>"
                + "<w:tblStylePr w:type=\"firstRow\"><w:rPr><w:b/></w:rPr><w:tcPr><w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"00FF00\"/></w:tcPr></w:tblStylePr>"
                + "</w:style></w:styles><w:body><w:tbl><w:tblPr><w:tblStyle w:val=\"Red\"/><w:tblLook w:val=\"0020\"/></w:tblPr>"
                + "<w:tblGrid><w:gridCol w:w=\"4000\"/></w:tblGrid>" + row + row + "</w:tbl><w:p/></w:body></w:wordDocument>";
        Document2 document = new Document2(Files.write(folder.resolve("style.xml"), wordMl.getBytes(StandardCharsets.UTF_8)).toString());
        List<Object[]> words = RoundTripPagesTest.words(document);
        // The first row bold and filled 00FF00, the table's border red.
        assertTrue(width(document, "Same", 0) > width(document, "Same", 1) + 1);
        BufferedImage page = PageRenderTest.render(document);
        int y = (int) ((y(words, "Same", 0) + 6) * 4 / 3);
        // A 200 px sample in the first row; more than 150 of its pixels must be the fill.
        assertTrue(near(page, 0x00FF00, 100, y, 300, y + 1) > 150);
        // The whole 816 x 1056 px letter page (8.5 x 11 in at 96 px).
        assertTrue(near(page, 0xFF0000, 0, 0, 816, 1056) > 300);
    }

    @Test
    void aRowInItsOwnContentControlIsFirstOrLastInTheTable() throws Exception {
        // Rows 1 and 2 each in a w:sdt; the style gives the first row 20 pt, row band 1 15 pt, the last row 7 pt.
        Document2 document = new Document2("src/test/resources/tables/style-row-controls.docx");
        assertEquals(width(document, "row3", 0), width(document, "row1", 0), 0.1);
        assertTrue(width(document, "row2", 0) > width(document, "row4", 0) + 5);
        assertTrue(width(document, "row0", 0) > width(document, "row1", 0) + 5);
    }

    @Test
    void aParagraphStyleOutranksTheTableStyle() throws Exception {
        // The first column's paragraphs are in style Small (7 pt), the table style gives its runs 18 pt.
        Document2 document = new Document2("src/test/resources/tables/style-paragraph-style.docx");
        // 7 pt against 18 pt is less than half, so even the doubled width falls short.
        assertTrue(width(document, "style", 0) * 2 < width(document, "style", 1));
    }

    @Test
    void aTableStyleTakesWhatItsBaseGives() throws Exception {
        // Child (red runs) and Child2 are based on Parent: 15 pt runs, a 20 pt first row, its borders. Each cell
        // reads "xNN text": the 4th to 7th "text" are Child's, the 8th to 11th Child2's.
        Document2 document = new Document2("src/test/resources/tables/style-based-on.docx");
        assertEquals(width(document, "text", 0), width(document, "text", 8), 0.1);
        assertEquals(width(document, "text", 2), width(document, "text", 10), 0.1);
        assertTrue(width(document, "text", 4) > width(document, "text", 6) + 5);
        List<Object[]> words = RoundTripPagesTest.words(document);
        BufferedImage page = PageRenderTest.render(document);
        int top = (int) (y(words, "p00", 0) * 4 / 3) - 6, bottom = (int) ((y(words, "k10", 0) + 30) * 4 / 3);
        assertEquals(7, lines(page, 0x000000, 100, 300, top, bottom));
        // A and B based on each other load, A's runs 15 pt.
        document = new Document2("src/test/resources/tables/style-based-on-loop.docx");
        assertEquals(width(new Document2("src/test/resources/tables/style-based-on.docx"), "text", 2), width(document, "text", 0), 0.1);
    }
}
