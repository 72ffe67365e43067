package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.render;
import static com.calnodor.layout.TableCellLayoutTest.cell;
import static com.calnodor.layout.TableCellLayoutTest.docx;
import static com.calnodor.layout.TableCellLayoutTest.para;
import static com.calnodor.layout.TableCellLayoutTest.row;
import static com.calnodor.layout.TableCellLayoutTest.rtf;
import static com.calnodor.layout.TableCellLayoutTest.table;
import static com.calnodor.layout.TableLayoutTest.textBounds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Lines, then a table of six rows whose column A, merged over them, holds its lines, runs over a page break. */
class MergedCellPageBreakTest {

    @Test
    void mergedLinesGoOnBesideTheRowsOnTheNextPageInDocxAndRtf(@TempDir Path folder) throws Exception {
        // Fifty body lines put the table's head near page 1's foot. Twelve merged lines outrun
        // rows 0 to 4 there, so M5..M11 must follow row 5 onto page 2.
        for (Document2 d : documents(folder, 50, 12)) {
            // Rows 0 to 4 end page 1 (654.5..712.8 pt) beside M0..M4; row 5 starts page 2 beside M5..M11,
            // and "After" follows the seven lines there.
            assertEquals(2, d.getPageCount());
            assertEquals(701.1, textBounds(d, "R4").y, 0.1);
            assertEquals(72, textBounds(d, "R5").y, 0.1);
            // Seven merged lines of 11.65 pt each put After at 72 + 81.55 = 153.55 pt.
            assertEquals(72 + 7 * 11.65, textBounds(d, "After").y, 0.1);
            BufferedImage first = render(d), second = render(d, 1);
            // Column A (x 77.4 pt, 103 px at 4/3): text down to M4 on page 1, none past its body (960 px),
            // and seven lines from the top of page 2's body (96 px) down to 205 px.
            assertTrue(dark(first, 100, 935, 200, 951) > 20, "M4");
            // No pixel may be dark from just under M4 (701.1 + 11.65 pt, about 950 px) to the
            // sheet's foot (792 pt = 1056 px), so no merged line spills past the body.
            assertEquals(0, dark(first, 100, 951, 200, 1056), "below the body");
            assertTrue(dark(second, 100, 96, 200, 112) > 20, "M5");
            assertTrue(dark(second, 100, 190, 200, 205) > 20, "M11");
        }
    }

    @Test
    void mergedLinesGoOnBesideTheRowsThatStartTheNextPage(@TempDir Path folder) throws Exception {
        // 51 lines: rows 0 to 3 end page 1 beside M0..M3, rows 4 and 5 start page 2 beside M4..M11;
        // 54 lines: the head's row 0 ends page 1 beside M0, rows 1 to 5 start page 2 beside M1..M11.
        // "After" follows the merged lines on page 2, and nothing stands below page 1's body.
        for (int[] run : new int[][] {{51, 4}, {54, 1}}) {
            for (Document2 d : documents(folder, run[0], 12)) {
                // run[1] is the first row on page 2, and it opens the body at 72 pt.
                assertEquals(72, textBounds(d, "R" + run[1]).y, 0.1);
                // The 12 - run[1] merged lines left for page 2 push After down: 8 lines give 165.2
                // pt for 51 body lines, 11 give 200.15 pt for 54.
                assertEquals(72 + (12 - run[1]) * 11.65, textBounds(d, "After").y, 0.1);
                BufferedImage first = render(d), second = render(d, 1);
                assertEquals(0, dark(first, 100, 951, 200, 1056), "below the body");
                assertTrue(dark(second, 100, 96, 200, 112) > 20, "M" + run[1]);
                // A line is 11.65 pt, about 15.5 px; multiplying by 31 before halving keeps the
                // half pixel. With run[1] = 4, M11 starts at 96 + 7 * 31 / 2 = 204 px.
                int last = 96 + (11 - run[1]) * 31 / 2;
                assertTrue(dark(second, 100, last, 200, last + 15) > 20, "M11");
            }
        }
    }

    @Test
    void mergedLinesGoOnOverTwoPageBreaksBesideTheRunsLastRow(@TempDir Path folder) throws Exception {
        // 120 merged lines outrun even a full page beside row 5, so the head's part must go on
        // twice.
        for (Document2 d : documents(folder, 50, 120)) {
            // Row 5 starts page 2 beside M5..M59; its part on page 3, with no line of its own, stands
            // beside M60..M114 and goes on to page 4 beside M115..M119, "After" below them.
            assertEquals(4, d.getPageCount());
            // M115..M119 stand on page 4, so After is at 72 + 5 * 11.65 = 130.25 pt.
            assertEquals(72 + 5 * 11.65, textBounds(d, "After").y, 0.1);
            BufferedImage third = render(d, 2), fourth = render(d, 3);
            assertEquals(0, dark(third, 100, 951, 200, 1056), "below the body");
            assertTrue(dark(fourth, 100, 96, 200, 112) > 20, "M115");
        }
    }

