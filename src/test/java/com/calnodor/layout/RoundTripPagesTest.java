package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Rectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hand-made documents (src/test/resources/round-trip) saved as DOC, DOCX, RTF and WordML and opened again keep
 * their pages: after updateFields and the layout, every word stands on the same page at the same place, within 1 pt.
 */
class RoundTripPagesTest {

    /**
     * Parallel to EXTENSIONS: index k pairs a save format with its file extension, for example 31
     * with "xml".
     */
    static final int[] FORMATS = {10, 20, 30, 31};
    static final String[] EXTENSIONS = {"doc", "docx", "rtf", "xml"};

    /** Each TEXT span of a LayoutCursor2 walk after updateFields: its page, x, y and text. */
    static List<Object[]> words(Document2 document) throws Exception {
        // Fields are updated before the layout, so the original and the reopened copy are both
        // measured with freshly computed field results.
        document.updateFields();
        // The count is not used; the call runs the layout, which the bounds read below depend on.
        document.getPageCount();
        List<Object[]> words = new ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        // Depth-first walk: go into a child, else to the next sibling, else up. The loop ends when
        // none of the three moves succeeds.
        do {
            if ("TEXT".equals(cursor.getTypeName())) {
                Rectangle2D bounds = cursor.getBounds();
                // Slots are read by index in movedAfterSaves: 0 page, 1 x, 2 y, 3 text.
                words.add(new Object[] {cursor.getRowNumber(), bounds.getX(), bounds.getY(), cursor.getSpanValue()});
            }
        } while (cursor.moveIn() || cursor.moveNext() || SaveRoundTripTest.up(cursor));
        return words;
    }

    static String show(List<Object[]> words, int i) {
        // An index past the end shows as "nothing", for a word that exists on one side only.
        if (i >= words.size())
            return "nothing";
        Object[] word = words.get(i);
        return String.format("page %d x %.1f y %.1f \"%s\"", word[0], word[1], word[2], word[3]);
    }

    /** Saves each file in the four formats and opens it again; lists each save after which a word moved. */
    static void assertSamePages(Path folder, String... names) throws Exception {
        List<String> moved = new ArrayList<>();
        for (String name : names) {
            moved.addAll(movedAfterSaves(folder, Paths.get("src/test/resources/round-trip", name)));
        }
        // Comparing with an empty list makes a failure print every moved save from every file at
        // once.
        assertEquals(List.of(), moved);
    }

    /** Saves the file in the four formats and opens each again; the saves after which a word moved, with the first. */
    static List<String> movedAfterSaves(Path folder, Path file) throws Exception {
        List<String> moved = new ArrayList<>();
        String name = file.getFileName().toString();
        List<Object[]> before = words(new Document2(file.toString()));
        for (int k = 0; k < FORMATS.length; k++) {
            // The source name is kept in the output name, for example "frame.rtf.docx", so files
            // from different sources never collide in the shared folder.
            Path saved = folder.resolve(name + "." + EXTENSIONS[k]);
            // Each save starts from a fresh load, so the updateFields and layout run on the
            // document behind `before` never reach the saved file.
            new Document2(file.toString()).saveWithFormat(saved.toString(), FORMATS[k]);
            List<Object[]> after = words(new Document2(saved.toString()));
            // The walk runs to the longer list, so a word missing on either side counts as moved.
            for (int i = 0; i < Math.max(before.size(), after.size()); i++) {
                Object[] a = i < before.size() ? before.get(i) : null, b = i < after.size() ? after.get(i) : null;
                // Page and text must match exactly, while x and y may each differ by up to 1 pt:
                // 72.0 against 72.9 passes, against 73.1 fails.
                if (a == null || b == null || !a[0].equals(b[0]) || !a[3].equals(b[3])
                        || Math.abs((Double) a[1] - (Double) b[1]) > 1 || Math.abs((Double) a[2] - (Double) b[2]) > 1) {
                    moved.add(name + " " + EXTENSIONS[k] + ": " + show(before, i) + " comes back as " + show(after, i));
                    // Only the first difference is listed for each format.
                    break;
                }
            }
        }
        return moved;
    }

