package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Note numbering and note text of DOCX and RTF notes, and RTF deleted text, as a LayoutCursor2 walk
 * meets them: the references' texts by page and the spans' bounds in points.
 */
class NoteNumberingTest {

    @Test
    void docxNotePropertiesStyleStartAndRestartTheNumbers(@TempDir Path folder) throws Exception {
        // HeaderFooterTest's document has a note in its first line and one on page 2: lower roman
        // restarting on each page reads i on both pages; the settings' upper roman endnotes read I.
        String footnotePr = "<w:footnotePr><w:numFmt w:val=\"lowerRoman\"/><w:numRestart w:val=\"eachPage\"/></w:footnotePr>";
        // Each page starts with |, so |i|i means one reference on each of two pages, both numbered
        // i.
        assertEquals("|i|i", references(new Document2(HeaderFooterTest.docx(folder, footnotePr, "", 70).toString())));
        String endnotePr = "<w:endnotePr><w:numFmt w:val=\"upperRoman\"/><w:numStart w:val=\"5\"/></w:endnotePr>";
        // numStart 5 in upper roman gives V for the only endnote.
        assertEquals("|V", references(new Document2(HeaderFooterTest.docx(folder, "", endnotePr, 2, "endnote").toString())));
    }

    @Test
    void docxEndnotesRestartingEachPageAreNumberedOn(@TempDir Path folder) throws Exception {
        // Endnotes go on through the document or restart each section: eachPage, in the sectPr or the
        // settings, numbers the endnotes of body lines 0 and 60 (page 2) i and ii, and so after a DOCX save.
        String endnotePr = "<w:endnotePr><w:numRestart w:val=\"eachPage\"/></w:endnotePr>";
        // The endnotePr goes once in the section properties and once in the settings, and both
        // must give the same numbers.
        for (String[] where : new String[][] {{endnotePr, ""}, {"", endnotePr}}) {
            Document2 document = new Document2(HeaderFooterTest.docx(folder, where[0], where[1], 70, "endnote").toString());
            // Numbers restarting each page depend on the layout, so fields are updated before the
            // references are read.
            document.updateFields();
            assertEquals("|i|ii", references(document));
            // Saved and opened again, the document must keep the same numbers.
            document.saveWithFormat(folder.resolve("saved.docx").toString(), 20);
            assertEquals("|i|ii", references(new Document2(folder.resolve("saved.docx").toString())));
        }
    }

    @Test
    void rtfNoteWordsStyleAndRestartTheNumbers() throws Exception {
        // Upper letters restarting on each page: the notes of body lines 0 and 60 (page 2) read A and A.
        assertEquals("|A|A", references(rtf("\\ftnnauc\\ftnrstpg", 70, "")));
    }

    @Test
    void rtfNoteWithFtnaltIsAnEndnoteAfterTheLastParagraph() throws Exception {
        // Two body lines (y 72 and 83.7), the endnote's line under the separator after them, at y 106.9
        // (where a DOCX endnote stands), numbered in arabic as \aftnnar says.
        Document2 document = rtf("\\aftnnar", 2, "\\ftnalt");
        assertEquals("|1", references(document));
        // The endnote's line must stand at 106.9 pt, under the separator that follows the two body
        // lines.
        assertEquals(106.9, bounds(document, "Note").y, 0.1);
    }

    @Test
    void rtfChftnIsTheNoteNumberInTheNoteAndKeepsTheReferenceMarksFormatting() throws Exception {
        // The note's text starts with its number (its back reference, "Note" at x 79.3 as in a DOCX
        // note), and the body's mark, superscript in a group of its own before the note, is 4.2 wide.
        Document2 document = new Document2(new java.io.ByteArrayInputStream(("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Times New Roman;}}"
                + "\\margl1440\\pard\\plain\\fs20 Body{\\super\\chftn}{\\footnote \\pard\\plain\\fs20 {\\super\\chftn } Note text.}\\par}").getBytes()));
        assertEquals(79.3, bounds(document, "Note").x, 0.1);
        // A mark 4.2 pt wide shows the reference kept its superscript size.
        assertEquals(4.2, bounds(document, "1").width, 0.1);
    }

    @Test
    void rtfDeletedTextIsLeftOut() throws Exception {
        // The inserted text stays and the deleted text is left out, as DOCX w:ins and w:del are: "more."
        // follows "Keep inserted " at x 144.6.
        Document2 document = new Document2(new java.io.ByteArrayInputStream(("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Times New Roman;}}\\margl1440"
                + "\\pard\\plain\\fs20 Keep {\\revised\\revauth1 inserted }{\\deleted\\revauth1 deleted }more.\\par}").getBytes()));
        // The deleted run takes no width, so "more." starts where "inserted " ends.
        assertEquals(144.6, bounds(document, "more.").x, 0.1);
    }

    /**
     * An RTF document (its document words given) of body lines, of which lines 0 and 60 end with a
     * note written as Word writes one ({\super\chftn{\footnote ...}}, with the given note words).
     */
    static Document2 rtf(String words, int lines, String noteWords) throws Exception {
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Times New Roman;}}" + words + "\\fs20\n");
        for (int i = 0; i < lines; i++)
            rtf.append("\\pard\\plain\\fs20 Body line " + i + (i % 60 == 0 ? "{\\cs15\\super \\chftn {\\footnote" + noteWords
                    + " \\pard\\plain\\fs20 {\\cs15\\super \\chftn } Note " + i + ".}}" : "") + "\\par\n");
        // US-ASCII is enough, as the RTF here holds only ASCII.
        return new Document2(new java.io.ByteArrayInputStream(rtf.append('}').toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII)));
    }

    /** The bounds of the first span of the text in a LayoutCursor2 walk. */
    static java.awt.geom.Rectangle2D.Float bounds(Document2 document, String text) throws Exception {
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        // The 20000-step cap ends the search if the text is never met. The bounds returned are
        // then those of the node where it stopped.
        for (int step = 0; step < 20000 && !(cursor.getEntityType() == 64 && text.equals(cursor.getSpanValue())); step++) {
            // With no child and no next sibling, the walk climbs until a parent has a next
            // sibling.
            if (!cursor.moveIn() && !cursor.moveNext()) {
                while (cursor.moveToParent() && !cursor.moveNext())
                    ;
            }
        }
        return cursor.getBounds();
    }

    /** The texts of the note references of a LayoutCursor2 walk, each page starting with "|". */
    static String references(Document2 document) throws Exception {
        StringBuilder texts = new StringBuilder();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        for (int step = 0; step < 20000; step++) {
            if (cursor.getEntityType() == 1)
                texts.append('|');
            else if (cursor.getTypeName().endsWith("NOTEREFERENCE"))
                texts.append(cursor.getSpanValue());
            // With no child and no next sibling, the walk climbs until a parent has a next
            // sibling.
            if (!cursor.moveIn() && !cursor.moveNext()) {
                boolean moved = false;
                while (!moved && cursor.moveToParent())
                    moved = cursor.moveNext();
                // Once no parent has a next sibling left, the walk is done.
                if (!moved)
                    break;
            }
        }
        return texts.toString();
    }
}
