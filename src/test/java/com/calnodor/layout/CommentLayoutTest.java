package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each comment is drawn once, as its own label and text on a line after its own reference, in its own paragraph and cell. */
class CommentLayoutTest {

    @Test
    void eachCommentFollowsItsOwnReference(@TempDir Path folder) throws Exception {
        // Two DOCX comments of initials Q, and two RTF ones (\atnid AR, BE) without a range, which the reader gives one id.
        Document2 docx = docx(folder, DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Before") + reference(0)
                + DocxLoadSaveTest.run("", " and after.")) + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Second") + reference(1)
                + DocxLoadSaveTest.run("", " paragraph.")), "Remark zero.", "Remark one.");
        Document2 rtf = NoteStoryLayoutTest.rtf(" AAA{\\*\\atnid AR}\\chatn{\\*\\annotation"
                + "\\pard\\plain\\fs20 Check this word.} BBB\\par\\pard\\plain\\fs20 CCC{\\*\\atnid BE}\\chatn{\\*\\annotation"
                + "\\pard\\plain\\fs20 Second remark.} DDD\\par}");
        // Format 0 checks the document as loaded; 10, 20 and 30 check it saved in that format and
        // reopened.
        for (int format : new int[] {0, 10, 20, 30}) {
            Document2 d = format == 0 ? docx : SaveRoundTripTest.saveAndLoad(docx, folder.resolve("again" + format), format);
            Document2 r = format == 0 ? rtf : SaveRoundTripTest.saveAndLoad(rtf, folder.resolve("again-rtf" + format), format);
            assertEquals("BeforeQ\uf038", NoteStoryLayoutTest.line(d, "Before"), "" + format);
            // A label is the initials and the comment's number counting from 1, so comment id 0
            // gives Q1.
            assertEquals(" [Q1]: Remark zero.\uf038", NoteStoryLayoutTest.line(d, "Q1"), "" + format);
            assertEquals("SecondQ\uf038", NoteStoryLayoutTest.line(d, "Second"), "" + format);
            assertEquals(" [Q2]: Remark one.\uf038", NoteStoryLayoutTest.line(d, "Q2"), "" + format);
            // The label's line break starts the label on its own line at the paragraph's left edge, below the reference's.
            Rectangle2D.Float before = SaveRoundTripTest.span(d, "Before"), label = lineStart(d, "Q1");
            // Same x as the paragraph's first word and a greater y shows that the label starts a
            // new line at the left edge.
            assertTrue(label.x == before.x && label.y > before.y, "" + format);
            assertEquals(" and after.", NoteStoryLayoutTest.line(d, "after."), "" + format);
            assertEquals("Body AAAAR\uf038", NoteStoryLayoutTest.line(r, "AAA"), "" + format);
            assertEquals(" [AR1]: Check this word.\uf038", NoteStoryLayoutTest.line(r, "AR1"), "" + format);
            assertEquals("CCCBE\uf038", NoteStoryLayoutTest.line(r, "CCC"), "" + format);
            assertEquals(" [BE2]: Second remark.\uf038", NoteStoryLayoutTest.line(r, "BE2"), "" + format);
        }
    }

    @Test
    void aCommentInEachCellStaysInItsCell(@TempDir Path folder) throws Exception {
        // A row of two 2400-twip (120 pt) cells from 72 pt, a comment with its range in each.
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"2400\" w:type=\"dxa\"/></w:tcPr>%s</w:tc>";
        Document2 document = docx(folder, DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Before.")) + "<w:tbl><w:tblGrid>"
                + "<w:gridCol w:w=\"2400\"/><w:gridCol w:w=\"2400\"/></w:tblGrid><w:tr>"
                + String.format(cell, DocxLoadSaveTest.para("", range(0, "Alpha")))
                + String.format(cell, DocxLoadSaveTest.para("", range(1, "Gamma")))
                + "</w:tr></w:tbl>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "After.")), "One.", "Two.");
        for (String word : new String[] {"Alpha", "One."}) {
            // The first cell spans 72 to 72 + 120 = 192 pt, so its word and comment text must
            // start left of 192 and the second cell's right of it.
            assertTrue(SaveRoundTripTest.span(document, word).x < 192, word);
        }
        for (String word : new String[] {"Gamma", "Two."}) {
            assertTrue(SaveRoundTripTest.span(document, word).x > 192, word);
        }
        // The range start, the range end and the reference each draw the initials, so Q appears
        // once before the word and twice after it.
        assertEquals("QAlphaQQ\uf038", NoteStoryLayoutTest.line(document, "Alpha"));
        assertEquals(" [Q1]: One.\uf038", NoteStoryLayoutTest.line(document, "Q1"));
        assertEquals("QGammaQQ\uf038", NoteStoryLayoutTest.line(document, "Gamma"));
        assertEquals(" [Q2]: Two.\uf038", NoteStoryLayoutTest.line(document, "Q2"));
    }

    @Test
    void aDocxSaveKeepsARangeWithItsComment(@TempDir Path folder) throws Exception {
        // An RTF comment without a range (id 0), then one of range 0: the range marks show the initials of their comment.
        Document2 rtf = SaveRoundTripTest.saveAndLoad(NoteStoryLayoutTest.rtf(" P{\\*\\atnid PT}\\chatn{\\*\\annotation\\pard\\plain\\fs20 One.}"
                + " then {\\*\\atrfstart 0}ranged{\\*\\atrfend 0}{\\*\\atnid RG}\\chatn{\\*\\annotation{\\*\\atnref 0}\\pard\\plain\\fs20 Two.}"
                + " end.\\par}"), folder.resolve("again.docx"), 20);
        // The comment without a range still counts, so the ranged one is numbered 2.
        assertEquals(" then RGrangedRGRG\uf038", NoteStoryLayoutTest.line(rtf, "ranged"));
        assertEquals(" [RG2]: Two.\uf038", NoteStoryLayoutTest.line(rtf, "RG2"));
    }

    @Test
    void aCommentStandsInItsParagraphsIndentAndAlignment(@TempDir Path folder) throws Exception {
        // A paragraph indented 72 pt with a 36 pt first line, and a centred one, each with a comment after its first word.
        Document2 document = docx(folder, DocxLoadSaveTest.para("<w:ind w:left=\"1440\" w:firstLine=\"720\"/>", DocxLoadSaveTest.run("", "Indented")
                + reference(0) + DocxLoadSaveTest.run("", " text.")) + DocxLoadSaveTest.para("<w:jc w:val=\"center\"/>", DocxLoadSaveTest.run("", "Centred")
                + reference(1) + DocxLoadSaveTest.run("", " text.")), "One.", "Two.");
        // The comment's paragraph end breaks the line only: the text before it keeps the first line's indent, the label and
        // the text after it the paragraph's left indent, and the centred paragraph's lines stay centred.
        float left = lineStart(document, "Q1").x;
        // The first-line indent of 720 twips puts the first word 36 pt right of the label's line.
        assertEquals(left + 36, SaveRoundTripTest.span(document, "Indented").x);
        assertEquals(left, lineStart(document, "text.").x);
        // Centring must move both the first word and the label's line well right of the left
        // margin.
        assertTrue(SaveRoundTripTest.span(document, "Centred").x > 250);
        assertTrue(lineStart(document, "Q2").x > 250);
    }

    /** The bounds of the first span of the line that holds the word. */
    static Rectangle2D.Float lineStart(Document2 document, String word) throws Exception {
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        Rectangle2D.Float start = null;
        // Depth-first walk: into a child, else to the next sibling, else back up; it stops when
        // none of these moves succeeds.
        while (cursor.moveIn() || cursor.moveNext() || SaveRoundTripTest.up(cursor)) {
            // Only type 64 entities that carry a span value are text spans.
            if (cursor.getEntityType() != 64 || cursor.getSpanValue() == null)
                continue;
            // Spans on one line share a y, so a new y marks the start of the next line.
            if (start == null || cursor.getBounds().y != start.y)
                start = cursor.getBounds();
            if (word.equals(cursor.getSpanValue()))
                return start;
        }
        // The word was not found in the document.
        return null;
    }

    static String range(int id, String text) {
        // Start mark, ranged run, end mark, then the reference: the order the tests' expected
        // lines show.
        return "<w:commentRangeStart w:id=\"" + id + "\"/>" + DocxLoadSaveTest.run("", text) + "<w:commentRangeEnd w:id=\"" + id + "\"/>" + reference(id);
    }

    static String reference(int id) {
        return "<w:r><w:commentReference w:id=\"" + id + "\"/></w:r>";
    }

    /** A DOCX of the body and the comments 0, 1... of initials Q with the given texts, laid out. */
    static Document2 docx(Path folder, String body, String... comments) throws Exception {
        StringBuilder xml = new StringBuilder("<w:comments " + DocxLoadSaveTest.W + ">");
        // Every comment has initials Q, and its id is its index in the array, so labels read Q1,
        // Q2 in order.
        for (int id = 0; id < comments.length; id++) {
            xml.append("<w:comment w:id=\"" + id + "\" w:author=\"Q\" w:initials=\"Q\">")
                    .append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", comments[id]))).append("</w:comment>");
        }
        Path file = folder.resolve("comments.docx");
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + body + "</w:body></w:document>",
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS.replace("</Relationships>", "<Relationship Id=\"rId3\" "
                        + "Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments\" Target=\"comments.xml\"/></Relationships>"),
                "word/comments.xml", xml + "</w:comments>");
        Document2 document = new Document2(file.toString());
        document.updateFields();
        return document;
    }
}