    @Test
    void framesAndFloatingTablesKeepTheirPlace(@TempDir Path folder) throws Exception {
        assertSamePages(folder, "docx-center.docx", "docx-exact.docx", "docx-least.docx", "docx-right.docx", "docx-ybottom.docx",
                "docx-ycenter.docx", "rtf-auto.rtf", "rtf-center.rtf", "rtf-exact.rtf", "rtf-least.rtf", "rtf-right.rtf",
                "rtf-ybottom.rtf", "rtf-ycenter.rtf", "frame.rtf", "frame-after.rtf", "frame-first.rtf", "frame-para.rtf",
                "hdr-frame.docx", "floattbl.docx", "tbl-after.docx", "tbl-first.docx", "hdr-table.docx");
    }

    @Test
    void tableCellAndRowPropertiesKeepTheTable(@TempDir Path folder) throws Exception {
        assertSamePages(folder, "d-valign.docx", "d-valign2.docx", "d2-valign.docx", "r-valign.rtf", "r-valign2.rtf",
                "r2-valign.rtf", "r2-valign4.rtf", "d-cellmar.docx", "d2-cellmar.docx", "d-tcmar.docx", "r-cellmar.rtf",
                "cantsplit.docx", "d-hexact.docx", "d-hexact3.docx", "d-hleast.docx", "d2-hexact.docx", "d2-hexactclip.docx",
                "d2-hleast.docx", "r-hexact.rtf", "r-hexact3.rtf", "r-hleast.rtf", "r2-hexact.rtf", "r2-hexact-only.rtf",
                "r2-hleast.rtf", "d-tblind.docx", "d2-tblind.docx", "r-trleft.rtf", "r2-trleft.rtf", "r-trgaph.rtf",
                "r2-trgaph.rtf", "r2-trpadd.rtf", "tbl.rtf", "d-jccenter.docx", "d-jcright.docx", "d2-jccenter.docx",
                "d2-jcright.docx", "r-trqc.rtf", "r-trqr.rtf", "r2-trqc.rtf", "r2-trqr.rtf", "d-table.docx", "d-table2.docx",
                "grid-span.docx");
    }

    @Test
    void sectionPageSetupKeepsThePages(@TempDir Path folder) throws Exception {
        assertSamePages(folder, "e1-vcenter.docx", "e2-vbottom.docx", "e3-vcenter.rtf", "e4-vbottom.rtf", "kb-vcenter-a5.docx",
                "kc-vbottom-a5.rtf", "b1-mirror.docx", "b2-mirror.rtf", "kf-mirgut.rtf", "c9-uneqfill.docx",
                "ca-uneqfill2.docx", "kg-uneq3.docx", "d5-pgroman.rtf", "d6-pgchpgn.rtf", "a8-gutter.docx", "a9-gutter.rtf",
                "ke-gutterA4.docx", "cont.docx", "cont.rtf", "empty-columns.docx", "a6-sect2.docx", "newpage.docx",
                "newpage.rtf", "two-sections.docx", "fn-eachsect.docx", "titlepg.docx");
    }

    @Test
    void noteNumbersAndTextKeepTheirPlace(@TempDir Path folder) throws Exception {
        assertSamePages(folder, "fn-roman.docx", "fn-rtf-roman.rtf", "en-docx.docx", "en-rtf.rtf", "en-rtf2.rtf",
                "notes-foot.docx", "notes-end.docx", "fn-tab.docx", "fn-tab.rtf", "en-tab.docx", "fn-cell.docx",
                "fn-list.docx", "row2-note.rtf", "en-eachpage.docx");
    }

    @Test
    void paragraphAndCharacterFormatsKeepTheText(@TempDir Path folder) throws Exception {
        assertSamePages(folder, "f1a-ctx-direct.docx", "f1b-ctx-style.docx", "f1c-ctx-control.rtf", "f2a-deftab-1in.docx",
                "f2b-deftab-quarter.docx", "f2c-deftab-1in.rtf", "f2d-deftab-quarter.rtf", "scale-docx.docx",
                "k6-spacingword.docx", "ptab.docx", "indents-docx.docx", "g5-position.docx", "k1-position48.docx",
                "k2-up48.rtf", "in_docx.docx", "hd-docx.docx", "hd-docx3.docx", "toc-docx.docx", "toc-docx2.docx");
    }

    @Test
    void floatingPicturesShapesAndFieldsKeepTheirPlace(@TempDir Path folder) throws Exception {
        assertSamePages(folder, "alt.docx", "vml.docx", "float.docx", "middle.docx", "two.docx", "pic-after.docx",
                "pic-first.docx", "shapes.docx", "symbol.docx", "ref-docx2.docx");
    }
}
