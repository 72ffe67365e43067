package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.pixels;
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
 * Table rows and cells on a Letter page with one-inch margins, 10 pt Times text (11.6 pt lines), cells of
 * fixed 2 in columns from x 72 (their text 5.4 pt in): merges, row heights, alignment, margins and indents.
 */
class TableCellLayoutTest {

    @Test
    void verticallyMergedCellSpansItsRowsWithNoBorderAcrossIt(@TempDir Path folder) throws Exception {
        // Red borders on all sides, inside lines included, so pixels() can count them apart from
        // black text.
        String red = "<w:tblBorders>" + side("top") + side("left") + side("bottom")
                + side("right") + side("insideH") + side("insideV") + "</w:tblBorders>";
        // Continuation cells are empty; the restart cell's five lines make the merged cell taller
        // than the three one-line rows.
        Document2 document = docx(folder, table(red, row("", cell("<w:vMerge w:val=\"restart\"/>", "A1", "A2", "A3", "A4", "A5") + cell("", "B1"))
                + row("", cell("<w:vMerge/>", "") + cell("", "B2")) + row("", cell("<w:vMerge/>", "") + cell("", "B3"))));

        // The five lines of the merged cell end at 130.3 pt (and the 1 pt borders): the table ends there,
        // with lines between the rows of column B only (pixels at 4/3).
        assertEquals(132.3, TableLayoutTest.textBounds(document, "After").y, 0.2);
        BufferedImage page = render(document);
        // Column A covers x 96 to 288 at 4/3; y 104 to 170 lies inside the merged cell, where no
        // row border may cross it.
        assertEquals(0, pixels(page, 0xFF0000, 100, 104, 280, 170));
        assertTrue(pixels(page, 0xFF0000, 300, 104, 470, 170) > 300, "column B rows");
    }

    @Test
    void docxRowHeightsAreExactAndAtLeast(@TempDir Path folder) throws Exception {
        // 720 twips (36 pt) exact and 1000 twips (50 pt) with no hRule, which the assertions show
        // acting as a minimum.
        Document2 document = docx(folder, table("", row("<w:trHeight w:val=\"720\" w:hRule=\"exact\"/>", cell("", "One") + cell("", "Two"))
                + row("<w:trHeight w:val=\"1000\"/>", cell("", "Mid") + cell("", "x")) + row("", cell("", "Next") + cell("", "y"))));

        // Rows of 36 and 50 pt, not of one line (11.6 pt) each.
        assertEquals(108, TableLayoutTest.textBounds(document, "Mid").y, 0.1);
        // 72 + 36 = 108 for the second row, 108 + 50 = 158 for the third.
        assertEquals(158, TableLayoutTest.textBounds(document, "Next").y, 0.1);
    }

    @Test
    void rtfExactRowHeightKeepsTheRowsOnThePage(@TempDir Path folder) throws Exception {
        // A negative \trrh is an exact height: 1000 twips, 50 pt.
        Document2 document = rtf(folder, "\\trowd\\trgaph108\\trleft0\\trrh-1000\\cellx2880\\cellx5760\\pard\\intbl One\\cell\\pard\\intbl Two\\cell\\row"
                + "\\trowd\\trgaph108\\trleft0\\cellx2880\\cellx5760\\pard\\intbl Next\\cell\\pard\\intbl x\\cell\\row");

        // The exact 50 pt row is not taken for the table's width less 50 pt (the next row above the page).
        assertEquals(122, TableLayoutTest.textBounds(document, "Next").y, 0.1);
        // "Next" at 72 + 50 = 122; "After" one 11.6 pt row later, 133.6.
        assertEquals(133.6, TableLayoutTest.textBounds(document, "After").y, 0.1);
        // At 4/3, y 160 to 190 covers 120 to 142.5 pt, the second row.
        assertTrue(PageRenderTest.dark(render(document), 96, 160, 300, 190) > 20, "the text of the next row drawn");
    }

