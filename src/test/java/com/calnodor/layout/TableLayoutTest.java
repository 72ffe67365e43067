package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tables laid out and drawn (renderPageScaled at 4/3, 96 pixels an inch): a Letter page with
 * 1.25-inch side margins and one-inch top margin has its text area from x 120 and y 96.
 */
class TableLayoutTest {

    @Test
    void nestedTableLaysItsCellsSideBySideInItsCell() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.getCell();
        builder.writeText("Outer");
        builder.getCell();
        // Started while in the outer second cell, this table nests inside that cell.
        builder.startTable();
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                builder.getCell();
                builder.writeText("In" + row + column);
            }
            builder.endRow();
        }
        builder.endTable();
        // These close the outer row and table, after the inner table ended.
        builder.endRow();
        builder.endTable();

        BufferedImage page = render(document, 0);

        // The outer second cell (one inch, from x 216) holds the inner cells side by side: the
        // first line has text in both its halves; the outer row is two inner rows and the
        // cell's last paragraph tall, so nothing is drawn below three lines.
        assertTrue(dark(page, 216, 96, 256, 112) > 20 && dark(page, 258, 96, 310, 112) > 20, "inner first row");
        assertTrue(dark(page, 258, 112, 310, 128) > 20, "inner second row");
        // Two inner rows and the cell's last paragraph make three 16-pixel lines from y 96, ending
        // by 144.
        assertTrue(dark(page, 120, 150, 696, 400) == 0, "below the table");
    }

    @Test
    void autofitTableColumnsAreAsWideAsTheirText() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        Table table = builder.startTable();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                builder.getCell();
                builder.writeText("Depth 10 fathoms");
            }
            builder.endRow();
        }
        builder.endTable();
        // Called after the table is filled, so it acts on the finished rows.
        table.setAutoFitBehavior(0);

        BufferedImage page = render(document, 0);

        // Three columns of about 1.5 inches each (the text and the cell padding): each row is
        // one line (three lines of about 16 pixels), the third column's text is on the first
        // line and nothing stands right of the table.
        assertEquals(1, document.getPageCount());
        // Columns of about 144 pixels from x 120 put the third at about 408 to 552.
        assertTrue(dark(page, 410, 96, 560, 112) > 50, "third column");
        assertEquals(0, dark(page, 580, 90, 816, 1056));
        assertEquals(0, dark(page, 0, 150, 816, 1056));
    }

    @Test
    void autofitTableWrapsLongCellTextWithinTheTextArea() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        Table table = builder.startTable();
        for (int column = 0; column < 2; column++) {
            builder.getCell();
            builder.writeText("Soundings taken along the channel at every turn of the tide give depths of ten fathoms or more");
        }
        builder.endRow();
        builder.endTable();
        table.setAutoFitBehavior(0);

        BufferedImage page = render(document, 0);

        // The cells share the text area (x 120 to 696), their text wrapped onto lines below.
        assertEquals(0, dark(page, 700, 0, 816, 1056));
        assertTrue(dark(page, 120, 116, 696, 150) > 200, "wrapped lines");
    }

    @Test
    void tableFirstInANewPageSectionStartsTheNextPage() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("First page");
        builder.insertBreak(5);
        builder.getCell();
        builder.writeText("Cell");
        builder.endRow();
        builder.endTable();
        builder.writeLine("After table");

        // The section break ends the first section before the table: the table's row is the
        // first line of page 2, with the line after it below.
        assertEquals(2, document.getPageCount());
        BufferedImage page = render(document, 1);
        assertTrue(dark(page, 120, 96, 696, 112) > 20 && dark(page, 120, 112, 696, 128) > 20, "table and line after it");
    }

    @Test
    void centredParagraphGoesOnDrawnOnTheNextPage(@TempDir Path folder) throws Exception {
        // \qc centres the paragraph; 900 words are enough to run it onto a second page.
        StringBuilder words = new StringBuilder("{\\rtf1\\ansi\\qc ");
        for (int i = 0; i < 900; i++)
            words.append("word").append(i).append(' ');
        Path file = folder.resolve("centred.rtf");
        Files.write(file, words.append("\\par}").toString().getBytes(StandardCharsets.US_ASCII));
        Document2 document = new Document2(file.toString());

        // The paragraph's lines on page 2 (its section's next column) are measured there and
        // drawn: the second line as the first.
        assertEquals(2, document.getPageCount());
        assertTrue(dark(render(document, 1), 120, 112, 696, 128) > 100, "second line on page 2");
    }

    @Test
    void rtfNestedTableKeepsTheOuterRowsCellWidths(@TempDir Path folder) throws Exception {
        // \brdrw10 is 10 twips, a half-point line, on each side of a cell.
        String border = "\\clbrdrt\\brdrs\\brdrw10\\clbrdrl\\brdrs\\brdrw10\\clbrdrb\\brdrs\\brdrw10\\clbrdrr\\brdrs\\brdrw10";
        // \itap2 puts these cells one level deep. \nesttableprops gives the inner row's cells
        // after its text; \nonesttables holds what non-nesting readers see.
        String inner = "\\pard\\intbl\\itap2 In\\nestcell In\\nestcell{\\*\\nesttableprops\\trowd" + border
                + "\\cellx1440" + border + "\\cellx2880\\nestrow}{\\nonesttables\\par}";
        Path file = folder.resolve("nested.rtf");
        // Outer \cellx2880 and \cellx8640 are 2 and 6 in from the margin: x 120 to 312 to 696 at
        // 96 pixels an inch.
        Files.write(file, ("{\\rtf1\\ansi\\trowd" + border + "\\cellx2880" + border + "\\cellx8640\\pard\\intbl Outer\\cell"
                + inner + inner + "\\pard\\intbl\\itap1 After\\cell\\row}").getBytes(StandardCharsets.US_ASCII));

        BufferedImage page = render(new Document2(file.toString()), 0);

        // The outer cells are 2 and 4 inches wide (x 120 to 312 to 696); the inner cells are one
        // inch each, from x 312: the inner second column (x 408 to 504) is drawn in both rows.
        assertTrue(dark(page, 410, 96, 504, 112) > 20 && dark(page, 410, 112, 504, 128) > 20, "inner second column");
        assertTrue(dark(page, 690, 96, 700, 140) > 20, "outer right border");
    }

    @Test
    void docxColumnsTakeTheirGridAndPercentWidthsOnThePageAndInASave(@TempDir Path folder) throws Exception {
        // 3000, 1000 and 2000 twips are 150, 50 and 100 pt. With no sectPr the text starts at x
        // 90, so Beta is 90 + 150 + 5.4 = 245.4.
        String grid = "<w:tbl><w:tblGrid><w:gridCol w:w=\"3000\"/><w:gridCol w:w=\"1000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid><w:tr>"
                + cell("", "Alpha") + cell("", "Beta") + cell("", "Gamma") + "</w:tr></w:tbl>";
        // pct widths are in fiftieths of a percent: 5000 is the full 432 pt, and 1000 and 4000 are
        // 20 % and 80 % of it.
        String percent = "<w:tbl><w:tblPr><w:tblW w:type=\"pct\" w:w=\"5000\"/></w:tblPr><w:tr>"
                + cell("<w:tcW w:type=\"pct\" w:w=\"1000\"/>", "Narrow") + cell("<w:tcW w:type=\"pct\" w:w=\"4000\"/>", "Wide") + "</w:tr></w:tbl>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("widths.docx"), grid + "<w:p/>" + percent + "<w:p/>");

        // The grid's columns of 150, 50 and 100 pt from x 90 (text 5.4 pt in); the narrow cell a fifth
        // of the table, not a half.
        assertEquals(245.4, textBounds(document, "Beta").x, 0.5);
        assertEquals(295.4, textBounds(document, "Gamma").x, 0.5);
        // Wide starts at 90 + 86.4 + 5.4 = 181.8.
        assertTrue(textBounds(document, "Wide").x > 175 && textBounds(document, "Wide").x < 190, "percent columns");
        Path saved = folder.resolve("saved.docx");
        document.saveWithFormat(saved.toString(), 20);
        NodeCollection tables = new Document2(saved.toString()).listNodes(5, true);
        assertEquals(1000, ((Table) tables.get(0)).getFirstRow().getRanges().get(1).getState().getWidth());
        // 1000 twips is Beta's 50 pt column; 1728 twips is 86.4 pt, a fifth of 432.
        assertEquals(1728, ((Table) tables.get(1)).getFirstRow().getRanges().get(0).getState().getWidth());
    }

    @Test
    void docxTableOfHalfThePageWidthHasColumnsOfHalfTheirWidth(@TempDir Path folder) throws Exception {
        // 2500 is half the width, 216 pt; the narrow cell takes 20 % of that, 43.2 pt.
        String percent = "<w:tbl><w:tblPr><w:tblW w:type=\"pct\" w:w=\"2500\"/></w:tblPr><w:tr>"
                + cell("<w:tcW w:type=\"pct\" w:w=\"1000\"/>", "Narrow") + cell("<w:tcW w:type=\"pct\" w:w=\"4000\"/>", "Wide") + "</w:tr></w:tbl><w:p/>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("half.docx"), percent);

        // The table is 216 pt wide, its narrow cell a fifth of that, so Wide starts at 90 + 43.2 + 5.4.
        assertEquals(138.6, textBounds(document, "Wide").x, 1);
    }

    @Test
    void docxTableWithALeadingGridKeepsItsLayoutThroughASave(@TempDir Path folder) throws Exception {
        // gridBefore skips the first 2000-twip grid column in the first row, so its two cells fill
        // the last two columns.
        String table = "<w:tbl><w:tblPr><w:tblW w:type=\"pct\" w:w=\"5000\"/></w:tblPr><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"3000\"/>"
                + "<w:gridCol w:w=\"3000\"/></w:tblGrid><w:tr><w:trPr><w:gridBefore w:val=\"1\"/><w:wBefore w:w=\"2000\" w:type=\"dxa\"/></w:trPr>"
                + cell("", "Left") + cell("", "Wide") + "</w:tr><w:tr>" + cell("", "X") + cell("", "Y") + cell("", "Z") + "</w:tr></w:tbl><w:p/>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("before.docx"), table);
        float wide = textBounds(document, "Wide").x;
        Path saved = folder.resolve("saved.docx");
        document.saveWithFormat(saved.toString(), 20);

        // The laid out columns are written to the cells, so the saved table lays out as loaded.
        assertEquals(wide, textBounds(new Document2(saved.toString()), "Wide").x, 0.1);
    }

    @Test
    void rtfCellsMergedAcrossLayTheirTextOutAtTheirSummedWidth(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("merged.rtf");
        // \clmgf starts a merge that \clmrg continues: the first two 150 pt cells become one 300
        // pt cell.
        Files.write(file, ("{\\rtf1\\ansi\\trowd\\clmgf\\cellx3000\\clmrg\\cellx6000\\cellx9000\\pard\\intbl "
                + "The pilots wait at Skerrow Point while the tide turns\\cell\\pard\\intbl\\cell\\pard\\intbl Last\\cell\\row"
                + "\\trowd\\cellx3000\\cellx6000\\cellx9000\\pard\\intbl One\\cell\\pard\\intbl Two\\cell\\pard\\intbl Three\\cell\\row}")
                .getBytes(StandardCharsets.US_ASCII));
        Document2 document = new Document2(file.toString());

        // The sentence stands on the first line of the 300 pt merged cell, past the first cell's 150 pt;
        // the next row keeps its three 150 pt cells.
        Rectangle2D.Float turns = textBounds(document, "turns");
        assertEquals(textBounds(document, "The").y, turns.y, 0.1);
        assertTrue(turns.x > 240 && textBounds(document, "Last").x > 390, "merged cell");
        // 90 + 150 + 5.4: the merge must not carry over to the next row's cells.
        assertEquals(245.4, textBounds(document, "Two").x, 0.5);
    }

    @Test
    void adjacentTablesKeepTheirRowsInOrder(@TempDir Path folder) throws Exception {
        // Two DOCX tables with nothing between them are laid out as one, the first table's rows first.
        String first = "<w:tbl><w:tr>" + cell("", "A1") + "</w:tr><w:tr>" + cell("", "A2") + "</w:tr></w:tbl>";
        String second = "<w:tbl><w:tr>" + cell("", "B1") + "</w:tr><w:tr>" + cell("", "B2") + "</w:tr></w:tbl>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("adjacent.docx"), first + second);

        // Each word must stand below the one before, the first below 0.
        float y = 0;
        for (String word : new String[] {"A1", "A2", "B1", "B2"}) {
            assertTrue(textBounds(document, word).y > y, word);
            y = textBounds(document, word).y;
        }
    }

    @Test
    void adjacentTablesOfDifferentRowsBothLayOut(@TempDir Path folder) throws Exception {
        // Two tables of two rows with nothing between them whose first rows differ (an exact height, a row that
        // can't split), so they stay two tables: each is laid out, one after the other.
        String first = "<w:tbl><w:tr><w:trPr><w:trHeight w:val=\"600\" w:hRule=\"exact\"/></w:trPr>" + cell("", "A1") + "</w:tr><w:tr>"
                + cell("", "A2") + "</w:tr></w:tbl>";
        String second = "<w:tbl><w:tr><w:trPr><w:cantSplit/></w:trPr>" + cell("", "B1") + "</w:tr><w:tr>" + cell("", "B2") + "</w:tr></w:tbl>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("adjacent.docx"), DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Before"))
                + first + second + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "After")));

        float y = 0;
        for (String word : new String[] {"Before", "A1", "A2", "B1", "B2", "After"}) {
            // The null check comes first so a missing word fails the assertion instead of
            // throwing. The 5 pt margin rules out rows drawn over one another.
            assertTrue(textBounds(document, word) != null && textBounds(document, word).y > y + 5, word);
            y = textBounds(document, word).y;
        }
    }

    @Test
    void docxTableBordersSpaceRowsByTheBorderBetweenRows(@TempDir Path folder) throws Exception {
        // A 4 pt top, 0.5 pt inside horizontal and 1 pt bottom border of the table (w:tblBorders), and the
        // same borders as each cell's own (w:tcBorders), as an RTF or DOC save gives them back.
        String table = "<w:tbl><w:tblPr><w:tblBorders><w:top w:val=\"single\" w:sz=\"32\"/><w:bottom w:val=\"single\" w:sz=\"8\"/>"
                + "<w:insideH w:val=\"single\" w:sz=\"4\"/></w:tblBorders></w:tblPr>";
        String own = "<w:tbl>";
        for (int row = 1; row <= 3; row++) {
            table += "<w:tr>" + cell("", "R" + row) + "</w:tr>";
            // Row 1's top and row 3's bottom carry the table's outer borders; the other sides
            // carry the inside line.
            own += "<w:tr>" + cell("<w:tcBorders><w:top w:val=\"single\" w:sz=\"" + (row == 1 ? 32 : 4) + "\"/><w:bottom w:val=\"single\" w:sz=\""
                    + (row == 3 ? 8 : 4) + "\"/></w:tcBorders>", "R" + row) + "</w:tr>";
        }
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("table.docx"), table + "</w:tbl><w:p/>");
        Document2 cells = DocxLoadSaveTest.loadBody(folder.resolve("cells.docx"), own + "</w:tbl><w:p/>");

        // The first row stands below the top border, the others 0.5 pt below the row above, not 4 pt.
        for (String word : new String[] {"R1", "R2", "R3"})
            assertEquals(textBounds(cells, word).y, textBounds(document, word).y, 0.1, word);
    }

    /**
     * No w:tcW and no grid, so column widths come from the table's own rules.
     */
    private static String cell(String tcPr, String text) {
        return "<w:tc><w:tcPr>" + tcPr + "</w:tcPr>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", text)) + "</w:tc>";
    }

    /** The bounds of the first TEXT span holding the word, in a walk of the layout. */
    static Rectangle2D.Float textBounds(Document2 document, String word) throws Exception {
        // A fresh cursor for each call, so the search always starts from the top of the layout and
        // finds the first match in walk order.
        return textBounds(new LayoutCursor2(document), word);
    }

    private static Rectangle2D.Float textBounds(LayoutCursor2 cursor, String word) throws Exception {
        // Depth first: this node, then its children, then the next sibling.
        do {
            if (cursor.getTypeName().equals("TEXT") && cursor.getSpanValue().equals(word))
                return cursor.getBounds();
            if (cursor.moveIn()) {
                Rectangle2D.Float found = textBounds(cursor, word);
                if (found != null)
                    return found;
                // Back to this node, so moveToNextSibling goes on at this level after the child
                // level is exhausted.
                cursor.moveToParent();
            }
        } while (cursor.moveToNextSibling());
        return null;
    }
}
