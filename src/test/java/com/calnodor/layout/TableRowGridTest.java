package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Table rows of different cells, rows that leave grid columns out and header rows (src/test/resources/tables). */
class TableRowGridTest {

    /**
     * Fixture paths are relative to the working directory, so these tests must run from the
     * project root.
     */
    private static String file(String name) {
        return Paths.get("src/test/resources/tables", name).toString();
    }

    /** The x of each word of the laid-out document, by its text. */
    private static Map<String, Double> wordX(Document2 document) throws Exception {
        // Keyed by text, so a word seen twice keeps its last x; each fixture's words must be
        // unique for these lookups to hold.
        Map<String, Double> x = new HashMap<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        boolean moved = true;
        while (moved) {
            if ("TEXT".equals(cursor.getTypeName()))
                x.put(cursor.getSpanValue(), cursor.getBounds().getX());
            if (cursor.moveIn())
                continue;
            // Depth-first walk: with no next sibling, climb until a parent has one; moved ends
            // false only when no parent is left to climb to.
            while (!(moved = cursor.moveNext()) && cursor.moveToParent()) {
            }
        }
        return x;
    }

    private static String part(Path zip, String name) throws Exception {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            return new String(file.getInputStream(file.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void rtfRowsOfDifferentCellsTakeTheGridOfAllTheirCellEdges(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(file("row-cells-differ.rtf"));

        // \cellx 6000 / 2000 4000 6000 / 4000 6000: three 2000-twip columns, each row to its own edges.
        Map<String, Double> x = wordX(document);
        // Btwo and Bthree stand 100 pt apart, the 2000 twips between their cell edges (twips / 20
        // = pt).
        assertEquals(195.4, x.get("Btwo"), 0.1);
        assertEquals(295.4, x.get("Bthree"), 0.1);
        assertEquals(295.4, x.get("Cthree"), 0.1);
        Path saved = folder.resolve("saved.docx");
        document.saveWithFormat(saved.toString(), 20);
        // Three equal columns mean the grid comes from the edges of all rows together, not from
        // any one row.
        assertTrue(part(saved, "word/document.xml").contains("<w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/>"
                + "<w:gridCol w:w=\"2000\"/></w:tblGrid>"));
    }

    @Test
    void rowsWhoseCellEdgesInterleaveKeepEachCellAtItsOwnEdges() throws Exception {
        // \cellx 4000 9000 / 5000 9000 / 2000 4000 8800: cells spanning grid columns that cross each other.
        Map<String, Double> x = wordX(new Document2(file("interleaved-cells.rtf")));
        // Each word is 72 pt plus its cell's left edge in points: 4000 twips gives 72 + 200 = 272,
        // 5000 gives 322 and 2000 gives 172.
        assertEquals(272.0, x.get("Atwo"), 0.1);
        assertEquals(322.0, x.get("Btwo"), 0.1);
        assertEquals(172.0, x.get("Ctwo"), 0.1);
        assertEquals(272.0, x.get("Cthree"), 0.1);
    }

    @Test
    void rtfRowsOfDifferentLeftEdgesEachStandAtTheirOwn(@TempDir Path folder) throws Exception {
        // \trleft500 \cellx2892 5892 over \trleft-500 \cellx2892 5892 7892: \cellx is from the margin, whatever \trleft is.
        Path doc = folder.resolve("saved.doc");
        new Document2(file("trleft-differ.rtf")).saveWithFormat(doc.toString(), 10);
        // The RTF and the DOC saved from it must give the same positions, so the save has to keep
        // each row's own left edge.
        for (Document2 document : new Document2[] {new Document2(file("trleft-differ.rtf")), new Document2(doc.toString())}) {
            Map<String, Double> x = wordX(document);
            assertEquals(102.4, x.get("Aone"), 0.1);
            // Bone stands 50 pt left of Aone: \trleft 500 against -500 is 1000 twips.
            assertEquals(52.4, x.get("Bone"), 0.1);
            // Btwo to Bthree is 150 pt, the 3000 twips from \cellx2892 to 5892.
            assertEquals(222.0, x.get("Btwo"), 0.1);
            assertEquals(372.0, x.get("Bthree"), 0.1);
        }
    }

    @Test
    void rowThatLeavesOutTheFirstGridColumnStartsAtTheSecond(@TempDir Path folder) throws Exception {
        // w:gridBefore 1, w:wBefore 2000 on the second row.
        Map<String, Double> x = wordX(new Document2(file("gridbefore.docx")));
        assertEquals(177.4, x.get("Btwo"), 0.1);
        assertEquals(277.4, x.get("Bthree"), 0.1);

        // \trwWidthB2000\trftsWidthB3 and \cellx 4000 6000 on the second row; kept by a DOCX and a DOC save.
        Document2 rtf = new Document2(file("gridbefore.rtf"));
        Path saved = folder.resolve("saved.docx");
        rtf.saveWithFormat(saved.toString(), 20);
        Path doc = folder.resolve("saved.doc");
        rtf.saveWithFormat(doc.toString(), 10);
        for (Map<String, Double> words : java.util.List.of(wordX(rtf), wordX(new Document2(saved.toString())),
                wordX(new Document2(doc.toString())))) {
            assertEquals(195.4, words.get("Atwo"), 0.1);
            assertEquals(195.4, words.get("Btwo"), 0.1);
            assertEquals(295.4, words.get("Bthree"), 0.1);
        }
    }

    @Test
    void docCellMergedAcrossThreeColumnsKeepsTheCellAfterItInTheFourth(@TempDir Path folder) throws Exception {
        // w:gridSpan 3, then "z", under four 2000-twip cells; the DOC keeps the span as a cell and two merged into it.
        Path doc = folder.resolve("saved.doc");
        new Document2(file("gridspan3.docx")).saveWithFormat(doc.toString(), 10);
        // Three 2000-twip columns past the first cell's text at 77.4 pt: 77.4 + 300 = 377.4.
        assertEquals(377.4, wordX(new Document2(doc.toString())).get("z"), 0.1);
    }

    @Test
    void gridLeftOutWithNoWidthIsKeptByRtfAndDocSaves(@TempDir Path folder) throws Exception {
        // Under three 2000-twip cells, a row of w:gridAfter 1 and one of w:gridBefore 1, neither with w:wAfter/w:wBefore.
        Document2 document = new Document2(file("gridbefore-after-nowidth.docx"));
        for (String extension : new String[] {"rtf", "doc"}) {
            Path saved = folder.resolve("saved." + extension);
            // Format 30 goes with the .rtf name and 10 with the .doc name.
            document.saveWithFormat(saved.toString(), extension.equals("rtf") ? 30 : 10);
            Map<String, Double> x = wordX(new Document2(saved.toString()));
            assertEquals(277.4, x.get("Athree"), 0.1);
            assertEquals(177.4, x.get("Ctwo"), 0.1);
        }
    }

    @Test
    void headerRowIsSavedAsTheOdtTableHeaderRows(@TempDir Path folder) throws Exception {
        Path saved = folder.resolve("saved.odt");
        new Document2(file("tblheader.docx")).saveWithFormat(saved.toString(), 60);

        // w:tblHeader on the first row: that row, and only it, in table:table-header-rows.
        String content = part(saved, "content.xml");
        int start = content.indexOf("<table:table-header-rows>");
        int end = content.indexOf("</table:table-header-rows>");
        // The header block opens before the first row's first word and closes after its last word
        // (Athree) but before row B, so row A alone is in it.
        assertTrue(start >= 0 && start < content.indexOf("Aone") && content.indexOf("Athree") < end && end < content.indexOf("Btwo"));
    }
}
