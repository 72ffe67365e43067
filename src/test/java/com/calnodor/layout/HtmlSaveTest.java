/*
 * Each test builds or loads a document, saves it as HTML, then checks either the raw HTML text or
 * a document reloaded from it. Some tests chain further saves: HTML to a text file with format 70,
 * or HTML to DOCX with format 20 and back. commentedDocx and assertCommentRange are static so
 * other tests can share them. commentedDocx assembles a DOCX package from DocxLoadSaveTest's
 * parts. assertCommentRange finds the range by walking siblings from the comment start node. The
 * last test calls NodeVisitor.hyperlinkTarget directly and writes no file.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving a document as HTML (format 50, what the Word-to-HTML conversion does). */
class HtmlSaveTest {

    @Test
    void paragraphsAreWrittenAsEscapedHtmlParagraphs(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("Fish & chips <hot>");
        builder.writeText("Second line");
        Path file = folder.resolve("out.html");

        // Unlike the other saves, this one passes a default SaveOptions rather than a format
        // number, yet the checks below expect HTML in the .html file.
        document.saveWithOptions(file.toString(), new SaveOptions());

        String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(html.contains("<html"), html);
        assertTrue(html.contains("<body"), html);
        // The &, < and > written through writeLine must come out as entities.
        assertTrue(html.contains("Fish &amp; chips &lt;hot&gt;"), html);
        assertTrue(html.contains("Second line"), html);
        // The first "<p" opens before the text, so the text sits inside a paragraph element.
        assertTrue(html.indexOf("<p") < html.indexOf("Fish"), html);
        assertTrue(html.trim().endsWith("</html>"), html);
    }

    @Test
    void aSymbolFieldWithNoResultIsWrittenAsItsCharacter(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Sym: ");
        // The field code gives no result text. The save writes character 169 (0xA9, ©) in a span
        // carrying the \f font.
        builder.insertFieldText("SYMBOL 169 \\f \"Times New Roman\"");
        Path file = folder.resolve("out.html");

        document.saveWithFormat(file.toString(), 50);

        String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(html.contains("Sym: <span style=\"font-family:'Times New Roman'\">\u00a9</span>"), html);
    }

    @Test
    void aCommentKeepsItsRangeAuthorAndInitials(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("out.html");

        // This is a DOCX to HTML to reloaded document round trip, so the comment and its range
        // must survive the HTML save.
        new Document2(commentedDocx(folder).toString()).saveWithFormat(file.toString(), 50);

        assertCommentRange(new Document2(file.toString()));
    }

    /** A DOCX whose words "marked words" carry a comment by Ann Lee (AL): "Check this". */
    static Path commentedDocx(Path folder) throws Exception {
        Path file = folder.resolve("comment.docx");
        // The W namespace declarations are extended with the r namespace that relationship ids
        // use.
        String ns = DocxLoadSaveTest.W + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
        // document.xml.rels gains a comments relationship to comments.xml. Id 0 ties
        // commentRangeStart, commentRangeEnd, commentReference and the w:comment together.
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS.replace("</Relationships>", "<Relationship Id=\"c1\" Type="
                        + "\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments\" Target=\"comments.xml\"/></Relationships>"),
                "word/document.xml", "<w:document " + ns + "><w:body><w:p>" + DocxLoadSaveTest.run("", "Before ")
                        + "<w:commentRangeStart w:id=\"0\"/>" + DocxLoadSaveTest.run("", "marked words") + "<w:commentRangeEnd w:id=\"0\"/>"
                        + "<w:r><w:commentReference w:id=\"0\"/></w:r>" + DocxLoadSaveTest.run("", " after.") + "</w:p></w:body></w:document>",
                "word/comments.xml", "<w:comments " + ns + "><w:comment w:id=\"0\" w:author=\"Ann Lee\" w:initials=\"AL\">"
                        + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Check this")) + "</w:comment></w:comments>");
        return file;
    }