    @Test
    void cellTextStandsAtItsVerticalAlignment(@TempDir Path folder) throws Exception {
        Document2 document = docx(folder, table("", row("", cell("", "A1", "A2", "A3", "A4", "A5") + cell("<w:vAlign w:val=\"center\"/>", "Mid"))
                + row("", cell("", "A1", "A2", "A3", "A4", "A5") + cell("<w:vAlign w:val=\"bottom\"/>", "Low"))));

        // Rows of five lines (58.3 pt) from 72 and 130.3 pt: the line in the middle of the first, at the bottom of the second.
        assertEquals(95.3, TableLayoutTest.textBounds(document, "Mid").y, 0.1);
        // Centred: 72 + (58.3 - 11.6) / 2 = 95.3. Bottom: 130.3 + 58.3 - 11.6 ≈ 176.9.
        assertEquals(176.9, TableLayoutTest.textBounds(document, "Low").y, 0.1);
    }

    @Test
    void cellMarginsPlaceTheText(@TempDir Path folder) throws Exception {
        // Left margin 720 twips (36 pt), top 144 (7.2 pt); the second cell's own left margin of
        // 1440 (72 pt) replaces the table's.
        Document2 document = docx(folder, table("<w:tblCellMar><w:top w:w=\"144\" w:type=\"dxa\"/><w:left w:w=\"720\" w:type=\"dxa\"/></w:tblCellMar>",
                row("", cell("", "Pad") + cell("<w:tcMar><w:left w:w=\"1440\" w:type=\"dxa\"/></w:tcMar>", "Wide"))));
        // \trgaph720 is 36 pt; \clpadl0 with \clpadfl3 gives the second cell a zero left pad.
        Document2 rtf = rtf(folder, "\\trowd\\trgaph720\\trleft0\\cellx2880\\clpadl0\\clpadfl3\\cellx5760\\pard\\intbl Gap\\cell\\pard\\intbl Zero\\cell\\row");

        // The table's margins (36 pt left, 7.2 pt top), a cell's own (72 pt), RTF's \trgaph (36 pt) and \clpadl (0).
        assertEquals(108, TableLayoutTest.textBounds(document, "Pad").x, 0.1);
        assertEquals(79.2, TableLayoutTest.textBounds(document, "Pad").y, 0.1);
        // The second column starts at 72 + 144 = 216, plus its own 72 pt.
        assertEquals(288, TableLayoutTest.textBounds(document, "Wide").x, 0.1);
        assertEquals(108, TableLayoutTest.textBounds(rtf, "Gap").x, 0.1);
        assertEquals(216, TableLayoutTest.textBounds(rtf, "Zero").x, 0.1);
    }

    @Test
    void tablesStandAtTheirAlignmentAndIndent(@TempDir Path folder) throws Exception {
        // Empty paragraphs keep the tables apart.
        Document2 document = docx(folder, table("<w:jc w:val=\"center\"/>", row("", cell("", "Cen") + cell("", "x"))) + para("")
                + table("<w:jc w:val=\"right\"/>", row("", cell("", "Rig") + cell("", "x"))) + para("")
                + table("<w:tblInd w:w=\"720\" w:type=\"dxa\"/>", row("", cell("", "Ind") + cell("", "x"))));
        Document2 rtf = rtf(folder, "\\trowd\\trgaph108\\trleft720\\cellx3600\\cellx6480\\pard\\intbl Left\\cell\\pard\\intbl x\\cell\\row");

        // 4 in tables in the 6.5 in text column: centred, at its right, a half inch in (DOCX w:tblInd, RTF \trleft).
        assertEquals(167.4, TableLayoutTest.textBounds(document, "Cen").x, 0.1);
        // Centred: 72 + (468 - 288) / 2 + 5.4 = 167.4. Right: 540 - 288 + 5.4 = 257.4. Indented:
        // 72 + 36 + 5.4 = 113.4.
        assertEquals(257.4, TableLayoutTest.textBounds(document, "Rig").x, 0.1);
        assertEquals(113.4, TableLayoutTest.textBounds(document, "Ind").x, 0.1);
        // \trleft720 is 36 pt and \trgaph108 is 5.4 pt, the same 113.4.
        assertEquals(113.4, TableLayoutTest.textBounds(rtf, "Left").x, 0.1);

        // An RTF save writes the indent to the cells' edge (\trleft), so the text stays where it was.
        document.saveWithFormat(folder.resolve("saved.rtf").toString(), 30);
        assertEquals(113.4, TableLayoutTest.textBounds(new Document2(folder.resolve("saved.rtf").toString()), "Ind").x, 0.1);
    }

