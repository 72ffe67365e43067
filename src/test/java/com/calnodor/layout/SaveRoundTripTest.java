/*
 * Builds small documents from DOCX, WordML and HTML text, saves each through saveAndLoad in a
 * given format and loads the saved file again, then compares where named text lands before and
 * after the save. span walks the laid-out tree depth-first with LayoutCursor2, using up to climb
 * back when a branch runs out, and returns the bounds of the first matching span. Each test keeps
 * the original document beside the reloaded one and compares the two layouts. When span finds
 * nothing it returns null, so the .x and .y reads fail with a NullPointerException rather than a
 * plain assertion failure.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hand-made input saved and loaded again lays out as before the save. */
class SaveRoundTripTest {

    /** The bounds of the first span that reads the text, in a LayoutCursor2 walk; null when none does. */
    static java.awt.geom.Rectangle2D.Float span(Document2 document, String text) throws Exception {
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        // This order gives a preorder walk: a node's children first, then its next sibling, then
        // the next sibling of the nearest ancestor that has one; the loop ends when up finds none.
        while (cursor.moveIn() || cursor.moveNext() || up(cursor))
            if (cursor.getEntityType() == 64 && cursor.getSpanValue().equals(text))
                return cursor.getBounds();
        return null;
    }

    /**
     * Climbs until some ancestor has a following sibling and leaves the cursor there; returns
     * false once moveToParent fails at the top, which ends the walk in span.
     */
    static boolean up(LayoutCursor2 cursor) throws Exception {
        while (cursor.moveToParent())
            if (cursor.moveNext())
                return true;
        return false;
    }

    /** Saves the document in the format and loads the saved file. */
    static Document2 saveAndLoad(Document2 document, Path file, int format) throws Exception {
        document.saveWithFormat(file.toString(), format);
        // The loaded copy is a new Document2, so the caller still holds the original to compare
        // against.
        return new Document2(file.toString());
    }

    @Test
    void customTabStopsSurviveADocxAndAWordMlSave(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("tabs.docx"), DocxLoadSaveTest.para(
                "<w:tabs><w:tab w:val=\"right\" w:leader=\"dot\" w:pos=\"8640\"/><w:tab w:val=\"decimal\" w:pos=\"6480\"/></w:tabs>",
                DocxLoadSaveTest.run("", "Item") + "<w:r><w:tab/><w:t>12.50</w:t><w:tab/><w:t>12</w:t></w:r>"));

        for (String name : new String[] {"again.docx", "again.xml"}) {
            // Format 20 is used for the .docx name and 31 for the .xml one; the name is also the
            // assertion message, so a failure tells which save broke.
            Document2 again = saveAndLoad(document, folder.resolve(name), name.endsWith("docx") ? 20 : 31);
            // The 0.5 pt tolerance on x checks that the right and decimal stops still place each
            // number where the original layout put it.
            assertEquals(span(document, "12.50").x, span(again, "12.50").x, 0.5, name);
            assertEquals(span(document, "12").x, span(again, "12").x, 0.5, name);
        }
    }

    @Test
    void sectionColumnsSurviveADocxAndAWordMlSave(@TempDir Path folder) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 1; i <= 60; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "COL" + i)));
        // Sixty one-line paragraphs in a two-column section with a 720 twip gap; COL60, the last
        // of them, lands in the second column.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("cols.docx"), body + "<w:sectPr><w:cols w:num=\"2\" w:space=\"720\"/></w:sectPr>");

        for (String name : new String[] {"again.docx", "again.xml"}) {
            Document2 again = saveAndLoad(document, folder.resolve(name), name.endsWith("docx") ? 20 : 31);
            // One page after the reload shows that the columns were kept, and the x of COL60 shows
            // that the second column starts where it did.
            assertEquals(1, again.getPageCount(), name);
            assertEquals(span(document, "COL60").x, span(again, "COL60").x, 0.5, name);
        }
    }

    @Test
    void wordMlHeadersAndFootersLoadAndSurviveAWordMlSave(@TempDir Path folder) throws Exception {
        String wordMl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\">"
                + "<w:body><w:p><w:r><w:t>Body</w:t></w:r></w:p><w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r><w:t>Harbour</w:t></w:r></w:p></w:hdr>"
                + "<w:ftr w:type=\"odd\"><w:p><w:r><w:t>Footer</w:t></w:r></w:p></w:ftr></w:sectPr></w:body></w:wordDocument>";
        Document2 document = new Document2(java.nio.file.Files.write(folder.resolve("hf.xml"), wordMl.getBytes("UTF-8")).toString());

        Document2 again = saveAndLoad(document, folder.resolve("again.xml"), 31);
        // The header text is pinned at y 36 in the original, so the next check cannot pass between
        // two layouts that both lost the header.
        assertEquals(36, span(document, "Harbour").y, 0.5);
        // Rectangle2D equality is exact: the whole bounds must match, with no tolerance.
        assertEquals(span(document, "Harbour"), span(again, "Harbour"));
        assertEquals(span(document, "Footer"), span(again, "Footer"));
    }

    @Test
    void listNumbersSurviveAWordMlSave(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(DocxLoadSaveTest.handMadeDocx(folder).toString());

        Document2 again = saveAndLoad(document, folder.resolve("again.xml"), 31);
        // Both the list label "2." and the text after it must keep their places.
        assertEquals(span(document, "2."), span(again, "2."));
        assertEquals(span(document, "Second").x, span(again, "Second").x, 0.5);
    }

    @Test
    void htmlListNumberStylesSurviveAnHtmlSave(@TempDir Path folder) throws Exception {
        String html = "<html><body><ol type=\"a\"><li>Alpha</li><li>Beta</li></ol><ol type=\"I\"><li>One</li><li>Two</li></ol></body></html>";
        Document2 document = new Document2(java.nio.file.Files.write(folder.resolve("lists.html"), html.getBytes("UTF-8")).toString());

        Document2 again = saveAndLoad(document, folder.resolve("again.html"), 50);
        // The value 83.65 pins where the second label of the lettered list stands after the HTML
        // save.
        assertEquals(83.65, span(again, "b.").y, 0.5);
        assertEquals(span(document, "b."), span(again, "b."));
        assertEquals(span(document, "II."), span(again, "II."));
    }
}