    /** The document's one comment is Ann Lee's (AL) "Check this", its range round "marked words". */
    static void assertCommentRange(Document2 document) throws Exception {
        // Nodes of type code 19 are cast to DocumentInfo, and exactly one is expected.
        ContainerNode[] comments = document.getChildNodes(19, true).toArray();
        assertEquals(1, comments.length);
        DocumentInfo comment = (DocumentInfo) comments[0];
        assertEquals("Ann Lee", comment.getAuthor());
        assertEquals("AL", comment.getInitial());
        assertEquals("Check this", comment.getText().trim());
        ContainerNode[] starts = document.getChildNodes(31, true).toArray();
        assertEquals(1, starts.length);
        // The start node's value must equal the comment's id, which links the range to its
        // comment.
        assertEquals(comment.getId(), ((CommentStart) starts[0]).getValue());
        StringBuilder range = new StringBuilder();
        ContainerNode node = starts[0].getNextSibling();
        // Text is gathered from the siblings after the start until the first PaddingEffect, which
        // this test treats as the range end. The padding of that end node must also equal the
        // comment id.
        for (; node != null && !(node instanceof PaddingEffect); node = node.getNextSibling()) {
            range.append(node.getText());
        }
        assertEquals("marked words", range.toString());
        assertEquals(comment.getId(), ((PaddingEffect) node).getPadding());
    }

    @Test
    void numberedParagraphsOfAFootnoteAndACommentEndTheirListsInTheirDivs(@TempDir Path folder) throws Exception {
        // This RTF list paragraph has decimal numbering with "." after the number, a hanging
        // indent of 360 twips and a left indent of 720. The footnote and the annotation both reuse
        // it.
        String numbered = "{\\pntext 1.\\tab}{\\*\\pn\\pnlvlbody\\pndec{\\pntxta.}}\\fi-360\\li720 ";
        // The footnote holds items 1 and 2. The annotation, with initials AL, holds one item that
        // must number from 1 again.
        Document2 document = TableCellLayoutTest.rtf(folder, "\\pard Body{\\super\\chftn}{\\footnote\\pard" + numbered + "Listed astern\\par"
                + "{\\pntext 2.\\tab}Second item}{\\*\\atnid AL}\\chatn{\\*\\annotation\\pard" + numbered + "Comment item}\\par ");
        Path file = folder.resolve("out.html");

        document.saveWithFormat(file.toString(), 50);
        new Document2(file.toString()).saveWithFormat(folder.resolve("out.txt").toString(), 70);

        // "Comment item" numbered 1 rather than 3 shows the footnote's list ended inside its own
        // block. \R+ allows any line breaks between items.
        assertTrue(Files.readString(folder.resolve("out.txt")).matches("(?s).*1\\. Listed astern\\R+2\\. Second item\\R+1\\. Comment item.*"));
    }

    @Test
    void aClassRuleOnASpanSavesAsDocxWithItsStyleBasedOnDefaultParagraphFont(@TempDir Path folder) throws Exception {
        Path html = folder.resolve("in.html");
        Files.write(html, "<html><head><style>.hi{color:red}</style></head><body><p>A <span class=\"hi\">red</span></p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        Path docx = folder.resolve("out.docx");

        new Document2(html.toString()).saveWithFormat(docx.toString(), 20);

        RuleList styles = new Document2(docx.toString()).getStyles();
        // The style found by the class name "hi" must be based on the style named "Default
        // Paragraph Font".
        assertEquals("Default Paragraph Font", styles.getStyleById(styles.getByName("hi").getBaseIstd(), false).getName());
    }

    @Test
    void hyperlinkFieldCodesGiveTheirTarget() {
        // The quoted target keeps its space, and the \o switch and its tip are left out.
        assertEquals("http://example.com/a b", NodeVisitor.hyperlinkTarget(" HYPERLINK \"http://example.com/a b\" \\o \"tip\" "));
        // A \l bookmark alone becomes "#" followed by the bookmark.
        assertEquals("#_Toc1", NodeVisitor.hyperlinkTarget("HYPERLINK \\l \"_Toc1\""));
        // A lowercase keyword still matches, and the unquoted target is joined to its \l part with
        // "#".
        assertEquals("doc.html#part", NodeVisitor.hyperlinkTarget("hyperlink doc.html \\l part"));
        // A code that is not HYPERLINK gives null, and so does HYPERLINK with no target.
        assertNull(NodeVisitor.hyperlinkTarget("PAGE \\* MERGEFORMAT"));
        assertNull(NodeVisitor.hyperlinkTarget("HYPERLINK"));
    }
}