    @Test
    void rightTabStopPastTheCellEdgeKeepsTheTextOnTheCellLine(@TempDir Path folder) throws Exception {
        // The right stop at 8640 twips (6 in) lies far past the 1200-twip (60 pt) cell.
        String tab = DocxLoadSaveTest.para("<w:tabs><w:tab w:val=\"right\" w:leader=\"dot\" w:pos=\"8640\"/></w:tabs>",
                DocxLoadSaveTest.run("", "Item") + "<w:r><w:tab/></w:r>" + DocxLoadSaveTest.run("", "12"));
        Document2 document = docx(folder, "<w:tbl><w:tblPr><w:tblLayout w:type=\"fixed\"/></w:tblPr><w:tblGrid><w:gridCol w:w=\"1200\"/></w:tblGrid>"
                + row("", "<w:tc><w:tcPr><w:tcW w:w=\"1200\" w:type=\"dxa\"/></w:tcPr>" + tab + "</w:tc>") + "</w:tbl>");
        document.saveWithFormat(folder.resolve("saved.docx").toString(), 20);
        Document2 saved = new Document2(folder.resolve("saved.docx").toString());
        Document2 rtf = rtf(folder, "\\trowd\\trgaph108\\trleft0\\cellx1200\\pard\\intbl\\tqr\\tldot\\tx8640 Item\\tab 12\\cell\\row");

        // The stop 6 in along is taken back to the 60 pt cell's edge: "12" ends there, on the line of "Item".
        for (Document2 each : new Document2[] {document, saved, rtf}) {
            Rectangle2D.Float item = TableLayoutTest.textBounds(each, "Item");
            Rectangle2D.Float twelve = TableLayoutTest.textBounds(each, "12");
            assertEquals(item.y, twelve.y, 0.1);
            // The cell's text area is 60 - 5.4 = 54.6 pt wide from where "Item" starts.
            assertEquals(item.x + 54.6, twelve.x + twelve.width, 0.1);
        }
    }

    @Test
    void decimalTabStopAlignsTheCellTextBeforeItsFirstTab(@TempDir Path folder) throws Exception {
        Document2 document = rtf(folder, "\\trowd\\trgaph108\\trleft0\\cellx2880\\pard\\intbl\\tqdec\\tx1440 Item\\tab 12.50\\par 3.25\\par\\tab 1.75\\cell\\row");

        // A cell's one stop, a decimal one 72 pt in, takes the text before a line's first tab: "Item" (no point) ends
        // there with "12.50" after it on its line, and "3.25" stands as "1.75" does after a tab.
        Rectangle2D.Float item = TableLayoutTest.textBounds(document, "Item");
        assertEquals(item.y, TableLayoutTest.textBounds(document, "12.50").y, 0.1);
        // The cell's text starts at 72 + 5.4 = 77.4; the decimal stop \tx1440 is 72 pt in from
        // there.
        assertEquals(77.4 + 72, item.x + item.width, 0.1);
        assertEquals(TableLayoutTest.textBounds(document, "1.75").x, TableLayoutTest.textBounds(document, "3.25").x, 0.1);
    }

    @Test
    void decimalTabStopOfTheParagraphAfterATableLeavesItsTextAtTheMargin(@TempDir Path folder) throws Exception {
        Document2 rtf = rtf(folder, "\\trowd\\trgaph108\\trleft0\\cellx2880\\pard\\intbl A\\cell\\row\\pard\\tqdec\\tx1440 12.50\\par");
        Document2 docx = docx(folder, table("", row("", cell("", "A"))) + DocxLoadSaveTest.para(
                "<w:tabs><w:tab w:val=\"decimal\" w:pos=\"1440\"/></w:tabs>", DocxLoadSaveTest.run("", "12.50")));

        // The row's end mark keeps the format of the cell's paragraph: "12.50" (no tab) starts at the margin, as
        // "After" does, on the line under the row.
        for (Document2 each : new Document2[] {rtf, docx}) {
            Rectangle2D.Float twelve = TableLayoutTest.textBounds(each, "12.50");
            assertEquals(TableLayoutTest.textBounds(each, "After").x, twelve.x, 0.1);
            // One 11.6 pt line under the row's line.
            assertEquals(TableLayoutTest.textBounds(each, "A").y + 11.6, twelve.y, 0.2);
        }
    }

