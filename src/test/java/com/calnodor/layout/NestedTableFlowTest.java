package com.calnodor.layout;

import static com.calnodor.layout.TableCellLayoutTest.cell;
import static com.calnodor.layout.TableCellLayoutTest.docx;
import static com.calnodor.layout.TableCellLayoutTest.para;
import static com.calnodor.layout.TableCellLayoutTest.row;
import static com.calnodor.layout.TableCellLayoutTest.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Table rows that split over a page break, as the cells of nested tables do, lay out every word on a page. */
class NestedTableFlowTest {

    @Test
    void aCellWhoseFirstLinePassesTheBottomGoesOnWholeInTheRowsNextPart(@TempDir Path folder) throws Exception {
        // Fifty-two lines leave room for only a few lines of the row on page 1.
        String lines = "", htmlLines = "", column = "", htmlColumn = "";
        for (int i = 0; i < 52; i++) {
            lines += para("L" + i);
            htmlLines += "<p style=\"margin:0\">L" + i + "</p>";
        }
        String[] a = new String[10];
        for (int i = 0; i < 10; i++) {
            a[i] = "A" + i;
            htmlColumn += "<p style=\"margin:0\">A" + i + "</p>";
        }
        // w:sz 144 is 72 pt in half points, so Big cannot fit beside A0..A2 at page 1's foot. Its
        // whole cell moves to the row's part on page 2.
        String bigCell = "<w:tc><w:tcPr><w:tcW w:w=\"2880\" w:type=\"dxa\"/></w:tcPr>"
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:sz w:val=\"144\"/>", "Big")) + para("B1") + "</w:tc>";
        // The HTML twin uses zero paragraph margins and a 72 pt paragraph to match the DOCX lines.
        String html = "<html><body>" + htmlLines + "<table><tr><td>" + htmlColumn + "</td><td><p style=\"margin:0;font-size:72pt\">Big</p>"
                + "<p>B1</p></td></tr></table><p>After</p></body></html>";
        // The row splits after A2; the second cell's first line does not fit, so that cell's frame on
        // page 1 is left empty and leaves its cell's frames (EditorBase.removePart).
        for (Document2 d : new Document2[] {docx(folder, lines + table("", row("", cell("", a) + bigCell))),
                new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)))}) {
            assertEquals(2, d.getPageCount());
            // Both layouts must place every word inside a page's body.
            assertEveryWordOnAPage(d);
        }
    }

    @Test
    void aCellMergedDownPastARowThatFillsTheNextPageGoesOnBesideItsLastRow(@TempDir Path folder) throws Exception {
        String lines = "";
        String[] a = new String[65];
        // With 45 lines before it, row 0's 65 lines fill the rest of page 1 and all of page 2, so
        // the merged head's row starts page 3.
        for (int i = 0; i < 45; i++)
            lines += para("L" + i);
        for (int i = 0; i < a.length; i++)
            a[i] = "A" + i;
        // Row 0 runs from page 1 over all of page 2; row 1, where "Head" is merged down, starts page 3.
        Document2 d = docx(folder, lines + table("", row("", cell("", a) + cell("<w:vMerge w:val=\"restart\"/>", "Head"))
                + row("", cell("", "X") + cell("<w:vMerge/>", ""))));
        assertEquals(3, d.getPageCount());
        assertEveryWordOnAPage(d);
        // A10 must open page 2's body at 72 pt, within 1 pt.
        assertEquals(72, TableLayoutTest.textBounds(d, "A10").y, 1);
    }

    @Test
    void aCellMergedDownOverRowsSplitAcrossTwoPageBreaksGoesOnInAPartForEachPage(@TempDir Path folder) throws Exception {
        String lines = IntStream.range(0, 50).mapToObj(i -> para("L" + i)).collect(Collectors.joining());
        String restart = "<w:vMerge w:val=\"restart\"/>", merged = "<w:vMerge/>";
        // Row 1, beside the merged cell, runs from page 1 over all of page 2 to page 3, where row 2 ends the run.
        String overLongRow = table("", row("", cell("", "X") + cell(restart, "Head")) + row("", cell("", words("B", 80)) + cell(merged, ""))
                + row("", cell("", "Y") + cell(merged, "")));
        // The head's own row goes on to page 2 with H5 to H7, where the run's last row starts and runs on to page 3.
        String overTwoRows = table("", row("", cell("", words("A", 10)) + cell(restart, words("H", 8))) + row("", cell("", words("B", 70)) + cell(merged, "")));
        // Each table follows the same 50 lines, so both runs cross two page breaks and end on page
        // 3.
        for (String body : new String[] {overLongRow, overTwoRows}) {
            Document2 d = docx(folder, lines + body);
            assertEquals(3, d.getPageCount());
            assertEveryWordOnAPage(d);
        }
    }

    @Test
    void aCellMergedDownBesideItsLastRowSplitAcrossTwoPageBreaksInHtml() throws Exception {
        String lines = IntStream.range(0, 50).mapToObj(i -> "<p style=\"margin:0\">L" + i + "</p>").collect(Collectors.joining());
        String b = IntStream.range(0, 60).mapToObj(i -> "<p style=\"margin:0\">B" + i + "</p>").collect(Collectors.joining());
        // The run's last row goes from page 1 over all of page 2 to page 3, where the head's part holds no line.
        String html = "<html><body>" + lines + "<table><tr><td rowspan=\"2\">H</td><td>X</td></tr><tr><td>" + b + "</td></tr></table><p>After</p></body></html>";
        // rowspan="2" merges H down beside the 60 B lines, as vMerge does in DOCX.
        Document2 d = new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));
        assertEquals(3, d.getPageCount());
        assertEveryWordOnAPage(d);
    }

    @Test
    void aNestedTablesRowPastThePageBottomSplitsThere(@TempDir Path folder) throws Exception {
        // The nested row's lines down to W54 end page 1 beside B; W55 to W59 go on at the top of page 2, "After" below them.
        String nested = table("", row("", cell("", words("W", 60))));
        // A DOCX cell must end with a paragraph, so the empty para follows the nested table. The
        // outer cell is 2 in wide, beside B.
        Document2 d = docx(folder, table("", row("", "<w:tc><w:tcPr><w:tcW w:w=\"2880\" w:type=\"dxa\"/></w:tcPr>" + nested + para("") + "</w:tc>" + cell("", "B"))));
        assertEquals(2, d.getPageCount());
        assertEveryWordOnAPage(d);
        // W55 must open page 2 at 72 pt, within 1 pt.
        assertEquals(72, TableLayoutTest.textBounds(d, "W55").y, 1);
    }

    @Test
    void aNestedTableSplitOverPagesWithANoteLaysOutAgainAfterTheFieldsUpdate(@TempDir Path folder) throws Exception {
        // A page number (\chpgn), then a cell holding a nested table of three rows, the middle one with a note:
        // laying the cell out again (updateFields) empties the column that holds the note, which
        // stays on its page (before, the page left the sheet: NullPointerException in getPageCount).
        Document2 d = nestedRowsWithANote("", 100);
        // 100 middle words spread the nested table over three pages.
        assertEquals(3, d.getPageCount());
        // The note's line starts with its number, 1.
        assertEquals("1 Note", NoteStoryLayoutTest.line(d, "Note"));
        assertEquals(3, SaveRoundTripTest.saveAndLoad(d, folder.resolve("again.docx"), 20).getPageCount());
    }

    @Test
    void aNestedTableSplitOverPagesWithANoteInTwoColumnsDrawsEachPage() throws Exception {
        // As above in two columns: laying the cell out again empties both columns of a page, which
        // leave it together (before, one stayed on it without its sheet: NullPointerException in
        // ColumnPart.findRowStart when the page was drawn).
        Document2 d = nestedRowsWithANote("\\cols2", 300);
        // 300 middle words in two columns still end on page 3.
        assertEquals(3, d.getPageCount());
        // Drawing each page at 816 x 1056 px, a Letter sheet at 96 px per inch, must not throw;
        // nothing else is checked here.
        for (int page = 0; page < 3; page++)
            d.renderPageScaled(page, new BufferedImage(816, 1056, BufferedImage.TYPE_INT_RGB).createGraphics(), 0, 0, 816, 1056);
        assertEquals("1 Note", NoteStoryLayoutTest.line(d, "Note"));
    }

    /** A page number, then a cell holding a nested table of 30, middle and 100 words, the middle row ending in a note. */
    private static Document2 nestedRowsWithANote(String section, int middle) throws Exception {
        String rows = "";
        // Each nested row is written at \itap2 and closed by \nestcell and
        // \nesttableprops...\nestrow. Only the row whose first word is B0 gets the footnote.
        for (String[] cell : new String[][] {words("A", 30), words("B", middle), words("C", 100)})
            rows += "\\pard\\intbl\\itap2 " + String.join(" ", cell) + (cell[0].equals("B0")
                    ? "{\\super\\chftn}{\\footnote\\pard\\plain\\fs20 {\\super\\chftn} Note}" : "") + "\\nestcell{\\*\\nesttableprops\\trowd\\cellx1200\\nestrow}";
        // \itap1\cell\row closes the outer row, one 3000-twip cell, after the three nested rows,
        // and After follows the table.
        return NoteStoryLayoutTest.rtf(section + " \\chpgn\\par\\trowd\\cellx3000" + rows
                + "\\pard\\intbl\\itap1\\cell\\row\\pard After\\par}");
    }

    private static String[] words(String prefix, int count) {
        return IntStream.range(0, count).mapToObj(i -> prefix + i).toArray(String[]::new);
    }

    /** Each word of the text is in a span, and every span stands between a Letter page's top and bottom margins. */
    private static void assertEveryWordOnAPage(Document2 d) throws Exception {
        StringBuilder laid = new StringBuilder();
        for (Object[] span : CharFormatLayoutTest.spans(d)) {
            Rectangle2D.Float bounds = (Rectangle2D.Float) span[1];
            // This allows one point of slack on either side of the 72 to 720 pt body.
            assertTrue(bounds.y >= 71 && bounds.y + bounds.height <= 721, span[0] + " at " + bounds);
            // Whitespace is dropped, so the text's words are searched for in the spans run
            // together.
            laid.append(String.valueOf(span[0]).replaceAll("\\s", ""));
        }
        String rest = laid.toString();
        // Splitting on control characters as well as whitespace keeps cell and row marks out of
        // the words.
        for (String word : d.getText().trim().split("[\\s\\p{Cntrl}]+")) {
            int at = rest.indexOf(word);
            assertTrue(at >= 0, word + " is not laid out");
            // A found word is replaced by |, so a word met twice in the text must be laid out
            // twice.
            rest = rest.substring(0, at) + "|" + rest.substring(at + word.length());
        }
    }
}