    @Test
    void theWalkVisitsEachMergedLineOnThePageWhereItIsDrawn(@TempDir Path folder) throws Exception {
        for (Document2 d : documents(folder, 50, 12)) {
            // A moveIn/moveNext/moveToParent walk: M0..M4 on page 1 from 654.5 pt, M5..M11, the head's
            // part gone on into row 5, on page 2 from 72 pt (before, the walk stopped at M4).
            String pages = "";
            List<Rectangle2D.Float> bounds = new ArrayList<>();
            // The walk goes depth first: into a node if it can, else to the next sibling, climbing
            // to parents until one has a next sibling. It ends when no parent is left.
            LayoutCursor2 c = new LayoutCursor2(d);
            for (boolean more = true; more; ) {
                if (c.getTypeName().equals("TEXT") && c.getSpanValue().startsWith("M")) {
                    // getRowNumber of a merged line must read its page: 1 for M0..M4, 2 for
                    // M5..M11.
                    pages += c.getSpanValue() + " p" + c.getRowNumber() + " ";
                    bounds.add(c.getBounds());
                }
                if (!c.moveIn())
                    while (!(more = c.moveNext()) && c.moveToParent());
            }
            assertEquals(IntStream.range(0, 12).mapToObj(i -> "M" + i + " p" + (i < 5 ? 1 : 2) + " ").collect(Collectors.joining()), pages);
            for (int i = 0; i < 12; i++) {
                assertEquals(77.4, bounds.get(i).x, 0.1);
                // Page 1's merged lines start at 654.5 pt, so M4 stands at 654.5 + 4 * 11.65 =
                // 701.1 pt, level with R4.
                assertEquals(i < 5 ? 654.5 + i * 11.65 : 72 + (i - 5) * 11.65, bounds.get(i).y, 0.1, "M" + i);
            }
        }
    }

    @Test
    void aMergedRunsLastCellWhoseLinePassesTheBottomGoesOnWithItsRow(@TempDir Path folder) throws Exception {
        // 52 lines, then H merged over a row whose 36 pt "E" passes page 1's bottom while R0, R1 fit
        // beside it: E and R2 start page 2 (before, NullPointerException in Arranger.relayout).
        String lines = IntStream.range(0, 52).mapToObj(i -> para("L" + i)).collect(Collectors.joining());
        String[] rows = IntStream.range(0, 20).mapToObj(i -> "R" + i).toArray(String[]::new);
        // w:sz counts half points, so 72 makes E 36 pt tall.
        String big = DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:sz w:val=\"72\"/>", "E"));
        // 2880 dxa is 2 in. The second row's first cell has a plain vMerge, so it continues H; the
        // row's other cell holds R0..R19.
        Document2 d = docx(folder, lines + table("", row("", cell("<w:vMerge w:val=\"restart\"/>", "H") + cell("", "X"))
                + row("", "<w:tc><w:tcPr><w:tcW w:w=\"2880\" w:type=\"dxa\"/><w:vMerge/></w:tcPr>" + big + "</w:tc>" + cell("", rows))));
        // Fields are updated before the count, which lays the document out again.
        d.updateFields();
        assertEquals(2, d.getPageCount());
        assertEquals(72, textBounds(d, "E").y, 0.1);
        assertEquals(72, textBounds(d, "R2").y, 0.1);
        // The DOCX save, opened again, must keep the same two pages.
        assertEquals(2, SaveRoundTripTest.saveAndLoad(d, folder.resolve("again.docx"), 20).getPageCount());
    }

    /** The lines, then the table of six rows with the merged lines down column A, as DOCX and as RTF. */
    private static Document2[] documents(Path folder, int count, int mergedCount) throws Exception {
        String lines = "", rtfLines = "", rtfRows = "", rows = "";
        String[] merged = new String[mergedCount];
        for (int i = 0; i < count; i++) {
            lines += para("L" + i);
            rtfLines += "\\pard L" + i + "\\par ";
        }
        for (int i = 0; i < mergedCount; i++)
            merged[i] = "M" + i;
        for (int i = 0; i < 6; i++) {
            // Only row 0's column A holds text; rows 1 to 5 continue its merge with an empty cell.
            rows += row("", cell(i == 0 ? "<w:vMerge w:val=\"restart\"/>" : "<w:vMerge/>", i == 0 ? merged : new String[] {""}) + cell("", "R" + i));
            // RTF writes the same merge as \clvmgf on the first cell and \clvmrg on the rest.
            // \cellx2880 and \cellx5760 make both columns 2 in wide, as in the DOCX.
            rtfRows += "\\trowd\\trgaph108\\trleft0" + (i == 0 ? "\\clvmgf" : "\\clvmrg") + "\\cellx2880\\cellx5760\\pard\\intbl "
                    + (i == 0 ? String.join("\\par ", merged) : "") + "\\cell R" + i + "\\cell\\row";
        }
        return new Document2[] {docx(folder, lines + table("", rows)), rtf(folder, rtfLines + rtfRows)};
    }
}
