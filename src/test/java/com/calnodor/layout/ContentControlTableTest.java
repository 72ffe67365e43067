package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DOCX content controls round a table row (row-control.docx) or a cell (cell-control.docx,
 * src/test/resources/controls): the row's or cell's words are drawn in their place, and each file saved as
 * DOC, DOCX, RTF and WordML and opened again keeps every word's page and place.
 */
class ContentControlTableTest {

    static final String FOLDER = "src/test/resources/controls/";

    /** The x of the word's first appearance in the words of a walk, or -1 when it is not drawn. */
    static double xOf(List<Object[]> words, String word) {
        for (Object[] w : words) {
            if (word.equals(w[3]))
                return Math.round((Double) w[1] * 10) / 10.0;
        }
        return -1;
    }

    @Test
    void rowInAControlIsDrawnAndSaved(@TempDir Path folder) throws Exception {
        List<Object[]> words = RoundTripPagesTest.words(new Document2(FOLDER + "row-control.docx"));
        assertEquals(77.4, xOf(words, "Rowcontrol"));
        assertEquals(List.of(), RoundTripPagesTest.movedAfterSaves(folder, Paths.get(FOLDER, "row-control.docx")));
        // The DOCX save keeps the control round the row.
        Document2 docx = new Document2(folder.resolve("row-control.docx.docx").toString());
        Section2 control = (Section2) ((Table) docx.findChild(5, 0, true)).getFirstChild();
        assertEquals(3, control.getLevel());
    }

    @Test
    void cellInAControlIsDrawnInItsColumnAndSaved(@TempDir Path folder) throws Exception {
        List<Object[]> words = RoundTripPagesTest.words(new Document2(FOLDER + "cell-control.docx"));
        assertEquals(227.4, xOf(words, "Cellcontrol"));
        assertEquals(List.of(), RoundTripPagesTest.movedAfterSaves(folder, Paths.get(FOLDER, "cell-control.docx")));
    }

    @Test
    void aBoundControlsDataPartDoesNotReadAnOutsideEntity(@TempDir Path folder) throws Exception {
        Path local = folder.resolve("local.txt");
        Files.write(local, "local file text".getBytes(StandardCharsets.UTF_8));
        Document2 document = new Document2();
        document.getCustomXmlParts().add("<?xml version=\"1.0\"?><!DOCTYPE client [<!ENTITY e SYSTEM \"" + local.toUri() + "\">]>"
                + "<client><name>Acme &e;</name></client>");

        List<org.w3c.dom.Node> nodes = new SdtDataBinding("/client/name", null, null).selectNodes(new LineLayout(document, null, null, null));

        assertEquals("Acme ", nodes.get(0).getTextContent());
    }
}