    @Test
    void decimalTabStopPastTheCellEdgeAfterANoteReferenceAtTheLineStart(@TempDir Path folder) throws Exception {
        Document2 rtf = rtf(folder, "\\trowd\\trgaph108\\trleft0\\cellx2880\\pard\\intbl\\tqdec\\tx8640{\\super\\chftn}"
                + "{\\footnote\\pard\\plain\\fs20 {\\super\\chftn} Note}12.50\\cell\\row");

        // The cell's one stop, a decimal one 6 in along, is taken back to the 2 in cell's edge: "12.50" ends there,
        // after the note reference, on the cell's first line.
        Rectangle2D.Float twelve = TableLayoutTest.textBounds(rtf, "12.50");
        // \cellx2880 makes the cell 144 pt wide from the 72 pt margin.
        assertEquals(72 + 144, twelve.x + twelve.width, 0.1);
        assertEquals(72, twelve.y, 0.1);
    }

    static String side(String name) {
        // w:sz is in eighths of a point: 8 gives a 1 pt line.
        return "<w:" + name + " w:val=\"single\" w:sz=\"8\" w:color=\"FF0000\"/>";
    }

    static String table(String tblPr, String rows) {
        // Fixed layout, so the two 2880-twip (2 in) grid columns are kept rather than fitted to
        // the text.
        return "<w:tbl><w:tblPr><w:tblLayout w:type=\"fixed\"/>" + tblPr + "</w:tblPr><w:tblGrid><w:gridCol w:w=\"2880\"/><w:gridCol w:w=\"2880\"/>"
                + "</w:tblGrid>" + rows + "</w:tbl>";
    }

    static String row(String trPr, String cells) {
        return "<w:tr><w:trPr>" + trPr + "</w:trPr>" + cells + "</w:tr>";
    }

    static String cell(String tcPr, String... lines) {
        StringBuilder cell = new StringBuilder("<w:tc><w:tcPr><w:tcW w:w=\"2880\" w:type=\"dxa\"/>" + tcPr + "</w:tcPr>");
        for (String line : lines)
            cell.append(para(line));
        return cell.append("</w:tc>").toString();
    }

    static String para(String text) {
        // w:sz 20 is in half-points: 10 pt Times, the 11.6 pt lines the class comment uses.
        return DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:rFonts w:ascii=\"Times New Roman\" w:hAnsi=\"Times New Roman\"/><w:sz w:val=\"20\"/>", text));
    }

    /** The body and a paragraph "After" on a Letter page with one-inch margins. */
    static Document2 docx(Path folder, String body) throws Exception {
        // 1440-twip margins on Letter: text from x 72 to 540, y 72 to 720.
        return DocxLoadSaveTest.loadBody(folder.resolve("table.docx"), body + para("After") + "<w:sectPr><w:pgSz w:w=\"12240\" w:h=\"15840\"/>"
                + "<w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\"/></w:sectPr>");
    }

    /** The body (rows) and a paragraph "After" in 10 pt Times on a Letter page with one-inch margins. */
    static Document2 rtf(Path folder, String body) throws Exception {
        Path file = folder.resolve("table.rtf");
        // The RTF text is plain ASCII, so US_ASCII writes each character as one byte.
        Files.write(file, ("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Times New Roman;}}\\paperw12240\\paperh15840\\margl1440\\margr1440"
                + "\\margt1440\\margb1440\\f0\\fs20 " + body + "\\pard After\\par}").getBytes(StandardCharsets.US_ASCII));
        return new Document2(file.toString());
    }
}
