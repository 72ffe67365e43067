package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A page number and a tab in a footnote or an endnote, laid out in the note's lines; notes of two paragraphs on one page. */
class NoteStoryLayoutTest {

    static final String PAGE = "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> PAGE </w:instrText></w:r>"
            + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>9</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";

    static final String RTF = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Times New Roman;}}\\pard\\plain\\fs20 Body";

    @Test
    void pageNumberInANoteReadsThePageOfTheNote(@TempDir Path folder) throws Exception {
        // The PAGE fields' result in the file is 9; the notes stand on page 1, also after a DOCX save.
        Document2 document = docx(folder, "<w:r><w:footnoteRef/></w:r>" + DocxLoadSaveTest.run("", " See page ") + PAGE
                + DocxLoadSaveTest.run("", " of the log."), "<w:r><w:endnoteRef/></w:r>" + DocxLoadSaveTest.run("", " Printed on page ")
                + PAGE + DocxLoadSaveTest.run("", " of the log."));
        for (Document2 laidOut : new Document2[] {document, SaveRoundTripTest.saveAndLoad(document, folder.resolve("again.docx"), 20)}) {
            assertEquals("1 See page 1 of the log.", line(laidOut, "See"));
            assertEquals("i Printed on page 1 of the log.", line(laidOut, "Printed"));
        }
        // RTF: a PAGE field and \chpgn in footnotes.
        Document2 rtf = rtf("{\\super\\chftn}{\\footnote \\pard\\plain\\fs20 {\\super\\chftn} See page {\\field{\\*\\fldinst PAGE}{\\fldrslt 9}} of the log.}"
                + "{\\super\\chftn}{\\footnote \\pard\\plain\\fs20 {\\super\\chftn} Printed on page \\chpgn  of the log.}\\par}");
        assertEquals("1 See page 1 of the log.", line(rtf, "See"));
        assertEquals("2 Printed on page 1 of the log.", line(rtf, "Printed"));
    }

    @Test
    void tabInANoteMovesTheTextAlongTheNoteLine(@TempDir Path folder) throws Exception {
        // The tab takes "astern" to the default stop at 144 pt; the numbered endnote's label is followed by a tab.
        Document2 document = docx(folder, "<w:r><w:footnoteRef/></w:r>" + DocxLoadSaveTest.run("", " Ahead") + "<w:r><w:tab/></w:r>"
                + DocxLoadSaveTest.run("", "astern"), DocxLoadSaveTest.run("", "Listed astern"));
        assertEquals("1.\tListed astern", line(document, "Listed"));
        Document2 rtf = rtf("{\\super\\chftn}{\\footnote \\pard\\plain\\fs20 {\\super\\chftn} Ahead\\tab astern}\\par}");
        for (Document2 laidOut : new Document2[] {document, SaveRoundTripTest.saveAndLoad(document, folder.resolve("again.docx"), 20), rtf}) {
            assertEquals("1 Ahead\tastern", line(laidOut, "Ahead"));
            java.awt.geom.Rectangle2D.Float ahead = SaveRoundTripTest.span(laidOut, "Ahead");
            assertTrue(ahead.x + ahead.width + 20 < SaveRoundTripTest.span(laidOut, "astern").x);
        }
    }

    @Test
    void notesOfTwoParagraphsStandWholeUnderTheSeparator() throws Exception {
        // A note in the body and one in a table cell, of two paragraphs each: their four lines follow
        // the separator (its mark, 3) a line (11.65 pt) apart, the last at 710.7, its text ending at
        // the bottom margin (720 pt), as the last line of one-paragraph notes does.
        Document2 rtf = rtf("{\\super\\chftn}{\\footnote\\pard\\plain\\fs20 Apple\\par Banana}\\par\\trowd\\cellx3000\\pard\\intbl Cell"
                + "{\\super\\chftn}{\\footnote\\pard\\plain\\fs20 Cherry\\par Damson}\\cell\\row\\pard After\\par}");
        float y = SaveRoundTripTest.span(rtf, "\u0003").y;
        for (String word : new String[] {"Apple", "Banana", "Cherry", "Damson"}) {
            y += 11.65f;
            assertEquals(y, SaveRoundTripTest.span(rtf, word).y, 0.1, word);
        }
        assertEquals(710.7, y, 0.1);
    }

    /** A DOCX of a paragraph with a footnote and an endnote of the given runs; the endnote is numbered ("%1."). */
    static Document2 docx(Path folder, String footnote, String endnote) throws Exception {
        String r = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        String rel = "<Relationship Id=\"%1$s\" Type=\"" + r + "/%1$s\" Target=\"%1$s.xml\"/>";
        String notes = "<w:%1$ss " + DocxLoadSaveTest.W + "><w:%1$s w:type=\"separator\" w:id=\"-1\"><w:p><w:r><w:separator/></w:r></w:p></w:%1$s>"
                + "<w:%1$s w:id=\"1\"><w:p>%2$s%3$s</w:p></w:%1$s></w:%1$ss>";
        Path file = folder.resolve("notes.docx");
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS.replace("</Relationships>", String.format(rel, "footnotes")
                        + String.format(rel, "endnotes") + "</Relationships>"),
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Body")
                        + "<w:r><w:footnoteReference w:id=\"1\"/></w:r><w:r><w:endnoteReference w:id=\"1\"/></w:r>") + "</w:body></w:document>",
                "word/styles.xml", DocxLoadSaveTest.STYLES, "word/numbering.xml", DocxLoadSaveTest.NUMBERING,
                "word/footnotes.xml", String.format(notes, "footnote", "", footnote),
                "word/endnotes.xml", String.format(notes, "endnote", endnote.startsWith("<w:r><w:endnoteRef/>") ? ""
                        : "<w:pPr><w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr></w:pPr>", endnote));
        Document2 document = new Document2(file.toString());
        document.updateFields();
        return document;
    }

    /** An RTF document of a paragraph "Body" and the given rest. */
    static Document2 rtf(String rest) throws Exception {
        Document2 document = new Document2(new ByteArrayInputStream((RTF + rest).getBytes(StandardCharsets.US_ASCII)));
        document.updateFields();
        return document;
    }

    /** The text of the laid-out line that holds the word, its tabs as \t, in a LayoutCursor2 walk. */
    static String line(Document2 document, String word) throws Exception {
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        StringBuilder line = new StringBuilder();
        boolean found = false;
        float y = -1;
        do {
            if (cursor.getEntityType() != 64 || cursor.getSpanValue() == null)
                continue;
            if (cursor.getBounds().y != y) {
                if (found)
                    break;
                line.setLength(0);
                y = cursor.getBounds().y;
            }
            found |= word.equals(cursor.getSpanValue());
            line.append(cursor.getTypeName().equals("TAB") ? "\t" : cursor.getSpanValue().replace("\u00b6", ""));
        } while (cursor.moveIn() || cursor.moveNext() || SaveRoundTripTest.up(cursor));
        return found ? line.toString() : null;
    }
}
