package com.calnodor.layout;

import static com.calnodor.layout.TableCellLayoutTest.docx;
import static com.calnodor.layout.TableCellLayoutTest.para;
import static com.calnodor.layout.TableCellLayoutTest.row;
import static com.calnodor.layout.TableCellLayoutTest.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tables holding nested tables with a page-count field, laid out again once the field is updated: a
 * cell's content gone on to the next page comes back to its first part and goes on anew.
 */
class NestedTableLayoutTest {

    /**
     * This is a complex field whose stored result is 9. %s takes the field code, and updateFields
     * must replace the 9.
     */
    private static final String FIELD = "<w:p><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> %s </w:instrText></w:r>"
            + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>9</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p>";

    @Test
    void cellRunningOverAPageBreakBelowASectionPagesFieldLaysOut(@TempDir Path folder) throws Exception {
        String lines = "";
        for (int i = 0; i < 60; i++)
            lines += para("C" + i);
        // An exact height of 600 twips makes a 30 pt row, whatever the field holds.
        String nested = table("", row("<w:trHeight w:val=\"600\" w:hRule=\"exact\"/>", cell("", String.format(FIELD, "SECTIONPAGES"))));
        // The empty para ends the cell after the nested table, as a DOCX cell must end with a
        // paragraph.
        Document2 document = docx(folder, table("", row("", cell("", nested + para(""))) + row("", cell("", lines))));

        // The last lines and "After" go on to page 2; the field on page 1 counts two pages. So in the reopened save.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> assertPages(folder, document, "", "2", 1, "C51", 1, "C53", 2, "After", 2));
    }

    @Test
    void mergedCellHoldingANumPagesFieldGoesOnPastThePageBreak(@TempDir Path folder) throws Exception {
        String lines = "", merged = table("", row("", cell("", String.format(FIELD, "NUMPAGES"))));
        for (int i = 0; i < 40; i++)
            lines += para("L" + i);
        for (int i = 0; i < 30; i++)
            merged += para("M" + i);
        Document2 document = docx(folder, lines + table("", row("", cell("<w:vMerge w:val=\"restart\"/>", merged) + cell("", para("R0")))
                + row("", cell("<w:vMerge/>", para("")) + cell("", para("R1")))));

        // The merged cell's field counts two pages; its lines down to M13 end page 1 beside R0 and R1,
        // M14 to M29 go on at the top of page 2 (drawn there in its last row's part) and "After" follows them.
        assertPages(folder, document, "M1[4-9]|M2[0-9]", "2", 1, "M13", 1, "R1", 1, "After", 2);
        // saved.docx is the save that assertPages has just written.
        for (Document2 each : new Document2[] {document, new Document2(folder.resolve("saved.docx").toString())}) {
            // M14..M29 are 16 lines, so After stands at 72 + 16 * 11.65 = 258.4 pt.
            assertEquals(72 + 16 * 11.65, TableLayoutTest.textBounds(each, "After").y, 0.1);
            BufferedImage second = PageRenderTest.render(each, 1);
            assertTrue(PageRenderTest.dark(second, 100, 96, 200, 112) > 20, "M14");
            // M29 is the 16th line on page 2, near 96 + 15 * 15.5, or about 329 px.
            assertTrue(PageRenderTest.dark(second, 100, 330, 200, 344) > 20, "M29");
        }
    }

    /**
     * Each word given stands on the page given after it, in the document and in its DOCX save opened
     * again; so does every word of the text but those goneOn matches (a merged cell's lines gone on
     * past a page break, which the page draws but the walk does not reach).
     */
    private static void assertPages(Path folder, Document2 document, String goneOn, Object... wordPages) throws Exception {
        // The save is written before the loop, so the second pass reads this layout's save.
        document.saveWithFormat(folder.resolve("saved.docx").toString(), 20);
        for (Document2 each : new Document2[] {document, new Document2(folder.resolve("saved.docx").toString())}) {
            Map<String, Integer> pages = wordsOnPages(each, goneOn);
            for (int i = 0; i < wordPages.length; i += 2)
                assertEquals(wordPages[i + 1], pages.get(wordPages[i]), (String) wordPages[i]);
        }
    }

    /**
     * The page of each word laid out, after the fields are updated; every word of the text (the field
     * codes and their stored results left out) but those goneOn matches stands on a page, inside its
     * body (72 to 720 pt).
     */
    private static Map<String, Integer> wordsOnPages(Document2 document, String goneOn) throws Exception {
        // Fields are updated first; the page count and every position below come from the layout
        // they leave.
        document.updateFields();
        int count = document.getPageCount();
        Map<String, Integer> pages = new HashMap<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        int page = 0;
        // Each top-level node of the walk is a page, so the pages counted must equal getPageCount.
        do {
            page++;
            walk(cursor, page, pages);
        } while (cursor.moveToNextSibling());
        assertEquals(count, page);
        for (String word : document.getText().replaceAll("\u0013[^\u0014\u0015]*", "").split("[^\\p{L}\\p{Nd}]+"))
            assertTrue(word.isEmpty() || word.equals("9") || word.matches(goneOn) || pages.containsKey(word), word);
        return pages;
    }

    private static void walk(LayoutCursor2 cursor, int page, Map<String, Integer> pages) throws Exception {
        if (cursor.moveIn()) {
            do {
                if (cursor.getTypeName().equals("TEXT")) {
                    Rectangle2D.Float bounds = cursor.getBounds();
                    // This allows half a point of slack under the 720 pt bottom margin.
                    assertTrue(bounds.y >= 72 && bounds.y + bounds.height <= 720.5, cursor.getSpanValue() + " at " + bounds.y);
                    pages.put(cursor.getSpanValue(), page);
                }
                walk(cursor, page, pages);
            } while (cursor.moveToNextSibling());
            // Climbing back after the children leaves the cursor on the node it entered, so the
            // caller's moveToNextSibling goes on from there.
            cursor.moveToParent();
        }
    }

    /** A 2 in cell holding the given paragraphs and tables. */
    private static String cell(String tcPr, String content) {
        // 2880 dxa is 2 in.
        return "<w:tc><w:tcPr><w:tcW w:w=\"2880\" w:type=\"dxa\"/>" + tcPr + "</w:tcPr>" + content + "</w:tc>";
    }
}
