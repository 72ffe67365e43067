package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DOCX content controls round a table row (row-control.docx) or a cell (cell-control.docx,
 * src/test/resources/issue-58/controls): the row's or cell's words are drawn in their place, and each file saved as
 * DOC, DOCX, RTF and WordML and opened again keeps every word's page and place.
 */
class ContentControlTableTest {

    static final String FOLDER = "src/test/resources/issue-58/controls/";

    /** The x of the word's first appearance in the words of a walk, or -1 when it is not drawn. */
    static double xOf(List<Object[]> words, String word) {
        for (Object[] w : words) {
            if (word.equals(w[3]))
                return Math.round((Double) w[1] * 10) / 10.0;
        }
        return -1;
    }

    /** Saves the file in the four formats and opens each again; lists each save after which a word moved. */
    static List<String> movedAfterSaves(Path folder, String name, List<Object[]> before) throws Exception {
        List<String> moved = new ArrayList<>();
        for (int k = 0; k < RoundTripPagesTest.FORMATS.length; k++) {
            Path saved = folder.resolve(name + "." + RoundTripPagesTest.EXTENSIONS[k]);
            new Document2(FOLDER + name).saveWithFormat(saved.toString(), RoundTripPagesTest.FORMATS[k]);
            List<Object[]> after = RoundTripPagesTest.words(new Document2(saved.toString()));
            for (int i = 0; i < Math.max(before.size(), after.size()); i++) {
                Object[] a = i < before.size() ? before.get(i) : null, b = i < after.size() ? after.get(i) : null;
                if (a == null || b == null || !a[0].equals(b[0]) || !a[3].equals(b[3])
                        || Math.abs((Double) a[1] - (Double) b[1]) > 1 || Math.abs((Double) a[2] - (Double) b[2]) > 1) {
                    moved.add(RoundTripPagesTest.EXTENSIONS[k] + ": " + RoundTripPagesTest.show(before, i) + " comes back as "
                            + RoundTripPagesTest.show(after, i));
                    break;
                }
            }
        }
        return moved;
    }

    @Test
    void rowInAControlIsDrawnAndSaved(@TempDir Path folder) throws Exception {
        List<Object[]> words = RoundTripPagesTest.words(new Document2(FOLDER + "row-control.docx"));
        assertEquals(77.4, xOf(words, "Rowcontrol"));
        assertEquals(List.of(), movedAfterSaves(folder, "row-control.docx", words));
        // The DOCX save keeps the control round the row.
        Document2 docx = new Document2(folder.resolve("row-control.docx.docx").toString());
        Section2 control = (Section2) ((Table) docx.findChild(5, 0, true)).getFirstChild();
        assertEquals(3, control.getLevel());
    }

    @Test
    void cellInAControlIsDrawnInItsColumnAndSaved(@TempDir Path folder) throws Exception {
        List<Object[]> words = RoundTripPagesTest.words(new Document2(FOLDER + "cell-control.docx"));
        assertEquals(227.4, xOf(words, "Cellcontrol"));
        assertEquals(List.of(), movedAfterSaves(folder, "cell-control.docx", words));
    }
}
